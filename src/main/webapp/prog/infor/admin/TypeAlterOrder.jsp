<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %>
<% security.checkAuth(session, "N2", response, request); if (response.isCommitted()) return; %>
<%
int UserID = ((Integer) session.getAttribute("UserID")).intValue();
int TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
Type t = new Type(TypeID);
if (TypeUser.isSuperMaster(UserID) || TypeUser.isSiteAdmin(TypeID, UserID)) {
	new TypeManager().AlterOrder(TypeID, ParamUtils.getBooleanParameter(request, "up"));
	Type.TypesCache = TypeManager.getTypesCache();
}
response.sendRedirect("TypeList.jsp?TypeParentID=" + t._TypeParentID);
%>
