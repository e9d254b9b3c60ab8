<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.AddressBook,net.lanvabex.campus.util.*" %>
<% security.checkAuth(session, "O2", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String[] names = {"UserTrueName", "UserPWD", "UserSex", "UserBirthday", "UserIntro", "UserOfficeTel", "UserHomeTel", "UserAddress", "UserPostcode", "UserEmail"};
AddressBook ab = new AddressBook();
String[] r = ab.getUserRegInfor(UserID);
String msg = "";
if (request.getParameter("UserTrueName") != null) {
	for (int i = 0; i < names.length; i++) r[i] = ParamUtils.getParameter(request, names[i], "");
	msg = ab.UserRegInforUpdate(r, UserID) ? "已保存。" : "保存失败。";
	r = ab.getUserRegInfor(UserID);
}
for (int i = 0; i < r.length; i++) if (r[i] == null) r[i] = "";
int sex = 0;
try { sex = Integer.parseInt(r[2]); } catch (NumberFormatException e) {}
%>
<html>
<head>
<title>个人资料</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p>用户名：<%= StringUtils.escapeHTMLTags(r[13]) %> <font color="red"><%= msg %></font></p>
<form method="post" action="UserRegInforUpdate.jsp">
<table class="f90" cellpadding="3">
<tr><td>真实姓名</td><td><input name="UserTrueName" value="<%= StringUtils.escapeHTMLTags(r[0]) %>"></td></tr>
<tr><td>密码</td><td><input name="UserPWD" value="*密码没有改动*"></td></tr>
<tr><td>性别</td><td><select name="UserSex"><%= new IndexCode().getIndexCodesList("性别", sex) %></select></td></tr>
<tr><td>生日</td><td><input name="UserBirthday" value="<%= StringUtils.escapeHTMLTags(r[3]) %>"></td></tr>
<tr><td>办公电话</td><td><input name="UserOfficeTel" value="<%= StringUtils.escapeHTMLTags(r[5]) %>"></td></tr>
<tr><td>家庭电话</td><td><input name="UserHomeTel" value="<%= StringUtils.escapeHTMLTags(r[6]) %>"></td></tr>
<tr><td>地址</td><td><input name="UserAddress" value="<%= StringUtils.escapeHTMLTags(r[7]) %>"></td></tr>
<tr><td>邮编</td><td><input name="UserPostcode" value="<%= StringUtils.escapeHTMLTags(r[8]) %>"></td></tr>
<tr><td>电子邮件</td><td><input name="UserEmail" value="<%= StringUtils.escapeHTMLTags(r[9]) %>"></td></tr>
<tr><td>简介</td><td><textarea name="UserIntro" cols="40" rows="3"><%= StringUtils.escapeHTMLTags(r[4]) %></textarea></td></tr>
</table>
<input type="submit" value="保存">
</form>
</body>
</html>
