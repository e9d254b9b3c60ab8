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
StudentStat stat = (StudentStat) session.getAttribute("StudentStat");
if (stat == null) { response.sendRedirect("StudentStat.jsp"); return; }
stat.doStep1Post(request);
%>
<p class="f90"><b>学籍统计</b> 第二步：选择统计的值</p>
<form method="post" action="StudentStatResult.jsp">
<input type="hidden" name="Step2Post" value="1">
<table class="f90"><tr>
<% if (stat._colProp != null) { %><td valign="top"><%= stat._colProp._FieldLabel %><br><%= stat._colProp._FieldType == 5 ? stat.getColSetAgeHtml() : stat.getColValsOptinList() %></td><% } %>
<% if (stat._rowProp != null) { %><td valign="top"><%= stat._rowProp._FieldLabel %><br><%= stat._rowProp._FieldType == 5 ? stat.getRowSetAgeHtml() : stat.getRowValsOptinList() %></td><% } %>
</tr></table>
<p><input type="submit" value="统计"></p>
</form>
</body>
</html>
