<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S1", response, request); if (response.isCommitted()) return; %>
<html><head><title>学校基本信息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% SchoolSetting s = new SchoolSetting(); String msg = "";
if ("POST".equals(request.getMethod())) msg = s.SchoolSettingUpdate(request) ? "已保存" : "保存失败"; %>
<p><%= msg %></p>
<%= s.getAutoShowHtml() %>
<form method="post" action="SchoolSetting.jsp">
<%= s.getAutoUpdateHtml() %>
<input type="submit" value="保存"></form>
</body></html>
