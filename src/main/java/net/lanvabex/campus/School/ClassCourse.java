/*
 * Keeps class-course records through the inherited School table helpers, adding guards the base
 * calls lack. Create and update read values from the request and then refuse a row that repeats
 * another row's grade class, term, subject and teacher. Update and delete also refuse unless the
 * course belongs to the term flagged CurrentSet=1. Static methods query the database directly for
 * a class's subjects in a term and for a course's teacher. The fields _conn, _pstmt, _rs and _sql
 * are shared scratch for the private helpers, and each helper closes them and sets them back to
 * null before returning.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.ParamUtils;

/**
 * <p>Title: 班级课程表</p>
 * <p>Description: 校园信息处理系统之班级课程表</p>
 */

public class ClassCourse extends School
{
	private Prop _prop;
	private Connection _conn = null;
    private PreparedStatement _pstmt = null;
    private ResultSet _rs = null;
    private String _sql = null;
    private Statement _stmt = null;

    /**
     * Sets the "班级课程ID" prop to the given ID before that prop is passed to getTableProps, so the
     * call works from this key.
     */
    public ClassCourse(String ClassCourseID)
    {
    	super("班级课程表");
		this._prop = super.getProp("班级课程ID");
		_prop._CurrentValue = ClassCourseID;
		super.getTableProps(_prop);
    }

    public ClassCourse()
    {
    	super("班级课程表");
    }

    /**
     * The request values must be read first, because checkRepeat reads them back through
     * getPropValue. A duplicate returns false and Create is never reached.
     */
    public boolean ClassCourseCreate(HttpServletRequest request)
    {
        super.getPropCreateValues(request);
        if (this.checkRepeat()) return false;
        return this.Create();
    }

    /**
     * The term check runs before anything else. A course outside the current term, an unknown ID
     * or a query error all give false.
     */
    public boolean ClassCourseDelete(String ClassCourseID)
    {
	   	if (!isCurrentTermCourse(ClassCourseID)) return false;
        this._prop = super._myTab.getProp("班级课程ID");
        this._prop._CurrentValue = ClassCourseID;
        return super.Delete(this._prop);
    }

    /**
     * The duplicate check runs before the term check. The ID for the term check is read back from
     * the props that the request has just filled.
     */
    public boolean ClassCourseUpdate(HttpServletRequest request)
    {
        String ClassCourseID;
        super.getPropUpdateValues(request);
        if (this.checkRepeat()) return false;
        ClassCourseID = super.getPropValue("班级课程ID",1);
	   	if (!isCurrentTermCourse(ClassCourseID)) return false;
        return super.Update();
    }


    /**
     * The ClassCourseID<> clause keeps an update from matching its own row. A query error is
     * logged and reported as a duplicate.
     */
    private boolean checkRepeat()
    {
		boolean Repeat=false;

		try {
			this._conn = DbConnectionManager.getConnection();
			// A row counts as a repeat only when all four columns match. For example, the same
			// class, term and subject with a different teacher is not a repeat.
			this._sql = "select ClassCourseID from act_ini_ClassCourse where GradeClassID=? and TermID=? and SubjectID=? and TeacherID=? and ClassCourseID<>?";
	   		this._pstmt = this._conn.prepareStatement(this._sql);
	   		this._pstmt.setString(1,super.getPropValue("年级班级",2));
	   		this._pstmt.setString(2,super.getPropValue("学期",2));
	   		this._pstmt.setString(3,super.getPropValue("学科",2));
	   		this._pstmt.setString(4,super.getPropValue("任课教师",2));
	   		this._pstmt.setString(5,super.getPropValue("班级课程ID",2));
            this._rs = this._pstmt.executeQuery();
            // One matching row is enough, so the result set is not read any further.
            if(this._rs.next()) {
				Repeat = true;
			}
		}catch(Exception ex) {
	   		System.err.println("checkRepeat err:" + ex.getMessage());
			Repeat = true;
   		} finally {
			// The fields are nulled after closing so that the next helper, which shares them,
			// never sees a closed connection, statement or result set.
			DbConnectionManager.close(this._rs, this._pstmt, this._conn);
			this._rs = null; this._pstmt = null; this._conn = null;
		}
		return Repeat;
    }

    /**
     * Builds a table of form rows, one per table prop. Props with _CreateType 5 are written bare,
     * with no label row. The _prop field is reused as the loop variable, so after the call it
     * holds the last prop.
     */
    public String getAutoCreateHtml(String GradeClassID)
    {
  		String CreateHtml = "";
		Html myBaseHtml = new Html();
		HtmlObject myHtml = new HtmlObject();
		String CreateHtmlObj = "";

		CreateHtml = "<table width=100% border=0 class=f90>\n";
		for (int i = 0; i < super._TableProps.size(); i++) {
			_prop = (Prop)super._TableProps.get(i);
			if (_prop._CreateType == 5) {
    			CreateHtml += myHtml.getCreateHtmlObj(_prop);
				continue;
			}

			if (_prop._FieldLabel.equals("学科")) {
    	   		// For example, parent ID 3 and field SubjectID give the control name
    	   		// "I3_SubjectID".
    	   		String ObjName = "I" + _prop._FieldParentID + "_"
					+_prop._FieldName;

				// The subject choices are limited to those the class's grade offers in the current
				// term, taken from getGradeClassSubjects.
				CreateHtmlObj =
	       			myBaseHtml.getIndexHtml(ObjName,_prop._DefaultValue,
					this.getGradeClassSubjects(GradeClassID,Term.getCurrentTermID()),
					_prop._CreateProp);
			}
			else
				CreateHtmlObj=myHtml.getCreateHtmlObj(_prop);

    		CreateHtml += "<tr><td width=100 align=right>"+ _prop._FieldLabel + "</td>\n";
    		CreateHtml += "<td>"+CreateHtmlObj+"</td></tr>\n";
		}

		CreateHtml += "</table>\n";
		return CreateHtml;
    }

    //获得某班级某学期的课程表
	public static Hashtable getClassCourse(String GradeClassID,String TermID) {
	   Hashtable ClassCourse = new Hashtable();
	   Connection conn = null;
	   java.sql.PreparedStatement pstmt = null;
	   java.sql.ResultSet res = null;
	   try {
		 conn = DbConnectionManager.getConnection();
		 String sql = "select distinct a.SubjectID,a.Subject from act_ini_subject as a,"
      		+ "act_ini_classcourse as b where a.SubjectID=b.SubjectID and b.GradeClassID=? and b.TermID=?";
        	pstmt = conn.prepareStatement(sql);
   	    pstmt.setString(1,GradeClassID);
   	    pstmt.setString(2,TermID);
        	res = pstmt.executeQuery();
      while (res.next()) {
			ClassCourse.put(res.getString(1),res.getString(2));
 	    }
		return ClassCourse;
	   }
	   catch(Exception ex)
	   {
	   	 System.err.println("getClassCourse err:" + ex.getMessage());
	   	}
	   finally {
		 DbConnectionManager.close(res, pstmt, conn);
	   }
	   return ClassCourse;
	}


    /**
     * 获得班级课程表
     */
    public Query getClassCourseList(HttpServletRequest request) {
	   // Sets up result columns, edit and delete links keyed by "班级课程ID", and five filter props,
	   // then runs the query. Filters from the request apply only to POST: isNavigator selects
	   // setNavQuery, otherwise setActiveQuery. On an error the partly built Query is still
	   // returned.
	   Query myQuery = new Query();
	   try {
		   Table myTab = new Table("班级课程表");
		   myQuery.addTable(myTab);

		   // 查询结果界面
		   QueryResultElement myRes = new QueryResultElement(myTab.getProp("班级课程ID"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("学科"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("学期"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("年级班级"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("任课教师"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("选修类型"),"");
		   myQuery.addElement(myRes);
		   myRes = new QueryResultElement(myTab.getProp("考试类型"),"");
		   myQuery.addElement(myRes);

		   // 修改，删除
		   QueryHandleElement myHan = new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>","ClassCourseUpdate.jsp");
		   myHan.add(myTab.getProp("班级课程ID"));
		   myQuery.addElement(myHan);

		   myHan = new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>","ClassCourseDelete.jsp");
		   myHan.add(myTab.getProp("班级课程ID"));
		   myQuery.addElement(myHan);

		   // 查询条件
		   Prop myProp = myTab.getProp("年级班级");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("学期");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("学科");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("选修类型");
		   myQuery.addAvtiveTermAND(myProp);
		   myProp = myTab.getProp("考试类型");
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
	   	 System.err.println("getClassCourseList err:" + ex.getMessage());
	   	}
	   return myQuery;
    }

   /**
	*根据年级班级，获得其所有学科
    */
    private Hashtable getGradeClassSubjects(String GradeClassID,String TermID)
    {
		// Returns a SubjectID to name map of the grade-course subjects that apply to this class in
		// this term.
		Hashtable MyClassSubjects = new Hashtable();

		try {
			this._conn = DbConnectionManager.getConnection();
			this._sql = "select a.SubjectID,a.Subject from act_ini_subject as a,act_ini_GradeCourse as b,";
			this._sql += "act_ini_GradeClass as c,act_ini_TermClass as d where c.GradeID=b.GradeID and ";
			this._sql += "b.SubjectID=a.SubjectID and b.TermID=d.TermID and c.GradeClassID=d.GradeClassID and d.GradeClassID=? ";
			// A grade-course row with ClassTypeID 0 applies to every class. A non-zero type
			// applies only when it equals the class's type for that term. For example, a class of
			// type 2 gets subjects of types 0 and 2 but not type 1.
			this._sql += "and d.TermID=? and (b.ClassTypeID=0 or (b.ClassTypeID=d.ClassTypeID and b.ClassTypeID<>0))";
	   		this._pstmt = this._conn.prepareStatement(this._sql);
	   		this._pstmt.setString(1,GradeClassID);
	   		this._pstmt.setString(2,TermID);
            this._rs = this._pstmt.executeQuery();
			while (this._rs.next()) {
				MyClassSubjects.put(this._rs.getString(1),this._rs.getString(2));
			}
		}catch(Exception ex) {
	   		System.err.println("getGradeClassSubjects err:" + ex.getMessage());
		} finally {
			DbConnectionManager.close(this._rs, this._pstmt, this._conn);
			this._rs = null; this._pstmt = null; this._conn = null;
		}
		return MyClassSubjects;
    }

    /**获得班级+课程表的任课老师
     */
    public static String getTeacherName(String TermID,String GradeClassID,String SubjectID)
    {
		// Only the first matching teacher name is used. The method returns "" when no course row
		// exists or the query fails.
		String TeacherName = "";
		Connection conn = null;
		java.sql.PreparedStatement pstmt = null;
		java.sql.ResultSet res = null;

		try {
		   conn = DbConnectionManager.getConnection();
		   String sql = "select a.usertruename from act_user as a,act_ini_ClassCourse as b where b.GradeClassID=? and b.TermID=? and b.SubjectID=? and b.TeacherID=a.UserID";
       	   pstmt = conn.prepareStatement(sql);
   	       pstmt.setString(1,GradeClassID);
	  	   pstmt.setString(2,TermID);
   	       pstmt.setString(3,SubjectID);
       	   res = pstmt.executeQuery();
			if (res.next())
				TeacherName = res.getString(1);
		}
		catch(Exception ex)
		{
	   		System.err.println("getTeacherName err:" + ex.getMessage());
		}
		finally
		{
			DbConnectionManager.close(res, pstmt, conn);
		}
		return TeacherName;
    }

	private boolean isCurrentTermCourse(String ClassCourseID)
	{
		// True only if the course's term is the one with CurrentSet=1. A missing course or a query
		// error gives false.
		boolean isCurrent = false;
		try {
			this._conn = DbConnectionManager.getConnection();
			this._sql = "select a.* from act_ini_ClassCourse as a,act_ini_term as b where a.TermID=b.TermID and b.CurrentSet=1 and a.ClassCourseID=?";
	   		this._pstmt = this._conn.prepareStatement(this._sql);
	   		this._pstmt.setString(1,ClassCourseID);
            this._rs = this._pstmt.executeQuery();
			if (this._rs.next())
				isCurrent=true;
		}catch(Exception ex) {
	   		System.err.println("isCurrentTermCourse err:" + ex.getMessage());
		} finally {
			DbConnectionManager.close(this._rs, this._pstmt, this._conn);
			this._rs = null; this._pstmt = null; this._conn = null;
		}
		return isCurrent;
	}
}
