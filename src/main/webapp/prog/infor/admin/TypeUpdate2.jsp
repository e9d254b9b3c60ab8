<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" %><jsp:forward page="TypeUpdate.jsp"><jsp:param name="back" value="MsgList" /></jsp:forward>
