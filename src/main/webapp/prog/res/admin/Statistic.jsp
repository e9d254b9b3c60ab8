<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R8", response, request); if (response.isCommitted()) return; %>
<%
Statistic st = new Statistic();
st.executeStat(request);
String msg = "";
%>
<html>
<head>
<title>资源统计分析</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源统计分析</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="get" action="Statistic.jsp">
<input type="hidden" name="MsgTopTypeID" value="<%= st._MsgTopTypeID %>">
<table width="90%" align="center" class="f90"><tr><td><%= st.getQueryHtml() %></td></tr></table>
</form>
<table width="90%" align="center" class="f90"><tr><td>
<% st.printStatTable(out); %>
<%= st.printAppletHtml("Bar") %>
<%= st.printAppletHtml("Pie") %>
</td></tr></table>
</body>
</html>
