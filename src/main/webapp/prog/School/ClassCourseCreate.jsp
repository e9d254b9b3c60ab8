<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S14", response, request); if (response.isCommitted()) return; %>
<html><head><title>添加班级课程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String gc = request.getParameter("GradeClassID"), msg = "";
if ("POST".equals(request.getMethod())) msg = new ClassCourse().ClassCourseCreate(request) ? "已添加" : "添加失败"; %>
<p><%= msg %></p>
<form method="get" action="ClassCourseCreate.jsp">入学班级 <select name="GradeClassID"><% java.util.Hashtable h = GradeClass.getInUseGradeClasses(); for (java.util.Enumeration e = h.keys(); e.hasMoreElements();) { Object k = e.nextElement(); %><option value="<%= k %>" <%= k.equals(gc) ? "selected" : "" %>><%= h.get(k) %></option><% } %></select> <input type="submit" value="选择"></form>
<% if (gc != null) { %>
<form method="post" action="ClassCourseCreate.jsp?GradeClassID=<%= gc %>">
<%= new ClassCourse().getAutoCreateHtml(gc) %>
<input type="submit" value="添加"></form>
<% } %>
<p><a href="ClassCourseList.jsp">返回列表</a></p>
</body></html>
