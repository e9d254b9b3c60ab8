/*
 * Holds the single supervising-unit settings row, always keyed by ID "1". The constructor creates
 * that row when it is missing, then reloads it. Updates copy request values into the props and
 * save them.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;

public class UpUnit extends School {
	private Prop keyProp;
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs;
	private String sql;

	private Statement stmt = null;

	// Constructor; creates the single record if it does not exist yet
	public UpUnit() {
		super("主管单位设置表");
		rs = null;
		sql = null;
		keyProp = null;

		keyProp = this.getProp("主管单位ID");
		keyProp._CurrentValue = "1";
		this.getTableProps(keyProp);
		// An empty ID after loading means row "1" is absent, so it is created and loaded again.
		if (this.getPropValue("主管单位ID", 1).length() == 0) {
			this.Create();
			this.getTableProps(keyProp);
		}
	}

	public boolean UpUnitUpdate(HttpServletRequest request) {
		this.getPropUpdateValues(request);
		return this.Update();
	}

}
