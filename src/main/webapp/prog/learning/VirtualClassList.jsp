<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.learning.VirtualClass,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "L2", response, request); if (response.isCommitted()) return; %>
<%
VirtualClass vc = new VirtualClass();
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("delete".equals(request.getParameter("Action")) && chk != null) {
	int n = 0;
	for (int i = 0; i < chk.length; i++)
		if (vc.delete(Integer.parseInt(chk[i]))) n++;
	msg = "已删除 " + n + " 个虚拟班级。";
}
DbQuery q = vc.getQuery(request);
%>
<html><head><title>虚拟班级</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<form method="post" action="VirtualClassList.jsp" class="f90">
<input type="text" name="txtsearch" class="input1" value="<%= StringUtils.escapeHTMLTags(ParamUtils.getParameter(request, "txtsearch", "")) %>"> <input type="submit" value="查找">
<a href="VirtualClassCreate.jsp"><img src="/prog/images/add.gif" border="0" align="absmiddle">新建虚拟班级</a></form>
<% if (msg.length() > 0) { %><p class="f90"><font color="red"><%= msg %></font></p><% } %>
<form method="post" action="VirtualClassList.jsp" onsubmit="return confirm('确定删除所选的虚拟班级吗？');">
<input type="hidden" name="Action" value="delete">
<% vc.printPageList(q, out); %>
<p class="f90" align="center"><input type="submit" value="删除"></p>
</form>
<% q.printPageBooter(out); %>
</body></html>
