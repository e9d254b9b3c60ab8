/*
 * Manages which users are assigned to an information type as editors or administrators, and
 * answers permission questions about types and users. Assignments live in act_infor_typeuser, one
 * row per type, user and AdminMark (1 for administrator, 0 for editor). To save, call
 * getRequestInfor to capture the submitted selections, then setTypeUser, which replaces both lists
 * for one type. The option-list methods render HTML option tags from act_user. The instance
 * methods share the JDBC fields that closeFields releases, while the static permission checks keep
 * their JDBC handles in locals.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.RoleUser;

public class TypeUser {

    /**
     * Raw request values: each array is null when its parameter was not submitted, and
     * saveTypeUsers treats null as "assign nobody".
     */
    String[] _AdminUserIDs, _EditorUserIDs;

    /**
     * Shared by getSysUserOptionList, getTypeUser and saveTypeUsers; on failure closeFields closes
     * them and sets them back to null.
     */
    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String sql = null;

    public TypeUser() {
    }

    /**
     * Must run before setTypeUser, which reads the two arrays it fills; a multi-select posts one
     * value per chosen user under seleditor or seladmin.
     */
    public void getRequestInfor(HttpServletRequest request) {

        try {
            _EditorUserIDs = request.getParameterValues("seleditor");
            _AdminUserIDs = request.getParameterValues("seladmin");
        } catch (Exception ex) {
            System.err.println("getRequestInfor err:" + ex.getMessage());
        }

    }

    /**
     * Builds one option per user with UserPassed=1, escaping both the ID and the name; returns an
     * empty string when no rows match.
     */
    public String getSysUserOptionList() {
        String html = "";
        try {
            connection = DbConnectionManager.getConnection();
            String sql = "select UserID,UserTrueName from act_user where UserPassed=1";
            statement = connection.prepareStatement(sql);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                html += "<option value='" + escapeHtml(resultSet.getString("UserID")) + "'>" + escapeHtml(resultSet.getString("UserTrueName")) + "</option>\n";
            }
            resultSet.close();
            statement.close();
            connection.close();

        } catch (Exception ex) {
            // Any options appended before the failure are still returned below.
            System.err.print("getSysUserOptionList err:" + ex.getMessage());
            closeFields();
        }

        return html;

    }

    // 获取栏目编辑者 或 管理员列表
    // adminmark 代表是否是管理员,1 管理员，0 编辑者
    public Hashtable getTypeUser(int TypeID, int AdminMark) {

        // Keyed by UserID, so a user matched by several rows appears once, holding the last true
        // name read.
        Hashtable h = new Hashtable();
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select b.UserID,b.UserTrueName from act_infor_typeuser as a,act_user as b where a.UserID=b.UserID and a.TypeID=? and a.AdminMark=?";
            statement = connection.prepareStatement(sql);
            statement.setInt(1, TypeID);
            statement.setInt(2, AdminMark);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                h.put(new Integer(resultSet.getInt(1)), resultSet.getString(2));
            }
            resultSet.close();
            statement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.println("getTypeUser err:" + ex.getMessage());
            closeFields();

        }

        // An empty table is returned when the query fails.
        return h;

    }

    public String getTypeUserOptionList(int TypeID, int AdminMark) {
        String Html = "";
        try {
            Hashtable h = getTypeUser(TypeID, AdminMark);
            // Options come out in Hashtable enumeration order, not in query order.
            for (Enumeration e = h.keys(); e.hasMoreElements();) {

                int UserID = ((Integer) (e.nextElement())).intValue();
                String UserTrueName = h.get(new Integer(UserID)).toString();
                // UserID is an int here, so only the name needs escaping.
                Html += "<option value='" + UserID + "'>" + escapeHtml(UserTrueName) + "</option>\n";
            }
        } catch (Exception ex) {
            System.err.println("getTypeUserOptionList err:" + ex.getMessage());
        }
        return Html;
    }

    //获取该UserID是否为TypeID的频道管理员
    public static boolean isSiteAdmin(int TypeID, int UserID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            // Checks the admin assignment on the type's top-level type, not on the type itself:
            // for TypeID 12 with TopTypeID 3, the result is true only if the user has an
            // AdminMark=1 row for TypeID 3.
            String sql = "select * from act_infor_typeuser as a,act_infor_type as b where b.TypeID=? and b.TopTypeID=a.TypeID and a.UserID=? and a.AdminMark=1";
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
            System.err.println("isSiteAdmin err:" + ex.getMessage());
            DbConnectionManager.close(res, pstmt, conn);
            return false;
        }

    }

    //获取该UserID是否为超级管理员
    public static boolean isSuperMaster(int UserID) {

        // Super-master status is membership in one fixed named role, looked up by RoleUser.
        return RoleUser.isRoleUser(UserID, "新闻系统管理员");

    }

    //获取该UserID是否为TypeID的栏目管理员
    public static boolean isTypeAdmin(int TypeID, int UserID) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            // Only a direct AdminMark=1 row for this exact type counts; assignments on parent or
            // top-level types are not consulted.
            String sql = "select UserID from act_infor_typeuser where TypeID=? and UserID=? and AdminMark=1";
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
            return false;
        }
    }

    //获取该UserID是否为TypeID的信息编辑者  
    public static boolean isTypeEditor(int TypeID, int UserID) {
        boolean is = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            Type t = new Type(TypeID);
            // At PermitLevel 0 any nonzero UserID may edit without a query; at a positive level,
            // any assignment row counts, whether AdminMark is 0 or 1; a negative level returns
            // false. For example, level 1 with user 7 is true only if a row (TypeID, 7) exists.
            if (t._PermitLevel == 0 && UserID != 0) {
                is = true;
            } else if (t._PermitLevel > 0) {
                conn = DbConnectionManager.getConnection();
                String sql = "select * from act_infor_typeuser where TypeID=? and UserID=?";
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
        // False is also returned when loading the type or the query throws.
        return is;

    }

    //获取该UserID是否具有访问TypeID信息资源的权限  
    public static boolean isTypeReader(int TypeID, int UserID) {
        boolean is = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            Type t = new Type(TypeID);
            // Levels 0 and 1 allow everyone, including UserID 0; level 2 allows any nonzero
            // UserID; level 3 needs an assignment row of either kind; any other level returns
            // false. For example, level 2 with UserID 0 gives false.
            if (t._PermitLevel < 2) {
                is = true;
            } else if (t._PermitLevel == 2 && UserID != 0) {
                is = true;
            } else if (t._PermitLevel == 3) {
                conn = DbConnectionManager.getConnection();
                String sql = "select * from act_infor_typeuser where TypeID=? and UserID=?";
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

    // 存储UserID
    // AdminMark==1时代表是管理员编辑者，为0代表是信息处理员编辑者
    private void saveTypeUsers(int TypeID, String[] UserIDs, int AdminMark) {

        try {
            connection = DbConnectionManager.getConnection();
            // Delete and inserts share one transaction, so the list for this TypeID and AdminMark
            // is replaced as a whole or not at all.
            connection.setAutoCommit(false);
            sql = "delete from act_infor_typeuser where TypeID=? and AdminMark=?";
            statement = connection.prepareStatement(sql);
            statement.setInt(1, TypeID);
            statement.setInt(2, AdminMark);
            statement.executeUpdate();
            // A null array leaves the type with no users for this AdminMark, because the delete
            // still commits.
            if (UserIDs == null) {
                statement.close();
                connection.commit();
                connection.setAutoCommit(true);
                connection.close();
                return;
            }

            statement.close();
            sql = "insert into act_infor_typeuser (TypeID,UserID,AdminMark) values(?,?,?)";
            statement = connection.prepareStatement(sql);
            // Each array entry gets its own row; a user listed twice is inserted twice.
            for (int i = 0; i < UserIDs.length; i++) {
                statement.setInt(1, TypeID);
                // IDs are bound as strings exactly as they arrived from the request.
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
                // Rolling back restores the rows removed by the delete before the failure.
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (Exception e) {
            }
            closeFields();
        }

    }

    private void closeFields() {
        DbConnectionManager.close(resultSet, statement, connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    /**
     * Editors and admins are saved in two separate transactions, so a failure while saving admins
     * leaves the new editor list committed.
     */
    public void setTypeUser(int TypeID) {

        saveTypeUsers(TypeID, _EditorUserIDs, 0);
        saveTypeUsers(TypeID, _AdminUserIDs, 1);
    }

    /**
     * Escapes the five HTML-significant characters so the value can sit in element text or in a
     * single-quoted attribute. For example, O'Brien becomes O&#39;Brien. Null input returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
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
}
