/*
 * Loads, stores and prints the text versions of a document kept in the act_doccontent table. The
 * two loading constructors fill this object, itself a map, with one entry per version string, each
 * holding a map of that row's columns. getFiledValue and the getAuthor-style getters read back
 * from that map; the getters first ask the database for a content row's version. The create,
 * update and delete methods write straight to the table, and the create and update paths may first
 * consult a hardware key through checkRockey. Each database method takes a connection from
 * DbConnectionManager, keeps it in the shared fields and closes it before returning when no
 * exception is thrown.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;

import rockey.JRockey;

/**
 * Keys are version strings and values are Hashtables from column name to column text. A null
 * column is stored as "", so readers can call toString on any of the seven keys of a loaded entry.
 */
public class Content extends Hashtable {
    /**
     * Every method reassigns these same fields, so two calls running at once on one instance would
     * overwrite each other's connection and statement handles.
     */
    private Connection connection = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet = null;
    private Statement statement = null;
    private String sql = null;

    /**
     * Loads one version of the document: an empty Version selects the row flagged as current, and
     * any other value selects that exact version string. Database errors are printed and leave the
     * map empty or partly filled.
     */
    public Content(int DocumentID, String Version) {
        resultSet = null;
        sql = null;
        Hashtable HistoryContentInfor = new Hashtable();
        try {
            if (Version.compareTo("")==0) {
                sql = "select * from act_doccontent where DocumentID=? and CurrentMark=1";
                connection = DbConnectionManager.getConnection();
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, DocumentID);
                resultSet = preparedStatement.executeQuery();
            } else {
                sql = "select * from act_doccontent where DocumentID=? and Version=?";
                connection = DbConnectionManager.getConnection();
                preparedStatement = connection.prepareStatement(sql);
                preparedStatement.setInt(1, DocumentID);
                preparedStatement.setString(2, Version);
                resultSet = preparedStatement.executeQuery();
            }
            // Reading stops at the first row whose ContentID is null. Only one inner table is
            // allocated, so if several rows come back, every key refers to the same table, which
            // holds the last row's fields.
            while (resultSet.next() && resultSet.getString("ContentID") != null) {
                HistoryContentInfor.put("ContentID", resultSet.getString("ContentID"));
                if (resultSet.getString("DocumentID") != null) {
                    HistoryContentInfor.put("DocumentID", resultSet.getString("DocumentID"));
                } else {
                    HistoryContentInfor.put("DocumentID", "");
                }
                if (resultSet.getString("Content") != null) {
                    HistoryContentInfor.put("Content", resultSet.getString("Content"));
                } else {
                    HistoryContentInfor.put("Content", "");
                }
                if (resultSet.getString("CreateTime") != null) {
                    HistoryContentInfor.put("CreateTime", resultSet.getString("CreateTime"));
                } else {
                    HistoryContentInfor.put("CreateTime", "");
                }
                if (resultSet.getString("Author") != null) {
                    HistoryContentInfor.put("Author", resultSet.getString("Author"));
                } else {
                    HistoryContentInfor.put("Author", "");
                }
                if (resultSet.getString("Version") != null) {
                    HistoryContentInfor.put("Version", resultSet.getString("Version"));
                } else {
                    HistoryContentInfor.put("Version", "");
                }
                if (resultSet.getString("CurrentMark") != null) {
                    HistoryContentInfor.put("CurrentMark", resultSet.getString("CurrentMark"));
                } else {
                    HistoryContentInfor.put("CurrentMark", "");
                }
                if (!HistoryContentInfor.isEmpty()) {
                    // The entry is keyed by the row's own Version text, so a row with a null
                    // Version is stored under "".
                    put(HistoryContentInfor.get("Version"), HistoryContentInfor);
                }
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception e) {
            System.err.print("Content err:" + e.getMessage());
        }
    }

    /**
     * Loads every version of the document, read in ascending Version order; on error the map keeps
     * whatever rows were read before the failure.
     */
    public Content(int DocumentID) {
        resultSet = null;
        sql = null;
        try {
            sql = "select * from act_doccontent where DocumentID=? order by Version";
            connection = DbConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, DocumentID);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // A fresh table per row keeps each version's fields separate, unlike the
                // single-version constructor.
                Hashtable HistoryContentInfor = new Hashtable();
                if (resultSet.getString("ContentID") != null) {
                    HistoryContentInfor.put("ContentID", resultSet.getString("ContentID"));
                } else {
                    // A null ContentID ends the loop, so no rows after it are loaded.
                    break;
                }
                if (resultSet.getString("DocumentID") != null) {
                    HistoryContentInfor.put("DocumentID", resultSet.getString("DocumentID"));
                } else {
                    HistoryContentInfor.put("DocumentID", "");
                }
                if (resultSet.getString("Content") != null) {
                    HistoryContentInfor.put("Content", resultSet.getString("Content"));
                } else {
                    HistoryContentInfor.put("Content", "");
                }
                if (resultSet.getString("CreateTime") != null) {
                    HistoryContentInfor.put("CreateTime", resultSet.getString("CreateTime"));
                } else {
                    HistoryContentInfor.put("CreateTime", "");
                }
                if (resultSet.getString("Author") != null) {
                    HistoryContentInfor.put("Author", resultSet.getString("Author"));
                } else {
                    HistoryContentInfor.put("Author", "");
                }
                if (resultSet.getString("Version") != null) {
                    HistoryContentInfor.put("Version", resultSet.getString("Version"));
                } else {
                    HistoryContentInfor.put("Version", "");
                }
                if (resultSet.getString("CurrentMark") != null) {
                    HistoryContentInfor.put("CurrentMark", resultSet.getString("CurrentMark"));
                } else {
                    HistoryContentInfor.put("CurrentMark", "");
                }
                if (!HistoryContentInfor.isEmpty()) {
                    // Two rows with the same Version text share one key, so the later row in the
                    // ordered result replaces the earlier one.
                    put(HistoryContentInfor.get("Version"), HistoryContentInfor);
                }
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception e) {
            System.err.print("Content err:" + e.getMessage());
        }
    }

    /**
     * Builds an empty map for callers that only use the write, lookup or print methods;
     * getFiledValue on it returns "".
     */
    public Content() {
        resultSet = null;
        sql = null;
    }

    /**
     * Returns true once the delete statement runs, whether it removed zero rows or many; false
     * only if an exception was caught.
     */
    public boolean ContentAllDelete(int DocumentID) {
        boolean flag = false;
        try {
            sql = "delete from act_doccontent where DocumentID=?";
            connection = DbConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, DocumentID);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            flag = true;
        } catch (Exception e) {
            System.err.print("ContentAllDelete err:" + e.getMessage());
        }
        return flag;
    }

    /**
     * ContentInfor uses index 1 DocumentID, 2 Content, 3 CreateTime, 4 Author, 5 Version and 6
     * CurrentMark; index 0 is not read here. When the random draw picks a check and the key check
     * fails, it returns false before touching the database.
     */
    public boolean ContentCreate(String[] ContentInfor) {
        boolean flag = false;
        try {
            // the hardware key is checked on a random half of the calls
            Random rochoose = new Random();
            boolean chooseSign = rochoose.nextBoolean();
            if (chooseSign == true && (!checkRockey())) return false;
            // Clearing CurrentMark on all of the document's rows first means that the inserted
            // row, if given CurrentMark 1, is the only one flagged current.
            sql = "update act_doccontent set CurrentMark=0 where DocumentID=?";
            connection = DbConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, ContentInfor[1]);
            preparedStatement.executeUpdate();
            // ContentID is not in the column list, so the insert leaves it to the table.
            sql = "insert into act_doccontent (DocumentID,Content,CreateTime,Author,Version,CurrentMark) values(?,?,?,?,?,?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, ContentInfor[1]);
            preparedStatement.setString(2, ContentInfor[2]);
            preparedStatement.setString(3, ContentInfor[3]);
            preparedStatement.setString(4, ContentInfor[4]);
            preparedStatement.setString(5, ContentInfor[5]);
            preparedStatement.setString(6, ContentInfor[6]);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            flag = true;
        } catch (Exception e) {
            System.err.print("ContentCreate err:" + e.getMessage());
        }
        return flag;
    }

    /**
     * Removes a single version row by its id; true means the statement ran, not that a row
     * existed.
     */
    public boolean ContentDelete(int ContentID) {
        boolean flag = false;
        try {
            sql = "delete from act_doccontent where ContentID=?";
            connection = DbConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, ContentID);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            flag = true;
        } catch (Exception e) {
            System.err.print("ContentDelete err:" + e.getMessage());
        }
        return flag;
    }

    /**
     * Uses the same ContentInfor layout as ContentCreate, plus index 0 as the ContentID of the row
     * being edited.
     */
    public boolean ContentUpdate(String[] ContentInfor) {
        boolean flag = false;
        try {
            // the hardware key is checked on a random half of the calls
            Random rochoose = new Random();
            boolean chooseSign = rochoose.nextBoolean();
            if (chooseSign == true && (!checkRockey())) return false;
            // a changed version is stored as a new content row
            if (getVersion(Integer.parseInt(ContentInfor[0])).compareTo(ContentInfor[5]) != 0) {
                // ContentCreate makes its own random key check, so this path can consult the key
                // twice.
                return this.ContentCreate(ContentInfor);
            }
            // an unchanged text leaves the version (author, time) as it is
            if (new Content(Integer.parseInt(ContentInfor[1]), ContentInfor[5]).getFiledValue("Content", ContentInfor[5]).equals(ContentInfor[2])) return true;
            connection = DbConnectionManager.getConnection();
            sql = "update act_doccontent set Content=?,CreateTime=?,Author=?,Version=?,CurrentMark=? where ContentID=?";
            preparedStatement = connection.prepareStatement(sql);
            // JDBC binds by index, so setting parameter 6, the ContentID in the where clause,
            // before the others has no effect on the statement.
            preparedStatement.setString(6, ContentInfor[0]);
            preparedStatement.setString(1, ContentInfor[2]);
            preparedStatement.setString(2, ContentInfor[3]);
            preparedStatement.setString(3, ContentInfor[4]);
            preparedStatement.setString(4, ContentInfor[5]);
            preparedStatement.setString(5, ContentInfor[6]);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            flag = true;
        } catch (Exception e) {
            System.err.print("ContentUpdate err:" + e.getMessage());
        }
        return flag;
    }

    /**
     * These getters find the row's version in the database but read the value from this map, so
     * they return the field only if a constructor already loaded that version.
     */
    public String getAuthor(int ContentID) {
        String Version = getVersion(ContentID);
        return getFiledValue("Author", Version);
    }

    public String getContent(int ContentID) {
        String Version = getVersion(ContentID);
        return getFiledValue("Content", Version);
    }

    public String getCreateTime(int ContentID) {
        String Version = getVersion(ContentID);
        return getFiledValue("CreateTime", Version);
    }

    public int getDocumentID(int ContentID) {
        String Version = getVersion(ContentID);
        // When the map is empty the value is "", and Integer.parseInt throws
        // NumberFormatException, which is not caught here.
        return Integer.parseInt(getFiledValue("DocumentID", Version));
    }

    /**
     * Reads one column from a loaded version. An empty map gives "" for any arguments.
     */
    public String getFiledValue(String FiledName, String Version) {
        String valueStr = "";
        Enumeration enu = null;
        Hashtable temp = null;
        if (this.isEmpty()) {
            return valueStr;
        }
        // an empty version means the current one
        if (Version.compareTo("")==0) {
            enu = this.elements();
            while (enu.hasMoreElements()) {
                temp = (Hashtable) enu.nextElement();
                // If several loaded entries carry CurrentMark "1", the value from the last one in
                // enumeration order is returned.
                if (temp.get("CurrentMark").toString().compareTo("1")==0) {
                    valueStr = temp.get(FiledName).toString();
                }
            }
        } else {
            // Version must be a key in this map and FiledName one of the stored column names,
            // since the lookups are not checked before toString is called.
            valueStr = ((Hashtable) this.get(Version)).get(FiledName).toString();
        }
        return valueStr;
    }

    /**
     * Queries the database directly rather than this map. It returns "" when no row matches or an
     * error occurs, and the last row's version if several match.
     */
    public String getVersion(int ContentID) {
        String Version = "";
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select Version from act_doccontent where ContentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, ContentID);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                Version = resultSet.getString("Version");
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception e) {
            System.err.print("getVersion err:" + e.getMessage());
        }
        return Version;
    }

    /**
     * True when act_docuser links UserID to a DocumentID that also exists in act_document.
     */
    public boolean hasTheUser(int DocumentID, int UserID) {
        boolean flag = false;
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select b.UserID from act_document as a,act_docuser as b where a.DocumentID=? and b.DocumentID=a.DocumentID and b.UserID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, DocumentID);
            preparedStatement.setInt(2, UserID);
            resultSet = preparedStatement.executeQuery();
            // Any returned row is enough; the loop only drains the result.
            while (resultSet.next()) {
                flag = true;
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception e) {
            System.err.print("hasTheUser err:" + e.getMessage());
        }
        return flag;
    }

    // finds, opens and reads the Rockey hardware key and checks its module licence
    private boolean checkRockey() {
        int m;
        short handle[] = new short[1];
        int lp1[] = new int[1];
        int lp2[] = new int[2];
        short p1[] = new short[1];
        short p2[] = new short[1];
        short p3[] = new short[1];
        short p4[] = new short[1];
        short retval;
        byte buffer[] = new byte[1024];
        short rc[] = new short[4];
        // The parameter values are passed in one-element arrays so the library can write results
        // back into them; p2[0] is read after the module check.
        JRockey rockey = new JRockey();
        p1[0] = -15284;
        p2[0] = -14088;
        p3[0] = (short) 0;
        p4[0] = (short) 0;
        retval = rockey.Rockey(rockey.RY_FIND, handle, lp1, lp2, p1, p2, p3, p4, buffer);
        if (retval != rockey.ERR_SUCCESS) {
            // Key failures are reported on standard output, while the database methods print their
            // errors to standard error.
            System.out.println("No Rockey Found!");
            return false;
        }
        retval = rockey.Rockey(rockey.RY_OPEN, handle, lp1, lp2, p1, p2, p3, p4, buffer);
        if (retval != rockey.ERR_SUCCESS) {
            System.out.println("Open Rockey Failed!");
            return false;
        }
        // The first six bytes of the buffer are zeroed before the read fills it.
        p1[0] = (short) 8;
        p2[0] = (short) 6;
        for (m = 0; m < 6; m++) {
            buffer[m] = 0;
        }
        retval = rockey.Rockey(rockey.RY_READ, handle, lp1, lp2, p1, p2, p3, p4, buffer);
        if (retval != rockey.ERR_SUCCESS) {
            System.out.println("Read Rockey Failed!");
            return false;
        }
        p1[0] = 8;
        retval = rockey.Rockey(rockey.RY_CHECK_MODULE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
        if (retval != rockey.ERR_SUCCESS) {
            System.out.println("Chech Module Failed!");
            return false;
        }
        // A successful module check is still rejected when the library leaves p2[0] at zero.
        if (p2[0] == 0) {
            System.out.println("Not Allow!");
            return false;
        }
        retval = rockey.Rockey(rockey.RY_CLOSE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
        if (retval != rockey.ERR_SUCCESS) {
            System.out.println("Close rockey failed!");
            return false;
        }
        return true;
    }

    /**
     * Writes a table of all the document's versions, read straight from the database in ascending
     * Version order rather than from this map.
     */
    public void printHistoryContent(int DocumentID, JspWriter out) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_doccontent where DocumentID=? order by Version";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, DocumentID);
            resultSet = preparedStatement.executeQuery();
            out.println("<table border='0' cellspacing='0' cellpadding='0' class='f90' width='100%'>");
            out.println("<tr>");
            // The headers are version number, modification time, last modifier, version status and
            // view.
            out.println("<td width='50' nowrap height='20' class='gl_tdbox' align='center'>版本号</td>");
            out.println("<td nowrap class='gl_tdbox'>修改时间</td>");
            out.println("<td nowrap class='gl_tdbox'>最后修改人</td>");
            out.println("<td nowrap class='gl_tdbox'>版本状态</td>");
            out.println("<td nowrap class='gl_tdbox'>查看</td>");
            out.println("</tr>");
            int i = 0;
            String styleStr = "";
            while (resultSet.next()) {
                i++;
                // Rows alternate styles: the first, third and other odd rows get gl_tdColor2, and
                // even rows get gl_tdColor1.
                if (i % 2 == 0) {
                    styleStr = " class='gl_tdColor1'";
                } else {
                    styleStr = " class='gl_tdColor2'";
                }
                out.println("<tr>");
                out.println("<td nowrap " + styleStr + " align='center'>" + escapeHtml(resultSet.getString("Version")) + "</td>");
                out.println("<td nowrap " + styleStr + ">" + escapeHtml(resultSet.getString("CreateTime")) + "</td>");
                out.println("<td nowrap " + styleStr + ">" + escapeHtml(resultSet.getString("Author")) + "</td>");
                // CurrentMark 0 is labelled history (历史), and any other value is labelled current
                // (当前).
                if (resultSet.getInt("CurrentMark") == 0) {
                    out.println("<td nowrap " + styleStr + ">历史</td>");
                } else {
                    out.println("<td nowrap " + styleStr + ">当前</td>");
                }
                // DocumentID and ContentID are escaped before going into the quoted href, and the
                // link opens DocumentContentShow.jsp in a new window.
                out.println("<td nowrap "+styleStr+"><a href='DocumentContentShow.jsp?DocumentID="+escapeHtml(resultSet.getString("DocumentID"))+"&ContentID="+escapeHtml(resultSet.getString("ContentID"))+"' target='_blank'>查看</a></td>");
                out.println("</tr>");
            }
            out.println("</table>");
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception e) {
            System.err.print("printHistoryContent err:" + e.getMessage());
        }
    }

    /**
     * Escapes the five characters that matter in element text and in quoted attributes, so the
     * result fits both places. For example, "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String value) {
        // A null column comes back as null, which string concatenation in printHistoryContent
        // prints as the text null.
        if (value == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int k = 0; k < value.length(); k++) {
            char c = value.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // lists the versions from the current one up to 4.9
    public void printVersionOptionList(JspWriter out) {
        // ok latches to true at the first candidate equal to the current version and is never
        // reset, so every later candidate is printed as well.
        boolean ok=false;
        String tempStr="";
        try {
            // The candidates form a fixed grid from 1.0 to 4.9, forty values in all.
            for (int i = 1; i <= 4; i++) {
                for (int j = 0; j <= 9; j++) {
                    tempStr= String.valueOf(i) + "." + String.valueOf(j);
                    // For a current version of 3.8, this prints 3.8, 3.9 and 4.0 through 4.9,
                    // twelve options. A current version outside the grid, such as 5.0 or 1.10,
                    // prints nothing.
                    if (this.getFiledValue("Version","").toString().compareTo(tempStr)==0) {
                       ok=true;
                    }
                    if (ok) {
                    out.println("<option value='" + tempStr + "'>" + tempStr + "</option>");
                    }
                }
            }
        } catch (Exception e) {
            System.err.print("printVersionOptionList err:" + e.getMessage());
        }
    }
}
