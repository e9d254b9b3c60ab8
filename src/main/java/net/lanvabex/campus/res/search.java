/*
 * Renders the campus resource search pages as HTML and builds their paged queries over
 * act_res_msg, faceted by format, grade, resource type and subject, plus a free keyword search.
 * For each facet, a search-html method prints the top-level entries with counts. A query method
 * reads request parameters into the instance's id fields and returns an executed DbQuery. A print
 * method then uses those same fields for its breadcrumb and sub-type links before listing one page
 * of rows, so the query method must run on the same instance first. Counts combine a recursively
 * expanded type condition with a one-level facet expression.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;

/**
 * 资源检索操作工具类
 */
public class search {
    public int _MsgID;
    /**
     * Selected subject type, set from the TypeID request parameter by every query method except
     * the keyword one. The breadcrumb, sub-list and print methods of the same instance read it; 0
     * selects every type.
     */
    public int _TypeID;
    public String _Title;
    public String _Content;
    public String _Author;
    public int _PublishID;
    public String _CreateTime;
    public String _ModifyTime;
    public int _LinkMark;
    public String _FilePath;
    public String _Focusing;
    public int _PassMark;
    public int _BestMark;
    public int _DebateMark;
    public int _ViewTimes;
    public int _ShowOrder;
    public String _Description;
    public String _Evaluation;
    public String _ComeFrom;
    public int _LanguageID;
    public int _EduCateID;
    public int _LeanerID;
    /**
     * Selected grade, set by getGradeQuery and read by the grade breadcrumb, sub-list and print
     * methods; 0 adds no grade filter to the result query.
     */
    public int _GradeID;
    /**
     * Selected resource type, set by getResTypeQuery and read by the resource-type breadcrumb,
     * sub-list and print methods; 0 adds no filter to the result query.
     */
    public int _ResTypeID;
    /**
     * Selected format, set by getFormatQuery and read by the format breadcrumb, sub-list and print
     * methods; 0 adds no format filter to the result query.
     */
    public int _FormatID;
    public int _Size;

    /**
     * 结果集
     */
    private ResultSet _resultSet = null;
    /**
     * 数据库连接
     */
    private Connection _conn = null;
    /**
     * 预编译语句
     */
    private PreparedStatement _pstmt = null;
    /**
     * 普通语句
     */
    private Statement _stmt = null;
    /**
     * 数据库语句
     */
    private String _sql = null;

    /**
     * Starts every id at 0, so a print or breadcrumb method called before any query method treats
     * the selection as top level. For example, getTypeCondition(0) yields "TypeID<>-1". String
     * fields start as "" rather than Java's default null.
     */
    public search() {
        _MsgID = 0;
        _TypeID = 0;
        _Title = "";
        _Content = "";
        _Author = "";
        _PublishID = 0;
        _CreateTime = "";
        _ModifyTime = "";
        _LinkMark = 0;
        _FilePath = "";
        _Focusing = "";
        _PassMark = 0;
        _BestMark = 0;
        _DebateMark = 0;
        _ViewTimes = 0;
        _ShowOrder = 0;
        _Description = "";
        _Evaluation = "";
        _ComeFrom = "";
        _LanguageID = 0;
        _EduCateID = 0;
        _LeanerID = 0;
        _GradeID = 0;
        _ResTypeID = 0;
        _FormatID = 0;
        _Size = 0;
    }

    // /////////////////////////////////////
    // -----------按资源格式检索
    // /////////////////////////////////////

    /**
     * 获取格式选项列表
     *
     * @param ParentID  父类ID
     * @param SeparatorStr 分隔符
     * @return <code>Sring</code> 格式列表
     */
    private String getFormatOptionList(int ParentID, String SeparatorStr) {
        // Builds one link per child of ParentID in act_res_format, each followed by a red count of
        // PassMark=1 resources in that format across all types. For example, children 4 and 5 with
        // separator "&nbsp;&nbsp;" give link4(count)&nbsp;&nbsp;link5(count). The result is ""
        // when there are no children; on error it is whatever was built before the failure.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_format where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                // The separator goes before every entry but the first, so the string never starts
                // or ends with it.
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_format.jsp?FormatID=" + res.getInt("FormatID") + "\" >" + res.getString("Name") + "</a>";
                // Each count opens its own connection, and getFormatsSqlStr opens another, while
                // this method's connection is still open. A list of n children therefore makes 2n
                // further connections.
                s += "(<font color=red>" + getFormatCount(res.getInt("FormatID"), 0) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            // Errors only reach stderr; the caller still gets the partial string and cannot tell
            // it from a complete one.
            System.err.println("getFormatOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取有关格式信息检索的结果集合对象
     *
     * @param request HTTP请求
     * @return <code>DbQuery</code> 特殊的检索操作类
     */
    public DbQuery getFormatQuery(HttpServletRequest request) {
        // The DbQuery is returned in every case. If a step throws, the caller receives it in
        // whatever state it had reached, and the error appears only on stderr.
        DbQuery myQuery = new DbQuery();
        try {
            // The ids are kept in fields so that printFormatPageList and the format breadcrumb and
            // sub-list, called later on this instance, build links for the same selection.
            _FormatID = ParamUtils.getIntParameter(request, "FormatID", 0);
            _TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
            String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
            // Wraps the text as a substring pattern. Empty text gives "%%", which keeps every row
            // where Title, Content or Author is non-null.
            String tmp = "%" + txtsearch + "%";
            String gsql = "";
            // Only the exact id is matched here, while getFormatCount expands a format to its
            // children. For example, FormatID=3 adds "and FormatID=3", and 0 adds nothing.
            if (_FormatID != 0)
                gsql = "and FormatID=" + _FormatID;
            // The type condition is parenthesised because it is a chain of "or" terms; without the
            // brackets the following "and" clauses would bind to its last term only. Rows come
            // back in ascending ShowOrder.
            String sql = "select * from act_res_msg where (" + getTypeCondition(_TypeID) + ") and (Title like ? or Content like ? or Author like ?) " + gsql + " and PassMark=1 order by ShowOrder";
            // Page size and current page are taken from the request before executeQuery runs.
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // Records a page URL carrying both ids, while the search text travels as a hidden
            // value rather than in that URL.
            myQuery._currentPageURL = "search_format.jsp?TypeID=" + _TypeID + "&FormatID=" + _FormatID;
            myQuery.setHidden("txtsearch", txtsearch);
            // All three placeholders take the same pattern, in the order Title, Content, Author.
            PreparedStatement pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1, tmp);
            pstmt.setString(2, tmp);
            pstmt.setString(3, tmp);
            myQuery.executeQuery();
        }
        catch (Exception ex) {
            System.err.println("getFormatQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * 获取格式检索解析的HTML代码
     *
     * @param out JSP输出流
     */
    public void getFormatSearchHtml(JspWriter out) {
        // Prints one inner table per top-level format (ParentID=0): its name with a count, then
        // its child links. A horizontal rule goes between entries, not before the first. The
        // finally block hands all three JDBC objects to DbConnectionManager.close whether or not
        // output succeeded.
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_format where ParentID=0";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            int i = 0;
            // The outer box is opened before the loop and closed after it, so with no top-level
            // formats an empty box is printed. If an exception interrupts, the closing tags are
            // not written.
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr><td>");
            while (res.next()) {
                if (i != 0)
                    out.println("<hr width=100%>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=5 align=center class=f90>");
                out.println("<tr>");
                // Through getFormatsSqlStr, a format with children is counted over its children's
                // ids only. A childless format is counted over its own id.
                out.println("<td width=130><b>" + res.getString("Name") + "</b>(<font color=red>" + getFormatCount(res.getInt("FormatID"), 0) + "</font>)</td>");
                out.println("<td>" + getFormatOptionList(res.getInt("FormatID"), "&nbsp;&nbsp;") + "</td>");
                out.println("</tr>");
                out.println("</table>");
                i++;
            }
            out.println("</td></tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("getFormatSearchHtml err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
    }

    /**
     * 统计符合条件的资源个数
     *
     * @param FormatID 格式ID
     * @param TypeID 题目类别ID
     * @return <code>int</code> 符合条件的资源个数
     */
    private int getFormatCount(int FormatID, int TypeID) {
        // Counts PassMark=1 rows in the TypeID subtree (0 for any type) whose format matches
        // getFormatsSqlStr. For example, format 1 with children 4 and 5 and TypeID 0 gives "select
        // count(*) from act_res_msg where (TypeID<>-1) and ( FormatID=4 or  FormatID=5) and
        // PassMark=1". It returns 0 on error.
        int c = 0;
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "";
            // If getFormatsSqlStr fails and returns "", the text becomes "... and  and
            // PassMark=1", the statement throws, and the count stays 0.
            sql = "select count(*) from act_res_msg where (" + getTypeCondition(TypeID) + ") and " + getFormatsSqlStr(FormatID) + " and PassMark=1";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            if (res.next()) {
                c = res.getInt(1);
            }
        }
        catch (Exception ex) {
            System.err.println("getFormatCount err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
        return c;
    }

    /**
     * 获取格式检索的类别导航路径
     *
     * @param TypeID 题目类别ID
     * @param DirStr 已生成的导航字符串
     * @return <code>String</code> 类别导航HTML
     */
    public String getFormatSubjectDir(int TypeID, String DirStr) {
        // Builds the breadcrumb from the selected type up to the root by recursion on
        // TypeParentID, prepending each level so the result reads root first. For example, with
        // type 12 under 3 under 0, (12,"") gives link12, then link3>>link12, and finally
        // >>link3>>link12. A start of 0 returns just ">>". A missing type row ends the climb
        // without the leading ">>".
        try {
            if (TypeID == 0) {
                DirStr = ">>" + DirStr;
                return DirStr;
            }
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            if (res.next()) {
                // ">>" is placed only between levels, so the innermost link has none after it.
                if (DirStr.length() > 0) DirStr = ">>" + DirStr;
                // Every level's link carries the current _FormatID, so getFormatQuery must already
                // have run for the breadcrumb to keep the format.
                DirStr = "<a href='search_format.jsp?FormatID=" + _FormatID + "&TypeID=" + res.getInt("TypeID") + "' class=a3>" + res.getString("Title") + "</a>" + DirStr;
                // The recursive call happens before this level's connection is closed, so a type d
                // levels deep holds d connections at once. The climb stops only at parent 0 or a
                // missing row.
                DirStr = getFormatSubjectDir(res.getInt("TypeParentID"), DirStr);
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getFormatSubjectDir err:" + ex.getMessage());
        }
        return DirStr;
    }

    /**
     * 获取格式检索下的子类别选项列表
     *
     * @param ParentTypeID 父类别ID
     * @param SeparatorStr 分隔符
     * @return <code>String</code> 子类别选项列表
     */
    private String getFormatSubjectOptionList(int ParentTypeID, String SeparatorStr) {
        // Lists published child types of ParentTypeID in ShowOrder, each linked with the current
        // _FormatID and followed by its count. The count covers the type's subtree within the
        // expanded format expression. The result is "" when there are no children.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeParentID=? and PublishMark=1 order by ShowOrder";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentTypeID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_format.jsp?FormatID=" + _FormatID + "&TypeID=" + res.getInt("TypeID") + "\" >" + res.getString("Title") + "</a>";
                // With _FormatID 0, getFormatsSqlStr lists the top-level formats, for example "(
                // FormatID=1 or  FormatID=2)". The counts then cover resources whose format is one
                // of those top-level ids.
                s += "(<font color=red>" + getFormatCount(_FormatID, res.getInt("TypeID")) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getFormatSubjectOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取格式表达式
     *
     * @param FormatID 格式ID
     * @return <code>String</code> 特定格式表达式
     */
    private String getFormatsSqlStr(int FormatID) {
        // Expands a format one level only: it matches its direct children, or the id itself when
        // it has none. For example, children 4 and 5 give "( FormatID=4 or  FormatID=5)" and leaf
        // 4 gives " FormatID=4". When children exist, the parent's own id is not in the list.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_format where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, FormatID);
            ResultSet res = pstmt.executeQuery();
            while (res.next()) {
                if (s.length() > 0)
                    s += " or ";
                s += " FormatID=" + res.getInt("FormatID");
            }
            // The brackets matter because the caller joins this fragment with "and"; a bare "a or
            // b" would let PassMark=1 bind only to b.
            if (s.length() == 0)
                s = " FormatID=" + FormatID;
            else
                s = "(" + s + ")";
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getFormatsSqlStr err:" + ex.getMessage());
        }
        return s;
    }

    // /////////////////////////////////////
    // -----------按年级检索
    // /////////////////////////////////////

    /**
     * 获取年级选项列表
     *
     * @param ParentID  父类ID
     * @param SeparatorStr 分隔符
     * @return <code>String</code> 年级列表
     */
    private String getGradeOptionList(int ParentID, String SeparatorStr) {
        // Same shape as the format option list, over act_res_grade. Each child grade links to
        // search_grade.jsp by GradeID and shows its PassMark=1 count across all types. The result
        // is "" without children.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_grade where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_grade.jsp?GradeID=" + res.getInt("GradeID") + "\" >" + res.getString("Name") + "</a>";
                // Each entry opens two more connections, one in getGradeCount and one in
                // getGradesSqlStr, while this query's connection stays open.
                s += "(<font color=red>" + getGradeCount(res.getInt("GradeID"), 0) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getGradeOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取有关年级信息检索的结果集合对象
     *
     * @param request HTTP请求
     * @return <code>DbQuery</code> 特殊的检索操作类
     */
    public DbQuery getGradeQuery(HttpServletRequest request) {
        // Returns the DbQuery whether or not the steps succeeded; failures are printed to stderr
        // only.
        DbQuery myQuery = new DbQuery();
        try {
            // Stores the grade and type so printGradePageList and the grade breadcrumb and
            // sub-list on this instance keep the same selection.
            _GradeID = ParamUtils.getIntParameter(request, "GradeID", 0);
            _TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
            String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
            // Substring pattern shared by the three placeholders. Empty search text gives "%%",
            // which matches any non-null value.
            String tmp = "%" + txtsearch + "%";
            String gsql = "";
            // Only the exact grade id is filtered, with no expansion to child grades. For example,
            // GradeID=2 adds "and GradeID=2".
            if (_GradeID != 0)
                gsql = "and GradeID=" + _GradeID;
            String sql = "select * from act_res_msg where (" + getTypeCondition(_TypeID) + ") and (Title like ? or Content like ? or Author like ?) " + gsql + " and PassMark=1 order by ShowOrder";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // Grade and type ids go into the page URL, and the search text is carried separately
            // as a hidden value.
            myQuery._currentPageURL = "search_grade.jsp?TypeID=" + _TypeID + "&GradeID=" + _GradeID;
            myQuery.setHidden("txtsearch", txtsearch);
            PreparedStatement pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1, tmp);
            pstmt.setString(2, tmp);
            pstmt.setString(3, tmp);
            myQuery.executeQuery();
        }
        catch (Exception ex) {
            System.err.println("getGradeQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * 获取年级检索解析的HTML代码
     *
     * @param out JSP输出流
     */
    public void getGradeSearchHtml(JspWriter out) {
        // Prints a box with one row per top-level grade (ParentID=0): the grade name with its
        // count, then links to its child grades. The three JDBC objects are released in finally.
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_grade where ParentID=0";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            int i = 0;
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr><td>");
            while (res.next()) {
                if (i != 0)
                    out.println("<hr width=100%>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=5 align=center class=f90>");
                out.println("<tr>");
                // A top-level grade with children is counted over its children's ids, not its own
                // id, because of getGradesSqlStr.
                out.println("<td width=130><b>" + res.getString("Name") + "</b>(<font color=red>" + getGradeCount(res.getInt("GradeID"), 0) + "</font>)</td>");
                out.println("<td>" + getGradeOptionList(res.getInt("GradeID"), "&nbsp;&nbsp;") + "</td>");
                out.println("</tr>");
                out.println("</table>");
                i++;
            }
            out.println("</td></tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("getGradeSearchHtml err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
    }

    /**
     * 统计符合条件的资源个数
     *
     * @param GradeID 年级ID
     * @param TypeID 题目类别ID
     * @return <code>int</code> 符合条件的资源个数
     */
    private int getGradeCount(int GradeID, int TypeID) {
        // Counts PassMark=1 rows in the TypeID subtree whose grade matches getGradesSqlStr. For
        // example, grade 1 with children 6 and 7 and type 0 gives "(TypeID<>-1) and ( GradeID=6 or
        // GradeID=7) and PassMark=1". It returns 0 when the statement fails.
        int c = 0;
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select count(*) from act_res_msg where (" + getTypeCondition(TypeID) + ") and " + getGradesSqlStr(GradeID) + " and PassMark=1";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            if (res.next()) {
                c = res.getInt(1);
            }
        }
        catch (Exception ex) {
            System.err.println("getGradeCount err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
        return c;
    }

    /**
     * 获取年级检索的类别导航路径
     *
     * @param TypeID 题目类别ID
     * @param DirStr 已生成的导航字符串
     * @return <code>String</code> 类别导航HTML
     */
    public String getGradeSubjectDir(int TypeID, String DirStr) {
        // Recursive, root-first breadcrumb as in the format version, except that each link carries
        // _GradeID. For example, type 12 under 3 gives ">>link3>>link12", and type 0 gives ">>".
        try {
            if (TypeID == 0) {
                DirStr = ">>" + DirStr;
                return DirStr;
            }
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            if (res.next()) {
                // Separator only between two levels, so nothing trails the selected type's link.
                if (DirStr.length() > 0) DirStr = ">>" + DirStr;
                DirStr = "<a href='search_grade.jsp?GradeID=" + _GradeID + "&TypeID=" + res.getInt("TypeID") + "' class=a3>" + res.getString("Title") + "</a>" + DirStr;
                // One connection stays open per level until the recursion unwinds.
                DirStr = getGradeSubjectDir(res.getInt("TypeParentID"), DirStr);
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getGradeSubjectDir err:" + ex.getMessage());
        }
        return DirStr;
    }

    /**
     * 获取年级检索下的子类别选项列表
     *
     * @param ParentTypeID 父类别ID
     * @param SeparatorStr 分隔符
     * @return <code>String</code> 子类别选项列表
     */
    private String getGradeSubjectOptionList(int ParentTypeID, String SeparatorStr) {
        // Published child types of ParentTypeID in ShowOrder, each linked with the current
        // _GradeID and counted within that grade's expanded expression.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeParentID=? and PublishMark=1 order by ShowOrder";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentTypeID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_grade.jsp?GradeID=" + _GradeID + "&TypeID=" + res.getInt("TypeID") + "\" >" + res.getString("Title") + "</a>";
                // With _GradeID 0, the expression lists every top-level grade id, so the counts
                // cover resources filed under those ids.
                s += "(<font color=red>" + getGradeCount(_GradeID, res.getInt("TypeID")) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getGradeSubjectOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取年级表达式
     *
     * @param GradeID 年级ID
     * @return <code>String</code> 特定年级表达式
     */
    private String getGradesSqlStr(int GradeID) {
        // One-level expansion of a grade into its direct children, or the grade itself when it has
        // none. For example, children 6 and 7 give "( GradeID=6 or  GradeID=7)" and leaf 6 gives "
        // GradeID=6". It returns "" or a partial string on error.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_grade where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, GradeID);
            ResultSet res = pstmt.executeQuery();
            while (res.next()) {
                if (s.length() > 0)
                    s += " or ";
                s += " GradeID=" + res.getInt("GradeID");
            }
            // The parentheses keep the "or" chain together when getGradeCount joins it with "and".
            if (s.length() == 0)
                s = " GradeID=" + GradeID;
            else
                s = "(" + s + ")";
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getGradesSqlStr err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取有关关键字信息检索的结果集合对象
     *
     * @param request HTTP请求
     * @return <code>DbQuery</code> 特殊的检索操作类
     */
    public DbQuery getKeyWordQuery(HttpServletRequest request) {
        // Keyword search over seven text columns with paging and no type or facet filter. Unlike
        // the other queries, rows come in descending ShowOrder. The DbQuery is returned even when
        // a step fails.
        DbQuery myQuery = new DbQuery();
        try {
            String seltype2 = ParamUtils.getParameter(request, "seltype2", "");
            String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
            // The first placeholder is a prefix pattern on BestMark. An empty seltype2 gives "%",
            // which matches any non-null value, while "1" gives "1%".
            String sql = "select * from act_res_msg where PassMark =1 and BestMark like ? and (Title like ? or Content like ? or Author like ? or Description like ? or Evaluation like ? or ComeFrom like ?) order by ShowOrder desc";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // The page URL carries no parameters; both inputs are passed as hidden values instead.
            myQuery._currentPageURL = "search_keyword.jsp";
            myQuery.setHidden("seltype2", seltype2);
            myQuery.setHidden("txtsearch", txtsearch);
            // Placeholder 1 takes the BestMark prefix, and placeholders 2 to 7 take the same
            // substring pattern for Title, Content, Author, Description, Evaluation and ComeFrom,
            // in that order.
            _pstmt = myQuery.prepareStatement(sql);
            _pstmt.setString(1, seltype2 + "%");
            _pstmt.setString(2, "%" + txtsearch + "%");
            _pstmt.setString(3, "%" + txtsearch + "%");
            _pstmt.setString(4, "%" + txtsearch + "%");
            _pstmt.setString(5, "%" + txtsearch + "%");
            _pstmt.setString(6, "%" + txtsearch + "%");
            _pstmt.setString(7, "%" + txtsearch + "%");
            myQuery.executeQuery();
        }
        catch (Exception ex) {
            System.err.println("getKeyWordQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

    // /////////////////////////////////////
    // -----------按资源类型检索
    // /////////////////////////////////////

    /**
     * 获取资源类型选项列表
     *
     * @param ParentID  父类ID
     * @param SeparatorStr 分隔符
     * @return <code>Sring</code> 资源类型列表
     */
    private String getResTypeOptionList(int ParentID, String SeparatorStr) {
        // Links each child of ParentID in act_res_restype to search_restype.jsp by ResTypeID,
        // followed by its PassMark=1 count across all types. Entries are separated only between
        // items, and the result is "" when there are no children.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_restype where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_restype.jsp?ResTypeID=" + res.getInt("ResTypeID") + "\" >" + res.getString("Name") + "</a>";
                // Each count opens two further connections, one for the count and one inside
                // getResTypesSqlStr.
                s += "(<font color=red>" + getResTypeCount(res.getInt("ResTypeID"), 0) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getResTypeOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取有关资源类型信息检索的结果集合对象
     *
     * @param request HTTP请求
     * @return <code>DbQuery</code> 特殊的检索操作类
     */
    public DbQuery getResTypeQuery(HttpServletRequest request) {
        // Returns the DbQuery in every case, with any failure reported only on stderr.
        DbQuery myQuery = new DbQuery();
        try {
            // The stored ids are what printResTypePageList and the resource-type breadcrumb and
            // sub-list use, so they must be called on this same instance.
            _ResTypeID = ParamUtils.getIntParameter(request, "ResTypeID", 0);
            _TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
            String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
            // Substring pattern for Title, Content and Author; empty text gives "%%".
            String tmp = "%" + txtsearch + "%";
            String gsql = "";
            // Exact-id filter with no child expansion. For example, ResTypeID=5 adds "and
            // ResTypeID=5", and 0 adds nothing.
            if (_ResTypeID != 0)
                gsql = "and ResTypeID=" + _ResTypeID;
            String sql = "select * from act_res_msg where (" + getTypeCondition(_TypeID) + ") and (Title like ? or Content like ? or Author like ?) " + gsql + " and PassMark=1 order by ShowOrder";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // The page URL keeps both ids, and the search text is passed as a hidden value.
            myQuery._currentPageURL = "search_restype.jsp?TypeID=" + _TypeID + "&ResTypeID=" + _ResTypeID;
            myQuery.setHidden("txtsearch", txtsearch);
            PreparedStatement pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1, tmp);
            pstmt.setString(2, tmp);
            pstmt.setString(3, tmp);
            myQuery.executeQuery();
        }
        catch (Exception ex) {
            System.err.println("getResTypeQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * 获取资源类型检索解析的HTML代码
     *
     * @param out JSP输出流
     */
    public void getResTypeSearchHtml(JspWriter out) {
        // One row per top-level resource type (ParentID=0): its name with a count, then its child
        // links. Horizontal rules go only between rows. The finally block releases the JDBC
        // objects.
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_restype where ParentID=0";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            int i = 0;
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr><td>");
            while (res.next()) {
                if (i != 0)
                    out.println("<hr width=100%>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=5 align=center class=f90>");
                out.println("<tr>");
                // A parent resource type with children is counted over its children's ids rather
                // than its own.
                out.println("<td width=130><b>" + res.getString("Name") + "</b>(<font color=red>" + getResTypeCount(res.getInt("ResTypeID"), 0) + "</font>)</td>");
                out.println("<td>" + getResTypeOptionList(res.getInt("ResTypeID"), "&nbsp;&nbsp;") + "</td>");
                out.println("</tr>");
                out.println("</table>");
                i++;
            }
            out.println("</td></tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("getResTypeSearchHtml err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
    }

    /**
     * 统计符合条件的资源个数
     *
     * @param ResTypeID 资源类型ID
     * @param TypeID 题目类别ID
     * @return <code>int</code> 符合条件的资源个数
     */
    private int getResTypeCount(int ResTypeID, int TypeID) {
        // Counts PassMark=1 rows in the TypeID subtree matching getResTypesSqlStr. For example,
        // resource type 2 with children 8 and 9 and type 0 gives "(TypeID<>-1) and ( ResTypeID=8
        // or  ResTypeID=9) and PassMark=1". It returns 0 on failure.
        int c = 0;
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select count(*) from act_res_msg where (" + getTypeCondition(TypeID) + ") and " + getResTypesSqlStr(ResTypeID) + " and PassMark=1";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            if (res.next()) {
                c = res.getInt(1);
            }
        }
        catch (Exception ex) {
            System.err.println("getResTypeCount err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
        return c;
    }

    /**
     * 获取资源类型检索的类别导航路径
     *
     * @param TypeID 题目类别ID
     * @param DirStr 已生成的导航字符串
     * @return <code>String</code> 类别导航HTML
     */
    public String getResTypeSubjectDir(int TypeID, String DirStr) {
        // Root-first breadcrumb built by climbing TypeParentID, with each link carrying
        // _ResTypeID. A start of 0 yields ">>", and a missing row stops the climb.
        try {
            if (TypeID == 0) {
                DirStr = ">>" + DirStr;
                return DirStr;
            }
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            if (res.next()) {
                if (DirStr.length() > 0) DirStr = ">>" + DirStr;
                // The link needs _ResTypeID from getResTypeQuery, or the breadcrumb drops back to
                // resource type 0.
                DirStr = "<a href='search_restype.jsp?ResTypeID=" + _ResTypeID + "&TypeID=" + res.getInt("TypeID") + "' class=a3>" + res.getString("Title") + "</a>" + DirStr;
                // Each level keeps its connection open until the deeper levels have returned.
                DirStr = getResTypeSubjectDir(res.getInt("TypeParentID"), DirStr);
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getResTypeSubjectDir err:" + ex.getMessage());
        }
        return DirStr;
    }

    /**
     * 获取资源类型检索下的子类别选项列表
     *
     * @param ParentTypeID 父类别ID
     * @param SeparatorStr 分隔符
     * @return <code>String</code> 子类别选项列表
     */
    private String getResTypeSubjectOptionList(int ParentTypeID, String SeparatorStr) {
        // Published child types in ShowOrder, linked with the current _ResTypeID and counted
        // within that resource type's expanded expression. The result is "" when there are no
        // children.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeParentID=? and PublishMark=1 order by ShowOrder";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentTypeID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_restype.jsp?ResTypeID=" + _ResTypeID + "&TypeID=" + res.getInt("TypeID") + "\" >" + res.getString("Title") + "</a>";
                // With _ResTypeID 0, the expression lists every top-level resource type id.
                s += "(<font color=red>" + getResTypeCount(_ResTypeID, res.getInt("TypeID")) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getResTypeSubjectOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取资源类型表达式
     *
     * @param ResTypeID 资源类型ID
     * @return <code>String</code> 特定资源类型表达式
     */
    private String getResTypesSqlStr(int ResTypeID) {
        // Expands a resource type to its direct children only, or to itself when it has none. For
        // example, children 8 and 9 give "( ResTypeID=8 or  ResTypeID=9)" and leaf 8 gives "
        // ResTypeID=8".
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_restype where ParentID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ResTypeID);
            ResultSet res = pstmt.executeQuery();
            while (res.next()) {
                if (s.length() > 0)
                    s += " or ";
                s += " ResTypeID=" + res.getInt("ResTypeID");
            }
            // Wrapped in parentheses so the "or" terms stay grouped under the caller's "and".
            if (s.length() == 0)
                s = " ResTypeID=" + ResTypeID;
            else
                s = "(" + s + ")";
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getResTypesSqlStr err:" + ex.getMessage());
        }
        return s;
    }

    // /////////////////////////////////////
    // -----------按学科检索
    // /////////////////////////////////////

    /**
     * 统计符合条件的资源个数
     *
     * @param TypeID 题目类别ID
     * @return <code>int</code> 符合条件的资源个数
     */
    private int getSubjectCount(int TypeID) {
        // Counts PassMark=1 rows in the type's subtree with no facet filter. TypeID 0 gives
        // "(TypeID<>-1) and PassMark=1", which counts every row whose TypeID is not -1. It returns
        // 0 on error.
        int c = 0;
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select count(*) from act_res_msg where (" + getTypeCondition(TypeID) + ") and PassMark=1";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            if (res.next()) {
                c = res.getInt(1);
            }
        }
        catch (Exception ex) {
            System.err.println("getSubjectCount err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
        return c;
    }

    /**
     * 获取学科检索的类别导航路径
     *
     * @param TypeID 题目类别ID
     * @param DirStr 已生成的导航字符串
     * @return <code>String</code> 类别导航HTML
     */
    public String getSubjectDir(int TypeID, String DirStr) {
        // Root-first breadcrumb over act_res_type whose links carry only TypeID. For example, type
        // 12 under 3 gives ">>link3>>link12", and type 0 gives ">>". Its stderr label reads
        // "getTypeDir", not this method's name.
        try {
            if (TypeID == 0) {
                DirStr = ">>" + DirStr;
                return DirStr;
            }
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            if (res.next()) {
                // Separator only between levels.
                if (DirStr.length() > 0) DirStr = ">>" + DirStr;
                DirStr = "<a href='search_subject.jsp?TypeID=" + res.getInt("TypeID") + "' class=a3>" + res.getString("Title") + "</a>" + DirStr;
                // As in the facet versions, one open connection per level is held until the
                // recursion returns.
                DirStr = getSubjectDir(res.getInt("TypeParentID"), DirStr);
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getTypeDir err:" + ex.getMessage());
        }
        return DirStr;
    }

    /**
     * 获取题目类别选项列表
     *
     * @param ParentTypeID 父类别ID
     * @param SeparatorStr 分隔符
     * @return <code>String</code> 子类别选项列表
     */
    private String getSubjectOptionList(int ParentTypeID, String SeparatorStr) {
        // Published child types of ParentTypeID in ShowOrder, each linked to search_subject.jsp
        // and followed by its subtree count. The result is "" when there are no children.
        String s = "";
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeParentID=? and PublishMark=1 order by ShowOrder";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, ParentTypeID);
            ResultSet res = pstmt.executeQuery();
            int i = 0;
            while (res.next()) {
                if (i != 0) s += SeparatorStr;
                s += "<a href=\"search_subject.jsp?TypeID=" + res.getInt("TypeID") + "\" >" + res.getString("Title") + "</a>";
                // Each child's count opens one extra connection, while this query's connection
                // stays open.
                s += "(<font color=red>" + getSubjectCount(res.getInt("TypeID")) + "</font>)";
                i++;
            }
            res.close();
            pstmt.close();
            conn.close();
        }
        catch (Exception ex) {
            System.err.println("getSubjectOptionList err:" + ex.getMessage());
        }
        return s;
    }

    /**
     * 获取有关学科信息检索的结果集合对象
     *
     * @param request HTTP请求
     * @return <code>DbQuery</code> 特殊的检索操作类
     */
    public DbQuery getSubjectQuery(HttpServletRequest request) {
        // Reads only the type and search text, so the result is the type subtree filtered by the
        // text over Title, Content and Author, in ascending ShowOrder. The DbQuery is returned
        // even after a failure.
        DbQuery myQuery = new DbQuery();
        try {
            _TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
            String txtsearch = ParamUtils.getParameter(request, "txtsearch", "");
            // Empty search text gives "%%", keeping rows where any of the three columns is
            // non-null.
            String tmp = "%" + txtsearch + "%";
            String sql = "select * from act_res_msg where (" + getTypeCondition(_TypeID) + ") and (Title like ? or Content like ? or Author like ?) and PassMark=1 order by ShowOrder";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // Only TypeID goes into the page URL; the search text is carried as a hidden value.
            myQuery._currentPageURL = "search_subject.jsp?TypeID=" + _TypeID;
            myQuery.setHidden("txtsearch", txtsearch);
            PreparedStatement pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1, tmp);
            pstmt.setString(2, tmp);
            pstmt.setString(3, tmp);
            myQuery.executeQuery();
        }
        catch (Exception ex) {
            System.err.println("getSubjectQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * 获取学科检索解析的HTML代码
     *
     * @param out JSP输出流
     */
    public void getSubjectSearchHtml(JspWriter out) {
        // Lists published top-level types (TypeParentID=0) in ShowOrder, showing each type's Title
        // with its subtree count and then its published children. Rules go only between entries,
        // and the JDBC objects are released in finally.
        Connection conn = null;
        Statement stmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type where TypeParentID=0 and PublishMark=1 order by ShowOrder";
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            int i = 0;
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr><td>");
            while (res.next()) {
                if (i != 0)
                    out.println("<hr width=100%>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=5 align=center class=f90>");
                out.println("<tr>");
                // Unlike the facet pages, this reads the Title column, because act_res_type rows
                // are shown here.
                out.println("<td width=130><b>" + res.getString("Title") + "</b>(<font color=red>" + getSubjectCount(res.getInt("TypeID")) + "</font>)</td>");
                out.println("<td>" + getSubjectOptionList(res.getInt("TypeID"), "&nbsp;&nbsp;") + "</td>");
                out.println("</tr>");
                out.println("</table>");
                i++;
            }
            out.println("</td></tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("getSubjectSearchHtml err:" + ex.getMessage());
        }
        finally {
            DbConnectionManager.close(res, stmt, conn);
        }
    }

    // /////////////////////////////////////
    // -----------分类表达式
    // /////////////////////////////////////

    private static String getTypesSqlStr(int TypeID, String sqlStr) {
        // Collects, depth first from the in-memory Type.TypesCache without touching the database,
        // "TypeID=x" for every published descendant of TypeID. For example, with children 7 and 8
        // of type 3 and child 9 of 7, the result is "TypeID=7 or TypeID=9 or TypeID=8", with
        // sibling order following the cache's enumeration. An unpublished child hides its whole
        // subtree.
        try {
            Type t = new Type();
            Enumeration enu = Type.TypesCache.elements();
            // Every recursion level walks the entire cache, so the cost is the cache size times
            // the number of published descendants plus one.
            while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if (t._TypeParentID == TypeID && t._PublishMark == 1) {
                    // The accumulated string is passed down and returned back, so " or " goes only
                    // between terms across all levels.
                    if (sqlStr.length() > 0) sqlStr += " or ";
                    sqlStr += "TypeID=" + t._TypeID;
                    // Recursing straight after appending keeps each descendant directly after its
                    // parent in the list.
                    sqlStr = getTypesSqlStr(t._TypeID, sqlStr);
                }
            }
        }
        catch (Exception ex) {
            System.err.println("getTypesSqlStr" + ex.getMessage());
        }
        return sqlStr;
    }

    /**
     * Builds the type filter that callers wrap in parentheses. TypeID 0 gives "TypeID<>-1", which
     * excludes only -1 and null. Otherwise the result is the type itself plus its published
     * descendants, for example "TypeID=3 or TypeID=7 or TypeID=9 or TypeID=8". The selected type's
     * own id is included even when it is unpublished.
     */
    private static String getTypeCondition(int TypeID) {
        String s = "";
        if (TypeID == 0)
            s = "TypeID<>-1";
        else {
            s = "TypeID=" + TypeID;
            String s1 = getTypesSqlStr(TypeID, "");
            if (s1.length() > 0)
                s += " or " + s1;
        }
        return s;
    }

    // /////////////////////////////////////
    // -----------检索页面显示
    // /////////////////////////////////////

    private static String escapeHtml(String s) {
        // Null comes back as null; concatenated into the author text, it prints as "[null]".
        if (s == null) return s;
        // The capacity is only a starting size; the builder grows when entities lengthen the text.
        StringBuilder sb = new StringBuilder(s.length());
        // Each character is mapped exactly once, so escaping twice double-encodes: "&amp;" becomes
        // "&amp;amp;". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Both quote kinds are
        // encoded, so the result cannot close a quoted attribute of either kind.
        for (int k = 0; k < s.length(); k++) {
            char ch = s.charAt(k);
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
     * Prints the format breadcrumb box, then a page of rows from myQuery, framed by identical
     * header and footer bars. The breadcrumb relies on _FormatID and _TypeID from getFormatQuery
     * on this instance. myQuery is closed in finally, so it cannot be printed twice.
     */
    public void printFormatPageList(DbQuery myQuery, JspWriter out) {
        try {
            // 题目类别导航
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr>");
            out.println("<td><a href='search_format.jsp'>按资源格式检索</a>>>");
            // The link returns to the selected format with no type. Its label is the _Name of a
            // Format built from the stored id.
            out.println("<a href='search_format.jsp?FormatID=" + _FormatID + "'>" + new Format(_FormatID)._Name + "</a>");
            // The breadcrumb starts with ">>", so it joins straight after the format link. Type 0
            // prints just ">>".
            out.println(getFormatSubjectDir(_TypeID, "") + "<br><br>");
            // The sub-type list is printed only when Type.hasSubType reports children of the
            // selected type.
            if (Type.hasSubType(_TypeID)) out.println(getFormatSubjectOptionList(_TypeID, "&nbsp;&nbsp;"));
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");
            // 头部
            _resultSet = myQuery.getResultSet();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");

            /* Loop through all the rows that match the query and display the */
            /* selected columns in a row. */
            if (_resultSet != null) {
                //print each row, displaying the columns in the record
                String PageString;
                // "HH" is the 24-hour clock, so 14:30 and 02:30 print differently. "yy" keeps only
                // two year digits.
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
                String styleStr = "";
                int i;
                // Prints at most _pageSize rows and stops early when next() finds no row. For
                // example, with a page size of 20 and 7 rows left, rows 1 to 7 are printed.
                // Numbering restarts at 1 on every page.
                for (i = 0; i < myQuery._pageSize; i++) {
                    // Even indexes get gl_tdColor1 and odd indexes gl_tdColor2, so the first row
                    // always uses gl_tdColor1.
                    if ((i % 2) == 0) styleStr = "class=gl_tdColor1";
                    else styleStr = "class=gl_tdColor2";
                    out.println("<tr>");
                    out.println("<td " + styleStr + " width=30>");
                    out.print("&nbsp;" + (i + 1));
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    // MsgID is read as an int, so only digits go into the javascript call.
                    PageString = "<a href=\"javascript:showMsg(" + _resultSet.getInt("MsgID") + ");\">";
                    out.print(PageString + "<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
                    out.print(escapeHtml(_resultSet.getString("Title")));
                    out.print("</a>");
                    out.print(" <font class=TiAuthor>[" + escapeHtml(_resultSet.getString("Author")) + "]</font>");
                    // A null CreateTime makes format throw. The catch then skips the remaining
                    // rows, the footer and the closing table tag.
                    out.print(" <font class=TiTime>(" + f.format(_resultSet.getTimestamp("CreateTime")) + ")</font>");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    // Makes one Debate.getMsgStars call per printed row, shown in red before a
                    // non-breaking space.
                    out.print("<font color=red>" + Debate.getMsgStars(_resultSet.getInt("MsgID")) + "</font>&nbsp;");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    // The view count is printed as the column's string form, unescaped.
                    out.print(_resultSet.getString("ViewTimes"));
                    out.print("</td>");
                    out.println("</tr>");
                    // The cursor advances after the row is printed; when no row follows, the loop
                    // breaks before reaching _pageSize.
                    if (_resultSet.next()) continue;
                    break;
                }
            }
            // 尾部
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("printFormatPageList err:" + ex.getMessage());
        }
        finally {
            // Closing in finally releases the query even when printing fails part way.
            myQuery.close();
        }
    }

    /**
     * Grade counterpart of the format list: a breadcrumb from _GradeID and _TypeID, which
     * getGradeQuery must have set on this instance, then one page of rows. myQuery is closed in
     * finally.
     */
    public void printGradePageList(DbQuery myQuery, JspWriter out) {
        try {
            // 题目类别导航
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr>");
            out.println("<td><a href='search_grade.jsp'>按年级检索</a>>>");
            // The link targets the grade with no type. Its label is the _Name of a Grade built
            // from the stored id.
            out.println("<a href='search_grade.jsp?GradeID=" + _GradeID + "'>" + new Grade(_GradeID)._Name + "</a>");
            // Type 0 prints ">>" alone, and the breadcrumb's leading ">>" joins it to the grade
            // link.
            out.println(getGradeSubjectDir(_TypeID, "") + "<br><br>");
            // The sub-type list appears only when the selected type has children according to
            // Type.hasSubType.
            if (Type.hasSubType(_TypeID)) out.println(getGradeSubjectOptionList(_TypeID, "&nbsp;&nbsp;"));
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");
            // 头部
            _resultSet = myQuery.getResultSet();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");

            /* Loop through all the rows that match the query and display the */
            /* selected columns in a row. */
            if (_resultSet != null) {
                //print each row, displaying the columns in the record
                String PageString;
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
                String styleStr = "";
                int i;
                // Up to _pageSize rows, numbered from 1 on each page, alternating gl_tdColor1 and
                // gl_tdColor2 from an even index.
                for (i = 0; i < myQuery._pageSize; i++) {
                    if ((i % 2) == 0) styleStr = "class=gl_tdColor1";
                    else styleStr = "class=gl_tdColor2";
                    out.println("<tr>");
                    out.println("<td " + styleStr + " width=30>");
                    out.print("&nbsp;" + (i + 1));
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    PageString = "<a href=\"javascript:showMsg(" + _resultSet.getInt("MsgID") + ");\">";
                    out.print(PageString + "<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
                    out.print(escapeHtml(_resultSet.getString("Title")));
                    out.print("</a>");
                    out.print(" <font class=TiAuthor>[" + escapeHtml(_resultSet.getString("Author")) + "]</font>");
                    // The timestamp prints as yy-MM-dd HH:mm. A null value throws and the catch
                    // drops the rest of the table.
                    out.print(" <font class=TiTime>(" + f.format(_resultSet.getTimestamp("CreateTime")) + ")</font>");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print("<font color=red>" + Debate.getMsgStars(_resultSet.getInt("MsgID")) + "</font>&nbsp;");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print(_resultSet.getString("ViewTimes"));
                    out.print("</td>");
                    out.println("</tr>");
                    // Stops as soon as next() reports no further row.
                    if (_resultSet.next()) continue;
                    break;
                }
            }
            // 尾部
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("printGradePageList err:" + ex.getMessage());
        }
        finally {
            // Runs whether or not printing succeeded.
            myQuery.close();
        }
    }

    /**
     * Prints only the result table, with no breadcrumb, since keyword search has no type or facet
     * selection. myQuery is closed in finally.
     */
    public void printKeyWordPageList(DbQuery myQuery, JspWriter out) {
        try {
            // 头部
            _resultSet = myQuery.getResultSet();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            /* Loop through all the rows that match the query and display the */
            /* selected columns in a row. */
            if (_resultSet != null) {
                //print each row, displaying the columns in the record
                String PageString;
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
                String styleStr = "";
                int i;
                // Stops at _pageSize rows or when the rows run out, whichever comes first. For
                // example, with a page size of 10 and 3 rows left, 3 rows are printed.
                for (i = 0; i < myQuery._pageSize; i++) {
                    if ((i % 2) == 0) styleStr = "class=gl_tdColor1";
                    else styleStr = "class=gl_tdColor2";
                    out.println("<tr>");
                    out.println("<td " + styleStr + " width=30>");
                    out.print("&nbsp;" + (i + 1));
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    PageString = "<a href=\"javascript:showMsg(" + _resultSet.getInt("MsgID") + ");\">";
                    out.print(PageString + "<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
                    // Title and author are escaped; the date, star text and view count are printed
                    // as they come.
                    out.print(escapeHtml(_resultSet.getString("Title")));
                    out.print("</a>");
                    out.print(" <font class=TiAuthor>[" + escapeHtml(_resultSet.getString("Author")) + "]</font>");
                    out.print(" <font class=TiTime>(" + f.format(_resultSet.getTimestamp("CreateTime")) + ")</font>");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print("<font color=red>" + Debate.getMsgStars(_resultSet.getInt("MsgID")) + "</font>&nbsp;");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print(_resultSet.getString("ViewTimes"));
                    out.print("</td>");
                    out.println("</tr>");
                    // Advances only after the row is written, so the last row of the page is never
                    // skipped.
                    if (_resultSet.next()) continue;
                    break;
                }
            }
            // 尾部
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("printKeyWordPageList err:" + ex.getMessage());
        }
        finally {
            // The DbQuery is closed here, so it cannot be reused for another print.
            myQuery.close();
        }
    }

    /**
     * Resource-type counterpart of the format list, relying on _ResTypeID and _TypeID from
     * getResTypeQuery on this instance. It closes myQuery in finally.
     */
    public void printResTypePageList(DbQuery myQuery, JspWriter out) {
        try {
            // 题目类别导航
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr>");
            out.println("<td><a href='search_restype.jsp'>按资源类型检索</a>>>");
            // The link targets the resource type with no type filter. Its label is the _Name of a
            // ResType built from the stored id.
            out.println("<a href='search_restype.jsp?ResTypeID=" + _ResTypeID + "'>" + new ResType(_ResTypeID)._Name + "</a>");
            // The leading ">>" of the breadcrumb joins it to the resource-type link; type 0 shows
            // ">>" alone.
            out.println(getResTypeSubjectDir(_TypeID, "") + "<br><br>");
            // The sub-type links are printed only when Type.hasSubType reports children.
            if (Type.hasSubType(_TypeID)) out.println(getResTypeSubjectOptionList(_TypeID, "&nbsp;&nbsp;"));
            out.println("</td>");
            out.println("</tr>");
            out.println("</table>");
            // 头部
            _resultSet = myQuery.getResultSet();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");

            /* Loop through all the rows that match the query and display the */
            /* selected columns in a row. */
            if (_resultSet != null) {
                //print each row, displaying the columns in the record
                String PageString;
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
                String styleStr = "";
                int i;
                // At most _pageSize rows, numbered from 1, with row colours alternating from
                // gl_tdColor1.
                for (i = 0; i < myQuery._pageSize; i++) {
                    if ((i % 2) == 0) styleStr = "class=gl_tdColor1";
                    else styleStr = "class=gl_tdColor2";
                    out.println("<tr>");
                    out.println("<td " + styleStr + " width=30>");
                    out.print("&nbsp;" + (i + 1));
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    PageString = "<a href=\"javascript:showMsg(" + _resultSet.getInt("MsgID") + ");\">";
                    out.print(PageString + "<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
                    out.print(escapeHtml(_resultSet.getString("Title")));
                    out.print("</a>");
                    out.print(" <font class=TiAuthor>[" + escapeHtml(_resultSet.getString("Author")) + "]</font>");
                    // A null CreateTime throws in format, and the catch then leaves the footer and
                    // closing tag unprinted.
                    out.print(" <font class=TiTime>(" + f.format(_resultSet.getTimestamp("CreateTime")) + ")</font>");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print("<font color=red>" + Debate.getMsgStars(_resultSet.getInt("MsgID")) + "</font>&nbsp;");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print(_resultSet.getString("ViewTimes"));
                    out.print("</td>");
                    out.println("</tr>");
                    // Breaks when no next row exists.
                    if (_resultSet.next()) continue;
                    break;
                }
            }
            // 尾部
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("printResTypePageList err:" + ex.getMessage());
        }
        finally {
            myQuery.close();
        }
    }

    /**
     * Subject counterpart, relying on _TypeID from getSubjectQuery. Unlike the facet lists, it
     * prints the breadcrumb and the child list in one line, without a hasSubType check; a type
     * with no children adds an empty string. myQuery is closed in finally.
     */
    public void printSubjectPageList(DbQuery myQuery, JspWriter out) {
        try {
            // 题目类别导航
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=10 align=center class=gl_tdbox>");
            out.println("<tr>");
            // The breadcrumb's leading ">>" follows the root link directly. For example, type 3 at
            // top level gives "按学科检索>>link3", followed by two line breaks and the child links.
            out.println("<td><a href='search_subject.jsp'>按学科检索</a>" + getSubjectDir(_TypeID, "") + "<br><br>" + getSubjectOptionList(_TypeID, "&nbsp;&nbsp;") + "</td>");
            out.println("</tr>");
            out.println("</table>");
            // 头部
            _resultSet = myQuery.getResultSet();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");

            /* Loop through all the rows that match the query and display the */
            /* selected columns in a row. */
            if (_resultSet != null) {
                //print each row, displaying the columns in the record
                String PageString;
                SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
                String styleStr = "";
                int i;
                // Prints up to _pageSize rows numbered from 1 per page. Even indexes use
                // gl_tdColor1 and odd ones gl_tdColor2.
                for (i = 0; i < myQuery._pageSize; i++) {
                    if ((i % 2) == 0) styleStr = "class=gl_tdColor1";
                    else styleStr = "class=gl_tdColor2";
                    out.println("<tr>");
                    out.println("<td " + styleStr + " width=30>");
                    out.print("&nbsp;" + (i + 1));
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    PageString = "<a href=\"javascript:showMsg(" + _resultSet.getInt("MsgID") + ");\">";
                    out.print(PageString + "<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
                    out.print(escapeHtml(_resultSet.getString("Title")));
                    out.print("</a>");
                    out.print(" <font class=TiAuthor>[" + escapeHtml(_resultSet.getString("Author")) + "]</font>");
                    // The date uses the yy-MM-dd HH:mm pattern; a null timestamp throws and the
                    // catch ends the output early.
                    out.print(" <font class=TiTime>(" + f.format(_resultSet.getTimestamp("CreateTime")) + ")</font>");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print("<font color=red>" + Debate.getMsgStars(_resultSet.getInt("MsgID")) + "</font>&nbsp;");
                    out.print("</td>");
                    out.println("<td " + styleStr + ">");
                    out.print(_resultSet.getString("ViewTimes"));
                    out.print("</td>");
                    out.println("</tr>");
                    // Advances after printing and breaks once the rows are exhausted.
                    if (_resultSet.next()) continue;
                    break;
                }
            }
            // 尾部
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>&nbsp;序</td>");
            out.println("<td class=gl_tdBar>标题</td>");
            out.println("<td class=gl_tdBar width=80>评价星级</td>");
            out.println("<td class=gl_tdBar width=30>人气</td>");
            out.println("</tr>");
            out.println("</table>");
        }
        catch (Exception ex) {
            System.err.println("printSubjectPageList err:" + ex.getMessage());
        }
        finally {
            // Releases the query even when an exception interrupted the output.
            myQuery.close();
        }
    }


}
