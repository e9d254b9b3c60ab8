<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamParentID = ParamUtils.getIntParameter(request, "TeamParentID", 0);
String msg = "";
if ("delete".equals(request.getParameter("Action"))) {
	String[] chk = request.getParameterValues("chk");
	int n = 0;
	if (chk != null) {
		Team dt = new Team();
		for (int i = 0; i < chk.length; i++) {
			int id = Integer.parseInt(chk[i]);
			String name = Team.getTeamName(id);
			if (dt.delete(id)) n++;
			else msg += "部门“" + h(name) + "”下还有子部门，不能删除。";
		}
	}
	msg = "已删除 " + n + " 个部门。" + msg;
}
Team t = new Team();
DbQuery q = t.getQuery(request);
%>
<html>
<head>
<title>部门管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width="90%" align="center" class="f90"><tr>
<td>部门管理<% if (TeamParentID > 0) { %> 上级部门：<%= h(t.getTeamDir(TeamParentID, "")) %><% } %></td>
<td align="right"><form name="search" method="post" action="TeamList.jsp" style="margin:0">
<input type="hidden" name="TeamParentID" value="<%= TeamParentID %>">
<input type="text" name="txtsearch" class="input1" size="12" value="<%= h(ParamUtils.getParameter(request, "txtsearch", "")) %>">
<input type="submit" value="查找"></form></td>
</tr></table>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TeamList.jsp" onsubmit="return confirm('确定删除所选的部门吗？');">
<input type="hidden" name="Action" value="delete">
<input type="hidden" name="TeamParentID" value="<%= TeamParentID %>">
<% t.printPageList(q, out); %>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="TeamCreate.jsp?TeamParentID=<%= TeamParentID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建部门</a>
</td></tr></table>
</form>
<% q.printPageBooter(out); %>
</body>
</html>
