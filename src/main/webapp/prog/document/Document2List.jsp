<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D2", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>收文</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int pt = 1;
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TeamID = ParamUtils.getIntParameter(request, "TeamID", 0);
int id = ParamUtils.getIntParameter(request, "id", 0);
String act = ParamUtils.getParameter(request, "act", "");
document myDoc = new document();
net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.document.User();
if (act.equals("recycle")) out.println(myUser.setToRecycle(id) ? "<p>已移入回收站。</p>" : "<p>操作失败。</p>");
if (act.equals("restore")) out.println(myUser.setRecoverFromRecycle(id) ? "<p>已从回收站恢复。</p>" : "<p>操作失败。</p>");
if (act.equals("delete")) out.println(myDoc.DocumentDelete(id) ? "<p>公文已删除。</p>" : "<p>删除失败：已归档的公文不能删除。</p>");
String self = "Document" + (pt + 1) + "List.jsp?TeamID=" + TeamID;
%>
<%
Connection conn = DbConnectionManager.getConnection();
try {
	// one line per document, with the user's latest row on it (a planned row, DoneMark -1, only when he has no other)
	PreparedStatement ps = conn.prepareStatement("select a.DocumentID,a.Title,a.CurrentPhaseID,a.PublishTime,c.DocUserID,c.PhaseID,c.DoneMark,d.PhaseName from act_document a"
			+ " inner join act_doctype e on e.TypeID=a.TypeID left join act_docuser c on c.DocUserID=isnull("
			+ "(select max(f.DocUserID) from act_docuser f where f.DocumentID=a.DocumentID and f.UserID=? and f.DoneMark<>-1),"
			+ "(select max(f.DocUserID) from act_docuser f where f.DocumentID=a.DocumentID and f.UserID=?))"
			+ " left join act_docphase d on d.PhaseID=a.CurrentPhaseID where e.PublishType=? and a.ExecuteTeamID=? order by a.DocumentID desc");
	ps.setInt(1, UserID);
	ps.setInt(2, UserID);
	ps.setInt(3, pt);
	ps.setInt(4, TeamID);
	// the header counts these lines: 未签收, 在办, 已办 of open documents, 已归档 of closed ones
	int[] n = new int[4];
	ResultSet rs = ps.executeQuery();
	while (rs.next()) {
		int mark = rs.getInt("DoneMark"), cur = rs.getInt("CurrentPhaseID");
		if (rs.getInt("DocUserID") > 0 && mark > -1) n[cur == 20 || cur == 40 || cur == 60 ? 3 : mark > 1 ? 2 : mark]++;
	}
	rs.close();
%>
<p><b><%= Team.getTeamName(TeamID) %> <%= new Type().getPublishTypeName(pt) %></b>
　未签收 <%= n[0] %>　在办 <%= n[1] %>　已办 <%= n[2] %>　已归档 <%= n[3] %></p>
<table class="f90" width="100%">
<tr><td class="gl_tdbox">标题</td><td class="gl_tdbox">成文时间</td><td class="gl_tdbox">当前阶段</td><td class="gl_tdbox">我的状态</td><td class="gl_tdbox">操作</td></tr>
<%
	rs = ps.executeQuery();
	while (rs.next()) {
		int duid = rs.getInt("DocUserID"), mark = rs.getInt("DoneMark"), phase = duid > 0 ? rs.getInt("PhaseID") : rs.getInt("CurrentPhaseID");
		String state = duid == 0 ? "" : mark < 0 ? "回收站" : mark == 0 ? "未签收" : mark == 1 ? "在办" : "已办";
%>
<tr><td><a href="DocumentExecute<%= phase > 20 ? 2 : 1 %>Show.jsp?DocumentID=<%= rs.getInt("DocumentID") %>&DocUserID=<%= duid %>"><%= StringUtils.escapeHTMLTags(rs.getString("Title")) %></a></td>
<td><%= rs.getString("PublishTime") %></td><td><%= rs.getString("PhaseName") %></td><td><%= state %></td>
<td><% if (duid > 0 && mark > 0) { %><a href="<%= self %>&act=recycle&id=<%= duid %>">移入回收站</a> <% } %>
<% if (duid > 0 && mark < 0) { %><a href="<%= self %>&act=restore&id=<%= duid %>">恢复</a> <% } %>
<a href="<%= self %>&act=delete&id=<%= rs.getInt("DocumentID") %>" onclick="return confirm('确定删除这份公文吗？');">删除</a></td></tr>
<%
	}
	rs.close();
	ps.close();
} finally {
	conn.close();
}
%>
</table>
</body>
</html>
