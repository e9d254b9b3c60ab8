<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "G8", response, request); if (response.isCommitted()) return; %>
<%
int EmployeeID = ParamUtils.getIntParameter(request, "EmployeeID", 0);
Employee1 e1 = new Employee1(EmployeeID, "工资情况", false);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	msg = e1.Update(request) ? "已保存。" : "未能保存，请检查填写的内容。";
	e1 = new Employee1(EmployeeID, "工资情况", false);
}
Employee emp = new Employee(EmployeeID);
%>
<html>
<head>
<title>工资情况</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>工资情况：<%= emp.getValue("基本信息", "姓名") %></b>　<a href="IncomeList.jsp" class="a3">工资列表</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="IncomeUpdate.jsp">
<input type="hidden" name="EmployeeID" value="<%= EmployeeID %>">
<%= e1.getAutoHtml() %>
<p align="center"><input type="submit" value="保存"></p>
</form>
</body>
</html>
