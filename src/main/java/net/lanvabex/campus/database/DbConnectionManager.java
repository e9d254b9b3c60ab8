package net.lanvabex.campus.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import net.lanvabex.campus.PropertyManager;

/**
 * 数据库连接：按campus.properties中DbConnectionDefaultPool.*的设置打开连接，调用者用完后close()。
 */
public class DbConnectionManager {

	public static Connection getConnection() throws SQLException {
		try {
			Class.forName(PropertyManager.getProperty("DbConnectionDefaultPool.driver"));
		}
		catch (ClassNotFoundException ex) {
			throw new SQLException("DbConnectionManager driver not found: " + ex.getMessage());
		}
		return DriverManager.getConnection(PropertyManager.getProperty("DbConnectionDefaultPool.server"),
				PropertyManager.getProperty("DbConnectionDefaultPool.username"),
				PropertyManager.getProperty("DbConnectionDefaultPool.password"));
	}
}
