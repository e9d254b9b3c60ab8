<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
int UserID = session.getAttribute("UserID") == null ? 0 : ((Integer) session.getAttribute("UserID")).intValue();
Debate d = new Debate(0, out);
int DebateMark = d.getMsgDebateMark(MsgID);
String result = "";
if (request.getMethod().equals("POST") && request.getParameter("Content") != null) {
	if (DebateMark == 0) result = "这条信息不允许评论。";
	else if (DebateMark == 2 && UserID == 0) result = "只有注册用户登录后才能评论。";
	else {
		d.getRequestInfor(request);
		result = d.create() ? "评论已发表。" : "评论发表失败。";
	}
}
%>
<html>
<head>
<title>评论</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90 align=center><b><%= MsgID > 0 ? d.getMsgTitle(MsgID).replace("&", "&amp;").replace("<", "&lt;") : "" %></b> 的评论　<font color=red><%= result %></font></p>
<%
DbQuery myQuery = d.getQuery2(request);
d.printPageList2(myQuery);
myQuery.printPageBooter(out);
%>
<% if (MsgID > 0 && DebateMark != 0) { %>
<form name=form1 method=post action="DebateList.jsp?MsgID=<%= MsgID %>">
<table width=750 align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2>发表评论</td></tr>
<tr><td width=80>昵称</td><td><input type=text name=AliasName size=20 class=input1>（不填则用登录用户的姓名）</td></tr>
<tr><td>邮箱</td><td><input type=text name=UserEmail size=30 class=input1></td></tr>
<tr><td>评价</td><td><select name=EvalLevel><option value=0>★</option><option value=1>★★</option><option value=2 selected>★★★</option><option value=3>★★★★</option><option value=4>★★★★★</option></select></td></tr>
<tr><td valign=top>内容</td><td><textarea name=Content cols=60 rows=5></textarea></td></tr>
<tr><td></td><td><input type=submit value="发表"></td></tr>
</table>
</form>
<% } %>
</body>
</html>
