/*
 * Runs the staff record beans against the test database in the order the pages use them: structure
 * tables and fields, creating, editing and deleting employees with their salary and detail rows,
 * batch entry and edit, queries, XML export and import, and age statistics. Each request comes
 * from post, which logs on user 1 and names each field as E, the table id, an underscore and the
 * field name, with the table ids looked up once by label. Writes are checked by reading the
 * physical act_employee_ tables back through CampusFixture.
 */
package net.lanvabex.campus.Employee;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;

import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.CString;

/** The staff record jobs through the beans, in the order the pages in /prog/Employee call them. */
public class EmployeeJobsTest {

	/**
	 * Field ids of the base, salary and résumé tables, read from their structure rows by label;
	 * e(BASE, "Name") then builds the parameter name for that table's Name field.
	 */
	private static final int BASE = new Table("基本信息")._FieldID, INCOME = new Table("工资情况")._FieldID, RESUME = new Table("工作简历")._FieldID;
	/**
	 * Today's date in the form the beans store, used to check that the salary edit stamps today.
	 */
	private static final String TODAY = new CString().getDateString(new java.util.Date());

	/**
	 * nameValues alternate name and value, so an odd count throws at the last index.
	 */
	private static MockHttpServletRequest post(String... nameValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/Employee/");
		request.setSession(loggedOn(1));
		for (int i = 0; i < nameValues.length; i += 2) request.addParameter(nameValues[i], nameValues[i + 1]);
		return request;
	}

	private static String e(int table, String field) { return "E" + table + "_" + field; }

	/** What EmployeeCreate.jsp posts; the dongle spot check refuses about half the calls, so it is repeated. */
	private static int create(String code, String name, String dept, String birthday) {
		// Thirty tries make a run where every call is refused unlikely: at one refusal in two that
		// is about one in a billion. Only an id above 0 is taken as created.
		for (int i = 0; i < 30; i++) {
			int id = new EmployeeCreate().Create(post(e(BASE, "PersonalCode"), code, e(BASE, "Name"), name, e(BASE, "Sex"), "6",
				e(BASE, "Department"), dept, e(BASE, "Birthday"), birthday, e(BASE, "HireMark"), "1",
				e(INCOME, "BaseSalary"), "3000", e(INCOME, "UpdateDate"), TODAY, e(INCOME, "Recorder"), "1"));
			if (id > 0) return id;
		}
		throw new AssertionError("no create got past the spot check");
	}

	/**
	 * The new team's id serves as the department value of the employees a test creates.
	 */
	private static int team(String name) {
		Team team = new Team();
		team._TeamName = name;
		assertTrue(team.create());
		return team._TeamID;
	}

	@Test
	public void structureTablesAndFieldsChangeThePhysicalTable() throws Exception {
		// head is the 21-value structure row Table.Create takes; index 4, jttrain, becomes the
		// physical table act_employee_jttrain queried below, and index 3 is the label the table is
		// then found by.
		String[] head = { "0", "0", "jt_train", "单测培训", "jttrain", "2", "0", "0", "0", "0", "0", "", "", "", "", "0", "", "1", "0", "9", "0" };
		Table tab = new Table();
		assertTrue(tab.Create(head));
		assertFalse("same name again", tab.Create(head));
		int tid = new Table("单测培训")._FieldID;
		assertEquals(2, new Prop().getPropCount(tid));	// the key and EmployeeID rows CreateSpecialFD adds
		// Index 1 ties the field to the new table, 2 is its column name and 3 its label; posting
		// it again is refused as a duplicate.
		String[] field = { "0", String.valueOf(tid), "Course", "课程", "Course", "3", "0", "0", "1", "1", "0", "", "", "", "", "0", "", "1", "40", "2", "0" };
		assertTrue(new Prop().Create(field));
		assertFalse(new Prop().Create(field));
		// 7001 is a fixed EmployeeID used only by this test; the row is written straight into
		// act_employee_jttrain.
		Employee2 row = new Employee2(7001, tid);
		assertTrue(row.Create(post(e(tid, "EmployeeID"), "7001", e(tid, "Course"), "班主任培训")));
		assertEquals("班主任培训", queryString("select Course from act_employee_jttrain where EmployeeID=7001"));
		int fid = new Prop(tid, "课程")._FieldID;
		// Update finds the field by index 0, so the new id goes there before the label at index 3
		// is changed.
		field[0] = String.valueOf(fid);
		field[3] = "课程名称";
		assertTrue(new Prop().Update(field));
		assertEquals("课程名称", new Prop(fid)._FieldLabel);
		// Deleting the field drops its column, and deleting the table drops the physical table and
		// all its field rows, as the three checks after them show.
		assertTrue(new Prop().Delete(fid));
		assertEquals(0, queryInt("select count(*) from INFORMATION_SCHEMA.COLUMNS where TABLE_NAME='act_employee_jttrain' and COLUMN_NAME='Course'"));
		assertTrue(tab.Delete(tid));
		assertEquals(0, queryInt("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_NAME='act_employee_jttrain'"));
		assertEquals(0, new Prop().getPropCount(tid));
	}

	@Test
	public void createWritesBaseAndSalaryRowsAndRefusesADuplicateCode() throws Exception {
		int id = create("JT0001", "单测甲", "0", "1980-05-01");
		assertEquals("单测甲", queryString("select Name from act_employee_base where EmployeeID=" + id));
		// BaseSalary reads back as 3000.0, the column's decimal form of the posted 3000.
		assertEquals("3000.0", queryString("select BaseSalary from act_employee_income where EmployeeID=" + id));
		// All ten tries fail, so a taken staff number is refused whatever the spot check does, and
		// only the first row remains.
		for (int i = 0; i < 10; i++)
			assertEquals(-1, new EmployeeCreate().Create(post(e(BASE, "PersonalCode"), "JT0001", e(BASE, "Name"), "重复",
				e(INCOME, "UpdateDate"), TODAY, e(INCOME, "Recorder"), "1")));
		assertEquals(1, queryInt("select count(*) from act_employee_base where PersonalCode='JT0001'"));
		// myEmployeeCreate.jsp ties the new record to the logged-on user
		User.setUserRelatedID(1, id);
		// Slot 2 of getUserReInfor holds the related EmployeeID; setting it back to 0 keeps user 1
		// unlinked for the other tests.
		assertEquals(id, User.getUserReInfor(1)[2]);
		User.setUserRelatedID(1, 0);
	}

	@Test
	public void viewEditHireDetailRowsSalaryAndDelete() throws Exception {
		// other holds a second staff number to clash with below.
		int id = create("JT0002", "单测乙", "0", "1990-01-01"), other = create("JT0003", "单测丙", "0", "1991-01-01");
		assertTrue(new Employee(id).getValue("基本信息", "姓名").contains("单测乙"));
		boolean saved = false;
		// The update can also be refused by the spot check, so it is tried up to 30 times.
		for (int i = 0; i < 30 && !saved; i++)
			saved = new EmployeeUpdate(id).Update(post(e(BASE, "EmployeeID"), "" + id, e(BASE, "PersonalCode"), "JT0002", e(BASE, "Name"), "单测乙改",
				e(BASE, "HireMark"), "0", e(INCOME, "EmployeeID"), "" + id, e(INCOME, "BaseSalary"), "3100", e(INCOME, "UpdateDate"), TODAY, e(INCOME, "Recorder"), "1"));
		assertTrue(saved);
		assertEquals("单测乙改", queryString("select Name from act_employee_base where EmployeeID=" + id));
		for (int i = 0; i < 10; i++)	// another's staff number is refused, with or without the spot check
			assertFalse(new EmployeeUpdate(other).Update(post(e(BASE, "EmployeeID"), "" + other, e(BASE, "PersonalCode"), "JT0002", e(BASE, "Name"), "单测丙")));
		// The update posted HireMark 0; setHired puts it back to 1.
		assertTrue(new EmployeeUpdate().setHired(id));
		assertEquals(1, queryInt("select HireMark from act_employee_base where EmployeeID=" + id));

		assertTrue(new Employee2(id, RESUME).Create(post(e(RESUME, "EmployeeID"), "" + id, e(RESUME, "Unit"), "第一中学", e(RESUME, "StartDate"), "2001-09-01")));
		// resumeID is the key of the résumé table; the markup getValue returns for that table
		// calls getUpdate with employee, table and key.
		int key = queryInt("select resumeID from act_employee_resume where EmployeeID=" + id);
		assertTrue(new EmployeeUpdate(id).getValue("工作简历", "").contains("getUpdate(" + id + "," + RESUME + "," + key + ")"));
		Employee2 row = new Employee2(id, RESUME, key);
		assertTrue(row.getAutoHtml().contains("第一中学"));
		assertTrue(row.Update(post(e(RESUME, "resumeID"), "" + key, e(RESUME, "EmployeeID"), "" + id, e(RESUME, "Unit"), "第二中学")));
		assertEquals("第二中学", queryString("select Unit from act_employee_resume where resumeID=" + key));
		// Delete takes the key and removes that row, leaving none for this employee.
		assertTrue(new Employee2(id, RESUME).Delete(key));
		assertEquals(0, queryInt("select count(*) from act_employee_resume where EmployeeID=" + id));

		// IncomeUpdate.jsp: only the posted fields change; SystemTime and LogUserID take today and the user
		MockHttpServletRequest income = post(e(INCOME, "EmployeeID"), "" + id, e(INCOME, "Allowance"), "250", e(INCOME, "UpdateDate"), "2000-01-01", e(INCOME, "Recorder"), "0");
		income.setSession(loggedOn(1));
		assertTrue(new Employee1(id, "工资情况", false).Update(income));
		assertEquals("250.0", queryString("select Allowance from act_employee_income where EmployeeID=" + id));
		assertEquals("3100.0", queryString("select BaseSalary from act_employee_income where EmployeeID=" + id));
		// The posted UpdateDate 2000-01-01 and Recorder 0 are overridden: the date starts with
		// today and Recorder is user 1.
		assertTrue(queryString("select UpdateDate from act_employee_income where EmployeeID=" + id).startsWith(TODAY));
		assertEquals(1, queryInt("select Recorder from act_employee_income where EmployeeID=" + id));

		// Deleting the employee removes the salary row as well as the base row.
		assertTrue(new EmployeeDelete().Delete(id));
		assertEquals(0, queryInt("select count(*) from act_employee_base where EmployeeID=" + id));
		assertEquals(0, queryInt("select count(*) from act_employee_income where EmployeeID=" + id));
	}

	@Test
	public void editPageAddsTheSalaryRowABatchMadeRecordLacks() throws Exception {
		// Batch entry writes only the base row; minid and maxid give the row numbers, here 1 to 1,
		// read from suffixed parameters such as PersonalCode1.
		new EmployeeUtils().batchCreate(post("minid", "1", "maxid", "1", "PersonalCode1", "JT0501", "Name1", "批量工资"));
		int id = queryInt("select EmployeeID from act_employee_base where PersonalCode='JT0501'");
		// Constructing the edit bean alone adds the missing salary row, counted just below.
		new EmployeeUpdate(id);	// EmployeeUpdate.jsp
		assertEquals(1, queryInt("select count(*) from act_employee_income where EmployeeID=" + id));
		assertTrue(new Employee1(id, "工资情况", false).Update(post(e(INCOME, "EmployeeID"), "" + id, e(INCOME, "BaseSalary"), "2800")));
		assertEquals("2800.0", queryString("select BaseSalary from act_employee_income where EmployeeID=" + id));
	}

	@Test
	public void batchEntryAndBatchEdit() throws Exception {
		// Rows 1 to 3 are read; row 2 has an empty Name and is skipped, so two records are made,
		// and row 3 keeps its posted HireMark 0.
		new EmployeeUtils().batchCreate(post("minid", "1", "maxid", "3", "PersonalCode1", "JT0101", "Name1", "批量一", "PersonalCode2", "JT0102", "Name2", "",
			"PersonalCode3", "JT0103", "Name3", "批量三", "HireMark3", "0"));
		assertEquals(2, queryInt("select count(*) from act_employee_base where PersonalCode like 'JT010%'"));
		assertEquals(0, queryInt("select HireMark from act_employee_base where PersonalCode='JT0103'"));
		int id = queryInt("select EmployeeID from act_employee_base where PersonalCode='JT0101'");
		// chk1 carries the id, so row 1 is saved; chk2 is 0, so row 2 is left out and nothing is
		// written for it.
		new EmployeeUtils().batchUpdate(post("minid", "1", "maxid", "2", "chk1", "" + id, "PersonalCode1", "JT0101", "Name1", "批量一改", "chk2", "0", "Name2", "不改"));
		assertEquals("批量一改", queryString("select Name from act_employee_base where EmployeeID=" + id));
		assertEquals("批量三", queryString("select Name from act_employee_base where PersonalCode='JT0103'"));
		String tooLong = "11010519491231002X-12";	// longer than the IDCard column
		// fail throws AssertionError, which is not a RuntimeException, so the catch below cannot
		// swallow it; only a thrown report of the failed save passes.
		try {
			new EmployeeUtils().batchCreate(post("minid", "1", "maxid", "1", "PersonalCode1", "JT0104", "Name1", "批量四", "IDCard1", tooLong));
			fail("batch entry reported saved");
		} catch (RuntimeException reported) {
		}
		try {
			new EmployeeUtils().batchUpdate(post("minid", "1", "maxid", "1", "chk1", "" + id, "PersonalCode1", "JT0101", "Name1", "批量一改", "IDCard1", tooLong));
			fail("batch edit reported saved");
		} catch (RuntimeException reported) {
		}
	}

	/**
	 * setQuery reads the conditions and chosen fields from the request, and printQueryResult
	 * writes the result page into text through a MockJspWriter.
	 */
	private static String query(String table, MockHttpServletRequest request) throws Exception {
		EmployeeQuery q = new EmployeeQuery(table);
		q.setQuery(request);
		StringWriter text = new StringWriter();
		q.printQueryResult(request, new MockJspWriter(text));
		return text.toString();
	}

	@Test
	public void queryOperatorsBaseConditionsAndPaging() throws Exception {
		int dept = team("单测查询部");
		create("JT0201", "查询甲", "" + dept, "1970-03-01");
		create("JT0202", "查询乙", "" + dept, "1985-03-01");
		create("JT0203", "查询丙", "" + dept, "2000-03-01");
		String d = e(BASE, "Department"), b = e(BASE, "Birthday");
		// Birthday with operator 3 on 1980-01-01 and operator 4 on 1990-01-01 keeps only the 1985
		// birthday of the three, as the assertion checks.
		String r = query("基本信息", post("HireMark", "1", "SelShowFields", "Name", d, "" + dept, b + "_op", "3", b, "1980-01-01", b + "_op2", "4", b + "2", "1990-01-01"));
		assertTrue(r, r.contains("查询乙") && !r.contains("查询甲") && !r.contains("查询丙"));
		// Operator 5 on 1980-01-01 alone keeps the 1970 birthday and drops 1985.
		r = query("基本信息", post("HireMark", "1", "SelShowFields", "Name", d, "" + dept, b + "_op2", "5", b + "2", "1980-01-01"));
		assertTrue(r, r.contains("查询甲") && !r.contains("查询乙"));
		// With two rows a page, the second page shows the third record while the total still
		// counts all three.
		r = query("基本信息", post("HireMark", "1", "SelShowFields", "Name", d, "" + dept, "pagesize", "2", "pageNo", "2"));
		assertTrue(r, r.contains("共3条记录") && r.contains("查询丙") && !r.contains("查询甲"));
		// HireMark -1 with no department set still finds 查询甲 within 500 rows.
		r = query("基本信息", post("HireMark", "-1", "SelShowFields", "Name", "pagesize", "500"));
		assertTrue(r, r.contains("查询甲"));
		// On the salary table, base fields are chosen through SelBaseShowFields, and a base-table
		// condition limits the rows to one employee.
		r = query("工资情况", post("HireMark", "1", "SelBaseShowFields", "Name", "SelShowFields", "BaseSalary", e(BASE, "Name"), "查询乙"));
		assertTrue(r, r.contains("查询乙") && r.contains("共1条记录"));
	}

	@Test
	public void queryShowsTheBaseFieldsAloneWhenNoSalaryFieldIsChosen() throws Exception {
		create("JT0601", "只选基本", "0", "1980-01-01");
		// Only a base field is chosen for the salary table, and the record is still shown.
		String r = query("工资情况", post("HireMark", "1", "SelBaseShowFields", "Name", e(BASE, "Name"), "只选基本"));
		assertTrue(r, r.contains("只选基本") && r.contains("共1条记录"));
	}

	@Test
	public void exportThenImportIntoAnotherDepartment() throws Exception {
		int dept = team("单测导入部");
		int id = create("JT0301", "导出甲", "0", "1980-05-01");
		assertTrue(new Employee2(id, RESUME).Create(post(e(RESUME, "EmployeeID"), "" + id, e(RESUME, "Unit"), "导出单位")));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The ids go in as strings; the XML comes out as GB2312 with field labels as tag names.
		assertTrue(new EmployeeExport().XMlExport(new Vector(Arrays.asList("" + id)), response.getOutputStream()));
		String xml = new String(response.getContentAsByteArray(), "GB2312");
		assertTrue(xml, xml.contains("<职员编号>JT0301</职员编号>") && xml.contains("<工作单位>导出单位</工作单位>"));

		File file = File.createTempFile("employees", ".xml");
		Files.write(file.toPath(), response.getContentAsByteArray());
		EmployeeImport imp = new EmployeeImport();
		// Slot 1 of the import result counts the employees taken in; it is 0 while JT0301 still
		// exists.
		assertEquals("the staff number is taken", 0, imp.Import(file)[1]);
		assertTrue(new EmployeeDelete().Delete(id));
		// The preset for 所在部门 sets the department of the imported record to the new team.
		imp.setPropVal(new Table("基本信息").getProp("所在部门"), "" + dept);
		int[] result = imp.Import(file);
		file.delete();
		assertEquals(1, result[0]);
		assertEquals(1, result[1]);
		int newID = queryInt("select EmployeeID from act_employee_base where PersonalCode='JT0301'");
		assertTrue(newID > 0);
		assertEquals(dept, queryInt("select Department from act_employee_base where EmployeeID=" + newID));
		assertEquals("导出单位", queryString("select Unit from act_employee_resume where EmployeeID=" + newID));
		// The salary row comes back from the file with the 3000 it was created with.
		assertEquals("3000.0", queryString("select BaseSalary from act_employee_income where EmployeeID=" + newID));
	}

	@Test
	public void importOfBaseDataAloneCountsTheEmployeeAndTakesTheDepartment() throws Exception {
		int dept = team("单测预设部");
		File file = File.createTempFile("employees", ".xml");
		// The file holds only a 基本信息 section, with no department.
		Files.write(file.toPath(), "<?xml version=\"1.0\" encoding=\"GB2312\"?><Employees><Employee><基本信息><职员编号>JT0302</职员编号><姓名>导入乙</姓名></基本信息></Employee></Employees>".getBytes("GB2312"));
		EmployeeImport imp = new EmployeeImport();
		imp.setPropVal(new Table("基本信息").getProp("所在部门"), "" + dept);
		assertEquals(1, imp.Import(file)[1]);
		file.delete();
		assertEquals(dept, queryInt("select Department from act_employee_base where PersonalCode='JT0302'"));
	}

	@Test
	public void createAndImportWorkWhenTheBaseTableHasNoKeyField() throws Exception {
		// PersonalCode stops being the key field of the base table; the finally block puts
		// ValueType 1 back so later tests find the key again.
		update("update act_employeeproperties set ValueType=0 where FieldParentID=" + BASE + " and FieldName='PersonalCode'");
		try {
			int id = create("JT0701", "无键甲", "0", "1980-01-01");
			assertEquals("3000.0", queryString("select BaseSalary from act_employee_income where EmployeeID=" + id));
			File file = File.createTempFile("employees", ".xml");
			Files.write(file.toPath(), "<?xml version=\"1.0\" encoding=\"GB2312\"?><Employees><Employee><基本信息><职员编号>JT0702</职员编号></基本信息></Employee></Employees>".getBytes("GB2312"));
			assertEquals(1, new EmployeeImport().Import(file)[1]);
			file.delete();
		} finally {
			update("update act_employeeproperties set ValueType=1 where FieldParentID=" + BASE + " and FieldName='PersonalCode'");
		}
	}

	@Test
	public void aDetailRowThatFailsToSaveClosesItsConnection() throws Exception {
		assertTrue(new Employee2(7002, RESUME).Create(post(e(RESUME, "EmployeeID"), "7002", e(RESUME, "StartDate"), "2001-09-01")));
		int key = queryInt("select resumeID from act_employee_resume where EmployeeID=7002");
		// Counted after a good save; both counts include the counting query's own session, so they
		// compare like with like.
		int open = queryInt("select count(*) from INFORMATION_SCHEMA.SESSIONS");
		// 九月 is no date, so both the save and the edit fail.
		assertFalse(new Employee2(7002, RESUME).Create(post(e(RESUME, "EmployeeID"), "7002", e(RESUME, "StartDate"), "九月")));
		assertFalse(new Employee2(7002, RESUME, key).Update(post(e(RESUME, "resumeID"), "" + key, e(RESUME, "EmployeeID"), "7002", e(RESUME, "StartDate"), "九月")));
		update("alter table act_employee_resume alter column resumeID rename to resumeIDGone");	// the key named in the structure is not a column
		try {
			assertFalse(new Employee2(7002, RESUME).Delete(key));
			// With the key column gone, getVal yields an empty string instead of a value.
			assertEquals("", new Employee2(7002, RESUME, key).getVal("工作单位"));
		} finally {
			update("alter table act_employee_resume alter column resumeIDGone rename to resumeID");
		}
		// An unchanged count shows that each failing call closed the connection it opened.
		assertEquals(open, queryInt("select count(*) from INFORMATION_SCHEMA.SESSIONS"));
	}

	@Test
	public void statisticsCountsAgeBandsPerDepartment() throws Exception {
		int dept = team("单测统计部");
		// Whether an age counts as N or N minus one for a 1 January birthday, 18, 26, 27 and 50
		// stay inside the bands noted.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		create("JT0401", "统计甲", "" + dept, (year - 18) + "-01-01");	// 0-20
		create("JT0402", "统计乙", "" + dept, (year - 26) + "-01-01");	// 21-30
		create("JT0403", "统计丙", "" + dept, (year - 27) + "-01-01");	// 21-30
		create("JT0404", "统计丁", "" + dept, (year - 50) + "-01-01");	// above 30
		EmployeeStat st = new EmployeeStat();
		// Step 1 picks Birthday for the columns and Department for the rows; step 2 sets the age
		// bands and the one department row.
		st.doStep1Post(post("SelColFields", "Birthday", "SelRowFields", "Department"));
		st.doStep2Post(post("startAge", "20", "endAge", "30", "step", "50", "SelRowFieldVals", "" + dept));
		assertEquals("a step wider than the range is cut to it", 10, st._step);
		String table = st.printStatTable();
		assertEquals(Arrays.asList("0-20岁", "21-30岁", "31岁以上", "总计"), Arrays.asList(st._ColFldValLabsels));
		// The single row counts 1, 2 and 1 per band and 4 in total; the chart takes the three band
		// values without the total.
		assertEquals(Arrays.asList("1", "2", "1", "4"), Arrays.asList((String[]) st._StatVals.get(0)));
		assertTrue(table, table.contains("单测统计部"));
		assertTrue(st.printAppletsHtml("Bar").contains("<param name=sampleValues value=\"1,2,1\">"));
	}

	@Test
	public void ageStatisticsTakeAnEndEqualToTheStartAndABandSizeOfZero() throws Exception {
		EmployeeStat st = new EmployeeStat();
		st.doStep1Post(post("SelColFields", "Birthday", "SelRowFields", "Birthday"));
		// Start and end both 30 leave no bands between them, giving 0-30 and 31 and above only;
		// the zero row step ends as five-year bands, so the second row label is 21-25.
		st.doStep2Post(post("startAge", "30", "endAge", "30", "step", "5", "startAge2", "20", "endAge2", "40", "step2", "0"));
		st.printStatTable();
		assertEquals(Arrays.asList("0-30岁", "31岁以上", "总计"), Arrays.asList(st._ColFldValLabsels));
		assertEquals("21-25岁", st._RowFldValLabsels[1]);
		assertTrue(st.printAppletsHtml("Bar").contains("<applet"));
	}
}
