<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.io.File,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.archives.archives,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "F1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int ArchivesID = ParamUtils.getIntParameter(request, "ArchivesID", 0);
archives arc = new archives();
String[] a = arc.getArchivesInfor(ArchivesID);
boolean may = arc.isArchivesAuthor(ArchivesID, UserID) || arc.isShared(ArchivesID) || !"0".equals(a[2]);
%>
<html><head><title><%= may ? h(a[3]) : "" %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (!may) { %><p class="f90"><font color="red">没有这个文档，或该文档未共享。</font></p><% } else { %>
<table width="90%" class="f90" cellpadding="3">
<tr><td class="gl_tdBar" width="100">标题</td><td><b><%= h(a[3]) %></b><%= "1".equals(a[10]) ? " <img src='/prog/images/lock.gif'>已归档" : "" %></td></tr>
<tr><td class="gl_tdBar">关键字</td><td><%= h(a[5]) %></td></tr>
<tr><td class="gl_tdBar">创建/修改</td><td><%= a[7] %> / <%= a[8] %></td></tr>
<tr><td class="gl_tdBar">内容</td><td><%= h(a[4]).replace("\n", "<br>") %></td></tr>
<tr><td class="gl_tdBar">附件</td><td>
<%	String dir = arc.getFileDir(ArchivesID);
	String[] files = dir == null ? null : new File(application.getRealPath("/files/archives") + "/" + dir).list();
	for (int i = 0; files != null && i < files.length; i++) { %><a href="/files/archives/<%= dir + java.net.URLEncoder.encode(files[i], "GB2312") %>" target="_blank"><%= h(files[i]) %></a><br><% } %>
</td></tr></table>
<% } %>
</body></html>
