<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Module,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N9", response, request); if (response.isCommitted()) return; %>
<%
String ModuleName = ParamUtils.getParameter(request, "ModuleName", "");
Module m = new Module();
String[] chk = request.getParameterValues("chk");
String result = "";
if (chk != null) {
	for (int i = 0; i < chk.length; i++) m.delete(chk[i]);
	result = "已删除选中的程序（默认模板的首页不能删除）。";
}
String q = java.net.URLEncoder.encode(ModuleName, "GB2312");
%>
<html>
<head>
<title>模板程序</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90><a href="ModuleList.jsp">模板列表</a>　<a href="ModulePageUpdate.jsp?ModuleName=<%= q %>">新建程序</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="ModulePageList.jsp?ModuleName=<%= q %>">
<%
DbQuery myQuery = m.getQuery2(request);
m.printPageList2(myQuery, out);
%>
<p class=f90 align=center><input type=submit value="删除选中的程序"></p>
</form>
<% myQuery.printPageBooter(out); %>
</body>
</html>
