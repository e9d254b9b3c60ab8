/*
 * Stores home-school messages in the act_message_home table and renders them as HTML tables for
 * parent and teacher pages. To send, getRequestInfor fills the public fields from a request and
 * resolves the recipient arrays according to the message type; create then inserts one row per
 * non-empty recipient ID. To list, a page calls a get...DbQuery method to build a paged,
 * keyword-filtered query, then passes the result to the matching print...PageList method, which
 * writes at most one page of rows and closes the query. JDBC handles live in instance fields that
 * most methods reassign, so calls on one instance must not overlap. Parent sign-in and sign-out
 * are static helpers that work on the servlet session.
 */
package net.lanvabex.campus.personal;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.School.GradeClass;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

/*
 * 家校通消息
 */

public class HomeMsg
{
	/**
	 * Each database method reassigns these shared handles and releases them before returning or in
	 * its error path. getGradeClassParentList and the print methods also store into _rs.
	 */
	private Connection _conn = null;
	private PreparedStatement _pstmt = null;
	private Statement _stmt = null;
	private ResultSet _rs = null;
	private String _sql = null;
	//定义属性
	public String _HomeMsgID = "";
	/**
	 * The list queries split on this value: parent-receive and teacher-send select Type=0, while
	 * parent-send and teacher-receive select Type>0.
	 */
	public String _Type = "0"; // 消息类型（0:发给家长，1:发给家校通管理员，其他:发给指定接收人）
	public String _SenderID = "";		//发送人ID 
	public String _SenderName = ""; 	//发送人名称
	public String _ReceiveID = "";
	public String _ReceiveName = "";
	public String _Title = ""; //标题
	public String _Content = ""; //内容
	/**
	 * getRequestInfor always overwrites this with the current time in yyyy-MM-dd HH:mm:ss form,
	 * whatever the request holds.
	 */
	public String _CreateTime = ""; //发送时间
	public String _ReceiveTime = ""; //接收时间
	/**
	 * The value "0" makes the print methods show the unread icon. setReaded switches it to 1.
	 */
	public String _ReadFlag = "0"; //阅读标志
	
	/**
	 * Read only when _Type is "0", from the SendType parameter. Zero means the recipients come
	 * from the ReceiveIDNames list; any other value loads every parent.
	 */
	private int _sendType = 0; // 家校通消息发送分类(0:单独发送,其他:发送给所有家长)
	/**
	 * These are parallel arrays: entry i of __ReceiveNames is the name for entry i of
	 * __ReceiveIDs. getRequestInfor, loadAllAdmins and loadAllParents fill them, and create
	 * consumes them. While they are null, create inserts nothing.
	 */
	public String[] __ReceiveIDs = null;
	public String[] __ReceiveNames = null;
	
	/**
	 * Loads the row at once. If no row matches, every field except _HomeMsgID keeps its default.
	 */
	public HomeMsg(String HomeMsgID)
	{
		_HomeMsgID = HomeMsgID;
		loadInfor();
	}
	
	public HomeMsg()
	{
	}
	//定义方法

	/*
	 * 转换HTML特殊字符
	 */
	private static String htmlEncode(String s)
	{
		// A null input returns null. Each of the five characters expands to an entity, so "a<b"
		// becomes "a&lt;b".
		if (s == null) return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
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

	/*
	 * 注销退出
	 */
	public static void LogOff(HttpServletRequest request)
	{
		// The session is invalidated only when the request's session ID is valid. Any exception is
		// swallowed, so a caller such as parentsLogOn always carries on.
		try
		{			
			if (request.isRequestedSessionIdValid())
				request.getSession().invalidate();
		}
		catch (Exception e) {}		
	}
	
	/*
	 * 创建
	 */
	public boolean create()
	{
		// Parameters 1–3 and 6–8 are bound once. Parameters 4 and 5 are rebound and executed for
		// each recipient, so one prepared statement writes all the rows. The method returns true
		// even when no row was written. On an exception it logs, closes the handles through
		// DbConnectionManager.close and returns false.
		try
		{
			_conn = DbConnectionManager.getConnection();
			_sql = "INSERT INTO act_message_home (Type,SenderID,SenderName,ReceiveID,ReceiveName,Title,Content,CreateTime)"
				+" VALUES(?,?,?,?,?,?,?,?)";	
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setString(1, _Type);
			_pstmt.setString(2, _SenderID);
			_pstmt.setString(3, _SenderName);
			_pstmt.setString(6, _Title);
			_pstmt.setString(7, _Content);
			_pstmt.setString(8, _CreateTime);
			
			// With no recipient array set, the loop is skipped and the method still reports
			// success.
			if (__ReceiveIDs!=null)
			{
				for(int i=0;i<__ReceiveIDs.length;i++)
				{
					_ReceiveID = __ReceiveIDs[i];
					// A names array shorter than the IDs array gives the extra IDs an empty name.
					// For example, 3 IDs with 2 names gives the third ID "".
					if (__ReceiveNames.length<i+1)
						_ReceiveName = "";
					else
						_ReceiveName = __ReceiveNames[i];
					// Empty IDs are skipped. This includes the "" that getRequestInfor produces
					// from an empty ReceiveIDNames parameter.
					if (_ReceiveID.length()>0)
					{
						_pstmt.setString(4, _ReceiveID);	
						_pstmt.setString(5, _ReceiveName);	
						_pstmt.executeUpdate();
					}
				}
				
			}
			if (_pstmt != null) 
				_pstmt.close();	
			_conn.close();
			return true;
		}
		catch(Exception ex)
		{
			System.err.println("HomeMsg Create err:" + ex.getMessage()); 
			DbConnectionManager.close(null, _pstmt, _conn);
			return false;
		}
	}
	
	/*
	 *删除
	 */
	public void delete(String HomeMsgID)
	{
		// Failures are only logged, so the caller cannot tell whether a row was removed.
		try
		{
			_conn = DbConnectionManager.getConnection();
			_sql = "delete from act_message_home where HomeMsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setString(1, HomeMsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		}
		catch (Exception ex) { System.err.println("HomeMsg delete err:" + ex.getMessage()); DbConnectionManager.close(null, _pstmt, _conn);}		
	}
	
	/**
	 * Collects the users who belong to the team with the fixed administrator team name. The
	 * Hashtable removes duplicate user IDs, and array order follows the table's enumeration, not
	 * the query order. When no user matches, the recipient arrays are left untouched.
	 */
	private void loadAllAdmins()
	{
		Hashtable h = new Hashtable();
		try
		{
			_conn = DbConnectionManager.getConnection();
			_sql = "select b.UserID,b.UserTrueName from act_teamuser as a,act_user as b,act_team as c "
				+"where c.TeamName=? and c.TeamID=a.TeamID and a.UserID=b.UserID";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setString(1,"家校通管理员");
			_rs = _pstmt.executeQuery();
			while(_rs.next())
				h.put(_rs.getString(1), _rs.getString(2));
			_rs.close();
			_pstmt.close();
			_conn.close();
			// Both arrays are sized from the same table and filled in one pass, so their lengths
			// and indexes always agree.
			if (h.size()>0)
			{
				__ReceiveIDs = new String[h.size()];
				__ReceiveNames = new String[h.size()];
				Enumeration enu = h.keys();
				int i =0;
				Object key;
				while(enu.hasMoreElements())
				{
					key = enu.nextElement();
					__ReceiveIDs[i]=key.toString();
					__ReceiveNames[i]=h.get(key).toString();
					i++;
				}
			}
		}
		catch (Exception ex) { System.err.println("getAllAdmins err:" + ex.getMessage()); DbConnectionManager.close(_rs, _pstmt, _conn);}		
	}
	//获得所有家长
	private void loadAllParents()
	{
		// Builds the recipient arrays from every active student in an in-use grade class, keyed by
		// UniCode. Each name gets the parent suffix. If there is no in-use grade class, nothing is
		// queried and the arrays stay as they were. Only SQLException is caught.
		try
		{
			// The OR filter is built from this table's keys. For keys 3 and 5 the SQL gains " and
			// (GradeClassID=3 or GradeClassID=5)", with the key values written straight into the
			// text.
			Hashtable h = GradeClass.getInUseGradeClasses();
			if (h.size()>0)
			{
				String s = "";
				Enumeration enu = h.keys();
				while(enu.hasMoreElements())
				{
					if (s.length()>0) s = s + " or ";
					s = s + "GradeClassID=" + enu.nextElement().toString();
				}
				if (s.length()>0) s = " and (" + s + ")";
				_sql = "select UniCode,Name from act_student_base where UseMark=1 " + s;
				_conn =	DbConnectionManager.getConnection();
				_stmt = _conn.createStatement();
				_rs = _stmt.executeQuery(_sql);
				h = new Hashtable();
				while(_rs.next())
					h.put(_rs.getString(1),_rs.getString(2)+"之家长");
				_rs.close();
				_stmt.close();
				_conn.close();
				if (h.size()>0)
				{
					// A UniCode that appears twice keeps one entry, carrying the name from the
					// later row.
					__ReceiveIDs = new String[h.size()];
					__ReceiveNames = new String[h.size()];
					enu = h.keys();
					int i =0;	Object key;
					while(enu.hasMoreElements())
					{
						key = enu.nextElement();
						__ReceiveIDs[i]=key.toString();
						__ReceiveNames[i]=h.get(key).toString();
						i++;
					}
				}														
			}			
		}
		catch (SQLException ex)
		{System.err.println("getAllParents err:" + ex.getMessage()); DbConnectionManager.close(_rs, _stmt, _conn);}		

	}

	/*
	 * 获得所有的班级列表
	 */
	public static String getGradeClassOptionList()
	{
		// Writes one option element per in-use grade class, with the key as its value and the
		// class name as its label. Each ends with a newline and no closing tag. With no classes it
		// returns the empty string.
		String s = "";
		Hashtable h = GradeClass.getInUseGradeClasses();
		Enumeration enu = h.keys();
		Object key;String value;
		while(enu.hasMoreElements())
		{
			key = enu.nextElement();	
			value = h.get(key).toString();
			s = s + "<option value=\"" + key.toString() + "\">" + value + "\n";
		}
		return s;
	}

	/*
	 * 获得该班级中所有的家长列表（加判断选择栏）
	 */
	public void getGradeClassParentList(int GradeClassID,JspWriter out)
	{
		// Writes a checkbox table of the active students in one class, with every box checked by
		// default. Each checkbox value has the form UniCode:Name plus the parent suffix, the
		// ID:name shape that getRequestInfor splits on ':'. The connection and statement are
		// local, but the result set goes into the shared _rs field. The finally block closes all
		// three, even after the normal closes.
		Connection conn = null;
		Statement stmt = null;
		try
		{
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar>统一编号</td>");
			out.println("<td class=gl_tdBar>家长名称</td>");
			out.println("</tr>");
			String sql = "select UniCode,Name from act_student_base where UseMark=1 and GradeClassID=" + GradeClassID;
			conn = DbConnectionManager.getConnection();
			stmt = conn.createStatement();
			_rs = stmt.executeQuery(sql);
			int i = 1;String styleStr = "";
			while(_rs.next())
			{
				// The counter starts at 1, so the first row takes gl_tdColor2. The print methods
				// start at 0 and give their first row gl_tdColor1.
				if ((i % 2) ==0)  styleStr = "class=gl_tdColor1";
				else styleStr = "class=gl_tdColor2";
				// 单行开始
				out.println("<tr>");
				out.println("<td "+ styleStr +" width=30>");
				out.print("<input type='checkbox' name='chk' value=\""+htmlEncode(_rs.getString(1))+":"+htmlEncode(_rs.getString(2))+"家长\" value='on' checked>");
				out.print("</td>");
				out.println("<td  "+ styleStr +" >" + htmlEncode(_rs.getString(1)) + "</td>");
				out.println("<td  "+ styleStr +" >" + htmlEncode(_rs.getString(2)) + "家长</td>");	
				out.println("</tr>");
				i++;
			}
			_rs.close();	
			stmt.close();
			conn.close();
			out.println("<tr>");
			// The footer row repeats the header and adds the select-all checkbox, which calls the
			// page's selectall script.
			out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='on' checked></td>");
			out.println("<td class=gl_tdBar>统一编号</td>");
			out.println("<td class=gl_tdBar>家长名称</td>");
			out.println("</tr>");
			out.println("</table>");
		}
		catch(SQLException ex) { System.err.println("getGradeClassParentList err:"+ex.getMessage()); }
		catch(IOException ex) { System.err.println("getGradeClassParentList err:"+ex.getMessage());	}
		finally { DbConnectionManager.close(_rs, stmt, conn); }

	}

	/*
	 * 得到消息相关属性
	 */
	private void loadInfor()
	{
		// Copies only the first matching row into the fields. JDBC returns null for SQL NULL
		// columns, so a field such as _ReceiveTime can become null. With no match, the fields keep
		// their prior values. Only SQLException is caught.
		try
		{
			_conn = DbConnectionManager.getConnection();
			_sql = "select * from act_message_home where HomeMsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setString(1, _HomeMsgID);
			_rs = _pstmt.executeQuery();
			if (_rs.next())
			{
				_HomeMsgID = _rs.getString("HomeMsgID");
				_Type = _rs.getString("Type");
				_SenderID = _rs.getString("SenderID");
				_SenderName = _rs.getString("SenderName");
				_ReceiveID = _rs.getString("ReceiveID");
				_ReceiveName = _rs.getString("ReceiveName");
				_Title = _rs.getString("Title");
				_Content = _rs.getString("Content");
				_CreateTime = _rs.getString("CreateTime");
				_ReceiveTime = _rs.getString("ReceiveTime");
				_ReadFlag = _rs.getString("ReadFlag");				
			}
			_rs.close();		
			_pstmt.close();
			_conn.close();			
		}
		catch (SQLException ex) { System.err.println("getInfor err:" + ex.getMessage()); DbConnectionManager.close(_rs, _pstmt, _conn);	}
	}

	/*
	 * 得到所有接收的消息分页查询
	 */
	public DbQuery getParentsRecvDbQuery(HttpServletRequest request)
	{
		// Identifies the parent by the session's UniCode attribute. If that attribute is missing,
		// the ReceiveID bound is "". The keyword is wrapped in % for a substring match on title or
		// content. An empty keyword becomes "%%", which matches every non-null value. The hidden
		// txtsearch field carries the term across page links. A DbQuery is returned even after an
		// error.
		DbQuery myQuery = new DbQuery();
		try
		{
			String txtsearch = ParamUtils.getParameter(request,"txtsearch", "");
			String UniCode = "";
			try { UniCode = request.getSession().getAttribute("UniCode").toString(); }
			catch(Exception ex) { UniCode="";}
			// Type=0 selects messages sent to parents, newest first.
			String sql = "select * from act_message_home where Type=0 and ReceiveID=? and (Title like ? or Content like ?) order by CreateTime desc";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = "hMsgRecvList.jsp";			
			myQuery.setHidden("txtsearch", txtsearch);
			_pstmt = myQuery.prepareStatement(sql); 
			_pstmt.setString(1, UniCode);
			//设置查询参数为查询字句中的参数
			_pstmt.setString(2, "%" + txtsearch + "%");
			_pstmt.setString(3, "%" + txtsearch + "%");
			myQuery.executeQuery();	
		}
		catch(Exception ex)
		{ System.err.println("getParentsRecvDbQuery err:" + ex.getMessage()); }

		return myQuery;	
	}			

	/*
	 * 得到所有发送的消息分页查询
	 */	
	public DbQuery getParentsSendDbQuery(HttpServletRequest request)
	{
		DbQuery myQuery = new DbQuery();
		try
		{
			String txtsearch = ParamUtils.getParameter(request,"txtsearch", "");
			String UniCode = "";
			try { UniCode = request.getSession().getAttribute("UniCode").toString(); }
			catch(Exception ex) { UniCode=""; }
			// Type>0 with SenderID equal to the parent's UniCode selects what the parent sent to
			// administrators or to a named recipient.
			String sql = "select * from act_message_home where Type>0 and SenderID=? and (Title like ? or Content like ?) order by CreateTime desc";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = "hMsgSendList.jsp";	
			myQuery.setHidden("txtsearch", txtsearch);
			_pstmt = myQuery.prepareStatement(sql);	
			_pstmt.setString(1, UniCode);
			//设置查询参数为查询字句中的参数
			_pstmt.setString(2, "%" + txtsearch + "%");
			_pstmt.setString(3, "%" + txtsearch + "%");
			myQuery.executeQuery();	
		}
		catch(Exception ex)
		{ System.err.println("getParentsSendDbQuery err:" + ex.getMessage()); }

		return myQuery;		
	}	
	/*
	 * 获得请求属性值
	 */
	public void getRequestInfor(HttpServletRequest request)
	{
		try
		{
			// Each parameter defaults to the field's current value, so a missing parameter leaves
			// that field unchanged.
			_HomeMsgID = ParamUtils.getParameter(request, "HomeMsgID", _HomeMsgID);
			_Type = ParamUtils.getParameter(request, "Type", _Type);
			_SenderID = ParamUtils.getParameter(request, "SenderID", _SenderID);
			_SenderName = ParamUtils.getParameter(request, "SenderName", _SenderName);
			_Title = ParamUtils.getParameter(request, "Title", _Title);
			_Content = ParamUtils.getParameter(request, "Content", _Content);
			SimpleDateFormat _Formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			_CreateTime = _Formatter.format(new Date());
			_ReceiveTime = ParamUtils.getParameter(request, "ReceiveTime", _ReceiveTime);
			_ReadFlag = ParamUtils.getParameter(request, "ReadFlag", _ReadFlag);
			
			// Type "0" addresses parents, "1" addresses every administrator, and any other value
			// addresses the single recipient named in ReceiveIDNames.
			if (_Type.equals("0"))
			{
				// SendType 0 means an explicit recipient list. Any other value falls to the else
				// branch and loads all parents.
				_sendType = ParamUtils.getIntParameter(request,"SendType",0);
				if (_sendType==0)
				{
					String ReceiveIDNames = ParamUtils.getParameter(request,"ReceiveIDNames","");	
					if (ReceiveIDNames.length()>0)
					{
						// Entries are separated by ';' and each entry is ID:name. For example,
						// "101:A;102" gives IDs [101, 102] and names [A, the placeholder name].
						String[] IDNames = ReceiveIDNames.split(";");	String[] tmp;
						__ReceiveIDs=new String[IDNames.length];
						__ReceiveNames=new String[IDNames.length];
						for(int i=0;i<IDNames.length;i++)
						{	
							tmp = IDNames[i].split(":");
							// An entry with more than one ':' keeps only its first two parts.
							// "101:A:x" gives ID 101 and name A.
							if (tmp.length>1)
							{ 	
								__ReceiveIDs[i]=tmp[0];
								__ReceiveNames[i]=tmp[1];
							}
							else
							{
								__ReceiveIDs[i]=tmp[0];
								__ReceiveNames[i]="佚名";
							}
						}
					}
				}
				else
					loadAllParents();
			}
			else if (_Type.equals("1"))
			{
				loadAllAdmins();	
			}
			else
			{
				// A single recipient is taken from ReceiveIDNames. An empty parameter splits to
				// [""], which gives ID "" and the placeholder name; create later skips that ID.
				String ReceiveIDNames = ParamUtils.getParameter(request,"ReceiveIDNames","");
				__ReceiveIDs=new String[1];
				__ReceiveNames=new String[1];
				String[] tmp = ReceiveIDNames.split(":");
				if (tmp.length>1)
				{ 	
					__ReceiveIDs[0]=tmp[0];
					__ReceiveNames[0]=tmp[1];
				}
				else
				{
					__ReceiveIDs[0]=tmp[0];
					__ReceiveNames[0]="佚名";
				}					
			}
		}
		catch(Exception ex)
		{System.err.println("getRequestInfor err:" + ex.getMessage());}
	}

	/*
	 * 得到所有接收的消息分页查询
	 */
	public DbQuery getTeacherRecvDbQuery(HttpServletRequest request)
	{
		DbQuery myQuery = new DbQuery();
		try
		{
			String txtsearch = ParamUtils.getParameter(request,"txtsearch", "");
			int UserID = 0;
			// The session UserID must be an Integer. A missing or non-Integer attribute makes the
			// ID 0.
			try {UserID= (Integer)request.getSession().getAttribute("UserID"); }
			catch(Exception ex) {UserID=0; }
			// Type>0 with ReceiveID equal to the teacher's UserID selects messages sent to this
			// user. The view link goes to HomeMsgView.jsp.
			String sql = "select * from act_message_home where Type > 0 and ReceiveID=? and (Title like ? or Content like ?) order by CreateTime desc";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = "HomeMsgRecvList.jsp";
			myQuery.setHidden("txtsearch", txtsearch);
			_pstmt = myQuery.prepareStatement(sql); 
			_pstmt.setInt(1, UserID);
			//设置查询参数为查询字句中的参数
			_pstmt.setString(2, "%" + txtsearch + "%");
			_pstmt.setString(3, "%" + txtsearch + "%");
			myQuery.executeQuery();	
		}
		catch(Exception ex)
		{System.err.println("getTeacherRecvDbQuery err:" + ex.getMessage()); }
		return myQuery;
	}			
	/*
	 * 得到所有发送的消息分页查询
	 */	
	public DbQuery getTeacherSendDbQuery(HttpServletRequest request)
	{
		DbQuery myQuery = new DbQuery();
		try
		{
			String txtsearch = ParamUtils.getParameter(request,"txtsearch", "");
			int UserID = 0;
			try { UserID = (Integer)request.getSession().getAttribute("UserID"); }
			catch(Exception ex) { UserID=0; }
			// Type=0 with SenderID equal to the UserID selects what this user sent to parents.
			String sql = "select * from act_message_home where Type=0 and SenderID=? and (Title like ? or Content like ?) order by CreateTime desc";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = "HomeMsgSendList.jsp";	
			myQuery.setHidden("txtsearch", txtsearch);
			_pstmt = myQuery.prepareStatement(sql);	
			_pstmt.setInt(1, UserID);
			//设置查询参数为查询字句中的参数
			_pstmt.setString(2, "%" + txtsearch + "%");
			_pstmt.setString(3, "%" + txtsearch + "%");
			myQuery.executeQuery();	
		}
		catch(Exception ex)
		{ System.err.println("getTeacherSendDbQuery err:" + ex.getMessage());	 }

		return myQuery;						
	}	

	/*
	 * 是否是老师
	 */
	public static boolean isTeacher(int UserID)
	{
		// Returns true only when the index ID found for the teacher entry of the user-type index
		// equals the loaded user's type.
		IndexCode idx = new IndexCode("教师","用户类型");
		User myUser = new User(UserID);
		if (idx._IndexID == myUser._UserType )
			return true;
		else
			return false;		
	}
	
	/*
	 * 家长登入
	 */
	public static String parentsLogOn(HttpServletResponse response, HttpServletRequest request)
	{
		// Signs a parent in by student UniCode, checking the entered ProviderPhone against the one
		// stored on the first active student row. It returns the empty string after setting the
		// session attributes and redirecting to hMsgRecvList.jsp. Otherwise it returns the message
		// to show. Any exception returns a generic retry message, and the finally block closes the
		// JDBC handles.
		String LogMessage = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try
		{
			// Signing off first means getSession(true) creates a fresh session, so attributes from
			// an earlier sign-in do not carry over.
			LogOff(request);
			HttpSession session = request.getSession(true);
						
	        String UniCode = ParamUtils.getParameter(request,"UniCode","");
	        String ProviderPhone = ParamUtils.getParameter(request,"ProviderPhone","");
	        conn =	DbConnectionManager.getConnection();
	        // "top 1" is SQL Server syntax. It keeps only one row when a UniCode has several
	        // active rows.
	        String sql = "select top 1 ProviderPhone,Name from act_student_base where UniCode=? and UseMark=1";
	        pstmt = conn.prepareStatement(sql);
	        pstmt.setString(1, UniCode);	
	        res = pstmt.executeQuery(); 
	        String ProviderPhone2="";
	        String Name="";
	        boolean has = false;
	        if (res.next())
	        {
				has = true;
	        	ProviderPhone2 = res.getString(1);
	        	Name = res.getString(2);
	        }
	        res.close();
	        pstmt.close();
	        conn.close();
	        // No matching active row gives the account error and touches no session attributes.
	        if (has)
	        {
				// A stored phone must equal the entered one. When the stored phone is null or
				// empty, only the fixed fallback code written in the next branch is accepted.
				if (ProviderPhone2 != null  &&  ProviderPhone2.length()>0)
				{
					if (ProviderPhone.equals(ProviderPhone2))
					{
						session.setAttribute("UniCode", UniCode);
						session.setAttribute("Name", Name + "家长");
						response.sendRedirect("hMsgRecvList.jsp");					
					}
					else
						LogMessage = "你填写的密码有误！";
				}
				else if (ProviderPhone.equals("000000"))
				{
					session.setAttribute("UniCode", UniCode);
					session.setAttribute("Name", Name + "家长");
					response.sendRedirect("hMsgRecvList.jsp");					
				}
				else
					LogMessage = "你填写的密码有误！";	        		        				        	
	        }
	        else
	        	LogMessage="你填写的帐号有误，或者该学生学籍不在激活状态！";               
		}
		catch(Exception ex)
		{ System.err.print("LogOn err:" + ex.getMessage()); LogMessage = "登录出错，请稍后再试！"; }
		finally { DbConnectionManager.close(res, pstmt, conn); }
		// The empty string signals success. Callers tell success from failure by testing for it.
		return LogMessage;
	}
	
	/*
	 * 输出接收页面的列表
	 */
	public void printParentsRecvPageList(DbQuery myQuery, JspWriter out)
	{
		try
		{
		    // The current row is read before next() is called, so the method relies on
		    // getResultSet handing back a cursor already on the first row of the page.
		    _rs = myQuery.getResultSet();	
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center>删</td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar width=100>发件人</td>");
			out.println("<td class=gl_pertdBar width=100>发送时间</td>");
			out.println("</tr>");	
			
			if (_rs != null) 
			{
			    // The short yy-MM-dd HH:mm form keeps the date column narrow. getTimestamp
			    // requires CreateTime to be readable as a timestamp.
			    SimpleDateFormat f = new SimpleDateFormat ("yy-MM-dd HH:mm");
				String styleStr = "";
				for ( int i = 0; i < myQuery._pageSize; i++ )   
				{
					if ((i % 2) ==0) styleStr = "class=gl_tdColor1";
					else styleStr = "class=gl_tdColor2";
					
					out.println("<tr>");
					out.println("<td "+ styleStr +" width=30>");
					// Each checkbox value is the raw HomeMsgID, so a form that posts the checked
					// chk boxes sends the IDs of the selected messages.
					out.print("<input type='checkbox' name='chk' value='"+_rs.getString("HomeMsgID")+"'>");
					out.print("</td>");
					out.println("<td "+ styleStr +" width=30>");
					// 判断是否阅读
					if (_rs.getInt("ReadFlag")==0)
						out.println("<img src='/prog/images/win16.gif' >");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print("<a href=\"hMsgView.jsp?HomeMsgID="+_rs.getString("HomeMsgID")+"\">");
					out.print(htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(htmlEncode(_rs.getString("SenderName")));
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("</tr>");
					// The loop ends at the last row of the results, or after _pageSize rows,
					// whichever comes first.
					if (!_rs.next()) break;
				}
			}
			// Closing the query here releases its result set before the footer is written, so a
			// DbQuery cannot be printed twice.
			myQuery.close();
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center><input type='checkbox' id='selhandle' onclick='selectall();' value='on'></td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar width=100>发件人</td>");
			out.println("<td class=gl_pertdBar width=100>发送时间</td>");
			out.println("</tr>");
			out.println("</table>");			
		}
		catch(Exception ex)
		{ System.err.println("printParentsRecvPageList err:" + ex.getMessage()); }
	}	

	/*
	 * 输出发送页面的列表
	 */
	public void printParentsSendPageList(DbQuery myQuery, JspWriter out)
	{
		// Works like printParentsRecvPageList, but shows a running number instead of a checkbox
		// and shows the recipient instead of the sender.
		try
		{
		    _rs = myQuery.getResultSet();		
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center>序</td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar  width=100>收件人</td>");
			out.println("<td class=gl_pertdBar  width=100>发送时间</td>");
			out.println("</tr>");	
			if (_rs != null) 
			{
			    SimpleDateFormat f = new SimpleDateFormat ("yy-MM-dd HH:mm");
				String styleStr = "";
				for ( int i = 0; i < myQuery._pageSize; i++ )   
				{
					if ((i % 2) ==0) styleStr = "class=gl_tdColor1";
					else styleStr = "class=gl_tdColor2";
					
					out.println("<tr>");
					out.println("<td "+ styleStr +" width=30>");
					// The number restarts at 1 on each page because it comes from the loop index,
					// not from the row's position in the full result.
					out.print("&nbsp;" + (i+1));
					out.print("</td>");
					out.println("<td "+ styleStr +" width=30>");
					// 判断是否阅读
					if (_rs.getInt("ReadFlag")==0)
						out.println("<img src='/prog/images/win16.gif' >");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print("<a href=\"hMsgView.jsp?HomeMsgID="+_rs.getString("HomeMsgID")+"\">");
					out.print(htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(htmlEncode(_rs.getString("ReceiveName")));
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("</tr>");
					if (!_rs.next()) break;
				}
			}
			myQuery.close();
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center>序</td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar  width=100>收件人</td>");
			out.println("<td class=gl_pertdBar  width=100>发送时间</td>");
			out.println("</tr>");
			out.println("</table>");			
		}
		catch(Exception ex)
		{System.err.println("printParentsSendPageList err:" + ex.getMessage());}
	}		
	
	/*
	 * 输出接收页面的列表
	 */
	public void printTeacherRecvPageList(DbQuery myQuery, JspWriter out)
	{
		// Matches the parent receive list except that each title links to HomeMsgView.jsp.
		try
		{
			_rs = myQuery.getResultSet();	
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center>删</td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar width=100>发件人</td>");
			out.println("<td class=gl_pertdBar width=100>发送时间</td>");
			out.println("</tr>");	
			
			if (_rs != null) 
			{
				SimpleDateFormat f = new SimpleDateFormat ("yy-MM-dd HH:mm");
				String styleStr = "";
				for ( int i = 0; i < myQuery._pageSize; i++ )   
				{
					if ((i % 2) ==0) styleStr = "class=gl_tdColor1";
					else styleStr = "class=gl_tdColor2";
					out.println("<tr>");
					out.println("<td "+ styleStr +" width=30>");
					out.print("<input type='checkbox' name='chk' value='"+_rs.getString("HomeMsgID")+"'>");
					out.print("</td>");
					out.println("<td "+ styleStr +" width=30>");
					// 判断是否阅读
					if (_rs.getInt("ReadFlag")==0)
						out.println("<img src='/prog/images/win16.gif' >");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print("<a href=\"HomeMsgView.jsp?HomeMsgID="+_rs.getString("HomeMsgID")+"\">");
					out.print(htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(htmlEncode(_rs.getString("SenderName")));
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("</tr>");
					if (!_rs.next()) break;
				}
			}
			myQuery.close();
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center><input type='checkbox' id='selhandle' onclick='selectall();' value='on'></td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar width=100>发件人</td>");
			out.println("<td class=gl_pertdBar width=100>发送时间</td>");
			out.println("</tr>");
			out.println("</table>");			
		}
		catch(Exception ex)
		{System.err.println("printTeacherRecvPageList err:" + ex.getMessage()); }
	}	
	
	/*
	 * 输出发送页面的列表
	 */
	public void printTeacherSendPageList(DbQuery myQuery, JspWriter out)
	{
		// Teacher sent list: keeps the checkboxes for selecting messages, shows the recipient
		// name, and links to HomeMsgView.jsp.
		try
		{
			_rs = myQuery.getResultSet();		
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center>删</td>");	
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar  width=100>收件人</td>");
			out.println("<td class=gl_pertdBar  width=100>发送时间</td>");
			out.println("</tr>");	
			if (_rs != null) 
			{
			    SimpleDateFormat f = new SimpleDateFormat ("yy-MM-dd HH:mm");
				String styleStr = "";
				for ( int i = 0; i < myQuery._pageSize; i++ )   
				{
					if ((i % 2) ==0) styleStr = "class=gl_tdColor1";
					else styleStr = "class=gl_tdColor2";
					
					out.println("<tr>");
					out.println("<td "+ styleStr +" width=30>");
					out.print("<input type='checkbox' name='chk' value='"+_rs.getString("HomeMsgID")+"'>");
					out.print("</td>");
					out.println("<td "+ styleStr +" width=30>");
					// 判断是否阅读
					if (_rs.getInt("ReadFlag")==0)
						out.println("<img src='/prog/images/win16.gif' >");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print("<a href=\"HomeMsgView.jsp?HomeMsgID="+_rs.getString("HomeMsgID")+"\">");
					out.print(htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(htmlEncode(_rs.getString("ReceiveName")));
					out.print("</td>");
					out.println("<td "+ styleStr +">");
					out.print(f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("</tr>");
					if (!_rs.next()) break;
				}
			}
			myQuery.close();
			out.println("<tr>");
			out.println("<td width=30 height=22 class=gl_pertdBar align=center><input type='checkbox' id='selhandle' onclick='selectall();' value='on'></td>");
			out.println("<td class=gl_pertdBar nowrap width=30>未读</td>");
			out.println("<td class=gl_pertdBar nowrap>标题</td>");
			out.println("<td class=gl_pertdBar  width=100>收件人</td>");
			out.println("<td class=gl_pertdBar  width=100>发送时间</td>");
			out.println("</tr>");
			out.println("</table>");			
		}
		catch(Exception ex)
		{System.err.println("printTeacherSendPageList err:" + ex.getMessage()); }
	}		
	

	/*
	 * 设置该信息为已读
	 */
	public void setReaded( String HomeMsgID )
	{
		// The read time is taken before connecting, in the same format create uses for CreateTime.
		String ReceiveTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try
		{       
			_conn = DbConnectionManager.getConnection();
			// The ReadFlag=0 condition keeps the first read time. Calling this again on a read
			// message changes nothing.
			String sql = "update act_message_home set ReadFlag=1,ReceiveTime=? where HomeMsgID=? and ReadFlag=0";
			_pstmt = _conn.prepareStatement(sql);
			_pstmt.setString(1, ReceiveTime);
			_pstmt.setString(2, HomeMsgID);	
			_pstmt.executeUpdate();
			_pstmt.close();    
			_conn.close();
		}
		catch( Exception ex )    { System.err.print("setReaded err:" + ex.getMessage()); DbConnectionManager.close(null, _pstmt, _conn); }

	}
}
