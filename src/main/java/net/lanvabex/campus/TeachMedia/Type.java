/*
 * Reads and writes rows of act_teachmedia_type, a tree of categories linked by ParentTypeID, where
 * 0 stands for the top level, and renders them as HTML. The public fields are filled either from
 * the database (the id constructor) or from a request (getRequestInfor). Create and Update then
 * persist them after a duplicate name/code check, and Delete removes a whole subtree. The form,
 * option-list, breadcrumb and listing helpers query the tree themselves, each node costing one
 * query. Create, Update, loadInfor and printPageList share the _connection/_statement/_resultSet
 * fields, so one instance must not run two of them at once; the other methods use local
 * connections.
 */
package net.lanvabex.campus.TeachMedia;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

/*
    分类Javabean
*/
public class Type {

    //成员变量
    public int _TypeID,_ParentTypeID,_SystemMark;
    /**
     * A _TypeID of 0 means no row is loaded, and a _ParentTypeID of 0 places the category at the
     * top level; rows with a nonzero _SystemMark are never removed by Delete's SQL.
     */
    public String _TypeName,_TypeCode;

    //“数据库连接”私有变量
    private Connection _connection = null;
    /**
     * These fields are shared between several methods; isInSubtree prepares its statement on
     * _connection, so it only works while Update holds that connection open.
     */
    private PreparedStatement _statement = null;
    private ResultSet _resultSet = null;
    private String _sql = null;

    //构造方法一
    public Type(int TypeID) {
        // Defaults are set before loading, so an id with no matching row leaves a blank object
        // whose _TypeID is still 0.
        this._TypeID = 0;
        this._ParentTypeID = 0;
        this._TypeName = "";
        this._TypeCode = "";
        this._SystemMark = 0;
        this.loadInfor(TypeID);
    }
    //构造方法二
    public Type() {
        this._TypeID = 0;
        this._ParentTypeID = 0;
        this._TypeName = "";
        this._TypeCode = "";
        this._SystemMark = 0;
    }

    //创建一种分类：成功返回true，失败返回false
    public boolean Create() {
        try {
            this._connection = DbConnectionManager.getConnection();
            // A match on either column blocks creation: a new name "Math" with code "M1" fails if
            // any existing row already has code "M1", even under another name.
            this._sql = "select * from act_teachmedia_type where TypeName=? or TypeCode=?";
            this._statement = this._connection.prepareStatement( this._sql);
            this._statement.setString(1,this._TypeName);
            this._statement.setString(2,this._TypeCode);
            this._resultSet = this._statement.executeQuery();
            // Resources are closed by hand on both branches; if any close throws, the catch path
            // releases what is still held in the shared fields.
            if ( this._resultSet.next() == true){
                this._resultSet.close();
                this._statement.close();
                this._connection.close();
                return false;
            }else{
                this._resultSet.close();
                this._statement.close();
                // TypeID is not supplied and the generated id is not read back, so _TypeID keeps
                // its previous value after a successful insert.
                this._sql = "insert into act_teachmedia_type (ParentTypeID,TypeName,TypeCode,SystemMark) values(?,?,?,?)";
                this._statement = this._connection.prepareStatement( this._sql);
                this._statement.setInt(1,this._ParentTypeID);
                this._statement.setString(2,this._TypeName);
                this._statement.setString(3,this._TypeCode);
                this._statement.setInt(4,this._SystemMark);
                this._statement.executeUpdate();
                this._statement.close();
                this._connection.close();
                return true;
            }
        } catch (SQLException ex) {
            System.err.println ("TeachMedia Type Create err:" + ex.getMessage());
            this.closeQuietly();
            return false;
        }
    }

    //删除一种分类
    public void Delete(int TypeID) {
        Connection conn = null;
        try {
            // A local connection is used because the method recurses: each level opens its own
            // connection while its parent level's result set is still open, so a tree N levels
            // deep holds N connections at once.
            conn = DbConnectionManager.getConnection();
            String sql = "select TypeID from act_teachmedia_type where ParentTypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            ResultSet res = pstmt.executeQuery();
            //递归删除子目录

            while (res.next()) {
                // Children are visited before their parent row is deleted, and rows with a nonzero
                // SystemMark are skipped by the delete below while their descendants are still
                // visited and deleted.
                this.Delete(res.getInt(1));
            }

            res.close();
            pstmt.close();
            sql = "delete from act_teachmedia_type where TypeID=? and SystemMark=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            pstmt.executeUpdate();
            pstmt.close();
            conn.close();
        } catch (SQLException ex) {
            System.err.println("TeachMedia Type Delete err:"+ex.getMessage());
            try { if (conn != null) conn.close(); } catch (SQLException e) { }
        }
    }

    //更新分类信息，成功返回true，失败返回false
    public boolean Update() {
        try {
            this._connection = DbConnectionManager.getConnection();
            // Excluding the row's own TypeID lets an update that keeps the same name and code pass
            // the duplicate check.
            this._sql = "select * from act_teachmedia_type where (TypeName=? or TypeCode=?) and TypeID<>?";
            this._statement = this._connection.prepareStatement( this._sql);
            this._statement.setString(1,this._TypeName);
            this._statement.setString(2,this._TypeCode);
            this._statement.setInt(3,this._TypeID);
            this._resultSet = this._statement.executeQuery();
            // Besides duplicates, this refuses to move a category under itself or any of its
            // descendants, since that would form a cycle: for id 5 with new parent 9, where 9's
            // parent chain is 9→7→5, Update returns false.
            if ( this._resultSet.next() == true || this.isInSubtree(this._TypeID, this._ParentTypeID)){
                this._resultSet.close();
                this._statement.close();
                this._connection.close();
                return false;
            }else{
                this._resultSet.close();
                this._statement.close();
                // SystemMark is written from the field, so an update driven by getRequestInfor
                // stores whatever the hidden SystemMark input posted.
                this._sql = "update act_teachmedia_type set ParentTypeID=?,TypeName=?,TypeCode=?,SystemMark=? where TypeID=?";
                this._statement = this._connection.prepareStatement( this._sql);
                this._statement.setInt(1,this._ParentTypeID);
                this._statement.setString(2,this._TypeName);
                this._statement.setString(3,this._TypeCode);
                this._statement.setInt(4,this._SystemMark);
                this._statement.setInt(5,this._TypeID);
                this._statement.executeUpdate();
                this._statement.close();
                this._connection.close();
                return true;
            }
        } catch (SQLException ex) {
            System.err.println ("TeachMedia Type Update err:" + ex.getMessage());
            this.closeQuietly();
            return false;
        }
    }

    //输出创建分类的HTML
    public void getCreateHtml(JspWriter out) {
        try {
            out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
            out.println("<tr>");
            out.println("<td width=80 align=right>分类名称</td>");
            out.println("<td><input type=text name=TypeName class=input1></td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td width=80 align=right>分类代码</td>");
            out.println("<td><input type=text name=TypeCode class=input1></td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td width=80 align=right>所在目录</td>");
            // The option list begins with a blank value-0 entry for the top level; for a freshly
            // constructed bean _ParentTypeID is 0, so that entry is preselected.
            out.println("<td><select name=ParentTypeID class=f90 >" + this.getTypeOptions(0,_ParentTypeID,0,"") + "</select></td>");
            out.println("</tr>");
            out.println("<input type=hidden name=SystemMark value=0>");
            out.println("</table>");
        } catch (IOException ex) {
            System.err.println("TeachMedia Type getCreateHtml err:" + ex.getMessage());
        }

    }

    //构建目录列表
    public String getDirList(int TypeID, String DirListStr) {
        Connection conn = null;
        try {
            // Walks up from TypeID to the root, prepending each name; for id 12 "Video" under 3
            // "Media" under 0, an empty start yields 总目录/Media/Video/ using File.separator, with a
            // trailing separator.
            if(TypeID==0) { DirListStr = "总目录" + File.separator + DirListStr; return DirListStr; }

            conn = DbConnectionManager.getConnection();
               String sql = "select * from act_teachmedia_type where TypeID=?";
            PreparedStatement pstmt = conn.prepareStatement( sql);
            pstmt.setInt(1,TypeID);
            ResultSet res = pstmt.executeQuery();

            boolean found = res.next();
            // The parent id is read before the result set is closed so the recursion can continue
            // after the connection is released.
            int parentID = found ? res.getInt("ParentTypeID") : 0;
            if(found) {
                DirListStr = res.getString("TypeName") + File.separator + DirListStr;
            }

            res.close();
            pstmt.close();
            // Closing before recursing keeps only one connection open at a time, unlike Delete and
            // getTypeOptions.
            conn.close();
            // If an id matches no row, the walk stops there and the result lacks the 总目录 prefix.
            if (found) DirListStr = this.getDirList(parentID, DirListStr);
        } catch (Exception ex) {
            System.err.println("getDirList err:" + ex.getMessage());
            try { if (conn != null) conn.close(); } catch (SQLException e) { }
        }

        return DirListStr;
    }

    //初始化对象
    private void loadInfor(int TypeID) {
        try {
            this._connection = DbConnectionManager.getConnection();
            this._sql = "select * from act_teachmedia_type where TypeID=?";
            this._statement = this._connection.prepareStatement( this._sql);
            this._statement.setInt(1,TypeID);
            this._resultSet = this._statement.executeQuery();

            // When the id matches no row the loop body never runs and the fields keep the
            // constructor defaults.
            while (this._resultSet.next()) {
                this._TypeID = TypeID;
                this._ParentTypeID = this._resultSet.getInt("ParentTypeID");
                this._TypeName = this._resultSet.getString("TypeName");
                this._TypeCode = this._resultSet.getString("TypeCode");
                this._SystemMark = this._resultSet.getInt("SystemMark");
            }

            this._resultSet.close();
            this._statement.close();
            this._connection.close();
        } catch (SQLException ex) {
            System.err.println ("TeachMedia Type getInfor err:" + ex.getMessage());
            this.closeQuietly();
        } finally {
            // Nulling the shared fields in finally ensures a later method on this instance never
            // reuses closed objects.
            this._resultSet = null;
            this._sql = null;
            this._statement = null;
            this._connection = null;
        }
    }

    //解析request请求，并给变量赋值
    public void getRequestInfor(HttpServletRequest request) {
        try {
            this._TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
            this._ParentTypeID = ParamUtils.getIntParameter(request, "ParentTypeID", 0);
            this._TypeName = ParamUtils.getParameter(request, "TypeName", "");
            this._TypeCode = ParamUtils.getParameter(request, "TypeCode", "");
            this._SystemMark = ParamUtils.getIntParameter(request, "SystemMark", 0);
        } catch (Exception ex) {
            System.err.println("getRequestInfor err:" + ex.getMessage());
        }
    }

    //返回TypeID＝>TypeName的哈希表
    public static Hashtable getTypeHash() {
        // Keys are TypeID values read as strings, so lookups must use String keys such as "12",
        // not Integer.
        Hashtable TypeHash = new Hashtable();

        try {
            Connection conn = DbConnectionManager.getConnection();
            String sql = "select * from act_teachmedia_type";
            PreparedStatement pstmt = conn.prepareStatement(sql);

            ResultSet res = pstmt.executeQuery();

            while (res.next()) {
                TypeHash.put(res.getString("TypeID"), res.getString("TypeName"));
            }

            res.close();
            pstmt.close();
            conn.close();
        } catch (SQLException ex) {
            System.err.println ("TeachMedia Type getTypeHash err:" + ex.getMessage());
        }

        return TypeHash;
    }

    //返回分类类别列表HTML Options
    public static String getTypeOptions(int ParentTypeID, int currentID, int level, String Html) {
        Connection conn = null;
        try {
            // The blank value-0 entry is added only when listing the top level, which is how the
            // form methods start the recursion.
            if (ParentTypeID == 0) Html += "<option value=0>\n";

            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_teachmedia_type where ParentTypeID=?";
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,ParentTypeID);
            ResultSet res = pstmt.executeQuery();
            // Output is depth-first preorder: each child's option is followed immediately by its
            // descendants, so the flat list reads as an indented tree.
            while (res.next()) {
                String LevStr = "";

                // Indent is one &nbsp; per level, so a grandchild of the root, at level 2, gets
                // two.
                for (int i = level; i > 0; i--) {
                    LevStr += "&nbsp;";
                }

                String selStr = "";

                if (res.getInt("TypeID")==currentID) selStr = "selected";
                else selStr = "";

                Html += "<option value=" + res.getString("TypeID") + " " + selStr + ">" + LevStr + escapeHtml(res.getString("TypeName")) + "\n";
                // Html is threaded through the recursion as an accumulator, and the returned
                // string replaces it, so nothing appended below is lost.
                Html = Type.getTypeOptions(res.getInt("TypeID"), currentID, level + 1, Html);
            }

            res.close();
            pstmt.close();
            conn.close();
        } catch (SQLException ex)  {
            System.err.println ("TeachMedia Type getTypeOptions err:" + ex.getMessage());
            try { if (conn != null) conn.close(); } catch (SQLException e) { }
        }
        return Html;
    }

    //转义HTML属性值中的特殊字符
    private static String escapeHtml(String s) {
        // Null passes through unchanged, so concatenating callers print the text "null" for a null
        // column.
        if (s == null) return null;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                // Escapes the five characters that matter in text and quoted attributes. Example:
                // a<b"c becomes a&lt;b&quot;c.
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

    //判断candidateID是否为TypeID本身或其子孙分类
    private boolean isInSubtree(int TypeID, int candidateID) throws SQLException {
        // Walks up the parent chain from candidateID; with TypeID 5, candidate 9 and parents 9→7→5
        // it returns true on reaching 5, while 9→7→0 returns false on reaching the root.
        Hashtable seen = new Hashtable();
        int id = candidateID;
        PreparedStatement pstmt = this._connection.prepareStatement("select ParentTypeID from act_teachmedia_type where TypeID=?");
        try {
            // The seen table ends the walk with false if an id repeats, so a loop already present
            // in the stored parents cannot spin forever.
            while (id != 0 && !seen.containsKey(Integer.valueOf(id))) {
                if (id == TypeID) return true;
                seen.put(Integer.valueOf(id), "");
                pstmt.setInt(1, id);
                ResultSet res = pstmt.executeQuery();
                // An id with no row ends the walk as if the root had been reached.
                id = res.next() ? res.getInt(1) : 0;
                res.close();
            }
        } finally {
            pstmt.close();
        }
        return false;
    }

    //关闭数据库资源
    private void closeQuietly() {
        DbConnectionManager.close(this._resultSet, this._statement, this._connection);
        // Clearing the references after closing keeps a later method from touching closed objects.
        this._resultSet = null;
        this._statement = null;
        this._connection = null;
    }

    //输出HTML
    public void getUpdateHtml(JspWriter out) {
        try {
            out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
            out.println("<tr>");
            out.println("<td width=80 align=right>分类名称</td>");
            out.println("<td><input type=text name=TypeName value=\"" + escapeHtml(this._TypeName) + "\" class=input1></td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td width=80 align=right>分类代码</td>");
            out.println("<td><input type=text name=TypeCode value=\"" + escapeHtml(this._TypeCode) + "\" class=input1></td>");
            out.println("</tr>");
            out.println("<tr>");
            out.println("<td width=80 align=right>所在目录</td>");
            // The list still offers this category and its descendants as parents; Update rejects
            // those choices through isInSubtree.
            out.println("<td><select name=ParentTypeID class=f90 >" + this.getTypeOptions(0,_ParentTypeID,0,"") + "</select></td>");
            out.println("</tr>");
            // TypeID and SystemMark are echoed in hidden inputs so the posted update targets the
            // same row and keeps its system flag.
            out.println("<input type=hidden name=TypeID value=\"" + this._TypeID + "\">");
            out.println("<input type=hidden name=SystemMark value=\"" + this._SystemMark + "\">");
            out.println("</table>");
        } catch (IOException ex) {
            System.err.println("TeachMedia Type getUpdateHtml err:" + ex.getMessage());
        }

    }

    //输出列表HTML
    public void printPageList(int ParentTypeID,JspWriter out){
        try {
            this._connection = DbConnectionManager.getConnection();

            // At the top level the up link is "#"; otherwise it points at the listing for the
            // grandparent.
            String upUrl = "#";

            if (ParentTypeID != 0) {
                this._sql = "select ParentTypeID from act_teachmedia_type where TypeID=?";
                this._statement = this._connection.prepareStatement( this._sql);
                this._statement.setInt(1,ParentTypeID);
                this._resultSet = this._statement.executeQuery();

                if (this._resultSet.next()) {
                    // If ParentTypeID matches no row, upUrl stays "#".
                    upUrl = "TypeList.jsp?ParentTypeID=" + this._resultSet.getString(1);
                }
                this._resultSet.close();
                this._statement.close();
            }

            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
            out.println("<tr>");
            // getDirList opens its own connection while this method still holds _connection, so
            // two connections are in use here.
            out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>" + escapeHtml(getDirList(ParentTypeID, "")));
            out.println("</td><td width=50><a href='" + upUrl + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
            out.println("</tr>");
            out.println("</table>");

            out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println("<tr>");
            out.println("<td class=gl_tdBar width=30>选</td>");
            out.println("<td class=gl_tdBar>分类名称</td>");
            out.println("<td class=gl_tdBar>分类代码</td>");
            out.println("<td class=gl_tdBar>系统否</td>");
            out.println("<td class=gl_tdBar width=50>操作</td>");
            out.println("</tr>");

            this._sql = "select * from act_teachmedia_type where ParentTypeID=?";
            this._statement = this._connection.prepareStatement( this._sql);
            this._statement.setInt(1,ParentTypeID);
            this._resultSet = this._statement.executeQuery();
            // Checkboxes are named chk1, chk2, …; odd rows get gl_tdColor2 and even rows
            // gl_tdColor1.
            int i = 1;
            String styleStr = "";

            while (this._resultSet.next()) {
                if (i % 2 == 0) styleStr = "class=gl_tdColor1";
                else styleStr = "class=gl_tdColor2";

                out.println("<tr>");

                out.println("<td " + styleStr + " width=30>");
                out.print("<input type='checkbox' name='chk" + i + "' value='" +  this._resultSet.getString("TypeID") + "'>");
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                out.print("<a href=\"TypeList.jsp?ParentTypeID=" + this._resultSet.getInt("TypeID") + "\">");
                out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>" + escapeHtml(this._resultSet.getString("TypeName")));
                out.print("</a>");
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                out.print( escapeHtml(this._resultSet.getString("TypeCode")));
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                // SystemMark 0 is shown as 否 and any other value as 是.
                if ( this._resultSet.getInt("SystemMark")==0) out.print("否");
                else out.print("是");
                out.print("</td>");

                out.println("<td " + styleStr + ">");
                out.print("<a href='TypeUpdate.jsp?TypeID=" +  this._resultSet.getString("TypeID") + "'><img src='/prog/images/edit.gif' border=0></a>");
                out.print("</td>");

                out.println("</tr>");

                i++;
            }
            out.println("</table>");
            //放入复选框编号的上下限
            out.println("<input type=hidden name='minid' value='1'>");
            // After the loop i is one past the last checkbox, so with three rows the page has
            // chk1–chk3 and maxid 4; with no rows maxid is 1.
            out.println("<input type=hidden name='maxid' value='"+i+"'>");
            out.println("<input type=hidden name='ParentTypeID' value='"+ParentTypeID+"'>");

            this._resultSet.close();
            this._statement.close();
            this._connection.close();
        } catch (Exception ex) {
            System.err.println("printPageList err:"+ex.getMessage());
            this.closeQuietly();
        }
    }
}
