<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.Advertisement" %>
<html>
<head>
<title>广告</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
</head>
<body>
<% new Advertisement(out).getadvertisement("width=120 height=60"); %>
</body>
</html>
