<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S5", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改专业</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("SpecialityID"); String msg = "";
if ("POST".equals(request.getMethod())) msg = new Speciality(id).SpecialityUpdate(request) ? "已修改" : "修改失败";
%>
<p><%= msg %></p>
<form method="post" action="SpecialityUpdate.jsp?SpecialityID=<%= id %>">
<%= new Speciality(id).getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="SpecialityList.jsp">返回列表</a></p>
</body></html>
