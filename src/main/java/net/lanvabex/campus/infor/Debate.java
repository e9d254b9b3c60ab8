/*
 * Stores, loads, pages and renders reader comments on messages that live in the act_infor_debate
 * table, for JSP pages. A posting page fills the public fields with getRequestInfor and then calls
 * create to insert a row. A listing page passes getQuery or getQuery2 into printPageList or
 * printPageList2, which write table rows to a JspWriter. Helper lookups read act_infor_msg and
 * act_infor_type to supply message titles, comment marks and the top type ID. Most methods keep
 * their JDBC objects in shared instance fields, so one instance should serve one sequence of calls
 * at a time.
 */
package net.lanvabex.campus.infor;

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

//评论部件
public class Debate {
  /**
   * Table width that printPageList2 writes into the table's width attribute; getQuery2 replaces it
   * with the request's TabWidth parameter, and it is HTML-escaped on output.
   */
  public String TabWidth;

  public String _AliasName;
  public int _AuditMark;
  public String _Content;
  public int _DebateID;
  public int _EvalLevel;
  public int _HideMark;
  public int _MsgID;
  public String _PublishTime;
  public int _TopTypeID;
  public String _UserEmail;
  public String _UserHost;
  public int _UserID;
  /**
   * Only the TopTypeID constructor sets this writer, so printPageList2 needs an instance built
   * that way, while printPageList takes its writer as an argument.
   */
  JspWriter _out;
  /**
   * Connection, statement and result set are overwritten by each method that uses them, so a later
   * call replaces what an earlier call left here.
   */
  private Connection _connection = null;
  private PreparedStatement _statement = null;
  private ResultSet _resultSet = null;
  private String _sql = null;

  /**
   * Builds an instance for rendering under one top type; it does no database work.
   */
  public Debate(int TopTypeID, JspWriter out)
  {
    this._DebateID = 0;
    this._TopTypeID = 0;
    this._MsgID = 0;
    this._Content = "";
    this._UserID = 0;
    this._AliasName = "";
    this._UserEmail = "";
    this._UserHost = "";
    this._PublishTime = "";
    this._EvalLevel = 0;
    this._HideMark = 0;
    this._AuditMark = 0;

    this.TabWidth = "750";

    this._out = null;

    this._out = out;
    this._TopTypeID = TopTypeID;
  }

  /**
   * Loads the row whose DebateID matches; if none matches, the ID is kept and every other field
   * stays at its default.
   */
  public Debate(int DebateID)
  {
    this._DebateID = 0;
    this._TopTypeID = 0;
    this._MsgID = 0;
    this._Content = "";
    this._UserID = 0;
    this._AliasName = "";
    this._UserEmail = "";
    this._UserHost = "";
    this._PublishTime = "";
    this._EvalLevel = 0;
    this._HideMark = 0;
    this._AuditMark = 0;

    this.TabWidth = "750";

    this._out = null;

    this._DebateID = DebateID;
    // getInfor reads _DebateID, so the ID must be assigned before this call.
    getInfor();
  }

  public Debate()
  {
    this._DebateID = 0;
    this._TopTypeID = 0;
    this._MsgID = 0;
    this._Content = "";
    this._UserID = 0;
    this._AliasName = "";
    this._UserEmail = "";
    this._UserHost = "";
    this._PublishTime = "";
    this._EvalLevel = 0;
    this._HideMark = 0;
    this._AuditMark = 0;

    this.TabWidth = "750";

    this._out = null;
  }

  /**
   * Inserts the current field values as a new row and returns true on success, or false after
   * logging and closing the JDBC objects on any exception.
   */
  public boolean create()
  {
    try
    {
      this._connection = DbConnectionManager.getConnection();

      this._sql = "insert into act_infor_debate (TopTypeID,MsgID,Content,UserID,AliasName,UserEmail,UserHost,PublishTime,EvalLevel,HideMark,AuditMark) values(?,?,?,?,?,?,?,?,?,?,?)";
      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, this._TopTypeID);
      this._statement.setInt(2, this._MsgID);
      this._statement.setString(3, this._Content);
      this._statement.setInt(4, this._UserID);
      this._statement.setString(5, this._AliasName);
      this._statement.setString(6, this._UserEmail);
      this._statement.setString(7, this._UserHost);

      // The publish time is taken now, so a time set earlier by getRequestInfor is replaced, and
      // the field holds the stored value afterwards.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this._PublishTime = sdf.format(Calendar.getInstance().getTime());
      this._statement.setString(8, this._PublishTime);

      this._statement.setInt(9, this._EvalLevel);
      this._statement.setInt(10, this._HideMark);
      this._statement.setInt(11, this._AuditMark);

      this._statement.executeUpdate();

      this._statement.close();

      this._connection.close();

      return true;
    }
    catch (Exception ex)
    {
      System.err.println("create err:" + ex.getMessage());
      DbConnectionManager.close(null, this._statement, this._connection); }
    return false;
  }

  /**
   * Removes the row with the given ID; an ID with no matching row deletes nothing, and errors are
   * only logged.
   */
  public void delete(int DebateID)
  {
    try
    {
      this._connection = DbConnectionManager.getConnection();

      this._sql = "delete from act_infor_debate where DebateID=?";
      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, DebateID);

      this._statement.executeUpdate();
      this._statement.close();

      this._connection.close();
    }
    catch (Exception ex)
    {
      System.err.println("delete err:" + ex.getMessage());
      DbConnectionManager.close(null, this._statement, this._connection); }
  }

  /**
   * Builds HTML links to the messages with the most comments in the last RecentDays days, highest
   * count first, stopping after Count links.
   */
  public String getHotMsgList(int RecentDays, int Count)
  {
    String s = "";
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet res = null;
    try
    {
      conn = DbConnectionManager.getConnection();

      this._sql = "select MsgID,count(*)as b from act_infor_debate where PublishTime>? group by MsgID order by b desc";
      pstmt = conn.prepareStatement(this._sql);
      Calendar cal = Calendar.getInstance();
      // With RecentDays 7 the cutoff is seven days before now; java.sql.Date keeps only the date
      // part, so the comparison is made against that day.
      cal.add(Calendar.DATE, -RecentDays);
      pstmt.setDate(1, new java.sql.Date(cal.getTimeInMillis()));
      res = pstmt.executeQuery();
      int i = 0;
      // Rows whose MsgID is not positive are skipped without counting toward Count, so Count 0
      // gives an empty string.
      while ((res.next()) && (i < Count)) {
        if (res.getInt("MsgID") > 0) {
          // Each link opens its own connection through getMsgTitle to fetch the title, which is
          // escaped before being placed in the anchor text.
          s = s + "<font size=2>&#149;</font> <a href=\"DebateList.jsp?MsgID=" + res.getString(1) + "\">" + escapeHtml(getMsgTitle(res.getInt("MsgID"))) + "</a><br>";
          i++;
        }
      }

      res.close();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex)
    {
      System.err.println("getHotMsgList err:" + ex.getMessage());
      DbConnectionManager.close(res, pstmt, conn); }
    return s;
  }

  /**
   * Copies the columns of the matching row into the fields; with several matches the last one read
   * wins.
   */
  private void getInfor()
  {
    try
    {
      this._connection = DbConnectionManager.getConnection();

      this._sql = "select * from act_infor_debate where DebateID=?";
      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, this._DebateID);

      this._resultSet = this._statement.executeQuery();
      while (this._resultSet.next())
      {
        this._DebateID = this._resultSet.getInt("DebateID");
        this._TopTypeID = this._resultSet.getInt("TopTypeID");
        this._MsgID = this._resultSet.getInt("MsgID");
        this._Content = this._resultSet.getString("Content");
        this._UserID = this._resultSet.getInt("UserID");
        this._AliasName = this._resultSet.getString("AliasName");
        this._UserEmail = this._resultSet.getString("UserEmail");
        this._UserHost = this._resultSet.getString("UserHost");
        this._PublishTime = this._resultSet.getString("PublishTime");
        this._EvalLevel = this._resultSet.getInt("EvalLevel");
        this._HideMark = this._resultSet.getInt("HideMark");
        this._AuditMark = this._resultSet.getInt("AuditMark");
      }

      this._resultSet.close();
      this._statement.close();

      this._connection.close();
    }
    catch (SQLException ex)
    {
      System.err.println("debate getInfor err:" + ex.getMessage());
      DbConnectionManager.close(this._resultSet, this._statement, this._connection);
    }
  }

  /**
   * Returns the message's DebateMark, or 1 when the message is missing or the query fails.
   */
  public int getMsgDebateMark(int MsgID)
  {
    int i = 1;
    try
    {
      Connection conn = DbConnectionManager.getConnection();

      this._sql = "select DebateMark from act_infor_msg where MsgID=?";
      PreparedStatement pstmt = conn.prepareStatement(this._sql);
      pstmt.setInt(1, MsgID);
      ResultSet res = pstmt.executeQuery();
      if (res.next()) {
        i = res.getInt(1);
      }

      res.close();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex)
    {
      System.err.println("getMsgDebateMark err:" + ex.getMessage()); }
    return i;
  }

  /**
   * Joins the true names of users who have comment rows on the message with commas, one name per
   * user because of the grouping.
   */
  public String getMsgReaders(int MsgID)
  {
    String s = "";
    try
    {
      this._connection = DbConnectionManager.getConnection();

      this._sql = "select b.UserTrueName from act_infor_debate as a,act_user as b where a.MsgID=? and a.UserID=b.UserID group by b.UserID,b.UserTrueName";

      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, MsgID);

      this._resultSet = this._statement.executeQuery();

      while (this._resultSet.next()) {
        // A comma goes before every name but the first, so names A, B, C become "A,B,C".
        if (s.length() != 0) s = s + ",";
        s = s + this._resultSet.getString(1);
      }

      this._resultSet.close();
      this._statement.close();

      this._connection.close();

      return s;
    }
    catch (Exception ex)
    {
      // On failure, names collected before the error are still returned.
      System.err.println("getMsgReaders err:" + ex.getMessage()); }
    return s;
  }

  public String getMsgTitle(int MsgID)
  {
    String s = "";
    try
    {
      Connection conn = DbConnectionManager.getConnection();

      this._sql = "select Title from act_infor_msg where MsgID=?";
      PreparedStatement pstmt = conn.prepareStatement(this._sql);
      pstmt.setInt(1, MsgID);
      ResultSet res = pstmt.executeQuery();
      if (res.next()) {
        s = res.getString(1);
      }

      res.close();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex)
    {
      System.err.println("getMsgTitle err:" + ex.getMessage()); }
    return s;
  }

  /**
   * Looks up the top type of the message through its TypeID; if no row matches or the query fails,
   * the instance's current _TopTypeID is returned.
   */
  public int getMsgTopTypeID(int MsgID)
  {
    int TopTypeID = this._TopTypeID;
    try
    {
      Connection conn = DbConnectionManager.getConnection();

      String sql = "select b.TopTypeID from act_infor_msg as a,act_infor_type as b where a.MsgID=? and a.TypeID=b.TypeID";

      PreparedStatement pstmt = conn.prepareStatement(sql);

      pstmt.setInt(1, MsgID);

      ResultSet res = pstmt.executeQuery();

      // If several rows match, the last one read is kept.
      while (res.next())
      {
        TopTypeID = res.getInt(1);
      }

      res.close();
      pstmt.close();
      conn.close();

      return TopTypeID;
    }
    catch (Exception ex)
    {
      System.err.println("getMsgTopTypeID err:" + ex.getMessage());
    }
    return TopTypeID;
  }

  /**
   * Builds a paged query over comments for the admin list, filtered by message, top type, audit
   * mark text and a search term.
   */
  public DbQuery getQuery(HttpServletRequest request)
  {
    DbQuery myQuery = new DbQuery();
    try
    {
      this._MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);

      // The top type comes from the message when a MsgID is given, but an explicit TopTypeID
      // parameter still overrides it.
      if (this._MsgID != 0) {
        this._TopTypeID = getMsgTopTypeID(this._MsgID);
      }
      this._TopTypeID = ParamUtils.getIntParameter(request, "TopTypeID", this._TopTypeID);
      String seltype1 = ParamUtils.getParameter(request, "seltype1", "");
      String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
      String sql = "select * from act_infor_debate where ";

      if (this._MsgID > 0) {
        // The integer MsgID is written into the SQL only when positive, so zero or negative lists
        // all messages of the top type.
        sql = sql + "MsgID=" + this._MsgID + " and ";
      }
      sql = sql + "TopTypeID=? and " +
        "AuditMark like ? and " +
        "(AliasName like ? or " +
        "Content like ? or " +
        "UserHost like ?) " +
        "order by PublishTime desc";

      // Page size and current page come from the request and must be set before the statement is
      // prepared and run.
      myQuery.setPageSize(request);
      myQuery.setCurrentPage(request);

      // Paging links keep TopTypeID and MsgID, and the hidden fields carry the filter values to
      // the next page.
      myQuery._currentPageURL = ("DebateList.jsp?TopTypeID=" + this._TopTypeID + "&MsgID=" + this._MsgID);

      myQuery.setHidden("seltype1", seltype1);
      myQuery.setHidden("txtsearch", txtsearch);

      this._statement = myQuery.prepareStatement(sql);
      this._statement.setInt(1, this._TopTypeID);
      // Filter values are wrapped as %value%, so an empty seltype1 or txtsearch becomes %% and
      // leaves that filter open to every non-null value.
      this._statement.setString(2, "%" + seltype1 + "%");
      this._statement.setString(3, "%" + txtsearch + "%");
      this._statement.setString(4, "%" + txtsearch + "%");
      this._statement.setString(5, "%" + txtsearch + "%");
      myQuery.executeQuery();
    }
    catch (Exception ex)
    {
      System.err.println("getQuery err:" + ex.getMessage());
    }
    return myQuery;
  }

  /**
   * Public variant of getQuery that lists only rows with AuditMark 0, drops the audit filter and
   * reads the table width from the request.
   */
  public DbQuery getQuery2(HttpServletRequest request)
  {
    DbQuery myQuery = new DbQuery();
    try
    {
      this._MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);

      if (this._MsgID != 0) {
        this._TopTypeID = getMsgTopTypeID(this._MsgID);
      }
      this._TopTypeID = ParamUtils.getIntParameter(request, "TopTypeID", this._TopTypeID);
      this.TabWidth = ParamUtils.getParameter(request, "TabWidth", "750");
      String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
      String sql = "select * from act_infor_debate where ";

      if (this._MsgID > 0) {
        sql = sql + "MsgID=" + this._MsgID + " and ";
      }
      sql = sql + "TopTypeID=? and AuditMark=0 " +
        "and (AliasName like ? or Content like ? or UserHost like ?) " +
        "order by PublishTime desc";

      myQuery.setPageSize(request);
      myQuery.setCurrentPage(request);

      // Paging links here carry only MsgID, so other pages work out the top type again from the
      // message or from a TopTypeID parameter.
      myQuery._currentPageURL = ("DebateList.jsp?MsgID=" + this._MsgID);
      myQuery.setHidden("txtsearch", txtsearch);

      this._statement = myQuery.prepareStatement(sql);
      this._statement.setInt(1, this._TopTypeID);
      this._statement.setString(2, "%" + txtsearch + "%");
      this._statement.setString(3, "%" + txtsearch + "%");
      this._statement.setString(4, "%" + txtsearch + "%");
      myQuery.executeQuery();
    }
    catch (Exception ex)
    {
      System.err.println("getQuery2 err:" + ex.getMessage());
    }
    return myQuery;
  }

  /**
   * Fills the fields from request parameters, the session and the client host, ready for create.
   */
  public void getRequestInfor(HttpServletRequest request)
  {
    try
    {
      this._DebateID = ParamUtils.getIntParameter(request, "DebateID", this._DebateID);
      this._MsgID = ParamUtils.getIntParameter(request, "MsgID", this._MsgID);

      // The top type is first taken from the message and then replaced by a TopTypeID parameter
      // when one is sent.
      this._TopTypeID = getMsgTopTypeID(this._MsgID);
      this._TopTypeID = ParamUtils.getIntParameter(request, "TopTypeID", this._TopTypeID);
      this._Content = ParamUtils.getParameter(request, "Content", this._Content);
      try
      {
        // A missing or non-Integer UserID session attribute throws here and is caught, so
        // anonymous posts get user ID 0.
        this._UserID = ((Integer)request.getSession().getAttribute("UserID")).intValue();
      } catch (Exception ex) {
        this._UserID = 0;
      }

      this._AliasName = ParamUtils.getParameter(request, "AliasName", "");
      // An empty alias falls back to the user's true name, looked up by ID.
      if (this._AliasName.equals("")) {
        this._AliasName = User.getUserTrueName(this._UserID);
      }

      this._UserEmail = ParamUtils.getParameter(request, "UserEmail", this._UserEmail);
      this._UserHost = request.getRemoteHost();
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      this._PublishTime = sdf.format(Calendar.getInstance().getTime());
      this._EvalLevel = ParamUtils.getIntParameter(request, "EvalLevel", this._EvalLevel);
      this._HideMark = ParamUtils.getIntParameter(request, "HideMark", this._HideMark);
      this._AuditMark = ParamUtils.getIntParameter(request, "AuditMark", this._AuditMark);
    }
    catch (Exception ex)
    {
      System.err.println("getRequestInfor err:" + ex.getMessage());
    }
  }

  /**
   * Writes one page of comment rows from the query's result set, each with a selection checkbox,
   * and closes the query.
   */
  public void printPageList(DbQuery myQuery, JspWriter out)
  {
    try
    {
      this._resultSet = myQuery.getResultSet();
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      if (this._resultSet != null)
      {
        SimpleDateFormat f = new SimpleDateFormat("M月d日 HH:mm");

        // Each pass reads the current row before moving on, so the result set must already be on
        // the page's first row; the loop ends at the page size or when rows run out.
        for (int i = 0; i < myQuery._pageSize; i++) {
          out.println("<tr >");

          out.println("<td width=30 class=w_tdBar><input type='checkbox' name='chk' value='" + this._resultSet.getString("DebateID") + "'></td>");
          out.println("<td class=w_tdBar>昵称:" + escapeHtml(this._resultSet.getString("AliasName")) + "</td>");
          out.println("<td class=w_tdBar>IP:" + escapeHtml(this._resultSet.getString("UserHost")) + "</td>");
          out.println("<td class=w_tdBar>邮箱:" + escapeHtml(this._resultSet.getString("UserEmail")) + "</td>");
          out.println("<td class=w_tdBar>" + f.format(this._resultSet.getTimestamp("PublishTime")) + "</td>");
          out.print("<td class=w_tdBar>评价:<font style='color:red'>");
          int EvalLevel = this._resultSet.getInt("EvalLevel");
          // The loop is inclusive, so an EvalLevel of 3 prints four stars and 0 prints one.
          for (int j = 0; j <= EvalLevel; j++) {
            out.print("★");
          }
          out.print("</font></td>");
          out.println("</tr>");
          out.println("<tr class=w_tdColor1>");
          out.println("<td colspan=6 style=\"padding:5;height=30\">");
          // Rows with AuditMark 1 get a red heading before their content.
          if (this._resultSet.getInt("AuditMark") == 1) {
            out.print("<font color=red>【审核意见】</font><br>");
          }
          out.print(escapeHtml(this._resultSet.getString("Content")));
          out.print("<div align=right><a href=\"MsgView.jsp?MsgID=" + this._resultSet.getString("MsgID") + "\" target=_blank >【查看被评新闻】</a></div>");
          out.println("</td>");
          out.println("</tr>");
          if (!this._resultSet.next()) {
            break;
          }
        }
      }

      myQuery.close();

      // The empty notice appears only when there is no result set at all, not when it simply holds
      // no rows.
      if (this._resultSet == null) {
        out.println("<tr class=gl_tdColor1><td>暂无记录...</td></tr>");
      }
      // The hidden MsgID lets the surrounding form send back which message was being listed.
      out.println("<input type=hidden name='MsgID' value='" + this._MsgID + "'>");

      out.println("</table>");
    }
    catch (Exception ex)
    {
      System.err.println("printPageList err:" + ex.getMessage());
    }
  }

  /**
   * Writes one page of public comment rows to the writer set by the first constructor, linking
   * each to its message title.
   */
  public void printPageList2(DbQuery myQuery)
  {
    try
    {
      this._resultSet = myQuery.getResultSet();
      this._out.println("<table width=\"" + escapeHtml(this.TabWidth) + "\" border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      if (this._resultSet != null)
      {
        SimpleDateFormat f = new SimpleDateFormat("M月d日 HH:mm");

        for (int i = 0; i < myQuery._pageSize; i++) {
          this._out.println("<tr >");

          this._out.println("<td class=w_tdBar>");
          this._out.println("<img src=\"/prog/images/edit.gif\"> ");
          this._out.println(f.format(this._resultSet.getTimestamp("PublishTime")));
          this._out.println("昵称:" + escapeHtml(this._resultSet.getString("AliasName")) + " 就 ");
          this._out.print("<a href=\"MsgView.jsp?MsgID=" + this._resultSet.getString("MsgID") + "\" target=_blank >" + escapeHtml(getMsgTitle(this._resultSet.getInt("MsgID"))) + "</a> 发表评论 ");
          this._out.println(" 邮箱:" + escapeHtml(this._resultSet.getString("UserEmail")));
          String h = this._resultSet.getString("UserHost");
          // mask the last part of the address; hosts without a dot are shown as they are
          int dot = h.lastIndexOf(".");
          if (dot >= 0) {
            h = h.substring(0, dot) + ".*";
          }
          this._out.println("IP:" + escapeHtml(h));

          this._out.println("</td>");
          this._out.println("</tr>");
          this._out.println("<tr class=w_tdColor1>");
          this._out.println("<td style=\"padding:5;height=30\">");
          this._out.print(escapeHtml(this._resultSet.getString("Content")));
          this._out.println("</td>");
          this._out.println("</tr>");
          if (!this._resultSet.next()) {
            break;
          }
        }

      }

      myQuery.close();

      if (this._resultSet == null) {
        this._out.println("<tr class=gl_tdColor1><td>暂无记录...</td></tr>");
      }
      this._out.println("<input type=hidden name='MsgID' value='" + this._MsgID + "'>");

      this._out.println("</table>");
    }
    catch (Exception ex)
    {
      System.err.println("printPageList2 err:" + ex.getMessage());
    }
  }

  /**
   * Replaces the five HTML-special characters with entities so text can sit in element content or
   * quoted attributes, turning a<b into a&lt;b; null stays null.
   */
  private static String escapeHtml(String s)
  {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
      switch (c) {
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

  /**
   * Records a user's first view of a message as a hidden comment row, adding it only if that user
   * has no row for the message yet.
   */
  public void setMsgReader(int MsgID, int UserID)
  {
    try
    {
      this._connection = DbConnectionManager.getConnection();
      this._sql = "select * from act_infor_debate where MsgID=? and UserID=?";
      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, MsgID);
      this._statement.setInt(2, UserID);

      this._resultSet = this._statement.executeQuery();
      // An existing row for this message and user ends the method without inserting anything.
      if (this._resultSet.next()) {
        this._resultSet.close();
        this._statement.close();
        this._connection.close();

        return;
      }

      this._resultSet.close();
      this._statement.close();

      // The top type lookup uses its own connection, while the insert below reuses the connection
      // from the existence check.
      int TopTypeID = getMsgTopTypeID(MsgID);

      this._sql = "insert into act_infor_debate (TopTypeID,MsgID,Content,UserID,AliasName,UserEmail,UserHost,PublishTime,EvalLevel,HideMark,AuditMark) values(?,?,?,?,?,?,?,?,?,?,?)";
      this._statement = this._connection.prepareStatement(this._sql);

      this._statement.setInt(1, TopTypeID);
      this._statement.setInt(2, MsgID);
      this._statement.setString(3, "首次浏览..");
      this._statement.setInt(4, UserID);
      this._statement.setString(5, User.getUserTrueName(UserID));
      this._statement.setString(6, "无");
      this._statement.setString(7, "不记录");
      this._statement.setTimestamp(8, new java.sql.Timestamp(Calendar.getInstance().getTimeInMillis()));
      // Placeholder rows get EvalLevel 3, HideMark 1 and AuditMark 0, with a fixed text as
      // content, email and host.
      this._statement.setInt(9, 3);
      this._statement.setInt(10, 1);
      this._statement.setInt(11, 0);

      this._statement.execute();
      this._statement.close();

      this._connection.close();
    }
    catch (Exception ex)
    {
      System.err.println("setMsgReader err:" + ex.getMessage());
      DbConnectionManager.close(this._resultSet, this._statement, this._connection);
    }
  }
}
