<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.personal.HomeMsg,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O7", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String ReceiveIDNames = ParamUtils.getParameter(request, "ReceiveIDNames", "");
int GradeClassID = ParamUtils.getIntParameter(request, "GradeClassID", 0);
String msg = "";
if (request.getParameter("Title") != null) {
	HomeMsg hm = new HomeMsg();
	hm._SenderID = String.valueOf(UserID);
	hm._SenderName = User.getUserTrueName(UserID);
	hm.getRequestInfor(request);
	int n = hm.__ReceiveIDs == null ? 0 : hm.__ReceiveIDs.length;
	msg = hm.create() ? "消息已发给 " + n + " 位家长。" : "没有发出：请选择接收的家长。";
}
%>
<html>
<head>
<title>家校通 - 发消息给家长</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="HomeMsgRecvList.jsp">收到的消息</a> | <a href="HomeMsgSendList.jsp">发出的消息</a> <font color="red"><%= msg %></font></p>
<% if (ReceiveIDNames.length() == 0) { %>
<form method="get" action="HomeMsgCreate.jsp">班级 <select name="GradeClassID"><option value="0"></option><%= HomeMsg.getGradeClassOptionList() %></select> <input type="submit" value="列出家长"></form>
<% } %>
<form method="post" action="HomeMsgCreate.jsp"
 onsubmit="var v=[];for(var i=0;i<this.elements.length;i++){var e=this.elements[i];if(e.name=='chk'&&e.checked)v.push(e.value);}if(v.length)this.ReceiveIDNames.value=v.join(';');">
<input type="hidden" name="ReceiveIDNames" value="<%= StringUtils.escapeHTMLTags(ReceiveIDNames) %>">
<% if (ReceiveIDNames.length() > 0) { %>
<p>接收人：<%= StringUtils.escapeHTMLTags(ReceiveIDNames) %><input type="hidden" name="SendType" value="0"></p>
<% } else { %>
<p><input type="radio" name="SendType" value="0" checked>发给所选家长 <input type="radio" name="SendType" value="1">发给所有在读班级的家长</p>
<% if (GradeClassID > 0) new HomeMsg().getGradeClassParentList(GradeClassID, out); %>
<% } %>
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><input name="Title" size="40"></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="50" rows="5"></textarea></td></tr>
</table>
<input type="submit" value="发送">
</form>
</body>
</html>
