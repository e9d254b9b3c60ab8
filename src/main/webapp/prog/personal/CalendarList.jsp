<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.myCalendar,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O4", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
myCalendar cal = new myCalendar();
String msg = "";
if (request.getParameter("del") != null) {
	int n = 0;
	for (int i = ParamUtils.getIntParameter(request, "minid", 1); i <= ParamUtils.getIntParameter(request, "maxid", 0); i++) {
		int id = ParamUtils.getIntParameter(request, "chk" + i, 0);
		if (id > 0 && myCalendar.getCalendarLevel(id, UserID) == 3 && cal.calendarDelete(id)) n++;
	}
	msg = "删除了 " + n + " 项日程。";
}
String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
int seltype = ParamUtils.getIntParameter(request, "seltype", 0);
DbQuery q = cal.getQuery(request);
%>
<html>
<head>
<title>日程列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form method="post" action="CalendarList.jsp">
<input name="txtsearch" value="<%= StringUtils.escapeHTMLTags(txtsearch) %>">
<select name="seltype"><option value="0">全部</option><option value="1" <%= seltype == 1 ? "selected" : "" %>>个人</option><option value="2" <%= seltype == 2 ? "selected" : "" %>>团队</option><option value="3" <%= seltype == 3 ? "selected" : "" %>>单位</option></select>
<input type="submit" value="查询"> <a href="CalendarCreate.jsp">添加日程</a> <font color="red"><%= msg %></font>
</form>
<form method="post" action="CalendarList.jsp">
<input type="hidden" name="txtsearch" value="<%= StringUtils.escapeHTMLTags(txtsearch) %>"><input type="hidden" name="seltype" value="<%= seltype %>">
<% cal.printPageList(q, out); %>
<input type="submit" name="del" value="删除所选" onclick="return confirm('删除所选日程？')">
</form>
<% q.printPageBooter(out); %>
</body>
</html>
