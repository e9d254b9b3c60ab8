<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<%
int HomePageID = ParamUtils.getIntParameter(request, "HomePageID", 0);
HomePgTool h = new HomePgTool(HomePageID);
boolean ok = h._Path.length() > 0 && h._PublishMark == 1;
h.PublicVote(HomePageID); h.getInfor();
%>
<html>
<head>
<title>投票</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p class=f90 align=center><%= ok ? "谢谢投票！" + h._Title.replace("<", "&lt;") + " 现有 " + h._PublicVote + " 票。" : "没有这个个人主页。" %>
<br><a href="HomePagelist.jsp?HomePageParentID=<%= h._HomePageParentID %>">返回主页列表</a></p>
</body>
</html>
