<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S4", response, request); if (response.isCommitted()) return; %>
<html><head><title>添加学期</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String msg = "";
if ("POST".equals(request.getMethod())) msg = new Term().TermCreate(request) ? "已添加" : "添加失败";
Term t = new Term();
t.InitializeNewTerm(); %>
<p><%= msg %></p>
<form method="post" action="TermCreate.jsp">
<%= t.getAutoCreateHtml() %>
<input type="submit" value="添加"></form>
<p><a href="TermList.jsp">返回</a></p>
</body></html>
