/*
 * Loads, displays and saves one employee's records across a configurable list of tables. The list
 * comes from Table.getTablesList(). Each table's row or rows for the employee are read and turned
 * into HTML, stored by table label so getValue can hand a page the markup for one field or for a
 * whole multi-row table. A single-row table with no row yet gets one inserted from its field
 * defaults and is then read again. Update walks the same list and rewrites each single-row table
 * from request parameters named E<FieldParentID>_<FieldName>, after a duplicate-value check. The
 * connection, statement, result set and SQL fields are shared by the public methods, so each call
 * overwrites the handles of the one before.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

import rockey.JRockey;

@SuppressWarnings({"unchecked", "rawtypes"})
public class EmployeeUpdate {
	//employee's id
	public int _EmployeeID;
	// Maps a table's _FieldLabel to the Hashtable built by getTableInfor: either field label to
	// edit HTML, or the single key "rowsHtml" to the markup of a multi-row table.
	private Hashtable tableInfors;
	// Table list filled by getTablePropTree; getInfor and Update both iterate it, so it must be
	// loaded before either runs.
	private Vector tables;
	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null ;
	private String sql = null;
	private Statement statement = null;

	// The table list must be loaded before getInfor, which iterates it; loading may also insert
	// default rows for this employee.
	public EmployeeUpdate(int EmployeeID) {
		//Init interface prop
		this._EmployeeID = 0;
		this.tableInfors = new Hashtable();
		this._EmployeeID = EmployeeID;
		this.getTablePropTree();
		this.getInfor();
	}

	// Loads only the table list, so tableInfors stays empty and getValue returns "" for every
	// lookup until getInfor is called with _EmployeeID set.
	public EmployeeUpdate() {
		//Init interface prop
		this._EmployeeID = 0;
		this.tableInfors = new Hashtable();
		this.getTablePropTree();
	}

	// Inserts one row into the table holding every property's default value; returns false if any
	// step throws.
	public boolean DoTabCreate(Table myTab) {
		boolean bReturn = true;
		try {
			String TableName = myTab.getTableName();
			Vector vecProp = myTab.getPropsList();
			connection = DbConnectionManager.getConnection();
			Prop myProp;
			String tempStr = "";
			String tempStr2 = "";
			boolean afterfirst=false;
			tempStr = "(";
			tempStr2 = "(";
			// Column names and "?" placeholders are built in the same order, so parameter i+1
			// matches property i; two properties A and B give "(A,B)" and "(?,?)".
			for(int i=0;i<vecProp.size();i++) {
				myProp = (Prop)vecProp.get(i);
				if(afterfirst) {
					tempStr=tempStr+",";
					tempStr2=tempStr2+",";
				}
				tempStr=tempStr+myProp._FieldName;
				tempStr2=tempStr2+"?";
				afterfirst=true;
			}
			tempStr=tempStr+")";
			tempStr2=tempStr2+")";

			sql = "insert into "+TableName+" "+tempStr+" values"+tempStr2;
			preparedStatement = connection.prepareStatement(sql);
			for(int i=0;i<vecProp.size();i++) {
					myProp = (Prop)vecProp.get(i);
					// An EmployeeID property with value type 3 gets this object's id, and a type-7
					// field whose default is "LogUserID" gets "0"; every other field gets its
					// default.
					if(myProp._ValueType==3 && myProp._FieldName.compareTo("EmployeeID")==0) {
						preparedStatement.setString(i+1,String.valueOf(_EmployeeID));
					}
					else if(myProp._FieldType==7 && myProp._DefaultValue.equals("LogUserID")) {
						preparedStatement.setString(i+1,"0");
					}
					else {
						if(myProp._FieldType==5) {
							// A default that fails validateDate becomes null and is written back
							// into the shared Prop, so later uses of that Prop see null too.
							myProp._DefaultValue=this.validateDate(myProp._DefaultValue);
						}
						preparedStatement.setString(i+1,myProp._DefaultValue);
					}
			}
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			connection.close();
			
		}
		catch (Exception ex) {
			System.err.println("EmployeeUpdate's DoTabCreate err:"+ex.getMessage());
			DbConnectionManager.close(null, preparedStatement, connection);
			bReturn = false;
		}
		return bReturn;
	}

	// Rewrites the table's row from request values, refusing the save when a value that must be
	// unique already appears on another row.
	public boolean DoTabUpdate(HttpServletRequest request,Table myTab) {
		boolean bReturn = true;
		int i,j;
		try {
			String TableName = myTab.getTableName();
			Vector vecProp = myTab.getPropsList();
			connection = DbConnectionManager.getConnection();

			Prop myProp;
			String tempStr = "";
			String tempStr2 = "";
			boolean afterfirst=false;
			boolean afterfirst2 = false;
			boolean hasOnly = false;
			Vector onlyValues = new Vector();
			// Value type 1 fields add "field=?" and value type 2 key fields add "field<>?", all
			// joined with "and", with one collected value per condition in the same order.
			for(i=0;i<vecProp.size();i++) {
				myProp = (Prop)vecProp.get(i);
				if(myProp._ValueType==1) {//can't be repeated
					if(afterfirst) {
						tempStr=tempStr+" and ";
					}
					tempStr=tempStr+myProp._FieldName+"=?";
					onlyValues.add(ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
					afterfirst=true;
					hasOnly = true;
				}
				else if(myProp._ValueType==2) {//key field, skip the current record
					if(afterfirst) {
						tempStr=tempStr+" and ";
					}
					tempStr=tempStr+myProp._FieldName+"<>?";
					onlyValues.add(ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue));
					afterfirst=true;
				}
			}
			// The check runs only when at least one type-1 field exists. With unique field X and
			// key K it runs "select * from T where X=? and K<>?"; any hit means another row
			// already holds that X, so false is returned and nothing is updated.
			if(hasOnly) {
				sql = "select * from "+TableName+" where "+tempStr;
				preparedStatement = connection.prepareStatement(sql);
				for(j=0;j<onlyValues.size();j++) {
					preparedStatement.setString(j+1,(String)onlyValues.get(j));
				}
				resultSet = preparedStatement.executeQuery();
				if(resultSet.next()) {
					resultSet.close();
					preparedStatement.close();
					connection.close();
					//field value already exists
					return false;
				}
				resultSet.close();
				preparedStatement.close();
			}
			int keyFieldCount=0;
			afterfirst=false;
			tempStr = "";
			// Fields with value type below 2 go into the SET list; all others become equality
			// conditions in the WHERE clause.
			for(i=0;i<vecProp.size();i++) {
				myProp = (Prop)vecProp.get(i);
				if(myProp._ValueType<2) {
					if(afterfirst) {
						tempStr=tempStr+",";
					}
					tempStr=tempStr+" "+myProp._FieldName+"=? ";
					afterfirst=true;
				}
				else {
					if(afterfirst2) {
						tempStr2=tempStr2+" and ";
					}
					tempStr2=tempStr2+" "+myProp._FieldName+"=?";
					keyFieldCount=keyFieldCount+1;
					afterfirst2 = true;
				}
			}


			// If either list is empty, no update is run and the method still returns true.
			if(tempStr.length()>0 && tempStr2.length()>0) {

				sql = "update "+TableName+" set "+tempStr+" where "+tempStr2;		
				preparedStatement = connection.prepareStatement(sql);
				int keyFieldCount2=0;
				// SET fields fill the first placeholders and WHERE fields the last ones. With four
				// fields and only index 1 a key, keyFieldCount is 1; index 0 binds to 1, index 1
				// to 4-1+1=4, index 2 to 2+1-1=2 and index 3 to 3.
				for(i=0;i<vecProp.size();i++) {
					myProp = (Prop)vecProp.get(i);
					String val=ParamUtils.getParameter(request,"E"+myProp._FieldParentID+"_"+myProp._FieldName,myProp._DefaultValue);
					// A value that fails validateDate is bound as null.
					if(myProp._FieldType==5) {//is date type
						val=this.validateDate(val);
					}
					if(myProp._ValueType<2) {
						preparedStatement.setString(i+1-keyFieldCount2,val);
					}
					else {
						keyFieldCount2=keyFieldCount2+1;
						preparedStatement.setString(vecProp.size()-keyFieldCount+keyFieldCount2,val);
					}
				}
				preparedStatement.executeUpdate();
				
				preparedStatement.close();
				connection.close();
			}
			else {
				connection.close();
			}
		}
		catch (Exception ex) {
			System.err.println("EmployeeUpdate's DoTabUpdate err:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			bReturn = false;
		}
		return bReturn;
	}

	// Saves every single-row table from the request; returns false when the dongle check fails or
	// any table update fails.
	public boolean Update(HttpServletRequest request) {
		boolean bReturn = true;
		try {
			//check the Rockey dongle on a random half of the calls
            Random generator = new Random(); 
            if(generator.nextBoolean()) {
				if (!this.checkRockey()) {
					return false;
				}
            }
			Enumeration enuTab=tables.elements();
			Table myTab;
			// The loop stops at the first table whose update fails, so the tables after it are
			// left untouched.
			while(enuTab.hasMoreElements() && bReturn==true ) {
				myTab = (Table)enuTab.nextElement();
				// Type-2 multi-row tables are not saved here.
				if (myTab._FieldType != 2) {
					if (!DoTabUpdate(request, myTab)) {
						bReturn = false;
					}
				}
			}
		}
		catch (Exception ex) {
			System.err.println("EmployeeUpdate's Update method err:"+ex.getMessage());
			bReturn = false;
		}
		return bReturn;
	}

	// Returns the input unchanged when it is a strict yyyy-MM-dd date, and null otherwise.
	private String validateDate(String val) {
		if(val==null) return null;
		try {
			SimpleDateFormat d=new SimpleDateFormat("yyyy-MM-dd");
			d.setLenient(false);
			ParsePosition pos=new ParsePosition(0);
			// Non-lenient parsing rejects impossible days such as a 30th of February. After the
			// date, only whitespace and an optional h:mm, h:mm:ss or h:mm:ss.fraction time may
			// follow, so a date followed by " 10:30" passes and a date followed by letters returns
			// null.
			if(d.parse(val,pos)==null || !val.substring(pos.getIndex()).matches("\\s*(\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?\\s*)?")) throw new ParseException(val,pos.getIndex());

			return val;
		}
		catch(ParseException ex1) {
			return null;
		}
	}

	// Rebuilds tableInfors for _EmployeeID; a later table with the same label replaces the earlier
	// entry.
	public void getInfor() {
		//Get All Table's propertity
		Enumeration enuTab=tables.elements();
		while(enuTab.hasMoreElements()) {
			Table myTab = (Table)enuTab.nextElement();
			tableInfors.put(myTab._FieldLabel,getTableInfor(myTab));
		}
	}

	// Reads this employee's rows from the table and returns them as HTML, creating a default row
	// for a shown single-row table that has none.
	public Hashtable getTableInfor(Table myTab) {
		//Get one Table's property
		int i,j;
		Hashtable TableInfor=new Hashtable();
		String FieldVal;
		Connection conn = null;
		ResultSet res = null ;
		PreparedStatement pstmt = null;
		try {
			String TableName=myTab.getTableName();
			int TableID=myTab._FieldID;
			String keyFieldName="";
			String keyFieldValue="";
			Vector myVec=myTab.getPropsList();
			conn=DbConnectionManager.getConnection();
			String sql = "select * from "+TableName+" where EmployeeID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,_EmployeeID);

			res = pstmt.executeQuery(); //执行查询
			// Multi-row tables produce one HTML table: a header of field labels, one numbered row
			// per record with edit and delete links, and a final add row.
			if(myTab._FieldType==2) {//many multybilities
				Enumeration enuProp=myVec.elements();
				Prop myProp;
				HtmlObject myHtml=new HtmlObject();
				j=1;
				String tempStr="<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
				tempStr=tempStr+"<tr>\n<td class=gl_tdbox>序 号</td>";
				for(i=0;i<myVec.size();i++) {
					myProp = (Prop)myVec.get(i);
					tempStr=tempStr+"<td class=gl_tdbox>"+myProp._FieldLabel+"</td>";
				}
				tempStr=tempStr+"<td class=gl_tdbox>&nbsp;</td>\n";
				tempStr=tempStr+"</tr>\n";
				String StyleStr="";
				// j starts at 1, so odd-numbered rows get gl_tdColor2 and even ones gl_tdColor1.
				while (res.next()) {
					//Display rows

					//handle styleStr
					if (j%2==0) {
						StyleStr="class=gl_tdColor1";
					}
					else {
						StyleStr="class=gl_tdColor2";
					}
					tempStr=tempStr+"<tr>\n";
					tempStr=tempStr+"<td "+StyleStr+" height=20>"+j+"</td>";
					j=j+1;
					for(i=0;i<myVec.size();i++) {
						myProp = (Prop)myVec.get(i);
						FieldVal= res.getString(myProp._FieldName);
						tempStr=tempStr+"<td  "+StyleStr+" height=20>"+myHtml.getShowHtmlObj(myProp,FieldVal)+"</td>";
						// The edit and delete links pass the value of the last type-2 field in the
						// row; that value is kept from earlier rows when a row has none.
						if(myProp._ValueType==2) { //record the keyfieldname and value
							keyFieldName=myProp._FieldName;
							keyFieldValue=FieldVal;
						}
					}
					tempStr=tempStr+"<td  "+StyleStr+" height=20><a href=\"#\" class=a3 onclick=\"getUpdate("+String.valueOf(_EmployeeID)+","+String.valueOf(TableID)+","+keyFieldValue+");\"><img src=\"/prog/images/edit.gif\" border=0></a>\n";
					tempStr=tempStr+" <a href=\"#\" class=a3 onclick=\"getDel("+String.valueOf(_EmployeeID)+","+String.valueOf(TableID)+","+keyFieldValue+");\"><img src=\"/prog/images/delete.gif\" border=0></a></td>\n";
					tempStr=tempStr+"</tr>\n";
				}
				//Display add row
						//handle styleStr
						if (j%2==0) {
							StyleStr="class=gl_tdColor1";
						}
						else {
							StyleStr="class=gl_tdColor2";
						}
				tempStr=tempStr+"<tr>\n<td "+StyleStr+" height=20>"+j+"</td>\n";
				for(i=0;i<myVec.size();i++) {
					tempStr=tempStr+"<td "+StyleStr+" height=20>&nbsp;</td>\n";
				}
				tempStr=tempStr+"<td "+StyleStr+" height=20><a href=\"#\" class=a3 onclick=\"getCeate("+String.valueOf(_EmployeeID)+","+String.valueOf(TableID)+");\"><img src=\"/prog/images/add.gif\" border=0></a></td>\n";
				tempStr=tempStr+"</tr>\n";

				tempStr=tempStr+"</table>\n";
				TableInfor.put("rowsHtml",tempStr);
			}
			else {//only one
				// Only the first matching row is used; each field's edit HTML is stored under its
				// label.
				if (res.next()) {
					//Display and edit the row
					Enumeration enuProp=myVec.elements();
					Prop myProp;
					HtmlObject myHtml=new HtmlObject();
					while(enuProp.hasMoreElements()) {
						myProp = (Prop)enuProp.nextElement();
						FieldVal=res.getString(myProp._FieldName);
						TableInfor.put(myProp._FieldLabel,myHtml.getUpdateHtmlObj(myProp,FieldVal));
					}
				}
				else {//no row yet: create one with default values
					// Hidden tables (type 0) get no default row, and their map stays empty.
					if (myTab._FieldType != 0) { //not be hide
						if(this.DoTabCreate(myTab)) {
							// Runs the query again so the map holds the newly inserted row; if the
							// insert fails, the empty map is returned.
							TableInfor = this.getTableInfor(myTab);
						}
					}
				}
			}
			res.close();
			pstmt.close();
			conn.close();
		}
		catch (Exception ex) {
			// Errors are only printed, and the map is returned with whatever it holds so far.
			System.err.print("EmpoyeeUpdate's getTableInfor err:"+ex.getMessage());
			DbConnectionManager.close(res, pstmt, conn);
		}
		return TableInfor;
	}

	public void getTablePropTree() {
		//get proptree
		Table myTab = new Table();
		tables=myTab.getTablesList();
	}

	// Returns the field's HTML, or the table's whole rowsHtml when the field label is absent, or
	// "" when the table label is unknown.
	public String getValue(String TableLabel,String FieldLable) {
		String myVal="";
		if(tableInfors.containsKey(TableLabel)) {
			Hashtable myProp=(Hashtable)(tableInfors.get(TableLabel));
			if (myProp.containsKey(FieldLable)) {
				myVal = myProp.get(FieldLable).toString();
			}
			else if (myProp.containsKey("rowsHtml")) {
				myVal = myProp.get("rowsHtml").toString();
			}
		}
		return myVal;
	}

	// Runs find, open, read, module check and close on the dongle in that order; any call that
	// does not return ERR_SUCCESS makes the method return false.
	private boolean checkRockey () {
		short[] handle = new short[1];
	    int lp1[] = new int[1];
	    int lp2[] = new int[2];
	    short p1[] = new short[1];
	    short p2[] = new short[1];
	    short p3[] = new short[1];
	    short p4[] = new short[1];
	    byte buffer[] = new byte[1024];
	    short rc[] = new short[4];
	    short retval;

	    JRockey rockey1 = new JRockey();
		p1[0] = (short) (-15284);
        p2[0] = (short) (-14088);
        p3[0] = (short) (0);
        p4[0] = (short) (0);
	    retval = rockey1.Rockey( rockey1.RY_FIND,handle,lp1,lp2,p1,p2,p3,p4,buffer);

	    if(retval != rockey1.ERR_SUCCESS) {
			System.out.println("No Rockey Found!");
			return false;
	    }
	    retval = rockey1.Rockey( rockey1.RY_OPEN,handle,lp1,lp2,p1,p2,p3,p4,buffer);
		if(retval != rockey1.ERR_SUCCESS) {
	        System.out.println("Open Rockey Failed!");
	        return false;
	    }
	    p1[0] = (short)(8);
	    p2[0] = (short)(6);
	    for(int m=0; m<6; m++) {
	        buffer[m]=(byte)0;
	    }
	    // The read uses p1 and p2 set to 8 and 6, with the first six bytes of the buffer cleared.
	    retval = rockey1.Rockey( rockey1.RY_READ,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	    if(retval != rockey1.ERR_SUCCESS) {
			System.out.println("Read Rockey Failed!");
	        return false;
	    }

	    p1[0] = (short)(8);
	    retval = rockey1.Rockey(rockey1.RY_CHECK_MODULE,handle, lp1, lp2, p1,
	                                           p2, p3,p4,buffer);
	    if( retval!=rockey1.ERR_SUCCESS ) {
	        System.out.println("Chech Module Failed!");
	        return false;
	    }
	    // The module check leaves its result in p2[0]; zero is reported as "Not Allow!" and fails
	    // the check.
	    if(p2[0] == 0){
			System.out.println("Not Allow!");
	        return false;
	    }
	    retval = rockey1.Rockey(rockey1.RY_CLOSE,handle,lp1,lp2,p1,p2,p3,p4,buffer);
	    if(retval != rockey1.ERR_SUCCESS) {
			System.out.println("Close rockey failed!");
	        return false;
	    }
		return true;
	}

	// Marks the given employee as hired; uses the argument, not _EmployeeID, and returns false on
	// any exception.
	public boolean setHired(int EmployeeID){
		boolean bReturn = true;
		try {
			//save the record
			connection = DbConnectionManager.getConnection();
			sql = "update act_employee_base set HireMark=1 where EmployeeID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,EmployeeID);
			preparedStatement.executeUpdate();
			
			preparedStatement.close();
			connection.close();
			
		}
		catch (Exception ex) {
			System.err.println("setHired err:"+ex.getMessage());
			bReturn=false;
		}

		return bReturn;
	}

}
