<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.myFavorite,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O5", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int FavoriteID = ParamUtils.getIntParameter(request, "FavoriteID", 0);
myFavorite fav = new myFavorite();
boolean folder = fav.getType(FavoriteID) == 1;
String msg = "";
if (request.getParameter("Title") != null) {
	int ParentID = ParamUtils.getIntParameter(request, "ParentID", 0);
	String Title = ParamUtils.getParameter(request, "Title", "");
	if (folder)
		msg = fav.FolderUpdate(FavoriteID, ParentID, Title, UserID) ? "已保存。" : "保存失败：目录不能移到它自己或它的下级目录中。";
	else
		msg = fav.FavoriteUpdate(FavoriteID, ParentID, Title, ParamUtils.getParameter(request, "Url", ""), UserID) ? "已保存。" : "保存失败。";
}
String[] f = fav.getFavoriteInfor(FavoriteID, UserID);
for (int i = 0; i < f.length; i++) if (f[i] == null) f[i] = "";
int ParentID = 0;
try { ParentID = Integer.parseInt(f[1]); } catch (NumberFormatException e) {}
%>
<html>
<head>
<title>编辑收藏</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="FavoriteList.jsp?FolderID=<%= ParentID %>">返回收藏夹</a> <font color="red"><%= msg %></font></p>
<form method="post" action="FavoriteUpdate.jsp">
<input type="hidden" name="FavoriteID" value="<%= FavoriteID %>">
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><input name="Title" value="<%= StringUtils.escapeHTMLTags(f[4]) %>"></td></tr>
<% if (!folder) { %><tr><td>地址</td><td><input name="Url" size="40" value="<%= StringUtils.escapeHTMLTags(f[5]) %>"></td></tr><% } %>
<tr><td>所在目录</td><td><select name="ParentID"><option value="0">根目录</option><% fav.getFolderList(out, 0, 0, ParentID, UserID); %></select></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
