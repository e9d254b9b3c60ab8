<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.learning.learning,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "L1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int LearningID = ParamUtils.getIntParameter(request, "LearningID", 0);
learning arc = new learning();
String[] a = arc.getLearningInfor(LearningID);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String[] f = { "ParentID", "", "", "Title", "Content", "KeyWord", "", "", "", "", "", "PublishMark", "ShareMark" };
	for (int i = 0; i < f.length; i++)
		if (f[i].length() > 0) a[i] = ParamUtils.getParameter(request, f[i], "");
	msg = arc.LearningUpdate(a, Integer.parseInt(a[2])) ? "资料已保存。" : "保存失败（资料已归档）。";
}
%>
<html><head><title>修改资料</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="LearningUpdate.jsp">
<input type="hidden" name="LearningID" value="<%= LearningID %>">
<table width="90%" class="f90" cellpadding="3">
<tr><td class="gl_tdBar">文件夹</td><td><select name="ParentID"><option value="0">根目录</option><% arc.getFolderList(out, 0, 0, Integer.parseInt(a[0]), Integer.parseInt(a[2]), Integer.parseInt(a[1])); %></select></td></tr>
<tr><td class="gl_tdBar">标题</td><td><input type="text" name="Title" class="input1" size="60" value="<%= h(a[3]) %>"></td></tr>
<tr><td class="gl_tdBar">关键字</td><td><input type="text" name="KeyWord" class="input1" size="40" value="<%= h(a[5]) %>"></td></tr>
<tr><td class="gl_tdBar">内容</td><td><textarea name="Content" rows="8" cols="60"><%= h(a[4]) %></textarea></td></tr>
<tr><td class="gl_tdBar">审核</td><td><select name="PublishMark"><option value="0">未审核</option><option value="1"<%= "1".equals(a[11]) ? " selected" : "" %>>已审核</option></select>
共享 <select name="ShareMark"><option value="0">不共享</option><option value="1"<%= "1".equals(a[12]) ? " selected" : "" %>>共享</option></select></td></tr>
<tr><td colspan="2"><input type="submit" value="保存"> <a href="LearningList.jsp?TeamID=<%= a[2] %>&ParentID=<%= a[0] %>">返回</a></td></tr>
</table></form>
</body></html>
