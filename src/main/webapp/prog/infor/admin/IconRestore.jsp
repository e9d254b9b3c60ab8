<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N8", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String FileName = ParamUtils.getParameter(request, "FileName", "");
String result = "您没有替换网站图片的权限。";
if (TypeUser.isSuperMaster(UserID))
	result = new IconTool().RestoreIcon(FileName, application) ? "图片已复原为上一版本。" : "复原失败。";
%>
<html>
<head>
<title>图片设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p class=f90><font color=red><%= result %></font>　<a href="IconUpdate.jsp">返回</a></p>
</body>
</html>
