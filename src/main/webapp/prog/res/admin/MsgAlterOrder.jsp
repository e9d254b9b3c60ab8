<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.*,net.lanvabex.campus.util.ParamUtils,net.lanvabex.campus.database.DbQuery" %>
<% security.checkAuth(session, "R2", response, request); if (response.isCommitted()) return; %>
<%
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg();
m.AlterOrder(MsgID, ParamUtils.getBooleanParameter(request, "up"));
response.sendRedirect("MsgList.jsp?TypeID=" + new Msg(MsgID)._TypeID);
%>
