/*
 * Runs the official-document workflow through the beans its pages call: types, modules and their
 * handlers, drafting, handling, rights, phases, closing and the recycle bin. The BeforeClass
 * method makes a leader, a member and an outsider, a team holding the first two, and a servlet
 * context whose root receives uploaded files, and every test reads these statics. Requests are
 * multipart bodies built by form, and draft and execute repeat a bean call up to 30 times until it
 * reports status 1 or 2. Results are then read straight from act_document, act_docuser and
 * act_doccontent.
 */
package net.lanvabex.campus.document;

import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

import net.lanvabex.campus.database.DbQuery;

/** The official-document jobs through the beans the /prog/document pages call, behind the dongle spot checks. */
public class DocumentJobsTest {

	/**
	 * These are set once by users before any test runs; the outsider gets no team row.
	 */
	static int leader, member, outsider, team;
	static MockServletContext application;

	@BeforeClass
	public static void users() throws Exception {
		leader = user("docLeaderZ", "文办组长");
		member = user("docMemberZ", "文办组员");
		outsider = user("docOutsiderZ", "文办外人");
		update("insert into act_team (TeamName,TeamParentID,SystemMark) values ('文办测试处',0,0)");
		team = queryInt("select max(TeamID) from act_team where TeamName='文办测试处'");
		// Both rows have MainMark 1, but only the leader's has AdminMark 1.
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + leader + ",1,1)");
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + member + ",1,0)");
		File root = new File("target/test-webapp");
		// The files/document folder is made up front under the context root, so drafts have
		// somewhere to put attachments.
		new File(root, "files/document").mkdirs();
		application = new MockServletContext(root.getAbsolutePath(), new FileSystemResourceLoader());
	}

	/**
	 * Inserts a passed user with SystemMark 0 and returns the highest UserID of that name, which
	 * is the one just inserted.
	 */
	static int user(String name, String trueName) throws Exception {
		update("insert into act_user (UserName,UserTrueName,UserPassed,SystemMark) values ('" + name + "','" + trueName + "',1,0)");
		return queryInt("select max(UserID) from act_user where UserName='" + name + "'");
	}

	/**
	 * Creates a type with publish type pt and finds it again by its name.
	 */
	static int type(String name, int pt) throws Exception {
		new Type().TypeCreate(name, "T", 0, "单位", pt);
		return queryInt("select TypeID from act_doctype where TypeName='" + name + "'");
	}

	/** A multipart POST as the draft and execute forms send it, text in GB2312. */
	static MockHttpServletRequest form(String... pairs) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Each name and value pair becomes one part; for example, Title and x give a BB boundary
		// line, a Content-Disposition header naming Title, a blank line, then x.
		for (int i = 0; i < pairs.length; i += 2) {
			String head = "--BB\r\nContent-Disposition: form-data; name=\"" + pairs[i] + "\"";
			// Names starting with file get a Windows-style filename and a text/plain type, so the
			// bean takes the value as an uploaded file's content.
			if (pairs[i].startsWith("file"))
				head += "; filename=\"C:\\附件" + i + ".txt\"\r\nContent-Type: text/plain";
			body.write((head + "\r\n\r\n" + pairs[i + 1] + "\r\n").getBytes("GB2312"));
		}
		// The closing boundary ends the body and matches the BB boundary given in the content
		// type.
		body.write("--BB--\r\n".getBytes());
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/document/DocumentCreate.jsp");
		request.setContentType("multipart/form-data; boundary=BB");
		request.setContent(body.toByteArray());
		return request;
	}

	/** DocumentObjectCreate, repeated past the random dongle check; returns {DocumentID, DocUserID}. */
	static int[] draft(int userID, int typeID, int phase, String title, String content, String sendMembers) throws Exception {
		for (int i = 0; i < 30; i++) {
			// With no sendMembers the form posts SendType -1 and an empty list; otherwise it posts
			// SendType 0 with entries of phase, UserID, TeamID, name and -2, separated by commas.
			String[] r = new document().DocumentObjectCreate(form("ModuleID", "0", "Title", title, "TypeID", "" + typeID,
					"PublishCode", "", "ReceiveCode", "", "Urgent", "1", "Secret", "0", "Thematic", "", "ExecuteTeamID", "" + team,
					"PublishUnit", "", "SendTo", "", "SendCopyTo", "", "SendSecretTo", "", "Copys", "1", "Notes", "",
					"PhaseID", "" + phase, "PublishTime", "2026-12-17", "Content", content, "Version", "1.0", "KeyWord", "",
					"totalfile", "1", "file1", "附件正文", "insetflag1", "", "SendType", sendMembers == null ? "-1" : "0",
					"SendMembers", sendMembers == null ? "" : sendMembers), application, userID);
			// Status 1 or 2 means the draft went through, with r[1] the DocumentID and r[2] the
			// drafter's DocUserID; any other status is retried.
			if ("1".equals(r[0]) || "2".equals(r[0]))
				return new int[] { Integer.parseInt(r[1]), Integer.parseInt(r[2]) };
		}
		throw new AssertionError("draft never got past the dongle check");
	}

	/** DocumentObjectUpdate as the execute page posts it, repeated past the dongle checks; returns the status. */
	static String execute(int userID, int[] doc, int docUserID, int attitude, String version, String sendMembers) throws Exception {
		// The current content row's ID is posted with the form, as the execute page does.
		String contentID = queryString("select ContentID from act_doccontent where CurrentMark=1 and DocumentID=" + doc[0]);
		for (int i = 0; i < 30; i++) {
			// Every call posts DoneMark 1, the opinion, a new title and the revised text, and
			// keeps the document's TypeID.
			String[] r = new document().DocumentObjectUpdate(form("DocumentID", "" + doc[0], "DocUserID", "" + docUserID,
					"ContentID", contentID, "DoneMark", "1", "attitude", "" + attitude, "Opinion", "同意发出", "Title", "改后标题",
					"TypeID", queryString("select TypeID from act_document where DocumentID=" + doc[0]), "PublishCode", "",
					"ReceiveCode", "", "Urgent", "0", "Secret", "0", "Thematic", "", "ExecuteTeamID", "" + team, "PublishUnit", "",
					"SendTo", "", "SendCopyTo", "", "SendSecretTo", "", "Copys", "1", "Notes", "", "PublishTime", "2026-12-17",
					"Content", "修订正文", "Version", version, "KeyWord", "", "totalfile", "0", "SendType", sendMembers == null ? "-1" : "0",
					"SendMembers", sendMembers == null ? "" : sendMembers), application, userID);
			if ("1".equals(r[0]) || "2".equals(r[0]))
				return r[0];
		}
		throw new AssertionError("update never got past the dongle check");
	}

	/**
	 * When a user has several rows in one phase, the highest DocUserID is taken.
	 */
	static int docUser(int[] doc, int userID, int phase) throws Exception {
		return queryInt("select max(DocUserID) from act_docuser where DocumentID=" + doc[0] + " and UserID=" + userID + " and PhaseID=" + phase);
	}

	static int phase(int[] doc) throws Exception {
		return queryInt("select CurrentPhaseID from act_document where DocumentID=" + doc[0]);
	}

	@Test
	public void typesAreListedCreatedEditedAndDeleted() throws Exception {
		assertTrue(new Type().TypeCreate("测试文号甲", "甲", 0, "教务处", 0));
		// TypeCreate returns false for a name already stored.
		assertFalse("a name in use is refused", new Type().TypeCreate("测试文号甲", "乙", 0, "", 1));
		int id = queryInt("select TypeID from act_doctype where TypeName='测试文号甲'");
		assertTrue(new Type().TypeUpdate(id, "测试文号乙", "乙", team, "办公室", 1));
		// The last argument of TypeUpdate is stored as PublishType.
		assertEquals("1", new Type(id).get("PublishType"));
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/prog/document/TypeList.jsp");
		request.addParameter("txtsearch", "测试文号乙");
		Type list = new Type();
		DbQuery q = list.getQuery(request);
		StringWriter html = new StringWriter();
		list.printPageList(q, new MockJspWriter(html));
		// The search finds exactly one type: its row links to TypeUpdate.jsp and the hidden maxid
		// holds 1.
		assertTrue(html.toString().contains("TypeUpdate.jsp?TypeID=" + id) && html.toString().contains("name='maxid' value='1'"));
		assertTrue(new Type().TypeDelete(id));
		assertTrue(new Type(id).isEmpty());
	}

	@Test
	public void aTypeNameWithMarkupIsShownAsText() throws Exception {
		assertTrue(new Type().TypeCreate("测试<b>文号", "<i>", 0, "单位", 0));
		int id = queryInt("select TypeID from act_doctype where TypeName='测试<b>文号'");
		StringWriter html = new StringWriter();
		// Both the option list and the page list must show the angle brackets as entities, not as
		// tags.
		new Type().getTypeOptionList(leader, id, true, -1, new MockJspWriter(html));
		assertTrue(html.toString(), html.toString().contains(">测试&lt;b&gt;文号</option>"));
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/prog/document/TypeList.jsp");
		request.addParameter("txtsearch", "测试<b>文号");
		Type list = new Type();
		list.printPageList(list.getQuery(request), new MockJspWriter(html));
		assertTrue(html.toString(), html.toString().contains(">测试&lt;b&gt;文号</a>") && html.toString().contains("&lt;i&gt;</td>"));
	}

	@Test
	public void aHandlersNameWithAQuoteStaysInsideItsScriptString() throws Exception {
		int quoted = user("docQuoteZ", "O''Neil"), typeID = type("测试引号文号", 0), id = -1;	// stored as O'Neil
		// Create is retried while it returns a negative ID.
		for (int i = 0; i < 30 && id < 0; i++)
			id = new Module().Create("测试引号模块", team, "", typeID);
		assertTrue(new Module().ModuleUserCreate(id, quoted, 1));
		// In the script data the stored quote is escaped as \' so the JavaScript string stays
		// closed around the name.
		assertTrue(new Type().getSelTypeJSData(leader, true, 0).contains(";" + quoted + ";0;O\\'Neil;-1'"));
	}

	@Test
	public void aServerPageAttachedToADraftIsRefusedAndNotSaved() throws Exception {
		MockHttpServletRequest request = form("Title", "脚本附件", "totalfile", "1", "file1", "x");
		// ISO-8859-1 maps each byte to one char and back, so only the .txt suffix in the body
		// turns into .jsp.
		request.setContent(new String(request.getContentAsByteArray(), "ISO-8859-1").replace(".txt", ".jsp").getBytes("ISO-8859-1"));
		// A fresh temporary root shows whether anything was written.
		File root = java.nio.file.Files.createTempDirectory(new File("target").toPath(), "docs").toFile();
		// Status 0 is the refusal, and the root must stay empty.
		assertEquals("0", new document().DocumentObjectCreate(request, new MockServletContext(root.getPath(), new FileSystemResourceLoader()), leader)[0]);
		assertEquals(0, root.list().length);
	}

	@Test
	public void modulesAndTheirHandlersAreMaintained() throws Exception {
		int typeID = type("测试模块文号", 0);
		int id = -1;
		// The loop stops once Create returns 0 or more, where 0 is the refusal of a name in use.
		for (int i = 0; i < 30 && id < 0; i++)
			id = new Module().Create("测试流转模块", team, "说明", typeID);
		assertTrue(id > 0);
		int again = -1;
		for (int i = 0; i < 30 && again < 0; i++)
			again = new Module().Create("测试流转模块", team, "", typeID);
		assertEquals("a name in use gives 0", 0, again);
		// The handler table shows each row with a pDelModuleUser call carrying the UserID and the
		// number given here.
		assertTrue(new Module().ModuleUserCreate(id, member, 1));
		assertTrue(new Module().ModuleUserCreate(id, leader, 4));
		assertTrue(new Module(id).getModuleUserTable(id).contains("pDelModuleUser(" + member + ",1)"));
		// Deleting with the same UserID and number removes that row's link.
		assertTrue(new Module().ModuleUserDelete(id, leader, 4));
		assertFalse(new Module(id).getModuleUserTable(id).contains("pDelModuleUser(" + leader + ",4)"));
		boolean saved = false;
		// Update is retried the same way until it returns true.
		for (int i = 0; i < 30 && !saved; i++)
			saved = new Module().Update(id, "测试流转模块二", team, "改", typeID);
		assertEquals("测试流转模块二", new Module(id).ModuleName);
		assertTrue(new Module().Delete(id));
		// Deleting the module removes its handler rows as well.
		assertEquals(0, queryInt("select count(*) from act_docmodule_user where ModuleID=" + id));
	}

	@Test
	public void eachTrackIsDraftedAndSent() throws Exception {
		// Publish types 0, 1 and 2 start at phases 0, 30 and 50; the single handler is sent to the
		// next phase, such as 31 for type 1.
		int[] pts = { 0, 1, 2 }, first = { 0, 30, 50 };
		for (int i = 0; i < 3; i++) {
			// The image points at a local attachment path; the stored text must point under
			// /files/document and the document's Folder instead.
			int[] doc = draft(leader, type("测试拟稿文号" + i, pts[i]), first[i], "三轨拟稿" + i,
					"<p>正文<IMG src=\"C:\\附件1.txt#pic1\"></p>", (first[i] + 1) + ";" + member + ";0;组员;-2");
			assertEquals(first[i], phase(doc));
			assertEquals("the drafter's row is done", 5, queryInt("select DoneMark from act_docuser where DocUserID=" + doc[1]));
			assertEquals("the handler's row is sent", 0, queryInt("select DoneMark from act_docuser where DocumentID=" + doc[0] + " and UserID=" + member));
			String content = queryString("select Content from act_doccontent where DocumentID=" + doc[0]);
			assertTrue(content, content.contains("/files/document/" + queryString("select Folder from act_document where DocumentID=" + doc[0])));
		}
	}

	@Test
	public void aHandlerSignsCommentsRevisesAndForwards() throws Exception {
		int[] doc = draft(leader, type("测试办理文号", 0), 0, "办理公文", "初稿", "1;" + member + ";0;组员;-2");
		// This is the member's phase 1 row, made by the draft.
		int row = docUser(doc, member, 1);
		// Marking the row executed sets DoneMark 1 before the member answers.
		assertTrue(new User(doc[0], row).setExecutedDoneMark(member));
		assertEquals(1, queryInt("select DoneMark from act_docuser where DocUserID=" + row));
		// Attitude 5, version 1.1 and a leader in phase 2 give status 2: the phase becomes the
		// member's 1, a second content row appears, and the leader's new row waits at 0.
		assertEquals("2", execute(member, doc, row, 5, "1.1", "2;" + leader + ";0;组长;-2"));
		assertEquals("the phase rises to the handler's", 1, phase(doc));
		assertEquals("a changed version adds a content row", 2, queryInt("select count(*) from act_doccontent where DocumentID=" + doc[0]));
		assertEquals("修订正文", queryString("select Content from act_doccontent where CurrentMark=1 and DocumentID=" + doc[0]));
		assertEquals("同意发出", queryString("select Opinion from act_docuser where DocUserID=" + row));
		assertEquals(0, queryInt("select DoneMark from act_docuser where DocumentID=" + doc[0] + " and UserID=" + leader + " and PhaseID=2"));
		// Sending to nobody with the same version gives status 1 and rewrites the current content
		// row in place.
		assertEquals("1", execute(member, doc, row, 5, "1.1", null));
		assertEquals("the same version updates in place", 2, queryInt("select count(*) from act_doccontent where DocumentID=" + doc[0]));
		StringWriter html = new StringWriter();
		// Both history printers write into one buffer, which is checked for the content link and
		// the member's true name.
		new Content().printHistoryContent(doc[0], new MockJspWriter(html));
		new User(doc[0], row).printHistoryUsers(doc[0], new MockJspWriter(html));
		assertTrue(html.toString().contains("DocumentContentShow.jsp?DocumentID=" + doc[0]));
		assertTrue(html.toString().contains("文办组员"));
	}

	@Test
	public void eachHandlerOfAPhaseIsNamedThoughOneNameHoldsAnother() throws Exception {
		int shortName = user("docShortZ", "组员"), typeID = type("测试办理人名文号", 0);
		// The first true name is a tail of the second, so a search for one can hit the other.
		String a = shortName + ";0;组员;-2", b = member + ";0;文办组员;-2";
		// Both orders are tried, with two phase 1 handlers separated by a comma.
		for (String members : new String[] { "1;" + a + ",1;" + b, "1;" + b + ",1;" + a }) {
			int[] doc = draft(leader, typeID, 0, "办理人名公文", "正文", members);
			// The leading space lets each name be matched whole, between spaces.
			String names = " " + new User(doc[0], doc[1]).getUserNames(1);
			assertTrue(names, names.contains(" 组员 ") && names.contains(" 文办组员 "));
		}
	}

	@Test
	public void aSaveThatKeepsTheTextKeepsTheVersionsAuthor() throws Exception {
		// The draft text equals the text that execute posts, and the version stays 1.0.
		int[] doc = draft(leader, type("测试版本文号", 0), 0, "版本公文", "修订正文", "1;" + member + ";0;组员;-2");
		int row = docUser(doc, member, 1);
		new User(doc[0], row).setExecutedDoneMark(member);
		assertEquals("1", execute(member, doc, row, 5, "1.0", null));
		// An unchanged save leaves the leader as Author, not the member who saved.
		assertEquals("文办组长", queryString("select Author from act_doccontent where DocumentID=" + doc[0]));
	}

	@Test
	public void phaseTransitionsOfEachTrack() {
		// As worked cases, phase 32 with 2 gives [33], and with 4 gives [31].
		Phase p = new Phase();
		assertEquals("[3, 4]", p.getAssociatedPhaseIDs(2, 2).toString());
		assertEquals("[5, 6, 9]", p.getAssociatedPhaseIDs(4, 2).toString());
		assertEquals("[0, 1, 2, 3]", p.getAssociatedPhaseIDs(4, 3).toString());
		assertEquals("[]", p.getAssociatedPhaseIDs(9, 5).toString());
		assertEquals("[33]", p.getAssociatedPhaseIDs(32, 2).toString());
		assertEquals("[31]", p.getAssociatedPhaseIDs(32, 4).toString());
		assertEquals("[50, 51]", p.getAssociatedPhaseIDs(51, 4).toString());
		assertTrue(p.getPhaseOptionList(0, 30, 5).contains("<option value='31'>拟办</option>"));
		// Phase 33 is handled by several users; 31 is not.
		assertTrue(p.isExecuteByMoreUser(33));
		assertFalse(p.isExecuteByMoreUser(31));
	}

	@Test
	public void rightsComeFromOwnRowTeamLeaderAndSuperUser() throws Exception {
		// The member drafts a type-1 document and sends it to the whole team in phase 31 as one
		// row with UserID 0.
		int[] doc = draft(member, type("测试权限文号", 1), 30, "权限公文", "正文", "31;0;" + team + ";文办测试处;-2");
		int teamRow = queryInt("select DocUserID from act_docuser where DocumentID=" + doc[0] + " and UserID=0");
		// Rights come from the row: the drafter's own row, a team row where the leader executes
		// and members only read, and closing for the executing team's leader.
		assertTrue("own row executes", new User(doc[0], doc[1]).getCanExecute(member));
		assertFalse("someone else's row", new User(doc[0], doc[1]).getCanRead(outsider));
		assertTrue("a team row: the leader executes", new User(doc[0], teamRow).getCanExecute(leader));
		User asMember = new User(doc[0], teamRow);
		assertTrue("a team row: members read", asMember.getCanRead(member) && !asMember.getCanExecute(member));
		assertTrue("the leader of the executing team closes", new User(doc[0], 0).getCanClose(leader));
		// The role team found by name gives super-user rights; the outsider joins it only inside
		// try, and finally removes that row so later tests see no change.
		int role = queryInt("select TeamID from act_team where TeamName='公文系统管理员'");
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + role + "," + outsider + ",0,0)");
		try {
			assertTrue("a super user reads and closes", new User(doc[0], 0).getCanClose(outsider));
		}
		finally {
			update("delete from act_teamuser where TeamID=" + role + " and UserID=" + outsider);
		}
	}

	@Test
	public void closedDocumentsStayAndRecycleFlipsTheMark() throws Exception {
		// Closed phases 20, 40 and 60 go with the start phases 0, 30 and 50 of the three publish
		// types.
		int[] pts = { 0, 1, 2 }, first = { 0, 30, 50 }, closed = { 20, 40, 60 };
		for (int i = 0; i < 3; i++) {
			int[] doc = draft(leader, type("测试归档文号" + i, pts[i]), first[i], "归档公文" + i, "正文", null);
			// DocumentClose then setCloseUser moves the document to its closed phase, after which
			// it can be neither deleted nor executed.
			assertTrue(new document().DocumentClose(doc[0]));
			assertTrue(new User().setCloseUser(leader, doc[0], closed[i]));
			assertEquals(closed[i], phase(doc));
			assertFalse("a closed document is not deleted", new document().DocumentDelete(doc[0]));
			assertFalse("nor executed", new User(doc[0], doc[1]).getCanExecute(leader));
		}
		int[] doc = draft(leader, type("测试回收文号", 0), 0, "回收公文", "正文", null);
		// Recycling flips the drafter's DoneMark from 5 to -5, and recovering flips it back.
		assertTrue(new User().setToRecycle(doc[1]));
		assertEquals(-5, queryInt("select DoneMark from act_docuser where DocUserID=" + doc[1]));
		assertTrue(new User().setRecoverFromRecycle(doc[1]));
		assertEquals(5, queryInt("select DoneMark from act_docuser where DocUserID=" + doc[1]));
		// An open document deletes, along with all its act_docuser rows.
		assertTrue(new document().DocumentDelete(doc[0]));
		assertEquals(0, queryInt("select count(*) from act_docuser where DocumentID=" + doc[0]));
	}

	@Test
	public void theCloseRowHasItsTimeAndComesLast() throws Exception {
		int[] doc = draft(leader, type("测试归档时间文号", 0), 0, "归档时间公文", "正文", null);
		// The drafter's row is backdated to 2020, so the close row, stamped when the test runs,
		// comes after it.
		update("update act_docuser set DoneTime='2020-01-01 08:00:00' where DocUserID=" + doc[1]);
		new document().DocumentClose(doc[0]);
		new User().setCloseUser(leader, doc[0], 20);
		StringWriter html = new StringWriter();
		new User(doc[0], doc[1]).printUsersOpinion(doc[0], new MockJspWriter(html), 0);
		// The pattern wants the draft line with its 2020 time before the close line with a
		// four-digit year.
		assertTrue(html.toString(), html.toString().matches("(?s).*拟稿 办理人:文办组长 2020-.*归档 办理人:文办组长 \\d{4}-.*"));
	}

	@Test
	public void deskLinesAndCounts() throws Exception {
		// The outsider is the phase 31 handler of a type-1 document.
		int[] doc = draft(leader, type("测试办公桌文号", 1), 30, "办公桌公文", "正文", "31;" + outsider + ";0;外人;-2");
		document d = new document();
		// With 0 as fifth argument the count finds the one waiting document; with 1 it finds none.
		assertEquals(1, d.getUserStatCount(outsider, 1, 0, 2, 0, 0));
		assertEquals(0, d.getUserStatCount(outsider, 1, 0, 2, 1, 0));
		// The desk list links the outsider to that document's execute page.
		assertTrue(d.getDocHtmlLi(outsider, 0, -1).contains("DocumentExecute2Show.jsp?DocumentID=" + doc[0]));
	}

	@Test
	public void routingScopeOptions() throws Exception {
		User u = new User();
		try {
			// The flags are static and outlast this test, so finally puts back false, false,
			// false, true whatever fails.
			u.setDocumentProperties("true", "false", "false", "true");
			assertTrue(User.Option1);
			// With the first flag true the outsider may pick the leader; with it false the
			// outsider cannot, while the leader still reaches a member of the team.
			assertTrue("anyone may be chosen", new User().getSendUsers(outsider).containsKey(new Integer(leader)));
			u.setDocumentProperties("false", "false", "false", "true");
			assertFalse(new User().getSendUsers(outsider).containsKey(new Integer(leader)));
			assertTrue("a leader reaches the team", new User().getSendUsers(leader).containsKey(new Integer(member)));
		}
		finally {
			u.setDocumentProperties("false", "false", "false", "true");
		}
	}
}
