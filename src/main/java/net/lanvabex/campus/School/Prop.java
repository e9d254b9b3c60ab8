/*
 * Reads and changes rows of act_ini_properties, a metadata table in which a row with FieldParentID
 * 0 names a data table and a row whose FieldParentID is that row's FieldID describes one of its
 * columns, and keeps the real tables in step with it. Constructors fill the public fields through
 * a getPropInfor overload, which runs a query and passes the result to loadPropInfor, then resolve
 * _TableName with getTableName. Create writes metadata before issuing DDL from getFieldCreateSql,
 * Delete issues DDL before removing metadata, and Update changes metadata only. Every database
 * method reuses the same connection, statement and result set fields, so calls on one instance
 * overwrite each other's handles.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;

/**
 * Holds one metadata row in public fields; an instance whose lookup matched nothing keeps zeros
 * and nulls, with _FieldID 0.
 */
public class Prop {

    /**
     * Key of the metadata row; other rows point at it through their FieldParentID.
     */
    public int _FieldID;

    /**
     * 0 for a table row; for a column row, the FieldID of the table row it belongs to.
     */
    public int _FieldParentID;

    public String _FieldCode = null;

    public String _FieldLabel = null;

    /**
     * Column name used in the DDL, or the table name itself when the row is a table row.
     */
    public String _FieldName = null;

    /**
     * Type code read by getFieldCreateSql: 1 INT, 2 FLOAT, 3 VARCHAR of the field length, 4 TEXT,
     * 5 DATETIME, 6 VARCHAR(150), 7 INT defaulting to 0.
     */
    public int _FieldType;

    public int _IndexID;

    public String _DefaultValue;

    /**
     * 0 asks for NOT NULL; any other value allows nulls unless the column is a primary key.
     */
    public int _AllowNull;

    public int _FieldLength;

    /**
     * 1 marks a primary key column; getPrimaryKeyNames collects every such column of a table when
     * the key is rebuilt.
     */
    public int _PrimaryKey;

    /**
     * 1 adds a UNIQUE constraint; 2 turns an integer column into an IDENTITY(1,1) column.
     */
    public int _UniqueSet;

    /**
     * Sort key used by getPropsDbQuery and getPropsList.
     */
    public int _ShowOrder;

    public int _ShowType;

    public int _CreateType;

    public int _UpdateType;

    public int _QueryType;

    public String _ShowProp;

    public String _CreateProp;

    public String _UpdateProp;

    public String _QueryProp;

    /**
     * Update changes only rows where this is 0.
     */
    public int _SystemMark;

    public String _CurrentValue;

    public String _newValue;

    /**
     * Name of the owning table as found by getTableName; empty when that lookup finds no table
     * row.
     */
    public String _TableName;

    /**
     * Shared by all database methods; each call reassigns it, so after any method it refers to
     * that call's objects.
     */
    private Connection connection = null;

    private PreparedStatement preparedStatement = null;

    private ResultSet resultSet = null;

    /**
     * Text of the last SQL prepared, likewise shared across methods.
     */
    private String sql = null;

    private Statement statement = null;

    /**
     * Loads the row with this FieldName under the table row FieldParentID, then the table name
     * from the parent id read back from that row.
     */
    public Prop(int FieldParentID, String FieldName, boolean flag) {
        _CurrentValue = "";
        _newValue = "";
        getPropInfor(FieldParentID, FieldName, flag);
        _TableName = getTableName(_FieldParentID);
    }

    /**
     * Same lookup as above, but matches FieldLabel instead of FieldName.
     */
    public Prop(int FieldParentID, String FieldLabel) {
        _CurrentValue = "";
        _newValue = "";
        getPropInfor(FieldParentID, FieldLabel);
        _TableName = getTableName(_FieldParentID);
    }

    /**
     * Loads by FieldID, matching only if the row also has the given parent.
     */
    public Prop(int FieldParentID, int FieldID) {
        _CurrentValue = "";
        _newValue = "";
        getPropInfor(FieldParentID, FieldID);
        _TableName = getTableName(_FieldParentID);
    }

    public Prop(int FieldID) {
        _CurrentValue = "";
        _newValue = "";
        getPropInfor(FieldID);
        // Looks up by the row's own FieldID, so _TableName is filled only when the loaded row is
        // itself a table row with FieldParentID 0; for a column row it stays empty.
        _TableName = getTableName(_FieldID);
    }

    /**
     * Loads nothing: numeric fields stay 0 and every string other than the two set here stays
     * null.
     */
    public Prop() {
        _CurrentValue = "";
        _newValue = "";
    }

    /**
     * Adds a field described by PropInfor, whose entries 1 to 21 are the columns of the insert
     * below in the same order; entry 0 is not read. Returns true once the metadata row is stored
     * and, for a column, its DDL has run; false on a duplicate or any exception.
     */
    public boolean Create(String PropInfor[]) {
        String TableName = "";
        String CreateSql = "";
        try {
            connection = DbConnectionManager.getConnection();
            // Rejects a clash under the same parent: any row whose code, label or name equals the
            // new one, each compared column to column.
            sql = "select * from act_ini_properties where FieldParentID=? and (FieldCode=? or FieldLabel =? or FieldName=?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, PropInfor[1]);
            preparedStatement.setString(2, PropInfor[2]);
            preparedStatement.setString(3, PropInfor[3]);
            preparedStatement.setString(4, PropInfor[4]);
            resultSet = preparedStatement.executeQuery();
            // A duplicate returns false before anything is written.
            if (resultSet.next()) {
                closeAll();
                return false;
            }
            resultSet.close();
            sql = "insert into act_ini_properties (FieldParentID,FieldCode,FieldLabel,FieldName,FieldType,IndexID,DefaultValue,AllowNull,FieldLength,PrimaryKey,UniqueSet,ShowOrder,ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,SystemMark)";
            sql += " values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, PropInfor[1]);
            preparedStatement.setString(2, PropInfor[2]);
            preparedStatement.setString(3, PropInfor[3]);
            preparedStatement.setString(4, PropInfor[4]);
            preparedStatement.setString(5, PropInfor[5]);
            preparedStatement.setString(6, PropInfor[6]);
            preparedStatement.setString(7, PropInfor[7]);
            preparedStatement.setString(8, PropInfor[8]);
            preparedStatement.setString(9, PropInfor[9]);
            preparedStatement.setString(10, PropInfor[10]);
            preparedStatement.setString(11, PropInfor[11]);
            preparedStatement.setString(12, PropInfor[12]);
            preparedStatement.setString(13, PropInfor[13]);
            preparedStatement.setString(14, PropInfor[14]);
            preparedStatement.setString(15, PropInfor[15]);
            preparedStatement.setString(16, PropInfor[16]);
            preparedStatement.setString(17, PropInfor[17]);
            preparedStatement.setString(18, PropInfor[18]);
            preparedStatement.setString(19, PropInfor[19]);
            preparedStatement.setString(20, PropInfor[20]);
            preparedStatement.setString(21, PropInfor[21]);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            // Closed here because getTableName and getPropCount open their own connections through
            // this same field; if the DDL below fails, the metadata row already inserted remains
            // and false is returned.
            connection.close();
            // A table row needs no DDL: its table is made with its first field below.
            if (Integer.parseInt(PropInfor[1]) == 0)
                return true;
            TableName = getTableName(Integer.parseInt(PropInfor[1]));
            // The count includes the row just inserted, so 1 means this is the table's first
            // column and the table must be created. E.g. a table row with FieldID 12 and no
            // columns: after its first column is inserted getPropCount(12) is 1, giving Create
            // TABLE; a second column gives 2 and ALTER TABLE ADD.
            if (getPropCount(Integer.parseInt(PropInfor[1])) == 1) {
                // Arguments come from PropInfor as 4 name, 5 type, 9 length, 8 nullability, 7
                // default, 10 key and 11 unique.
                CreateSql = getFieldCreateSql(TableName, PropInfor[4], Integer.parseInt(PropInfor[5]), PropInfor[9], PropInfor[8], PropInfor[7], PropInfor[10], PropInfor[11], true);
            } else {
                CreateSql = getFieldCreateSql(TableName, PropInfor[4], Integer.parseInt(PropInfor[5]), PropInfor[9], PropInfor[8], PropInfor[7], PropInfor[10], PropInfor[11], false);
            }
            connection = DbConnectionManager.getConnection();
            System.err.println(CreateSql);
            preparedStatement = connection.prepareStatement(CreateSql);
            // The text may hold several statements joined by semicolons, as when a primary key is
            // rebuilt, and they run as one batch.
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            return true;
        } catch (Exception ex) {
            System.err.print("Prop Create:" + ex.getMessage());
            closeAll();
            return false;
        }
    }

    /**
     * Removes the column row FieldID and its database column, dropping the whole table when it is
     * the table's last column; returns false on any exception.
     */
    public boolean Delete(int FieldID) {
        String TableName = "";
        String FieldName = "";
        int FieldParentID = -1;
        try {
            connection = DbConnectionManager.getConnection();
            // Self-join where b is the column row and a its table row, giving the table name and
            // the table row's id.
            sql = "select a.FieldName,a.FieldID from act_ini_properties as a,act_ini_properties as b where a.FieldID=b.FieldParentID and b.FieldID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldID);
            resultSet = preparedStatement.executeQuery();
            // When no table row matches, TableName stays empty and FieldParentID stays -1.
            if (resultSet.next()) {
                TableName = resultSet.getString("FieldName");
                FieldParentID = resultSet.getInt("FieldID");
            }
            sql = "select FieldName from act_ini_properties where FieldID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
                FieldName = resultSet.getString("FieldName");
            resultSet.close();
            preparedStatement.close();
            connection.close();
            // The count is taken before the metadata row is deleted, so it still includes this
            // column and 1 means it is the only one left. Only the column's own row is removed
            // from metadata; the table row stays even when the table is dropped.
            if (getPropCount(FieldParentID) == 1) {
                sql = "DROP TABLE [dbo]." + quoteName(TableName);
            } else {
                sql = "ALTER TABLE [dbo]." + quoteName(TableName) + " DROP COLUMN " + quoteName(FieldName);
            }
            connection = DbConnectionManager.getConnection();
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            // Metadata is deleted only after the DDL succeeded, so a failing DROP leaves the row
            // in place.
            connection = DbConnectionManager.getConnection();
            sql = "delete from act_ini_properties where FieldID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldID);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop delete:" + ex.getMessage());
            closeAll();
            return false;
        }
        return true;
    }

    /**
     * Changes the display and behaviour settings of an existing row, with PropInfor[0] as its
     * FieldID and the rest laid out as in Create. Name, type, nullability, length, key, unique
     * flag and parent are not written, and the new default reaches metadata only, since no DDL
     * runs. Returns false on a clash or exception; a row whose SystemMark is not 0 is left
     * unchanged while true is still returned.
     */
    public boolean Update(String PropInfor[]) {
        try {
            connection = DbConnectionManager.getConnection();
            // Duplicates are checked only among rows under the same parent, other than this one,
            // by code or label.
            sql = "select a.* from act_ini_properties as a,act_ini_properties as b where b.FieldID=? and a.FieldParentID=b.FieldParentID and a.FieldID<>b.FieldID and (a.FieldCode=? or a.FieldLabel =?)";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, PropInfor[0]);
            preparedStatement.setString(2, PropInfor[2]);
            preparedStatement.setString(3, PropInfor[3]);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()) {
                closeAll();
                return false;
            }
            resultSet.close();
            sql = "update act_ini_properties set FieldCode=?,FieldLabel =?,IndexID=?,DefaultValue=?,ShowOrder=?,ShowType=?,CreateType=?,UpdateType=?,QueryType=?,ShowProp=?,CreateProp=?,UpdateProp=?,QueryProp=?,SystemMark=? where SystemMark=0 and FieldID=?";
            preparedStatement = connection.prepareStatement(sql);
            // Parameters are bound by index, so binding the WHERE key first is fine; 1 to 14
            // follow the SET list.
            preparedStatement.setString(15, PropInfor[0]);
            preparedStatement.setString(1, PropInfor[2]);
            preparedStatement.setString(2, PropInfor[3]);
            preparedStatement.setString(3, PropInfor[6]);
            preparedStatement.setString(4, PropInfor[7]);
            preparedStatement.setString(5, PropInfor[12]);
            preparedStatement.setString(6, PropInfor[13]);
            preparedStatement.setString(7, PropInfor[14]);
            preparedStatement.setString(8, PropInfor[15]);
            preparedStatement.setString(9, PropInfor[16]);
            preparedStatement.setString(10, PropInfor[17]);
            preparedStatement.setString(11, PropInfor[18]);
            preparedStatement.setString(12, PropInfor[19]);
            preparedStatement.setString(13, PropInfor[20]);
            preparedStatement.setString(14, PropInfor[21]);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            return true;
        } catch (Exception ex) {
            System.err.print("Prop Update:" + ex.getMessage());
            return false;
        }
    }

   
    /**
     * Builds, without executing it, the DDL for one column: CREATE TABLE holding only this column
     * when CreateTable is true, else ALTER TABLE ADD. E.g. table student, field age, type 1,
     * AllowNull 1, default 0, key 0, unique 0, CreateTable true gives Create TABLE
     * [student](\n[age] INT DEFAULT '0' null);. AllowNull, PrimaryKey and UniqueSet must be
     * non-null, as equals is called on them.
     */
    public String getFieldCreateSql(String TableName, String FieldName, int FieldType, String FieldLength, String AllowNull, String DefaultValue, String PrimaryKey, String UniqueSet, boolean CreateTable) {
        String FieldCreateSql = "";
        String AllowNullStr = "";
        // the default value is written inside a quoted SQL literal
        if (DefaultValue != null) DefaultValue = DefaultValue.replace("'", "''");
        String QuotedTableName = quoteName(TableName);
        FieldName = quoteName(FieldName);
        // A key column is always NOT NULL, whatever AllowNull says.
        if (!AllowNull.equals("0") && !PrimaryKey.equals("1")) {
            AllowNullStr = " null";
        } else {
            AllowNullStr = " not null";
        }
        if (CreateTable) {
            FieldCreateSql += "Create TABLE " + QuotedTableName + "(\n";
            // A FieldType outside 1 to 7 matches no case and adds no column definition.
            switch (FieldType) { //create table code
                case 1: //integer type
                    // UniqueSet 2 gives an auto-numbering column starting at 1 with step 1;
                    // default and AllowNull are ignored.
                    if (UniqueSet.equals("2")) {
                        FieldCreateSql += FieldName + " INT IDENTITY (1, 1) NOT NULL";
                    } else {
                        FieldCreateSql += FieldName + " INT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    }
                    break;
                case 2: //floating type
                    FieldCreateSql += FieldName + " FLOAT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 3: //single line text
                    // FieldLength must parse as an int after trimming; otherwise a
                    // NumberFormatException leaves this method.
                    FieldCreateSql += FieldName + " VARCHAR(" + Integer.parseInt(FieldLength.trim()) + ") DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 4: //multi line text
                    FieldCreateSql += FieldName + " TEXT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 5: //date and time
                    // Dates are always nullable and get no default.
                    FieldCreateSql += FieldName + " DATETIME  null";
                    break;
                case 6: //upload file only one
                    FieldCreateSql += FieldName + " VARCHAR(150) DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 7: //select type
                    // Type 7 is always INT, default 0, NOT NULL, whatever AllowNull or
                    // DefaultValue hold.
                    FieldCreateSql += FieldName + " INT DEFAULT '0' not null";
                    break;
            }
            // On create, UNIQUE and PRIMARY KEY become table constraints after the single column;
            // the alter branch handles them separately below.
            if (UniqueSet.equals("1"))//unique select
            {
                FieldCreateSql += ",\n UNIQUE(" + FieldName + ")\n";
            }
            if (PrimaryKey.equals("1"))//primary key
            {
                FieldCreateSql += ",\n PRIMARY KEY(" + FieldName + ")\n";
            }
            FieldCreateSql += ");";
        } else {
            FieldCreateSql += "ALTER TABLE " + QuotedTableName;
            switch (FieldType) { //alter table add code
                case 1: //integer type
                    if (UniqueSet.equals("2")) {
                        FieldCreateSql += " ADD " + FieldName + " INT IDENTITY (1, 1) NOT NULL";
                    } else {
                        FieldCreateSql += " ADD " + FieldName + " INT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    }
                    break;
                case 2: //floating type
                    FieldCreateSql += " ADD " + FieldName + " FLOAT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 3: //single line text
                    FieldCreateSql += " ADD " + FieldName + " VARCHAR(" + Integer.parseInt(FieldLength.trim()) + ") DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 4: //multi line text
                    FieldCreateSql += " ADD " + FieldName + " TEXT DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 5: //date and time
                    FieldCreateSql += " ADD " + FieldName + " DATETIME null";
                    break;
                case 6: //upload file only one
                    FieldCreateSql += " ADD " + FieldName + " VARCHAR(150) DEFAULT '" + DefaultValue + "'" + AllowNullStr;
                    break;
                case 7: //select type
                    FieldCreateSql += " ADD " + FieldName + " INT DEFAULT '0' not null";
                    break;
            }
            // Types 4 and 6 get no inline UNIQUE here, and their key is not rebuilt.
            if (UniqueSet.equals("1") && FieldType != 4 && FieldType != 6) {
                FieldCreateSql += " UNIQUE";
            }
            if (PrimaryKey.equals("1") && FieldType != 4 && FieldType != 6) {
                // The key is rebuilt from metadata, which Create writes before calling here, so it
                // includes the new column. For example, an existing [id] plus a new [code] gives
                // PRIMARY KEY([id],[code]). The raw TableName is passed because it is matched
                // against FieldName. T-SQL drops the old key only by its constraint name, so that
                // is looked up; a table without a key just gets the new one.
                String PrimaryKeyConstraint = getPrimaryKeyConstraint(TableName);
                if (PrimaryKeyConstraint.length() > 0)
                    FieldCreateSql += ";\nALTER TABLE " + QuotedTableName + " DROP CONSTRAINT " + quoteName(PrimaryKeyConstraint);
                FieldCreateSql += ";\nALTER TABLE " + QuotedTableName + " ADD PRIMARY KEY(" + getPrimaryKeyNames(TableName) + ")";
            }
        }
        return FieldCreateSql;
    }

   
    /**
     * Returns the quoted names, comma-separated, of every column row with PrimaryKey=1 under the
     * table row whose FieldName is TableName, e.g. [id],[code]. The order is whatever the database
     * returns; on error the names gathered so far are returned.
     */
    private String getPrimaryKeyNames(String TableName) {
        String PrimaryKeyNames = "";
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select a.FieldName from act_ini_properties as a,act_ini_properties as b where a.PrimaryKey=1 and a.FieldParentID=b.FieldID and b.FieldName=? and b.FieldParentID=0";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, TableName);
            resultSet = preparedStatement.executeQuery();
            boolean afterfirst = false;
            while (resultSet.next()) {
                if (afterfirst)
                    PrimaryKeyNames += ",";
                PrimaryKeyNames += quoteName(resultSet.getString(1));
                afterfirst = true;
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
            return PrimaryKeyNames;
        } catch (Exception ex) {
            System.err.println("getPrimaryKeyNames err:" + ex.getMessage());
        }
        return PrimaryKeyNames;
    }

    /**
     * Returns the name of the table's primary key constraint, or "" when it has none or on error.
     */
    private String getPrimaryKeyConstraint(String TableName) {
        String ConstraintName = "";
        try {
            connection = DbConnectionManager.getConnection();
            // Matches by table name only, in any schema, and takes the first row found.
            sql = "select CONSTRAINT_NAME from INFORMATION_SCHEMA.TABLE_CONSTRAINTS where TABLE_NAME=? and CONSTRAINT_TYPE='PRIMARY KEY'";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, TableName);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
                ConstraintName = resultSet.getString(1);
        } catch (Exception ex) {
            System.err.println("getPrimaryKeyConstraint err:" + ex.getMessage());
        } finally {
            closeAll();
        }
        return ConstraintName;
    }

    
    /**
     * Number of metadata rows whose parent is FieldParentID, which for a table row is its column
     * count; 0 when none match or on error.
     */
    public int getPropCount(int FieldParentID) {
        int PropCount = 0;
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select count(*) from act_ini_properties where FieldParentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
                PropCount = resultSet.getInt(1);
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop getPropCount err:" + ex.getMessage());
        }
        return PropCount;
    }
    
    /**
     * Loads the row with this FieldName under FieldParentID; when none matches, every field keeps
     * its prior value.
     */
    public void getPropInfor(int FieldParentID, String FieldName, boolean flag) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_ini_properties where FieldName=? and FieldParentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, FieldName);
            preparedStatement.setInt(2, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            loadPropInfor();
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop getPropInfor3:" + ex.getMessage());
        }
    }
    
   
    /**
     * Matches on FieldLabel instead of FieldName; no match leaves the fields as they were.
     */
    public void getPropInfor(int FieldParentID, String FieldLabel) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_ini_properties where FieldLabel=? and FieldParentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setString(1, FieldLabel);
            preparedStatement.setInt(2, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            loadPropInfor();
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop getPropInfor2:" + ex.getMessage());
        }
    }

    
    /**
     * A FieldID stored under a different parent loads nothing.
     */
    public void getPropInfor(int FieldParentID, int FieldID) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_ini_properties where FieldID=? and FieldParentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldID);
            preparedStatement.setInt(2, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            loadPropInfor();
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop getPropInfor1:" + ex.getMessage());
        }
    }

   
    /**
     * Loads by FieldID alone, so it finds table rows and column rows alike.
     */
    public void getPropInfor(int FieldID) {
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_ini_properties where FieldID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldID);
            resultSet = preparedStatement.executeQuery();
            loadPropInfor();
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("Prop getPropInfor0:" + ex.getMessage());
        }
    }

    
    /**
     * Returns the DbQuery after running the query for all rows under FieldParentID ordered by
     * ShowOrder; on error the same object is returned once the message is printed.
     */
    public DbQuery getPropsDbQuery(int FieldParentID) {
        DbQuery myQuery = new DbQuery();
        try {
            sql = "select * from act_ini_properties where FieldParentID=? order by ShowOrder";
            preparedStatement = myQuery.prepareStatement(sql);
            preparedStatement.setInt(1, FieldParentID);
            myQuery.executeQuery();
        } catch (Exception ex) {
            System.err.print("getPropsDbQuery err:" + ex.getMessage());
        }
        return myQuery;
    }

   
    /**
     * Builds one Prop per row under FieldParentID, ordered by ShowOrder. Each new Prop opens its
     * own connection through its own fields while this result set is still open, so this
     * instance's handles are untouched. The Vector starts with room for 10 and grows by 100; on
     * error the Props built so far are returned.
     */
    public Vector getPropsList(int FieldParentID) {
        Vector PropsList = new Vector(10, 100);
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select FieldID from act_ini_properties where FieldParentID=? order by ShowOrder";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                PropsList.add(new Prop(resultSet.getInt("FieldID")));
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
            return PropsList;
        } catch (Exception ex) {
            System.err.print("getPropsList err:" + ex.getMessage());
        }
        return PropsList;
    }

    // writes a table or column name as a bracket-delimited identifier
    private static String quoteName(String name) {
        // Each ] inside the name is doubled, so a]b becomes [a]]b]; a null name throws.
        return "[" + name.replace("]", "]]") + "]";
    }

    // closes the shared handles, ignoring errors
    private void closeAll() {
        DbConnectionManager.close(resultSet, preparedStatement, connection);
    }

    // copies the first row of resultSet, if any, into the fields
    private void loadPropInfor() {
        try {
            // Only the first row is read; with no row every field keeps its value, and an error
            // part way leaves the earlier fields already updated.
            if (resultSet.next()) {
                _FieldID = resultSet.getInt("FieldID");
                _FieldParentID = resultSet.getInt("FieldParentID");
                _FieldCode = resultSet.getString("FieldCode");
                _FieldLabel = resultSet.getString("FieldLabel");
                _FieldName = resultSet.getString("FieldName");
                _FieldType = resultSet.getInt("FieldType");
                _IndexID = resultSet.getInt("IndexID");
                _DefaultValue = resultSet.getString("DefaultValue");
                _AllowNull = resultSet.getInt("AllowNull");
                _FieldLength = resultSet.getInt("FieldLength");
                _PrimaryKey = resultSet.getInt("PrimaryKey");
                _UniqueSet = resultSet.getInt("UniqueSet");
                _ShowOrder = resultSet.getInt("ShowOrder");
                _ShowType = resultSet.getInt("ShowType");
                _CreateType = resultSet.getInt("CreateType");
                _UpdateType = resultSet.getInt("UpdateType");
                _QueryType = resultSet.getInt("QueryType");
                _ShowProp = resultSet.getString("ShowProp");
                _CreateProp = resultSet.getString("CreateProp");
                _UpdateProp = resultSet.getString("UpdateProp");
                _QueryProp = resultSet.getString("QueryProp");
                _SystemMark = resultSet.getInt("SystemMark");
            }
        } catch (Exception ex) {
            System.err.println("getResPropInfor err:" + ex.getMessage());
        }
    }

   
    /**
     * Resolves only ids of table rows (FieldParentID 0). E.g. with table row 12 owning column row
     * 35, getTableName(12) gives the table name and getTableName(35) gives an empty string, as
     * does any error.
     */
    public String getTableName(int FieldParentID) {
        String TableName = "";
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select FieldName from act_ini_properties where FieldID=? and FieldParentID=0";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, FieldParentID);
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next())
                TableName = resultSet.getString(1);
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.print("getTableName err:" + ex.getMessage());
        }
        return TableName;
    }
}
