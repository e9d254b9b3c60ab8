<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,java.util.Hashtable,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.TeachMedia.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "M2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(Object s) { return s == null ? "" : StringUtils.escapeHTMLTags(s.toString()); }
%>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
TeachMedia a = new TeachMedia();
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	for (int i = 0; i < chk.length; i++) a.Delete(Integer.parseInt(chk[i]));
	msg = "已删除 " + chk.length + " 项媒体及其借阅记录。";
}
Hashtable types = Type.getTypeHash();
Hashtable states = new IndexCode().getIndexCodes("财产耗损类型");
String sql = "select TeachMediaID,Name,Code,TypeID,Amount,Remain,StateID from act_teachmedia";
if (TypeID > 0) {
	String sub = a.getAllSubSql(TypeID, "");
	sql += " where TypeID=?" + (sub.length() > 0 ? " or " + sub : "");
}
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement(sql + " order by TeachMediaID");
if (TypeID > 0) ps.setInt(1, TypeID);
ResultSet rs = ps.executeQuery();
%>
<html>
<head>
<title>媒体登记</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>媒体登记</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="search" method="get" action="TeachMediaList.jsp">
<table width="90%" align="center" class="f90"><tr><td>媒体类型（含下级）：<select name="TypeID" class="f90"><%= Type.getTypeOptions(0, TypeID, 0, "") %></select> <input type="submit" value="查看"></td></tr></table>
</form>
<form name="form1" method="post" action="TeachMediaList.jsp" onsubmit="return confirm('确定删除所选的媒体及其借阅记录吗？');">
<input type="hidden" name="TypeID" value="<%= TypeID %>">
<table width="90%" align="center" border="0" cellspacing="0" cellpadding="2" class="f90">
<tr><td class="gl_tdBar" width="30"><input type="checkbox" id="selhandle" onclick="selectall()"></td><td class="gl_tdBar">媒体名称</td><td class="gl_tdBar">媒体代码</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">数量</td><td class="gl_tdBar">剩余</td><td class="gl_tdBar">状况</td><td class="gl_tdBar">借阅</td></tr>
<% while (rs.next()) { String id = rs.getString("TeachMediaID"); %>
<tr><td><input type="checkbox" name="chk" value="<%= id %>"></td>
<td><a href="TeachMediaUpdate.jsp?TeachMediaID=<%= id %>"><%= h(rs.getString("Name")) %></a></td>
<td><%= h(rs.getString("Code")) %></td><td><%= h(types.get(rs.getString("TypeID"))) %></td>
<td><%= rs.getInt("Amount") %></td><td><%= rs.getInt("Remain") %></td><td><%= h(states.get(rs.getString("StateID"))) %></td>
<td><a href="LendCreate.jsp?TeachMediaID=<%= id %>">借阅</a> <a href="LendList.jsp?TeachMediaID=<%= id %>">借阅记录</a></td></tr>
<% } rs.close(); ps.close(); conn.close(); %>
</table>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="TeachMediaCreate.jsp?TypeID=<%= TypeID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">登记媒体</a>
</td></tr></table>
</form>
</body>
</html>
