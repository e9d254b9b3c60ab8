<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% int UserID = session.getAttribute("UserID") == null ? 0 : ((Integer) session.getAttribute("UserID")).intValue(); %>
<html>
<head>
<title>资源门户</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源门户</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
HomePage hp = new HomePage(0, TypeID, out);
%>
<table width="90%" align="center" class="f90"><tr><td><% hp.getTypeBar(0, TypeID, HomePage._Css, " | "); %></td></tr>
<tr><td>当前位置：<a href="TypeView.jsp">资源门户</a> &gt;&gt; <% hp.getTypePath(HomePage._TypeViewPath, " >> ", HomePage._Css); %></td></tr></table>
<form name="search" method="post" action="search_keyword.jsp"><p align="center" class="f90">关键字 <input type="text" name="txtsearch" size="20"> <input type="submit" value="检索"></p></form>
<table width="90%" align="center" class="f90" cellpadding="5"><tr>
<td width="30%" valign="top">
<b>下级分类</b><br><% hp.getTypeList(TypeID, HomePage._Css, 10); %>
<b>聚焦</b><br><% hp.getMsgFocusing(TypeID, 20, "width=160"); %><br>
<b>精品资源</b><br><% hp.getMsgBestList(TypeID, 8, 20); %>
<b>热门资源（30天）</b><br><% hp.getMsgHotList(TypeID, 8, 20, 30); %>
<b>统计</b><br>近30天新资源：<% hp.getTotalMsg(30); %> 个，总浏览：<% hp.getTotalViewTimes(); %> 次
</td>
<td valign="top">
<b>最新资源</b><br><% hp.getMsgList(TypeID, 10, 30); %>
<% if (TypeID == 0) hp.getAreaMsgList("推荐资源", 2, 6, 20); else { %><a href="MsgList.jsp?TypeID=<%= TypeID %>">本分类全部资源</a><br><% hp.getTypeMsgList(TypeID, 2, 6, 20); } %>
</td></tr></table>
</body>
</html>
