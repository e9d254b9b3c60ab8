/*
 * Queues SMS messages through the MobileMsg bean as MobileMsgSave.jsp does, then runs one MsgTask
 * pass on the calling thread. The SmsGateway server on port 18091 records what it receives. Rows
 * are made due by backdating SendTime, and the checks then read IsSent, CanTryTimes and SendTime
 * from act_mobilemsg. Every test binds the same port and releases it in finally, so a later test
 * can bind it again.
 */
package net.lanvabex.campus.task;

import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

import com.sun.net.httpserver.HttpServer;

import net.lanvabex.campus.Mail.MobileMsg;
import sms.SmsGateway;

/** SMS: a page queues messages, the timer task sends due ones through the gateway stand-in (Msg.MsgUrl of the test settings). */
public class MsgTaskTest {

	@Test
	public void sentOnTheGatewaysOkAndRescheduledOnAFailure() throws Exception {
		HttpServer gateway = SmsGateway.start(18091);
		try {
			MobileMsg m = new MobileMsg();
			// checkSpPort is expected to report the running gateway as reachable.
			assertTrue(m.checkSpPort());
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/personal/MobileMsgSave.jsp");
			// The three numbers are: one valid, one too short (expected not to be queued at all),
			// and one with a letter, which is queued and later fails to send.
			request.addParameter("phone", "13800990001,1234567,1380099000x");
			request.addParameter("msg", "明天 开家长会");
			m.getRequestInfor(request);
			m.saveMsg();
			assertEquals(0, queryInt("select count(*) from act_mobilemsg where ToMobile='1234567'"));
			request.setParameter("msg", new String(new char[501]).replace('\0', '长'));	// longer than the Content column
			m.getRequestInfor(request);
			try {
				m.saveMsg();
				fail("a message that was not queued was reported queued");
			} catch (RuntimeException reported) {
			}
			// The rows are backdated so that the task treats them as due.
			update("update act_mobilemsg set SendTime='2000-01-01 00:00:00' where ToMobile like '1380099000%'");

			new MsgTask(new MockServletContext()).run();

			// The sent and failed rows both show CanTryTimes 4, so one try is used either way.
			assertEquals("1", queryString("select IsSent from act_mobilemsg where ToMobile='13800990001'"));
			assertEquals(4, queryInt("select CanTryTimes from act_mobilemsg where ToMobile='13800990001'"));
			assertTrue(SmsGateway.received.stream().anyMatch(r -> r[0].equals("13800990001") && r[1].equals("明天 开家长会")));
			assertEquals("0", queryString("select IsSent from act_mobilemsg where ToMobile='1380099000x'"));
			assertEquals(4, queryInt("select CanTryTimes from act_mobilemsg where ToMobile='1380099000x'"));
			// The failed row is rescheduled: its SendTime must now be later than its CreateTime.
			assertTrue(queryString("select SendTime from act_mobilemsg where ToMobile='1380099000x'").compareTo(queryString("select CreateTime from act_mobilemsg where ToMobile='1380099000x'")) > 0);
		}
		finally {
			gateway.stop(0);
		}
	}

	/** What MobileMsgSave.jsp does, with the rows then made due. */
	private static void queueDue(String phone, String msg) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/personal/MobileMsgSave.jsp");
		request.addParameter("phone", phone);
		request.addParameter("msg", msg);
		MobileMsg m = new MobileMsg();
		m.getRequestInfor(request);
		m.saveMsg();
		// Only rows with this message's Content are backdated, so rows from other tests stay as
		// they were.
		update("update act_mobilemsg set SendTime='2000-01-01 00:00:00' where Content='" + msg + "'");
	}

	@Test
	public void failedRowsOfOneRunAreRetriedAtTheSameTimeAndAPlusNumberIsSentAsWritten() throws Exception {
		HttpServer gateway = SmsGateway.start(18091);
		try {
			queueDue("+8613800990002,1380099000y,1380099000z", "放学");

			new MsgTask(new MockServletContext()).run();

			// The +86 number must reach the gateway exactly as written. After the run, all rows of
			// this message are expected to share a single SendTime.
			assertTrue(SmsGateway.received.stream().anyMatch(r -> r[0].equals("+8613800990002")));
			assertEquals(1, queryInt("select count(distinct SendTime) from act_mobilemsg where Content='放学'"));
		}
		finally {
			gateway.stop(0);
		}
	}

	@Test
	public void aGatewayThatNeverAnswersFailsTheTryAndSendingGoesOn() throws Exception {
		// The same port as the gateway is bound here by a plain socket, so connections are
		// accepted but no reply ever comes.
		ServerSocket silent = new ServerSocket(18091);	// takes the connection and never answers
		try {
			queueDue("13800990003", "无应答");
			// This starts as true, so a thread that never finishes also fails the assertion below.
			boolean[] checked = { true };
			Thread sending = new Thread(() -> { checked[0] = new MobileMsg().checkSpPort(); new MsgTask(new MockServletContext()).run(); });
			// Daemon, so a hung send cannot keep the test JVM alive.
			sending.setDaemon(true);
			sending.start();
			sending.join(60000);
			// Passes only if the thread finished within the 60-second join and checkSpPort
			// reported the silent gateway as unreachable.
			assertFalse(sending.isAlive() || checked[0]);
			// The try that timed out still uses one of the row's tries.
			assertEquals(4, queryInt("select CanTryTimes from act_mobilemsg where Content='无应答'"));
		}
		finally {
			silent.close();
		}
	}
}
