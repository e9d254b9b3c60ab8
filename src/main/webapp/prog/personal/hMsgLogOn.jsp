<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.personal.HomeMsg" %>
<%
String LogMessage = "";
if (request.getParameter("UniCode") != null) {
	LogMessage = HomeMsg.parentsLogOn(response, request);
	if (response.isCommitted()) return;
} else HomeMsg.LogOff(request);
%>
<html>
<head>
<title>家校通 - 家长登录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<form method="post" action="hMsgLogOn.jsp">
<table align="center" cellpadding="4">
<tr><td colspan="2"><h3>家校通 家长登录</h3></td></tr>
<tr><td>学生编号：</td><td><input name="UniCode"></td></tr>
<tr><td>家长电话：</td><td><input type="password" name="ProviderPhone"></td></tr>
<tr><td colspan="2"><font color="red"><%= LogMessage %></font></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="登录"></td></tr>
</table>
</form>
</body>
</html>
