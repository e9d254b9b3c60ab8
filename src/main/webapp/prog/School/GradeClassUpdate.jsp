<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S11", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改入学班级</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("GradeClassID"); String msg = "";
if ("POST".equals(request.getMethod())) msg = new GradeClass(id).GradeClassUpdate(request) ? "已修改" : "修改失败";
%>
<p><%= msg %></p>
<form method="post" action="GradeClassUpdate.jsp?GradeClassID=<%= id %>">
<%= new GradeClass(id).getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="GradeClassList.jsp">返回列表</a></p>
</body></html>
