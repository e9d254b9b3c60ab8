<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.TeachMedia.TeachMedia,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "M2", response, request); if (response.isCommitted()) return; %>
<%
TeachMedia a = new TeachMedia();
a._TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
a._Manager = User.getUserTrueName(((Integer) session.getAttribute("UserID")).intValue());
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	a.getRequestInfor(request);
	msg = a.Create() ? "媒体“" + StringUtils.escapeHTMLTags(a._Name) + "”已登记。" : "登记失败。";
}
%>
<html>
<head>
<title>登记媒体</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>登记媒体</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TeachMediaCreate.jsp">
<table width="60%" align="center"><tr><td>
<% a.getCreateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="登记"> <a href="TeachMediaList.jsp?TypeID=<%= a._TypeID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
