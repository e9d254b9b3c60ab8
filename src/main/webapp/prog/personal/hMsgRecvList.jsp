<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% if (session.getAttribute("UniCode") == null) { response.sendRedirect("hMsgLogOn.jsp"); return; } %>
<%
HomeMsg hm = new HomeMsg();
String msg = "";
String[] chk = request.getParameterValues("chk");
if (chk != null && request.getParameter("del") != null) {
	for (int i = 0; i < chk.length; i++) hm.delete(chk[i]);
	msg = "已删除 " + chk.length + " 条。";
}
DbQuery q = hm.getParentsRecvDbQuery(request);
%>
<html>
<head>
<title>家校通 - 收到的消息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form method="post" action="hMsgRecvList.jsp">
<%= StringUtils.escapeHTMLTags(session.getAttribute("Name").toString()) %>：<a href="hMsgCreate.jsp">写消息</a> | <a href="hMsgSendList.jsp">发出的消息</a> | <a href="hMsgLogOn.jsp">退出</a> |
<input name="txtsearch" value="<%= StringUtils.escapeHTMLTags(ParamUtils.getParameter(request, "txtsearch", "")) %>"> <input type="submit" value="查询"> <font color="red"><%= msg %></font>
</form>
<form method="post" action="hMsgRecvList.jsp">
<% hm.printParentsRecvPageList(q, out); %>
<input type="submit" name="del" value="删除所选" onclick="return confirm('删除所选消息？')">
</form>
<% q.printPageBooter(out); %>
</body>
</html>
