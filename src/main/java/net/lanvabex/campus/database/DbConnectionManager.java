/*
 * Opens JDBC connections from settings read through PropertyManager, and closes them again. Each
 * getConnection call loads the driver class named in DbConnectionDefaultPool.driver and opens a
 * new connection with the server, username and password settings. Callers pass the result set,
 * statement and connection to close in a finally block, as Table.getTableInfor does.
 */
package net.lanvabex.campus.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.lanvabex.campus.PropertyManager;

/**
 * 数据库连接：按campus.properties中DbConnectionDefaultPool.*的设置打开连接，调用者用完后close()。
 */
public class DbConnectionManager {

	public static Connection getConnection() throws SQLException {
		try {
			// Loading the driver class lets it register itself with DriverManager before the
			// connection is requested.
			Class.forName(PropertyManager.getProperty("DbConnectionDefaultPool.driver"));
		}
		catch (ClassNotFoundException ex) {
			// The missing-driver case is rethrown as SQLException, so callers only catch one
			// exception type.
			throw new SQLException("DbConnectionManager driver not found: " + ex.getMessage());
		}
		return DriverManager.getConnection(PropertyManager.getProperty("DbConnectionDefaultPool.server"),
				PropertyManager.getProperty("DbConnectionDefaultPool.username"),
				PropertyManager.getProperty("DbConnectionDefaultPool.password"));
	}

	/** 关闭结果集、语句和连接（任一可为null），关闭时的错误不再抛出。 */
	public static void close(ResultSet rs, Statement st, Connection conn) {
		// Each close has its own try, so a failing result set close still lets the statement and
		// connection close, in that order.
		try { if (rs != null) rs.close(); } catch (Exception e) { }
		try { if (st != null) st.close(); } catch (Exception e) { }
		try { if (conn != null) conn.close(); } catch (Exception e) { }
	}
}
