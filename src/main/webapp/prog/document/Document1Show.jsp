<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>公文</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int DocumentID = ParamUtils.getIntParameter(request, "DocumentID", 0);
document myDoc = new document(DocumentID);
%>
<h3><%= StringUtils.escapeHTMLTags(myDoc.getTitle()) %></h3>
<p>文号：<%= myDoc.getTypeName() %>　发文字号：<%= StringUtils.escapeHTMLTags(myDoc.getPublishCode()) %>　收文字号：<%= StringUtils.escapeHTMLTags(myDoc.getReceiveCode()) %>
　主题词：<%= StringUtils.escapeHTMLTags(myDoc.getThematic()) %>　主办处室：<%= myDoc.getExecuteTeamName() %>　成文时间：<%= myDoc.getPublishTime2() %>　当前阶段：<%= myDoc.getCurrentPhaseName() %></p>
<div><%= new Content(DocumentID, "").getFiledValue("Content", "") %></div>
</body>
</html>
