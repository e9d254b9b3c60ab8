<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N5", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Debate d = new Debate();
int TopTypeID = ParamUtils.getIntParameter(request, "TopTypeID", MsgID > 0 ? d.getMsgTopTypeID(MsgID) : 0);
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isTypeAdmin(TopTypeID, UserID);
String result = "";
String[] chk = request.getParameterValues("chk");
if (canAdmin && ParamUtils.getParameter(request, "act", "").equals("delete") && chk != null) {
	for (int i = 0; i < chk.length; i++) d.delete(Integer.parseInt(chk[i]));
	result = "已删除 " + chk.length + " 条评论。";
}
%>
<html>
<head>
<title>论坛管理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点评论的权限。</p>
<% } else { %>
<form name=search method=get action="DebateList.jsp">
<input type=hidden name=TopTypeID value="<%= TopTypeID %>"><input type=hidden name=MsgID value="<%= MsgID %>">
<p class=f90>论坛管理<%= MsgID > 0 ? "：" + d.getMsgTitle(MsgID).replace("&", "&amp;").replace("<", "&lt;") : "" %>　<select name=seltype1><option value="">全部</option><option value="0">评论</option><option value="1">审核意见</option></select>
<input type=text name=txtsearch class=input1 size=16> <input type=submit value="查询">　<font color=red><%= result %></font></p>
</form>
<form name=form1 method=post action="DebateList.jsp?TopTypeID=<%= TopTypeID %>&MsgID=<%= MsgID %>">
<%
DbQuery myQuery = d.getQuery(request);
d.printPageList(myQuery, out);
%>
<p class=f90 align=center><input type=checkbox id=selhandle onclick="selectall();">全选 <input type=hidden name=act value=delete><input type=submit value="删除选中的评论"></p>
</form>
<% myQuery.printPageBooter(out); } %>
</body>
</html>
