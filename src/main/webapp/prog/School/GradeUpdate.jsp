<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S10", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改入学年级</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("GradeID"); String msg = "";
if ("POST".equals(request.getMethod())) msg = new Grade(id).GradeUpdate(request) ? "已修改" : "修改失败";
%>
<p><%= msg %></p>
<form method="post" action="GradeUpdate.jsp?GradeID=<%= id %>">
<%= new Grade(id).getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="GradeList.jsp">返回列表</a></p>
</body></html>
