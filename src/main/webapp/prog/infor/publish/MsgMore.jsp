<%@ include file="/files/infor/module/style0/MsgMore.jsp" %>
