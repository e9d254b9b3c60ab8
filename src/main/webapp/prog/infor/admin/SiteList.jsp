<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Site,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N10", response, request); if (response.isCommitted()) return; %>
<%
Site s = new Site();
String[] chk = request.getParameterValues("chk");
String result = "";
if (chk != null) {
	for (int i = 0; i < chk.length; i++) s.delete(chk[i], application);
	result = "已删除选中的站点。";
}
%>
<html>
<head>
<title>站点管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=search method=get action="SiteList.jsp">
<p class=f90><a href="SiteUpdate.jsp">新建子站</a>　<input type=text name=txtsearch class=input1 size=16> <input type=submit value="查询">　<font color=red><%= result %></font></p>
</form>
<form name=form1 method=post action="SiteList.jsp">
<%
DbQuery myQuery = s.getQuery(request);
s.printPageList(myQuery, out);
%>
<p class=f90 align=center><input type=submit value="删除选中的子站"></p>
</form>
<% myQuery.printPageBooter(out); %>
</body>
</html>
