/*
 * Maintains the resource category tree stored in act_res_type, where each row points to its parent
 * through TypeParentID and siblings are ranked by ShowOrder. Most methods take a connection from
 * DbConnectionManager, run their statements in sequence and close it. They keep the shared
 * Type.TypesCache in step when a category is created, updated, deleted or read by getInfor. Except
 * for delete and the static methods, they hold the connection, statement and result set in fields
 * that closeAll releases after an exception. printPageList writes the admin listing of one level
 * as HTML, with links to TypeList.jsp, TypeUpdate.jsp and TypeAlterOrder.jsp.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;

public class TypeManager {

    /** Database connection */
    private Connection connection = null;
    /** Prepared statement */
    private PreparedStatement statement = null;
    /** Result set */
    private ResultSet resultSet = null;
    /** Sql string */
    private String sqlText = null;

    public TypeManager() {
    }

    /**
         '将本节点在同一级中前移或后移一位
         '  当up=true时，目标的顺序号增加
         '  当up=false时，目标的顺序号减小
         '  TypeID为要改变位置的目标
         */
    public boolean AlterOrder(int TypeID, boolean up) {
        // Moves a category by trading ShowOrder with the sibling that holds the new number.
        // Example: a target at ShowOrder 3 with up=true gets 4, and a sibling at 4 under the same
        // parent drops to 3; if no sibling has 4, only the target changes. Returns false when
        // TypeID has no row or a statement fails. TypesCache is not touched here, so cached
        // ShowOrder values keep their old numbers.
        try {
            int showOrder = 0, parentId = 0, newOrder = 0;
            connection = DbConnectionManager.getConnection();

            //得到目标资源目录的分类父ID
            //目标的分类顺序ID号
            sqlText = "select TypeParentID,ShowOrder from act_res_type where TypeID=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, TypeID);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                parentId = resultSet.getInt(1);
                showOrder = resultSet.getInt(2);
            } else {
                resultSet.close();
                statement.close();
                connection.close();
                resultSet = null;
                statement = null;
                connection = null;
                return false;
            }
            resultSet.close();
            statement.close();

            if (up == true) {
                newOrder = showOrder + 1;
            } else {
                newOrder = showOrder - 1;
            }

            //首先把目标的新号赋给目标本身
            statement = connection.prepareStatement("update act_res_type set ShowOrder=" + newOrder + " where TypeID=" + TypeID);
            statement.executeUpdate();
            statement.close();
            //再把其它和新号冲突（除自己以外）的资源的分类顺序重新赋号
            statement = connection.prepareStatement("update act_res_type set ShowOrder=" + showOrder + " where TypeParentID=" + parentId + " and ShowOrder=" + newOrder + " and TypeID<>" + TypeID);
            statement.executeUpdate();

            statement.close();
            connection.close();
            resultSet = null;
            statement = null;
            connection = null;
            return true;
        } catch (Exception ex) {
            System.err.println("TypeManager AlterOrder err:" + ex.getMessage());
            closeAll();
            return false;
        }
    }

    /**
     * Returns false without inserting when a category with the same Title already sits under the
     * same parent. Otherwise it appends the new category after its siblings, inserts it, reads
     * back its TypeID and caches t.
     */
    public boolean create(Type t) {
        try {
            connection = DbConnectionManager.getConnection();

            //重新检查同目录是否有同名称的分类
            sqlText = "select * from act_res_type where TypeParentID=? and Title=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            statement.setString(2, t._Title);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                resultSet.close();
                statement.close();
                connection.close();
                return false;
            }
            resultSet.close();
            statement.close();

            //为新资源设置目录分类号，得到同父目录中最大的目录分类号
            sqlText = "select max(ShowOrder) from act_res_type where TypeParentID=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                // With no siblings max() yields SQL NULL, which getInt reads as 0, so the first
                // child gets ShowOrder 1; with siblings at 1 to 4 the new one gets 5. Any
                // ShowOrder already set on t is overwritten.
                t._ShowOrder = resultSet.getInt(1) + 1;
            }
            resultSet.close();
            statement.close();

            sqlText = "INSERT INTO act_res_type (" +
                "TypeParentID,Title,Description,PublishMark,PassMark,LinkMark,ModUrl,PermitLevel,ShowOrder,SystemMark)" +
                " VALUES(?,?,?,?,?,?,?,?,?,?)";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            statement.setString(2, t._Title);
            statement.setString(3, t._Description);
            statement.setInt(4, t._PublishMark);
            statement.setInt(5, t._PassMark);
            statement.setInt(6, t._LinkMark);
            statement.setString(7, t._ModUrl);
            statement.setInt(8, t._PermitLevel);
            statement.setInt(9, t._ShowOrder);
            statement.setInt(10, t._SystemMark);
            statement.executeUpdate();
            statement.close();

            // The new TypeID is looked up by parent and title, which the check above found unused
            // before the insert. If no row comes back, t._TypeID keeps whatever the caller set.
            sqlText = "select TypeID from act_res_type where TypeParentID=? and Title=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            statement.setString(2, t._Title);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                t._TypeID = resultSet.getInt(1);
            }

            resultSet.close();
            statement.close();
            connection.close();
            sqlText = null;
            // The passed object itself is cached under the decimal string of its TypeID, the key
            // form also used by getTypesCache and delete.
            Type.TypesCache.put(String.valueOf(t._TypeID), t);
            return true;
        } catch (Exception ex) {
            System.err.println("TypeManager Create err:" + ex.getMessage());
            closeAll();
            return false;
        }
    }

    /**
         '除删除指定ID的资源分类节点
         '如果该分类节点是系统保留类,则不能删除
         '如果该分类节点包含子节点,则遍历并删除子节点
         */
    public void delete(int TypeID, ServletContext application) {
        // Deletes bottom-up: children first, then the messages of this category, then its row.
        // Nothing is returned, so callers cannot tell a refused or failed delete from a completed
        // one.
        Connection conn = null;
        PreparedStatement pstmt = null;
        try {
            Type tt = new Type(TypeID);
            //看是否是系统类
            if (tt._SystemMark != 0) {
                return;
            }

            //如果是普通分类,就必须把其下结点清除
            Enumeration enu = Type.TypesCache.elements();
            while (enu.hasMoreElements()) {
                Type t = (Type) enu.nextElement();
                if (t._TypeParentID == TypeID && t._SystemMark == 0) {
                    delete(t._TypeID, application);
                }
            }
            // Each successful child delete removes its cache entry. A non-system child still
            // present means a recursive delete stopped early, so this category and its messages
            // are left in place.
            enu = Type.TypesCache.elements();
            while (enu.hasMoreElements()) {
                Type t = (Type) enu.nextElement();
                if (t._TypeParentID == TypeID && t._SystemMark == 0) {
                    return;
                }
            }

            //删除TypeId下的所有信息
            conn = DbConnectionManager.getConnection();
            String sql = "select MsgID from act_res_msg where TypeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            // Every message row of the category is handed to Msg.delete one at a time with the
            // servlet context, before the category row itself is removed.
            Msg m = new Msg();
            while (res.next()) {
                m.delete(res.getInt(1), application);
            }
            res.close();
            pstmt.close();

            // SystemMark=0 in the WHERE clause checks the database row as well, so a row marked as
            // system there is not removed even if the object read above showed 0.
            sql = "delete from act_res_type where TypeID=? and SystemMark=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            pstmt.executeUpdate();
            pstmt.close();
            conn.close();
            // Dropping the cache entry is what lets a parent's remaining-children check pass when
            // this call was one of its recursive deletes.
            Type.TypesCache.remove(String.valueOf(TypeID));
        } catch (Exception ex) {
            System.err.println("TypeManager delete err:" + ex.getMessage());
            DbConnectionManager.close(null, pstmt, conn);
        }
    }

    /**
     * Picks the passed (PassMark=1) message with the highest ShowOrder in the category; returns 0
     * when there is none or a query fails.
     */
    public static int getDefaultMsgID(int TypeID) {
        int MsgID = 0;
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select MsgID from act_res_msg where PassMark=1 and TypeID=? order by ShowOrder desc";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            ResultSet res = pstmt.executeQuery();
            if (res.next()) {
                MsgID = res.getInt(1);
            }

            res.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getDefaultMsgID err:" + ex.getMessage());
        }
        return MsgID;
    }

    /**
     * Fills t in place from the row whose TypeID equals t._TypeID. With no row every field stays
     * as the caller set it, yet t is still cached when its _TypeID is positive.
     */
    public void getInfor(Type t) {
        try {
            connection = DbConnectionManager.getConnection();
            //从记录集中读信息
            sqlText = "select * from act_res_type where TypeID=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeID);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                t._TypeID = resultSet.getInt("TypeID");
                t._TypeParentID = resultSet.getInt("TypeParentID");
                t._Title = resultSet.getString("Title");
                t._Description = resultSet.getString("Description");
                t._PublishMark = resultSet.getInt("PublishMark");
                t._PassMark = resultSet.getInt("PassMark");
                t._LinkMark = resultSet.getInt("LinkMark");
                t._ModUrl = resultSet.getString("ModUrl");
                t._PermitLevel = resultSet.getInt("PermitLevel");
                t._ShowOrder = resultSet.getInt("ShowOrder");
                t._SystemMark = resultSet.getInt("SystemMark");
            }
            resultSet.close();
            statement.close();
            connection.close();
            if (t._TypeID > 0) {
                Type.TypesCache.put(String.valueOf(t._TypeID), t);
            }
        } catch (SQLException ex) {
            // Only SQLException is caught here; runtime exceptions reach the caller.
            System.err.println("TypeManager getInfor err:" + ex.getMessage());
            closeAll();
        }
    }

    /**
     * Builds a new map of every category keyed by the decimal string of TypeID, reading rows by
     * parent and then ShowOrder, though the Hashtable keeps no order. On an SQL error it returns
     * the entries read so far, possibly none.
     */
    public static Hashtable getTypesCache() {
        Hashtable tc = new Hashtable();
        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_res_type order by TypeParentID,ShowOrder";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            ResultSet res = pstmt.executeQuery();
            while (res.next()) {
                Type t = new Type();
                t._TypeID = res.getInt("TypeID");
                t._TypeParentID = res.getInt("TypeParentID");
                t._Title = res.getString("Title");
                t._Description = res.getString("Description");
                t._PublishMark = res.getInt("PublishMark");
                t._PassMark = res.getInt("PassMark");
                t._LinkMark = res.getInt("LinkMark");
                t._ModUrl = res.getString("ModUrl");
                t._PermitLevel = res.getInt("PermitLevel");
                t._ShowOrder = res.getInt("ShowOrder");
                t._SystemMark = res.getInt("SystemMark");
                tc.put(String.valueOf(t._TypeID), t);
            }
            res.close();
            pstmt.close();
            conn.close();
            System.err.println("ResType Cache Reload!");
            return tc;
        } catch (SQLException ex) {
            System.err.println("InforType getTypesCache err:" + ex.getMessage());
        }
        return tc;
    }

    /**
     * Reparents a non-system category. Returns true whenever no exception occurs, including when
     * no row matched because TypeID is unknown or its SystemMark is nonzero. ShowOrder and
     * TypesCache are left unchanged.
     */
    public boolean moveto(int TypeID, int TarParentID) {
        try {
            connection = DbConnectionManager.getConnection();
            sqlText = "update act_res_type set TypeParentID=? where TypeID=? and SystemMark=0";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, TarParentID);
            statement.setInt(2, TypeID);
            statement.executeUpdate();
            statement.close();
            connection.close();
            return true;
        } catch (Exception ex) {
            System.err.println("TypeManager moveto err:" + ex.getMessage());
            closeAll();
            return false;
        }
    }

    public void printPageList(int TypeParentID, JspWriter out) {
        try {
            // The breadcrumb text comes from Type.getTypeDir and is escaped before it is printed.
            String DirList = new Type().getTypeDir(TypeParentID, "");
            connection = DbConnectionManager.getConnection();

            //取得目前目录的父目录
            String upUrl = "#";
            // At the root the up link stays "#"; otherwise it points to the list of the parent's
            // parent, found by reading the parent's own row.
            if (!Type.isRoot(TypeParentID)) {
                sqlText = "select * from act_res_type where TypeID=?";
                statement = connection.prepareStatement(sqlText);
                statement.setInt(1, TypeParentID);
                resultSet = statement.executeQuery();
                if (resultSet.next()) {
                    upUrl = "TypeList.jsp?TypeParentID=" + resultSet.getString("TypeParentID");
                }
                resultSet.close();
                statement.close();
            }

            //         根据DirList生成目录路径
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
            out.println("<tr>");
            out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>" + escapeHtml(DirList));
            out.println("</td><td width=50><a href='" + upUrl + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
            out.println("</tr>");
            out.println("</table>");
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>选</td>");
            out.println("<td class=gl_tdBar>名称</td>");
            out.println("<td class=gl_tdBar>审核</td>");
            out.println("<td class=gl_tdBar>发布</td>");
            out.println("<td class=gl_tdBar width=50>操作</td>");
            out.println("</tr>");

            sqlText = "select * from act_res_type where TypeParentID=? order by ShowOrder";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, TypeParentID);
            resultSet = statement.executeQuery();
            int i = 1;
            String styleStr = "";
            while (resultSet.next()) {
                // i counts rows from 1, so the first row gets gl_tdColor2, the second gl_tdColor1,
                // and so on alternately.
                if ((i % 2) == 0) {
                    styleStr = "class=gl_tdColor1";
                } else {
                    styleStr = "class=gl_tdColor2";
                }
                out.println("<tr>");

                out.println("<td " + styleStr + " width=30>");
                out.print("<input type='checkbox' name='chk' value='" + resultSet.getString("TypeID") + "'>");
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                out.print("<a href=\"TypeList.jsp?TypeParentID=" + resultSet.getInt("TypeID") + "\">");
                out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
                out.print(escapeHtml(resultSet.getString("Title")));
                out.print("</a>");
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                if (resultSet.getInt("PassMark") == 0) {
                    out.print("否");
                } else {
                    out.print("是");
                }
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                if (resultSet.getInt("PublishMark") == 0) {
                    out.print("否");
                } else {
                    out.print("是");
                }
                out.print("</td>");

                out.println("<td " + styleStr + " width=80 nowrap>");
                out.print("<a href='TypeUpdate.jsp?TypeID=" + resultSet.getString("TypeID") + "'>" + "<img src='/prog/images/edit.gif' border=0></a>");
                // Rows are sorted by ShowOrder ascending, so the link titled as a move up passes
                // up=false, lowering ShowOrder by one and placing the row earlier; the next link
                // does the opposite.
                out.print(" <a href='TypeAlterOrder.jsp?up=false&TypeID=" + resultSet.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
                out.print(" <a href='TypeAlterOrder.jsp?up=true&TypeID=" + resultSet.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
                out.print("</td>");

                out.println("</tr>");
                i++;
            }
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
            out.println("<td class=gl_tdBar>名称</td>");
            out.println("<td class=gl_tdBar>审核</td>");
            out.println("<td class=gl_tdBar>发布</td>");
            out.println("<td class=gl_tdBar width=50>操作</td>");
            out.println("</tr>");
            out.println("</table>");

            out.println("<input type=hidden name='minid' value='1'>");
            // i ends one past the number of rows printed: three children leave i at 4, so maxid is
            // 4 while minid stays 1.
            out.println("<input type=hidden name='maxid' value='" + i + "'>");
            out.println("<input type=hidden name='TypeParentID' value='" + TypeParentID + "'>");

            resultSet.close();
            statement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.println("printPageList err:" + ex.getMessage());
            // Output already written stays in the page; the error is only logged.
            closeAll();
        }
    }

    /**
     * Returns null for null input. Otherwise it replaces the five HTML special characters, so
     * "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Closes the result set, statement and connection held in the fields, ignoring errors. */
    private void closeAll() {
        // The fields are nulled so a later call starts from nothing and the same objects are not
        // closed twice.
        DbConnectionManager.close(resultSet, statement, connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    /**
     * Returns false when another category (different TypeID) under the target parent has the same
     * Title. SystemMark is absent from the SET list, so this method cannot change it. ShowOrder is
     * written exactly as t carries it, and t replaces the cache entry.
     */
    public boolean update(Type t) {
        try {
            connection = DbConnectionManager.getConnection();
            //重新检查同目录是否有同名称的分类
            sqlText = "select * from act_res_type where TypeParentID=? and TypeID<>? and Title=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            statement.setInt(2, t._TypeID);
            statement.setString(3, t._Title);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                resultSet.close();
                statement.close();
                connection.close();
                return false;
            }
            resultSet.close();
            statement.close();

            sqlText = "update act_res_type set TypeParentID=?,Title=?,Description=?,PublishMark=?,PassMark=?," +
                "LinkMark=?,ModUrl=?,PermitLevel=?,ShowOrder=? where TypeID=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, t._TypeParentID);
            statement.setString(2, t._Title);
            statement.setString(3, t._Description);
            statement.setInt(4, t._PublishMark);
            statement.setInt(5, t._PassMark);
            statement.setInt(6, t._LinkMark);
            statement.setString(7, t._ModUrl);
            statement.setInt(8, t._PermitLevel);
            statement.setInt(9, t._ShowOrder);
            statement.setInt(10, t._TypeID);
            statement.executeUpdate();

            statement.close();
            connection.close();
            Type.TypesCache.put(String.valueOf(t._TypeID), t);
            return true;
        } catch (Exception ex) {
            System.err.println("TypeManager update err:" + ex.getMessage());
            closeAll();
            return false;
        }
    }
}
