<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "H1", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>修改字段</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int FieldID = ParamUtils.getIntParameter(request, "FieldID", 0);
String msg = "";
if (request.getParameter("FieldLabel") != null) {
	String[] names = {"", "", "FieldCode", "FieldLabel", "", "", "IndexID", "ShowType", "CreateType", "UpdateType", "QueryType",
		"ShowProp", "CreateProp", "UpdateProp", "QueryProp", "", "DefaultValue", "", "", "ShowOrder", ""};
	String[] info = new String[21];
	for (int i = 2; i < 20; i++) if (names[i].length() > 0) info[i] = ParamUtils.getParameter(request, names[i], "");
	info[0] = String.valueOf(FieldID);
	info[20] = "0";
	msg = new Prop().Update(info) ? "已保存" : "保存失败：代码或名称重复";
}
Prop p = new Prop(FieldID);
Html h = new Html();
%>
<p class="f90"><b>修改字段</b> <%= msg %> <a href="PropList.jsp?FieldID=<%= p._FieldParentID %>" class="a3">返回</a></p>
<form method="post" action="PropUpdate.jsp">
<input type="hidden" name="FieldID" value="<%= FieldID %>">
<table class="f90" cellspacing="2">
<tr><td align="right">代码</td><td><input name="FieldCode" value="<%= p._FieldCode %>" class="input1"></td><td align="right">名称</td><td><input name="FieldLabel" value="<%= p._FieldLabel %>" class="input1"></td></tr>
<tr><td align="right">字段名</td><td><%= p._FieldName %></td><td align="right">类型</td><td><%= new HtmlObject().getFieldType(p._FieldType) %></td></tr>
<tr><td align="right">代码类型</td><td><select name="IndexID"><%= new IndexCode().getIndexTypesList(p._IndexID) %></select></td><td align="right">默认值</td><td><input name="DefaultValue" value="<%= p._DefaultValue %>" class="input1"></td></tr>
<tr><td align="right">显示方式</td><td><select name="ShowType"><%= h.getHtmlObjTypeList(p._ShowType) %></select></td>
<td align="right">添加方式</td><td><select name="CreateType"><%= h.getHtmlObjTypeList(p._CreateType) %></select></td></tr>
<tr><td align="right">修改方式</td><td><select name="UpdateType"><%= h.getHtmlObjTypeList(p._UpdateType) %></select></td>
<td align="right">查询方式</td><td><select name="QueryType"><%= h.getHtmlObjTypeList(p._QueryType) %></select></td></tr>
<tr><td align="right">显示属性</td><td><input name="ShowProp" value="<%= p._ShowProp %>" class="input1"></td><td align="right">添加属性</td><td><input name="CreateProp" value="<%= p._CreateProp %>" class="input1"></td></tr>
<tr><td align="right">修改属性</td><td><input name="UpdateProp" value="<%= p._UpdateProp %>" class="input1"></td><td align="right">查询属性</td><td><input name="QueryProp" value="<%= p._QueryProp %>" class="input1"></td></tr>
<tr><td align="right">顺序</td><td><input name="ShowOrder" value="<%= p._ShowOrder %>" class="input1"></td><td colspan="2" align="center"><input type="submit" value="保存"></td></tr>
</table>
</form>
</body>
</html>
