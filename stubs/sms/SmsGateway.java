/*
 * Stand-in for the SMS gateway (the push.asp that Msg.MsgUrl names), which cannot be had here.
 * It takes the HTTP GET that task.MsgTask sends for each due message,
 *   <Msg.MsgUrl>?AppID=..&AppFeeID=..&CPID=..&Time=..&MD5=..&ExID=..&Phone=<number>&Msg=<text>
 * (and the probe of Mail.MobileMsg.checkSpPort), records each message with its phone number (one
 * line "phone<TAB>text" on standard output, and in the list {@link #received}), and answers as a
 * gateway does: "OK!" (the body MsgTask counts as success) when Phone is all digits and Msg is
 * given, otherwise "ERR!". Values are read as URL-encoded GB2312.
 *
 * Start: java stubs/sms/SmsGateway.java [port]   (port 8091 by default, as in Msg.MsgUrl)
 */
package sms;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsGateway {

	/** Messages taken so far: {phone, text}. */
	public static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", SmsGateway::push);
		server.start();
		return server;
	}

	private static void push(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "GB2312"));
		}
		String phone = p.get("Phone"), text = p.get("Msg");
		boolean ok = phone != null && phone.matches("[0-9]+") && text != null && text.length() > 0;
		if (phone != null) {
			received.add(new String[] { phone, text });
			System.out.println(phone + "\t" + text + "\t" + (ok ? "OK!" : "ERR!"));
		}
		byte[] body = (ok ? "OK!" : "ERR!").getBytes("US-ASCII");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8091);
		System.out.println("SMS gateway stand-in on port " + (args.length > 0 ? args[0] : "8091"));
	}
}
