/*
 * Drives the resource-library beans the way the /prog/res/ pages call them. It covers subjects
 * with pass and permit levels, uploads through Msg, audit opinions and ratings through Debate, the
 * format search, reader and editor rights, and the Grade, Format and ResType dictionaries. It also
 * covers ordering and moving, areas, the home-page subject tree and time formats in lists.
 * Requests come from req, posted as admin user 1. Lists are rendered into a StringWriter and
 * checked by substring, and subjects made by a test are deleted with their whole subtree or
 * filtered by a title prefix.
 */
package net.lanvabex.campus.res;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.sysadmin.security;

/** The resource-library jobs, through the beans the /prog/res/ pages call, in the pages' order. */
public class ResJobsTest {

	/**
	 * nv must alternate names and values, so its length must be even. Each pair is added as a
	 * request parameter.
	 */
	static MockHttpServletRequest req(String... nv) {
		MockHttpServletRequest r = new MockHttpServletRequest("POST", "/prog/res/admin/x.jsp");
		r.setSession(loggedOn(1));
		for (int i = 0; i < nv.length; i += 2) r.addParameter(nv[i], nv[i + 1]);
		return r;
	}

	/**
	 * PassMark 1 makes uploads to the subject approved at once and 0 leaves them waiting for
	 * audit. PermitLevel sets who may read and edit, as readerAndEditorLevels shows.
	 */
	static int subject(String title, int parent, int passMark, int permit) {
		Type t = new Type();
		t.getRequestInfor(req("Title", title, "TypeParentID", "" + parent, "PassMark", "" + passMark, "PermitLevel", "" + permit));
		assertTrue(t.create());
		return t._TypeID;
	}

	/** What MsgCreate.jsp posts: a GB2312 multipart body with TypeID in the query string. */
	static int upload(int type, String title, int format, int grade, int resType) throws Exception {
		// The file part has an empty filename and body, so the upload carries fields only. The
		// request gets a file: context under target/test-webapp and a Host header. Whatever
		// MsgObjCreate returns is ignored; the new ID is read back as max(MsgID) in the subject.
		String b = "xyzBOUNDARY", body = "";
		String[][] f = { { "Title", title }, { "Author", "测试作者" }, { "Content", "正文" + title }, { "DebateMark", "1" }, { "KeyWords", "" },
				{ "totalfile", "1" }, { "FormatID", "" + format }, { "GradeID", "" + grade }, { "ResTypeID", "" + resType }, { "Size", "12" } };
		for (String[] p : f) body += "--" + b + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"\r\n\r\n" + p[1] + "\r\n";
		body += "--" + b + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"\"\r\nContent-Type: application/octet-stream\r\n\r\n\r\n--" + b + "--\r\n";
		MockHttpServletRequest r = new MockHttpServletRequest(new MockServletContext("file:target/test-webapp"), "POST", "/prog/res/admin/MsgCreate.jsp");
		r.setSession(loggedOn(1));
		r.setContentType("multipart/form-data; boundary=" + b);
		r.setContent(body.getBytes("GB2312"));
		r.setParameter("TypeID", "" + type);
		r.addHeader("Host", "localhost");
		new Msg().MsgObjCreate(r);
		return queryInt("select max(MsgID) from act_res_msg where TypeID=" + type);
	}

	/**
	 * Kind 0 prints the result list for q; any other kind prints the format search block and
	 * ignores q. The flush pushes everything written through to w before it is read.
	 */
	static String html(DbQuery q, search s, int kind) throws Exception {
		StringWriter w = new StringWriter();
		MockJspWriter out = new MockJspWriter(w);
		if (kind == 0) s.printFormatPageList(q, out); else s.getFormatSearchHtml(out);
		out.flush();
		return w.toString();
	}

	static int pdfCount() throws Exception {
		// The pattern captures the digits after the PDF link and the red font tag. For example
		// "PDF文档</a>(<font color=red>5" gives 5, and the test fails if the pattern is absent.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("PDF文档</a>\\(<font color=red>(\\d+)").matcher(html(null, new search(), 1));
		assertTrue(m.find());
		return Integer.parseInt(m.group(1));
	}

	@Test
	public void theAdminPassesTheModuleChecks() {
		// Each module code R1 to R11 is checked for the admin, and a response left uncommitted is
		// taken as passing.
		for (int i = 1; i <= 11; i++) {
			MockHttpServletResponse response = new MockHttpServletResponse();
			security.checkAuth(loggedOn(1), "R" + i, response, new MockHttpServletRequest());
			assertFalse("R" + i, response.isCommitted());
		}
	}

	@Test
	public void uploadAuditAndSearchCountOnlyApprovedResources() throws Exception {
		// open has PassMark 1 and audited has 0, so the first upload is approved at once and the
		// second waits at 0.
		int open = subject("检测语文", 0, 1, 1), audited = subject("检测数学", 0, 0, 1);
		int fmt = queryInt("select FormatID from act_res_Format where Name='PDF文档'");
		int a = upload(open, "检测静夜思", fmt, 1, 1), b = upload(audited, "检测分数", fmt, 1, 1);
		Msg m = new Msg(a);
		assertEquals("检测静夜思", m._Title);
		assertEquals(1, m._PassMark);
		assertEquals(fmt, m._FormatID);
		assertEquals(0, new Msg(b)._PassMark);
		// facet list: only the approved one
		search s = new search();
		String list = html(s.getFormatQuery(req("FormatID", "" + fmt, "txtsearch", "检测")), s, 0);
		assertTrue(list.contains("检测静夜思"));
		assertFalse(list.contains("检测分数"));
		// The count is taken while only a is approved, so approving b must raise it by exactly
		// one.
		int before = pdfCount();
		// audit opinion with a pass, as DebateCreate.jsp does
		Debate d = new Debate();
		d.getRequestInfor(req("MsgID", "" + b, "AuditMark", "1", "Content", "同意", "EvalLevel", "2"));
		assertTrue(d.create());
		// The audit opinion alone is only recorded. setPassMark is what approves b, after which
		// the search finds it.
		new Msg().setPassMark(b, true);
		s = new search();
		assertTrue(html(s.getFormatQuery(req("FormatID", "" + fmt, "txtsearch", "检测")), s, 0).contains("检测分数"));
		assertEquals(before + 1, pdfCount());
	}

	@Test
	public void starsAverageTheRatingsAndSkipTheReaderLog() throws Exception {
		int t = subject("检测星级", 0, 1, 1);
		update("insert into act_res_msg (TypeID,Title,PassMark,BestMark,ShowOrder,ViewTimes,CreateTime) values (" + t + ",'检测评分',1,0,1,0,'2026-01-01')");
		int id = queryInt("select MsgID from act_res_msg where Title='检测评分'");
		// With no rating the result is one star, and a reader-log entry from setMsgReader must not
		// change that.
		assertEquals("★", Debate.getMsgStars(id));
		new Debate().setMsgReader(id, 1);
		assertEquals("★", Debate.getMsgStars(id));
		// Two comments rate 4 and 1; the stars are worked out in the comment below.
		for (String level : new String[] { "4", "1" }) {
			Debate d = new Debate();
			d.getRequestInfor(req("MsgID", "" + id, "Content", "检测评论", "EvalLevel", level));
			assertTrue(d.create());
		}
		assertEquals("★★★★", Debate.getMsgStars(id)); // round((4+1)/2)=3, printed as level+1
		DbQuery q = new Debate().getQuery2(req("MsgID", "" + id));
		// getQuery2 counts the two comments and not the reader-log row.
		assertEquals(2, q._totalRecords);
		q.close();
	}

	@Test
	public void mostCommentedListSkipsReaderLogAndAuditOpinions() throws Exception {
		int t = subject("检测热门", 0, 1, 1);
		for (String title : new String[] { "检测无评论", "检测有评论" })
			update("insert into act_res_msg (TypeID,Title,PassMark,BestMark,ShowOrder,ViewTimes,CreateTime) values (" + t + ",'" + title + "',1,0,1,0,'2026-01-01')");
		int quiet = queryInt("select MsgID from act_res_msg where Title='检测无评论'"), talked = queryInt("select MsgID from act_res_msg where Title='检测有评论'");
		// quiet gets only a reader-log entry and an audit opinion, and talked gets one plain
		// comment. The hot list must include talked and leave out quiet.
		new Debate().setMsgReader(quiet, 1);
		String[][] posts = { { "MsgID", "" + quiet, "AuditMark", "1", "Content", "同意" }, { "MsgID", "" + talked, "Content", "检测评论" } };
		for (String[] p : posts) {
			Debate d = new Debate();
			d.getRequestInfor(req(p));
			assertTrue(d.create());
		}
		String hot = new Debate().getHotMsgList(30, 10);
		assertTrue(hot.contains("检测有评论"));
		assertFalse(hot.contains("检测无评论"));
	}

	@Test
	public void readerAndEditorLevels() throws Exception {
		// Permit 1 lets anonymous user 0 read, while permit 2 needs a logged-on user. Permit 3
		// admits only listed users, and permit 0 lets user 1 edit without being listed.
		int all = subject("检测公开", 0, 1, 1), users = subject("检测登录", 0, 1, 2), listed = subject("检测指定", 0, 1, 3), any = subject("检测任意", 0, 1, 0);
		assertTrue(TypeUser.isTypeReader(all, 0));
		assertFalse(TypeUser.isTypeReader(users, 0));
		assertTrue(TypeUser.isTypeReader(users, 1));
		assertFalse(TypeUser.isTypeReader(listed, 1));
		assertTrue(TypeUser.isTypeEditor(any, 1));
		assertFalse(TypeUser.isTypeEditor(listed, 1));
		TypeUser tu = new TypeUser();
		// Listing user 1 as editor of the permit-3 subject grants both reading and editing, but
		// not admin.
		tu.getRequestInfor(req("seleditor", "1"));
		tu.setTypeUser(listed);
		assertTrue(TypeUser.isTypeReader(listed, 1));
		assertTrue(TypeUser.isTypeEditor(listed, 1));
		assertFalse(TypeUser.isTypeAdmin(listed, 1));
		assertTrue(TypeUser.isSuperMaster(1));
	}

	@Test
	public void dictionaryDeleteIsRecursiveAndNamesAreUniqueAmongSiblings() throws Exception {
		// Two children with one name under one parent are refused. Deleting the top entry also
		// removes its child, so no prefixed name remains.
		Grade top = new Grade();
		top.getRequestInfor(req("ParentID", "0", "Name", "检测学段"));
		assertTrue(top.create());
		Grade child = new Grade();
		child.getRequestInfor(req("ParentID", "" + top._GradeID, "Name", "检测年级"));
		assertTrue(child.create());
		Grade twin = new Grade();
		twin.getRequestInfor(req("ParentID", "" + top._GradeID, "Name", "检测年级"));
		assertFalse(twin.create());
		new Grade().delete(top._GradeID);
		assertEquals(0, queryInt("select count(*) from act_res_Grade where Name like '检测%'"));
	}

	@Test
	public void orderMovesAndSubjectMoves() throws Exception {
		int t = subject("检测排序", 0, 1, 1);
		// Three messages get ShowOrder 1, 2 and 3. AlterOrder with true moves m1 from 1 to 2, and
		// AlterTop then gives it the largest ShowOrder of all messages.
		for (int i = 1; i <= 3; i++)
			update("insert into act_res_msg (TypeID,Title,PassMark,BestMark,ShowOrder,ViewTimes,LinkMark,FilePath) values (" + t + ",'检测序" + i + "',1,0," + i + ",0,0,'')");
		int m1 = queryInt("select MsgID from act_res_msg where Title='检测序1'");
		new Msg().AlterOrder(m1, true);
		assertEquals(2, queryInt("select ShowOrder from act_res_msg where MsgID=" + m1));
		new Msg().AlterTop(m1);
		assertEquals(queryInt("select max(ShowOrder) from act_res_msg"), queryInt("select ShowOrder from act_res_msg where MsgID=" + m1));
		// a and b sit under t, and c sits under a. AlterOrder with false on b swaps the order
		// values so that b gets 1 and a gets 2.
		int a = subject("检测甲", t, 1, 1), b = subject("检测乙", t, 1, 1), c = subject("检测丙", a, 1, 1);
		new Type().AlterOrder(b, false);
		assertEquals(1, queryInt("select ShowOrder from act_res_type where TypeID=" + b));
		assertEquals(2, queryInt("select ShowOrder from act_res_type where TypeID=" + a));
		assertFalse(new Type().moveto(a, c)); // under its own child
		// Moving c under b, which is outside its own subtree, succeeds and updates its parent.
		assertTrue(new Type().moveto(c, b));
		assertEquals(b, new Type(c)._TypeParentID);
		// Deleting t removes all four subjects and the messages filed under t.
		new Type().delete(t, new MockServletContext("file:target/test-webapp"));
		assertEquals(0, queryInt("select count(*) from act_res_type where Title in ('检测排序','检测甲','检测乙','检测丙')"));
		assertEquals(0, queryInt("select count(*) from act_res_msg where TypeID=" + t));
	}

	@Test
	public void areaEditLinkCarriesTheWholeName() throws Exception {
		Area a = new Area();
		// The area name contains "&", which the test reads back from the edit link's parameters.
		a.getRequestInfor(req("AreaName", "检测甲&乙", "seltype", "2"));
		assertTrue(a.create());
		StringWriter w = new StringWriter();
		MockJspWriter out = new MockJspWriter(w);
		new Area().printPageList(out);
		out.flush();
		java.util.List<String> names = new java.util.ArrayList<String>();
		// Captures each query string after AreaUpdate.jsp, turns "&amp;" back into "&", splits it
		// on "&" and URL-decodes the AreaName values as GB2312. The whole name only comes back if
		// its "&" is encoded as %26 in the link; otherwise the split would cut it at the "&".
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("AreaUpdate\\.jsp\\?([^\"']*)").matcher(w.toString());
		while (m.find())
			for (String p : m.group(1).replace("&amp;", "&").split("&"))
				if (p.startsWith("AreaName=")) names.add(java.net.URLDecoder.decode(p.substring(9), "GB2312"));
		assertTrue(names.toString(), names.contains("检测甲&乙"));
		// Removes the area so later runs can create it again.
		new Area().delete("检测甲&乙");
	}

	@Test
	public void typeDirListsEachSubjectOnceWithNestedLevels() throws Exception {
		// r holds p and q. a sits under p, c under q, and a further subject sits under a.
		int r = subject("检测D根", 0, 1, 1), p = subject("检测D目录", r, 1, 1), q = subject("检测D他处", r, 1, 1);
		int a = subject("检测D甲", p, 1, 1), c = subject("检测D丙", q, 1, 1);
		subject("检测D丁", a, 1, 1);
		assertTrue(new Type().moveto(c, p));	// keeps ShowOrder 1, as 检测D甲 has
		StringWriter w = new StringWriter();
		// After c moves into p, the tree printed from p must name each of a and c once and carry
		// the td_top1 class.
		new HomePage(new MockJspWriter(w)).getTypeDir(p, 0, "td", 0, 1);
		String h = w.toString();
		assertEquals(h, 1, h.split("检测D甲", -1).length - 1);
		assertEquals(h, 1, h.split("检测D丙", -1).length - 1);
		assertTrue(h, h.contains("class=\"td_top1\">"));
		// Deleting r removes the whole subtree built here.
		new Type().delete(r, new MockServletContext("file:target/test-webapp"));
	}

	@Test
	public void adminListShowsAfternoonTimesOnThe24HourClock() throws Exception {
		int t = subject("检测时刻", 0, 1, 1);
		// A 24-hour format prints the afternoon time as 15:30, with a two-digit year in front. A
		// 12-hour format would print 03:30 and fail the check.
		update("insert into act_res_msg (TypeID,Title,PassMark,BestMark,ShowOrder,ViewTimes,CreateTime) values (" + t + ",'检测下午',1,0,1,0,'2026-01-01 15:30:00')");
		Msg m = new Msg();
		StringWriter w = new StringWriter();
		MockJspWriter out = new MockJspWriter(w);
		m.printPageList2(m.getQuery(req("TypeID", "" + t, "hideType", "true")), out);
		out.flush();
		assertTrue(w.toString(), w.toString().contains("26-01-01 15:30"));
	}

	@Test
	public void searchListShowsAfternoonTimesOnThe24HourClock() throws Exception {
		int t = subject("检测午后", 0, 1, 1);
		int fmt = queryInt("select FormatID from act_res_Format where Name='PDF文档'");
		// The row carries the PDF FormatID so the format search finds it, and its time must print
		// on the 24-hour clock.
		update("insert into act_res_msg (TypeID,Title,PassMark,BestMark,ShowOrder,ViewTimes,CreateTime,FormatID) values (" + t + ",'检测午后资源',1,0,1,0,'2026-01-01 15:30:00'," + fmt + ")");
		search s = new search();
		String list = html(s.getFormatQuery(req("FormatID", "" + fmt, "txtsearch", "检测午后")), s, 0);
		assertTrue(list, list.contains("26-01-01 15:30"));
	}

	/** The Update pages offer every entry as the new parent; the entry's own child is refused. */
	@Test
	public void dictionaryEntryCannotMoveUnderItsOwnChild() throws Exception {
		// For each of Grade, Format and ResType, a parent gets one child. Updating the parent to
		// sit under that child is refused, so the parent's ParentID stays 0. The Grade option list
		// must still include the child.
		Grade g = new Grade(), gc = new Grade();
		g.getRequestInfor(req("ParentID", "0", "Name", "环学段"));
		assertTrue(g.create());
		gc.getRequestInfor(req("ParentID", "" + g._GradeID, "Name", "环年级"));
		assertTrue(gc.create());
		Grade gu = new Grade(g._GradeID);
		gu.getRequestInfor(req("ParentID", "" + gc._GradeID));
		assertFalse(gu.update());
		Format f = new Format(), fc = new Format();
		f.getRequestInfor(req("ParentID", "0", "Name", "环格式"));
		assertTrue(f.create());
		fc.getRequestInfor(req("ParentID", "" + f._FormatID, "Name", "环子格式"));
		assertTrue(fc.create());
		Format fu = new Format(f._FormatID);
		fu.getRequestInfor(req("ParentID", "" + fc._FormatID));
		assertFalse(fu.update());
		ResType r = new ResType(), rc = new ResType();
		r.getRequestInfor(req("ParentID", "0", "Name", "环类型"));
		assertTrue(r.create());
		rc.getRequestInfor(req("ParentID", "" + r._ResTypeID, "Name", "环子类型"));
		assertTrue(rc.create());
		ResType ru = new ResType(r._ResTypeID);
		ru.getRequestInfor(req("ParentID", "" + rc._ResTypeID));
		assertFalse(ru.update());
		assertEquals(0, queryInt("select ParentID from act_res_Grade where GradeID=" + g._GradeID));
		assertEquals(0, queryInt("select ParentID from act_res_Format where FormatID=" + f._FormatID));
		assertEquals(0, queryInt("select ParentID from act_res_Restype where ResTypeID=" + r._ResTypeID));
		assertTrue(Grade.getTypeOptionList(0, 0, 0, "").contains("环年级"));
	}
}
