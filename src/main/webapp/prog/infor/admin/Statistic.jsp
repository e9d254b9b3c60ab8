<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*" %>
<% security.checkAuth(session, "N7", response, request); if (response.isCommitted()) return; %>
<% Statistic s = new Statistic(); s.executeStat(request); %>
<html>
<head>
<title>统计分析</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=get action="Statistic.jsp">
<input type=hidden name=MsgTopTypeID value="<%= s._MsgTopTypeID %>">
<div class=f90><%= s.getQueryHtml() %></div>
</form>
<% s.printStatTable(out); %>
<p align=center><%= s.printAppletHtml("Bar") %><%= s.printAppletHtml("Line") %><%= s.printAppletHtml("Pie") %></p>
</body>
</html>
