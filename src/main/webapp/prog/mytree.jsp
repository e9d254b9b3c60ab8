<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>功能图标</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<table border="0" cellpadding="4">
<%= new MenuTree().getModuleSubButton(session, ParamUtils.getIntParameter(request, "ModuleID", 0)) %>
</table>
</body>
</html>
