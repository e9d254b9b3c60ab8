<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "G3", response, request); if (response.isCommitted()) return; %>
<%
int EmployeeID = ParamUtils.getIntParameter(request, "EmployeeID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod()))
	msg = new EmployeeDelete().Delete(EmployeeID) ? "已删除档案。" : "删除失败。";
Employee emp = new Employee(EmployeeID);
%>
<html>
<head>
<title>删除档案</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p align="center" class="f90"><b>删除人事档案</b>　<a href="EmployeeBatchUpdate.jsp" class="a3">职员列表</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p>
<% } else { %>
<form method="post" action="EmployeeDelete.jsp">
<input type="hidden" name="EmployeeID" value="<%= EmployeeID %>">
<table align="center" class="f90" cellpadding="3">
<tr><td>职员编号</td><td><%= emp.getValue("基本信息", "职员编号") %></td></tr>
<tr><td>姓名</td><td><%= emp.getValue("基本信息", "姓名") %></td></tr>
<tr><td colspan="2" align="center">删除后此人的全部档案记录都将删除。<input type="submit" value="确定删除"></td></tr>
</table>
</form>
<% } %>
</body>
</html>
