<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.Lend" %>
<% security.checkAuth(session, "P2", response, request); if (response.isCommitted()) return; %>
<%
Lend l = new Lend();
l.getRequestInfor(request);
String msg = "";
boolean done = false;
if ("POST".equalsIgnoreCase(request.getMethod())) {
	done = l.Create();
	msg = done ? "领用已登记。" : "领用登记失败。";
}
%>
<html>
<head>
<title>领用</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>领用</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (done) { %>
<p align="center" class="f90"><a href="LendList.jsp?AssetID=<%= l._AssetID %>">领用记录</a> <a href="AssetList.jsp">财产列表</a></p>
<% } else { %>
<form name="form1" method="post" action="LendCreate.jsp">
<table width="60%" align="center"><tr><td>
<% l.getCreateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="领用"> <a href="LendList.jsp?AssetID=<%= l._AssetID %>">返回</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
