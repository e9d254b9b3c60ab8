<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R2", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg(MsgID);
String msg = "";
%>
<html>
<head>
<title>查看资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>查看资源</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" align="center" class="f90" cellpadding="3" border="1" style="border-collapse:collapse">
<tr><td width="100">标题</td><td><b><%= h(m._Title) %></b> <font color="red"><%= Debate.getMsgStars(MsgID) %></font></td></tr>
<tr><td>分类</td><td><%= h(new Type().getTypeDir(m._TypeID, "")) %></td></tr>
<tr><td>作者/来源</td><td><%= h(m._Author) %> / <%= h(m._ComeFrom) %></td></tr>
<tr><td>格式/年级/类型</td><td><%= h(new Format(m._FormatID)._Name) %> / <%= h(new Grade(m._GradeID)._Name) %> / <%= h(new ResType(m._ResTypeID)._Name) %></td></tr>
<tr><td>语言/范畴/对象/大小</td><td><%= m._LanguageID %> / <%= m._EduCateID %> / <%= m._LeanerID %> / <%= m._Size %>KB</td></tr>
<tr><td>审核/精品/浏览</td><td><%= m._PassMark == 1 ? "已审核" : "未审核" %> / <%= m._BestMark == 1 ? "精品" : "否" %> / <%= m._ViewTimes %> 次</td></tr>
<tr><td>创建/修改</td><td><%= m._CreateTime %> / <%= m._ModifyTime %></td></tr>
<tr><td>描述</td><td><%= h(m._Description) %></td></tr>
<tr><td>评述</td><td><%= h(m._Evaluation) %></td></tr>
<tr><td>聚焦媒体</td><td><%= m._getFocusingMediaHtml("width=160") %></td></tr>
<tr><td>内容</td><td><%= m._Content %></td></tr>
<tr><td>浏览过的用户</td><td><%= h(new Debate().getMsgReaders(MsgID)) %></td></tr>
</table>
<p align="center" class="f90"><a href="MsgUpdate.jsp?MsgID=<%= MsgID %>">修改</a> <a href="DebateCreate.jsp?MsgID=<%= MsgID %>">审核</a> <a href="DebateList.jsp?MsgID=<%= MsgID %>">评论</a> <a href="MsgList.jsp?TypeID=<%= m._TypeID %>">返回资源列表</a></p>
</body>
</html>
