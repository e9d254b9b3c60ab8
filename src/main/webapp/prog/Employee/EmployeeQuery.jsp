<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G5", response, request); if (response.isCommitted()) return; %>
<%
String TableLabel = ParamUtils.getParameter(request, "TableLabel", "基本信息");
EmployeeQuery eq = new EmployeeQuery(TableLabel);
Vector tables = new Table().getTablesList();
%>
<html>
<head>
<title>档案查询</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>人事档案查询</b></p>
<form method="post" action="EmployeeQuery.jsp">
<p align="center">查询档案表 <select name="TableLabel" onchange="this.form.submit();">
<% for (int t = 0; t < tables.size(); t++) { String l = ((Table) tables.get(t))._FieldLabel; %>
<option value="<%= StringUtils.escapeHTMLTags(l) %>"<%= l.equals(TableLabel) ? " selected" : "" %>><%= StringUtils.escapeHTMLTags(l) %></option><% } %>
</select> <input type="submit" value="选择"></p>
</form>
<form name="form1" method="post" action="EmployeeQueryResult.jsp">
<input type="hidden" name="TableLabel" value="<%= StringUtils.escapeHTMLTags(TableLabel) %>">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr valign="top"><td><%= eq.getHtmlList() %></td>
<td>显示字段<br><% if (!TableLabel.equals("基本信息")) { %><%= eq.getBasePropOptionList() %><% } %><%= eq.getPropOptionList() %></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="查询"></td></tr>
</table>
</form>
</body>
</html>
