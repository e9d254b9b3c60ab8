/*
 * Manages the top-level rows of act_studentproperties (those with FieldParentID 0), each
 * describing a group of student attributes backed by its own physical table named act_student_
 * plus the row's FieldName. The constructors load one row into the public fields, by label or by
 * id, and the list and tree methods build one such object per row in ShowOrder. Create inserts the
 * row and then passes the new id and the table name to Prop.CreateSpecialFD. Delete removes the
 * child rows whose FieldParentID is this id, drops the physical table and then deletes the row
 * itself. Every database method reassigns the shared connection, statement and result-set fields
 * and releases them through closeAll, so one instance must not run two of these methods at once.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;

/**
 * <p>Description:学生聚类属性组类 </p>
 */

public class Table
{
  /**
   * Mirror the columns of one act_studentproperties row as filled by getTableInfor; when no row
   * matched, the ints stay 0 and the strings stay null.
   */
  public int    _FieldID;
  public int    _FieldParentID;
  public String _FieldCode;
  public String _FieldLabel;
  public String _FieldName;
  public int    _FieldType;
  public int    _IndexID;
  public int    _ShowType;
  public int    _CreateType;
  public int    _UpdateType;
  public int    _QueryType;
  public String _ShowProp;
  public String _CreateProp;
  public String _UpdateProp;
  public String _QueryProp;
  public int    _ValueType;
  public String _DefaultValue;
  public int    _AllowNull;
  public int    _FieldLength;
  public int    _ShowOrder;
  public int    _SystemMark;

  /**
   * Per-instance JDBC handles reused by every method, so that closeAll in each finally block can
   * release whatever a failing step left open.
   */
  private Connection connection =null;
  private PreparedStatement preparedStatement = null;
  private ResultSet resultSet = null;
  private String sql = null;
  private Statement statement=null;


  /**
   * Looks up the top-level row whose FieldLabel matches; on no match or an error the fields keep
   * their defaults.
   */
  public Table(String FieldLabel){
    this.getTableInfor(FieldLabel);
  }

  public Table(int FieldID){
    this.getTableInfor(FieldID);
  }

  public Table(){
    this._FieldCode = null;
    this._FieldLabel = null;
    this._FieldName = null;
  }

  /**
   * Expects PropInfor indexes 1 to 20 in the order of the insert columns, FieldParentID through
   * SystemMark; index 0 is not read here. Returns false when a top-level row already has the same
   * code, label or name, or when any step throws.
   */
  public boolean Create(String[] PropInfor){
    try{
      connection=DbConnectionManager.getConnection();
      //判断字段名或字段代码是否重复
      sql ="select * from act_studentproperties where FieldParentID=0 and (FieldCode=? or FieldLabel =? or FieldName=?)";
      // Duplicates are checked only among top-level rows, so a child property may share a code,
      // label or name with a group.
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setString(1,PropInfor[2]);
      preparedStatement.setString(2,PropInfor[3]);
      preparedStatement.setString(3,PropInfor[4]);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){   //重复
        return false;
      }
      else{
        //基本字段
        sql = "insert into act_studentproperties (FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
        sql = sql + "ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Closed before the statement is replaced, because preparedStatement is reassigned and the
        // old handle would otherwise no longer reach closeAll.
        resultSet.close();
        preparedStatement.close();
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1,PropInfor[1]);
        preparedStatement.setString(2,PropInfor[2]);
        preparedStatement.setString(3,PropInfor[3]);
        preparedStatement.setString(4,PropInfor[4]);
        preparedStatement.setString(5,PropInfor[5]);
        preparedStatement.setString(6,PropInfor[6]);
        preparedStatement.setString(7,PropInfor[7]);
        preparedStatement.setString(8,PropInfor[8]);
        preparedStatement.setString(9,PropInfor[9]);
        preparedStatement.setString(10,PropInfor[10]);
        preparedStatement.setString(11,PropInfor[11]);
        preparedStatement.setString(12,PropInfor[12]);
        preparedStatement.setString(13,PropInfor[13]);
        preparedStatement.setString(14,PropInfor[14]);
        preparedStatement.setString(15,PropInfor[15]);
        preparedStatement.setString(16,PropInfor[16]);
        preparedStatement.setString(17,PropInfor[17]);
        preparedStatement.setString(18,PropInfor[18]);
        preparedStatement.setString(19,PropInfor[19]);
        preparedStatement.setString(20,PropInfor[20]);
        preparedStatement.executeUpdate();

        //创建表结构
        int FieldID =0;
        // The new id is read back by FieldName, which the duplicate check above keeps unique among
        // top-level rows; if no row is found, FieldID stays 0.
        sql ="select FieldID from act_studentproperties where FieldName=? and FieldParentID=0";
        preparedStatement.close();
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setString(1,PropInfor[4]);
        resultSet = preparedStatement.executeQuery();
        if (resultSet.next()){
          FieldID = resultSet.getInt("FieldID");
        }
        // Index 5 is also the FieldType column; a non-numeric value throws here, and the method
        // returns false through the catch block.
        int TableType = Integer.parseInt(PropInfor[5]);
        // For FieldName Score and label Grades this gives table act_student_Score with key column
        // ScoreID labelled Grades.
        String TableName = "act_student_"+PropInfor[4];
        String KeyFieldName = PropInfor[4]+"ID";
        String KeyFieldLabel = PropInfor[3];
        resultSet.close();
        preparedStatement.close();
        connection.close();

        //系统专有字段
        Prop MyProp = new Prop();
        // Receives the id read back above, so it can only run after the insert.
        MyProp.CreateSpecialFD(TableType ,FieldID,TableName,KeyFieldName,KeyFieldLabel);
        return true;
      }
    }
    catch(Exception ex){
       System.err.print("TableCreate err:"+ex.getMessage());
       return false;
    }
    finally{
      closeAll();
    }
  }

  /**
   * Deletes in three steps, each with its own connection: the child property rows, the physical
   * table, then the group row. The name lookup has to come before the last step because the table
   * name is read from that row.
   */
  public boolean Delete(int FieldID){
    try{
      //删除分项属性
      connection=DbConnectionManager.getConnection();
      sql = "delete from act_studentproperties where FieldParentID=?";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setInt(1,FieldID);
      preparedStatement.executeUpdate();

      //删除表
      sql = "select FieldName from act_studentproperties where FieldID=?";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setInt(1,FieldID);
      resultSet = preparedStatement.executeQuery();
      String TableName = "";
      if (resultSet.next()){
        TableName = "act_student_"+resultSet.getString("FieldName");
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();

      connection=DbConnectionManager.getConnection();
      // SQL Server syntax: the drop runs only if a user table of that name exists, so a group
      // whose table was never created still deletes without error. Single quotes in the name are
      // doubled inside the N'' literal.
      preparedStatement = connection.prepareStatement("if exists (select * from dbo.sysobjects where id = object_id(N'[dbo].["+TableName.replace("'","''")+"]') and OBJECTPROPERTY(id, N'IsUserTable') = 1) drop table [dbo].["+TableName+"]");
      preparedStatement.executeUpdate();
      preparedStatement.close();
      connection.close();

      //删除基本属性
      connection=DbConnectionManager.getConnection();
      sql = "delete from act_studentproperties where FieldID=?";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setInt(1,FieldID);
      preparedStatement.executeUpdate();
      preparedStatement.close();
      connection.close();
      return true;
     }
    catch(Exception ex){
      System.err.print("Table delete:"+ex.getMessage());
      return false;
    }
    finally{
      closeAll();
    }
  }

  /**
   * PropInfor uses the same layout as Create, with index 0 holding the FieldID. Only code, label,
   * ShowOrder (index 19) and SystemMark (index 20) are written and FieldName is left alone, which
   * is why the duplicate check ignores the name and excludes the row's own id.
   */
  public boolean Update(String[] PropInfor){
    try{
      //判断字段名或字段代码是否重复
      connection=DbConnectionManager.getConnection();
      sql ="select * from act_studentproperties where FieldParentID=0 and FieldID<>? and (FieldCode=? or FieldLabel =?)";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setString(1,PropInfor[0]);
      preparedStatement.setString(2,PropInfor[2]);
      preparedStatement.setString(3,PropInfor[3]);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){   //重复
        return false;
      }
      else{
        resultSet.close();
        // The SystemMark=0 condition means a row already marked as system changes nothing, yet the
        // method still returns true.
        sql = "update act_studentproperties set FieldCode=?,FieldLabel =?,ShowOrder=?,SystemMark=? where SystemMark=0 and FieldParentID=0 and FieldID=?";
        preparedStatement = connection.prepareStatement(sql);
        // Parameters are bound by index, so setting the FieldID placeholder first makes no
        // difference.
        preparedStatement.setString(5,PropInfor[0]);
        preparedStatement.setString(1,PropInfor[2]);
        preparedStatement.setString(2,PropInfor[3]);
        preparedStatement.setString(3,PropInfor[19]);
        preparedStatement.setString(4,PropInfor[20]);
        preparedStatement.executeUpdate();
        preparedStatement.close();
        connection.close();
        return true;
      }
    }
    catch(Exception ex){
      System.err.print("Table Update:"+ex.getMessage());
      return false;
    }
    finally{
      closeAll();
    }
  }

  /**
   * Looks up a property under this group by passing the loaded _FieldID as the parent; on an
   * unloaded instance that parent id is 0.
   */
  public Prop getProp(String FieldLabel){
    return new Prop(this._FieldID,FieldLabel);
  }

  public Prop getProp(int FieldID){
    return new Prop(this._FieldID,FieldID);
  }

  public DbQuery getPropsDbQuery(int FieldParentID){
    DbQuery myQuery = new DbQuery();
    try{
      Prop myProp = new Prop();
      myQuery = myProp.getPropsDbQuery(FieldParentID);
    }catch(Exception ex){
      System.err.print("getPropsDbQuery err:"+ex.getMessage());
    }
    return myQuery;
  }

  public Vector getPropsList(int FieldID){
    Prop myProp = new Prop();
    return myProp.getPropsList(FieldID);
  }

  /**
   * Uses the loaded _FieldID, so the instance must have been built by id or by label first.
   */
  public Vector getPropsList(){
    Prop myProp = new Prop();
    return myProp.getPropsList(this._FieldID);
  }

  /**
   * On failure the error is only logged and the DbQuery is returned anyway, so callers get an
   * object whether or not the query ran.
   */
  public DbQuery getTableDbQuery(){
    DbQuery myQuery = new DbQuery();
    try{
      sql = "select * from act_studentproperties where FieldParentID=0 order by ShowOrder";
      myQuery.prepareStatement(sql);
      myQuery.executeQuery();
    }catch(Exception ex){
      System.err.println("getTableDbQuery err:"+ex.getMessage());
    }
    return myQuery;
  }

  /**
   * Copies the matching top-level row into the public fields; if several rows share the label,
   * only the first one returned is used.
   */
  public void getTableInfor(String FieldLabel){
    try{
      connection=DbConnectionManager.getConnection();
      sql ="select * from act_studentproperties where FieldLabel =? and FieldParentID=0";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setString(1,FieldLabel);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){
        this._FieldID = resultSet.getInt("FieldID");
        this._FieldParentID = resultSet.getInt("FieldParentID");
        this._FieldCode = resultSet.getString("FieldCode");
        this._FieldLabel = resultSet.getString("FieldLabel");
        this._FieldName = resultSet.getString("FieldName");
        this._FieldType = resultSet.getInt("FieldType");
        this._IndexID = resultSet.getInt("IndexID");
        this._ShowType = resultSet.getInt("ShowType");
        this._CreateType = resultSet.getInt("CreateType");
        this._UpdateType = resultSet.getInt("UpdateType");
        this._QueryType = resultSet.getInt("QueryType");
        this._ShowProp = resultSet.getString("ShowProp");
        this._CreateProp = resultSet.getString("CreateProp");
        this._UpdateProp = resultSet.getString("UpdateProp");
        this._QueryProp = resultSet.getString("QueryProp");
        this._ValueType = resultSet.getInt("ValueType");
        this._DefaultValue = resultSet.getString("DefaultValue");
        this._AllowNull = resultSet.getInt("AllowNull");
        this._FieldLength = resultSet.getInt("FieldLength");
        this._ShowOrder = resultSet.getInt("ShowOrder");
        this._SystemMark = resultSet.getInt("SystemMark");
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }
    catch(Exception ex){
      System.err.print("getTableInfor err2:"+ex.getMessage());
    }
  }

  /**
   * Same copy as the label variant, keyed by FieldID; the id of a child row matches nothing here
   * because FieldParentID must be 0.
   */
  public void getTableInfor(int FieldID){
    try{
      connection=DbConnectionManager.getConnection();
      sql ="select * from act_studentproperties where FieldID=? and FieldParentID=0";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setInt(1,FieldID);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){
        this._FieldID = resultSet.getInt("FieldID");
        this._FieldParentID = resultSet.getInt("FieldParentID");
        this._FieldCode = resultSet.getString("FieldCode");
        this._FieldLabel = resultSet.getString("FieldLabel");
        this._FieldName = resultSet.getString("FieldName");
        this._FieldType = resultSet.getInt("FieldType");
        this._IndexID = resultSet.getInt("IndexID");
        this._ShowType = resultSet.getInt("ShowType");
        this._CreateType = resultSet.getInt("CreateType");
        this._UpdateType = resultSet.getInt("UpdateType");
        this._QueryType = resultSet.getInt("QueryType");
        this._ShowProp = resultSet.getString("ShowProp");
        this._CreateProp = resultSet.getString("CreateProp");
        this._UpdateProp = resultSet.getString("UpdateProp");
        this._QueryProp = resultSet.getString("QueryProp");
        this._ValueType = resultSet.getInt("ValueType");
        this._DefaultValue = resultSet.getString("DefaultValue");
        this._AllowNull = resultSet.getInt("AllowNull");
        this._FieldLength = resultSet.getInt("FieldLength");
        this._ShowOrder = resultSet.getInt("ShowOrder");
        this._SystemMark = resultSet.getInt("SystemMark");
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }
    catch(Exception ex){
      System.err.print("getTableInfor err:"+ex.getMessage());
    }
  }

  /**
   * Built from _FieldName, so on an instance with no loaded row the result is act_student_null.
   */
  public String getTableName(){
    return "act_student_"+this._FieldName;
  }

  /**
   * Maps a freshly loaded Table for each group to that group's property list. Table does not
   * override equals or hashCode, so keys match only by identity, and the Hashtable does not keep
   * the ShowOrder of the query.
   */
  public Hashtable getTablePropTree(){
    Hashtable TablePropTree = new Hashtable();
    try{
      connection=DbConnectionManager.getConnection();
      sql ="select FieldID from act_studentproperties where FieldParentID=0 order by ShowOrder";
      preparedStatement = connection.prepareStatement(sql);
      resultSet = preparedStatement.executeQuery();
      while(resultSet.next()){
        int FieldID = resultSet.getInt("FieldID");
        // Each new Table opens its own connection in its constructor while this result set is
        // still being read; its handles are separate fields, so this loop's cursor is not
        // disturbed.
        TablePropTree.put(new Table (FieldID),this.getPropsList(FieldID));
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }
    catch(Exception ex){
      System.err.print("getTablePropTree err:"+ex.getMessage());
    }
    return TablePropTree;
  }

  /**
   * Counts the top-level groups; returns 0 when the query fails.
   */
  public int getTablesCount(){
    int TablesCount = 0;
    try{
      connection=DbConnectionManager.getConnection();
      sql ="select count(*) from act_studentproperties where FieldParentID=0";
      preparedStatement = connection.prepareStatement(sql);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){
        TablesCount = resultSet.getInt(1);
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }
    catch(Exception ex){
       System.err.print("Tables getTablesCount err:"+ex.getMessage());
    }
    return TablesCount;
  }

  /**
   * Returns one loaded Table per group in ShowOrder, each costing one extra query; an error stops
   * the loop early and the tables collected so far are returned.
   */
  public Vector getTablesList(){
    Vector TablesList = new Vector();
    try{
      connection=DbConnectionManager.getConnection();
      sql ="select FieldID from act_studentproperties where FieldParentID=0 order by ShowOrder";
      preparedStatement = connection.prepareStatement(sql);
      resultSet = preparedStatement.executeQuery();
      while(resultSet.next()){
        int FieldID = resultSet.getInt("FieldID");
        TablesList.add(new Table (FieldID));
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }
    catch(Exception ex){
      System.err.print("getTablesList err:"+ex.getMessage());
    }
    return TablesList;
  }

  /**
   * True when a top-level row with FieldType 0 exists; false both when none exists and on error.
   */
  public boolean isBaseTabCreate(){
    boolean BaseTabCreate = false;
    try{
      connection=DbConnectionManager.getConnection();
      sql = "select FieldID from act_studentproperties where FieldType=0 and FieldParentID=0";
      preparedStatement = connection.prepareStatement(sql);
      resultSet = preparedStatement.executeQuery();
      if (resultSet.next()){
        BaseTabCreate =  true;
      }
      resultSet.close();
      preparedStatement.close();
      connection.close();
    }catch(Exception ex){
      System.err.print("Table isBaseTabCreate err:"+ex.getMessage());
    }
    return BaseTabCreate;
  }

  /**
   * Runs in every finally block, including after the explicit closes, so DbConnectionManager.close
   * can receive handles that are already closed.
   */
  private void closeAll(){
    DbConnectionManager.close(resultSet, preparedStatement, connection);
  }
}
