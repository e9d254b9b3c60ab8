<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D3", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>编辑文号</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
if (request.getParameter("TypeName") != null) {
	boolean ok = new Type().TypeUpdate(TypeID, ParamUtils.getParameter(request, "TypeName", ""), ParamUtils.getParameter(request, "TypeCode", ""),
			ParamUtils.getIntParameter(request, "TypeTeamID", 0), ParamUtils.getParameter(request, "Unit", ""), ParamUtils.getIntParameter(request, "PublishType", 0));
	out.println(ok ? "<p>文号已保存。</p>" : "<p>保存失败：文号名称已存在。</p>");
}
Type myType = new Type(TypeID);
if (myType.isEmpty()) { out.println("<p>没有这个文号。</p></body></html>"); return; }
int pt = Integer.parseInt(myType.get("PublishType").toString());
%>
<form method="post" action="TypeUpdate.jsp?TypeID=<%= TypeID %>">
<table class="f90">
<tr><td>文号名称</td><td><input type="text" name="TypeName" value="<%= StringUtils.escapeHTMLTags(myType.get("TypeName").toString()) %>"></td></tr>
<tr><td>代码</td><td><input type="text" name="TypeCode" value="<%= StringUtils.escapeHTMLTags(myType.get("TypeCode").toString()) %>"></td></tr>
<tr><td>主办单位</td><td><select name="TypeTeamID"><option value="0">不限</option><% new document().getTeamOptionList(out, Integer.parseInt(myType.get("TypeTeamID").toString())); %></select></td></tr>
<tr><td>单位</td><td><input type="text" name="Unit" value="<%= StringUtils.escapeHTMLTags(myType.get("Unit").toString()) %>"></td></tr>
<tr><td>公文类型</td><td><select name="PublishType"><% for (int i = 0; i < 3; i++) { %><option value="<%= i %>" <%= i == pt ? "selected" : "" %>><%= myType.getPublishTypeName(i) %></option><% } %></select></td></tr>
</table>
<input type="submit" value="保存"> <a href="TypeList.jsp">返回列表</a>
</form>
</body>
</html>
