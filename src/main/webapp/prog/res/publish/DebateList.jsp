<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% int UserID = session.getAttribute("UserID") == null ? 0 : ((Integer) session.getAttribute("UserID")).intValue(); %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Debate d = new Debate(out);
String msg = "";
if ("POST".equalsIgnoreCase(request.getMethod()) && request.getParameter("Content") != null) {
	int mark = d.getMsgDebateMark(MsgID);
	if (mark == 0) msg = "这个资源不接受评论。";
	else if (mark == 2 && UserID == 0) msg = "这个资源只接受注册用户的评论，请先登录。";
	else { d.getRequestInfor(request); msg = d.create() ? "评论已发表。" : "评论发表失败。"; }
}
%>
<html>
<head>
<title>资源评论</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>资源评论</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<% if (MsgID > 0) { %><p align="center" class="f90"><a href="MsgView.jsp?MsgID=<%= MsgID %>">返回资源</a></p><% } %>
<form name="search" method="post" action="DebateList.jsp">
<p align="center" class="f90"><input type="hidden" name="MsgID" value="<%= MsgID %>">查找 <input type="text" name="txtsearch" size="20" value="<%= ParamUtils.getParameter(request, "txtsearch", "").replace("\"", "&quot;") %>"> <input type="submit" value="查找"></p>
</form>
<%
DbQuery q = d.getQuery2(request);
d.printPageList2(q);
q.printPageBooter(out);
%>
<table width="90%" align="center" class="f90"><tr><td><b>最近30天评论最多的资源</b><br><%= d.getHotMsgList(30, 10) %></td></tr></table>
</body>
</html>
