<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.AddressBook,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String[] names = {"UserID", "FriendName", "Sex", "Duty", "Email", "Company", "CAddress", "WorkTel", "HAddress", "HomeTel", "Country", "City", "PostCode", "BirthDay", "Notes"};
String[] f = new String[15];
for (int i = 0; i < 15; i++) f[i] = ParamUtils.getParameter(request, names[i], "");
f[0] = String.valueOf(UserID);
String msg = "";
if (request.getParameter("FriendName") != null) msg = new AddressBook().FriendCreate(f) ? "已添加。" : "添加失败。";
%>
<html>
<head>
<title>添加联系人</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="AddressBookList.jsp">返回通讯录</a> <font color="red"><%= msg %></font></p>
<form method="post" action="AddressBookCreate.jsp">
<%@ include file="AddressBookForm.jspf" %>
<input type="submit" value="添加">
</form>
</body>
</html>
