<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S16", response, request); if (response.isCommitted()) return; %>
<html><head><title>入学分班列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new ClassAssign().getClassAssignList(request); q._PageUrl = "ClassAssignList.jsp"; %>
<form method="post" action="ClassAssignList.jsp">
编入年级 <%= q.getActiveQueryHtml("编入年级") %>
编入班级 <%= q.getActiveQueryHtml("编入班级") %>
学生姓名 <%= q.getActiveQueryHtml("学生姓名") %>
<input type="submit" value="查询"></form>
<p><a href="ClassAssignBatchCreate.jsp">添加</a> <a href="ClassAssignStart.jsp">分班编号</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
