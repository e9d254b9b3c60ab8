<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.ResinConf,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.PropertyManager" %>
<% security.checkAuth(session, "N11", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
ResinConf rc = new ResinConf(PropertyManager.getProperty("infor.ResinConf"));
String oldid = ParamUtils.getParameter(request, "oldid", "");
String result = "";
if (request.getMethod().equals("POST")) {
	rc.getRequestInfor(request);
	boolean ok = oldid.equals("") ? rc.createHost() : rc.updateHost();
	if (ok) oldid = rc._id;
	result = ok ? "虚拟主机已保存。" : "保存失败：主机名为空、已存在或端口不是数字。";
} else if (oldid.length() > 0) rc.getInfor(oldid);
%>
<html>
<head>
<title>虚拟主机</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="vHostUpdate.jsp">
<input type=hidden name=oldid value="<%= h(oldid) %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= oldid.equals("") ? "新建虚拟主机" : "修改虚拟主机" %>　<font color=red><%= result %></font>　<a href="ResinConfList.jsp">返回</a></td></tr>
<tr><td width=120>主机名（域名:端口，可用逗号分隔多个）</td><td><input type=text name=id size=40 class=input1 value="<%= h(rc._id) %>"></td></tr>
<tr><td>站点根目录</td><td><input type=text name=app_dir size=50 class=input1 value="<%= h(rc._app_dir) %>"></td></tr>
<tr><td>/files 目录</td><td><input type=text name=app_dir_files size=50 class=input1 value="<%= h(rc._app_dir_files) %>"></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
