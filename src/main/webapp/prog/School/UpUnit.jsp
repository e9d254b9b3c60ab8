<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S2", response, request); if (response.isCommitted()) return; %>
<html><head><title>主管单位</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String msg = "";
if ("POST".equals(request.getMethod())) msg = new UpUnit().UpUnitUpdate(request) ? "已保存" : "保存失败"; %>
<p><%= msg %></p>
<form method="post" action="UpUnit.jsp">
<%= new UpUnit().getAutoUpdateHtml() %>
<input type="submit" value="保存"></form>
</body></html>
