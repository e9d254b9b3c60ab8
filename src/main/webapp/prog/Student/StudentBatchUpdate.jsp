<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.IndexCode" %>
<% security.checkAuth(session, "H4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>学籍维护</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
String msg = "";
if (request.getParameter("maxid") != null) { new StudentUtils().batchUpdate(request); msg = "已保存勾选的行"; }
DbQuery query = new DbQuery();
query.setPageSize(request);
query.setCurrentPage(request);
query._currentPageURL = "StudentBatchUpdate.jsp";
query.prepareStatement("select StudentID,StudentNo,UniCode,NoInClass,Name,Sex,GradeClassID,UseMark from act_student_base order by StudentID");
ResultSet rs = query.executeQuery();
IndexCode idx = new IndexCode();
%>
<p class="f90"><b>学籍维护</b> <%= msg %></p>
<% query.printPageBooter(out); %>
<form method="post" action="StudentBatchUpdate.jsp">
<table width="90%" align="center" class="f90" cellspacing="1">
<tr><td class="gl_tdBar">选</td><td class="gl_tdBar">学号</td><td class="gl_tdBar">姓名</td><td class="gl_tdBar">性别</td><td class="gl_tdBar">所在班级</td><td class="gl_tdBar">统一编号</td><td class="gl_tdBar">班内序号</td><td class="gl_tdBar">库</td><td class="gl_tdBar">&nbsp;</td></tr>
<%
int i = 0;
while (rs != null && i < query._pageSize) {
	i++;
	int id = rs.getInt("StudentID"), use = rs.getInt("UseMark");
%>
<tr><td><input type="checkbox" name="chk<%= i %>" value="<%= id %>"></td><td><input name="StudentNo<%= i %>" value="<%= rs.getString("StudentNo") %>" size="10" class="input1"></td>
<td><input name="Name<%= i %>" value="<%= rs.getString("Name") %>" size="8" class="input1"></td>
<td><select name="Sex<%= i %>"><%= idx.getIndexCodesList("性别", rs.getInt("Sex")) %></select></td>
<td><select name="GradeClassID<%= i %>"><%= idx.getIndexCodesList("入学班级", rs.getInt("GradeClassID")) %></select></td>
<td><input name="UniCode<%= i %>" value="<%= rs.getString("UniCode") %>" size="12" class="input1"></td><td><input name="NoInClass<%= i %>" value="<%= rs.getString("NoInClass") %>" size="4" class="input1"></td>
<td><select name="UseMark<%= i %>"><option value="1" <%= use == 1 ? "selected" : "" %>>正式库</option><option value="0" <%= use == 1 ? "" : "selected" %>>历史库</option></select></td>
<td><a href="StudentView.jsp?StudentID=<%= id %>" class="a3">查看</a> <a href="StudentUpdate.jsp?StudentID=<%= id %>" class="a3">修改</a></td></tr>
<%
	if (!rs.next()) break;
}
query.close();
%>
</table>
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="<%= i %>">
<p align="center"><input type="submit" value="保存勾选的行"></p>
</form>
</body>
</html>
