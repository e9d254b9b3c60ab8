/*
 * Manages the links between users and teams in the act_teamuser table, where each row pairs a
 * TeamID and a UserID with a MainMark and an AdminMark, and AdminMark 1 marks a leader, as
 * isTeamLeader reads it. The read methods join that table with act_team or act_user and return
 * ID-to-name tables, ID vectors, booleans, or HTML option lists whose text goes through
 * escapeHtml. Saving takes two steps: getRequestInfor first copies the selMember and selLeader
 * arrays from a request into the instance, then setTeam or setUser replaces one user's or one
 * team's rows from those arrays, members before leaders. Instance methods share one set of
 * connection, statement and result set fields, while the static methods keep their own locals.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;

public class TeamUser
{
    //成员数据集
    String[] _LeaderIDs;
    /**
     * Holds the IDs from the selMember parameter. Besides feeding the member save, whether it is
     * null decides MainMark on leader rows in saveUserTeams.
     */
    String[] _MemberIDs;
    //数据库操作对象
    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String currentSql = null;
    //构造函数
    public TeamUser()
    {
    }
    //HTML文本转义
    private static String escapeHtml(String s)
    {
        // A null input comes back as null, and a caller that concatenates it into HTML therefore
        // gets the text "null".
        if (s == null) return s;
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                // Each character is replaced once in a single pass, so the & of an emitted entity
                // is never escaped again: "<" gives "&lt;", not "&amp;lt;".
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                // The single quote must be escaped because callers place values inside value='...'
                // attributes; for example a'b becomes a&#39;b.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    //取请求资料
    public void getRequestInfor(HttpServletRequest request)
    {
        try
        {
        	// getParameterValues gives null, not an empty array, when the parameter is absent.
        	_MemberIDs= request.getParameterValues ("selMember") ;
		 	_LeaderIDs=request.getParameterValues ("selLeader") ;
        }
        catch (Exception ex)
        {
            System.err.println ("getRequestInfor err:" + ex.getMessage ());
        }
    }
    //系统组下拉列表
    public String getSysTeamOptionList()
    {
    	// Builds one option per act_team row in the database's row order, since the query has no
    	// ORDER BY. On an error, the options gathered so far are returned.
    	String html="";
    	try
    	{
            connection = DbConnectionManager.getConnection ();
            String sql="select TeamID,TeamName from act_team";
            statement = connection.prepareStatement (sql);
            resultSet = statement.executeQuery ();
            while(resultSet.next())
               html=html+"<option value='"+escapeHtml(resultSet.getString(1))+"'>"+ escapeHtml(resultSet.getString(2))+"</option>\n";
            resultSet.close ();
            statement.close ();
            connection.close ();
    	}
    	catch (Exception ex)
        {
    		System.err.print ("getSysTeamOptionList err:" + ex.getMessage ()) ;
        }
    	return html;
    }
    //系统用户下拉列表
    public String getSysUserOptionList()
    {
    	String html="";
    	try
    	{
            connection = DbConnectionManager.getConnection ();
            // Lists only users whose UserPassed is 1.
            String sql="select UserID,UserTrueName from act_user where UserPassed=1";
            statement = connection.prepareStatement (sql);
            resultSet = statement.executeQuery ();
            while(resultSet.next())
                 html=html+"<option value='"+escapeHtml(resultSet.getString(1))+"'>"+ escapeHtml(resultSet.getString(2))+"</option>\n";
            resultSet.close ();
            statement.close ();
            connection.close ();
    	}
    	catch (Exception ex)
        {
    		System.err.print ("getSysUserOptionList err:" + ex.getMessage ()) ;
        }
    	return html;
    }
    //通过用户编号取组编号名称集合
    public Hashtable getTeam (int UserID,int AdminMark)
    {
        //组 编号名称集合
        Hashtable h=new Hashtable();
        try
        {
            connection = DbConnectionManager.getConnection ();
            // AdminMark picks member or leader links. There is no SystemMark filter, so system
            // teams are included.
            currentSql = "select b.TeamID,b.TeamName from act_teamuser as a,act_team as b where a.TeamID=b.TeamID and a.UserID=? and a.AdminMark=?";
            statement = connection.prepareStatement (currentSql);
            statement.setInt (1,UserID);
            statement.setInt (2,AdminMark);
            resultSet = statement.executeQuery ();
            while (resultSet.next ())
                h.put (new Integer(resultSet.getInt (1)),resultSet.getString (2));
            resultSet.close ();
            statement.close ();
            connection.close ();
            return h;
        }
        catch (Exception ex)
        {
            System.err.println ("getTeam err:" + ex.getMessage ()) ;
        }
        return h;
    }
    //取组下拉列表 
    public String getTeamOptionList (int UserID,int AdminMark)
    {
    	String Html="";
    	try
    	{
    		Hashtable h=getTeam(UserID,AdminMark);
    		// Hashtable key enumeration has no defined order, so the options do not follow the
    		// query's row order.
    		Enumeration e=h.keys();
    		while(e.hasMoreElements())
    		{
    			int TeamID=((Integer)e.nextElement()).intValue();
    			String TeamName=h.get(new Integer(TeamID)).toString();
    			// TeamID is an int and needs no escaping; only the name does.
    			Html=Html+"<option value='"+TeamID+"'>"+escapeHtml(TeamName)+"</option>\n";
    		}
    		return Html;
    	}
    	catch (Exception ex)
        {
    		System.err.println ("getTeamOptionList err:" + ex.getMessage ()) ;
        }
    	return Html;
    }
    //通过组编号取用户编号名称集合
    public Hashtable getUser (int TeamID,int AdminMark)
    {
        //用户 编号名称集合
        Hashtable h=new Hashtable();
        try
        {
            connection = DbConnectionManager.getConnection ();
            currentSql="select b.UserID,b.UserTrueName from act_teamuser as a,act_user as b where a.UserID=b.UserID and a.TeamID=? and a.AdminMark=?";
            statement = connection.prepareStatement (currentSql);
            statement.setInt (1,TeamID);
            statement.setInt (2,AdminMark);
            resultSet = statement.executeQuery ();
            while (resultSet.next ())
                h.put (new Integer(resultSet.getInt (1)),resultSet.getString (2));
            resultSet.close ();
            statement.close ();
            connection.close ();
            return h;
        }
        catch (Exception ex)
        {
            System.err.println ("getUser err:" + ex.getMessage ()) ;
        }
        return h;
    }
    //取用户担任领导的组编号集合
	public static Vector getUserLeaderTeamIDs(int UserID)
	{
		// Stays empty when nothing matches or the query fails.
		Vector UserLeaderTeamIDs=new Vector();
		String sql = "";
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try
		{
			sql="select a.TeamID";
			sql=sql+" from act_team as a,act_teamuser as b";
			// Counts only leader rows (AdminMark 1) on teams with SystemMark 0. For example, a
			// user leading teams 3 and 8 yields [3, 8] in row order.
			sql=sql+" where a.SystemMark=0 and a.TeamID=b.TeamID";
			sql=sql+" and b.UserID=? and b.AdminMark=1";
			conn=DbConnectionManager.getConnection ();
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,UserID);
			res=pstmt.executeQuery();
			while(res.next())
				UserLeaderTeamIDs.add(new Integer(res.getInt("TeamID")));
			res.close();
			pstmt.close();
			conn.close();
		}
		catch (Exception ex)
		{
			System.err.print ("getUserLeaderTeamIDs err:" + ex.getMessage ()) ;
			DbConnectionManager.close(res,pstmt,conn);
		}
		return UserLeaderTeamIDs;
	}
	//取用户对应的主组编号
	public static int getUserMainTeamID(int UserID)
	{
		// Stays 0 when the user has no MainMark 1 row on a SystemMark 0 team, so callers read 0 as
		// "none". If several rows match, the first one returned wins.
		int TeamID=0;
		String sql = "select a.TeamID";
		sql=sql+" from act_team as a,act_teamuser as b";
		sql=sql+" where a.SystemMark=0 and a.TeamID=b.TeamID";
		sql=sql+" and b.UserID=? and b.MainMark=1";
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try
		{
			conn=DbConnectionManager.getConnection ();
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,UserID);
			res=pstmt.executeQuery();
			if(res.next()) TeamID=res.getInt(1);
			res.close();
			pstmt.close();
			conn.close();
		}
		catch (Exception e)
		{
			System.err.print("getUserMainTeamID err:"+e.getMessage());
			DbConnectionManager.close(res,pstmt,conn);
		}
		return TeamID;
	}
	//取用户下拉列表
	public String getUserOptionList (int TeamID,int AdminMark)
    {
    	String Html="";
    	try
    	{
    		Hashtable h=getUser(TeamID,AdminMark);
    		Enumeration e=h.keys();
    		while(e.hasMoreElements())
    		{
    			int UserID=((Integer)e.nextElement()).intValue();
    			String UserTrueName=h.get(new Integer(UserID)).toString();
    			Html=Html+"<option value='"+UserID+"'>"+escapeHtml(UserTrueName)+"</option>\n";
    		}
    		return Html;
    	}
    	catch (Exception ex)
        {
    		System.err.println ("getUserOptionList err:" + ex.getMessage ()) ;
        }
    	return Html;
    }
	//取用户对应的组编号数组
	public static Vector getUserTeamIDs(int UserID)
	{
		Vector TeamIDs=new Vector();
		// Unlike getUserLeaderTeamIDs, every AdminMark counts. A user who is both member and
		// leader of team 4 therefore gets 4 twice in the vector.
		String sql = "select act_team.* from act_team,act_teamuser where act_team.SystemMark=0 and act_teamuser.UserID=? and act_teamuser.TeamID=act_team.TeamID";
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try
		{
			conn=DbConnectionManager.getConnection ();
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,UserID);
			res=pstmt.executeQuery();
			while(res.next()) TeamIDs.addElement(new Integer(res.getInt("TeamID")));
			res.close();
			pstmt.close();
			conn.close();
		}
		catch (Exception e)
		{
			System.err.print("getUserTeamIDs Exception:"+e.getMessage());
			DbConnectionManager.close(res,pstmt,conn);
		}
		return TeamIDs;
	}
	//是否是组领导
    public static boolean isTeamLeader(int UserID,int TeamID)
    {
    	boolean is=false;
    	Connection conn=null;
    	PreparedStatement pstmt=null;
    	ResultSet res=null;
    	try 
    	{
    		conn=DbConnectionManager.getConnection ();
    		// There is no SystemMark filter here, so leading a system team also counts.
    		String sql="select * from act_teamuser where TeamID=? and UserID=? and AdminMark=1";
    		pstmt=conn.prepareStatement(sql);
    	    pstmt.setInt(1,TeamID);
    	    pstmt.setInt(2,UserID);
    	    res=pstmt.executeQuery();
    	    if(res.next()) is=true;
    	    res.close();
    	    pstmt.close();
    	    conn.close();
    	}
    	catch (Exception ex)
        {
    		System.err.println ("isTeamLeader err:" + ex.getMessage ()) ;
    		DbConnectionManager.close(res,pstmt,conn);
        }
		return is;
	}
    //判断用户是否属于组
    public static boolean isTeamUser(int UserID,int TeamID)
    {
    	boolean is=false;
    	Connection conn=null;
    	PreparedStatement pstmt=null;
    	ResultSet res=null;
    	try 
    	{
    		conn=DbConnectionManager.getConnection ();
    		// A row with any AdminMark counts as membership.
    		String sql="select * from act_teamuser where TeamID=? and UserID=?";
    		pstmt=conn.prepareStatement(sql);
    	    pstmt.setInt(1,TeamID);
    	    pstmt.setInt(2,UserID);
    	    res=pstmt.executeQuery();
    	    if(res.next()) is=true;
    	    res.close();
    	    pstmt.close();
    	    conn.close();
    	}
    	catch (Exception ex)
        {
    		System.err.println ("isTeamUser err:" + ex.getMessage ()) ;
    		DbConnectionManager.close(res,pstmt,conn);
        }
		return is;
	}
    //判断用户1是否是用户2的领导
    public static boolean isUserLeader(int UserID1,int UserID2)
    {
    	boolean is=false;
    	Connection conn=null;
    	PreparedStatement pstmt=null;
    	ResultSet res=null;
    	try 
    	{
    		conn=DbConnectionManager.getConnection ();
    		// Pairs user 1's leader rows on non-system teams with user 2's rows of any AdminMark
    		// on the same team. For example, a user who leads any such team is also reported as
    		// their own leader, because b and e can be the same row.
    		String sql = "select b.* from act_user as a,act_teamuser as b,act_team as c,act_user as d,act_teamuser as e,act_team as f ";
			sql=sql+ "where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID and b.AdminMark=1 and c.SystemMark=0 and d.UserID=? and d.UserID=e.UserID and e.TeamID=f.TeamID and f.SystemMark=0 and c.TeamID=f.TeamID";
    		pstmt=conn.prepareStatement(sql);
    	    pstmt.setInt(1,UserID1);
    	    pstmt.setInt(2,UserID2);
    	    res=pstmt.executeQuery();
    	    if(res.next()) is=true;
    	    res.close();
    	    pstmt.close();
    	    conn.close();
    	}
    	catch (Exception ex)
        {
    		System.err.println ("isUserLeader err:" + ex.getMessage ()) ;
    		DbConnectionManager.close(res,pstmt,conn);
        }
		return is;
	}
    //判断用户2是否是用户1的联盟成员
    public static boolean isUserLeaguer(int UserID1,int UserID2)
    {
    	boolean is=false;
    	Connection conn=null;
    	PreparedStatement pstmt=null;
    	ResultSet res=null;
    	try 
    	{
    		conn=DbConnectionManager.getConnection ();
    		String sql = "select b.* from act_user as a,act_teamuser as b,act_team as c,act_user as d,act_teamuser as e,act_team as f ";
			// Uses the same join without the AdminMark condition, so it is true whenever both
			// users have rows in a common SystemMark 0 team, and swapping the arguments gives the
			// same answer.
			sql=sql+ "where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID and c.SystemMark=0 and d.UserID=? and d.UserID=e.UserID and e.TeamID=f.TeamID and f.SystemMark=0 and c.TeamID=f.TeamID";
    		pstmt=conn.prepareStatement(sql);
    	    pstmt.setInt(1,UserID1);
    	    pstmt.setInt(2,UserID2);
    	    res=pstmt.executeQuery();
    	    if(res.next()) is=true;
    	    res.close();
    	    pstmt.close();
    	    conn.close();
    	}
    	catch (Exception ex)
        {
    		System.err.println ("isUserLeaguer err:" + ex.getMessage ()) ;
    		DbConnectionManager.close(res,pstmt,conn);
        }
		return is;
	}
    //用户组保存
    private void saveUserTeams(int UserID,String[] TeamIDs,int AdminMark)
    {
        try
        {
            connection = DbConnectionManager.getConnection ();
            // With auto-commit off, the delete and all inserts commit together, and any failure
            // rolls them all back to the old rows.
            connection.setAutoCommit (false);
            //清除储存设置用户ID
            currentSql = "delete from act_teamuser where UserID=? and AdminMark=?";
            // Only rows with this AdminMark are removed, so saving members leaves the user's
            // leader rows untouched.
            statement = connection.prepareStatement (currentSql);
            statement.setInt (1,UserID);
            statement.setInt (2,AdminMark);
            statement.executeUpdate ();
            // A null array commits the delete alone, clearing the user's teams of this kind.
            if(TeamIDs==null)
            	{
            		connection.commit ();
            		statement.close ();
            		connection.close ();
            }
            else
            {
	            //循环加入用户-组关系
	            currentSql = "insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values(?,?,?,?)";
	            // The delete statement is closed before the field is reused for the insert.
	            statement.close ();
	            statement = connection.prepareStatement (currentSql);
	            for(int i=0;i<TeamIDs.length;i++)
	            {
	                // IDs arrive as request strings and are bound as text, so the database
	                // converts them. A non-numeric value fails that insert and the catch rolls the
	                // whole save back.
	                statement.setString (1,TeamIDs[i]);
	                statement.setInt (2,UserID);
	                // The first team saved for the user (the first member team, or the first
	                // leader team when there is none) is marked main (MainMark 1), which
	                // getUserMainTeamID and the statistics by team read.
	                statement.setInt (3,i==0 && (AdminMark==0 || _MemberIDs==null) ? 1 : 0);
	                statement.setInt (4,AdminMark);
	                statement.executeUpdate ();
	            }
	            connection.commit ();
	            statement.close ();
	            connection.close ();
	        }
        }
        catch (Exception ex)
        {
            System.err.println ("setTeam err:" + ex.getMessage ()) ;
            try { connection.rollback (); } catch (Exception e) { }
            DbConnectionManager.close(null,statement,connection);
            // The rethrow stops setTeam before its later save. A failed member save leaves the
            // leader rows as they were, while a failed leader save comes after the member rows
            // were already committed.
            throw new RuntimeException ("setTeam err:" + ex.getMessage (),ex);
        }
    }
    /**
     * Must follow getRequestInfor on the same instance, since it reads the arrays that call
     * stored. Each of the two saves is its own transaction.
     */
    public void setTeam (int UserID)
    {
        //保存组员
    	saveUserTeams(UserID,_MemberIDs,0);
        //保存组领导
    	saveUserTeams(UserID,_LeaderIDs,1);
    }
    //组用户保存
    private void saveTeamUsers(int TeamID,String[] UserIDs,int AdminMark)
    {
        try
        {
            connection = DbConnectionManager.getConnection ();
            connection.setAutoCommit (false);
            //保留已有的主组标记
            Vector mainUserIDs = new Vector();
            // The users marked main for this team and AdminMark are read before the delete, inside
            // the same transaction, so their mark can be restored after the rows are rewritten.
            currentSql = "select UserID from act_teamuser where TeamID=? and AdminMark=? and MainMark=1";
            statement = connection.prepareStatement (currentSql);
            statement.setInt (1,TeamID);
            statement.setInt (2,AdminMark);
            resultSet = statement.executeQuery ();
            while (resultSet.next ())
            	mainUserIDs.add (resultSet.getString (1));
            resultSet.close ();
            statement.close ();
            //清除储存设置用户ID
            currentSql = "delete from act_teamuser where TeamID=? and AdminMark=?";
            statement = connection.prepareStatement (currentSql);
            statement.setInt (1,TeamID);
            statement.setInt (2,AdminMark);
            statement.executeUpdate ();
            if(UserIDs==null)
            {
            		connection.commit ();
            		statement.close ();
            		connection.close ();
            }
            else
            {
	            //循环加入用户-组关系
	            currentSql = "insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values(?,?,?,?)";
	            statement.close ();
	            statement = connection.prepareStatement (currentSql);
	            // Example: saved main users {"3"} and UserIDs {"3","4"} insert user 3 with
	            // MainMark 1 and user 4 with 0. A user new to the team is never made main by this
	            // method.
	            for(int i=0;i<UserIDs.length;i++)
	            {
	                statement.setInt (1,TeamID);
	                statement.setString (2,UserIDs[i]);
	                // A user whose row of this team and AdminMark was marked main keeps the mark.
	                statement.setInt (3,mainUserIDs.contains (UserIDs[i]) ? 1 : 0);
	                statement.setInt (4,AdminMark);
	                statement.executeUpdate ();
	            }
	            connection.commit ();
	            statement.close ();
	            connection.close ();
	        }
        }
        catch (Exception ex)
        {
            System.err.println ("setUser err:" + ex.getMessage ()) ;
            try { connection.rollback (); } catch (Exception e) { }
            DbConnectionManager.close(null,statement,connection);
            throw new RuntimeException ("setUser err:" + ex.getMessage (),ex);
        }
    }
    /**
     * Rewrites the team's member rows, then its leader rows, from the arrays set by
     * getRequestInfor. A failure in the member save throws before the leader rows are touched.
     */
    public void setUser (int TeamID)
    {
        //保存成员
    	saveTeamUsers(TeamID,_MemberIDs,0);
        //保存领导
    	saveTeamUsers(TeamID,_LeaderIDs,1);
    }
}
