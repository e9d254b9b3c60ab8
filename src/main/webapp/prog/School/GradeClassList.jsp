<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S11", response, request); if (response.isCommitted()) return; %>
<html><head><title>入学班级列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new GradeClass().getGradeClassList(request); q._PageUrl = "GradeClassList.jsp"; %>
<form method="post" action="GradeClassList.jsp">
入学专业 <%= q.getActiveQueryHtml("入学专业") %>
入学年级 <%= q.getActiveQueryHtml("入学年级") %>
使用标记 <%= q.getActiveQueryHtml("使用标记") %>
入学班级名称 <%= q.getActiveQueryHtml("入学班级名称") %>
<input type="submit" value="查询"></form>
<p><a href="GradeClassCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
