<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.document.Module" %>
<% security.checkAuth(session, "D4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>流转模块</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
Module myModule = new Module();
int ModuleID = ParamUtils.getIntParameter(request, "SendModule", 0);
if (request.getParameter("del") != null)
	out.println(myModule.Delete(ModuleID) ? "<p>模块已删除。</p>" : "<p>删除失败。</p>");
%>
<form method="post" action="ModuleList.jsp">
<%= myModule.getModuleRadioList(-1) %>
<p><input type="submit" name="edit" value="编辑选中的模块" onclick="this.form.action='ModuleUpdate.jsp';this.form.method='get';">
<input type="submit" name="del" value="删除选中的模块"> <a href="ModuleCreate.jsp">新建模块</a></p>
</form>
</body>
</html>
