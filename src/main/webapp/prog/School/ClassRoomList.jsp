<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S9", response, request); if (response.isCommitted()) return; %>
<html><head><title>教室资源列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Query q = new ClassRoom().getClassRoomList(request); q._PageUrl = "ClassRoomList.jsp"; %>
<form method="post" action="ClassRoomList.jsp">
教室类别 <%= q.getActiveQueryHtml("教室类别") %>
可用标记 <%= q.getActiveQueryHtml("可用标记") %>
教室标识 <%= q.getActiveQueryHtml("教室标识") %>
<input type="submit" value="查询"></form>
<p><a href="ClassRoomCreate.jsp">添加</a></p>
<% q.getShowResult(out); %>
<%= q.getNavigatorBar(1) %>
</body></html>
