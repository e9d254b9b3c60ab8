<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% int UserID = session.getAttribute("UserID") == null ? 0 : ((Integer) session.getAttribute("UserID")).intValue(); %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg(MsgID);
boolean may = TypeUser.isTypeReader(m._TypeID, UserID);
if (may) {
	m.addViewTimes(MsgID);
	m._ViewTimes++;
	if (UserID > 0) new Debate().setMsgReader(MsgID, UserID);
}
int mark = new Debate().getMsgDebateMark(MsgID);
%>
<html>
<head>
<title>查看资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>查看资源</b></p>
<p align="center" class="f90"><a href="TypeView.jsp">资源门户</a> | 资源检索：<a href="search_subject.jsp">按学科</a> <a href="search_format.jsp">按格式</a> <a href="search_grade.jsp">按年级</a> <a href="search_restype.jsp">按资源类型</a> <a href="search_keyword.jsp">按关键字</a></p>
<% if (!may) { %><p align="center" class="f90"><font color="red">这个资源只对<%= new Type(m._TypeID)._PermitLevel == 2 ? "登录用户" : "指定用户" %>开放，您没有阅读权限。</font></p><% } else { %>
<table width="90%" align="center" class="f90" cellpadding="3" border="1" style="border-collapse:collapse">
<tr><td colspan="2" align="center"><b><%= h(m._Title) %></b> <font color="red"><%= Debate.getMsgStars(MsgID) %></font></td></tr>
<tr><td width="120">分类</td><td><%= h(new Type().getTypeDir(m._TypeID, "")) %></td></tr>
<tr><td>作者/来源</td><td><%= h(m._Author) %> / <%= h(m._ComeFrom) %></td></tr>
<tr><td>格式/年级/类型</td><td><%= h(new Format(m._FormatID)._Name) %> / <%= h(new Grade(m._GradeID)._Name) %> / <%= h(new ResType(m._ResTypeID)._Name) %></td></tr>
<tr><td>大小/浏览次数</td><td><%= m._Size %>KB / <%= m._ViewTimes %></td></tr>
<tr><td>描述</td><td><%= h(m._Description) %></td></tr>
<tr><td>评述</td><td><%= h(m._Evaluation) %></td></tr>
<tr><td colspan="2"><%= m._getFocusingMediaHtml("width=320") %><br><%= m._Content %></td></tr>
<tr><td>浏览过的用户</td><td><%= h(new Debate().getMsgReaders(MsgID)) %></td></tr>
</table>
<table width="90%" align="center" class="f90"><tr><td><b>相关资源</b><br><% new HomePage(out).getMsgRelatedList(MsgID, 10, 30); %></td></tr></table>
<% if (mark == 0) { %><p align="center" class="f90">这个资源不接受评论。</p><% } else if (mark == 2 && UserID == 0) { %><p align="center" class="f90">登录后才能评论这个资源。</p><% } else { %>
<form name="form1" method="post" action="DebateList.jsp">
<input type="hidden" name="MsgID" value="<%= MsgID %>">
<table width="90%" align="center" class="f90" cellpadding="3">
<tr><td width="120">昵称</td><td><input type="text" name="AliasName" size="16"> 邮箱 <input type="text" name="UserEmail" size="20"></td></tr>
<tr><td>评价</td><td><select name="EvalLevel"><% for (int i = 4; i >= 0; i--) { %><option value="<%= i %>"><%= "★★★★★".substring(0, i + 1) %></option><% } %></select></td></tr>
<tr><td>评论</td><td><textarea name="Content" cols="60" rows="4"></textarea></td></tr>
</table>
<p align="center"><input type="submit" value="发表评论"> <a href="DebateList.jsp?MsgID=<%= MsgID %>">查看评论</a></p>
</form>
<% } } %>
</body>
</html>
