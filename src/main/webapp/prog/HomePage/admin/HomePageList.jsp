<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N12", response, request); if (response.isCommitted()) return; %>
<%
int HomePageParentID = ParamUtils.getIntParameter(request, "HomePageParentID", 0);
HomePgTool h = new HomePgTool();
h._realPath = application.getRealPath("/files/HomePage");
String result = "";
if (request.getMethod().equals("POST")) {
	int n = 0;
	int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
	for (int i = 1; i <= maxid; i++) {
		int id = ParamUtils.getIntParameter(request, "chk" + i, 0);
		if (id == 0) continue;
		if (h.isType(id)) h.TypeDelete(id); else h.PageDelete(id);
		n++;
	}
	result = "已删除 " + n + " 项。";
}
%>
<html>
<head>
<title>个人主页管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90><a href="TypeUpdate.jsp?HomePageParentID=<%= HomePageParentID %>">新建分类</a>　<a href="HomePageUpdate.jsp?HomePageParentID=<%= HomePageParentID %>">新建个人主页</a>　<a href="/prog/HomePage/publish/HomePagelist.jsp" target=_blank>主页展示</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="HomePageList.jsp?HomePageParentID=<%= HomePageParentID %>">
<% h.printPageList(HomePageParentID, out); %>
<p class=f90 align=center><input type=submit value="删除选中的分类和主页"></p>
</form>
</body>
</html>
