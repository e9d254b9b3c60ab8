<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.myCalendar,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O3", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String date = ParamUtils.getParameter(request, "date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
int type = ParamUtils.getIntParameter(request, "type", 1);
myCalendar cal = new myCalendar(date, type, UserID);
%>
<html>
<head>
<title>个人日程</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form method="get" action="CalendarView.jsp">
日期 <input name="date" value="<%= StringUtils.escapeHTMLTags(date) %>" size="10">
<select name="type"><option value="1" <%= type == 1 ? "selected" : "" %>>日</option><option value="2" <%= type == 2 ? "selected" : "" %>>周</option><option value="3" <%= type == 3 ? "selected" : "" %>>月</option></select>
<input type="submit" value="查看"> <a href="CalendarCreate.jsp">添加日程</a> <a href="CalendarList.jsp">日程列表</a>
</form>
<p><%= cal.preDate %> 至 <%= cal.nxtDate %>：共 <%= cal.totalEvtCount %> 项（完成 <%= cal.totalEvtDoneCount %>）；个人 <%= cal.personalEvtCount %>，团队 <%= cal.groupEvtCount %>，单位 <%= cal.globalEvtCount %></p>
<div id="evts"></div>
<script>
var evts = [<%= cal.NomalEvtJSDataStr %>];
for (var i = 0; i < evts.length; i++) {
	var e = evts[i], div = document.createElement("div"), a = document.createElement("a");
	a.href = "javascript:CalendarShow(" + parseInt(e.substr(20, 12), 10) + ")";
	a.appendChild(document.createTextNode(e.substr(e.indexOf(" ", 33) + 1)));
	div.appendChild(document.createTextNode(e.substr(0, 16) + " "));
	div.appendChild(a);
	document.getElementById("evts").appendChild(div);
}
</script>
<% if (type == 1) { %><%= cal.getCalHtmlLi2(UserID) %><% } %>
<p>提醒：<br><%= cal.TipEvtHtmlStr %></p>
</body>
</html>
