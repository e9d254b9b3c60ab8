<%@ include file="/prog/infor/publish/DebateList.jsp" %>
