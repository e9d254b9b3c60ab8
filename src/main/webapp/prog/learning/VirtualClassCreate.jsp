<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.learning.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "L2", response, request); if (response.isCommitted()) return; %>
<%
VirtualClass vc = new VirtualClass();
VirtualClassUser vu = new VirtualClassUser();
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	vc.getRequestInfor(request);
	if (vc.create()) {
		vu.getRequestInfor(request);
		vu.setUser(vc._TeamID);
		msg = "虚拟班级已创建。<a href='VirtualClassUpdate.jsp?TeamID=" + vc._TeamID + "'>修改</a>";
	} else {
		msg = "创建失败。";
	}
}
%>
<html><head><title>新建虚拟班级</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="VirtualClassCreate.jsp" onsubmit="selectAllOptions(this.selMember);selectAllOptions(this.selLeader);return true;">
<%@ include file="VirtualClassForm.jspf" %>
<input type="submit" value="创建"> <a href="VirtualClassList.jsp">返回</a></form>
</body></html>
