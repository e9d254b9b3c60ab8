<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.Asset.Asset,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "P2", response, request); if (response.isCommitted()) return; %>
<%
Asset a = new Asset();
a._TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
a._Manager = User.getUserTrueName(((Integer) session.getAttribute("UserID")).intValue());
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	a.getRequestInfor(request);
	msg = a.Create() ? "财产“" + StringUtils.escapeHTMLTags(a._Name) + "”已登记。" : "登记失败。";
}
%>
<html>
<head>
<title>登记财产</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>登记财产</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="AssetCreate.jsp">
<table width="60%" align="center"><tr><td>
<% a.getCreateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="登记"> <a href="AssetList.jsp?TypeID=<%= a._TypeID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
