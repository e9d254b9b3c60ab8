/*
 * Builds asset statistics tables and chart markup for a JSP page, grouped by the child types of
 * one parent asset type. executeStat reads the request, then one of three private builders fills
 * itemNames (column labels) and rows (one RowItem per child type, plus a final total row). Each
 * builder queries the database through the shared conn, pstmt and rs fields and releases them with
 * closeAll. getQueryHtml, printStatTable and printAppletHtml then render the stored state, so they
 * only give meaningful output after executeStat has run once on the same instance.
 */
package net.lanvabex.campus.Asset;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

/**
 * 资产统计类
 */

public class Statistic {
  /**
   * JDBC handles shared by the three builders and released together by closeAll.
   */
  private Connection conn = null;
  private PreparedStatement pstmt = null;
  private ResultSet rs = null;
  private String sqlStr = null; //保存sql命令
  //统计的列标题
  private String[] itemNames;
  private Vector rows ; //统计行集
  private String endDate;
  /**
   * Type whose direct children become the rows; executeStat sets it from the request, defaulting
   * to 0.
   */
  public int _ParentTypeID;
  private String startDate;
  /**
   * Turns on the date filter; once set to true, nothing in this class sets it back to false.
   */
  public boolean _setDate;
  /**
   * Index into getSelTypes: 0 quantities, 1 condition, 2 usage.
   */
  public int _SelType;
  /**
   * One table or chart row: values holds one number per entry of itemNames, in the same order, and
   * hasChildren marks types that have subtypes and can be drilled into.
   */
  private class RowItem {
   private String name;
   private boolean hasChildren;
   private int typeId;
   private int[] values;
   public RowItem  () {
       hasChildren = false;
       name = "";
       typeId = 0;
   }
 }

  /**
   * Default range runs from thirty days before the current day to the current day, both as
   * yyyy-MM-dd; the second add undoes the first to get back to today.
   */
  public Statistic() {
    rows = new Vector();
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.DAY_OF_MONTH,-30);
    startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    cal.add(Calendar.DAY_OF_MONTH,30);
    endDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
    _setDate = false;

  }

  /**
   * Only drops references and does not close anything; afterwards rows is null, so call it only
   * after all output is written.
   */
  public void close() {
    try {
    rs = null;
    conn = null;
    pstmt = null;
    rows = null;
    }catch(Exception ex) {
      System.err.println("close err:"+ex.getMessage());
    }
  }

  /**
   * Reads the request and runs exactly one builder; a SelType outside 0 to 2 runs nothing and
   * leaves itemNames and rows as they were.
   */
  public void executeStat(HttpServletRequest request) {
    try {
      // A missing SelType keeps the current value, whereas a missing ParentTypeID resets to 0.
      _SelType = ParamUtils.getIntParameter(request, "SelType", _SelType);
      _ParentTypeID = ParamUtils.getIntParameter(request, "ParentTypeID",0);

      // Only the presence of setDate matters; its absence does not clear a filter that is already
      // on.
      if (request.getParameter("setDate") != null) {
          _setDate = true;
      }
      String StartDate = ParamUtils.getParameter(request, "StartDate", startDate);
      String EndDate = ParamUtils.getParameter(request, "EndDate", endDate);
      // An empty parameter keeps the earlier date instead of blanking the range.
      if (StartDate.length() > 0) startDate = StartDate;
      if (EndDate.length() > 0) endDate = EndDate;

      switch (_SelType)  {
        case 0:
          sumResult();
          break;
        case 1:
          stateResult();
          break;
        case 2:
          usingResult();
          break;
      }
    }catch(Exception ex) {
      System.err.println("executeStat err:"+ex.getMessage());
    }
  }

  /**
   * Walks the type tree below ParentTypeID depth-first and appends one "act_asset.TypeID=<id>"
   * clause per descendant, joined by " or ". For example, if type 5 has child 7 and 7 has child 9,
   * the call for 5 returns "act_asset.TypeID=7 or act_asset.TypeID=9". It returns an empty string
   * when there are no descendants, and each recursion level opens its own connection.
   */
  private String getAllSubSql(int ParentTypeID,String sqlStr) {
   Connection conn = null;
   try {
    conn = DbConnectionManager.getConnection();
    PreparedStatement pstmt = conn.prepareStatement("select TypeID from act_asset_type where ParentTypeID=?");
    pstmt.setInt(1, ParentTypeID);
    ResultSet res = pstmt.executeQuery();
    while (res.next()) {
        // The separator is added only when a clause already exists, so the result never starts
        // with " or ".
        if (sqlStr.length() > 0) sqlStr += " or ";
        sqlStr += "act_asset.TypeID="+res.getString(1);
        // Recursing with the accumulated string lets grandchildren append to the same expression.
        sqlStr = getAllSubSql(res.getInt(1),sqlStr);
    }
    res.close();
    pstmt.close();
    conn.close();
   } catch(SQLException ex) {
       System.err.println("getAllSubSql err:"+ex.getMessage());
       // On error, whatever was collected so far is returned, so the caller can get a shorter
       // clause list.
       try { if (conn != null) conn.close(); } catch (SQLException e) { }
   }
   return sqlStr;
 }

  /**
   * Builds the query form: the statistic radio buttons, a checkbox that reflects _setDate, the two
   * date inputs, and a submit button.
   */
  public String getQueryHtml() {
    String Html1 = "";
    Html1 += getSelTypeList(_SelType)+"\n";
    Html myHtml = new Html();
    String chk = "";
    if (_setDate) {
        chk = "checked";
    } else{
        chk = "";
    }
    Html1 += "<table class=f90 cellpadding=4><tr><td><input type=\"checkbox\" name=\"setDate\" value=\"on\" "+chk+">发布时间: 介于</td><td>"+ myHtml.getDateHtml("StartDate",escapeHtml(startDate), "class=selectOff size=10")+"</td><td>-</td><td>";
    Html1 += myHtml.getDateHtml("EndDate",escapeHtml(endDate),"class=selectOff size=10") + "</td><td>之间</td>\n";
    Html1 += "<td><input type='submit' name=submit class='button1' value='开始统计'></td></tr></table>";
    return Html1;
  }

  /**
   * Produces one radio button per statistic kind, with the list index as its value; only the entry
   * equal to SelType is checked.
   */
  public String getSelTypeList(int SelType) {
    String SelTypeList = "";
    Vector SelTypes = getSelTypes();
    String selStr = "";
    for (int i = 0; i < SelTypes.size(); i++) {
      if (SelType == i)
        selStr = "checked";
      else
        selStr = "";
      SelTypeList += " <input type='radio' name='SelType' value='" + i + "' " + selStr +
          "> " + SelTypes.get(i).toString();
    }
    return SelTypeList;
  }

  private Vector getSelTypes() {
    Vector SelTypes = new Vector();
    SelTypes.add("资产数量统计");
    SelTypes.add("资产可用状况统计");
    SelTypes.add("资产使用状况统计");
    return SelTypes;
  }

  /**
   * For example, TypeName "A" with _SelType 0 gives "A资产数量统计", followed by the escaped range when
   * _setDate is on. An out-of-range _SelType throws inside get, which is caught, so "" is
   * returned.
   */
  public String getStatTitle(String TypeName) {
    String Title = "";
    try {
      Title = TypeName+getSelTypes().get(_SelType).toString();
      if (_setDate)
        Title += " 时间:"+escapeHtml(startDate)+"到"+escapeHtml(endDate);
    }catch(Exception ex) {
      System.err.println("getStatTitle err:"+ex.getMessage());
    }
    return Title;
  }

  public String getStatTitle() {
    String Title = "";
    try {
      Title = getSelTypes().get(_SelType).toString();
    }catch(Exception ex) {
      System.err.println("getStatTitle err:"+ex.getMessage());
    }
    return Title;
  }

  /**
   * Delegates closing to DbConnectionManager, then nulls the fields so a later builder starts from
   * fresh handles.
   */
  private void closeAll() {
    DbConnectionManager.close(rs, pstmt, conn);
    rs = null;
    pstmt = null;
    conn = null;
  }

  /**
   * Counts assets per condition code for each child type of _ParentTypeID, and counts assets in
   * subtypes under their top-level child.
   */
  private void stateResult() {
    try  {
    //取得状态类别信息
    IndexCode myIdx = new IndexCode();
    // Keys are condition IDs and values are their display names; both are copied into parallel
    // arrays.
    Hashtable h = myIdx.getIndexCodes("财产耗损类型");
    int Hsize = h.size();
    itemNames = new String[Hsize];
    String[] StateIDs = new String[Hsize];
    int[] c = new int[Hsize]; //用于保存行的值
    Enumeration enu = h.keys(); //获取所有的键
    int k = 0;
    // Column order follows the Hashtable enumeration, and StateIDs[k] always pairs with
    // itemNames[k].
    while (enu.hasMoreElements()) {
      StateIDs[k] = enu.nextElement().toString();
      itemNames[k] = h.get(StateIDs[k]).toString();
      k++;
    }

    RowItem r = new RowItem();
    // The total row starts with zeros and gathers each column's sum as the child rows are counted.
    RowItem t = new RowItem();//合计项目
    t.name = "以上总计";
    t.values = c;

    conn = DbConnectionManager.getConnection();
    sqlStr = "select TypeID,TypeName from act_asset_type where ParentTypeID=?";
    pstmt = conn.prepareStatement(sqlStr);
    pstmt.setInt(1,_ParentTypeID);
    rs = pstmt.executeQuery();
    // Only direct children become rows; deeper levels are folded in through getAllSubSql.
    while (rs.next()) {
      r = new RowItem();
      r.name = rs.getString("TypeName");
      r.typeId = rs.getInt("TypeID");
      r.values = c;
      rows.add(r);
    }
    rs.close();
    pstmt.close();
    //循环rows统计各类型的值
    for (int i = 0; i < rows.size(); i++) {
      r = (RowItem)rows.get(i);
      String s1 = getAllSubSql(r.typeId,"");
      c = new int[Hsize];
      for (int j = 0; j < Hsize; j++) {
        if (s1.length() > 0) {
          r.hasChildren = true;
          // An asset counts for the row if its type is the row's own type or any descendant.
          sqlStr = "select count(*) from act_asset where StateID=" + StateIDs[j] +
              " and (act_asset.TypeID=" + r.typeId + " or " + s1 + ")";
        } else {
          sqlStr = "select count(*) from act_asset where StateID=" + StateIDs[j] +
              " and act_asset.TypeID=" + r.typeId;
        }
        if (_setDate) {
            // Both bounds are exclusive, and they are bound as parameters 1 and 2 because the
            // query has no other placeholders.
            sqlStr += " and CreateDate>? and CreateDate<?";
        }
        pstmt = conn.prepareStatement(sqlStr);
        if (_setDate) {
            pstmt.setString(1, startDate);
            pstmt.setString(2, endDate);
        }
        rs = pstmt.executeQuery();
        if (rs.next()) {
          c[j] = rs.getInt(1);
          t.values[j] += c[j];
        }
        rs.close();
        pstmt.close();
      }
      // Each row gets its own fresh array, so rows do not share counts with one another or with
      // the total.
      r.values = c;
    }
    closeAll();
    // The total is appended after counting, so it is always the last row.
    rows.add(t);
   }catch(Exception ex) {
      System.err.println("getStateResult err:"+ex.getMessage());
      closeAll();
      // On any failure the rows are emptied, so the table shows only its header.
      rows.clear();
    }
  }

  /**
   * Sums, for each child type and its descendants, the Amount, Remain and Amount*Price columns
   * into three fixed columns.
   */
  private void sumResult() {
    try  {
    itemNames = new String[3];
    int[] c = new int[3]; //用于保存行的值
    itemNames[0] = "入库总数量";
    itemNames[1] = "现存数量";
    itemNames[2] = "总价值";
    RowItem t = new RowItem();//合计项目
    t.name = "以上总计";
    t.values = c;

    conn = DbConnectionManager.getConnection();
    sqlStr = "select TypeID,TypeName from act_asset_type where ParentTypeID=?";
    pstmt = conn.prepareStatement(sqlStr);
    pstmt.setInt(1,_ParentTypeID);
    rs = pstmt.executeQuery();
    RowItem r;
    while (rs.next()) {
      r = new RowItem();
      r.name = rs.getString("TypeName");
      r.typeId = rs.getInt("TypeID");
      r.values = c;
      rows.add(r);
    }
    rs.close();
    pstmt.close();
    //循环rows统计各类型的值
    for (int i = 0; i < rows.size(); i++) {
      r = (RowItem)rows.get(i);
      String s1 = getAllSubSql(r.typeId,"");
      if (s1.length() > 0) {
          r.hasChildren = true;
          // A sum always returns one row; when no assets match, getInt reads the SQL NULL as 0.
          sqlStr = "select sum(Amount),sum(Remain),sum(Amount*Price)" +
                   "from act_asset where (act_asset.TypeID=" + r.typeId + " or " + s1 + ")";
      } else {
          sqlStr = "select sum(Amount),sum(Remain),sum(Amount*Price)" +
                   "from act_asset where act_asset.TypeID=" + r.typeId;
      }
      if (_setDate) {
           sqlStr += " and CreateDate>? and CreateDate<?";
      }
      pstmt = conn.prepareStatement(sqlStr);
      if (_setDate) {
          pstmt.setString(1, startDate);
          pstmt.setString(2, endDate);
      }
      rs = pstmt.executeQuery();
      if (rs.next()) {
          c = new int[3];
          c[0] = rs.getInt(1);
          c[1] = rs.getInt(2);
          // Value is rounded to whole units through float; for example, a sum of 12.6 becomes 13.
          c[2] = Math.round(rs.getFloat(3));
          r.values = c;
          t.values[0] += c[0];
          t.values[1] += c[1];
          t.values[2] += c[2];
      }
      rs.close();
      pstmt.close();
    }
    closeAll();
    rows.add(t);
   }catch(Exception ex) {
      System.err.println("getSumResult err:"+ex.getMessage());
      closeAll();
      rows.clear();
    }
  }

  /**
   * Counts lending records per usage code for each child type, following the same row and total
   * logic as the condition statistic.
   */
  private void usingResult() {
    try  {
    //取得使用方式信息
    IndexCode myIdx = new IndexCode();
    Hashtable h = myIdx.getIndexCodes("财产使用方式");
    int Hsize = h.size();
    itemNames = new String[Hsize];
    String[] UsingTypes = new String[Hsize];
    int[] c = new int[Hsize]; //用于保存行的值
    Enumeration enu = h.keys(); //获取所有的键
    int k = 0;
    while (enu.hasMoreElements()) {
      UsingTypes[k] = enu.nextElement().toString();
      itemNames[k] = h.get(UsingTypes[k]).toString();
      k++;
    }

    RowItem r = new RowItem();
    RowItem t = new RowItem();//合计项目
    t.name = "以上总计";
    t.values = c;

    conn = DbConnectionManager.getConnection();
    sqlStr = "select TypeID,TypeName from act_asset_type where ParentTypeID=?";
    pstmt = conn.prepareStatement(sqlStr);
    pstmt.setInt(1,_ParentTypeID);
    rs = pstmt.executeQuery();
    while (rs.next()) {
      r = new RowItem();
      r.name = rs.getString("TypeName");
      r.typeId = rs.getInt("TypeID");
      r.values = c;
      rows.add(r);
    }
    rs.close();
    pstmt.close();
    //循环rows统计各类型的值
    for (int i = 0; i < rows.size(); i++) {
      r = (RowItem)rows.get(i);
      String s1 = getAllSubSql(r.typeId,"");
      c = new int[Hsize];
      for (int j = 0; j < Hsize; j++) {
        if (s1.length() > 0) {
          r.hasChildren = true;
          // count(*) runs over the join with act_asset_lend, so it counts lending records: an
          // asset lent twice with the same UsingType adds 2.
          sqlStr = "select count(*) from act_asset,act_asset_lend" +
                   " where act_asset_lend.UsingType=" + UsingTypes[j] +
                   " and act_asset.AssetID=act_asset_lend.AssetID" +
                   " and (act_asset.TypeID=" + r.typeId + " or " + s1 + ")";
        } else {
          sqlStr = "select count(*) from act_asset,act_asset_lend" +
                  " where act_asset_lend.UsingType=" + UsingTypes[j] +
                  " and act_asset.AssetID=act_asset_lend.AssetID" +
                  " and act_asset.TypeID=" + r.typeId;
        }
        if (_setDate) {
            // The date filter here applies to LendDate, not to the asset's CreateDate.
            sqlStr += " and act_asset_lend.LendDate>? and act_asset_lend.LendDate<?";
        }
        pstmt = conn.prepareStatement(sqlStr);
        if (_setDate) {
            pstmt.setString(1, startDate);
            pstmt.setString(2, endDate);
        }
        rs = pstmt.executeQuery();
        if (rs.next()) {
          c[j] = rs.getInt(1);
          t.values[j] += c[j];
        }
        rs.close();
        pstmt.close();
      }
      r.values = c;
    }
    closeAll();
    rows.add(t);
   }catch(Exception ex) {
      System.err.println("getUsingResult err:"+ex.getMessage());
      closeAll();
      rows.clear();
    }
  }



  /**
   * This produces one applet per row, including the total row, with all applets sharing the same
   * comma-joined labels. With ChartType "Pie", the class is net.lanvabex.chart.PieChartApplet.
   */
  public String printAppletHtml(String ChartType) {
    // Needs itemNames to be set by a builder; with no builder run, itemNames is null and the loop
    // below throws.
    String  AppletsHtml = "";
    String chartTitle = "";
    String sampleValues = "";
    String sampleLabels = "";
    //生成sampleLabels. 形如 "A,B,C,D"
    for (int i = 0; i < itemNames.length;i++) {
      if (i > 0) sampleLabels += ",";
      sampleLabels += itemNames[i];
    }
    RowItem r;
    for ( int i = 0; i < rows.size(); i++) {
      r = (RowItem) rows.get(i);
      sampleValues = "";
      for (int j = 0; j < r.values.length; j++) {
       if (j > 0) sampleValues += ",";
        sampleValues  += String.valueOf(r.values[j]);
      }
      chartTitle = getStatTitle(r.name);
      // Appending the row index i gives every applet a distinct name, such as BarChart0 and
      // BarChart1.
      AppletsHtml += "<applet code=net.lanvabex.chart."+ChartType+"ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name="+ChartType+"Chart"+i+">\n";
      AppletsHtml += "<param name=sampleValues value=\""+sampleValues+"\">\n";
      AppletsHtml += "<param name=chartTitle value=\""+ escapeHtml(chartTitle) +"\">\n";
      AppletsHtml += "<param name=sampleLabels value=\""+ sampleLabels +"\">\n";
      AppletsHtml += "<param name=barLabelsOn value=true>\n";
      AppletsHtml += "<param name=barLabelAngle value=270>";
      AppletsHtml += "<param name=samplelabelson value=true>";
      if (ChartType.equals("Pie")) {
        AppletsHtml += "<param name=legendon value=true>";
        AppletsHtml += "<param name=legendposition value=right>";
        AppletsHtml += "<param name=percentLabelsOn value=true>";
      }
      AppletsHtml += "<param name=valueLabelsOn value=true>\n";
      AppletsHtml +="</applet>\n<br>";
     }
    return AppletsHtml;
  }

  /**
   * Writes a header row of "统计项目" plus itemNames, then one row per RowItem, with the total as an
   * ordinary last row; write errors are only logged.
   */
  public void printStatTable(JspWriter out) {
   try {
    out.println("<table width=100% border=0 align=center class=f90 cellpadding=2 cellspacing=1 bgcolor=#666666>");
    out.println("<tr>");
    out.println("<td bgcolor=#FFCC99 nowrap>统计项目</td>");
    for (int i = 0; i < itemNames.length; i++){
        out.println("<td bgcolor=#FFCC99 nowrap>"+ itemNames[i] +"</td>");
    }
    out.println("</tr>");
    RowItem r;
    for (int i = 0; i < rows.size(); i++) {
      r = (RowItem) rows.get(i);
      out.println("<tr>");
      // Rows with subtypes link back to Statistic.jsp with their own TypeID as the new parent and
      // the same SelType, which lets the user drill down one level.
      if (r.hasChildren) {
          out.println("<td bgcolor=#FFCC99 nowrap><a href=\"Statistic.jsp?ParentTypeID="+r.typeId+"&SelType="+_SelType+"\">"+ r.name +"</td></a>");
      } else {
           out.println("<td bgcolor=#FFCC99 nowrap>"+ r.name +"</td>");
      }
      for (int j = 0; j < r.values.length; j++) {
        out.println("<td bgcolor=#FFFFFF nowrap>"+ r.values[j] +"</td>");
      }
      out.println("</tr>");
    }
    out.println("</table>");
   }catch(Exception ex) {
      System.err.println(""+ex.getMessage());
    }
  }

  /**
   * Takes the value as given, with no format check; it reaches SQL only as a bound parameter.
   */
  public void setEndDate(String EndDate) {
    endDate = EndDate;
  }

  /**
   * Escapes the five HTML-special characters and maps null to ""; for example, "a<b" becomes
   * "a&lt;b".
   */
  private static String escapeHtml(String s) {
    if (s == null) return "";
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }

  /**
   * Like setEndDate, this stores the value unchecked, and a later executeStat call with a
   * non-empty StartDate replaces it.
   */
  public void setStartDate(String StartDate) {
    startDate = StartDate;
  }
}
