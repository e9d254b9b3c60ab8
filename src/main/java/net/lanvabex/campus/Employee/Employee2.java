/*
 * Builds data-entry markup for one employee-related table and inserts, updates or deletes its
 * rows. A constructor loads the table's metadata through Table and calls _initHtmlObjects, which
 * fills a map from each field label to an input object from HtmlObject. When the key is 0 these
 * are blank create inputs; otherwise they are filled from the matching row. getAutoHtml and getVal
 * read that map. Create and Update read request parameters named "E" + parent id + "_" + field
 * name, and Delete removes by key. Each database method opens its own connection and closes it
 * before returning.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

/**
 * 员工类.
 */


public class Employee2 {
    /**
     * Used only in create mode, to prefill the EmployeeID field with this value.
     */
    public int _EmployeeID;
    /**
     * Maps each field label to the markup object built for it; stays empty if the row is not found
     * or loading fails.
     */
    private Hashtable _htmlObjects;
    public String _TableLabel;
    /**
     * Row key to load; 0 selects create mode in _initHtmlObjects.
     */
    public int _keyFieldID;
    String _keyFieldName;
    private Table _table;
    /**
     * Connection, statement and result set are fields shared by every method, so each catch block
     * can hand the current ones to DbConnectionManager.close.
     */
    private Connection _connection = null;
    private PreparedStatement _preparedStatement = null;
    private ResultSet _resultSet;
    /**
     * Holds the text of the last INSERT or UPDATE built, for reuse by prepareStatement.
     */
    private String _sql;
    private Statement _statement = null;

    /**
     * Edit-mode constructor: _table must be set before _initHtmlObjects runs, because that method
     * reads its props, name and key column.
     */
    public Employee2(int EmployeeID, int TableID, int keyFieldID) {
        this._resultSet = null;
        this._sql = null;
        this._table = null;
        this._htmlObjects = null;
        this._keyFieldName = null;
        this._TableLabel = null;
        this._EmployeeID = EmployeeID;
        this._table = new Table(TableID);
        this._TableLabel = this._table._FieldLabel;
        // The key column is the table's _FieldName with "ID" appended, e.g. "Dept" gives "DeptID".
        this._keyFieldName = (new StringBuffer().append(this._table._FieldName)).append("ID").toString();
        this._keyFieldID = keyFieldID;
        this._initHtmlObjects();
    }

    /**
     * Create-mode constructor: a key of 0 makes _initHtmlObjects build empty inputs without
     * querying.
     */
    public Employee2(int EmployeeID, int TableID) {
        this._resultSet = null;
        this._sql = null;
        this._table = null;
        this._htmlObjects = null;
        this._keyFieldName = null;
        this._TableLabel = null;
        this._EmployeeID = EmployeeID;
        this._table = new Table(TableID);
        this._TableLabel = this._table._FieldLabel;
        this._keyFieldName = (new StringBuffer().append(this._table._FieldName)).append("ID").toString();
        this._keyFieldID = 0;
        this._initHtmlObjects();
    }

    /**
     * Leaves _table null, so Create, Delete, Update and getAutoHtml fall into their catch blocks
     * (false or an empty string).
     */
    public Employee2() {
        this._resultSet = null;
        this._sql = null;
        this._table = null;
        this._htmlObjects = null;
        this._keyFieldName = null;
        this._TableLabel = null;
    }

    /**
     * Inserts one row from request parameters and returns true on success; returns false if the
     * table has no _FieldName or any step throws.
     */
    public boolean Create(HttpServletRequest request) {
        try {
            if (this._table._FieldName == null)
                return false;
            String TableName = this._table.getTableName();
            Vector vecProp = this._table.getPropsList();
            this._connection = DbConnectionManager.getConnection();
            String tempStr = "";
            String tempStr2 = "";
            boolean afterfirst = false;
            tempStr = "(";
            tempStr2 = "(";
            // Skips props whose _FieldType is 1 and _ValueType is 2; the binding loop below
            // applies the same test so the placeholders line up.
            for(int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop)vecProp.get(i);
                if(myProp._FieldType != 1 || myProp._ValueType != 2) {
                    if(afterfirst) {
                        tempStr = (new StringBuffer().append(tempStr).append(",")).toString();
                        tempStr2 = (new StringBuffer().append(tempStr2).append(",")).toString();
                    }
                    tempStr = (new StringBuffer().append(tempStr).append(myProp._FieldName)).toString();
                    tempStr2 = (new StringBuffer().append(tempStr2).append("?")).toString();
                    afterfirst = true;
                }
            }

            tempStr = (new StringBuffer().append(tempStr).append(")")).toString();
            tempStr2 = (new StringBuffer().append(tempStr2).append(")")).toString();
            // With two included props A and B this gives "insert into T (A,B) values(?,?)"; only
            // the values are bound, while table and column names come from metadata.
            this._sql = (new StringBuffer().append("insert into ").append(TableName).append(" ").append(tempStr).append(" values").append(tempStr2)).toString();
            this._preparedStatement = this._connection.prepareStatement(this._sql);
            // j counts only the included props, giving 1-based parameter indexes that follow the
            // column order built above.
            int j = 0;
            for(int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop)vecProp.get(i);
                if(myProp._FieldType != 1 || myProp._ValueType != 2) {
                    j++;
                    // All values are bound as strings; for parent id 5 and field Name the
                    // parameter is "E5_Name", and _DefaultValue is used when it is absent.
                    this._preparedStatement.setString(j, ParamUtils.getParameter(request, (new StringBuffer().append("E").append(myProp._FieldParentID).append("_").append(myProp._FieldName)).toString(), myProp._DefaultValue));
                }
            }

            this._preparedStatement.executeUpdate();
            this._preparedStatement.close();
            this._connection.close();
            return true;
        }
        catch(Exception ex) {
            // Errors are only printed; the caller sees false, and the shared handles are closed
            // here because the normal close calls were skipped.
            System.err.println((new StringBuffer().append("Employee2's Create err:").append(ex.getMessage())).toString());
            DbConnectionManager.close(null, this._preparedStatement, this._connection);
        }
        return false;
    }

    /**
     * Deletes rows whose key column equals keyFieldID; true means no exception was thrown, even if
     * no row matched.
     */
    public boolean Delete(int keyFieldID) {
        try {
            if(this._table._FieldName == null)
                return false;
            String TableName = this._table.getTableName();
            String keyFieldName = (new StringBuffer().append(this._table._FieldName)).append("ID").toString();
            this._connection = DbConnectionManager.getConnection();
            String sql = (new StringBuffer().append("delete from ").append(TableName).append(" where ").append(keyFieldName).append("=?")).toString();
            this._preparedStatement = this._connection.prepareStatement(sql);
            this._preparedStatement.setInt(1, keyFieldID);
            this._preparedStatement.executeUpdate();
            this._preparedStatement.close();
            this._connection.close();
            return true;
        }
        catch(Exception ex) {
            System.err.println((new StringBuffer().append("Employee2 getTableInfor err:").append(ex.getMessage())).toString());
            DbConnectionManager.close(null, this._preparedStatement, this._connection);
        }
        return false;
    }

    /**
     * Props with _ValueType below 2 become SET columns; the rest become AND-joined WHERE
     * conditions. Values come from the request as in Create.
     */
    public boolean Update(HttpServletRequest request) {
        try {
            if(this._table._FieldName == null)
                return false;
            String TableName = this._table.getTableName();
            Vector vecProp = this._table.getPropsList();
            this._connection = DbConnectionManager.getConnection();
            String tempStr = "";
            String tempStr2 = "";
            boolean afterfirst = false;
            boolean afterfirst2 = false;
            // Total number of WHERE props, needed to compute where their parameters start.
            int keyFieldCount = 0;
            afterfirst = false;
            tempStr = "";
            for(int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop)vecProp.get(i);
                if(myProp._ValueType < 2) {
                    if(afterfirst)
                        tempStr = (new StringBuffer().append(tempStr).append(",")).toString();
                    tempStr = (new StringBuffer().append(tempStr).append(" ").append(myProp._FieldName).append("=? ")).toString();
                    afterfirst = true;
                } else {
                    if(afterfirst2)
                        tempStr2 = (new StringBuffer().append(tempStr2).append(" and ")).toString();
                    tempStr2 = (new StringBuffer().append(tempStr2).append(" ").append(myProp._FieldName).append("=?")).toString();
                    keyFieldCount++;
                    afterfirst2 = true;
                }
            }

            // If there are no SET columns or no WHERE conditions, no statement runs, yet the
            // method still returns true.
            if(tempStr.length() > 0 && tempStr2.length() > 0) {
                this._sql = (new StringBuffer().append("update ").append(TableName).append(" set ").append(tempStr).append(" where ").append(tempStr2)).toString();
                this._preparedStatement = this._connection.prepareStatement(this._sql);
                int keyFieldCount2 = 0;
                for(int i = 0; i < vecProp.size(); i++) {
                    Prop myProp = (Prop)vecProp.get(i);
                    if(myProp._ValueType < 2) {
                        // The index is i+1 minus the key props seen so far, i.e. this prop's
                        // position among SET columns. With props [A(0), K(3), B(1)], A gets 1 and
                        // B gets 3-1=2.
                        this._preparedStatement.setString(i + 1 - keyFieldCount2, ParamUtils.getParameter(request, (new StringBuffer().append("E").append(myProp._FieldParentID).append("_").append(myProp._FieldName)).toString(), myProp._DefaultValue));
                    } else {
                        keyFieldCount2++;
                        // Key parameters follow all SET parameters: size - keyFieldCount is the
                        // SET count, plus this key's ordinal. In the [A, K, B] example, K gets
                        // 3-1+1=3.
                        this._preparedStatement.setString(vecProp.size() - keyFieldCount + keyFieldCount2, ParamUtils.getParameter(request, (new StringBuffer().append("E").append(myProp._FieldParentID).append("_").append(myProp._FieldName)).toString(), myProp._DefaultValue));
                    }
                }

                this._preparedStatement.executeUpdate();
                this._preparedStatement.close();
                this._connection.close();
                return true;
            }
            // Reached when either clause was empty: only the connection needs closing because no
            // statement was prepared.
            this._connection.close();
            return true;
        }
        catch(Exception ex) {
            System.err.println((new StringBuffer().append("Employee2's Update err:").append(ex.getMessage())).toString());
            DbConnectionManager.close(null, this._preparedStatement, this._connection);
        }
        return false;
    }

    /**
     * Returns a two-column table of label and input for fields with _ValueType 0 or 1, followed by
     * the markup of every other field.
     */
    public String getAutoHtml() {
        String AutoHtml = "";
        try {
            Vector vecProps = this._table.getPropsList();
            String tmpStr = "";
            AutoHtml = "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>\n" ;
            for(int i = 0; i < vecProps.size(); i++) {
                Prop myProp = (Prop)vecProps.get(i);
                // Higher value types get no row; their markup is gathered in tmpStr and appended
                // after the closing table tag.
                if(myProp._ValueType > 1) {
                    tmpStr = (new StringBuffer().append(tmpStr).append(this._htmlObjects.get(myProp._FieldLabel))).toString();
                    continue;
                }
                AutoHtml = (new StringBuffer().append(AutoHtml).append("<tr>\n")).toString();
                AutoHtml = (new StringBuffer().append(AutoHtml).append("<td width=80 align=right height=20 nowrap>").append(myProp._FieldLabel).append("&nbsp;</td>\n")).toString();
                // getVal yields "" for a label with no entry, so fields not loaded still get an
                // empty cell.
                AutoHtml = (new StringBuffer().append(AutoHtml).append("<td>").append(this.getVal(myProp._FieldLabel)).append("</td>\n")).toString();
                AutoHtml = (new StringBuffer().append(AutoHtml).append("</tr>\n")).toString();
            }

            AutoHtml = (new StringBuffer().append(AutoHtml).append("</table>\n").append(tmpStr)).toString();
            return AutoHtml;
        }
        catch(Exception ex) {
            // On error the markup built so far is returned.
            System.err.println((new StringBuffer().append("Employee2 getAutoHtml err:").append(ex.getMessage())).toString());
        }
        return AutoHtml;
    }

    /**
     * Fills _htmlObjects for the constructors; must run after _table, _keyFieldID and _EmployeeID
     * are set.
     */
    private void _initHtmlObjects() {
        this._htmlObjects = new Hashtable();
        Prop myProp;
        try {
            if(this._table._FieldName == null)
                return;
            Vector myVec = this._table.getPropsList();
            Enumeration enuProp = myVec.elements();
            String TableName = this._table.getTableName();
            String keyFieldName = (new StringBuffer().append(this._table._FieldName)).append("ID").toString();
            HtmlObject myHtml = new HtmlObject();
            // Create mode: no database access, every prop gets a create input.
            if(this._keyFieldID == 0) {
                do {
                    if(!enuProp.hasMoreElements())
                        break;
                    myProp = (Prop)enuProp.nextElement();
                    // The EmployeeID field with _ValueType 3 is the only one given a preset value,
                    // the owning employee's id.
                    if(myProp._ValueType == 3 && myProp._FieldName.compareTo("EmployeeID") == 0)
                        this._htmlObjects.put(myProp._FieldLabel, myHtml.getUpdateHtmlObj(myProp, String.valueOf(this._EmployeeID)));
                    else
                        this._htmlObjects.put(myProp._FieldLabel, myHtml.getCreateHtmlObj(myProp));
                } while(true);
                return;
            }
            // Edit mode: reads the row whose key column equals _keyFieldID.
            this._connection = DbConnectionManager.getConnection();
            String sql = (new StringBuffer().append("select * from ").append(TableName).append(" where ").append(keyFieldName).append("=?")).toString();
            this._preparedStatement = this._connection.prepareStatement(sql);
            this._preparedStatement.setInt(1, this._keyFieldID);
            this._resultSet = this._preparedStatement.executeQuery();
            // Only the first matching row is used; if none matches, the map stays empty.
            if(this._resultSet.next())
                while(enuProp.hasMoreElements())  {
                    myProp = (Prop)enuProp.nextElement();
                    // Each prop's value is read from the result column with the same name as its
                    // _FieldName.
                    String FieldVal = this._resultSet.getString(myProp._FieldName);
                    this._htmlObjects.put(myProp._FieldLabel, myHtml.getUpdateHtmlObj(myProp, FieldVal));
                }
            this._resultSet.close();
            this._preparedStatement.close();
            this._connection.close();
        }
        catch(Exception ex) {
            System.err.println((new StringBuffer().append("Employee2 getTableInfor err:").append(ex.getMessage())).toString());
            DbConnectionManager.close(this._resultSet, this._preparedStatement, this._connection);
        }
    }

    /**
     * Looks up the markup for a label, turning the stored object into a String and returning ""
     * when the label is absent.
     */
    public String getVal(String FieldLabel) {
        String myVal = "";
        if(this._htmlObjects.containsKey(FieldLabel))
            myVal = this._htmlObjects.get(FieldLabel).toString();
        return myVal;
    }
}
