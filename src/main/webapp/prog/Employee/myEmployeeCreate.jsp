<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Vector,net.lanvabex.campus.util.CString,net.lanvabex.campus.sysadmin.User,net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security" %>
<% security.checkAuth(session, "", response, request); if (response.isCommitted()) return; %>
<%
EmployeeCreate ec = new EmployeeCreate();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	int id = ec.Create(request);
	if (id > 0) User.setUserRelatedID(((Integer) session.getAttribute("UserID")).intValue(), id);
	msg = id > 0 ? "已建立档案。<a href=\"myEmployeeUpdate.jsp\" class=\"a3\">继续填写</a>"
		: "未能建立档案：职员编号已存在、内容有误，或加密锁抽查未通过（可再提交一次）。";
}
%>
<html>
<head>
<title>新建档案</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>填写我的档案</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="myEmployeeCreate.jsp">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<%
Vector tables = new Table().getTablesList();
for (int t = 0; t < tables.size(); t++) {
	Table tab = (Table) tables.get(t);
%><tr><td colspan="2" class="gl_tdBar"><%= tab._FieldLabel %></td></tr><%
	if (tab._FieldType == 2) { %><tr><td colspan="2"><%= ec.getValue(tab._FieldLabel, "") %></td></tr><% continue; }
	Vector props = tab.getPropsList();
	for (int i = 0; i < props.size(); i++) {
		Prop p = (Prop) props.get(i);
		// the two special defaults start as today's date and the logged-on user
		String v = "SystemTime".equals(p._DefaultValue) ? ec.getValue(tab._FieldLabel, p._FieldLabel, new CString().getDateString(new java.util.Date()))
			: "LogUserID".equals(p._DefaultValue) ? ec.getValue(tab._FieldLabel, p._FieldLabel, session.getAttribute("UserID").toString())
			: ec.getValue(tab._FieldLabel, p._FieldLabel);
		if (p._CreateType == 5) { out.print(v); continue; }
%><tr><td width="120" align="right"><%= p._FieldLabel %></td><td><%= v %></td></tr>
<%	}
} %>
<tr><td colspan="2" align="center"><input type="submit" value="建立档案"></td></tr>
</table>
</form>
</body>
</html>
