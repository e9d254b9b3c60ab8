/*
 * Keeps classroom records through the inherited School table helpers: create, update and delete
 * pass request or ID values straight to the base Create, Update and Delete. getClassRoomList
 * builds and runs a Query listing classrooms with edit and delete links and three filter props.
 * Two static lookups read act_ini_classroom directly: one maps every room ID to its name, and the
 * other fetches one room's name.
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

/**
 * <p>Title: 教室资源</p>
 * <p>Description: 校园信息处理系统之教室资源</p>
 */

public class ClassRoom extends School
{
	private Prop _prop;
	private Connection _conn = null;
    private PreparedStatement _pstmt = null;
    private ResultSet _rs = null;
    private String _sql = null;
    private Statement _stmt = null;

    /**
     * Sets the "教室ID" prop to the given ID before that prop is passed to getTableProps, so the
     * call works from this key.
     */
    public ClassRoom(String ClassRoomID)
    {
    	super("教室资源维护表");
		this._prop = super.getProp("教室ID");
		_prop._CurrentValue = ClassRoomID;
		super.getTableProps(_prop);
    }

    public ClassRoom()
    {
    	super("教室资源维护表");
    }

    /**
     * Request values are read into the props first, then Create runs with no extra checks.
     */
    public boolean ClassRoomCreate(HttpServletRequest request)
    {
        super.getPropCreateValues(request);
        return this.Create();
    }

    public boolean ClassRoomDelete(String ClassRoomID)
    {
        this._prop = super._myTab.getProp("教室ID");
        this._prop._CurrentValue = ClassRoomID;
        return super.Delete(this._prop);
    }

    public boolean ClassRoomUpdate(HttpServletRequest request)
    {
        super.getPropUpdateValues(request);
        return super.Update();
    }

    //获得教室索引码
    public static Hashtable getClassRoomIndexCode() {
	   Hashtable ClassRoomIndexCode = new Hashtable();
	   try {
		 Connection conn = DbConnectionManager.getConnection();
		 String sql = "select ClassRoomID,ClassRoom from act_ini_classroom";
        	java.sql.PreparedStatement pstmt = conn.prepareStatement(sql);
        	java.sql.ResultSet res = pstmt.executeQuery();
        while (res.next()) {
			ClassRoomIndexCode.put(res.getString(1),res.getString(2));
 	    }
        res.close();
        pstmt.close();
        conn.close();
		return ClassRoomIndexCode;
	   }
	   catch(Exception ex)
	   {
	   	 System.err.println("getClassRoomIndexCode err:" + ex.getMessage());
	   	}
	   return ClassRoomIndexCode;
    }

    /**获得教室信息列表
     */
    public Query getClassRoomList(HttpServletRequest request) {
	   // Defines six result columns, edit and delete links keyed by "教室ID", and filters on "教室类别",
	   // "可用标记" and "教室标识". Request filters apply only to POST, where isNavigator selects
	   // setNavQuery, otherwise setActiveQuery. On an error the Query is returned as it stands.
	   Query myQuery = new Query();
	   try {
		   Table myTab = new Table("教室资源维护表");
		   myQuery.addTable(myTab);

		   // 查询结果界面
		   QueryResultElement myRes = new QueryResultElement(myTab.getProp("教室ID"),"");
		   myQuery.addElement(myRes);

		   myRes = new QueryResultElement(myTab.getProp("教室标识"),"");
		   myQuery.addElement(myRes);

		   myRes = new QueryResultElement(myTab.getProp("容纳人数"),"");
		   myQuery.addElement(myRes);

		   myRes = new QueryResultElement(myTab.getProp("所属院系"),"");
		   myQuery.addElement(myRes);

		   myRes = new QueryResultElement(myTab.getProp("教室类别"),"");
		   myQuery.addElement(myRes);

		   myRes = new QueryResultElement(myTab.getProp("可用标记"),"");
		   myQuery.addElement(myRes);

		   // 修改，删除
		   QueryHandleElement myHan = new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","ClassRoomUpdate.jsp");
		   myHan.add(myTab.getProp("教室ID"));
		   myQuery.addElement(myHan);

		   myHan = new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","ClassRoomDelete.jsp");
		   myHan.add(myTab.getProp("教室ID"));
		   myQuery.addElement(myHan);

		   // 查询条件
		   Prop myProp = myTab.getProp("教室类别");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("可用标记");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("教室标识");
		   myQuery.addAvtiveTermAND(myProp);

		   if (request.getMethod().compareTo("POST") == 0) {
			  if (ParamUtils.getBooleanParameter(request,"isNavigator"))
				 myQuery.setNavQuery(request);
			  else
				 myQuery.setActiveQuery(request);
		   }
		   myQuery.ExecuteQuery();
	   }
	   catch(Exception ex)
	   {
	   	 System.err.println("getClassRoomList err:" + ex.getMessage());
	   	}
	   return myQuery;
    }

    /**获得教室名称
     */
    public static String getClassRoomName(String ClassRoomID)
    {
		// Returns the first matching room name. It returns "" when the ID matches nothing or the
		// query fails.
		String ClassRoomName = "";

		try {
		   Connection conn = DbConnectionManager.getConnection();
		   String sql = "select ClassRoom from act_ini_classroom where ClassRoomID=?";
       	   java.sql.PreparedStatement pstmt = conn.prepareStatement(sql);
   	       pstmt.setString(1,ClassRoomID);
       	   java.sql.ResultSet res = pstmt.executeQuery();
			if (res.next())
				ClassRoomName = res.getString(1);
			res.close();
			pstmt.close();
			conn.close();
		}
		catch(Exception ex)
		{
	   		System.err.println("getClassRoomName err:" + ex.getMessage());
		}
		return ClassRoomName;
    }
}
