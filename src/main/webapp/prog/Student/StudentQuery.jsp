<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H5", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>学籍查询</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
Table base = new Table("基本信息");
int TableID = ParamUtils.getIntParameter(request, "TableID", base._FieldID);
StudentQuery query = new StudentQuery(TableID);
Vector tables = base.getTablesList();
%>
<p class="f90"><b>学籍查询</b>
<% for (int t = 0; t < tables.size(); t++) { Table tab = (Table) tables.get(t); %>
<a href="StudentQuery.jsp?TableID=<%= tab._FieldID %>" class="a3"><%= tab._FieldLabel %></a>
<% } %></p>
<form method="post" action="StudentQueryResult.jsp">
<input type="hidden" name="TableID" value="<%= TableID %>">
<p class="f90"><b><%= query._TableLabel %></b></p>
<%= query.getHtmlList() %>
<table class="f90"><tr><td valign="top">显示字段：</td>
<% if (TableID != base._FieldID) { %><td><%= query.getBasePropOptionList() %></td><% } %>
<td><%= query.getPropOptionList() %></td></tr></table>
<p class="f90">排序字段 <input name="OrderFld" class="input1"> <input type="submit" value="查询"></p>
</form>
</body>
</html>
