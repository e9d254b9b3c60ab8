<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.*,net.lanvabex.campus.util.StringUtils" %>
<% security.checkAuth(session, "P3", response, request); if (response.isCommitted()) return; %>
<%
Statistic s = new Statistic();
s.executeStat(request);
%>
<html>
<head>
<title>财产统计</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>财产统计</b></p>
<form name="form1" method="post" action="Statistic.jsp">
<input type="hidden" name="ParentTypeID" value="<%= s._ParentTypeID %>">
<%= s.getQueryHtml() %>
</form>
<p class="f90"><b><%= s.getStatTitle() %></b> 位置：<%= StringUtils.escapeHTMLTags(new Type().getDirList(s._ParentTypeID, "")) %> <a href="Statistic.jsp?SelType=<%= s._SelType %>">回到总目录</a></p>
<% s.printStatTable(out); %>
<br>
<%= s.printAppletHtml("Bar") %>
<% s.close(); %>
</body>
</html>
