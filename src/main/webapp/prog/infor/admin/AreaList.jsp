<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N4", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String TopTypeID = ParamUtils.getParameter(request, "TopTypeID", "0");
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(ParamUtils.getIntParameter(request, "TopTypeID", 0), UserID);
Area a = new Area(TopTypeID);
String[] chk = request.getParameterValues("chk");
String result = "";
if (canAdmin && chk != null) {
	for (int i = 0; i < chk.length; i++) a.delete(chk[i], TopTypeID);
	result = "已删除 " + chk.length + " 个板块。";
}
%>
<html>
<head>
<title>板块设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点板块的权限。</p>
<% } else { %>
<p class=f90><a href="AreaUpdate.jsp?TopTypeID=<%= TopTypeID %>">新建板块</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="AreaList.jsp?TopTypeID=<%= TopTypeID %>">
<% a.printPageList(out); %>
<p class=f90 align=center><input type=submit value="删除选中的板块"></p>
</form>
<% } %>
</body>
</html>
