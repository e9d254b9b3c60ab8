/*
 * Manages rows of the 年级_专业课程表 table through the School base class: create, update, delete and a
 * listing query. Create and update first reject a duplicate grade, term, subject and class-type
 * combination. Update and delete also return false unless the row belongs to a term flagged as
 * current. Both checks share the connection, statement and result-set fields, and closeAll
 * releases them in finally. The listing builds a Query with display columns, edit and delete links
 * keyed by the course ID, and filters on grade, term and subject.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

//年级课程表
public class GradeCourse extends School {
	private Prop prop=null;
	/**
	 * Instance-wide JDBC handles reused by both checks, so two checks must not run at the same
	 * time on one instance.
	 */
	private Connection connection = null;
	private PreparedStatement statement = null;
    private ResultSet resultSet = null;
	private String sql=null;
	public GradeCourse(String GradeCourseID){
		super("年级_专业课程表");
		// Presets the ID property so getTableProps can work with the row for GradeCourseID.
		prop = getProp("年级课程ID");
		prop._CurrentValue=GradeCourseID;
		getTableProps(prop);
	}
	public GradeCourse(){
		super("年级_专业课程表");
	}
	public boolean GradeCourseCreate(HttpServletRequest request) {
		getPropCreateValues(request);
		// Create is skipped both when a clash exists and when the duplicate check itself failed.
		if (isRepeat()) return false;
		return Create();
	}
	//只能删除当前学期的课程
	public boolean GradeCourseDelete(String GradeCourseID) {
		if (!isCurrentTermCourse(GradeCourseID)) return false;
		prop = _myTab.getProp("年级课程ID");
		prop._CurrentValue=GradeCourseID;		
		return Delete(prop);
	}
	//只能修改当前学期课程
	public boolean GradeCourseUpdate(HttpServletRequest request) {
		getPropUpdateValues(request);
		// The duplicate check runs before the current-term check, so a clashing update returns
		// false without any term lookup.
		if (isRepeat()) return false;
		String GradeCourseID=getPropValue("年级课程ID",1);
		if (!isCurrentTermCourse(GradeCourseID)) return false;
		return Update();
	}
	private boolean isRepeat() {
   		boolean Repeat = false;
   		try {
			connection = DbConnectionManager.getConnection();
			// The <> on GradeCourseID stops an update from matching its own row. For example,
			// re-saving row 7 unchanged finds no other row and passes.
			sql = "select "+"GradeCourseID"+" from act_ini_GradeCourse where GradeID=? and TermID=? and SubjectID=? and ClassTypeID=? and GradeCourseID<>?"; 
			statement = connection.prepareStatement(sql);
			statement.setString(1,getPropValue("年级",2));
			statement.setString(2,getPropValue("学期",2));
			statement.setString(3,getPropValue("学科",2));
			statement.setString(4,getPropValue("选课班微类型",2));
			statement.setString(5,getPropValue("年级课程ID",2));
			resultSet = statement.executeQuery();
       		if (resultSet.next())
       			Repeat = true;
       		resultSet.close();statement.close();connection.close();
       	} catch (Exception ex) {
        	System.err.println("checkRepeat err:"+ex.getMessage());
        	// A failed lookup counts as a repeat, so create and update refuse rather than risk a
        	// duplicate.
        	Repeat = true;
   		} finally {
   			closeAll();
   		}
   		return Repeat;
	}
	public Query getGradeCourseList(HttpServletRequest request) {
		Query myQuery = new Query();
		try {
			//构造一张表
			Table myTab = new Table("年级_专业课程表");
			//为查询添加表对象
			myQuery.addTable(myTab);
			//待输出的内容之一：年级课程ID及课程信息
			QueryResultElement myRes = new QueryResultElement(myTab.getProp("年级课程ID"),"");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("年级"),"");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("学期"),"");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("学科"),"");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("选课班微类型"),"");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("周课时数"),"");
			myQuery.addElement(myRes);
			//待输出的内容之二：修改图标
			QueryHandleElement myHan = new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","GradeCourseUpdate.jsp");
			myHan.add(myTab.getProp("年级课程ID"));
			myQuery.addElement(myHan);		
			//待输出的内容之三：删除图标
			myHan = new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","GradeCourseDelete.jsp");
			myHan.add(myTab.getProp("年级课程ID"));
			myQuery.addElement(myHan);		
			//添加过滤条件
			Prop myProp = myTab.getProp("年级");
			myQuery.addAvtiveTermAND(myProp);
			myProp = myTab.getProp("学期");
			myQuery.addAvtiveTermAND(myProp);
			myProp = myTab.getProp("学科");
			myQuery.addAvtiveTermAND(myProp);
			//设定查询类型 1.活跃查询 2.导航查询
			if(request.getMethod().compareTo("POST")==0){
				if(ParamUtils.getBooleanParameter(request, "isNavigator")) myQuery.setNavQuery(request); 
        		else myQuery.setActiveQuery(request);
			}
			myQuery.ExecuteQuery();
		}catch (Exception ex) {
            // On error the Query is still returned, possibly not executed.
            System.err.println("getGradeCourseList err:"+ex.getMessage());
        }
		return myQuery;
	}
	//只能操作当前学期的课
	private boolean isCurrentTermCourse(String GradeCourseID){
		boolean isCurrent = false;
   		try {
			connection = DbConnectionManager.getConnection();
			// Matches only when the course's term row has CurrentSet=1. A course in any other
			// term, or an unknown ID, yields false.
			sql = "select "+"a.*"+" from act_ini_GradeCourse as a,act_ini_term as b where a.TermID=b.TermID and b.CurrentSet=1 and a.GradeCourseID=?"; 			
			statement = connection.prepareStatement(sql);
			statement.setString(1,GradeCourseID);
			resultSet = statement.executeQuery();
       		if (resultSet.next())
       			isCurrent = true;
       		resultSet.close();statement.close();connection.close();
       	} catch (Exception ex) {
        	// Errors leave isCurrent false, so update and delete are refused.
        	System.err.println("isCurrentTermCourse err:"+ex.getMessage());
   		} finally {
   			closeAll();
   		}
   		return isCurrent;
	}
	private void closeAll() {
		DbConnectionManager.close(resultSet, statement, connection);
		// Nulling the fields lets the next check start from fresh handles.
		resultSet = null; statement = null; connection = null;
	}
}
