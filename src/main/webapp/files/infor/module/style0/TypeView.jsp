<%@ page contentType="text/html;charset=GB2312" pageEncoding="GBK" import="net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Type t = new Type(TypeID);
HomePage hp = new HomePage(t._TopTypeID, TypeID, out);
// a sub-site's root category links to its folder; the main site's root has none
String home = new Type(t._TopTypeID)._ModUrl;
if (home == null || home.length() == 0) home = "/prog/infor/publish";
%>
<html>
<head>
<title><%= t._Title %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width=760 align=center class=f90 cellpadding=4>
<tr><td colspan=2 class=gl_tdBar><a href="<%= home %>/index.jsp">首页</a> | <% hp.getTypeLineList(t._TopTypeID, 12, "f90", " | ", HomePage._TypeViewPath, "_self"); %></td></tr>
<tr><td colspan=2>位置：<% hp.getTypePath("f90"); %></td></tr>
<tr><td width=200 valign=top><p class=gl_tdBar>子栏目</p><% hp.getTypeList(TypeID, "f90", 10); %></td>
<td valign=top><p class=gl_tdBar><%= t._Title %></p><% hp.getMsgList(TypeID, 15, 36); %>
<p class=gl_tdBar>推荐信息</p><% hp.getMsgBestList(TypeID, 5, 36); %></td></tr>
</table>
</body>
</html>
