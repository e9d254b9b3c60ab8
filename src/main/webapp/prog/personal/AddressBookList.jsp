<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.AddressBook,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String msg = "";
int DelFriendID = ParamUtils.getIntParameter(request, "DelFriendID", 0);
if (DelFriendID > 0) msg = new AddressBook().FriendDelete(DelFriendID, UserID) ? "已删除。" : "删除失败。";
%>
<html>
<head>
<title>通讯录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="AddressBookCreate.jsp">添加联系人</a> <font color="red"><%= msg %></font></p>
<table width="90%" class="f90" align="center">
<tr><td class="gl_pertdBar">姓名</td><td class="gl_pertdBar">职务</td><td class="gl_pertdBar">电子邮件</td><td class="gl_pertdBar">单位电话</td><td class="gl_pertdBar">家庭电话</td><td class="gl_pertdBar">操作</td></tr>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select FriendID,FriendName,Duty,Email,WorkTel,HomeTel from act_addressbook where UserID=? order by FriendID");
ps.setInt(1, UserID);
ResultSet rs = ps.executeQuery();
while (rs.next()) {
%>
<tr><td><%= StringUtils.escapeHTMLTags(rs.getString(2)) %></td><td><%= StringUtils.escapeHTMLTags(rs.getString(3)) %></td><td><%= StringUtils.escapeHTMLTags(rs.getString(4)) %></td><td><%= StringUtils.escapeHTMLTags(rs.getString(5)) %></td><td><%= StringUtils.escapeHTMLTags(rs.getString(6)) %></td>
<td><a href="AddressBookUpdate.jsp?FriendID=<%= rs.getInt(1) %>">编辑</a> <a href="AddressBookList.jsp?DelFriendID=<%= rs.getInt(1) %>" onclick="return confirm('删除这个联系人？')">删除</a></td></tr>
<%
}
rs.close(); ps.close(); conn.close();
%>
</table>
</body>
</html>
