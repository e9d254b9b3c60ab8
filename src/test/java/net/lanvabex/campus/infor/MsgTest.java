/*
 * Builds shared fixtures for the infor tests and checks Msg publishing, editing, listing and
 * auditing. setUp creates one mock servlet context whose real paths lie in a temp folder under
 * target, plus two categories that differ only in auto-approval. The other test classes call setUp
 * directly, so it returns early once ctx is set. multipart writes a GB2312 form body by hand,
 * session moves a logged-on user onto that context, and publish combines the two to post an item
 * and load it again by title.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

import net.lanvabex.campus.CampusFixture;

/** Publishing, reading, managing and auditing news items (jobs 1, 2, 4, 5). */
public class MsgTest {

	/**
	 * Null until setUp first runs; a non-null value means the shared fixtures already exist.
	 */
	static MockServletContext ctx;
	/**
	 * TypeIDs of the categories created with PassMark 1 and PassMark 0.
	 */
	static int autoType, auditType;

	@BeforeClass
	public static void setUp() throws Exception {
		if (ctx != null)
			return;	// the other infor tests share these
		ctx = new MockServletContext(Files.createTempDirectory(new File("target").toPath(), "infor-files").toString(), new FileSystemResourceLoader());
		autoType = newType("MsgTest自动审核", 1);
		auditType = newType("MsgTest需要审核", 0);
	}

	/**
	 * Creates a category with top type 1 and parent 1 and returns the TypeID that create fills in;
	 * a failed create stops the calling test.
	 */
	static int newType(String title, int passMark) {
		Type t = new Type();
		t._TopTypeID = 1;
		t._TypeParentID = 1;
		t._Title = title;
		t._PassMark = passMark;
		assertTrue(t.create());
		return t._TypeID;
	}

	/** The logged-on admin's session, on a servlet context whose real paths lie in a temp folder. */
	static MockHttpSession session(int UserID) {
		// Copying the attributes puts the user's login on a session bound to ctx, so any real
		// paths taken from the session's context land in the temp folder.
		MockHttpSession s = new MockHttpSession(ctx);
		MockHttpSession logged = CampusFixture.loggedOn(UserID);
		for (Enumeration e = logged.getAttributeNames(); e.hasMoreElements();) {
			String n = (String) e.nextElement();
			s.setAttribute(n, logged.getAttribute(n));
		}
		return s;
	}

	/**
	 * A multipart post as a GB2312 browser sends it: each field "name=value", except the one
	 * "name=@filename" field, whose content is data.
	 */
	static MockHttpServletRequest multipart(MockHttpSession session, byte[] data, String... fields) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (String f : fields) {
			// The split is at the first '=', so a value may itself contain '='; "file1=@" gives a
			// file part with a blank filename.
			String name = f.substring(0, f.indexOf('=')), value = f.substring(f.indexOf('=') + 1);
			boolean file = value.startsWith("@");
			body.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + name + "\""
					+ (file ? "; filename=\"" + value.substring(1) + "\"\r\nContent-Type: application/octet-stream" : "")
					+ "\r\n\r\n").getBytes("GB2312"));
			body.write(file ? data : value.getBytes("GB2312"));
			body.write("\r\n".getBytes());
		}
		body.write("--XyZ--\r\n".getBytes());
		MockHttpServletRequest r = new MockHttpServletRequest(ctx, "POST", "/prog/infor/admin/MsgUpdate.jsp");
		r.setSession(session);
		r.setContentType("multipart/form-data; boundary=XyZ");
		r.setContent(body.toByteArray());
		r.addHeader("Host", "localhost:8090");
		return r;
	}

	static Msg publish(int TypeID, String title, String keyWords, String content, String fileName) throws Exception {
		// The file field always carries a few GIF-headed bytes, even when fileName is empty and
		// the part's filename is therefore blank.
		MockHttpServletRequest r = multipart(session(1), "GIF89a".getBytes(), "Title=" + title, "Author=测试作者", "LinkMark=0",
				"DebateMark=1", "KeyWords=" + keyWords, "Content=" + content, "totalfile=1", "file1=@" + fileName, "insetflag1=1", "focusing1=1");
		r.addParameter("TypeID", String.valueOf(TypeID));
		new Msg().MsgObjCreate(r);
		// The item is found again as the highest MsgID with this title, so titles repeated across
		// runs still select the newest item.
		return new Msg(CampusFixture.queryInt("select max(MsgID) from act_infor_msg where Title='" + title + "'"));
	}

	@Test
	public void publishWithPictureKeywordLinkAndEdit() throws Exception {
		// Must run before publishing so the keyword link asserted below can be built.
		new HomePage(new MockJspWriter(new StringWriter()));	// loads infor.MsgViewPath for keyword links
		Msg first = publish(autoType, "MsgTest运动会开幕", "", "开幕", "");
		// The keyword names the first item's title. The test expects that title in the content to
		// become a link to it, and the local IMG path to be rewritten to a stored copy under
		// FilePath with the original name as alt.
		Msg m = publish(autoType, "MsgTest运动会闭幕", "MsgTest运动会开幕", "<p>接MsgTest运动会开幕</p><IMG src=\"C:\\a\\photo.gif#pic1\">", "photo.gif");
		assertEquals("测试作者", m._Author);
		assertTrue(m._Content, m._Content.contains("MsgView.jsp?MsgID=" + first._MsgID + "'>MsgTest运动会开幕</a>"));
		assertTrue(m._Content, m._Content.matches("(?s).*<img src=\"" + m._FilePath + "\\w+\\.gif\" alt=\"photo.gif\".*"));
		assertTrue(new File(ctx.getRealPath(m._Focusing)).isFile());
		assertEquals(1, m._PassMark);

		// The edit sends an empty file part; the focus picture is expected to stay unchanged.
		MockHttpServletRequest r = multipart(session(1), new byte[0], "Title=MsgTest运动会闭幕（修订）", "Author=改", "DebateMark=2",
				"KeyWords=", "Content=已修订", "totalfile=1", "file1=@");
		r.addParameter("MsgID", String.valueOf(m._MsgID));
		new Msg().MsgObjUpdate(r);
		Msg u = new Msg(m._MsgID);
		assertEquals("MsgTest运动会闭幕（修订）", u._Title);
		assertEquals(2, u._DebateMark);
		assertEquals(m._Focusing, u._Focusing);
	}

	@Test
	public void newItemTakesTheCategorysAutoApproval() throws Exception {
		assertEquals(0, publish(auditType, "MsgTest待审", "", "x", "")._PassMark);
		assertEquals(1, publish(autoType, "MsgTest免审", "", "x", "")._PassMark);
	}

	@Test
	public void readerAndEditorLevelsViewCountAndRelatedItems() throws Exception {
		Msg[] r = new Msg[5];
		for (int i = 0; i < 5; i++)
			r[i] = publish(autoType, "MsgTest相关" + i, "", "x", "");
		r[2].addViewTimes(r[2]._MsgID);
		assertEquals(1, new Msg(r[2]._MsgID)._ViewTimes);
		StringWriter w = new StringWriter();
		new HomePage(new MockJspWriter(w)).getMsgRelatedList(r[2]._MsgID, 4, 30);
		for (int i = 0; i < 5; i++)
			assertEquals(w.toString(), i != 2, w.toString().contains("MsgID=" + r[i]._MsgID + "\""));

		int t = newType("MsgTest读者", 1);
		// User 98761 gets a typeuser row with AdminMark 0; users 98762 and 0 have no row.
		CampusFixture.update("insert into act_infor_typeuser (TypeID,UserID,AdminMark) values (" + t + ",98761,0)");
		for (int level = 0; level <= 4; level++) {
			CampusFixture.update("update act_infor_type set PermitLevel=" + level + " where TypeID=" + t);
			// Type caches categories, so each direct SQL change to PermitLevel needs this eviction
			// or the checks would read the old level.
			Type.TypesCache.remove(String.valueOf(t));
			// Expected reading rights: levels 0 and 1 admit every ID, level 2 every ID but 0,
			// level 3 only the registered user, level 4 no one. Editing is open to 98762 only at
			// level 0, to 98761 at every level, and never to 0.
			assertEquals(level < 2, TypeUser.isTypeReader(t, 0));
			assertEquals(level < 3, TypeUser.isTypeReader(t, 98762));
			assertEquals(level < 4, TypeUser.isTypeReader(t, 98761));
			assertEquals(level == 0, TypeUser.isTypeEditor(t, 98762));
			assertEquals(level >= 0, TypeUser.isTypeEditor(t, 98761));
			assertFalse(TypeUser.isTypeEditor(t, 0));
		}
	}

	/**
	 * Prints a category's admin list and joins the titles found between each icon tag and the next
	 * closing anchor, so the display order can be compared as one string.
	 */
	static String titles(int TypeID) throws Exception {
		Msg m = new Msg();
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("TypeID", String.valueOf(TypeID));
		r.addParameter("hideType", "true");
		StringWriter w = new StringWriter();
		m.printPageList2(m.getQuery(r), new MockJspWriter(w));
		String s = "";
		for (String part : w.toString().split("UI_icoarc.gif' border=0 align=absmiddle>"))
			if (part.indexOf("</a>") > 0) s += part.substring(0, part.indexOf("</a>"));
		return s;
	}

	@Test
	public void listActionsOrderToTopMoveMarksDelete() throws Exception {
		int t = newType("MsgTest列表", 1), t2 = newType("MsgTest列表2", 1);
		Msg a = publish(t, "甲", "", "x", ""), b = publish(t, "乙", "", "x", ""), c = publish(t, "丙", "", "x", "photo.gif");
		// Newest first: later items are listed earlier.
		assertEquals("丙乙甲", titles(t));
		// Traced on the display order: true moves a up from third to second, false moves c down
		// from first to second, and AlterTop lifts b from third to first.
		new Msg().AlterOrder(a._MsgID, true);
		assertEquals("丙甲乙", titles(t));
		new Msg().AlterOrder(c._MsgID, false);
		assertEquals("甲丙乙", titles(t));
		new Msg().AlterTop(b._MsgID);
		assertEquals("乙甲丙", titles(t));
		Msg m = new Msg();
		m.setBestMark(a._MsgID, 1);
		m.setPassMark(a._MsgID, false);
		assertEquals(1, new Msg(a._MsgID)._BestMark);
		assertEquals(0, new Msg(a._MsgID)._PassMark);
		m.moveto(a._MsgID, t2);
		assertEquals("乙丙", titles(t));
		File folder = new File(ctx.getRealPath(c._FilePath));
		assertTrue(folder.isDirectory());
		// delete is expected to remove c's file folder as well; that folder exists because c was
		// published with a picture.
		m.delete(c._MsgID, ctx);
		assertEquals("乙", titles(t));
		assertFalse(folder.exists());
	}

	@Test
	public void auditListsWaitingItemsOfTheAdminsCategoriesThenApproves() throws Exception {
		Msg m = publish(auditType, "MsgTest审核我", "", "x", "");
		MockHttpServletRequest users = new MockHttpServletRequest();
		users.addParameter("seladmin", "98770");
		TypeUser tu = new TypeUser();
		tu.getRequestInfor(users);
		tu.setTypeUser(auditType);
		assertTrue(TypeUser.isTypeAdmin(auditType, 98770));
		// The admin's waiting list must link to a comment page for the new, unapproved item.
		assertTrue(new Msg().getMsgPassHtmlLi(98770, 50, 30).contains("DebateCreate.jsp?MsgID=" + m._MsgID + "\""));

		MockHttpServletRequest r = new MockHttpServletRequest("POST", "/prog/infor/admin/DebateCreate.jsp");
		r.setSession(session(98770));
		r.addParameter("MsgID", String.valueOf(m._MsgID));
		r.addParameter("Content", "MsgTest同意发布");
		r.addParameter("AuditMark", "1");
		Debate d = new Debate();
		d.getRequestInfor(r);
		assertTrue(d.create());
		// Approval is a separate setPassMark call; once the item is passed, it must leave the
		// waiting list.
		new Msg().setPassMark(m._MsgID, true);
		assertFalse(new Msg().getMsgPassHtmlLi(98770, 50, 30).contains("MsgID=" + m._MsgID + "\""));
		assertEquals(1, CampusFixture.queryInt("select count(*) from act_infor_debate where AuditMark=1 and TopTypeID=1 and MsgID=" + m._MsgID));
	}

	@Test
	public void deletingAnItemKeepsTheFilesOfOnePublishedJustBefore() throws Exception {
		// Deleting the later of two items published back to back must leave the earlier item's
		// focus picture on disk.
		Msg a = publish(autoType, "MsgTest同秒甲", "", "x", "a.gif"), b = publish(autoType, "MsgTest同秒乙", "", "x", "b.gif");
		new Msg().delete(b._MsgID, ctx);
		assertTrue(new File(ctx.getRealPath(a._Focusing)).isFile());
	}
}
