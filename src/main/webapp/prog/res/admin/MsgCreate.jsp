<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R2", response, request); if (response.isCommitted()) return; %>
<%! static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); } %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
boolean may = TypeUser.isSuperMaster(UserID) || TypeUser.isTypeEditor(TypeID, UserID);
Msg m = new Msg();
String msg = "";
if (!may) msg = "您不是这个分类的编辑员，不能在这里上传资源。";
else if ("POST".equalsIgnoreCase(request.getMethod())) {
	new HomePage(out);	// loads the res.* settings: keyword links point at res.MsgViewPath
	m.MsgObjCreate(request);
	msg = m._ShowOrder > 0 ? "已上传资源“" + h(m._Title) + "”" + (m._PassMark == 1 ? "。" : "，待审核。") : "上传失败。";
	m = new Msg();
}
%>
<html>
<head>
<title>上传资源</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>上传资源</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<p align="center" class="f90">分类：<%= h(new Type().getTypeDir(TypeID, "")) %></p>
<% if (may) { %>
<form name="form1" method="post" enctype="multipart/form-data" action="MsgCreate.jsp?TypeID=<%= TypeID %>">
<table width="90%" align="center" class="f90" cellpadding="3">
<tr><td width="100">标题</td><td><input type="text" name="Title" size="50" value="<%= h(m._Title) %>"></td></tr>
<tr><td>作者</td><td><input type="text" name="Author" size="20" value="<%= h(m._Author) %>"> 来源 <input type="text" name="ComeFrom" size="30" value="<%= h(m._ComeFrom) %>"></td></tr>
<tr><td>资源格式</td><td><select name="FormatID"><option value="0"></option><%= Format.getTypeOptionList(0, m._FormatID, 0, "") %></select>
 适用年级 <select name="GradeID"><option value="0"></option><%= Grade.getTypeOptionList(0, m._GradeID, 0, "") %></select>
 资源类型 <select name="ResTypeID"><option value="0"></option><%= ResType.getTypeOptionList(0, m._ResTypeID, 0, "") %></select></td></tr>
<tr><td>语言编号</td><td><input type="text" name="LanguageID" size="4" value="<%= m._LanguageID %>"> 教育范畴编号 <input type="text" name="EduCateID" size="4" value="<%= m._EduCateID %>">
 服务对象编号 <input type="text" name="LeanerID" size="4" value="<%= m._LeanerID %>"> 大小(KB) <input type="text" name="Size" size="8" value="<%= m._Size %>"></td></tr>
<tr><td>描述</td><td><textarea name="Description" cols="60" rows="3"><%= h(m._Description) %></textarea></td></tr>
<tr><td>评述</td><td><textarea name="Evaluation" cols="60" rows="3"><%= h(m._Evaluation) %></textarea></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="60" rows="8"><%= h(m._Content) %></textarea></td></tr>
<tr><td>关键字</td><td><input type="text" name="KeyWords" size="40"> （以空格分隔，自动链接到含该词的资源）</td></tr>
<tr><td>评论</td><td><select name="DebateMark"><option value="1">允许所有人评论</option><option value="2" <%= m._DebateMark == 2 ? "selected" : "" %>>只允许注册用户评论</option><option value="0" <%= m._MsgID > 0 && m._DebateMark == 0 ? "selected" : "" %>>不允许评论</option></select>
 <input type="hidden" name="LinkMark" value="<%= m._LinkMark %>"></td></tr>
<% for (int i = 1; i <= 3; i++) { %>
<tr><td>文件<%= i %></td><td><input type="file" name="file<%= i %>"> <input type="checkbox" name="insetflag<%= i %>" value="1">插入内容 <input type="checkbox" name="focusing<%= i %>" value="1">作为聚焦媒体</td></tr>
<% } %>
</table>
<input type="hidden" name="totalfile" value="3">
<p align="center"><input type="submit" value="上传"> <a href="MsgList.jsp?TypeID=<%= TypeID %>">返回资源列表</a></p>
</form>
<% } %>
</body>
</html>
