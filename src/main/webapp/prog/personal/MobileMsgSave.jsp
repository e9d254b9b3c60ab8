<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Mail.MobileMsg" %>
<% security.checkAuth(session, "O8", response, request); if (response.isCommitted()) return; %>
<%
MobileMsg m = new MobileMsg();
String msg = "";
if (request.getParameter("msg") != null) {
	if (!m.checkSpPort()) msg = m.showErr();
	else {
		m.getRequestInfor(request);
		m.saveMsg();
		msg = "短信已排入发送队列（7位以下的号码不发送）。";
	}
}
%>
<html>
<head>
<title>手机短信</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<font color="red"><%= msg %></font>
<form method="post" action="MobileMsgSave.jsp">
<table class="f90" cellpadding="3">
<tr><td>手机号码</td><td><input name="phone" size="50"> (多个号码用逗号分开)</td></tr>
<tr><td>短信内容</td><td><textarea name="msg" cols="50" rows="4"></textarea></td></tr>
</table>
<input type="submit" value="发送">
</form>
</body>
</html>
