/*
 * Drives the personal-area beans the way their JSP pages do. It covers the address book and own
 * profile, calendar entries and the rights each calendar type grants, favorite folders, internal
 * messages with attachments stored under the servlet context, and home messages between a teacher
 * and parents. Requests are built from Spring's mock servlet classes, sessions for logged-on users
 * come from loggedOn, and rows are set up or checked with plain SQL through CampusFixture. Each
 * test makes its own users with a "pj_" prefix so lookups by name reach only its rows.
 */
package net.lanvabex.campus.personal;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

/** The personal jobs through the beans the pages call, in the pages' order, then the rules they rest on. */
public class PersonalJobsTest {

	/**
	 * Inserts a passed user of UserType 2, with password "x" and no IP constraint, then reads back
	 * the generated UserID by name. Each caller must pass a name no other test uses, so that the
	 * lookup finds one row.
	 */
	private static int user(String name) throws Exception {
		update("insert into act_user (UserName,UserPWD,UserTrueName,UserPassed,ConstrainIP,ConstrainIPPassed,UserType,SystemMark) values ('" + name + "','x','" + name + "',1,'',0,2,0)");
		return queryInt("select UserID from act_user where UserName='" + name + "'");
	}

	@Test
	public void addressBookAndOwnProfile() throws Exception {
		int u = user("pj_addr");
		AddressBook ab = new AddressBook();
		// The fifteen-field array begins with the owner's UserID. getFriendInfor returns the same
		// layout, so field 1 is the name and field 3 is the field edited below.
		assertTrue(ab.FriendCreate(new String[] {"" + u, "张三丰", "男", "主任", "z@x.cn", "", "", "010-1", "", "", "", "北京", "", "1980-05-06", "老朋友"}));
		int id = queryInt("select FriendID from act_addressbook where UserID=" + u);
		String[] f = ab.getFriendInfor(id, u);
		assertEquals("张三丰", f[1]);
		f[3] = "校长";
		assertTrue(ab.FriendUpdate(f, u));
		assertEquals("校长", ab.getFriendInfor(id, u)[3]);
		assertTrue(ab.FriendDelete(id, u));
		// count(*)-1 is -1 only when no row is left, because 0 - 1 = -1.
		assertEquals(-1, queryInt("select count(*)-1 from act_addressbook where UserID=" + u));
		// the profile page writes back what getUserRegInfor gave, with the edited fields
		update("update act_user set ConstrainIP='10.0.0.9' where UserID=" + u);
		String[] r = ab.getUserRegInfor(u);
		r[0] = "王老师";
		// Field 1 gets the marker text the profile page sends when the password is left as is.
		// UserPWD must therefore still read "x" after the update.
		r[1] = "*密码没有改动*";
		assertTrue(ab.UserRegInforUpdate(r, u));
		assertEquals("王老师", queryString("select UserTrueName from act_user where UserID=" + u));
		// ConstrainIP is set before the read and never edited, so this checks that the update
		// writes it back unchanged.
		assertEquals("10.0.0.9", queryString("select ConstrainIP from act_user where UserID=" + u));
		assertEquals("x", queryString("select UserPWD from act_user where UserID=" + u));
	}

	private static int calendar(int author, String title, int type, int team) throws Exception {
		// The nine fields are author, title, an empty field, three times, the calendar type, "0"
		// and the team ID.
		String[] c = {"" + author, title, "", "2026-12-18 09:00:00", "2026-12-18 10:00:00", "2026-12-17 09:00:00", "" + type, "0", "" + team};
		// The loop body is empty; the condition itself calls calendarCreate. It stops at the first
		// success or after 30 tries, and a total failure only shows up when the ID checks below
		// fail.
		for (int i = 0; i < 30 && !new myCalendar().calendarCreate(c); i++);
		return queryInt("select CalendarID from act_calendar where Title='" + title + "'");
	}

	@Test
	public void calendarRightsByType() throws Exception {
		int author = user("pj_cal_a"), leader = user("pj_cal_l"), member = user("pj_cal_m"), other = user("pj_cal_o");
		update("insert into act_team (TeamName,TeamParentID,SystemMark) values ('pj_cal_team',0,0)");
		int team = queryInt("select TeamID from act_team where TeamName='pj_cal_team'");
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + leader + ",0,1)");
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + member + ",0,0)");
		// Types 1, 2 and 3 are created as personal, team and global entries; only the team entry
		// carries the team's ID.
		int personal = calendar(author, "pj个人日程", 1, 0), group = calendar(author, "pj团队日程", 2, team), global = calendar(author, "pj单位日程", 3, 0);
		assertTrue(personal > 0 && group > 0 && global > 0);
		// The author gets level 3 on a personal entry and anyone else gets 0. On the team entry
		// the team's admin gets 3, a plain member 1 and an outsider 0. On the global entry even
		// its author gets only 1.
		assertEquals(3, myCalendar.getCalendarLevel(personal, author));
		assertEquals(0, myCalendar.getCalendarLevel(personal, leader));
		assertEquals(3, myCalendar.getCalendarLevel(group, leader));
		assertEquals(1, myCalendar.getCalendarLevel(group, member));
		assertEquals(0, myCalendar.getCalendarLevel(group, other));
		assertEquals(1, myCalendar.getCalendarLevel(global, author));
		// Makes other an admin member of the seeded calendar-admin system team, found by name.
		// This raises other's level on the global entry to 3.
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) select TeamID," + other + ",0,1 from act_team where TeamName='日程系统管理员'");
		assertEquals(3, myCalendar.getCalendarLevel(global, other));
		// the list names its checkbox range minid..maxid, also on a full page with more to follow
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/personal/CalendarList.jsp");
		request.setSession(loggedOn(author));
		// The author owns three entries and the page size is 2, so the first page is full with
		// more to follow. The printed list must still carry maxid with value 2.
		request.addParameter("pagesize", "2");
		myCalendar cal = new myCalendar();
		StringWriter text = new StringWriter();
		cal.printPageList(cal.getQuery(request), new MockJspWriter(text));
		assertTrue(text.toString(), text.toString().contains("name='maxid' value='2'"));
	}

	@Test
	public void favoriteFolderNotMovedIntoItsOwnDescendant() throws Exception {
		int u = user("pj_fav");
		myFavorite fav = new myFavorite();
		assertTrue(fav.FolderCreate(0, u, "pj教学"));
		int top = fav.getFolderID("pj教学", 0);
		assertTrue(fav.FolderCreate(top, u, "pj数学"));
		int sub = fav.getFolderID("pj数学", top);
		// A folder title that already exists under the same parent is refused.
		assertFalse(fav.FolderCreate(top, u, "pj数学"));
		assertTrue(fav.FavoriteCreate(u, sub, "pj课件", "http://example.cn/m"));
		// Moving top into its own child sub is refused, and so is moving top into itself. Moving
		// sub to 0 succeeds, and its parent then reads 0.
		assertFalse(fav.FolderUpdate(top, sub, "pj教学", u));
		assertFalse(fav.FolderUpdate(top, top, "pj教学", u));
		assertTrue(fav.FolderUpdate(sub, 0, "pj数学", u));
		assertEquals(0, fav.getParentFolderID(sub));
		int link = fav.getFavoriteID("pj课件", sub);
		// The link is moved into top, and field 1 of getFavoriteInfor holds its folder ID.
		assertTrue(fav.FavoriteUpdate(link, top, "pj课件", "http://example.cn/m2", u));
		assertEquals("" + top, fav.getFavoriteInfor(link, u)[1]);
	}

	@Test
	public void twoUsersFileUnderTheSameTitle() throws Exception {
		int u = user("pj_fav_u"), v = user("pj_fav_v");
		myFavorite fav = new myFavorite();
		// Folder and favorite titles are checked per user, so a second user may reuse both.
		assertTrue(fav.FolderCreate(0, u, "pj资料"));
		assertTrue(fav.FolderCreate(0, v, "pj资料"));
		assertTrue(fav.FavoriteCreate(u, 0, "pj首页", "http://example.cn/"));
		assertTrue(fav.FavoriteCreate(v, 0, "pj首页", "http://example.cn/"));
	}

	/**
	 * Builds the multipart POST that MessageCreate.jsp sends: five text fields, then one file
	 * part, encoded as GB2312 bytes. When attach is false the file part has an empty filename and
	 * empty content.
	 */
	private static MockHttpServletRequest multipart(String receivers, String title, boolean attach) throws Exception {
		String b = "----pjboundary", crlf = "\r\n";
		StringBuilder s = new StringBuilder();
		// ReceiveIDs holds receiver IDs joined with ";", or "0" for everyone. SaveForSelf 1 also
		// keeps a copy for the sender.
		String[][] fields = {{"ReceiveIDs", receivers}, {"totalfile", "1"}, {"Title", title}, {"Content", "正文"}, {"SaveForSelf", "1"}};
		for (String[] f : fields)
			s.append("--").append(b).append(crlf).append("Content-Disposition: form-data; name=\"").append(f[0]).append("\"").append(crlf).append(crlf).append(f[1]).append(crlf);
		// Each part is a boundary line, its headers, a blank line and the value. The last boundary
		// ends with "--".
		s.append("--").append(b).append(crlf).append("Content-Disposition: form-data; name=\"file1\"; filename=\"").append(attach ? "kb.txt" : "").append("\"").append(crlf)
				.append("Content-Type: text/plain").append(crlf).append(crlf).append(attach ? "timetable" : "").append(crlf).append("--").append(b).append("--").append(crlf);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/message/MessageCreate.jsp");
		request.setContentType("multipart/form-data; boundary=" + b);
		request.setContent(s.toString().getBytes("GB2312"));
		return request;
	}

	@Test
	public void messagesToEveryoneAndTheSharedAttachmentFolder() throws Exception {
		int a = user("pj_msg_a"), b = user("pj_msg_b"), c = user("pj_msg_c");
		File root = Files.createTempDirectory("pjweb").toFile();
		// The temporary directory serves as the servlet context root through a file: URL, so the
		// attachment folder can be inspected under files/message.
		MockServletContext application = new MockServletContext("file:" + root.getAbsolutePath(), new DefaultResourceLoader());
		message m = new message();
		// Receivers "0" produce a single row with PublishMark 1 that both b and c can read and
		// that shows in c's mail list.
		assertTrue(m.MailObjectCreate(multipart("0", "pj全体通知", false), application, a));
		int all = queryInt("select MessageID from act_message where Title='pj全体通知' and PublishMark=1");
		assertEquals("正文", m.getMessageInfor(all, b)[3]);
		assertEquals("pj全体通知", m.getMessageInfor(all, c)[2]);
		assertTrue(m.getMailHtmlLi(c, 1).contains("/prog/message/MailShow.jsp?MessageID=" + all));

		// The attachment is saved once. The copies for b, c and the sender a all name the same
		// FilePath folder, which holds exactly one file.
		assertTrue(m.MailObjectCreate(multipart(b + ";" + c, "pj附件", true), application, a));
		String folder = queryString("select FilePath from act_message where Title='pj附件' and ReceiveID=" + b);
		File dir = new File(root, "files/message/" + folder);
		assertEquals(1, dir.list().length);
		int mb = queryInt("select MessageID from act_message where Title='pj附件' and ReceiveID=" + b);
		int mc = queryInt("select MessageID from act_message where Title='pj附件' and ReceiveID=" + c);
		int ma = queryInt("select MessageID from act_message where Title='pj附件' and ReceiveID=" + a);
		// Moving to the recycle bin sets PublishMark to -1. Emptying then deletes the row, but the
		// folder is kept while other copies name it.
		assertTrue(m.setToOrFromRecycel(mb, b));
		assertEquals(-1, queryInt("select PublishMark from act_message where MessageID=" + mb));
		assertTrue(m.setEmptyFromRecycel(mb, b, application));
		assertTrue("still used by c and by a's sent copy", dir.exists());
		m.setToOrFromRecycel(mc, c);
		m.setEmptyFromRecycel(mc, c, application);
		assertTrue(dir.exists());
		// Removing the sender's copy last deletes the folder and leaves no row with this title.
		m.setToOrFromRecycel(ma, a);
		m.setEmptyFromRecycel(ma, a, application);
		assertFalse("the last copy takes the folder with it", dir.exists());
		assertEquals(0, queryInt("select count(*) from act_message where Title='pj附件'"));
	}

	@Test
	public void recycledCopyKeepsTheAttachmentFolder() throws Exception {
		int a = user("pj_rec_a"), b = user("pj_rec_b");
		File root = Files.createTempDirectory("pjweb").toFile();
		MockServletContext application = new MockServletContext("file:" + root.getAbsolutePath(), new DefaultResourceLoader());
		message m = new message();
		assertTrue(m.MailObjectCreate(multipart("" + b, "pj回收", true), application, a));
		File dir = new File(root, "files/message/" + queryString("select FilePath from act_message where Title='pj回收' and ReceiveID=" + b));
		int ma = queryInt("select MessageID from act_message where Title='pj回收' and ReceiveID=" + a);
		int mb = queryInt("select MessageID from act_message where Title='pj回收' and ReceiveID=" + b);
		// Both copies go to the recycle bin, but only b's copy is emptied afterwards.
		m.setToOrFromRecycel(ma, a);
		m.setToOrFromRecycel(mb, b);
		assertTrue(m.setEmptyFromRecycel(mb, b, application));
		assertTrue("a's recycled copy still names the folder", dir.exists());
	}

	@Test
	public void homeMessagesBetweenTeacherAndParents() throws Exception {
		// Sets up a grade class, a term class in the current term, and two students in it, one
		// with a provider phone and one with an empty phone.
		update("insert into act_ini_gradeclass (GradeClassName,GradeID,UseMark,Memo) values ('pj班',0,1,'')");
		int gc = queryInt("select GradeClassID from act_ini_gradeclass where GradeClassName='pj班'");
		update("insert into act_ini_termclass (TermClassName,TermID,GradeClassID,ClassNo,ClassTypeID,UseMark) select 'pj初一',TermID," + gc + ",1,0,1 from act_ini_term where CurrentSet=1");
		update("insert into act_student_base (UniCode,Name,ProviderPhone,UseMark,GradeClassID) values ('990001','张小明','13800138000',1," + gc + ")");
		update("insert into act_student_base (UniCode,Name,ProviderPhone,UseMark,GradeClassID) values ('990002','李小红','',1," + gc + ")");
		int teacher = user("pj_home_t");

		MockHttpServletRequest send = new MockHttpServletRequest("POST", "/prog/personal/HomeMsgCreate.jsp");
		// ReceiveIDNames pairs each student's UniCode with a display name as "code:name", joined
		// with ";". The teacher is set as sender by UserID.
		send.addParameter("SendType", "0");
		send.addParameter("ReceiveIDNames", "990001:张小明家长;990002:李小红家长");
		send.addParameter("Title", "pj期末通知");
		HomeMsg hm = new HomeMsg();
		hm._SenderID = "" + teacher;
		hm.getRequestInfor(send);
		assertTrue(hm.create());

		MockHttpServletRequest wrong = new MockHttpServletRequest("POST", "/prog/personal/hMsgLogOn.jsp");
		// A wrong phone for the student who has one returns the error text and puts no UniCode
		// into the session.
		wrong.addParameter("UniCode", "990001");
		wrong.addParameter("ProviderPhone", "13800000000");
		assertEquals("你填写的密码有误！", HomeMsg.parentsLogOn(new MockHttpServletResponse(), wrong));
		assertEquals(null, wrong.getSession().getAttribute("UniCode"));
		MockHttpServletRequest noPhone = new MockHttpServletRequest("POST", "/prog/personal/hMsgLogOn.jsp");
		// The student whose phone is empty is logged on with the posted value. The old session is
		// invalidated, the response redirects to the parents' list page, and the new session
		// carries the parent's display name.
		noPhone.addParameter("UniCode", "990002");
		noPhone.addParameter("ProviderPhone", "000000");
		MockHttpSession before = new MockHttpSession();
		noPhone.setSession(before);
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertEquals("", HomeMsg.parentsLogOn(response, noPhone));
		assertTrue(before.isInvalid());
		assertEquals("hMsgRecvList.jsp", response.getRedirectedUrl());
		assertEquals("李小红家长", noPhone.getSession().getAttribute("Name"));

		MockHttpServletRequest list = new MockHttpServletRequest("GET", "/prog/personal/hMsgRecvList.jsp");
		// The parents' list reads from the session that the logon created, so the teacher's
		// message must appear there.
		list.setSession(noPhone.getSession());
		StringWriter text = new StringWriter();
		HomeMsg parent = new HomeMsg();
		parent.printParentsRecvPageList(parent.getParentsRecvDbQuery(list), new MockJspWriter(text));
		assertTrue(text.toString(), text.toString().contains("pj期末通知"));

		MockHttpServletRequest reply = new MockHttpServletRequest("POST", "/prog/personal/hMsgCreate.jsp");
		reply.addParameter("ReceiveIDNames", teacher + ":pj_home_t");
		reply.addParameter("Title", "pj家长回复");
		// The reply is sent with the student's UniCode as sender and _Type "2". It goes to the
		// teacher by UserID and must appear in the teacher's received list.
		HomeMsg r = new HomeMsg();
		r._SenderID = "990002";
		r._Type = "2";
		r.getRequestInfor(reply);
		assertTrue(r.create());
		MockHttpServletRequest recv = new MockHttpServletRequest("GET", "/prog/personal/HomeMsgRecvList.jsp");
		recv.setSession(loggedOn(teacher));
		text = new StringWriter();
		hm.printTeacherRecvPageList(hm.getTeacherRecvDbQuery(recv), new MockJspWriter(text));
		assertTrue(text.toString(), text.toString().contains("pj家长回复"));
	}
}
