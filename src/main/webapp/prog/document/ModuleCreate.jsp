<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.document.*,net.lanvabex.campus.document.Module" %>
<% security.checkAuth(session, "D4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>新建流转模块</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
if (request.getParameter("ModuleName") != null) {
	int id = new Module().Create(ParamUtils.getParameter(request, "ModuleName", ""), ParamUtils.getIntParameter(request, "ModuleTeamID", 0),
			ParamUtils.getParameter(request, "Description", ""), ParamUtils.getIntParameter(request, "ModuleTypeID", 0));
	if (id > 0) out.println("<p>模块已创建。<a href='ModuleUpdate.jsp?SendModule=" + id + "'>设置各阶段办理人</a></p>");
	else if (id == 0) out.println("<p>创建失败：模块名称已存在。</p>");
	else out.println("<p>创建失败：加密狗验证未通过，请重试。</p>");
}
%>
<form method="post" action="ModuleCreate.jsp">
<table class="f90">
<tr><td>模块名称</td><td><input type="text" name="ModuleName"></td></tr>
<tr><td>所属部门</td><td><select name="ModuleTeamID"><option value="0">不限</option><% new document().getTeamOptionList(out, 0); %></select></td></tr>
<tr><td>说明</td><td><input type="text" name="Description"></td></tr>
<tr><td>文号</td><td><select name="ModuleTypeID"><% new Type().getTypeOptionList(UserID, 0, true, -1, out); %></select></td></tr>
</table>
<input type="submit" value="创建"> <a href="ModuleList.jsp">返回列表</a>
</form>
</body>
</html>
