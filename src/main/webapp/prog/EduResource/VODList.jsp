<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.EduResource.VODMedia,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "V1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int ParentID = ParamUtils.getIntParameter(request, "ParentID", 0);
int ID = ParamUtils.getIntParameter(request, "ID", 0);
String Action = ParamUtils.getParameter(request, "Action", "");
VODMedia vod = new VODMedia();
String msg = "";
if (Action.equals("folder")) {
	msg = vod.FolderCreate(ParentID, ParamUtils.getParameter(request, "Title", "")) ? "文件夹已创建。" : "创建文件夹失败（同名文件夹已存在或授权检查未通过）。";
} else if (Action.equals("delfolder")) {
	msg = vod.FolderDelete(ID) ? "文件夹已删除。" : "删除失败：文件夹不为空。";
} else if (Action.equals("delete")) {
	msg = vod.MediaDelete(ID) ? "媒体已删除。" : "删除失败。";
}
String act = "VODList.jsp?ParentID=" + ParentID + "&Action=";
%>
<html><head><title>视频点播库</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<p class="f90">当前文件夹：<%= h(vod.getFolderName(ParentID)) %>
<% if (ParentID > 0) { %> <a href="VODList.jsp?ParentID=<%= vod.getParentFolderID(ParentID) %>"><img src="/prog/images/upfolder.gif" border="0">上一级</a><% } %>
 <a href="MediaCreate.jsp?ParentID=<%= ParentID %>"><img src="/prog/images/add.gif" border="0">添加媒体</a></p>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" class="f90" cellspacing="1" cellpadding="3">
<tr><td class="gl_tdBar">标题</td><td class="gl_tdBar">作者</td><td class="gl_tdBar">时长</td><td class="gl_tdBar">文件</td><td class="gl_tdBar">操作</td></tr>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select MediaID,Title,FolderMark,Author,TotalTime,FilePath from act_vod where ParentID=? order by FolderMark desc,CreateTime desc");
ps.setInt(1, ParentID);
ResultSet rs = ps.executeQuery();
while (rs.next()) {
	int id = rs.getInt(1);
	if (rs.getInt(3) == 1) { %>
<tr><td colspan="4"><a href="VODList.jsp?ParentID=<%= id %>"><img src="/prog/images/folderclose.gif" border="0"> <%= h(rs.getString(2)) %></a></td>
<td><a href="FolderUpdate.jsp?MediaID=<%= id %>">改名/移动</a> <a href="<%= act %>delfolder&ID=<%= id %>">删除</a></td></tr>
<%	} else { %>
<tr><td><a href="MediaShow.jsp?MediaID=<%= id %>"><%= h(rs.getString(2)) %></a></td><td><%= h(rs.getString(4)) %></td><td><%= h(rs.getString(5)) %></td><td><a href="<%= h(rs.getString(6)) %>" target="_blank"><%= h(rs.getString(6)) %></a></td>
<td><a href="MediaUpdate.jsp?MediaID=<%= id %>">修改</a> <a href="<%= act %>delete&ID=<%= id %>">删除</a></td></tr>
<%	}
}
rs.close(); ps.close(); conn.close();
%>
</table>
<form method="post" action="VODList.jsp" class="f90">
<input type="hidden" name="ParentID" value="<%= ParentID %>"><input type="hidden" name="Action" value="folder">
新文件夹 <input type="text" name="Title" class="input1"> <input type="submit" value="创建"></form>
</body></html>
