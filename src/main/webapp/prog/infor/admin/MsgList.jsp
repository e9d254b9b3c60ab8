<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Type t = new Type(TypeID);
boolean canAudit = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TypeID, UserID) || TypeUser.isTypeAdmin(TypeID, UserID);
boolean canEdit = canAudit || TypeUser.isTypeEditor(TypeID, UserID);
String act = ParamUtils.getParameter(request, "act", "");
String result = "";
Msg m = new Msg();
if (canEdit && act.length() > 0) {
	String[] chk = request.getParameterValues("chk");
	String[] chk2 = request.getParameterValues("chk2");
	int n = 0;
	for (int i = 0; chk != null && i < chk.length; i++) {
		int id = Integer.parseInt(chk[i]);
		if (act.equals("delete")) m.delete(id, application);
		else if (act.equals("move")) m.moveto(id, ParamUtils.getIntParameter(request, "tarTypeID", TypeID));
		else if (act.equals("best")) m.setBestMark(id, 1);
		else if (act.equals("unbest")) m.setBestMark(id, 0);
		else if (canAudit && act.equals("pass")) m.setPassMark(id, true);
		else if (canAudit && act.equals("unpass")) m.setPassMark(id, false);
		else continue;
		n++;
	}
	for (int i = 0; act.equals("delete") && chk2 != null && i < chk2.length; i++) {
		t.delete(Integer.parseInt(chk2[i]), application);
		n++;
	}
	result = "已处理 " + n + " 项。";
}
%>
<html>
<head>
<title>信息列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canEdit) { %>
<p class=f90>您没有编辑此栏目信息的权限。</p>
<% } else { %>
<p class=f90><b><%= t.getTypeDir(TypeID, "") %></b>
　<a href="MsgUpdate.jsp?TypeID=<%= TypeID %>">发布信息</a>　<a href="TypeUpdate.jsp?TypeParentID=<%= TypeID %>">新建子栏目</a>
　<font color=red><%= result %></font></p>
<form name=search method=get action="MsgList.jsp">
<input type=hidden name=TypeID value="<%= TypeID %>">
<span class=f90>审核：<select name=seltype1><option value="">全部</option><option value="1">是</option><option value="0">否</option></select>
精品：<select name=seltype2><option value="">全部</option><option value="1">是</option><option value="0">否</option></select>
<input type=text name=txtsearch class=input1 size=16> <input type=submit value="查询"></span>
</form>
<form name=form1 method=post action="MsgList.jsp?TypeID=<%= TypeID %>">
<%
DbQuery myQuery = m.getQuery(request);
m.printPageList2(myQuery, out);
%>
<p class=f90 align=center>
<select name=act><option value="delete">删除</option><option value="move">移动到</option><option value="best">设为精品</option><option value="unbest">取消精品</option>
<% if (canAudit) { %><option value="pass">审核通过</option><option value="unpass">取消审核</option><% } %></select>
<select name=tarTypeID><option value="<%= t._TopTypeID %>"><%= new Type(t._TopTypeID)._Title %></option><%= t.getOtherTypeList(t._TopTypeID, -1, 1, "") %></select>
<input type=submit value="执行"></p>
</form>
<% myQuery.printPageBooter(out); } %>
</body>
</html>
