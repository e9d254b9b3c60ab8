<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% if (session.getAttribute("UniCode") == null) { response.sendRedirect("hMsgLogOn.jsp"); return; } %>
<%
HomeMsg hm = new HomeMsg();
DbQuery q = hm.getParentsSendDbQuery(request);
%>
<html>
<head>
<title>家校通 - 发出的消息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form method="post" action="hMsgSendList.jsp">
<%= StringUtils.escapeHTMLTags(session.getAttribute("Name").toString()) %>：<a href="hMsgCreate.jsp">写消息</a> | <a href="hMsgRecvList.jsp">收到的消息</a> | <a href="hMsgLogOn.jsp">退出</a> |
<input name="txtsearch" value="<%= StringUtils.escapeHTMLTags(ParamUtils.getParameter(request, "txtsearch", "")) %>"> <input type="submit" value="查询">
</form>
<% hm.printParentsSendPageList(q, out); %>
<% q.printPageBooter(out); %>
</body>
</html>
