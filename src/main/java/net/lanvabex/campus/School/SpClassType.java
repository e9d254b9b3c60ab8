/*
 * Handles records of the "分班微类型" table through the inherited School create, update and delete
 * calls, which read their values from the request. A static method returns every ClassTypeID
 * mapped to its ClassType name. The list method builds a Query with six result columns, edit and
 * delete links keyed by the ID, and one filter on 专业, then runs it.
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

public class SpClassType extends School{
	private Prop _prop=null;

	private Connection _connection=null;
    private PreparedStatement _preparedStatement=null;
    private ResultSet _resultSet=null;
    private String _sql=null;
    private Statement _statement=null;

	/**
	 * Loads the row whose 分班子类型ID equals the given ID; the no-argument constructor loads nothing
	 * and serves create and list.
	 */
	public SpClassType(String SpClassTypeID)
	{
		super("分班微类型");
		_prop=null;
		_prop=getProp("分班子类型ID");
		_prop._CurrentValue=SpClassTypeID;
		getTableProps(_prop);
	}

	public SpClassType()
	{
		super("分班微类型");
		_prop=null;
	}

	public boolean SpClassTypeCreate(HttpServletRequest request)
	{
		getPropCreateValues(request);
		return (Create());
	}

	public boolean SpClassTypeDelete(String SpClassTypeID)
	{
		// Uses the table's key prop with the given ID rather than any loaded row, so it also works
		// on a no-argument instance.
		_prop=_myTab.getProp("分班子类型ID");
		_prop._CurrentValue=SpClassTypeID;
		return (Delete(_prop));
	}

	public boolean SpClassTypeUpdate(HttpServletRequest request)
	{
		getPropUpdateValues(request);
		return (Update());
	}

	/**
	 * Reads every row into a map from ID to name, and a later duplicate ID replaces an earlier
	 * one. Any exception, including the one Hashtable throws on a null column, is printed, and the
	 * rows read so far are returned. The finally block closes the result set, statement and
	 * connection in both cases.
	 */
	public static Hashtable getSpClassTypeIndexCode()
	{
		 Hashtable SpClassTypeIndexCode = new Hashtable();
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		ResultSet res = null;
 		try {
			conn = DbConnectionManager.getConnection();
      		String sql="select ClassTypeID,ClassType from act_int_Speciality_ClassType";
      		pstmt=conn.prepareStatement(sql);
      		res = pstmt.executeQuery();
      		while (res.next()) {
        		SpClassTypeIndexCode.put(res.getString(1),res.getString(2));
      		}
			return SpClassTypeIndexCode;
    	}
    	catch(Exception ex) {
      		System.err.println("getSpClassTypeIndexCode err:" + ex.getMessage());
    	}
    	finally {
      		DbConnectionManager.close(res, pstmt, conn);
    	}
		return SpClassTypeIndexCode;
	}

	public Query getSpClassTypeList(HttpServletRequest request)
	{
		Query myQuery=new Query();
		try{
            Table myTab=new Table("分班微类型");

			myQuery.addTable(myTab);

			QueryResultElement myRes=null;
			myRes=new QueryResultElement(myTab.getProp("分班子类型ID"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("分班子类型"),"");
			myQuery.addElement(myRes);

			myRes = new QueryResultElement(myTab.getProp("专业"), "");
			myQuery.addElement(myRes);

			myRes = new QueryResultElement(myTab.getProp("类型代码"), "");
			myQuery.addElement(myRes);

			myRes = new QueryResultElement(myTab.getProp("系统属性"), "");
			myQuery.addElement(myRes);

			myRes = new QueryResultElement(myTab.getProp("注释"), "");
			myQuery.addElement(myRes);

			QueryHandleElement myHan=null;
			// Each handle element pairs an image label with a target page and is given the ID prop
			// for the row.
			myHan=new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","SpClassTypeUpdate.jsp");
			myHan.add(myTab.getProp("分班子类型ID"));
			myQuery.addElement(myHan);

			myHan=new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","SpClassTypeDelete.jsp");
			myHan.add(myTab.getProp("分班子类型ID"));
			myQuery.addElement(myHan);

			// Declares 专业 as a filter term before the request is applied.
			Prop myProp = myTab.getProp("专业");
			myQuery.addAvtiveTermAND(myProp);

	  		// Only POST requests apply request values; the else belongs to the inner if, so
	  		// isNavigator picks setNavQuery, otherwise setActiveQuery. A GET runs with no request
	  		// values.
	  		if (request.getMethod().compareTo("POST")==0)
				if (ParamUtils.getBooleanParameter(request,"isNavigator"))
	  				myQuery.setNavQuery(request);
				else
	  				myQuery.setActiveQuery(request);

			myQuery.ExecuteQuery();
		}
    	catch(Exception ex) {
      		System.err.println("getSpClassTypeList err:" + ex.getMessage());
    	}
		return myQuery;
	}
}
