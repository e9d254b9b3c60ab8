<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>查看学籍</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int StudentID = ParamUtils.getIntParameter(request, "StudentID", 0);
Student bean = new Student(StudentID);
%>
<p class="f90"><b>查看学籍</b> <a href="StudentUpdate.jsp?StudentID=<%= StudentID %>" class="a3">修改</a>
<a href="TransformServlet?action=export&StudentID=<%= StudentID %>" class="a3">导出</a>
<a href="StudentDelete.jsp?StudentID=<%= StudentID %>" class="a3" onclick="return confirm('删除此学生的全部学籍？');">删除</a></p>
<%
Vector tables = new Table().getTablesList();
for (int t = 0; t < tables.size(); t++) {
	Table tab = (Table) tables.get(t);
	out.print("<p class='f90'><b>" + tab._FieldLabel + "</b> ");
	if (tab._FieldType == 1) out.print("<a href='Student1Update.jsp?StudentID=" + StudentID + "&TableID=" + tab._FieldID + "' class='a3'>修改</a>");
	if (tab._FieldType == 2) out.print("<a href='Student2List.jsp?StudentID=" + StudentID + "&TableID=" + tab._FieldID + "' class='a3'>维护</a>");
	out.println("</p>");
	if (tab._FieldType == 2) { out.println(bean.getValue(tab._FieldLabel, "")); continue; }
	out.println("<table class='f90' cellspacing='2'>");
	Vector props = tab.getPropsList();
	for (int i = 0; i < props.size(); i++) {
		Prop p = (Prop) props.get(i);
		if (p._ValueType < 2) out.println("<tr><td align='right' width='100'>" + p._FieldLabel + "</td><td>" + bean.getValue(tab._FieldLabel, p._FieldLabel) + "</td></tr>");
	}
	out.println("</table>");
}
%>
</body>
</html>
