<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S4", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改学期</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("TermID"), msg = "";
if ("POST".equals(request.getMethod())) msg = new Term(id).TermUpdate(request) ? "已修改" : "修改失败"; %>
<p><%= msg %></p>
<form method="post" action="TermUpdate.jsp?TermID=<%= id %>">
<%= new Term(id).getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="TermList.jsp?TermID=<%= id %>">返回</a></p>
</body></html>
