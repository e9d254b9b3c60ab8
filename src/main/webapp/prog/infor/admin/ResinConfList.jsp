<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.ResinConf,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.PropertyManager" %>
<% security.checkAuth(session, "N11", response, request); if (response.isCommitted()) return; %>
<%
ResinConf rc = new ResinConf(PropertyManager.getProperty("infor.ResinConf"));
String[] chk = request.getParameterValues("chk");
String Port = ParamUtils.getParameter(request, "Port", "");
String result = "";
if (chk != null) {
	for (int i = 0; i < chk.length; i++) rc.deleteHost(chk[i]);
	result = "已删除 " + chk.length + " 个虚拟主机。";
}
if (Port.length() > 0) {
	if (rc.isPortExist(Port)) { rc.deletePort(Port); result += "已删除端口 " + Port + "。"; }
	else result += "没有端口 " + Port.replace("<", "&lt;") + "。";
}
%>
<html>
<head>
<title>虚拟主机</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90><a href="vHostUpdate.jsp">新建虚拟主机</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="ResinConfList.jsp">
<% rc.printVirtrualHostList(out); %>
<p class=f90 align=center><input type=submit value="删除选中的虚拟主机">　端口 <input type=text name=Port size=6 class=input1> <input type=submit value="删除端口"></p>
</form>
</body>
</html>
