<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.Student.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "H4", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>删除学籍</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p class="f90"><%= new StudentDelete().Delete(ParamUtils.getIntParameter(request, "StudentID", 0)) ? "已删除" : "删除失败" %>
<a href="StudentBatchUpdate.jsp" class="a3">返回</a></p>
</body>
</html>
