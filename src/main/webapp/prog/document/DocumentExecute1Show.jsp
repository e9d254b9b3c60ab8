<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>公文办理</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
if ("POST".equals(request.getMethod())) {
	String[] r = new document().DocumentObjectUpdate(request, application, UserID);
	out.println("2".equals(r[0]) ? "<p>已保存并送出。</p>" : "1".equals(r[0]) ? "<p>已保存。</p>" : "<p>保存失败：请选择办理意见；加密狗验证未通过时请重试。</p>");
}
int DocumentID = ParamUtils.getIntParameter(request, "DocumentID", 0);
int DocUserID = ParamUtils.getIntParameter(request, "DocUserID", 0);
String self = "DocumentExecute1Show.jsp?DocumentID=" + DocumentID + "&DocUserID=" + DocUserID;
User myUser = new User(DocumentID, DocUserID);
document myDoc = new document(DocumentID);
if ("sign".equals(request.getParameter("act")))
	out.println(myUser.setExecutedDoneMark(UserID) ? "<p>已签收。</p>" : "<p>签收失败：您不能办理这份公文。</p>");
if ("close".equals(request.getParameter("act"))) {
	if (myUser.getCanClose(UserID)) {
		int cur = myDoc.getCurrentPhaseID(), end = cur < 20 ? 20 : cur < 40 ? 40 : 60;
		myDoc.DocumentClose(DocumentID);
		myUser.setCloseUser(UserID, DocumentID, end);
		out.println("<p>公文已归档。</p>");
	} else out.println("<p>归档失败：您不能归档这份公文。</p>");
}
myUser = new User(DocumentID, DocUserID);
myDoc = new document(DocumentID);
if (myDoc.isEmpty() || !myUser.getCanRead(UserID)) { out.println("<p>您不能阅读这份公文。</p></body></html>"); return; }
int pt = myDoc.getPublishType(DocumentID);
int first = pt == 0 ? 0 : pt == 1 ? 30 : 50;
Content myContent = new Content(DocumentID, "");
Phase myPhase = new Phase();
String[] names = {"Title", "PublishCode", "ReceiveCode", "Thematic", "PublishUnit", "SendTo", "SendCopyTo", "SendSecretTo", "Copys", "Notes", "PublishTime"};
String[] labels = {"标题", "发文字号", "收文字号", "主题词", "发文单位", "主送", "抄送", "绝密传送", "份数", "附注", "成文时间"};
%>
<h3><%= StringUtils.escapeHTMLTags(myDoc.getTitle()) %></h3>
<p>文号：<%= myDoc.getTypeName() %>　紧急程度：<%= myDoc.getUrgent() %>　密级：<%= myDoc.getSecret() %>　主办处室：<%= myDoc.getExecuteTeamName() %>
　成文时间：<%= myDoc.getPublishTime2() %>　当前阶段：<%= myDoc.getCurrentPhaseName() %>　我的阶段：<%= myPhase.getPhaseName(myUser.PhaseID) %></p>
<div><%= myContent.getFiledValue("Content", "") %></div>
<p><b>办理意见</b></p>
<% myUser.printUsersOpinion(DocumentID, out, 0); %>
<% if (myUser.getCanExecute(UserID) && myUser.DoneMark == 0) { %>
<p><a href="<%= self %>&act=sign">签收</a></p>
<% } else if (myUser.getCanExecute(UserID) && myUser.DoneMark > 0) { %>
<form name="createform" method="post" action="<%= self %>" enctype="multipart/form-data">
<input type="hidden" name="DocumentID" value="<%= DocumentID %>">
<input type="hidden" name="DocUserID" value="<%= DocUserID %>">
<input type="hidden" name="ContentID" value="<%= myContent.getFiledValue("ContentID", "") %>">
<input type="hidden" name="DoneMark" value="<%= myUser.DoneMark %>">
<input type="hidden" name="TypeID" value="<%= myDoc.getTypeID() %>">
<input type="hidden" name="Urgent" value="<%= myDoc.get("Urgent") %>">
<input type="hidden" name="Secret" value="<%= myDoc.get("Secret") %>">
<input type="hidden" name="ExecuteTeamID" value="<%= myDoc.getExecuteTeamID() %>">
<input type="hidden" name="totalfile" value="1">
<input type="hidden" name="SendMembers" value="<%= StringUtils.escapeHTMLTags(myUser.getClientDocUserData(0, pt)) %>">
<table class="f90">
<% boolean head = myPhase.getFieldAuthority(myUser.PhaseID, 0) == 2;
for (int i = 0; i < names.length; i++) { String v = StringUtils.escapeHTMLTags(myDoc.get(names[i]).toString()); %>
<% if (head) { %><tr><td><%= labels[i] %></td><td><input type="text" name="<%= names[i] %>" value="<%= v %>"></td></tr>
<% } else { %><input type="hidden" name="<%= names[i] %>" value="<%= v %>"><% } } %>
<% if (myUser.getCanModify(UserID) && myPhase.getFieldAuthority(myUser.PhaseID, 1) == 2) { %>
<tr><td>正文</td><td><textarea name="Content" rows="10" cols="60"><%= StringUtils.escapeHTMLTags(myContent.getFiledValue("Content", "")) %></textarea></td></tr>
<tr><td>版本</td><td><select name="Version"><% myContent.printVersionOptionList(out); %></select> (改变版本即保存为新版本)</td></tr>
<tr><td>关键词</td><td><input type="text" name="KeyWord"></td></tr>
<tr><td>附件</td><td><input type="file" name="file1"> <input type="checkbox" name="insetflag1" value="1">插入正文<br>(正文中写 &lt;IMG src="1#pic1"&gt; 标出附件插入的位置)</td></tr>
<% } else { %>
<input type="hidden" name="Content" value="<%= StringUtils.escapeHTMLTags(myContent.getFiledValue("Content", "")) %>">
<input type="hidden" name="Version" value="<%= myContent.getFiledValue("Version", "") %>">
<% } %>
<tr><td>办理意见</td><td><%= myPhase.printOpinionButton(myUser.PhaseID, myUser.DoneMark) %><br><textarea name="Opinion" rows="3" cols="60"></textarea></td></tr>
<tr><td>可选办理人</td><td><select name="SendUsers" multiple size="5"><%= myUser.getSendUsersOptionList(UserID) %></select> (选中后点击下面的阶段)</td></tr>
<% Hashtable phases = myPhase.getAllPhase();
for (int i = first + 1; i < first + (pt == 0 ? 20 : 10); i++) if (phases.containsKey(new Integer(i))) { %>
<tr><td><%= phases.get(new Integer(i)) %></td><td><%= myUser.getUserNamesInputHtmlStr(i, myUser.PhaseID) %></td></tr>
<% } %>
<tr><td>送出方式</td><td><select name="SendType"><option value="-1">暂不送出</option><option value="0">送交办理人</option></select></td></tr>
</table>
<input type="submit" value="提交">
</form>
<% } %>
<% if (myUser.getCanClose(UserID)) { %><p><a href="<%= self %>&act=close">归档（关闭公文）</a></p><% } %>
<p><b>正文版本</b></p>
<% myContent.printHistoryContent(DocumentID, out); %>
<p><b>办理过程</b></p>
<% myUser.printHistoryUsers(DocumentID, out); %>
</body>
</html>
