<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S3", response, request); if (response.isCommitted()) return; %>
<html><head><title>修改行政区划</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("AreaMapID"), msg = "";
if ("POST".equals(request.getMethod())) msg = new AreaMap(Integer.parseInt(id)).AreaUpdate(request) ? "已修改" : "修改失败";
AreaMap a = new AreaMap(Integer.parseInt(id)); %>
<p><%= msg %></p>
<form method="post" action="AreaMapUpdate.jsp?AreaMapID=<%= id %>">
<%= a.getAutoUpdateHtml() %>
<input type="submit" value="修改"></form>
<p><a href="AreaMapList.jsp?AreaMapID=<%= a.getPropValue("上级区划", 1) %>">返回列表</a></p>
</body></html>
