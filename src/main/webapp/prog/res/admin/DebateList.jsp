<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R3", response, request); if (response.isCommitted()) return; %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Debate d = new Debate();
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	for (int i = 0; i < chk.length; i++) d.delete(Integer.parseInt(chk[i]));
	msg = "已删除 " + chk.length + " 条评论。";
}
DbQuery q = d.getQuery(request);
String seltype1 = ParamUtils.getParameter(request, "seltype1", "");
%>
<html>
<head>
<title>评论管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>评论管理</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="search" method="post" action="DebateList.jsp">
<table width="90%" align="center" class="f90"><tr><td>
<input type="hidden" name="MsgID" value="<%= MsgID %>">
<%= MsgID > 0 ? "资源：" + new Debate().getMsgTitle(MsgID).replace("<", "&lt;") : "全部资源" %>
查找 <input type="text" name="txtsearch" size="16" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>">
<select name="seltype1"><option value="">评论和审核意见</option><option value="0" <%= seltype1.equals("0") ? "selected" : "" %>>评论</option><option value="1" <%= seltype1.equals("1") ? "selected" : "" %>>审核意见</option></select>
<input type="submit" value="查找">
</td></tr></table>
</form>
<form name="form1" method="post" action="DebateList.jsp" onsubmit="return confirm('确定删除所选的评论吗？');">
<% d.printPageList(q, out); %>
<table width="90%" align="center" class="f90"><tr><td><input type="submit" value="删除所选"></td></tr></table>
</form>
<% q.printPageBooter(out); %>
</body>
</html>
