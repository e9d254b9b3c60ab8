/*
 * Keeps field definitions for student data in the act_studentproperties table and keeps the
 * matching SQL Server tables and columns in step with them. A row whose FieldParentID is 0 names a
 * table (act_student_ plus its FieldName), and the rows under it describe that table's columns.
 * Create inserts a definition and then adds the column through getTableName and getFieldCreateSql;
 * Delete drops the column and then the definition; CreateSpecialFD writes the key-column
 * definitions and drops and rebuilds a whole table. Every method reuses the same connection,
 * statement, result set and sql fields, so calls on one instance must not overlap. The
 * getPropInfor overloads copy one row into the public fields.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;

public class Prop{
	/**
	 * Filled from the matching act_studentproperties row by a getPropInfor overload; they stay 0
	 * when no row matched or the query failed.
	 */
	public int _FieldID,_FieldParentID,_FieldType,_IndexID,_ShowType;
	public int _CreateType,_UpdateType,_QueryType,_ValueType,_AllowNull,_FieldLength,_ShowOrder,_SystemMark;
	
	/**
	 * Each method reassigns these JDBC handles before use, so after a call they may point at
	 * closed objects.
	 */
	private Connection connection = null;
    private PreparedStatement preparedStatement =null;
    private Statement statement =null;
    private ResultSet resultSet=null;
    /**
     * Holds the text of the most recently prepared statement.
     */
    private String sql=null;
    
    /**
     * Null until a getPropInfor call finds a row.
     */
    public String _FieldCode=null;
    public String _FieldLabel=null;
    public String _FieldName=null;
    public String _ShowProp,_CreateProp,_UpdateProp,_QueryProp,_DefaultValue;
    
    /** Creates a new instance of Prop */
    public Prop(int FieldParentID,String FieldName,boolean flag) {
    	// Looks the field up by FieldName within the given parent.
    	getPropInfor(FieldParentID,FieldName,flag);
    }

    /** Creates a new instance of Prop */
    public Prop(int FieldParentID, String FieldLabel) {
        // Looks the field up by FieldLabel within the given parent.
        getPropInfor(FieldParentID,FieldLabel);
    }
    /** Creates a new instance of Prop */
    public Prop(int FieldParentID,int FieldID) {
        // Looks the field up by FieldID, and only if it sits under the given parent.
        getPropInfor(FieldParentID,FieldID);
    }
    /** Creates a new instance of Prop */
    public Prop(int FieldID){
    	// Looks the field up by FieldID alone, whatever its parent.
    	getPropInfor(FieldID);
    }
    /**
     * Leaves every field at its default; Create, Delete, Update and the list methods need no
     * loaded row.
     */
    public Prop(){
    	
    }
    
    //根据传入的 字段管理所需的数据 来创建字段
    public boolean Create(String[] PropInfor){
        try{
        	connection=DbConnectionManager.getConnection();
        	// A new field is rejected if any row under the same parent already has the same code,
        	// label or name.
        	sql="select * from act_studentproperties where FieldParentID=? and (FieldCode=? or FieldLabel =? or FieldName=?)";
            preparedStatement=connection.prepareStatement(sql);
            // The parent id is bound as a string and left to the driver to convert for the column.
            preparedStatement.setString(1,PropInfor[1]);
            preparedStatement.setString(2,PropInfor[2]);
            preparedStatement.setString(3,PropInfor[3]);
            preparedStatement.setString(4,PropInfor[4]);
            resultSet=preparedStatement.executeQuery();
            // On a duplicate the handles are closed here, because this early return skips the rest
            // of the method.
            if(resultSet.next()){
            	resultSet.close();
            	preparedStatement.close();
            	connection.close();
            	return false;
            }
            resultSet.close();
            // The column order here must match the PropInfor index order bound below.
            sql="insert into act_studentproperties (FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
            sql+="ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) values(?,?,?,?,?,?,?,";
            sql+="?,?,?,?,?,?,?,?,?,?,?,?,?)";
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
            // The definition row is written before the physical column. If the ALTER below fails,
            // the row stays and the method returns false.
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            //根据字段属性在相应表中创建字段
            String TableName=getTableName(Integer.parseInt(PropInfor[1]));
            // Uses name [4], type [5], length [18], AllowNull [17] and default [16]. For example,
            // type "3", length "20", AllowNull "0" and default "x" on table act_student_base
            // produce ALTER TABLE [dbo].[act_student_base] ADD [Phone] VARCHAR(20) DEFAULT 'x' not
            // null.
            String CreateSql=getFieldCreateSql(TableName,PropInfor[4],Integer.parseInt(PropInfor[5]),PropInfor[18],PropInfor[17],PropInfor[16]);
            // A fresh connection is taken because the earlier one was closed above.
            connection=DbConnectionManager.getConnection();
            preparedStatement=connection.prepareStatement(CreateSql);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            return true;
        }catch(Exception ex){
            // The message is printed without a newline, and the method reports failure with false.
            System.err.print("Prop Create:"+ex.getMessage());
            return false;
        }

    }
    //创建系 班级 专业等用到的字段以及对应的数据表
    public boolean CreateSpecialFD(int TableType,int FieldParentID,String TableName,String KeyFieldName,String KeyFieldLabel){
        try{
               connection=DbConnectionManager.getConnection();
                sql="insert into act_studentproperties (FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
                sql+="ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) values(?,?,?,?,?,?,?,";
                sql+="?,?,?,?,?,?,?,?,?,?,?,?,?)";
                // The same 20-parameter insert as Create is prepared once and then bound per
                // branch.
                preparedStatement=connection.prepareStatement(sql);
            
            // Main table: a single StudentID definition whose ValueType is "2". Its physical
            // StudentID column is an identity column.
            if(TableType==0){
                //主 即 学生表
                preparedStatement.setInt(1,FieldParentID);
                preparedStatement.setString(2,"StudentID");
                preparedStatement.setString(3,"学生ID");
                preparedStatement.setString(4,"StudentID");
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
                //建立数据表
                String CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+quoteName(TableName)).replace("'","''")+"') ";
                CreateSql=CreateSql+"and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
                CreateSql=CreateSql+"drop table [dbo]."+quoteName(TableName);
                // The insert statement is closed before the variable is pointed at the DDL
                // statement.
                preparedStatement.close();
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                CreateSql="CREATE TABLE [dbo]."+quoteName(TableName)+" (";
                // IDENTITY(1, 1) makes the database number rows 1, 2, 3 and so on as they are
                // inserted.
                CreateSql=CreateSql+"StudentID  [int] IDENTITY (1, 1) NOT NULL";
                CreateSql=CreateSql+")";
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }else if(TableType==1){
                //次表
                preparedStatement.setInt(1,FieldParentID);
                preparedStatement.setString(2,"StudentID");
                preparedStatement.setString(3,"学生ID");
                preparedStatement.setString(4,"StudentID");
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
                //建立数据表
                String CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+quoteName(TableName)).replace("'","''")+"') ";
                CreateSql=CreateSql+"and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
                CreateSql=CreateSql+"drop table [dbo]."+quoteName(TableName);
                preparedStatement.close();
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                CreateSql="CREATE TABLE [dbo]."+quoteName(TableName)+" (";
                CreateSql=CreateSql+"StudentID  [int] NOT NULL ";
                CreateSql=CreateSql+")";
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                //增加唯一性约束
                CreateSql="ALTER TABLE [dbo]."+quoteName(TableName)+" ADD CONSTRAINT "+quoteName("IX_"+TableName)+" UNIQUE  NONCLUSTERED ( [StudentID]";
                CreateSql=CreateSql+" )  ON [PRIMARY]";
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }else{
                //子表
                preparedStatement.setInt(1,FieldParentID);
                preparedStatement.setString(2,KeyFieldName);
                // The label is KeyFieldLabel with "ID" appended; for example, "Class" gives
                // "ClassID".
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
                // The same prepared insert is run again. All 20 parameters are rebound, so nothing
                // from the first row carries over.
                preparedStatement.setInt(1,FieldParentID);
                preparedStatement.setString(2,"StudentID");
                preparedStatement.setString(3,"学生ID");
                preparedStatement.setString(4,"StudentID");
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
                // ShowOrder 1 places StudentID after the key definition, which has ShowOrder 0.
                preparedStatement.setString(19,"1");
                preparedStatement.setString(20,"1");
                preparedStatement.executeUpdate();
               
                 //建立数据表
                String CreateSql="if exists (select * from dbo.sysobjects where id = object_id(N'"+("[dbo]."+quoteName(TableName)).replace("'","''")+"') ";
                CreateSql=CreateSql+"and OBJECTPROPERTY(id, N'IsUserTable') = 1) ";
                CreateSql=CreateSql+"drop table [dbo]."+quoteName(TableName);
                preparedStatement.close();
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                CreateSql="CREATE TABLE [dbo]."+quoteName(TableName)+" ( ";
                // The key column is the identity. StudentID has no unique constraint here, so one
                // student can have many child rows.
                CreateSql=CreateSql+quoteName(KeyFieldName)+" [int] IDENTITY (1, 1) NOT NULL,";
                CreateSql=CreateSql+"StudentID [int] NOT NULL";
                CreateSql=CreateSql+")";
                preparedStatement=connection.prepareStatement(CreateSql);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
            
            // True means every insert and DDL statement in the chosen branch ran without an
            // exception.
            return true;
        }catch(Exception ex){
            System.err.println("CreateSpecialFD err:"+ex.getMessage());
            return false;
        }finally{
            // Runs on both success and failure, so the statement and connection are released even
            // when a DDL step throws.
            closeQuietly();
        }
    }
    
    //根据字段的ID删除字段属性和数据表中的相应字段
    public boolean Delete(int FieldID){
        try{
        	connection=DbConnectionManager.getConnection();
            //由字段ID获取对应的表名
        	sql="select a.FieldName from act_studentproperties as a,act_studentproperties as b where a.FieldID=b.FieldParentID and b.FieldID=?";
        	preparedStatement=connection.prepareStatement(sql);
        	preparedStatement.setInt(1,FieldID);
        	resultSet=preparedStatement.executeQuery();
            // If the field or its parent is not found, TableName stays "". The ALTER then names
            // [dbo].[] and fails, so false is returned and the definition row is kept.
            String TableName="";
            if(resultSet.next()){
            	TableName="act_student_"+resultSet.getString("FieldName");
            }
            //获取字段名
            sql="select FieldName from act_studentproperties where FieldID=?";
        	preparedStatement=connection.prepareStatement(sql);
        	preparedStatement.setInt(1,FieldID);
            resultSet=preparedStatement.executeQuery();
            // If the field row is missing, FieldName stays "" and the quoted column name becomes
            // [].
            String FieldName="";
            if(resultSet.next()){
            	FieldName=resultSet.getString("FieldName");
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
            //在数据表中删除此字段
            connection=DbConnectionManager.getConnection();
            // Both names go through quoteName, so a ] in a stored name cannot end the bracketed
            // identifier early.
            preparedStatement=connection.prepareStatement("ALTER TABLE [dbo]."+quoteName(TableName)+" DROP COLUMN "+quoteName(FieldName));
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            //在字段属性表中删除此字段属性
            connection=DbConnectionManager.getConnection();
            // The definition row is deleted whatever its SystemMark, and only after the column
            // drop succeeded.
            sql="delete from act_studentproperties where FieldID=?";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setInt(1,FieldID);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            return true;
        }catch(Exception ex){
            System.err.print("Prop delete:"+ex.getMessage());
            // Releases the statement and connection that the failed step left open.
            closeQuietly();
            return false;
        }
    }
    //根据传过来的修改信息进行修改
    public boolean Update(String[] PropInfor){
        try{
        	connection=DbConnectionManager.getConnection();
            // The uniqueness check covers only rows under the same parent. It compares FieldCode
            // and FieldLabel but not FieldName, and it skips the row being edited. PropInfor[0]
            // holds that row's FieldID. A clash returns false before anything is written.
            sql="select a.* from act_studentproperties as a,act_studentproperties as b where b.FieldID=? and a.FieldParentID=b.FieldParentID and a.FieldID<>b.FieldID and (a.FieldCode=? or a.FieldLabel =?)";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setString(1,PropInfor[0]);
            preparedStatement.setString(2,PropInfor[2]);
            preparedStatement.setString(3,PropInfor[3]);
            resultSet=preparedStatement.executeQuery();
            if(resultSet.next()){
            	resultSet.close();
            	preparedStatement.close();
            	connection.close();
            	return false;
            }
            resultSet.close();
            //根据字段ID修改字段属性
            sql="update act_studentproperties set ";
            sql=sql+"FieldCode=?,FieldLabel =?,IndexID=?,ShowType=?,CreateType=?,UpdateType=?,";
            sql=sql+"QueryType=?,ShowProp=?,CreateProp=?,UpdateProp=?,QueryProp=?,DefaultValue=?,ShowOrder=?,SystemMark=?";
            sql=sql+" where SystemMark=0 and FieldID=?";
            preparedStatement=connection.prepareStatement(sql);
            // Binding order does not matter to JDBC; parameter 15 is the FieldID in the where
            // clause.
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
            // ShowOrder comes from [19] and SystemMark from [20]. Writing a non-zero SystemMark
            // here makes later Update calls skip the row.
            preparedStatement.setString(13,PropInfor[19]);
            preparedStatement.setString(14,PropInfor[20]);
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            
            return true;

        }catch(Exception ex){
            System.err.print("Prop Update:"+ex.getMessage());
            return false;
        }
    }
    //关闭当前语句和连接，忽略关闭时的错误
    private void closeQuietly(){
        // The result set field is not passed, so only the statement and connection are closed
        // here.
        DbConnectionManager.close(null, preparedStatement, connection);
    }
    //以方括号界定SQL Server的对象名
    private static String quoteName(String name){
        // Closing brackets are doubled so the name cannot end the identifier early; for example,
        // my]col becomes [my]]col]. A null name throws NullPointerException.
        return "["+name.replace("]","]]")+"]";
    }
    //根据传入的字段的数据，获取创建字段的SQL语句
    public String getFieldCreateSql(String TableName,String FieldName,int FieldType,String FieldLength,String AllowNull,String DefaultValue){
        String FieldCreateSql="";
        String AllowNullStr="";
        String Table="[dbo]."+quoteName(TableName);
        String Field=quoteName(FieldName);
        //默认值写在SQL的引号内，需转义单引号
        if(DefaultValue!=null)
            DefaultValue=DefaultValue.replace("'","''");
        // Only the exact string "0" gives not null; any other value gives null. A null AllowNull
        // throws NullPointerException.
        if(AllowNull.compareTo("0")==0)
            AllowNullStr=" not null";
        else
            AllowNullStr=" null";
        switch(FieldType){
            case 1:
                //整型
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" INT DEFAULT '"+DefaultValue+"'"+AllowNullStr;
                break;
             case 2:
                //浮点型
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" FLOAT DEFAULT '"+DefaultValue+"'"+AllowNullStr;
                 break;
             case 3:
                //varchar型字符串
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" VARCHAR("+Integer.parseInt(FieldLength.trim())+") DEFAULT '"+DefaultValue+"'"+AllowNullStr;
                 break;
             case 4:
                //text型字符串
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" TEXT DEFAULT '"+DefaultValue+"'"+AllowNullStr;
                 break;
             case 5:
                //日期型
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" DATETIME null";
                 break;
             case 6:
                 //地址型
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" VARCHAR(150) DEFAULT '"+DefaultValue+"'"+AllowNullStr;
                 break;
             case 7:
                //复选框型
                FieldCreateSql="ALTER TABLE "+Table+" ADD "+Field+" INT DEFAULT '0' not null";
                 break;

        }
        return FieldCreateSql;
    }
    //根据何种角色的字段，获取此角色的字段总数
    public int getPropCount(int FieldParentID){
        int PropCount=0;
		try{
			connection=DbConnectionManager.getConnection();
			sql="select count(*) from act_studentproperties where FieldParentID=?";
			preparedStatement=connection.prepareStatement(sql);
        	preparedStatement.setInt(1,FieldParentID);
            resultSet=preparedStatement.executeQuery();
			if(resultSet.next())
                PropCount=resultSet.getInt(1);	
            resultSet.close();
			preparedStatement.close();
            connection.close();	
		}catch(Exception ex){
			System.err.print("Prop getPropCount err:"+ex.getMessage());
		}
        return PropCount;
    }
    //得到由传入的角色ID和字段名获取相关的字段属性的内容
    //根据字段的名字和字段所属的角色
    public void getPropInfor(int FieldParentID,String FieldName,boolean flag){
        try{
        	connection=DbConnectionManager.getConnection();
        	sql="select * from act_studentproperties where FieldName=? and FieldParentID=?";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setString(1,FieldName);
            preparedStatement.setInt(2,FieldParentID);
            resultSet=preparedStatement.executeQuery();
            // If no row matches, the fields keep whatever values they had before the call.
            if(resultSet.next()){
            _FieldID=resultSet.getInt("FieldID");
            _FieldParentID=resultSet.getInt("FieldParentID");
            _FieldCode=resultSet.getString("FieldCode");
            _FieldLabel =resultSet.getString("FieldLabel");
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
        }catch(Exception ex){
            System.err.print("Prop getPropInfor3:"+ex.getMessage());
        }

    }
    //根据字段的Label和字段所属的角色
    public void getPropInfor(int FieldParentID,String FieldLabel){
        try{
        	connection=DbConnectionManager.getConnection();
        	sql="select * from act_studentproperties where FieldLabel=? and FieldParentID=?";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setString(1,FieldLabel);
            preparedStatement.setInt(2,FieldParentID);
            resultSet=preparedStatement.executeQuery();
            if(resultSet.next()){
            _FieldID=resultSet.getInt("FieldID");
            _FieldParentID=resultSet.getInt("FieldParentID");
            _FieldCode=resultSet.getString("FieldCode");
            _FieldLabel =resultSet.getString("FieldLabel");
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
        }catch(Exception ex){
            System.err.print("Prop getPropInfor2:"+ex.getMessage());
        }
    }
    //根据字段的ID和字段所属的角色
    public void getPropInfor(int FieldParentID,int FieldID){
        try{
        	connection=DbConnectionManager.getConnection();
        	sql="select * from act_studentproperties where FieldID=? and FieldParentID=?";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setInt(1,FieldID);
            preparedStatement.setInt(2,FieldParentID);
            resultSet=preparedStatement.executeQuery();
            if(resultSet.next()){
            _FieldID=resultSet.getInt("FieldID");
            _FieldParentID=resultSet.getInt("FieldParentID");
            _FieldCode=resultSet.getString("FieldCode");
            _FieldLabel =resultSet.getString("FieldLabel");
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
        }catch(Exception ex){
            System.err.print("Prop getPropInfor1:"+ex.getMessage());
        }

    }
    //根据字段的ID
    public void getPropInfor(int FieldID){
        try{
        	connection=DbConnectionManager.getConnection();
        	sql="select * from act_studentproperties where FieldID=?";
            preparedStatement=connection.prepareStatement(sql);
            preparedStatement.setInt(1,FieldID);
            resultSet=preparedStatement.executeQuery();
            if(resultSet.next()){
            _FieldID=resultSet.getInt("FieldID");
            _FieldParentID=resultSet.getInt("FieldParentID");
            _FieldCode=resultSet.getString("FieldCode");
            _FieldLabel =resultSet.getString("FieldLabel");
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
        }catch(Exception ex){
            System.err.print("Prop getPropInfor0:"+ex.getMessage());
        }

    }
    //根据字段所在的角色，获得与它相应的字段属性列表
    public DbQuery getPropsDbQuery(int FieldParentID){
        DbQuery myQuery=new DbQuery();
        try{
        	sql="select * from act_studentproperties where FieldParentID=? order by ShowOrder";
            preparedStatement=myQuery.prepareStatement(sql);
            preparedStatement.setInt(1,FieldParentID);
            myQuery.executeQuery();
        }catch(Exception ex){
            System.err.print("getPropsDbQuery err:"+ex.getMessage());
        }
        return myQuery;
    }

    /**
     * Returns one loaded Prop per field under the parent, in ShowOrder. On an exception it returns
     * the entries collected so far.
     */
    public Vector getPropsList(int FieldParentID){
		// The Vector starts with room for 10 entries and grows by 100 at a time.
		Vector PropsList=new Vector(10,100);
		try{
			connection=DbConnectionManager.getConnection();
			sql="select FieldID from act_studentproperties where FieldParentID=? order by ShowOrder";
			preparedStatement=connection.prepareStatement(sql);
			preparedStatement.setInt(1,FieldParentID);
            resultSet=preparedStatement.executeQuery();
			while(resultSet.next()){
				// Each new Prop opens its own connection and runs its own query, so n fields cost
				// n + 1 queries.
				PropsList.add(new Prop(resultSet.getInt("FieldID")));
			}
			resultSet.close();
			preparedStatement.close();
            connection.close();
			return PropsList;
		}catch(Exception ex){
			System.err.print("getPropsList err:"+ex.getMessage());
		}
		return PropsList;
	}

    //由字段的ID获取表的名字
    public String getTableName(int FieldParentID){
        String TableName="";
		try{
			connection=DbConnectionManager.getConnection();
			sql="select FieldName from act_studentproperties where FieldID=? and FieldParentID=0";
			preparedStatement=connection.prepareStatement(sql);
			preparedStatement.setInt(1,FieldParentID);
            resultSet=preparedStatement.executeQuery();
			if(resultSet.next()){
                TableName="act_student_"+resultSet.getString(1);
            }
			resultSet.close();
			preparedStatement.close();
            connection.close();
		}catch(Exception ex){
			System.err.print("getTableName err:"+ex.getMessage());
		}
		return TableName;
    }
    

}
