<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G4", response, request); if (response.isCommitted()) return; %>
<%
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	new EmployeeUtils().batchCreate(request);
	msg = "已录入填写了姓名的行。<a href=\"EmployeeBatchUpdate.jsp\" class=\"a3\">职员列表</a>";
}
Table base = new Table("基本信息");
IndexCode ic = new IndexCode();
String sex = ic.getIndexCodesList(base.getProp("性别")._IndexID, 0), dept = ic.getIndexCodesList(base.getProp("所在部门")._IndexID, 0),
	hire = ic.getIndexCodesList(base.getProp("正式库")._IndexID, 1);
%>
<html>
<head>
<title>批量录入</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p align="center" class="f90"><b>批量录入职员</b>（姓名为空的行不录入）</p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="EmployeeBatchCreate.jsp">
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="10">
<table align="center" border="0" cellspacing="1" cellpadding="2" class="f90">
<tr><td class="gl_tdBar">职员编号</td><td class="gl_tdBar">姓名</td><td class="gl_tdBar">性别</td><td class="gl_tdBar">所在部门</td><td class="gl_tdBar">身份证号</td>
<td class="gl_tdBar">任职状态</td><td class="gl_tdBar">聘用形式</td><td class="gl_tdBar">正式库</td></tr>
<% for (int i = 1; i <= 10; i++) { %>
<tr><td><input type="text" name="PersonalCode<%= i %>" size="8" class="input1"></td><td><input type="text" name="Name<%= i %>" size="8" class="input1"></td>
<td><select name="Sex<%= i %>"><%= sex %></select></td><td><select name="Department<%= i %>"><%= dept %></select></td>
<td><input type="text" name="IDCard<%= i %>" size="18" class="input1"></td><td><input type="text" name="EngageState<%= i %>" size="3" class="input1" value="0"></td>
<td><input type="text" name="EngageType<%= i %>" size="3" class="input1" value="0"></td><td><select name="HireMark<%= i %>"><%= hire %></select></td></tr>
<% } %>
</table>
<p align="center"><input type="submit" value="录入"></p>
</form>
</body>
</html>
