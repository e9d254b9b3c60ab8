<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = MsgID > 0 ? new Msg(MsgID) : new Msg();
int TypeID = MsgID > 0 ? m._TypeID : ParamUtils.getIntParameter(request, "TypeID", 0);
boolean canEdit = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TypeID, UserID) || TypeUser.isTypeEditor(TypeID, UserID);
String result = "";
if (canEdit && request.getMethod().equals("POST")) {
	new HomePage(out);	// loads the infor.* settings: keyword links point at infor.MsgViewPath
	if (MsgID > 0) {
		m.MsgObjUpdate(request);
		result = "信息已修改。";
	} else {
		m.MsgObjCreate(request);
		result = "信息已发布。";
	}
}
%>
<html>
<head>
<title>编辑信息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canEdit) { %>
<p class=f90>您没有编辑此栏目信息的权限。</p>
<% } else if (result.length() > 0) { %>
<p class=f90><font color=red><%= result %></font>　<a href="MsgList.jsp?TypeID=<%= TypeID %>">返回信息列表</a>
<% if (MsgID > 0) { %>　<a href="MsgView.jsp?MsgID=<%= MsgID %>">查看</a><% } %></p>
<% } else { %>
<form name=form1 method=post enctype="multipart/form-data" action="MsgUpdate.jsp?TypeID=<%= TypeID %>&MsgID=<%= MsgID %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= MsgID > 0 ? "修改信息" : "发布信息" %>：<%= new Type(TypeID).getTypeDir(TypeID, "") %></td></tr>
<tr><td width=80>标题</td><td><input type=text name=Title size=60 class=input1 value="<%= h(m._Title) %>"></td></tr>
<tr><td>作者</td><td><input type=text name=Author size=20 class=input1 value="<%= h(m._Author) %>"></td></tr>
<% if (MsgID == 0) { %>
<tr><td>类型</td><td><input type=radio name=LinkMark value=0 checked>正文 <input type=radio name=LinkMark value=1>链接（正文填写网址）</td></tr>
<% } %>
<tr><td>评论</td><td><select name=DebateMark><option value=0 <%= m._DebateMark == 0 ? "selected" : "" %>>不允许评论</option><option value=1 <%= m._DebateMark == 1 ? "selected" : "" %>>允许所有人评论</option><option value=2 <%= m._DebateMark == 2 ? "selected" : "" %>>只允许注册用户评论</option></select></td></tr>
<tr><td>关键词</td><td><input type=text name=KeyWords size=40 class=input1>（空格分隔，正文中的关键词链接到相关信息）</td></tr>
<tr><td valign=top>正文</td><td><textarea name=Content cols=80 rows=14><%= h(m._Content) %></textarea><br>
正文中用 &lt;img src="文件名#pic1"&gt; 标出第1个上传文件的位置，依此类推。</td></tr>
<% for (int i = 1; i <= 3; i++) { %>
<tr><td>文件<%= i %></td><td><input type=file name=file<%= i %> class=input1>
<input type=checkbox name=insetflag<%= i %> value=1>插入正文 <input type=checkbox name=focusing<%= i %> value=1>焦点图片</td></tr>
<% } %>
<tr><td></td><td><input type=hidden name=totalfile value=3><input type=submit value="保存"> <a href="MsgList.jsp?TypeID=<%= TypeID %>">返回</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
