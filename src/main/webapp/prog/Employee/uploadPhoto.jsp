<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.io.File,net.lanvabex.campus.file.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<%
// Opened by util.Html.getPhotoHtml's uploadPhoto(FieldName, oldImg) from the record pages: saves the picture
// under /files/Employee/Photos/ and puts its new name into the opener's photo field.
String FieldName = ParamUtils.getParameter(request, "FieldName", "");
String oldImg = ParamUtils.getParameter(request, "oldImg", "");
String newImg = "", msg = "";
if (!FieldName.matches("\\w+")) FieldName = "";
if ("POST".equalsIgnoreCase(request.getMethod()) && FieldName.length() > 0) {
	try {
		String dir = application.getRealPath("/files/Employee/Photos");
		Upload up = new Upload();
		up.setChangFileName(true);
		up.SetDirectory(dir);
		up.SetFileType("jpg,jpeg,gif,png,bmp");
		up.doUpload(request);
		newImg = up.saveTheFile("photo", true);
		if (oldImg.matches("\\w+\\.\\w+")) new File(dir, oldImg).delete();
	} catch (Exception ex) {
		msg = "上传失败：" + ex.getMessage();
	}
}
%>
<html>
<head>
<title>上传照片</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<% if (newImg.length() > 0) { %>
<script>
if (window.opener) {
	window.opener.document.getElementsByName("<%= FieldName %>")[0].value = "<%= newImg %>";
	window.opener.document.images["PhotoImg"].src = "/files/Employee/Photos/<%= newImg %>";
}
window.close();
</script>
<p class="f90">照片已上传：<%= newImg %></p>
<% } else { %>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" enctype="multipart/form-data" action="uploadPhoto.jsp?FieldName=<%= FieldName %>&oldImg=<%= java.net.URLEncoder.encode(oldImg, "GB2312") %>">
<p class="f90">照片文件（jpg、gif、png）<br><input type="file" name="photo"> <input type="submit" value="上传"></p>
</form>
<% } %>
</body>
</html>
