<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.TeachMedia,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "M2", response, request); if (response.isCommitted()) return; %>
<%
TeachMedia a = new TeachMedia(ParamUtils.getIntParameter(request, "TeachMediaID", 0));
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	a.getRequestInfor(request);
	msg = a.Update() ? "媒体已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>修改媒体</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改媒体</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TeachMediaUpdate.jsp">
<table width="60%" align="center"><tr><td>
<% a.getUpdateHtml(out); %>
</td></tr>
<tr><td align="center"><input type="submit" value="保存"> <a href="TeachMediaList.jsp?TypeID=<%= a._TypeID %>">返回</a>
 <a href="LendCreate.jsp?TeachMediaID=<%= a._TeachMediaID %>">借阅</a> <a href="LendList.jsp?TeachMediaID=<%= a._TeachMediaID %>">借阅记录</a></td></tr>
</table>
</form>
</body>
</html>
