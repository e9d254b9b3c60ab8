<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.document.User" %>
<% security.checkAuth(session, "D7", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>公文选项</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
User myUser = new User();
if ("POST".equals(request.getMethod())) {
	myUser.setDocumentProperties(String.valueOf(ParamUtils.getBooleanParameter(request, "Option1")), String.valueOf(ParamUtils.getBooleanParameter(request, "Option2")),
			String.valueOf(ParamUtils.getBooleanParameter(request, "Option3")), String.valueOf(ParamUtils.getBooleanParameter(request, "Option4")));
	out.println("<p>选项已保存。</p>");
}
%>
<form method="post" action="DocumentOption.jsp">
<p><input type="checkbox" name="Option1" <%= User.Option1 ? "checked" : "" %>> 公文可以送给任何部门和用户</p>
<p><input type="checkbox" name="Option2" <%= User.Option2 ? "checked" : "" %>> 成员可送往下两级部门，负责人还可送往上级部门</p>
<p><input type="checkbox" name="Option3" <%= User.Option3 ? "checked" : "" %>> 选项三</p>
<p><input type="checkbox" name="Option4" <%= User.Option4 ? "checked" : "" %>> 选项四</p>
<input type="submit" value="保存">
</form>
</body>
</html>
