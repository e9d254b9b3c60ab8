<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N4", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String TopTypeID = ParamUtils.getParameter(request, "TopTypeID", "0");
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(ParamUtils.getIntParameter(request, "TopTypeID", 0), UserID);
boolean isNew = ParamUtils.getParameter(request, "isNew", "").length() > 0 || ParamUtils.getParameter(request, "AreaName", "").length() == 0;
Area a = new Area(TopTypeID, ParamUtils.getParameter(request, "AreaName", ""));
String result = "";
if (canAdmin && request.getMethod().equals("POST")) {
	a.getRequestInfor(request);
	if (isNew) {
		if (a.create()) { result = "板块已创建。"; isNew = false; }
		else result = "创建失败：板块名称已存在，或没有选择栏目。";
	} else {
		a.update();
		result = "板块已保存。";
	}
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
<form name=form1 method=post action="AreaUpdate.jsp?TopTypeID=<%= TopTypeID %>" onsubmit="selectAllOptions(this.seltype);">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= isNew ? "新建板块" : "修改板块" %>　<font color=red><%= result %></font>　<a href="AreaList.jsp?TopTypeID=<%= TopTypeID %>">返回</a></td></tr>
<tr><td width=80>名称</td><td><% if (isNew) { %><input type=hidden name=isNew value=1><input type=text name=AreaName size=30 class=input1 value="<%= h(a._AreaName) %>">
<% } else { %><input type=hidden name=AreaName value="<%= h(a._AreaName) %>"><%= h(a._AreaName) %><% } %></td></tr>
<tr><td valign=top>栏目</td><td><table class=f90><tr><td>全部栏目<br><select name=alltype multiple size=10 style="width:160px"><%= a.getAllTypeList() %></select></td>
<td><input type=button value="加入 &gt;" onclick="addSelOption(this.form.alltype,this.form.seltype)"><br><input type=button value="&lt; 删除" onclick="delSelOption(this.form.seltype)"></td>
<td>板块栏目<br><select name=seltype multiple size=10 style="width:160px"><%= isNew ? "" : a.getAreaTypeList() %></select></td></tr></table></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
<% } %>
</body>
</html>
