/*
 * Inserts or updates many act_Employee_base rows from one form, where each row's fields arrive as
 * request parameters ending in a row number between the minid and maxid parameters. Both methods
 * reuse one prepared statement for all rows, wrap any failure in a RuntimeException, and release
 * the statement and connection through closeQuietly in their finally block.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class EmployeeUtils {
	/**
	 * Shared by both batch methods and overwritten on each call, which closeQuietly relies on to
	 * release the handles of the current call.
	 */
	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null ;
	private String sql = null;

	public void batchCreate(HttpServletRequest request) {
		try{
			int minid=ParamUtils.getIntParameter(request,"minid",0);
			int maxid=ParamUtils.getIntParameter(request,"maxid",0);
			connection = DbConnectionManager.getConnection();

			sql = "insert into act_Employee_base (PersonalCode,Name,Sex,Department,IDCard,EngageState,EngageType,HireMark) values(?,?,?,?,?,?,?,?)";
			preparedStatement = connection.prepareStatement(sql);
			// The range is inclusive: with both parameters missing, only suffix 0 is read, and
			// when minid exceeds maxid no row is read. Each row is run on its own, so an error
			// stops the remaining rows while earlier rows have already been executed.
			for (int i=minid;i<=maxid;i++) {
				String PersonalCode = ParamUtils.getParameter(request,"PersonalCode"+i,"");
				String Name = ParamUtils.getParameter(request,"Name"+i,"");
				String Sex = ParamUtils.getParameter(request,"Sex"+i,"0");
				String Department = ParamUtils.getParameter(request,"Department"+i,"0");
				String IDCard = ParamUtils.getParameter(request,"IDCard"+i,"");
				String EngageState = ParamUtils.getParameter(request,"EngageState"+i,"0");
				String EngageType = ParamUtils.getParameter(request,"EngageType"+i,"0");
				String HireMark = ParamUtils.getParameter(request,"HireMark"+i,"1");
				// Rows with an empty Name are skipped, so blank form lines insert nothing.
				if(!Name.equals("")){
					preparedStatement.setString(1,PersonalCode);
					preparedStatement.setString(2,Name);
					preparedStatement.setString(3,Sex);
					preparedStatement.setString(4,Department);
					preparedStatement.setString(5,IDCard);
					preparedStatement.setString(6,EngageState);
					preparedStatement.setString(7,EngageType);
					preparedStatement.setString(8,HireMark);
					preparedStatement.executeUpdate();
				}
			}
			
			preparedStatement.close();
			connection.close();
			
		}
		catch (Exception ex) {
			System.err.println("EmployeeUtils batchCreate err:"+ex.getMessage());
			throw new RuntimeException("EmployeeUtils batchCreate err:"+ex.getMessage(), ex);
		}
		finally {
			closeQuietly();
		}

	}

	public void batchUpdate(HttpServletRequest request) {
		try{
			int minid=ParamUtils.getIntParameter(request,"minid",0);
			int maxid=ParamUtils.getIntParameter(request,"maxid",0);
			connection = DbConnectionManager.getConnection();

			sql = "update act_Employee_base set PersonalCode=?,Name=?,Sex=?,Department=?,IDCard=?,EngageState=?,EngageType=?,HireMark=? where EmployeeID=?";
			preparedStatement = connection.prepareStatement(sql);
			for (int i=minid;i<=maxid;i++) {
				// The chk parameter carries the row's EmployeeID; a missing one defaults to "0"
				// and the row is skipped.
				String EmployeeID = ParamUtils.getParameter(request,"chk"+i,"0");
				if(!EmployeeID.equals("0")) {
					// Unlike batchCreate, a missing PersonalCode or Name defaults to "0" here, not
					// "".
					String PersonalCode = ParamUtils.getParameter(request,"PersonalCode"+i,"0");
					String Name = ParamUtils.getParameter(request,"Name"+i,"0");
					String Sex = ParamUtils.getParameter(request,"Sex"+i,"0");
					String Department = ParamUtils.getParameter(request,"Department"+i,"0");
					String IDCard = ParamUtils.getParameter(request,"IDCard"+i,"");
					String EngageState = ParamUtils.getParameter(request,"EngageState"+i,"0");
					String EngageType = ParamUtils.getParameter(request,"EngageType"+i,"0");
					String HireMark = ParamUtils.getParameter(request,"HireMark"+i,"1");
					// Execute the prepared statement
					preparedStatement.setString(1,PersonalCode);
					preparedStatement.setString(2,Name);
					preparedStatement.setString(3,Sex);
					preparedStatement.setString(4,Department);
					preparedStatement.setString(5,IDCard);
					preparedStatement.setString(6,EngageState);
					preparedStatement.setString(7,EngageType);
					preparedStatement.setString(8,HireMark);
					preparedStatement.setString(9,EmployeeID);
					preparedStatement.executeUpdate();
				}
			}
			
			preparedStatement.close();
			connection.close();
			
		}
		catch (Exception ex) {
			System.err.println("EmployeeUtils batchUpdate err:"+ex.getMessage());
			throw new RuntimeException("EmployeeUtils batchUpdate err:"+ex.getMessage(), ex);
		}
		finally {
			closeQuietly();
		}
	}

	/**
	 * Called from both finally blocks, so it also runs after the normal close calls.
	 */
	private void closeQuietly() {
		DbConnectionManager.close(null, preparedStatement, connection);
	}
}
