<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<%
int HomePageParentID = ParamUtils.getIntParameter(request, "HomePageParentID", 0);
HomePgTool h = new HomePgTool();
%>
<html>
<head>
<title>个人主页</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width=90% align=center class=f90 cellpadding=4>
<tr><td width=180 valign=top class=gl_tdBar>主页分类<div id=tree></div>
<script>
foldersTree = gFld('总目录', 'HomePagelist.jsp?HomePageParentID=0');
<% h.getTypeChildList(0, 1, out); %>
initializeDocument('tree');
</script></td>
<td valign=top><% h.getPageList(HomePageParentID, 4, out); %></td>
<td width=200 valign=top>
<p class=gl_tdBar>访问排行</p><% h.getPageTopViewList(HomePageParentID, 10, out); %>
<p class=gl_tdBar>投票排行</p><% h.getPageTopPubVoteList(HomePageParentID, 10, out); %>
<p class=gl_tdBar>评比排行</p><% h.getPageTopExpVoteList(HomePageParentID, 10, out); %>
</td></tr>
</table>
</body>
</html>
