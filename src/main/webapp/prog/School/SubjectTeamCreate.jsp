<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S8", response, request); if (response.isCommitted()) return; %>
<html><head><title>添加教研室学科</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String msg = "";
if ("POST".equals(request.getMethod())) msg = new SubjectTeam().SubjectTeamCreate(request) ? "已添加" : "添加失败";
%>
<p><%= msg %></p>
<form method="post" action="SubjectTeamCreate.jsp">
<%= new SubjectTeam().getAutoCreateHtml() %>
<input type="submit" value="添加"></form>
<p><a href="SubjectTeamList.jsp">返回列表</a></p>
</body></html>
