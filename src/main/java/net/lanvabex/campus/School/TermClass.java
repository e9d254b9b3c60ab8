/*
 * Manages term classes, the per-term rows of a grade class kept in act_ini_termclass.
 * TermClassAutoCreate walks a Term forward from the grade's entry term and creates one named row
 * per term. Batch and single deletes, request-driven create and update, ID-to-name lookups and a
 * three-table list Query round out the class. Like Term, it reuses instance JDBC fields between
 * methods.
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

public class TermClass extends School {
	private Prop keyProp;
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs;
	private String sql;

	private Statement stmt = null;

	// Constructor
	public TermClass(String TermClassID) {
		super("学期分班表");
		rs = null;
		sql = null;
		keyProp = null;

		keyProp = this.getProp("学期分班ID");
		keyProp._CurrentValue = TermClassID;
		// Loads the row with this 学期分班ID into the props. The no-argument constructor skips this
		// step, so create flows start from unset values.
		this.getTableProps(keyProp);

	}

	// Constructor
	public TermClass() {
		super("学期分班表");
		rs = null;
		sql = null;
		keyProp = null;

	}

	// Create termclass auto by term
	public boolean TermClassAutoCreate(String GradeClassID, int ClassNum,
			Grade ClassGrade) {
		try {
			// Get term studied
			int NumOfTerm = ClassGrade.getGradeNumOfTerm();
			String TermID = ClassGrade.getPropValue("入学学期", 1);
			ClassGrade.getPropValue("入学专业", 1);
			Speciality mySpe = new Speciality(ClassGrade
					.getPropValue("入学专业", 1));
			String SpeTitle = mySpe.getPropValue("专业简称", 1);
			Term myTerm = new Term(TermID);
			// Create termclass table record by term
			this.setPropValue("入学班级", GradeClassID, 2);
			this.setPropValue("班级微类型", "0", 2);
			this.setPropValue("使用标记", "1", 2);
			for (int i = 1; i <= NumOfTerm * 2; i++) {
				this.setPropValue("学期", myTerm.getPropValue("学期ID", 1), 2);
				this.setPropValue("分班编号", String.valueOf(ClassNum), 2);
				// (i+1)/2 pairs the terms: i=1,2 give 一 and i=3,4 give 二. With ClassNum 3, the
				// first term's name is the speciality short title followed by "一(3)班".
				this.setPropValue("班级名称", SpeTitle + chineseNumber((i + 1) / 2)
						+ "(" + ClassNum + ")班", 2);
				this.Create();
				if (!myTerm.nextTerm())
					break;
			}
			return true;
		} catch (Exception ex) {
			System.err.println("TermClassAutoCreate err:" + ex.getMessage());
		}
		return false;
	}

	// Delete termclass for some grade
	protected boolean TermClassBatchDelete(String GradeID) {
		try {
			keyProp = _myTab.getProp("入学班级");
			// Get all rows of all table that match condition
			conn = DbConnectionManager.getConnection();
			sql = "select b.GradeClassID from act_ini_GradeClass as a,act_ini_TermClass as b"
					+ " where b.GradeClassID=a.GradeClassID"
					+ " and a.GradeID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, GradeID);
			rs = pstmt.executeQuery();
			while (rs.next()) {
				keyProp._CurrentValue = rs.getString(1);
				this.Delete(keyProp);
			}
			sql = null;
			return true;
		} catch (Exception ex) {
			System.err.println("TermClassBatchDelete err:" + ex.getMessage());
		} finally {
			// Closes and nulls the shared fields so later methods do not see stale handles.
			DbConnectionManager.close(rs, pstmt, conn);
			rs = null;
			pstmt = null;
			conn = null;
		}
		return true;
	}

	// Create new term class from webpage
	public boolean TermClassCreate(HttpServletRequest request) {
		this.getPropCreateValues(request);
		return this.Create();
	}

	// Delete Term class
	public boolean TermClassDelete(String TermClassID) {

		keyProp = _myTab.getProp("学期分班ID");
		keyProp._CurrentValue = TermClassID;
		return this.Delete(keyProp);

	}

	// Update term class from webpage
	public boolean TermClassUpdate(HttpServletRequest request) {
		this.getPropUpdateValues(request);
		return this.Update();
	}

	// Get hashtable of termclass / for select control
	public static Hashtable getTermClassIndexCode() {
		Hashtable TermClassIndexCode = new Hashtable();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try {
			conn = DbConnectionManager.getConnection();
			String sql = "select TermClassID,TermClassName from act_ini_termclass";
			pstmt = conn.prepareStatement(sql);
			res = pstmt.executeQuery();
			while (res.next()) {
				TermClassIndexCode.put(res.getString(1), res.getString(2));
			}
			return TermClassIndexCode;
		} catch (Exception ex) {
			System.err.println("getTermClassIndexCode err:" + ex.getMessage());
		} finally {
			DbConnectionManager.close(res, pstmt, conn);
		}

		return TermClassIndexCode;
	}

	// Get result set object for termclass list page
	public Query getTermClassList(HttpServletRequest request) {
		Query myQuery = new Query();
		try {
			Table myTab = new Table("学期分班表");
			Table myTab2 = new Table("入学班级表");
			Table myTab3 = new Table("入学年级表");
			myQuery.addTable(myTab);
			myQuery.addTable(myTab2);
			myQuery.addTable(myTab3);
			// Add prop
			QueryResultElement myRes = new QueryResultElement(myTab
					.getProp("学期分班ID"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("班级名称"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("学期"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("入学班级"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("分班编号"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("班级微类型"), "");
			myQuery.addElement(myRes);
			myRes = new QueryResultElement(myTab.getProp("使用标记"), "");
			myQuery.addElement(myRes);
			// Add handle
			QueryHandleElement myHan = new QueryHandleElement(
					"<img src=\"/prog/images/edit.gif\" border=0 alt=修改>",
					"TermClassUpdate.jsp");
			myHan.add(myTab.getProp("学期分班ID"));
			myQuery.addElement(myHan);
			myHan = new QueryHandleElement(
					"<img src=\"/prog/images/delete.gif\" border=0 alt=删除>",
					"TermClassDelete.jsp");
			myHan.add(myTab.getProp("学期分班ID"));
			myQuery.addElement(myHan);
			// Add static term
			myQuery.addStaticTermAND(myTab.getProp("入学班级"),
					myTab2.getProp("入学班级ID"), "=");
			myQuery.addStaticTermAND(myTab2.getProp("入学年级"),
					myTab3.getProp("入学年级ID"), "=");
			// Add available term
			Prop myProp;
			myProp = myTab3.getProp("入学专业");
			myQuery.addAvtiveTermAND(myProp);
			myProp = myTab2.getProp("入学年级");
			myQuery.addAvtiveTermAND(myProp);
			myProp = myTab.getProp("学期");
			myQuery.addAvtiveTermAND(myProp);

			// Execute query
			if (request.getMethod().compareTo("POST") == 0) { // Form Request
				if (ParamUtils.getBooleanParameter(request, "isNavigator")) {
					myQuery.setNavQuery(request);
				} else {
					myQuery.setActiveQuery(request);
				}
			}
			myQuery.ExecuteQuery();
		} catch (Exception ex) {
			System.err.println("getTermClassList err:" + ex.getMessage());
		}
		return myQuery;
	}

	// Convert number to hanzi numeral
	private String chineseNumber(int num) {
		String ChnNum = "";
		switch (num) {
		case 1:
			ChnNum = "一";
			break;
		case 2:
			ChnNum = "二";
			break;
		case 3:
			ChnNum = "三";
			break;
		case 4:
			ChnNum = "四";
			break;
		case 5:
			ChnNum = "五";
			break;
		case 6:
			ChnNum = "六";
			break;
		default:
			ChnNum = "一";
		}
		return ChnNum;
	}

	// Get termclass name by GradeClassID and TermID
	public static String getTermClassName(String GradeClassID,String TermID) {
		String TermClassName = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try {
			conn = DbConnectionManager.getConnection();
			String sql = "select TermClassName from act_ini_termclass where GradeClassID=? and TermID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, GradeClassID);
			pstmt.setString(2, TermID);
			res = pstmt.executeQuery();
			if (res.next()) {
				TermClassName = res.getString(1);
			}
		} catch (Exception ex) {
			System.err.println("getTermClassName err:" + ex.getMessage());
		} finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
		return TermClassName;
	}

}
