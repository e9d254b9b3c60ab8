<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.file.Upload" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>上传照片</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
String FieldName = request.getParameter("FieldName");
if (FieldName == null || !FieldName.matches("\\w+")) FieldName = "";
if ("POST".equals(request.getMethod())) {
	String photo = "";
	try {
		Upload upload = new Upload();
		upload.SetDirectory(application.getRealPath("/files/Student/Photos"));
		upload.SetFileType("jpg,jpeg,gif,png");
		upload.doUpload(request);
		photo = upload.saveTheFile("photo", true);
	} catch (Exception ex) {
		out.println("<p class='f90'>上传失败：" + ex.getMessage() + "</p>");
	}
	if (photo.length() > 0) {
%>
<script>
var f = opener.document.getElementsByName("<%= FieldName %>")[0];
f.value = "<%= photo %>";
f.previousElementSibling.src = "/files/Student/Photos/<%= photo %>";
window.close();
</script>
<p class="f90">已上传 <%= photo %></p>
<%
	}
}
%>
<form method="post" enctype="multipart/form-data" action="uploadPhoto.jsp?FieldName=<%= FieldName %>">
<p class="f90">照片（jpg、gif、png）<input type="file" name="photo"> <input type="submit" value="上传"></p>
</form>
</body>
</html>
