<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,java.util.Hashtable,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Asset.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "P2", response, request); if (response.isCommitted()) return; %>
<%!
static String h(Object s) { return s == null ? "" : StringUtils.escapeHTMLTags(s.toString()); }
static String d(String s) { return s == null ? "" : s.length() > 10 ? s.substring(0, 10) : s; }
%>
<%
int AssetID = ParamUtils.getIntParameter(request, "AssetID", 0);
String msg = "";
String[] chk = request.getParameterValues("chk");
if ("POST".equalsIgnoreCase(request.getMethod()) && chk != null) {
	Lend dl = new Lend();
	for (int i = 0; i < chk.length; i++) dl.Delete(Integer.parseInt(chk[i]));
	msg = "已删除 " + chk.length + " 条领用记录。";
}
Asset a = new Asset(AssetID);
Hashtable usings = new IndexCode().getIndexCodes("财产使用方式");
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select LendID,Lender,LendAmount,UsingType,LendDate,ReturnAmount,ReturnDate from act_asset_lend where AssetID=? order by LendID");
ps.setInt(1, AssetID);
ResultSet rs = ps.executeQuery();
%>
<html>
<head>
<title>领用记录</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>领用记录：<%= h(a._Name) %></b>（数量 <%= a._Amount %>，剩余 <%= a._Remain %>）</p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<form name="form1" method="post" action="LendList.jsp" onsubmit="return confirm('确定删除所选的领用记录吗？');">
<input type="hidden" name="AssetID" value="<%= AssetID %>">
<table width="90%" align="center" border="0" cellspacing="0" cellpadding="2" class="f90">
<tr><td class="gl_tdBar" width="30"><input type="checkbox" id="selhandle" onclick="selectall()"></td><td class="gl_tdBar">领用人或单位</td><td class="gl_tdBar">领取数量</td><td class="gl_tdBar">使用方式</td><td class="gl_tdBar">领用日期</td><td class="gl_tdBar">退还数量</td><td class="gl_tdBar">退还日期</td><td class="gl_tdBar">操作</td></tr>
<% while (rs.next()) { String id = rs.getString("LendID"); %>
<tr><td><input type="checkbox" name="chk" value="<%= id %>"></td>
<td><%= h(rs.getString("Lender")) %></td><td><%= rs.getInt("LendAmount") %></td><td><%= h(usings.get(rs.getString("UsingType"))) %></td>
<td><%= d(rs.getString("LendDate")) %></td><td><%= rs.getInt("ReturnAmount") %></td><td><%= d(rs.getString("ReturnDate")) %></td>
<td><a href="LendUpdate.jsp?LendID=<%= id %>">退还/修改</a></td></tr>
<% } rs.close(); ps.close(); conn.close(); %>
</table>
<table width="90%" align="center" class="f90"><tr><td>
<input type="submit" value="删除">
<a href="LendCreate.jsp?AssetID=<%= AssetID %>"><img src="/prog/images/add.gif" border="0" align="absmiddle">领用</a>
<a href="AssetList.jsp?TypeID=<%= a._TypeID %>">返回财产列表</a>
</td></tr></table>
</form>
</body>
</html>
