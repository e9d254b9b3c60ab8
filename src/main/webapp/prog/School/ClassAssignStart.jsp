<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S16", response, request); if (response.isCommitted()) return; %>
<html><head><title>分班编号</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String g = request.getParameter("GradeID"), msg = "";
ClassAssign ca = new ClassAssign();
Hashtable classes = g == null ? new Hashtable() : Grade.getInUseGradeClasses(g);
Object[] ids = classes.keySet().toArray();
if ("POST".equals(request.getMethod()) && g != null) {
	if (request.getParameter("save") != null)
		msg = "已转入学籍库 " + ca.saveToStuLib(Integer.parseInt(g)) + " 人";
	else {
		int[] cls = new int[ids.length], counts = new int[ids.length];
		String[] starts = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			cls[i] = Integer.parseInt(ids[i].toString());
			counts[i] = ParamUtils.getIntParameter(request, "Count" + ids[i], 0);
			starts[i] = ParamUtils.getParameter(request, "StuStartNo" + ids[i], "");
		}
		ca.startAssign(Integer.parseInt(g), cls, counts, ParamUtils.getParameter(request, "UniCodePat", ""),
			ParamUtils.getParameter(request, "StuNoPat", ""), ParamUtils.getParameter(request, "UniStartNo", ""), starts);
		msg = "已分班";
	}
} %>
<p><%= msg %></p>
<form method="get" action="ClassAssignStart.jsp">年级 <select name="GradeID">
<% Hashtable gs = Grade.getInUseGrades(); for (Enumeration e = gs.keys(); e.hasMoreElements();) { Object k = e.nextElement(); %><option value="<%= k %>" <%= k.equals(g) ? "selected" : "" %>><%= gs.get(k) %></option><% } %>
</select> <input type="submit" value="选择"></form>
<% if (g != null) { %>
<form method="post" action="ClassAssignStart.jsp?GradeID=<%= g %>">
<p>年级学生人数 <%= ca.getGradeStuCount(Integer.parseInt(g)) %></p>
<p>统一编号格式 <input name="UniCodePat" value="A0000"> 起始 <input name="UniStartNo"> 学号格式 <input name="StuNoPat" value="000000"></p>
<table><tr><td>班级</td><td>人数</td><td>学号起始</td></tr>
<% for (int i = 0; i < ids.length; i++) { %><tr><td><%= classes.get(ids[i]) %></td><td><input name="Count<%= ids[i] %>" size="4"></td><td><input name="StuStartNo<%= ids[i] %>"></td></tr><% } %>
</table>
<input type="submit" value="开始分班"> <input type="submit" name="save" value="转入学籍库"></form>
<% } %>
<p><a href="ClassAssignList.jsp">返回列表</a></p>
</body></html>
