/*
 * Stores one team row from act_team in public fields and provides the database operations and HTML
 * fragments for the team admin pages. A form is copied into the fields with getRequestInfor, then
 * create or update writes them, and the constructor that takes an ID reads a row back through
 * loadTeam. Teams form a tree through TeamParentID, where parent 0 is the top. The recursive
 * helpers getTeamDir, getTeamDirList and getnotSubTeamOptionList walk that tree with one query per
 * node. Rows with a nonzero SystemMark are left out of loading, listing and deleting. create,
 * delete, loadTeam, getTeamLeader and update share the instance's connection, statement and
 * result-set fields, so one instance should run one of them at a time.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;

/**
 * <p>system admin management database operation file</p>
 * <p>describe:Team</p>
 */

public class Team {
	 /**
	  * The key that update writes to and that loadTeam reads by; it stays 0 until the ID
	  * constructor, create or getRequestInfor sets it.
	  */
	 public  int    _TeamID       = 0;
	 public  String _TeamName     = "";
	 public  int    _TeamParentID = 0;
	 public  String _TeamIntro    = "";
	 public  String _TeamAddress  = "";
	 public  String _TeamTel      = "";
	 /**
	  * Only rows where this is 0 are loaded, listed, offered in the selects or deleted; a nonzero
	  * value keeps a row out of all of those.
	  */
	 public  int    _SystemMark   = 0;
	/**
	 * These four handles are reused by each instance method that opens its own connection, and are
	 * reassigned on every call.
	 */
	private Connection           connection = null;
	private PreparedStatement    statement = null;
	private ResultSet            resultSet = null;
	private String               sql = null;

	/**
	 * After this call the fields hold the stored row, or keep their defaults, apart from the ID,
	 * when no row with SystemMark 0 matches.
	 */
	public Team(int TeamID) {
		 this._TeamID=TeamID;
		 this.loadTeam();
	 }
	/**
	 * Leaves every field at its default so the caller can fill it in, usually through
	 * getRequestInfor, before create.
	 */
	public Team() {
	 }


	/**
	 * 创建一个新型的实体
	 */
	public boolean create(){
		try{
			// The insert does not set TeamID, so the ID is read back with a second query on the
			// same connection.
			connection = DbConnectionManager.getConnection();

			sql = "insert into act_team (TeamName,TeamParentID,TeamIntro,TeamAddress,TeamTel,SystemMark) values(?,?,?,?,?,?)";

			statement = connection.prepareStatement(sql);
			statement.setString(1,_TeamName);
			statement.setInt(2,_TeamParentID);
			statement.setString(3,_TeamIntro);
			statement.setString(4,_TeamAddress);
			statement.setString(5,_TeamTel);
			statement.setInt(6,_SystemMark);
			statement.executeUpdate();
			statement.close();

			// The new ID is read back by parent and name; if several teams share both, the last
			// row by TeamID (the newest) is taken, and if none match, _TeamID keeps its old value.
			sql = "select TeamID from act_team where TeamParentID=? and TeamName=? order by TeamID";
			statement = connection.prepareStatement(sql);
			statement.setInt(1,_TeamParentID);
			statement.setString(2,_TeamName);
			resultSet = statement.executeQuery();
			while(resultSet.next()){
				_TeamID=resultSet.getInt(1);
			}
			resultSet.close();

			statement.close();
			connection.close();
			// Returns true once both statements succeed, even when the read-back found no row and
			// _TeamID was left unchanged.
			return true;
		}catch(SQLException ex){
			System.err.println("Team create err:"+ex.getMessage());
			DbConnectionManager.close(resultSet,statement,connection);
			return false;
		}
	}
	/**
	 * 删除当前的Team
	 */
	public boolean delete(int TeamID){
		try{
			connection = DbConnectionManager.getConnection();
			// Any row that names this team as its parent blocks the delete, whatever that child's
			// SystemMark is.
			sql = "select * from act_team where TeamParentID=?";
			statement = connection.prepareStatement(sql);
			statement.setInt(1,TeamID);
			resultSet = statement.executeQuery();
            // The caller gets false here, the same result an SQL error gives, so false alone does
            // not tell the two cases apart.
            if(resultSet.next()){
                resultSet.close();
                statement.close();
                connection.close();
                return false;//当前传入的Team有子Team
            }
            resultSet.close();
            statement.close();

			// Only rows with SystemMark 0 are removed; the membership and permission deletes
			// below run only when a row matched.
			sql = "delete from act_team where TeamID=? and SystemMark=0";
			statement = connection.prepareStatement(sql);
			statement.setInt(1,TeamID);
			// No row removed, because the ID is absent or the row is system-marked, still reports
			// true, and the membership and permission rows are kept.
			if(statement.executeUpdate()==0){
				statement.close();
				connection.close();
				return true;
			}
			statement.close();
			
			// The links to users and permissions are removed only after the team row itself has
			// gone.
			sql = "delete from act_teamuser where TeamID=?";
			statement = connection.prepareStatement(sql);
			statement.setInt(1,TeamID);
			statement.executeUpdate();
			statement.close();
			
			sql = "delete from act_teampermission where TeamID=?";
			statement = connection.prepareStatement(sql);
			statement.setInt(1,TeamID);
			statement.executeUpdate();
			
			statement.close();
			connection.close();
			return true;
		}catch(SQLException ex){
			System.err.println("Team delete err:"+ex.getMessage());
			DbConnectionManager.close(resultSet,statement,connection);
			return false;
		}
	}
	
	public static Hashtable getAllTeam()
	{
		// Maps each non-system team's ID, as a string, to its name.
		Hashtable TeamHash=new Hashtable();
		try {
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("select TeamID,TeamName from act_team where SystemMark=0");
			ResultSet res = pstmt.executeQuery();
			while (res.next()) {
				TeamHash.put(res.getString("TeamID"),res.getString("TeamName"));
			}
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception e) {
			System.err.print("getAllTeam err:" + e.getMessage());
		} finally {
			// Returning from finally hands back whatever was collected before an error, so a
			// failed query gives an empty or partial map rather than an exception.
			return TeamHash;
		}
	}

	/**
	 * 从数据库取出数据装载值
	 */
	private void loadTeam(){
		try{
			connection = DbConnectionManager.getConnection();

			// A system-marked row is not loaded, and the fields then keep their earlier values.
			sql = "select * from act_team where TeamID=? and SystemMark=0";

			statement = connection.prepareStatement(sql);
			statement.setInt(1,_TeamID);
			resultSet = statement.executeQuery();
			while(resultSet.next()){
				_TeamID=resultSet.getInt("TeamID");
				_TeamParentID=resultSet.getInt("TeamParentID");
				_TeamName=resultSet.getString("TeamName");
				_TeamTel=resultSet.getString("TeamTel");
				_TeamAddress=resultSet.getString("TeamAddress");
				_TeamIntro=resultSet.getString("TeamIntro");
				_SystemMark=resultSet.getInt("SystemMark");
			}
			resultSet.close();

			statement.close();
			connection.close();
		}catch(SQLException ex){
			System.err.println("Team getInfor err:"+ex.getMessage());
			DbConnectionManager.close(resultSet,statement,connection);
		}
	}
	/**
	 * 取得查询结果
	 */
	public DbQuery getQuery(HttpServletRequest request)
	{
		// The returned query holds the current page of matches, or whatever state it reached if an
		// exception was logged part way.
		DbQuery myQuery=new DbQuery();

		try{
			String txtsearch=ParamUtils.getParameter(request,"txtsearch","");//关键字
			int TeamParentID=ParamUtils.getIntParameter(request,"TeamParentID",0);//父类型

			String sql = "select * from act_team where TeamName like ? and SystemMark=0";
			// Only a positive parent narrows the search; 0 or a missing parameter lists every
			// non-system team that matches the keyword.
			if(TeamParentID>0){
				sql += " and TeamParentID="+TeamParentID;
			}

			
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL="TeamList.jsp";
			// These hidden values carry the keyword and parent filter into the paging links, so
			// page 2 repeats the same search.
			myQuery.setHidden("txtsearch",txtsearch);
			myQuery.setHidden("TeamParentID",String.valueOf(TeamParentID));
			PreparedStatement pstmt = myQuery.prepareStatement(sql);
			// The keyword is wrapped in wildcards, so "ad" matches "Admin" and "Roads", and an
			// empty keyword matches every non-null name.
			pstmt.setString(1,"%"+txtsearch+"%");
			myQuery.executeQuery();
		}catch(Exception ex){
			System.err.println("getQuery err:"+ex.getMessage());
		}
		return myQuery;
	}

    public void getRequestInfor(HttpServletRequest request){
		try{
            // Each parameter defaults to the field's current value, so a parameter that is absent
            // leaves that field as it was.
            _TeamID=ParamUtils.getIntParameter(request,"TeamID",_TeamID);
_TeamName=ParamUtils.getParameter(request,"TeamName",_TeamName);
_TeamParentID=ParamUtils.getIntParameter(request,"TeamParentID",_TeamParentID);
_TeamIntro=ParamUtils.getParameter(request,"TeamIntro",_TeamIntro);
_TeamAddress=ParamUtils.getParameter(request,"TeamAddress",_TeamAddress);
_TeamTel=ParamUtils.getParameter(request,"TeamTel",_TeamTel);
_SystemMark=ParamUtils.getIntParameter(request,"SystemMark",_SystemMark);

		}catch(Exception ex){
			System.err.println("getRequestInfor err:"+ex.getMessage());
		}
	}
	/**
	 * 取得部门的层级路径
	 */
	public String getTeamDir(int TeamID, String DirStr)
	{

		try {
			// Parent 0 is the root: the path built so far gets a leading backslash and the
			// recursion stops.
			if(TeamID==0){
				DirStr="\\"+DirStr;
			}else{
				Connection conn = DbConnectionManager.getConnection();
				String sql="select * from act_team where TeamID=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1,TeamID);
				ResultSet res = pstmt.executeQuery();
				// An ID with no row ends the recursion with no leading backslash added.
				if (res.next()) {
					if(DirStr.length()>0){
						DirStr="\\"+DirStr;
					}
					DirStr=res.getString("TeamName")+DirStr;
					// Example: team 5 "Sales" under 2 "HQ" under 0 gives getTeamDir(5,"") then
					// (2,"Sales") then (0,"HQ\Sales"), which returns "\HQ\Sales".
					DirStr=getTeamDir(res.getInt("TeamParentID"),DirStr);
				}
				res.close();
                pstmt.close();
                conn.close();
			}
		 	
		}catch (Exception ex) {
			System.err.println("getTeamDir err:" + ex.getMessage());
		}
		return DirStr;
	}
	/**
	 * 取得下拉框
	 */
	  public String getTeamDirList(int CTeamParentID,int TeamParentID,int level)
	  {
			String tempStr = "";
			String preStr = "";
			// Indents each level by one &nbsp;, so the nesting shows in a flat select list.
			for(int i=0;i<level;i++){
                   preStr=preStr+"&nbsp;";
			}
			try {
				Connection conn = DbConnectionManager.getConnection();
				String sql="select * from act_team where SystemMark=0 and TeamParentID=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1,TeamParentID);
				ResultSet res = pstmt.executeQuery();
				while (res.next()) {
					String selStr="";
					// The option whose ID equals CTeamParentID is pre-selected, so an edit form
					// shows the team's current parent.
					if(res.getInt("TeamID")==CTeamParentID){
						selStr=" selected ";
					}
					tempStr += "<option value='" + res.getInt("TeamID") + "'"+selStr+">"+preStr+escapeHtml(res.getString("TeamName")) + "</option>\n";
					// Each child's options follow straight after its own option, one level deeper,
					// which gives a depth-first order; at level 2 the prefix is two &nbsp;.
					tempStr += getTeamDirList(CTeamParentID, res.getInt("TeamID"),level+1);
				}
				res.close();
				pstmt.close();
				conn.close();
			} catch (Exception ex) {
				System.err.print("getTeamDirList err:" + ex.getMessage());
			} finally {
				return tempStr;
			}
		}

/**
 * 取得TeamID
 */		
public static int getTeamID(String TeamName)
{
	int TeamID=0;
	try {
		Connection conn = DbConnectionManager.getConnection();
		PreparedStatement pstmt = conn.prepareStatement("select TeamID from act_team where TeamName=?");
		pstmt.setString(1,TeamName);
		ResultSet res = pstmt.executeQuery();
		// If several teams share the name, the last row returned wins; 0 means that no team has
		// this name.
		while (res.next()) {
			TeamID=res.getInt("TeamID");
		}
		res.close();
		pstmt.close();
		conn.close();
	} catch (Exception e) {
		System.err.print("getTeamID err:" + e.getMessage());
	} finally {
		return TeamID;
	}
}
/**
 * 取得部门领导
 */		
private String getTeamLeader(int TeamID)
{
	// Leader names are the members whose AdminMark is 1, joined with commas, for example
	// "Li,Wang"; the result is empty when there are none.
	String LeaderStr="";
	try {
		// This uses the shared instance fields, so calling it while another instance method has
		// them open would replace those handles.
		connection = DbConnectionManager.getConnection();
		sql="select b.UserTrueName from act_teamuser as a,act_user as b where a.TeamID=? and a.UserID=b.UserID and a.AdminMark=1";
		statement = connection.prepareStatement(sql);
		statement.setInt(1,TeamID);
		resultSet = statement.executeQuery();
		while (resultSet.next()) {
			if(LeaderStr.length()>0){
				LeaderStr += ",";
			}
			LeaderStr += resultSet.getString(1);
		}
		resultSet.close();
		statement.close();
		connection.close();
	} catch (SQLException ex) {
		System.err.println("getTeamLeader err:" + ex.getMessage());
	}
	return LeaderStr;
}

/**
 * 根据TeamID取得TeamName
 */		
public static String getTeamName(int TeamID)
{
	// Empty when no row matches; the last matching row wins.
	String TeamName=new String();
	try {
		Connection conn = DbConnectionManager.getConnection();
		PreparedStatement pstmt = conn.prepareStatement("select TeamName from act_team where TeamID=?");
		pstmt.setInt(1,TeamID);
		ResultSet res = pstmt.executeQuery();
		while (res.next()) {
			TeamName=res.getString("TeamName");
		}
		res.close();
		pstmt.close();
		conn.close();
	} catch (Exception e) {
		System.err.print("getTeamName err:" + e.getMessage());
	} finally {
		return TeamName;
	}
}		
/**
 * 根据TeamID取得TeamParentID
 */		
private int getTeamParentID(int TeamID)
{
	// 0 for an unknown ID, which is also the value a top-level team has.
	int TeamParentID=0;
	try {
		Connection conn = DbConnectionManager.getConnection();
		String sql="select TeamParentID from act_team where TeamID=?";
		PreparedStatement pstmt = conn.prepareStatement(sql);
		pstmt.setInt(1,TeamID);
		ResultSet res = pstmt.executeQuery();
		if (res.next()) {
			TeamParentID=res.getInt(1);
		}
		res.close();
		pstmt.close();
		conn.close();
	} catch (SQLException ex) {
		System.err.println("getTeamParentID err:" + ex.getMessage());
	}
	return TeamParentID;
}
/**
 * 取得下拉框:排除自己所有的子部门
 */	
  public String getnotSubTeamOptionList(int CTeamID,int TeamParentID,int level){
		String tempStr = "";
		String preStr = "";
		for(int i=0;i<level;i++){
               preStr=preStr+"&nbsp;";
		}
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select * from act_team where SystemMark=0 and TeamParentID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,TeamParentID);
			ResultSet res = pstmt.executeQuery();
			while (res.next()) {
				int TeamID=res.getInt("TeamID");
				// Skipping CTeamID also skips its whole subtree, because the recursion never
				// descends into it, so a team cannot be moved under itself or one of its own
				// descendants.
				if(res.getInt("TeamID")!=CTeamID){
                    String selStr="";
                    // The current parent of CTeamID is looked up again for every row, which costs
                    // one extra query per option.
                    if(TeamID==getTeamParentID(CTeamID)){
	     	            selStr=" selected ";
   				    }
					tempStr += "<option value='" + TeamID + "'"+selStr+">"+preStr+escapeHtml(res.getString("TeamName")) + "</option>\n";
					tempStr += getnotSubTeamOptionList(CTeamID, TeamID,level+1);
			    }				    
			}
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.print("getnotSubTeamOptionList err:" + ex.getMessage());
		} finally {
			return tempStr;
		}
	}
/**
 * 判断是否存在子部门
 */
public  static boolean hasSubTeam(int TeamID)
{
	boolean flag =false;
	try {
		Connection conn = DbConnectionManager.getConnection();
		String sql="select TeamID from act_team where TeamParentID=?";
		PreparedStatement pstmt = conn.prepareStatement(sql);
		pstmt.setInt(1,TeamID);
		ResultSet res = pstmt.executeQuery();
		// Any child row counts, including system-marked ones.
		if (res.next()) {
			flag=true;
		}
		res.close();
		pstmt.close();
		conn.close();
	} catch (Exception ex) {
		System.err.println("team hasSubType err:" + ex.getMessage());
	}
	return flag;
}

/**
 *输出页面
*/
    public void printPageList(DbQuery myQuery,JspWriter out){
		 try{
			// Rows are read from the current position of the query's result set; each loop pass
			// prints one row and then moves forward.
			ResultSet res=myQuery.getResultSet();
			
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
				out.println("<tr>");
					out.println("<td class=gl_tdBar width=30>选</td>");
					out.println("<td class=gl_tdBar>部门名称</td>");
					out.println("<td class=gl_tdBar>领导</td>");
					out.println("<td class=gl_tdBar>部门电话</td>");
					out.println("<td class=gl_tdBar>部门地址</td>");
					out.println("<td class=gl_tdBar width=50>操作</td>");
				out.println("</tr>");
				if(res!=null){
					String styleStr="";
					// At most one page of rows is printed; even and odd rows alternate the two
					// colour classes.
					for(int i=0;i<myQuery._pageSize;i++){
						//隔行采用不同颜色
						if((i%2)==0){
							styleStr="class=gl_tdColor1";
						}else{
							styleStr="class=gl_tdColor2";
						}
						out.println("<tr>");
                        out.println("<td "+styleStr+" width=30>");
						out.print("<input type='checkbox' name='chk' value='"+res.getString("TeamID")+"'>");
                        out.print("</td>");
                        out.println("<td "+styleStr+">");
						out.print("<a href=\"TeamUpdate.jsp?TeamID="+res.getInt("TeamID")+"\" >");
						out.print(escapeHtml(res.getString("TeamName")));
						out.print("</a>");
                        out.print("</td>");
                        out.println("<td "+styleStr+">");
						// One leader query runs for each printed row.
						out.print(escapeHtml(getTeamLeader(res.getInt("TeamID"))));
                        out.print("</td>");
                        out.println("<td "+styleStr+">");
						out.print(escapeHtml(res.getString("TeamTel")));
                        out.print("</td>");
                        out.println("<td "+styleStr+">");
						out.print(escapeHtml(res.getString("TeamAddress")));
                        out.print("</td>");
                        out.println("<td "+styleStr+" width=80 nowrap>");
						out.print("<a href='TeamPermission.jsp?TeamID="+res.getString("TeamID")+"'  title='授权'><img src='/prog/images/authority.gif' border=0></a>");
                        out.print("</td>");
                        out.println("</tr>");
                        // The loop stops early when the result set runs out before the page is
                        // full.
                        if(!res.next()){
							break;
						}
					}
				}
				// The query is closed whether or not rows were printed; the catch block closes it
				// as well on error.
				myQuery.close();
				out.println("<tr>");
					// The bottom bar repeats the headings and adds the select-all checkbox.
					out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
					out.println("<td class=gl_tdBar>部门名称</td>");
					out.println("<td class=gl_tdBar>领导</td>");
					out.println("<td class=gl_tdBar>部门电话</td>");
					out.println("<td class=gl_tdBar>部门地址</td>");
					out.println("<td class=gl_tdBar width=50>操作</td>");
				out.println("</tr>");
			out.println("</table>");
		}catch(Exception ex){
           System.err.println("printPageList err:" + ex.getMessage());
           myQuery.close();
		}
	}


	/**
	 * Escapes the five markup characters for use in element text and quoted attributes; for
	 * example, "R&D <A>" becomes "R&amp;D &lt;A&gt;". Null is returned as null.
	 */
	private static String escapeHtml(String s){
		if(s==null){
			return null;
		}
		StringBuffer buf=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '&': buf.append("&amp;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * 更新
	 */
	public boolean update(){
		try{
			connection = DbConnectionManager.getConnection();
			// Every column is overwritten from the fields, so a field left at its default clears
			// the stored value.
			sql = "update act_team set TeamName=?,TeamParentID=?,TeamIntro=?,TeamAddress=?,TeamTel=?,SystemMark=? where TeamID=?";
			statement = connection.prepareStatement(sql);
			statement.setString(1,_TeamName);
			statement.setInt(2,_TeamParentID);
			statement.setString(3,_TeamIntro);
			statement.setString(4,_TeamAddress);
			statement.setString(5,_TeamTel);
			statement.setInt(6,_SystemMark);
			statement.setInt(7,_TeamID);
			statement.executeUpdate();
			
			statement.close();
			connection.close();
			// Reports true even when no row has this TeamID and nothing was changed.
			return true;
		}catch(SQLException ex){
			System.err.println("Team update err:"+ex.getMessage());
			DbConnectionManager.close(resultSet,statement,connection);
			return false;
		}
	}
}
