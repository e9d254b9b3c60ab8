<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security" %><%
security.LogOff(request);
response.sendRedirect("login.jsp");
%>
