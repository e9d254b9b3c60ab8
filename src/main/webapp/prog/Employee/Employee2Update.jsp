<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.ParamUtils" %>
<%
int EmployeeID = ParamUtils.getIntParameter(request, "EmployeeID", 0);
Integer uid = (Integer) session.getAttribute("UserID");
boolean own = uid != null && EmployeeID > 0 && EmployeeID == User.getUserReInfor(uid.intValue())[2];
security.checkAuth(session, own ? "" : "G3", response, request); if (response.isCommitted()) return;
int TableID = ParamUtils.getIntParameter(request, "TableID", 0);
int KeyID = ParamUtils.getIntParameter(request, "KeyID", 0);
Employee2 e2 = KeyID > 0 ? new Employee2(EmployeeID, TableID, KeyID) : new Employee2(EmployeeID, TableID);
String msg = "";
boolean done = false;
if ("POST".equalsIgnoreCase(request.getMethod())) {
	done = KeyID > 0 ? e2.Update(request) : e2.Create(request);
	msg = done ? "已保存。" : "未能保存，请检查填写的内容。";
	if (done && KeyID > 0) e2 = new Employee2(EmployeeID, TableID, KeyID);
}
%>
<html>
<head>
<title><%= e2._TableLabel %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b><%= e2._TableLabel %></b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (done) { %><script>if (window.opener) window.opener.location.reload();</script><% } %>
<form name="form1" method="post" action="Employee2Update.jsp">
<input type="hidden" name="EmployeeID" value="<%= EmployeeID %>">
<input type="hidden" name="TableID" value="<%= TableID %>">
<input type="hidden" name="KeyID" value="<%= KeyID %>">
<%= e2.getAutoHtml() %>
<p align="center"><input type="submit" value="保存"> <input type="button" value="关闭" onclick="window.close();"></p>
</form>
</body>
</html>
