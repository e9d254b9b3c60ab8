<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.EduResource.VODMedia,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "V1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
VODMedia vod = new VODMedia();
String[] m = vod.getMediaInfor(ParamUtils.getIntParameter(request, "MediaID", 0));
String src = h(m[7]);
int type = m[7] == null ? 0 : vod.getMediaType(m[7]);
%>
<html><head><title><%= h(m[3]) %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<table width="90%" class="f90" cellpadding="3">
<tr><td class="gl_tdBar" width="100">标题</td><td><b><%= h(m[3]) %></b></td></tr>
<tr><td class="gl_tdBar">作者</td><td><%= h(m[2]) %> 时长 <%= h(m[5]) %></td></tr>
<tr><td class="gl_tdBar">关键字</td><td><%= h(m[6]) %></td></tr>
<tr><td class="gl_tdBar">简介</td><td><%= h(m[4]).replace("\n", "<br>") %></td></tr>
<tr><td colspan="2" align="center">
<% if (type == 1) { %><audio src="<%= src %>" controls></audio>
<% } else if (type == 2) { %><video src="<%= src %>" width="480" height="360" controls></video>
<% } else if (type == 3) { %><embed src="<%= src %>" width="300" height="45">
<% } else if (type == 4) { %><embed src="<%= src %>" type="application/x-shockwave-flash" width="480" height="360">
<% } else { %><a href="<%= src %>" target="_blank"><%= src %></a><% } %>
</td></tr></table>
<p class="f90"><a href="VODList.jsp?ParentID=<%= m[1] %>">返回</a></p>
</body></html>
