/*
 * Checks the seeded rows: category 2 lies under site root 1, whose parent is -2; the root has
 * subcategories and 2 has none. TypeDir(1, 2) yields the path from the root down, 1 at index 0 and
 * 2 at index 1.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TypeTest {

	@Test
	public void typeLoadsTheSeededSiteRootAndItsCategory() {
		Type news = new Type(2);
		assertEquals("学校新闻", news._Title);
		assertEquals(1, news._TypeParentID);
		assertEquals(1, news._TopTypeID);
		Type root = new Type(1);
		assertEquals(-2, root._TypeParentID);
		assertTrue(Type.hasSubType(1));
		assertFalse(Type.hasSubType(2));
	}

	@Test
	public void typeDirRunsFromTheSiteRootDown() {
		TypeDir dir = new TypeDir(1, 2);
		assertEquals(1, dir.getTypeID(0));
		assertEquals(2, dir.getTypeID(1));
	}
}
