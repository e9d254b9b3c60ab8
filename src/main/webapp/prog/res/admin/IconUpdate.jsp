<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R9", response, request); if (response.isCommitted()) return; %>
<%
IconTool it = new IconTool();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod()))
	msg = it.UpdateIcons(request, application) ? "已替换所选图片。" : "替换失败：图片须为 jpg、gif 或 png，不超过 100k，且与原图扩展名相同。";
%>
<html>
<head>
<title>资源门户图片</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源门户图片</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" enctype="multipart/form-data" action="IconUpdate.jsp">
<% it.getWebIconList(application, out); %>
<table width="90%" align="center" class="f90"><tr><td>勾选要替换的图片并选择新图片。 <input type="submit" value="替换"></td></tr></table>
</form>
</body>
</html>
