<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Module,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N9", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
String ProgID = ParamUtils.getParameter(request, "ProgID", "");
Module m = ProgID.equals("") ? new Module() : new Module(ProgID);
if (ProgID.equals("")) {
	m._ModuleName = ParamUtils.getParameter(request, "ModuleName", "");
	m._ShowOrder = Module.getNextShowOrder(m._ModuleName);
}
String result = "";
if (request.getMethod().equals("POST")) {
	m.getRequestInfor(request);
	m._ModulePath = Module.getModulePath(m._ModuleName);
	if (ProgID.equals("")) result = m.create() ? "程序已添加。" : "添加失败。";
	else result = m.update() ? "程序已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>模板程序</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="ModulePageUpdate.jsp">
<input type=hidden name=ProgID value="<%= h(m._ProgID) %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= m._ProgID.equals("") ? "新建模板程序" : "修改模板程序" %>　<font color=red><%= result %></font>　<a href="ModulePageList.jsp?ModuleName=<%= java.net.URLEncoder.encode(m._ModuleName, "GB2312") %>">返回</a></td></tr>
<tr><td width=100>所属模板</td><td><select name=ModuleName><%= Module.getModuleOpList2(m._ModuleName) %></select></td></tr>
<tr><td>程序名</td><td><input type=text name=ProgName size=30 class=input1 value="<%= h(m._ProgName) %>"></td></tr>
<tr><td>类型</td><td><select name=Type><%= m.getTypeOptionlist(m._Type) %></select></td></tr>
<tr><td>程序文件</td><td><%= m.getUpFileHtml("ProgFile", h(m._ProgFile), "size=30 class=input1") %></td></tr>
<tr><td>说明</td><td><input type=text name=Comment size=50 class=input1 value="<%= h(m._Comment) %>"></td></tr>
<tr><td>显示顺序</td><td><input type=text name=ShowOrder size=5 class=input1 value="<%= h(m._ShowOrder) %>"></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
