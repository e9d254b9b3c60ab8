/*
 * Manages grade records in the "入学年级表" table through the School base class. The working Prop in
 * `prop` is pointed at a property, given a value, and then handed to base methods such as
 * getTableProps, Create, Update or Delete. Creating or enlarging a grade hands off to
 * GradeClass.GradeClassAutoCreate to build its classes. Deleting a grade first removes its term
 * classes and grade classes. The static helpers run direct SQL against act_ini_grade,
 * act_ini_gradeclass and act_ini_termclass and return ID-to-name Hashtables.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Grade extends School {
   /**
    * Scratch property reused by the instance methods; each method re-points it with getProp before
    * setting its values, so no value carries over between calls.
    */
   private Prop prop;
   private Connection conn = null;
   private PreparedStatement pstmt = null;
   private java.sql.ResultSet rs = null;
   private String sql = null;
   private Statement stmt = null;

   /**
    * Loads an existing grade: the key property "入学年级ID" gets GradeID as its current value and is
    * passed to getTableProps, so later getPropValue(..., 1) calls read that grade's row.
    */
   public Grade(String GradeID) {
      super("入学年级表");
      this.prop = null;
      this.prop = this.getProp("入学年级ID");
      this.prop._CurrentValue = GradeID;
      this.getTableProps(this.prop);
   }

   /**
    * Empty instance for GradeCreate, GradeDelete and getGradeList, which fill in their own values.
    */
   public Grade() {
      super("入学年级表");
      this.prop = null;
   }

   /**
    * Stores the grade from the request, then creates its classes; returns false if Create fails or
    * anything throws.
    */
   public boolean GradeCreate(HttpServletRequest request) {
      try {
         this.getPropCreateValues(request);
         if (!this.Create()) {
            return false;
         } else {
            GradeClass myGradeClass = new GradeClass();
            Vector PrimaryProps = new Vector();
            // Create does not hand back the new ID, so the submitted 年级名称, 入学学期 and 入学专业 are
            // copied into _CurrentValue and passed together to getTableProps to find the row and
            // read its 入学年级ID and 分班数.
            this.prop = this.getProp("年级名称");
            this.prop._CurrentValue = this.prop._newValue;
            PrimaryProps.add(this.prop);
            this.prop = this.getProp("入学学期");
            this.prop._CurrentValue = this.prop._newValue;
            PrimaryProps.add(this.prop);
            this.prop = this.getProp("入学专业");
            this.prop._CurrentValue = this.prop._newValue;
            PrimaryProps.add(this.prop);
            this.getTableProps(PrimaryProps);
            // If 分班数 is not an integer, parseInt throws and the method returns false, although the
            // grade row was already created by then.
            myGradeClass.GradeClassAutoCreate(
               this.getPropValue("入学年级ID", 1), Integer.parseInt(this.getPropValue("分班数", 1)));
            return true;
         }
      } catch (Exception ex) {
         System.err.println("GradeCreate err" + ex.getMessage());
         return false;
      }
   }

   /**
    * Removes dependents before the grade: term classes for the grade first, then its grade
    * classes. The result comes only from the final Delete; the two batch deletes return nothing
    * here.
    */
   public boolean GradeDelete(String GradeID) {
      this.prop = this._myTab.getProp("入学年级ID");
      this.prop._CurrentValue = GradeID;
      TermClass myTermCls = new TermClass();
      myTermCls.TermClassBatchDelete(GradeID);
      GradeClass myGraCls = new GradeClass();
      myGraCls.GradeClassBatchDelete(GradeID);
      return this.Delete(this.prop);
   }

   /**
    * Applies the request's changes, then adds classes when 分班数 grows; lowering it leaves the
    * existing classes as they are.
    */
   public boolean GradeUpdate(HttpServletRequest request) {
      try {
         this.getPropUpdateValues(request);
         if (!this.Update()) {
            return false;
         } else {
            GradeClass myGradeClass = new GradeClass();
            this.prop = this.getProp("分班数");
            // _CurrentValue holds the stored count and _newValue the submitted one. For example, 3
            // to 5 calls GradeClassAutoCreate with 5, while 5 to 3 or 3 to 3 calls nothing. A
            // non-numeric value on either side throws, and the method returns false after Update
            // already succeeded.
            if (Integer.parseInt(this.prop._CurrentValue) < Integer.parseInt(this.prop._newValue)) {
               myGradeClass.GradeClassAutoCreate(
                  this.getPropValue("入学年级ID", 1), Integer.parseInt(this.prop._newValue));
            }

            return true;
         }
      } catch (Exception ex) {
         System.err.println("GradeUpdate err" + ex.getMessage());
         return false;
      }
   }

   /**
    * Maps GradeID to Grade for every row. A NULL Grade makes Hashtable.put throw, and any error
    * returns the entries read so far, possibly none.
    */
   public static Hashtable getGradeIndexCode() {
      Hashtable GradeIndexCode = new Hashtable();

      try {
         Connection conn = DbConnectionManager.getConnection();
         String sql = "select GradeID,Grade from act_ini_grade";
         PreparedStatement pstmt = conn.prepareStatement(sql);
         java.sql.ResultSet res = pstmt.executeQuery();

         while (res.next()) {
            GradeIndexCode.put(res.getString(1), res.getString(2));
         }

         res.close();
         pstmt.close();
         conn.close();
         return GradeIndexCode;
      } catch (Exception ex) {
         System.err.println("getGradeIndexCode err:" + ex.getMessage());
         return GradeIndexCode;
      }
   }

   /**
    * Builds the grade list: eight result columns, edit and delete links keyed by 入学年级ID, and user
    * filters on 入学专业, 入学学期 and 年级名称. Request parameters are applied only on POST, as navigation
    * when isNavigator is true and otherwise as a new filter. Other requests run the query
    * unfiltered.
    */
   public Query getGradeList(HttpServletRequest request) {
      Query myQuery = new Query();

      try {
         Table myTab = new Table("入学年级表");
         myQuery.addTable(myTab);
         QueryResultElement myRes = new QueryResultElement(myTab.getProp("入学年级ID"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("年级名称"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("入学学期"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("入学专业"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("年级编码"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("分班数"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("年级组长"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("使用标记"), "");
         myQuery.addElement(myRes);
         QueryHandleElement myHan = new QueryHandleElement(
            "<img src=\"/prog/images/edit.gif\" border=0 alt=修改>", "GradeUpdate.jsp");
         myHan.add(myTab.getProp("入学年级ID"));
         myQuery.addElement(myHan);
         myHan = new QueryHandleElement(
            "<img src=\"/prog/images/delete.gif\" border=0 alt=删除>", "GradeDelete.jsp");
         myHan.add(myTab.getProp("入学年级ID"));
         myQuery.addElement(myHan);
         Prop myProp = myTab.getProp("入学专业");
         myQuery.addAvtiveTermAND(myProp);
         myProp = myTab.getProp("入学学期");
         myQuery.addAvtiveTermAND(myProp);
         myProp = myTab.getProp("年级名称");
         myQuery.addAvtiveTermAND(myProp);
         if (request.getMethod().compareTo("POST") == 0) {
            if (ParamUtils.getBooleanParameter(request, "isNavigator")) {
               myQuery.setNavQuery(request);
            } else {
               myQuery.setActiveQuery(request);
            }
         }

         myQuery.ExecuteQuery();
         return myQuery;
      } catch (Exception ex) {
         System.err.println("getGradeList err:" + ex.getMessage());
         return myQuery;
      }
   }

   /**
    * Returns the 学制几年 value of this grade's 入学专业 as an int. It returns 0 when the grade has no
    * speciality or the value is empty, and also when parsing or loading fails.
    */
   public int getGradeNumOfTerm() {
      int NumOfTerm = 0;

      try {
         String SpecialityID = this.getPropValue("入学专业", 1);
         if (SpecialityID.length() == 0) {
            return NumOfTerm;
         } else {
            Speciality mySpe = new Speciality(SpecialityID);
            String num = mySpe.getPropValue("学制几年", 1);
            if (num.length() > 0) {
               NumOfTerm = Integer.parseInt(num);
            }

            return NumOfTerm;
         }
      } catch (Exception ex) {
         System.err.println("getGradeNumOfTerm err:" + ex.getMessage());
         return NumOfTerm;
      }
   }

   /**
    * Lists the classes of one grade whose UseMark is 1, as GradeClassID to GradeClassName.
    */
   public static Hashtable getInUseGradeClasses(String GradeID) {
      Hashtable InUseGradeClasses = new Hashtable();

      try {
         String sql = "select GradeClassID,GradeClassName from act_ini_gradeclass where GradeID=? and UseMark=1";
         Connection conn = DbConnectionManager.getConnection();
         PreparedStatement pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, GradeID);
         java.sql.ResultSet res = pstmt.executeQuery();

         while (res.next()) {
            InUseGradeClasses.put(res.getString(1), res.getString(2));
         }

         res.close();
         pstmt.close();
         conn.close();
         return InUseGradeClasses;
      } catch (Exception ex) {
         System.err.println("getInUseGradeClasses err:" + ex.getMessage());
         return InUseGradeClasses;
      }
   }

   /**
    * Lists the grades that have at least one grade class with a term class in the current term.
    * The term ID is appended to the SQL text directly.
    */
   public static Hashtable getInUseGrades() {
      Hashtable InUseGrades = new Hashtable();
      Connection conn = null;

      try {
         String TermID = Term.getCurrentTermID();
         String sql = "select distinct a.GradeID,a.Grade from act_ini_grade as a,act_ini_gradeclass as b,act_ini_termclass as c where a.GradeID=b.GradeID and b.GradeClassID=c.GradeClassID and c.TermID=" + TermID;
         conn = DbConnectionManager.getConnection();
         PreparedStatement pstmt = conn.prepareStatement(sql);
         java.sql.ResultSet res = pstmt.executeQuery();

         while (res.next()) {
            InUseGrades.put(res.getString(1), res.getString(2));
         }

         res.close();
         pstmt.close();
         conn.close();
         // Nulling conn after a successful close keeps the finally block from closing it again. On
         // an exception, conn is still set, so finally closes it.
         conn = null;
         return InUseGrades;
      } catch (Exception ex) {
         System.err.println("getInUseGrades err:" + ex.getMessage());
         return InUseGrades;
      } finally {
         if (conn != null) {
            try {
               conn.close();
            } catch (Exception e) {
            }
         }
      }
   }

   /**
    * Keys are GradeClassID, not a term class ID, and the values are TermClassName. Both the term
    * class and its grade class must have UseMark 1. If two term classes of one grade class match
    * the same term, the later row overwrites the earlier.
    */
   public static Hashtable getInUseTermClasses(String GradeID, String TermID) {
      Hashtable InUseTermClasses = new Hashtable();

      try {
         String sql = "select a.GradeClassID,a.TermClassName from act_ini_termclass as a,act_ini_gradeclass as b where b.GradeID=? and a.TermID=? and a.GradeClassID=b.GradeClassID and a.UseMark=1 and b.UseMark=1";
         Connection conn = DbConnectionManager.getConnection();
         PreparedStatement pstmt = conn.prepareStatement(sql);
         pstmt.setString(1, GradeID);
         pstmt.setString(2, TermID);
         java.sql.ResultSet res = pstmt.executeQuery();

         while (res.next()) {
            InUseTermClasses.put(res.getString(1), res.getString(2));
         }

         res.close();
         pstmt.close();
         conn.close();
         return InUseTermClasses;
      } catch (Exception ex) {
         System.err.println("getInUseTermClasses err:" + ex.getMessage());
         return InUseTermClasses;
      }
   }
}
