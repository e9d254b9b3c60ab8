<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
String msg = "";
if ("delete".equals(request.getParameter("Action"))) {
	String[] chk = request.getParameterValues("chk");
	String[] chk2 = request.getParameterValues("chk2");
	int users = 0, teams = 0;
	if (chk != null) {
		User du = new User();
		for (int i = 0; i < chk.length; i++) {
			int id = Integer.parseInt(chk[i]);
			if (du.delete(id)) users++;
		}
	}
	if (chk2 != null) {
		Team dt = new Team();
		for (int i = 0; i < chk2.length; i++) {
			int id = Integer.parseInt(chk2[i]);
			String name = Team.getTeamName(id);
			if (dt.delete(id)) teams++;
			else msg += "部门“" + h(name) + "”下还有子部门，不能删除。";
		}
	}
	msg = "已删除 " + users + " 个用户、" + teams + " 个部门。" + msg;
}
User u = new User();
DbQuery q = u.getQuery(request);
%>
<html>
<head>
<title>用户管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width="90%" align="center" class="f90"><tr>
<td>用户管理 当前部门：<%= h(new Team().getTeamDir(TeamID, "")) %></td>
<td align="right"><form name="search" method="post" action="UserList.jsp" style="margin:0">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<input type="text" name="txtsearch" class="input1" size="12" value="<%= h(ParamUtils.getParameter(request, "txtsearch", "")) %>">
<input type="submit" value="查找"></form></td>
</tr></table>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="UserList.jsp" onsubmit="return confirm('确定删除所选的用户和部门吗？');">
<input type="hidden" name="Action" value="delete">
<% u.printPageList(q, out); %>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="UserCreate.jsp?TeamID=<%= TeamID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建用户</a>
</td></tr></table>
</form>
<% q.printPageBooter(out); %>
</body>
</html>
