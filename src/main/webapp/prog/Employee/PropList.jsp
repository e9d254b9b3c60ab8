<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.sql.ResultSet,net.lanvabex.campus.Employee.*,net.lanvabex.campus.database.DbQuery,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G1", response, request); if (response.isCommitted()) return; %>
<%!
static String h(String s) { return s == null ? "" : StringUtils.escapeHTMLTags(s); }
static final String[] COLS = { "FieldID", "FieldParentID", "FieldCode", "FieldLabel", "FieldName", "FieldType", "IndexID", "ShowType", "CreateType", "UpdateType", "QueryType",
	"ShowProp", "CreateProp", "UpdateProp", "QueryProp", "ValueType", "DefaultValue", "AllowNull", "FieldLength", "ShowOrder", "SystemMark" };
static final String[] VALUETYPES = { "普通", "唯一", "主键", "职员ID" };
static String opts(int n, int sel, String[] labels) {
	String s = "";
	for (int i = 0; i < n; i++) s += "<option value=\"" + (labels == null ? i + 1 : i) + "\"" + ((labels == null ? i + 1 : i) == sel ? " selected" : "") + ">" + (labels == null ? new HtmlObject().getFieldType(i + 1) : labels[i]) + "</option>";
	return s;
}
%>
<%
int FieldParentID = ParamUtils.getIntParameter(request, "FieldParentID", 0);
Table tab = new Table(FieldParentID);
Prop prop = new Prop();
String msg = "";
String action = ParamUtils.getParameter(request, "Action", "");
if (action.equals("delete")) {
	msg = prop.Delete(ParamUtils.getIntParameter(request, "FieldID", 0)) ? "已删除字段。" : "删除失败。";
} else if ("POST".equalsIgnoreCase(request.getMethod()) && (action.equals("create") || action.equals("update"))) {
	String[] p = new String[21];
	for (int i = 0; i < 21; i++) p[i] = ParamUtils.getParameter(request, COLS[i], i >= 11 && i <= 16 ? "" : "0").trim();
	p[1] = String.valueOf(FieldParentID);
	p[20] = "0";
	if (action.equals("create"))
		msg = prop.Create(p) ? "已增加字段“" + h(p[3]) + "”。" : "增加失败：编号、名称或字段名已被使用，或字段定义有误。";
	else
		msg = prop.Update(p) ? "已修改。" : "修改失败。";
}
int EditID = ParamUtils.getIntParameter(request, "EditID", 0);
Prop cur = EditID > 0 ? new Prop(EditID) : null;
Html html = new Html();
%>
<html>
<head>
<title>档案字段</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b><%= h(tab._FieldLabel) %> 的字段</b>　<a href="TableList.jsp" class="a3">返回档案结构</a></p>
<% if (msg.length() > 0) { %><p align="center" class="f90"><font color="red"><%= msg %></font></p><% } %>
<table width="95%" align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td class="gl_tdBar">编号</td><td class="gl_tdBar">名称</td><td class="gl_tdBar">字段名</td><td class="gl_tdBar">类型</td><td class="gl_tdBar">长度</td><td class="gl_tdBar">取值</td><td class="gl_tdBar">默认值</td><td class="gl_tdBar">顺序</td><td class="gl_tdBar">操作</td></tr>
<%
DbQuery q = tab.getPropsDbQuery(FieldParentID);
ResultSet rs = q.getResultSet();
if (rs != null) do {
	int id = rs.getInt("FieldID"), vt = rs.getInt("ValueType");
%>
<tr><td class="gl_tdColor2"><%= h(rs.getString("FieldCode")) %></td><td class="gl_tdColor2"><%= h(rs.getString("FieldLabel")) %></td><td class="gl_tdColor2"><%= h(rs.getString("FieldName")) %></td>
<td class="gl_tdColor2"><%= new HtmlObject().getFieldType(rs.getInt("FieldType")) %></td><td class="gl_tdColor2"><%= rs.getInt("FieldLength") %></td>
<td class="gl_tdColor2"><%= vt >= 0 && vt < 4 ? VALUETYPES[vt] : "" %></td><td class="gl_tdColor2"><%= h(rs.getString("DefaultValue")) %></td><td class="gl_tdColor2"><%= rs.getInt("ShowOrder") %></td>
<td class="gl_tdColor2"><% if (rs.getInt("SystemMark") == 0) { %><a href="PropList.jsp?FieldParentID=<%= FieldParentID %>&EditID=<%= id %>" class="a3">修改</a>
<a href="PropList.jsp?FieldParentID=<%= FieldParentID %>&Action=delete&FieldID=<%= id %>" class="a3" onclick="return confirm('删除字段及其数据？');">删除</a><% } %></td></tr>
<% } while (rs.next());
q.close(); %>
</table>
<form method="post" action="PropList.jsp">
<input type="hidden" name="Action" value="<%= cur == null ? "create" : "update" %>">
<input type="hidden" name="FieldParentID" value="<%= FieldParentID %>">
<input type="hidden" name="FieldID" value="<%= cur == null ? 0 : cur._FieldID %>">
<table align="center" border="0" cellspacing="1" cellpadding="3" class="f90">
<tr><td colspan="4" class="gl_tdBar"><%= cur == null ? "增加字段" : "修改字段 " + h(cur._FieldLabel) %></td></tr>
<tr><td>编号</td><td><input type="text" name="FieldCode" class="input1" value="<%= cur == null ? "" : h(cur._FieldCode) %>"></td>
<td>名称</td><td><input type="text" name="FieldLabel" class="input1" value="<%= cur == null ? "" : h(cur._FieldLabel) %>"></td></tr>
<% if (cur == null) { %>
<tr><td>字段名</td><td><input type="text" name="FieldName" class="input1"></td>
<td>类型</td><td><select name="FieldType"><%= opts(7, 3, null) %></select> 长度 <input type="text" name="FieldLength" class="input1" size="4" value="50"></td></tr>
<tr><td>取值</td><td><select name="ValueType"><%= opts(2, 0, VALUETYPES) %></select></td>
<td>允许空</td><td><select name="AllowNull"><option value="1">是</option><option value="0">否</option></select></td></tr>
<% } %>
<tr><td>代码类型</td><td colspan="3"><select name="IndexID"><%= new IndexCode().getIndexTypesList(cur == null ? 0 : cur._IndexID) %></select>（代码字段用）</td></tr>
<tr><td>显示方式</td><td><select name="ShowType"><%= html.getHtmlObjTypeList(cur == null ? 0 : cur._ShowType) %></select></td>
<td>显示属性</td><td><input type="text" name="ShowProp" class="input1" value="<%= cur == null ? "" : h(cur._ShowProp) %>"></td></tr>
<tr><td>新建方式</td><td><select name="CreateType"><%= html.getHtmlObjTypeList(cur == null ? 0 : cur._CreateType) %></select></td>
<td>新建属性</td><td><input type="text" name="CreateProp" class="input1" value="<%= cur == null ? "" : h(cur._CreateProp) %>"></td></tr>
<tr><td>修改方式</td><td><select name="UpdateType"><%= html.getHtmlObjTypeList(cur == null ? 0 : cur._UpdateType) %></select></td>
<td>修改属性</td><td><input type="text" name="UpdateProp" class="input1" value="<%= cur == null ? "" : h(cur._UpdateProp) %>"></td></tr>
<tr><td>查询方式</td><td><select name="QueryType"><%= html.getHtmlObjTypeList(cur == null ? 0 : cur._QueryType) %></select>（hidden：不参加查询）</td>
<td>查询属性</td><td><input type="text" name="QueryProp" class="input1" value="<%= cur == null ? "" : h(cur._QueryProp) %>"></td></tr>
<tr><td>默认值</td><td><input type="text" name="DefaultValue" class="input1" value="<%= cur == null ? "" : h(cur._DefaultValue) %>"></td>
<td>顺序</td><td><input type="text" name="ShowOrder" class="input1" size="4" value="<%= cur == null ? prop.getPropCount(FieldParentID) : cur._ShowOrder %>"></td></tr>
<tr><td colspan="4" align="center"><input type="submit" value="保存"><% if (cur != null) { %> <a href="PropList.jsp?FieldParentID=<%= FieldParentID %>" class="a3">增加字段</a><% } %></td></tr>
</table>
</form>
</body>
</html>
