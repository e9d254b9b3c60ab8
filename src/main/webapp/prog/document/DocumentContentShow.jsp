<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*,net.lanvabex.campus.document.*" %>
<% security.checkAuth(session, "D", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>正文版本</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<%
int DocumentID = ParamUtils.getIntParameter(request, "DocumentID", 0);
int ContentID = ParamUtils.getIntParameter(request, "ContentID", 0);
Content myContent = new Content(DocumentID);
%>
<p>版本 <%= StringUtils.escapeHTMLTags(myContent.getVersion(ContentID)) %>　修改人：<%= StringUtils.escapeHTMLTags(myContent.getAuthor(ContentID)) %>　修改时间：<%= myContent.getCreateTime(ContentID) %></p>
<div><%= myContent.getContent(ContentID) %></div>
</body>
</html>
