<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.Survey" %>
<html>
<head>
<title>调查结果</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<% new Survey(out).getSurveyResult(request); %>
</body>
</html>
