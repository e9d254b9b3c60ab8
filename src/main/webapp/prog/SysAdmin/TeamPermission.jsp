<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
int CtrUserID = Integer.parseInt(session.getAttribute("UserID").toString());
String msg = "";
Permission p = new Permission();
p.setTeamPerm(TeamID, CtrUserID);
if ("POST".equalsIgnoreCase(request.getMethod())) {
	p.getRequestInfor(request);
	p.setTeamPermission();
	msg = "权限已保存。";
	p.setTeamPerm(TeamID, CtrUserID);	// reload what is now stored
}
%>
<html>
<head>
<title>部门授权</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
<script>
// Permission = "ModuleID,Level;ModuleID,Level;..." from the checked boxes: a folder box (M0, M0_1, ...)
// gives level 1, a leaf box <name>E1/E2/E3 gives level 1/2/3; a module keeps its highest level.
function buildPermission(f) {
	var level = {}, ids = [];
	for (var i = 0; i < f.elements.length; i++) {
		var e = f.elements[i];
		if (e.type != "checkbox" || !e.checked) continue;
		var m = /^M[0-9_]*(E([123]))?$/.exec(e.name);
		if (!m) continue;
		var lev = m[2] ? parseInt(m[2], 10) : 1;
		if (level[e.value] == null) { ids.push(e.value); level[e.value] = lev; }
		else if (lev > level[e.value]) level[e.value] = lev;
	}
	var parts = [];
	for (var j = 0; j < ids.length; j++) parts.push(ids[j] + "," + level[ids[j]]);
	f.Permission.value = parts.join(";");
	return true;
}
</script>
</head>
<body>
<p align="center" class="f90"><b>部门授权：<%= h(Team.getTeamName(TeamID)) %></b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TeamPermission.jsp" onsubmit="return buildPermission(this);">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<input type="hidden" name="Permission" value="">
<table width="90%" align="center" border="0" cellspacing="0" cellpadding="0" class="f90"><tr><td>
<%= p.getPermList(0, 0, "") %>
</td></tr>
<tr><td align="center"><input type="submit" value="保存"> <a href="TeamList.jsp">返回</a></td></tr>
</table>
</form>
</body>
</html>
