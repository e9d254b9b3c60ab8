<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.sysadmin.User,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<%
int StudentID = ParamUtils.getIntParameter(request, "StudentID", 0);
Integer uid = (Integer) session.getAttribute("UserID");
boolean own = uid != null && StudentID > 0 && StudentID == User.getUserReInfor(uid.intValue())[2];
security.checkAuth(session, own ? "" : "H4", response, request); if (response.isCommitted()) return;
%>
<html>
<head>
<title>记录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
<script>
function getDel(s, t, k) { if (confirm("删除这条记录？")) location.href = "Student2List.jsp?StudentID=" + s + "&TableID=" + t + "&DelID=" + k; }
</script>
</head>
<body>
<%
int TableID = ParamUtils.getIntParameter(request, "TableID", 0);
String msg = "";
int DelID = ParamUtils.getIntParameter(request, "DelID", 0);
if (DelID > 0) msg = new Student2(StudentID, TableID).Delete(DelID) ? "已删除" : "删除失败";
if ("POST".equals(request.getMethod())) msg = new Student2(StudentID, TableID).Create(request) ? "已添加" : "添加失败";
Student2 bean = new Student2(StudentID, TableID);
%>
<p class="f90"><b><%= bean._TableLabel %></b> <%= msg %> <a href="<%= own ? "myStudentUpdate.jsp" : "StudentUpdate.jsp?StudentID=" + StudentID %>" class="a3">返回</a></p>
<%= bean.getTableRecordList() %>
<form method="post" action="Student2List.jsp">
<input type="hidden" name="StudentID" value="<%= StudentID %>"><input type="hidden" name="TableID" value="<%= TableID %>">
<p class="f90"><b>添加</b></p>
<%= bean.getAutoHtml() %>
<p><input type="submit" value="添加"></p>
</form>
</body>
</html>
