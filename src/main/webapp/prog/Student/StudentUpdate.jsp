<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>修改学籍</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
<script>
function getCeate(s, t) { location.href = "Student2List.jsp?StudentID=" + s + "&TableID=" + t; }
function getUpdate(s, t, k) { location.href = "Student2Update.jsp?StudentID=" + s + "&TableID=" + t + "&KeyID=" + k; }
function getDel(s, t, k) { if (confirm("删除这条记录？")) location.href = "Student2List.jsp?StudentID=" + s + "&TableID=" + t + "&DelID=" + k; }
</script>
</head>
<body>
<%
int StudentID = ParamUtils.getIntParameter(request, "StudentID", 0);
String msg = "";
if ("POST".equals(request.getMethod())) msg = new StudentUpdate(StudentID).Update(request) ? "已保存" : "保存失败：学号重复或系统检查未通过，请重试";
if (request.getParameter("SetUseMark") != null) msg = new StudentUpdate().setUseMark(StudentID) ? "已转入正式库" : "转入失败";
StudentUpdate bean = new StudentUpdate(StudentID);
%>
<p class="f90"><b>修改学籍</b> <%= msg %> <a href="StudentUpdate.jsp?StudentID=<%= StudentID %>&SetUseMark=1" class="a3">转入正式库</a>
<a href="StudentView.jsp?StudentID=<%= StudentID %>" class="a3">查看</a></p>
<form method="post" action="StudentUpdate.jsp">
<input type="hidden" name="StudentID" value="<%= StudentID %>">
<%
Vector tables = new Table().getTablesList();
for (int t = 0; t < tables.size(); t++) {
	Table tab = (Table) tables.get(t);
	out.println("<p class='f90'><b>" + tab._FieldLabel + "</b></p>");
	if (tab._FieldType == 2) { out.println(bean.getValue(tab._FieldLabel, "")); continue; }
	out.println("<table class='f90' cellspacing='2'>");
	Vector props = tab.getPropsList();
	for (int i = 0; i < props.size(); i++) {
		Prop p = (Prop) props.get(i);
		if (p._ValueType > 1) out.println(bean.getValue(tab._FieldLabel, p._FieldLabel));
		else out.println("<tr><td align='right' width='100'>" + p._FieldLabel + "</td><td>" + bean.getValue(tab._FieldLabel, p._FieldLabel) + "</td></tr>");
	}
	out.println("</table>");
}
%>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
