/*
 * Drives WebPopServlet with mock requests the way the mail pages do: a1 names the action, a2
 * carries the mail session id that opening the mailbox returns, and a34 numbers a message or part.
 * Tests that send or fetch mail need something listening on ports 25 and 110 and are skipped
 * otherwise. The others use the database alone, a scripted SMTP peer on a spare port, or Letter
 * parsing of a written file. Page text is checked with regular expressions through find.
 */
package net.lanvabex.campus.Mail;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * Web mail as its pages use it, against the mail host stand-in (stubs/mail/mailhost.sh: postfix on
 * 127.0.0.1:25, dovecot on 127.0.0.1:110, users mailuser1 and mailuser2); those tests skip when it is not running.
 */
public class WebMailTest {
	/**
	 * Campus user ids whose POP3 rows each test deletes and writes again through account.
	 */
	static final int SENDER = 9141, READER = 9142;
	WebPopServlet servlet = new WebPopServlet();

	/**
	 * Each test gets the servlet freshly initialised with an empty config.
	 */
	@Before
	public void setUp() throws Exception {
		servlet.init(new MockServletConfig());
	}

	/**
	 * Any failure to connect within one second, refused or timed out, counts as not listening.
	 */
	static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 1000);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	static void needMailHost() {
		Assume.assumeTrue("mail host (stubs/mail/mailhost.sh) not running", listening(25) && listening(110));
	}

	/**
	 * The query string carries the action and params become form fields; a multipart body must use
	 * boundary XyZ, as upload builds it.
	 */
	MockHttpServletResponse send(MockHttpSession session, String query, byte[] multipart, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/Mail/WebPopServlet");
		request.setSession(session);
		request.setQueryString(query);
		request.addHeader("user-agent", "junit");
		for (int i = 0; i < params.length; i += 2) request.addParameter(params[i], params[i + 1]);
		if (multipart != null) {
			request.setContentType("multipart/form-data; boundary=XyZ");
			request.setContent(multipart);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.doPost(request, response);
		return response;
	}

	String page(MockHttpSession session, String query, String... params) throws Exception {
		return send(session, query, null, params).getContentAsString();
	}

	/**
	 * The regex needs one group; a page without a match fails the test with the regex as its
	 * message.
	 */
	static String find(String regex, String page) {
		Matcher m = Pattern.compile(regex).matcher(page);
		assertTrue(regex, m.find());
		return m.group(1);
	}

	/** Sets up the POP3 account of a campus user (action a9) and opens the mailbox (a5); returns the mail session id. */
	MockHttpSession account(int userID, String pop3user, String pass) throws Exception {
		// Removing the old row first lets the a9 post store this account anew.
		update("delete from act_mail_pop3 where UserID=" + userID);
		MockHttpSession session = loggedOn(userID);
		page(session, "a1=a9", "Alaisname", "junit", "Email", pop3user + "@localhost", "Pop3host", "127.0.0.1",
				"Pop3port", "110", "Pop3user", pop3user, "Pop3pass", pass, "Ifdel", "0", "UserID", "" + userID, "Pop3ID", "0");
		return session;
	}

	String open(MockHttpSession session) throws Exception {
		return find("a2=(\\d+)", page(session, "a1=a5"));
	}

	/** Refreshes (a8) until a message with this subject is listed; returns its number. */
	String waitFor(MockHttpSession session, String id, String subject) throws Exception {
		// Forty tries half a second apart give delivery about 20 seconds; the number is taken from
		// the a34 link just before the subject.
		for (int i = 0; i < 40; i++) {
			String list = page(session, "a2=" + id, "a1", "a8");
			if (list.contains(">" + subject + "<")) return find("a34=(\\d+)\">" + subject + "<", list);
			Thread.sleep(500);
		}
		throw new AssertionError("not delivered: " + subject);
	}

	/**
	 * The header text goes out as ISO-8859-1 and the data bytes unchanged, under the form field
	 * fname.
	 */
	static byte[] upload(String name, byte[] data) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"fname\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("ISO-8859-1"));
		b.write(data);
		b.write("\r\n--XyZ--\r\n".getBytes("ISO-8859-1"));
		return b.toByteArray();
	}

	/**
	 * Needs no mail host: user 9143 without a row gets the account form from a3, and once the
	 * account is stored a3 links to a5 instead.
	 */
	@Test
	public void anAccountIsAskedForFirstThenStored() throws Exception {
		update("delete from act_mail_pop3 where UserID=9143");
		assertTrue(page(loggedOn(9143), "a1=a3").contains("name=Pop3user"));
		account(9143, "mailuser1", "mailpass1");
		assertEquals("mailuser1", queryString("select Pop3user from act_mail_pop3 where UserID=9143"));
		assertTrue(page(loggedOn(9143), "a1=a3").contains("a1=a5"));
	}

	@Test
	public void sendWithAttachmentReadDownloadReplyForwardDeleteLogOut() throws Exception {
		needMailHost();
		byte[] data = new byte[96];
		// 37 is odd, so i*37 mod 256 differs for each i below 256 and the 96 bytes are all
		// distinct; i=7 gives 259, stored as 3.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 37);
		// nanoTime keeps the subject unique, so waitFor cannot match an older letter.
		String subject = "中文主题 " + System.nanoTime();

		MockHttpSession sender = account(SENDER, "mailuser1", "mailpass1");
		String id = open(sender);
		assertTrue(page(sender, "a2=" + id, "a1", "a10").contains("name=\"a12\""));
		// The upload goes to the open session's attachment list, which then names n96.bin.
		assertTrue(send(sender, "a1=ATTACH&a2=" + id + "&a34=1", upload("n96.bin", data)).getContentAsString().contains(">n96.bin<"));
		page(sender, "a2=" + id, "a1", "a15", "a12", "mailuser2@localhost", "a32", "", "a13", subject, "a14", "first body 正文内容", "a28", "0");

		MockHttpSession reader = account(READER, "mailuser2", "mailpass2");
		String id2 = open(reader);
		String n = waitFor(reader, id2, subject);
		String letter = page(reader, "a1=a21&a2=" + id2 + "&a34=" + n);
		assertTrue(letter.contains("first body") && letter.contains("mailuser1@localhost"));
		String part = find("a1=a35&a34=(\\d+)\">n96.bin", letter);
		// a35 with the part number returns the attachment bytes as sent.
		assertArrayEquals(data, send(reader, "a2=" + id2 + "&a1=a35&a34=" + part, null).getContentAsByteArray());

		// a27 gives the reply form: the sender as recipient, Re: before the subject and the quoted
		// body.
		String reply = page(reader, "a2=" + id2, "a1", "a27");
		assertTrue(reply.contains("value=\"mailuser1@localhost\"") && reply.contains("value=\"Re:" + subject + "\"") && reply.contains(">first body"));
		// The letter is shown again before a28, whose form then offers it with Fwd: before the
		// subject.
		page(reader, "a1=a21&a2=" + id2 + "&a34=" + n);
		assertTrue(page(reader, "a2=" + id2, "a1", "a28").contains("value=\"Fwd:" + subject + "\""));
		page(reader, "a2=" + id2, "a1", "a15", "a12", "mailuser2@localhost", "a32", "", "a13", "Fwd:" + subject, "a14", "see below", "a28", "1");
		String fwd = waitFor(reader, id2, "Fwd:" + subject);
		assertTrue(page(reader, "a1=a21&a2=" + id2 + "&a34=" + fwd).contains("first body"));

		assertFalse(page(reader, "a2=" + id2, "a1", "a24").contains(">Fwd:" + subject + "<"));
		// The a31 post ticks the box _n for the original, and the list it returns no longer shows
		// it.
		assertFalse(page(reader, "a2=" + id2, "a1", "a31", "_" + n, "on").contains(">" + subject + "<"));

		// After a4 on both sessions, the reader's temporary folder, named by its session id, is
		// empty and the id no longer works.
		page(sender, "a2=" + id, "a1", "a4");
		page(reader, "a2=" + id2, "a1", "a4");
		assertEquals(0, new File(PublicCfg.TMPDIR, id2).list().length);
		assertFalse(page(reader, "a1=a30&a2=" + id2 + "&a34=20").contains("a2=" + id2));
	}

	@Test
	public void aCcAddressGetsItsCopy() throws Exception {
		needMailHost();
		String subject = "junit cc " + System.nanoTime();
		MockHttpSession sender = account(SENDER, "mailuser1", "mailpass1");
		// The To address is the sender's own; a32 sends the copy to mailuser2, whose mailbox must
		// receive it.
		page(sender, "a2=" + open(sender), "a1", "a15", "a12", "mailuser1@localhost", "a32", "mailuser2@localhost", "a13", subject, "a14", "cc body", "a28", "0");
		MockHttpSession reader = account(READER, "mailuser2", "mailpass2");
		String id = open(reader);
		waitFor(reader, id, subject);
		page(reader, "a2=" + id, "a1", "a4");
	}

	@Test
	public void scriptTagsWithAttributesAndEventAttributesOfAShownMailDoNotRun() throws Exception {
		needMailHost();
		String subject = "junit html " + System.nanoTime();
		MockHttpSession sender = account(SENDER, "mailuser1", "mailpass1");
		page(sender, "a2=" + open(sender), "a1", "a15", "a12", "mailuser2@localhost", "a32", "", "a13", subject,
				"a14", "<script type=\"text/javascript\">var n = 1;</script><b onclick=\"n++\">hi</b>", "a28", "0");
		MockHttpSession reader = account(READER, "mailuser2", "mailpass2");
		String id = open(reader);
		String n = waitFor(reader, id, subject);
		// PublicCfg.HTML is shared static state, so its old value is put back in finally.
		boolean html = PublicCfg.HTML;
		PublicCfg.HTML = true;
		String letter;
		try {
			letter = page(reader, "a1=a21&a2=" + id + "&a34=" + n);
		}
		finally {
			PublicCfg.HTML = html;
		}
		// Shown as HTML, script tags and on-event attributes get a z prefix, script becoming
		// zScript and onclick zonclick, which browsers do not run.
		assertTrue(letter, letter.contains("<zScript type=\"text/javascript\">var n = 1;</zScript><b zonclick=\"n++\">hi</b>"));
		page(reader, "a2=" + id, "a1", "a4");
	}

	/** The settings page's 去收邮件 button, followed as the browser does (a GET of its address), opens the mailbox. */
	@Test
	public void theSettingsPageButtonOpensTheMailbox() throws Exception {
		needMailHost();
		MockHttpSession session = account(READER, "mailuser2", "mailpass2");
		String shown = "a1=a9";
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest get = new MockHttpServletRequest("GET", "/prog/Mail/WebPopServlet");
			get.setSession(session);
			// The second GET takes the query string from the button's onclick address, skipping
			// the path before the question mark.
			get.setQueryString(i == 0 ? shown : find("'去收邮件' onclick=\"window.location.href='[^?]*\\?([^']*)'", shown));
			MockHttpServletResponse response = new MockHttpServletResponse();
			servlet.doGet(get, response);
			shown = response.getContentAsString();
		}
		// a4 closes the mailbox session the button opened.
		page(session, "a2=" + find("a2=(\\d+)", shown), "a1", "a4");
	}

	@Test
	public void deletionIsCommittedOnlyByTheRefresh() throws Exception {
		needMailHost();
		String subject = "junit delete " + System.nanoTime();
		// The letter is sent straight through smtpMail to port 25, outside the servlet.
		smtpMail m = new smtpMail();
		assertEquals(smtpMail.OK, m.open("127.0.0.1", 25));
		m.setDomain("localhost");
		m.setFrom("mailuser1@localhost");
		m.setTo("mailuser2@localhost");
		m.addHeader("Subject", subject);
		m.addData("to be deleted");
		assertEquals(smtpMail.OK, m.transmit());
		assertEquals(smtpMail.OK, m.close());

		MockHttpSession reader = account(READER, "mailuser2", "mailpass2");
		String id = open(reader);
		String n = waitFor(reader, id, subject);
		Mbox other = new Mbox();
		other.setHost("127.0.0.1");
		other.setUser("mailuser2");
		other.setPass("mailpass2");
		assertTrue(other.open());
		int before = other.size();
		other.close();

		Mbox mbox = new Mbox();
		mbox.setHost("127.0.0.1");
		mbox.setUser("mailuser2");
		mbox.setPass("mailpass2");
		assertTrue(mbox.open());
		// The mark stays on the server until this connection closes: other still counts the letter
		// while mbox is open, and one less after mbox.close.
		mbox.delete(Integer.parseInt(n));
		assertTrue(other.open());
		assertEquals(before, other.size());
		other.close();
		mbox.close();
		assertTrue(other.open());
		assertEquals(before - 1, other.size());
		other.close();
		page(reader, "a2=" + id, "a1", "a4");
	}

	@Test
	public void aBodyLineOfAPeriodArrivesWhole() throws Exception {
		needMailHost();
		String subject = "junit period " + System.nanoTime();
		// A lone period line ends an SMTP message body, so both the typed text and the text file
		// carry one, to check it arrives as a line.
		File f = File.createTempFile("body", ".txt", new File(PublicCfg.TMPDIR));
		FileWriter w = new FileWriter(f);
		w.write("file above\n.\nfile below\n");
		w.close();
		smtpMail m = new smtpMail();
		assertEquals(smtpMail.OK, m.open("127.0.0.1", 25));
		m.setFrom("mailuser1@localhost");
		m.setTo("mailuser2@localhost");
		m.addHeader("Subject", subject);
		m.addData("text above\n.\ntext below");
		m.addTextFile(f.getPath());
		assertEquals(smtpMail.OK, m.transmit());
		m.close();
		f.delete();
		MockHttpSession reader = account(READER, "mailuser2", "mailpass2");
		String id = open(reader);
		String letter = page(reader, "a1=a21&a2=" + id + "&a34=" + waitFor(reader, id, subject));
		// Each line comes back followed by <br>, the period lines included, with the file text
		// after the typed text.
		assertTrue(letter, letter.contains("text above<br>\n.<br>\ntext below<br>\nfile above<br>\n.<br>\nfile below"));
		page(reader, "a2=" + id, "a1", "a4");
	}

	@Test
	public void aMissingAttachmentOrTextFileFailsTheSend() throws Exception {
		needMailHost();
		// Pass 0 names a missing attachment and pass 1 a missing text file; both make transmit and
		// close report ERROR.
		for (int i = 0; i < 2; i++) {
			smtpMail m = new smtpMail();
			assertEquals(smtpMail.OK, m.open("127.0.0.1", 25));
			m.setFrom("mailuser1@localhost");
			m.setTo("mailuser2@localhost");
			m.addData("body");
			if (i == 0) m.addAttachment(PublicCfg.TMPDIR + "/gone.doc");
			else m.addTextFile(PublicCfg.TMPDIR + "/gone.txt");
			assertEquals(smtpMail.ERROR, m.transmit());
			assertEquals(smtpMail.ERROR, m.close());
		}
	}

	@Test
	public void aMultiLineReplyIsReadToItsLastLine() throws Exception {
		// Port 0 lets the system pick a free port, read back with getLocalPort.
		ServerSocket server = new ServerSocket(0);
		Vector<String> got = new Vector<>();
		Thread smtp = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				PrintWriter out = new PrintWriter(s.getOutputStream(), true);
				// The greeting spans two lines, the first marked with 220-, so open must read past
				// it to the 220 line to return OK.
				out.print("220-welcome\r\n220 ready\r\n");
				out.flush();
				for (String line; (line = in.readLine()) != null; out.flush()) {
					got.add(line);
					// Every RCPT is refused with 550 and every other line gets 250.
					out.print(line.startsWith("RCPT") ? "550 no such user\r\n" : "250 ok\r\n");
				}
			}
			catch (Exception e) {
			}
		});
		smtp.start();
		smtpMail m = new smtpMail();
		assertEquals(smtpMail.OK, m.open("127.0.0.1", server.getLocalPort()));
		m.setFrom("mailuser1@localhost");
		m.setTo("nobody@localhost");
		m.addData("body");
		assertEquals(smtpMail.ERROR, m.transmit());
		// The refused recipient fails transmit, yet close still gets 250 for QUIT.
		assertEquals(smtpMail.OK, m.close());
		smtp.join(10000);
		server.close();
		// The server saw no greeting command and no DATA: after the refused RCPT the client went
		// straight to QUIT.
		assertEquals("[MAIL FROM:mailuser1@localhost, RCPT TO:nobody@localhost, QUIT]", got.toString());
	}

	@Test
	public void aWrongPop3PasswordShowsTheStartPageAgain() throws Exception {
		needMailHost();
		// The account is stored with the wrong password, so opening it fails at the POP3 log-on.
		String shown = page(account(READER, "mailuser2", "wrong-password"), "a1=a5");
		assertTrue(shown.contains("a1=a5") && shown.contains("mailuser2@localhost"));
		// No a2 means no mail session was made.
		assertFalse(shown.contains("a2="));
	}

	@Test
	public void aMessageWithABase64AttachmentIsSplitIntoParts() throws Exception {
		File f = File.createTempFile("letter", ".txt", new File(PublicCfg.TMPDIR));
		FileWriter w = new FileWriter(f);
		// The file is written with LF line ends; the base64 part is the attachment and must not
		// leak into the text parts.
		w.write("From: Someone <someone@example.org>\nSubject: parts\nContent-Type: multipart/mixed;\n boundary=\"BND\"\n\n"
				+ "--BND\nContent-Type: text/plain\n\nhello text\n--BND\n"
				+ "Content-Type: application/octet-stream; name=\"h.txt\"\nContent-Transfer-Encoding: base64\n\naGVsbG8gd29y\nbGQ=\n\n--BND--\n\n");
		w.close();
		Letter l = new Letter();
		l.setFile(f.getPath());
		l.parseFile();

		assertEquals("someone@example.org", l.getFrom());
		Vector parts = l.getParts();
		MessagePart file = null;
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < parts.size(); i++) {
			MessagePart p = (MessagePart) parts.elementAt(i);
			// File parts are kept aside and every other part's text is joined for the check.
			if (p.getType() == MessagePart.FILE_TYPE) file = p;
			else text.append(l.getPart(i));
		}
		assertEquals("h.txt", file.getFileName());
		assertTrue(text.toString().contains("hello text") && !text.toString().contains("aGVsbG8"));
		f.delete();
	}

	/** Parses a letter file and returns the name of its file part, or null. */
	static String attachmentName(String letter) throws Exception {
		File f = File.createTempFile("letter", ".txt", new File(PublicCfg.TMPDIR));
		FileWriter w = new FileWriter(f);
		w.write(letter);
		w.close();
		Letter l = new Letter();
		l.setFile(f.getPath());
		l.parseFile();
		// The file is removed once parsed; the parts read next were already taken from it.
		f.delete();
		Vector parts = l.getParts();
		for (int i = 0; parts != null && i < parts.size(); i++)
			if (((MessagePart) parts.elementAt(i)).getType() == MessagePart.FILE_TYPE) return ((MessagePart) parts.elementAt(i)).getFileName();
		return null;
	}

	@Test
	public void aBoundaryFollowedByAnotherParameterSplitsTheParts() throws Exception {
		// The boundary parameter is followed by a type parameter, which must not become part of
		// the boundary.
		assertEquals("h.txt", attachmentName("Subject: parts\nContent-Type: multipart/related; boundary=\"BND\"; type=\"text/plain\"\n\n"
				+ "--BND\nContent-Type: text/plain\n\nhello text\n--BND\n"
				+ "Content-Type: application/octet-stream; name=\"h.txt\"\n\naGVsbG8=\n\n--BND--\n\n"));
	}

	@Test
	public void aClosingBoundaryOnTheLastLineKeepsTheParts() throws Exception {
		// The closing --BND-- is the last line, with no blank line after it.
		assertEquals("h.txt", attachmentName("Subject: parts\nContent-Type: multipart/mixed; boundary=\"BND\"\n\n"
				+ "--BND\nContent-Type: text/plain\n\nhello text\n--BND\n"
				+ "Content-Type: application/octet-stream; name=\"h.txt\"\n\naGVsbG8=\n--BND--\n"));
	}
}
