<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R9", response, request); if (response.isCommitted()) return; %>
<%
String FileName = ParamUtils.getParameter(request, "FileName", "");
String msg = new IconTool().RestoreIcon(FileName, application) ? "已把 " + FileName.replace("<", "&lt;") + " 复原为上一版本。" : "复原失败。";
%>
<html>
<head>
<title>复原门户图片</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>复原门户图片</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<p align="center" class="f90"><a href="IconUpdate.jsp">返回门户图片</a></p>
</body>
</html>
