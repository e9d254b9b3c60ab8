/*
 * Handles records of the "教研室学科表" table, which links a subject to a teaching office, through the
 * inherited School create, update and delete calls that read their values from the request. The
 * list method builds a Query with the two ID columns and edit and delete links keyed by 学科ID, then
 * runs it.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.ParamUtils;

public class SubjectTeam extends School{
	private Prop _prop=null;

	private Connection _connection=null;
    private PreparedStatement _preparedStatement=null;
    private ResultSet _resultSet=null;
    private String _sql=null;

	/**
	 * Loads the row whose 学科ID equals the given ID.
	 */
	public SubjectTeam(String SubjectID)
	{
		super("教研室学科表");
		_prop=null;
		_prop=getProp("学科ID");
		_prop._CurrentValue=SubjectID;
		getTableProps(_prop);
	}

	public SubjectTeam()
	{
		super("教研室学科表");
		_prop=null;
	}

	public boolean SubjectTeamCreate(HttpServletRequest request)
	{
		getPropCreateValues(request);
		return (Create());
	}

	/**
	 * Delete goes by 学科ID alone, using the table's key prop and the given ID.
	 */
	public boolean SubjectTeamDelete(String SubjectID)
	{
		_prop=_myTab.getProp("学科ID");
		_prop._CurrentValue=SubjectID;
		return (Delete(_prop));
	}

	public boolean SubjectTeamUpdate(HttpServletRequest request)
	{
		getPropUpdateValues(request);
		return (Update());
	}

	/**
	 * No filter term is declared here, unlike the other lists.
	 */
	public Query getSubjectTeamList(HttpServletRequest request)
	{
		Query myQuery=new Query();
		try{
            Table myTab=new Table("教研室学科表");

			myQuery.addTable(myTab);

			QueryResultElement myRes=null;
			myRes=new QueryResultElement(myTab.getProp("学科ID"),"");
			myQuery.addElement(myRes);

			myRes=new QueryResultElement(myTab.getProp("教研室ID"),"");
			myQuery.addElement(myRes);

			QueryHandleElement myHan=null;
			myHan=new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","SubjectTeamUpdate.jsp");
			myHan.add(myTab.getProp("学科ID"));
			myQuery.addElement(myHan);

			myHan=new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","SubjectTeamDelete.jsp");
			myHan.add(myTab.getProp("学科ID"));
			myQuery.addElement(myHan);

	  		// Request values are applied only on POST, through navigation when isNavigator is set
	  		// and through the active filter otherwise.
	  		if (request.getMethod().compareTo("POST")==0)
				if (ParamUtils.getBooleanParameter(request,"isNavigator"))
	  				myQuery.setNavQuery(request);
				else
	  				myQuery.setActiveQuery(request);

			myQuery.ExecuteQuery();
		}
    	catch(Exception ex) {
      		System.err.println("getSubjectTeamList err:" + ex.getMessage());
    	}
		return myQuery;
	}

}
