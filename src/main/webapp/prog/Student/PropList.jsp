<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "H1", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>字段</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int FieldID = ParamUtils.getIntParameter(request, "FieldID", 0);
Table table = new Table(FieldID);
Prop prop = new Prop();
String msg = "";
int DelID = ParamUtils.getIntParameter(request, "DelID", 0);
if (DelID > 0) msg = prop.Delete(DelID) ? "已删除" : "删除失败";
if (request.getParameter("FieldLabel") != null) {
	String[] names = {"", "", "FieldCode", "FieldLabel", "FieldName", "FieldType", "IndexID", "ShowType", "CreateType", "UpdateType", "QueryType",
		"ShowProp", "CreateProp", "UpdateProp", "QueryProp", "ValueType", "DefaultValue", "AllowNull", "FieldLength", "ShowOrder", ""};
	String[] info = new String[21];
	for (int i = 2; i < 20; i++) info[i] = ParamUtils.getParameter(request, names[i], "");
	info[0] = "0";
	info[1] = String.valueOf(FieldID);
	info[20] = "0";
	msg = prop.Create(info) ? "已添加" : "添加失败：代码、名称或字段名重复";
}
HtmlObject html = new HtmlObject();
Html h = new Html();
%>
<p class="f90"><b><%= table._FieldLabel %>的字段</b> <%= msg %> <a href="TableList.jsp" class="a3">返回</a></p>
<table width="90%" class="f90" cellspacing="1" cellpadding="3">
<tr><td class="gl_tdBar">代码</td><td class="gl_tdBar">名称</td><td class="gl_tdBar">字段名</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">长度</td><td class="gl_tdBar">默认值</td><td class="gl_tdBar">顺序</td><td class="gl_tdBar">&nbsp;</td></tr>
<%
DbQuery query = table.getPropsDbQuery(FieldID);
ResultSet rs = query.getResultSet();
while (rs != null && !rs.isAfterLast()) {
	int id = rs.getInt("FieldID");
%>
<tr><td><%= rs.getString("FieldCode") %></td><td><%= rs.getString("FieldLabel") %></td><td><%= rs.getString("FieldName") %></td>
<td><%= html.getFieldType(rs.getInt("FieldType")) %></td><td><%= rs.getInt("FieldLength") %></td><td><%= rs.getString("DefaultValue") %></td><td><%= rs.getInt("ShowOrder") %></td>
<td><% if (rs.getInt("SystemMark") == 0) { %><a href="PropUpdate.jsp?FieldID=<%= id %>" class="a3">修改</a>
<a href="PropList.jsp?FieldID=<%= FieldID %>&DelID=<%= id %>" class="a3" onclick="return confirm('删除此字段及其数据？');">删除</a><% } %></td></tr>
<%
	if (!rs.next()) break;
}
query.close();
%>
</table>
<form method="post" action="PropList.jsp">
<input type="hidden" name="FieldID" value="<%= FieldID %>">
<table class="f90" cellspacing="2">
<tr><td colspan="4"><b>添加字段</b></td></tr>
<tr><td align="right">代码</td><td><input name="FieldCode" class="input1"></td><td align="right">名称</td><td><input name="FieldLabel" class="input1"></td></tr>
<tr><td align="right">字段名</td><td><input name="FieldName" class="input1"></td>
<td align="right">类型</td><td><select name="FieldType"><option value="3">VARCHAR</option><option value="1">INT</option><option value="2">FLOAT</option>
<option value="4">TEXT</option><option value="5">DATETIME</option><option value="6">照片</option><option value="7">代码</option></select></td></tr>
<tr><td align="right">代码类型</td><td><select name="IndexID"><%= new IndexCode().getIndexTypesList(0) %></select></td>
<td align="right">唯一</td><td><select name="ValueType"><option value="0">否</option><option value="1">是</option></select></td></tr>
<tr><td align="right">显示方式</td><td><select name="ShowType"><%= h.getHtmlObjTypeList(0) %></select></td>
<td align="right">添加方式</td><td><select name="CreateType"><%= h.getHtmlObjTypeList(0) %></select></td></tr>
<tr><td align="right">修改方式</td><td><select name="UpdateType"><%= h.getHtmlObjTypeList(0) %></select></td>
<td align="right">查询方式</td><td><select name="QueryType"><%= h.getHtmlObjTypeList(0) %></select></td></tr>
<tr><td align="right">显示属性</td><td><input name="ShowProp" class="input1"></td><td align="right">添加属性</td><td><input name="CreateProp" class="input1"></td></tr>
<tr><td align="right">修改属性</td><td><input name="UpdateProp" class="input1"></td><td align="right">查询属性</td><td><input name="QueryProp" class="input1"></td></tr>
<tr><td align="right">默认值</td><td><input name="DefaultValue" class="input1"></td>
<td align="right">允许空</td><td><select name="AllowNull"><option value="1">是</option><option value="0">否</option></select></td></tr>
<tr><td align="right">长度</td><td><input name="FieldLength" value="50" class="input1"></td><td align="right">顺序</td><td><input name="ShowOrder" value="20" class="input1"></td></tr>
<tr><td colspan="4" align="center"><input type="submit" value="添加"></td></tr>
</table>
</form>
</body>
</html>
