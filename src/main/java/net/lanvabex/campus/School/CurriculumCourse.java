/*
 * Manages one timetable entry in act_ini_curriculum: the subject and classroom a class has for a
 * term, day of week and lesson number, plus the HTML used to edit and check that entry. Create
 * reads the six keys from the request through getParamValues, deletes whatever row holds the same
 * term, class, day and lesson, then inserts the new row, so saving replaces the slot's previous
 * entry. The conflict helpers query the same table, joined with the class-course and grade-course
 * tables, to find which subjects fit the slot, which rooms are free, and which classes clash on
 * teacher or room; printConflict writes these as five panels to a JSP page. Every database method
 * reuses the shared connection, statement, resultSet and sql fields and opens and closes its own
 * connection, so those fields only hold state during one call, and concurrent calls on one
 * instance would overwrite each other's handles.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.ParamUtils;

/**
 * One instance describes one slot, keyed by term, class, day of week and lesson number, and
 * carries the subject and room placed in it.
 */
public class CurriculumCourse {
	
    /**
     * The key fields hold IDs as strings and default to "0". The SQL filters treat 0 as unset for
     * ClassRoomID, SubjectID and TeacherID, so a "0" room or subject never counts as a clash.
     */
    public String _ClassRoomID;
	public String _DayOfWeek;
	
	public String _GradeClassID;
	public String _LessonNo;
	public String _SubjectID;
	public String _TermID;
	
	/**
	 * Scratch holder for the last Prop fetched from Table; getAutoUpdateHtml and getParamValues
	 * overwrite it for each field they handle.
	 */
	private Prop currentProp;

	/**
	 * JDBC handles shared by all database methods; each method reassigns them, and a method that
	 * calls another one (getAvailableCourses, printConflict) relies on the inner call finishing
	 * before the outer one uses them again.
	 */
	private Connection connection;
	private PreparedStatement statement;
	private ResultSet resultSet;
	private String sql; 
	
	//构造函数
	public CurriculumCourse(String TermID,String GradeClassID,String SubjectID,String ClassRoomID,String DayOfWeek,String LessonNo){
		super();
		currentProp=null;
		connection=null;
		statement=null;
		resultSet=null;
		sql=null;
		// These defaults are overwritten at once by the arguments, so a null argument leaves the
		// field null rather than "0".
		_TermID="0";
		_GradeClassID="0";
	    _SubjectID="0";
	    _ClassRoomID="0";
	    _DayOfWeek="0";
	    _LessonNo="0";
		
		_TermID=TermID;
		_GradeClassID=GradeClassID;
	    _SubjectID=SubjectID;
	    _ClassRoomID=ClassRoomID;
	    _DayOfWeek=DayOfWeek;
	    _LessonNo=LessonNo;
	}
	
	/**
	 * Every key starts at "0"; callers fill the fields by assignment or through getParamValues
	 * before any query.
	 */
	public CurriculumCourse(){
		super();
		currentProp=null;
		connection=null;
		statement=null;
		resultSet=null;
		sql=null;
		_TermID="0";
		_GradeClassID="0";
	    _SubjectID="0";
	    _ClassRoomID="0";
	    _DayOfWeek="0";
	    _LessonNo="0";
	}
	
	
    /**
     * Returns true only if the delete-then-insert sequence runs without an exception; the current
     * field values become the stored row.
     */
    public boolean Create(HttpServletRequest request){
    	boolean isOK=false;
    	try{

        	// Fields whose request parameter is absent keep their present value, because the
        	// current value is passed as the fallback to ParamUtils.
        	getParamValues(request);
    		//先删除
        	Delete(_TermID,_GradeClassID,_DayOfWeek,_LessonNo);
    		// Delete has already opened and closed its own connection by this point; its boolean
    		// result is not checked, so the insert runs whatever the delete returned.
    		connection=DbConnectionManager.getConnection();
   	        sql="insert into act_ini_curriculum (TermID,GradeClassID,SubjectID,ClassRoomID,DayOfWeek,LessonNo)";
   	        sql=sql+" values(?,?,?,?,?,?)";
   	        statement=connection.prepareStatement(sql);
   	        statement.setString(1,_TermID);
   	        statement.setString(2,_GradeClassID);
   	        statement.setString(3,_SubjectID);
   	        statement.setString(4,_ClassRoomID);
   	        statement.setString(5,_DayOfWeek);
   	        statement.setString(6,_LessonNo);
   	        statement.executeUpdate();   	        
    		statement.close();
    		connection.close();
    		isOK=true;
    	}
    	catch(Exception ex){
    		// Any failure in reading, deleting or inserting lands here; the handles that are still
    		// open are closed and false is returned.
    		System.err.println("CurriculumCourse Create err:"+ex.getMessage());
    		try{
    			if(statement!=null) statement.close();
    			if(connection!=null && !connection.isClosed()) connection.close();
    		}
    		catch(Exception e){
    			System.err.println("CurriculumCourse Create close err:"+e.getMessage());
    		}
    		isOK=false;
    	}
    	
    	return isOK;
    }
    
    /**
     * SubjectID and ClassRoomID are not part of the filter, so every row in that class's slot is
     * removed whatever subject or room it held.
     */
    public boolean Delete(String TermID,String GradeClassID,String DayOfWeek,String LessonNo){
    	boolean isOK=false;
    	try{

    		connection=DbConnectionManager.getConnection();
    		sql="delete from act_ini_curriculum where TermID=? and GradeClassID=? and DayOfWeek=? and LessonNo=?";
   	        PreparedStatement pstmt=connection.prepareStatement(sql);
   	        pstmt.setString(1,TermID);
   	        pstmt.setString(2,GradeClassID);
   	        pstmt.setString(3,DayOfWeek);
   	        pstmt.setString(4,LessonNo);
   	        pstmt.executeUpdate();   	        
    		pstmt.close();
    		connection.close();
    		isOK=true;
    	}
    	catch(Exception ex){
    		System.err.println("CurriculumCourse Delete err:"+ex.getMessage());
    		try{
    			// Only the connection is closed here, since pstmt is a local that the catch block
    			// cannot reach.
    			if(connection!=null && !connection.isClosed()) connection.close();
    		}
    		catch(Exception e){
    			System.err.println("CurriculumCourse Delete close err:"+e.getMessage());
    		}
    		isOK=false;
    	}
    	return isOK;
    }

	/**
	 * Builds a two-column label and input table for the six slot fields, seeding each Prop from
	 * Table with the matching field value before rendering it.
	 */
	public String getAutoUpdateHtml(){
		String UpdateHtml="";
		try{
			Html myBaseHtml=new Html();
			HtmlObject myHtml=new HtmlObject();
			String UpdateHtmlObj="";
			UpdateHtml="<table width=100% border=0 class=f90>\n";
			
			Table myTab=new Table("班级课程安排表");
			//学期ID
			currentProp=myTab.getProp("学期");
			currentProp._CurrentValue=_TermID;
			UpdateHtmlObj=myHtml.getUpdateHtmlObj(currentProp);
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";

			//班级ID
			currentProp=myTab.getProp("班级");
			currentProp._CurrentValue=_GradeClassID;
			UpdateHtmlObj=myHtml.getUpdateHtmlObj(currentProp);
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";
			
			//科目代码
			currentProp=myTab.getProp("课程");
			currentProp._CurrentValue=_SubjectID;
			// The input name "I" + parent ID + "_" + field name is the same pattern getParamValues
			// reads back, so the submitted form maps onto the fields.
			String ObjName="I"+currentProp._FieldParentID+"_"+currentProp._FieldName;
			// Unlike the other fields, the subject input is built with getIndexHtml over
			// ClassCourse.getClassCourse for this class and term, so the choice is limited to the
			// subjects that call returns for the class.
			UpdateHtmlObj = myBaseHtml.getIndexHtml(ObjName,currentProp._CurrentValue,ClassCourse.getClassCourse(_GradeClassID,_TermID),currentProp._CreateProp);						
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";
						
			//上课教室
			currentProp=myTab.getProp("上课教室");
			currentProp._CurrentValue=_ClassRoomID;
			UpdateHtmlObj=myHtml.getUpdateHtmlObj(currentProp);
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";			
			
			//上课星期
			currentProp=myTab.getProp("上课星期");
			currentProp._CurrentValue=_DayOfWeek;
			UpdateHtmlObj=myHtml.getUpdateHtmlObj(currentProp);
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";
			
			//上课节次
			currentProp=myTab.getProp("上课节次");
			currentProp._CurrentValue=_LessonNo;
			UpdateHtmlObj=myHtml.getUpdateHtmlObj(currentProp);
			UpdateHtml=UpdateHtml+"<tr><td width=100 align=right>"+currentProp._FieldLabel+"</td>\n";
			UpdateHtml=UpdateHtml+"<td>"+UpdateHtmlObj+"</td></tr>\n";
					
			UpdateHtml=UpdateHtml+"</table>\n";
				
						
		}
		catch(Exception ex){
			// On an exception the HTML built so far is returned, so a failure halfway through
			// yields a table without its closing tag.
			System.err.println("getAutoUpdateHtml err:"+ex.getMessage());
		}
		return UpdateHtml;
	}
	
	/**
	 * Starts from the map ClassRoom.getClassRoomIndexCode returns and removes every room that
	 * another class uses in the same term, day and lesson; this class's own room stays listed.
	 * Example: rooms 1, 2 and 3, with class 7 in room 2 in the same slot, leaves 1 and 3.
	 */
	public Hashtable getAvailableClassRoom(){
		Hashtable AvailableClassRoom=ClassRoom.getClassRoomIndexCode();
		try{
			connection=DbConnectionManager.getConnection();
			sql="select ClassRoomID from act_ini_curriculum where TermID=? and GradeClassID<>? and DayOfWeek=? and LessonNo=?";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_GradeClassID);
			statement.setString(3,_DayOfWeek);
			statement.setString(4,_LessonNo);
			resultSet=statement.executeQuery();
			while(resultSet.next()){
				AvailableClassRoom.remove(resultSet.getString(1));
			}
			
			resultSet.close();
			statement.close();
			connection.close();
			
		}
		catch(Exception ex){
			// If the query fails, the map is returned with whatever rooms were removed before the
			// failure.
			System.err.println("getAvailableClassRoom err:"+ex.getMessage());
		}		
		return AvailableClassRoom;
	}

	/**
	 * Joins the map's values with <br> in Hashtable enumeration order, which is not sorted.
	 */
	private String getAvailableClassRoomList(){
		String AvailableClassRoomList="";
		Hashtable myHT=getAvailableClassRoom();
		for(Enumeration enu=myHT.elements();enu.hasMoreElements();){
			AvailableClassRoomList=AvailableClassRoomList+enu.nextElement().toString()+"<br>";
		}
		return AvailableClassRoomList;
	}
	
	/**
	 * Keeps only the class's subjects whose teacher is free in this slot and whose weekly lesson
	 * count still has room; every candidate costs two connections, one for each check.
	 */
	public Hashtable getAvailableCourses(){
		Hashtable AvailableCourses=new Hashtable();
		try{
			
			AvailableCourses=ClassCourse.getClassCourse(_GradeClassID,_TermID);
			String SubjectID;	
			for(Enumeration enu=AvailableCourses.keys();enu.hasMoreElements();){
				SubjectID=enu.nextElement().toString();
				// Both checks receive the candidate SubjectID rather than _SubjectID, so each
				// subject is tested as if it were placed in this slot.
				if(isTeacherConflict(_TermID,_GradeClassID,SubjectID,_DayOfWeek,_LessonNo)||isCourseCountConflict(_TermID,_GradeClassID,SubjectID,_DayOfWeek,_LessonNo)){
					AvailableCourses.remove(SubjectID);
				}
			}
		}
		catch(Exception ex){
			System.err.println("getAvailableCourses err:"+ex.getMessage());
		}
		return AvailableCourses;		
	}
	
	private String getAvailableCoursesList(){
		String AvailableCoursesList="";
		Hashtable myHT=getAvailableCourses();
		for(Enumeration enu=myHT.elements();enu.hasMoreElements();){
			AvailableCoursesList=AvailableCoursesList+enu.nextElement().toString()+"<br>";
		}
		return AvailableCoursesList;
	}
	
	/**
	 * Lists, numbered 1., 2., and so on, the other classes booked into the same room in the same
	 * term slot; when _ClassRoomID is "0" the ClassRoomID<>0 condition means nothing matches.
	 */
	private String getClassRoomConflict(){
		String ConflictStr="";
		try{
			connection=DbConnectionManager.getConnection();
			sql="select GradeClassID from act_ini_curriculum where TermID=? and ";
			sql=sql+"DayOfWeek=? and LessonNo=? and ClassRoomID=? and GradeClassID<>? and ClassRoomID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_DayOfWeek);
			statement.setString(3,_LessonNo);
			statement.setString(4,_ClassRoomID);
			statement.setString(5,_GradeClassID);
			resultSet=statement.executeQuery();
			int i=1;
			while(resultSet.next()){
				ConflictStr=ConflictStr+i+".<font color=red class=f90>"+TermClass.getTermClassName(resultSet.getString(1),_TermID)+"</font><br>\n";
				i++;
			}
			
			resultSet.close();
			statement.close();
			connection.close();
		}
		catch(Exception ex){
			System.err.println("getClassRoomConflict err:"+ex.getMessage());
		}
		return ConflictStr;
	}
	
	public String getClassRoomName(){
		return ClassRoom.getClassRoomName(_ClassRoomID);
	}
	
	/**
	 * Compares the weekly period quota of this class's grade for the subject with the rows already
	 * scheduled. Example: a quota of 4 with 3 rows reports not full (green), 4 reports full
	 * (blue), and 5 reports over (red).
	 */
	private String getCourseConflict(){
		String ConflictStr="";
		try{
			int WeekPeriod=0;
			connection=DbConnectionManager.getConnection();
			// The quota comes from the grade-course row for the class's grade; if no row matches,
			// WeekPeriod stays 0 and any scheduled lesson shows as over.
			sql="select distinct a.WeekPeriod from act_ini_gradecourse as a,";
			sql=sql+"act_ini_gradeclass as b,act_ini_classcourse as c where c.GradeClassID=b.GradeClassID ";
			sql=sql+"and b.GradeID=a.GradeID and c.SubjectID=a.SubjectID and a.TermID=c.TermID ";
			sql=sql+"and c.TermID=? and c.GradeClassID=? and c.SubjectID=?";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_GradeClassID);
			statement.setString(3,_SubjectID);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				WeekPeriod=resultSet.getInt(1);
			}
			int CourseCount=0;
			
			// This count includes the current slot's own row, unlike isCourseCountConflict, so the
			// panel shows the total as it is stored.
			sql="select count(*) from act_ini_curriculum where TermID=? and GradeClassID=? and SubjectID=? and SubjectID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_GradeClassID);
			statement.setString(3,_SubjectID);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				CourseCount=resultSet.getInt(1);
			}
			
			resultSet.close();
			statement.close();
			connection.close();
				
			ConflictStr="周总课时: "+WeekPeriod+"<br>\n";
			ConflictStr=ConflictStr+"已占课时: "+CourseCount+"<br>\n";
			ConflictStr=ConflictStr+"状态: ";
			if(WeekPeriod>CourseCount){
				ConflictStr=ConflictStr+"<font color=green class=f90>未排满!</font><br>";
			}
			else{
				if(WeekPeriod==CourseCount)	ConflictStr=ConflictStr+"<font color=blue class=f90>已排满!</font><br>";
				else ConflictStr=ConflictStr+"<font color=red class=f90>排超了!</font><br>";
			}
		}
		catch(Exception ex){
			System.err.println("getCourseConflict err:"+ex.getMessage());
		}
		return ConflictStr;
	}

	/**
	 * Parameter names are derived from the Table property metadata in the same way
	 * getAutoUpdateHtml names its inputs; an exception on one field leaves the fields after it
	 * unchanged.
	 */
	public void getParamValues(HttpServletRequest request){
		try{
			
			Table myTab=new Table("班级课程安排表");
			//学期ID
			currentProp=myTab.getProp("学期");
			_TermID=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_TermID);
		
			
			//班级ID
			currentProp=myTab.getProp("班级");
			_GradeClassID=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_GradeClassID);
			
			//科目代码
			currentProp=myTab.getProp("课程");
			_SubjectID=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_SubjectID);
			
			//上课教室
			currentProp=myTab.getProp("上课教室");
			_ClassRoomID=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_ClassRoomID);
			
			//上课星期
			currentProp=myTab.getProp("上课星期");
			_DayOfWeek=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_DayOfWeek);						
			
			//上课节次
			currentProp=myTab.getProp("上课节次");
			_LessonNo=ParamUtils.getParameter(request, "I"+currentProp._FieldParentID+"_"+currentProp._FieldName,_LessonNo);
			
		}
		catch(Exception ex){
			System.err.println("getParamValues err:"+ex.getMessage());
		}
	}
	
	public String getSubjectName(){
		return Subject.getSubjectName(_SubjectID);
	}
		
	/**
	 * Two steps: first find the teacher that class-course assigns to this class and subject, then
	 * list the other classes whose lesson in the same term slot is taught by that teacher.
	 */
	private String getTeacherConflict(){
		String ConflictStr="";
		try{
			String TeacherID="0";
			connection=DbConnectionManager.getConnection();
			sql="select b.TeacherID from act_ini_curriculum as a,act_ini_classcourse as b where a.TermID=? and a.GradeClassID=? ";
			sql=sql+"and a.GradeClassID=b.GradeClassID and b.TermID=a.TermID and b.SubjectID=? and b.SubjectID<>0 and b.TeacherID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_GradeClassID);
			statement.setString(3,_SubjectID);
			resultSet=statement.executeQuery();
			// Only the first matching row is used; if none matches, TeacherID stays "0" and the
			// TeacherID<>0 condition below makes the second query return nothing.
			if(resultSet.next()){
				TeacherID=resultSet.getString(1);
			}
			
			sql="select a.GradeClassID from act_ini_curriculum as a,act_ini_classcourse as b where a.TermID=? ";
			// Matches any other class whose course in the same slot this term has this teacher.
			sql=sql+"and a.DayOfWeek=? and a.LessonNo=? and a.GradeClassID<>? and a.GradeClassID=b.GradeClassID and b.TermID=a.TermID and b.SubjectID=a.SubjectID and b.TeacherID=? and b.TeacherID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,_TermID);
			statement.setString(2,_DayOfWeek);
			statement.setString(3,_LessonNo);
			statement.setString(4,_GradeClassID);
			statement.setString(5,TeacherID);
			resultSet=statement.executeQuery();
			int i=1;
			while(resultSet.next()){
				// The teacher's name comes from User.getUserTrueName on the parsed ID, so a
				// non-numeric TeacherID throws and ends the loop with the lines built so far.
				ConflictStr=ConflictStr+i+".<font color=red class=f90>"+User.getUserTrueName(Integer.parseInt(TeacherID))+":"+TermClass.getTermClassName(resultSet.getString(1),_TermID)+"</font><br>\n";
				i++;
			}
			
			resultSet.close();
			statement.close();
			connection.close();
		}
		catch(Exception ex){
			System.err.println("getTeacherConflict err:"+ex.getMessage());
		}
		return ConflictStr;
	}

	public String getTeacherName(){
		return ClassCourse.getTeacherName(_TermID,_GradeClassID,_SubjectID);
	}
	
	public String getTermClassName(){
		return TermClass.getTermClassName(_GradeClassID,_TermID);
	}

	public String getTermName(){
		return Term.getTermName(_TermID);
	}

	/**
	 * Runs the same two queries as getTeacherConflict for an arbitrary subject and reports only
	 * whether at least one other class holds that teacher in the slot.
	 */
	private boolean isTeacherConflict(String TermID,String GradeClassID,String SubjectID,String DayOfWeek,String LessonNo){
		boolean isConflict=false;
		try{
			connection=DbConnectionManager.getConnection();
			String TeacherID="0";
			sql="select b.TeacherID from act_ini_curriculum as a,act_ini_classcourse as b where a.TermID=? and a.GradeClassID=? ";
			sql=sql+"and a.GradeClassID=b.GradeClassID and b.TermID=a.TermID and b.SubjectID=? and b.TeacherID<>0 and b.SubjectID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,TermID);
			statement.setString(2,GradeClassID);
			statement.setString(3,SubjectID);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				TeacherID=resultSet.getString(1);
			}
			
			sql="select a.GradeClassID from act_ini_curriculum as a,act_ini_classcourse as b where a.TermID=? ";
			sql=sql+"and a.DayOfWeek=? and a.LessonNo=? and a.GradeClassID<>? and a.GradeClassID=b.GradeClassID and b.TermID=a.TermID and b.SubjectID=a.SubjectID and b.TeacherID=? and b.TeacherID<>0";
			statement=connection.prepareStatement(sql);
			statement.setString(1,TermID);
			statement.setString(2,DayOfWeek);
			statement.setString(3,LessonNo);
			statement.setString(4,GradeClassID);
			statement.setString(5,TeacherID);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				isConflict=true;
			}
			
			resultSet.close();
			statement.close();
			connection.close();
		}
		catch(Exception ex){
			System.err.println("isCourseConflict err:"+ex.getMessage());
		}		
		return isConflict;
	}
	
	/**
	 * Returns true when the subject already fills its weekly quota in slots other than this one.
	 * Excluding the current slot lets a re-save of the same subject pass. Example: a quota of 3
	 * with two other slots is 2 < 3, so no conflict; with three other slots it is a conflict.
	 */
	private boolean  isCourseCountConflict(String TermID,String GradeClassID,String SubjectID,String DayOfWeek,String LessonNo){
		boolean isConflict=false;
		try{
			int WeekPeriod=0;
			connection=DbConnectionManager.getConnection();
			sql="select distinct a.WeekPeriod from act_ini_gradecourse as a,";
			sql=sql+"act_ini_gradeclass as b,act_ini_classcourse as c where c.GradeClassID=b.GradeClassID ";
			sql=sql+"and b.GradeID=a.GradeID and c.SubjectID=a.SubjectID and a.TermID=c.TermID ";
			sql=sql+"and c.TermID=? and c.GradeClassID=? and c.SubjectID=?";
			statement=connection.prepareStatement(sql);
			statement.setString(1,TermID);
			statement.setString(2,GradeClassID);
			statement.setString(3,SubjectID);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				WeekPeriod=resultSet.getInt(1);
			}

			int CourseCount=0;
			// The not(DayOfWeek and LessonNo) filter is what excludes the slot being edited from
			// the count.
			sql="select count(*) from act_ini_curriculum where TermID=? and GradeClassID=? and SubjectID=? and not(DayOfWeek=? and LessonNo=?) and SubjectID<>0";
			
			statement=connection.prepareStatement(sql);
			statement.setString(1,TermID);
			statement.setString(2,GradeClassID);
			statement.setString(3,SubjectID);
			statement.setString(4,DayOfWeek);
			statement.setString(5,LessonNo);
			resultSet=statement.executeQuery();
			if(resultSet.next()){
				CourseCount=resultSet.getInt(1);
			}
			
			resultSet.close();
			statement.close();
			connection.close();
			// With no quota row, WeekPeriod is 0 and every count is at least 0, so such a subject
			// is always a conflict and drops out of getAvailableCourses.
			if(CourseCount>=WeekPeriod)
				isConflict=true;
		}
		catch(Exception ex){
			// On an exception false is returned, so a failed check leaves the subject available.
			System.err.println("isCourseConflict err:"+ex.getMessage());
		}		
		return isConflict;		
	}
	
	/**
	 * Writes one table row of five fieldsets: available subjects, free rooms, quota status,
	 * teacher clashes and room clashes. Each helper opens and closes its own connection in turn,
	 * so the shared handles are reused one after another.
	 */
	public void printConflict(JspWriter out){
		try{
			out.println("<table width=100% class=f90 border=0 cellspacing=0 cellpadding=5>\n");
			out.println("<tr>\n");
			out.println("<td width=20% valign=top><fieldset class=ln130><legend>可排课程</legend>\n");
			out.println(getAvailableCoursesList());
			out.println("</fieldset></td>\n");
			out.println("<td width=20% valign=top><fieldset class=ln130><legend>可用教室</legend>\n");
			out.println(getAvailableClassRoomList());
			out.println("</fieldset></td>\n");
			out.println("<td width=20% valign=top><fieldset class=ln130><legend>课程量冲突</legend>\n");
			out.println(getCourseConflict());
			out.println("</fieldset></td>\n");
			out.println("<td width=20% valign=top><fieldset class=ln130><legend>课程冲突班级</legend>\n");
			out.println(getTeacherConflict());
			out.println("</fieldset></td>\n");		
			out.println("<td width=20% valign=top><fieldset class=ln130><legend>教室冲突班级</legend>\n");
			out.println(getClassRoomConflict());
			out.println("</fieldset></td>\n");		
			out.println("</tr>\n");
			out.println("</table>\n");
						
		}
		catch(Exception ex){
			System.err.println("printDoningConflict err:"+ex.getMessage());
		}
	}
	

}
