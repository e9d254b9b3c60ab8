<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S17", response, request); if (response.isCommitted()) return; %>
<html><head><title>数据表定义</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% int pid = ParamUtils.getIntParameter(request, "FieldParentID", 0);
String[] names = {"FieldID", "FieldParentID", "FieldCode", "FieldLabel", "FieldName", "FieldType", "IndexID", "DefaultValue", "AllowNull", "FieldLength", "PrimaryKey",
	"UniqueSet", "ShowOrder", "ShowType", "CreateType", "UpdateType", "QueryType", "ShowProp", "CreateProp", "UpdateProp", "QueryProp", "SystemMark"};
String msg = "";
if (request.getParameter("DelFieldID") != null)
	msg = new Prop().Delete(ParamUtils.getIntParameter(request, "DelFieldID", 0)) ? "已删除" : "删除失败";
if ("POST".equals(request.getMethod())) {
	String[] info = new String[22];
	for (int i = 0; i < 22; i++) info[i] = ParamUtils.getParameter(request, names[i], "");
	if (info[0].length() > 0) msg = new Prop().Update(info) ? "已修改" : "修改失败";
	else msg = new Prop().Create(info) ? "已添加" : "添加失败";
}
Prop e = request.getParameter("FieldID") == null ? new Prop() : new Prop(ParamUtils.getIntParameter(request, "FieldID", 0));
String[] vals = {request.getParameter("FieldID") == null ? "" : String.valueOf(e._FieldID), String.valueOf(pid), e._FieldCode, e._FieldLabel, e._FieldName, String.valueOf(e._FieldType),
	String.valueOf(e._IndexID), e._DefaultValue, String.valueOf(e._AllowNull), String.valueOf(e._FieldLength), String.valueOf(e._PrimaryKey), String.valueOf(e._UniqueSet),
	String.valueOf(e._ShowOrder), String.valueOf(e._ShowType), String.valueOf(e._CreateType), String.valueOf(e._UpdateType), String.valueOf(e._QueryType),
	e._ShowProp, e._CreateProp, e._UpdateProp, e._QueryProp, String.valueOf(e._SystemMark)}; %>
<p><%= msg %></p>
<p><a href="PropList.jsp">数据表</a> <%= pid > 0 ? new Table(pid)._FieldLabel : "" %></p>
<table border="1" cellspacing="0" class="f90">
<tr><td>FieldID</td><td>FieldLabel</td><td>FieldName</td><td>FieldType</td><td>IndexID</td><td>PrimaryKey</td><td>UniqueSet</td><td>SystemMark</td><td></td></tr>
<% Vector v = new Prop().getPropsList(pid);
for (int i = 0; i < v.size(); i++) { Prop p = (Prop) v.get(i); %>
<tr><td><%= p._FieldID %></td><td><%= pid == 0 ? "<a href='PropList.jsp?FieldParentID=" + p._FieldID + "'>" + p._FieldLabel + "</a>" : p._FieldLabel %></td><td><%= p._FieldName %></td>
<td><%= p._FieldType %></td><td><%= p._IndexID %></td><td><%= p._PrimaryKey %></td><td><%= p._UniqueSet %></td><td><%= p._SystemMark %></td>
<td><% if (pid > 0) { %><a href="PropList.jsp?FieldParentID=<%= pid %>&FieldID=<%= p._FieldID %>">修改</a> <a href="PropList.jsp?FieldParentID=<%= pid %>&DelFieldID=<%= p._FieldID %>">删除</a><% } %></td></tr>
<% } %>
</table>
<form method="post" action="PropList.jsp?FieldParentID=<%= pid %>"><table class="f90">
<% for (int i = 0; i < 22; i++) { %><tr><td><%= names[i] %></td><td><input name="<%= names[i] %>" value="<%= vals[i] == null ? "" : vals[i] %>" <%= i < 2 ? "readonly" : "" %>></td></tr><% } %>
</table><input type="submit" value="<%= vals[0].length() > 0 ? "修改" : "添加" %>"></form>
</body></html>
