<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.archives.Statistic,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "F2", response, request); if (response.isCommitted()) return; %>
<%
Statistic st = new Statistic();
st.executeStat(request);
%>
<html><head><title>文档统计</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<form method="post" action="Statistic.jsp">
<input type="hidden" name="TeamID" value="<%= st._TeamID %>">
<%= st.getQueryHtml() %>
</form>
<script>StartDate = document.getElementsByName("StartDate")[0]; EndDate = document.getElementsByName("EndDate")[0];</script>
<p class="f90" align="center"><b><%= st.getStatTitle() %></b></p>
<% st.printStatTable(out); %>
<%= st.printAppletHtml("Bar") %>
<%= st.printAppletHtml("Pie") %>
<%= st.printAppletHtml("Line") %>
</body></html>
