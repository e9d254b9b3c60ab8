<%@ include file="/files/infor/module/style0/TypeView.jsp" %>
