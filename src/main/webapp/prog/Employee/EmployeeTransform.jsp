<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.Employee.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G6", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
DbQuery q = new DbQuery();
q.setPageSize(request);
q.setCurrentPage(request);
q._currentPageURL = "EmployeeTransform.jsp";
q.prepareStatement("select EmployeeID,PersonalCode,Name from act_employee_base order by PersonalCode");
q.executeQuery();
ResultSet rs = q.getResultSet();
%>
<html>
<head>
<title>导入导出</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>导出档案</b>（勾选要导出的职员）</p>
<% q.printPageBooter(out); %>
<form method="post" action="TransformServlet">
<input type="hidden" name="action" value="export">
<table width="60%" align="center" border="0" cellspacing="1" cellpadding="2" class="f90">
<tr><td class="gl_tdBar">选择</td><td class="gl_tdBar">职员编号</td><td class="gl_tdBar">姓名</td></tr>
<%
int n = 0;
if (rs != null) do {
	n++;
%><tr class="gl_tdColor<%= n % 2 + 1 %>"><td><input type="checkbox" name="chk<%= n %>" value="<%= rs.getInt("EmployeeID") %>"></td><td><%= h(rs.getString("PersonalCode")) %></td><td><%= h(rs.getString("Name")) %></td></tr>
<% } while (n < q._pageSize && rs.next());
q.close(); %>
</table>
<input type="hidden" name="minid" value="1"><input type="hidden" name="maxid" value="<%= n %>">
<p align="center"><input type="submit" value="导出为 XML"></p>
</form>
<p align="center" class="f90"><b>导入档案</b></p>
<form method="post" enctype="multipart/form-data" action="TransformServlet?action=import&Department=0"
	onsubmit="this.action='TransformServlet?action=import&Department=' + this.Dept.value;">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td>导入到部门</td><td><select name="Dept"><%= new IndexCode().getIndexCodesList(new Table("基本信息").getProp("所在部门")._IndexID, 0) %></select>（不选则按文件中的部门）</td></tr>
<tr><td>XML 文件</td><td><input type="file" name="file"></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="导入"></td></tr>
</table>
</form>
</body>
</html>
