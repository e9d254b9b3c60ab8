package net.lanvabex.campus.School;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Vector;

import org.junit.Test;

public class TableTest {

	@Test
	public void tableLoadsItsSeededMetadataByLabelAndById() {
		Table subjects = new Table("学科表");
		assertEquals("act_ini_subject", subjects._FieldName);
		assertEquals("学科表", new Table(subjects._FieldID)._FieldLabel);
		assertEquals("SubjectCode", subjects.getProp("学科代码")._FieldName);

		Vector props = subjects.getPropsList();
		assertEquals("SubjectID", ((Prop) props.get(0))._FieldName);
		assertEquals("Subject", ((Prop) props.get(1))._FieldName);
	}

	@Test
	public void columnRowIsNoTable() {
		int columnID = new Table("学科表").getProp("学科名称")._FieldID;
		assertNull(new Table(columnID)._FieldName);
	}
}
