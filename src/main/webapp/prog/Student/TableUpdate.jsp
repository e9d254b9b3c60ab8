<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H1", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>修改表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int FieldID = ParamUtils.getIntParameter(request, "FieldID", 0);
String msg = "";
if (request.getParameter("FieldLabel") != null) {
	String[] info = new String[21];
	info[0] = String.valueOf(FieldID);
	info[2] = request.getParameter("FieldCode");
	info[3] = request.getParameter("FieldLabel");
	info[19] = request.getParameter("ShowOrder");
	info[20] = "0";
	msg = new Table().Update(info) ? "已保存" : "保存失败：代码或名称重复";
}
Table table = new Table(FieldID);
%>
<p class="f90"><b>修改表</b> <%= msg %> <a href="TableList.jsp" class="a3">返回</a></p>
<form method="post" action="TableUpdate.jsp">
<input type="hidden" name="FieldID" value="<%= FieldID %>">
<p class="f90">代码<input name="FieldCode" value="<%= table._FieldCode %>" size="10" class="input1">
名称<input name="FieldLabel" value="<%= table._FieldLabel %>" size="10" class="input1">
顺序<input name="ShowOrder" value="<%= table._ShowOrder %>" size="3" class="input1"> <input type="submit" value="保存"></p>
</form>
</body>
</html>
