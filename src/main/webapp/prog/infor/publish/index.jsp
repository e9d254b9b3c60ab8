<%@ include file="/files/infor/module/style0/index.jsp" %>
