<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.IndexCode" %>
<% security.checkAuth(session, "H3", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>批量录入</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
String msg = "";
if ("POST".equals(request.getMethod())) { new StudentUtils().batchCreate(request); msg = "已录入填写了姓名的行"; }
IndexCode idx = new IndexCode();
String sex = idx.getIndexCodesList("性别", 0), klass = idx.getIndexCodesList("入学班级", 0);
%>
<p class="f90"><b>批量录入</b> <%= msg %></p>
<form method="post" action="StudentBatchCreate.jsp">
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="10">
<table class="f90" cellspacing="1">
<tr><td class="gl_tdBar">学号</td><td class="gl_tdBar">姓名</td><td class="gl_tdBar">性别</td><td class="gl_tdBar">所在班级</td><td class="gl_tdBar">统一编号</td><td class="gl_tdBar">班内序号</td><td class="gl_tdBar">入学方式</td><td class="gl_tdBar">学籍状态</td></tr>
<% for (int i = 1; i <= 10; i++) { %>
<tr><td><input name="StudentNo<%= i %>" size="10" class="input1"></td><td><input name="Name<%= i %>" size="8" class="input1"></td>
<td><select name="Sex<%= i %>"><%= sex %></select></td><td><select name="GradeClassID<%= i %>"><%= klass %></select></td>
<td><input name="UniCode<%= i %>" size="12" class="input1"></td><td><input name="NoInClass<%= i %>" size="4" class="input1"></td>
<td><input name="EnterSchoolType<%= i %>" size="4" class="input1"></td><td><input name="Status<%= i %>" size="4" class="input1"></td></tr>
<% } %>
</table>
<p><input type="submit" value="录入"></p>
</form>
</body>
</html>
