<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.personal.message,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O6", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int box = ParamUtils.getIntParameter(request, "box", 1);
String where = box == 1 ? "PublishMark=1 and (ReceiveID=0 or ReceiveID=?)" : box == 2 ? "PublishMark=2 and ReceiveID=?" : "PublishMark<0 and ReceiveID=?";
message m = new message();
String msg = "";
String[] chk = request.getParameterValues("chk");
if (chk != null && request.getParameter("recycle") != null) {
	for (int i = 0; i < chk.length; i++) m.setToOrFromRecycel(Integer.parseInt(chk[i]), UserID);
	msg = box < 0 ? "已还原。" : "已移到回收站。";
} else if (chk != null && request.getParameter("delete") != null) {
	for (int i = 0; i < chk.length; i++) m.MessageDelete(Integer.parseInt(chk[i]), UserID);
	msg = "已删除。";
}
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select MessageID,SenderID,ReceiveID,Title,SendTime,ReadMark,AttachFiles,FilePath from act_message where " + where + " order by SendTime desc");
ps.setInt(1, UserID);
if (request.getParameter("empty") != null) {
	ResultSet rs = ps.executeQuery();
	while (rs.next()) m.setEmptyFromRecycel(rs.getInt(1), UserID, application);
	rs.close();
	msg = "回收站已清空。";
}
%>
<html>
<head>
<title>站内短信</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="MessageCreate.jsp">写信件</a> | <a href="MessageList.jsp?box=1">收件箱</a>（未读 <%= m.getMessageCount(UserID, 1, 0, 0, 0) %>） | <a href="MessageList.jsp?box=2">已发送</a> | <a href="MessageList.jsp?box=-1">回收站</a> <font color="red"><%= msg %></font></p>
<form method="post" action="MessageList.jsp"><input type="hidden" name="box" value="<%= box %>">
<table width="90%" class="f90" align="center">
<tr><td class="gl_pertdBar"><input type="checkbox" id="selhandle" onclick="selectall();"></td><td class="gl_pertdBar">标题</td><td class="gl_pertdBar"><%= box == 2 ? "收件人" : "发件人" %></td><td class="gl_pertdBar">时间</td><td class="gl_pertdBar">附件</td></tr>
<%
ResultSet rs = ps.executeQuery();
while (rs.next()) {
	String title = StringUtils.escapeHTMLTags(rs.getString(4));
%>
<tr><td><input type="checkbox" name="chk" value="<%= rs.getInt(1) %>"></td>
<td><a href="MailShow.jsp?MessageID=<%= rs.getInt(1) %>"><%= rs.getInt(6) == 0 && box == 1 ? "<b>" + title + "</b>" : title %></a></td>
<td><%
String names = box == 2 ? "" : User.getUserTrueName(rs.getInt(2));
if (box == 2) { // the sender's copy: the receivers are the copies of the same send (same FilePath)
	PreparedStatement to = conn.prepareStatement("select ReceiveID from act_message where FilePath=? and PublishMark in (1,-1) order by MessageID");
	to.setString(1, rs.getString(8));
	ResultSet rt = to.executeQuery();
	while (rt.next()) names += (names.length() > 0 ? "、" : "") + (rt.getInt(1) == 0 ? "所有人" : User.getUserTrueName(rt.getInt(1)));
	rt.close(); to.close();
}
%><%= StringUtils.escapeHTMLTags(names) %></td><td><%= rs.getString(5) %></td><td><%= "1".equals(rs.getString(7)) ? "有" : "" %></td></tr>
<%
}
rs.close(); ps.close(); conn.close();
%>
</table>
<input type="submit" name="recycle" value="<%= box < 0 ? "还原" : "移到回收站" %>"> <input type="submit" name="delete" value="删除" onclick="return confirm('删除所选信件？')">
<% if (box < 0) { %> <input type="submit" name="empty" value="清空回收站" onclick="return confirm('清空回收站？')"><% } %>
</form>
</body>
</html>
