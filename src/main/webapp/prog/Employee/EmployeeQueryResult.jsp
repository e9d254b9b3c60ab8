<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security" %>
<% security.checkAuth(session, "G5", response, request); if (response.isCommitted()) return; %>
<%
// The pager posts back only pageNo and pagesize, so the query set up by the form's submit stays in the session.
EmployeeQuery eq = (EmployeeQuery) session.getAttribute("EmployeeQuery");
if (request.getParameter("TableLabel") != null) {
	eq = new EmployeeQuery(request.getParameter("TableLabel"));
	eq.setQuery(request);
	session.setAttribute("EmployeeQuery", eq);
}
%>
<html>
<head>
<title>查询结果</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>查询结果</b>　<a href="EmployeeQuery.jsp" class="a3">重新查询</a></p>
<% if (eq == null || eq._QuerySql == null || eq._QuerySql.length() == 0) { %>
<p align="center" class="f90"><font color="red">请先在查询页选择要显示的字段。</font></p>
<% } else eq.printQueryResult(request, out); %>
</body>
</html>
