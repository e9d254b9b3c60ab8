<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R5", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int ParentID = ParamUtils.getIntParameter(request, "ParentID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String[] chk = request.getParameterValues("chk");
	if (chk != null) {
		for (int i = 0; i < chk.length; i++) new Grade().delete(Integer.parseInt(chk[i]));
		msg = "已删除所选的 " + chk.length + " 项及其下级。";
	} else if (request.getParameter("Name") != null) {
		Grade b = new Grade();
		b.getRequestInfor(request);
		msg = b.create() ? "已新建“" + h(b._Name) + "”。" : "同一级已有“" + h(b._Name) + "”，未新建。";
	}
}
%>
<html>
<head>
<title>适用年级</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>适用年级</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="GradeList.jsp" onsubmit="return confirm('确定删除所选的项及其下级吗？');">
<% new Grade().printPageList(ParentID, out); %>
<table width="90%" align="center" class="f90"><tr><td><input type="submit" value="删除"></td></tr></table>
</form>
<form name="form2" method="post" action="GradeList.jsp">
<input type="hidden" name="ParentID" value="<%= ParentID %>">
<table width="90%" align="center" class="f90"><tr><td>在本级新建：<input type="text" name="Name" size="20"> <input type="submit" value="新建"></td></tr></table>
</form>
</body>
</html>
