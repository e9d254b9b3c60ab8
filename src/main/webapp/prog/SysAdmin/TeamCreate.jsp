<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int TeamParentID = ParamUtils.getIntParameter(request, "TeamParentID", 0);
String msg = "";
boolean done = false;
Team t = new Team();
if ("POST".equalsIgnoreCase(request.getMethod())) {
	t.getRequestInfor(request);
	t._SystemMark = 0;
	if (t.create()) {
		TeamUser tu = new TeamUser();
		tu.getRequestInfor(request);
		tu.setUser(t._TeamID);
		msg = "部门“" + h(t._TeamName) + "”已创建。";
		done = true;
	} else {
		msg = "创建失败。";
	}
	TeamParentID = t._TeamParentID;
}
TeamUser tl = new TeamUser();
%>
<html>
<head>
<title>新建部门</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>新建部门</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (done) { %>
<p align="center" class="f90"><a href="TeamList.jsp">返回部门列表</a>
 <a href="TeamUpdate.jsp?TeamID=<%= t._TeamID %>">修改该部门</a>
 <a href="UserList.jsp?TeamID=<%= t._TeamID %>">该部门的用户</a></p>
<% } else { %>
<form name="form1" method="post" action="TeamCreate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<input type="hidden" name="SystemMark" value="0">
<table width="90%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar" width="120">部门名称</td><td><input type="text" name="TeamName" class="input1" value="<%= h(t._TeamName) %>"></td></tr>
<tr><td class="gl_tdBar">上级部门</td><td><select name="TeamParentID"><option value="0">（无）</option><%= t.getTeamDirList(TeamParentID, 0, 0) %></select></td></tr>
<tr><td class="gl_tdBar">部门电话</td><td><input type="text" name="TeamTel" class="input1" value="<%= h(t._TeamTel) %>"></td></tr>
<tr><td class="gl_tdBar">部门地址</td><td><input type="text" name="TeamAddress" class="input1" size="60" value="<%= h(t._TeamAddress) %>"></td></tr>
<tr><td class="gl_tdBar">简介</td><td><textarea name="TeamIntro" rows="4" cols="60"><%= h(t._TeamIntro) %></textarea></td></tr>
<tr><td class="gl_tdBar">成员/领导</td><td>
<table class="f90"><tr>
<td rowspan="2">全部用户<br><select name="allUser" multiple size="10" style="width:160px"><%= tl.getSysUserOptionList() %></select></td>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selMember)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selMember)"></td>
<td>成员<br><select name="selMember" multiple size="4" style="width:160px"></select></td>
</tr><tr>
<td><input type="button" value="加入 &gt;" onclick="addSelOption(this.form.allUser,this.form.selLeader)"><br>
<input type="button" value="&lt; 移出" onclick="delSelOption(this.form.selLeader)"></td>
<td>领导<br><select name="selLeader" multiple size="4" style="width:160px"></select></td>
</tr></table>
</td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="创建"> <a href="TeamList.jsp">返回</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
