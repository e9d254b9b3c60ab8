<%@ page contentType="text/xml;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.res.XmlTree,net.lanvabex.campus.util.ParamUtils" %><%
security.checkAuth(session, "R2", response, request);
if (response.isCommitted()) return;
new XmlTree().XMlExport(ParamUtils.getIntParameter(request, "TypeParentID", 0), ((Integer) session.getAttribute("UserID")).intValue(), out);
%>
