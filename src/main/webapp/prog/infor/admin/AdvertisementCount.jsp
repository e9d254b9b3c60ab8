<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.infor.Advertisement,net.lanvabex.campus.util.ParamUtils" %><%
int AdID = ParamUtils.getIntParameter(request, "AdID", 0);
Advertisement a = new Advertisement();
a.addViewTimes(AdID);
response.sendRedirect(a.getUrl(AdID));
%>
