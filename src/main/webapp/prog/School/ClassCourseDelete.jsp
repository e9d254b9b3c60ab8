<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S14", response, request); if (response.isCommitted()) return; %>
<html><head><title>删除班级课程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% boolean ok = new ClassCourse().ClassCourseDelete(request.getParameter("ClassCourseID")); %>
<p><%= ok ? "已删除" : "删除失败" %></p>
<p><a href="ClassCourseList.jsp">返回列表</a></p>
</body></html>
