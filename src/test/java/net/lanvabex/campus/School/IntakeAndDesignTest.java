/*
 * Covers the new-student intake and the field designer. In the intake test ClassAssign stores a
 * batch post, deals the grade's students into two classes by score, numbers them, and copies them
 * to the student table only once. The designer tests go through Prop to add a column to a table in
 * use, rename its label and drop it, and to define a new table whose first field makes it. They
 * check the schema with direct queries. Each info array passes a field's settings in a fixed
 * order: index 0 is the field id, empty for a new field, and index 3 is its label.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.School.SchoolFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class IntakeAndDesignTest {

	@Test
	public void intakeIsEnteredDealtNumberedAndTransferred() throws Exception {
		// The page posts all its rows; the second is left blank and stores nothing.
		assertTrue(repeat(() -> new ClassAssign().batchCreate(post("minid", "1", "maxid", "2", "I16_Name1", "入学甲", "I16_TotallScore1", "300", "I16_GradeID1", "9701",
			"I16_Name2", "", "I16_TotallScore2", "", "I16_GradeID2", "9701"))));
		// Adds scores 400, 500 and 600 straight into the table, giving four students with the
		// batch row.
		for (int score = 400; score <= 600; score += 100)
			update("insert into act_ini_classassign (Name, Sex, TotallScore, GradeID, GradeClassID) values ('入学" + score + "', 0, " + score + ", 9701, 0)");
		// Four and not five, since the blank second row of the batch stored nothing.
		assertEquals(4, new ClassAssign().getGradeStuCount(9701));

		try {	// a code longer than its column is not saved, and the page is told
			new ClassAssign().startAssign(9701, new int[] {9711, 9712}, new int[] {2, 2}, "ABCDEFGHIJKLMNOPQ0000", "0000", "XINSHENGBANZHUREN0001", new String[] {"1101", "1201"});
			fail("reported saved");
		} catch (RuntimeException reported) {
		}
		new ClassAssign().startAssign(9701, new int[] {9711, 9712}, new int[] {2, 2}, "A0000", "0000", "G0001", new String[] {"1101", "1201"});
		// Scores 300..600: class one takes the lowest and the highest, class two the middle two; numbers follow the score order.
		assertEquals("1101", queryString("select StudentNo from act_ini_classassign where Name='入学甲' and GradeClassID=9711 and NoInClass=1"));
		assertEquals("1102", queryString("select StudentNo from act_ini_classassign where Name='入学600' and GradeClassID=9711 and NoInClass=2"));
		assertEquals("1201", queryString("select StudentNo from act_ini_classassign where Name='入学400' and GradeClassID=9712"));
		// Codes run in score order from G0001: 300 gets G0001, 400 G0002, 500 G0003 and 600 G0004.
		assertEquals("G0004", queryString("select UniCode from act_ini_classassign where Name='入学600'"));

		// All four are copied and marked saved; a second call finds no unsaved row and copies
		// none.
		assertEquals(4, new ClassAssign().saveToStuLib(9701));
		assertEquals(0, queryInt("select count(*) from act_ini_classassign where GradeID=9701 and SaveMark=0"));
		assertEquals(0, new ClassAssign().saveToStuLib(9701));
		String one = queryString("select AssignID from act_ini_classassign where Name='入学甲'");
		assertTrue(new ClassAssign().ClassAssignDelete(one));
		// The copied students are cleared by grade, since the intake delete above removes one
		// intake row only.
		update("delete from act_student_base where GradeID=9701");
		update("delete from act_ini_classassign where GradeID=9701");
	}

	@Test
	public void fieldDesignerAddsRenamesAndDropsAColumn() throws Exception {
		// The id of the table definition labelled 主管单位设置表, used as the new field's parent.
		int upUnit = new Table("主管单位设置表")._FieldID;
		String[] info = {"", "" + upUnit, "DesignTry", "设计试验", "DesignTry", "3", "0", "", "1", "40", "0", "0", "9", "0", "0", "0", "0", "", "", "", "", "0"};
		assertTrue(new Prop().Create(info));
		// Writing the new column proves it was added to the physical table.
		update("update act_ini_upunit set DesignTry='x' where UpUnitID=1");
		assertEquals("设计试验", new UpUnit().getProp("设计试验")._FieldLabel);
		int field = queryInt("select FieldID from act_ini_properties where FieldName='DesignTry'");
		// The same field a second time is refused.
		assertFalse(new Prop().Create(info));
		info[0] = "" + field;
		info[3] = "设计改名";
		assertTrue(new Prop().Update(info));
		assertEquals("设计改名", new Prop(field)._FieldLabel);
		assertTrue(new Prop().Delete(field));
		assertEquals(0, queryInt("select count(*) from act_ini_properties where FieldName='DesignTry'"));
		// Once the field is deleted, reading the column must raise an SQLException, which proves
		// the column was dropped.
		try {
			queryString("select DesignTry from act_ini_upunit");
			fail("column not dropped");
		}
		catch (java.sql.SQLException dropped) {
		}
	}

	@Test
	public void fieldDesignerAddsAUniqueColumnToATableInUse() throws Exception {
		int upUnit = new Table("主管单位设置表")._FieldID;
		// This array differs from the one above only in the names and a flag at index 11, which is
		// 1 here.
		assertTrue(new Prop().Create(new String[] {"", "" + upUnit, "DesignOnly", "设计唯一", "DesignOnly", "3", "0", "", "1", "40", "0", "1", "9", "0", "0", "0", "0", "", "", "", "", "0"}));
		assertEquals(1, queryInt("select count(*) from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME='act_ini_upunit' and COLUMN_NAME='DesignOnly'"));
		assertTrue(new Prop().Delete(queryInt("select FieldID from act_ini_properties where FieldName='DesignOnly'")));
	}

	@Test
	public void fieldDesignerDefinesANewTableThatItsFirstFieldMakes() throws Exception {
		// Parent 0 with a table name in the column slot defines a table, not a column.
		assertTrue(new Prop().Create(new String[] {"", "0", "DesignNew", "设计新表", "act_ini_designnew", "0", "0", "", "0", "0", "0", "0", "99", "0", "0", "0", "0", "", "", "", "", "0"}));
		int table = new Table("设计新表")._FieldID;
		assertTrue(new Prop().Create(new String[] {"", "" + table, "NewID", "新表ID", "NewID", "1", "0", "0", "0", "0", "1", "2", "1", "0", "0", "0", "0", "", "", "", "", "0"}));
		// An empty count from the new table shows that its first field created it.
		assertEquals(0, queryInt("select count(*) from act_ini_designnew"));
		assertTrue(new Prop().Delete(queryInt("select FieldID from act_ini_properties where FieldName='NewID'")));
		update("delete from act_ini_properties where FieldID=" + table);
	}
}
