<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N1", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
Msg m = new Msg(MsgID);
if (TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(m._TypeID, UserID) || TypeUser.isTypeEditor(m._TypeID, UserID))
	m.AlterOrder(MsgID, ParamUtils.getBooleanParameter(request, "up"));
response.sendRedirect("MsgList.jsp?TypeID=" + m._TypeID);
%>
