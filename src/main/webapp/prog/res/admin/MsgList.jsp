<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R2", response, request); if (response.isCommitted()) return; %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Msg m = new Msg();
String msg = "";
String[] chk = request.getParameterValues("chk");
String[] chk2 = request.getParameterValues("chk2");
if ("POST".equalsIgnoreCase(request.getMethod()) && (chk != null || chk2 != null)) {
	String act = ParamUtils.getParameter(request, "act", "");
	for (int i = 0; chk != null && i < chk.length; i++) {
		int id = Integer.parseInt(chk[i]);
		if (act.equals("delete")) m.delete(id, application);
		else if (act.equals("move")) m.moveto(id, ParamUtils.getIntParameter(request, "tarTypeID", TypeID));
		else if (act.startsWith("best")) m.setBestMark(id, act.equals("best1") ? 1 : 0);
		else if (act.startsWith("pass")) m.setPassMark(id, act.equals("pass1"));
	}
	if (act.equals("delete")) for (int i = 0; chk2 != null && i < chk2.length; i++) new Type().delete(Integer.parseInt(chk2[i]), application);
	msg = "已处理所选的 " + ((chk == null ? 0 : chk.length) + (act.equals("delete") && chk2 != null ? chk2.length : 0)) + " 项。";
}
DbQuery q = m.getQuery(request);
String seltype1 = ParamUtils.getParameter(request, "seltype1", ""), seltype2 = ParamUtils.getParameter(request, "seltype2", "");
%>
<html>
<head>
<title>资源管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源管理</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<p align="center" class="f90">分类：<%= new Type().getTypeDir(TypeID, "").replace("<", "&lt;") %></p>
<form name="search" method="post" action="MsgList.jsp">
<table width="90%" align="center" class="f90"><tr><td>
<input type="hidden" name="TypeID" value="<%= TypeID %>">
查找 <input type="text" name="txtsearch" size="16" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>">
审核 <select name="seltype1"><option value="">全部</option><option value="1" <%= seltype1.equals("1") ? "selected" : "" %>>已审核</option><option value="0" <%= seltype1.equals("0") ? "selected" : "" %>>未审核</option></select>
精品 <select name="seltype2"><option value="">全部</option><option value="1" <%= seltype2.equals("1") ? "selected" : "" %>>是</option><option value="0" <%= seltype2.equals("0") ? "selected" : "" %>>否</option></select>
<input type="checkbox" name="hideType" value="true" <%= ParamUtils.getBooleanParameter(request, "hideType") ? "checked" : "" %>>不列下级分类
<input type="submit" value="查找">
</td></tr></table>
</form>
<form name="form1" method="post" action="MsgList.jsp">
<input type="hidden" name="act" value="">
<% m.printPageList2(q, out); %>
<table width="90%" align="center" class="f90"><tr><td>
<input type="button" value="删除" onclick="if(confirm('确定删除所选的资源和分类吗？')){form1.act.value='delete';form1.submit();}">
<input type="button" value="设为精品" onclick="form1.act.value='best1';form1.submit();">
<input type="button" value="取消精品" onclick="form1.act.value='best0';form1.submit();">
<input type="button" value="通过审核" onclick="form1.act.value='pass1';form1.submit();">
<input type="button" value="取消审核" onclick="form1.act.value='pass0';form1.submit();">
移到 <select name="tarTypeID"><%= Type.getTypeOptionList(0, TypeID, 0, "") %></select>
<input type="button" value="移动" onclick="form1.act.value='move';form1.submit();">
<br><a href="MsgCreate.jsp?TypeID=<%= TypeID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">上传资源</a>
<a href="TypeCreate.jsp?TypeParentID=<%= TypeID %>">新建下级分类</a>
<a href="DebateList.jsp">评论管理</a>
</td></tr></table>
</form>
<% q.printPageBooter(out); %>
</body>
</html>
