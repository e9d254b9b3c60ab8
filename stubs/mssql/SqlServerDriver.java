// Stand-in for the SQL Server database: a JDBC driver that hands every statement to H2 (MSSQLServer mode), rewriting only the T-SQL forms H2 rejects.
package mssql;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * URL {@code jdbc:mssql-h2:<rest>} opens {@code jdbc:h2:<rest>} in MSSQLServer mode with default schema
 * {@code dbo}; a database with no tables in dbo first gets the classpath script {@code /campus.sql}.
 */
public class SqlServerDriver implements Driver {
    static final String PREFIX = "jdbc:mssql-h2:";

    static {
        try {
            DriverManager.registerDriver(new SqlServerDriver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private static final Pattern DDL = Pattern.compile("(?is)\\s*(create|alter)\\b.*");
    private static final Pattern BRACKETED_TYPE = Pattern.compile("(?i)([\\]\\w]\\s+)\\[(bigint|int|smallint|tinyint|bit"
            + "|decimal|numeric|money|smallmoney|float|real|datetime|smalldatetime|date|time|char|varchar|nchar|nvarchar"
            + "|text|ntext|binary|varbinary|image|uniqueidentifier)\\]");
    private static final Pattern CLUSTERED = Pattern.compile("(?i)\\b(NON)?CLUSTERED\\b\\s*");
    private static final Pattern ON_PRIMARY = Pattern.compile("(?i)\\s*\\b(TEXTIMAGE_ON|ON)\\s+\\[PRIMARY\\]");
    private static final Pattern NUMBER_DEFAULT_EMPTY = Pattern.compile("(?i)\\b((?:big|small|tiny)?int|integer|bit|float|real"
            + "|decimal|numeric|money)(\\s*\\([^)]*\\))?\\s+DEFAULT\\s+''");
    private static final Pattern IF_EXISTS_DROP = Pattern.compile("(?is)\\s*if\\s+exists\\s*\\(\\s*select\\s+\\*\\s+from\\s+"
            + "(?:\\[?dbo\\]?\\.)?\\[?sysobjects\\]?\\s+where\\s+id\\s*=\\s*object_id\\s*\\(\\s*N?'(?:[^']|'')*'\\s*\\)\\s*"
            + "(?:and\\s+OBJECTPROPERTY\\s*\\(\\s*id\\s*,\\s*N?'IsUserTable'\\s*\\)\\s*=\\s*1\\s*)?\\)\\s*drop\\s+table\\s+(.+?)[\\s;]*");

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        String rest = url.substring(PREFIX.length());
        String h2url = "jdbc:h2:" + rest + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE"
                + (rest.startsWith("mem:") ? ";DB_CLOSE_DELAY=-1" : "");
        Connection h2 = new org.h2.Driver().connect(h2url, info == null ? new Properties() : info);
        Connection conn = (Connection) wrap(h2, Connection.class, h2, null);
        try {
            synchronized (SqlServerDriver.class) {
                try (Statement st = h2.createStatement()) {
                    st.execute("CREATE SCHEMA IF NOT EXISTS dbo");
                    h2.setSchema("dbo");
                    ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'dbo'");
                    rs.next();
                    // Unlike a SQL Server, which creates no tables when a client connects, a
                    // database with no table in dbo is filled here from /campus.sql; the lock on
                    // the class keeps two first connections from both running it.
                    if (rs.getInt(1) == 0) runScript(conn);
                }
            }
        } catch (SQLException | RuntimeException e) {
            h2.close();
            throw e;
        }
        return conn;
    }

    /** Runs /campus.sql: batches end at a line holding only GO, or at a line ending in ';'. */
    private static void runScript(Connection conn) throws SQLException {
        InputStream in = SqlServerDriver.class.getResourceAsStream("/campus.sql");
        if (in == null) return;
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
             Statement st = conn.createStatement()) {
            StringBuilder sql = new StringBuilder();
            for (String line = r.readLine(); ; line = r.readLine()) {
                String t = line == null ? "GO" : line.trim();
                boolean end = t.equalsIgnoreCase("GO") || t.endsWith(";");
                if (!t.equalsIgnoreCase("GO") && !t.startsWith("--")) sql.append(end ? t.substring(0, t.length() - 1) : line).append('\n');
                if (end && sql.toString().trim().length() > 0) {
                    try {
                        st.execute(sql.toString());
                    } catch (SQLException e) {
                        throw new SQLException("campus.sql: " + e.getMessage() + "\nin: " + sql, e.getSQLState(), e);
                    }
                    sql.setLength(0);
                }
                if (line == null) break;
            }
        } catch (java.io.IOException e) {
            throw new SQLException("campus.sql: " + e, e);
        }
    }

    /** Wraps an H2 Connection/Statement so that SQL text and '' parameters pass through the rewriting. */
    private static Object wrap(Object target, Class<?> iface, Connection h2, Object conn) {
        InvocationHandler h = (proxy, m, args) -> {
            String name = m.getName();
            if (name.equals("equals") && args.length == 1) return proxy == args[0];
            if (name.equals("getConnection") && conn != null) return conn;
            if (args != null && args.length > 0 && args[0] instanceof String
                    && (name.startsWith("execute") || name.startsWith("prepare") || name.equals("addBatch"))) {
                args[0] = rewrite(h2, (String) args[0]);
            }
            if (args != null && args.length == 2 && "".equals(args[1])
                    && (name.equals("setString") || name.equals("setNString") || name.equals("setObject"))) {
                String zero = zero(((PreparedStatement) target).getParameterMetaData().getParameterType((Integer) args[0]));
                if (zero != null) args[1] = zero;
            }
            Object result;
            try {
                result = m.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            Class<?> rt = m.getReturnType();
            if (result != null && Statement.class.isAssignableFrom(rt)) return wrap(result, rt, h2, iface == Connection.class ? proxy : conn);
            return result;
        };
        return Proxy.newProxyInstance(SqlServerDriver.class.getClassLoader(), new Class<?>[] {iface}, h);
    }

    /** What SQL Server stores when '' is given for a column of this java.sql.Types type; null = keep ''. */
    private static String zero(int type) {
        switch (type) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.NUMERIC:
            case Types.DECIMAL: case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.BIT: case Types.BOOLEAN:
                return "0";
            case Types.DATE: return "1900-01-01";
            case Types.TIME: return "00:00:00";
            case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return "1900-01-01 00:00:00";
            default: return null;
        }
    }

    static String rewrite(Connection h2, String sql) {
        java.util.regex.Matcher drop = IF_EXISTS_DROP.matcher(sql);
        if (drop.matches()) {
            sql = "DROP TABLE IF EXISTS " + drop.group(1);
        } else if (DDL.matcher(sql).matches()) {
            sql = BRACKETED_TYPE.matcher(sql).replaceAll("$1$2");
            sql = CLUSTERED.matcher(sql).replaceAll("");
            sql = ON_PRIMARY.matcher(sql).replaceAll("");
            sql = NUMBER_DEFAULT_EMPTY.matcher(sql).replaceAll("$1$2 DEFAULT 0");
        }
        return scan(h2, sql);
    }

    /**
     * One pass over the SQL text outside comments and strings: a bracketed name holding the escape ]] becomes a
     * double-quoted name (H2 has no ]] escape), and a '' literal that H2 types as numeric or datetime becomes 0 or
     * '1900-01-01 00:00:00': each '' is turned into a parameter, H2 prepares that probe, its parameter types decide.
     */
    private static String scan(Connection h2, String sql) {
        StringBuilder out = new StringBuilder();
        List<int[]> empties = new ArrayList<>(); // {start in out, parameter index}
        int params = 0, n = sql.length();
        for (int i = 0, j; i < n; i = j) {
            char c = sql.charAt(i);
            j = i + 1;
            if (c == '?') params++;
            else if (sql.startsWith("--", i)) j = after(sql, "\n", i + 2);
            else if (sql.startsWith("/*", i)) j = after(sql, "*/", i + 2);
            else if (c == '"') j = after(sql, "\"", i + 1);
            else if (c == '\'' || c == '[') {
                char close = c == '[' ? ']' : c;
                while (j < n && (sql.charAt(j) != close || sql.startsWith("" + close + close, j))) j += sql.charAt(j) == close ? 2 : 1;
                j = Math.min(j + 1, n);
                if (c == '\'' && j == i + 2) empties.add(new int[] {out.length(), ++params});
                if (c == '[' && sql.substring(i, j).contains("]]")) {
                    out.append('"').append(sql.substring(i + 1, j - 1).replace("]]", "]").replace("\"", "\"\"")).append('"');
                    continue;
                }
            }
            out.append(sql, i, j);
        }
        if (empties.isEmpty()) return out.toString();
        StringBuilder probe = new StringBuilder(out);
        for (int k = empties.size() - 1; k >= 0; k--) probe.replace(empties.get(k)[0], empties.get(k)[0] + 2, "?");
        try (PreparedStatement ps = h2.prepareStatement(probe.toString())) {
            ParameterMetaData pmd = ps.getParameterMetaData();
            for (int k = empties.size() - 1; k >= 0; k--) {
                int[] e = empties.get(k);
                String zero = zero(pmd.getParameterType(e[1]));
                if (zero != null) out.replace(e[0], e[0] + 2, zero.equals("0") ? "0" : "'" + zero + "'");
            }
        } catch (SQLException e) {
            // not preparable as a probe (DDL, or an error H2 reports itself when the statement runs): leave the ''
        }
        // Where the probe could not be prepared, a '' meant for a numeric or date column reaches
        // H2 as it is, whereas SQL Server would store 0 or 1900-01-01 for it.
        return out.toString();
    }

    private static int after(String s, String close, int from) {
        int i = s.indexOf(close, from);
        return i < 0 ? s.length() : i + close.length();
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
