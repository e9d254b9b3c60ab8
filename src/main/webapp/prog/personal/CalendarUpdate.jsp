<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.text.SimpleDateFormat,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.myCalendar,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O3", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int CalendarID = ParamUtils.getIntParameter(request, "CalendarID", 0);
int level = myCalendar.getCalendarLevel(CalendarID, UserID);
myCalendar cal = new myCalendar();
String msg = "";
if (level == 3 && request.getParameter("del") != null) {
	msg = cal.calendarDelete(CalendarID) ? "日程已删除。" : "删除失败。";
	level = 0;
} else if (level == 3 && request.getParameter("Title") != null) {
	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	String StartTime = ParamUtils.getParameter(request, "StartTime", "");
	String NotifyTime = StartTime;
	try { NotifyTime = fmt.format(new java.util.Date(fmt.parse(StartTime).getTime() - ParamUtils.getIntParameter(request, "NotifyDays", 0) * 86400000L)); } catch (Exception e) {}
	String[] u = {ParamUtils.getParameter(request, "Title", ""), ParamUtils.getParameter(request, "Content", ""), StartTime,
		ParamUtils.getParameter(request, "EndTime", StartTime), NotifyTime, ParamUtils.getParameter(request, "Urgent", "0"),
		ParamUtils.getParameter(request, "DoneMark", "0"), String.valueOf(CalendarID)};
	msg = cal.calendarUpdate(u) ? "已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>日程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="CalendarView.jsp">返回日程</a> <a href="CalendarList.jsp">日程列表</a> <font color="red"><%= msg %></font></p>
<% if (level == 0) { %><p>没有这项日程，或无权查看。</p><% } else {
	String[] c = cal.getCalendarInfor(CalendarID);
	for (int i = 0; i < c.length; i++) if (c[i] == null) c[i] = "";
	if (c[4].length() > 19) c[4] = c[4].substring(0, 19);
	if (c[5].length() > 19) c[5] = c[5].substring(0, 19);
%>
<form method="post" action="CalendarUpdate.jsp">
<input type="hidden" name="CalendarID" value="<%= CalendarID %>">
<table class="f90" cellpadding="3">
<tr><td>标题</td><td><input name="Title" size="40" value="<%= StringUtils.escapeHTMLTags(c[2]) %>"></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="40" rows="3"><%= StringUtils.escapeHTMLTags(c[3]) %></textarea></td></tr>
<tr><td>开始时间</td><td><input name="StartTime" value="<%= c[4] %>"></td></tr>
<tr><td>结束时间</td><td><input name="EndTime" value="<%= c[5] %>"></td></tr>
<tr><td>提前提醒</td><td><input name="NotifyDays" value="<%= c[6] %>" size="3"> 天</td></tr>
<tr><td>类型</td><td><%= "1".equals(c[7]) ? "个人" : "2".equals(c[7]) ? "团队" : "单位" %></td></tr>
<tr><td>紧急程度</td><td><select name="Urgent"><option value="0">一般</option><option value="1" <%= "1".equals(c[8]) ? "selected" : "" %>>紧急</option><option value="2" <%= "2".equals(c[8]) ? "selected" : "" %>>非常紧急</option></select></td></tr>
<tr><td>完成</td><td><select name="DoneMark"><option value="0">否</option><option value="1" <%= "1".equals(c[11]) ? "selected" : "" %>>是</option></select></td></tr>
</table>
<% if (level == 3) { %><input type="submit" value="保存"> <input type="submit" name="del" value="删除" onclick="return confirm('删除这项日程？')"><% } %>
</form>
<% } %>
</body>
</html>
