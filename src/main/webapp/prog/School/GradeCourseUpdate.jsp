<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S13", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改年级课程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("GradeCourseID"); String msg = "";
if ("POST".equals(request.getMethod())) msg = new GradeCourse(id).GradeCourseUpdate(request) ? "已修改" : "修改失败";
%>
<p><%= msg %></p>
<form method="post" action="GradeCourseUpdate.jsp?GradeCourseID=<%= id %>">
<%= new GradeCourse(id).getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="GradeCourseList.jsp">返回列表</a></p>
</body></html>
