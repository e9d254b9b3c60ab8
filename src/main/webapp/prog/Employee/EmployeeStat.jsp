<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "G7", response, request); if (response.isCommitted()) return; %>
<%
// Step 1 picks the column and row fields, step 2 their values or age bands, step 3 shows the table and charts;
// the bean keeps the choices in the session between the steps.
int step = ParamUtils.getIntParameter(request, "StatStep", 1);
EmployeeStat st = (EmployeeStat) session.getAttribute("EmployeeStat");
if (step == 1 || st == null) { st = new EmployeeStat(); session.setAttribute("EmployeeStat", st); step = 1; }
else if (step == 2) st.doStep1Post(request);
else st.doStep2Post(request);
String ChartType = ParamUtils.getParameter(request, "ChartType", "Bar");
%>
<html>
<head>
<title>人数统计</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>职员人数统计（正式库）</b>　第 <%= step %> 步　<a href="EmployeeStat.jsp" class="a3">重新开始</a></p>
<% if (step < 3) { %>
<form method="post" action="EmployeeStat.jsp">
<input type="hidden" name="StatStep" value="<%= step + 1 %>">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<% if (step == 1) { %>
<tr><td class="gl_tdBar">列统计字段</td><td class="gl_tdBar">行统计字段</td></tr>
<tr><td><%= st.getColOptinList() %></td><td><%= st.getRowOptinList() %></td></tr>
<% } else { %>
<tr><td class="gl_tdBar">列：<%= st._colProp == null ? "（无）" : st._colProp._FieldLabel %></td><td class="gl_tdBar">行：<%= st._rowProp == null ? "（无）" : st._rowProp._FieldLabel %></td></tr>
<tr valign="top"><td><%= st._colProp == null ? "" : st._colProp._FieldType == 5 ? st.getColSetAgeHtml() : st.getColValsOptinList() %></td>
<td><%= st._rowProp == null ? "" : st._rowProp._FieldType == 5 ? st.getRowSetAgeHtml() : st.getRowValsOptinList() %></td></tr>
<tr><td colspan="2">图表 <select name="ChartType"><option value="Bar">柱状图</option><option value="Line">折线图</option><option value="Pie">饼图</option></select></td></tr>
<% } %>
<tr><td colspan="2" align="center"><input type="submit" value="下一步"></td></tr>
</table>
</form>
<% } else { %>
<%= st.printStatTable() %>
<p align="center"><%= st.printAppletsHtml(ChartType) %></p>
<% } %>
</body>
</html>
