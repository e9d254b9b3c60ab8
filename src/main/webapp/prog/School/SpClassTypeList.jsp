<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S6", response, request); if (response.isCommitted()) return; %>
<html><head><title>分班微类型列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new SpClassType().getSpClassTypeList(request); q._PageUrl = "SpClassTypeList.jsp"; %>
<form method="post" action="SpClassTypeList.jsp">
专业 <%= q.getActiveQueryHtml("专业") %>
<input type="submit" value="查询"></form>
<p><a href="SpClassTypeCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
