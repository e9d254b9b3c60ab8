<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O7", response, request); if (response.isCommitted()) return; %>
<%
HomeMsg hm = new HomeMsg();
String msg = "";
String[] chk = request.getParameterValues("chk");
if (chk != null && request.getParameter("del") != null) {
	for (int i = 0; i < chk.length; i++) hm.delete(chk[i]);
	msg = "已删除 " + chk.length + " 条。";
}
DbQuery q = hm.getTeacherSendDbQuery(request);
%>
<html>
<head>
<title>家校通 - 发出的消息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form method="post" action="HomeMsgSendList.jsp">
<a href="HomeMsgCreate.jsp">发消息给家长</a> | <a href="HomeMsgRecvList.jsp">收到的消息</a> |
<input name="txtsearch" value="<%= StringUtils.escapeHTMLTags(ParamUtils.getParameter(request, "txtsearch", "")) %>"> <input type="submit" value="查询"> <font color="red"><%= msg %></font>
</form>
<form method="post" action="HomeMsgSendList.jsp">
<% hm.printTeacherSendPageList(q, out); %>
<input type="submit" name="del" value="删除所选" onclick="return confirm('删除所选消息？')">
</form>
<% q.printPageBooter(out); %>
</body>
</html>
