<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S4", response, request); if (response.isCommitted()) return; %>
<html><head><title>学期设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% String id = request.getParameter("TermID");
Term t = id == null ? new Term() : new Term(id);
String go = request.getParameter("go"), msg = "";
if ("next".equals(go) && !t.nextTerm()) msg = "没有下一学期";
if ("pre".equals(go) && !t.preTerm()) msg = "没有上一学期";
String cur = t.getPropValue("学期ID", 1); %>
<p><%= msg %></p>
<%= t.getAutoShowHtml() %>
<p><a href="TermList.jsp?TermID=<%= cur %>&go=pre">上一学期</a> <a href="TermList.jsp?TermID=<%= cur %>&go=next">下一学期</a>
<a href="TermUpdate.jsp?TermID=<%= cur %>">修改</a> <a href="TermCreate.jsp">添加新学期</a></p>
<form method="get" action="TermList.jsp"><select name="TermID"><%= t.getTermOptionList(cur) %></select> <input type="submit" value="查看"></form>
</body></html>
