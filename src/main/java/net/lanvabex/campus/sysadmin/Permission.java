/*
 * Reads and writes module permission levels for users and teams, and renders the module tree as
 * nested HTML tables of checkboxes. A caller first picks the target with setTeamPerm or
 * setUserPerm. That call loads the target's current levels into permHash and decides the
 * operator's authority through _isSuperMaster or ctrPermHash. getPermList then uses both maps to
 * check and disable boxes. getRequestInfor stores the submitted "ModuleID,Level;..." text, and
 * setTeamPermission or setUserPermission replace the target's rows in one transaction, keeping
 * only entries isGrantable accepts.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

/**
 * 权限管理类，设定用户/角色拥有的系统功能模块
 */

public class Permission
{
/**
 * _TeamID and _UserID hold the target being edited, set by setTeamPerm or setUserPerm; _CtrUserID
 * is the operator doing the editing.
 */
public int _TeamID;
public int _UserID;
public int _CtrUserID;

/**
 * Target's current levels, keyed by ModuleID string with Integer level; null until setTeamPerm or
 * setUserPerm runs, and then getPermList checks no boxes.
 */
private Hashtable permHash;  //当前设定的模块级别
/**
 * Raw "ModuleID,Level;ModuleID,Level" text consumed by the two save methods; null until
 * getRequestInfor runs.
 */
private String permissionStr;
/**
 * Operator's effective levels; stays null unless the operator is a leader, and null together with
 * _isSuperMaster false makes both save methods return without writing.
 */
private Hashtable ctrPermHash; //操作控制的功能模块级别

/**
 * When true, every checkbox is enabled and isGrantable accepts any level; this class only ever
 * sets it to true.
 */
boolean _isSuperMaster;

/**
 * Shared by the hash loaders and the save methods, each of which overwrites and closes them, so
 * calls on one instance must not overlap.
 */
private Connection dbConn = null;
private PreparedStatement dbStmt = null;
private ResultSet dbRs = null;
private String sqlText = null;

public Permission()
{
    _TeamID = 0;
    _UserID = 0;
    _CtrUserID =0;
    _isSuperMaster=false;

    permHash =null;
    ctrPermHash =null;
    permissionStr = null;
}

/**
 * 得到用户实际拥有的功能模块和级别,包括用户拥有的和角色授权的
 * @param UserID
 * @return
 */
public Hashtable getAllUserPermHash(int UserID)
{
    // Starts from the user's own rows, then folds in the per-module team maximum, keeping the
    // higher level. Example: own M1=1, teams M1=3 and M2=2 give M1=3, M2=2.
    Hashtable h=getUserPermHash(UserID);

    Hashtable h2=getUserTeamsPermHash(UserID);

    try{
            Enumeration enu = h2.keys();

            while(enu.hasMoreElements()){
                String ModuleID = enu.nextElement().toString();
                int Level = ((Integer)h2.get(ModuleID)).intValue();

                if (h.containsKey(ModuleID)) { //h 中存在 ModuleID
                    int myLevel = ((Integer)h.get(ModuleID)).intValue();
                    if (Level>myLevel)
                        h.put(ModuleID,new Integer(Level));
                }else {
                    h.put(ModuleID,new Integer(Level));
                }
            }

            return h;
    }
    catch(Exception ex){
            // On failure the partly merged map is still returned, so callers get a non-null table.
            System.err.print("getAllUserPermHash err:"+ex.getMessage());
    }
    return h;
}

/**
 * 从数据库中读取模块信息，生成Table HTML
 * @param ModuleParentID
 * @param level 层级
 * @param PreStr 组合的多选框的name前缀，包含层级信息
 * @return
 */
public String  getPermList(int ModuleParentID,int level,String PreStr)
{
    String Html="";
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet res = null;

    try {
        //连接数据
        conn = DbConnectionManager.getConnection();

        String sql = "select * from act_sysmodule where ModuleParentID=? order by ModuleShowOrder";
        pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1,ModuleParentID);
        res = pstmt.executeQuery();
        int i=0;

        // Checkbox names encode the path: top-level rows are M0, M1, a child of M1 becomes M1_0,
        // M1_1, and leaf boxes append E1, E2 or E3, such as M1_0E2.
        String chkName = "";

        String chkObj[] = new String[4];

        // Indent column grows 20 per depth: level 0 gives 25, level 2 gives 65.
        int w=25+20*level;

        while(res.next()) {

            if (PreStr.length()==0)
                chkName="M"+i;
            else
                chkName=PreStr+"_"+i;

            String ModuleID=res.getString("ModuleID");

            // lev1 is the target's level and lev2 the operator's, each 0 when the module is absent
            // from its map.
            String chkstate[] = {"","",""};
            int lev1=0;
            int lev2=0;

            if(permHash!=null&&permHash.containsKey(ModuleID))
                lev1 = ( (Integer) permHash.get(ModuleID)).intValue();

            if(ctrPermHash!=null&&ctrPermHash.containsKey(ModuleID))
                lev2 = ( (Integer) ctrPermHash.get(ModuleID)).intValue();


            // Box n is checked when the target's level is at least n, and disabled when the
            // operator's level is below n unless _isSuperMaster. Example: lev1=2, lev2=1 gives
            // "CHECKED", "CHECKED disabled" and " disabled".
            if (lev1>0)
                chkstate[0]="CHECKED";

            if (lev2<1&&!_isSuperMaster) //操作者级别不足且非超级管理员时禁用
                chkstate[0]+=" disabled";


            if (lev1>1)
                chkstate[1]="CHECKED";

            if (lev2<2&&!_isSuperMaster) //操作者级别不足且非超级管理员时禁用
                chkstate[1]+=" disabled";


            if (lev1>2)
                chkstate[2]="CHECKED";

            if (lev2<3&&!_isSuperMaster) //操作者级别不足且非超级管理员时禁用
                chkstate[2]+=" disabled";


            // A non-leaf row gets one box in the first column using only chkstate[0], with fixed
            // text in the right columns at depth 0. A leaf row gets three boxes for levels 1 to 3.
            if (res.getInt("EndMark")==0) { //非末级
                if (level==0) {
                    chkObj[0] = "<input type=\"checkbox\" name="+chkName+" "+chkstate[0]+" value=\""+ModuleID+"\">";
                    chkObj[1] = "\u6d4f\u89c8";
                    chkObj[2] = "\u7f16\u8f91";
                    chkObj[3] = "\u5220\u9664";
                }else{
                    chkObj[0] = "<input type=\"checkbox\" name="+chkName+" "+chkstate[0]+" value=\""+ModuleID+"\">";
                    chkObj[1] = "";
                    chkObj[2] = "";
                    chkObj[3] = "";
                }
            } else {
                chkObj[0] = "";
                chkObj[1] = "<input type=\"checkbox\" name="+chkName+"E1 "+chkstate[0]+" value=\""+ModuleID+"\">";
                chkObj[2] = "<input type=\"checkbox\" name="+chkName+"E2 "+chkstate[1]+" value=\""+ModuleID+"\">";
                chkObj[3] = "<input type=\"checkbox\" name="+chkName+"E3 "+chkstate[2]+" value=\""+ModuleID+"\">";
            }

            // Each module is its own one-row table, so children appended after it stack beneath
            // with wider indent.
            Html +="<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"f90\">";

            Html +="<tr>";

            Html +="<td width=\""+w+"\" align=\"right\">";
            Html +=chkObj[0];
            Html +="</td>";

            Html +="<td>"+res.getString("ModuleName")+"</td>";

            Html +="<td width=\"30\" align=\"center\">"+chkObj[1]+"</td>";

            Html +="<td width=\"30\" align=\"center\">"+chkObj[2]+"</td>";

            Html +="<td width=\"30\" align=\"center\">"+chkObj[3]+"</td>";

            Html +="</tr>";
            Html +="</table>\n";

            // The recursion opens its own connection while this result set is still open, and
            // passes chkName so child names extend this row's name.
            if (res.getInt("EndMark")==0) //非末级时递归列出下级模块
                Html+=getPermList(res.getInt("ModuleID"),level+1,chkName);

            i++;
        }

        return Html;
     }
     catch(Exception ex) {
        // On error the HTML built so far is returned; finally still closes this level's resources.
        System.err.print("getPermList err:"+ex.getMessage());
     }
     finally {
        DbConnectionManager.close(res,pstmt,conn);
     }
     return Html;
}

/**
 * 从Request中获取
 * @param request
 * request attribute:Permission
 */
public void getRequestInfor(HttpServletRequest request)
{
    // A missing parameter gives an empty string, which tokenizes to no entries, so a save then
    // clears all the target's rows.
    try {
        permissionStr = ParamUtils.getParameter(request, "Permission", "");
    }catch(Exception ex) {
        System.err.println("getRequestInfor err:"+ex.getMessage());
    }
}

/**
 * 操作者能否为模块设定该级别：不超过操作者自身级别或对象原有级别
 * @param ModuleID
 * @param Level
 * @param current 对象原有的模块级别
 * @return
 */
private boolean isGrantable(String ModuleID, String Level, Hashtable current)
{
    // Accepts a level at most the operator's own or at most what the target already had, so
    // existing grants can be kept but not raised past the operator. Example: ctrLev=2, curLev=3
    // accepts 3; with curLev=0, 3 fails. Non-numeric text such as "x" fails.
    if (_isSuperMaster)
        return true;
    int lev;
    try {
        lev = Integer.parseInt(Level.trim());
    } catch (NumberFormatException ex) {
        return false;
    }
    int ctrLev = 0;
    if (ctrPermHash!=null&&ctrPermHash.containsKey(ModuleID))
        ctrLev = ((Integer)ctrPermHash.get(ModuleID)).intValue();
    int curLev = 0;
    if (current!=null&&current.containsKey(ModuleID))
        curLev = ((Integer)current.get(ModuleID)).intValue();
    return lev<=ctrLev||lev<=curLev;
}

/**
 * 得到组织机构拥有的模块和级别
 * @param TeamID
 * @return
 */
public Hashtable getTeamPermHash(int TeamID)
 {
    // A repeated ModuleID keeps the last row read; on error the rows read so far are returned.
    Hashtable h = new Hashtable();

    try{
            dbConn = DbConnectionManager.getConnection();
            sqlText="select ModuleID,Level from act_teampermission where TeamID=?";
            dbStmt=dbConn.prepareStatement(sqlText);
            dbStmt.setInt(1, TeamID);
            dbRs=dbStmt.executeQuery();

            while(dbRs.next()){
                h.put(dbRs.getString("ModuleID"),new Integer(dbRs.getInt("Level")));
            }

            return h;
    }
    catch(Exception e){
            System.err.print("getTeamPermHash err:"+e.getMessage());
    }
    finally {
            DbConnectionManager.close(dbRs,dbStmt,dbConn);
    }
    return h;
}

/**
 * 获得用户自己拥有的权限级别
 * @param UserID
 * @return
 */
public Hashtable getUserPermHash(int UserID)
{
    // Same shape as getTeamPermHash but only over direct user grants in act_userpermission.
    Hashtable h = new Hashtable();

    try{
            dbConn = DbConnectionManager.getConnection();
            sqlText="select ModuleID,Level from act_userpermission where UserID=?";
            dbStmt=dbConn.prepareStatement(sqlText);
            dbStmt.setInt(1,UserID);

            dbRs=dbStmt.executeQuery();

            while(dbRs.next()){
                h.put(dbRs.getString("ModuleID"),new Integer(dbRs.getInt("Level")));
            }

            return h;
    }
    catch(Exception e){
            System.err.print("getUserPermHash err:"+e.getMessage());
    }
    finally {
            DbConnectionManager.close(dbRs,dbStmt,dbConn);
    }
    return h;
}

/**
 * 获得用户所属组织拥有权限级别
 * @param UserID
 * @return
 */
public Hashtable getUserTeamsPermHash(int UserID)
{
    Hashtable h = new Hashtable();

    try{
            dbConn = DbConnectionManager.getConnection();

                // Joins the user's teams to their grants, keeps modules present in act_sysmodule,
                // and takes the highest level per module. Example: teams granting M1 at 1 and 2
                // give M1=2; a user in no team yields an empty map.
                dbStmt=dbConn.prepareStatement("select d.ModuleID,max(c.Level) as maxLevel "+
                        " from act_user as a,act_teamuser as b, act_teampermission as c ,act_sysmodule as d "+
                        " where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID "+
                        " and c.ModuleID=d.ModuleID group by d.ModuleID");

            dbStmt.setInt(1,UserID);

            dbRs=dbStmt.executeQuery();

            while(dbRs.next()){
                h.put(dbRs.getString(1),new Integer(dbRs.getInt(2)));
            }

            return h;
    }
    catch(Exception e){
            System.err.print("getUserTeamsPermHash err:"+e.getMessage());
    }
    finally {
            DbConnectionManager.close(dbRs,dbStmt,dbConn);
    }
    return h;
}

/**
 * 设定当前正在修改权限的角色对象属性后即可做修改
 * @param TeamID
 */
public void setTeamPerm(int TeamID,int CtrUserID)
{
    // Must run before getPermList and setTeamPermission, since it fills permHash and decides the
    // operator's authority.
    _TeamID=TeamID;
    _CtrUserID=CtrUserID;

    permHash=getTeamPermHash(TeamID);


    // The role check wins outright; otherwise ctrPermHash is filled only for a leader of this team
    // or of its parent, read through Team. Anyone else leaves it null.
    if (RoleUser.isRoleUser(CtrUserID,"\u7cfb\u7edf\u5b89\u5168\u7ba1\u7406\u5458"))
        _isSuperMaster=true;   //如果是系统安全管理员,则能设定所有权限
    else if (TeamUser.isTeamLeader(CtrUserID,TeamID)||(TeamUser.isTeamLeader(CtrUserID,new Team(TeamID)._TeamParentID))){
                    //如果是本机构或上级机构领导
        ctrPermHash=getAllUserPermHash(CtrUserID);
    }
}

/**
 * 授权
 *
 */
public void setTeamPermission()
{
// getRequestInfor must also have run: a null permissionStr makes the tokenizer throw, which the
// catch turns into a rollback.
if (!_isSuperMaster&&ctrPermHash==null)   //既非系统安全管理员也非领导时不能授权
    return;
try {
    // Read before the delete so isGrantable compares against the team's previous levels rather
    // than an emptied table.
    Hashtable current = getTeamPermHash(_TeamID);

    dbConn = DbConnectionManager.getConnection();
    // Delete and inserts form one transaction, so any failure restores the old rows through
    // rollback.
    dbConn.setAutoCommit(false);

    sqlText="delete from act_teampermission where TeamID=?";
    dbStmt=dbConn.prepareStatement(sqlText);

    dbStmt.setInt(1,_TeamID);
    dbStmt.executeUpdate();
    dbStmt.close();

    sqlText="insert into act_teampermission (TeamID,ModuleID,Level) values(?,?,?)";
    dbStmt=dbConn.prepareStatement(sqlText);

    //将"模块ID,级别;模块ID,级别"形式拆分
    Enumeration enu=new StringTokenizer(permissionStr,";");
    while(enu.hasMoreElements()){
        String Perm = enu.nextElement().toString();
        // "12,3" gives ModuleID "12" and Level "3"; an entry without a comma makes substring throw
        // and rolls back the whole save.
        String ModuleID=Perm.substring(0,Perm.indexOf(","));
        String Level=Perm.substring(Perm.indexOf(",")+1);

        // Refused entries are skipped after the delete, so a refused module ends with no row for
        // this team.
        if (!isGrantable(ModuleID,Level,current))
            continue;

        dbStmt.setInt(1,_TeamID);
        dbStmt.setString(2,ModuleID);
        dbStmt.setString(3,Level);
        dbStmt.executeUpdate();
    }

    dbConn.commit();
  }
  catch(Exception ex) {
        try { if (dbConn!=null) dbConn.rollback(); } catch (Exception e) {}
        System.err.println("setTeamPermission err:"+ex.getMessage());
  }
  finally {
        DbConnectionManager.close(dbRs,dbStmt,dbConn);
  }

}

/**
 * 设定当前正在修改权限的用户对象属性后即可做修改
 * @param UserID
 * @param CtrUserID
 */
public void setUserPerm(int UserID,int CtrUserID)
{
    // Authority comes from the same role check or from TeamUser.isUserLeader.
    _UserID=UserID;
    _CtrUserID=CtrUserID;

    permHash=getUserPermHash(UserID);

    if (RoleUser.isRoleUser(CtrUserID,"\u7cfb\u7edf\u5b89\u5168\u7ba1\u7406\u5458"))
        _isSuperMaster=true;   //如果是系统安全管理员,则能设定所有权限
    else if (TeamUser.isUserLeader(CtrUserID,UserID))   //如果是该用户的领导
        ctrPermHash=getAllUserPermHash(CtrUserID);
 }

/**
 *授权
 *
 */
public void setUserPermission()
{
if (!_isSuperMaster&&ctrPermHash==null)   //既非系统安全管理员也非领导时不能授权
    return;
try {
    // Snapshot taken before the delete for isGrantable, as in setTeamPermission.
    Hashtable current = getUserPermHash(_UserID);

    dbConn = DbConnectionManager.getConnection();
    dbConn.setAutoCommit(false);

    sqlText="delete from act_userpermission where UserID=?";
    dbStmt=dbConn.prepareStatement(sqlText);

    dbStmt.setInt(1,_UserID);
    dbStmt.executeUpdate();
    dbStmt.close();

    sqlText="insert into act_userpermission (UserID,ModuleID,Level) values(?,?,?)";
    dbStmt=dbConn.prepareStatement(sqlText);

    //将"模块ID,级别;模块ID,级别"形式拆分
    Enumeration enu=new StringTokenizer(permissionStr,";");
    while(enu.hasMoreElements()){
        String Perm = enu.nextElement().toString();
        // Parsing, refusal and rollback follow setTeamPermission.
        String ModuleID=Perm.substring(0,Perm.indexOf(","));
        String Level=Perm.substring(Perm.indexOf(",")+1);

        if (!isGrantable(ModuleID,Level,current))
            continue;

        dbStmt.setInt(1,_UserID);
        dbStmt.setString(2,ModuleID);
        dbStmt.setString(3,Level);
        dbStmt.executeUpdate();
    }

    dbConn.commit();
  }
  catch(Exception ex) {
        try { if (dbConn!=null) dbConn.rollback(); } catch (Exception e) {}
        System.err.println("setUserPermission err:"+ex.getMessage());
  }
  finally {
        DbConnectionManager.close(dbRs,dbStmt,dbConn);
  }
}

}
