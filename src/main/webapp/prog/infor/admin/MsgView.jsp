<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg(MsgID);
boolean canEdit = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(m._TypeID, UserID) || TypeUser.isTypeEditor(m._TypeID, UserID);
%>
<html>
<head>
<title>查看信息</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canEdit) { %>
<p class=f90>您没有查看此栏目信息的权限。</p>
<% } else { %>
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar><%= h(m._Title) %></td></tr>
<tr><td>作者：<%= h(m._Author) %>　创建：<%= m._CreateTime %>　修改：<%= m._ModifyTime %>　浏览：<%= m._ViewTimes %>
　审核：<%= m._PassMark == 1 ? "是" : "否" %>　精品：<%= m._BestMark == 1 ? "是" : "否" %></td></tr>
<% if (m._Focusing.length() > 0) { %><tr><td><%= m._getFocusingMediaHtml("width=160") %></td></tr><% } %>
<tr><td><%= m._LinkMark == 1 ? "<a href=\"" + h(m._Content) + "\" target=_blank>" + h(m._Content) + "</a>" : m._Content %></td></tr>
<tr><td><a href="MsgUpdate.jsp?MsgID=<%= MsgID %>">编辑</a>　<a href="DebateCreate.jsp?MsgID=<%= MsgID %>">审核</a>
　<a href="DebateList.jsp?MsgID=<%= MsgID %>">评论管理</a>　<a href="MsgList.jsp?TypeID=<%= m._TypeID %>">返回信息列表</a></td></tr>
</table>
<% } %>
</body>
</html>
