<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R7", response, request); if (response.isCommitted()) return; %>
<%
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	for (int i = 0; i < chk.length; i++) new Area().delete(chk[i]);
	msg = "已删除 " + chk.length + " 个板块。";
}
%>
<html>
<head>
<title>板块设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>板块设置</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="AreaList.jsp" onsubmit="return confirm('确定删除所选的板块吗？');">
<% new Area().printPageList(out); %>
<table width="90%" align="center" class="f90"><tr><td><input type="submit" value="删除"> <a href="AreaUpdate.jsp"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建板块</a></td></tr></table>
</form>
</body>
</html>
