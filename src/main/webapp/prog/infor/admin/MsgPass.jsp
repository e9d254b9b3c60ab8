<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*" %>
<% security.checkAuth(session, "N3", response, request); if (response.isCommitted()) return; %>
<% int UserID = ((Integer) session.getAttribute("UserID")).intValue(); Msg m = new Msg(); %>
<html>
<head>
<title>信息审核</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar>等待审核的信息</td></tr>
<tr><td><%= m.getMsgPassHtmlLi(UserID, 20, 30) %></td></tr>
<tr><td class=gl_tdBar>我发布的信息</td></tr>
<tr><td><%= m.getMyMsgHtmlLi(UserID, 20, 30) %></td></tr>
</table>
</body>
</html>
