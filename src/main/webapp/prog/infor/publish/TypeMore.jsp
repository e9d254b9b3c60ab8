<%@ include file="/files/infor/module/style0/TypeMore.jsp" %>
