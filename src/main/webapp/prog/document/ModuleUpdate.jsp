<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*,net.lanvabex.campus.document.Module" %>
<% security.checkAuth(session, "D4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>编辑流转模块</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int ModuleID = ParamUtils.getIntParameter(request, "SendModule", 0);
Module myModule = new Module();
if (request.getParameter("ModuleName") != null)
	out.println(myModule.Update(ModuleID, ParamUtils.getParameter(request, "ModuleName", ""), ParamUtils.getIntParameter(request, "ModuleTeamID", 0),
			ParamUtils.getParameter(request, "Description", ""), ParamUtils.getIntParameter(request, "ModuleTypeID", 0))
			? "<p>模块已保存。</p>" : "<p>保存失败：模块名称已存在，或加密狗验证未通过（请重试）。</p>");
if (request.getParameter("AddUserID") != null)
	out.println(myModule.ModuleUserCreate(ModuleID, ParamUtils.getIntParameter(request, "AddUserID", 0), ParamUtils.getIntParameter(request, "AddPhaseID", 0)) ? "<p>办理人已添加。</p>" : "<p>添加失败。</p>");
if (request.getParameter("DelUserID") != null)
	out.println(myModule.ModuleUserDelete(ModuleID, ParamUtils.getIntParameter(request, "DelUserID", 0), ParamUtils.getIntParameter(request, "DelPhaseID", 0)) ? "<p>办理人已删除。</p>" : "<p>删除失败。</p>");
myModule = new Module(ModuleID);
if (myModule.ModuleID == 0) { out.println("<p>请先选择一个模块。<a href='ModuleList.jsp'>返回列表</a></p></body></html>"); return; }
%>
<form method="post" action="ModuleUpdate.jsp?SendModule=<%= ModuleID %>">
<table class="f90">
<tr><td>模块名称</td><td><input type="text" name="ModuleName" value="<%= StringUtils.escapeHTMLTags(myModule.ModuleName) %>"></td></tr>
<tr><td>所属部门</td><td><select name="ModuleTeamID"><option value="0">不限</option><% new document().getTeamOptionList(out, myModule.ModuleTeamID); %></select></td></tr>
<tr><td>说明</td><td><input type="text" name="Description" value="<%= StringUtils.escapeHTMLTags(myModule.Description == null ? "" : myModule.Description) %>"></td></tr>
<tr><td>文号</td><td><select name="ModuleTypeID"><% new Type().getTypeOptionList(UserID, myModule.ModuleTypeID, true, -1, out); %></select></td></tr>
</table>
<input type="submit" value="保存"> <a href="ModuleList.jsp">返回列表</a>
</form>
<p>各阶段办理人</p>
<table class="f90">
<tr><td class="gl_tdbox">序号</td><td class="gl_tdbox">阶段</td><td class="gl_tdbox">办理人</td><td class="gl_tdbox">操作</td></tr>
<%= myModule.getModuleUserTable(ModuleID) %>
</table>
<form method="post" action="ModuleUpdate.jsp?SendModule=<%= ModuleID %>">
阶段 <select name="AddPhaseID"><%= new Phase().getPhaseOptionList(-1, -1, 0) %></select>
办理人 <select name="AddUserID"><%= new document().getUserOptionList(0) %></select>
<input type="submit" value="添加办理人">
</form>
</body>
</html>
