<%@ page contentType="text/xml;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*" %><%
security.checkAuth(session, "N1", response, request);
if (response.isCommitted()) return;
new SiteXmlTree().XMlExport(((Integer) session.getAttribute("UserID")).intValue(), out);
%>
