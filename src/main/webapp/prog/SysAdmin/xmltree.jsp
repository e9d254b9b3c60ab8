<%@ page contentType="text/xml;charset=GB2312" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.ParamUtils" %><%
security.checkAuth(session, "A1", response, request); if (response.isCommitted()) return;
int TeamParentID = ParamUtils.getIntParameter(request, "TeamParentID", 0);
int UserID = Integer.parseInt(session.getAttribute("UserID").toString());
new TeamTree().XMlExport(TeamParentID, UserID, out);
%>
