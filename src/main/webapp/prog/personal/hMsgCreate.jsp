<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.util.*" %>
<% if (session.getAttribute("UniCode") == null) { response.sendRedirect("hMsgLogOn.jsp"); return; } %>
<%
String HomeMsgID = ParamUtils.getParameter(request, "HomeMsgID", "");
HomeMsg re = HomeMsgID.length() > 0 ? new HomeMsg(HomeMsgID) : new HomeMsg();
String to = re._SenderID != null && re._SenderID.length() > 0 ? re._SenderID + ":" + re._SenderName : "";
String msg = "";
if (request.getParameter("Title") != null) {
	HomeMsg hm = new HomeMsg();
	hm._SenderID = session.getAttribute("UniCode").toString();
	hm._SenderName = session.getAttribute("Name").toString();
	hm._Type = to.length() > 0 ? "2" : "1";
	hm.getRequestInfor(request);
	msg = hm.create() ? "消息已发送。" : "发送失败。";
}
%>
<html>
<head>
<title>家校通 - 写消息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="hMsgRecvList.jsp">收到的消息</a> | <a href="hMsgSendList.jsp">发出的消息</a> <font color="red"><%= msg %></font></p>
<form method="post" action="hMsgCreate.jsp">
<input type="hidden" name="HomeMsgID" value="<%= StringUtils.escapeHTMLTags(HomeMsgID) %>">
<input type="hidden" name="ReceiveIDNames" value="<%= StringUtils.escapeHTMLTags(to) %>">
<p>接收人：<%= to.length() > 0 ? StringUtils.escapeHTMLTags(re._SenderName) : "家校通管理员" %></p>
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><input name="Title" size="40"></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="50" rows="5"></textarea></td></tr>
</table>
<input type="submit" value="发送">
</form>
</body>
</html>
