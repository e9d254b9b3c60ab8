/*
 * Computes message-count and view-count statistics for a news module and renders them as HTML.
 * Callers set the date window, statistic kind and parent type, either through the setters or
 * through executeStat reading request parameters. One of five query methods then fills the shared
 * names, counts, links and totalCount fields. printStatTable and printAppletHtml read those fields
 * afterwards, so a query must run before either is called. Each query opens one pooled connection,
 * keeps the current statement and result set in fields, and releases them in closeAll from its
 * finally block.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.ParamUtils;

public class Statistic {

    /** 起始日期 */
    public String _StartDate;
    /** 结束日期 */
    public String _EndDate;
    /** 类别 */
    public int _SelType = 0;
    /**
     * Parent type whose direct children become the columns of the type-based statistics; 0 selects
     * the top-level types.
     */
    public int _MsgTopTypeID;
    /**
     * Hold the resources of the query in progress so closeAll can release whatever is open, even
     * after an exception.
     */
    private Connection conn=null;
    private PreparedStatement stmt=null;
    private ResultSet rs=null;
    private String sql=null;

    /**
     * Parallel result lists: entry i of names, counts and, for type statistics, links describe the
     * same column. counts holds numeric strings as read from the database.
     */
    private Vector links, names, counts;
    private int totalCount;

    /**
     * Default window: start is six days before today and end is tomorrow, so the strict bounds
     * cover seven calendar days. For example, on the 10th the start is the 4th and the end is the
     * 11th.
     */
    public Statistic(){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -6);
        this._StartDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 7);
        this._EndDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        this._MsgTopTypeID=0;
    }

    /**
     * Reads SelType, MsgTopTypeID, StartDate and EndDate from the request and runs the matching
     * query. Exceptions are printed and swallowed.
     */
    public void executeStat(HttpServletRequest request) {
        try {
            _SelType = ParamUtils.getIntParameter(request, "SelType", 0);
            _MsgTopTypeID = ParamUtils.getIntParameter(request, "MsgTopTypeID", 0);
            String StartDate = ParamUtils.getParameter(request, "StartDate", "");
            String EndDate = ParamUtils.getParameter(request, "EndDate", "");
            // An empty or absent date parameter keeps the current value, which is the constructor
            // default unless a setter changed it.
            if (StartDate.length() > 0) {
                _StartDate = StartDate;
            }
            if (EndDate.length() > 0) {
                _EndDate = EndDate;
            }
            // The case numbers match the radio positions produced by getSelTypes. Any value
            // outside 0 to 3 falls through to view times, which uses no date filter.
            switch (_SelType) {
                case 0:
                    getPublisherResult();
                    break;
                case 1:
                    getPublishTeamResult();
                    break;
                case 2:
                    getAuthorResult();
                    break;
                case 3:
                    getTypesResult();
                    break;
                default:
                    getTypesViewTimes();
            }
        } catch (Exception ex) {
            System.err.println("executeStat err:" + ex.getMessage());
        }
    }

    /** Builds an OR-joined "TypeID=..." condition covering all descendants of the given type. */
    private static String getAllSubTypeSqlStr(int TypeID,String sqlStr){
        try{
            Type t = new Type();
            // Walks the type cache depth first: each child of TypeID is appended, then its own
            // descendants, before the next child is visited. For example, if type 5 has children 7
            // and 9 and type 7 has child 12, the result is "TypeID=7 or TypeID=12 or TypeID=9",
            // with sibling order following the cache enumeration. TypeID itself is not included,
            // and a leaf returns sqlStr unchanged.
            for (Enumeration enu = Type.TypesCache.elements(); enu.hasMoreElements();) {
                t = (Type) enu.nextElement();
                if (t._TypeParentID == TypeID) {
                    // The separator is added only when text already exists, so a call that starts
                    // from "" never yields a leading " or ".
                    if (sqlStr.length() > 0) {
                        sqlStr+=" or ";
                    }
                   sqlStr+="TypeID=" + t._TypeID;
                   sqlStr=getAllSubTypeSqlStr(t._TypeID, sqlStr);
                }
            }
            return sqlStr;
       }catch(Exception ex){
           System.err.println("getAllSubTypeSqlStr err:" + ex.getMessage());
       }
       return sqlStr;
   }

    public void getAuthorResult() {
        try {
            names = new Vector();
            counts = new Vector();
            totalCount = 0;
            conn = DbConnectionManager.getConnection();
            // Counts messages per Author text within the open date interval; the dates are bound
            // as strings.
            sql = "select Author,count(Author) from act_infor_msg where CreateTime>?" +
                    " and CreateTime<? group by Author";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, this._StartDate);
            stmt.setString(2, _EndDate);
            rs = stmt.executeQuery();
            while(rs.next()){
                names.add(rs.getString(1));
                counts.add(rs.getString(2));
                // The count is read twice: once as a string for display and once as an int for the
                // grand total.
                totalCount+=rs.getInt(2);
            }
        } catch (Exception ex) {
            System.err.println("getAuthorResult err:" + ex.getMessage());
        } finally {
            closeAll();
        }
    }

    public void getPublishTeamResult() {
        try {
            names = new Vector();
            counts = new Vector();
            totalCount = 0;
            conn = DbConnectionManager.getConnection();
            // Credits each message to the team in which its publisher has MainMark=1. Grouping by
            // TeamID keeps two teams with the same name as separate columns.
            sql = "select b.TeamName,count(a.MsgID) from act_infor_msg as a,act_team as b,act_teamuser as c where a.PublishID=c.UserID and c.TeamID=b.TeamID and c.MainMark=1 and a.CreateTime>?" +
                    " and a.CreateTime<? group by b.TeamID,b.TeamName";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, this._StartDate);
            stmt.setString(2, _EndDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                names.add(rs.getString(1));
                counts.add(rs.getString(2));
                totalCount += rs.getInt(2);
            }
        } catch (Exception ex) {
            System.err.println("getPublisherResult err:" + ex.getMessage());
        } finally {
            closeAll();
        }
    }

    public void getPublisherResult() {
        try {
            names = new Vector();
            counts = new Vector();
            totalCount = 0;
            conn = DbConnectionManager.getConnection();
            // Grouping by PublishID as well as the name keeps two users who share a display name
            // as separate columns.
            sql = "select b.usertruename,count(a.PublishID) from act_infor_msg as a,act_user as b where a.PublishID=b.UserID and a.CreateTime>?" +
                    " and a.CreateTime<? group by a.PublishID,b.usertruename";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, this._StartDate);
            stmt.setString(2, _EndDate);
            rs = stmt.executeQuery();
            while (rs.next()) {
                names.add(rs.getString(1));
                counts.add(rs.getString(2));
                totalCount += rs.getInt(2);
            }
        } catch (Exception ex) {
            System.err.println("getPublisherResult err:" + ex.getMessage());
        } finally {
            closeAll();
        }
    }

    public String getQueryHtml() {
        String html = "";
        Html myHtml = new Html();
        // The radio list comes first, followed by a one-row table with the two date inputs and the
        // submit button. The dates are escaped because they may come straight from request
        // parameters.
        html += getSelTypeList(_SelType) + "\n";
        html += "<table class=f90 cellpadding=4><tr><td>发布时间: 介于</td><td>" + myHtml.getDateHtml("StartDate", escapeHtml(_StartDate), "class=selectOff size=10") + "</td><td>-</td>" +
                "<td>" + myHtml.getDateHtml("EndDate", escapeHtml(_EndDate), "class=selectOff size=10") + "</td><td>之间</td>\n";
        html += "<td><input type='submit' name=submit class='button1' value='开始统计'></td></tr></table>";
        return html;
    }

    public String getSelTypeList(int SelType) {
        String SelTypeList = "";
        Vector SelTypes = getSelTypes();
        String selStr = "";
        for (int i = 0; i < SelTypes.size(); i++) {
            // The radio value is the list index, so the currently selected statistic is
            // pre-checked.
            if (SelType == i) {
                selStr = "checked";
            } else {
                selStr = "";
            }
            SelTypeList += " <input type='radio' name='SelType' value='" + i + "' " + selStr + "> " + SelTypes.get(i).toString();
        }
        return SelTypeList;
    }

    /**
     * Order matters: index i is the SelType value that executeStat dispatches on, and
     * printAppletHtml uses the same list for chart titles.
     */
    private Vector getSelTypes() {
        Vector SelTypes = new Vector();
        SelTypes.add("发布人新闻量统计");
        SelTypes.add("部门新闻量统计");
        SelTypes.add("作者新闻量统计");
        SelTypes.add("栏目新闻量统计");
        SelTypes.add("栏目访问量统计");
        return SelTypes;
    }

    /**
     * Sets the window to the last RecentDays days up to tomorrow and counts messages under the
     * children of the current _MsgTopTypeID. With RecentDays 7 this gives the same window as the
     * constructor. Both date fields are overwritten.
     */
    public int getTotalMsg(int RecentDays){
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1 - RecentDays);
        this._StartDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, RecentDays);
        this._EndDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        getTypesResult();
        return totalCount;
    }

    /**
     * Sums view times for the children of the current _MsgTopTypeID across all dates.
     */
    public int getTotalViewTimes(){
        getTypesViewTimes();
        return totalCount;
    }

    public void getTypesResult() {
        try {
            // Clears the previous results so the lists stay aligned with this run only.
            links = new Vector();
            names = new Vector();
            counts = new Vector();
            totalCount=0;
            conn = DbConnectionManager.getConnection();
            Type t = new Type();
            for (Enumeration enu = Type.TypesCache.elements(); enu.hasMoreElements();) {
                t = (Type) enu.nextElement();
                // Only direct children of _MsgTopTypeID become columns; deeper types count toward
                // their ancestor column.
                if (t._TypeParentID == _MsgTopTypeID) {
                    names.add(t._Title);
                    if (Type.hasSubType(t._TypeID)) {
                        // A type with subtypes gets a drill-down link that reloads the page with
                        // itself as the new parent and keeps the same kind and dates.
                        links.add("<a href=\"Statistic.jsp?SelType=" + _SelType + "&MsgTopTypeID=" + t._TypeID + "&StartDate=" + escapeHtml(this._StartDate) + "&EndDate=" + escapeHtml(this._EndDate) + "\">"+ t._Title + "</a>");
                    } else {
                        links.add(t._Title);
                    }
                    String UniTypeStr = getAllSubTypeSqlStr(t._TypeID, "");
                    String countSql = "select count(*) from act_infor_msg where CreateTime>?" +
                            " and CreateTime<?";
                    // The condition covers only the descendants, so a type with no descendants
                    // falls back to its own TypeID.
                    if(UniTypeStr.length()==0) UniTypeStr="TypeID=" + t._TypeID;
                    countSql+=" and (" + UniTypeStr + ")";
                    // Assigning to the shared fields as well lets closeAll release this statement
                    // if an exception interrupts the loop. The explicit closes free each per-type
                    // query before the next one reuses the connection.
                    PreparedStatement countStmt = stmt = conn.prepareStatement(countSql);
                    countStmt.setString(1, this._StartDate);
                    countStmt.setString(2, _EndDate);
                    ResultSet countRs = rs = countStmt.executeQuery();
                    if (countRs.next()) {
                        counts.add(countRs.getString(1));
                        totalCount+=countRs.getInt(1);
                    } else {
                        counts.add("0");
                    }
                    countRs.close();
                    countStmt.close();
                }
            }
        } catch (Exception ex) {
            System.err.println("getTypesResult err:" + ex.getMessage());
        } finally {
            closeAll();
        }
    }

    public void getTypesViewTimes() {
        try {
            links = new Vector();
            names = new Vector();
            counts = new Vector();
            totalCount = 0;
            conn = DbConnectionManager.getConnection();
            Type t = new Type();
            for (Enumeration enu = Type.TypesCache.elements(); enu.hasMoreElements();) {
                t = (Type) enu.nextElement();
                if (t._TypeParentID == _MsgTopTypeID) {
                    names.add(t._Title);
                    if (Type.hasSubType(t._TypeID)) {
                        // Unlike the message-count links, these carry no dates, because view
                        // totals are not filtered by date.
                        links.add("<a href=\"Statistic.jsp?SelType=" + _SelType + "&MsgTopTypeID=" + t._TypeID + "\">" + t._Title + "</a>");
                    } else {
                        links.add(t._Title);
                    }
                    String UniTypeStr = getAllSubTypeSqlStr(t._TypeID, "");
                    if (UniTypeStr.length() == 0) {
                        UniTypeStr = "TypeID=" + t._TypeID;
                    }
                    String viewSql = "select sum(ViewTimes) from act_infor_msg where (" + UniTypeStr + ")";
                    PreparedStatement viewStmt = stmt = conn.prepareStatement(viewSql);
                    ResultSet viewRs = rs = viewStmt.executeQuery();
                    if (viewRs.next()) {
                        // SUM returns NULL when no message matches, so a zero is shown and the
                        // total is left unchanged.
                        if (viewRs.getString(1) != null) {
                            counts.add(viewRs.getString(1));
                            totalCount += viewRs.getInt(1);
                        } else {
                            counts.add("0");
                        }
                    }
                    viewRs.close();
                    viewStmt.close();
                }
            }
        } catch (Exception ex) {
            System.err.println("getTypesViewTimes err:" + ex.getMessage());
        } finally {
            closeAll();
        }
    }

    public String printAppletHtml(String ChartType){
        String AppletsHtml="";
        // Any SelType outside 0 to 3 takes the last title, matching the default branch of
        // executeStat.
        String chartTitle=getSelTypes().get(_SelType >= 0 && _SelType < 4 ? _SelType : 4).toString();
        if(_SelType!=4){
            chartTitle+=" 时间:" + this._StartDate + "至" + this._EndDate;
        }
        String sampleValues="";
        String sampleLabels="";
        boolean afterfirst=false;
        // Labels and values are comma-joined in the same order, so position i in each applet
        // parameter refers to the same column.
        for(int i=0;i<names.size();i++){
            if(afterfirst) sampleLabels+=",";
            sampleLabels+=names.get(i).toString();
            afterfirst=true;
        }
        afterfirst=false;
        for(int i=0;i<counts.size();i++){
            if(afterfirst) sampleValues+=",";
            sampleValues+=counts.get(i).toString();
            afterfirst=true;
        }
        // ChartType is inserted as the prefix of the applet class name and as part of the applet
        // name.
        AppletsHtml+="<applet code=net.lanvabex.chart." + ChartType +"ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name=" + ChartType + "Chart>\n";
        AppletsHtml+="<param name=sampleValues value=\"" + escapeHtml(sampleValues) + "\">\n";
        AppletsHtml+="<param name=chartTitle value=\"" + escapeHtml(chartTitle) + "\">\n";
        AppletsHtml+="<param name=sampleLabels value=\"" + escapeHtml(sampleLabels) + "\">\n";
        AppletsHtml+="<param name=barLabelsOn value=true>\n";
        AppletsHtml+="<param name=barLabelAngle value=270>";
        AppletsHtml+="<param name=samplelabelson value=true>";
        // Legend and percentage parameters are added only for the "Pie" type.
        if(ChartType.equals("Pie")){
            AppletsHtml+="<param name=legendon value=true>";
            AppletsHtml+="<param name=legendposition value=right>";
            AppletsHtml+="<param name=percentLabelsOn value=true>";
        }
        AppletsHtml+="<param name=valueLabelsOn value=true>\n";
        AppletsHtml+="</applet>\n<br>";
        return AppletsHtml;
    }

    public void printStatTable(JspWriter out) {
        try {

            out.println("<table width=100% border=0 align=center class=f90 cellpadding=3 cellspacing=1 bgcolor=#666666>");
            out.println("<tr>");
            out.println("<td bgcolor=#FFCC99 nowrap>统计项目</td>");
            for(int i=0;i<names.size();i++){
                // The type-based statistics (3 and 4) show the prebuilt HTML from links, whose
                // titles are not escaped. The other kinds print the escaped names.
                if (_SelType > 2) {
                    out.println("<td bgcolor=#FFCC66>" + links.get(i) + "</td>");
                } else {
                    out.println("<td bgcolor=#FFCC66>" + escapeHtml((String) names.get(i)) + "</td>");
                }
            }
            out.println("<td nowrap bgcolor=#FFCC66>总计</td>");
            out.println("</tr>");
            String tmpStr="";
            if(_SelType!=4){
                tmpStr="新闻条数";
            } else {
                tmpStr="访问量";
            }
            out.println("<tr>");
            out.println("<td bgcolor=#FFCC99 nowrap>" + tmpStr + "</td>");
            for(int i=0;i<counts.size();i++){
                 out.println("<td bgcolor=#CCFFFF>" + counts.get(i) + "</td>");
            }
            // totalCount is the int sum built during the query, not a re-sum of the displayed
            // strings.
            out.println("<td nowrap bgcolor=#CCFFFF>" + totalCount + "</td>");
            out.println("</tr>");
            
            out.println("</table>");


        } catch (Exception ex) {
            System.err.println("" + ex.getMessage());
        }
    }

    /**
     * Nulls the fields after closing so the next query starts from a fresh connection and no stale
     * handle is closed twice.
     */
    private void closeAll() {
        DbConnectionManager.close(rs, stmt, conn);
        rs = null;
        stmt = null;
        conn = null;
    }

    /**
     * Returns null for null input and escapes the five characters that are special in HTML text
     * and quoted attributes; all other characters pass through unchanged.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    public void setEndDate(String EndDate) {
        this._EndDate = EndDate;
    }

    public void setMsgTopTypeID(int MsgTopTypeID) {
        this._MsgTopTypeID = MsgTopTypeID;
    }

    public void setSelType(int SelType) {
        this._SelType = SelType;
    }

    public void setStartDate(String StartDate) {
        this._StartDate = StartDate;
    }
}
