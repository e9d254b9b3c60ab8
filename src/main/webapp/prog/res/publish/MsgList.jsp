<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<html>
<head>
<title>学科资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>学科资源</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Msg m = new Msg();
DbQuery q = m.getQuery3(request);
String seltype2 = ParamUtils.getParameter(request, "seltype2", "");
%>
<p align="center" class="f90"><%= new Type().getTypeDir(TypeID, "").replace("<", "&lt;") %></p>
<form name="search" method="post" action="MsgList.jsp">
<p align="center" class="f90"><input type="hidden" name="TypeID" value="<%= TypeID %>">
查找 <input type="text" name="txtsearch" size="20" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>">
<select name="seltype2"><option value="">全部</option><option value="1" <%= seltype2.equals("1") ? "selected" : "" %>>精品</option></select> <input type="submit" value="查找"></p>
</form>
<% m.printPageList3(q, out); q.printPageBooter(out); %>
</body>
</html>
