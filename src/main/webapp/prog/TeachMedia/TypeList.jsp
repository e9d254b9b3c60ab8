<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.Type,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "M1", response, request); if (response.isCommitted()) return; %>
<%
int ParentTypeID = ParamUtils.getIntParameter(request, "ParentTypeID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	Type dt = new Type();
	int n = 0;
	for (int i = ParamUtils.getIntParameter(request, "minid", 1); i < ParamUtils.getIntParameter(request, "maxid", 1); i++) {
		int id = ParamUtils.getIntParameter(request, "chk" + i, 0);
		if (id > 0) { dt.Delete(id); n++; }
	}
	msg = "已删除所选的 " + n + " 个分类及其下级分类（系统分类保留）。";
}
%>
<html>
<head>
<title>媒体分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>媒体分类</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TypeList.jsp" onsubmit="return confirm('确定删除所选的分类及其下级分类吗？');">
<% new Type().printPageList(ParentTypeID, out); %>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="TypeCreate.jsp?ParentTypeID=<%= ParentTypeID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建分类</a>
<a href="TeachMediaList.jsp?TypeID=<%= ParentTypeID %>">本类媒体</a>
</td></tr></table>
</form>
</body>
</html>
