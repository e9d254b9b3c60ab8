<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A4", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int IndexID = ParamUtils.getIntParameter(request, "IndexID", 0);
int IndexParentID = ParamUtils.getIntParameter(request, "IndexParentID", 0);
String msg = "";
IndexCode c = new IndexCode(IndexID, IndexParentID);
if ("POST".equalsIgnoreCase(request.getMethod())) {
	String IndexName = ParamUtils.getParameter(request, "IndexName", "").trim();
	String IndexCodeStr = ParamUtils.getParameter(request, "IndexCode", "").trim();
	if (new IndexCode().IndexUpdate(IndexID, IndexParentID, IndexName, IndexCodeStr)) {
		msg = "已保存。";
		c = new IndexCode(IndexID, IndexParentID);
	} else
		msg = "保存失败：同一类型下已有相同的代码或名称。";
}
IndexCode type = new IndexCode(IndexParentID, 0);
%>
<html>
<head>
<title>修改代码</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>修改代码（<%= h(type._IndexName) %>）</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="IndexUpdate.jsp">
<input type="hidden" name="IndexID" value="<%= IndexID %>">
<input type="hidden" name="IndexParentID" value="<%= IndexParentID %>">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar">名称</td><td><input type="text" name="IndexName" class="input1" value="<%= h(c._IndexName) %>"></td></tr>
<tr><td class="gl_tdBar">代码</td><td><input type="text" name="IndexCode" class="input1" value="<%= h(c._IndexCode) %>"></td></tr>
<tr><td colspan="2" align="center"><input type="submit" value="保存"> <a href="IndexList.jsp?IndexParentID=<%= IndexParentID %>">返回</a></td></tr>
</table>
</form>
</body>
</html>
