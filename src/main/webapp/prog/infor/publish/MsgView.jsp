<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
int UserID = session.getAttribute("UserID") == null ? 0 : ((Integer) session.getAttribute("UserID")).intValue();
Msg m = new Msg(MsgID);
boolean canRead = TypeUser.isTypeReader(m._TypeID, UserID);
Debate d = new Debate();
if (canRead) {
	m.addViewTimes(MsgID);
	m._ViewTimes++;
	if (UserID != 0) d.setMsgReader(MsgID, UserID);
}
%>
<html>
<head>
<title><%= h(m._Title) %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canRead) { %>
<p class=f90>没有这条信息，或者您没有阅读它的权限。</p>
<% } else { %>
<table width=750 align=center class=f90 cellpadding=4>
<tr><td align=center><h3><%= h(m._Title) %></h3>作者：<%= h(m._Author) %>　时间：<%= m._CreateTime %>　浏览：<%= m._ViewTimes %></td></tr>
<% if (m._Focusing.length() > 0) { %><tr><td align=center><%= m._getFocusingMediaHtml("width=300") %></td></tr><% } %>
<tr><td><%= m._LinkMark == 1 ? "<a href=\"" + h(m._Content) + "\">" + h(m._Content) + "</a>" : m._Content %></td></tr>
<tr><td>读者：<%= h(d.getMsgReaders(MsgID)) %></td></tr>
<% if (d.getMsgDebateMark(MsgID) != 0) { %><tr><td><a href="DebateList.jsp?MsgID=<%= MsgID %>">查看和发表评论</a></td></tr><% } %>
<tr><td class=gl_tdBar>相关信息</td></tr>
<tr><td><% new HomePage(out).getMsgRelatedList(MsgID, 10, 30); %></td></tr>
</table>
<% } %>
</body>
</html>
