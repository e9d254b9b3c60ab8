/*
 * Builds teaching-media statistics for the direct child types of one parent type and renders them
 * as an HTML query form, an HTML table and chart applet tags. executeStat reads the request
 * parameters into the shared state and picks one of three builders by the selected statistic type.
 * Each builder fills labels with column headings and rows with one count array per child type,
 * followed by a final total row. The query form, titles, table and applets all read that shared
 * state, so executeStat must run before the rendering methods.
 */
package net.lanvabex.campus.TeachMedia;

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
 * Holds one request's statistic state: the filters, the column labels and the row list that the
 * builders fill.
 */
public class Statistic {
    /**
     * JDBC objects used by the builder methods, kept in fields so that the error path can close
     * whichever ones are still open.
     */
    private Connection conn = null;

    private PreparedStatement pstmt = null;

    private ResultSet rs = null;

    private String sql = null;

    /**
     * Index of the selected statistic: 0 for quantity and value sums, 1 for counts per state, 2
     * for counts per usage type. It matches the order of getSelTypes.
     */
    public int _SelType;

    /**
     * Type whose direct children become the table rows. It defaults to 0 on each executeStat call.
     */
    public int _ParentTypeID;

    private String startDate;

    private String endDate;

    private String[] labels;

    /**
     * RowItem entries, with the total row appended last by a successful build.
     */
    private Vector rows;

    /**
     * When true, the builders add a date-range filter and the title shows the range.
     */
    public boolean _setDate;

    public Statistic() {
        this.rows = new Vector();
        // Sets the default range to the last 30 days: for today 2024-03-31, startDate is
        // 2024-03-01 and endDate is back to 2024-03-31.
        Calendar cal = Calendar.getInstance(); // 得到系统当前日期
        cal.add(Calendar.DATE, -30);
        this.startDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(cal.getTime());
        cal.add(Calendar.DATE, 30);
        this.endDate = new SimpleDateFormat("yyyy-MM-dd")
                .format(cal.getTime());
        this._setDate = false;
    }

    /**
     * Only drops the references; it does not close the JDBC objects itself. After this call rows
     * is null.
     */
    public void close() {
        try {
            this.rs = null;
            this.conn = null;
            this.pstmt = null;
            this.rows = null;
        } catch (Exception _ex) {
            System.err.println("close err:" + _ex.getMessage());
        }

    }

    public void executeStat(HttpServletRequest request) {
        try {
            // If SelType is absent, the current value is kept, so a fresh instance falls back to
            // 0.
            this._SelType = ParamUtils.getIntParameter(request, "SelType",
                    this._SelType);
            this._ParentTypeID = ParamUtils.getIntParameter(request,
                    "ParentTypeID", 0);
            // The checkbox only ever switches date filtering on here; a request without it leaves
            // an earlier true value as it was.
            if (request.getParameter("setDate") != null){
                this._setDate = true;
            }
            String StartDate = ParamUtils.getParameter(request, "StartDate",
                    startDate);
            String EndDate = ParamUtils.getParameter(request, "EndDate",
                    endDate);
            // Empty date parameters keep the current or default dates rather than clearing them.
            if (StartDate.length() > 0) {
                this.startDate = StartDate;
            }
            if (EndDate.length() > 0) {
                this.endDate = EndDate;
            }
            // Builders append to rows without clearing it, so a second call on the same instance
            // adds another set of rows. A SelType outside 0 to 2 builds nothing and leaves labels
            // unset.
            switch (this._SelType) {
            case 0:
                buildSumStat();
                break;
            case 1:
                buildStateStat();
                break;
            case 2:
                buildUsingStat();
                break;
            }
        } catch (Exception _ex) {
            System.err.println("executeStat err:" + _ex.getMessage());
        }
    }

    // 递归拼接所有下级类型的TypeID条件
    private String getAllSubSql(int ParentTypeID, String sqlStr) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            pstmt = conn
                    .prepareStatement("select TypeID from act_teachmedia_type where ParentTypeID=?");
            pstmt.setInt(1, ParentTypeID);
            res = pstmt.executeQuery();
            while (res.next()) {
                if (sqlStr.length() > 0)
                    sqlStr += " or ";
                sqlStr += "act_teachmedia.TypeID=" + res.getString(1);
                // The recursive call passes the accumulated string along, so grandchildren appear
                // right after their parent's condition.
                sqlStr = getAllSubSql(res.getInt(1), sqlStr);
            }
            res.close();
            pstmt.close();
            conn.close();
            return sqlStr;
        } catch (SQLException _ex) {
            System.err.println("getAllSubSql err:" + _ex.getMessage());
            DbConnectionManager.close(res, pstmt, conn);
        }
        return sqlStr;
    }

    public String getQueryHtml() {
        String Html1 = "";
        Html1 += getSelTypeList(this._SelType) + "\n";
        Html myHtml = new Html();
        String chk = "";
        // Reflects the current filter state so that the form round-trips the checkbox. Its name
        // setDate is the parameter executeStat checks.
        if (this._setDate){
            chk = "checked";
        }
        else{
            chk = "";
        }
        // StartDate, EndDate, setDate and SelType here are the same parameter names executeStat
        // reads back on submit.
        Html1 += "<table class=f90 cellpadding=4><tr><td><input type=\"checkbox\" name=\"setDate\" value=\"on\" "+chk+">发布时间: 介于</td><td>";
        Html1 += myHtml.getDateHtml("StartDate", escapeHtml(this.startDate),
                "class=selectOff size=10") + "</td><td>-</td><td>";
        Html1 += myHtml.getDateHtml("EndDate", escapeHtml(this.endDate),
                "class=selectOff size=10") + "</td><td>之间</td>\n";
        Html1 += "<td><input type='submit' name=submit class='button1' value='开始统计'></td></tr></table>";
        return Html1;
    }

    public String getSelTypeList(int SelType) {
        String SelTypeList = "";
        Vector SelTypes = getSelTypes();
        String selStr = "";
        // The radio value is the list index, which is what the switch in executeStat dispatches
        // on.
        for (int i = 0; i < SelTypes.size(); i++) {
            if (SelType == i)
                selStr = "checked";
            else
                selStr = "";
            SelTypeList += " <input type='radio' name='SelType' value='" + i
                    + "' " + selStr + "> " + SelTypes.get(i).toString();
        }
        return SelTypeList;
    }

    private Vector getSelTypes() {
        Vector SelTypes = new Vector();
        SelTypes.add("教材数量统计");
        SelTypes.add("教材可用状况统计");
        SelTypes.add("教材使用状况统计");
        return SelTypes;
    }

    /**
     * Prefixes the statistic name with a row's type name. An out-of-range _SelType is caught and
     * an empty title is returned.
     */
    public String getStatTitle(String TypeName) {
        String Title = "";
        try {
            Title = TypeName + getSelTypes().get(this._SelType).toString();
            if (this._setDate) {
                Title += " 时间:" + this.startDate
                                + "到" + this.endDate;
            }
        } catch (Exception _ex) {
            System.err.println("getStatTitle err:" + _ex.getMessage());
        }
        return Title;
    }

    public String getStatTitle() {
        String Title = "";
        try {
            Title = getSelTypes().get(this._SelType).toString();
        } catch (Exception _ex) {
            System.err.println("getStatTitle err:" + _ex.getMessage());
        }
        return Title;
    }

    /**
     * Counts media per state code for each child type. Columns come from the index codes in the
     * given category; each key is a state ID and each value is its heading.
     */
    private void buildStateStat() {
        try {
            IndexCode myIdx = new IndexCode();
            Hashtable h = myIdx.getIndexCodes("财产耗损类型");
            int Hsize = h.size();
            this.labels = new String[Hsize];
            String[] StateIDs = new String[Hsize];
            int[] c = new int[Hsize];
            Enumeration enu = h.keys();
            int k = 0;
            // StateIDs and labels are filled at the same index k, so column j of every count array
            // lines up with heading j. The order follows the Hashtable enumeration.
            while (enu.hasMoreElements()) {
                StateIDs[k] = enu.nextElement().toString();
                this.labels[k] = h.get(StateIDs[k]).toString();
                k++;
            }
            RowItem r = new RowItem();
            RowItem t = new RowItem();
            t.name = "以上总计";
            // The total row keeps this first array for good. Child rows also point to it until
            // their own fresh array replaces it below.
            t.counts = c;
            conn = DbConnectionManager.getConnection();
            this.sql = "select TypeID,TypeName from act_teachmedia_type where ParentTypeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, this._ParentTypeID);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                r = new RowItem();
                r.name = rs.getString("TypeName");
                r.typeId = rs.getInt("TypeID");
                r.counts = c;
                rows.add(r);
            }
            rs.close();
            pstmt.close();
            for (int i = 0; i < rows.size(); i++) {
                r = (RowItem) rows.get(i);
                // A non-empty subtree string marks the row as having subtypes, and those subtypes
                // are counted together with the row's own type.
                String s1 = getAllSubSql(r.typeId, "");
                c = new int[Hsize];
                for (int j = 0; j < Hsize; j++) {
                    if (s1.length() > 0) {
                        r.hasSub = true;
                        // State IDs and type IDs are placed into the SQL text directly; only the
                        // dates are bound as parameters.
                        this.sql = "select count(*) from act_teachmedia where StateID="
                                + StateIDs[j]
                                + " and (act_teachmedia.TypeID="
                                + r.typeId
                                + " or " + s1 + ")";
                    } else {
                        this.sql = "select count(*) from act_teachmedia where StateID="
                                + StateIDs[j]
                                + " and act_teachmedia.TypeID="
                                + r.typeId;
                    }
                    if (this._setDate) {
                        // Both bounds are strict and are bound as strings, so records dated
                        // exactly on startDate or endDate are excluded.
                        this.sql += " and CreateDate>? and CreateDate<?";
                    }
                    pstmt = conn.prepareStatement(sql);
                    if (this._setDate) {
                        pstmt.setString(1, this.startDate);
                        pstmt.setString(2, this.endDate);
                    }
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        c[j] = rs.getInt(1);
                        // Adds each per-state count into the shared total array. For example, 3
                        // and 4 from two rows give 7 in that column.
                        t.counts[j] += c[j];
                    }
                    rs.close();
                    pstmt.close();
                }
                r.counts = c;
            }
            pstmt.close();
            conn.close();
            // The total is appended last, so it is always the final row after a successful build.
            rows.add(t);
        } catch (Exception _ex) {
            System.err.println("getStateResult err:" + _ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
            // On failure every row is dropped, so the table shows only its header row, provided
            // labels were set.
            rows.clear();
        }
    }

    private void buildSumStat() {
        try {
            // Three fixed columns: quantity received, quantity remaining, and total value.
            this.labels = new String[3];
            int[] c = new int[3];
            this.labels[0] = "入库总数量";
            this.labels[1] = "现存数量";
            this.labels[2] = "总价值";
            RowItem t = new RowItem();
            t.name = "以上总计";
            t.counts = c;
            conn = DbConnectionManager.getConnection();
            this.sql = "select TypeID,TypeName from act_teachmedia_type where ParentTypeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, this._ParentTypeID);
            rs = pstmt.executeQuery();
            RowItem r;
            while (rs.next()) {
                r = new RowItem();
                r.name = rs.getString("TypeName");
                r.typeId = rs.getInt("TypeID");
                r.counts = c;
                rows.add(r);
            }
            rs.close();
            pstmt.close();
            for (int i = 0; i < rows.size(); i++) {
                r = (RowItem) rows.get(i);
                String s1 = getAllSubSql(r.typeId, "");
                if (s1.length() > 0) {
                    r.hasSub = true;
                    // Sums quantity, remaining quantity and quantity times price over the row's
                    // type and all of its subtypes.
                    this.sql = "select sum(Amount),sum(Remain),sum(Amount*Price)from act_teachmedia where (act_teachmedia.TypeID="
                            + r.typeId
                            + " or "
                            + s1
                            + ")";
                } else {
                    this.sql = "select sum(Amount),sum(Remain),sum(Amount*Price)from act_teachmedia where act_teachmedia.TypeID="
                            + r.typeId;
                }
                if (this._setDate) {
                    this.sql += " and CreateDate>? and CreateDate<?";
                }
                pstmt = conn.prepareStatement(sql);
                if (this._setDate) {
                    pstmt.setString(1, this.startDate);
                    pstmt.setString(2, this.endDate);
                }
                rs = pstmt.executeQuery();
                // An aggregate query returns one row even when nothing matches; SQL NULL sums come
                // back from getInt as 0.
                if (rs.next()) {
                    c = new int[3];
                    c[0] = rs.getInt(1);
                    c[1] = rs.getInt(2);
                    // The value column is rounded to an int, so a sum of 12.5 becomes 13.
                    c[2] = Math.round(rs.getFloat(3));
                    r.counts = c;
                    t.counts[0] += c[0];
                    t.counts[1] += c[1];
                    t.counts[2] += c[2];
                }
                rs.close();
                pstmt.close();
            }
            pstmt.close();
            conn.close();
            rows.add(t);
        } catch (Exception _ex) {
            System.err.println("getSumResult err:" + _ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
            rows.clear();
        }
    }

    /**
     * Counts lend records per usage type rather than media records, joining each lend to its media
     * item for the type filter.
     */
    private void buildUsingStat() {
        try {
            IndexCode myIdx = new IndexCode();
            Hashtable h = myIdx.getIndexCodes("财产使用方式");
            int Hsize = h.size();
            this.labels = new String[Hsize];
            String[] UsingTypes = new String[Hsize];
            int[] c = new int[Hsize];
            Enumeration enu = h.keys();
            int k = 0;
            while (enu.hasMoreElements()) {
                UsingTypes[k] = enu.nextElement().toString();
                this.labels[k] = h.get(UsingTypes[k]).toString();
                k++;
            }
            RowItem r = new RowItem();
            RowItem t = new RowItem();
            t.name = "以上总计";
            t.counts = c;
            conn = DbConnectionManager.getConnection();
            this.sql = "select TypeID,TypeName from act_teachmedia_type where ParentTypeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, this._ParentTypeID);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                r = new RowItem();
                r.name = rs.getString("TypeName");
                r.typeId = rs.getInt("TypeID");
                r.counts = c;
                rows.add(r);
            }
            rs.close();
            pstmt.close();
            for (int i = 0; i < rows.size(); i++) {
                r = (RowItem) rows.get(i);
                String s1 = getAllSubSql(r.typeId, "");
                c = new int[Hsize];
                for (int j = 0; j < Hsize; j++) {
                    if (s1.length() > 0) {
                        r.hasSub = true;
                        this.sql = "select count(*) from act_teachmedia,act_teachmedia_lend where act_teachmedia_lend.UsingType="
                                + UsingTypes[j]
                                + " and act_teachmedia.TeachMediaID=act_teachmedia_lend.TeachMediaID and (act_teachmedia.TypeID="
                                + r.typeId + " or " + s1 + ")";
                    } else {
                        this.sql = "select count(*) from act_teachmedia,act_teachmedia_lend where act_teachmedia_lend.UsingType="
                                + UsingTypes[j]
                                + " and act_teachmedia.TeachMediaID=act_teachmedia_lend.TeachMediaID and act_teachmedia.TypeID="
                                + r.typeId;
                    }
                    if (this._setDate) {
                        // Here the date filter applies to the lend date, not to the media creation
                        // date.
                        this.sql += " and act_teachmedia_lend.LendDate>? and act_teachmedia_lend.LendDate<?";
                    }
                    pstmt = conn.prepareStatement(sql);
                    if (this._setDate) {
                        pstmt.setString(1, this.startDate);
                        pstmt.setString(2, this.endDate);
                    }
                    rs = pstmt.executeQuery();
                    if (rs.next()) {
                        c[j] = rs.getInt(1);
                        t.counts[j] += c[j];
                    }
                    rs.close();
                    pstmt.close();
                }
                r.counts = c;
            }
            pstmt.close();
            conn.close();
            rows.add(t);
        } catch (Exception _ex) {
            System.err.println("getUsingResult err:" + _ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
            rows.clear();
        }
    }

    /**
     * Emits one applet per row, including the total row, and shares the same comma-joined labels
     * across all of them. Labels must have been set by a build.
     */
    public String printAppletHtml(String ChartType) {
        String AppletsHtml = "";
        String chartTitle = "";
        String sampleValues = "";
        String sampleLabels = "";
        for (int i = 0; i < this.labels.length; i++) {
            if (i > 0)
                sampleLabels += ",";
            sampleLabels += this.labels[i];
        }
        for (int i = 0; i < rows.size(); i++) {
            RowItem r = (RowItem) rows.get(i);
            sampleValues = "";
            for (int j = 0; j < r.counts.length; j++) {
                if (j > 0)
                    sampleValues += ",";
                sampleValues += String.valueOf(r.counts[j]);
            }
            chartTitle = getStatTitle(r.name);
            // The class name is assembled from ChartType: for "Bar" it becomes
            // net.lanvabex.chart.BarChartApplet with the name BarChart0 for the first row.
            AppletsHtml += "<applet code=net.lanvabex.chart."
                    + ChartType
                    + "ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name="
                    + ChartType + "Chart" + i + ">\n";
            // Values are joined in label order, for example "3,0,7". Labels go in unescaped, so a
            // comma inside a label would split it.
            AppletsHtml += "<param name=sampleValues value=\"" + sampleValues
                    + "\">\n";
            AppletsHtml += "<param name=chartTitle value=\"" + escapeHtml(chartTitle)
                    + "\">\n";
            AppletsHtml += "<param name=sampleLabels value=\"" + sampleLabels
                    + "\">\n";
            AppletsHtml += "<param name=barLabelsOn value=true>\n";
            AppletsHtml += "<param name=barLabelAngle value=270>";
            AppletsHtml += "<param name=samplelabelson value=true>";
            // Only pie charts get a legend and percentage labels.
            if (ChartType.equals("Pie")) {
                AppletsHtml += "<param name=legendon value=true>";
                AppletsHtml += "<param name=legendposition value=right>";
                AppletsHtml += "<param name=percentLabelsOn value=true>";
            }
            AppletsHtml += "<param name=valueLabelsOn value=true>\n";
            AppletsHtml += "</applet>\n<br>";
        }
        return AppletsHtml;
    }

    /**
     * Writes a header row from labels, then one row per RowItem. Any exception is printed to
     * stderr and leaves a partly written table.
     */
    public void printStatTable(JspWriter out) {
        try {

            out
                    .println("<table width=100% border=0 align=center class=f90 cellpadding=2 cellspacing=1 bgcolor=#666666>");
            out.println("<tr>");
            out.println("<td bgcolor=#FFCC99 nowrap>统计项目</td>");
            for (int i = 0; i < labels.length; i++) {
                out.println("<td bgcolor=#FFCC99 nowrap>" + labels[i]
                        + "</td>");
            }
            out.println("</tr>");
            for (int i = 0; i < rows.size(); i++) {
                RowItem r = (RowItem) rows.get(i);
                out.println("<tr>");
                // Rows with subtypes link back to the page with their own type as ParentTypeID and
                // the same SelType. executeStat then drills one level down. The total row never
                // has this flag.
                if (r.hasSub) {
                    out.println("<td bgcolor=#FFCC99 nowrap><a href=\"Statistic.jsp?ParentTypeID="
                            + r.typeId
                            + "&SelType="
                            + this._SelType
                            + "\">"
                            + r.name + "</td></a>");
                } else {
                    out.println("<td bgcolor=#FFCC99 nowrap>" + r.name
                            + "</td>");
                }
                for (int j = 0; j < r.counts.length; j++) {
                    out.println("<td bgcolor=#FFFFFF nowrap>" + r.counts[j]
                            + "</td>");
                }
                out.println("</tr>");
            }
            out.println("</table>");
        } catch (Exception _ex) {
            System.err.println("" + _ex.getMessage());
        }
    }

    /**
     * Replaces the five HTML-special characters with entities. Null passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null)
            return null;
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
     * Sets the default end date. executeStat overrides it only with a non-empty request value.
     */
    public void setEndDate(String EndDate) {
        this.endDate = EndDate;
    }

    public void setStartDate(String StartDate) {
        this.startDate = StartDate;
    }

    /**
     * One table row: the type name and ID, one count per label column, and whether the type has
     * subtypes to drill into.
     */
    private class RowItem {
        private String name;

        private int typeId;

        /**
         * Stays null until a builder assigns it. Builders share the total's array until each row
         * gets its own.
         */
        private int[] counts;

        private boolean hasSub;

        public RowItem() {
            hasSub = false;
            name = "";
            typeId = 0;
        }
    }
}
