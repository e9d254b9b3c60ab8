/*
 * Builds navigation for the module table act_sysmodule in two forms. One form is JavaScript
 * statements for a folder-tree script (insFld/insDoc calls wrapping gFld/gLnk), printed to a JSP
 * writer. The other is HTML table cells of icon buttons, five to a row. Both keep only rows whose
 * module code gets a security.getAuthLevel result above zero. Both also add one entry per work
 * team under parent modules 201, 202 and 11, using the document User class. getMenuTree walks the
 * tree depth-first, while getModuleSubButton renders a single level and then passes its running
 * column count to getModuleOptionButton, and the two escape helpers at the end prepare text for
 * HTML and for single-quoted script strings.
 */
package net.lanvabex.campus.sysadmin;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;

/**
 * <p>Title: 模块树处理控制类</p>
 * <p>Description: 控制模块树的创建，实现模块配置</p>
 */

public class MenuTree {
    /**
     * These handles are filled only by getModuleSubButton; getMenuTree declares locals with the
     * same names, so its recursive calls never touch the fields.
     */
    private Connection conn = null;
    private PreparedStatement pstmt = null;
    private ResultSet rs;
    private Statement stmt = null;

    public MenuTree() {
        rs = null;
    }

     /**
     * 说明：递归输出模块树的脚本语句，只输出有查询权限的模块
     * @param out
     * @param session
     * @param parentid
     * @param level
	 * @throws IOException
	 * @throws SQLException
	 * @throws SecurityException
     */
    public void getMenuTree(JspWriter out, HttpSession session, int parentid,
                            int level) throws IOException,SQLException,SecurityException {
        // Each recursive call opens its own connection and keeps it open until its loop ends, so a
        // tree four folders deep holds four connections at once along that path.
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = "";
            String str = "";
            conn = DbConnectionManager.getConnection();
            sql =
                    "select * from act_sysmodule where ModuleParentID=? order by ModuleShowOrder";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, parentid);
            rs = pstmt.executeQuery();
            // When the query returns no rows, the cursor is not before a first row, so nothing is
            // printed and the method just closes its resources.
            if (! rs.isBeforeFirst()) { //无记录
                ;
            } else { //有记录
                while (rs.next()) {
                    // A parentid of 0 forces level 1 whatever the caller passed, so top-level rows
                    // always attach to foldersTree.
                    if (parentid == 0) { //一级模块
                        level = 1;
                    }
                    // An EndMark of 1 marks a leaf link; any other value is handled as a folder
                    // and is recursed into.
                    if (rs.getInt("EndMark") == 1) {
                        if (security.getAuthLevel(session,
                                                  rs.getString("ModuleCode")) >
                            0) { // 判断是否有查询权限
                            // Leaves attach to aux(level-1), the folder variable of their parent,
                            // or to foldersTree at the top level.
                            // Under a top-level folder (aux1), children are queried with level 2,
                            // so a leaf emits "insDoc( aux1 ,...)" and a sub-folder emits "aux2 =
                            // insFld( aux1 ,...)".
                            str = " insDoc( " + (level == 1 ? "foldersTree" : "aux" + (level - 1)) + " ," +
                                    "gLnk(0," + "'" + escapeJs(escapeHtml(rs.getString("ModuleName"))) + "' ," +
                                    "'" + escapeJs(rs.getString("ModuleUrl")) + "')) "
                                   ;
                            out.println(str);
                        }
                    } else {
                        if (security.getAuthLevel(session,
                                                  rs.getString("ModuleCode")) >
                            0) { // 判断是否有查询权限
                            // A folder at level N is assigned to the script variable auxN, and its
                            // parent's variable is aux(N-1); for example, a level-3 folder emits
                            // "aux3 = insFld( aux2 ,gFld('name' ,'url'))".
                            if (level == 1) {
                                str = " aux" + level +
                                        " = insFld( foldersTree ," +
                                        "gFld('" + escapeJs(escapeHtml(rs.getString("ModuleName"))) + "' ," +
                                        "'" + escapeJs(rs.getString("ModuleUrl")) + "')) "
                                       ;
                            } else {
                                str = " aux" + level + " = insFld( aux" +
                                        (level - 1) +
                                        " ," + "gFld('" +
                                        escapeJs(escapeHtml(rs.getString("ModuleName"))) + "' ," +
                                        "'" + escapeJs(rs.getString("ModuleUrl")) + "')) "
                                       ;
                            }
                            // The folder line must be printed before the recursion, because the
                            // children printed next refer to this auxN variable.
                            out.println(str);
                            // The deeper call only assigns aux(level+1) and higher, so auxN still
                            // names this folder when the team links below are printed.
                            getMenuTree(out, session, rs.getInt("ModuleID"),
                                        level + 1);
                            // Team links for modules 201, 202 and 11 go after the real children,
                            // at the same level, so they attach to auxN. For any other module an
                            // empty string comes back, and println then writes a blank line.
                            out.println(getOptionMenuTree(rs.getInt(
                                    "ModuleID"), level, session));
                        }
                    }
                } // end of while
            }
            // These closes run only on the normal path; the catch block closes the same handles
            // through DbConnectionManager instead.
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            // Any failure, including one from a nested call, is printed and passed on to the
            // caller.
            System.err.println("getMenuTrees err:" + ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
            throw ex;
        }
    }

    /**
     * 目的：由于模块的特殊性，有些模块中没有实际的功能模块，例如：公文系统，是通过
	 * 用户所在的工作组产生的，所以在动态加载的时候应该选择其对应值，例如：公文系统，
	 * 则根据用户表示查询得到所在的工作组，来判断系统应该显示的下一级功能
     * @param ParentModuleID
     * @param col
     * @param session
     * @return
     */
    public String getModuleOptionButton(int ParentModuleID, int col,
                                        HttpSession session) {
        // Only parent IDs 201, 202 and 11 produce cells; any other ID returns the empty string
        // unchanged.
        String OptionButtonStr = "";
        if (ParentModuleID == 201) {
            // The session must hold an Integer under "UserID". If it is missing, calling intValue
            // on the null result throws.
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            /* 按用户权限显示工作组信息 */
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            // A user who leads the named role sees every team; anyone else sees only the teams
            // returned for their own ID.
            if (RoleUser.isRoleLeader(UserID, "公文系统管理员")) {
                UserTeams = myUser.getAllTeams();
            } else {
                UserTeams = myUser.getUserTeams(UserID);
            }
            // Hashtable key order is not defined, so the team buttons may not follow team ID
            // order.
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                // col carries on from the caller's count, so rows break every five cells in total.
                // For example, with col 3 on entry, the first two teams fill cells 3 and 4, and
                // the third team closes the row and opens a new one.
                if (col % 5 == 0) {
                    if (col == 0) {
                        OptionButtonStr = OptionButtonStr + "<tr>\n";
                    } else {
                        OptionButtonStr = OptionButtonStr + "</tr>\n<tr>\n";
                    }
                }
                OptionButtonStr = OptionButtonStr +
                        "<td align='center' width='80' height='80'>";
                OptionButtonStr = OptionButtonStr +
                        "<a href='/prog/document/Document1List.jsp?TeamID=" + TeamID +
                        "'>";
                OptionButtonStr = OptionButtonStr +
                        "<img src='/prog/images/folder2.gif' border='0'><br>" +
                        escapeHtml(TeamName);
                OptionButtonStr = OptionButtonStr + "</a></td>";
                col++;
            }
            return OptionButtonStr;
        } else if (ParentModuleID == 202) {
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            /* 按用户权限显示工作组信息 */
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            if (RoleUser.isRoleLeader(UserID, "公文系统管理员")) {
                UserTeams = myUser.getAllTeams();
            } else {
                UserTeams = myUser.getUserTeams(UserID);
            }
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                if (col % 5 == 0) {
                    if (col == 0) {
                        OptionButtonStr = OptionButtonStr + "<tr>\n";
                    } else {
                        OptionButtonStr = OptionButtonStr + "</tr>\n<tr>\n";
                    }
                }
                OptionButtonStr = OptionButtonStr +
                        "<td align='center' width='80' height='80'>";
                OptionButtonStr = OptionButtonStr +
                        "<a href='/prog/document/Document2List.jsp?TeamID=" + TeamID +
                        "'>";
                OptionButtonStr = OptionButtonStr +
                        "<img src='/prog/images/folder2.gif' border='0'><br>" +
                        escapeHtml(TeamName);
                OptionButtonStr = OptionButtonStr + "</a></td>";
                col++;
            }
            return OptionButtonStr;
        } else if (ParentModuleID == 11) {
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            // Under parent 11, every team is listed, with no role check.
            UserTeams = myUser.getAllTeams();
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                if (col % 5 == 0) {
                    if (col == 0) {
                        OptionButtonStr = OptionButtonStr + "<tr>\n";
                    } else {
                        OptionButtonStr = OptionButtonStr + "</tr>\n<tr>\n";
                    }
                }
                OptionButtonStr = OptionButtonStr +
                        "<td align='center' width='80' height='80'>";
                OptionButtonStr = OptionButtonStr +
                        "<a href='/prog/Archives/ArchivesList.jsp?TeamID=" + TeamID +
                        "'>";
                OptionButtonStr = OptionButtonStr +
                        "<img src='/prog/images/folder2.gif' border='0'><br>" +
                        escapeHtml(TeamName);
                OptionButtonStr = OptionButtonStr + "</a></td>";
                col++;
            }
            return OptionButtonStr;
        }
        return OptionButtonStr;
    }

    /**
     * 说明：由于模块的特殊性，例如：公文系统要按工作组的不同显示纳入文件与调出文件。在这里，
     * 我们另外添加一个工具条的按钮模块，该模块用于在重要的功能模块中用于工具按钮选择情况的使用
     * @param session
     * @param ModuleID
     * @return
     */
    public String getModuleSubButton(HttpSession session, int ModuleID) {
        String ModuleSubButtonStr = "";
        try {
            // The parent ID is needed only for the "return to parent" button, which links to
            // mytree.jsp for that parent.
            int ModuleParentID = SystemModule.getModuleParentID(ModuleID);
            String sql = "";
            sql =
                    "select * from act_sysmodule where ModuleParentID=? order by ModuleShowOrder";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            // The query lists the children of ModuleID itself; ModuleParentID is used only for the
            // back link.
            pstmt.setInt(1, ModuleID);
            rs = pstmt.executeQuery();
            int col = 0;
            // Any module other than 0 starts with a back button that opens the first row and takes
            // cell 0, so the children begin at col 1.
            if (ModuleID != 0) {
                col = 1;
                ModuleSubButtonStr = ModuleSubButtonStr +
                        "<tr><td align='center' width='80' height='80'>\n"
                       ;
                ModuleSubButtonStr = ModuleSubButtonStr +
                        "<a href='/prog/mytree.jsp?ModuleID=" + ModuleParentID +
                        "'>";
                ModuleSubButtonStr = ModuleSubButtonStr +
                        "<img src='/prog/images/backfolder.gif' width='36' height='36' border='0'><br>返回上级"
                       ;
                ModuleSubButtonStr = ModuleSubButtonStr + "</a></td>\n";
            }
            while (rs.next()) {
                if (security.getAuthLevel(session,
                                          rs.getString("ModuleCode")) >
                    0) { // 判断是否有查询权限
                    // Only permitted rows increase col, so the five-per-row layout counts visible
                    // buttons only. For example, with ModuleID 0 and seven permitted children,
                    // cells 0 to 4 fill the first row, and at col 5 a new row opens for the last
                    // two.
                    if (col % 5 == 0) {
                        if (col == 0) {
                            ModuleSubButtonStr = ModuleSubButtonStr +
                                    "<tr>\n";
                        } else {
                            ModuleSubButtonStr = ModuleSubButtonStr +
                                    "</tr>\n<tr>\n";
                        }
                    }
                    // An EndMark of 0 marks a folder, which links back to mytree.jsp with its own
                    // ID to show the next level. Any other value is treated as a program and links
                    // straight to its ModuleUrl.
                    if (rs.getInt("EndMark") == 0) {
                        ModuleSubButtonStr = ModuleSubButtonStr +
                                "<td align='center' width='80' height='80'>";
                        ModuleSubButtonStr = ModuleSubButtonStr +
                                "<a href='/prog/mytree.jsp?ModuleID=" +
                                rs.getString("ModuleID") + "'>";
                        ModuleSubButtonStr = ModuleSubButtonStr +
                                "<img src='/prog/images/bigfolder.gif' border='0'><br>" +
                                escapeHtml(rs.getString("ModuleName"));
                        ModuleSubButtonStr = ModuleSubButtonStr + "</a></td>";
                    } else {
                        ModuleSubButtonStr = ModuleSubButtonStr +
                                "<td align='center' width='80' height='80'><a href='" +
                                escapeHtml(rs.getString("ModuleUrl")) + "'>";
                        ModuleSubButtonStr = ModuleSubButtonStr +
                                "<img src='/prog/images/prog.gif' border='0'><br>" +
                                escapeHtml(rs.getString("ModuleName"));
                        ModuleSubButtonStr = ModuleSubButtonStr + "</a></td>";
                    }
                    col++;
                }
            }
            rs.close();
            pstmt.close();
            conn.close();
            ModuleSubButtonStr = ModuleSubButtonStr +
                    getModuleOptionButton(ModuleID, col, session);
            // This closes whichever row is still open. If there was no back button and no
            // permitted child, the result is just "</tr>".
            ModuleSubButtonStr = ModuleSubButtonStr + "</tr>";
            return ModuleSubButtonStr;
        } catch (Exception ex) {
            System.err.println("getModuleSubButton err:" + ex.getMessage());
            // On any failure, the partly built string is returned without its closing "</tr>", and
            // the error message is written to standard error.
            DbConnectionManager.close(rs, pstmt, conn);
        }
        return ModuleSubButtonStr;
    }

    /**
     * Builds the script-tree version of the team entries: one insDoc line per team, attached to
     * auxLevel, which is the folder that getMenuTree has just declared for this parent. Like
     * getModuleOptionButton, it returns an empty string for any ID other than 201, 202 or 11.
     */
    public String getOptionMenuTree(int ParentModuleID, int level, HttpSession session){
        String OptionMenuTree = "";
        if (ParentModuleID == 201) {
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            /* 按用户权限显示工作组信息 */
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            if (RoleUser.isRoleLeader(UserID, "公文系统管理员")) {
                UserTeams = myUser.getAllTeams();
            } else {
                UserTeams = myUser.getUserTeams(UserID);
            }
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                // Each line has the form " insDoc( auxN ,gLnk(0,'name' ,'url'))" and ends with a
                // newline, so several teams print as separate statements.
                OptionMenuTree = OptionMenuTree + " insDoc( aux" + level +
                        " ," +
                        "gLnk(0," + "'" + escapeJs(escapeHtml(TeamName)) + "' ," +
                        "'/prog/document/Document1List.jsp?TeamID=" +
                        TeamID + "'))\n";
            }
            return OptionMenuTree;
        } else if (ParentModuleID == 202) {
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            /* 按用户权限显示工作组信息 */
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            if (RoleUser.isRoleLeader(UserID, "公文系统管理员")) {
                UserTeams = myUser.getAllTeams();
            } else {
                UserTeams = myUser.getUserTeams(UserID);
            }
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                OptionMenuTree = OptionMenuTree + " insDoc( aux" + level +
                        " ," +
                        "gLnk(0," + "'" + escapeJs(escapeHtml(TeamName)) + "' ," +
                        "'/prog/document/Document2List.jsp?TeamID=" +
                        TeamID + "'))\n";
            }
            return OptionMenuTree;
        } else if (ParentModuleID == 11) {
            int UserID = ( (Integer) session.getAttribute("UserID")).intValue();
            /* 按用户权限显示工作组信息 */
            net.lanvabex.campus.document.User myUser = new net.lanvabex.campus.
                    document.User();
            Hashtable UserTeams;
            // Under parent 11, this tree view checks a different role through isRoleUser, while
            // the button view lists all teams with no check.
            if (RoleUser.isRoleUser(UserID, "文档系统管理员")) {
                UserTeams = myUser.getAllTeams();
            } else {
                UserTeams = myUser.getUserTeams(UserID);
            }
            for (Enumeration enu = UserTeams.keys(); enu.hasMoreElements(); ) {
                int TeamID = ( (Integer) enu.nextElement()).intValue();
                String TeamName = UserTeams.get(new Integer(TeamID)).toString();
                OptionMenuTree = OptionMenuTree + " insDoc( aux" + level +
                        " ," +
                        "gLnk(0," + "'" + escapeJs(escapeHtml(TeamName)) + "' ," +
                        "'/prog/Archives/ArchivesList.jsp?TeamID=" +
                        TeamID + "'))\n";
            }
            return OptionMenuTree;
        }
        return OptionMenuTree;
    }

    /**
     * Replaces the five markup-significant characters with entities; for example, "A&B<" becomes
     * "A&amp;B&lt;". String.valueOf turns a null argument into the text "null" instead of
     * throwing.
     */
    private static String escapeHtml(String s) {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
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

    public static String escapeJs(String s) {
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                // The backslash must be escaped too, or an input ending in a backslash would
                // swallow the closing quote. After escapeHtml has run, no quote characters are
                // left, and the entity text it produced passes through unchanged.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
