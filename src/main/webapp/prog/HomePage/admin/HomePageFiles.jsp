<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.HomePgTool,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N12", response, request); if (response.isCommitted()) return; %>
<%
String CurrentPath = ParamUtils.getParameter(request, "CurrentPath", "");
HomePgTool h = new HomePgTool(ParamUtils.getIntParameter(request, "HomePageID", 0));
h._realPath = application.getRealPath("/files/HomePage/" + h._Path);
String result = "";
if (request.getMethod().equals("POST")) {
	String ct = request.getContentType();
	if (ct != null && ct.startsWith("multipart/")) {
		// FileUpload saves under _realPath/_Path, the other file jobs under _realPath
		h._realPath = application.getRealPath("/files/HomePage");
		result = h.FileUpload(request) ? "文件已上传。" : "上传失败。";
		h._realPath = application.getRealPath("/files/HomePage/" + h._Path);
	} else if (ParamUtils.getParameter(request, "newPath", "").length() > 0)
		result = h.PathCreate(CurrentPath, ParamUtils.getParameter(request, "newPath", "")) ? "文件夹已创建。" : "创建失败。";
	else {
		int n = 0;
		int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
		for (int i = 1; i <= maxid; i++) {
			String f = ParamUtils.getParameter(request, "chk" + i, "");
			if (f.length() > 0 && (h.isFolder(f) ? h.PathDelete(f) : h.FileDelete(f))) n++;
		}
		result = "已删除 " + n + " 项。";
	}
}
String q = "HomePageID=" + h._HomePageID + "&" + "CurrentPath=" + java.net.URLEncoder.encode(CurrentPath, "GB2312");
%>
<html>
<head>
<title>主页文件</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (h._Path.length() == 0) { %>
<p class=f90>还没有个人主页。</p>
<% } else { %>
<p class=f90><font color=red><%= result %></font></p>
<form name=form1 method=post action="HomePageFiles.jsp?<%= q %>">
<% h.printVirtualPathList(CurrentPath, out); %>
<p class=f90 align=center><input type=submit value="删除选中的文件和文件夹">　新文件夹 <input type=text name=newPath size=12 class=input1> <input type=submit value="创建"></p>
</form>
<form name=up method=post enctype="multipart/form-data" action="HomePageFiles.jsp?<%= q %>">
<p class=f90 align=center>上传文件 <input type=file name=uploadfile> <input type=checkbox name=unzip value=1>解压zip文件 <input type=submit value="上传"></p>
</form>
<% } %>
</body>
</html>
