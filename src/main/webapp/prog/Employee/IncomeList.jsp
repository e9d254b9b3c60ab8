<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.Employee.*,net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "G8", response, request); if (response.isCommitted()) return; %>
<html>
<head>
<title>工资列表</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p align="center" class="f90"><b>工资情况</b></p>
<form method="post" action="IncomeList.jsp">
<p align="center" class="f90">姓名或编号 <input type="text" name="txtsearch" class="input1" value="<%= StringUtils.escapeHTMLTags(ParamUtils.getParameter(request, "txtsearch", "")) %>">
部门 <select name="seltype2"><%= new IndexCode().getIndexCodesList(new Table("基本信息").getProp("所在部门")._IndexID, ParamUtils.getIntParameter(request, "seltype2", 0)) %></select>
<input type="submit" value="查找"></p>
</form>
<% new Income().printIncomeList(request, out); %>
</body>
</html>
