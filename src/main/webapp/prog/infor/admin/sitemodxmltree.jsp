<%@ page contentType="text/xml;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.security,net.lanvabex.campus.infor.*,net.lanvabex.campus.util.ParamUtils" %><%
security.checkAuth(session, "N1", response, request);
if (response.isCommitted()) return;
new SiteModXmlTree().XMlExport(ParamUtils.getIntParameter(request, "TopTypeID", 0), out);
%>
