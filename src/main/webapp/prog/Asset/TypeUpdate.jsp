<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.Type,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "P1", response, request); if (response.isCommitted()) return; %>
<%
Type t = new Type(ParamUtils.getIntParameter(request, "TypeID", 0));
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	t.getRequestInfor(request);
	msg = t.Update() ? "分类已保存。" : "保存失败：分类名称或代码已存在。";
}
%>
<html>
<head>
<title>修改财产分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改财产分类</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TypeUpdate.jsp">
<table width="60%" align="center"><tr><td>
<% t.getUpdateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="保存"> <a href="TypeList.jsp?ParentTypeID=<%= t._ParentTypeID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
