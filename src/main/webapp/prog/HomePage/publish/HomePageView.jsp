<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<%
int HomePageID = ParamUtils.getIntParameter(request, "HomePageID", 0);
HomePgTool h = new HomePgTool(HomePageID);
if (h._Path.length() > 0 && h._PublishMark == 1) {
	h.ViewVote(HomePageID);
	response.sendRedirect("/files/HomePage/" + h._Path + "/" + h._IndexFile);
	return;
}
%>
<html>
<head>
<title>个人主页</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p class=f90>没有这个个人主页。</p>
</body>
</html>
