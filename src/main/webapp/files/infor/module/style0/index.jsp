<%@ page contentType="text/html;charset=GB2312" pageEncoding="GBK" import="java.util.Enumeration,net.lanvabex.campus.infor.*" %>
<%
// 0000000000 is the placeholder Site.createSiteFiles replaces with a sub-site's root category; left as it is, the page shows the main site (SiteID 0).
int TopTypeID = Integer.parseInt("0000000000");
if (TopTypeID == 0) TopTypeID = Integer.parseInt(new Site("0")._TopTypeID);
HomePage hp = new HomePage(TopTypeID, TopTypeID, out);
// HomePage's counters count the categories under 0; this site's categories are under its root
Statistic st = new Statistic();
st._MsgTopTypeID = TopTypeID;
int LinkTypeID = 0;
for (Enumeration e = Type.TypesCache.elements(); e.hasMoreElements();) {
	Type t = (Type) e.nextElement();
	if (t._TopTypeID == TopTypeID && "友情链接".equals(t._Title)) LinkTypeID = t._TypeID;
}
%>
<html>
<head>
<title><%= new Type(TopTypeID)._Title %></title>
<link href="/prog/images/campus.css" rel="stylesheet" type="text/css">
<script src="/prog/jscript/campus.js"></script>
</head>
<body>
<table width=760 align=center class=f90 cellpadding=4>
<tr><td colspan=2 class=gl_tdBar><b><%= new Type(TopTypeID)._Title %></b>　<% hp.getTypeLineList(TopTypeID, 12, "f90", " | ", HomePage._TypeViewPath, "_self"); %></td></tr>
<tr><td width=260 valign=top>
<% hp.getMsgFocusing(TopTypeID, 20, "width=240"); %>
<p class=gl_tdBar>栏目</p><% hp.getTypeList(TopTypeID, "f90", 10); %>
<p class=gl_tdBar>热点信息</p><% hp.getMsgHotList(TopTypeID, 8, 16, 30); %>
<p class=gl_tdBar>推荐信息</p><% hp.getMsgBestList(TopTypeID, 8, 16); %>
</td><td valign=top>
<p class=gl_tdBar>最新信息</p><% hp.getMsgList(TopTypeID, 10, 30); %>
<% hp.getAreaMsgList("推荐栏目区", 2, 6, 16); %>
</td></tr>
<tr><td colspan=2 class=gl_tdBar>友情链接：<% if (LinkTypeID > 0) hp.getLinkLineList(LinkTypeID, 8, "f90", " | "); %></td></tr>
<tr><td colspan=2 align=center>近30天信息：<%= st.getTotalMsg(30) %>　总浏览：<%= st.getTotalViewTimes() %>　<a href="/prog/infor/publish/Survey.jsp?TopTypeID=<%= TopTypeID %>">网上调查</a></td></tr>
</table>
</body>
</html>
