/*
 * Handles records of the "专业表" table through the inherited School create, update and delete calls,
 * which read their values from the request. A static method maps each SpecialityID to its
 * Speciality name. The list method builds a Query with six result columns, edit and delete links
 * keyed by 专业ID, and a filter on 专业名称, then runs it.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Speciality extends School{
	private Prop _prop=null;

	private Connection _connection=null;
    private PreparedStatement _preparedStatement=null;
    private ResultSet _resultSet=null;
    private String _sql=null;

	/**
	 * Loads the row whose 专业ID equals the given ID; the no-argument constructor loads nothing.
	 */
	public Speciality(String SpecialityID)
	{
		super("专业表");
		_prop=null;
		_prop=getProp("专业ID");
		_prop._CurrentValue=SpecialityID;
		getTableProps(_prop);
	}

	public Speciality()
	{
		super("专业表");
		_prop=null;
	}

	public boolean SpecialityCreate(HttpServletRequest request)
	{
		getPropCreateValues(request);
		return (Create());
	}

	/**
	 * Works from the table's key prop and the given ID, independent of any loaded row.
	 */
	public boolean SpecialityDelete(String SpecialityID)
	{
		_prop=_myTab.getProp("专业ID");
		_prop._CurrentValue=SpecialityID;
		return (Delete(_prop));
	}

	public boolean SpecialityUpdate(HttpServletRequest request)
	{
		getPropUpdateValues(request);
		return (Update());
	}

	/**
	 * Returns every ID mapped to its name, with later duplicate IDs replacing earlier ones. On an
	 * error the message is printed and any rows already read are kept. The finally block closes
	 * the resources either way.
	 */
	public static Hashtable getSpecialityIndexCode()
	{
		 Hashtable SpecialityIndexCode = new Hashtable();
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		ResultSet res = null;
 		try {
			conn = DbConnectionManager.getConnection();
      		String sql="select SpecialityID,Speciality from act_ini_speciality";
      		pstmt=conn.prepareStatement(sql);
      		res = pstmt.executeQuery();
      		while (res.next()) {
        		SpecialityIndexCode.put(res.getString(1),res.getString(2));
      		}
			return SpecialityIndexCode;
    	}
    	catch(Exception ex) {
      		System.err.println("getSpecialityIndexCode err:" + ex.getMessage());
    	}
		finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
		return SpecialityIndexCode;
	}

	public Query getSpecialityList(HttpServletRequest request)
	{
		Query myQuery=new Query();
		try{
            Table myTab=new Table("专业表");

			myQuery.addTable(myTab);

			QueryResultElement myRes=null;
			myRes=new QueryResultElement(myTab.getProp("专业ID"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("专业名称"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("专业代码"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("学制几年"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("所属院系"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("注释"),"");
			myQuery.addElement(myRes);

			QueryHandleElement myHan=null;
			// The edit and delete links both carry 专业ID for the row.
			myHan=new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","SpecialityUpdate.jsp");
			myHan.add(myTab.getProp("专业ID"));
			myQuery.addElement(myHan);

			myHan=new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","SpecialityDelete.jsp");
			myHan.add(myTab.getProp("专业ID"));
			myQuery.addElement(myHan);

			// 专业名称 is the only declared filter term.
			Prop myProp=myTab.getProp("专业名称");
			myQuery.addAvtiveTermAND(myProp);

	  		// The request is applied only for POST; isNavigator chooses navigation over the active
	  		// filter.
	  		if (request.getMethod().compareTo("POST")==0)
				if (ParamUtils.getBooleanParameter(request,"isNavigator"))
	  				myQuery.setNavQuery(request);
				else
	  				myQuery.setActiveQuery(request);

			myQuery.ExecuteQuery();
		}
    	catch(Exception ex) {
      		System.err.println("getSpecialityList err:" + ex.getMessage());
    	}
		return myQuery;
	}

}
