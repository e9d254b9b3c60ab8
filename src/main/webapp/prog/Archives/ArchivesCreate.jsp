<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.archives.archives,net.lanvabex.campus.file.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "F1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
int ParentID = ParamUtils.getIntParameter(request, "ParentID", 0);
archives arc = new archives();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) try {
	Upload up = new Upload();
	up.doUpload(request);
	String[] f = { "ParentID", "", "TeamID", "Title", "Content", "KeyWord", "", "", "", "0", "0", "PublishMark", "ShareMark", "" };
	String[] a = new String[14];
	for (int i = 0; i < 14; i++)
		a[i] = f[i].length() == 0 ? f[i] : new String(up.getTextDataValue(f[i]).getBytes(up.getSrcCharEncoding()), "GB2312");
	TeamID = Integer.parseInt(a[2]);
	ParentID = Integer.parseInt(a[0]);
	a[1] = String.valueOf(UserID);
	a[6] = new CString().getDateTimeString(new java.util.Date()).substring(0, 10) + "_" + StringUtils.randomString(6) + "/";
	if (arc.ArchivesCreate(a)) {
		String dir = application.getRealPath("/files/archives") + "/" + a[6];
		new FSO().createFolder(dir);
		up.SetDirectory(dir);
		up.saveFile("File1", true);
		msg = "文档已创建。";
	} else {
		msg = "创建失败（同一文件夹下已有同名文档或授权检查未通过）。";
	}
} catch (UploadException e) {
	msg = "创建失败：" + StringUtils.escapeHTMLTags(e.getMessage());
}
%>
<html><head><title>新建文档</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="ArchivesCreate.jsp" enctype="multipart/form-data">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<table width="90%" class="f90" cellpadding="3">
<tr><td class="gl_tdBar">文件夹</td><td><select name="ParentID"><option value="0">根目录</option><% arc.getFolderList(out, 0, 0, ParentID, TeamID, UserID); %></select></td></tr>
<tr><td class="gl_tdBar">标题</td><td><input type="text" name="Title" class="input1" size="60"></td></tr>
<tr><td class="gl_tdBar">关键字</td><td><input type="text" name="KeyWord" class="input1" size="40"></td></tr>
<tr><td class="gl_tdBar">内容</td><td><textarea name="Content" rows="8" cols="60"></textarea></td></tr>
<tr><td class="gl_tdBar">附件</td><td><input type="file" name="File1"></td></tr>
<tr><td class="gl_tdBar">审核</td><td><select name="PublishMark"><option value="0">未审核</option><option value="1">已审核</option></select>
共享 <select name="ShareMark"><option value="0">不共享</option><option value="1">共享</option></select></td></tr>
<tr><td colspan="2"><input type="submit" value="创建"> <a href="ArchivesList.jsp?TeamID=<%= TeamID %>&ParentID=<%= ParentID %>">返回</a></td></tr>
</table></form>
</body></html>
