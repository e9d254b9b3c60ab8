/*
 * Manages the links between users and classes (teams) held in act_teamuser, where AdminMark 1
 * marks a leader and 0 an ordinary member. Read methods query act_team, act_user and act_teamuser
 * and either return Hashtables of ID to name or render them as escaped HTML option lists. Write
 * methods use the member and leader ID arrays that getRequestInfor takes from a request, so that
 * call must come first, and replace the stored links in one transaction per AdminMark. Instance
 * methods share the conn, pstmt and rs fields and release them through closeFields, while the
 * static checks keep their handles in local variables.
 */
package net.lanvabex.campus.learning;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;

public class VirtualClassUser{
    /**
     * Both arrays are filled only by getRequestInfor and stay null until then; setTeam and setUser
     * read them, and a null array makes the save methods delete links without inserting any.
     */
    String[] _LeaderIDs;		// 用户所在班级/班级成员的负责人ID
    String[] _MemberIDs;		// 班级所包含/班级成员的非负责人ID
    /**
     * Connection, statement and result set are fields rather than locals; each instance query
     * method assigns them, and closeFields clears them in its finally block.
     */
    private Connection conn = null; 
    private PreparedStatement pstmt = null;
    private ResultSet rs = null;
    private String sql = null; 
   
    // 从客户端获取班级列表和班级主管列表信息
    public void getRequestInfor(HttpServletRequest request){
        try{
            // getParameterValues returns null when the parameter is absent, so a form with no
            // leader selected leaves _LeaderIDs null, which a later save treats as removing all
            // leader links.
            _MemberIDs = request.getParameterValues("selMember");
            _LeaderIDs = request.getParameterValues("selLeader");
        }catch(Exception ex){
            System.err.println("getRequestInfor err:"+ex.getMessage());
        }
    }
    
    public String getSysTeamOptionList(){
        // The result is one option element per act_team row, each ending with a newline, or an
        // empty string when the table is empty or the query fails.
        String html = "";
        try{
            conn = DbConnectionManager.getConnection(); 
            String sql = "select TeamID,TeamName from act_team";      
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while(rs.next()){            
                // Value and text are both escaped, so a name like A&B's becomes A&amp;B&#39;s and
                // cannot end the single-quoted value attribute early.
                html = html + "<option value='" + escapeHtml(rs.getString(1)) + "'>" 
                    + escapeHtml(rs.getString(2))
                    + "</option>" + "\n";
            }
            rs.close();
            pstmt.close();
            conn.close();
        
            return html; 
        }catch(Exception ex){
            System.err.print("getSysTeamOptionList err:" + ex.getMessage());
        }finally{
            // Runs on the success path as well, after the explicit closes above, handing the
            // fields to DbConnectionManager.close and nulling them.
            closeFields();
        }
        
        return html;
    }
    
    public String getSysUserOptionList(){
        String html = "";
        try{
            conn = DbConnectionManager.getConnection(); 
            // Only users with UserPassed=1 are offered.
            String sql = "select UserID,UserTrueName from act_user where UserPassed=1";      
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while(rs.next()){            
                html = html + "<option value='" + escapeHtml(rs.getString(1)) + "'>" 
                    + escapeHtml(rs.getString(2))
                    + "</option>" + "\n";
            }
            rs.close();
            pstmt.close();
            conn.close();
        
            return html; 
        }catch(Exception ex){
            System.err.print("getSysUserOptionList err:" + ex.getMessage());
        }finally{
            closeFields();
        }
        
        return html;
    }
    
    // 根据用户ID和用户类型（主管/非主管）获取用户（负责）处在的班级集合
    public Hashtable getTeam(int UserID,int AdminMark){        
        // Maps Integer TeamID to TeamName; a team returned by two rows ends up as a single entry.
        Hashtable h = new Hashtable();
        try{                
            conn = DbConnectionManager.getConnection(); 
            // AdminMark 1 gives the teams the user leads, 0 the teams the user belongs to without
            // leading.
            sql="select b.TeamID,b.TeamName from act_teamuser as a,act_team as b where a.TeamID=b.TeamID and a.UserID=? and a.AdminMark=?";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,UserID);
            pstmt.setInt(2,AdminMark);
            rs=pstmt.executeQuery();
            while(rs.next()){
                 h.put(new Integer(rs.getInt(1)),rs.getString(2));
            }
            rs.close();
            pstmt.close();
            conn.close();
            
            return h;
        }catch(Exception ex){
            // After an error the map still holds the rows read before the failure and is returned.
            System.err.println("getTeam err:"+ex.getMessage());
        }finally{
            closeFields();
        }
        
        return h;
    }
    
    public String getTeamOptionList(int UserID,int AdminMark){        
        String Html="";
        try{
            Hashtable h=getTeam(UserID,AdminMark);
            Enumeration e=h.keys();
            // Hashtable keys come back in hash order, not query order, so the options are not
            // sorted by ID or name.
            while(e.hasMoreElements()){ 
                int TeamID=((Integer)(e.nextElement())).intValue();
                String TeamName=h.get(new Integer(TeamID)).toString();
                // TeamID is an int, so only the name needs escaping.
                Html=Html+"<option value='"+TeamID+"'>"+escapeHtml(TeamName)+ "</option>" + "\n";
            }
            
            return Html;
        }catch(Exception ex){
            System.err.println("getTeamOptionList err:"+ex.getMessage());
        }
        
        return Html;
    }
    
    // 返回指定班级的用户（负责）集合
    public Hashtable getUser(int TeamID,int AdminMark){        
        // Maps Integer UserID to UserTrueName for the team's members at the given AdminMark.
        Hashtable h=new Hashtable();
        try{                
            conn = DbConnectionManager.getConnection(); 
            sql="select b.UserID,b.UserTrueName from act_teamuser as a,act_user as b where a.UserID=b.UserID and a.TeamID=? and a.AdminMark=?";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,TeamID);
            pstmt.setInt(2,AdminMark);
            rs=pstmt.executeQuery();
            while(rs.next()){
                 h.put(new Integer(rs.getInt(1)),rs.getString(2));
            }
            rs.close();
            pstmt.close();
            conn.close();
            
            return h;
        }catch(Exception ex){
            System.err.println("getUser err:"+ex.getMessage());
        }finally{
            closeFields();
        }
        
        return h;
    }
    
    public String getUserOptionList(int TeamID,int AdminMark){        
        String Html = "";
        try{
            Hashtable h = getUser(TeamID,AdminMark);
            Enumeration e = h.keys();
            // Same pattern as getTeamOptionList: hash order, with only the name escaped.
            while(e.hasMoreElements()){ 
                int UserID = ((Integer)(e.nextElement())).intValue();
                String UserTrueName = h.get(new Integer(UserID)).toString();
                Html = Html + "<option value='" + UserID + "'>" + escapeHtml(UserTrueName) + "</option>" + "\n";
            }
            
            return Html;
        }catch(Exception ex){
            System.err.println("getUserOptionList err:" + ex.getMessage());
        }
        
        return Html;
    }
    
    // 判断指定用户是否为班级主管    
    public static boolean isTeamLeader(int TeamID,int UserID){
        // A single matching row is enough for true; any database error leaves the result false.
        boolean is=false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        try{
            conn = DbConnectionManager.getConnection();
            String sql="select * from act_teamuser where TeamID=? and UserID=? and AdminMark=1";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,TeamID);
            pstmt.setInt(2,UserID);
            
            ResultSet res=pstmt.executeQuery();
            if(res.next()){
                is=true;
            }
            res.close();
            pstmt.close();
            conn.close();      
        }catch(Exception ex){
            System.err.println("isTeamLeader err:"+ex.getMessage());
        }finally{
            // The result set is closed only inside the try, so null is passed for it here.
            DbConnectionManager.close(null,pstmt,conn);
        }
        
        return is;
    }
    
    // 判断指定用户是否为班级用户    
    public static boolean isTeamUser(int TeamID,int UserID){
        boolean is=false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        try{
            conn = DbConnectionManager.getConnection();
            // Unlike isTeamLeader, there is no AdminMark filter, so leaders count as team users
            // too.
            String sql="select * from act_teamuser where TeamID=? and UserID=?";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,TeamID);
            pstmt.setInt(2,UserID);
            
            ResultSet res=pstmt.executeQuery();
            if(res.next()){
                is=true;
            }
            res.close();
            pstmt.close();
            conn.close();      
        }catch(Exception ex){
            System.err.println("isTeamUser err:"+ex.getMessage());
        }finally{
            DbConnectionManager.close(null,pstmt,conn);
        }
        
        return is;
    }
    
    // 判断UserID1是否为UserID2的主管
    public static boolean isUserLeader(int UserID1,int UserID2){
        boolean is=false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        try{
            conn = DbConnectionManager.getConnection();
            // Joins two copies of user, link and team: the first side needs UserID1 to lead
            // (AdminMark=1) a team, the second needs UserID2 to belong to a team, and both must be
            // the same team with SystemMark=0. If user 5 leads team 3 and user 9 is a member of
            // team 3, the result is true; if team 3 has SystemMark 1, it is false.
            String sql = "select b.* from act_user as a,act_teamuser as b,act_team as c,act_user as d,act_teamuser as e,act_team as f ";
            sql=sql+"where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID and b.AdminMark=1 and c.SystemMark=0 ";
            sql=sql+"and d.UserID=? and d.UserID=e.UserID and e.TeamID=f.TeamID and f.SystemMark=0 ";
            sql=sql+"and c.TeamID=f.TeamID";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,UserID1);
            pstmt.setInt(2,UserID2);
            
            ResultSet res=pstmt.executeQuery();
            if(res.next()){
                is=true;
            }
            res.close();
            pstmt.close();
            conn.close();      
        }catch(Exception ex){
            System.err.println("isUserLeader err:"+ex.getMessage());
        }finally{
            DbConnectionManager.close(null,pstmt,conn);
        }
        
        return is;
    }
    
    // 判断UserID1是否为UserID2的班级成员    
    public static boolean isUserLeaguer(int UserID1,int UserID2){
        boolean is=false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        
        try{
            conn = DbConnectionManager.getConnection();
            // Same join as isUserLeader without the AdminMark filter, so it is true when the two
            // users share any team with SystemMark=0, whatever their roles.
            String sql="select b.* from act_user as a,act_teamuser as b,act_team as c,act_user as d,act_teamuser as e,act_team as f ";
            sql=sql+"where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID and c.SystemMark=0 ";
            sql=sql+"and d.UserID=? and d.UserID=e.UserID and e.TeamID=f.TeamID and f.SystemMark=0 ";
            sql=sql+"and c.TeamID=f.TeamID";
            pstmt=conn.prepareStatement(sql);
            pstmt.setInt(1,UserID1);
            pstmt.setInt(2,UserID2);
            
            ResultSet res=pstmt.executeQuery();
            if(res.next()){
                is=true;
            }
            res.close();
            pstmt.close();
            conn.close();      
        }catch(Exception ex){
            System.err.println("isUserLeaguer err:"+ex.getMessage());
        }finally{
            DbConnectionManager.close(null,pstmt,conn);
        }
        
        return is;
    }
    
    private void saveUserTeams(int UserID,String[] TeamIDs,int AdminMark){
        try{   
            conn = DbConnectionManager.getConnection();
            
            // With auto-commit off, the delete and the inserts below are committed together or
            // rolled back together.
            conn.setAutoCommit(false);
            // 删除以前用户所在（负责）班级关系
            sql="delete from act_teamuser where UserID=? and AdminMark=?";
            pstmt=conn.prepareStatement(sql);        
            pstmt.setInt(1,UserID);
            pstmt.setInt(2,AdminMark);
            pstmt.executeUpdate();
           
            // A null array commits the delete alone, leaving the user with no teams at this
            // AdminMark; an empty array reaches the same state through an empty loop.
            if(TeamIDs==null){
                conn.commit();
                pstmt.close();
                conn.close();    
                return;
            }
            
            pstmt.close();
            // 添加用户所在（负责）班级关系
            sql="insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values(?,?,?,?)";
            pstmt=conn.prepareStatement(sql);   
            for(int i=0;i<TeamIDs.length;i++){
                // Team IDs are still request strings and are bound with setString, so turning them
                // into the column type is left to the JDBC driver and database.
                pstmt.setString(1,TeamIDs[i]);
                pstmt.setInt(2,UserID);
                // MainMark is always stored as 0 by this method.
                pstmt.setInt(3,0);
                pstmt.setInt(4,AdminMark);
                pstmt.executeUpdate();
            }
            conn.commit();
            pstmt.close();
            conn.close();                              
        }catch(Exception ex){
            // Rollback errors are ignored so that the first failure is the one wrapped and
            // rethrown to the caller.
            try{ if(conn!=null) conn.rollback(); }catch(Exception e){}
            System.err.println("setTeam err:"+ex.getMessage());
            throw new RuntimeException("setTeam err:"+ex.getMessage(),ex);
        }finally{
            closeFields();
        }
    }
    
    public void setTeam(int UserID){
        // Members are saved before leaders, each in its own transaction, so a failure while saving
        // leaders leaves the member change already committed.
        saveUserTeams(UserID,_MemberIDs,0);
        saveUserTeams(UserID,_LeaderIDs,1);
    }
    
    private void saveTeamUsers(int TeamID,String[] UserIDs,int AdminMark){
        try{   
            conn = DbConnectionManager.getConnection();
            
            conn.setAutoCommit(false);
            // 删除以前班级包含（负责）用户关系
            sql="delete from act_teamuser where TeamID=? and AdminMark=?";
            pstmt=conn.prepareStatement(sql);        
            pstmt.setInt(1,TeamID);
            pstmt.setInt(2,AdminMark);
            pstmt.executeUpdate();
            
            // A null list commits the delete alone, emptying the team at this AdminMark.
            if(UserIDs==null){
                conn.commit();
                pstmt.close();
                conn.close();    
                return;
            }
            
            pstmt.close();
            // 添加班级包含（负责）用户关系
            sql="insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values(?,?,?,?)";
            pstmt=conn.prepareStatement(sql);   
            for(int i=0;i<UserIDs.length;i++){
                pstmt.setInt(1,TeamID);
                // User IDs come from the request as strings and are bound with setString.
                pstmt.setString(2,UserIDs[i]);
                pstmt.setInt(3,0);
                pstmt.setInt(4,AdminMark);
                pstmt.executeUpdate();
            }
            conn.commit();
            pstmt.close();
            conn.close();                              
        }catch(Exception ex){
            try{ if(conn!=null) conn.rollback(); }catch(Exception e){}
            System.err.println("setUser err:"+ex.getMessage());
            throw new RuntimeException("setUser err:"+ex.getMessage(),ex);
        }finally{
            closeFields();
        }
    }
    
    public void setUser(int TeamID){
        // Same order as setTeam: the member transaction commits before the leader one starts.
        saveTeamUsers(TeamID,_MemberIDs,0);
        saveTeamUsers(TeamID,_LeaderIDs,1);
    }
    
    private static String escapeHtml(String s){
        // String.valueOf turns null into the text null, so a missing name is shown as null instead
        // of throwing.
        String v = String.valueOf(s);
        StringBuilder sb = new StringBuilder(v.length());
        for(int i=0;i<v.length();i++){
            char c = v.charAt(i);
            switch(c){
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // Single quotes must be escaped because the option value attribute is
                // single-quoted.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    
    private void closeFields(){
        // The fields are nulled after closing so the next method starts with no stale handles.
        DbConnectionManager.close(rs,pstmt,conn);
        rs=null;
        pstmt=null;
        conn=null;
    }
}
