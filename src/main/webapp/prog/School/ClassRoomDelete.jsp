<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S9", response, request); if (response.isCommitted()) return; %>
<html><head><title>删除教室资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% boolean ok = new ClassRoom().ClassRoomDelete(request.getParameter("ClassRoomID")); %>
<p><%= ok ? "已删除" : "删除失败" %></p>
<p><a href="ClassRoomList.jsp">返回列表</a></p>
</body></html>
