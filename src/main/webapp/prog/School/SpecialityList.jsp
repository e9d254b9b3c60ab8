<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S5", response, request); if (response.isCommitted()) return; %>
<html><head><title>专业列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new Speciality().getSpecialityList(request); q._PageUrl = "SpecialityList.jsp"; %>
<form method="post" action="SpecialityList.jsp">
专业名称 <%= q.getActiveQueryHtml("专业名称") %>
<input type="submit" value="查询"></form>
<p><a href="SpecialityCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
