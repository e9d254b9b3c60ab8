/*
 * Keeps a team's leader and member lists in the act_teamuser table, checks whether a user belongs
 * to or leads a named team, and renders users as HTML option elements. getRequestInfor must run
 * before setUser, because setUser writes the two ID arrays that getRequestInfor stores. Rows with
 * AdminMark 0 hold members and rows with AdminMark 1 hold leaders. Each instance method opens,
 * uses and closes its own connection through the shared db fields.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.StringUtils;

//用于“系统选项”下的“工作组设置”---工作组人员
public class RoleUser
{
	/**
	 * Leader user IDs from the selLeader parameter, written with AdminMark 1; null when the
	 * request has no such parameter.
	 */
	String[] _LeaderIDs;    //领导
	String[] _MemberIDs;    //成员
	
	/**
	 * These are reassigned by each instance method, so they hold only the objects of the call in
	 * progress.
	 */
	private Connection dbConn=null;
	private PreparedStatement dbStmt=null;
	private ResultSet dbRes=null;
	private String dbSql=null;
	
	/**
	 * getParameterValues gives null for a missing parameter, and a null array later makes
	 * setTeamUsers clear that group without inserting anything.
	 */
	public void getRequestInfor(HttpServletRequest request)
	{
		try
		{
			_MemberIDs=request.getParameterValues("selMember");
			_LeaderIDs=request.getParameterValues("selLeader");
		}
		catch(Exception ex)
		{
			System.err.println("getRequestInfor err:"+ex.getMessage());
		}
	}
	
	public String getSysUserOptionList()
	{
		String html="";
		try
		{ 
			dbConn=DbConnectionManager.getConnection();
			// Only users with UserPassed=1 are listed; names are HTML-escaped and the UserID value
			// is written as read.
			String sql="select UserID,UserTrueName from act_user where UserPassed=1";
			dbStmt=dbConn.prepareStatement(sql);
			dbRes=dbStmt.executeQuery();
			while (dbRes.next())
			{
				html+="<option value='"+dbRes.getString("UserID")+"'>"+StringUtils.escapeHTMLTags(dbRes.getString("UserTrueName"))+"</option>\n";
			}
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		}
		catch(Exception ex)
		{
			System.err.print("getSysUserOptionList err:"+ex.getMessage());
		} 
		return html;
	}
	
	/**
	 * Maps each Integer UserID to its true name for one team and one AdminMark group; a repeated
	 * UserID keeps one entry, and a failed query returns the entries read so far.
	 */
	public Hashtable getUser(int TeamID,int AdminMark)
	{
		Hashtable h=new Hashtable();
		try
		{
			dbConn=DbConnectionManager.getConnection();
			dbSql=	"select b.UserID,b.UserTrueName "+
					"from act_teamuser as a,act_user as b "+ 
					"where a.UserID=b.UserID and a.TeamID=? and a.AdminMark=?";
			dbStmt=dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1,TeamID);
			dbStmt.setInt(2,AdminMark);
			dbRes=dbStmt.executeQuery();
			while(dbRes.next())
			{
				h.put(new Integer(dbRes.getInt(1)),dbRes.getString(2));
			}
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		}
		catch(Exception ex)
		{
			System.err.println("getUser err:"+ex.getMessage());
		}
		return h;
	}
	
	public String getUserOptionList(int TeamID,int AdminMark)
	{
		String Html="";
		try
		{
			Hashtable h=getUser(TeamID,AdminMark);
			// Options come out in the Hashtable's key order, not the query's row order.
			Enumeration e=h.keys();
			while(e.hasMoreElements())
			{
				int UserID=((Integer)e.nextElement()).intValue();
				String UserTrueName=h.get(new Integer(UserID)).toString();
				Html+="<option value='"+UserID+"'>"+StringUtils.escapeHTMLTags(UserTrueName)+"</option>\n";
			}
		}
		catch(Exception ex)
		{
			System.err.println("getUserOptionList err:"+ex.getMessage());
		}
		return Html;
	}
	
	/**
	 * True when at least one row links the user as a leader (AdminMark=1) to a team of that name
	 * with SystemMark=1; any error leaves it false.
	 */
	public static boolean isRoleLeader(int UserID,String TeamName)
	{
		boolean is=false;
		try
		{
			Connection conn=DbConnectionManager.getConnection();
			String sql=	"select * from act_teamuser as a,act_team as b "+
						"where a.TeamID=b.TeamID and a.UserID=? and b.TeamName=? and b.SystemMark=1 and a.AdminMark=1";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,UserID);
			pstmt.setString(2,TeamName);
			ResultSet res=pstmt.executeQuery();
			if(res.next())
			{
				is=true;
			}
			res.close();
			pstmt.close();
			conn.close();
		}
		catch(Exception ex)
		{
			System.err.println("isTeamUser err:"+ex.getMessage());
		}
		return is;
	}
	
	public static boolean isRoleUser(int UserID,String TeamName)
	{
		boolean is=false;
		try
		{
			Connection conn=DbConnectionManager.getConnection();
			// Unlike isRoleLeader, AdminMark is not filtered, so leaders and members both count.
			String sql=	"select * from act_teamuser as a,act_team as b "+
						"where a.TeamID=b.TeamID and a.UserID=? and b.TeamName=? and b.SystemMark=1";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,UserID);
			pstmt.setString(2,TeamName);
			ResultSet res=pstmt.executeQuery();
			if(res.next())
			{
				is=true;
			}
			res.close();
			pstmt.close();
			conn.close();
		}
		catch(Exception ex)
		{
			System.err.println("isTeamUser err:"+ex.getMessage());
		}
		return is;
	}
	
	/**
	 * Replaces one AdminMark group of a team: every existing row of that group is deleted first,
	 * then one row per ID is inserted with MainMark 0. A null or empty array leaves the group
	 * empty. If an insert throws, the error is printed and the remaining IDs are not inserted.
	 */
	private void setTeamUsers(int TeamID,String[] UserIDs,int AdminMark)
	{
		try
		{
			dbConn=DbConnectionManager.getConnection();
			dbSql="delete from act_teamuser where TeamID=? and AdminMark=?";
			dbStmt=dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1,TeamID);
			dbStmt.setInt(2,AdminMark);
			dbStmt.executeUpdate();
			
			if(UserIDs==null)
			{
				dbStmt.close();
				dbConn.close();
				return;
			}
			dbSql="insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values(?,?,?,?)";
			dbStmt=dbConn.prepareStatement(dbSql);
			for(int i=0;i<UserIDs.length;i++)
			{
				dbStmt.setInt(1,TeamID);
				// IDs are bound as strings, just as they came from the request.
				dbStmt.setString(2,UserIDs[i]);
				dbStmt.setInt(3,0);
				dbStmt.setInt(4,AdminMark);
				dbStmt.executeUpdate();
			}
			dbStmt.close();
			dbConn.close();
		}
		catch(Exception ex)
		{
			System.err.println("setUser err:"+ex.getMessage());
		}
	}
	
	/**
	 * Members are rewritten before leaders; each call touches only its own AdminMark group.
	 */
	public void setUser(int TeamID)
	{
		setTeamUsers(TeamID,_MemberIDs,0);
		setTeamUsers(TeamID,_LeaderIDs,1);
	}
}
