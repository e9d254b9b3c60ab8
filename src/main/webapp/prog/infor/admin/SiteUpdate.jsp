<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.Site,net.lanvabex.campus.infor.Module,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N10", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
String SiteID = ParamUtils.getParameter(request, "SiteID", "");
Site s = SiteID.equals("") ? new Site() : new Site(SiteID);
String ProgID = ParamUtils.getParameter(request, "ProgID", "1");
String result = "";
if (request.getMethod().equals("POST")) {
	s.getRequestInfor(request);
	if (SiteID.equals("")) {
		s._ModuleName = new Module(ProgID)._ModuleName;
		if (s.create()) {
			s.createDefaultTypes();
			s.createSiteFiles(application);
			result = "子站已创建。";
			SiteID = s._SiteID;
		} else result = "创建失败：站点名称、目录或域名加端口与已有站点重复。";
	} else result = s.update() ? "站点已保存。" : "保存失败：站点名称、目录或域名加端口与已有站点重复。";
}
%>
<html>
<head>
<title>站点</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="SiteUpdate.jsp">
<% if (!SiteID.equals("")) { %><input type=hidden name=SiteID value="<%= h(SiteID) %>"><% } %>
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= SiteID.equals("") ? "新建子站" : "修改站点" %>　<font color=red><%= result %></font>　<a href="SiteList.jsp">返回</a>
<% if (!SiteID.equals("")) { %>　<a href="SiteFiles.jsp?SiteID=<%= h(SiteID) %>">站点文件</a>　<a href="<%= SiteID.equals("0") ? "/prog/infor/publish/index.jsp" : "/files/inforsite/" + h(s._Path) + "/index.jsp" %>" target=_blank>浏览</a><% } %></td></tr>
<tr><td width=100>站点名称</td><td><input type=text name=Title size=30 class=input1 value="<%= h(s._Title) %>"></td></tr>
<tr><td>站点目录</td><td><% if (SiteID.equals("")) { %>/files/inforsite/<input type=text name=Path size=20 class=input1 value="<%= h(s._Path) %>"><% } else { %><input type=hidden name=Path value="<%= h(s._Path) %>"><%= h(s._Path) %><% } %></td></tr>
<tr><td>域名</td><td><input type=text name=HostName size=30 class=input1 value="<%= h(s._HostName) %>"></td></tr>
<tr><td>端口</td><td><input type=text name=Port size=6 class=input1 value="<%= h(s._Port) %>"></td></tr>
<tr><td>显示顺序</td><td><input type=text name=ShowOrder size=5 class=input1 value="<%= h(s._ShowOrder) %>"></td></tr>
<tr><td valign=top>模板</td><td><%= SiteID.equals("") ? Module.getModuleOpList(ProgID) : h(s._ModuleName) %></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
