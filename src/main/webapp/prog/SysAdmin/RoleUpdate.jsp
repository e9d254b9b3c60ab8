<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A3", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
String msg = "";
Role r = new Role(TeamID);
if ("POST".equalsIgnoreCase(request.getMethod())) {
	r.getRequestInfor(request);
	r._TeamID = TeamID;
	if (r.update()) {
		RoleUser ru = new RoleUser();
		ru.getRequestInfor(request);
		ru.setUser(TeamID);
		msg = "已保存。";
		r = new Role(TeamID);
	} else {
		msg = "保存失败。";
	}
}
RoleUser rl = new RoleUser();
%>
<html>
<head>
<title>修改角色</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改角色：<%= h(r._TeamName) %></b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="RoleUpdate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<input type="hidden" name="TeamID" value="<%= TeamID %>">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar" width="120">角色名称</td><td><%= h(r._TeamName) %></td></tr>
<tr><td class="gl_tdBar">机构电话</td><td><input type="text" name="TeamTel" class="input1" value="<%= h(r._TeamTel) %>"></td></tr>
<tr><td class="gl_tdBar">机构地址</td><td><input type="text" name="TeamAddress" class="input1" size="60" value="<%= h(r._TeamAddress) %>"></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="TeamIntro" rows="4" cols="60"><%= h(r._TeamIntro) %></textarea></td></tr>
<tr><td class="gl_tdBar">成员/领导</td><td>
<table class="f90"><tr>
<td rowspan="2">全部用户<br><select name="allUser" multiple size="10" style="width:160px"><%= rl.getSysUserOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selMember)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="4" style="width:160px"><%= rl.getUserOptionList(TeamID, 0) %></select></td>
</tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selLeader)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>领导<br><select name="selLeader" multiple size="4" style="width:160px"><%= rl.getUserOptionList(TeamID, 1) %></select></td>
</tr></table>
</td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="保存">
 <a href="RolePermission.jsp?TeamID=<%= TeamID %>">授权</a>
 <a href="RoleList.jsp">返回</a></td></tr>
</table>
</form>
</body>
</html>
