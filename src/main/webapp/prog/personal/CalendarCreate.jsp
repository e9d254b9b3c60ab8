<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.text.SimpleDateFormat,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O3", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String StartTime = ParamUtils.getParameter(request, "StartTime", "");
String msg = "";
if (request.getParameter("Title") != null) {
	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String NotifyTime = StartTime;
	try { NotifyTime = fmt.format(new java.util.Date(fmt.parse(StartTime).getTime() - ParamUtils.getIntParameter(request, "NotifyDays", 0) * 86400000L)); } catch (Exception e) {}
	String[] c = {String.valueOf(UserID), ParamUtils.getParameter(request, "Title", ""), ParamUtils.getParameter(request, "Content", ""), StartTime,
		ParamUtils.getParameter(request, "EndTime", StartTime), NotifyTime, ParamUtils.getParameter(request, "Type", "1"),
		ParamUtils.getParameter(request, "Urgent", "0"), ParamUtils.getParameter(request, "TeamID", "0")};
	msg = new myCalendar().calendarCreate(c) ? "日程已添加。" : "添加失败，请重试。";
}
%>
<html>
<head>
<title>添加日程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="CalendarView.jsp">返回日程</a> <font color="red"><%= msg %></font></p>
<form method="post" action="CalendarCreate.jsp">
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><input name="Title" size="40"></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="40" rows="3"></textarea></td></tr>
<tr><td>开始时间</td><td><input name="StartTime" value="<%= StringUtils.escapeHTMLTags(StartTime) %>"> (yyyy-MM-dd HH:mm:ss)</td></tr>
<tr><td>结束时间</td><td><input name="EndTime"></td></tr>
<tr><td>提前提醒</td><td><input name="NotifyDays" value="0" size="3"> 天</td></tr>
<tr><td>类型</td><td><select name="Type"><option value="1">个人</option><option value="2">团队</option><option value="3">单位</option></select>
 团队 <select name="TeamID"><option value="0"></option><%= new AddressBook().getTeamOptionList() %></select></td></tr>
<tr><td>紧急程度</td><td><select name="Urgent"><option value="0">一般</option><option value="1">紧急</option><option value="2">非常紧急</option></select></td></tr>
</table>
<input type="submit" value="添加">
</form>
</body>
</html>
