/*
 * Builds HTML input fragments and record-list tables for one student's rows in a table described
 * by Table and Prop metadata, and writes rows back with insert, update and delete SQL assembled
 * from that same metadata. Each data constructor resolves the Table, derives the key column as the
 * table's field name plus "ID", and fills _htmlFields at once through _loadFields. getVal and
 * getAutoHtml then read that map. Create, Update, Delete and _loadFields keep their JDBC handles
 * in the shared _connection, _pstmt and _resultSet fields and release them through _closeAll, so
 * overlapping calls on one instance would share those handles. Failures are printed to standard
 * error and come back as false or an empty string.
 */
package net.lanvabex.campus.Student;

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
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;

public class Student2 {
    /**
     * Student whose rows are handled: forced into any StudentID column on insert, used as the list
     * filter, and prefilled into a StudentID key input on a create form.
     */
    public int _StudentID;
    /**
     * Maps each field label to the HTML string built for it by _loadFields; under the no-argument
     * constructor it stays null.
     */
    private Hashtable _htmlFields;
    public String _TableLabel;
    /**
     * Key value of the row being edited; 0 means no row, which makes _loadFields build blank
     * create inputs instead of querying.
     */
    public int _keyFieldID;

    /**
     * Key column name, e.g. a table field name of "Award" gives "AwardID"; Delete and _loadFields
     * derive the same name again on their own.
     */
    private String _keyFieldName;
    private Table _table;

    /**
     * Shared JDBC handles, assigned by the database methods and reset to null by _closeAll; _sql
     * keeps the last insert or update text.
     */
    private Connection _connection = null;
    private HtmlObject _htmlObject;

    private PreparedStatement _pstmt = null;
    private ResultSet _resultSet = null;
    private String _sql = null;
    private Statement _stmt = null;

    /**
     * Opens the record with key keyFieldID in the table with this ID, so _htmlFields holds update
     * inputs filled from that row.
     */
    public Student2(int StudentID, int TableID, int keyFieldID) {
        _table = null;
        _htmlFields = null;
        _htmlObject = new HtmlObject();
        _keyFieldName = null;
        _TableLabel = null;
        _StudentID = StudentID;

        _table = new Table(TableID);
        _TableLabel = _table._FieldLabel;

        _keyFieldName = new StringBuffer().append(_table._FieldName).append("ID").toString();
        _keyFieldID = keyFieldID;

        _loadFields();
    }

    /**
     * Looks the table up by its label and, with _keyFieldID left at 0, builds a blank create form.
     */
    public Student2(int StudentID, String TableLabel) {
        _table = null;
        _htmlFields = null;
        _htmlObject = new HtmlObject();
        _keyFieldName = null;
        _TableLabel = null;
        _StudentID = StudentID;

        _table = new Table(TableLabel);
        _TableLabel = _table._FieldLabel;

        _keyFieldName = new StringBuffer().append(_table._FieldName).append("ID").toString();
        _keyFieldID = 0;

        _loadFields();
    }

    /**
     * Same as the label form but finds the table by ID; _keyFieldID 0 again means a create form.
     */
    public Student2(int StudentID, int TableID) {
        _table = null;
        _htmlFields = null;
        _htmlObject = new HtmlObject();
        _keyFieldName = null;
        _TableLabel = null;
        _StudentID = StudentID;

        _table = new Table(TableID);
        _TableLabel = _table._FieldLabel;

        _keyFieldName = new StringBuffer().append(_table._FieldName).append("ID").toString();
        _keyFieldID = 0;

        _loadFields();
    }

    /**
     * Leaves _table and _htmlFields null and _StudentID at 0; no method of this class assigns them
     * afterwards.
     */
    public Student2() {
        _table = null;
        _htmlFields = null;
        _htmlObject = new HtmlObject();
        _keyFieldName = null;
        _TableLabel = null;
    }

    public boolean Create(HttpServletRequest request) {
        try {
            // A null _FieldName means the table lookup found nothing, so no SQL is attempted.
            if (_table._FieldName == null) {
                return false;
            }

            String TableName = _table.getTableName();
            Vector vecProp = _table.getPropsList();

            _connection = DbConnectionManager.getConnection();
            String tempStr = "";
            String tempStr2 = "";

            boolean afterfirst = false;
            tempStr = "(";
            tempStr2 = "(";
            // Builds the column list and a matching "?" list, e.g. props A (type 1, value type 2),
            // B and C give "(B,C)" and "(?,?)".
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                // A prop is left out only when _FieldType is 1 and _ValueType is 2 together; the
                // binding loop below repeats this exact test so parameter indexes line up with the
                // placeholders.
                if (myProp._FieldType != 1 || myProp._ValueType != 2) {

                    if (afterfirst) {
                        tempStr = new StringBuffer().append(tempStr).append(",").toString();
                        tempStr2 = new StringBuffer().append(tempStr2).append(",").toString();
                    }
                    tempStr = new StringBuffer().append(tempStr).append(myProp._FieldName).toString();
                    tempStr2 = new StringBuffer().append(tempStr2).append("?").toString();
                    afterfirst = true;
                }
            }
            tempStr = new StringBuffer().append(tempStr).append(")").toString();
            tempStr2 = new StringBuffer().append(tempStr2).append(")").toString();

            // sql语句已经拼接好
            _sql = new StringBuffer().append("insert into ").append(TableName).append(" ").append(tempStr).append(
                    " values").append(tempStr2).toString();

            _pstmt = _connection.prepareStatement(_sql);
            int j = 0;

            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (myProp._FieldType != 1 || myProp._ValueType != 2) {
                    // j counts only the included props, giving the 1-based placeholder index.
                    j++;

                    // A "LogUserID" default binds the session's UserID; without that attribute
                    // toString throws and Create returns false.
                    if (myProp._FieldType == 7 && myProp._DefaultValue.equals("LogUserID")) {
                        // 记录登录用户的ID
                        _pstmt.setString(j, request.getSession().getAttribute("UserID").toString());
                    }
                    else if (myProp._FieldName.equals("StudentID")) {
                        // The StudentID column always takes the instance's student, whatever the
                        // request holds.
                        _pstmt.setString(j, String.valueOf(_StudentID));
                    }
                    else {
                        // The request parameter is named "E" + parent ID + "_" + field name, e.g.
                        // parent 3 and field Name give "E3_Name", with _DefaultValue passed as the
                        // fallback.
                        _pstmt.setString(j, ParamUtils.getParameter(request,
                                new StringBuffer().append("E").append(myProp._FieldParentID).append("_").append(
                                        myProp._FieldName).toString(), myProp._DefaultValue));
                    }
                }
            }

            _pstmt.executeUpdate();
            // _closeAll nulls the fields, so the call in finally runs again with nulls.
            _closeAll();
            return true;
        }
        catch (Exception ex) {
            System.err.println(new StringBuffer().append("Student2's Create err:").append(ex.getMessage())
                    .toString());
            return false;
        }
        finally {
            _closeAll();
        }
    }

    /**
     * Deletes by the given key rather than _keyFieldID, and returns true even when no row matched.
     */
    public boolean Delete(int keyFieldID) {
        try {
            if (_table._FieldName == null) {
                return false;
            }

            String TableName = _table.getTableName();
            String keyFieldName = new StringBuffer().append(_table._FieldName).append("ID").toString();

            _connection = DbConnectionManager.getConnection();

            String sql = new StringBuffer().append("delete from ").append(TableName).append(" where ").append(
                    keyFieldName).append("=?").toString();
            _pstmt = _connection.prepareStatement(sql);
            _pstmt.setInt(1, keyFieldID);

            _pstmt.executeUpdate();
            _closeAll();
            return true;
        }
        catch (Exception ex) {
            System.err.println(new StringBuffer().append("Student2 getTableInfor err:").append(ex.getMessage())
                    .toString());
            return false;
        }
        finally {
            _closeAll();
        }

    }

    /**
     * Splits props by _ValueType: below 2 become "col=?" pairs in SET, 2 and above become WHERE
     * conditions joined with "and", and every value comes from the request.
     */
    public boolean Update(HttpServletRequest request) {
        try {
            if (_table._FieldName == null) {
                return false;
            }

            String TableName = _table.getTableName();
            Vector vecProp = _table.getPropsList();

            _connection = DbConnectionManager.getConnection();
            String tempStr = "";
            String tempStr2 = "";

            boolean afterfirst = false;
            boolean afterfirst2 = false;

            // Number of WHERE props, needed below to place their parameters after all SET
            // parameters.
            int keyFieldCount = 0;

            afterfirst = false;
            tempStr = "";
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                // 说明需要更新的
                if (myProp._ValueType < 2) {

                    if (afterfirst) {
                        tempStr = new StringBuffer().append(tempStr).append(",").toString();
                    }
                    // tempStr用来得到需要更新的字段。
                    tempStr = new StringBuffer().append(tempStr).append(" ").append(myProp._FieldName)
                            .append("=? ").toString();
                    afterfirst = true;
                }
                else {
                    if (afterfirst2) {
                        tempStr2 = new StringBuffer().append(tempStr2).append(" and ").toString();
                    }
                    tempStr2 = new StringBuffer().append(tempStr2).append(" ").append(myProp._FieldName)
                            .append("=?").toString();
                    keyFieldCount++;
                    afterfirst2 = true;
                }
            }

            // 有些表，已经没有需要更新的了，可能值能添加或删除。
            if (tempStr.length() > 0 && tempStr2.length() > 0) {
                // Define 预编译的sql语句
                // sql语句已经拼接好
                _sql = new StringBuffer().append("update ").append(TableName).append(" set ").append(tempStr)
                        .append(" where ").append(tempStr2).toString();

                _pstmt = _connection.prepareStatement(_sql);
                int keyFieldCount2 = 0;
                for (int i = 0; i < vecProp.size(); i++) {
                    Prop myProp = (Prop) vecProp.get(i);
                    if (myProp._ValueType < 2) {
                        if (myProp._FieldType == 7 && myProp._DefaultValue.equals("LogUserID")) {
                            // For a SET prop, its position minus the WHERE props already passed is
                            // its placeholder, e.g. props [K(type 2), A(0), B(1)] give A index
                            // 1+1-1=1 and B index 2+1-1=2.
                            _pstmt.setString(i + 1 - keyFieldCount2, request.getSession()
                                    .getAttribute("UserID").toString());// 记录登录用户的ID
                        }
                        else {
                            _pstmt.setString(i + 1 - keyFieldCount2, ParamUtils.getParameter(request,
                                    new StringBuffer().append("E").append(myProp._FieldParentID).append("_")
                                            .append(myProp._FieldName).toString(), myProp._DefaultValue));

                        }

                    }
                    else {
                        keyFieldCount2++;

                        // WHERE placeholders follow the SET ones in prop order; in the same
                        // example K takes 3-1+1=3.
                        _pstmt.setString(vecProp.size() - keyFieldCount + keyFieldCount2, ParamUtils
                                .getParameter(request, new StringBuffer().append("E").append(
                                        myProp._FieldParentID).append("_").append(myProp._FieldName).toString(),
                                        myProp._DefaultValue));
                    }
                }
                _pstmt.executeUpdate();
                _closeAll();
            }
            return true;
        }
        catch (Exception ex) {
            System.err
                    .println(new StringBuffer().append("Student2's Update err:").append(ex.getMessage()).toString());
            return false;
        }
        finally {
            _closeAll();
        }

    }

    /**
     * Lays out a two-column table with one label/input row per prop whose _ValueType is 0 or 1;
     * HTML for props with higher value types is gathered in tmpStr and appended after the closing
     * table tag.
     */
    public String getAutoHtml() {
        String AutoHtml = "";
        try {
            Vector vecProps = _table.getPropsList();
            String tmpStr = "";
            int i;
            AutoHtml = "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>\n";
            for (i = 0; i < vecProps.size(); i++) {
                Prop myProp = (Prop) vecProps.get(i);
                if (myProp._ValueType > 1) {
                    tmpStr = new StringBuffer().append(tmpStr).append(_htmlFields.get(myProp._FieldLabel))
                            .toString();
                }
                else {
                    AutoHtml = new StringBuffer().append(AutoHtml).append("<tr>\n").toString();
                    AutoHtml = new StringBuffer().append(AutoHtml).append("<td width=80 align=right height=20 nowrap>")
                            .append(myProp._FieldLabel).append("&nbsp;</td>\n").toString();
                    // getVal returns "" for labels missing from _htmlFields, so a row still
                    // renders when _loadFields found no record.
                    AutoHtml = new StringBuffer().append(AutoHtml).append("<td>").append(getVal(myProp._FieldLabel))
                            .append("</td>\n").toString();
                    AutoHtml = new StringBuffer().append(AutoHtml).append("</tr>\n").toString();
                }
            }
            AutoHtml = new StringBuffer().append(AutoHtml).append("</table>\n").append(tmpStr).toString();
        }
        catch (Exception ex) {
            System.err.println(new StringBuffer().append("Student2 getAutoHtml err:").append(ex.getMessage())
                    .toString());

        }
        return AutoHtml;
    }

    private void _loadFields() {
        // The map is created before the null-table check, so getVal still works on an empty map
        // when the table was not found.
        _htmlFields = new Hashtable();
        try {
            if (_table._FieldName == null) {
                return;
            }
            Vector myVec = _table.getPropsList();
            Enumeration enuProp = myVec.elements();

            String TableName = _table.getTableName();
            String keyFieldName = new StringBuffer().append(_table._FieldName).append("ID").toString();

            // Create form: the StudentID key field (value type 3) is prefilled with _StudentID and
            // a SystemTime date field (type 5) with today's date; every other field gets a blank
            // create input.
            if (_keyFieldID == 0) {
                while (enuProp.hasMoreElements()) {
                    Prop myProp = (Prop) enuProp.nextElement();
                    if (myProp._ValueType == 3 && myProp._FieldName.compareTo("StudentID") == 0) {
                        _htmlFields.put(myProp._FieldLabel, _htmlObject.getUpdateHtmlObj(myProp, String
                                .valueOf(_StudentID)));
                    }
                    else if (myProp._FieldType == 5 && myProp._DefaultValue.equals("SystemTime")) {
                        Calendar cal = Calendar.getInstance();
                        CString cstring = new CString();
                        _htmlFields.put(myProp._FieldLabel, _htmlObject.getUpdateHtmlObj(myProp,
                                cstring.getDateString(cal.getTime())));
                    }
                    else {
                        _htmlFields.put(myProp._FieldLabel, _htmlObject.getCreateHtmlObj(myProp));
                    }
                }

                // Returns before any connection is opened; the finally block still calls _closeAll
                // with null fields.
                return;
            }

            _connection = DbConnectionManager.getConnection();

            String sql = new StringBuffer().append("select * from ").append(TableName).append(" where ").append(
                    keyFieldName).append("=?").toString();

            _pstmt = _connection.prepareStatement(sql);
            _pstmt.setInt(1, _keyFieldID);

            _resultSet = _pstmt.executeQuery();

            // If no row has this key, the map stays empty and every getVal(label) call returns "".
            if (_resultSet.next()) {
                while (enuProp.hasMoreElements()) {
                    Prop myProp = (Prop) enuProp.nextElement();
                    // Each prop's _FieldName must name a column of the result; an unknown one
                    // throws and leaves the remaining labels out of the map.
                    String FieldVal = _resultSet.getString(myProp._FieldName);
                    _htmlFields.put(myProp._FieldLabel, _htmlObject.getUpdateHtmlObj(myProp, FieldVal));

                }
            }

            _closeAll();
        }
        catch (Exception ex) {
            System.err.println(new StringBuffer().append("Student2 getTableInfor err:").append(ex.getMessage())
                    .toString());
        }
        finally {
            _closeAll();
        }
    }

    /**
     * Lists every row of the table for _StudentID: a header with a serial-number column, each prop
     * label and a blank action column, then one numbered row per record ending in a delete link;
     * this method uses its own local connection instead of the shared fields.
     */
    public String getTableRecordList() {
        String tempStr = "";
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            String TableName = _table.getTableName();
            int TableID = _table._FieldID;
            String keyFieldName = "";
            String keyFieldValue = "";

            Vector myVec = _table.getPropsList();
            conn = DbConnectionManager.getConnection();
            String sql = new StringBuffer().append("select * from ").append(TableName).append(
                    " where StudentID=?").toString();
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, _StudentID);
            res = pstmt.executeQuery();

            int j = 1;
            tempStr = "<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
            tempStr = new StringBuffer().append(tempStr).append("<tr>\n<td class=gl_tdbox nowrap>序号</td>\n")
                    .toString();
            Prop myProp;
            for (int i = 0; i < myVec.size(); i++) {
                myProp = (Prop) myVec.get(i);
                tempStr = new StringBuffer().append(tempStr).append("<td class=gl_tdbox nowrap>").append(
                        myProp._FieldLabel).append("</td>\n").toString();
            }
            tempStr = new StringBuffer().append(tempStr).append("<td class=gl_tdbox>").append("&nbsp;")
                    .append("</td>\n").toString();

            tempStr = new StringBuffer().append(tempStr).append("</tr>\n").toString();
            String StyleStr = "";
            while (res.next()) {
                // Rows count from 1, so odd rows get gl_tdColor2 and even rows gl_tdColor1.
                if (j % 2 == 0) {
                    StyleStr = "class=gl_tdColor1";
                }
                else {
                    StyleStr = "class=gl_tdColor2";
                }
                tempStr = new StringBuffer().append(tempStr).append("<tr>\n").toString();
                tempStr = new StringBuffer().append(tempStr).append("<td ").append(StyleStr).append(
                        " height=20>").append(j).append("</td>\n").toString();
                j++;

                for (int i = 0; i < myVec.size(); i++) {
                    myProp = (Prop) myVec.get(i);
                    String FieldVal = res.getString(myProp._FieldName);
                    tempStr = new StringBuffer().append(tempStr).append("<td  ").append(StyleStr).append(
                            " height=20>").append(_htmlObject.getShowHtmlObj(myProp, FieldVal)).append(
                            "</td>\n").toString();
                    // The delete link uses the last prop with _ValueType 2 in the row; with no
                    // such prop the value stays "" and the call renders as getDel(student,table,).
                    if (myProp._ValueType == 2) {
                        keyFieldName = myProp._FieldName;
                        keyFieldValue = FieldVal;
                    }
                }
                // Builds getDel(studentID, tableID, keyValue), e.g. getDel(5,12,40) for student 5,
                // table 12 and key 40.
                tempStr = new StringBuffer().append(tempStr).append("<td  ").append(StyleStr).append(
                        " height=20><a href=\"#\" class=a3 onclick=\"getDel(").append(_StudentID).append(",")
                        .append(TableID).append(",").append(keyFieldValue).append(");\">").append(
                                "<img src=\"/prog/images/delete.gif\" border=0></a></td>\n").toString();
                tempStr = new StringBuffer().append(tempStr).append("</tr>\n").toString();
            }
            tempStr = new StringBuffer().append(tempStr).append("</table>\n").toString();
            // Handles are closed here on success; on failure the catch closes them and the method
            // returns "".
            res.close();
            pstmt.close();
            conn.close();
            return tempStr;
        }
        catch (Exception ex) {

            System.err.print(new StringBuffer().append("StudentUpdate's getTableRecordList err:").append(
                    ex.getMessage()).toString());
            tempStr = "";
            DbConnectionManager.close(res, pstmt, conn);
        }
        return tempStr;
    }

    /**
     * Resetting the fields to null after closing keeps a later method from reusing a closed
     * connection or statement.
     */
    private void _closeAll() {
        DbConnectionManager.close(_resultSet, _pstmt, _connection);
        _resultSet = null;
        _pstmt = null;
        _connection = null;
    }

    /**
     * Does not read _htmlFields: it loads a fresh Prop for this table by label and renders an
     * update input holding DefaultVal, or returns "" when the table or label is unknown.
     */
    public String getVal(String FieldLable, String DefaultVal) {

        String myVal = "";
        if (_table._FieldLabel != null) {
            Prop myProp = new Prop(_table._FieldID, FieldLable);
            if (myProp._FieldLabel != null) {
                myVal = _htmlObject.getUpdateHtmlObj(myProp, DefaultVal);
            }
        }
        return myVal;
    }

    /**
     * Returns the HTML that _loadFields cached for this label, or "" when the label is absent.
     */
    public String getVal(String FieldLabel) {
        String myVal = "";
        if (_htmlFields.containsKey(FieldLabel)) {
            myVal = _htmlFields.get(FieldLabel).toString();
        }
        return myVal;
    }
}
