<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security" %>
<%
String LogMessage = "";
if (request.getParameter("username") != null) {
	LogMessage = security.LogOnCont(response, request);
	if (response.isCommitted()) return;
}
%>
<html>
<head>
<title>校园管理系统 - 请先登录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<form name="login" method="post" action="login2.jsp">
<table align="center" cellpadding="4">
<tr><td colspan="2"><h3>校园管理系统</h3>请先登录，登录后回到刚才的页面。</td></tr>
<tr><td>用户名：</td><td><input type="text" name="username" size="20"></td></tr>
<tr><td>密　码：</td><td><input type="password" name="passwd" size="20"></td></tr>
<tr><td colspan="2"><font color="red"><%= LogMessage %></font></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="登录"></td></tr>
</table>
</form>
</body>
</html>
