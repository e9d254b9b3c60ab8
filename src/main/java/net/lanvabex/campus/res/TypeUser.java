/*
 * Keeps the per-category user lists in act_res_typeuser, where AdminMark 1 marks a category
 * administrator and 0 an editor, and answers access questions for a category. Updating the lists
 * takes two steps: getRequestInfor copies the IDs selected in the seleditor and seladmin request
 * parameters into the instance arrays, then setTypeUser replaces both lists from them. The static
 * checks combine the category's PermitLevel, read through Type, with membership rows. The
 * option-list methods emit HTML option elements for select boxes, and the instance methods share
 * connection fields that closeFields releases after a failure.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.RoleUser;

public class TypeUser {

    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String sqlText = null;

    /**
     * Set only by getRequestInfor. An array is null when its request parameter is absent, and a
     * null array makes setTypeUser clear that list.
     */
    String[] _AdminUserIDs;
    String[] _EditorUserIDs;

    public TypeUser() {
    }

    public void getRequestInfor(HttpServletRequest request) {
        try {
            _EditorUserIDs = request.getParameterValues("seleditor");
            _AdminUserIDs = request.getParameterValues("seladmin");

        } catch (Exception ex) {
            System.err.println("getRequestInfor err:" + ex.getMessage());
        }

    }

    /**
     * Lists every user with UserPassed=1 as an option; names are escaped, IDs are written as read.
     * On an error the options built so far are returned.
     */
    public String getSysUserOptionList() {
        String html = "";
        try {
            connection = DbConnectionManager.getConnection();
            String sql = "select UserID,UserTrueName from act_user where UserPassed=1";
            statement = connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                html += "<option value='" + resultSet.getString("UserID") + "'>" + escapeHtml(resultSet.getString("UserTrueName")) + "</option>\n";
            }
            resultSet.close();
            statement.close();
            connection.close();
            return html;
        } catch (Exception ex) {
            System.err.print("getSysUserOptionList err:" + ex.getMessage());
            closeFields();
        }
        return html;
    }

    /**
         '得到某一个类的管理员或编辑员
         */
    public Hashtable getTypeUser(int TypeID, int AdminMark) {
        // Maps Integer UserID to UserTrueName for the category's users with the given AdminMark. A
        // Hashtable rejects null values, so a user with no name ends the loop through the catch
        // and the map holds only the earlier rows.
        Hashtable h = new Hashtable();

        try {
            connection = DbConnectionManager.getConnection();
            sqlText = "select b.UserID,b.UserTrueName from act_res_typeuser as a,act_user as b where a.UserID=b.UserID and a.TypeID=? and a.AdminMark=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, TypeID);
            statement.setInt(2, AdminMark);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                h.put(new Integer(resultSet.getInt(1)), resultSet.getString(2));
            }
            resultSet.close();
            statement.close();
            connection.close();
            return h;
        } catch (Exception ex) {
            System.err.println("getTypeUser err:" + ex.getMessage());
            closeFields();
        }
        return h;
    }

    public String getTypeUserOptionList(int TypeID, int AdminMark) {
        String Html = "";
        try {
            Hashtable h = getTypeUser(TypeID, AdminMark);
            // Options follow the Hashtable's key enumeration, not the query order or any sort by
            // name.
            Enumeration e = h.keys();
            while (e.hasMoreElements()) {
                int UserID = ( (Integer) e.nextElement()).intValue();
                String UserTrueName = h.get(new Integer(UserID)).toString();
                Html = Html + "<option value='" + UserID + "'>" + escapeHtml(UserTrueName) + "</option>\n";
            }
            return Html;
        } catch (Exception ex) {
            System.err.println("getTypeUserOptionList err:" + ex.getMessage());
        }
        return Html;
    }

    /**
         ' 是否为资源系统管理员
         */
    public static boolean isSuperMaster(int UserID) {
        // Delegates to RoleUser.isRoleUser with a fixed role name; no category is involved.
        return RoleUser.isRoleUser(UserID, "资源系统管理员");
    }

    /**
     * True only when a row links this user to this category with AdminMark 1; any error yields
     * false.
     */
    public static boolean isTypeAdmin(int TypeID, int UserID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select UserID from act_res_typeuser where TypeID=? and UserID=? and AdminMark=1";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeID);
            pstmt.setInt(2, UserID);
            res = pstmt.executeQuery();
            if (res.next()) {
                res.close();
                pstmt.close();
                conn.close();
                return true;
            }
            res.close();
            pstmt.close();
            conn.close();
            return false;
        } catch (Exception ex) {
            System.err.println("isTypeAdmin err:" + ex.getMessage());
            DbConnectionManager.close(res, pstmt, conn);
        }
        return false;
    }

    /**
         '如果资源类的级别为0则所有登录用户都可编辑
         '如果非0则须有该编辑权限
         */
    public static boolean isTypeEditor(int TypeID, int UserID) {
        // Level 0 admits any logged-in user (nonzero UserID). A positive level needs a row in
        // act_res_typeuser for this category and user under either AdminMark, so administrators
        // count as editors too. A negative level, or level 0 with UserID 0, yields false.
        boolean is = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            Type t = new Type(TypeID);
            //'如果为一般类别则所有人登录后可编辑发布
            if (t._PermitLevel == 0 && UserID != 0) {
                is = true;
            } else if (t._PermitLevel > 0) {
                conn = DbConnectionManager.getConnection();
                String sql = "select * from act_res_typeuser where TypeID=? and UserID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, TypeID);
                pstmt.setInt(2, UserID);
                res = pstmt.executeQuery();
                if (res.next()) {
                    is = true;
                }
                res.close();
                pstmt.close();
                conn.close();
            }
        } catch (Exception ex) {
            System.err.println("isTypeEditor err:" + ex.getMessage());
            DbConnectionManager.close(res, pstmt, conn);
        }
        return is;
    }

    /**
         '得到资源浏览许可
         '根据阅读级别
         '0 系统级，所有人都可读
         '1 分类级，所有人都可读
         '2 用户级，所有能登录的用户都可读
         '3 特别级，只有特定的用户才可读
         'TypeID是资源分类号，UserID是登录用户的ID，
         '为0时表示匿名
         */
    public static boolean isTypeReader(int TypeID, int UserID) {

        // Levels 0 and 1 admit everyone including UserID 0, level 2 admits any nonzero UserID, and
        // level 3 admits only users with a row for the category under either AdminMark. Any other
        // level, such as 4, returns false, as does an anonymous user at level 2.
        boolean is = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            Type t = new Type(TypeID);
            //返回真，当PermitLevel为0或1
            if (t._PermitLevel < 2) {
                is = true;
                //返回真，登录用户
            } else if (t._PermitLevel == 2 && UserID != 0) {
                is = true;
            } else if (t._PermitLevel == 3) {
                conn = DbConnectionManager.getConnection();
                String sql = "select * from act_res_typeuser where TypeID=? and UserID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, TypeID);
                pstmt.setInt(2, UserID);
                res = pstmt.executeQuery();
                if (res.next()) {
                    is = true;
                }
                res.close();
                pstmt.close();
                conn.close();
            }
        } catch (Exception ex) {
            System.err.println("isTypeReader err:" + ex.getMessage());
            DbConnectionManager.close(res, pstmt, conn);
        }
        return is;
    }

    /**
         'UserIDs 从选择列表控件得到的用户ID
         'AdminMark 区分是类管理员还是编辑员
         */
    private void saveTypeUsers(int TypeID, String[] UserIDs, int AdminMark) {
        // Replaces one list in a single transaction: the old rows with this AdminMark are deleted,
        // then one row is inserted per ID. A null array commits just the delete, leaving the list
        // empty. IDs are bound as the strings received, and a repeated ID is inserted twice.
        try {
            connection = DbConnectionManager.getConnection();
            connection.setAutoCommit(false);
            sqlText = "delete from act_res_typeuser where TypeID=? and AdminMark=?";
            statement = connection.prepareStatement(sqlText);
            statement.setInt(1, TypeID);
            statement.setInt(2, AdminMark);
            statement.executeUpdate();
            if (UserIDs == null) {
                statement.close();
                connection.commit();
                connection.setAutoCommit(true);
                connection.close();
                return;
            }
            statement.close();
            sqlText = "insert into act_res_typeuser (TypeID,UserID,AdminMark) values(?,?,?)";
            statement = connection.prepareStatement(sqlText);
            for (int i = 0; i < UserIDs.length; i++) {
                statement.setInt(1, TypeID);
                statement.setString(2, UserIDs[i]);
                statement.setInt(3, AdminMark);
                statement.executeUpdate();
            }
            statement.close();
            connection.commit();
            connection.setAutoCommit(true);
            connection.close();
        } catch (Exception ex) {
            System.err.println("setTypeUser err:" + ex.getMessage());
            try {
                // Rolling back also undoes the delete, so the previous list survives a failed
                // insert. Errors from the rollback itself are ignored so that closeFields still
                // runs.
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (Exception e) {
            }
            closeFields();
        }
    }

    /**
     * Closes whatever the fields hold and nulls them, so the next call starts with empty fields.
     */
    private void closeFields() {
        DbConnectionManager.close(resultSet, statement, connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    /**
     * Returns null for null input. Otherwise it escapes the five HTML special characters, so "a<b"
     * becomes "a&lt;b".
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

    /**
     * Editors are saved before administrators in two separate transactions, so a failure in the
     * second leaves the new editor list committed. getRequestInfor must run first; on a fresh
     * instance both arrays are null and both lists would be emptied.
     */
    public void setTypeUser(int TypeID) {

        //设置为编辑员
        saveTypeUsers(TypeID, _EditorUserIDs, 0);
        //设置为管理员
        saveTypeUsers(TypeID, _AdminUserIDs, 1);
    }
}
