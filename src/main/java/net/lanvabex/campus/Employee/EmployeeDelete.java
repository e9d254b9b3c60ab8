/*
 * Deletes one employee by removing every row with that EmployeeID from each table in
 * Table.getTablesList, opening and closing a fresh connection for each table.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

public class EmployeeDelete{
	private Connection connection=null;
	private PreparedStatement preparedStatement=null;
	private ResultSet resultSet=null;
	private Statement statement=null;
	private String sql=null;

	public EmployeeDelete(){
		
	}
	/**
	 * 删除Employee
	 * @param EmployeeID Employee编号
	 * @return true:成功;false:失败.
	 */
	public boolean  Delete(int EmployeeID){
		try{
			Table myTab=new Table();
			Vector  vecTables=myTab.getTablesList();
			String	TableName="";
			// Stops at the first failing table and returns false; deletes on earlier tables have
			// already run, and the finally block closes the statement and connection that the
			// failure left open.
			for(int i=0;i<vecTables.size();i++){
				Table myTab2=(Table)vecTables.get(i);
				TableName=myTab2.getTableName();
				connection=DbConnectionManager.getConnection();
				sql="delete from "+TableName+" where EmployeeID=?";
				preparedStatement=connection.prepareStatement(sql);
				preparedStatement.setInt(1,EmployeeID);
  			    preparedStatement.executeUpdate();
				preparedStatement.close();
				preparedStatement=null;
			    connection.close();
			    connection=null;
			}
			return true;
		}catch(Exception ex){
			System.err.println("EmployeeDelete's Delete err:"+ex.getMessage());
		    return false;
		}finally{
			try{ if(preparedStatement!=null) preparedStatement.close(); }catch(Exception e){}
			preparedStatement=null;
			try{ if(connection!=null) connection.close(); }catch(Exception e){}
			connection=null;
		}
	}
}
