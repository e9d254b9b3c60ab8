<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
String msg = "";
Team t = new Team(TeamID);
if ("POST".equalsIgnoreCase(request.getMethod())) {
	t.getRequestInfor(request);
	t._TeamID = TeamID;
	t._SystemMark = 0;
	if (t.update()) {
		TeamUser tu = new TeamUser();
		tu.getRequestInfor(request);
		tu.setUser(TeamID);
		msg = "已保存。";
	} else {
		msg = "保存失败。";
	}
}
TeamUser tl = new TeamUser();
%>
<html>
<head>
<title>修改部门</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改部门：<%= h(t.getTeamDir(TeamID, "")) %></b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="TeamUpdate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<input type="hidden" name="SystemMark" value="0">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar" width="120">部门名称</td><td><input type="text" name="TeamName" class="input1" value="<%= h(t._TeamName) %>"></td></tr>
<tr><td class="gl_tdBar">上级部门</td><td><select name="TeamParentID"><option value="0">（无）</option><%= t.getnotSubTeamOptionList(TeamID, 0, 0) %></select></td></tr>
<tr><td class="gl_tdBar">部门电话</td><td><input type="text" name="TeamTel" class="input1" value="<%= h(t._TeamTel) %>"></td></tr>
<tr><td class="gl_tdBar">部门地址</td><td><input type="text" name="TeamAddress" class="input1" size="60" value="<%= h(t._TeamAddress) %>"></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="TeamIntro" rows="4" cols="60"><%= h(t._TeamIntro) %></textarea></td></tr>
<tr><td class="gl_tdBar">成员/领导</td><td>
<table class="f90"><tr>
<td rowspan="2">全部用户<br><select name="allUser" multiple size="10" style="width:160px"><%= tl.getSysUserOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selMember)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="4" style="width:160px"><%= tl.getUserOptionList(TeamID, 0) %></select></td>
</tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selLeader)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>领导<br><select name="selLeader" multiple size="4" style="width:160px"><%= tl.getUserOptionList(TeamID, 1) %></select></td>
</tr></table>
</td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="保存">
 <a href="TeamPermission.jsp?TeamID=<%= TeamID %>">授权</a>
 <a href="UserList.jsp?TeamID=<%= TeamID %>">部门用户</a>
 <a href="TeamList.jsp">返回</a></td></tr>
</table>
</form>
</body>
</html>
