<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N12", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int HomePageID = ParamUtils.getIntParameter(request, "HomePageID", 0);
HomePgTool t = HomePageID == 0 ? new HomePgTool() : new HomePgTool(HomePageID);
if (HomePageID == 0) t._HomePageParentID = ParamUtils.getIntParameter(request, "HomePageParentID", 0);
String result = "";
if (request.getMethod().equals("POST")) {
	t.getRequestInfor(request);
	if (HomePageID == 0) result = t.TypeCreate() ? "分类已创建。" : "创建失败：同一目录下已有这个名称。";
	else result = t.TypeUpdate() ? "分类已保存。" : "保存失败：名称重复，或不能移到自己的下级。";
}
%>
<html>
<head>
<title>主页分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="TypeUpdate.jsp<%= HomePageID == 0 ? "" : "?HomePageID=" + HomePageID %>">
<input type=hidden name=HomePageID value="<%= HomePageID %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= HomePageID == 0 ? "新建分类" : "修改分类" %>　<font color=red><%= result %></font>　<a href="HomePageList.jsp?HomePageParentID=<%= t._HomePageParentID %>">返回</a></td></tr>
<tr><td width=100>分类名称</td><td><input type=text name=Title size=30 class=input1 value="<%= h(t._Title) %>"></td></tr>
<tr><td>上级分类</td><td><select name=HomePageParentID><option value=0>总目录</option><%= t.getTypeList(0, t._HomePageParentID, 0, "") %></select></td></tr>
<tr><td>显示顺序</td><td><input type=text name=ShowOrder size=5 class=input1 value="<%= t._ShowOrder %>"></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
