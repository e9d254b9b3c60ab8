/*
 * Reads and maintains the top-level rows of act_employeeproperties, the ones with FieldParentID=0,
 * each of which describes one employee data table stored physically as act_employee_<FieldName>.
 * The public fields hold one such row; the two constructors that take an argument fill them
 * through getTableInfor. Create, Update and Delete keep the metadata row, its child property rows
 * and the physical table in step, handing column work to Prop. Every database method opens its own
 * connection into the shared connection, preparedStatement and resultSet fields and closes it
 * before returning, so calls on one instance must not overlap.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;

import rockey.JRockey;

public class Table{
//util param
	private Connection connection=null;
	private PreparedStatement preparedStatement = null;
    private ResultSet resultSet = null;
    private Statement statement=null;
    private String sql=null;
//infor
    public  int _FieldID;
    public  int _FieldParentID;
    public  String _FieldCode;//字段名称编号
    public  String _FieldLabel;//字段名称描述
    public  String _FieldName;//字段名称
    public  int _FieldType;//字段分类.0表示基本属性
    public  int _IndexID;//字段对应的索引字段的值
    public  int _ShowType;//显示类型
    public  int _CreateType;
    public  int _UpdateType;
    public  int _QueryType;
    public  String _ShowProp;//显示属性
    public  String _CreateProp;// 当创建操作时显示属性
    public  String _UpdateProp;// 当更新操作时显示属性
    public  String _QueryProp;//查询
    public  int _ValueType;//属性值类型
    public  String _DefaultValue;
    public  int _AllowNull;//是否允许为空
    public  int _FieldLength;//字段属性值长度
    public  int _ShowOrder;
    public  int _SystemMark;    
    
//constructor function    
    public Table(String FieldLabel)
    {
    	getTableInfor(FieldLabel);
    }
    public Table(int FieldID)
    {
    	getTableInfor(FieldID);
    }
    public Table(){}
    /**
     * Called from catch blocks to release whatever the shared fields still hold when a method
     * stops partway through.
     */
    private void closeQuietly()
    {
    	DbConnectionManager.close(resultSet, preparedStatement, connection);
    }
	//method for Delete add update    
    public boolean Create(String PropInfor[])
    {
    	// PropInfor uses indexes 1 to 20 in column order (FieldParentID through SystemMark); index
    	// 0 is not read here. Returns false when a top-level row already has the same code (index
    	// 2), label (index 3) or name (index 4), or when any step throws.
    	try
    	{
    	     connection =DbConnectionManager.getConnection();
    	     sql="select * from act_employeeproperties where FieldParentID=0 and (FieldCode=? or FieldLabel =? or FieldName=?)";
    	     preparedStatement = connection.prepareStatement(sql);
    	     preparedStatement.setString(1,PropInfor[2]);
    	     preparedStatement.setString(2,PropInfor[3]);
    	     preparedStatement.setString(3,PropInfor[4]);
         	 resultSet = preparedStatement.executeQuery();
         	 // A match on any one of the three values counts as a duplicate, so the insert is
         	 // skipped and nothing is created.
         	 if(resultSet.next())
         	 {
    	      resultSet.close();
    	      preparedStatement.close();
    	      connection.close();
    	      return(false);
         	 }
         	 else
         	 {
         		resultSet.close();
         		preparedStatement.close();
         		// Every value is bound as a string, so the driver has to convert the numeric
         		// columns such as FieldType and ShowOrder itself.
         		sql="insert into act_employeeproperties ";
    	        sql=sql+"(FieldParentID,FieldCode,FieldLabel ,FieldName,FieldType,IndexID,";
    	        sql=sql+"ShowType,CreateType,UpdateType,QueryType,ShowProp,CreateProp,UpdateProp,QueryProp,ValueType,DefaultValue,AllowNull,FieldLength,ShowOrder,SystemMark) ";
    	        sql=sql+"values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";	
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
	            int FieldID=0;
	            preparedStatement.close();
	            // The new FieldID is read back by FieldName. That lookup is only unique because of
	            // the duplicate check above; if no row comes back, FieldID stays 0.
	            sql="select FieldID from act_employeeproperties where FieldName=? and FieldParentID=0";
	            preparedStatement = connection.prepareStatement(sql);
	            preparedStatement.setString(1,PropInfor[4]);
	            resultSet = preparedStatement.executeQuery();
	            if(resultSet.next())
	            {
	          	FieldID=resultSet.getInt("FieldID");
	            }
	            // For example, PropInfor[4]="Edu" and PropInfor[3]="学历" give table
	            // act_employee_Edu with key column EduID labelled 学历. PropInfor[5], the FieldType
	            // value, must parse as an int.
	            int TableType=Integer.parseInt(PropInfor[5]);
	            String TableName="act_employee_"+PropInfor[4];
	            String KeyFieldName=PropInfor[4]+"ID";
	            String KeyFieldLabel=PropInfor[3];
	            resultSet.close();
	            preparedStatement.close();
	            // The connection is closed before Prop.CreateSpecialFD runs, so that call works
	            // outside this method's database work.
	            connection.close();
	            Prop MyProp=new Prop();
	            MyProp.CreateSpecialFD(TableType,FieldID,TableName,KeyFieldName,KeyFieldLabel);//调用创建字表的方法
	            return(true);
         	 }
    	}
    	catch(Exception ex)
    	{
    		System.err.print("TableCreate err:"+ex.getMessage());
    		closeQuietly();
    		return(false);
    	}
    }
    
    /**
     * Removes the physical table first, then the child property rows, then the metadata row
     * itself. If the drop fails, the exception skips both deletes and the metadata stays in place.
     */
    public boolean Delete(int FieldID)
    {
      try
      {
    	connection =DbConnectionManager.getConnection();
        sql="select FieldName from act_employeeproperties where FieldID=?";
  	    preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setInt(1,FieldID);
        resultSet = preparedStatement.executeQuery();
        String TableName="";
        // When FieldID matches no row, TableName stays "" and the DROP below names an empty
        // identifier. That throws, and the method returns false having changed nothing.
        if(resultSet.next())
     	{
          TableName="act_employee_"+resultSet.getString("FieldName");
     	} 
        resultSet.close();
        preparedStatement.close();
        connection.close();   
        connection =DbConnectionManager.getConnection();
        // The name is wrapped in square brackets with any "]" doubled, which is SQL Server's
        // quoting for identifiers; schema dbo is fixed.
        preparedStatement = connection.prepareStatement("DROP TABLE [dbo].["+TableName.replace("]","]]")+"]");
        preparedStatement.executeUpdate();
        preparedStatement.close();
        connection.close();  
        connection =DbConnectionManager.getConnection();        
	    // Child rows point to this table through FieldParentID, so they are deleted before the row
	    // they reference.
	    sql="delete from act_employeeproperties where FieldParentID=?";
	    preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setInt(1,FieldID);
        preparedStatement.executeUpdate();
        preparedStatement.close();
     	sql="delete from act_employeeproperties where FieldID=?";
     	preparedStatement = connection.prepareStatement(sql);
		preparedStatement.setInt(1,FieldID);
        preparedStatement.executeUpdate();
        preparedStatement.close();
        connection.close();
        return(true);        
      }
      catch(Exception ex)
      {
    	System.err.print("Table delete:"+ex.getMessage());
    	closeQuietly();
        return(false);
      }
    }
    /**
     * Changes only FieldCode, FieldLabel, ShowOrder and SystemMark, taken from PropInfor indexes
     * 2, 3, 19 and 20, the same positions Create uses; PropInfor[0] is the FieldID. FieldName is
     * left alone, so the physical table name does not change.
     */
    public boolean Update(String PropInfor[])
    {
      try
      {
    	connection =DbConnectionManager.getConnection();
       	// The conflict check leaves out the row being edited, so saving a row with its own
       	// unchanged code or label still passes.
       	sql="select * from act_employeeproperties where FieldParentID=0 and FieldID<>? and (FieldCode=? or FieldLabel =?)";
    	preparedStatement = connection.prepareStatement(sql);
    	preparedStatement.setString(1,PropInfor[0]);
    	preparedStatement.setString(2,PropInfor[2]);
    	preparedStatement.setString(3,PropInfor[3]);
      	resultSet = preparedStatement.executeQuery();
      	if(resultSet.next())
      	{
      		resultSet.close();
      		preparedStatement.close();
      		connection.close();
      		return(false);
      	}
      	resultSet.close();
	    // The SystemMark=0 condition skips rows flagged as system rows. The method still returns
	    // true in that case even though no row changed.
	    sql="update act_employeeproperties set FieldCode=?,FieldLabel =?,ShowOrder=?,SystemMark=? where SystemMark=0 and FieldParentID=0 and FieldID=?";
	    preparedStatement = connection.prepareStatement(sql);
	    // Parameters are bound by position number rather than in order: parameter 5 is the FieldID
	    // in the WHERE clause.
	    preparedStatement.setString(5,PropInfor[0]);
	    preparedStatement.setString(1,PropInfor[2]);
	    preparedStatement.setString(2,PropInfor[3]);
	    preparedStatement.setString(3,PropInfor[19]);
	    preparedStatement.setString(4,PropInfor[20]); 
	    preparedStatement.executeUpdate();
	    preparedStatement.close();
	    connection.close();
	    return(true);
      }
      catch(Exception ex)
      {
    	  System.err.print("Table Update:"+ex.getMessage());
    	  closeQuietly();
    	  return(false);
      }
    }
    
 //setting table info and prop info
    public Prop getProp(String FieldLabel)
    {
      return(new Prop(this._FieldID,FieldLabel));
    }
    /**
     * Like the label overload, this passes this table's _FieldID to Prop together with the
     * argument, so it relies on a successful earlier lookup.
     */
    public Prop getProp(int FieldID)
    {
      return(new Prop(this._FieldID,FieldID));
    }  
    public DbQuery getPropsDbQuery(int FieldParentID)
    {
    	// If the Prop call throws, the empty DbQuery created here is returned in its place.
    	DbQuery myQuery=new DbQuery();
        try{
    	        Prop myProp=new Prop();
    	        myQuery=myProp.getPropsDbQuery(FieldParentID);
    	   }
        catch(Exception ex)
        {
          System.err.print("getPropsDbQuery err:"+ex.getMessage());
        }
        return(myQuery);
    }
    public Vector getPropsList(int FieldID)
    {
      Prop myProp=new Prop();
      return(myProp.getPropsList(FieldID));
    }
    public Vector getPropsList()
    {
      Prop myProp=new Prop();
      return(myProp.getPropsList(this._FieldID));
    }    
//setting for tables info
    public DbQuery getTableDbQuery()
    {
      // Runs through DbQuery rather than the shared fields and returns it open, rows ordered by
      // ShowOrder; the caller reads and closes it.
      DbQuery myQuery=new DbQuery();
      try
      {
        sql="select * from act_employeeproperties where FieldParentID=0 order by ShowOrder";
        myQuery.prepareStatement(sql);
        myQuery.executeQuery();
      }catch(Exception ex)
       {
    	 System.err.println("getTableDbQuery err:"+ex.getMessage());
       }     
      return(myQuery);
    }   
    /**
     * Finds the top-level row by FieldLabel. If several rows share that label, the first one
     * returned is used; if none matches, the fields keep their earlier values.
     */
    public  void getTableInfor(String FieldLabel)
    {
     try
     {
      connection =DbConnectionManager.getConnection();
      sql="select * from act_employeeproperties where FieldLabel =? and FieldParentID=0";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setString(1,FieldLabel);
	  resultSet = preparedStatement.executeQuery();
  	  if(resultSet.next())
  	  {
  		this._FieldID=resultSet.getInt("FieldID");
  		this._FieldParentID=resultSet.getInt("FieldParentID");
  		this._FieldCode=resultSet.getString("FieldCode");
  		this._FieldLabel=resultSet.getString("FieldLabel");
  		this._FieldName=resultSet.getString("FieldName");
  		this._FieldType=resultSet.getInt("FieldType");
  		this._IndexID=resultSet.getInt("IndexID");
  		this._ShowType=resultSet.getInt("ShowType");
  		this._CreateType=resultSet.getInt("CreateType");
  		this._UpdateType=resultSet.getInt("UpdateType");
  		this._QueryType=resultSet.getInt("QueryType");
  		this._ShowProp=resultSet.getString("ShowProp");
  		this._CreateProp=resultSet.getString("CreateProp");
  		this._UpdateProp=resultSet.getString("UpdateProp");
  		this._QueryProp=resultSet.getString("QueryProp");
  		this._ValueType=resultSet.getInt("ValueType");
  		this._DefaultValue=resultSet.getString("DefaultValue");
  		this._AllowNull=resultSet.getInt("AllowNull");
  		this._FieldLength=resultSet.getInt("FieldLength");
  		this._ShowOrder=resultSet.getInt("ShowOrder");
  		this._SystemMark=resultSet.getInt("SystemMark");
  	  }
      resultSet.close();
      preparedStatement.close();
      connection.close();
      // Clearing the references after closing means a later closeQuietly will not see objects that
      // are already closed.
      resultSet=null;
      preparedStatement=null;
      connection=null;
     }
     catch(Exception ex)
     {
     	System.err.print("getTableInfor err2:"+ex.getMessage());
     	closeQuietly();
     }
    } 
    /**
     * Same as the label lookup, but keyed by FieldID; a missing row leaves the fields unchanged.
     */
    public  void getTableInfor(int FieldID)
    {
      try
      {
    	connection =DbConnectionManager.getConnection();
    	sql="select * from act_employeeproperties where FieldID=? and FieldParentID=0";
    	preparedStatement = connection.prepareStatement(sql);
    	preparedStatement.setInt(1,FieldID);
  	    resultSet = preparedStatement.executeQuery();
    	if(resultSet.next())
    	{
    		this._FieldID=resultSet.getInt("FieldID");
    		this._FieldParentID=resultSet.getInt("FieldParentID");
    		this._FieldCode=resultSet.getString("FieldCode");
    		this._FieldLabel=resultSet.getString("FieldLabel");
    		this._FieldName=resultSet.getString("FieldName");
    		this._FieldType=resultSet.getInt("FieldType");
    		this._IndexID=resultSet.getInt("IndexID");
    		this._ShowType=resultSet.getInt("ShowType");
    		this._CreateType=resultSet.getInt("CreateType");
    		this._UpdateType=resultSet.getInt("UpdateType");
    		this._QueryType=resultSet.getInt("QueryType");
    		this._ShowProp=resultSet.getString("ShowProp");
    		this._CreateProp=resultSet.getString("CreateProp");
    		this._UpdateProp=resultSet.getString("UpdateProp");
    		this._QueryProp=resultSet.getString("QueryProp");
    		this._ValueType=resultSet.getInt("ValueType");
    		this._DefaultValue=resultSet.getString("DefaultValue");
    		this._AllowNull=resultSet.getInt("AllowNull");
    		this._FieldLength=resultSet.getInt("FieldLength");
    		this._ShowOrder=resultSet.getInt("ShowOrder");
    		this._SystemMark=resultSet.getInt("SystemMark");
    	}
        resultSet.close();
        preparedStatement.close();
        connection.close();
      }
      catch(Exception ex)
      {
    	System.err.print("getTableInfor err:"+ex.getMessage());
    	closeQuietly();
      }
    }
    /**
     * Builds the physical table name from _FieldName; before any lookup this gives
     * "act_employee_null".
     */
    public String getTableName()
    {
     return("act_employee_"+this._FieldName);
    }
    /**
     * Maps each top-level table to its property list. Hashtable keeps no order, so the ShowOrder
     * sort in the query is lost in the result.
     */
    public Hashtable getTablePropTree()
    {
      Hashtable TablePropTree=new Hashtable();
      try
	  {
      	connection =DbConnectionManager.getConnection();
        sql="select FieldID from act_employeeproperties where FieldParentID=0 order by ShowOrder";
        preparedStatement = connection.prepareStatement(sql);
	    resultSet = preparedStatement.executeQuery();
	    while(resultSet.next())
	    {
	      // Each key is a separate Table whose constructor opens its own connection, so this
	      // loop's resultSet field is not overwritten. Table defines no equals or hashCode, so
	      // keys are matched by identity.
	      TablePropTree.put(new Table(resultSet.getInt("FieldID")),getPropsList(resultSet.getInt("FieldID")));
	    }
	    resultSet.close();
	    preparedStatement.close();
        connection.close();
	   }
       catch(Exception ex)
	   {
	     System.err.print("getTablePropTree err:"+ex.getMessage());
	     closeQuietly();
	   }
	   return(TablePropTree);
    }
      /**
       * Returns 0 both when there are no top-level rows and when the query fails.
       */
      public int getTablesCount()
      {
        int TablesCount=0;
      try
	  {
      	 connection =DbConnectionManager.getConnection();
      	 sql="select count(*) from act_employeeproperties where FieldParentID=0";
	   	 preparedStatement = connection.prepareStatement(sql);
	   	 resultSet = preparedStatement.executeQuery();
       	 if(resultSet.next())
       	 {
       		TablesCount=resultSet.getInt(1);
       	 } 
       	 resultSet.close();
       	 preparedStatement.close();
       	 connection.close();
	  }
      catch(Exception ex)
	  {
        System.err.print("Tables getTablesCount err:"+ex.getMessage());
        closeQuietly();
      }
      return(TablesCount);
      }
      /**
       * Builds the list in ShowOrder sequence, one new Table per row, each loaded through its own
       * connection.
       */
      public Vector getTablesList()
      {
        Vector TablesList=new Vector();
         try
         {
          connection =DbConnectionManager.getConnection();
          sql="select FieldID from act_employeeproperties where FieldParentID=0 order by ShowOrder";
          preparedStatement = connection.prepareStatement(sql);
          resultSet = preparedStatement.executeQuery();
          while(resultSet.next())
          {
          	TablesList.add(new Table(resultSet.getInt("FieldID")));
          }
          resultSet.close();
          preparedStatement.close();
          connection.close();
          resultSet=null;
          preparedStatement=null;
          connection=null;
         }
         catch(Exception ex)
         {
           System.err.print("getTablesList err:"+ex.getMessage());
           closeQuietly();
         }
        return(TablesList);
      }    
      /**
       * Steps through the JRockey calls in the order find, open, read, check module, close. It
       * returns false with a console message at the first call that does not report ERR_SUCCESS.
       */
      private boolean checkRockey()
  	{
  		short 	retval;
        short handle[]=new short[1];
  	    int longParam[]=new int[1];
  	    int longParam2[]=new int[2];
  	    short param1[]=new short[1];  
  	    short param2[]=new short[1];
  	    short param3[]=new short[1];
  	    short param4[]=new short[1];
  	    byte  bBuffer[] = new byte[1024];
  	    short mResultCode[]=new short[4];
  	    JRockey rockey=new JRockey();
  		param1[0]=-15284;
  		param2[0]=-14088;
  		param3[0]=0; 
  		param4[0]=0; 
        retval=rockey.Rockey(rockey.RY_FIND,handle,longParam,longParam2,(short [])param1,(short [])param2,(short [])param3,(short [])param4,bBuffer);
  	 	if(retval != rockey.ERR_SUCCESS)
  	 	  {
  	 	    System.out.println("No Rockey Found!");
  	 	    return false;
  	 	  }
  	 	  else
  	 	 {
  	 		retval=rockey.Rockey(rockey.RY_OPEN,handle,longParam,longParam2,(short [])param1,(short [])param2,(short [])param3,(short [])param4,bBuffer); //打开锁
  	 		if(retval != rockey.ERR_SUCCESS)
  	 		 {
  	 		    System.out.println("Open Rockey Failed!");
  	 		    return false;
  	 		 }
  	 		  // Sets param1 and param2 for RY_READ and clears the first six bytes of bBuffer
  	 		  // before the read.
  	 		  param1[0] = 0x08; 
  	 		  param2[0] = 0x06; 
  	 	      for(int m=0;m<0x06;m++) 
  	 	        bBuffer[m] = 0; 
  	 	      retval=rockey.Rockey(rockey.RY_READ,handle,longParam,longParam2,(short [])param1,(short [])param2,(short [])param3,(short [])param4,bBuffer);//读锁
  	 	      if(retval != rockey.ERR_SUCCESS) 
  	 	        { 
  	 	          System.out.println("Read Rockey Failed!"); 
  	 	          return false;
  	 	        }
  	 	       param1[0]=0x08;
  	 	       retval=rockey.Rockey(rockey.RY_CHECK_MODULE,handle,longParam,longParam2,(short [])param1,(short [])param2,(short [])param3,(short [])param4,bBuffer);
  	 	       if(retval != rockey.ERR_SUCCESS)
  	 		    { System.out.println("Chech Module Failed!");
  	 		       return false;
  	 		    }
  	 	       // Even when the module check succeeds, a zero left in param2 means the module is
  	 	       // not allowed, and the method returns false.
  	 	       if(param2[0]==0)
  	 	        { System.out.println("Not Allow!");
  	 	          return false;
  	 	        }
  	 	        retval=rockey.Rockey(rockey.RY_CLOSE,handle,longParam,longParam2,(short [])param1,(short [])param2,(short [])param3,(short [])param4,bBuffer);
  	 	        if(retval != rockey.ERR_SUCCESS)
  	 	    	{
  	 	    		System.out.println("Close rockey failed!");
  	 	        	return false;
  	 	    	}
   	    } 	 	
  	 	return true;
  	}      
      /**
       * True when at least one top-level row has FieldType=0, which the field comment above
       * describes as basic attributes. Any error gives false.
       */
      public boolean isBaseTabCreate()
      {
        boolean BaseTabCreate=false;
        try
  	    {        
          connection =DbConnectionManager.getConnection();
          sql="select FieldID from act_employeeproperties where FieldType=0 and FieldParentID=0";
          preparedStatement = connection.prepareStatement(sql);
          resultSet = preparedStatement.executeQuery();
          if(resultSet.next())
          {
        	BaseTabCreate=true;  
          }
          resultSet.close();
          preparedStatement.close();
          connection.close();
        }
        catch(Exception ex)
  	    {
         System.err.print("Table isBaseTabCreate err:"+ex.getMessage()); 	
  	    }
        return(BaseTabCreate);        
      }
}
