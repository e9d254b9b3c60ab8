<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
String msg = "";
int newID = 0;
User u = new User();
if ("POST".equalsIgnoreCase(request.getMethod())) {
	u.getRequestInfor(request);
	if (u.create()) {
		newID = u._UserID;
		TeamUser tu = new TeamUser();
		tu.getRequestInfor(request);
		tu.setTeam(newID);
		msg = "用户“" + h(u._UserTrueName) + "”已创建。";
	} else {
		msg = "创建失败。";
	}
}
IndexCode ic = new IndexCode();
TeamUser tl = new TeamUser();
%>
<html>
<head>
<title>新建用户</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>新建用户</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (newID > 0) { %>
<p align="center" class="f90"><a href="UserList.jsp?TeamID=<%= TeamID %>">返回用户列表</a>
 <a href="UserUpdate.jsp?UserID=<%= newID %>&TeamID=<%= TeamID %>">修改该用户</a>
 <a href="UserPermission.jsp?UserID=<%= newID %>&TeamID=<%= TeamID %>">给该用户授权</a></p>
<% } else { %>
<form name="form1" method="post" action="UserCreate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<input type="hidden" name="UserCreateTime" value="">
<input type="hidden" name="UserLastLogTime" value="">
<input type="hidden" name="UserRelationID" value="0">
<input type="hidden" name="SystemMark" value="0">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar" width="120">登录名</td><td><input type="text" name="UserName" class="input1" value="<%= h(u._UserName) %>"></td></tr>
<tr><td class="gl_tdBar">密码</td><td><input type="password" name="UserPWD" class="input1"></td></tr>
<tr><td class="gl_tdBar">姓名</td><td><input type="text" name="UserTrueName" class="input1" value="<%= h(u._UserTrueName) %>"></td></tr>
<tr><td class="gl_tdBar">性别</td><td><select name="UserSex"><%= ic.getIndexCodesList("性别", u._UserSex) %></select></td></tr>
<tr><td class="gl_tdBar">出生日期</td><td><input type="text" name="UserBirthday" class="input1" value="<%= h(u._UserBirthday) %>"> (yyyy-MM-dd)</td></tr>
<tr><td class="gl_tdBar">电子邮件</td><td><input type="text" name="UserEmail" class="input1" size="40" value="<%= h(u._UserEmail) %>"></td></tr>
<tr><td class="gl_tdBar">办公电话</td><td><input type="text" name="UserOfficeTel" class="input1" value="<%= h(u._UserOfficeTel) %>"></td></tr>
<tr><td class="gl_tdBar">家庭电话</td><td><input type="text" name="UserHomeTel" class="input1" value="<%= h(u._UserHomeTel) %>"></td></tr>
<tr><td class="gl_tdBar">地址</td><td><input type="text" name="UserAddress" class="input1" size="60" value="<%= h(u._UserAddress) %>"></td></tr>
<tr><td class="gl_tdBar">邮编</td><td><input type="text" name="UserPostcode" class="input1" value="<%= h(u._UserPostcode) %>"></td></tr>
<tr><td class="gl_tdBar">主部门名称</td><td><input type="text" name="UserMTeamName" class="input1" value="<%= h(u._UserMTeamName) %>"></td></tr>
<tr><td class="gl_tdBar">用户类型</td><td><select name="UserType"><%= ic.getIndexCodesList("用户类型", u._UserType) %></select></td></tr>
<tr><td class="gl_tdBar">状态</td><td><select name="UserPassed"><option value="1">启用</option><option value="0">锁定</option></select></td></tr>
<tr><td class="gl_tdBar">限制登录IP</td><td><input type="text" name="ConstrainIP" class="input1" value="<%= h(u._ConstrainIP) %>">
 <select name="ConstrainIPPassed"><option value="0">不限制</option><option value="1">只许此IP登录</option></select></td></tr>
<tr><td class="gl_tdBar">档案编辑</td><td><select name="ArchiveEditKey"><option value="0">不允许</option><option value="1">允许</option></select></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="UserIntro" rows="4" cols="60"><%= h(u._UserIntro) %></textarea></td></tr>
<tr><td class="gl_tdBar">部门/角色</td><td>
<table class="f90"><tr>
<td rowspan="2">全部<br><select name="allTeam" multiple size="10" style="width:160px"><%= tl.getSysTeamOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allTeam,this.form.selMember)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="4" style="width:160px"><% if (TeamID > 0) { %><option value="<%= TeamID %>"><%= h(Team.getTeamName(TeamID)) %></option><% } %></select></td>
</tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allTeam,this.form.selLeader)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>领导<br><select name="selLeader" multiple size="4" style="width:160px"></select></td>
</tr></table>
</td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="创建"> <a href="UserList.jsp?TeamID=<%= TeamID %>">返回</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
