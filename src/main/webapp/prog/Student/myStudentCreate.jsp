<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.sysadmin.User,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>填写学籍</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
StudentCreate bean = new StudentCreate();
String msg = "";
if ("POST".equals(request.getMethod())) {
	int id = bean.Create(request);
	if (id > 0) User.setUserRelatedID(((Integer) session.getAttribute("UserID")).intValue(), id);
	msg = id > 0 ? "已添加 <a href='myStudentUpdate.jsp' class='a3'>继续填写</a>" : "添加失败：学号重复或系统检查未通过，请重试";
}
%>
<p class="f90"><b>填写学籍</b> <%= msg %></p>
<form method="post" action="myStudentCreate.jsp">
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
<p><input type="submit" value="添加"></p>
</form>
</body>
</html>
