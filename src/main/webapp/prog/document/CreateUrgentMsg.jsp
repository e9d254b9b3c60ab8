<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*,net.lanvabex.campus.personal.message" %>
<% security.checkAuth(session, "D", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int DocumentID = ParamUtils.getIntParameter(request, "DocumentID", 0);
User myUser = new User(DocumentID, ParamUtils.getIntParameter(request, "DocUserID", 0));
document myDoc = new document(DocumentID);
boolean sent = false, canRead = false;
// whoever reads the document through any of its steps (as its history page is shown) may urge a handler
for (java.util.Enumeration e = myUser.keys(); e.hasMoreElements() && !canRead;)
	canRead = new User(DocumentID, ((Integer) e.nextElement()).intValue()).getCanRead(UserID);
if (!myDoc.isEmpty() && canRead && myUser.UserID > 0) {
	String title = String.valueOf(myDoc.get("Title"));
	// a folder name of its own, as every sent message has (the recycle bin deletes a folder no other message names)
	String filedir = new CString().getDateTimeString(new java.util.Date()).substring(0, 10) + "_" + StringUtils.randomString(6) + "/";
	String[] MessageInfor = {"", String.valueOf(UserID), "催办：" + title, "请尽快办理公文《" + title + "》。", filedir, "", "1"};
	sent = new message().executeSendTo(UserID, String.valueOf(myUser.UserID), MessageInfor, false);
}
%>
<html>
<head>
<title>催办</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<p><%= sent ? "已向办理人发送催办信件。" : "催办失败：您不能阅读这份公文，或没有这个办理人。" %></p>
<p><a href="javascript:history.back()">返回</a></p>
</body>
</html>
