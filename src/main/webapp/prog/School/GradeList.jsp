<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S10", response, request); if (response.isCommitted()) return; %>
<html><head><title>入学年级列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new Grade().getGradeList(request); q._PageUrl = "GradeList.jsp"; %>
<form method="post" action="GradeList.jsp">
入学专业 <%= q.getActiveQueryHtml("入学专业") %>
入学学期 <%= q.getActiveQueryHtml("入学学期") %>
年级名称 <%= q.getActiveQueryHtml("年级名称") %>
<input type="submit" value="查询"></form>
<p><a href="GradeCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
