<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.IndexCode" %>
<% security.checkAuth(session, "H6", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>导入导出</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
DbQuery query = new DbQuery();
query.setPageSize(request);
query.setCurrentPage(request);
query._currentPageURL = "StudentTransform.jsp";
query.prepareStatement("select StudentID,StudentNo,Name from act_student_base order by StudentID");
ResultSet rs = query.executeQuery();
IndexCode idx = new IndexCode();
%>
<p class="f90"><b>导入学籍</b></p>
<form method="post" enctype="multipart/form-data" action="TransformServlet?action=import"
 onsubmit="this.action = 'TransformServlet?action=import&Grade=' + this.Grade.value + '&Class=' + this.Class.value;">
<p class="f90">年级 <select name="Grade"><%= idx.getIndexCodesList("入学年级", 0) %></select>
班级 <select name="Class"><%= idx.getIndexCodesList("入学班级", 0) %></select>
XML文件 <input type="file" name="file"> <input type="submit" value="导入"></p>
</form>
<p class="f90"><b>导出学籍</b></p>
<% query.printPageBooter(out); %>
<form method="post" action="TransformServlet?action=export">
<table width="90%" align="center" class="f90" cellspacing="1">
<tr><td class="gl_tdBar">选</td><td class="gl_tdBar">学号</td><td class="gl_tdBar">姓名</td></tr>
<%
int i = 0;
while (rs != null && i < query._pageSize) {
	i++;
%>
<tr><td><input type="checkbox" name="chk<%= i %>" value="<%= rs.getInt("StudentID") %>"></td><td><%= rs.getString("StudentNo") %></td><td><%= rs.getString("Name") %></td></tr>
<%
	if (!rs.next()) break;
}
query.close();
%>
</table>
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="<%= i %>">
<p align="center"><input type="submit" value="导出勾选的学籍"></p>
</form>
</body>
</html>
