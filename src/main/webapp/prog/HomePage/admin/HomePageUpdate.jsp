<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N12", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int HomePageID = ParamUtils.getIntParameter(request, "HomePageID", 0);
HomePgTool p = HomePageID == 0 ? new HomePgTool() : new HomePgTool(HomePageID);
if (HomePageID == 0) { p._HomePageParentID = ParamUtils.getIntParameter(request, "HomePageParentID", 0); p._IndexFile = "index.htm"; p._IconFile = "homepage1x.gif"; p._PublishMark = 1; }
p._realPath = application.getRealPath("/files/HomePage");
String result = "";
if (request.getMethod().equals("POST")) {
	p.getRequestInfor(request);
	if (HomePageID == 0) {
		if (p.PageCreate()) { result = "个人主页已创建。"; p.getInfor(p._UserID); HomePageID = p._HomePageID; }
		else result = "创建失败：这个用户已有主页，或目录已存在。";
	} else result = p.PageUpdate() ? "主页已保存。" : "保存失败。";
}
%>
<html>
<head>
<title>个人主页</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<form name=form1 method=post action="HomePageUpdate.jsp<%= HomePageID == 0 ? "" : "?HomePageID=" + HomePageID %>">
<input type=hidden name=HomePageID value="<%= HomePageID %>"><input type=hidden name=TypeID value="<%= p._TypeID %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= HomePageID == 0 ? "新建个人主页" : "修改个人主页" %>　<font color=red><%= result %></font>　<a href="HomePageList.jsp?HomePageParentID=<%= p._HomePageParentID %>">返回</a><% if (HomePageID != 0) { %>　<a href="HomePageFiles.jsp?HomePageID=<%= HomePageID %>">主页文件</a><% } %></td></tr>
<tr><td width=100>主页名称</td><td><input type=text name=Title size=30 class=input1 value="<%= h(p._Title) %>"></td></tr>
<tr><td>分类</td><td><select name=HomePageParentID><option value=0>总目录</option><%= p.getTypeList(0, p._HomePageParentID, 0, "") %></select></td></tr>
<% if (HomePageID == 0) { %>
<tr><td>用户</td><td><select name=UserID><option value=0></option><%= new TypeUser().getSysUserOptionList() %></select></td></tr>
<tr><td>目录</td><td>/files/HomePage/<input type=text name=Path size=20 class=input1 value="<%= h(p._Path) %>"></td></tr>
<% } else { %>
<tr><td>目录</td><td>/files/HomePage/<%= h(p._Path) %>　访问 <%= p._ViewTimes %>　投票 <%= p._PublicVote %></td></tr>
<% } %>
<tr><td>首页文件</td><td><input type=text name=IndexFile size=20 class=input1 value="<%= h(p._IndexFile) %>"></td></tr>
<tr><td>图标</td><td><input type=text name=IconFile size=20 class=input1 value="<%= h(p._IconFile) %>">（/files/HomePage/Icons/ 下）</td></tr>
<tr><td>评比分</td><td><input type=text name=ExpertVote size=5 class=input1 value="<%= p._ExpertVote %>"></td></tr>
<tr><td>发布</td><td><input type=checkbox name=PublishMark value=1 <%= p._PublishMark == 1 ? "checked" : "" %>></td></tr>
<tr><td>显示顺序</td><td><input type=text name=ShowOrder size=5 class=input1 value="<%= p._ShowOrder %>"></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
</body>
</html>
