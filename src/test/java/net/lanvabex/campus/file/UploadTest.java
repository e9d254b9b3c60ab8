/*
 * Checks that a multipart parse by Upload keeps file fields apart: an empty first file part with a
 * blank filename must not hide the real file sent in the second field.
 */
package net.lanvabex.campus.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class UploadTest {

	@Test
	public void aFileInALaterFieldIsFoundWhenAnEarlierFieldIsEmpty() throws Exception {
		String b = "xyzBOUNDARY", body = "";
		body += "--" + b + "\r\nContent-Disposition: form-data; name=\"file1\"; filename=\"\"\r\nContent-Type: application/octet-stream\r\n\r\n\r\n";
		body += "--" + b + "\r\nContent-Disposition: form-data; name=\"file2\"; filename=\"b.txt\"\r\nContent-Type: text/plain\r\n\r\nabc\r\n--" + b + "--\r\n";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/infor/admin/MsgCreate.jsp");
		request.setContentType("multipart/form-data; boundary=" + b);
		// ISO-8859-1 turns each character into one byte, so the boundary and CRLF bytes reach the
		// parser exactly as written.
		request.setContent(body.getBytes("ISO-8859-1"));
		Upload upload = new Upload();
		upload.doUpload(request);
		assertEquals("", upload.getFileName("file1"));
		assertEquals("b.txt", upload.getFileName("file2"));
	}
}
