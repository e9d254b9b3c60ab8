<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "G3", response, request); if (response.isCommitted()) return; %>
<%
int EmployeeID = ParamUtils.getIntParameter(request, "EmployeeID", 0);
String msg = "";
int DelTableID = ParamUtils.getIntParameter(request, "DelTableID", 0);
if (DelTableID > 0)	// from getDel in campus.js
	msg = new Employee2(EmployeeID, DelTableID).Delete(ParamUtils.getIntParameter(request, "DelKeyID", 0)) ? "已删除一条记录。" : "删除失败。";
EmployeeUpdate eu = new EmployeeUpdate(EmployeeID);
String action = ParamUtils.getParameter(request, "Action", "");
if ("POST".equalsIgnoreCase(request.getMethod()) && action.length() > 0) {
	if (action.equals("hire"))
		msg = eu.setHired(EmployeeID) ? "已转入正式库。" : "转入失败。";
	else
		msg = eu.Update(request) ? "已保存。" : "未能保存：职员编号与他人重复、内容有误，或加密锁抽查未通过（可再提交一次）。";
	eu = new EmployeeUpdate(EmployeeID);
}
%>
<html>
<head>
<title>修改档案</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
<script>
/* the detail grid of EmployeeUpdate.getTableInfor: add or edit one row in a small window, delete one through this page */
function getCeate(id, tid) { window.open("Employee2Update.jsp?EmployeeID=" + id + "&TableID=" + tid + "&KeyID=0", "subwin", "width=520,height=360,scrollbars=yes"); }
function getUpdate(id, tid, key) { window.open("Employee2Update.jsp?EmployeeID=" + id + "&TableID=" + tid + "&KeyID=" + key, "subwin", "width=520,height=360,scrollbars=yes"); }
function getDel(id, tid, key) { if (confirm("删除这条记录？")) location.href = location.pathname + "?EmployeeID=" + id + "&DelTableID=" + tid + "&DelKeyID=" + key; }
</script>
</head>
<body>
<p align="center" class="f90"><b>修改人事档案</b>　<a href="EmployeeView.jsp?EmployeeID=<%= EmployeeID %>" class="a3">查看</a>
<a href="IncomeUpdate.jsp?EmployeeID=<%= EmployeeID %>" class="a3">工资情况</a>
<a href="TransformServlet?action=export&EmployeeID=<%= EmployeeID %>" class="a3">导出</a>
<a href="EmployeeDelete.jsp?EmployeeID=<%= EmployeeID %>" class="a3">删除档案</a>
<a href="EmployeeBatchUpdate.jsp" class="a3">职员列表</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="EmployeeUpdate.jsp">
<input type="hidden" name="EmployeeID" value="<%= EmployeeID %>">
<input type="hidden" name="Action" value="update">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<%
Vector tables = new Table().getTablesList();
for (int t = 0; t < tables.size(); t++) {
	Table tab = (Table) tables.get(t);
%><tr><td colspan="2" class="gl_tdBar"><%= tab._FieldLabel %></td></tr><%
	if (tab._FieldType == 2) { %><tr><td colspan="2"><%= eu.getValue(tab._FieldLabel, "") %></td></tr><% continue; }
	Vector props = tab.getPropsList();
	for (int i = 0; i < props.size(); i++) {
		Prop p = (Prop) props.get(i);
		if (p._UpdateType == 5) { out.print(eu.getValue(tab._FieldLabel, p._FieldLabel)); continue; }
%><tr><td width="120" align="right"><%= p._FieldLabel %></td><td><%= eu.getValue(tab._FieldLabel, p._FieldLabel) %></td></tr>
<%	}
} %>
<tr><td colspan="2" align="center"><input type="submit" value="保存"></td></tr>
</table>
</form>
<form method="post" action="EmployeeUpdate.jsp" align="center">
<input type="hidden" name="EmployeeID" value="<%= EmployeeID %>">
<input type="hidden" name="Action" value="hire">
<p align="center"><input type="submit" value="转入正式库"></p>
</form>
</body>
</html>
