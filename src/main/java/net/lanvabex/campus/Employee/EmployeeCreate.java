/*
 * Creates one employee from form parameters across a set of configured tables, and supplies HTML
 * input widgets for the create form. The constructor loads the table list and caches widgets for
 * each table label, and getValue reads that cache. Create first inserts the first table whose
 * _FieldType is 0, which fixes _EmployeeID. It then inserts each table of type 1, whose EmployeeID
 * column takes that ID, and it deletes the employee from every table if one of those inserts
 * fails. All database methods share the connection, statement and result fields and reset them
 * through closeAll, so an instance serves one call at a time.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

import rockey.JRockey;

public class EmployeeCreate{
	private Connection connection=null;
	private PreparedStatement preparedStatement=null;
	private ResultSet resultSet=null;
	private Statement statement=null;
	/**
	 * Maps each table's _FieldLabel either to a Hashtable from field label to widget HTML, or, for
	 * tables whose _FieldType is 2, to a single "tablegrid" entry; the constructor fills it once.
	 */
	private Hashtable tableInfors;
	/**
	 * Table list from Table.getTablesList; Create, Delete and getInfor all walk it in the list's
	 * order.
	 */
	private Vector tables=null;
	private String sql=null;
	
//新建Employee的编号
    public 		int	   	_EmployeeID=-1;

	public EmployeeCreate(){
		tableInfors=new Hashtable();
		// The table list must be loaded before getInfor, which iterates it to build the widget
		// cache.
		getTablePropTree();
		getInfor();
	}
	/**
	 * Returns -1 when the device check runs and fails, or when an insert reports failure;
	 * otherwise it returns _EmployeeID as DoMainTabCreate set it. Only tables with _FieldType 0 or
	 * 1 are written here; type 2 tables, which getTableInfor renders as grids, are not.
	 */
	public int Create(HttpServletRequest request){
	    try{
	    //随机决定是否检查加密锁
		Random rand=new java.util.Random();
		// nextBoolean makes the device check run on roughly half of all calls; when it comes out
		// false the check is skipped entirely.
		boolean bl=rand.nextBoolean();
		if((bl==true)&&(!checkRockey()))return -1;
	    Enumeration enuTab=tables.elements();
	    Table myTab=null;
	    while(enuTab.hasMoreElements()){
			myTab=(Table)enuTab.nextElement();
			// Only the first table with _FieldType 0 is inserted, because the break below ends the
			// loop after it; a later type 0 table is ignored.
			if(myTab._FieldType!=0)continue;
			if(!(DoMainTabCreate(request,myTab))){
				return -1;
			}
	    	break;
	    }
	    // These tables run after the first insert because DoTabCreate binds _EmployeeID into their
	    // EmployeeID column.
	    enuTab=tables.elements();
	    while(enuTab.hasMoreElements()){
			myTab=(Table)enuTab.nextElement();
			if(myTab._FieldType!=1)continue;
			if(!(DoTabCreate(request,myTab))){
				// Removes this ID's rows from every table, the first-inserted one included, so
				// rows already written for a failed employee are deleted.
				if(_EmployeeID>0){
				    Delete();
				}
				return -1;
			}
	    }
	    }catch(Exception ex){
	    	// An exception is only logged; the method then returns whatever _EmployeeID holds,
	    	// which may already be a positive ID.
	    	System.err.println("EmployeeCreate's Create method err:"+ex.getMessage());
	    }
	    return _EmployeeID;
	}
	/**
	 * Deletes rows with the current _EmployeeID from every table over one connection. It returns
	 * false at the first failing statement, and rows already deleted from earlier tables stay
	 * deleted.
	 */
	public boolean Delete(){
		try{
			Enumeration enuTab=tables.elements();
			connection=DbConnectionManager.getConnection();
			while(enuTab.hasMoreElements()){
				Table myTab=(Table)enuTab.nextElement();
				String TableName=myTab.getTableName();
				sql="delete from "+TableName+" where EmployeeID=?";
				preparedStatement=connection.prepareStatement(sql);
				preparedStatement.setInt(1,_EmployeeID);
				preparedStatement.executeUpdate();
				preparedStatement.close();
   		    }
   		    return true;
		}catch(Exception ex){
			 System.err.println("EmployeeCreate's Delete Method err:"+ex.getMessage());
			 return false;
	    }finally{
	    	closeAll();
	    }
	}
	/**
	 * Inserts one row from request parameters, then reads its EmployeeID back into _EmployeeID.
	 * Returns false when a row with the same key values already exists; otherwise it returns true
	 * only if an ID above zero was found.
	 */
	public boolean DoMainTabCreate(HttpServletRequest request,Table MainTab){
	    try{
	    	String TableName=MainTab.getTableName();
	    	Vector	vecProp=MainTab.getPropsList();
	    	connection=DbConnectionManager.getConnection();
		    String tempStr="";
		    String tempStr2="";
		    boolean afterfirst=false;
	    	//检测该记录是否有重复
		    for(int i=0;i<vecProp.size();i++){
		    	Prop myProp=(Prop)vecProp.get(i);
		    	if(myProp._ValueType!=1)continue;
		    	if(afterfirst)tempStr+=" and ";
		    	tempStr+=myProp._FieldName+"=?";
		 		afterfirst=true;
		    }
		   	// With no key props the duplicate check is skipped.
		   	if(tempStr.length()!=0){
		   		sql="select * from "+TableName+" where "+tempStr;
				preparedStatement=connection.prepareStatement(sql);
				int k=0;
				for(int i=0;i<vecProp.size();i++){
					Prop myProp=(Prop)vecProp.get(i);
					if(myProp._ValueType!=1)continue;
					// Each value comes from the request parameter built from E, the prop's
					// _FieldParentID, an underscore and the field name, falling back to
					// _DefaultValue; for parent 3 and field Name that is E3_Name.
					preparedStatement.setString(++k,ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
				}
	    	  	resultSet=preparedStatement.executeQuery();
	    	  	if(resultSet.next()){
	    	  		// Returning here still runs the finally block, so the open result set and
	    	  		// connection are closed.
	    	  		return false;
	    	  	}
	    	  	resultSet.close();
	    	  	preparedStatement.close();
		    }
		    afterfirst=false;
    	    tempStr="(";
		    tempStr2="(";
		    for(int i=0;i<vecProp.size();i++){
		    	Prop myProp=(Prop)vecProp.get(i);
		    	// Props with _FieldType 1 and _ValueType 2 are left out of the insert, and the
		    	// binding loop below skips the same ones, so column and placeholder counts stay
		    	// equal; three props with one skipped give "(a,b) values(?,?)".
		    	if((myProp._FieldType==1)&&(myProp._ValueType==2))continue;
		    	if(afterfirst){
		    		tempStr+=",";
		    		tempStr2+=",";
		    	}
    	    	tempStr+=myProp._FieldName;
		    	tempStr2+="?";
	    		afterfirst=true;
		    }
		    tempStr+=")";
		    tempStr2+=")";
	    	sql="insert into "+TableName+" "+tempStr+" values"+tempStr2;
	    	preparedStatement=connection.prepareStatement(sql);
	    	// j counts only bound placeholders, unlike i, because some props are skipped.
	    	int j=0;
	    	for(int i=0;i<vecProp.size();i++){
		    	Prop myProp=(Prop)vecProp.get(i);
		    	if((myProp._FieldType==1)&&(myProp._ValueType==2))continue;
    	        preparedStatement.setString(++j,ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
		    }
	    	preparedStatement.executeUpdate();
	    	preparedStatement.close();

		    //获取ID
		    afterfirst=false;
		    tempStr="";
		    for(int i=0;i<vecProp.size();i++){
		    	Prop myProp=(Prop)vecProp.get(i);
		    	if(myProp._ValueType!=1)continue;
		    	if(afterfirst)tempStr+=" and ";
		    	tempStr+=myProp._FieldName+"=?";
		 		afterfirst=true;
		    }
		    // With no key props the newest row is the one just inserted.
		    if(tempStr.length()==0)sql="select max(EmployeeID) from "+TableName;
	    	else sql="select EmployeeID from "+TableName+" where "+tempStr;
			preparedStatement=connection.prepareStatement(sql);
			j=0;
			for(int i=0;i<vecProp.size();i++){
				Prop myProp=(Prop)vecProp.get(i);
				if(myProp._ValueType!=1)continue;
				preparedStatement.setString(++j,ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
			}
    	  	resultSet=preparedStatement.executeQuery();
    	  	if(resultSet.next()){
    			// The first returned row supplies the ID; the duplicate check above found no row
    			// with these key values before the insert.
    			_EmployeeID=resultSet.getInt(1);
    	  	}
	    }catch(Exception ex){
	    	System.err.println("EmployeeCreate's DoMainTabCreate err:"+ex.getMessage());
	    }finally{
	    	closeAll();
	    }
	    
	    // The result rests on the _EmployeeID field, so an exception after the ID was read still
	    // yields true.
	    if(_EmployeeID>0) return true;
		else return false;
	}
	
	/**
	 * Inserts one row using every prop as a column, so placeholder i+1 matches prop i without the
	 * skipping used in DoMainTabCreate; returns false on any exception.
	 */
	public boolean DoTabCreate(HttpServletRequest request,Table myTab){
	    try{
	    	String TableName=myTab.getTableName();
	    	Vector	vecProp=myTab.getPropsList();
		    connection=DbConnectionManager.getConnection();
		    String tempStr="";
		    String tempStr2="";
		    boolean afterfirst=false;
	    	//创建记录
    	    tempStr="(";
		    tempStr2="(";
		    for(int i=0;i<vecProp.size();i++){
		    	Prop myProp=(Prop)vecProp.get(i);
		    	if(afterfirst){
		    		tempStr+=",";
		    		tempStr2+=",";
		    	}
    	    	tempStr+=myProp._FieldName;
		    	tempStr2+="?";
	    		afterfirst=true;
		    }
		    tempStr+=")";
		    tempStr2+=")";
	    	sql="insert into "+TableName+" "+tempStr+" values"+tempStr2;
	    	preparedStatement=connection.prepareStatement(sql);
	    	for(int i=0;i<vecProp.size();i++){
	    		Prop myProp=(Prop)vecProp.get(i);
    	        // A prop with _ValueType 3 named exactly EmployeeID takes the ID from the earlier
    	        // insert, so DoMainTabCreate must have run first; compareTo is case-sensitive, so
    	        // a field named employeeid would be read from the request instead.
    	        if((myProp._ValueType==3)&&(myProp._FieldName.compareTo("EmployeeID")==0)){
    	        	preparedStatement.setString(i+1,String.valueOf(_EmployeeID));
    	        }
    	        else preparedStatement.setString(i+1,ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
	    	}
	    	preparedStatement.executeUpdate();
	    	return true;
	    }catch(Exception ex){
	    	System.err.println("EmployeeCreate's DoTabCreate err:"+ex.getMessage());
	    	return false;
	    }finally{
	    	closeAll();
	    }
	}
	/**
	 * Closes through DbConnectionManager and nulls the fields, so the next method opens its own
	 * connection instead of reusing a closed one.
	 */
	private void closeAll(){
		DbConnectionManager.close(resultSet,preparedStatement,connection);
		resultSet=null;
		preparedStatement=null;
		connection=null;
	}
	/**
	 * Caches each table's widgets under its _FieldLabel; a later table with the same label
	 * replaces the earlier entry.
	 */
	public  void    getInfor(){
		Enumeration enuTab=tables.elements();
		while(enuTab.hasMoreElements()){
			Table myTab=(Table)enuTab.nextElement();
			tableInfors.put(myTab._FieldLabel,getTableInfor(myTab));
		}
	}
	/**
	 * For tables whose _FieldType is not 2, returns a map from field label to create-widget HTML
	 * built by HtmlObject; for type 2 it returns a single "tablegrid" HTML table. On an exception
	 * the map built so far is returned.
	 */
	public	Hashtable	getTableInfor(Table myTab){
		Hashtable TableInfor=new Hashtable();
		try{
			String TableName=myTab.getTableName();
			Vector myVec=myTab.getPropsList();
			String tempStr;
			if(myTab._FieldType!=2){
				Enumeration enuProp=myVec.elements();
				HtmlObject myHtml=new HtmlObject();
				while(enuProp.hasMoreElements()){
					Prop myProp=(Prop)enuProp.nextElement();
					TableInfor.put(myProp._FieldLabel,myHtml.getCreateHtmlObj(myProp));
				}
				return TableInfor;
			}
			Enumeration enuProp=myVec.elements();
			HtmlObject myHtml=new HtmlObject();
			tempStr="<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
			tempStr+="<tr>\n<td class=gl_tdbox>序 号</td>\n";
			// For props labelled A and B, the grid has a header row of 序 号, A, B and a blank cell,
			// then one row of 1, two blank cells and the 添加.. cell.
			for(int i=0;i<myVec.size();i++){
				Prop myProp=(Prop)myVec.get(i);
				tempStr+="<td class=gl_tdbox>"+myProp._FieldLabel+"</td>\n";
			}
			tempStr+="<td class=gl_tdbox>&nbsp;</td>\n";
			tempStr+="</tr>\n";
			tempStr+="<tr>\n<td class=gl_tdColor1>1</td>\n";
			for(int i=0;i<myVec.size();i++){
				tempStr+="<td class=gl_tdColor1>&nbsp;</td>\n";
			}
			tempStr+="<td class=gl_tdColor1>添加..</td>\n";
			tempStr+="</tr>\n";
			tempStr+="</table>\n";
			TableInfor.put("tablegrid",tempStr);
		}catch(Exception ex){
			System.err.print("EmployeeCreate's getTableInfor err:"+ex.getMessage());
		}
		return TableInfor;
	}
	public  void    getTablePropTree(){
		Table myTab=new Table();
		tables=myTab.getTablesList();
	}
	/**
	 * Looks the table and field up afresh by label instead of using the cache, and returns
	 * update-widget HTML seeded with DefaultVal. Returns "" when either lookup leaves _FieldLabel
	 * null or when the table's _ValueType is 2.
	 */
	public 	String    getValue(String TableLabel,String FieldLable,String DefaultVal){
	    String	myVal="";
		Table myTab=new Table(TableLabel);
		if(myTab._FieldLabel==null)return myVal;
		if(myTab._ValueType==2)return myVal;
		Prop myProp=new Prop(myTab._FieldID,FieldLable);
		if(myProp._FieldLabel==null)return myVal;
		
		HtmlObject	myHtml=new HtmlObject();
		myVal=myHtml.getUpdateHtmlObj(myProp,DefaultVal);
		return myVal;
	}
	/**
	 * Reads the constructor's cache and returns the field's widget if present. Failing that, it
	 * returns the grid HTML of a type 2 table, whatever field label was asked for; otherwise it
	 * returns "".
	 */
	public 	String    getValue(String TableLabel,String FieldLable){
		String	myVal="";
		if(tableInfors.containsKey(TableLabel)){
			Hashtable myProp=(Hashtable)tableInfors.get(TableLabel);
			if(myProp.containsKey(FieldLable)){
					myVal=	myProp.get(FieldLable).toString();
					return	myVal;
			}
			if(myProp.containsKey("tablegrid")){
					myVal=	myProp.get("tablegrid").toString();
					return	myVal;
			}			
		}
		return	myVal;
	}
	/**
	 * Drives the JRockey device through find, open, read, module check and close, in that order,
	 * on the same handle and arrays. Any step that does not return ERR_SUCCESS prints a message
	 * and yields false.
	 */
	private boolean checkRockey(){
		short[] handle=new short[1];
		int[] lp1=new int[1];
		int[] lp2=new int[2];
		short[] p1=new short[1];
		short[] p2=new short[1];
		short[] p3=new short[1];
		short[] p4=new short[1];
		byte[] buffer=new byte[1024];
		short[] rc=new short[4];
		short retval;
		JRockey rockey=new JRockey();
		long p1a=0xC44C;
		long p2a=0xC8F8;
		p1[0]=(short)p1a;
		p2[0]=(short)p2a;
		p3[0]=0x0000;
		p4[0]=0x0000;
		retval=rockey.Rockey(rockey.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);  
		if(retval!=rockey.ERR_SUCCESS){
		  System.out.println("No Rockey Found!");
		  return false;
		}
		retval=rockey.Rockey(rockey.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);    
		if(retval!=rockey.ERR_SUCCESS){
		  System.out.println("Open Rockey Failed!");
		  return false;
		}	  
	  
	  //read rockey
		p1[0]=8;             //address
		p2[0]=6;              //length
		// Only the six bytes the read asks for are cleared before the call.
		for(int m=0;m<6;m++)buffer[m]=0x00;
		retval=rockey.Rockey(rockey.RY_READ,handle,lp1,lp2,p1,p2,p3,p4,buffer);    
		if(retval!=rockey.ERR_SUCCESS){
		  System.out.println("Read Rockey Failed!");
		  return false;
		}
		
		// p1 is set to 8 again for the module check; its answer is read from p2, where 0 makes the
		// check fail.
		p1[0]=8;
		retval=rockey.Rockey(rockey.RY_CHECK_MODULE,handle,lp1,lp2,p1,p2,p3,p4,buffer);    
		if(retval!=rockey.ERR_SUCCESS){
		  System.out.println("Chech Module Failed!");
		  return false;
		}
		if(p2[0]==0){
		  System.out.println("Not Allow!");
		  return false;
		}
	  
		// Close is reached only when every earlier step succeeded.
		retval=rockey.Rockey(rockey.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);    
		if(retval!=rockey.ERR_SUCCESS){
		  System.out.println("Close rockey failed!");
		  return false;
		}  
	  return true;
	}
}
