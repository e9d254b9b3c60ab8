<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.util.*" %>
<% if (session.getAttribute("UniCode") == null) { response.sendRedirect("hMsgLogOn.jsp"); return; } %>
<%
String HomeMsgID = ParamUtils.getParameter(request, "HomeMsgID", "0");
HomeMsg hm = new HomeMsg(HomeMsgID);
boolean mine = "0".equals(hm._Type) && session.getAttribute("UniCode").equals(hm._ReceiveID);
hm.setReaded(HomeMsgID);
%>
<html>
<head>
<title>家校通消息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="hMsgRecvList.jsp">收到的消息</a> | <a href="hMsgSendList.jsp">发出的消息</a>
<% if (mine) { %> | <a href="hMsgCreate.jsp?HomeMsgID=<%= StringUtils.escapeHTMLTags(HomeMsgID) %>">回复</a><% } %></p>
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><%= StringUtils.escapeHTMLTags(hm._Title) %></td></tr>
<tr><td>发送人</td><td><%= StringUtils.escapeHTMLTags(hm._SenderName) %></td></tr>
<tr><td>接收人</td><td><%= StringUtils.escapeHTMLTags(hm._ReceiveName) %></td></tr>
<tr><td>发送时间</td><td><%= hm._CreateTime %></td></tr>
<tr><td valign="top">内容</td><td><%= StringUtils.escapeHTMLTags(hm._Content) %></td></tr>
</table>
</body>
</html>
