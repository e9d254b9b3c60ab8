<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R2", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	Debate d = new Debate();
	d.getRequestInfor(request);
	boolean pass = ParamUtils.getIntParameter(request, "PassMark", 0) == 1;
	if (d.create()) { new Msg().setPassMark(MsgID, pass); msg = "已写入审核意见，资源" + (pass ? "通过审核。" : "未通过审核。"); }
	else msg = "保存失败。";
}
Msg m = new Msg(MsgID);
%>
<html>
<head>
<title>审核资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>审核资源</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<p align="center" class="f90">资源：<a href="MsgView.jsp?MsgID=<%= MsgID %>"><%= h(m._Title) %></a>（<%= m._PassMark == 1 ? "已审核" : "未审核" %>）</p>
<form name="form1" method="post" action="DebateCreate.jsp">
<input type="hidden" name="MsgID" value="<%= MsgID %>">
<input type="hidden" name="AuditMark" value="1">
<table width="90%" align="center" class="f90" cellpadding="3">
<tr><td width="100">审核结果</td><td><input type="radio" name="PassMark" value="1" checked>通过 <input type="radio" name="PassMark" value="0">不通过</td></tr>
<tr><td>评价</td><td><select name="EvalLevel"><% for (int i = 4; i >= 0; i--) { %><option value="<%= i %>"><%= "★★★★★".substring(0, i + 1) %></option><% } %></select></td></tr>
<tr><td>审核意见</td><td><textarea name="Content" cols="60" rows="5"></textarea></td></tr>
</table>
<p align="center"><input type="submit" value="提交"> <a href="MsgList.jsp?TypeID=<%= m._TypeID %>">返回资源列表</a> <a href="DebateList.jsp?MsgID=<%= MsgID %>">评论和审核意见</a></p>
</form>
</body>
</html>
