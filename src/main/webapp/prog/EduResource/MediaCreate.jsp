<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.EduResource.VODMedia,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "V1", response, request); if (response.isCommitted()) return; %>
<%
VODMedia vod = new VODMedia();
String[] m = { "", ParamUtils.getParameter(request, "ParentID", "0"), "", "", "", "", "", "", "", "0", "1" };
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String[] f = { "", "ParentID", "Author", "Title", "Description", "TotalTime", "KeyWord", "FilePath", "", "", "PublishMark" };
	for (int i = 0; i < f.length; i++)
		if (f[i].length() > 0) m[i] = ParamUtils.getParameter(request, f[i], "");
	msg = vod.MediaCreate(m) ? "媒体已添加。" : "添加失败（同一文件夹下已有同名媒体）。";
}
%>
<html><head><title>添加媒体</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="MediaCreate.jsp">
<%@ include file="MediaForm.jspf" %>
<input type="submit" value="添加"> <a href="VODList.jsp?ParentID=<%= m[1] %>">返回</a></form>
</body></html>
