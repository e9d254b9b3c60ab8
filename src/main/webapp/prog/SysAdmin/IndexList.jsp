<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "A4", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
%>
<%
int IndexParentID = ParamUtils.getIntParameter(request, "IndexParentID", 0);
IndexCode ic = new IndexCode();
String msg = "";
int DelIndexID = ParamUtils.getIntParameter(request, "DelIndexID", 0);
if (DelIndexID > 0) {	// from IndexDel(id,parent) / IndexTypeDel(id) in campus.js
	msg = ic.IndexDelete(DelIndexID) ? "已删除。" : "删除失败。";
}
String action = ParamUtils.getParameter(request, "Action", "");
if ("POST".equalsIgnoreCase(request.getMethod()) && (action.equals("addtype") || action.equals("addcode"))) {
	String IndexName = ParamUtils.getParameter(request, "IndexName", "").trim();
	String IndexCodeStr = ParamUtils.getParameter(request, "IndexCode", "").trim();
	int parent = action.equals("addtype") ? 0 : IndexParentID;
	if (ic.IndexCreate(parent, IndexName, IndexCodeStr, 0))
		msg = "已添加“" + h(IndexName) + "”。";
	else
		msg = "添加失败：同一类型下已有相同的代码或名称。";
}
IndexCode cur = IndexParentID > 0 ? new IndexCode(IndexParentID, 0) : null;
%>
<html>
<head>
<title>代码维护</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>代码维护</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="90%" align="center" border="0" cellspacing="0" cellpadding="4" class="f90"><tr valign="top">
<td width="45%">
<table width="100%" border="0" cellspacing="1" cellpadding="2" class="f90">
<tr><td width="20">&nbsp;</td><td class="gl_tdBar" colspan="2">代码类型</td></tr>
<% ic.prtIndexTypeList(IndexParentID, out); %>
</table>
<form name="typeForm" method="post" action="IndexList.jsp">
<input type="hidden" name="Action" value="addtype">
<input type="hidden" name="IndexParentID" value="<%= IndexParentID %>">
新类型 名称 <input type="text" name="IndexName" class="input1" size="10">
代码 <input type="text" name="IndexCode" class="input1" size="8">
<input type="submit" value="添加">
</form>
</td>
<td>
<table width="100%" border="0" cellspacing="1" cellpadding="2" class="f90">
<tr><td class="gl_tdBar" colspan="3"><%= cur == null ? "代码（请选择左边的类型）" : h(cur._IndexName) + " 的代码" %></td></tr>
<% if (IndexParentID > 0) ic.prtIndexCodeList(IndexParentID, out); %>
</table>
<% if (IndexParentID > 0) { %>
<form name="codeForm" method="post" action="IndexList.jsp">
<input type="hidden" name="Action" value="addcode">
<input type="hidden" name="IndexParentID" value="<%= IndexParentID %>">
新代码 名称 <input type="text" name="IndexName" class="input1" size="10">
代码 <input type="text" name="IndexCode" class="input1" size="8">
<input type="submit" value="添加">
</form>
<% } %>
</td>
</tr></table>
</body>
</html>
