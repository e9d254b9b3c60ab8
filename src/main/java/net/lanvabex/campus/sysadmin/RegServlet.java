/*
 * Serves the registration page the same way for GET and POST. A non-blank RegisterCode is passed
 * to mySet.setMyHash, and its boolean result chooses between the success text with a login link
 * and the failure text. The form is printed every time: it shows mySet.getMySysHash() and posts
 * back to RegServlet. Request and response both use GB2312.
 */
package net.lanvabex.campus.sysadmin;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvabex.campus.util.ParamUtils;

/**
 * 软件注册：显示本机机器码，输入注册码后保存(mySet.setMyHash)，并告知是否注册成功。
 */
public class RegServlet extends HttpServlet {

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Must run before the first parameter is read, or the posted form is decoded in the
		// default charset.
		request.setCharacterEncoding("GB2312");
		response.setContentType("text/html;charset=GB2312");
		PrintWriter out = response.getWriter();
		// A missing parameter gives "", and trimming makes a spaces-only entry count as no entry.
		String RegisterCode = ParamUtils.getParameter(request, "RegisterCode", "").trim();
		out.println("<html><head><title>软件注册</title><link href='/prog/images/campus.css' rel='stylesheet' type='text/css'></head><body>");
		out.println("<h3>软件注册</h3>");
		// With no code entered, only the form is shown.
		if (RegisterCode.length() > 0) {
			if (new mySet().setMyHash(RegisterCode)) {
				out.println("<p>注册成功！<a href='/prog/login.jsp'>请登录</a></p>");
			}
			else {
				out.println("<p>注册码错误，注册没有成功！</p>");
			}
		}
		out.println("<form method=post action='RegServlet'>");
		out.println("<p>本机机器码：" + mySet.getMySysHash() + "</p>");
		out.println("<p>注册码：<input type=text name=RegisterCode size=20 maxlength=16> <input type=submit value='注册'></p>");
		out.println("</form></body></html>");
	}
}
