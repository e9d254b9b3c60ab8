/*
 * Gives the tests short database access and a ready logged-on session. queryString and queryInt
 * read the first column of the first row, and update runs one statement. Each call takes its own
 * connection from DbConnectionManager and closes it in a finally block, so no connection stays
 * open between calls, even when the SQL fails.
 */
package net.lanvabex.campus;

import java.sql.Connection;
import java.sql.ResultSet;

import org.springframework.mock.web.MockHttpSession;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.security;

/** Test helper: plain queries on the test database and the session that log-on makes. */
public class CampusFixture {

	public static int queryInt(String sql) throws Exception {
		String s = queryString(sql);
		// No row, or a SQL null such as max over no rows, gives -1; text that is not a number
		// throws.
		return s == null ? -1 : Integer.parseInt(s.trim());
	}

	public static String queryString(String sql) throws Exception {
		Connection conn = DbConnectionManager.getConnection();
		try {
			ResultSet rs = conn.createStatement().executeQuery(sql);
			return rs.next() ? rs.getString(1) : null;
		}
		finally {
			conn.close();
		}
	}

	public static void update(String sql) throws Exception {
		Connection conn = DbConnectionManager.getConnection();
		try {
			conn.createStatement().executeUpdate(sql);
		}
		finally {
			conn.close();
		}
	}

	/** The session attributes security.LogOn sets for a user who passed. */
	public static MockHttpSession loggedOn(int UserID) {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("UserID", new Integer(UserID));
		session.setAttribute("Passed", "true");
		session.setAttribute("UserAuthHash", security.getUnionAuthHash(UserID));
		session.setAttribute("LogID", new Integer(0));
		return session;
	}
}
