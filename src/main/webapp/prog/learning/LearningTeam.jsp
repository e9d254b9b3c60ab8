<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.learning.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "L1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
String msg = "";
VirtualClassUser vu = new VirtualClassUser();
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String TeamName = ParamUtils.getParameter(request, "TeamName", "");
	String[] t = { TeamName, "0", ParamUtils.getParameter(request, "TeamIntro", ""), ParamUtils.getParameter(request, "TeamAddress", ""), ParamUtils.getParameter(request, "TeamTel", "") };
	int id = learning.createNewTeam(TeamName, t);
	if (id > 0) {
		vu.getRequestInfor(request);
		vu.setUser(id);
		msg = "学习小组“" + h(TeamName) + "”已创建。";
	} else {
		msg = "创建失败（已有同名小组）。";
	}
}
%>
<html><head><title>学习小组</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" class="f90" cellspacing="1" cellpadding="3">
<tr><td class="gl_tdBar">小组</td><td class="gl_tdBar">负责人</td><td class="gl_tdBar">负责人数</td><td class="gl_tdBar">成员数</td></tr>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select TeamID,TeamName from act_team where SystemMark=? order by TeamID");
ps.setInt(1, -1);
ResultSet rs = ps.executeQuery();
while (rs.next()) { int id = rs.getInt(1); %>
<tr><td><a href="LearningList.jsp?TeamID=<%= id %>"><img src="/prog/images/folder2.gif" border="0"> <%= h(rs.getString(2)) %></a></td>
<td><%= h(learning.getTeamLeaderName(rs.getString(2))) %></td><td><%= learning.getTeamLeaderCount(id) %></td><td><%= learning.getTeamMemberCount(id) %></td></tr>
<% }
rs.close(); ps.close(); conn.close(); %>
</table>
<p class="f90"><a href="LearningList.jsp?TeamID=0">个人学习资料</a></p>
<form method="post" action="LearningTeam.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<table width="90%" class="f90" cellpadding="3">
<tr><td class="gl_tdBar" width="100">新小组名称</td><td><input type="text" name="TeamName" class="input1"></td></tr>
<tr><td class="gl_tdBar">电话</td><td><input type="text" name="TeamTel" class="input1"> 地址 <input type="text" name="TeamAddress" class="input1"></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="TeamIntro" rows="3" cols="60"></textarea></td></tr>
<tr><td class="gl_tdBar">成员/负责人</td><td><table class="f90"><tr>
<td rowspan="2"><select name="allUser" multiple size="8" style="width:140px"><%= vu.getSysUserOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selMember)"><br><input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="3" style="width:140px"></select></td></tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selLeader)"><br><input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>负责人<br><select name="selLeader" multiple size="3" style="width:140px"></select></td></tr></table></td></tr>
<tr><td colspan="2"><input type="submit" value="创建学习小组"></td></tr>
</table></form>
</body></html>
