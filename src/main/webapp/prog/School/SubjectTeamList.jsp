<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S8", response, request); if (response.isCommitted()) return; %>
<html><head><title>教研室学科列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new SubjectTeam().getSubjectTeamList(request); q._PageUrl = "SubjectTeamList.jsp"; %>
<p><a href="SubjectTeamCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
