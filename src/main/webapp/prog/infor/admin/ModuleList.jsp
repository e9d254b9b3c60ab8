<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Module,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N9", response, request); if (response.isCommitted()) return; %>
<%
Module m = new Module();
String[] chk = request.getParameterValues("chk");
String result = "";
if (chk != null) {
	for (int i = 0; i < chk.length; i++) m.deleteModules(chk[i]);
	result = "已删除选中的模板（默认模板不能删除）。";
}
%>
<html>
<head>
<title>模板管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90><a href="ModuleUpdate.jsp">新建模板</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="ModuleList.jsp">
<%
DbQuery myQuery = m.getQuery(request);
m.printPageList(myQuery, out);
%>
<p class=f90 align=center><input type=submit value="删除选中的模板"></p>
</form>
<% myQuery.printPageBooter(out); %>
</body>
</html>
