<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "N6", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TopTypeID = ParamUtils.getIntParameter(request, "TopTypeID", 0);
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TopTypeID, UserID);
Survey s = new Survey();
String[] chk = request.getParameterValues("chk");
String result = "";
if (canAdmin && chk != null) {
	for (int i = 0; i < chk.length; i++) s.delete(chk[i]);
	result = "已删除 " + chk.length + " 个调查。";
}
%>
<html>
<head>
<title>调查设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点调查的权限。</p>
<% } else { %>
<form name=search method=get action="SurveyList.jsp">
<p class=f90><a href="SurveyUpdate.jsp?TopTypeID=<%= TopTypeID %>">新建调查</a>　<input type=hidden name=TopTypeID value="<%= TopTypeID %>">
<input type=text name=txtsearch class=input1 size=16> <input type=submit value="查询">　<font color=red><%= result %></font></p>
</form>
<form name=form1 method=post action="SurveyList.jsp?TopTypeID=<%= TopTypeID %>">
<%
DbQuery myQuery = s.getQuery(request);
s.printPageList(myQuery, out);
%>
<p class=f90 align=center><input type=submit value="删除选中的调查"></p>
</form>
<% myQuery.printPageBooter(out); } %>
</body>
</html>
