<%@ include file="/prog/infor/publish/MsgView.jsp" %>
