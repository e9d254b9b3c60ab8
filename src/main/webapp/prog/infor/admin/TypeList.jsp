<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N2", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TypeParentID = ParamUtils.getIntParameter(request, "TypeParentID", 0);
Type p = new Type(TypeParentID);
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TypeParentID, UserID);
String act = ParamUtils.getParameter(request, "act", "");
String[] chk = request.getParameterValues("chk");
String result = "";
if (canAdmin && chk != null && act.length() > 0) {
	int tar = ParamUtils.getIntParameter(request, "TarParentID", TypeParentID);
	TypeManager tm = new TypeManager();
	for (int i = 0; i < chk.length; i++) {
		if (act.equals("delete")) p.delete(Integer.parseInt(chk[i]), application);
		else if (act.equals("move")) tm.moveto(Integer.parseInt(chk[i]), tar);
	}
	if (act.equals("move")) Type.TypesCache = TypeManager.getTypesCache();
	result = (act.equals("delete") ? "已删除 " : "已移动 ") + chk.length + " 个栏目（系统栏目保留）。";
}
%>
<html>
<head>
<title>栏目管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点栏目的权限。</p>
<% } else { %>
<p class=f90><a href="TypeUpdate.jsp?TypeParentID=<%= TypeParentID %>">新建栏目</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="TypeList.jsp?TypeParentID=<%= TypeParentID %>">
<% new TypeManager().printPageList(TypeParentID, out); %>
<p class=f90 align=center><select name=act><option value="delete">删除（连同下级栏目和信息）</option><option value="move">移动到</option></select>
<select name=TarParentID><option value="<%= p._TopTypeID %>"><%= new Type(p._TopTypeID)._Title %></option><%= p.getOtherTypeList(p._TopTypeID, -1, 1, "") %></select>
<input type=submit value="执行"></p>
</form>
<% } %>
</body>
</html>
