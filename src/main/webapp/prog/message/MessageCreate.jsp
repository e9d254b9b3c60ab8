<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.personal.*" %>
<% security.checkAuth(session, "O6", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
String msg = "";
if (request.getContentType() != null && request.getContentType().startsWith("multipart/"))
	msg = new message().MailObjectCreate(request, application, UserID) ? "信件已发送。" : "发送失败。";
%>
<html>
<head>
<title>写信件</title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<p><a href="MessageList.jsp">收件箱</a> <font color="red"><%= msg %></font></p>
<form method="post" action="MessageCreate.jsp" enctype="multipart/form-data"
 onsubmit="var s=this.Receivers,v=[];for(var i=0;i<s.options.length;i++)if(s.options[i].selected)v.push(s.options[i].value);this.ReceiveIDs.value=v.join(';');">
<input type="hidden" name="ReceiveIDs"><input type="hidden" name="totalfile" value="1">
<table class="f90" cellpadding="3">
<tr><td>收件人</td><td><select name="Receivers" multiple size="6"><option value="0">所有人</option><%= new AddressBook().getShareUserIDsOptionList() %></select></td></tr>
<tr><td>标题</td><td><input name="Title" size="40"></td></tr>
<tr><td>内容</td><td><textarea name="Content" cols="50" rows="6"></textarea><br>(正文中写 &lt;IMG src="1#pic1"&gt; 标出附件1插入的位置)</td></tr>
<tr><td>附件</td><td id="files"><div>1 <input type="file" name="file1"> <input type="checkbox" name="insetflag1" value="1">插入正文</div></td></tr>
<tr><td></td><td><input type="button" value="添加附件" onclick="var f=this.form,n=++f.totalfile.value,d=document.createElement('div');d.innerHTML=n+' <input type=file name=file'+n+'> <input type=checkbox name=insetflag'+n+' value=1>插入正文';document.getElementById('files').appendChild(d);"></td></tr>
<tr><td></td><td><input type="checkbox" name="SaveForSelf" value="1" checked>保存到已发送</td></tr>
</table>
<input type="submit" value="发送">
</form>
</body>
</html>
