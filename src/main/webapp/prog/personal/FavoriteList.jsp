<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.myFavorite,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O5", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int FolderID = ParamUtils.getIntParameter(request, "FolderID", 0);
myFavorite fav = new myFavorite();
String msg = "";
String Title = ParamUtils.getParameter(request, "Title", "");
int DelID = ParamUtils.getIntParameter(request, "DelID", 0);
if (DelID > 0)
	msg = (fav.getType(DelID) == 1 ? fav.FolderDelete(DelID, UserID) : fav.FavoriteDelete(DelID, UserID)) ? "已删除。" : "删除失败。";
else if (request.getParameter("folder") != null)
	msg = fav.FolderCreate(FolderID, UserID, Title) ? "目录已建立。" : "建立失败：同名目录已存在。";
else if (request.getParameter("link") != null)
	msg = fav.FavoriteCreate(UserID, FolderID, Title, ParamUtils.getParameter(request, "Url", "")) ? "已收藏。" : "收藏失败：同名收藏已存在。";
%>
<html>
<head>
<title>收藏夹</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p>当前目录：<%= StringUtils.escapeHTMLTags(fav.getFolderName(FolderID)) %>
<% if (FolderID > 0) { %> <a href="FavoriteList.jsp?FolderID=<%= fav.getParentFolderID(FolderID) %>">上级目录</a><% } %>
 <font color="red"><%= msg %></font></p>
<table width="90%" class="f90" align="center">
<tr><td class="gl_pertdBar">标题</td><td class="gl_pertdBar">地址</td><td class="gl_pertdBar">操作</td></tr>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select FavoriteID,Type,Title,Url from act_myfavorite where ParentID=? and UserID=? order by Type desc,FavoriteID");
ps.setInt(1, FolderID);
ps.setInt(2, UserID);
ResultSet rs = ps.executeQuery();
while (rs.next()) {
	String t = StringUtils.escapeHTMLTags(rs.getString(3));
	String u = rs.getString(4) == null ? "" : StringUtils.escapeHTMLTags(rs.getString(4));
%>
<tr><td><%= rs.getInt(2) == 1 ? "<a href=\"FavoriteList.jsp?FolderID=" + rs.getInt(1) + "\">[" + t + "]</a>" : "<a href=\"" + u + "\" target=\"_blank\">" + t + "</a>" %></td><td><%= u %></td>
<td><a href="FavoriteUpdate.jsp?FavoriteID=<%= rs.getInt(1) %>">编辑</a> <a href="FavoriteList.jsp?FolderID=<%= FolderID %>&DelID=<%= rs.getInt(1) %>" onclick="return confirm('删除？')">删除</a></td></tr>
<%
}
rs.close(); ps.close(); conn.close();
%>
</table>
<form method="post" action="FavoriteList.jsp"><input type="hidden" name="FolderID" value="<%= FolderID %>">
新目录 <input name="Title"> <input type="submit" name="folder" value="建立目录"></form>
<form method="post" action="FavoriteList.jsp"><input type="hidden" name="FolderID" value="<%= FolderID %>">
标题 <input name="Title"> 地址 <input name="Url" value="http://" size="40"> <input type="submit" name="link" value="收藏"></form>
</body>
</html>
