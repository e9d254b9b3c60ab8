<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.Survey,net.lanvabex.campus.util.ParamUtils" %>
<html>
<head>
<title>网上调查</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<form name=form1 method=post action="SurveyResult.jsp">
<div class=f90><% new Survey(ParamUtils.getParameter(request, "TopTypeID", "1"), out).getSurvey(ParamUtils.getParameter(request, "SurveyMark", "")); %></div>
<input type=submit value="投票">
</form>
</body>
</html>
