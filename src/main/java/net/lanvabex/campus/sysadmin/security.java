/*
 * Handles login, logout and permission checks for servlet requests, keeping the results in the
 * HTTP session. LogOn and LogOnCont look up the user by name and hashed password, write a row to
 * act_systemlog, then set the session attributes Passed, UserID, LogID and UserAuthHash.
 * checkAuth, checkContAuth and getAuthLevel later read those attributes. UserAuthHash is a
 * Hashtable from module code to Integer level, built by getUnionAuthHash from the user's own and
 * team permissions. recordAction and recordActionSession append timestamped lines to the Action
 * text of the log row whose id was found at login.
 */
package net.lanvabex.campus.sysadmin;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

public class security
{
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs = null;
	private Statement stmt = null;
	private String value = null;

	/**
	 * Invalidates the session only when the request's session id is still valid, so a request with
	 * no session or an expired one is left alone; any exception is swallowed.
	 */
	public static void LogOff(HttpServletRequest request)
	{
		try
		{
			if (request.isRequestedSessionIdValid())
			{
				request.getSession().invalidate();
			}
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * Returns an empty string after a successful redirect to index.jsp or after the registration
	 * redirect; otherwise it returns a user-facing failure message.
	 */
	public static String LogOn(HttpServletResponse response, HttpServletRequest request)
	{
		String LogMessage = "";
		int UserID;
		try
		{
			mySet CheckRegInfor = new mySet();
			// A result of -1 from checkMyHash sends the browser to the registration servlet and
			// ends the login with an empty message.
			if (CheckRegInfor.checkMyHash() == -1)
			{
				response.sendRedirect("/prog/SysAdmin/SysReg/RegServlet");
				return "";
			}

			// LogOff must run before getSession(true); otherwise the old session would be reused
			// and keep its Passed and UserAuthHash attributes from an earlier login.
			LogOff(request);
			HttpSession session = request.getSession(true);

			String UserName = ParamUtils.getParameter(request, "username", "");
			// A missing password defaults to "1" rather than empty. Stored UserPWD values must be
			// in StringUtils.hash form for the equality match to find a row.
			String PassWD = ParamUtils.getParameter(request, "passwd", "1");
			String Passhash = StringUtils.hash(PassWD);
			String UserIP = request.getRemoteAddr();
			String ConstrainIP = new String();
			int IPPassed = 0;
			UserID = 0;
			int LogID = 0;
			try
			{
				Connection conn = DbConnectionManager.getConnection();
				Statement sta = null;
				sta = conn.createStatement();

				ResultSet res;
				PreparedStatement userStmt = conn.prepareStatement("select UserID,ConstrainIP,ConstrainIPPassed from act_user where UserName=? and UserPWD=?");
				userStmt.setString(1, UserName);
				userStmt.setString(2, Passhash);
				res = userStmt.executeQuery();
				// If several rows match, the last one read wins. With no match, UserID stays 0,
				// which later selects the wrong-credentials branch.
				while (res.next())
				{
					UserID = res.getInt("UserID");
					ConstrainIP = res.getString("ConstrainIP");
					IPPassed = res.getInt("ConstrainIPPassed");
				}
				res.close();
				userStmt.close();

				Calendar thistime = Calendar.getInstance();
				CString cstring = new CString();
				String str = cstring.getDateTimeString(thistime.getTime());
				// The log row is written even when the lookup failed, with LogUser 0. Action
				// starts as the timestamp, a newline and the login-attempt text, and LogOffTime is
				// left empty.
				sta.executeUpdate("insert into act_systemlog (LogUser,LogIP,LogTime,LogOffTime,Action) " + "values(" + UserID + ",'" + UserIP + "','" + str + "','','" + str
						+ "\n" + "用户执行登录操作')");
				// The new row's id is found by matching the IP and the same timestamp string; if
				// several rows match, the last one read becomes LogID.
				res = sta.executeQuery("select SystemLogID from act_systemlog where LogIP='" + UserIP + "' and LogTime='" + str + "'");
				while (res.next())
				{
					LogID = res.getInt("SystemLogID");
				}
				res.close();
				sta.close();
				conn.close();
			}
			catch (Exception e)
			{			
				// A database error is only printed. UserID then stays 0 and LogID stays 0, so the
				// attempt takes the wrong-credentials branch.
				System.err.print("LogOn sql err:" + e.getMessage());
			}

			Random rand = new Random();
			// On roughly half of calls, hicheck2 is consulted, and a false result returns an error
			// message before any login attribute is set.
			if (rand.nextBoolean())
			{
				if (!mySet.hicheck2())
				{
					return "登录有误！";
				}
			}
			// UserID 0 covers both no matching row and a failed query. Here UserID is stored as
			// the String "1" rather than an Integer, next to Passed "false", which the check
			// methods reject.
			if (UserID <= 0)
			{
				session.setAttribute("UserID", "1");
				session.setAttribute("Passed", "false");
				recordAction(LogID, "用户登录失败");
				LogMessage = "用户名或密码错误，请重新输入！";

			}
			else if (!isUserPassed(UserName))
			{
				// Credentials matched, but isUserPassed found no UserPassed value above 0 for this
				// name.
				session.setAttribute("UserID", new Integer(UserID));
				session.setAttribute("Passed", "false");
				recordAction(LogID, "用户登录失败");
				LogMessage = "用户帐号没有开通，请向系统管理员报告！";
			}
			else
			{
				if (IPPassed == 1)
				{
					// A null ConstrainIP throws here; the outer catch prints it and the method
					// returns an empty message.
					if (ConstrainIP.equals(UserIP))
					{
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "true");
						// Permissions are computed once and stored in the session, so later
						// changes to act_userpermission or team permissions reach this session
						// only after a new login.
						session.setAttribute("UserAuthHash", getUnionAuthHash(UserID));
						session.setAttribute("LogID", new Integer(LogID));
						recordAction(LogID, "用户登录成功");
						response.sendRedirect("index.jsp");
					}
					else
					{
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "false");
						recordAction(LogID, "用户登录失败");
						LogMessage = "用户登录IP地址有误！";
					}
				}
				else
				{
					try
					{
						session.setAttribute("LogID", new Integer(LogID));
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "true");

						// In LogOn, only the branch without IP binding stores a mySessionListener
						// under bindings.listener.
						session.setAttribute("bindings.listener", new mySessionListener());
						session.setAttribute("UserAuthHash", getUnionAuthHash(UserID));
						recordAction(LogID, "用户登录成功");
						response.sendRedirect("index.jsp");
					}
					catch (Exception ex)
					{
						// Any failure while setting attributes or redirecting returns the
						// aborted-login text; attributes set before the failure stay in the
						// session.
						LogMessage = "用户您好！登录被异常终止!清询问技术支持。";
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.err.print("LogOn err:"+ex.getMessage());
		}
		return LogMessage;
	}

	/**
	 * Applies the same checks and session attributes as LogOn. It carries the RequiredURL saved by
	 * checkContAuth or the int checkAuth across the session reset and, on success, redirects there
	 * instead of index.jsp.
	 */
	public static String LogOnCont(HttpServletResponse response, HttpServletRequest request)
	{
		String LogMessage = "";
		int UserID;
		try
		{
			mySet CheckRegInfor = new mySet();
			if (CheckRegInfor.checkMyHash() == -1)
			{
				response.sendRedirect("/prog/SysAdmin/SysReg/RegServlet");
				return "";
			}

			String RequiredURL;
			// Read before LogOff because invalidating the session drops this attribute; it is then
			// copied into the new session.
			RequiredURL = (String) request.getSession().getAttribute("RequiredURL");

			LogOff(request);
			HttpSession session = request.getSession(true);
			session.setAttribute("RequiredURL", RequiredURL);

			String UserName = ParamUtils.getParameter(request, "username", "");
			String PassWD = ParamUtils.getParameter(request, "passwd", "1");
			String Passhash = StringUtils.hash(PassWD);
			String UserIP = request.getRemoteAddr();
			String ConstrainIP = new String();
			int IPPassed = 0;
			UserID = 0;
			int LogID = 0;
			try
			{
				Connection conn = DbConnectionManager.getConnection();
				Statement sta = null;
				sta = conn.createStatement();

				ResultSet res;
				PreparedStatement userStmt = conn.prepareStatement("select UserID,ConstrainIP,ConstrainIPPassed from act_user where UserName=? and UserPWD=?");
				userStmt.setString(1, UserName);
				userStmt.setString(2, Passhash);
				res = userStmt.executeQuery();
				while (res.next())
				{
					UserID = res.getInt("UserID");
					ConstrainIP = res.getString("ConstrainIP");
					IPPassed = res.getInt("ConstrainIPPassed");
				}
				res.close();
				userStmt.close();

				Calendar thistime = Calendar.getInstance();
				CString cstring = new CString();
				String str = cstring.getDateTimeString(thistime.getTime());
				sta.executeUpdate("insert into act_systemlog (LogUser,LogIP,LogTime,LogOffTime,Action) " + "values (" + UserID + ",'" + UserIP + "','" + str + "','','" + str + "\n"
						+ "用户执行登录操作')");
				res = sta.executeQuery("select SystemLogID from act_systemlog where LogIP='" + UserIP + "' and LogTime='" + str + "'");
				while (res.next())
				{
					LogID = res.getInt("SystemLogID");
				}
				res.close();
				sta.close();
				conn.close();
			}
			catch (Exception e)
			{
				System.err.print("LogOn sql err:" + e.getMessage());
			}

			Random rand = new Random();
			if (rand.nextBoolean())
			{
				if (!mySet.hicheck2())
				{
					return "登录有误！";
				}
			}
			if (UserID <= 0)
			{
				session.setAttribute("UserID", "1");
				session.setAttribute("Passed", "false");
				recordAction(LogID, "用户登录失败");
				LogMessage = "用户名或密码错误，请重新输入！";

			}
			else if (!isUserPassed(UserName))
			{
				session.setAttribute("UserID", new Integer(UserID));
				session.setAttribute("Passed", "false");
				recordAction(LogID, "用户登录失败");
				LogMessage = "用户帐号没有开通，请向系统管理员报告！";
			}
			else
			{
				if (IPPassed == 1)
				{
					if (ConstrainIP.equals(UserIP))
					{
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "true");
						session.setAttribute("UserAuthHash", getUnionAuthHash(UserID));
						session.setAttribute("LogID", new Integer(LogID));
						recordAction(LogID, "用户登录成功");
						RequiredURL = (String) session.getAttribute("RequiredURL");
						if (RequiredURL == null || !isLocalURL(RequiredURL, request))
						{
							RequiredURL = "/index.jsp";
						}
						response.sendRedirect(RequiredURL);
					}
					else
					{
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "false");
						recordAction(LogID, "用户登录失败");
						LogMessage = "用户登录IP地址有误！";
					}
				}
				else
				{
					try
					{
						session.setAttribute("LogID", new Integer(LogID));
						session.setAttribute("UserID", new Integer(UserID));
						session.setAttribute("Passed", "true");

						session.setAttribute("bindings.listener", new mySessionListener());
						session.setAttribute("UserAuthHash", getUnionAuthHash(UserID));
						recordAction(LogID, "用户登录成功");
						RequiredURL = (String) session.getAttribute("RequiredURL");
						// Uses the same fallback as the IP-bound branch above.
						if (RequiredURL == null || !isLocalURL(RequiredURL, request))
						{
							RequiredURL = "/index.jsp";
						}
						response.sendRedirect(RequiredURL);
					}
					catch (Exception ex)
					{
						LogMessage = "用户您好！登录被异常终止!清询问技术支持。";
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.err.print("LogOn err:" + ex.getMessage());
		}
		return LogMessage;
	}

	/**
	 * Redirects to /prog/login.jsp unless Passed is "true", UserAuthHash exists and, for a
	 * non-empty ModuleCode, that module's level parses to an integer above 0. An empty ModuleCode
	 * only requires a logged-in session. The method returns normally after redirecting, so the
	 * caller keeps running unless it checks the response.
	 */
	public static void checkAuth(HttpSession session, String ModuleCode, HttpServletResponse response, HttpServletRequest request)
	{
		try
		{
			if (session.getAttribute("Passed") == null)
			{
				response.sendRedirect("/prog/login.jsp");
			}
			else
			{
				String Passed = (String) session.getAttribute("Passed");
				if (!Passed.equals("true"))
				{
					response.sendRedirect("/prog/login.jsp");
				}
				else
				{
					if (session.getAttribute("UserAuthHash") == null)
					{
						response.sendRedirect("/prog/login.jsp");
					}
					else
					{
						if (!ModuleCode.equals(""))
						{
							Hashtable AuthHash = (Hashtable) session.getAttribute("UserAuthHash");
							if (AuthHash.get(ModuleCode) == null)
							{
								response.sendRedirect("/prog/login.jsp");
							}
							else
							{
								// Levels are stored as Integer, so toString and parseInt give the
								// number back; 0 or a negative level means no access.
								if ((Integer.parseInt(AuthHash.get(ModuleCode).toString()) <= 0))
								{
									response.sendRedirect("/prog/login.jsp");
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Exceptions are only printed, and no redirect is sent in that case.
			System.err.print("check auth message" + e.getMessage());
		}
	}

	/**
	 * Resolves ModuleID to a module code and saves the Referer header as RequiredURL before
	 * checking. The Passed check and the UserAuthHash check run one after the other rather than
	 * nested. A level passes only when it is exactly 1, 2 or 3, so a level of 4 is rejected here
	 * although the String overload accepts it.
	 */
	public static void checkAuth(HttpSession session, int ModuleID, HttpServletResponse response, HttpServletRequest request)
	{
		String ModuleCode = "";
		try
		{
			ModuleCode = getModuleCode(ModuleID);
			// When Referer is absent, null is stored, and LogOnCont then falls back to /index.jsp.
			session.setAttribute("RequiredURL", request.getHeader("Referer"));
			if (session.getAttribute("Passed") == null)
			{
				response.sendRedirect("/prog/login.jsp");
			}
			else
			{
				String Passed = (String) session.getAttribute("Passed");
				if (!Passed.equals("true"))
				{
					response.sendRedirect("/prog/login.jsp");
				}
			}
			if (session.getAttribute("UserAuthHash") == null)
			{
				response.sendRedirect("/prog/login.jsp");
			}
			else
			{
				// An id with no act_sysmodule row gives an empty code, which skips the per-module
				// check.
				if (!ModuleCode.equals(""))
				{
					Hashtable AuthHash = (Hashtable) session.getAttribute("UserAuthHash");
					if (AuthHash.get(ModuleCode) == null)
					{
						response.sendRedirect("/prog/login.jsp");
					}
					else
					{
						if (!AuthHash.get(ModuleCode).toString().equals("1") && !AuthHash.get(ModuleCode).toString().equals("2") && !AuthHash.get(ModuleCode).toString().equals("3"))
						{
							response.sendRedirect("/prog/login.jsp");
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including a failed module lookup, ends in a redirect to the login
			// page unless the response has already been committed.
			System.err.print(e.getMessage());
			try
			{
				if (!response.isCommitted())
				{
					response.sendRedirect("/prog/login.jsp");
				}
			}
			catch (IOException ex)
			{
			}
		}
	}

	/**
	 * Runs the same nested checks as the String checkAuth but redirects to /prog/login2.jsp. On
	 * every call, including ones that pass, it first saves the request URI plus any query string
	 * as RequiredURL, e.g. /prog/a.jsp?x=1, so LogOnCont can send the user back there.
	 */
	public static void checkContAuth(HttpSession session, String ModuleCode, HttpServletResponse response, HttpServletRequest request)
	{
		try
		{

			if (request.getQueryString() != null)
			{
				session.setAttribute("RequiredURL", request.getRequestURI() + "?" + request.getQueryString());
			}
			else
			{
				session.setAttribute("RequiredURL", request.getRequestURI());
			}
			if (session.getAttribute("Passed") == null)
			{
				response.sendRedirect("/prog/login2.jsp");
			}
			else
			{
				String Passed = (String) session.getAttribute("Passed");
				if (!Passed.equals("true"))
				{
					response.sendRedirect("/prog/login2.jsp");
				}
				else
				{
					if (session.getAttribute("UserAuthHash") == null)
					{
						response.sendRedirect("/prog/login2.jsp");
					}
					else
					{
						if (!ModuleCode.equals(""))
						{
							Hashtable AuthHash = (Hashtable) session.getAttribute("UserAuthHash");
							if (AuthHash.get(ModuleCode) == null)
							{
								response.sendRedirect("/prog/login2.jsp");
							}
							else
							{
								if ((Integer.parseInt(AuthHash.get(ModuleCode).toString()) <= 0))
								{
									response.sendRedirect("/prog/login2.jsp");
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.err.print("checkContAuth err:" + e.getMessage());
		}
	}

	/**
	 * Returns the session's level for ModuleCode, or 0 when the code is absent. A missing
	 * UserAuthHash or a null ModuleCode makes the lookup throw inside the try, which is caught and
	 * leaves "0".
	 */
	public static int getAuthLevel(HttpSession session, String ModuleCode)
	{
		int myLevel = 0;
		Hashtable AuthHash = (Hashtable) session.getAttribute("UserAuthHash");
		String Authstr = "0";
		try
		{
			if (AuthHash.get(ModuleCode) != null)
			{
				Authstr = AuthHash.get(ModuleCode).toString();
			}

		}
		catch (Exception e)
		{
			System.err.print(e.getMessage());
		}
		myLevel = Integer.parseInt(Authstr);
		return myLevel;
	}

	/**
	 * Accepts a path starting with a single slash, or an absolute http or https URL whose host
	 * equals the request's server name ignoring case. Anything containing a backslash, a leading
	 * //, another scheme, a scheme-less relative path such as a.jsp, or an unparsable string is
	 * rejected.
	 */
	private static boolean isLocalURL(String url, HttpServletRequest request)
	{
		if (url.indexOf('\\') >= 0)
		{
			return false;
		}
		// Checked before parsing because //host/path is a network-path reference that points at
		// another host.
		if (url.startsWith("/"))
		{
			return !url.startsWith("//");
		}
		try
		{
			URI uri = new URI(url);
			String scheme = uri.getScheme();
			String host = uri.getHost();
			return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && host != null && host.equalsIgnoreCase(request.getServerName());
		}
		catch (URISyntaxException e)
		{
			return false;
		}
	}

	/**
	 * Returns the ModuleCode of the act_sysmodule row with this id, or an empty string when no row
	 * exists. SQL errors propagate to the caller.
	 */
	public static String getModuleCode(int ModuleID) throws IOException, SQLException
	{
		String ModuleCode = "";

		Connection conn = DbConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		String sql = "select * from act_sysmodule where ModuleID=?";
		pstmt = conn.prepareStatement(sql);
		pstmt.setInt(1, ModuleID);
		rs = pstmt.executeQuery();
		// isBeforeFirst is true only when the result has at least one row.
		if (rs.isBeforeFirst())
		{
			if (rs.next())
			{
				ModuleCode = rs.getString("ModuleCode");
			}
			rs.close();
		}

		pstmt.close();
		conn.close();

		return ModuleCode;
	}

	/**
	 * Builds an HTML link prompting the user to fill in or update a profile record, or returns an
	 * empty string. It reads three slots of getUserReInfor's array: index 3 must be 1, index 1 is
	 * compared with the IndexCode id, and index 2 above 0 selects the update page over the create
	 * page.
	 */
	public static String getMyTaskLink(int UserID)
	{
		String TaskLink = "";
		try
		{
			int[] RelatedInfor = User.getUserReInfor(UserID);
			if (RelatedInfor[3] == 1)
			{
				Connection conn = DbConnectionManager.getConnection();
				PreparedStatement pstmt;
				ResultSet res;

				if (RelatedInfor[1] == new IndexCode("教师", "用户类型")._IndexID)
				{
					// The teacher link is produced only when a top-level module with code G
					// exists; every other user type checks the code H row and gets the
					// student-record links.
					pstmt = conn.prepareStatement("select * from act_sysmodule where ModuleCode='G' and ModuleParentID=0");
					res = pstmt.executeQuery();
					if (res.next())
					{
						if (RelatedInfor[2] > 0)
						{
							TaskLink = "<a href='/prog/Employee/myEmployeeUpdate.jsp' class='a3'>请修改您的档案</a>";
						}
						else
						{
							TaskLink = "<a href='/prog/Employee/myEmployeeCreate.jsp' class='a3'>请填写您的档案</a>";
						}
					}
				}
				else
				{
					pstmt = conn.prepareStatement("select * from act_sysmodule where ModuleCode='H' and ModuleParentID=0");
					res = pstmt.executeQuery();
					if (res.next())
					{
						if (RelatedInfor[2] > 0)
						{
							TaskLink = "<a href='/prog/Student/myStudentUpdate.jsp'" + ">请修改您的学籍</a>";
						}
						else
						{
							TaskLink = "<a href='/prog/Student/myStudentCreate.jsp'" + ">请填写您的学籍</a>";
						}
					}
				}
				res.close();
				pstmt.close();
				conn.close();
			}
		}
		catch (Exception ex)
		{
			// Any error is printed and yields whatever link was built so far, usually empty.
			System.err.print("getMyTasks err:" + ex.getMessage());
		}
		return TaskLink;
	}

	/**
	 * Merges team levels into the user's own levels, keeping the higher value per module. For
	 * example, a user level of 1 and a team level of 3 for module A give 3, and a module granted
	 * only through a team is added unchanged. The table from getUserAllAuth is modified in place
	 * and returned.
	 */
	public static Hashtable getUnionAuthHash(int UserID)
	{
		Hashtable UserAuthHash = getUserAllAuth(UserID);
		Hashtable TeamAuthHash = getUserTeamsAuth(UserID);

		try
		{
			Enumeration enu = TeamAuthHash.keys();

			while (enu.hasMoreElements())
			{
				String ModuleCode = enu.nextElement().toString();
				// The casts hold because both loaders store each level as an Integer.
				int Level = (Integer) TeamAuthHash.get(ModuleCode);
				
				if (UserAuthHash.containsKey(ModuleCode))
				{
					int myLevel = (Integer) UserAuthHash.get(ModuleCode);
					if (Level > myLevel)
					{
						UserAuthHash.put(ModuleCode,new Integer(Level));
					}

				}
				else
				{
		
					UserAuthHash.put(ModuleCode, new Integer(Level));
				}
			}

		}
		catch (Exception ex)
		{
			// If the merge throws partway, the partly merged table is still returned.
			System.err.print("UserAuthHash err:" + ex.getMessage());

		}
		return UserAuthHash;
	}

	/**
	 * Reads direct permissions by joining the user, permission and module tables. When two rows
	 * map to the same module code, the later one overwrites the earlier. A database error leaves a
	 * partial or empty table rather than failing.
	 */
	public static Hashtable getUserAllAuth(int UserID)
	{
		Hashtable AuthHash = new Hashtable();
		try
		{
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(
					"select c.ModuleCode,b.Level from act_user as a,act_userpermission as b,act_sysmodule as c where a.UserID=? and a.UserID=b.UserID and b.ModuleID=c.ModuleID");
			pstmt.setInt(1, UserID);
			ResultSet res = pstmt.executeQuery();
			while (res.next())
			{
				AuthHash.put(res.getString("ModuleCode"), new Integer(res.getInt("Level")));
			}
			res.close();
			pstmt.close();
			conn.close();

		}
		catch (Exception e)
		{
			System.err.print("getUserAllAuth err:" + e.getMessage());
		}
		return AuthHash;
	}


	/**
	 * Takes the maximum level over all of the user's teams, one row per module. For example, teams
	 * granting 1 and 2 for module B give 2.
	 */
	public static Hashtable getUserTeamsAuth(int UserID)
	{
		Hashtable UserTeamsAuthHash = new Hashtable();
		try
		{
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(
					"select d.ModuleCode,max(c.Level) as maxLevel  from act_user as a,act_teamuser as b, act_teampermission as c ,act_sysmodule as d where a.UserID=? and a.UserID=b.UserID and b.TeamID=c.TeamID and c.ModuleID=d.ModuleID group by c.ModuleID,d.ModuleCode");

			pstmt.setInt(1, UserID);
			ResultSet res = pstmt.executeQuery();
			while (res.next())
			{
				UserTeamsAuthHash.put(res.getString("ModuleCode"), new Integer(res.getInt("maxLevel")));

			}

			res.close();
			pstmt.close();
			conn.close();

		}
		catch (Exception e)
		{
			System.err.print("getUserTeamsAuth err:" + e.getMessage());

		}
		return UserTeamsAuthHash;
	}

	/**
	 * True only when the last UserPassed value read for this name is above 0; no row or a database
	 * error gives false.
	 */
	public static boolean isUserPassed(String UserName)
	{
		boolean isPassed = false;
		try
		{
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement("Select UserPassed from act_user where UserName=?");
			pstmt.setString(1, UserName);
			ResultSet res;
			res = pstmt.executeQuery();
			int i = 0;
			while (res.next())
			{
				i = res.getInt(1);
			}
			res.close();
			pstmt.close();
			conn.close();
			isPassed = (i > 0) ? true : false;
		}
		catch (Exception e)
		{
			System.err.print("isUserPassed err:"+e.getMessage());
		}
		return isPassed;
	}

	/**
	 * Appends a newline, the current timestamp, a newline and Operation to the log row's Action
	 * text by reading the old text and writing the whole value back. If no row has this id, record
	 * stays empty and the update changes nothing, yet true is still returned.
	 */
	public static boolean recordAction(int LogID, String Operation)
	{
		try
		{
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String str = cstring.getDateTimeString(thistime.getTime());

			String record = new String();
			Connection conn = DbConnectionManager.getConnection();
			Statement stmt = conn.createStatement();
			ResultSet res = stmt.executeQuery("select Action from act_systemlog where SystemLogID='" + LogID + "'");
			while (res.next())
			{
				record = res.getString("Action");
			}
			res.close();
			PreparedStatement update = conn.prepareStatement("update act_systemlog set Action=? where SystemLogID=?");
			update.setString(1, record + "\n" + str + "\n" + Operation);
			update.setInt(2, LogID);
			update.executeUpdate();
			update.close();
			stmt.close();
			conn.close();
			return true;
		}
		catch (Exception e)
		{
			System.err.print("recordAction err:" + e.getMessage());
			return false;
		}
	}

	/**
	 * Performs the same append as recordAction but takes the id from the session's LogID, which is
	 * set only on successful login; without it, id 0 is used. A LogID that is not an Integer makes
	 * the cast throw, and false is returned.
	 */
	public static boolean recordActionSession(HttpSession session, String Operation)
	{
		try
		{
			int LogID = 0;
			if (session.getAttribute("LogID") != null)
			{
				LogID = (Integer) session.getAttribute("LogID");
			}
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String str = cstring.getDateTimeString(thistime.getTime());

			String record = new String();
			Connection conn = DbConnectionManager.getConnection();
			Statement stmt = conn.createStatement();
			ResultSet res = stmt.executeQuery("select Action from act_systemlog where SystemLogID='" + LogID + "'");
			while (res.next())
			{
				record = res.getString("Action");
			}
			res.close();
			PreparedStatement update = conn.prepareStatement("update act_systemlog set Action=? where SystemLogID=?");
			update.setString(1, record + "\n" + str + "\n" + Operation);
			update.setInt(2, LogID);
			update.executeUpdate();
			update.close();
			stmt.close();
			conn.close();
			return true;
		}
		catch (Exception e)
		{
			System.err.print("recordActionSession err:" + e.getMessage());
			return false;
		}
	}
}
