<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.campus,net.lanvabex.campus.sysadmin.*" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>校园管理系统</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width="100%" height="100%" cellpadding="4">
<tr><td colspan="2"><b>校园管理系统</b>　<%= User.getUserTrueName(((Integer) session.getAttribute("UserID")).intValue()) %>
　<a href="/prog/mytree.jsp?ModuleID=0" target="main">功能图标</a>　<a href="/prog/logoff.jsp">退出登录</a>
　<%= security.getMyTaskLink(((Integer) session.getAttribute("UserID")).intValue()) %></td></tr>
<tr>
<td width="200" valign="top"><a href="/prog/mytree.jsp?ModuleID=0" target="main"><img src="/prog/images/folderclose.gif" border="0"> 校园管理系统</a><div id="menuTree"></div>
<script>xmlTree('menuTree', '/prog/tree/xmltree.jsp?ModuleParentID=0');</script>
</td>
<td valign="top"><iframe name="main" src="/prog/mytree.jsp?ModuleID=0" width="100%" height="600" frameborder="0"></iframe></td>
</tr>
</table>
<% new campus().getWebFooter(out); %>
</body>
</html>
