<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.sysadmin.User,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<%
int StudentID = ParamUtils.getIntParameter(request, "StudentID", 0);
Integer uid = (Integer) session.getAttribute("UserID");
boolean own = uid != null && StudentID > 0 && StudentID == User.getUserReInfor(uid.intValue())[2];
security.checkAuth(session, own ? "" : "H4", response, request); if (response.isCommitted()) return;
%>
<html>
<head>
<title>修改记录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int TableID = ParamUtils.getIntParameter(request, "TableID", 0);
int KeyID = ParamUtils.getIntParameter(request, "KeyID", 0);
String msg = "";
if ("POST".equals(request.getMethod())) msg = new Student2(StudentID, TableID, KeyID).Update(request) ? "已保存" : "保存失败";
Student2 bean = new Student2(StudentID, TableID, KeyID);
%>
<p class="f90"><b><%= bean._TableLabel %></b> <%= msg %> <a href="<%= own ? "myStudentUpdate.jsp" : "StudentUpdate.jsp?StudentID=" + StudentID %>" class="a3">返回</a></p>
<form method="post" action="Student2Update.jsp">
<input type="hidden" name="StudentID" value="<%= StudentID %>"><input type="hidden" name="TableID" value="<%= TableID %>"><input type="hidden" name="KeyID" value="<%= KeyID %>">
<%= bean.getAutoHtml() %>
<p><input type="submit" value="保存"></p>
</form>
</body>
</html>
