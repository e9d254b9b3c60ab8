<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*" %>
<% security.checkAuth(session, "H7", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>学籍统计</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
StudentStat stat = (StudentStat) session.getAttribute("StudentStat");
if (stat == null) { response.sendRedirect("StudentStat.jsp"); return; }
if (request.getParameter("Step2Post") != null) stat.doStep2Post(request);
String type = request.getParameter("ChartType");
if (!"Line".equals(type) && !"Pie".equals(type)) type = "Bar";
%>
<p class="f90"><b>学籍统计</b> <a href="StudentStat.jsp" class="a3">重新统计</a>
图表：<a href="StudentStatResult.jsp?ChartType=Bar" class="a3">柱状</a> <a href="StudentStatResult.jsp?ChartType=Line" class="a3">折线</a> <a href="StudentStatResult.jsp?ChartType=Pie" class="a3">饼图</a></p>
<%= stat.printStatTable() %>
<%= stat.printAppletsHtml(type) %>
</body>
</html>
