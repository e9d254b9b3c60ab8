/*
 * Drives Debate through comments on a news item published with MsgTest's helpers. A logged-on post
 * is read from the request, stored and shown on the public list; the admin list filtered by
 * seltype1 leaves it out; and delete removes its row. MsgTest.setUp must run first because it
 * builds the shared servlet context and categories. Two more tests check that the reader log and
 * the printed comment time keep the time of day.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;

import net.lanvabex.campus.CampusFixture;
import net.lanvabex.campus.database.DbQuery;

/** Comments: post and read on the public page, filter and delete on the admin page (job 3). */
public class DebateTest {

	@Test
	public void postReadFilterAndDeleteComments() throws Exception {
		MsgTest.setUp();
		int MsgID = MsgTest.publish(MsgTest.autoType, "DebateTest新闻", "", "x", "")._MsgID;
		MockHttpServletRequest post = new MockHttpServletRequest("POST", "/prog/infor/publish/DebateList.jsp");
		post.setSession(MsgTest.session(1));
		post.addParameter("MsgID", String.valueOf(MsgID));
		post.addParameter("Content", "DebateTest写得好");
		post.addParameter("EvalLevel", "4");
		// The public page is expected to print only the first three parts of this address, as
		// IP:192.168.1.*.
		post.setRemoteHost("192.168.1.23");
		StringWriter w = new StringWriter();
		Debate d = new Debate(0, new MockJspWriter(w));
		d.getRequestInfor(post);
		assertEquals("系统管理员", d._AliasName);
		// TopTypeID 1 comes from the item's category, which newType creates under top type 1.
		assertEquals(1, d._TopTypeID);
		assertTrue(d.create());
		// publish always sends DebateMark=1, so that is the value read back for the item.
		assertEquals(1, d.getMsgDebateMark(MsgID));

		MockHttpServletRequest read = new MockHttpServletRequest();
		read.addParameter("MsgID", String.valueOf(MsgID));
		Debate pub = new Debate(0, new MockJspWriter(w));
		pub.printPageList2(pub.getQuery2(read));
		assertTrue(w.toString(), w.toString().contains("DebateTest写得好") && w.toString().contains("IP:192.168.1.*"));

		// With seltype1=1 the admin query must not list the comment that was just posted.
		read.addParameter("seltype1", "1");
		StringWriter audit = new StringWriter();
		Debate admin = new Debate();
		DbQuery q = admin.getQuery(read);
		admin.printPageList(q, new MockJspWriter(audit));
		assertFalse(audit.toString().contains("DebateTest写得好"));

		int DebateID = CampusFixture.queryInt("select DebateID from act_infor_debate where Content like 'DebateTest写得好'");
		admin.delete(DebateID);
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_debate where DebateID=" + DebateID));
	}

	@Test
	public void theReaderLogKeepsTheTimeOfDay() throws Exception {
		MsgTest.setUp();
		int MsgID = MsgTest.publish(MsgTest.autoType, "DebateTest浏览", "", "x", "")._MsgID;
		new Debate().setMsgReader(MsgID, 1);
		java.sql.Timestamp t = java.sql.Timestamp.valueOf(CampusFixture.queryString("select PublishTime from act_infor_debate where MsgID=" + MsgID + " and UserID=1"));
		// The logged time must lie within a minute of now, so a value stored without its time of
		// day would fail.
		assertTrue(t.toString(), Math.abs(System.currentTimeMillis() - t.getTime()) < 60000);
	}

	@Test
	public void commentTimesShowTheAfternoon() throws Exception {
		MsgTest.setUp();
		int MsgID = MsgTest.publish(MsgTest.autoType, "DebateTest午后", "", "x", "")._MsgID;
		// The row is inserted with a fixed afternoon time, so the list must print the hour as
		// 15:30 rather than 3:30.
		CampusFixture.update("insert into act_infor_debate (TopTypeID,MsgID,Content,UserID,AliasName,UserEmail,UserHost,PublishTime,EvalLevel,HideMark,AuditMark) values ("
				+ new Debate().getMsgTopTypeID(MsgID) + "," + MsgID + ",'午后评论',1,'甲','a@b','10.0.0.1','2026-01-05 15:30:00',0,0,0)");
		MockHttpServletRequest read = new MockHttpServletRequest();
		read.addParameter("MsgID", String.valueOf(MsgID));
		StringWriter w = new StringWriter();
		Debate pub = new Debate(0, new MockJspWriter(w));
		pub.printPageList2(pub.getQuery2(read));
		assertTrue(w.toString(), w.toString().contains("1月5日 15:30"));
	}
}
