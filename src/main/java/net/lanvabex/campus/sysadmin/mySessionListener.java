/*
 * Tracks which user each HTTP session belongs to, in a Hashtable keyed by session id and shared
 * through the servlet context attribute "curUserList", and writes a log-off entry when the session
 * is unbound. valueBound records the session's UserID when one is set, and on about half of the
 * bindings runs the hardware key check mySet.hicheck2, invalidating the session if it fails.
 * valueUnbound finds the user for the session, appends a log-off note to that user's newest
 * act_systemlog row, then drops the session from the table. Both methods reload the table from the
 * context before changing it and store it back afterwards.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Random;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import net.lanvabex.campus.database.DbConnectionManager;

public class mySessionListener implements HttpSessionBindingListener {
	private long createdTime;
	private long baseTime;
	private Connection conn=null;
	ServletContext context;
	Hashtable curUserList;
	private PreparedStatement preparedStatement=null;
	private ResultSet resultSet = null;
	private String sql = null;
	private Statement statement=null;

  public mySessionListener () {
  	super();
  	curUserList = new Hashtable();
    baseTime=1054647395192l;
    createdTime=System.currentTimeMillis();
  }

  // 当Session 被绑定到HttpSession对象时
  public void valueBound(HttpSessionBindingEvent event) {
  	
	// The context is taken from the event on each call, so later calls see the current
	// application's table rather than a stale one.
	context = event.getSession().getServletContext();

	// When no table has been stored yet, the empty one built in the constructor is used and
	// becomes the shared one once stored.
	if (context.getAttribute("curUserList")!=null)
		this.curUserList=(Hashtable)context.getAttribute("curUserList");
	
	// contains compares the UserID text against the table's values, which are user ids, so a user
	// already listed under another session is not added again.
	if (event.getSession().getAttribute("UserID")!=null && !curUserList.contains(String.valueOf(event.getSession().getAttribute("UserID"))))
	{
		curUserList.put(event.getSession().getId(),String.valueOf(event.getSession().getAttribute("UserID")));
		this.context.setAttribute("curUserList",curUserList);
	}
	
      // 随机抽查加密锁，检查失败则注销会话
      Random r=new Random();
      // nextBoolean gives roughly a one-in-two chance that the key check runs on this binding; a
      // failed check invalidates the whole session.
      if (r.nextBoolean())
  	    if (!mySet.hicheck2())
  		  event.getSession().invalidate();
  }

  // 当Session 被从HttpSession对象移除时
  public void valueUnbound(HttpSessionBindingEvent event) {
  	
  	context = event.getSession().getServletContext();

	if (context.getAttribute("curUserList")!=null)
	{		
		this.curUserList=(Hashtable)context.getAttribute("curUserList");

	try 
	{
		// This is the user id valueBound stored under this session's id.
		String UserID = (String) curUserList.get(event.getSession().getId());
		int LogID=0;
		String Action="";
		
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String logOffTime=sdf.format(new Date());


		conn=DbConnectionManager.getConnection();
		// Rows come newest first and only the first is read; with no row, LogID stays 0 and Action
		// stays empty.
		sql = "select SystemLogID,Action from act_systemlog where LogUser=? order by LogTime desc";
		preparedStatement=conn.prepareStatement(sql);
		preparedStatement.setString(1,UserID);
		resultSet = preparedStatement.executeQuery();
		if (resultSet.next())
		{
			LogID=resultSet.getInt(1);
			Action=resultSet.getString(2);
		}
		resultSet.close();
		preparedStatement.close();
		// The log-off time in yyyy-MM-dd HH:mm:ss form and a fixed log-off note are appended on
		// new lines to the existing Action text.
		Action=Action+"\n"+logOffTime+"\n用户注销。";
		
		// This updates the row found above by its SystemLogID; when nothing was found, the id used
		// is 0.
		sql = "update act_systemlog set LogOffTime=?,Action=? where SystemLogID=?";
		preparedStatement=conn.prepareStatement(sql);
		preparedStatement.setString(1,logOffTime);
		preparedStatement.setString(2,Action);
		preparedStatement.setInt(3,LogID);
		preparedStatement.executeUpdate();
		preparedStatement.close();
		conn.close();

	} 
	catch (SQLException ex) 
	{
		System.err.println("" + ex.getMessage());
	}
	finally
	{
		// This runs after success or an SQLException, so the statement and connection opened above
		// are released either way.
		DbConnectionManager.close(resultSet,preparedStatement,conn);
	}

	// The catch above swallows SQLException, so the session is always removed from the shared
	// table and the table stored back, even when the log update failed.
	curUserList.remove(event.getSession().getId());
	this.context.setAttribute("curUserList",curUserList);
	}
  }

}
