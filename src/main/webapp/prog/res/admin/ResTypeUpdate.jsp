<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R6", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
ResType b = new ResType(ParamUtils.getIntParameter(request, "ResTypeID", 0));
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	b.getRequestInfor(request);
	msg = b.update() ? "已保存。" : "同一级已有同名的项，未保存。";
}
%>
<html>
<head>
<title>修改资源类型</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改资源类型</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="ResTypeUpdate.jsp">
<input type="hidden" name="ResTypeID" value="<%= b._ResTypeID %>">
<table width="90%" align="center" class="f90" cellpadding="3">
<tr><td width="100">名称</td><td><input type="text" name="Name" size="30" value="<%= h(b._Name) %>"></td></tr>
<tr><td>上级</td><td><select name="ParentID"><option value="0">（顶级）</option><%= ResType.getTypeOptionList(0, b._ParentID, 0, "") %></select></td></tr>
</table>
<p align="center"><input type="submit" value="保存"> <a href="ResTypeList.jsp?ParentID=<%= b._ParentID %>">返回列表</a></p>
</form>
</body>
</html>
