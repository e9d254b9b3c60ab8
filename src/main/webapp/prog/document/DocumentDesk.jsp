<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.document.document" %>
<% security.checkAuth(session, "D6", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>我的公文</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
document myDoc = new document();
%>
<p><b>未签收</b>（<%= myDoc.getUserStatCount(UserID, -1, -1, 1, 0, 0) %>）</p><%= myDoc.getDocHtmlLi(UserID, 0, -1) %>
<p><b>在办</b>（<%= myDoc.getUserStatCount(UserID, -1, -1, 1, 1, 0) %>）</p><%= myDoc.getDocHtmlLi(UserID, 1, -1) %>
<p><b>已办</b>（<%= myDoc.getUserStatCount(UserID, -1, -1, 1, 1, 1) %>）</p><%= myDoc.getDocHtmlLi(UserID, 2, -1) %>
<p><a href="DocumentCreate.jsp?PublishType=0">发文拟稿</a> | <a href="DocumentCreate.jsp?PublishType=1">收文登录</a> | <a href="DocumentCreate.jsp?PublishType=2">普通工作流</a></p>
</body>
</html>
