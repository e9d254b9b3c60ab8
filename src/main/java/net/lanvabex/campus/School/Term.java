/*
 * Reads and writes school terms (academic year plus term number 1 or 2) in act_ini_term through
 * the School prop machinery. Constructors load one row by term ID into the props, and the create
 * and update paths copy request values into them. Create and update first reject a duplicate year
 * and term number. When the current-term flag is set, they clear CurrentSet on every other row.
 * Static lookups return ID-to-title maps, a title or the current term ID. nextTerm and preTerm
 * move the loaded row one term forward or back.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;

public class Term extends School {
	private Prop keyProp;
	/**
	 * JDBC objects and the SQL text are shared by the instance query methods, and each method
	 * overwrites them.
	 */
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs;
	private String sql;

	private Statement stmt = null;

	// Constructor
	public Term(String TermID) {
		super("学校时间/学期表");
		rs = null;
		sql = null;
		keyProp = null;

		// Loads the row whose 学期ID equals TermID; every other prop's current value comes from that
		// row.
		keyProp = this.getProp("学期ID");
		keyProp._CurrentValue = TermID;
		this.getTableProps(keyProp);

	}

	// Constructor
	public Term() {
		super("学校时间/学期表");
		rs = null;
		sql = null;
		keyProp = null;

		keyProp = this.getProp("学期ID");
		// With no row flagged current, getCurrentTermID returns "0", and that value is what gets
		// loaded.
		keyProp._CurrentValue = this.getCurrentTermID();
		this.getTableProps(keyProp);

	}

	// Unique repeat check
	private boolean checkTermRepeat() {
		try {
			conn = DbConnectionManager.getConnection();
			sql = "select TermID from act_ini_term where TermYear=? and TermNo=? and TermID<>?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, this.getProp("学年度")._newValue);
			pstmt.setString(2, this.getProp("学期序号")._newValue);
			pstmt.setString(3, this.getProp("学期ID")._newValue);
			rs = pstmt.executeQuery();
			if (rs.next())
			 {
				rs.close();
				pstmt.close();
				conn.close();
				return true;
			}
			rs.close();
			pstmt.close();
			conn.close();
			return false;

		} catch (Exception ex) {
			System.err.println("CheckTermRepeat err:" + ex.getMessage());
			return true;
		}
	}

	// Initialize new term
	public void InitializeNewTerm() {
		try {
			int TermYear = 0;
			int TermNo = 0;
			Calendar cal = Calendar.getInstance();
			// The calendar year is kept only when the table is empty, since max() then yields SQL
			// NULL and wasNull() skips the assignment.
			TermYear = cal.get(Calendar.YEAR);

			conn = DbConnectionManager.getConnection();
			// Latest year
			sql = "select max(TermYear) from act_ini_term";
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				int maxYear = rs.getInt(1);
				if (!rs.wasNull())
					TermYear = maxYear;
			}
			rs.close();
			pstmt.close();

			// Latest term no in that year
			sql = "select max(TermNo) from act_ini_term where TermYear=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,TermYear);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				// If the year has no terms, max() is NULL and getInt returns 0, so the step below
				// makes it term 1.
				TermNo = rs.getInt(1);
			}

			rs.close();
			pstmt.close();
			conn.close();

			// Two terms per year: (Y, 2) rolls over to (Y+1, 1), and (Y, 1) becomes (Y, 2).
			if (TermNo == 2) {
				TermYear++;
				TermNo = 1;
			} else {
				TermNo++;
			}
			// Update page props value
			setPropValue("学年度", String.valueOf(TermYear), 0);
			setPropValue("学期序号", String.valueOf(TermNo), 0);
			setPropValue("学期长解释名", TermYear + "-" + (TermYear + 1) + "学年第"
					+ TermNo + "学期", 0);
			// substring(2) keeps the last two digits of a four-digit year, so year Y term 1 gives
			// names such as "YY/YY+1年1期".
			setPropValue("学期短解释名", String.valueOf(TermYear).substring(2)
					+ "/" + String.valueOf(TermYear + 1).substring(2) + "年"
					+ TermNo + "期", 0);
		} catch (Exception ex) {
			System.err.println("InitializeNewTerm err:" + ex.getMessage());

		}
	}

	// Create new term
	public boolean TermCreate(HttpServletRequest request) {
		this.getPropCreateValues(request);
		// The duplicate check reads _newValue, so it must run after getPropCreateValues has filled
		// the props.
		if (this.checkTermRepeat())
			return false;
		if (!this.Create())
			return false;

		Vector PrimaryKeyProps = new Vector();
		keyProp = this.getProp("学年度");
		keyProp._CurrentValue = keyProp._newValue;
		PrimaryKeyProps.add(keyProp);
		keyProp = this.getProp("学期序号");
		keyProp._CurrentValue = keyProp._newValue;
		PrimaryKeyProps.add(keyProp);
		// Reloads the saved row by year and term number, so 学期ID's current value holds the stored
		// ID that setOtherTermUseOff excludes.
		this.getTableProps(PrimaryKeyProps);

		// Keeps at most one current term: when the new row is flagged current, every other row is
		// cleared.
		if (this.getProp("当前学期标记")._CurrentValue.equals("1")) {
			this.setOtherTermUseOff();
		}
		return true;
	}

	// Update term
	public boolean TermUpdate(HttpServletRequest request) {
		this.getPropUpdateValues(request);
		if (this.checkTermRepeat())
			return false;
		if (!this.Update())
			return false;
		keyProp = getProp("当前学期标记");
		// The comparison must come before the copy loop below. After that loop, _CurrentValue
		// equals _newValue and a 0-to-1 change could no longer be seen.
		if (keyProp._newValue.equals("1")
				&& keyProp._CurrentValue.equals("0")) {
			this.setOtherTermUseOff();
		}

		// Copies the saved values into the current values, so the object matches the updated row
		// without another read.
		for (int i = 0; i < _TableProps.size(); i++) {
			keyProp = (Prop) _TableProps.get(i);
			keyProp._CurrentValue = keyProp._newValue;
			_TableProps.setElementAt(keyProp, i);
		}

		return true;
	}

	// Get current term id
	public static String getCurrentTermID() {
		// Returned unchanged when no row has CurrentSet=1 or the query fails.
		String CurrentTermID = "0";
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select TermID from act_ini_term where CurrentSet=1";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet res = pstmt.executeQuery();
			if (res.next()) {
				CurrentTermID = res.getString(1);
			}
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.println("getCurrentTermID err:" + ex.getMessage());
		}
		return CurrentTermID;
	}

	// Get term id by real term number
	public String getTermID(String TermYear, String TermNo) {
		String TermID = "";
		try {
			conn = DbConnectionManager.getConnection();
			sql = "select TermID from act_ini_term where TermYear=? and TermNo=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, TermYear);
			pstmt.setString(2, TermNo);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				TermID = rs.getString(1);
			}
			rs.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.println("CheckTermRepeat err:" + ex.getMessage());
		}
		return TermID;
	}

	// Get term hashtable
	public static Hashtable getTermLongHashIndexCode() {
		Hashtable TermHashIndexCode = new Hashtable();
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select TermID,TermTitle from act_ini_term";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet res = pstmt.executeQuery();
			try {
				while (res.next()) {
					TermHashIndexCode
							.put(res.getString(1), res.getString(2));
				}
			} finally {
				res.close();
				pstmt.close();
				conn.close();
			}
			return TermHashIndexCode;
		} catch (Exception ex) {
			System.err.println("getTermHashIndexCode err:" + ex.getMessage());
		}

		return TermHashIndexCode;
	}

	// Get term name by id
	public static String getTermName(String TermID) {
		String TermName = "";
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select TermShortTitle from act_ini_term where TermID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, TermID);
			ResultSet res = pstmt.executeQuery();
			if (res.next()) {
				TermName = res.getString(1);
			}
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.println("getTermName err:" + ex.getMessage());
		}
		return TermName;
	}

	// Get term list for select control
	public String getTermOptionList(String CurrentTermID) {
		String TermOptionlist = "";
		Hashtable TermHash;
		try {
			TermHash = this.getTermLongHashIndexCode();
			Enumeration enu = TermHash.keys();
			Object key;
			Object val;
			String selStr = "";
			while (enu.hasMoreElements()) {
				key = enu.nextElement();
				val = TermHash.get(key);
				if (CurrentTermID.equals(key.toString()))
					selStr = "selected";
				else
					selStr = "";
				TermOptionlist += "<option value=" + key.toString() + " "
						+ selStr + ">" + val.toString() + "</option>";
			}
			return TermOptionlist;
		} catch (Exception ex) {
			System.err.println("getTermOptionList err:" + ex.getMessage());
		}
		return TermOptionlist;
	}

	/**
	 * Same as getTermLongHashIndexCode but maps TermID to TermShortTitle.
	 */
	public static Hashtable getTermShortHashIndexCode() {
		Hashtable TermHashIndexCode = new Hashtable();
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select TermID,TermShortTitle from act_ini_term";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet res = pstmt.executeQuery();
			try {
				while (res.next()) {
					TermHashIndexCode
							.put(res.getString(1), res.getString(2));
				}
			} finally {
				res.close();
				pstmt.close();
				conn.close();
			}
			return TermHashIndexCode;
		} catch (Exception ex) {
			System.err.println("getTermShortHashIndexCode err:"
					+ ex.getMessage());
		}

		return TermHashIndexCode;
	}

	// Go to next term
	public boolean nextTerm() {
		Prop myProp1 = this.getProp("学年度");
		Prop myProp2 = this.getProp("学期序号");
		if (myProp1._CurrentValue.equals("") || myProp2._CurrentValue.equals(""))
			return false;
		int i = Integer.parseInt(myProp1._CurrentValue);
		int j = Integer.parseInt(myProp2._CurrentValue);
		
		if ( j > 1 ) {
			i++;
			j=1;
		} else
		{
			j = 2;
		}
		myProp1._CurrentValue = String.valueOf(i);
		myProp2._CurrentValue = String.valueOf(j);
		Vector PrimaryProps = new Vector();
		PrimaryProps.add(myProp1);
		PrimaryProps.add(myProp2);
		this.getTableProps(PrimaryProps);
		myProp1 = this.getProp("学年度");
		if (myProp1._CurrentValue.equals("")||myProp2._CurrentValue.equals(""))
			return false;
		return true;
	}

	// Go to previous term
	public boolean preTerm() {
		Prop myProp1 = this.getProp("学年度");
		Prop myProp2 = this.getProp("学期序号");
		if (myProp1._CurrentValue.equals("") || myProp2._CurrentValue.equals(""))
			return false;
		int i = Integer.parseInt(myProp1._CurrentValue);
		int j = Integer.parseInt(myProp2._CurrentValue);
		
		if ( j > 1 ) {
			j=1;
		} else
		{
			i--;
			j = 2;
		}
		myProp1._CurrentValue = String.valueOf(i);
		myProp2._CurrentValue = String.valueOf(j);
		Vector PrimaryProps = new Vector();
		PrimaryProps.add(myProp1);
		PrimaryProps.add(myProp2);
		this.getTableProps(PrimaryProps);
		myProp1 = this.getProp("学年度");
		if (myProp1._CurrentValue.equals("")||myProp2._CurrentValue.equals(""))
			return false;
		return true;
	}

	/**
	 * Sets CurrentSet=0 on every row except the loaded 学期ID. The loaded row keeps whatever flag
	 * was saved with it.
	 */
	private void setOtherTermUseOff() {
		try {
			conn = DbConnectionManager.getConnection();
			sql = "update act_ini_term set CurrentSet=0 "
					+ "where TermID<>?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, this.getProp("学期ID")._CurrentValue);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();

		} catch (Exception ex) {
			System.err.println("setOtherTermUseOff err:" + ex.getMessage());
		}

	}
}
