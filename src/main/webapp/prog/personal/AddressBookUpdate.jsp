<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.AddressBook,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int FriendID = ParamUtils.getIntParameter(request, "FriendID", 0);
String[] names = {"UserID", "FriendName", "Sex", "Duty", "Email", "Company", "CAddress", "WorkTel", "HAddress", "HomeTel", "Country", "City", "PostCode", "BirthDay", "Notes", "FriendID"};
AddressBook ab = new AddressBook();
String msg = "";
if (request.getParameter("FriendName") != null) {
	String[] u = new String[16];
	for (int i = 0; i < 16; i++) u[i] = ParamUtils.getParameter(request, names[i], "");
	u[0] = String.valueOf(UserID);
	u[15] = String.valueOf(FriendID);
	msg = ab.FriendUpdate(u, UserID) ? "已保存。" : "保存失败。";
}
String[] f = ab.getFriendInfor(FriendID, UserID);
for (int i = 0; i < 16; i++) if (f[i] == null) f[i] = "";
if (f[13].length() > 10) f[13] = f[13].substring(0, 10);
%>
<html>
<head>
<title>编辑联系人</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="AddressBookList.jsp">返回通讯录</a> <font color="red"><%= msg %></font></p>
<form method="post" action="AddressBookUpdate.jsp">
<input type="hidden" name="FriendID" value="<%= FriendID %>">
<%@ include file="AddressBookForm.jspf" %>
<input type="submit" value="保存">
</form>
</body>
</html>
