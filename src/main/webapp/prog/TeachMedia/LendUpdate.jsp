<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.Lend,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "M2", response, request); if (response.isCommitted()) return; %>
<%
Lend l = new Lend(ParamUtils.getIntParameter(request, "LendID", 0));
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	l.getRequestInfor(request);
	msg = l.Update() ? "借阅记录已保存，剩余数量已重算。" : "保存失败。";
}
%>
<html>
<head>
<title>归还/修改借阅</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>归还/修改借阅</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="LendUpdate.jsp">
<table width="60%" align="center"><tr><td>
<% l.getUpdateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="保存"> <a href="LendList.jsp?TeachMediaID=<%= l._TeachMediaID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
