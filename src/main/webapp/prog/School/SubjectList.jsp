<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S7", response, request); if (response.isCommitted()) return; %>
<html><head><title>学科列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new Subject().getSubjectList(request); q._PageUrl = "SubjectList.jsp"; %>
<form method="post" action="SubjectList.jsp">
学科门类 <%= q.getActiveQueryHtml("学科门类") %>
学科名称 <%= q.getActiveQueryHtml("学科名称") %>
<input type="submit" value="查询"></form>
<p><a href="SubjectCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
