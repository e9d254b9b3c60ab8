/*
 * Stores named areas in act_res_area, with one row per area and type ID pair and a ShowOrder
 * giving each type's position. getRequestInfor loads _AreaName and _TypeIDs from a submitted form,
 * and then create or update writes the rows. getAreaTypeList and printPageList read the rows back
 * as HTML. The connection, statement, result set and SQL text are instance fields that every call
 * overwrites, so calls on one instance must not overlap.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Area {
    /**
     * Area key used by create, update and getAreaTypeList.
     */
    public String _AreaName = "";
    /**
     * Selected type IDs in display order, where each array index becomes the row's ShowOrder. A
     * null value makes create refuse and makes update clear the area.
     */
    public String[] _TypeIDs = null;

    /**
     * Kept as fields so each catch block can hand whatever was opened to
     * DbConnectionManager.close.
     */
    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String sql = null;

    public Area(String AreaName) {
        this._AreaName = AreaName;
    }

    public Area() {
    }

    /**
     * Returns false when _TypeIDs is null, when the name already exists, or on any exception. For
     * _TypeIDs {"7","3"} it inserts (name,7,0) and then (name,3,1).
     */
    public boolean create() {
        try {
            if (_TypeIDs == null) {
                return false;
            }
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_res_area where AreaName=?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, _AreaName);
            resultSet = statement.executeQuery();
            // Any existing row with this name counts as an existing area, so duplicate names are
            // rejected before anything is inserted.
            if (resultSet.next()) {
                /* 已经存在这样名字的区域！ */
                resultSet.close();
                statement.close();
                connection.close();
                return false;
            }
            resultSet.close();
            statement.close();
            sql = "insert into act_res_area (AreaName,TypeID,ShowOrder) values(?,?,?)";
            statement = connection.prepareStatement(sql);
            // Each insert runs on its own and there is no transaction here, so a failure partway
            // leaves the earlier rows in place.
            for (int i = 0; i < _TypeIDs.length; i++) {
                statement.setString(1, _AreaName);
                statement.setString(2, _TypeIDs[i]);
                statement.setInt(3, i);
                statement.executeUpdate();
            }
            statement.close();
            connection.close();
            return true;
        }
        catch (Exception ex) {
            System.err.println("Area create err:" + ex.getMessage());
            DbConnectionManager.close(resultSet, statement, connection);
            return false;
        }
    }

    /**
     * Removes every row for the name given as the argument, not _AreaName. Errors are printed and
     * swallowed.
     */
    public void delete(String AreaName) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "delete from act_res_area where AreaName=?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, AreaName);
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
     * Delegates to Type.getOtherTypeList and returns an empty string if that throws.
     */
    public String getAllTypeList() {
        String Html = "";
        try {
            Type type = new Type();
            Html = type.getOtherTypeList(0, -1, 0, "");
        }
        catch (Exception ex) {
            System.err.println("InforType getAllTypeList err:" + ex.getMessage());
        }
        return Html;
    }
    /**
     * Joins act_res_type to get each type's Title and builds one option per row, in ShowOrder
     * order. It returns an empty string when the area has no rows. On an error it returns whatever
     * options were built so far.
     */
    public String getAreaTypeList() {
        String Html = "";
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select a.TypeID,b.Title from act_res_area as a,act_res_type as b where a.TypeID=b.TypeID and AreaName=? order by a.ShowOrder";
            statement = connection.prepareStatement(sql);
            statement.setString(1, _AreaName);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                // The TypeID is read as an int, so only the Title needs escaping.
                Html = Html + "<option value='" + resultSet.getInt(1) + "'>" +
                          escapeHtml(resultSet.getString(2)) + "</option><br>";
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
     * 取得页面传送的数值
     * @param request HttpServletRequest
     */
    public void getRequestInfor(HttpServletRequest request) {
        try {
            // getParameterValues gives null when no seltype box is checked, which update then
            // treats as removing every type.
            _TypeIDs = request.getParameterValues("seltype");
            _AreaName = ParamUtils.getParameter(request,"AreaName",_AreaName);
        }
        catch (Exception ex) {
            System.err.println("getRequestInfor err:" + ex.getMessage());
        }
    }

    /**
     * 预约区域信息管理列表
     * @param out JspWriter
     */
    public void printPageList(JspWriter out) {

        try {
        	connection = DbConnectionManager.getConnection();
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>选</td>");
            out.println("<td class=gl_tdBar>名称</td>");
            out.println("<td class=gl_tdBar width=50>操作</td>");
            out.println("</tr>");
            // Grouping gives one row per distinct area, even though the table holds one row per
            // type.
            sql = "select AreaName from act_res_area group by AreaName";
            statement = connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
            int i = 1;
            String styleStr = "";
            while (resultSet.next()) {
                // Because i starts at 1, the first row gets gl_tdColor2, the second gets
                // gl_tdColor1, and so on alternately.
                if (i % 2 == 0) {
                    styleStr = "class=gl_tdColor1";
                }
                else {
                    styleStr = "class=gl_tdColor2";
                }
                out.println("<tr>");

                out.println("<td "+styleStr+" width=30>");
                // The raw name is escaped for display and for the checkbox value, but URL-encoded
                // as GB2312 for the link. For example, "A&B" shows as "A&amp;B" but is sent as
                // "A%26B".
                String rawName = resultSet.getString("AreaName");
                String areaName = escapeHtml(rawName);
                String areaParam = java.net.URLEncoder.encode(rawName, "GB2312");
                out.print("<input type='checkbox' name='chk' value='"+areaName+"'>");
                out.print("</td>");

                out.println("<td "+styleStr+">");
                out.print("<a href=\"AreaUpdate.jsp?AreaName="+areaParam+"\">");
                out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
                out.print(areaName);
                out.print("</a>");
                out.print("</td>");

                out.println("<td "+styleStr+" width=50 nowrap>");
                out.print("<a href='AreaUpdate.jsp?AreaName="+areaParam+"'><img src='/prog/images/edit.gif' border=0></a>");
                out.print("</td>");

                out.println("</tr>");
                i++;
            }
            out.println("<tr>");
            // The footer repeats the header and adds a select-all box that calls the page's
            // selectall() script.
            out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
            out.println("<td class=gl_tdBar>名称</td>");
            out.println("<td class=gl_tdBar width=50>操作</td>");
            out.println("</tr>");
            out.println("</table>");
            resultSet.close();
            statement.close();
            connection.close();
            return;
        }
        catch (Exception ex) {
        	System.err.println("printPageList err:" + ex.getMessage());
        	DbConnectionManager.close(resultSet, statement, connection);
        }
    }
    /**
     * Replaces the five HTML-special characters and returns "" for null. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return "";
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
     * Replaces the area's rows by deleting every row for _AreaName and reinserting from _TypeIDs.
     * There is no existence check, so it also works for a name that is not yet stored. A null
     * _TypeIDs commits just the delete.
     */
    public boolean update() {
        try {
        	connection = DbConnectionManager.getConnection();
            // Turning off auto-commit makes the delete and the inserts commit together, so a
            // failure in any insert can be rolled back to the old rows.
            connection.setAutoCommit(false);
            sql = "delete from act_res_area where AreaName=?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, _AreaName);
            statement.executeUpdate();
            if (_TypeIDs == null) {
                statement.close();
                connection.commit();
                connection.close();
                return true;
            }
            statement.close();
            sql = "insert into act_res_area (AreaName,TypeID,ShowOrder) values(?,?,?)";
            statement = connection.prepareStatement(sql);
            for (int i = 0; i < _TypeIDs.length; i++) {
                statement.setString(1, _AreaName);
                statement.setString(2, _TypeIDs[i]);
                statement.setInt(3, i);
                statement.executeUpdate();
            }
            statement.close();
            connection.commit();
            connection.close();
            return true;
        }
        catch (Exception ex) {
            System.err.println("Area update err:" + ex.getMessage());
            // A failing rollback is ignored so that the resources are still closed.
            try { connection.rollback(); } catch (Exception e) { }
            DbConnectionManager.close(resultSet, statement, connection);
            return false;
        }
    }
}
