/*
 * Describes one entry of the act_sysmodule table through public fields with preset defaults, and
 * offers static lookups of a module's code, name and parent ID by ModuleID. Each lookup opens its
 * own connection and closes it in a finally block. getModuleCode passes SQL errors to the caller,
 * while the other two print them and return their default value.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.lanvabex.campus.database.DbConnectionManager;

public class SystemModule 
{

	public int _ModuleID;
	public String _ModuleCode;
	public String _ModuleName;
	public String _ModuleUrl;
	public int _ModuleParentID;
	public String _ModuleProgPath;
	public int _ModuleLevel;
	public int _EndMark;
	public int _Limitation;
	public int _ModuleBelong;
	public int _ModuleShowOrder;
	public Connection conn=null;
	public PreparedStatement pstmt=null;
	public ResultSet res=null;
	public String sql=null;

	
	/**
	 * A new module starts at level 1 with EndMark 1; the ID, parent, limitation, owner and order
	 * fields start at 0 and the text fields are empty.
	 */
	public SystemModule()
    {
    	_ModuleID=0;
	   	_ModuleCode="";
	   	_ModuleName="";
	   	_ModuleUrl="";
	   	_ModuleParentID=0;
	   	_ModuleProgPath="";
	   	_ModuleLevel=1;
	   	_EndMark=1;
	   	_Limitation=0;
	  	_ModuleBelong=0;
	  	_ModuleShowOrder=0;
    }
	    
    	
    	/*****************************
    	 获取模块的模块代码
    	 ****************************/
	
    	public static String getModuleCode(int ModuleID) throws SQLException
    	{
    		String ModuleCode="";
    		
    		Connection conn=DbConnectionManager.getConnection();
    		try
    		{
			  String sql="select * from act_sysmodule where ModuleID=?";
			  PreparedStatement pstmt=conn.prepareStatement(sql);
			  pstmt.setInt(1,ModuleID);
			  ResultSet rs=pstmt.executeQuery();
			  // isBeforeFirst is false for a result with no rows, so an unknown ID skips the read
			  // and leaves the empty code.
			  if(rs.isBeforeFirst())
			  {
				  if(rs.next())
				  {
					  ModuleCode=rs.getString("ModuleCode");
				  }
				  rs.close();
			  } 
			  pstmt.close();
    		}
    		finally
    		{
			  conn.close();
    		}
			  

    		return ModuleCode;
    	}
	    
	
	/*****************************
	 获取指定模块选项的模块名称
	 *****************************/
    	/**
    	 *@param ModuleID 模块ID号;
    	 *@return 返回 模块名称; 
    	 */
	
    	public static String getModuleName(int ModuleID)
    	{
    		String ModuleName=new String();
    		Connection conn=null;
    		try
    		{
    			conn=DbConnectionManager.getConnection();
	    		String sql="select ModuleName from act_sysmodule where ModuleID=?";
	    		PreparedStatement pstmt=conn.prepareStatement(sql);
	    		pstmt.setInt(1,ModuleID);
	    		ResultSet res=pstmt.executeQuery();
	    		while(res.next())
	    		{
	    			ModuleName=res.getString("ModuleName");
	    		}
	    		res.close();
	    		pstmt.close();
    		}
    		catch(Exception e)
    		{
    			System.err.print("getModuleName err:"+e.getMessage());
    		}
    		catch(Throwable e)
    		{
    			// errors are swallowed as well; the name found so far is returned
    		}
    		finally
    		{
    			// Runs on every path, including errors, so the connection is handed back to the
    			// manager.
    			DbConnectionManager.close(null,null,conn);
    		}
    		return ModuleName;
    	}
    	
    	/**
    	 * Returns 0 when the ID has no row or the query fails, so that result looks the same as a
    	 * stored parent ID of 0.
    	 */
    	public static int getModuleParentID(int ModuleID)
    	{
    		int ModuleParentID = 0;
    		Connection conn = null;
    		try
    		{
    			String sql="select ModuleParentID from act_sysmodule where ModuleID=?";
    			conn = DbConnectionManager.getConnection();
    			PreparedStatement pstmt = conn.prepareStatement(sql);
    			pstmt.setInt(1, ModuleID);
    			ResultSet res = pstmt.executeQuery();
    			if (res.next())
    				ModuleParentID = res.getInt("ModuleParentID");
    			res.close();
    			pstmt.close();
    		}
    		catch (Exception ex)
    		{
    			System.err.print("getModuleParentID err:"+ex.toString());
    		}
    		finally
    		{
    			DbConnectionManager.close(null, null, conn);
    		}
    		
    		return ModuleParentID;
    	}
}
