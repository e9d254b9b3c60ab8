<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
static String sel(int a, int b) { return a == b ? " selected" : ""; }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Type t = TypeID > 0 ? new Type(TypeID) : new Type();
if (TypeID == 0) {
	t._TypeParentID = ParamUtils.getIntParameter(request, "TypeParentID", 0);
	t._TopTypeID = new Type(t._TypeParentID)._TopTypeID;
}
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TypeID > 0 ? TypeID : t._TypeParentID, UserID);
String back = ParamUtils.getParameter(request, "back", "TypeList");
String backUrl = back.equals("MsgList") ? "MsgList.jsp?TypeID=" + t._TypeParentID : "TypeList.jsp?TypeParentID=" + t._TypeParentID;
String result = "";
TypeUser tu = new TypeUser();
if (canAdmin && request.getMethod().equals("POST")) {
	t._Title = ParamUtils.getParameter(request, "Title", t._Title);
	t._Description = ParamUtils.getParameter(request, "Description", t._Description);
	t._PublishMark = ParamUtils.getIntParameter(request, "PublishMark", t._PublishMark);
	t._PassMark = ParamUtils.getIntParameter(request, "PassMark", t._PassMark);
	t._LinkMark = ParamUtils.getIntParameter(request, "LinkMark", t._LinkMark);
	t._ModUrl = ParamUtils.getParameter(request, "ModUrl", t._ModUrl);
	t._PermitLevel = ParamUtils.getIntParameter(request, "PermitLevel", t._PermitLevel);
	boolean ok = TypeID > 0 ? t.update() : t.create();
	if (ok) {
		TypeID = t._TypeID;
		tu.getRequestInfor(request);
		tu.setTypeUser(TypeID);
		result = "栏目已保存。";
	} else {
		result = "保存失败：同级栏目中已有同名栏目。";
	}
}
%>
<html>
<head>
<title>栏目设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点栏目的权限。</p>
<% } else { %>
<form name=form1 method=post action="TypeUpdate.jsp?TypeID=<%= TypeID %>&TypeParentID=<%= t._TypeParentID %>&back=<%= back %>" onsubmit="selectAllOptions(this.seleditor);selectAllOptions(this.seladmin);">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= TypeID > 0 ? "修改栏目" : "新建栏目" %>　<font color=red><%= result %></font>　<a href="<%= backUrl %>">返回</a></td></tr>
<tr><td width=100>名称</td><td><input type=text name=Title size=40 class=input1 value="<%= h(t._Title) %>"></td></tr>
<tr><td>说明</td><td><input type=text name=Description size=60 class=input1 value="<%= h(t._Description) %>"></td></tr>
<tr><td>发布</td><td><select name=PublishMark><option value=1<%= sel(t._PublishMark, 1) %>>是</option><option value=0<%= sel(t._PublishMark, 0) %>>否</option></select></td></tr>
<tr><td>自动审核</td><td><select name=PassMark><option value=1<%= sel(t._PassMark, 1) %>>是（新信息直接通过）</option><option value=0<%= sel(t._PassMark, 0) %>>否（新信息需审核）</option></select></td></tr>
<tr><td>链接栏目</td><td><select name=LinkMark><option value=0<%= sel(t._LinkMark, 0) %>>否</option><option value=1<%= sel(t._LinkMark, 1) %>>是</option></select>
模板地址 <input type=text name=ModUrl size=40 class=input1 value="<%= h(t._ModUrl) %>"></td></tr>
<tr><td>权限等级</td><td><select name=PermitLevel><option value=0<%= sel(t._PermitLevel, 0) %>>0 所有登录用户可发布，所有人可阅读</option><option value=1<%= sel(t._PermitLevel, 1) %>>1 编辑者发布，所有人可阅读</option>
<option value=2<%= sel(t._PermitLevel, 2) %>>2 编辑者发布，登录用户可阅读</option><option value=3<%= sel(t._PermitLevel, 3) %>>3 编辑者发布，只有本栏目用户可阅读</option></select></td></tr>
<tr><td valign=top>栏目用户</td><td><table class=f90><tr><td>系统用户<br><select name=sysuser multiple size=8 style="width:140px"><%= tu.getSysUserOptionList() %></select></td>
<td><input type=button value="编辑者 &gt;" onclick="addSelOption(this.form.sysuser,this.form.seleditor)"><br><input type=button value="&lt; 删除" onclick="delSelOption(this.form.seleditor)"><br><br>
<input type=button value="管理员 &gt;" onclick="addSelOption(this.form.sysuser,this.form.seladmin)"><br><input type=button value="&lt; 删除" onclick="delSelOption(this.form.seladmin)"></td>
<td>编辑者<br><select name=seleditor multiple size=3 style="width:140px"><%= TypeID > 0 ? tu.getTypeUserOptionList(TypeID, 0) : "" %></select><br>
管理员<br><select name=seladmin multiple size=3 style="width:140px"><%= TypeID > 0 ? tu.getTypeUserOptionList(TypeID, 1) : "" %></select></td></tr></table></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
<% } %>
</body>
</html>
