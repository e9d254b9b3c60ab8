<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.Type,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "M1", response, request); if (response.isCommitted()) return; %>
<%
Type t = new Type();
t._ParentTypeID = ParamUtils.getIntParameter(request, "ParentTypeID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	t.getRequestInfor(request);
	msg = t.Create() ? "分类“" + StringUtils.escapeHTMLTags(t._TypeName) + "”已创建。" : "创建失败：分类名称或代码已存在。";
}
%>
<html>
<head>
<title>新建媒体分类</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>新建媒体分类</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TypeCreate.jsp">
<table width="60%" align="center"><tr><td>
<% t.getCreateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="创建"> <a href="TypeList.jsp?ParentTypeID=<%= t._ParentTypeID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
