<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.Employee.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G3", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod()) && request.getParameter("maxid") != null) {
	new EmployeeUtils().batchUpdate(request);
	msg = "已保存选中的行。";
}
Table base = new Table("基本信息");
int sexIdx = base.getProp("性别")._IndexID, deptIdx = base.getProp("所在部门")._IndexID, hireIdx = base.getProp("正式库")._IndexID;
IndexCode ic = new IndexCode();
DbQuery q = new DbQuery();
q.setPageSize(request);
q.setCurrentPage(request);
q._currentPageURL = "EmployeeBatchUpdate.jsp";
q.prepareStatement("select EmployeeID,PersonalCode,Name,Sex,Department,IDCard,EngageState,EngageType,HireMark from act_employee_base order by PersonalCode");
q.executeQuery();
ResultSet rs = q.getResultSet();
%>
<html>
<head>
<title>职员列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>职员列表</b>　<a href="EmployeeCreate.jsp" class="a3">新建档案</a> <a href="EmployeeBatchCreate.jsp" class="a3">批量录入</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% q.printPageBooter(out); %>
<form name="form1" method="post" action="EmployeeBatchUpdate.jsp">
<table width="95%" align="center" border="0" cellspacing="1" cellpadding="2" class="f90">
<tr><td class="gl_tdBar">选择</td><td class="gl_tdBar">职员编号</td><td class="gl_tdBar">姓名</td><td class="gl_tdBar">性别</td><td class="gl_tdBar">所在部门</td>
<td class="gl_tdBar">身份证号</td><td class="gl_tdBar">任职状态</td><td class="gl_tdBar">聘用形式</td><td class="gl_tdBar">正式库</td><td class="gl_tdBar">操作</td></tr>
<%
int n = 0;
if (rs != null) do {
	n++;
	int id = rs.getInt("EmployeeID");
%>
<tr class="gl_tdColor<%= n % 2 + 1 %>"><td><input type="checkbox" name="chk<%= n %>" value="<%= id %>"></td>
<td><input type="text" name="PersonalCode<%= n %>" size="8" class="input1" value="<%= h(rs.getString("PersonalCode")) %>"></td>
<td><input type="text" name="Name<%= n %>" size="8" class="input1" value="<%= h(rs.getString("Name")) %>"></td>
<td><select name="Sex<%= n %>"><%= ic.getIndexCodesList(sexIdx, rs.getInt("Sex")) %></select></td>
<td><select name="Department<%= n %>"><%= ic.getIndexCodesList(deptIdx, rs.getInt("Department")) %></select></td>
<td><input type="text" name="IDCard<%= n %>" size="18" class="input1" value="<%= h(rs.getString("IDCard")) %>"></td>
<td><input type="text" name="EngageState<%= n %>" size="3" class="input1" value="<%= rs.getInt("EngageState") %>"></td>
<td><input type="text" name="EngageType<%= n %>" size="3" class="input1" value="<%= rs.getInt("EngageType") %>"></td>
<td><select name="HireMark<%= n %>"><%= ic.getIndexCodesList(hireIdx, rs.getInt("HireMark")) %></select></td>
<td nowrap><a href="EmployeeView.jsp?EmployeeID=<%= id %>" class="a3">查看</a> <a href="EmployeeUpdate.jsp?EmployeeID=<%= id %>" class="a3">修改</a> <a href="EmployeeDelete.jsp?EmployeeID=<%= id %>" class="a3">删除</a></td></tr>
<% } while (n < q._pageSize && rs.next());
q.close(); %>
</table>
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="<%= n %>">
<p align="center"><input type="submit" value="保存选中的行"></p>
</form>
</body>
</html>
