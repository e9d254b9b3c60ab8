<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.EduResource.VODMedia,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "V1", response, request); if (response.isCommitted()) return; %>
<%
int MediaID = ParamUtils.getIntParameter(request, "MediaID", 0);
VODMedia vod = new VODMedia();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod()))
	msg = vod.FolderUpdate(MediaID, ParamUtils.getIntParameter(request, "ParentID", 0), ParamUtils.getParameter(request, "Title", ""))
		? "文件夹已修改。" : "修改失败（不能移到自身或其下级文件夹，或授权检查未通过）。";
int ParentID = vod.getParentFolderID(MediaID);
%>
<html><head><title>修改文件夹</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="FolderUpdate.jsp" class="f90">
<input type="hidden" name="MediaID" value="<%= MediaID %>">
名称 <input type="text" name="Title" class="input1" value="<%= StringUtils.escapeHTMLTags(vod.getFolderName(MediaID)) %>">
上级文件夹 <select name="ParentID"><option value="0">根目录</option><% vod.getFolderList(out, 0, 0, ParentID); %></select>
<input type="submit" value="保存"></form>
<p class="f90"><a href="VODList.jsp?ParentID=<%= ParentID %>">返回</a></p>
</body></html>
