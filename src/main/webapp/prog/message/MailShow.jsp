<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.io.File,net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.personal.message,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O6", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MessageID = ParamUtils.getIntParameter(request, "MessageID", 0);
message m = new message();
String[] info = m.getMessageInfor(MessageID, UserID);
m.setMessageReaded(MessageID, UserID);
%>
<html>
<head>
<title>阅读信件</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="/prog/message/MessageList.jsp">收件箱</a></p>
<% if (info[10] == null) { %><p>没有这封信件。</p><% } else { %>
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><%= StringUtils.escapeHTMLTags(info[2]) %></td></tr>
<tr><td>发件人</td><td><%= StringUtils.escapeHTMLTags(User.getUserTrueName(Integer.parseInt(info[1]))) %></td></tr>
<tr><td>时间</td><td><%= info[6] %></td></tr>
<tr><td valign="top">内容</td><td><%= info[3] %></td></tr>
<tr><td>附件</td><td>
<%
if ("1".equals(info[5])) {
	File[] files = new File(application.getRealPath("/files/message"), info[4]).listFiles();
	for (int i = 0; files != null && i < files.length; i++) {
%><a href="/files/message/<%= info[4] %><%= files[i].getName() %>"><%= files[i].getName() %></a> <%
	}
}
%></td></tr>
</table>
<% } %>
</body>
</html>
