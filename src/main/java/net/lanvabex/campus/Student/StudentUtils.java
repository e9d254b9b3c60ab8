/*
 * Batch-inserts and batch-updates rows of act_student_base from one posted form, where each
 * student's inputs carry a numeric suffix i running from minid to maxid. Each method opens one
 * connection and reuses a single prepared statement for every index. It closes both in finally,
 * and logs any failure before rethrowing it as a RuntimeException.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

/**
 * <p>Title: 校务管理系统</p>
 * <p>Description: 学生对象的辅助工具</p>
 */

public class StudentUtils {
  /**
   * The connection and statement are held in fields and nulled in finally, so one instance handles
   * one batch at a time.
   */
  private Connection conn;
  private PreparedStatement pstmt;
  private ResultSet rs;
  private String sql;

  public StudentUtils() {
    conn = null;
    pstmt = null;
    rs = null;
    sql = null;
  }

  //添加学生
  public void batchCreate(HttpServletRequest request) {
    // Inserts a student for each index whose Name is non-empty, skipping blank form rows. With
    // both bounds missing only index 0 is read; if maxid is below minid nothing is inserted.
    try {
      int minid = ParamUtils.getIntParameter(request, "minid", 0);
      int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
      conn = DbConnectionManager.getConnection();
      // UseMark is fixed at 1 in the SQL, so only eight placeholders are bound.
      sql = "insert into act_student_base (Name,Sex,GradeClassID,StudentNo,UniCode,NoInClass,EnterSchoolType,Status,UseMark) values(?,?,?,?,?,?,?,?,1)";
      //设置
      pstmt = conn.prepareStatement(sql);

      // Each executeUpdate runs separately; if a later index fails, rows already inserted are not
      // removed by this method.
      for (int i = minid; i <= maxid; i++) {
        String Name = ParamUtils.getParameter(request, "Name" + i, "");
        String Sex = ParamUtils.getParameter(request, "Sex" + i, "0");
        String GradeClassID = ParamUtils.getParameter(request, "GradeClassID" + i, "0");
        String StudentNo = ParamUtils.getParameter(request, "StudentNo" + i, "0");
        String UniCode = ParamUtils.getParameter(request, "UniCode" + i, "0");
        String NoInClass = ParamUtils.getParameter(request, "NoInClass" + i, "0");
        String EnterSchoolType = ParamUtils.getParameter(request, "EnterSchoolType" + i, "0");
        String Status = ParamUtils.getParameter(request, "Status" + i, "0");

        if(!Name.equals("")){
          pstmt.setString(1, Name);
          pstmt.setString(2, Sex);
          pstmt.setString(3, GradeClassID);
          pstmt.setString(4, StudentNo);
          pstmt.setString(5, UniCode);
          pstmt.setString(6, NoInClass);
          pstmt.setString(7, EnterSchoolType);
          pstmt.setString(8, Status);
          pstmt.executeUpdate();
        }
      }
    }
    catch (Exception ex) {
      System.err.println("StudentUtils batchCreate err:" + ex.getMessage());
      // Wrapping keeps the cause for callers, while the finally block still closes the statement
      // and connection.
      throw new RuntimeException("StudentUtils batchCreate err:" + ex.getMessage(), ex);
    }
    finally {
      try { if (pstmt != null) { pstmt.close(); pstmt = null; } } catch (Exception e) {}
      try { if (conn != null) { conn.close(); conn = null; } } catch (Exception e) {}
    }
  }

  /**
   * Updates each row whose chk<i> parameter is present and not 0; that value is the StudentID
   * bound to the WHERE placeholder.
   */
  public void batchUpdate(HttpServletRequest request) {
    try {
      int minid = ParamUtils.getIntParameter(request, "minid", 0);
      int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
      conn = DbConnectionManager.getConnection();
      sql = "update act_student_base set Name=?,Sex=?,GradeClassID=?,StudentNo=?,UniCode=?,NoInClass=?,UseMark=? where StudentID=?";
      //设置
      pstmt = conn.prepareStatement(sql);

      for (int i = minid; i <= maxid; i++) {
        String StudentID = ParamUtils.getParameter(request, "chk" + i, "0");
        if(!StudentID.equals("0"))
        {
          // Missing values default differently from batchCreate: Name, Sex and GradeClassID fall
          // back to 0, StudentNo, UniCode and NoInClass to empty strings, and UseMark to 1.
          String Name = ParamUtils.getParameter(request, "Name" + i, "0");
          String Sex = ParamUtils.getParameter(request, "Sex" + i, "0");
          String GradeClassID = ParamUtils.getParameter(request, "GradeClassID" + i, "0");
          String StudentNo = ParamUtils.getParameter(request, "StudentNo" + i, "");
          String UniCode = ParamUtils.getParameter(request, "UniCode" + i, "");
          String NoInClass = ParamUtils.getParameter(request, "NoInClass" + i, "");
          String UseMark = ParamUtils.getParameter(request, "UseMark" + i, "1");
          pstmt.setString(1, Name);
          pstmt.setString(2, Sex);
          pstmt.setString(3, GradeClassID);
          pstmt.setString(4, StudentNo);
          pstmt.setString(5, UniCode);
          pstmt.setString(6, NoInClass);
          pstmt.setString(7, UseMark);
          pstmt.setString(8, StudentID);
          pstmt.executeUpdate();
        }
      }
    }
    catch (Exception ex) {
      System.err.println("StudentUtils batchUpdate err:" + ex.getMessage());
      throw new RuntimeException("StudentUtils batchUpdate err:" + ex.getMessage(), ex);
    }
    finally {
      try { if (pstmt != null) { pstmt.close(); pstmt = null; } } catch (Exception e) {}
      try { if (conn != null) { conn.close(); conn = null; } } catch (Exception e) {}
    }
  }
}
