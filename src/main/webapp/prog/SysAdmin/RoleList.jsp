<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A3", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
Role r = new Role();
DbQuery q = r.getQuery(request);
%>
<html>
<head>
<title>角色管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width="90%" align="center" class="f90"><tr>
<td>角色管理</td>
<td align="right"><form name="search" method="post" action="RoleList.jsp" style="margin:0">
<input type="text" name="txtsearch" class="input1" size="12" value="<%= h(ParamUtils.getParameter(request, "txtsearch", "")) %>">
<input type="submit" value="查找"></form></td>
</tr></table>
<form name="form1">
<% r.printPageList(q, out); %>
</form>
<% q.printPageBooter(out); %>
</body>
</html>
