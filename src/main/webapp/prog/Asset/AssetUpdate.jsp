<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.Asset,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "P2", response, request); if (response.isCommitted()) return; %>
<%
Asset a = new Asset(ParamUtils.getIntParameter(request, "AssetID", 0));
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	a.getRequestInfor(request);
	msg = a.Update() ? "财产已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>修改财产</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改财产</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="AssetUpdate.jsp">
<table width="60%" align="center"><tr><td>
<% a.getUpdateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="保存"> <a href="AssetList.jsp?TypeID=<%= a._TypeID %>">返回</a>
 <a href="LendCreate.jsp?AssetID=<%= a._AssetID %>">领用</a> <a href="LendList.jsp?AssetID=<%= a._AssetID %>">领用记录</a></td></tr>
</table>
</form>
</body>
</html>
