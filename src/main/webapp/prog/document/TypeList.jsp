<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.Enumeration,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.document.Type" %>
<% security.checkAuth(session, "D3", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>文号管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
Type myType = new Type();
if (request.getParameter("del") != null) {
	int n = 0;
	for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
		String name = (String) e.nextElement();
		if (name.startsWith("chk") && myType.TypeDelete(Integer.parseInt(request.getParameter(name)))) n++;
	}
	out.println("<p>已删除 " + n + " 个文号。</p>");
}
%>
<form method="get" action="TypeList.jsp">
文号名称 <input type="text" name="txtsearch" value="<%= net.lanvabex.campus.util.StringUtils.escapeHTMLTags(net.lanvabex.campus.util.ParamUtils.getParameter(request, "txtsearch", "")) %>">
<select name="seltype1"><option value="-1">全部</option><option value="0">发文</option><option value="1">收文</option><option value="2">普通工作流</option></select>
<input type="submit" value="查询"> <a href="TypeCreate.jsp">新建文号</a>
</form>
<form method="post" action="TypeList.jsp">
<%
DbQuery q = myType.getQuery(request);
myType.printPageList(q, out);
%>
<input type="submit" name="del" value="删除选中的文号">
</form>
<% q.printPageFooter(out); %>
</body>
</html>
