/*
 * Maps one row of the act_user table onto public fields and moves it between the database, an HTTP
 * request and a JSP page. An instance is filled either by loadInfo, through the int constructor,
 * or by getRequestInfor, and is then written back with create or update. getQuery builds a paged
 * search of one team's users and stores the team id and hide flag that printPageList later reads
 * to render the table. Instance methods share the _conn, _pstmt, _rs and _sql fields, so each
 * instance query must finish before the next one starts. The static helpers open their own
 * connection per call and return defaults when a lookup finds nothing or fails.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

public class User {
	/**
	 * Connection, statement, result set and SQL text are shared by every instance method, and each
	 * method reassigns them, so two instance queries must never be open at once on one object.
	 */
	private Connection _conn = null;	// 声明Connection对象 
	private PreparedStatement _pstmt =null;
	private ResultSet _rs = null;
	private String _sql=null;
	
	/**
	 * Key of the loaded or created row, with -1 before any is known; the public fields below
	 * mirror act_user columns and are read and written directly by callers.
	 */
	public int _UserID=-1;
	public String _UserName="";
	public String _UserPWD="";
	public String _UserTrueName="";
	public int _UserSex=0;
	public String _UserBirthday="";
	public String _UserEmail="";
	public String _UserOfficeTel="";
	public String _UserHomeTel="";
	public String _UserAddress="";
	public String _UserPostcode="";
	public String _UserIntro="";
	public int _UserPassed=0;
	public String _UserMTeamName="";
	public String _UserCreateTime="";
	public String _UserLastLogTime="";
	public String _ConstrainIP="";
    public int _ConstrainIPPassed=0;
    public int _UserType=0;
    public int _UserRelationID=0;
    public int _ArchiveEditKey=0;
    public int _SystemMark=0;
    
    /**
     * Team filter and hide flag are taken from the request in getQuery and reused by printPageList
     * to pick sub-teams and build links, so getQuery must run first on the same instance.
     */
    private int _teamID=0;
    private boolean _hideTeam=false;

    
    /**
     * Sets the id and at once reads that row into the fields; if no row matches, every other field
     * keeps its default.
     */
    public User(int UserID)
	{
    	_UserID=UserID;
		loadInfo();
	}
    /**
     * Leaves all fields at their defaults, ready to be filled by getRequestInfor before create.
     */
    public User()
	{
	}

    /**
     * Inserts the current field values as a new row, then looks the new id back up by true name
     * and stores it in _UserID. Returns false after closing resources if any SQL step fails.
     */
    public boolean create()
    {
    	String newDateString;  
	    // Creation time is always the present moment formatted to the second, so any value held in
	    // _UserCreateTime is ignored here.
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 显示日期，时间(精确到秒)  
	    newDateString= sdf.format(Calendar.getInstance().getTime());
    	try {
		    	_conn = DbConnectionManager.getConnection();
		    	// Column order here must match the 21 parameter indexes set below; a shift would
		    	// store values in the wrong columns.
		    	_sql ="insert into act_user (UserName,UserPWD,UserTrueName,UserSex,UserBirthday,UserEmail,UserOfficeTel,"
		    		+"UserHomeTel,UserAddress,UserPostcode,UserIntro,UserPassed,UserMTeamName,UserCreateTime,"
		    		+"UserLastLogTime,ConstrainIP,ConstrainIPPassed,UserType,UserRelationID,ArchiveEditKey,SystemMark) values("
		    		+"?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		    	_pstmt= _conn.prepareStatement(_sql);
		    	_pstmt.setString(1,_UserName);
		    	_pstmt.setString(2,_UserPWD);
		    	_pstmt.setString(3,_UserTrueName);
		    	_pstmt.setInt(4, _UserSex);
		    	_pstmt.setString(5,_UserBirthday);
		    	_pstmt.setString(6,_UserEmail);
		    	_pstmt.setString(7,_UserOfficeTel);
		    	_pstmt.setString(8,_UserHomeTel);
		    	_pstmt.setString(9,_UserAddress);
		    	_pstmt.setString(10,_UserPostcode);
		    	_pstmt.setString(11,_UserIntro);
		    	_pstmt.setInt(12,_UserPassed);
		    	_pstmt.setString(13,_UserMTeamName);
		    	_pstmt.setString(14,newDateString);
		    	_pstmt.setString(15,_UserLastLogTime);
		    	_pstmt.setString(16,_ConstrainIP);
		    	_pstmt.setInt(17, _ConstrainIPPassed);
		    	_pstmt.setInt(18, _UserType);
		    	_pstmt.setInt(19, _UserRelationID);
		    	_pstmt.setInt(20, _ArchiveEditKey);
		    	_pstmt.setInt(21, _SystemMark); 
		    	_pstmt.executeUpdate();
		    	_pstmt.close();
		    	
		    	// Ids come back in ascending order and the loop keeps the last, so when several
		    	// rows share the true name, _UserID ends as the largest; for ids 4 and 9 it
		    	// becomes 9.
		    	_sql="select UserID from act_user where UserTrueName=? order by UserID";
			    _pstmt = _conn.prepareStatement(_sql); 
			    _pstmt.setString(1,_UserTrueName);
			    _rs = _pstmt.executeQuery();
			    while(_rs.next()){
			    	_UserID=_rs.getInt(1);
				}
			    _rs.close();
			    _pstmt.close();
			    _conn.close();
    }
    catch (SQLException ex) {
    	System.err.println("User create err:" + ex.getMessage());
    	DbConnectionManager.close(_rs, _pstmt, _conn);
    	return false;
    }
    	return true;
    }
    /**
     * Removes a user and then its team links and permission rows, all on one connection. Returns
     * true both when the user was deleted and when nothing matched, and false only on an SQL
     * error.
     */
    public boolean delete(int UserID)
    {
    	try {
    			_conn = DbConnectionManager.getConnection();
		    	// The SystemMark=0 condition keeps rows marked as system users from being removed.
		    	_sql = "delete from act_user where UserID=? and SystemMark=0";
			    _pstmt = _conn.prepareStatement(_sql); 
			    _pstmt.setInt(1,UserID);
			    int deleted = _pstmt.executeUpdate();
			    _pstmt.close();
			    // Zero rows means the id is unknown or the user has SystemMark 1, so the link
			    // tables are left untouched.
			    if(deleted==0){
			    	_conn.close();
			    	return true;
			    }
			    
			    // Runs only after the user row is gone, clearing its team memberships and then its
			    // permissions under the same id.
			    _sql = "delete from act_teamuser where UserID=?";
			    _pstmt = _conn.prepareStatement(_sql); 
			    _pstmt.setInt(1,UserID);
			    _pstmt.executeUpdate();
			    _pstmt.close();
			    
			    _sql = "delete from act_userpermission where UserID=?";
			    _pstmt = _conn.prepareStatement(_sql); 
			    _pstmt.setInt(1,UserID);
			    _pstmt.executeUpdate();
			    
			    _pstmt.close();
			    _conn.close();
    	}
	    catch (SQLException ex) {
	    	System.err.println("User delete err:" + ex.getMessage());
	    	DbConnectionManager.close(_rs, _pstmt, _conn);
	    	return false;
	    }
    	return true;
    }
    
    /**
     * Returns a map from UserID, as a string, to true name for users with UserPassed=1 and
     * SystemMark=0. The return in finally hands back whatever was added before an error, at worst
     * an empty map.
     */
    public static Hashtable getAllUser()
    {
    	Hashtable AllUserHash=new Hashtable();
    	try {
    		Connection conn = DbConnectionManager.getConnection();
    		PreparedStatement pstmt = null;
    		String sql="";
    		  	
    		sql="select UserID,UserTrueName from act_user where UserPassed=1 and SystemMark=0";
    		pstmt=conn.prepareStatement(sql);
    		
    		ResultSet res=pstmt.executeQuery();
    		while(res.next()){
    			AllUserHash.put(res.getString("UserID"), res.getString("UserTrueName"));
    		 }
    		res.close();	    	  
    		pstmt.close();
    		conn.close(); 
    	}
    	catch (Exception e){
			System.err.print("getAllUser err:" + e.getMessage());
			}
    	finally{
    		return(AllUserHash);
    	}
    }
    
    /**
     * Copies each column of the row for _UserID into the matching field; with no match the fields
     * stay as they were, and on error the fields set so far remain and resources are closed.
     */
    private void loadInfo()
	{
	    try {
	    	_conn = DbConnectionManager.getConnection();
		    _sql = "select * from act_user where UserID=?";
		    _pstmt = _conn.prepareStatement(_sql); 
		    _pstmt.setInt(1,_UserID);
		    
		    _rs = _pstmt.executeQuery();
		    while(_rs.next()){
		    	_UserID=_rs.getInt("UserID");
		    	_UserName=_rs.getString("UserName");
		    	_UserPWD=_rs.getString("UserPWD");
		    	_UserTrueName=_rs.getString("UserTrueName");
		    	_UserSex=_rs.getInt("UserSex");
		    	_UserBirthday=_rs.getString("UserBirthday");
		    	_UserEmail=_rs.getString("UserEmail");
		    	_UserOfficeTel=_rs.getString("UserOfficeTel");
		    	_UserHomeTel=_rs.getString("UserHomeTel");
		    	_UserAddress=_rs.getString("UserAddress");
		    	_UserPostcode=_rs.getString("UserPostcode");
		    	_UserIntro=_rs.getString("UserIntro");
		    	_UserPassed=_rs.getInt("UserPassed");
		    	_UserMTeamName=_rs.getString("UserMTeamName");
		    	_UserCreateTime=_rs.getString("UserCreateTime");
		    	_UserLastLogTime=_rs.getString("UserLastLogTime");
		    	_ConstrainIP=_rs.getString("ConstrainIP");
		    	_ConstrainIPPassed=_rs.getInt("ConstrainIPPassed");
		    	_UserType=_rs.getInt("UserType");
		    	_UserRelationID=_rs.getInt("UserRelationID");
		    	_ArchiveEditKey=_rs.getInt("ArchiveEditKey");
		    	_SystemMark=_rs.getInt("SystemMark");
		    }
		    _rs.close();
		    _pstmt.close();
		    _conn.close();
	    }
	    catch (SQLException ex) {
	      System.err.println("User getInfor err:" + ex.getMessage());
	      DbConnectionManager.close(_rs, _pstmt, _conn);
	    }
	}
    
    /**
     * Builds a paged search of the members of the team named by the TeamID parameter whose true
     * name or login name contains txtsearch. Both search values are registered with setHidden on
     * the query, and the team id and hide flag are kept in fields for printPageList.
     */
    public DbQuery getQuery(HttpServletRequest request)
	{
		DbQuery myQuery=new DbQuery();
	    try {
	    	String txtsearch = ParamUtils.getParameter(request,"txtsearch","");
		    String hideTeam="false";
		    
		    // A missing TeamID gives 0, so the join then asks for members of team 0.
		    _teamID = ParamUtils.getIntParameter(request,"TeamID",0);
		    
		    _hideTeam =ParamUtils.getBooleanParameter(request,"hideTeam");
		    if(_hideTeam)
		    	hideTeam="true";
		    
		    // The join to act_teamuser limits results to members of _teamID, which is an int read
		    // from the request and appended to the SQL.
		    String sql="select a.* from act_user as a,act_teamuser as b"
		    	+" where (a.UserTrueName like ? or a.UserName like ?)"
		    	+" and a.UserID=b.UserID and b.TeamID="+_teamID;
		    
		    // Page size and current page come from the request and are set before the statement is
		    // prepared and run.
		    myQuery.setPageSize(request);
		    myQuery.setCurrentPage(request);
		    myQuery._currentPageURL="UserList.jsp?TeamID="+_teamID;
		    myQuery.setHidden("txtsearch", txtsearch);
		    myQuery.setHidden("hideTeam", hideTeam);
	 		    
		    PreparedStatement pstmt =myQuery.prepareStatement(sql);
    		// The text is wrapped in % on both sides, so an empty txtsearch becomes '%%' and
    		// matches every name.
    		pstmt.setString(1,"%"+txtsearch+"%");
    		pstmt.setString(2,"%"+txtsearch+"%");
    		myQuery.executeQuery();

    }
    catch (Exception ex) {
    	System.err.println("getQuery err:" + ex.getMessage());
    }
		return(myQuery);
	}
    
    /**
     * Overwrites the fields from request parameters, passing each field's current value as the
     * default so that absent parameters leave loaded data unchanged.
     */
    public void getRequestInfor(HttpServletRequest request)
	{
		try{
				_UserID = ParamUtils.getIntParameter(request,"UserID",_UserID);
				_UserName = ParamUtils.getParameter(request,"UserName",_UserName);
				// The password changes only when the parameter differs from the fixed marker text,
				// and is then stored as StringUtils.hash of it; an absent parameter yields the
				// marker and keeps the old value.
				if(!ParamUtils.getParameter(request,"UserPWD","*密码没有改动*").equals("*密码没有改动*"))
				_UserPWD = StringUtils.hash(ParamUtils.getParameter(request,"UserPWD",_UserPWD));
				_UserTrueName = ParamUtils.getParameter(request,"UserTrueName",_UserTrueName);
				_UserSex = ParamUtils.getIntParameter(request,"UserSex",_UserSex);
				_UserBirthday = ParamUtils.getParameter(request,"UserBirthday",_UserBirthday);
				_UserEmail = ParamUtils.getParameter(request,"UserEmail",_UserEmail);
				_UserOfficeTel = ParamUtils.getParameter(request,"UserOfficeTel",_UserOfficeTel);
				_UserHomeTel = ParamUtils.getParameter(request,"UserHomeTel",_UserHomeTel);
				_UserAddress = ParamUtils.getParameter(request,"UserAddress",_UserAddress);
				_UserPostcode = ParamUtils.getParameter(request,"UserPostcode",_UserPostcode);
				_UserIntro = ParamUtils.getParameter(request,"UserIntro",_UserIntro);
				// Unlike most fields, UserPassed, ConstrainIPPassed and ArchiveEditKey fall back
				// to fixed values of 1, 0 and 0 instead of the current one, so leaving them out of
				// the request resets them.
				_UserPassed = ParamUtils.getIntParameter(request,"UserPassed",1);
				_UserMTeamName = ParamUtils.getParameter(request,"UserMTeamName",_UserMTeamName);
				_UserCreateTime = ParamUtils.getParameter(request,"UserCreateTime",_UserCreateTime);
				_UserLastLogTime = ParamUtils.getParameter(request,"UserLastLogTime",_UserLastLogTime);
				_ConstrainIP = ParamUtils.getParameter(request,"ConstrainIP",_ConstrainIP);
				_ConstrainIPPassed = ParamUtils.getIntParameter(request,"ConstrainIPPassed",0);
				_UserType = ParamUtils.getIntParameter(request,"UserType",_UserType);
				_UserRelationID = ParamUtils.getIntParameter(request,"UserRelationID",_UserRelationID);
				_ArchiveEditKey = ParamUtils.getIntParameter(request,"ArchiveEditKey",0);
				_SystemMark = ParamUtils.getIntParameter(request,"SystemMark",_SystemMark);
		}
		catch (Exception ex) {
    		System.err.println("getRequestInfor err:" + ex.getMessage());
    		}
	}
    
    /**
     * Works like getAllUser but keeps only rows whose UserType equals the _IndexID that IndexCode
     * gives for the two labels; that id is appended to the SQL as a number.
     */
    public static Hashtable getTeacherUser()
    {
    	Hashtable TeaUserHash=new Hashtable();
    	try {
    			Connection conn = DbConnectionManager.getConnection();
    		    PreparedStatement pstmt = null;
    		    String sql="";
    		    int UserTypeID=new IndexCode("教师","用户类型")._IndexID;
    		    sql="select UserID,UserTrueName from act_user where UserPassed=1 and SystemMark=0 and UserType="+UserTypeID;
    		    pstmt=conn.prepareStatement(sql);
    		     
    		    ResultSet res=pstmt.executeQuery();
    		    while(res.next()){
    		    	TeaUserHash.put(res.getString("UserID"), res.getString("UserTrueName"));
    		          }
    		    res.close();	    	  
    		    pstmt.close();
    		    conn.close();
    		}
    		catch (Exception e)
    		{
  		  		System.err.print("getTeacherUser err:" + e.getMessage());
  		  	}
    	finally {
    		return(TeaUserHash);
    		}
    }
    
    /**
     * Returns the UserID for a login name, or 0 when none matches or the lookup fails; if several
     * rows match, the last one read wins.
     */
    public static int getUserID(String UserName)
    {
    	int UserID=0;
    	try {
    			Connection conn = DbConnectionManager.getConnection();
    		    PreparedStatement pstmt = null;
    		    String sql="";
    		    sql="select UserID from act_user where UserName = ?";
    		    pstmt=conn.prepareStatement(sql);
    		    pstmt.setString(1,UserName);
    		     
    		    ResultSet res=pstmt.executeQuery();
    		    while(res.next()){
    		          UserID=res.getInt("UserID");
    		          }
    		    res.close();	    	  
    		    pstmt.close();
    		    conn.close();
    		}
    		catch (Exception e)
    			{
  		  		System.err.print("getUserID Exception:" + e.getMessage());
  		  	}
    		finally
				{
    			return(UserID);
				}
    }
    
    /**
     * Chooses the team name to show for a user: the first team read is the fallback, but a
     * membership with AdminMark 1 replaces it and ends the loop. Rows (A,0),(B,1) give B, rows
     * (A,0),(C,0) give A, and no teams give an empty string. It reuses the shared fields, so it
     * must not run while another instance query is open.
     */
    private String getUserTeamName(int UserID)
    {
    	String Str="";
    	try {
    		_conn = DbConnectionManager.getConnection();
    		_sql="select a.TeamName,b.AdminMark from act_team as a,act_teamuser as b"
    			+" where b.UserID=? and a.TeamID=b.TeamID and a.SystemMark=0";
    		
    		_pstmt= _conn.prepareStatement(_sql);
    		_pstmt.setInt(1,UserID);
    		_rs = _pstmt.executeQuery();
    		while(_rs.next()){
    			if(Str.equals(""))
    			{
    				Str=_rs.getString(1);
    			}
    			if(_rs.getInt(2)==1)
    			{
    				Str=_rs.getString(1);
    				break;
    			}
    		}
    		_rs.close();
    		_pstmt.close();
    		_conn.close();
	    }
    	catch (SQLException ex) {
    		System.err.println("getUserTeamName err:" + ex.getMessage());
    		DbConnectionManager.close(_rs, _pstmt, _conn);
  		}
    	return(Str);
    }
    
    /**
     * Returns the login name for an id, or an empty string when none matches or the lookup fails.
     */
    public static String getUserName(int UserID)
    {
    	String UserName = new String();
    	try {
    			Connection conn = DbConnectionManager.getConnection();
    		    PreparedStatement pstmt = null;
    		    String sql="";
    		    sql="select UserName from act_user where UserID = '"+UserID+"'";
    		    pstmt=conn.prepareStatement(sql);
    		     
    		    ResultSet res=pstmt.executeQuery();
    		    while(res.next()){
    		    	UserName=res.getString("UserName");
    		          }
    		    res.close();	    	  
    		    pstmt.close();
    		    conn.close();
    		}
    		catch (Exception e)
    			{
  		  		System.err.print("getUserName err:" + e.getMessage());
  		  	}
    		finally
				{
    			return(UserName);
				}
    }
    
    /**
     * Returns {UserID, UserType, UserRelationID, ArchiveEditKey}; slots 1 to 3 stay 0 when no row
     * matches or the query fails.
     */
    public static int[] getUserReInfor(int UserID)
    {
    	int[] RelatedInfor={UserID,0,0,0};
    	try {
		    	Connection conn = DbConnectionManager.getConnection();
		    	PreparedStatement pstmt= null;
			    String sql="";
			    sql="select UserType,UserRelationID,ArchiveEditKey from act_user where UserID=?";
			    pstmt = conn.prepareStatement(sql); 
			    pstmt.setInt(1,UserID);
			    
			    ResultSet res=pstmt.executeQuery();
			    while(res.next()){
			    	RelatedInfor[1]=res.getInt(1);
			    	RelatedInfor[2]=res.getInt(2);
			    	RelatedInfor[3]=res.getInt(3);
			    }
			    res.close();	    	  
			    pstmt.close();
			    conn.close();
		    	}
		    	catch (Exception ex){
		    		System.err.print("getUserReInfor err:" + ex.getMessage());
		    		}
		    	return(RelatedInfor);
    }
    
    /**
     * Returns the true name for an id, or an empty string when none matches or the lookup fails.
     */
    public static String getUserTrueName(int UserID)
    {
    	String UserTrueName = "";
    	try {
    			Connection conn = DbConnectionManager.getConnection();
    		    PreparedStatement pstmt = null;
    		    String sql="";
    		    sql="select UserTrueName from act_user where UserID = '"+UserID+"'";
    		    pstmt=conn.prepareStatement(sql);
    		     
    		    ResultSet res=pstmt.executeQuery();
    		    while(res.next()){
    		    	UserTrueName=res.getString(1);
    		          }
    		    res.close();	    	  
    		    pstmt.close();
    		    conn.close();
    		}
    		catch (Exception e)
    			{
  		  		System.err.print("getUserTrueName err:" + e.getMessage());
  		  	}
    		finally
				{
    			return(UserTrueName);
				}
    }
    
    /**
     * True only when a row with this id has SystemMark 1; false when there is no match or on
     * error.
     */
    public static boolean isSystemUser(int UserID)
    {
    	boolean is =false;
    	try {
    			Connection conn = DbConnectionManager.getConnection();
    		    PreparedStatement pstmt = null;
    		    String sql="";
    		    sql="select * from act_user where UserID=? and SystemMark=1";
    		    pstmt=conn.prepareStatement(sql);
    		    pstmt.setInt(1, UserID);
    		    ResultSet res=pstmt.executeQuery();
    		    if(res.next()){
    		    	is=true;
    		          }
    		    res.close();	    	  
    		    pstmt.close();
    		    conn.close();
    		}
    		catch (Exception e)
    			{
  		  		System.err.print("isSystemUser err:" + e.getMessage());
  		  	}
    		return(is);
    }
    
    /**
     * Writes the user list table: a header, then the sub-teams of _teamID unless the hide flag is
     * set, then up to one page of users from myQuery, then a footer with a select-all box and a
     * hidden TeamID. It depends on getQuery having set _teamID and _hideTeam on this instance.
     */
    public void printPageList(DbQuery myQuery,JspWriter out)
	{
		try{
			//标题栏
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
				out.println("<td class=gl_tdBar width=30>选</td>");
				out.println("<td class=gl_tdBar>锁</td>");
				out.println("<td class=gl_tdBar>名 称</td>");
				out.println("<td class=gl_tdBar>登录名</td>");
				out.println("<td class=gl_tdBar>性 别</td>");
				out.println("<td class=gl_tdBar>所在部门</td>");
				out.println("<td class=gl_tdBar>联系电话</td>");
				out.println("<td class=gl_tdBar width=50>操作</td>");
				out.println("</tr>");
				
			// Team rows use the shared fields and are closed before the user rows start, because
			// getUserTeamName below reassigns the same fields.
			if(!_hideTeam){
				_conn = DbConnectionManager.getConnection();
				String styleStr="";
			    _sql = "select * from act_team where SystemMark=0 and TeamParentID=?";
			    _pstmt = _conn.prepareStatement(_sql); 
			    _pstmt.setInt(1,_teamID);
			    _rs = _pstmt.executeQuery();
				int i=1;
				while(_rs.next()){
					// The team counter starts at 1, so the first team row gets gl_tdColor2 and the
					// second gl_tdColor1.
					if(i%2==0)
						styleStr="class=gl_tdColor1";
					else 
						styleStr="class=gl_tdColor2";
					out.println("<tr>");
						out.println("<td "+styleStr+" width=30>");
						out.print("<input type='checkbox' name='chk2' value='"+_rs.getString("TeamID")+"'>");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("&nbsp;");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("<a href=\"UserList.jsp?TeamID="+_rs.getInt("TeamID")+"\">");
						out.print("<img src='/prog/images/team.gif' border=0 align=absmiddle>");
						out.print(escapeHtml(_rs.getString("TeamName")));
						out.print("</a>");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("部门");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("&nbsp;");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("&nbsp;");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print(escapeHtml(_rs.getString("TeamTel")));
						out.print("</td>");
						
						out.println("<td "+styleStr+" width=80 nowrap>");
						out.println("<a href='TeamPermission.jsp?TeamID="+_rs.getString("TeamID")+"'  title='授权'><img src='/prog/images/authority.gif' border=0></a>");
						out.println("<a href='TeamUpdate.jsp?TeamID="+_rs.getString("TeamID")+"'><img src='/prog/images/edit.gif' border=0></a>");
						out.print("</td>");
						out.println("</tr>");
					i++;
					}
				_rs.close();
			    _pstmt.close();
			    _conn.close();
				}
				
			// The loop reads columns before calling next, so the cursor must already sit on a row;
			// it stops after _pageSize rows or once next returns false. This counter starts at 0,
			// so the first user row gets gl_tdColor1.
			ResultSet res=myQuery.getResultSet();
			String styleStr="";
			if(res!=null)
			for(int i=0;i<myQuery._pageSize;i++)
				{
				if(i%2==0)
					styleStr="class=gl_tdColor1";
				else 
					styleStr="class=gl_tdColor2";
					out.println("<tr>");
						out.println(""+"<td "+styleStr+" width=30>");
						out.print("<input type='checkbox' name='chk' value='"+res.getString("UserID")+"' ");
						// System users get a disabled checkbox, so they cannot be selected.
						if(res.getInt("SystemMark")==1)
						out.print("disabled");
						out.print(">");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						if(res.getInt("UserPassed")==0)
						out.print("<img src=\"/prog/images/lock.gif\" width='16' height='16'>");
						else
						out.print("<img src=\"/prog/images/unlock.gif\" width='16' height='16'>");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print("<a href=\"UserUpdate.jsp?UserID="+res.getInt("UserID")+"&TeamID="+_teamID+"\" >");
						out.print("<img src='/prog/images/user.gif' border=0 align=absmiddle>");
						out.print(escapeHtml(res.getString("UserTrueName")));
						out.print("</a>");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print(escapeHtml(res.getString("UserName")));
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						// Shows the _IndexName that IndexCode gives for the stored sex code.
						out.print(escapeHtml(new IndexCode(res.getInt("UserSex"),"性别")._IndexName));
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						// Runs one extra query for each listed user to find its team name.
						out.print(escapeHtml(getUserTeamName(res.getInt("UserID"))));
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
						out.print(escapeHtml(res.getString("UserOfficeTel")));
						out.print("</td>");
						
						out.println("<td "+styleStr+" width=80 nowrap>");
						out.print("<a href='UserPermission.jsp?UserID="+res.getString("UserID")+"&TeamID="+_teamID+"'  title='授权'><img src='/prog/images/authority.gif' border=0></a>");
						out.print("</td>");
					out.println("</tr>");
				if(res.next()==false)
					break;
				}
			// The query is closed here on success and in the catch block on failure.
			myQuery.close();
				out.println("<tr>");
				out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
				out.println("<td class=gl_tdBar width=30>锁</td>");
				out.println("<td class=gl_tdBar>姓 名</td>");
				out.println("<td class=gl_tdBar>登录名</td>");
				out.println("<td class=gl_tdBar>性 别</td>");
				out.println("<td class=gl_tdBar>所在部门</td>");
				out.println("<td class=gl_tdBar>联系电话</td>");
				out.println("<td class=gl_tdBar width=50>操作</td>");
				out.println("<input type=hidden name='TeamID' value='"+_teamID+"'>");
				out.println("</tr>");
			out.println("</table>");
		}
		catch (Exception ex) {
    		System.err.println("printPageList err:" + ex.getMessage());
    		DbConnectionManager.close(_rs, _pstmt, _conn);
    		myQuery.close();
    		}
    }
    
    /**
     * Replaces & < > " and ' with entities before text goes into the page, so a<b'c becomes
     * a&lt;b&#39;c; null is returned as null.
     */
    private static String escapeHtml(String s)
    {
    	if(s==null)
    		return null;
    	StringBuilder sb=new StringBuilder(s.length());
    	for(int i=0;i<s.length();i++){
    		char c=s.charAt(i);
    		switch(c){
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
    
    /**
     * Sets UserRelationID for one user directly in the table without touching any loaded instance;
     * errors are only printed.
     */
    public static void setUserRelatedID(int UserID,int RelatedID)
    {
    	try {
		        Connection conn = DbConnectionManager.getConnection();
		        PreparedStatement pstmt = null;
		        String sql="";
		        sql="update act_user set UserRelationID=? where UserID=?";
			    pstmt = conn.prepareStatement(sql); 
			    pstmt.setInt(1,RelatedID);
			    pstmt.setInt(2,UserID);
			    pstmt.executeUpdate();
			    pstmt.close();
			    conn.close();	    	  	
		}
		catch (Exception ex) {
    		System.err.print("setUserRelatedID err:" + ex.getMessage());
    		}
    }
    
    /**
     * Writes every field back to the row with id _UserID, including the password and creation time
     * exactly as the fields hold them, and returns false on SQL error. Fields left unchanged since
     * loadInfo are written back as they were loaded.
     */
    public boolean update()
	{
    	try {
        	_conn = DbConnectionManager.getConnection();
        	_sql ="update act_user set UserName=?,UserPWD=?,UserTrueName=?,UserSex=?,UserBirthday=?,"
        		+"UserEmail=?,UserOfficeTel=?,UserHomeTel=?,UserAddress=?,UserPostcode=?,UserIntro=?,"
        		+"UserPassed=?,UserMTeamName=?,UserCreateTime=?,UserLastLogTime=?,"
        		+"ConstrainIP=?,ConstrainIPPassed=?,"
        		+"UserType=?,UserRelationID=?,ArchiveEditKey=?,SystemMark=? where UserID=?";
        	_pstmt= _conn.prepareStatement(_sql);
        	_pstmt.setString(1,_UserName);
        	_pstmt.setString(2,_UserPWD);
        	_pstmt.setString(3,_UserTrueName);
        	_pstmt.setInt(4, _UserSex);
        	_pstmt.setString(5,_UserBirthday);
        	_pstmt.setString(6,_UserEmail);
        	_pstmt.setString(7,_UserOfficeTel);
        	_pstmt.setString(8,_UserHomeTel);
        	_pstmt.setString(9,_UserAddress);
        	_pstmt.setString(10,_UserPostcode);
        	_pstmt.setString(11,_UserIntro);
        	_pstmt.setInt(12,_UserPassed);
        	_pstmt.setString(13,_UserMTeamName);
        	_pstmt.setString(14,_UserCreateTime);
        	_pstmt.setString(15,_UserLastLogTime);
        	_pstmt.setString(16,_ConstrainIP);
        	_pstmt.setInt(17, _ConstrainIPPassed);
        	_pstmt.setInt(18, _UserType);
        	_pstmt.setInt(19, _UserRelationID);
        	_pstmt.setInt(20, _ArchiveEditKey);
        	_pstmt.setInt(21, _SystemMark);    
        	// Parameter 22 binds the WHERE key, after the 21 column values.
        	_pstmt.setInt(22, _UserID);  
        	_pstmt.executeUpdate();
		    _pstmt.close();
		    _conn.close();
		    return true;
		}
		catch (SQLException ex) {
		System.err.println("user update err:" + ex.getMessage());
		DbConnectionManager.close(_rs, _pstmt, _conn);
		return false;
		}
	}
    
}
