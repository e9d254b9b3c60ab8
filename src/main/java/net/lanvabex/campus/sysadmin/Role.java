/*
 * Loads, lists, searches and updates act_team rows with SystemMark=1, and renders one page of them
 * as an HTML table. The TeamID constructor fills the public fields through loadTeam.
 * getRequestInfor overlays request parameters on those fields, and update writes three of them
 * back. getQuery builds a paged DbQuery from a name search, and printPageList walks its current
 * page, looking up leader names row by row. Instance queries share the dbConn, dbStmt and dbRs
 * fields, so calls on one instance must not overlap.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/**
 * 角色类，本系统角色对应与业务上的机构
 */

public class Role
{
/**
 * Public fields mirror act_team columns; _SystemMark defaults to 1, the value every query here
 * filters on.
 */
public int _TeamID;
public String _TeamName;
public int _TeamParentID;
public String _TeamIntro;
public String _TeamAddress;
public String _TeamTel;
public int _SystemMark;

private Connection dbConn = null;
private PreparedStatement dbStmt = null;
private ResultSet dbRs = null;
private String sqlText = null;

/**
 * 构造
 */
public Role(int TeamID)
{
        // Defaults are set before loadTeam, so a TeamID with no matching row leaves every field at
        // its default except _TeamID.
        _TeamID = 0;
        _TeamName = "";
        _TeamParentID = 0;
        _TeamIntro = "";
        _TeamAddress = "";
        _TeamTel = "";
        _SystemMark = 1;

        _TeamID=TeamID;

        loadTeam();
}

public Role()
{
    _TeamID = 0;
    _TeamName = "";
    _TeamParentID = 0;
    _TeamIntro = "";
    _TeamAddress = "";
    _TeamTel = "";
    _SystemMark = 1;
}

/**
 * 从数据库中读取角色信息
 */
private void loadTeam()
{
try{
        dbConn = DbConnectionManager.getConnection();
        // Only rows flagged SystemMark=1 match; if several matched, the last one read would win.
        sqlText="select * from act_team where TeamID=? and SystemMark=1";
        dbStmt=dbConn.prepareStatement(sqlText);
        dbStmt.setInt(1,_TeamID);

        dbRs=dbStmt.executeQuery();
        while(dbRs.next()){
            _TeamID=dbRs.getInt("TeamID");
            _TeamParentID=dbRs.getInt("TeamParentID");
            _TeamName=dbRs.getString("TeamName");
            _TeamTel=dbRs.getString("TeamTel");
            _TeamAddress=dbRs.getString("TeamAddress");
            _TeamIntro=dbRs.getString("TeamIntro");
            _SystemMark=dbRs.getInt("SystemMark");
        }

     }
     catch(SQLException ex) {
        // The error is logged and the fields keep whatever was loaded before the failure.
        System.err.println("Team getInfor err:"+ex.getMessage());
    }
    finally {
        DbConnectionManager.close(dbRs, dbStmt, dbConn);
    }
}

/**
 * DbQuery
 * @param request
 * @return
 */
public DbQuery getQuery(HttpServletRequest request)
{
        DbQuery myQuery=new DbQuery();

        try {
            String txtsearch=ParamUtils.getParameter(request,"txtsearch","");

            // An empty txtsearch becomes "%%", which matches every non-null name.
            String sql="select * from act_team where TeamName like ?"
                +" and SystemMark=1";
            // Page size and current page come from the request, and the search term travels as a
            // hidden field so paging keeps the filter.
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            myQuery._currentPageURL="RoleList.jsp";
            myQuery.setHidden("txtsearch",txtsearch);

            PreparedStatement pstmt=myQuery.prepareStatement(sql);
            pstmt.setString(1,"%"+txtsearch+"%");

            myQuery.executeQuery();

        }catch(Exception ex){
                    System.err.println("getQuery err:"+ex.getMessage());
        }
        return myQuery;
}

/**
 * 从Request中获取Team value
 * @param request
 * request attribute:TeamID,TeamName,TeamParentID,TeamIntro,TeamAddress,TeamTel,SystemMark
 */
public void getRequestInfor(HttpServletRequest request)
{
    try {
        // Each parameter falls back to the field's current value, so after the TeamID constructor
        // only the fields the request sends change.
        _TeamID=ParamUtils.getIntParameter(request,"TeamID",this._TeamID);
        _TeamName=ParamUtils.getParameter(request,"TeamName",this._TeamName);
        _TeamParentID=ParamUtils.getIntParameter(request, "TeamParentID", this._TeamParentID);
        _TeamIntro = ParamUtils.getParameter(request, "TeamIntro", this._TeamIntro);
        _TeamAddress = ParamUtils.getParameter(request, "TeamAddress", this._TeamAddress);
        _TeamTel = ParamUtils.getParameter(request, "TeamTel", this._TeamTel);
        _SystemMark = ParamUtils.getIntParameter(request, "SystemMark", this._SystemMark);
    }catch(Exception ex) {
        System.err.println("getRequestInfor err:"+ex.getMessage());
    }
}

/**
 * 得到组织/机构领导，机构组织可以有多个领导
 * @param TeamID
 * @return
 */
private String getTeamLeaderNames(int TeamID)
{
String LeaderStr="";
try {
        dbConn = DbConnectionManager.getConnection();
        // Leaders are members with AdminMark=1. Names are joined with commas, so two leaders give
        // "A,B" and none gives an empty string.
        sqlText="select b.UserTrueName from act_teamuser as a,act_user as b where a.TeamID=? and a.UserID=b.UserID and a.AdminMark=1";
        dbStmt=dbConn.prepareStatement(sqlText);
        dbStmt.setInt(1,TeamID);
        dbRs=dbStmt.executeQuery();
        while(dbRs.next()){
            if (LeaderStr.length()>0) {
                LeaderStr+=",";
            }
            LeaderStr+=dbRs.getString(1);
        }
    }
    catch(SQLException ex) {
            System.err.println("getTeamLeader err:"+ex.getMessage());
    }
    finally {
        DbConnectionManager.close(dbRs, dbStmt, dbConn);
    }
    return LeaderStr;
}

/**
 * 得到上级组织机构ID
 * @param TeamID
 * @return
 */
private int getTeamParentID(int TeamID)
{
// Returns 0 when the team has no row or the query fails.
int TeamParentID=0;
try {
        //连接数据
        Connection conn = DbConnectionManager.getConnection();

        String sql = "select TeamParentID from act_team where TeamID=?";
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1,TeamID);
        ResultSet res = pstmt.executeQuery();
        if (res.next()) {
            TeamParentID=res.getInt(1);
        }

        res.close();
        pstmt.close();
        conn.close();
    }
    catch(SQLException ex) {
            System.err.println("getTeamParentID err:"+ex.getMessage());
    }
    return TeamParentID;
}

/**
 * 组织机构是否角色
 * @param TeamID
 * @return
 */
public static boolean isRole(int TeamID)
{
    // True only when a row with this TeamID and SystemMark=1 exists; any error is logged and
    // reported as false.
    boolean is=false;
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet res = null;
    try {
        //连接数据
        conn = DbConnectionManager.getConnection();
        String sql = "select * from act_team where TeamID=? and SystemMark=1";
        pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1,TeamID);
        res = pstmt.executeQuery();

        if (res.next())
            is=true;
    }catch(Exception e) {
        System.err.print("isRole err:" + e.getMessage());
    }
    finally {
        DbConnectionManager.close(res, pstmt, conn);
    }
    return is;
}

/**
 * 显示1页记录
 * @param myQuery
 * @param out
 */
public void printPageList(DbQuery myQuery,JspWriter out)
{
    try {
        // The loop reads the current row before advancing, so it expects the result set already on
        // the page's first row. It stops after _pageSize rows or when next() runs out.
        ResultSet res = myQuery.getResultSet();

        out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
        out.println("<tr>");
        out.println("<td class=gl_tdBar width=30>\u9009</td>");
        out.println("<td class=gl_tdBar>\u89d2\u8272\u540d\u79f0</td>");
        out.println("<td class=gl_tdBar>\u9886\u5bfc</td>");
        out.println("<td class=gl_tdBar>\u673a\u6784\u7535\u8bdd</td>");
        out.println("<td class=gl_tdBar>\u673a\u6784\u5730\u5740</td>");
        out.println("<td class=gl_tdBar width=50>\u64cd\u4f5c</td>");
        out.println("</tr>");

        // With no result set only the header and footer rows are printed.
        if (res!=null){
            String styleStr="";

            for(int i=0;i < myQuery._pageSize;i++) {

                // Even and odd rows alternate style classes for striping.
                if (i%2==0) {
                    styleStr = "class=gl_tdColor1";
                }
                else {
                    styleStr = "class=gl_tdColor2";
                }

                out.println("<tr>");

                out.println("<td "+styleStr+" width=30>");
                    out.print("<input type='checkbox' name='chk' value='"+res.getString("TeamID")+"'>");
                out.print("</td>");

                out.println("<td "+styleStr+">");
                    out.print("<a href=\"RoleUpdate.jsp?TeamID="+res.getInt("TeamID")+"\" >");
                    out.print(StringUtils.escapeHTMLTags(res.getString("TeamName")));
                    out.print("</a>");
                out.print("</td>");

                out.println("<td "+styleStr+">");
                    // One extra query per row for leader names, run through this object's shared
                    // connection fields.
                    out.print(StringUtils.escapeHTMLTags(getTeamLeaderNames(res.getInt("TeamID"))));
                out.print("</td>");

                out.println("<td "+styleStr+">");
                    out.print(StringUtils.escapeHTMLTags(res.getString("TeamTel")));
                out.print("</td>");

                out.println("<td "+styleStr+">");
                    out.print(StringUtils.escapeHTMLTags(res.getString("TeamAddress")));
                out.print("</td>");


                out.println("<td "+styleStr+" width=80 nowrap>");
                    out.print("<a href='RolePermission.jsp?TeamID="+res.getString("TeamID")+"'  title='\u6388\u6743'><img src='/prog/images/authority.gif' border=0></a>");
                out.print("</td>");

                out.println("</tr>");

                if (res.next()) {}
                else {
                    break;
                }
            }
        }


        out.println("<tr>");
        out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
        out.println("<td class=gl_tdBar>\u89d2\u8272\u540d\u79f0</td>");
        out.println("<td class=gl_tdBar>\u9886\u5bfc</td>");
        out.println("<td class=gl_tdBar>\u673a\u6784\u7535\u8bdd</td>");
        out.println("<td class=gl_tdBar>\u673a\u6784\u5730\u5740</td>");
        out.println("<td class=gl_tdBar width=50>\u64cd\u4f5c</td>");
        out.println("</tr>");
        out.println("</table>");
    }
    catch(Exception ex) {
        System.err.println("printPageList err:"+ex.getMessage());
    }
    finally {
        // Runs even when printing fails, so the page's resources are released in every case.
        myQuery.close();
    }
}

/**
 * 修改 方法
 * @return
 */
public boolean update()
{
    try {
        dbConn = DbConnectionManager.getConnection();
        // Only intro, address and telephone are written; name, parent and SystemMark stay as
        // stored.
        sqlText="update act_team set TeamIntro=?,TeamAddress=?,TeamTel=? where TeamID=?";
        dbStmt=dbConn.prepareStatement(sqlText);
        dbStmt.setString(1, _TeamIntro);
        dbStmt.setString(2,_TeamAddress);
        dbStmt.setString(3,_TeamTel);
        dbStmt.setInt(4,_TeamID);
        dbStmt.executeUpdate();

        // Returns true once the statement runs, even if no row matched _TeamID.
        return true;
        }
        catch(SQLException ex) {
            System.err.println("Team update err:"+ex.getMessage());
            return false;
        }
        finally {
            DbConnectionManager.close(dbRs, dbStmt, dbConn);
        }
}
}
