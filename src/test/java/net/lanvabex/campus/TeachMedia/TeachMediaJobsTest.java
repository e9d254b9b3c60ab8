/*
 * Runs the teaching media pages' jobs through their beans: category tree, items, lends and
 * statistics. Each bean takes its input from a mock POST through getRequestInfor before Create or
 * Update is called. HTML output is captured through a MockJspWriter, and the statistics HTML is
 * parsed into rows of cell text. Ids are found again by unique test codes, so each test uses its
 * own code prefix.
 */
package net.lanvabex.campus.TeachMedia;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;

import net.lanvabex.campus.sysadmin.security;

/** The teaching media jobs, through the beans the /prog/TeachMedia/ pages call, in the pages' order. */
public class TeachMediaJobsTest {

	/**
	 * The request has no session; the page log-on check is tested on its own.
	 */
	static MockHttpServletRequest post(String... nameValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/TeachMedia/x.jsp");
		for (int i = 0; i < nameValues.length; i += 2) request.addParameter(nameValues[i], nameValues[i + 1]);
		return request;
	}

	static int createType(String name, String code, int parent) throws Exception {
		Type type = new Type();
		type.getRequestInfor(post("TypeName", name, "TypeCode", code, "ParentTypeID", "" + parent, "SystemMark", "0"));
		assertTrue(type.Create());
		// The id is looked up by type code, so each code is used once.
		return queryInt("select TypeID from act_teachmedia_type where TypeCode='" + code + "'");
	}

	static int createMedia(String code, int type, String amount, String price, String state, String date) throws Exception {
		TeachMedia media = new TeachMedia();
		media.getRequestInfor(post("Name", "测试" + code, "Code", code, "TypeID", "" + type, "Amount", amount, "Price", price,
				"StateID", state, "CreateDate", date, "Purchaser", "张三", "Manager", "系统管理员", "TeachMediaID", "0"));
		assertTrue(media.Create());
		// Every item is named "测试" plus its code, managed by the same person, and created with
		// TeachMediaID 0.
		return queryInt("select TeachMediaID from act_teachmedia where Code='" + code + "'");
	}

	static int lend(int media, String amount, String usingType, String date) throws Exception {
		Lend lend = new Lend();
		lend.getRequestInfor(post("TeachMediaID", "" + media, "Lender", "教研室" + media, "LendAmount", amount, "UsingType", usingType,
				"LendDate", date, "ReturnAmount", "0"));
		assertTrue(lend.Create());
		// The highest LendID of the item is the lend just created.
		return queryInt("select max(LendID) from act_teachmedia_lend where TeachMediaID=" + media);
	}

	/**
	 * The bean's class picks which page output is printed. "what" is used only for Type, as the
	 * parent type id, and the writer is flushed before its text is read.
	 */
	static String html(Object bean, String what) throws Exception {
		StringWriter text = new StringWriter();
		MockJspWriter out = new MockJspWriter(text);
		if (bean instanceof Type) ((Type) bean).printPageList(Integer.parseInt(what), out);
		else if (bean instanceof TeachMedia) ((TeachMedia) bean).getUpdateHtml(out);
		else if (bean instanceof Lend) ((Lend) bean).getCreateHtml(out);
		else ((Statistic) bean).printStatTable(out);
		out.flush();
		return text.toString();
	}

	@Test
	public void theAdminPassesEachPagesCheck() {
		for (String code : new String[] { "M1", "M2", "M3" }) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			security.checkAuth(loggedOn(1), code, response, new MockHttpServletRequest());
			// A response that is still uncommitted means the check sent no redirect or error for
			// that page code.
			assertFalse(code, response.isCommitted());
		}
	}

	@Test
	public void categoryTreeIsBrowsedCreatedEditedAndDeletedWithItsSubtree() throws Exception {
		int top = createType("测媒体甲", "T-TM-A", 0);
		int sub = createType("测媒体甲一", "T-TM-A1", top);
		createType("测媒体甲一一", "T-TM-A11", sub);
		String list = html(new Type(), "" + top);
		// The list for the top type shows its path from the root and links into and for editing
		// the child type.
		assertTrue(list, list.contains("总目录/测媒体甲/"));
		assertTrue(list.contains("<a href=\"TypeList.jsp?ParentTypeID=" + sub + "\">"));
		assertTrue(list.contains("TypeUpdate.jsp?TypeID=" + sub + "'"));
		assertTrue(list.contains("name='maxid' value='2'"));

		Type twin = new Type();
		twin.getRequestInfor(post("TypeName", "另一个名字", "TypeCode", "T-TM-A1", "ParentTypeID", "0"));
		assertFalse("a code already in use is refused", twin.Create());

		Type edited = new Type(sub);
		edited.getRequestInfor(post("TypeID", "" + sub, "TypeName", "测媒体甲", "TypeCode", "T-TM-A1", "ParentTypeID", "" + top, "SystemMark", "0"));
		// Renaming the child to the top type's name is refused, while a new unique name is saved.
		assertFalse("another type's name is refused", edited.Update());
		edited.getRequestInfor(post("TypeID", "" + sub, "TypeName", "测媒体甲改", "TypeCode", "T-TM-A1", "ParentTypeID", "" + top, "SystemMark", "0"));
		assertTrue(edited.Update());
		assertEquals("测媒体甲改", new Type(sub)._TypeName);

		new Type().Delete(top);
		// Deleting the top type removes its whole subtree of three types.
		assertEquals(0, queryInt("select count(*) from act_teachmedia_type where TypeCode like 'T-TM-A%'"));
	}

	@Test
	public void itemIsRegisteredEditedAndRemovedWithItsLends() throws Exception {
		int type = createType("测媒体乙", "T-TM-B", 0);
		int media = createMedia("T-TM-B-1", type, "7", "12.5", "9", "2020-01-02");
		// A new item starts with Remain equal to Amount.
		assertEquals("a new item has all of it left", 7, queryInt("select Remain from act_teachmedia where TeachMediaID=" + media));

		TeachMedia edited = new TeachMedia(media);
		String form = html(edited, null);
		assertTrue(form, form.contains("name=Purchaser class=input1 value=\"张三\""));
		// A posted Remain of 8 is kept as sent, a price of "x" is saved as 0, and an empty
		// Purchaser clears the field.
		edited.getRequestInfor(post("TeachMediaID", "" + media, "Name", "改名", "Amount", "9", "Remain", "8", "Price", "x", "Purchaser", ""));
		assertTrue(edited.Update());
		assertEquals("改名", new TeachMedia(media)._Name);
		assertEquals(8, new TeachMedia(media)._Remain);
		assertEquals("an emptied field is saved", "", new TeachMedia(media)._Purchaser);
		assertEquals("a price that is no number is 0", 0f, new TeachMedia(media)._Price, 0f);

		lend(media, "1", "14", "2020-01-03");
		// Deleting an item also deletes its lend rows.
		assertTrue(new TeachMedia().Delete(media));
		assertEquals(0, queryInt("select count(*) from act_teachmedia where TeachMediaID=" + media));
		assertEquals(0, queryInt("select count(*) from act_teachmedia_lend where TeachMediaID=" + media));
	}

	@Test
	public void lendLowersRemainAndReturnOrEditRecomputesIt() throws Exception {
		int media = createMedia("T-TM-C-1", createType("测媒体丙", "T-TM-C", 0), "10", "1", "9", "2020-01-02");
		Lend form = new Lend();
		MockHttpServletRequest get = new MockHttpServletRequest("GET", "/prog/TeachMedia/LendCreate.jsp");
		get.addParameter("TeachMediaID", "" + media);
		form.getRequestInfor(get);
		// A GET with only the item id fills the lend amount with the item's remaining 10.
		assertTrue(html(form, null).contains("name=LendAmount class=input1 value=\"10\""));

		int id = lend(media, "4", "14", "2020-01-03");
		// Lending 4 lowers Remain from 10 to 6.
		assertEquals(6, queryInt("select Remain from act_teachmedia where TeachMediaID=" + media));

		Lend back = new Lend(id);
		back.getRequestInfor(post("LendID", "" + id, "TeachMediaID", "" + media, "ReturnAmount", "3", "ReturnDate", "2020-01-09"));
		assertTrue(back.Update());
		assertEquals("6 + (4-0) - (4-3)", 9, queryInt("select Remain from act_teachmedia where TeachMediaID=" + media));
		assertEquals("2020-01-09", new Lend(id)._ReturnDate);

		Lend more = new Lend(id);
		// No TeachMediaID is posted here, and the remain still changes, so the item is taken from
		// the stored lend.
		more.getRequestInfor(post("LendID", "" + id, "LendAmount", "6", "ReturnAmount", "3"));
		assertTrue(more.Update());
		assertEquals("9 + (4-3) - (6-3)", 7, queryInt("select Remain from act_teachmedia where TeachMediaID=" + media));
	}

	@Test
	public void savingTheFormOfADeletedLendLeavesRemainAlone() throws Exception {
		int media = createMedia("T-TM-D-1", createType("测媒体丁", "T-TM-D", 0), "10", "1", "9", "2020-01-02");
		int id = lend(media, "4", "14", "2020-01-03");
		Lend stale = new Lend(id);
		// Deleting the lend brings Remain back from 6 to 10. Saving the stale form then fails and
		// leaves it at 10.
		new Lend().Delete(id);
		stale.getRequestInfor(post("LendID", "" + id, "TeachMediaID", "" + media, "ReturnAmount", "3"));
		assertFalse(stale.Update());
		assertEquals(10, queryInt("select Remain from act_teachmedia where TeachMediaID=" + media));
	}

	/** Rows of the statistics table as cell texts, the header first. */
	static List<List<String>> table(String html) {
		// The HTML is split on "<tr>", rows without "<td" are skipped, and tags are stripped. The
		// second alternative of the pattern removes what is left of a cell's opening tag after
		// splitting on "<td", so " align=center>3</td>" becomes "3".
		List<List<String>> rows = new ArrayList<List<String>>();
		for (String tr : html.split("<tr>")) {
			if (!tr.contains("<td")) continue;
			List<String> cells = new ArrayList<String>();
			for (String td : tr.split("<td")) if (td.contains(">")) cells.add(td.replaceAll("<[^>]*>|^[^>]*>", "").trim());
			rows.add(cells);
		}
		return rows;
	}

	/**
	 * The extra name/value pairs come first, then the parent and SelType are added. For SelType 0
	 * the pie applet markup is checked as well, and any drill-down link must lead back to
	 * Statistic.jsp.
	 */
	static List<List<String>> stat(int parent, String selType, String... more) throws Exception {
		Statistic s = new Statistic();
		MockHttpServletRequest request = post(more);
		request.addParameter("ParentTypeID", "" + parent);
		request.addParameter("SelType", selType);
		s.executeStat(request);
		String html = html(s, null);
		if (selType.equals("0")) {
			String applets = s.printAppletHtml("Pie");
			assertTrue(applets, applets.contains("<applet code=net.lanvabex.chart.PieChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\""));
			assertTrue(applets.contains("<param name=legendon value=true>"));
		}
		if (html.contains("<a href")) assertTrue(html.contains("Statistic.jsp?ParentTypeID="));
		// The bean is closed only after its HTML and applet output have been read.
		s.close();
		return table(html);
	}

	static String cell(List<List<String>> rows, String row, String column) {
		// The column is found by its header text and the row by its first cell. A missing row
		// gives null, and a missing column makes get(-1) throw.
		int c = rows.get(0).indexOf(column);
		for (List<String> r : rows) if (r.get(0).equals(row)) return r.get(c);
		return null;
	}

	@Test
	public void statisticsTotalEachCategorysSubtreeByQuantityStateAndUse() throws Exception {
		int top = createType("测媒统计", "T-TM-S", 0);
		int one = createType("测媒统计一", "T-TM-S1", top);
		int two = createType("测媒统计二", "T-TM-S2", top);
		int deep = createType("测媒统计一一", "T-TM-S11", one);
		int a = createMedia("T-TM-S-1", deep, "2", "10", "9", "2020-03-01");
		createMedia("T-TM-S-2", one, "1", "4", "10", "2020-05-01");
		createMedia("T-TM-S-3", two, "3", "1.5", "9", "2020-03-01");
		lend(a, "1", "14", "2020-03-05");

		// Under 测媒统计一, the nested item has 2 units at 10 with 1 lent, and its own item has 1 unit
		// at 4. That gives 3 units, 2 remaining and 2*10+1*4 = 24. Under 测媒统计二, 3 units at 1.5
		// give 4.5, shown as 5, and the total of 28.5 is shown as 29.
		List<List<String>> sum = stat(top, "0");
		assertEquals(Arrays.asList("测媒统计一", "3", "2", "24"), sum.get(1));
		assertEquals(Arrays.asList("测媒统计二", "3", "3", "5"), sum.get(2));
		assertEquals(Arrays.asList("以上总计", "6", "5", "29"), sum.get(3));

		List<List<String>> state = stat(top, "1");
		assertEquals("1", cell(state, "测媒统计一", "完好"));
		assertEquals("1", cell(state, "测媒统计一", "损坏"));
		assertEquals("2", cell(state, "以上总计", "完好"));
		assertEquals("0", cell(state, "以上总计", "报废"));

		List<List<String>> use = stat(top, "2");
		// The one lend belongs to an item in the first subtree, so only that row counts a 借用.
		assertEquals("1", cell(use, "测媒统计一", "借用"));
		assertEquals("0", cell(use, "测媒统计二", "借用"));

		// The range from 02-01 to 04-01 leaves out the item created on 05-01 (1 unit, 1 remaining,
		// value 4), so the totals fall from 6, 5 and 29 to 5, 4 and 25.
		List<List<String>> dated = stat(top, "0", "setDate", "on", "StartDate", "2020-02-01", "EndDate", "2020-04-01");
		assertEquals(Arrays.asList("以上总计", "5", "4", "25"), dated.get(3));
		// Drilling into 测媒统计一 lists its child type with only the nested item: 2 units, 1 remaining
		// and a value of 20.
		List<List<String>> drill = stat(one, "0");
		assertEquals(Arrays.asList("测媒统计一一", "2", "1", "20"), drill.get(1));
	}
}
