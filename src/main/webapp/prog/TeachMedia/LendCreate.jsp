<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.Lend" %>
<% security.checkAuth(session, "M2", response, request); if (response.isCommitted()) return; %>
<%
Lend l = new Lend();
l.getRequestInfor(request);
String msg = "";
boolean done = false;
if ("POST".equalsIgnoreCase(request.getMethod())) {
	done = l.Create();
	msg = done ? "借阅已登记。" : "借阅登记失败。";
}
%>
<html>
<head>
<title>借阅</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>借阅</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (done) { %>
<p align="center" class="f90"><a href="LendList.jsp?TeachMediaID=<%= l._TeachMediaID %>">借阅记录</a> <a href="TeachMediaList.jsp">媒体列表</a></p>
<% } else { %>
<form name="form1" method="post" action="LendCreate.jsp">
<table width="60%" align="center"><tr><td>
<% l.getCreateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="借阅"> <a href="LendList.jsp?TeachMediaID=<%= l._TeachMediaID %>">返回</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
