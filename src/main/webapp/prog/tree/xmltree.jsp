<%@ page contentType="text/xml;charset=GB2312" pageEncoding="UTF-8" import="net.lanvabex.campus.sysadmin.*,net.lanvabex.campus.util.ParamUtils" %><%
security.checkAuth(session, "", response, request);
if (response.isCommitted()) return;
new XmlTree().XMlExport(ParamUtils.getIntParameter(request, "ModuleParentID", 0), session, out);
%>
