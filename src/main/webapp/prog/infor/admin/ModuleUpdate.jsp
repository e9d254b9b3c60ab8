<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Module,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N9", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
String ProgID = ParamUtils.getParameter(request, "ProgID", "");
Module m = ProgID.equals("") ? new Module() : new Module(ProgID);
if (ProgID.equals("")) { m._ModulePath = Module.getNextModulePath(); m._ProgFile = "index.jsp"; m._ProgName = "首页"; }
String result = "";
if (request.getMethod().equals("POST")) {
	m.getRequestInfor(request);
	m._Type = "0";
	if (ProgID.equals("")) {
		if (Module.isModulwExist(m._ModuleName)) result = "模板名已存在。";
		else result = m.create() ? "模板已创建。" : "创建失败。";
	} else if (Module.isModDuplicate(ProgID, m._ModuleName)) result = "模板名已被其他模板使用。";
	else result = m.update() ? "模板已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>模板</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="ModuleUpdate.jsp">
<input type=hidden name=ProgID value="<%= h(m._ProgID) %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= m._ProgID.equals("") ? "新建模板" : "修改模板" %>　<font color=red><%= result %></font>　<a href="ModuleList.jsp">返回</a></td></tr>
<tr><td width=100>模板名</td><td><input type=text name=ModuleName size=30 class=input1 value="<%= h(m._ModuleName) %>"></td></tr>
<tr><td>模板位置</td><td><input type=text name=ModulePath size=40 class=input1 value="<%= h(m._ModulePath) %>"></td></tr>
<tr><td>首页程序名</td><td><input type=text name=ProgName size=30 class=input1 value="<%= h(m._ProgName) %>"></td></tr>
<tr><td>首页程序文件</td><td><%= m.getUpFileHtml("ProgFile", h(m._ProgFile), "size=30 class=input1") %></td></tr>
<tr><td>图例1</td><td><%= m.getPhotoHtml("IconFile1", m._IconFile1, "width=120 height=90", 1) %></td></tr>
<tr><td>图例2</td><td><%= m.getPhotoHtml("IconFile2", m._IconFile2, "width=60 height=45", 1) %></td></tr>
<tr><td>说明</td><td><input type=text name=Comment size=50 class=input1 value="<%= h(m._Comment) %>"></td></tr>
<tr><td>显示顺序</td><td><input type=text name=ShowOrder size=5 class=input1 value="<%= h(m._ShowOrder) %>"></td></tr>
<tr><td></td><td><input type=submit value="保存"> <% if (!m._ProgID.equals("")) { %><a href="ModulePageList.jsp?ModuleName=<%= java.net.URLEncoder.encode(m._ModuleName, "GB2312") %>">模板程序</a><% } %></td></tr>
</table>
</form>
</body>
</html>
