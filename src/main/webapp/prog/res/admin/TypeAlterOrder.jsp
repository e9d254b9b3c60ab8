<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R1", response, request); if (response.isCommitted()) return; %>
<%
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
new Type().AlterOrder(TypeID, ParamUtils.getBooleanParameter(request, "up"));
String back = request.getHeader("Referer");
response.sendRedirect(back != null ? back : "TypeList.jsp?TypeParentID=" + new Type(TypeID)._TypeParentID);
%>
