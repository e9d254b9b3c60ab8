<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S15", response, request); if (response.isCommitted()) return; %>
<html><head><title>排课</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String msg = "";
if ("POST".equals(request.getMethod())) {
	if (request.getParameter("clear") != null) {
		CurriculumCourse d = new CurriculumCourse();
		d.getParamValues(request);
		msg = d.Delete(d._TermID, d._GradeClassID, d._DayOfWeek, d._LessonNo) ? "已清除" : "清除失败";
	} else
		msg = new CurriculumCourse().Create(request) ? "已保存" : "保存失败";
}
CurriculumCourse c = new CurriculumCourse(request.getParameter("TermID"), request.getParameter("GradeClassID"), request.getParameter("SubjectID"),
	request.getParameter("ClassRoomID"), request.getParameter("DayOfWeek"), request.getParameter("LessonNo"));
if ("POST".equals(request.getMethod())) c.getParamValues(request); %>
<p><%= msg %></p>
<p><%= c.getTermName() %> <%= c.getTermClassName() %></p>
<form method="post" action="CurriculumCourse.jsp">
<%= c.getAutoUpdateHtml() %>
<input type="submit" value="保存"> <input type="submit" name="clear" value="清除"></form>
<% c.printConflict(out); %>
<p><a href="Curriculum.jsp?GradeClassID=<%= c._GradeClassID %>">返回课表</a></p>
</body></html>
