<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<html>
<head>
<title>按学科检索</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>按学科检索</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<%
search s = new search();
if (request.getParameter("TypeID") == null) s.getSubjectSearchHtml(out);
else {
	DbQuery q = s.getSubjectQuery(request);
%>
<form name="form1" method="post" action="search_subject.jsp">
<table width="90%" align="center" class="f90"><tr><td>
<input type="hidden" name="TypeID" value="<%= ParamUtils.getIntParameter(request, "TypeID", 0) %>">
在结果中查找 <input type="text" name="txtsearch" size="20" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>"> <input type="submit" value="查找">
</td></tr></table>
</form>
<%
	s.printSubjectPageList(q, out);
	q.printPageBooter(out);
}
%>
</body>
</html>
