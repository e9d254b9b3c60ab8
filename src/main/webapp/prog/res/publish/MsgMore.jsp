<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<html>
<head>
<title>资源列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源列表</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
HomePage hp = new HomePage(0, TypeID, out);
String seltype1 = ParamUtils.getParameter(request, "seltype1", "");
%>
<form name="search" method="post" action="MsgMore.jsp">
<p align="center" class="f90"><input type="hidden" name="More" value="true"><input type="hidden" name="TypeID" value="<%= TypeID %>">
<% hp.getTypePath(HomePage._TypeViewPath, " >> ", HomePage._Css); %>
查找 <input type="text" name="txtsearch" size="20" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>">
<select name="seltype1"><option value="">全部</option><option value="1" <%= seltype1.equals("1") ? "selected" : "" %>>精品</option></select> <input type="submit" value="查找"></p>
</form>
<table width="90%" align="center" class="f90"><tr><td><% hp.getMsgMoreList(TypeID, 40, request); %></td></tr></table>
</body>
</html>
