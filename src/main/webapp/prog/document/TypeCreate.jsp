<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D3", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>新建文号</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
if (request.getParameter("TypeName") != null) {
	boolean ok = new Type().TypeCreate(ParamUtils.getParameter(request, "TypeName", ""), ParamUtils.getParameter(request, "TypeCode", ""),
			ParamUtils.getIntParameter(request, "TypeTeamID", 0), ParamUtils.getParameter(request, "Unit", ""), ParamUtils.getIntParameter(request, "PublishType", 0));
	out.println(ok ? "<p>文号已创建。</p>" : "<p>创建失败：文号名称已存在或为空。</p>");
}
%>
<form method="post" action="TypeCreate.jsp">
<table class="f90">
<tr><td>文号名称</td><td><input type="text" name="TypeName"></td></tr>
<tr><td>代码</td><td><input type="text" name="TypeCode"></td></tr>
<tr><td>主办单位</td><td><select name="TypeTeamID"><option value="0">不限</option><% new document().getTeamOptionList(out, 0); %></select></td></tr>
<tr><td>单位</td><td><input type="text" name="Unit"></td></tr>
<tr><td>公文类型</td><td><select name="PublishType"><option value="0">发文</option><option value="1">收文</option><option value="2">普通工作流</option></select></td></tr>
</table>
<input type="submit" value="创建"> <a href="TypeList.jsp">返回列表</a>
</form>
</body>
</html>
