<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S3", response, request); if (response.isCommitted()) return; %>
<html><head><title>添加行政区划</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String parent = request.getParameter("AreaMapParentID"), type = request.getParameter("AreaType"), msg = "";
if ("POST".equals(request.getMethod())) msg = new AreaMap().AreaCreate(request) ? "已添加" : "添加失败";
AreaMap a = new AreaMap();
a.setPropValue("上级区划", parent, 0);
a.setPropValue("区划类型", type, 0); %>
<p><%= msg %></p>
<form method="post" action="AreaMapCreate.jsp?AreaMapParentID=<%= parent %>&AreaType=<%= type %>">
<%= a.getAutoCreateHtml() %>
<input type="submit" value="添加"></form>
<p><a href="AreaMapList.jsp?AreaMapID=<%= parent %>">返回列表</a></p>
</body></html>
