<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,java.util.Hashtable,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "P2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(Object s) { return s == null ? "" : StringUtils.escapeHTMLTags(s.toString()); }
%>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Asset a = new Asset();
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	for (int i = 0; i < chk.length; i++) a.Delete(Integer.parseInt(chk[i]));
	msg = "已删除 " + chk.length + " 项财产及其领用记录。";
}
Hashtable types = Type.getTypeHash();
Hashtable states = new IndexCode().getIndexCodes("财产耗损类型");
String sql = "select AssetID,Name,Code,TypeID,Amount,Remain,StateID from act_asset";
if (TypeID > 0) {
	String sub = a.getAllSubSql(TypeID, "");
	sql += " where TypeID=?" + (sub.length() > 0 ? " or " + sub : "");
}
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement(sql + " order by AssetID");
if (TypeID > 0) ps.setInt(1, TypeID);
ResultSet rs = ps.executeQuery();
%>
<html>
<head>
<title>财产登记</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>财产登记</b></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="search" method="get" action="AssetList.jsp">
<table width="90%" align="center" class="f90"><tr><td>财产类型（含下级）：<select name="TypeID" class="f90"><%= Type.getTypeOptions(0, TypeID, 0, "") %></select> <input type="submit" value="查看"></td></tr></table>
</form>
<form name="form1" method="post" action="AssetList.jsp" onsubmit="return confirm('确定删除所选的财产及其领用记录吗？');">
<input type="hidden" name="TypeID" value="<%= TypeID %>">
<table width="90%" align="center" border="0" cellspacing="0" cellpadding="2" class="f90">
<tr><td class="gl_tdBar" width="30"><input type="checkbox" id="selhandle" onclick="selectall()"></td><td class="gl_tdBar">财产名称</td><td class="gl_tdBar">财产代码</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">数量</td><td class="gl_tdBar">剩余</td><td class="gl_tdBar">状况</td><td class="gl_tdBar">领用</td></tr>
<% while (rs.next()) { String id = rs.getString("AssetID"); %>
<tr><td><input type="checkbox" name="chk" value="<%= id %>"></td>
<td><a href="AssetUpdate.jsp?AssetID=<%= id %>"><%= h(rs.getString("Name")) %></a></td>
<td><%= h(rs.getString("Code")) %></td><td><%= h(types.get(rs.getString("TypeID"))) %></td>
<td><%= rs.getInt("Amount") %></td><td><%= rs.getInt("Remain") %></td><td><%= h(states.get(rs.getString("StateID"))) %></td>
<td><a href="LendCreate.jsp?AssetID=<%= id %>">领用</a> <a href="LendList.jsp?AssetID=<%= id %>">领用记录</a></td></tr>
<% } rs.close(); ps.close(); conn.close(); %>
</table>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="AssetCreate.jsp?TypeID=<%= TypeID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">登记财产</a>
</td></tr></table>
</form>
</body>
</html>
