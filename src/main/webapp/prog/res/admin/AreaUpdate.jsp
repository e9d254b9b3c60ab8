<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R7", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
Area a = new Area(ParamUtils.getParameter(request, "AreaName", ""));
boolean isNew = a._AreaName.length() == 0 || ParamUtils.getBooleanParameter(request, "isNew");
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	a.getRequestInfor(request);
	if (isNew) { msg = a.create() ? "已新建板块。" : "没有选分类，或已有同名板块，未新建。"; isNew = !msg.startsWith("已"); }
	else msg = a.update() ? "已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>板块</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>板块</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="AreaUpdate.jsp" onsubmit="selectAllOptions(this.seltype);">
<input type="hidden" name="isNew" value="<%= isNew %>">
<table align="center" class="f90" cellpadding="3">
<tr><td colspan="3">板块名称 <input type="text" name="AreaName" size="20" value="<%= h(a._AreaName) %>" <%= isNew ? "" : "readonly" %>></td></tr>
<tr><td>全部分类</td><td></td><td>板块中的分类（按此顺序）</td></tr>
<tr><td><select name="alltypes" multiple size="12" style="width:160px"><%= a.getAllTypeList() %></select></td>
<td><input type="button" value="加入&gt;&gt;" onclick="addSelOption(form1.alltypes, form1.seltype)"><br><br><input type="button" value="&lt;&lt;移出" onclick="delSelOption(form1.seltype)"></td>
<td><select name="seltype" multiple size="12" style="width:160px"><%= isNew ? "" : a.getAreaTypeList() %></select></td></tr>
</table>
<p align="center"><input type="submit" value="保存"> <a href="AreaList.jsp">返回板块列表</a></p>
</form>
</body>
</html>
