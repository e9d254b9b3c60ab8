<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>修改</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int StudentID = ParamUtils.getIntParameter(request, "StudentID", 0);
int TableID = ParamUtils.getIntParameter(request, "TableID", 0);
String msg = "";
if (StudentID > 0) new StudentUpdate(StudentID);	// adds the row a one-row table lacks, as the edit page does
if ("POST".equals(request.getMethod())) msg = new Student1(StudentID, TableID, false).Update(request) ? "已保存" : "保存失败：有重复的值";
Student1 bean = new Student1(StudentID, TableID, false);
%>
<p class="f90"><b><%= bean._TableLabel %></b> <%= msg %> <a href="StudentView.jsp?StudentID=<%= StudentID %>" class="a3">返回</a></p>
<form method="post" action="Student1Update.jsp">
<input type="hidden" name="StudentID" value="<%= StudentID %>"><input type="hidden" name="TableID" value="<%= TableID %>">
<%= bean.getAutoHtml() %>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
