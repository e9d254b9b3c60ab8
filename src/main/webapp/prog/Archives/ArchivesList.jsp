<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.archives.archives,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "F1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
int ParentID = ParamUtils.getIntParameter(request, "ParentID", 0);
int ID = ParamUtils.getIntParameter(request, "ID", 0);
String Action = ParamUtils.getParameter(request, "Action", "");
archives arc = new archives();
String msg = "";
if (Action.equals("folder")) {
	String Title = ParamUtils.getParameter(request, "Title", "");
	msg = arc.FolderCreate(ParentID, UserID, TeamID, Title) ? "文件夹已创建。" : "创建文件夹失败（同名文件夹已存在或授权检查未通过）。";
} else if (Action.equals("delfolder")) {
	msg = arc.FolderDelete(ID, TeamID) ? "文件夹已删除。" : "删除失败：文件夹不为空。";
} else if (Action.equals("delete")) {
	msg = arc.ArchivesDelete(ID, UserID) ? "文档已删除。" : "删除失败（无权删除、文档已归档或授权检查未通过）。";
} else if (Action.equals("close")) {
	msg = arc.setArchivesClosed(ID, TeamID) ? "文档已归档。" : "归档失败。";
} else if (Action.equals("search")) {
	int found = arc.getRelatedArchivesID(ParamUtils.getParameter(request, "Word", ""));
	msg = found > 0 ? "相关文档：<a href='ArchivesShow.jsp?UserID=" + UserID + "&ArchivesID=" + found + "'>" + h(arc.getArchivesInfor(found)[3]) + "</a>" : "没有找到相关文档。";
}
String base = "ArchivesList.jsp?TeamID=" + TeamID + "&ParentID=" + ParentID;
%>
<html><head><title>文档管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<p class="f90"><b><%= TeamID == 0 ? "个人文档" : h(Team.getTeamName(TeamID)) %></b> 当前文件夹：<%= h(arc.getFolderName(ParentID)) %>
<% if (ParentID > 0) { %> <a href="ArchivesList.jsp?TeamID=<%= TeamID %>&ParentID=<%= arc.getParentFolderID(ParentID) %>"><img src="/prog/images/upfolder.gif" border="0">上一级</a><% } %>
 <a href="ArchivesCreate.jsp?TeamID=<%= TeamID %>&ParentID=<%= ParentID %>"><img src="/prog/images/doc_new.gif" border="0">新建文档</a>
 <a href="Statistic.jsp?TeamID=<%= TeamID %>">文档统计</a></p>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" class="f90" cellspacing="1" cellpadding="3">
<tr><td class="gl_tdBar">标题</td><td class="gl_tdBar">创建时间</td><td class="gl_tdBar">状态</td><td class="gl_tdBar">操作</td></tr>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select ArchivesID,Title,FolderMark,RecordMark,CreateTime from act_archives where ParentID=? and TeamID=?"
	+ (TeamID == 0 ? " and UserID=?" : "") + " order by FolderMark desc,CreateTime desc");
ps.setInt(1, ParentID);
ps.setInt(2, TeamID);
if (TeamID == 0) ps.setInt(3, UserID);
ResultSet rs = ps.executeQuery();
while (rs.next()) {
	int id = rs.getInt(1);
	String act = base + "&ID=" + id + "&Action=";
	if (rs.getInt(3) == 1) { %>
<tr><td><a href="ArchivesList.jsp?TeamID=<%= TeamID %>&ParentID=<%= id %>"><img src="/prog/images/folderclose.gif" border="0"> <%= h(rs.getString(2)) %></a></td><td><%= rs.getString(5) %></td><td>文件夹</td>
<td><a href="FolderUpdate.jsp?TeamID=<%= TeamID %>&ArchivesID=<%= id %>">改名/移动</a> <a href="<%= act %>delfolder">删除</a></td></tr>
<%	} else { boolean closed = rs.getInt(4) == 1; %>
<tr><td><a href="ArchivesShow.jsp?UserID=<%= UserID %>&ArchivesID=<%= id %>"><img src="/prog/images/biodoc.gif" border="0"> <%= h(rs.getString(2)) %></a></td><td><%= rs.getString(5) %></td><td><%= closed ? "已归档" : "未归档" %></td>
<td><% if (!closed) { %><a href="ArchivesUpdate.jsp?ArchivesID=<%= id %>">修改</a> <a href="<%= act %>delete">删除</a> <a href="<%= act %>close">归档</a><% } %></td></tr>
<%	}
}
rs.close(); ps.close(); conn.close();
%>
</table>
<form method="post" action="ArchivesList.jsp" class="f90">
<input type="hidden" name="TeamID" value="<%= TeamID %>"><input type="hidden" name="ParentID" value="<%= ParentID %>"><input type="hidden" name="Action" value="folder">
新文件夹 <input type="text" name="Title" class="input1"> <input type="submit" value="创建"></form>
<form method="post" action="ArchivesList.jsp" class="f90">
<input type="hidden" name="TeamID" value="<%= TeamID %>"><input type="hidden" name="ParentID" value="<%= ParentID %>"><input type="hidden" name="Action" value="search">
关键字 <input type="text" name="Word" class="input1"> <input type="submit" value="查找相关文档"></form>
<% if (TeamID == 0) { %>
<table width="90%" class="f90"><tr><td valign="top"><b>我的最新文档</b><br><%= arc.getmyDocLi(UserID) %></td>
<td valign="top"><b>小组最新文档</b><br><%= arc.getmyTeamDocLi(UserID) %></td></tr></table>
<% } %>
</body></html>
