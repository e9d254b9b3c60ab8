<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*" %>
<% security.checkAuth(session, "N8", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
boolean canAdmin = TypeUser.isSuperMaster(UserID);
IconTool it = new IconTool();
String result = "";
if (canAdmin && request.getMethod().equals("POST"))
	result = it.UpdateIcons(request, application) ? "图片已替换。" : "替换失败：只能上传100K以内、扩展名与原图相同的jpg、gif或png图片。";
%>
<html>
<head>
<title>图片设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有替换网站图片的权限。</p>
<% } else { %>
<p class=f90>选中要替换的图片并选择新图片文件。<font color=red><%= result %></font></p>
<form name=form1 method=post enctype="multipart/form-data" action="IconUpdate.jsp">
<% it.getWebIconList(application, out); %>
<p class=f90 align=center><input type=submit value="替换选中的图片"></p>
</form>
<% } %>
</body>
</html>
