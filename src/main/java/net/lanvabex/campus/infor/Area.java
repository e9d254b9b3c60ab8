/*
 * Manages named areas in act_infor_area, each grouping several information type IDs under one top
 * type, with a ShowOrder that keeps the order in which the IDs were chosen. A page fills _AreaName
 * and _TypeIDs through getRequestInfor and then calls create or update, which write one row per
 * type ID. delete removes every row of an area. The list methods render HTML: printPageList draws
 * the area table for a top type, and getAreaTypeList builds option markup for the area's types.
 * Database failures are printed and swallowed, leaving false or an empty string.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Area {
  /**
   * _TopTypeID is bound as a string in every query; getAllTypeList parses it to an int and uses 0
   * when it is not numeric.
   */
  public String _TopTypeID, _AreaName;  //类型编号,管理的区域名称（例如天河区）
  /**
   * Null until getRequestInfor reads "seltype" values. create refuses a null array, while update
   * treats it as an empty selection.
   */
  public String[] _TypeIDs;         //区域对应的资讯类型编号
  private Connection connection = null;
  private PreparedStatement statement = null;
  private ResultSet resultSet = null;
  private String sql = null;

  /**
   * 构造函数
   * @param TopTypeID 主类型的编号
   * @param AreaName 区域名称
   */
  public Area(String TopTypeID, String AreaName) {
    _AreaName = "";
    _TypeIDs = null;
    _TopTypeID = "0";
    _TopTypeID = TopTypeID;
    _AreaName = AreaName;
  }

  /**
   *
   * @param TopTypeID 主类型的编号
   */
  public Area(String TopTypeID){
    _AreaName = "";
    _TypeIDs = null;
    _TopTypeID = "0";
    _TopTypeID = TopTypeID;
  }

  /**
   * Defaults give top type "0" and an empty area name.
   */
  public Area(){
    _AreaName = "";
    _TypeIDs = null;
    _TopTypeID = "0";
    _TopTypeID = "0";
    _AreaName = "";
  }

  /**
   * 创建区域
   * @return boolean
   */
  public boolean create() {
    try {
      if (_TypeIDs == null)
        return false;

      connection=DbConnectionManager.getConnection();
      sql="select * from act_infor_area where AreaName=? and TopTypeID=?";
      statement=connection.prepareStatement(sql);
      statement.setString(1,_AreaName);
      statement.setString(2,_TopTypeID);
      resultSet=statement.executeQuery();
      if(resultSet.next()){
        resultSet.close();
        statement.close();
        connection.close();
        return false;
      }
      resultSet.close();
      statement.close();
      //资讯主类型编号,区域名称,类型编号,显示顺序
      sql="insert into act_infor_area (TopTypeID,AreaName,TypeID,ShowOrder) values(?,?,?,?)";
      statement=connection.prepareStatement(sql);
      for(int i=0;i<_TypeIDs.length;i++){
        statement.setString(1,_TopTypeID);
        statement.setString(2,_AreaName);
        statement.setString(3,_TypeIDs[i]);
        // ShowOrder is the index in _TypeIDs, so types 7, 3 and 9 are stored with orders 0, 1 and
        // 2 and listed back in that order by getAreaTypeList.
        statement.setInt(4,i);
        statement.executeUpdate();
      }
      statement.close();
      connection.close();
      return true;
    }
    catch (Exception ex) {
      System.err.println("Area create err:" + ex.getMessage());
      // Whatever is still open at the failure is closed together before the method falls through
      // to return false.
      DbConnectionManager.close(resultSet, statement, connection);
    }
    return false;
  }

  /**
   * 删除区域
   * @param AreaName String
   * @param TopTypeID String
   */
  public void delete(String AreaName, String TopTypeID) {
    try {
      connection=DbConnectionManager.getConnection();
      sql="delete from act_infor_area where AreaName=? and TopTypeID=?";
      statement=connection.prepareStatement(sql);
      statement.setString(1,AreaName);
      statement.setString(2,TopTypeID);
      statement.executeUpdate();
      statement.close();
      connection.close();
    }
    catch (Exception ex) {
      System.err.println("Area update err:" + ex.getMessage());
      DbConnectionManager.close(resultSet, statement, connection);
    }
  }

  /**
   * 得到所有的类型，用列表返回
   * @return String
   */
  public String getAllTypeList() {
    String Html = "";
    try {
      Type t=new Type();
      int topTypeID=0;
      try {
        // A non-numeric top type such as "abc" falls back to 0.
        topTypeID = Integer.parseInt(_TopTypeID);
      }
      catch (NumberFormatException ex1) {
        topTypeID=0;
      }
      Html=t.getOtherTypeList(topTypeID,-1,0,"");
    }
    catch (Exception ex) {
      System.err.println("InforType getAllTypeList err:" + ex.getMessage());
    }
    return Html;
  }

  /**
   * 显示本区域包含的资讯列表
   * @return String
   */
  public String getAreaTypeList() {
    String Html = "";
    try {
      connection=DbConnectionManager.getConnection();
      // Joins each area row to act_infor_type for its title and orders by ShowOrder, so options
      // appear in the chosen order with the type ID as each option's value.
      sql="select a.TypeID,b.Title from act_infor_area as a,act_infor_type as b where a.TypeID=b.TypeID and a.AreaName=? and a.TopTypeID=? order by a.ShowOrder";
      statement=connection.prepareStatement(sql);
      statement.setString(1,_AreaName);
      statement.setString(2,_TopTypeID);
      resultSet=statement.executeQuery();
      while(resultSet.next()){
        Html+="<option value='"+resultSet.getInt(1)+"'>"+resultSet.getString(2)+"</option><br>";
      }
      resultSet.close();
      statement.close();
      connection.close();
    }
    catch (Exception ex) {
      System.err.println("getAreaTypeList err:" + ex.getMessage());
      DbConnectionManager.close(resultSet, statement, connection);
    }
    return Html;
  }

  /**
   * request中获取必要的信息
   * @param request HttpServletRequest
   */
  public void getRequestInfor(HttpServletRequest request) {
    try {
      // getParameterValues returns null when no "seltype" value was sent, which leaves create
      // refusing and update emptying the area.
      _TypeIDs = request.getParameterValues("seltype");
      _AreaName = ParamUtils.getParameter(request, "AreaName", _AreaName);
    }
    catch (Exception ex) {
      System.err.println("getRequestInfor err:" + ex.getMessage());
    }
  }

  /**
   * 显示区域列表
   * @param out 输出页面
   */
  public void printPageList(JspWriter out) {
    try {
      connection=DbConnectionManager.getConnection();
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30>选</td>");
      out.println("<td class=gl_tdBar>名称</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      // group by lists each area once, though an area has one row per type ID.
      sql="select AreaName from act_infor_area where TopTypeID=? group by AreaName";
      statement=connection.prepareStatement(sql);
      statement.setString(1,_TopTypeID);
      resultSet=statement.executeQuery();
      int i=1;
      String styleStr="";
      while(resultSet.next()){
        // i starts at 1, so the first, third and other odd rows get gl_tdColor2, and even rows get
        // gl_tdColor1.
        if (i % 2 == 0)
            styleStr = "class=gl_tdColor1";
          else
            styleStr = "class=gl_tdColor2";
        out.println("<tr>");
        out.println("<td " + styleStr +
                      " width=30>");
        // The checkbox value is HTML-escaped so that quotes or angle brackets in a name stay
        // inside the attribute.
        out.print(
            "<input type='checkbox' name='chk' value='" +
            escapeHtml(resultSet.getString("AreaName")) + "'>");
        out.print("</td>");
        out.println("<td " + styleStr + ">");
        // In links the name is URL-encoded as GB2312 instead of HTML-escaped, so "A&B" becomes
        // "A%26B" and stays one query parameter.
        out.print("<a href=\"AreaUpdate.jsp?TopTypeID=" + _TopTypeID +
                   "&AreaName=" +
                  java.net.URLEncoder.encode(resultSet.getString("AreaName"), "GB2312") + "\">");
        out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
        out.print(escapeHtml(resultSet.getString("AreaName")));
        out.print("</a>");
        out.print("</td>");
        out.println("<td " + styleStr +
                    " width=50 nowrap>");
        out.print("<a href='AreaUpdate.jsp?TopTypeID=" +_TopTypeID + "&AreaName=" +
                   java.net.URLEncoder.encode(resultSet.getString("AreaName"), "GB2312") +
                   "'><img src='/prog/images/edit.gif' border=0></a>");
        out.print("</td>");
        out.println("</tr>");
        i++;
      }
      out.println("<tr>");
      // The closing header row carries the select-all checkbox, which calls the page's selectall()
      // script.
      out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
      out.println("<td class=gl_tdBar>名称</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      out.println("</table>");
      out.println("<input type=hidden name='TopTypeID' value='" + _TopTypeID +
                   "'>");
      resultSet.close();
      statement.close();
      connection.close();
    }
    catch (Exception ex) {
      System.err.println("printPageList err:" + ex.getMessage());
      DbConnectionManager.close(resultSet, statement, connection);
    }
  }

  /**
   * 更新区域
   * @return boolean
   */
  public boolean update() {
    try {
      int i=0;
      connection=DbConnectionManager.getConnection();
      connection.setAutoCommit(false);
      sql="delete from act_infor_area where AreaName=? and TopTypeID=?";
      statement=connection.prepareStatement(sql);
      statement.setString(1,_AreaName);
      statement.setString(2,_TopTypeID);
      statement.executeUpdate();
      if(_TypeIDs==null){
        connection.commit();
        statement.close();
        connection.close();
        return true;
      }
      statement.close();
      //资讯主类型编号,区域名称,类型编号,显示顺序
      sql="insert into act_infor_area (TopTypeID,AreaName,TypeID,ShowOrder) values(?,?,?,?)";
      statement=connection.prepareStatement(sql);
      for(i=0;i<_TypeIDs.length;i++){
        statement.setString(1,_TopTypeID);
        statement.setString(2,_AreaName);
        statement.setString(3,_TypeIDs[i]);
        statement.setInt(4,i);
        statement.executeUpdate();
      }
      connection.commit();
      statement.close();
      connection.close();
      return true;
    }
    catch (Exception ex) {
      System.err.println("Area update err:" + ex.getMessage());
      // rollback is wrapped on its own, so a failure there, including a null connection, still
      // lets the close run.
      try { connection.rollback(); } catch (Exception ex2) {}
      DbConnectionManager.close(resultSet, statement, connection);
    }
    return false;
  }

  /**
   * "&" is replaced first so that the "&" in entities added by the later replacements is not
   * escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b". Null passes through unchanged.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return s;
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&#39;");
  }
}
