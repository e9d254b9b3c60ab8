<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N13", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
String FilePath = ParamUtils.getParameter(request, "FilePath", "");
HomePgTool h = new HomePgTool();
h.getInfor(((Integer) session.getAttribute("UserID")).intValue());
h._realPath = application.getRealPath("/files/HomePage/" + h._Path);
int k = FilePath.lastIndexOf("/");
String Parent = k > 0 ? FilePath.substring(0, k) : "";
String Name = FilePath.substring(k + 1);
String result = "";
if (request.getMethod().equals("POST")) {
	String newName = ParamUtils.getParameter(request, "newName", "");
	String newPath = ParamUtils.getParameter(request, "newPath", "");
	if (h.FileUpdate(FilePath, newName, newPath)) {
		result = "已改名或移动。";
		FilePath = newPath + "/" + newName; Parent = newPath; Name = newName;
	} else result = "操作失败：目标已存在。";
}
String q = "";
%>
<html>
<head>
<title>文件</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="myFileUpdate.jsp?<%= q %>FilePath=<%= java.net.URLEncoder.encode(FilePath, "GB2312") %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2>文件改名或移动　<font color=red><%= result %></font>　<a href="myHomePageFiles.jsp?<%= q %>CurrentPath=<%= java.net.URLEncoder.encode(Parent, "GB2312") %>">返回</a></td></tr>
<tr><td width=100>文件</td><td><%= h(FilePath) %></td></tr>
<tr><td>新名称</td><td><input type=text name=newName size=30 class=input1 value="<%= h(Name) %>"></td></tr>
<tr><td>移到</td><td><select name=newPath><option value="">/</option><%= h.getPathOptionList("", Parent, 0, "") %></select></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
