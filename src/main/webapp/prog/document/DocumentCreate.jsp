<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.document.*,net.lanvabex.campus.document.Module" %>
<% security.checkAuth(session, "D5", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>拟稿</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
if ("POST".equals(request.getMethod())) {
	String[] r = new document().DocumentObjectCreate(request, application, UserID);
	if ("1".equals(r[0]) || "2".equals(r[0])) {
		int p = new document(Integer.parseInt(r[1])).getCurrentPhaseID();
		out.println("<p>" + ("1".equals(r[0]) ? "公文已拟稿并送出。" : "公文已拟稿，尚未送出。")
				+ " <a href='DocumentExecute" + (p > 20 ? 2 : 1) + "Show.jsp?DocumentID=" + r[1] + "&DocUserID=" + r[2] + "'>查看公文</a></p>");
	} else out.println("<p>拟稿失败（加密狗验证未通过或送出失败），请重试。</p>");
}
int pt = ParamUtils.getIntParameter(request, "PublishType", 0);
int first = pt == 0 ? 0 : pt == 1 ? 30 : 50;
User myUser = new User();
Hashtable phases = new Phase().getAllPhase();
String SelTypeJSData = new Type().getSelTypeJSData(UserID, myUser.isSuperManager(UserID), pt);
Module myModule = new Module();
Vector shown = new Vector();
%>
<script>
// 'TypeID;ModuleID;ModuleTeamID;PhaseID;UserID;0;UserTrueName;-1': the handlers of each 文号's modules
var SelTypeJSData = new Array(<%= SelTypeJSData %>);
// a 文号 shows its modules; a module chosen before is dropped with its route
function selType(f) {
	var divs = document.getElementsByTagName("div");
	for (var i = 0; i < divs.length; i++)
		if (divs[i].id.indexOf("Modules") == 0) divs[i].style.display = divs[i].id == "Modules" + f.TypeID.value ? "" : "none";
	for (var i = 0; i < f.elements.length; i++)
		if (f.elements[i].name == "SendModule") f.elements[i].checked = false;
	if (f.ModuleID.value != "0") selModule(f, "0");
}
// a module: ModuleID, and its handlers as the route (SendMembers "PhaseID;UserID;0;Name;-1"), their names in the phase fields
function selModule(f, ModuleID) {
	var members = [], names = {};
	for (var i = 0; i < SelTypeJSData.length; i++) {
		var d = SelTypeJSData[i].split(";");
		if (d[0] == f.TypeID.value && d[1] == ModuleID) {
			members.push(d.slice(3).join(";"));
			names[d[3]] = (names[d[3]] || "") + d[6] + " ";
		}
	}
	f.ModuleID.value = ModuleID;
	f.SendMembers.value = members.join(",");
	for (var i = 0; i < f.elements.length; i++)
		if (f.elements[i].name.indexOf("UserName") == 0) f.elements[i].value = names[f.elements[i].name.substring(8)] || "";
	if (members.length > 0 && f.SendType.value == "-1") f.SendType.value = "0";
}
</script>
<p><a href="DocumentCreate.jsp?PublishType=0">发文拟稿</a> | <a href="DocumentCreate.jsp?PublishType=1">收文登录</a> | <a href="DocumentCreate.jsp?PublishType=2">普通工作流</a></p>
<form name="createform" method="post" action="DocumentCreate.jsp?PublishType=<%= pt %>" enctype="multipart/form-data">
<input type="hidden" name="ModuleID" value="0">
<input type="hidden" name="PhaseID" value="<%= first %>">
<input type="hidden" name="Version" value="1.0">
<input type="hidden" name="totalfile" value="2">
<input type="hidden" name="SendMembers" value="">
<table class="f90">
<tr><td>标题</td><td><input type="text" name="Title" size="50"></td></tr>
<tr><td>文号</td><td><select name="TypeID" onchange="selType(this.form);"><% new Type().getTypeOptionList(UserID, 0, myUser.isSuperManager(UserID), pt, out); %></select></td></tr>
<tr><td>流转模块</td><td onclick="var e = event.target; if (e.name == 'SendModule') selModule(e.form, e.value);">
<% for (String d : SelTypeJSData.split(",\n")) { String t = d.substring(1, Math.max(1, d.indexOf(";"))); if (t.length() > 0 && !t.equals("0") && !shown.contains(t)) { shown.add(t); %>
<div id="Modules<%= t %>" style="display:none"><%= myModule.getModuleRadioList(Integer.parseInt(t)) %></div>
<% } } %></td></tr>
<tr><td>发文字号</td><td><input type="text" name="PublishCode"></td></tr>
<tr><td>收文字号</td><td><input type="text" name="ReceiveCode"></td></tr>
<tr><td>紧急程度</td><td><select name="Urgent"><option value="0">一般</option><option value="1">紧急</option><option value="2">特急</option></select></td></tr>
<tr><td>密级</td><td><select name="Secret"><option value="0">普通</option><option value="1">秘密</option><option value="2">机密</option><option value="3">绝密</option></select></td></tr>
<tr><td>主题词</td><td><input type="text" name="Thematic"></td></tr>
<tr><td>主办处室</td><td><select name="ExecuteTeamID"><% new document().getTeamOptionList(out, 0); %></select></td></tr>
<tr><td>发文单位</td><td><input type="text" name="PublishUnit"></td></tr>
<tr><td>主送</td><td><input type="text" name="SendTo"></td></tr>
<tr><td>抄送</td><td><input type="text" name="SendCopyTo"></td></tr>
<tr><td>绝密传送</td><td><input type="text" name="SendSecretTo"></td></tr>
<tr><td>份数</td><td><input type="text" name="Copys" value="1"></td></tr>
<tr><td>附注</td><td><input type="text" name="Notes"></td></tr>
<tr><td>成文时间</td><td><input type="text" name="PublishTime" value="<%= new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date()) %>"></td></tr>
<tr><td>正文</td><td><textarea name="Content" rows="10" cols="60"></textarea><br>(正文中写 &lt;IMG src="1#pic1"&gt;、&lt;IMG src="2#pic2"&gt; 标出附件1、附件2插入的位置)</td></tr>
<tr><td>关键词</td><td><input type="text" name="KeyWord"> (以空格分隔)</td></tr>
<tr><td>附件</td><td>1 <input type="file" name="file1"> <input type="checkbox" name="insetflag1" value="1">插入正文<br>
2 <input type="file" name="file2"> <input type="checkbox" name="insetflag2" value="1">插入正文</td></tr>
<tr><td>可选办理人</td><td><select name="SendUsers" multiple size="5"><%= myUser.getSendUsersOptionList(UserID) %></select> (选中后点击下面的阶段)</td></tr>
<% for (int i = first + 1; i < first + (pt == 0 ? 20 : 10); i++) if (phases.containsKey(new Integer(i))) { %>
<tr><td><%= phases.get(new Integer(i)) %></td><td><%= myUser.getUserNamesInputHtmlStr(i, first) %></td></tr>
<% } %>
<tr><td>送出方式</td><td><select name="SendType"><option value="-1">暂不送出</option><option value="0">送交办理人</option></select></td></tr>
</table>
<input type="submit" value="保存">
</form>
<script>selType(document.forms["createform"]);</script>
</body>
</html>
