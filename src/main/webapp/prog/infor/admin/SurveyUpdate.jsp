<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.*,net.lanvabex.campus.database.DbConnectionManager,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N6", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }
%>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String SurveyID = ParamUtils.getParameter(request, "SurveyID", "0");
Survey s = SurveyID.equals("0") ? new Survey() : new Survey(SurveyID);
if (SurveyID.equals("0")) s._TopTypeID = ParamUtils.getParameter(request, "TopTypeID", "0");
int top = 0;
try { top = Integer.parseInt(s._TopTypeID); } catch (Exception ex) { }
boolean canAdmin = TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(top, UserID);
String result = "";
if (canAdmin && request.getMethod().equals("POST")) {
	s.getRequestInfor(request);
	boolean ok = s._SurveyID.equals("0") ? s.create() : s.update();
	result = ok ? "调查已保存。" : "保存失败。";
	if (ok) {
		Connection conn = DbConnectionManager.getConnection();
		String[] AnswerID = request.getParameterValues("AnswerID"), AnswerName = request.getParameterValues("AnswerName");
		PreparedStatement ps = conn.prepareStatement("update act_survey_answer set AnswerName=? where AnswerID=? and SurveyID=?");
		for (int i = 0; AnswerID != null && i < AnswerID.length; i++) {
			ps.setString(1, AnswerName[i]); ps.setString(2, AnswerID[i]); ps.setString(3, s._SurveyID); ps.executeUpdate();
		}
		ps.close();
		String NewAnswer = ParamUtils.getParameter(request, "NewAnswer", "");
		if (NewAnswer.length() > 0) {
			ps = conn.prepareStatement("insert into act_survey_answer (SurveyID,AnswerName,AnswerResult) values (?,?,0)");
			ps.setString(1, s._SurveyID); ps.setString(2, NewAnswer); ps.executeUpdate(); ps.close();
		}
		conn.close();
	}
}
%>
<html>
<head>
<title>调查设置</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<% if (!canAdmin) { %>
<p class=f90>您没有管理此站点调查的权限。</p>
<% } else { %>
<form name=form1 method=post action="SurveyUpdate.jsp">
<input type=hidden name=SurveyID value="<%= h(s._SurveyID) %>"><input type=hidden name=TopTypeID value="<%= h(s._TopTypeID) %>"><input type=hidden name=PublishID value="<%= UserID %>">
<table width=90% align=center class=f90 cellpadding=3>
<tr><td class=gl_tdBar colspan=2><%= s._SurveyID.equals("0") ? "新建调查" : "修改调查" %>　<font color=red><%= result %></font>　<a href="SurveyList.jsp?TopTypeID=<%= h(s._TopTypeID) %>">返回</a></td></tr>
<tr><td width=80>调查标题</td><td><input type=text name=SurveyName size=50 class=input1 value="<%= h(s._SurveyName) %>"></td></tr>
<tr><td>调查编号</td><td><input type=text name=SurveyMark size=20 class=input1 value="<%= h(s._SurveyMark) %>"></td></tr>
<tr><td>创建人</td><td><input type=text name=AutherName size=20 class=input1 value="<%= h(s._AutherName) %>"></td></tr>
<tr><td valign=top>调查内容</td><td><textarea name=SurveyContent cols=60 rows=5><%= h(s._SurveyContent) %></textarea></td></tr>
<tr><td>有效</td><td><input type=checkbox name=StatusMark value=1 <%= "1".equals(s._StatusMark) ? "checked" : "" %>></td></tr>
<tr><td valign=top>调查选项</td><td>
<%
Connection conn = DbConnectionManager.getConnection();
PreparedStatement ps = conn.prepareStatement("select AnswerID,AnswerName,AnswerResult from act_survey_answer where SurveyID=? order by AnswerID");
ps.setString(1, s._SurveyID);
ResultSet rs = ps.executeQuery();
while (rs.next()) { %>
<input type=hidden name=AnswerID value="<%= rs.getInt(1) %>"><input type=text name=AnswerName size=40 class=input1 value="<%= h(rs.getString(2)) %>">　<%= rs.getInt(3) %> 票<br>
<% } rs.close(); ps.close(); conn.close(); %>
新增选项 <input type=text name=NewAnswer size=40 class=input1></td></tr>
<tr><td></td><td><input type=submit value="保存"></td></tr>
</table>
</form>
<% } %>
</body>
</html>
