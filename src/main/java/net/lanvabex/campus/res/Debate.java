/*
 * Stores, reads and renders comment rows of table act_res_debate, each tied to an item by MsgID. A
 * row is loaded by the Debate(int) constructor, which runs getInfor, or from a request by
 * getRequestInfor; create then inserts the public fields as a new row. Listing pages call getQuery
 * or getQuery2 to build a paged DbQuery, then printPageList or printPageList2 to write HTML rows.
 * printPageList2 writes to the JspWriter given to the Debate(JspWriter) constructor. The
 * connection, statement and result-set fields are shared by most instance methods, so one instance
 * should run only one of them at a time.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.ParamUtils;

public class Debate  {
  public int _DebateID=0; //评论ID号
  public int _MsgID=0; //所评论资料的信息ID
  public  String _Content=""; //评论内容
  public  int    _UserID=0; //评论用户的ID号
  public  String _AliasName=""; //用户的别名
  public  String _UserEmail=""; //用户的Email
  public  String _UserHost=""; //评论ID的计算机IP地址
  public  String _PublishTime=""; //评论的发表时间
  /**
   * Whenever a level is rendered, level+1 stars are printed, so 0 shows one star and 3 shows four.
   */
  public  int    _EvalLevel=0; //评论等级,0=一颗星，1=2颗星, 2=显示3颗星，3=显示4颗星...
  /**
   * setMsgReader inserts view-record rows with HideMark 1, which keeps them out of getHotMsgList,
   * getMsgStars and getQuery2.
   */
  public  int    _HideMark=0; //是否隐藏,0=显示，1=隐藏
  public  int    _AuditMark=0; //是否审核,0=已审核，1=未审核
  /**
   * Width of the table written by printPageList2. getQuery2 overwrites it from the request, with
   * "750" as the default.
   */
  public  String TabWidth="750";
  
  /**
   * These handles are reassigned by each instance method that uses them. getHotMsgList,
   * getMsgDebateMark and getMsgTitle use locals instead, so they can run while a result set held
   * here is still open.
   */
  private Connection _conn=null;
  private PreparedStatement _pstmt=null;
  private ResultSet _res=null;
  private String _sql=null;
  /**
   * Set only by the Debate(JspWriter) constructor and read only by printPageList2.
   */
  JspWriter _out=null;

  public Debate(JspWriter out){
    _out=out;
  }
  /**
   * The row is read at once. If no row has this ID, every other field keeps its default.
   */
  public Debate(int DebateID){
    _DebateID=DebateID;
    getInfor();
  }
  public Debate(){
  }

  //创建评论，成功返回true
  public boolean create(){
	try{
      _conn=DbConnectionManager.getConnection();
      _sql="insert into act_res_debate (MsgID,Content,UserID,AliasName,UserEmail,UserHost,PublishTime,EvalLevel,HideMark,AuditMark) values(?,?,?,?,?,?,?,?,?,?)";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,_MsgID);
      _pstmt.setString(2,_Content);
      _pstmt.setInt(3,_UserID);
      _pstmt.setString(4,_AliasName);
      _pstmt.setString(5,_UserEmail);
      _pstmt.setString(6,_UserHost);
      // The publish time is always reset to now here, so a time set by getRequestInfor or getInfor
      // is replaced.
      SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      _PublishTime=f.format(Calendar.getInstance().getTime());
      _pstmt.setString(7,_PublishTime);
      _pstmt.setInt(8,_EvalLevel);
      _pstmt.setInt(9,_HideMark);
      _pstmt.setInt(10,_AuditMark);
      _pstmt.executeUpdate();
      _pstmt.close();
      _conn.close();
      return true;
	}
    catch(Exception ex){
      System.err.println("create err:"+ex.getMessage());
      DbConnectionManager.close(null,_pstmt,_conn);
    }
    return false;
  }

  //删除ID为DebateID的评论
  public void delete(int DebateID){
    try{
      _conn=DbConnectionManager.getConnection();
      _sql="delete from act_res_debate where DebateID=?";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,DebateID);
      _pstmt.executeUpdate();
      _pstmt.close();
      _conn.close();
    }
    catch(Exception ex){
      System.err.println("delete err:"+ex.getMessage());
      DbConnectionManager.close(null,_pstmt,_conn);
    }
  }

//获得1-Count个最热门的评论资料列表，超过RecentDays天的不统计
  public String getHotMsgList(int RecentDays,int Count){
    String s="";
    Connection conn=null;
    PreparedStatement pstmt=null;
    ResultSet res=null;
    try{
      conn=DbConnectionManager.getConnection();
      // Rows come back grouped per MsgID, with the largest comment count first.
      _sql="select MsgID,count(*)as b from act_res_debate where AuditMark=0 and HideMark=0 and PublishTime>? group by MsgID order by b desc";
      pstmt=conn.prepareStatement(_sql);
      // With RecentDays=7 the cutoff is seven days before now. java.sql.Date carries the date
      // only, so comments must be newer than that day.
      Calendar cal=Calendar.getInstance();
      cal.add(cal.DATE,-RecentDays);
      pstmt.setDate(1,new java.sql.Date(cal.getTimeInMillis()));
      res=pstmt.executeQuery();
      int i=0;
      while(res.next()&&i<Count){
        // Rows with MsgID 0 are skipped without using up one of the Count slots. For example, with
        // Count=3 and counts MsgID 0:9, 5:4, 8:2, 2:1, the list shows items 5, 8 and 2.
        if(res.getInt("MsgID")>0){
          // Each link costs one extra query through getMsgTitle. The title is escaped, and the
          // MsgID is written straight from the numeric column.
          s=s+"<font size=2>&#149;</font> <a href=\"DebateList.jsp?MsgID="
          +res.getString(1)
          + "\">"+escapeHtml(getMsgTitle(res.getInt("MsgID")))+"</a><br>";
          i++;
        }
      }
      res.close();
      pstmt.close();
      conn.close();
    }
    catch(Exception ex){
      System.err.println("getHotMsgList err:"+ex.getMessage());
      DbConnectionManager.close(res,pstmt,conn);
    }
    return s;
  }

  /**
   * Fills every field from the row whose DebateID equals _DebateID. Only SQLException is caught
   * here.
   */
  private void getInfor(){
    try{
      _conn=DbConnectionManager.getConnection();
      _sql="select * from act_res_debate where DebateID=?";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,_DebateID);
      _res=_pstmt.executeQuery();
      while(_res.next()){
        _DebateID=_res.getInt("DebateID");
        _MsgID=_res.getInt("MsgID");
        _Content=_res.getString("Content");
        _UserID=_res.getInt("UserID");
        _AliasName=_res.getString("AliasName");
        _UserEmail=_res.getString("UserEmail");
        _UserHost=_res.getString("UserHost");
        _PublishTime=_res.getString("PublishTime");
        _EvalLevel=_res.getInt("EvalLevel");
        _HideMark=_res.getInt("HideMark");
        _AuditMark=_res.getInt("AuditMark");
      }
      _res.close();
      _pstmt.close();
      _conn.close();
    }
    catch(SQLException ex){
      System.err.println("debate getInfor err:"+ex.getMessage());
      DbConnectionManager.close(_res,_pstmt,_conn);
    }
  }

//获得某资料的评论设置（0=不允许评论，1=允许所有人评论‘2=允许注册用户评论），默认为允许所有人评论
  public int getMsgDebateMark(int MsgID){
    int i=1;
    try{
      Connection conn=DbConnectionManager.getConnection();
      _sql="select DebateMark from act_res_msg where MsgID=?";
      PreparedStatement pstmt=conn.prepareStatement(_sql);
      pstmt.setInt(1,MsgID);
      ResultSet res=pstmt.executeQuery();
      if(res.next()){
        i=res.getInt(1);
      }
      res.close();
      pstmt.close();
      conn.close();
    }
    catch(Exception ex){
      System.err.println("getMsgDebateMark err:"+ex.getMessage());
    }
    return i;
  }
  
//获得已浏览过ID为MsgID的资料的用户列表
  public String getMsgReaders(int MsgID){
    String s="";
    try{
      _conn=DbConnectionManager.getConnection();
      _sql="select b.UserTrueName from act_res_debate as a,act_user as b where a.MsgID=? and a.UserID=b.UserID group by b.UserID,b.UserTrueName";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,MsgID);
      _res=_pstmt.executeQuery();
      while(_res.next()){
        if(s.length()!=0)
          s+=",";
        s+=_res.getString(1);
      }
      _res.close();
      _pstmt.close();
      _conn.close();
    }
    catch(Exception ex){
      System.err.println("getMsgReaders err:"+ex.getMessage());
    }
    return s;
  }

//获得信息ID为MsgID的星级
  public static String getMsgStars(int MsgID){
    String s="";
    float count=0;
    float sumLevel=0;
    int level=0;
    try{
      Connection conn=DbConnectionManager.getConnection();
      String sql="SELECT COUNT(*) AS a, SUM(EvalLevel) AS b FROM act_res_debate WHERE (MsgID = ?) and HideMark=0";
      PreparedStatement pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,MsgID);
      ResultSet res=pstmt.executeQuery();
      if(res.next()){
        // For SQL NULL, JDBC getFloat yields 0, so an item with no rows gets count 0 and sum 0.
        count=res.getFloat(1);
        sumLevel=res.getFloat(2);
      }
      res.close();
      pstmt.close();
      conn.close();
      // Levels 3, 4 and 2 give 9/3=3, which rounds to level 3 and prints four stars. With no rows
      // the level stays 0, which still prints one star. An exception leaves an empty string.
      if(count!=0)
        level=Math.round(sumLevel/count);
      for(int i=0;i<(level+1);i++)
        s+="★";
    }
    catch(Exception ex){
      System.err.println("getMsgStars err:"+ex.getMessage());
    }
    return s;
  }

  /**
   * Returns the item's Title, or an empty string if the item is missing or the query fails.
   */
  public String getMsgTitle(int MsgID){
    String s="";
    try{
      Connection conn=DbConnectionManager.getConnection();
      _sql="select Title from act_res_msg where MsgID=?";
      PreparedStatement pstmt=conn.prepareStatement(_sql);
      pstmt.setInt(1,MsgID);
      ResultSet res=pstmt.executeQuery();
      if(res.next())
        s=res.getString(1);
      res.close();
      pstmt.close();
      conn.close();
    }
    catch(Exception ex){
      System.err.println("getMsgTitle err:"+ex.getMessage());
    }
    return s;
  }

//管理后台的评论查询
  public DbQuery getQuery(HttpServletRequest request){
    DbQuery myQuery=new DbQuery();
    try{
      _MsgID=ParamUtils.getIntParameter(request,"MsgID",0);
      // An empty seltype1 becomes the pattern "%%", which matches any AuditMark. "1" matches only
      // unaudited rows.
      String seltype1=ParamUtils.getParameter(request,"seltype1","");
      String txtsearch=ParamUtils.getParameter(request,"txtsearch","");
      String sql="select * from act_res_debate where ";
      if(_MsgID>0)
        sql+="MsgID="+_MsgID+" and ";
      sql+="AuditMark like ? and (AliasName like ? or Content like ? or UserHost like ?) order by PublishTime desc";
      myQuery.setPageSize(request);
      myQuery.setCurrentPage(request);
      myQuery._currentPageURL="DebateList.jsp?MsgID="+_MsgID;
      // The search terms are kept as hidden values so that paging links repeat the same filter.
      myQuery.setHidden("seltype1",seltype1);
      myQuery.setHidden("txtsearch",txtsearch);
      _pstmt=myQuery.prepareStatement(sql);
      _pstmt.setString(1,"%"+seltype1+"%");
      _pstmt.setString(2,"%"+txtsearch+"%");
      _pstmt.setString(3,"%"+txtsearch+"%");
      _pstmt.setString(4,"%"+txtsearch+"%");
      myQuery.executeQuery();
    }
    catch(Exception ex){
      System.err.println("getQuery err:"+ex.getMessage());
    }
    return myQuery;
  }

//仅输出通过审核的评论
   public DbQuery getQuery2(HttpServletRequest request){
    DbQuery myQuery=new DbQuery();
    try{
      _MsgID=ParamUtils.getIntParameter(request,"MsgID",0);
      // TabWidth is set here for later use by printPageList2, so this call must come before it.
      TabWidth=ParamUtils.getParameter(request,"TabWidth","750");
      String txtsearch=ParamUtils.getParameter(request,"txtsearch","");
      String sql="select * from act_res_debate where ";
      if(_MsgID>0)
        sql+="MsgID="+_MsgID+" and ";
      sql+="AuditMark=0 and HideMark=0 and (AliasName like ? or Content like ? or UserHost like ?) order by PublishTime desc";
      myQuery.setPageSize(request);
      myQuery.setCurrentPage(request);
      myQuery._currentPageURL="DebateList.jsp?MsgID="+_MsgID;
      myQuery.setHidden("txtsearch",txtsearch);
      _pstmt=myQuery.prepareStatement(sql);
      _pstmt.setString(1,"%"+txtsearch+"%");
      _pstmt.setString(2,"%"+txtsearch+"%");
      _pstmt.setString(3,"%"+txtsearch+"%");
      myQuery.executeQuery();
    }
    catch(Exception ex){
      System.err.println("getQuery2 err:"+ex.getMessage());
    }
    return myQuery;
  }

//获得表单的内容
  public void getRequestInfor(HttpServletRequest request){
    try{
      _DebateID=ParamUtils.getIntParameter(request,"DebateID",_DebateID);
      _MsgID=ParamUtils.getIntParameter(request,"MsgID",_MsgID);
      _Content=ParamUtils.getParameter(request,"Content",_Content);
      try{
        // If the session has no UserID, the cast yields null and unboxing throws. The catch then
        // sets the user to 0.
        _UserID=(Integer)request.getSession().getAttribute("UserID");
      }
      catch(Exception ex){
        _UserID=0;
      }
      _AliasName=ParamUtils.getParameter(request,"AliasName","");
      // A blank alias falls back to the logged-in user's true name.
      if(_AliasName.equals(""))
        _AliasName=User.getUserTrueName(_UserID);
      _UserEmail=ParamUtils.getParameter(request,"UserEmail",_UserEmail);
      _UserHost=request.getRemoteHost();
      SimpleDateFormat f=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      _PublishTime=f.format(Calendar.getInstance().getTime());
      _EvalLevel=ParamUtils.getIntParameter(request,"EvalLevel",_EvalLevel);
      _HideMark=ParamUtils.getIntParameter(request,"HideMark",_HideMark);
      _AuditMark=ParamUtils.getIntParameter(request,"AuditMark",_AuditMark);
    }
    catch(Exception ex){
      System.err.println("getRequestInfor err:"+ex.getMessage());
    }
  }

//管理后台专用
  public void printPageList(DbQuery myQuery,JspWriter out){
    try{
      _res=myQuery.getResultSet();
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      if(_res!=null){
        SimpleDateFormat f=new SimpleDateFormat("M月d日 HH:mm");
        // At most _pageSize records are written. With _pageSize 10 and 4 remaining rows, the
        // fourth failed next() ends the loop.
        for(int i=0;i<myQuery._pageSize;i++){
          out.println("<tr >");
          // The checkbox values are the DebateIDs, for bulk actions on the surrounding form.
          out.println("<td width=30 class=w_tdBar><input type='checkbox' name='chk' value='"+_res.getString("DebateID")+"'></td>");
          out.println("<td class=w_tdBar>昵称:"+escapeHtml(_res.getString("AliasName"))+"</td>");
          out.println("<td class=w_tdBar>IP:"+escapeHtml(_res.getString("UserHost"))+"</td>");
          out.println("<td class=w_tdBar>邮箱:"+escapeHtml(_res.getString("UserEmail"))+"</td>");
          out.println("<td class=w_tdBar>"+f.format(_res.getTimestamp("PublishTime"))+"</td>");
          out.print("<td class=w_tdBar>评价:<font style='color:red'>");
          int EvalLevel=_res.getInt("EvalLevel");
          for(int j=0;j<=EvalLevel;j++)
            out.print("★");
          out.print("</font></td>");
          out.println("</tr>");
          out.println("<tr class=w_tdColor1>");
          out.println("<td colspan=6 style=\"padding:5;height=30\">");
          // Unaudited rows are flagged with a red label above their content.
          if(_res.getInt("AuditMark")==1)
            out.print("<font color=red>【审核意见】</font><br>");
          out.print(escapeHtml(_res.getString("Content")));
          out.print("<div align=right><a href=\"MsgView.jsp?MsgID="+_res.getString("MsgID")+"\" target=_blank >【查看被评资源】</a></div>");
          out.println("</td>");
          out.println("</tr>");
          if(!_res.next())
            break;
        }
      }
      myQuery.close();
      // The "no records" row is printed only when there was no result set at all.
      if(_res==null)
        out.println("<tr class=gl_tdColor1><td>暂无记录...</td></tr>");
      out.println("<input type=hidden name='MsgID' value='"+_MsgID+"'>");
      out.println("</table>");
    }
    catch(Exception ex){
      System.err.println("printPageList err:"+ex.getMessage());
    }
  }

//添加最近评论功能专用
  public void printPageList2(DbQuery myQuery){
    try{
      _res=myQuery.getResultSet();
      _out.println("<table width=\""+escapeHtml(TabWidth)+"\" border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      if(_res!=null){
        SimpleDateFormat f=new SimpleDateFormat("M月d日 HH:mm");
        for(int i=0;i<myQuery._pageSize;i++){
          _out.println("<tr >");
          _out.println("<td class=w_tdBar>");
          _out.println("<img src=\"/prog/images/edit.gif\"> ");
          _out.println(f.format(_res.getTimestamp("PublishTime")));
          _out.println("昵称:"+escapeHtml(_res.getString("AliasName"))+" 就 ");
          _out.print("<a href=\"MsgView.jsp?MsgID="+_res.getString("MsgID")+"\" target=_blank >"+escapeHtml(getMsgTitle(_res.getInt("MsgID")))+"</a> 发表评论 ");
          _out.println(" 邮箱:"+escapeHtml(_res.getString("UserEmail")));
          String h=_res.getString("UserHost");
          //隐藏IP地址的最后一段
          int dot=h.lastIndexOf(".");
          if(dot>=0)
            h=h.substring(0,dot)+".*";
          _out.println("IP:"+escapeHtml(h));
          _out.println("</td>");
          _out.println("</tr>");
          _out.println("<tr class=w_tdColor1>");
          _out.println("<td style=\"padding:5;height=30\">");
          _out.print(escapeHtml(_res.getString("Content")));
          _out.println("</td>");
          _out.println("</tr>");
          if(!_res.next())
            break;
        }
      }
      myQuery.close();
      if(_res==null)
        _out.println("<tr class=gl_tdColor1><td>暂无记录...</td></tr>");
      _out.println("<input type=hidden name='MsgID' value='"+_MsgID+"'>");
      _out.println("</table>");
    }
    catch(Exception ex){
      System.err.println("printPageList2 err:"+ex.getMessage());
    }
  }


  /**
   * Replaces the five HTML-special characters with entities, so <b>"x" becomes
   * &lt;b&gt;&quot;x&quot;. A null input gives an empty string.
   */
  private static String escapeHtml(String s){
    if(s==null)
      return "";
    StringBuilder sb=new StringBuilder(s.length());
    for(int i=0;i<s.length();i++){
      char c=s.charAt(i);
      switch(c){
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

//记录用户ID=UserID浏览过ID=MsgID的信息的浏览记录
  public void setMsgReader(int MsgID,int UserID){
    try{
      _conn=DbConnectionManager.getConnection();
      _sql="select * from act_res_debate where MsgID=? and UserID=?";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,MsgID);
      _pstmt.setInt(2,UserID);
      _res=_pstmt.executeQuery();
      // Any existing row counts, a real comment included, so at most one view record is added per
      // user and item.
      if(_res.next()){
        _res.close();
        _pstmt.close();
        _conn.close();
        return;
      }
      _res.close();
      // The same connection is kept open and reused for the insert.
      _pstmt.close();
      _sql="insert into act_res_debate (MsgID,Content,UserID,AliasName,UserEmail,UserHost,PublishTime,EvalLevel,HideMark,AuditMark) values(?,?,?,?,?,?,?,?,?,?)";
      _pstmt=_conn.prepareStatement(_sql);
      _pstmt.setInt(1,MsgID);
      _pstmt.setString(2,"首次浏览..");
      _pstmt.setInt(3,UserID);
      _pstmt.setString(4,User.getUserTrueName(UserID));
      _pstmt.setString(5,"无");
      _pstmt.setString(6,"不记录");
      _pstmt.setTimestamp(7,new java.sql.Timestamp(Calendar.getInstance().getTimeInMillis()));
      _pstmt.setInt(8,3);
      // HideMark 1 keeps this record out of the visible counts and star averages. getMsgReaders
      // and the admin getQuery still see it.
      _pstmt.setInt(9,1);
      _pstmt.setInt(10,0);
      _pstmt.execute();
      _pstmt.close();
      _conn.close();
    }
    catch(Exception ex){
      System.err.println("setMsgReader err:"+ex.getMessage());
      DbConnectionManager.close(_res,_pstmt,_conn);
    }
  }

}
