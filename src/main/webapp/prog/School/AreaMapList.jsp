<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="java.util.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.School.*" %>
<% security.checkAuth(session, "S3", response, request); if (response.isCommitted()) return; %>
<html><head><title>行政区划</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head><body>
<% Hashtable h = new AreaMap().getAreaMapHash(ParamUtils.getIntParameter(request, "AreaMapID", 0), 0, new Hashtable()); %>
<table><tr>
<% for (int t = 0; t <= 5; t++) if (h.get(new Integer(t)) != null) { %><td valign="top"><%= h.get(new Integer(t)) %></td><% } %>
</tr></table>
</body></html>
