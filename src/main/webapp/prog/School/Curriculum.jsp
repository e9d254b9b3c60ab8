<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S15", response, request); if (response.isCommitted()) return; %>
<html><head><title>班级课表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String gc = request.getParameter("GradeClassID");
Curriculum c = gc == null ? new Curriculum() : new Curriculum(gc); %>
<form method="get" action="Curriculum.jsp">班级 <select name="GradeClassID">
<% Hashtable h = GradeClass.getInUseGradeClasses(); for (Enumeration e = h.keys(); e.hasMoreElements();) { Object k = e.nextElement(); %><option value="<%= k %>" <%= k.equals(gc) ? "selected" : "" %>><%= h.get(k) %></option><% } %>
</select> <input type="submit" value="查看"></form>
<p><%= c.getTermName() %> <%= c.getTermClassName() %></p>
<% c.printCourseTable(out); %>
</body></html>
