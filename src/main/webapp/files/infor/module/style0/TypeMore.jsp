<%@ page contentType="text/html;charset=GB2312" pageEncoding="GBK" import="net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Type t = new Type(TypeID);
HomePage hp = new HomePage(t._TopTypeID, TypeID, out);
%>
<html>
<head>
<title><%= t._Title %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width=760 align=center class=f90 cellpadding=4>
<tr><td>位置：<% hp.getTypePath("f90"); %></td></tr>
<tr><td><form method=get action="TypeMore.jsp"><input type=hidden name=TypeID value="<%= TypeID %>">栏目名称 <input type=text name=txtsearch class=input1 value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;").replace("<", "&lt;") %>"> <input type=submit value="搜索"></form></td></tr>
<tr><td class=gl_tdBar><%= t._Title %>的栏目</td></tr>
<tr><td><% hp.getTypeMoreList(TypeID, request); %></td></tr>
</table>
</body>
</html>
