/*
 * Exercises the information module's category beans against the fixture database: creating,
 * renaming, reordering, moving and deleting categories, assigning editors and admins, and printing
 * the XML trees that offer categories to a user. Each test builds its own categories under seeded
 * category 1 with type. It checks the results in two ways: through children, which scrapes the
 * rendered admin page list, and through direct SQL counts from CampusFixture. Titles share one
 * prefix so the rows these tests create stay apart from seeded ones.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

import net.lanvabex.campus.CampusFixture;

/** Categories, their users and the admin trees (jobs 6, 7, 8). */
public class TypeJobsTest {

	/**
	 * TopTypeID is fixed at 1 for every category built here. The assertTrue stops the test at once
	 * if create returns false, so later steps never run on an unset ID. The value returned is the
	 * _TypeID that create filled in.
	 */
	static int type(int parent, String title, int systemMark) {
		Type t = new Type();
		t._TopTypeID = 1;
		t._TypeParentID = parent;
		t._Title = title;
		t._SystemMark = systemMark;
		assertTrue(t.create());
		return t._TypeID;
	}

	/**
	 * Renders the admin list of parent's children and returns their titles in printed order. The
	 * HTML is split on the closed-folder image tag that precedes each title. parts[0] is the text
	 * before the first tag, so titles start at parts[2], and each is cut at its closing anchor.
	 * For two children titled A then B the result is "AB", with no separator.
	 */
	static String children(int parent) {
		StringWriter w = new StringWriter();
		new TypeManager().printPageList(parent, new MockJspWriter(w));
		String[] parts = w.toString().split("folderclose.gif' border=0 align=absmiddle>");
		String s = "";
		for (int i = 2; i < parts.length; i++)	// parts[1] is the position line
			s += parts[i].substring(0, parts[i].indexOf("</a>"));
		return s;
	}

	@Test
	public void createEditReorderMoveCategories() {
		int top = type(1, "TypeTest顶", 0);
		int a = type(top, "TypeTest甲", 0), b = type(top, "TypeTest乙", 0);
		// A second category with an existing sibling's title must be refused, so create returns
		// false here.
		Type dup = new Type();
		dup._TypeParentID = top;
		dup._Title = "TypeTest甲";
		assertFalse(dup.create());
		assertEquals("TypeTest甲TypeTest乙", children(top));
		// Passing false moves b one place up, ahead of a, which the next assertion checks by the
		// reversed order.
		new TypeManager().AlterOrder(b, false);
		assertEquals("TypeTest乙TypeTest甲", children(top));
		Type e = new Type(a);
		e._Title = "TypeTest甲改";
		assertTrue(e.update());
		assertEquals("TypeTest甲改", new Type(a)._Title);
		// moveto puts a under b, so top's list keeps only b and b's list holds the renamed a.
		new TypeManager().moveto(a, b);
		assertEquals("TypeTest乙", children(top));
		assertEquals("TypeTest甲改", children(b));
	}

	@Test
	public void deleteRemovesTheSubtreeAndItsItemsButKeepsSystemCategories() throws Exception {
		int top = type(1, "TypeTest删", 0);
		// sys carries systemMark 1. Deleting top must remove top, sub and the message filed under
		// sub, but sys is still found in the static TypesCache, keyed by its ID as a string.
		int sub = type(top, "TypeTest删子", 0), sys = type(top, "TypeTest系统", 1);
		CampusFixture.update("insert into act_infor_msg (TypeID,Title,LinkMark,FilePath,PassMark,ShowOrder) values (" + sub + ",'TypeTest删的信息',1,'',1,0)");
		new Type().delete(top, new MockServletContext());
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_type where TypeID in (" + top + "," + sub + ")"));
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_msg where Title='TypeTest删的信息'"));
		assertTrue(Type.TypesCache.containsKey(String.valueOf(sys)));
		// Deleting the system category directly must also leave its row in place.
		new Type().delete(sys, new MockServletContext());
		assertEquals(1, CampusFixture.queryInt("select count(*) from act_infor_type where TypeID=" + sys));
	}

	@Test
	public void editorsAndAdminsAndTheTreesThatShowThem() throws Exception {
		int t = type(1, "TypeTest用户", 0);
		MockHttpServletRequest r = new MockHttpServletRequest();
		// Two editors and one admin are posted. Only the two editors get rows with AdminMark 0,
		// yet the test expects the admin 98782 to count as an editor too.
		r.addParameter("seleditor", new String[] { "98780", "98781" });
		r.addParameter("seladmin", "98782");
		TypeUser tu = new TypeUser();
		tu.getRequestInfor(r);
		tu.setTypeUser(t);
		assertEquals(2, CampusFixture.queryInt("select count(*) from act_infor_typeuser where AdminMark=0 and TypeID=" + t));
		assertTrue(TypeUser.isTypeEditor(t, 98780) && TypeUser.isTypeEditor(t, 98782) && !TypeUser.isTypeEditor(t, 98783));
		assertTrue(TypeUser.isTypeAdmin(t, 98782) && !TypeUser.isTypeAdmin(t, 98780));
		// User 1 is expected to be super master, while a category admin is not.
		assertTrue(TypeUser.isSuperMaster(1) && !TypeUser.isSuperMaster(98782));

		StringWriter w = new StringWriter();
		// The tree for top type 1 and editor 98780 must start with an XML declaration and link the
		// new category's MsgList page, but not seeded category 2.
		new XmlTree().XMlExport(1, 98780, new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().startsWith("<?xml") && w.toString().contains("MsgList.jsp?TypeID=" + t + "\""));
		assertFalse(w.toString().contains("MsgList.jsp?TypeID=2\""));
		w = new StringWriter();
		// The site tree for the same user must link the module tree of top type 1.
		new SiteXmlTree().XMlExport(98780, new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().contains("sitemodxmltree.jsp?TopTypeID=1"));
		w = new StringWriter();
		// The module tree of top type 1 must link the site files of SiteID 0 and the statistics
		// for MsgTopTypeID 1.
		new SiteModXmlTree().XMlExport(1, new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().contains("SiteFiles.jsp?SiteID=0") && w.toString().contains("Statistic.jsp?MsgTopTypeID=1"));
	}
}
