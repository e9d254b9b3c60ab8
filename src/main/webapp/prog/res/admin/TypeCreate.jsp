<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R1", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
Type t = new Type();
t._TypeParentID = ParamUtils.getIntParameter(request, "TypeParentID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	t.getRequestInfor(request);
	msg = t.create() ? "已新建分类“" + h(t._Title) + "”。" : "同一级已有名为“" + h(t._Title) + "”的分类，未新建。";
}
%>
<html>
<head>
<title>新建资源分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>新建资源分类</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TypeCreate.jsp">
<input type="hidden" name="TypeParentID" value="<%= t._TypeParentID %>">
<p align="center" class="f90">上级分类：<%= h(new Type().getTypeDir(t._TypeParentID, "")) %></p>
<table width="90%" align="center" class="f90" cellpadding="3">
<tr><td width="100">名称</td><td><input type="text" name="Title" size="40" value="<%= h(t._Title) %>"></td></tr>
<tr><td>说明</td><td><textarea name="Description" cols="50" rows="3"><%= h(t._Description) %></textarea></td></tr>
<tr><td>在门户显示</td><td><select name="PublishMark"><option value="1">是</option><option value="0" <%= t._PublishMark == 0 ? "selected" : "" %>>否</option></select></td></tr>
<tr><td>资源免审核</td><td><select name="PassMark"><option value="1">是</option><option value="0" <%= t._PassMark == 0 ? "selected" : "" %>>否（上传后须审核）</option></select></td></tr>
<tr><td>链接分类</td><td><select name="LinkMark"><option value="0">否</option><option value="1" <%= t._LinkMark == 1 ? "selected" : "" %>>是</option></select> 链接地址 <input type="text" name="ModUrl" size="30" value="<%= h(t._ModUrl) %>"></td></tr>
<tr><td>权限等级</td><td><select name="PermitLevel">
<% String[] lv = { "0 所有登录用户可上传，所有人可读", "1 指定编辑员上传，所有人可读", "2 指定编辑员上传，登录用户可读", "3 指定编辑员上传，指定用户可读" };
for (int i = 0; i < lv.length; i++) { %><option value="<%= i %>" <%= t._PermitLevel == i ? "selected" : "" %>><%= lv[i] %></option><% } %>
</select></td></tr>
</table>
<p align="center"><input type="submit" value="新建"> <a href="TypeList.jsp?TypeParentID=<%= t._TypeParentID %>">返回分类列表</a></p>
</form>
</body>
</html>
