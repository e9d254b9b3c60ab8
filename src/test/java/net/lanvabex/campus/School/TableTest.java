/*
 * Checks the Table and Prop metadata beans against seeded rows: a table is found by label or by
 * id, and its columns come back in order. A column's id does not load as a table. A second key
 * column made through Prop.Create joins the primary key of the table it belongs to.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class TableTest {

	@Test
	public void tableLoadsItsSeededMetadataByLabelAndById() {
		Table subjects = new Table("学科表");
		// _FieldName holds the physical table name. Loading by the id it carries gives back the
		// same label.
		assertEquals("act_ini_subject", subjects._FieldName);
		assertEquals("学科表", new Table(subjects._FieldID)._FieldLabel);
		assertEquals("SubjectCode", subjects.getProp("学科代码")._FieldName);

		Vector props = subjects.getPropsList();
		// The list starts with the key column SubjectID.
		assertEquals("SubjectID", ((Prop) props.get(0))._FieldName);
		assertEquals("Subject", ((Prop) props.get(1))._FieldName);
	}

	@Test
	public void columnRowIsNoTable() {
		int columnID = new Table("学科表").getProp("学科名称")._FieldID;
		// A row that describes a column does not load as a table, so the name stays null.
		assertNull(new Table(columnID)._FieldName);
	}

	@Test
	public void aSecondKeyColumnJoinsTheKeyOfADesignedTable() throws Exception {
		// The first array makes the table entry. The two column arrays below differ only at
		// positions 11 and 12, and both columns end up in the key.
		assertTrue(new Prop().Create(new String[] {"", "0", "KeyTwo", "双键表", "act_ini_keytwo", "0", "0", "", "0", "0", "0", "0", "99", "0", "0", "0", "0", "", "", "", "", "0"}));
		int table = new Table("双键表")._FieldID;
		assertTrue(new Prop().Create(new String[] {"", "" + table, "KeyID", "双键ID", "KeyID", "1", "0", "0", "0", "0", "1", "2", "1", "0", "0", "0", "0", "", "", "", "", "0"}));
		assertTrue(new Prop().Create(new String[] {"", "" + table, "KeyNo", "双键号", "KeyNo", "1", "0", "0", "0", "0", "1", "0", "2", "0", "0", "0", "0", "", "", "", "", "0"}));
		// Two rows in KEY_COLUMN_USAGE mean the key now spans KeyID and KeyNo.
		assertEquals(2, queryInt("select count(*) from INFORMATION_SCHEMA.KEY_COLUMN_USAGE where TABLE_NAME='act_ini_keytwo'"));
		update("drop table act_ini_keytwo");
		// Cleanup removes the physical table and every metadata row whose id or parent id is the
		// new table's id.
		update("delete from act_ini_properties where FieldID=" + table + " or FieldParentID=" + table);
	}
}
