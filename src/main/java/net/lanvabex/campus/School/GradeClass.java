/*
 * Manages entrance classes in the "入学班级表" table through the School base class, using the same
 * scratch-Prop pattern as Grade. GradeClassAutoCreate builds numbered classes for a grade and, for
 * each one it creates, asks TermClass to build matching term classes. GradeClassCreate adds one
 * class by hand, numbered from the current class count and capped by the grade's 分班数. The static
 * helpers query act_ini_gradeclass and act_ini_termclass directly and return ID-to-name maps.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class GradeClass extends School {
   /**
    * Scratch property re-pointed by each instance method. The JDBC fields below are shared only by
    * getGradeClassMaxIndex, so one instance should not run it from two threads.
    */
   private Prop prop;
   private Connection conn = null;
   private PreparedStatement pstmt = null;
   private java.sql.ResultSet rs = null;
   private String sql = null;

   public GradeClass(String GradeClassID) {
      super("入学班级表");
      this.prop = null;
      this.prop = this.getProp("入学班级ID");
      this.prop._CurrentValue = GradeClassID;
      this.getTableProps(this.prop);
   }

   public GradeClass() {
      super("入学班级表");
      this.prop = null;
   }

   /**
    * The grade, use mark 1 and remark are set once before the loop, and only the class name
    * changes per pass. With Num 3 and grade name G, the names are G入学1班, G入学2班 and G入学3班. Num 0 or
    * less creates nothing.
    */
   public boolean GradeClassAutoCreate(String GradeID, int Num) {
      try {
         Grade myGrade = new Grade(GradeID);
         TermClass myTermClass = new TermClass();
         this.prop = this.getProp("入学班级名称");
         this.setPropValue("入学年级", GradeID, 2);
         this.setPropValue("使用标记", "1", 2);
         this.setPropValue("注释", "系统自动创建!", 2);

         // A failed Create skips the term-class step for that index and the loop continues. The
         // method still returns true unless something throws.
         for (int i = 1; i <= Num; i++) {
            this.prop._newValue = myGrade.getPropValue("年级名称", 1) + "入学" + i + "班";
            this.setPropValue("入学班级名称", this.prop._newValue, 2);
            if (this.Create()) {
               // The new row's ID is found by reloading on the class name alone, then passed with
               // index i and the grade to TermClassAutoCreate.
               this.prop._CurrentValue = this.prop._newValue;
               this.getTableProps(this.prop);
               myTermClass.TermClassAutoCreate(
                  this.getPropValue("入学班级ID", 1), i, myGrade);
            }
         }

         return true;
      } catch (Exception ex) {
         System.err.println("GradeClassAutoCreate err:" + ex.getMessage());
         return false;
      }
   }

   /**
    * Deletes every class whose 入学年级 equals GradeID; Grade.GradeDelete calls it after removing the
    * term classes.
    */
   protected boolean GradeClassBatchDelete(String GradeID) {
      this.prop = this._myTab.getProp("入学年级");
      this.prop._CurrentValue = GradeID;
      return this.Delete(this.prop);
   }

   /**
    * Adds one class to the grade named in the request. The name is always generated here,
    * replacing any submitted one.
    */
   public boolean GradeClassCreate(HttpServletRequest request) {
      try {
         this.getPropCreateValues(request);
         String GradeID = this.getPropValue("入学年级", 2);
         Grade myGrade = new Grade(GradeID);
         int ClassCount = Integer.parseInt(myGrade.getPropValue("分班数", 1));
         // The index is the current row count for the grade plus one. With 分班数 4 and 3 classes,
         // index 4 is created. With 4 classes, 5 > 4 and false is returned without creating
         // anything.
         int mewIndex = this.getGradeClassMaxIndex(GradeID) + 1;
         if (mewIndex > ClassCount) {
            return false;
         } else {
            String GradeClassName = myGrade.getPropValue("年级名称", 1) + "入学" + mewIndex + "班";
            this.setPropValue("入学班级名称", GradeClassName, 2);
            this.setPropValue("注释", "手工创建!", 2);
            return this.Create();
         }
      } catch (Exception ex) {
         System.err.println("GradeClassCreate err:" + ex.getMessage());
         return false;
      }
   }

   /**
    * Deletes one class by its 入学班级ID and returns the base Delete result.
    */
   public boolean GradeClassDelete(String GradeClassID) {
      this.prop = this._myTab.getProp("入学班级ID");
      this.prop._CurrentValue = GradeClassID;
      return this.Delete(this.prop);
   }

   public boolean GradeClassUpdate(HttpServletRequest request) {
      this.getPropUpdateValues(request);
      return this.Update();
   }

   /**
    * Maps every GradeClassID to its name, whatever its UseMark; errors return the entries read so
    * far.
    */
   public static Hashtable getGradeClassIndexCode() {
      Hashtable GradeClassIndexCode = new Hashtable();

      try {
         Connection conn = DbConnectionManager.getConnection();
         String sql = "select GradeClassID,GradeClassName from act_ini_gradeclass";
         PreparedStatement pstmt = conn.prepareStatement(sql);
         java.sql.ResultSet res = pstmt.executeQuery();

         while (res.next()) {
            GradeClassIndexCode.put(res.getString(1), res.getString(2));
         }

         res.close();
         pstmt.close();
         conn.close();
         return GradeClassIndexCode;
      } catch (Exception ex) {
         System.err.println("getGradeClassIndexCode err:" + ex.getMessage());
         return GradeClassIndexCode;
      }
   }

   /**
    * Joins the class table to the grade table on 入学年级 = 入学年级ID, which lets classes be filtered by
    * the grade's 入学专业 as well as by their own grade, use mark and name. POST handling matches
    * Grade.getGradeList.
    */
   public Query getGradeClassList(HttpServletRequest request) {
      Query myQuery = new Query();

      try {
         Table myTab = new Table("入学班级表");
         Table myTab2 = new Table("入学年级表");
         myQuery.addTable(myTab);
         myQuery.addTable(myTab2);
         QueryResultElement myRes = new QueryResultElement(myTab.getProp("入学班级ID"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("入学班级名称"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("入学年级"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("使用标记"), "");
         myQuery.addElement(myRes);
         myRes = new QueryResultElement(myTab.getProp("注释"), "");
         myQuery.addElement(myRes);
         QueryHandleElement myHan = new QueryHandleElement(
            "<img src=\"/prog/images/edit.gif\" border=0 alt=修改>", "GradeClassUpdate.jsp");
         myHan.add(myTab.getProp("入学班级ID"));
         myQuery.addElement(myHan);
         myHan = new QueryHandleElement(
            "<img src=\"/prog/images/delete.gif\" border=0 alt=删除>", "GradeClassDelete.jsp");
         myHan.add(myTab.getProp("入学班级ID"));
         myQuery.addElement(myHan);
         myQuery.addStaticTermAND(
            myTab.getProp("入学年级"), myTab2.getProp("入学年级ID"), "=");
         Prop myProp = myTab2.getProp("入学专业");
         myQuery.addAvtiveTermAND(myProp);
         myProp = myTab.getProp("入学年级");
         myQuery.addAvtiveTermAND(myProp);
         myProp = myTab.getProp("使用标记");
         myQuery.addAvtiveTermAND(myProp);
         myProp = myTab.getProp("入学班级名称");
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
         System.err.println("getGradeClassList err:" + ex.getMessage());
         return myQuery;
      }
   }

   /**
    * Counts the grade's existing classes, returning 0 when none exist or the query fails.
    */
   private int getGradeClassMaxIndex(String GradeID) {
      int GradeClassMaxIndex = 0;

      try {
         this.conn = DbConnectionManager.getConnection();
         this.sql = "select count(*) from act_ini_gradeclass where GradeID=?";
         this.pstmt = this.conn.prepareStatement(this.sql);
         this.pstmt.setString(1, GradeID);
         this.rs = this.pstmt.executeQuery();
         if (this.rs.next()) {
            GradeClassMaxIndex = this.rs.getInt(1);
         }

         this.rs.close();
         this.pstmt.close();
         this.conn.close();
         return GradeClassMaxIndex;
      } catch (Exception ex) {
         System.err.println("getGradeClassMaxIndex err:" + ex.getMessage());
         return GradeClassMaxIndex;
      }
   }

   /**
    * Returns the class name for the ID, or an empty string when no row matches or the query fails.
    */
   public static String getGradeClassName(int GradeClassID) {
      String GradeClassName = "";

      try {
         Connection conn = DbConnectionManager.getConnection();
         String sql = "select GradeClassName from act_ini_gradeclass where GradeClassID=?";
         PreparedStatement pstmt = conn.prepareStatement(sql);
         pstmt.setInt(1, GradeClassID);
         java.sql.ResultSet res = pstmt.executeQuery();
         if (res.next()) {
            GradeClassName = res.getString(1);
         }

         res.close();
         pstmt.close();
         conn.close();
         return GradeClassName;
      } catch (Exception ex) {
         System.err.println("" + ex.getMessage());
         return GradeClassName;
      }
   }

   /**
    * Covers all grades: GradeClassID maps to a TermClassName for classes with UseMark 1 that have
    * a term class in the current term. If one class has several term class names, the last row
    * read wins. The catch block closes the connection, because the success path's close is skipped
    * there.
    */
   public static Hashtable getInUseGradeClasses() {
      Hashtable InUseGradeClasses = new Hashtable();
      Connection conn = null;

      try {
         String TermID = Term.getCurrentTermID();
         conn = DbConnectionManager.getConnection();
         String sql = "select distinct a.GradeClassID,b.TermClassName from act_ini_gradeclass as a,act_ini_termclass as b where a.UseMark=1 and a.GradeClassID=b.GradeClassID and b.TermID="
            + TermID;
         PreparedStatement pstmt = conn.prepareStatement(sql);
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
         try {
            if (conn != null) {
               conn.close();
            }
         } catch (Exception e) {
         }
         return InUseGradeClasses;
      }
   }
}
