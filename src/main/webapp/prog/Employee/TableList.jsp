<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.Employee.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
static final String[] TYPES = { "主表（每人一条）", "单记录表", "多记录表" };
%>
<%
String msg = "";
String action = ParamUtils.getParameter(request, "Action", "");
Table tab = new Table();
if (action.equals("delete")) {
	msg = tab.Delete(ParamUtils.getIntParameter(request, "FieldID", 0)) ? "已删除档案表。" : "删除失败。";
} else if ("POST".equalsIgnoreCase(request.getMethod()) && (action.equals("create") || action.equals("update"))) {
	String[] p = new String[21];
	for (int i = 0; i < 21; i++) p[i] = (i >= 11 && i <= 14) || i == 16 ? "" : "0";
	p[0] = ParamUtils.getParameter(request, "FieldID", "0");
	p[2] = ParamUtils.getParameter(request, "FieldCode", "").trim();
	p[3] = ParamUtils.getParameter(request, "FieldLabel", "").trim();
	p[4] = ParamUtils.getParameter(request, "FieldName", "").trim();
	p[5] = String.valueOf(ParamUtils.getIntParameter(request, "FieldType", 2));
	p[17] = "1";
	p[19] = String.valueOf(ParamUtils.getIntParameter(request, "ShowOrder", 0));
	if (action.equals("create"))
		msg = tab.Create(p) ? "已建立档案表“" + h(p[3]) + "”。" : "建立失败：编号、名称或表名已被使用。";
	else
		msg = tab.Update(p) ? "已修改。" : "修改失败：编号或名称已被使用。";
}
int EditID = ParamUtils.getIntParameter(request, "EditID", 0);
Table cur = EditID > 0 ? new Table(EditID) : null;
%>
<html>
<head>
<title>档案结构</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>人事档案结构</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar">编号</td><td class="gl_tdBar">名称</td><td class="gl_tdBar">表名</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">顺序</td><td class="gl_tdBar">操作</td></tr>
<%
DbQuery q = tab.getTableDbQuery();
ResultSet rs = q.getResultSet();
if (rs != null) do {
	int id = rs.getInt("FieldID"), type = rs.getInt("FieldType");
%>
<tr><td class="gl_tdColor2"><%= h(rs.getString("FieldCode")) %></td><td class="gl_tdColor2"><%= h(rs.getString("FieldLabel")) %></td>
<td class="gl_tdColor2">act_employee_<%= h(rs.getString("FieldName")) %></td><td class="gl_tdColor2"><%= type >= 0 && type < 3 ? TYPES[type] : "" %></td>
<td class="gl_tdColor2"><%= rs.getInt("ShowOrder") %></td>
<td class="gl_tdColor2"><a href="PropList.jsp?FieldParentID=<%= id %>" class="a3">字段</a>
<a href="TableList.jsp?EditID=<%= id %>" class="a3">修改</a>
<a href="TableList.jsp?Action=delete&FieldID=<%= id %>" class="a3" onclick="return confirm('删除档案表及其全部数据？');">删除</a></td></tr>
<% } while (rs.next());
q.close(); %>
</table>
<form method="post" action="TableList.jsp">
<input type="hidden" name="Action" value="<%= cur == null ? "create" : "update" %>">
<input type="hidden" name="FieldID" value="<%= cur == null ? 0 : cur._FieldID %>">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td colspan="2" class="gl_tdBar"><%= cur == null ? "新建档案表" : "修改档案表 " + h(cur._FieldLabel) %></td></tr>
<tr><td>编号</td><td><input type="text" name="FieldCode" class="input1" value="<%= cur == null ? "" : h(cur._FieldCode) %>"></td></tr>
<tr><td>名称</td><td><input type="text" name="FieldLabel" class="input1" value="<%= cur == null ? "" : h(cur._FieldLabel) %>"></td></tr>
<% if (cur == null) { %>
<tr><td>表名</td><td>act_employee_<input type="text" name="FieldName" class="input1" size="12"></td></tr>
<tr><td>类型</td><td><select name="FieldType"><option value="1">单记录表</option><option value="2">多记录表</option><option value="0">主表（每人一条）</option></select></td></tr>
<% } %>
<tr><td>顺序</td><td><input type="text" name="ShowOrder" class="input1" size="4" value="<%= cur == null ? tab.getTablesCount() + 1 : cur._ShowOrder %>"></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="保存"><% if (cur != null) { %> <a href="TableList.jsp" class="a3">新建</a><% } %></td></tr>
</table>
</form>
</body>
</html>
