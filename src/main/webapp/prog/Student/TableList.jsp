<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H1", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>学籍结构</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
Table table = new Table();
String msg = "";
int DelID = ParamUtils.getIntParameter(request, "DelID", 0);
if (DelID > 0) msg = table.Delete(DelID) ? "已删除" : "删除失败";
if (request.getParameter("FieldLabel") != null) {
	String[] info = {"0", "0", request.getParameter("FieldCode"), request.getParameter("FieldLabel"), request.getParameter("FieldName"),
		request.getParameter("FieldType"), "0", "0", "0", "0", "0", "", "", "", "", "0", "", "1", "0", request.getParameter("ShowOrder"), "0"};
	msg = table.Create(info) ? "已添加" : "添加失败：代码、名称或表名重复";
}
%>
<p class="f90"><b>学籍结构</b> <%= msg %></p>
<table width="90%" class="f90" cellspacing="1" cellpadding="3">
<tr><td class="gl_tdBar">代码</td><td class="gl_tdBar">名称</td><td class="gl_tdBar">表名</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">顺序</td><td class="gl_tdBar">&nbsp;</td></tr>
<%
DbQuery query = table.getTableDbQuery();
ResultSet rs = query.getResultSet();
String[] types = {"主表", "单行表", "多行表"};
while (rs != null && !rs.isAfterLast()) {
	int id = rs.getInt("FieldID");
%>
<tr><td><%= rs.getString("FieldCode") %></td><td><a href="PropList.jsp?FieldID=<%= id %>" class="a3"><%= rs.getString("FieldLabel") %></a></td>
<td>act_student_<%= rs.getString("FieldName") %></td><td><%= types[rs.getInt("FieldType")] %></td><td><%= rs.getInt("ShowOrder") %></td>
<td><% if (rs.getInt("SystemMark") == 0) { %><a href="TableUpdate.jsp?FieldID=<%= id %>" class="a3">修改</a>
<a href="TableList.jsp?DelID=<%= id %>" class="a3" onclick="return confirm('删除此表及其全部数据？');">删除</a><% } %></td></tr>
<%
	if (!rs.next()) break;
}
query.close();
%>
</table>
<form method="post" action="TableList.jsp">
<p class="f90">添加表：代码<input name="FieldCode" size="10" class="input1"> 名称<input name="FieldLabel" size="10" class="input1">
表名act_student_<input name="FieldName" size="10" class="input1">
类型<select name="FieldType"><option value="1">单行表</option><option value="2">多行表</option><option value="0">主表</option></select>
顺序<input name="ShowOrder" size="3" value="10" class="input1"> <input type="submit" value="添加"></p>
</form>
</body>
</html>
