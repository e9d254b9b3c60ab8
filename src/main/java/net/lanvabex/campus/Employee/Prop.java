/*
 * Keeps a metadata table of user-defined employee fields (act_employeeproperties) in step with
 * real SQL Server tables and columns. A row with FieldParentID 0 names a table
 * act_employee_<FieldName>, and its child rows each describe one column of that table. Create and
 * Delete change a child row and then add or drop the matching column; CreateSpecialFD writes the
 * key-field rows and drops and recreates the whole table. The getPropInfor overloads load one row
 * into the public fields, and getPropsList builds one loaded Prop per child row. The JDBC fields
 * are shared by all methods and reassigned by each call.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;

/**
 * Each instance either holds one loaded metadata row in its public fields, or is left empty and
 * used only to call the table-level methods.
 */
public class Prop { 
  //mark://FieldID	FieldParentID	FieldCode	FieldLabel	FieldName	FieldType	IndexID	ShowType	CreateType	UpdateType	QueryType	ShowProp	CreateProp	UpdateProp	QueryProp	ValueType	DefaultValue	AllowNull	FieldLength	ShowOrder	SystemMark
  public int _FieldID;
  /**
   * 0 marks a table-level row whose FieldName gives the table name (see getTableName); any other
   * value is the FieldID of that table-level row.
   */
  public int _FieldParentID;
  public String _FieldCode;
  public String _FieldLabel;
  public String _FieldName;
  /**
   * getFieldCreateSql maps values 1 to 7 to a SQL column type; any other value produces no DDL.
   */
  public int _FieldType;
  public int _IndexID;
  public int _ShowType;
  public int _CreateType;
  public int _UpdateType;
  public int _QueryType;
  public String _ShowProp;
  public String _CreateProp;
  public String _UpdateProp;
  public String _QueryProp;
  public int _ValueType;
  public String _DefaultValue;
  /**
   * In getFieldCreateSql, "0" gives a NOT NULL column and any other value gives a nullable one.
   */
  public int _AllowNull;
  public int _FieldLength;
  /**
   * Sort key used by getPropsDbQuery and getPropsList.
   */
  public int _ShowOrder;
  /**
   * Update changes only rows where this is 0; CreateSpecialFD writes 1 for the rows it creates.
   */
  public int _SystemMark;

  /**
   * These handles and the SQL text are fields, not locals, so every method overwrites them. A
   * nested Prop built in getPropsList has its own set.
   */
  private Connection connection = null;
  private PreparedStatement preparedStatement = null;
  private Statement statement = null;
  private ResultSet resultSet = null;
  private String sql = null;

  /**
   * The flag argument only tells this overload apart from the (int, String) label lookup; the
   * query does not read it.
   */
  public Prop(int FieldParentID, String FieldName, boolean flag){
	  // The lookup assigns these only on a match, so they stay null when no row is found.
	  _FieldCode= _FieldLabel=_FieldName=null;
	  getPropInfor(FieldParentID,FieldName,flag);
  }
  
  public Prop(int FieldParentID, String FieldLabel){
	  _FieldCode= _FieldLabel=_FieldName=null;
	  getPropInfor(FieldParentID,FieldLabel);
  }

  public Prop(int FieldParentID, int FieldID){
	  _FieldCode= _FieldLabel=_FieldName=null;
	  getPropInfor(FieldParentID,FieldID);
  }

  public Prop(int FieldID) {
    _FieldCode=_FieldLabel=_FieldName=null;
    getPropInfor(FieldID);
  }

  /**
   * Leaves every field at its default; use this form to call Create, getPropsList and the other
   * table-level methods.
   */
  public Prop() {
    _FieldCode=_FieldLabel=_FieldName=null;
   }

  //field(FieldID,FieldParentID,FieldCode,FieldLabel,FieldName,FieldType,IndexID,ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLenght,ShowOrder,SystemMark)
  public boolean Create(String[] PropInfor){
	  // PropInfor uses the column order in the comment above: [0] FieldID (not read here), [1]
	  // FieldParentID, [2] FieldCode, [3] FieldLabel, [4] FieldName, [5] FieldType, up to [20]
	  // SystemMark. A shorter array throws inside the try and the method returns false.
	  try{
		  connection = DbConnectionManager.getConnection();
		  // Any row under the same parent whose code, label or name equals the new code, label or
		  // name counts as a clash. For example, a new label "Bonus" is rejected if a sibling row
		  // already has FieldLabel "Bonus".
		  sql="select * from act_employeeproperties where FieldParentID=? and (FieldCode=? or FieldLabel =? or FieldName=?)";
	      preparedStatement=connection.prepareStatement(sql);
	      preparedStatement.setString(1,PropInfor[1]);
	      preparedStatement.setString(2,PropInfor[2]);
	      preparedStatement.setString(3,PropInfor[3]);
	      preparedStatement.setString(4,PropInfor[4]);
	      resultSet =preparedStatement.executeQuery();
	      // On a clash nothing is inserted and false is returned, after the three handles are
	      // closed.
	      if(resultSet.next()){ resultSet.close(); preparedStatement.close(); connection.close(); return false; }
	      resultSet.close();
		//Create new prop
	      sql="insert into act_employeeproperties (FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
		  // All 20 values are bound with setString, so the server converts the numeric columns
		  // from text.
		  sql+="ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";  
		  preparedStatement=connection.prepareStatement(sql);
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
		  preparedStatement.close();
		  // The connection is closed here because getTableName opens and closes its own.
		  connection.close();
		//add new field to the table
		  String TableName=getTableName(Integer.parseInt(PropInfor[1]));
		  // Argument order: [4] FieldName, [5] FieldType, [18] FieldLength, [17] AllowNull, [16]
		  // DefaultValue. For example, type 3, length "50", AllowNull "0" and default "x" give
		  // VARCHAR(50) DEFAULT 'x' not null.
		  String CreateSql=getFieldCreateSql(TableName,PropInfor[4],Integer.parseInt(PropInfor[5]),PropInfor[18],PropInfor[17],PropInfor[16]);
		  connection = DbConnectionManager.getConnection();
		  preparedStatement=connection.prepareStatement(CreateSql);
		  preparedStatement.executeUpdate();
		  preparedStatement.close();
		  connection.close();
		  return true;
	  }
	  catch(Exception ex){
		  // print adds no line break, and the caller sees only false.
		  System.err.print("Prop Create:"+ex.getMessage());
		  return false;
	  }
	}

  //创建被定义的新“字段”ID  
  public boolean CreateSpecialFD(int TableType,int FieldParentID,String TableName,String KeyFieldName,String KeyFieldLabel){
		  // TableType 0 makes a table whose only column is an identity EmployeeID. TableType 1
		  // makes a non-identity EmployeeID with a unique constraint. Any other value makes an
		  // identity key column named KeyFieldName plus EmployeeID. Each branch first drops any
		  // existing table of that name, so existing rows are lost.
		  try{
			//创建”ID“字段
		  connection = DbConnectionManager.getConnection();
		  // This one insert statement is rebound and executed for each metadata row a branch
		  // writes.
		  sql="insert into act_employeeproperties (FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
		  sql+="ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";  
		  preparedStatement=connection.prepareStatement(sql);
		  String CreateSql;
		  //单表增加“职员ID”
		  if(TableType==0){
		  //新建一个字段
		  preparedStatement.setInt(1,FieldParentID);
		  // In the three branches the metadata differs only in key name and label, ValueType (the
		  // 15th parameter: "2" here and for the custom key, "3" for EmployeeID in the other
		  // branches) and ShowOrder.
		  preparedStatement.setString(2,"EmployeeID");
		  preparedStatement.setString(3,"职员ID");
		  preparedStatement.setString(4,"EmployeeID");
		  preparedStatement.setString(5,"1");
		  preparedStatement.setString(6,"0");
		  preparedStatement.setString(7,"0");
		  preparedStatement.setString(8,"5");
		  preparedStatement.setString(9,"5");
		  preparedStatement.setString(10,"5");
		  preparedStatement.setString(11,"");
		  preparedStatement.setString(12,"");
		  preparedStatement.setString(13,"");
		  preparedStatement.setString(14,"");
		  preparedStatement.setString(15,"2");
		  preparedStatement.setString(16,"");
		  preparedStatement.setString(17,"0");
		  preparedStatement.setString(18,"11");
		  preparedStatement.setString(19,"0");
		  preparedStatement.setString(20,"1");
		  preparedStatement.executeUpdate();
		  //创建被定义“表”
		  //drop table
          CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+bracketName(TableName)).replace("'","''")+"') and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
		  CreateSql += "drop table [dbo]."+bracketName(TableName);
		  preparedStatement=connection.prepareStatement(CreateSql);
		  preparedStatement.executeUpdate();
		  //create table
		  CreateSql="CREATE TABLE [dbo]."+bracketName(TableName)+" (";
		  //KeyID
		  CreateSql+="EmployeeID  [int] IDENTITY (1, 1) NOT NULL";
		  //end creating
		  CreateSql+=")";
		  // IDENTITY (1, 1) numbers rows from 1 in steps of 1, so callers do not supply
		  // EmployeeID.
		  preparedStatement=connection.prepareStatement(CreateSql);
		  preparedStatement.executeUpdate();
		  preparedStatement.close();
		  }
		  else if(TableType==1){//创建“被定义”的表,EmployeeID唯一
              // EmployeeID is not an identity here, so the caller supplies it on insert.
              preparedStatement.setInt(1,FieldParentID);
              preparedStatement.setString(2,"EmployeeID");
              preparedStatement.setString(3,"职员ID");
              preparedStatement.setString(4,"EmployeeID");
              preparedStatement.setString(5,"1");
              preparedStatement.setString(6,"0");
              preparedStatement.setString(7,"0");
              preparedStatement.setString(8,"5");
              preparedStatement.setString(9,"5");
              preparedStatement.setString(10,"5");
              preparedStatement.setString(11,"");
              preparedStatement.setString(12,"");
              preparedStatement.setString(13,"");
              preparedStatement.setString(14,"");
              preparedStatement.setString(15,"3");
              preparedStatement.setString(16,"");
              preparedStatement.setString(17,"0");
              preparedStatement.setString(18,"11");
              preparedStatement.setString(19,"0");
              preparedStatement.setString(20,"1");
              preparedStatement.executeUpdate();
              //创建被定义“表”
              //drop table
              CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+bracketName(TableName)).replace("'","''")+"') and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
              CreateSql += "drop table [dbo]."+bracketName(TableName);
              preparedStatement=connection.prepareStatement(CreateSql);
              preparedStatement.executeUpdate();
              //create table
              CreateSql="CREATE TABLE [dbo]."+bracketName(TableName)+" (";
              //KeyID
              CreateSql+="EmployeeID  [int] NOT NULL ";
              //end creating
              CreateSql+=")";
              preparedStatement=connection.prepareStatement(CreateSql);
              preparedStatement.executeUpdate();
              //Indexs
              CreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD CONSTRAINT "+bracketName("IX_"+TableName)+" UNIQUE  NONCLUSTERED ( ";
              //keyfield
              CreateSql+="[EmployeeID]";
              //end index
              CreateSql+=" )  ON [PRIMARY]"; 
              // The unique constraint IX_<TableName> lets each EmployeeID appear at most once,
              // giving at most one row per employee.
              preparedStatement=connection.prepareStatement(CreateSql);
              preparedStatement.executeUpdate();
              preparedStatement.close();
        }
		  else{//创建被定义的"表"
		  // Two metadata rows are written: first the table's own key column, then EmployeeID.
		  preparedStatement.setInt(1,FieldParentID);
		  preparedStatement.setString(2,KeyFieldName);
		  // For example, KeyFieldLabel "Award" gives the label "AwardID".
		  preparedStatement.setString(3,KeyFieldLabel+"ID");
		  preparedStatement.setString(4,KeyFieldName);
		  preparedStatement.setString(5,"1");
		  preparedStatement.setString(6,"0");
		  preparedStatement.setString(7,"0");
		  preparedStatement.setString(8,"5");
		  preparedStatement.setString(9,"5");
		  preparedStatement.setString(10,"5");
		  preparedStatement.setString(11,"");
		  preparedStatement.setString(12,"");
		  preparedStatement.setString(13,"");
		  preparedStatement.setString(14,"");
		  preparedStatement.setString(15,"2");
		  preparedStatement.setString(16,"");
		  preparedStatement.setString(17,"0");
		  preparedStatement.setString(18,"11");
		  preparedStatement.setString(19,"0");
		  preparedStatement.setString(20,"1");
		  preparedStatement.executeUpdate();
		  //创建”ID“字段
          preparedStatement.setInt(1,FieldParentID);
          preparedStatement.setString(2,"EmployeeID");
          preparedStatement.setString(3,"职员ID");
          preparedStatement.setString(4,"EmployeeID");
          preparedStatement.setString(5,"1");
          preparedStatement.setString(6,"0");
          preparedStatement.setString(7,"0");
          preparedStatement.setString(8,"5");
          preparedStatement.setString(9,"5");
          preparedStatement.setString(10,"5");
          preparedStatement.setString(11,"");
          preparedStatement.setString(12,"");
          preparedStatement.setString(13,"");
          preparedStatement.setString(14,"");
          preparedStatement.setString(15,"3");
          preparedStatement.setString(16,"");
          preparedStatement.setString(17,"0");
          preparedStatement.setString(18,"11");
          // ShowOrder 1 places EmployeeID after the key row (ShowOrder 0) when rows are listed by
          // ShowOrder.
          preparedStatement.setString(19,"1");
          preparedStatement.setString(20,"1");
          preparedStatement.executeUpdate();

		  //创建被定义“表”
		  //drop table
          CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+bracketName(TableName)).replace("'","''")+"') and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
		  CreateSql += "drop table [dbo]."+bracketName(TableName);
		  preparedStatement=connection.prepareStatement(CreateSql);
		  preparedStatement.executeUpdate();
		  //create table
		  CreateSql="CREATE TABLE [dbo]."+bracketName(TableName)+" ( ";
		  //KeyID
		  CreateSql+=bracketName(KeyFieldName)+" [int] IDENTITY (1, 1) NOT NULL,";
          //EmployeeID
          CreateSql+="EmployeeID [int] NOT NULL";
		  //end creating
		  CreateSql+=")";
		  // With an identity key and a non-unique EmployeeID, one employee may have many rows in
		  // this table.
		  preparedStatement=connection.prepareStatement(CreateSql);
		  preparedStatement.executeUpdate();
		  preparedStatement.close();
		  }
		  connection.close();
		  return true;
	  }
	  catch(Exception ex){
		System.err.println("CreateSpecialFD err:"+ex.getMessage());
		// Errors from close are ignored, including the NullPointerException raised when
		// getConnection itself failed and connection is still null.
		try{ connection.close(); }catch(Exception closeEx){}
		 return false;
	  }
  }

  //findID[detail->head]
  public boolean Delete(int FieldID){
	  // FieldID is the child row. The self-join reads its parent's FieldName to build
	  // act_employee_<name>. If there is no parent, TableName stays "" and the ALTER on [] throws,
	  // so the method returns false with the row kept.
	  try{
		//screen the fields related to the head item
          connection = DbConnectionManager.getConnection();
		  sql="select a.FieldName from act_employeeproperties as a,act_employeeproperties as b where a.FieldID=b.FieldParentID and b.FieldID=?";
		  preparedStatement=connection.prepareStatement(sql);
		  preparedStatement.setInt(1,FieldID);
		  resultSet=preparedStatement.executeQuery();
		  String TableName="";
		  if(resultSet.next())
		   TableName="act_employee_"+resultSet.getString("FieldName");
		//screen the fieldname
		   sql="select FieldName from act_employeeproperties where FieldID=?";
		   preparedStatement=connection.prepareStatement(sql);
		   preparedStatement.setInt(1,FieldID);
		   resultSet=preparedStatement.executeQuery();
		   String FieldName="";
		   if(resultSet.next())
		    FieldName=resultSet.getString("FieldName");
		   resultSet.close();
		   preparedStatement.close();
		   connection.close();
		//delete the field from table
		   connection = DbConnectionManager.getConnection();
		   // Table and column names cannot be bound as parameters, so they are bracket-quoted by
		   // bracketName instead.
		   preparedStatement=connection.prepareStatement("ALTER TABLE [dbo]."+bracketName(TableName)+" DROP COLUMN "+bracketName(FieldName));
		   preparedStatement.executeUpdate();
		   preparedStatement.close();
		   connection.close();
		   //delete the relative records
		   connection = DbConnectionManager.getConnection();
		   // The metadata row is deleted only after the column drop succeeds; if the drop throws,
		   // the row remains and false is returned.
		   sql="delete from act_employeeproperties where FieldID=?";
		   preparedStatement=connection.prepareStatement(sql);
		   preparedStatement.setInt(1,FieldID);
		   preparedStatement.executeUpdate();
		   preparedStatement.close();
		   connection.close();
		 return true;
	  }
	  catch(Exception ex){
		System.err.print("Prop delete:"+ex.getMessage());
		try{ connection.close(); }catch(Exception closeEx){}
		 return false;
	  }
  }
  
  /**
   * PropInfor has the same layout as in Create, but [0] must hold the FieldID being changed.
   * FieldName, FieldType, ValueType, AllowNull and FieldLength are not written, so the real column
   * never needs altering.
   */
  public boolean Update(String[] PropInfor){
	  try{
		//(FieldID,FieldParentID,FieldCode,FieldLabel,FieldName,FieldType,IndexID,ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLenght,ShowOrder,SystemMark)
          connection = DbConnectionManager.getConnection();
		  // Only rows under the same parent, other than this FieldID, are checked, and only code
		  // and label are compared.
		  sql="select a.* from act_employeeproperties as a,act_employeeproperties as b where b.FieldID=? and a.FieldParentID=b.FieldParentID and a.FieldID<>b.FieldID and (a.FieldCode=? or a.FieldLabel =?)";
		  preparedStatement=connection.prepareStatement(sql);
		  // The same FieldID fills both the clash check and parameter 15 of the update below.
		  preparedStatement.setString(1,PropInfor[0]);
		  preparedStatement.setString(2,PropInfor[2]);
		  preparedStatement.setString(3,PropInfor[3]);
	      resultSet =preparedStatement.executeQuery();
	      // On a clash nothing is updated and false is returned.
	      if(resultSet.next()){ resultSet.close(); preparedStatement.close(); connection.close(); return false; }
		  resultSet.close();
		//modify the prop
		  sql="update act_employeeproperties set FieldCode=?,FieldLabel =?,IndexID=?,ShowType=?,CreateType=?,UpdateType=?,QueryType=?,ShowProp=?,CreateProp=?,UpdateProp=?,QueryProp=?,DefaultValue=?,ShowOrder=?,SystemMark=? where SystemMark=0 and FieldID=?";  
		  preparedStatement=connection.prepareStatement(sql);
		  // Parameters are matched by index, not by call order, so binding 15 first is fine.
		  preparedStatement.setString(15,PropInfor[0]);
		  preparedStatement.setString(1,PropInfor[2]);
		  preparedStatement.setString(2,PropInfor[3]);
		  preparedStatement.setString(3,PropInfor[6]);
		  preparedStatement.setString(4,PropInfor[7]);
		  preparedStatement.setString(5,PropInfor[8]);
		  preparedStatement.setString(6,PropInfor[9]);
		  preparedStatement.setString(7,PropInfor[10]);
		  preparedStatement.setString(8,PropInfor[11]);
		  preparedStatement.setString(9,PropInfor[12]);
		  preparedStatement.setString(10,PropInfor[13]);
		  preparedStatement.setString(11,PropInfor[14]);
		  preparedStatement.setString(12,PropInfor[16]);
		  preparedStatement.setString(13,PropInfor[19]);
		  // SystemMark comes from [20]; setting it to a non-zero value makes later Update calls
		  // skip this row.
		  preparedStatement.setString(14,PropInfor[20]);
		  preparedStatement.executeUpdate();
		  preparedStatement.close();
		  connection.close();
		 return true;  
	  }
      catch(Exception ex){
		  System.err.print("Prop Update:"+ex.getMessage());
		  return false;
	  }
  }

  /**
   * Builds one ALTER TABLE ... ADD statement, or returns "" for a FieldType outside 1 to 7.
   * AllowNull must be non-null, because compareTo is called on it.
   */
  public String getFieldCreateSql(String TableName,String FieldName,int FieldType,String FieldLength,String AllowNull,String DefaultValue){
	   String FieldCreateSql="";
	   String AllowNullStr="";
	   // the default value is embedded in a quoted SQL literal
	   if(DefaultValue!=null)
		DefaultValue=DefaultValue.replace("'","''");
	   // For example, AllowNull "0" gives " not null", while "1" or "" gives " null".
	   if(AllowNull.compareTo("0")==0)
		AllowNullStr=" not null";
	   else
		AllowNullStr=" null";
	   switch(FieldType){
		case 1:
		 //int 数值
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 // The default is always quoted, even for INT, so the server converts '5' to 5. A null
		 // DefaultValue becomes the text null inside the quotes.
		 FieldCreateSql+=bracketName(FieldName)+" INT DEFAULT '"+DefaultValue+"' "+AllowNullStr;
		 break;
		case 2://float 
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 FieldCreateSql+=bracketName(FieldName)+" FLOAT DEFAULT '"+DefaultValue+"'"+AllowNullStr;
		 break;
		case 3:
		 //char 数值
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 // FieldLength is trimmed and parsed, so " 50 " gives VARCHAR(50). A null or non-numeric
		 // value throws to the caller.
		 FieldCreateSql+=bracketName(FieldName)+" VARCHAR("+Integer.parseInt(FieldLength.trim())+") DEFAULT '"+DefaultValue+"' "+AllowNullStr;
		 break;
		case 4:
		 //text
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 FieldCreateSql+=bracketName(FieldName)+" TEXT DEFAULT '"+DefaultValue+"' "+AllowNullStr;
		 break;
		case 5:
		 //date
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 // Date columns are always nullable with no default, whatever AllowNull and DefaultValue
		 // say.
		 FieldCreateSql+=bracketName(FieldName)+" DATETIME null";
		 break;
	    case 6:
		 //char 文件
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 // The length is fixed at 150, and FieldLength is not read.
		 FieldCreateSql+=bracketName(FieldName)+" VARCHAR(150) DEFAULT '"+DefaultValue+"' "+AllowNullStr;
		 break;
	    case 7:
		 //int, default 0
		 FieldCreateSql="ALTER TABLE [dbo]."+bracketName(TableName)+" ADD ";
		 // DefaultValue and AllowNull are not read; this column is always not null with default 0.
		 FieldCreateSql+=bracketName(FieldName)+" INT DEFAULT '0' not null";
		 break;
	   }
    return FieldCreateSql;
  }

  /**
   * Returns the number of rows under FieldParentID, or 0 when there are none or the query fails.
   */
  public int getPropCount(int FieldParentID){
	  int PropCount=0;
	  try{
         connection = DbConnectionManager.getConnection();
		 sql="select count(*) from act_employeeproperties where FieldParentID=?";
		 preparedStatement=connection.prepareStatement(sql);
		 preparedStatement.setInt(1,FieldParentID);
		 resultSet=preparedStatement.executeQuery();
		 if(resultSet.next())
		  PropCount=resultSet.getInt(1);
		 resultSet.close();
		 preparedStatement.close();
		 connection.close();
	  }
	  catch(Exception ex){
          System.err.print("Prop getPropCount err:"+ex.getMessage());
	  }
	  return PropCount;
  }

  /**
   * Loads the row with this FieldName under FieldParentID into the public fields. Only the first
   * matching row is read, and on no match the fields keep their earlier values.
   */
  public void getPropInfor(int FieldParentID, String FieldName, boolean flag){
		  try {
			  	connection = DbConnectionManager.getConnection();
			    sql="select * from act_employeeproperties where FieldName=? and FieldParentID=?";
			    preparedStatement=connection.prepareStatement(sql);
			    preparedStatement.setString(1,FieldName);
			    preparedStatement.setInt(2,FieldParentID);
		        resultSet =preparedStatement.executeQuery();
		        if(resultSet.next()){
		         _FieldID=resultSet.getInt("FieldID");
		         _FieldParentID=resultSet.getInt("FieldParentID");
		         _FieldCode=resultSet.getString("FieldCode");
		         _FieldLabel=resultSet.getString("FieldLabel");
		         _FieldName=resultSet.getString("FieldName");
		         _FieldType=resultSet.getInt("FieldType");
		         _IndexID=resultSet.getInt("IndexID");
		         _ShowType=resultSet.getInt("ShowType");
		         _CreateType=resultSet.getInt("CreateType");
		         _UpdateType=resultSet.getInt("UpdateType");
		         _QueryType=resultSet.getInt("QueryType");
		         _ShowProp=resultSet.getString("ShowProp");
		         _CreateProp=resultSet.getString("CreateProp");
		         _UpdateProp=resultSet.getString("UpdateProp");
		         _QueryProp=resultSet.getString("QueryProp");
		         _ValueType=resultSet.getInt("ValueType");
		         _DefaultValue=resultSet.getString("DefaultValue");
		         _AllowNull=resultSet.getInt("AllowNull");
		         _FieldLength=resultSet.getInt("FieldLength");
		         _ShowOrder=resultSet.getInt("ShowOrder");
		         _SystemMark=resultSet.getInt("SystemMark");
		         }
			     resultSet.close();
			     preparedStatement.close();
			     connection.close();
		  }
		  	catch (Exception ex) {
				System.err.print("Prop getPropInfor3:"+ex.getMessage());
			}
  		}
  
  /**
   * Same as the name lookup, but matches on FieldLabel.
   */
  public void getPropInfor(int FieldParentID, String FieldLabel){
	  try {
		  	connection = DbConnectionManager.getConnection();
		    sql="select * from act_employeeproperties where FieldLabel=? and FieldParentID=?";
		    preparedStatement=connection.prepareStatement(sql);
		    preparedStatement.setString(1,FieldLabel);
		    preparedStatement.setInt(2,FieldParentID);
	        resultSet =preparedStatement.executeQuery();
	        if(resultSet.next()){
	         _FieldID=resultSet.getInt("FieldID");
	         _FieldParentID=resultSet.getInt("FieldParentID");
	         _FieldCode=resultSet.getString("FieldCode");
	         _FieldLabel=resultSet.getString("FieldLabel");
	         _FieldName=resultSet.getString("FieldName");
	         _FieldType=resultSet.getInt("FieldType");
	         _IndexID=resultSet.getInt("IndexID");
	         _ShowType=resultSet.getInt("ShowType");
	         _CreateType=resultSet.getInt("CreateType");
	         _UpdateType=resultSet.getInt("UpdateType");
	         _QueryType=resultSet.getInt("QueryType");
	         _ShowProp=resultSet.getString("ShowProp");
	         _CreateProp=resultSet.getString("CreateProp");
	         _UpdateProp=resultSet.getString("UpdateProp");
	         _QueryProp=resultSet.getString("QueryProp");
	         _ValueType=resultSet.getInt("ValueType");
	         _DefaultValue=resultSet.getString("DefaultValue");
	         _AllowNull=resultSet.getInt("AllowNull");
	         _FieldLength=resultSet.getInt("FieldLength");
	         _ShowOrder=resultSet.getInt("ShowOrder");
	         _SystemMark=resultSet.getInt("SystemMark");
	         }
		     resultSet.close();
		     preparedStatement.close();
		     connection.close();

	  }
	  	catch (Exception ex) {
			System.err.print("Prop getPropInfor2:"+ex.getMessage());
		}
  		}
  
  /**
   * Matches FieldID only when the row also belongs to FieldParentID, so an ID from another parent
   * loads nothing.
   */
  public void getPropInfor(int FieldParentID, int FieldID){
	  try {
		  	connection = DbConnectionManager.getConnection();
		    sql="select * from act_employeeproperties where FieldID=? and FieldParentID=?";
		    preparedStatement=connection.prepareStatement(sql);
		    preparedStatement.setInt(1,FieldID);
		    preparedStatement.setInt(2,FieldParentID);
	        resultSet =preparedStatement.executeQuery();
	        if(resultSet.next()){
	         _FieldID=resultSet.getInt("FieldID");
	         _FieldParentID=resultSet.getInt("FieldParentID");
	         _FieldCode=resultSet.getString("FieldCode");
	         _FieldLabel=resultSet.getString("FieldLabel");
	         _FieldName=resultSet.getString("FieldName");
	         _FieldType=resultSet.getInt("FieldType");
	         _IndexID=resultSet.getInt("IndexID");
	         _ShowType=resultSet.getInt("ShowType");
	         _CreateType=resultSet.getInt("CreateType");
	         _UpdateType=resultSet.getInt("UpdateType");
	         _QueryType=resultSet.getInt("QueryType");
	         _ShowProp=resultSet.getString("ShowProp");
	         _CreateProp=resultSet.getString("CreateProp");
	         _UpdateProp=resultSet.getString("UpdateProp");
	         _QueryProp=resultSet.getString("QueryProp");
	         _ValueType=resultSet.getInt("ValueType");
	         _DefaultValue=resultSet.getString("DefaultValue");
	         _AllowNull=resultSet.getInt("AllowNull");
	         _FieldLength=resultSet.getInt("FieldLength");
	         _ShowOrder=resultSet.getInt("ShowOrder");
	         _SystemMark=resultSet.getInt("SystemMark");
	         }
		     resultSet.close();
		     preparedStatement.close();
		     connection.close();

	  }
	  	catch (Exception ex) {
			System.err.print("Prop getPropInfor1:"+ex.getMessage());
		}
  		}
  
  /**
   * Matches on FieldID alone; getPropsList uses this through the Prop(int) constructor.
   */
  public void getPropInfor(int FieldID){
	  try {
		  connection = DbConnectionManager.getConnection();
		    sql="select * from act_employeeproperties where FieldID=?";
		    preparedStatement=connection.prepareStatement(sql);
		    preparedStatement.setInt(1,FieldID);
	        resultSet =preparedStatement.executeQuery();
	        if(resultSet.next()){
	         _FieldID=resultSet.getInt("FieldID");
	         _FieldParentID=resultSet.getInt("FieldParentID");
	         _FieldCode=resultSet.getString("FieldCode");
	         _FieldLabel=resultSet.getString("FieldLabel");
	         _FieldName=resultSet.getString("FieldName");
	         _FieldType=resultSet.getInt("FieldType");
	         _IndexID=resultSet.getInt("IndexID");
	         _ShowType=resultSet.getInt("ShowType");
	         _CreateType=resultSet.getInt("CreateType");
	         _UpdateType=resultSet.getInt("UpdateType");
	         _QueryType=resultSet.getInt("QueryType");
	         _ShowProp=resultSet.getString("ShowProp");
	         _CreateProp=resultSet.getString("CreateProp");
	         _UpdateProp=resultSet.getString("UpdateProp");
	         _QueryProp=resultSet.getString("QueryProp");
	         _ValueType=resultSet.getInt("ValueType");
	         _DefaultValue=resultSet.getString("DefaultValue");
	         _AllowNull=resultSet.getInt("AllowNull");
	         _FieldLength=resultSet.getInt("FieldLength");
	         _ShowOrder=resultSet.getInt("ShowOrder");
	         _SystemMark=resultSet.getInt("SystemMark");
	         }
		     resultSet.close();
		     preparedStatement.close();
		     connection.close();

	  }
	  	catch (Exception ex) {
			System.err.print("Prop getPropInfor0:"+ex.getMessage());
		}
  		}
  
  /**
   * The statement is prepared on the DbQuery and its parameter is bound before executeQuery,
   * leaving the result to be read through the returned object. On error the message is printed and
   * the object is still returned.
   */
  public DbQuery getPropsDbQuery(int FieldParentID){
    DbQuery myQuery=new DbQuery();
	try{
	 sql="select * from act_employeeproperties where FieldParentID=? order by ShowOrder";  
	 preparedStatement=myQuery.prepareStatement(sql);
	 preparedStatement.setInt(1,FieldParentID);
	 myQuery.executeQuery();
	}
	catch(Exception ex){
      System.err.print("getPropsDbQuery err:"+ex.getMessage());
	}
	return myQuery;
  }	  
  
  public Vector getPropsList(int FieldParentID){
	 // The list starts with room for 10 elements and grows by 100 whenever it fills.
	 Vector PropsList=new Vector(10,100);
	 try{
      connection = DbConnectionManager.getConnection();
      sql="select FieldID from act_employeeproperties where FieldParentID=? order by ShowOrder";  
	  preparedStatement=connection.prepareStatement(sql);
	  preparedStatement.setInt(1, FieldParentID);
	  resultSet =preparedStatement.executeQuery();
	  while (resultSet.next()) {
	   // Each Prop(int) runs getPropInfor on its own new instance with its own connection, while
	   // this loop's connection stays open. A list of n rows therefore runs n extra queries, in
	   // ShowOrder.
	   PropsList.add(new Prop(resultSet.getInt("FieldID")));
	   }
	  resultSet.close();
	  preparedStatement.close();
	  connection.close();
	 }
	 catch(Exception ex){
		System.err.print("getPropsList err:"+ex.getMessage());
	 }
	 return PropsList;
  }

  /**
   * FieldParentID must be the FieldID of a table-level row (FieldParentID 0). For example,
   * FieldName "Award" gives "act_employee_Award". If no such row exists, or the query fails, "" is
   * returned.
   */
  public String getTableName(int FieldParentID){
     String TableName="";
	 try{
     //find table name
	  connection = DbConnectionManager.getConnection();
	  sql="select FieldName from act_employeeproperties where FieldID=? and FieldParentID=0";
	  preparedStatement=connection.prepareStatement(sql);
	  preparedStatement.setInt(1,FieldParentID);
	  resultSet=preparedStatement.executeQuery();
	  if(resultSet.next())
	   TableName="act_employee_"+resultSet.getString(1);
	  resultSet.close();
	  preparedStatement.close();
	  connection.close();
	 }
	 catch(Exception ex){
		 System.err.print("getTableName err:"+ex.getMessage());
	 }
	return TableName;
  }

  /**
   * Wraps a name in brackets and doubles any ']' so it cannot end the identifier early; for
   * example, a]b becomes [a]]b]. A null name throws NullPointerException.
   */
  private static String bracketName(String name){
	return "["+name.replace("]","]]")+"]";
  }
  

}
