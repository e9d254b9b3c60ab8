<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
static String sel(int a, int b) { return a == b ? " selected" : ""; }
%>
<%
int UserID = ParamUtils.getIntParameter(request, "UserID", 0);
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
String msg = "";
User u = new User(UserID);
if ("POST".equalsIgnoreCase(request.getMethod())) {
	u.getRequestInfor(request);
	if (u.update()) {
		TeamUser tu = new TeamUser();
		tu.getRequestInfor(request);
		tu.setTeam(UserID);
		msg = "已保存。";
	} else {
		msg = "保存失败。";
	}
}
IndexCode ic = new IndexCode();
TeamUser tl = new TeamUser();
%>
<html>
<head>
<title>修改用户</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改用户：<%= h(u._UserTrueName) %></b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="UserUpdate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<input type="hidden" name="UserID" value="<%= UserID %>">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<input type="hidden" name="UserCreateTime" value="<%= h(u._UserCreateTime) %>">
<input type="hidden" name="UserLastLogTime" value="<%= h(u._UserLastLogTime) %>">
<input type="hidden" name="UserRelationID" value="<%= u._UserRelationID %>">
<input type="hidden" name="SystemMark" value="<%= u._SystemMark %>">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar" width="120">登录名</td><td><input type="text" name="UserName" class="input1" value="<%= h(u._UserName) %>"></td></tr>
<tr><td class="gl_tdBar">密码</td><td><input type="password" name="UserPWD" class="input1" value="*密码没有改动*"></td></tr>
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
<tr><td class="gl_tdBar">状态</td><td><select name="UserPassed"><option value="1"<%= sel(u._UserPassed, 1) %>>启用</option><option value="0"<%= sel(u._UserPassed, 0) %>>锁定</option></select></td></tr>
<tr><td class="gl_tdBar">限制登录IP</td><td><input type="text" name="ConstrainIP" class="input1" value="<%= h(u._ConstrainIP) %>">
 <select name="ConstrainIPPassed"><option value="0"<%= sel(u._ConstrainIPPassed, 0) %>>不限制</option><option value="1"<%= sel(u._ConstrainIPPassed, 1) %>>只许此IP登录</option></select></td></tr>
<tr><td class="gl_tdBar">档案编辑</td><td><select name="ArchiveEditKey"><option value="0"<%= sel(u._ArchiveEditKey, 0) %>>不允许</option><option value="1"<%= sel(u._ArchiveEditKey, 1) %>>允许</option></select></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="UserIntro" rows="4" cols="60"><%= h(u._UserIntro) %></textarea></td></tr>
<tr><td class="gl_tdBar">部门/角色</td><td>
<table class="f90"><tr>
<td rowspan="2">全部<br><select name="allTeam" multiple size="10" style="width:160px"><%= tl.getSysTeamOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allTeam,this.form.selMember)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="4" style="width:160px"><%= tl.getTeamOptionList(UserID, 0) %></select></td>
</tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allTeam,this.form.selLeader)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>领导<br><select name="selLeader" multiple size="4" style="width:160px"><%= tl.getTeamOptionList(UserID, 1) %></select></td>
</tr></table>
</td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="保存">
 <a href="UserPermission.jsp?UserID=<%= UserID %>&TeamID=<%= TeamID %>">授权</a>
 <a href="UserList.jsp?TeamID=<%= TeamID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
