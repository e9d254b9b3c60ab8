<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.archives.archives,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "F1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
int ArchivesID = ParamUtils.getIntParameter(request, "ArchivesID", 0);
archives arc = new archives();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String Title = ParamUtils.getParameter(request, "Title", "");
	msg = arc.FolderUpdate(ArchivesID, ParamUtils.getIntParameter(request, "ParentID", 0), Title, UserID, TeamID)
		? "文件夹已修改。" : "修改失败（不能移到自身或其下级文件夹，或授权检查未通过）。";
}
int ParentID = arc.getParentFolderID(ArchivesID);
%>
<html><head><title>修改文件夹</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="FolderUpdate.jsp" class="f90">
<input type="hidden" name="TeamID" value="<%= TeamID %>"><input type="hidden" name="ArchivesID" value="<%= ArchivesID %>">
名称 <input type="text" name="Title" class="input1" value="<%= StringUtils.escapeHTMLTags(arc.getFolderName(ArchivesID)) %>">
上级文件夹 <select name="ParentID"><option value="0">根目录</option><% arc.getFolderList(out, 0, 0, ParentID, TeamID, UserID); %></select>
<input type="submit" value="保存"></form>
<p class="f90"><a href="ArchivesList.jsp?TeamID=<%= TeamID %>&ParentID=<%= ParentID %>">返回</a></p>
</body></html>
