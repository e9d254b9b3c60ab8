<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R1", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
TypeUser tu = new TypeUser();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	tu.getRequestInfor(request);
	tu.setTypeUser(TypeID);
	msg = "已保存。";
}
%>
<html>
<head>
<title>分类的编辑员和管理员</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>分类的编辑员和管理员</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<p align="center" class="f90">分类：<%= h(new Type().getTypeDir(TypeID, "")) %></p>
<form name="form1" method="post" action="TypeUserUpdate.jsp" onsubmit="selectAllOptions(this.seleditor);selectAllOptions(this.seladmin);">
<input type="hidden" name="TypeID" value="<%= TypeID %>">
<table align="center" class="f90" cellpadding="3">
<tr><td>系统用户</td><td></td><td>编辑员</td><td></td><td>管理员</td></tr>
<tr><td><select name="users" multiple size="12" style="width:140px"><%= tu.getSysUserOptionList() %></select></td>
<td><input type="button" value="加入&gt;&gt;" onclick="addSelOption(form1.users, form1.seleditor)"><br><br><input type="button" value="&lt;&lt;移出" onclick="delSelOption(form1.seleditor)"></td>
<td><select name="seleditor" multiple size="12" style="width:140px"><%= tu.getTypeUserOptionList(TypeID, 0) %></select></td>
<td><input type="button" value="加入&gt;&gt;" onclick="addSelOption(form1.users, form1.seladmin)"><br><br><input type="button" value="&lt;&lt;移出" onclick="delSelOption(form1.seladmin)"></td>
<td><select name="seladmin" multiple size="12" style="width:140px"><%= tu.getTypeUserOptionList(TypeID, 1) %></select></td></tr>
</table>
<p align="center"><input type="submit" value="保存"> <a href="TypeUpdate.jsp?TypeID=<%= TypeID %>">返回</a></p>
</form>
</body>
</html>
