<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Module,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.file.Upload" %>
<% security.checkAuth(session, "N9", response, request); if (response.isCommitted()) return; %>
<%!
static String js(String s) { return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c"); }
%>
<%
String FieldName = ParamUtils.getParameter(request, "FieldName", "").replaceAll("\\W", "");
String ModuleName = ParamUtils.getParameter(request, "ModuleName", "");
String ModulePath = Module.getModulePath(ModuleName);
String saved = "";
String result = "";
if (ModulePath.length() == 0) result = "模板尚未保存，请先保存模板再上传。";
else if (request.getMethod().equals("POST")) {
	try {
		Upload upload = new Upload();
		upload.setChangFileName(false);
		new java.io.File(application.getRealPath(ModulePath)).mkdirs();
		upload.SetDirectory(application.getRealPath(ModulePath));
		upload.doUpload(request);
		saved = upload.getFileName("uploadfile");
		upload.saveFile("uploadfile", true);
	} catch (Exception ex) { saved = ""; result = "上传失败：" + ex.getMessage(); }
}
%>
<html>
<head>
<title>上传</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<% if (saved.length() > 0) { %>
<p class=f90>已保存到 <%= ModulePath + saved %></p>
<script>
var f = opener ? opener.document.form1 : null;
if (f) { f.elements["<%= FieldName %>"].value = "<%= js(saved) %>"; var im = opener.document.images["<%= FieldName %>Img"]; if (im) im.src = "<%= js(ModulePath + saved) %>"; window.close(); }
</script>
<% } else { %>
<form name=up method=post enctype="multipart/form-data" action="uploadFile.jsp?FieldName=<%= FieldName %>&ModuleName=<%= java.net.URLEncoder.encode(ModuleName, "GB2312") %>">
<p class=f90>保存到 <%= ModulePath %>　<font color=red><%= result %></font><br>
原文件：<%= ParamUtils.getParameter(request, "oldFile", "").replace("<", "&lt;") %><br>
<input type=file name=uploadfile> <input type=submit value="上传"></p>
</form>
<% } %>
</body>
</html>
