<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "G3", response, request); if (response.isCommitted()) return; %>
<%
int EmployeeID = ParamUtils.getIntParameter(request, "EmployeeID", 0);
Employee emp = new Employee(EmployeeID);
%>
<html>
<head>
<title>查看档案</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>人事档案</b>　<a href="EmployeeUpdate.jsp?EmployeeID=<%= EmployeeID %>" class="a3">修改</a></p>
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<%
Vector tables = new Table().getTablesList();
for (int t = 0; t < tables.size(); t++) {
	Table tab = (Table) tables.get(t);
%><tr><td colspan="2" class="gl_tdBar"><%= tab._FieldLabel %></td></tr><%
	if (tab._FieldType == 2) { %><tr><td colspan="2"><%= emp.getValue(tab._FieldLabel, "") %></td></tr><% continue; }
	Vector props = tab.getPropsList();
	for (int i = 0; i < props.size(); i++) {
		Prop p = (Prop) props.get(i);
		if (p._ValueType >= 2) continue;
%><tr><td width="120" align="right"><%= p._FieldLabel %></td><td><%= emp.getValue(tab._FieldLabel, p._FieldLabel) %></td></tr>
<%	}
} %>
</table>
</body>
</html>
