/*
 * Handles records of the "学科表" table through the inherited School create, update and delete calls,
 * which read their values from the request. Two static helpers query the subject table directly:
 * one maps each SubjectID to its name, and one returns the name for one ID. The list method builds
 * a Query with six result columns, edit and delete links keyed by 学科ID, and filters on category
 * and name, then runs it.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Subject  extends School{
	private Prop _prop=null;

	private Connection _connection=null;
    private PreparedStatement _preparedStatement=null;
    private ResultSet _resultSet=null;
    private String _sql=null;
    private Statement _statement=null;

	/**
	 * Loads the row whose 学科ID equals the given ID; the no-argument constructor loads nothing.
	 */
	public Subject(String SubjectID)
	{
		super("学科表");
		_prop=null;
		_prop=getProp("学科ID");
		_prop._CurrentValue=SubjectID;
		getTableProps(_prop);
	}

	public Subject()
	{
		super("学科表");
		_prop=null;
	}

	public boolean SubjectCreate(HttpServletRequest request)
	{
		getPropCreateValues(request);
		return (Create());
	}

	/**
	 * Uses the table's key prop set to the given ID, so no loaded row is needed.
	 */
	public boolean SubjectDelete(String SubjectID)
	{
		_prop=_myTab.getProp("学科ID");
		_prop._CurrentValue=SubjectID;
		return (Delete(_prop));
	}

	public boolean SubjectUpdate(HttpServletRequest request)
	{
		getPropUpdateValues(request);
		return (Update());
	}

	/**
	 * Returns every ID mapped to its name; a duplicate ID keeps the last row read.
	 */
	public static Hashtable getSubjectIndexCode()
	{
		 Hashtable SubjectIndexCode = new Hashtable();
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		ResultSet res = null;
 		try {
			conn = DbConnectionManager.getConnection();
      		String sql="select SubjectID,Subject from act_ini_subject";
      		pstmt=conn.prepareStatement(sql);
      		res = pstmt.executeQuery();
      		while (res.next()) {
        		SubjectIndexCode.put(res.getString(1),res.getString(2));
      		}
      		// On success each resource is closed and set to null here, so the finally call
      		// receives nulls. On an error they stay open until that call.
      		res.close();
      		res = null;
      		pstmt.close();
      		pstmt = null;
      		conn.close();
      		conn = null;
			return SubjectIndexCode;
    	}
    	catch(Exception ex) {
      		System.err.println("getSubjectIndexCode err:" + ex.getMessage());
    	}
		finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
		return SubjectIndexCode;
	}

	public Query getSubjectList(HttpServletRequest request)
	{
		Query myQuery=new Query();
		try{
            Table myTab=new Table("学科表");

			myQuery.addTable(myTab);

			QueryResultElement myRes=null;
			myRes=new QueryResultElement(myTab.getProp("学科ID"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学科名称"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学科代码"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学科门类"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学时"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学分"),"");
			myQuery.addElement(myRes);

			QueryHandleElement myHan=null;
			myHan=new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","SubjectUpdate.jsp");
			myHan.add(myTab.getProp("学科ID"));
			myQuery.addElement(myHan);

			myHan=new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","SubjectDelete.jsp");
			myHan.add(myTab.getProp("学科ID"));
			myQuery.addElement(myHan);

			// Two filter terms are declared, category first, then name.
			Prop myProp=myTab.getProp("学科门类");
			myQuery.addAvtiveTermAND(myProp);
			myProp=myTab.getProp("学科名称");
			myQuery.addAvtiveTermAND(myProp);

	  		// Only POST applies request values; isNavigator selects navigation, otherwise the
	  		// active filter.
	  		if (request.getMethod().compareTo("POST")==0)
				if (ParamUtils.getBooleanParameter(request,"isNavigator"))
	  				myQuery.setNavQuery(request);
				else
	  				myQuery.setActiveQuery(request);

			myQuery.ExecuteQuery();
		}
    	catch(Exception ex) {
      		System.err.println("getSubjectList err:" + ex.getMessage());
    	}
		return myQuery;
	}

	/**
	 * Binds the ID as a parameter and reads only the first matching row. It returns an empty
	 * string when no row matches or an error occurs.
	 */
	public static String getSubjectName(String SubjectID)
	{
		String SubjectName="";
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		ResultSet res = null;
 		try {
			conn = DbConnectionManager.getConnection();
      		String sql="select Subject from act_ini_subject where SubjectID=?";
      		pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,SubjectID);
      		res = pstmt.executeQuery();
      		if (res.next())
        		SubjectName=res.getString(1);
    	}
    	catch(Exception ex) {
      		System.err.println("getSubjectName err:" + ex.getMessage());
    	}
		finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
		return SubjectName;
	}

}
