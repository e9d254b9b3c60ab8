<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S16", response, request); if (response.isCommitted()) return; %>
<html><head><title>入学登记</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String msg = "";
if ("POST".equals(request.getMethod())) msg = new ClassAssign().batchCreate(request) ? "已全部添加" : "有记录添加失败";
Query q = new ClassAssign().getBatchCreateList();
q._PageUrl = "ClassAssignBatchCreate.jsp"; %>
<p><%= msg %></p>
<% q.getCreateResult(10, out); %>
<input type="button" value="添加" onclick="document.forms['deleteform'].submit()">
<p><a href="ClassAssignList.jsp">返回列表</a></p>
</body></html>
