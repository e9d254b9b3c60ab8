<%@ page contentType="text/html;charset=GB2312" pageEncoding="UTF-8" %><% response.sendRedirect("/prog/infor/publish/index.jsp"); %>
