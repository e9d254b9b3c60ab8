<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H5", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>查询结果</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class="f90"><b>查询结果</b> <a href="StudentQuery.jsp" class="a3">重新查询</a></p>
<%
StudentQuery query = (StudentQuery) session.getAttribute("StudentQuery");
if (request.getParameter("UseMark") != null) {
	query = new StudentQuery(ParamUtils.getIntParameter(request, "TableID", 0));
	query.setQuery(request);
	session.setAttribute("StudentQuery", query);
}
if (query != null) query.printQueryResult(request, out);
%>
</body>
</html>
