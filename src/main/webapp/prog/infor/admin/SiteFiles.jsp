<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Site,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N10", response, request); if (response.isCommitted()) return; %>
<%
String SiteID = ParamUtils.getParameter(request, "SiteID", "0");
String CurrentPath = ParamUtils.getParameter(request, "CurrentPath", "");
Site s = new Site(SiteID);
s._realPath = application.getRealPath(SiteID.equals("0") ? "/prog/infor/publish" : "/files/inforsite/" + s._Path);
String result = "";
if (request.getMethod().equals("POST")) {
	String ct = request.getContentType();
	if (ct != null && ct.startsWith("multipart/")) result = s.FileUpload(request) ? "文件已上传。" : "上传失败。";
	else if (ParamUtils.getParameter(request, "newPath", "").length() > 0)
		result = s.PathCreate(CurrentPath, ParamUtils.getParameter(request, "newPath", "")) ? "文件夹已创建。" : "创建失败。";
	else {
		int n = 0;
		int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
		for (int i = 1; i <= maxid; i++) {
			String f = ParamUtils.getParameter(request, "chk" + i, "");
			if (f.length() > 0 && (s.isFolder(f) ? s.PathDelete(f) : s.FileDelete(f))) n++;
		}
		result = "已删除 " + n + " 项。";
	}
}
String q = "SiteID=" + SiteID + "&CurrentPath=" + java.net.URLEncoder.encode(CurrentPath, "GB2312");
%>
<html>
<head>
<title>站点文件</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class=f90><a href="SiteList.jsp">站点列表</a>　<font color=red><%= result %></font></p>
<form name=form1 method=post action="SiteFiles.jsp?<%= q %>">
<% s.printVirtualPathList(CurrentPath, out); %>
<p class=f90 align=center><input type=submit value="删除选中的文件和文件夹">　新文件夹 <input type=text name=newPath size=12 class=input1> <input type=submit value="创建"></p>
</form>
<form name=up method=post enctype="multipart/form-data" action="SiteFiles.jsp?<%= q %>">
<p class=f90 align=center>上传文件 <input type=file name=uploadfile> <input type=checkbox name=unzip value=1>解压zip文件 <input type=submit value="上传"></p>
</form>
</body>
</html>
