<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S12", response, request); if (response.isCommitted()) return; %>
<html><head><title>学期分班列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new TermClass().getTermClassList(request); q._PageUrl = "TermClassList.jsp"; %>
<form method="post" action="TermClassList.jsp">
入学专业 <%= q.getActiveQueryHtml("入学专业") %>
入学年级 <%= q.getActiveQueryHtml("入学年级") %>
学期 <%= q.getActiveQueryHtml("学期") %>
<input type="submit" value="查询"></form>
<p><a href="TermClassCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
