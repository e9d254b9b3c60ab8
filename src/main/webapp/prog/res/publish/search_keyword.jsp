<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<html>
<head>
<title>按关键字检索</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>按关键字检索</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<%
search s = new search();
DbQuery q = s.getKeyWordQuery(request);
String seltype2 = ParamUtils.getParameter(request, "seltype2", "");
%>
<form name="form1" method="post" action="search_keyword.jsp">
<table width="90%" align="center" class="f90"><tr><td>
关键字 <input type="text" name="txtsearch" size="20" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>">
<select name="seltype2"><option value="">全部资源</option><option value="1" <%= seltype2.equals("1") ? "selected" : "" %>>只查精品</option></select>
<input type="submit" value="检索">
</td></tr></table>
</form>
<% s.printKeyWordPageList(q, out); q.printPageBooter(out); %>
</body>
</html>
