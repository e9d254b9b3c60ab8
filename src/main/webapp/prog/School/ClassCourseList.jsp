<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S14", response, request); if (response.isCommitted()) return; %>
<html><head><title>班级课程列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new ClassCourse().getClassCourseList(request); q._PageUrl = "ClassCourseList.jsp"; %>
<form method="post" action="ClassCourseList.jsp">
年级班级 <%= q.getActiveQueryHtml("年级班级") %>
学期 <%= q.getActiveQueryHtml("学期") %>
学科 <%= q.getActiveQueryHtml("学科") %>
选修类型 <%= q.getActiveQueryHtml("选修类型") %>
考试类型 <%= q.getActiveQueryHtml("考试类型") %>
<input type="submit" value="查询"></form>
<p><a href="ClassCourseCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
