<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N3", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg(MsgID);
boolean canAudit = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(m._TypeID, UserID) || TypeUser.isTypeAdmin(m._TypeID, UserID);
String result = "";
if (canAudit && request.getMethod().equals("POST")) {
	boolean pass = ParamUtils.getIntParameter(request, "Pass", 0) == 1;
	Debate d = new Debate();
	d.getRequestInfor(request);
	d.create();
	m.setPassMark(MsgID, pass);
	m._PassMark = pass ? 1 : 0;
	result = pass ? "已审核通过。" : "已设为未通过审核。";
}
%>
<html>
<head>
<title>信息审核</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAudit) { %>
<p class=f90>您没有审核此栏目信息的权限。</p>
<% } else { %>
<form name=form1 method=post action="DebateCreate.jsp?MsgID=<%= MsgID %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2>审核：<a href="MsgView.jsp?MsgID=<%= MsgID %>"><%= h(m._Title) %></a>　当前：<%= m._PassMark == 1 ? "已通过" : "未通过" %>　<font color=red><%= result %></font></td></tr>
<tr><td width=80>审核结果</td><td><input type=radio name=Pass value=1 checked>通过 <input type=radio name=Pass value=0>不通过</td></tr>
<tr><td valign=top>审核意见</td><td><textarea name=Content cols=60 rows=6></textarea></td></tr>
<tr><td></td><td><input type=hidden name=AuditMark value=1><input type=submit value="提交">
<a href="DebateList.jsp?MsgID=<%= MsgID %>&seltype1=1">查看审核意见</a>　<a href="MsgList.jsp?TypeID=<%= m._TypeID %>">返回信息列表</a></td></tr>
</table>
</form>
<% } %>
</body>
</html>
