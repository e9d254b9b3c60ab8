/*
 * Stores document modules and their per-phase user assignments in two database tables and renders
 * them as HTML fragments for a page. Every method opens its own connection through
 * DbConnectionManager, keeps it in the shared instance fields, and closes it before returning, so
 * methods that call each other (Create and Update with findModuleId, Delete with
 * ModuleUserAllDelete, ModuleUserCreate with ModuleUserDelete) must finish the inner call before
 * opening their own connection. Failures are printed to standard error and turned into a return
 * value of 0, false or an empty string rather than thrown. Create and Update may first check a
 * hardware dongle through JRockey.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.User;

import rockey.JRockey;

public class Module{
	/**
	 * These JDBC fields are shared by every method and overwritten on each call, so one instance
	 * must not run two methods at the same time; closeResources releases whatever they hold after
	 * an exception.
	 */
	private Connection connection = null;
	private PreparedStatement preparedStatement= null;
	private ResultSet resultSet=null;
	private String sql=null;
	private Statement statement=null;

	/**
	 * Filled only by getModuleInfor; ModuleID stays 0 when no row matched.
	 */
	public int ModuleID=0;
	public String ModuleName;
	public int ModuleTeamID;
	public  String Description;
	public int ModuleTypeID;

	/**
	 * Loads the row with this id into the public fields at construction.
	 */
	public Module(int ModuleID){
		getModuleInfor(ModuleID);
	}
	public Module(){

	}

	/**
	 * 创建模块，返回模块编号(ModuleID)；模块名已存在时返回0，加密狗验证失败时返回-1
	 */

	public int Create(String ModuleName,int ModuleTeamID,String Description,int ModuleTypeID){

		// Stays 0 when the name already exists or the insert fails; -1 is returned only for a
		// failed dongle check.
		int ModuleID=0;
		try{
			// The dongle is checked only when the random draw is true, so roughly half of the
			// calls skip it and go straight on.
			if (new Random().nextBoolean() && !checkRockeyDongle()){
				return -1;
			}	

			// Runs before this method opens its connection, because findModuleId opens and closes
			// its own connection through the same fields.
			if (findModuleId(ModuleName)>0){ //该模块名已存在
				return ModuleID;
			}

			connection =DbConnectionManager.getConnection();
			sql="insert into act_docmodule (ModuleName,ModuleTeamID,Description,ModuleTypeID) values(?,?,?,?)";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,ModuleName);
			preparedStatement.setInt(2,ModuleTeamID);
			preparedStatement.setString(3,Description);
			preparedStatement.setInt(4,ModuleTypeID);
			preparedStatement.executeUpdate();

			preparedStatement.close();
			// The new id is found again by name, which works because the check above keeps names
			// unique among rows this class creates.
			sql="select ModuleID from act_docmodule where ModuleName=?"; //获得ModuleID
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,ModuleName);
			resultSet=preparedStatement.executeQuery();
			if(resultSet.next())
				ModuleID=resultSet.getInt("ModuleID");
			resultSet.close();

			preparedStatement.close();
			connection.close();

		} catch (Exception ex) {
			// If a later step throws after the id was read, that id is still returned; otherwise
			// 0.
			System.err.println("DocModule Create err:"+ex.getMessage());
			closeResources();
		}
		return  ModuleID;

	}

	/**
	 * 删除模块
	 */
	public boolean Delete(int ModuleID){
		try{
			// Assignment rows go first, in their own connection; the result is ignored, so the
			// module row is deleted even when that step fails.
			ModuleUserAllDelete(ModuleID);
			connection =DbConnectionManager.getConnection();
			sql="delete from act_docmodule where ModuleID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
			return true;
		} catch (Exception ex) {
			System.err.println("DocModule delete err:"+ex.getMessage());
			closeResources();
			return false;
		}

	}

	/**
	 *  删除模块的全部用户
	 */
	public boolean ModuleUserAllDelete(int ModuleID){
		try{
			connection =DbConnectionManager.getConnection();
			sql="delete from act_docmodule_user where ModuleID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
			return true;
		} catch (Exception ex) {
			System.err.println("ModuleUserAllDelete err:"+ex.getMessage());
			closeResources();
			return false;
		}
	}

	/**
	 * 添加模块用户
	 */
	public boolean ModuleUserCreate(int ModuleID,int UserID,int PhaseID){

		// Removing any identical (module, user, phase) row first means calling this twice leaves
		// one row, not two; the result of the delete is ignored.
		ModuleUserDelete(ModuleID,UserID,PhaseID);
		try{
			connection =DbConnectionManager.getConnection();
			sql="insert into act_docmodule_user (ModuleID,UserID,PhaseID) values(?,?,?)";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			preparedStatement.setInt(2,UserID);
			preparedStatement.setInt(3,PhaseID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
			return true;
		} catch (Exception ex) {
			System.err.println("ModuleUserCreate err:"+ex.getMessage());
			closeResources();
			return false;
		}
	}

	/**
	 * 删除模块用户
	 */
	public boolean ModuleUserDelete(int ModuleID,int UserID,int PhaseID){
		try{
			connection =DbConnectionManager.getConnection();
			sql="delete from act_docmodule_user where ModuleID=? and UserID=? and PhaseID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			preparedStatement.setInt(2,UserID);
			preparedStatement.setInt(3,PhaseID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
			return true;
		} catch (Exception ex) {
			System.err.println("ModuleUserDelete err:"+ex.getMessage());
			closeResources();
			return false;
		}
	}

	/**
	 * 更新模块
	 */

	public boolean Update(int ModuleID,String ModuleName,int ModuleTeamID,String Description,int ModuleTypeID){
		// Rejects a name held by another module. Example: updating module 5 to a name owned by
		// module 7 gives 7≠5 and 7>0, so false; a name owned by 5 or by no module (0) passes.
		if ((findModuleId(ModuleName)!=ModuleID) && (findModuleId(ModuleName)>0)){
			return false;
		}
		try{
			// Same random-draw dongle check as in Create; a failure returns false just like a name
			// clash.
			if (new Random().nextBoolean() && !checkRockeyDongle()){
				return false;
			}	

			connection =DbConnectionManager.getConnection();
			sql="update act_docmodule set ModuleName=?,ModuleTeamID=?,Description=?,ModuleTypeID=? where ModuleID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,ModuleName);
			preparedStatement.setInt(2,ModuleTeamID);
			preparedStatement.setString(3,Description);
			preparedStatement.setInt(4,ModuleTypeID);
			preparedStatement.setInt(5,ModuleID); 
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
			return true;
		} catch (Exception ex) {
			System.err.println("DocModule update err:"+ex.getMessage());
			closeResources();
			return false;
		}

	}

	/**
	 * 根据模块名查找模块编号
	 */
	private int findModuleId(String ModuleName){
		int ModuleID=0;
		try{
			connection =DbConnectionManager.getConnection();
			sql="select ModuleID from act_docmodule where ModuleName=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString (1,ModuleName);
			resultSet=preparedStatement.executeQuery();
			// If several rows share the name, the last one read wins; with no rows the result is
			// 0.
			while(resultSet.next()){
				ModuleID=resultSet.getInt("ModuleID");
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
			return ModuleID;
		} catch (Exception ex) {
			System.err.println("getModuleID err:"+ex.getMessage());
			closeResources();
		}
		return ModuleID;  
	}

	/**
	 * 获取模块 信息
	 */
	public void getModuleInfor(int ModuleID){

		try{
			connection =DbConnectionManager.getConnection();
			sql="select * from act_docmodule where ModuleID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			resultSet=preparedStatement.executeQuery();
			// When no row matches, the fields keep their previous values and ModuleID is not set.
			while(resultSet.next()){
				this.ModuleID=ModuleID;
				ModuleName=resultSet.getString("ModuleName");
				ModuleTeamID=resultSet.getInt("ModuleTeamID");
				Description=resultSet.getString("Description");
				ModuleTypeID=resultSet.getInt("ModuleTypeID");		
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();

		} catch (Exception ex) {
			System.err.println("getModuleInfor err:"+ex.getMessage());
			closeResources();

		}

	}

	/**
	 * 获取按模块类型获得模块选项表
	 */
	public String getModuleRadioList(int ModuleTypeID){
		String ModuleRadioList="";
		try{
			connection =DbConnectionManager.getConnection();
			// A type id of -1 lists modules of every type.
			if (ModuleTypeID==-1)
				sql="select ModuleID,ModuleName from act_docmodule  order by ModuleID";
			else
				sql="select ModuleID,ModuleName from act_docmodule where ModuleTypeID='"+ModuleTypeID+"' order by ModuleID";
			preparedStatement = connection.prepareStatement(sql);
			resultSet=preparedStatement.executeQuery();
			while(resultSet.next()){
				// Module names are HTML-escaped; all buttons share the group name SendModule, so
				// one module can be picked.
				ModuleRadioList+="<input type='radio' name='SendModule' value='"+resultSet.getString("ModuleID")+"'> "+escapeHtml(resultSet.getString("ModuleName"))+"<br>";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
			return ModuleRadioList;
		} catch (Exception ex) {
			System.err.println("getModuleRadioList err:"+ex.getMessage());
			closeResources();
		}
		return ModuleRadioList;
	}

	/**
	 * 获取模块用户列表（HTML表格行）
	 */
	public  String getModuleUserTable(int moduleId){
		String tempStr="";
		try{
			Phase myPhase=new Phase();
			int i=0;
			// Keys are phase ids and values are vectors of user ids, as built by getModuleUsers.
			Hashtable ModUsers=getModuleUsers(moduleId);
			String styleStr="";
			// Phases 0 to 20 are listed in ascending order, then 100 down to 21 in the second
			// loop; phases outside 0 to 100 never appear. The counter i counts phases, not users,
			// so every user of one phase gets the same number and row style. Example: phase 3 with
			// two users gives two rows numbered 1, both gl_tdColor2.
			for (int j=0;j<21;j++){
				if (ModUsers.containsKey(new Integer(j))==true){
					i++;
					if (i % 2==0)
						styleStr="class='gl_tdColor1'";
					else
						styleStr="class='gl_tdColor2'";					
					java.util.Vector values=(Vector)ModUsers.get(new Integer(j));
					java.util.Enumeration enu2=values.elements();
					while (enu2.hasMoreElements()){
						int value=((Integer)enu2.nextElement()).intValue();

						tempStr+="<tr><td "+styleStr+" align='center' height='20'>"+i+"</td>"; 
						tempStr+="<td "+styleStr+"> "+myPhase.getPhaseName(j)+"</td>";

						tempStr+="<td "+styleStr+"> "+escapeHtml(String.valueOf(User.getUserTrueName(value)))+"</td>";
						tempStr+="<td "+styleStr+" align='center'>";
						// The button passes the user id and the phase id to the page function
						// pDelModuleUser.
						tempStr+="<input type='button'  value='删除' class='button1' onClick='pDelModuleUser("+value+","+j+");'>";
						tempStr+="</td></tr>\n";
					}

				}
			}
			for (int j=100;j>20;j--){
				if (ModUsers.containsKey(new Integer(j))==true){
					i++;
					if (i % 2==0)
						styleStr="class='gl_tdColor1'";
					else
						styleStr="class='gl_tdColor2'";					
					java.util.Vector values=(Vector)ModUsers.get(new Integer(j));
					java.util.Enumeration enu2=values.elements();

					while (enu2.hasMoreElements()){
						int value=((Integer)enu2.nextElement()).intValue();

						tempStr+="<tr><td "+styleStr+" align='center' height='20'>"+i+"</td>"; 
						tempStr+="<td "+styleStr+"> "+myPhase.getPhaseName(j)+"</td>";

						tempStr+="<td "+styleStr+"> "+escapeHtml(String.valueOf(User.getUserTrueName(value)))+"</td>";
						tempStr+="<td "+styleStr+" align='center'>";
						tempStr+="<input type='button'  value='删除' class='button1' onClick='pDelModuleUser("+value+","+j+");'>";
						tempStr+="</td></tr>\n";
					}

				}
			}
		} catch (Exception ex) {
			// On an error the rows built so far are returned.
			System.err.print("getModuleUserTable err:"+ex.getMessage());
		}
		return tempStr;
	}

	/**
	 * 获取某模块的特定用户
	 * @return 以阶段编号(PhaseID)为键、用户编号(UserID)列表为值的表
	 */
	public Hashtable getModuleUsers(int ModuleID){
		Hashtable ModuleUsers=new Hashtable();
		try{
			connection =DbConnectionManager.getConnection();
			// Sorting by phase makes the table build in phase order; within one phase the vector
			// keeps the order in which rows are read.
			sql="select * from act_docmodule_user where ModuleID=? order by PhaseID";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,ModuleID);
			resultSet=preparedStatement.executeQuery();
			while(resultSet.next()){
				Vector tempUser;
				// The first row of a phase creates its vector; later rows append to the same
				// vector object.
				if (ModuleUsers.containsKey(new Integer(resultSet.getInt("PhaseID")))){
					tempUser=(Vector)ModuleUsers.get(new Integer(resultSet.getInt("PhaseID")));
					tempUser.add(new Integer(resultSet.getInt("UserID")));
					ModuleUsers.put(new Integer(resultSet.getInt("PhaseID")),tempUser);  
				}else{
					tempUser=new Vector();
					tempUser.add(new Integer(resultSet.getInt("UserID")));
					ModuleUsers.put(new Integer(resultSet.getInt("PhaseID")),tempUser);
				}
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
			return ModuleUsers;
		} catch (Exception ex) {
			System.err.println("getModuleUsers err:"+ex.getMessage());
			closeResources();
		}
		return ModuleUsers;
	}

	/**
	 * 释放数据库资源
	 */
	private void closeResources(){
		// Nulling the fields after closing keeps a later call from touching handles that are
		// already closed.
		DbConnectionManager.close(resultSet,preparedStatement,connection);
		resultSet=null; preparedStatement=null; connection=null;
	}

	/**
	 * 将文本转换为HTML转义形式
	 */
	private static String escapeHtml(String text){
		// Null passes through unchanged.
		if (text==null)
			return text;
		StringBuilder sb=new StringBuilder(text.length());
		for (int k=0;k<text.length();k++){
			char c=text.charAt(k);
			// Replaces the five characters that can break HTML text or attribute values; for
			// example a<b becomes a&lt;b and a quote becomes &#39;.
			switch (c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 验证加密狗
	 * @return true，成功
	 */
	private boolean checkRockeyDongle(){


		// The dongle is accessed in a fixed sequence, find, open, read, check module, close, and
		// any call not returning ERR_SUCCESS ends the check with false. The same parameter arrays
		// are passed to every call and carry values between steps.
		short[] handle=new short[1];
		int   []   lparam1=new int[1];
		int   []   lparam2=new int[2];
		short []   param1=new short[1];
		short []   param2=new short[1];
		short []   param3=new short[1];
		short []   param4=new short[1];
		byte  []   buffer=new byte[1024]; 
		short []   returnCodes=new short[4];
		short       i;
		JRockey rockey=new JRockey(); 

		// These values are passed to the find step as given.
		param1[0]=(short)0xc44c;
		param2[0]=(short)0xc8f8;
		param3[0]=(short)0x0000;
		param4[0]=(short)0x0000;
		i= rockey.Rockey(rockey.RY_FIND, handle,lparam1,lparam2,param1,param2,param3,param4,buffer);
		if(i!=rockey.ERR_SUCCESS)
		{
			System.out.println("No Rockey Found!");
			return false;
		}
		i=rockey.Rockey(rockey.RY_OPEN,handle,lparam1,lparam2,param1,param2,param3,param4,buffer);
		if(i!=rockey.ERR_SUCCESS)
		{
			System.out.println("Open Rockey Failed!");
			return false;
		}   

		param1[0] = 8;
		param2[0] = 6;
		// The first six bytes of the buffer are cleared before the read.
		for(int m =0 ; m < 6; m++)
			buffer[m] = 0;        
		i=rockey.Rockey(rockey.RY_READ, handle,lparam1,lparam2,param1,param2,param3,param4,buffer);
		if(i!=rockey.ERR_SUCCESS)
		{
			System.out.println("Read Rockey Failed!");
			return false;
		}
		param1[0] = 0x08;
		// The module check reports its answer through param2.
		i=rockey.Rockey(rockey.RY_CHECK_MODULE,handle,lparam1,lparam2,param1,param2,param3,param4,buffer);
		if(i!=rockey.ERR_SUCCESS)
		{
			System.out.println("Chech Module Failed!");
			return false;
		}             
		// A zero answer from the module check means the module is not allowed, even though the
		// call itself succeeded.
		if(param2[0]==0)
		{
			System.out.println("Not Allow!");
			return false;
		}                    
		i= rockey.Rockey(rockey.RY_CLOSE,handle,lparam1,lparam2,param1,param2,param3,param4,buffer);
		if(i!=rockey.ERR_SUCCESS)
		{
			System.out.println("Close rockey failed!");
			return false;
		} 
		return true;
	}

}
