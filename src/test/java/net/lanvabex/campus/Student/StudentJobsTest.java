/*
 * Exercises the student record beans with mock POST requests whose session is logged on as user 1.
 * It covers table and column design, creating, updating and deleting students, detail rows, batch
 * entry and edit, queries, statistics, and XML export and import. structure() runs once before any
 * test and fills the shared table ids base, resume and family. Every request builds its field
 * names from these ids in the form E<tableId>_<field>. Students made by one test are not removed,
 * so each test uses its own student numbers and names.
 */
package net.lanvabex.campus.Student;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;

/** The student record jobs, through the beans the pages in /prog/Student/ call, behind the log-on checks. */
public class StudentJobsTest {

	/**
	 * Metadata ids, looked up by label or created in structure() and never changed afterwards.
	 */
	private static int base;
	private static int resume;
	private static int family;

	/** Job 1 builds what the other jobs use: a one-row table with one field, made by the code's own DDL. */
	@BeforeClass
	public static void structure() {
		// The base and resume tables are seeded and found by label. The family table is made here,
		// so later tests can write its Father column.
		base = new Table("基本信息")._FieldID;
		resume = new Table("学习简历")._FieldID;
		assertTrue(new Table().Create(info(0, 0, "stufam", "家庭情况", "stufam", 1, 0, "", 9)));
		family = new Table("家庭情况")._FieldID;
		// The Father column is added under the new table's id, which is its parent.
		assertTrue(new Prop().Create(info(0, family, "Father", "父亲姓名", "Father", 3, 0, "", 2)));
	}

	/**
	 * Builds the 21-value array that Table.Create and Prop.Create take. id, parent, code, label,
	 * name, type and index fill positions 0 to 6, the default value goes at 16 and the order at
	 * 19; every other value is fixed.
	 */
	private static String[] info(int id, int parent, String code, String label, String name, int type, int index, String def, int order) {
		return new String[] {String.valueOf(id), String.valueOf(parent), code, label, name, String.valueOf(type), String.valueOf(index),
				"0", "0", "0", "0", "", "", "", "", "0", def, "1", "50", String.valueOf(order), "0"};
	}

	/**
	 * Parameters are read as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException
	 * on the last name.
	 */
	private static MockHttpServletRequest request(String... params) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/Student/StudentCreate.jsp");
		request.setSession(loggedOn(1));
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		return request;
	}

	/**
	 * For example, e(12, "Name") gives "E12_Name", the name a form field of table 12 is posted
	 * under.
	 */
	private static String e(int table, String field) {
		return "E" + table + "_" + field;
	}

	/** StudentCreate.Create behind its random dongle spot check: repeated as a user would. */
	private static int create(String no, String name, String useMark) {
		// A positive id counts as success. After 30 attempts without one, the test fails instead
		// of going on with a missing student.
		for (int i = 0; i < 30; i++) {
			// Sex "6" is the code that the export test reads back as 男. The Father value goes to
			// the family table in the same create.
			int id = new StudentCreate().Create(request(e(base, "StudentNo"), no, e(base, "Name"), name, e(base, "Sex"), "6",
					e(base, "Birthday"), "2012-03-04", e(base, "UseMark"), useMark, e(family, "Father"), "父" + name));
			if (id > 0) return id;
		}
		throw new AssertionError("no create got past the spot checks");
	}

	/**
	 * Unlike create, this returns false after 30 refusals so that callers can assert on it.
	 */
	private static boolean updateStudent(int id, String... params) {
		for (int i = 0; i < 30; i++)
			if (new StudentUpdate(id).Update(request(params))) return true;
		return false;
	}

	@Test
	public void structureMakesTablesAndColumnsAndRefusesDuplicates() throws Exception {
		assertEquals("家庭情况", new Table(family)._FieldLabel);
		// The query can only succeed if the Father column exists, and no StudentID is negative, so
		// the count is 0.
		assertEquals(0, queryInt("select count(Father) from act_student_stufam where StudentID<0"));
		// The count of 2 is the key column StudentID, which the update tests post for this table,
		// plus Father.
		assertEquals(2, new Prop().getPropCount(family));
		// A second table with a label already in use is refused.
		assertFalse(new Table().Create(info(0, 0, "other", "家庭情况", "other", 1, 0, "", 9)));
		// A column whose code is already used in the table is refused, even with a new label and
		// name.
		assertFalse(new Prop().Create(info(0, family, "Father", "父亲", "Father2", 3, 0, "", 3)));
		assertTrue(new Prop().Create(info(0, family, "Mother", "母亲姓名", "Mother", 3, 0, "", 3)));
		int mother = queryInt("select FieldID from act_studentproperties where FieldName='Mother'");
		assertTrue(new Prop().Delete(mother));
		assertEquals(0, queryInt("select count(*) from act_studentproperties where FieldName='Mother'"));
		// Deleting a column removes both its metadata row and the physical column.
		assertEquals(0, queryInt("select count(*) from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME='act_student_stufam' and COLUMN_NAME='Mother'"));
	}

	@Test
	public void tableWhosePhysicalTableIsGoneIsStillDeleted() throws Exception {
		assertTrue(new Table().Create(info(0, 0, "stugone", "已删档案", "stugone", 0, 0, "", 19)));
		int gone = new Table("已删档案")._FieldID;
		// The physical table is dropped behind the bean's back. Delete still succeeds and clears
		// the metadata of the table and its columns.
		update("drop table act_student_stugone");
		assertTrue(new Table().Delete(gone));
		assertEquals(0, queryInt("select count(*) from act_studentproperties where FieldID=" + gone + " or FieldParentID=" + gone));
	}

	@Test
	public void createdStudentIsShownAndADuplicateNumberIsRefused() throws Exception {
		int id = create("S-C-1", "陈创建", "1");
		assertTrue(new Student(id).getValue("基本信息", "姓名").contains("陈创建"));
		assertEquals("父陈创建", queryString("select Father from act_student_stufam where StudentID=" + id));
		// Each of ten tries with a number already in use returns -1, and the count confirms that
		// no second row was written.
		for (int i = 0; i < 10; i++)
			assertEquals(-1, new StudentCreate().Create(request(e(base, "StudentNo"), "S-C-1", e(base, "Name"), "重号")));
		assertEquals(1, queryInt("select count(*) from act_student_base where StudentNo='S-C-1'"));
	}

	@Test
	public void updateKeepsNumbersUniqueAndUseMarkMovesToTheCurrentLibrary() throws Exception {
		int id = create("S-U-1", "王更新", "0");
		int other = create("S-U-2", "王其他", "1");
		// Each table's key is posted with its fields, so both the base row and the family row are
		// updated.
		assertTrue(updateStudent(id, e(base, "StudentID"), String.valueOf(id), e(base, "StudentNo"), "S-U-1", e(base, "Name"), "王已改",
				e(base, "Birthday"), "bad date", e(base, "UseMark"), "0", e(family, "StudentID"), String.valueOf(id), e(family, "Father"), "王父"));
		assertEquals("王已改", queryString("select Name from act_student_base where StudentID=" + id));
		// A birthday that is not a date is stored as null while the other fields are saved.
		assertEquals(null, queryString("select Birthday from act_student_base where StudentID=" + id));
		assertEquals("王父", queryString("select Father from act_student_stufam where StudentID=" + id));
		// Taking another student's number fails on all ten tries, and the number stays unchanged.
		for (int i = 0; i < 10; i++)
			assertFalse(new StudentUpdate(id).Update(request(e(base, "StudentID"), String.valueOf(id), e(base, "StudentNo"), "S-U-2")));
		assertEquals("S-U-1", queryString("select StudentNo from act_student_base where StudentID=" + id));
		assertEquals(0, queryInt("select UseMark from act_student_base where StudentID=" + id));
		// The update above posted UseMark 0, so it stays 0; setUseMark then moves the student into
		// the current library, where UseMark is 1.
		assertTrue(new StudentUpdate().setUseMark(id));
		assertEquals(1, queryInt("select UseMark from act_student_base where StudentID=" + id));
		assertTrue(new StudentUpdate(other).getValue("基本信息", "姓名").contains("王其他"));
	}

	@Test
	public void aDateThatIsNoDayIsDroppedAndAStoredDateTimeIsKept() throws Exception {
		int id = create("S-U-3", "王日期", "1");
		assertTrue(updateStudent(id, e(base, "StudentID"), String.valueOf(id), e(base, "StudentNo"), "S-U-3", e(base, "Name"), "王日期改",
				e(base, "Birthday"), "2012-13-01", e(base, "UseMark"), "1"));
		assertEquals("王日期改", queryString("select Name from act_student_base where StudentID=" + id));
		assertEquals(null, queryString("select Birthday from act_student_base where StudentID=" + id));
		// the form a stored datetime is read back in, as a hidden date field posts it
		assertTrue(updateStudent(id, e(base, "StudentID"), String.valueOf(id), e(base, "StudentNo"), "S-U-3", e(base, "Name"), "王日期改",
				e(base, "Birthday"), "2012-03-04 00:00:00", e(base, "UseMark"), "1"));
		// A full datetime string is accepted and saved with its date part.
		assertTrue(queryString("select Birthday from act_student_base where StudentID=" + id).startsWith("2012-03-04"));
	}

	@Test
	public void detailRowsAreAddedEditedListedAndDeleted() throws Exception {
		int id = create("S-D-1", "李简历", "1");
		// StudentID is posted as 0 and the bean fills in the student it was built for. The new key
		// is then read back from the table.
		assertTrue(new Student2(id, resume).Create(request(e(resume, "StudentID"), "0", e(resume, "School"), "第一小学", e(resume, "Period"), "2018-2024")));
		int key = queryInt("select resumeID from act_student_resume where StudentID=" + id);
		Student2 edit = new Student2(id, resume, key);
		assertTrue(edit.getAutoHtml().contains("第一小学"));
		assertTrue(edit.Update(request(e(resume, "resumeID"), String.valueOf(key), e(resume, "StudentID"), String.valueOf(id),
				e(resume, "School"), "第二小学", e(resume, "Period"), "2018-2024")));
		assertEquals("第二小学", queryString("select School from act_student_resume where resumeID=" + key));
		// The list rows call getDel with the student, table and row key, in that order, and
		// StudentUpdate.getValue shows getUpdate with the same three values.
		assertTrue(new Student2(id, "学习简历").getTableRecordList().contains("getDel(" + id + "," + resume + "," + key + ")"));
		assertTrue(new StudentUpdate(id).getValue("学习简历", "").contains("getUpdate(" + id + "," + resume + "," + key + ")"));
		assertTrue(new Student2(id, resume).Delete(key));
		assertEquals(0, queryInt("select count(*) from act_student_resume where StudentID=" + id));
	}

	@Test
	public void oneRowTableUpdatesOnlyTheFieldsSent() throws Exception {
		int id = create("S-1-1", "赵单行", "1");
		// The false flag is passed through as it stands. With it, the page still shows the stored
		// Father value.
		Student1 page = new Student1(id, family, false);
		assertTrue(page.getAutoHtml().contains("父赵单行"));
		assertTrue(page.Update(request(e(family, "StudentID"), String.valueOf(id), e(family, "Father"), "赵父")));
		assertEquals("赵父", queryString("select Father from act_student_stufam where StudentID=" + id));
	}

	@Test
	public void editFormKeepsAValueWithQuotes() throws Exception {
		int id = create("S-H-1", "周引号", "1");
		assertTrue(new Student1(id, family, false).Update(request(e(family, "StudentID"), String.valueOf(id), e(family, "Father"), "周\"老三\"")));
		// Quotes in a saved value come back as &quot; inside the value attribute, so the attribute
		// is not cut short.
		assertTrue(new Student1(id, family, false).getAutoHtml().contains("value=\"周&quot;老三&quot;\""));
	}

	@Test
	public void deleteRemovesTheStudentFromEveryTable() throws Exception {
		int id = create("S-X-1", "钱删除", "1");
		assertTrue(new StudentDelete().Delete(id));
		assertEquals(0, queryInt("select count(*) from act_student_base where StudentID=" + id));
		assertEquals(0, queryInt("select count(*) from act_student_stufam where StudentID=" + id));
	}

	@Test
	public void batchEntrySkipsRowsWithoutNameAndBatchEditSkipsUncheckedRows() throws Exception {
		// Rows minid to maxid are read by index suffix. Row 2 has an empty Name and is skipped, so
		// only S-B-1 is saved, with UseMark 1.
		new StudentUtils().batchCreate(request("minid", "1", "maxid", "2", "Name1", "孙批量", "StudentNo1", "S-B-1", "Sex1", "7",
				"Name2", "", "StudentNo2", "S-B-2"));
		assertEquals(1, queryInt("select UseMark from act_student_base where StudentNo='S-B-1'"));
		assertEquals(0, queryInt("select count(*) from act_student_base where StudentNo='S-B-2'"));
		int id = queryInt("select StudentID from act_student_base where StudentNo='S-B-1'");
		// chk<n> carries the student id of a row to edit. chk2 is 0, so row 2 is left alone.
		new StudentUtils().batchUpdate(request("minid", "1", "maxid", "2", "chk1", String.valueOf(id), "Name1", "孙已改", "StudentNo1", "S-B-1",
				"UseMark1", "0", "chk2", "0", "Name2", "不改"));
		assertEquals("孙已改", queryString("select Name from act_student_base where StudentID=" + id));
		assertEquals(0, queryInt("select UseMark from act_student_base where StudentID=" + id));
		String tooLong = "S-B-123456789012345678";	// longer than the StudentNo column
		// A number longer than the column must surface as a RuntimeException. fail() throws an
		// AssertionError, which the catch does not take, so a silent save still fails the test.
		try {
			new StudentUtils().batchCreate(request("minid", "1", "maxid", "1", "Name1", "孙过长", "StudentNo1", tooLong));
			fail("batch entry reported saved");
		} catch (RuntimeException reported) {
		}
		try {
			new StudentUtils().batchUpdate(request("minid", "1", "maxid", "1", "chk1", String.valueOf(id), "Name1", "孙过长", "StudentNo1", tooLong));
			fail("batch edit reported saved");
		} catch (RuntimeException reported) {
		}
	}

	/**
	 * UseMark 1 searches the current library, 0 the history and -1 both. Only StudentNo and Name
	 * are shown, and a page size of 1000 keeps all matches on one page.
	 */
	private static String query(String useMark, String... terms) throws Exception {
		StudentQuery query = new StudentQuery("基本信息");
		MockHttpServletRequest request = request(terms);
		request.addParameter("UseMark", useMark);
		request.addParameter("SelShowFields", new String[] {"StudentNo", "Name"});
		query.setQuery(request);
		StringWriter text = new StringWriter();
		query.printQueryResult(request("pagesize", "1000"), new MockJspWriter(text));
		return text.toString();
	}

	@Test
	public void queryFindsStudentsInTheChosenLibraryOnly() throws Exception {
		create("S-Q-1", "周查询现", "1");
		create("S-Q-2", "周查询旧", "0");
		String current = query("1", e(base, "Name"), "周查询");
		assertTrue(current, current.contains("S-Q-1"));
		assertFalse(current.contains("S-Q-2"));
		String history = query("0", e(base, "Name"), "周查询");
		assertTrue(history.contains("S-Q-2"));
		assertFalse(history.contains("S-Q-1"));
		String all = query("-1", e(base, "Name"), "周查询");
		assertTrue(all.contains("S-Q-1") && all.contains("S-Q-2"));
		// Without any field term, -1 still lists students of both libraries.
		String everyone = query("-1");
		assertTrue(everyone, everyone.contains("S-Q-1") && everyone.contains("S-Q-2"));
	}

	@Test
	public void queryPagerKeepsTheSortOrder() throws Exception {
		// With StudentNo descending and two per page, page 1 holds S-P-3 and S-P-2, and page 2
		// holds only S-P-1.
		for (int i = 1; i <= 3; i++) create("S-P-" + i, "冯翻页", "1");
		StudentQuery query = new StudentQuery("基本信息");
		MockHttpServletRequest form = request("UseMark", "1", "SelShowFields", "StudentNo", e(base, "Name"), "冯翻页", "OrderFld", "StudentNo desc", "pagesize", "2");
		query.setQuery(form);
		StringWriter page1 = new StringWriter(), page2 = new StringWriter();
		query.printQueryResult(form, new MockJspWriter(page1));
		MockHttpServletRequest pager = request("pageNo", "2", "pagesize", "2");	// what the pager form posts
		// Every hidden field of page 1 is copied into the page 2 request, so the sort order and
		// terms reach it only through what the page wrote.
		Matcher hidden = Pattern.compile("type=hidden name='(\\w+)' value=\"([^\"]*)\"").matcher(page1.toString());
		while (hidden.find()) pager.addParameter(hidden.group(1), hidden.group(2));
		query.printQueryResult(pager, new MockJspWriter(page2));
		assertTrue(page2.toString(), page2.toString().contains("S-P-1") && !page2.toString().contains("S-P-3"));
	}

	@Test
	public void queryTakesADateRangeOrEitherBoundAlone() throws Exception {
		create("S-Q-3", "周日期", "1");
		// The birthday is 2012-03-04. It lies within 03-01 to 03-31, fails the first bound alone
		// with op 2 and 03-04, and passes the second bound alone with op 4 and 03-05.
		String range = query("1", e(base, "Birthday_op"), "3", e(base, "Birthday"), "2012-03-01", e(base, "Birthday_op2"), "5", e(base, "Birthday2"), "2012-03-31");
		assertTrue(range, range.contains("S-Q-3"));
		assertFalse(query("1", e(base, "Birthday_op"), "2", e(base, "Birthday"), "2012-03-04").contains("S-Q-3"));
		assertTrue(query("1", e(base, "Birthday_op2"), "4", e(base, "Birthday2"), "2012-03-05").contains("S-Q-3"));
	}

	@Test
	public void statisticsCountTheCurrentLibraryOnly() throws Exception {
		StudentStat stat = new StudentStat("Sex", "");
		stat.printStatTable();
		// The last label column is 总计, so this reads the total of the first row.
		int before = Integer.parseInt(((String[]) stat._StatVals.get(0))[stat._ColFldValLabsels.length - 1]);
		int id = create("S-S-1", "吴统计", "0");
		stat.printStatTable();
		// A student with UseMark 0 leaves the count unchanged, and setUseMark then raises it by
		// exactly 1.
		assertEquals(before, Integer.parseInt(((String[]) stat._StatVals.get(0))[stat._ColFldValLabsels.length - 1]));
		new StudentUpdate().setUseMark(id);
		String table = stat.printStatTable();
		assertEquals(before + 1, Integer.parseInt(((String[]) stat._StatVals.get(0))[stat._ColFldValLabsels.length - 1]));
		assertTrue(table.contains("男") && table.contains("总计"));
		assertTrue(stat.printAppletsHtml("Bar").contains("<applet code=net.lanvabex.chart.BarChartApplet"));
	}

	@Test
	public void anAgeStepWiderThanTheRangeIsCutToTheRange() {
		StudentStat stat = new StudentStat();
		stat.doStep1Post(request("SelColFields", "Birthday"));
		// The range 10 to 16 fits inside one step of 20, so a single band "11-16岁" sits between
		// the band below and the band above, and 总计 comes fourth.
		stat.doStep2Post(request("startAge", "10", "endAge", "16", "step", "20"));
		stat.printStatTable();
		assertEquals("11-16岁", stat._ColFldValLabsels[1]);
		assertEquals("总计", stat._ColFldValLabsels[3]);
	}

	@Test
	public void anEndAgeEqualToTheStartGivesTheBandsBelowAndAbove() {
		StudentStat stat = new StudentStat();
		stat.doStep1Post(request("SelColFields", "Birthday"));
		stat.doStep2Post(request("startAge", "10", "endAge", "10"));
		stat.printStatTable();
		// With no step and equal ages, only the bands up to 10 and from 11 remain, followed by the
		// total.
		assertEquals(Arrays.asList("0-10岁", "11岁以上", "总计"), Arrays.asList(stat._ColFldValLabsels));
		assertTrue(stat.printAppletsHtml("Bar").contains("<applet"));
	}

	@Test
	public void exportWritesTheRecordAndImportAppliesTheGradeAndClassPresets() throws Exception {
		int id = create("S-T-1", "郑导出", "1");
		MockHttpServletResponse response = new MockHttpServletResponse();
		new TransformServlet().doGet(request("action", "export", "StudentID", String.valueOf(id)), response);
		// The export is decoded as GB2312. Elements are named by field label, and codes are
		// written as their text, such as sex 6 as 男.
		String xml = new String(response.getContentAsByteArray(), "GB2312");
		assertTrue(xml, xml.contains("<学号>S-T-1</学号>") && xml.contains("<性别>男</性别>"));

		update("insert into act_ini_grade (Grade) values ('测试年级甲')");
		update("insert into act_ini_gradeclass (GradeClassName) values ('测试班级甲')");
		String grade = queryString("select GradeID from act_ini_grade where Grade='测试年级甲'");
		String klass = queryString("select GradeClassID from act_ini_gradeclass where GradeClassName='测试班级甲'");
		File file = File.createTempFile("students", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		// The exported file is reused with the number changed to S-T-2, so the import is not
		// refused as a duplicate.
		out.write(xml.replace("S-T-1", "S-T-2").getBytes("GB2312"));
		out.close();
		StudentImport imp = new StudentImport();
		Table table = new Table("基本信息");
		// Grade and class presets are set on the importer by column before Import runs.
		imp.setPropVal(table.getProp("年级"), grade);
		imp.setPropVal(table.getProp("所在班级"), klass);
		int[] result = imp.Import(file);
		file.delete();
		// Both counters that Import returns are 1 for the one student in the file.
		assertEquals(1, result[0]);
		assertEquals(1, result[1]);
		assertEquals(grade, queryString("select GradeID from act_student_base where StudentNo='S-T-2'"));
		assertEquals(klass, queryString("select GradeClassID from act_student_base where StudentNo='S-T-2'"));
		// The text 男 is stored as code 6 again.
		assertEquals("6", queryString("select Sex from act_student_base where StudentNo='S-T-2'"));
	}

	@Test
	public void importAppliesTheGradeAndClassPresetsToAFileWithoutThem() throws Exception {
		update("insert into act_ini_grade (Grade) values ('测试年级乙')");
		update("insert into act_ini_gradeclass (GradeClassName) values ('测试班级乙')");
		String grade = queryString("select GradeID from act_ini_grade where Grade='测试年级乙'");
		String klass = queryString("select GradeClassID from act_ini_gradeclass where GradeClassName='测试班级乙'");
		File file = File.createTempFile("students", ".xml");
		FileOutputStream out = new FileOutputStream(file);
		// The file has no grade or class elements, and the presets still fill both columns.
		out.write("<?xml version=\"1.0\" encoding=\"GB2312\"?><Students><Student><基本信息><学号>S-T-3</学号><姓名>郑预设</姓名></基本信息></Student></Students>".getBytes("GB2312"));
		out.close();
		StudentImport imp = new StudentImport();
		Table table = new Table("基本信息");
		imp.setPropVal(table.getProp("年级"), grade);
		imp.setPropVal(table.getProp("所在班级"), klass);
		assertEquals(1, imp.Import(file)[1]);
		file.delete();
		assertEquals(grade, queryString("select GradeID from act_student_base where StudentNo='S-T-3'"));
		assertEquals(klass, queryString("select GradeClassID from act_student_base where StudentNo='S-T-3'"));
	}
}
