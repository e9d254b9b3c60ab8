<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*" %>
<% security.checkAuth(session, "H7", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>学籍统计</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
StudentStat stat = new StudentStat();
session.setAttribute("StudentStat", stat);
%>
<p class="f90"><b>学籍统计</b>（正式库）第一步：选择统计的列和行</p>
<form method="post" action="StudentStatSet.jsp">
<table class="f90"><tr><td>列</td><td><%= stat.getColOptinList() %></td><td>行</td><td><%= stat.getRowOptinList() %></td></tr></table>
<p><input type="submit" value="下一步"></p>
</form>
</body>
</html>
