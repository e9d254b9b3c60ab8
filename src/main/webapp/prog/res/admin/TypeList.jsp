<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R1", response, request); if (response.isCommitted()) return; %>
<%
int TypeParentID = ParamUtils.getIntParameter(request, "TypeParentID", 0);
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	Type t = new Type();
	int TarParentID = ParamUtils.getIntParameter(request, "TarParentID", -1);
	int n = 0;
	for (int i = 0; i < chk.length; i++) {
		if (request.getParameter("move") != null) { if (t.moveto(Integer.parseInt(chk[i]), TarParentID)) n++; }
		else { t.delete(Integer.parseInt(chk[i]), application); n++; }
	}
	msg = request.getParameter("move") != null ? "已移动 " + n + " 个分类，" + (chk.length - n) + " 个不能移到所选位置。" : "已删除所选分类及其下级分类和资源（系统分类保留）。";
}
%>
<html>
<head>
<title>资源分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源分类</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TypeList.jsp">
<% new Type().printPageList(TypeParentID, out); %>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" name="del" value="删除" onclick="return confirm('确定删除所选分类及其下级分类和资源吗？');">
移到 <select name="TarParentID" class="f90"><%= Type.getTypeOptionList(0, -1, 0, "") %></select> <input type="submit" name="move" value="移动">
<a href="TypeCreate.jsp?TypeParentID=<%= TypeParentID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建分类</a>
<a href="MsgList.jsp?TypeID=<%= TypeParentID %>">本类资源</a>
</td></tr></table>
</form>
</body>
</html>
