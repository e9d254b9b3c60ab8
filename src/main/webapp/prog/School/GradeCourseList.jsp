<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S13", response, request); if (response.isCommitted()) return; %>
<html><head><title>年级课程列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new GradeCourse().getGradeCourseList(request); q._PageUrl = "GradeCourseList.jsp"; %>
<form method="post" action="GradeCourseList.jsp">
年级 <%= q.getActiveQueryHtml("年级") %>
学期 <%= q.getActiveQueryHtml("学期") %>
学科 <%= q.getActiveQueryHtml("学科") %>
<input type="submit" value="查询"></form>
<p><a href="GradeCourseCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
