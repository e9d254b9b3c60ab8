/*
 * Reads and edits a tree of resource types stored in act_res_Restype, where each row has a
 * ResTypeID, a Name and a ParentID pointing at its parent, with 0 marking the top level. An
 * instance holds one row in _ResTypeID, _ParentID and _Name. The ID constructor loads it through
 * getInfor, getRequestInfor overlays request parameters, and create or update write it back. The
 * other methods walk the tree recursively to delete a subtree, build a backslash path, list nested
 * select options, or render one level as an HTML table.
 */
package net.lanvabex.campus.res;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class ResType {
	public int _ResTypeID=0;
	public int _ParentID=0;
	public String _Name="";
	/**
	 * The connection, statement, result set and SQL text are shared by create, getInfor,
	 * printPageList and update. The recursive methods use locals instead, because a nested call
	 * would overwrite these while the outer call still reads its result set.
	 */
	private Connection conn=null;
	private PreparedStatement pstmt=null;
	private ResultSet res=null;
	private String sql=null;
  public ResType(int ResTypeID)
  {
    _ResTypeID=ResTypeID;
    getInfor();
  }
  public ResType()
  {
  }
  public boolean create()
  {
	try{
    conn=DbConnectionManager.getConnection();
    sql="select * from act_res_Restype where ParentID=? and Name=?";
    pstmt=conn.prepareStatement(sql);
    pstmt.setInt(1,_ParentID);
    pstmt.setString(2,_Name);
    res=pstmt.executeQuery();
    // A sibling with the same name makes create fail without inserting anything.
    if (res.next())
    {
      res.close();
      pstmt.close();
      conn.close();
      return false;	
    }
    sql="INSERT INTO act_res_Restype (ParentID,Name) VALUES(?,?)";
    res.close();
    pstmt.close();
    pstmt=conn.prepareStatement(sql);
    pstmt.setInt(1, _ParentID);
    pstmt.setString(2,_Name);
    pstmt.executeUpdate();	
    pstmt.close();
    // The new ID is found again by parent and name, a pair the check above keeps unique among
    // siblings.
    sql="select ResTypeID from act_res_Restype where ParentID=? and Name=?";
    pstmt=conn.prepareStatement(sql);
    pstmt.setInt(1,_ParentID);
    pstmt.setString(2,_Name);
    res=pstmt.executeQuery();
    if (res.next())
    {
    	// If no row is found, _ResTypeID keeps its earlier value.
    	_ResTypeID=res.getInt(1);
    }	
    res.close();
    pstmt.close();
    conn.close();
    return true;
	}catch(Exception ex)
	{
	  System.err.println("ResType Create err:"+ex.getMessage());
	  DbConnectionManager.close(res,pstmt,conn);
	  return false;	
	}
  }
  /**
   * Deletes children before the node itself, depth first. Each child ID from the query is passed
   * back into delete, which opens its own connection while this call's result set stays open.
   */
  public void delete(int ResTypeID)
  {
      Connection conn=null;
      PreparedStatement pstmt=null;
      ResultSet res=null;
	try{
      conn=DbConnectionManager.getConnection();
      String sql="select ResTypeID from act_res_Restype where ParentID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ResTypeID);
      res=pstmt.executeQuery();
      while(res.next())
      {
        delete(res.getInt(1));
      }
      res.close();
      pstmt.close();
      sql="delete from act_res_Restype where ResTypeID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ResTypeID);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
	}catch(Exception ex)
	{
      System.err.println("ResType delete err:"+ex.getMessage());
      DbConnectionManager.close(res,pstmt,conn);
      // Failures are rethrown, so an error deep in the subtree stops the deletion and unwinds
      // through every caller's catch, each logging and wrapping it again. Rows already deleted
      // stay deleted.
      throw new RuntimeException(ex);
	}
  }
  private void getInfor()
  {
	try
	{
      conn=DbConnectionManager.getConnection();
      sql="select * from act_res_Restype where ResTypeID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,_ResTypeID);
      res=pstmt.executeQuery();
      // With no matching row the fields stay as they were, for example ParentID 0 and an empty
      // name on a fresh object.
      while(res.next())
      {
    	_ResTypeID=res.getInt("ResTypeID");
    	_ParentID=res.getInt("ParentID");
    	_Name=res.getString("Name");
      }
      res.close();
      pstmt.close();
      conn.close();
	}catch(SQLException ex)
	{
      System.err.println("ResType getInfor err:"+ex.getMessage());	
      DbConnectionManager.close(res,pstmt,conn);
	}
  }
  public void getRequestInfor(HttpServletRequest request)
  {
	try
	{
      // Each parameter defaults to the current field value, so absent parameters leave the loaded
      // row intact.
      _ResTypeID=ParamUtils.getIntParameter(request, "ResTypeID",_ResTypeID);
      _ParentID=ParamUtils.getIntParameter(request, "ParentID",_ParentID);
      _Name=ParamUtils.getParameter(request, "Name",_Name);
	}catch(Exception ex)
	{
	  System.err.println("getRequestInfor err:"+ex.getMessage()); 	
	}


  }
  /**
   * Builds the path by prepending each ancestor's name and recursing on its ParentID until 0,
   * where a leading backslash is added. With A (ID 1, parent 0) and B (ID 2, parent 1),
   * getResTypeDir(2,"") gives "B", then "A\B", then "\A\B". ID 0 with "" gives "\".
   */
  public String getResTypeDir(int ResTypeID,String DirStr)
	{
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try{
			if (ResTypeID==0)
                        {
			  DirStr="\\"+DirStr;
			  return DirStr;
			}
			conn=DbConnectionManager.getConnection();
			String sql="select * from act_res_Restype where ResTypeID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,ResTypeID);
			res=pstmt.executeQuery();
			// An unknown ID returns DirStr unchanged, without the leading backslash.
			if (res.next())
			{
				if (DirStr.length()>0)
                                    DirStr="\\"+DirStr;
				DirStr=res.getString("Name")+DirStr;
			        DirStr=getResTypeDir(res.getInt("ParentID"),DirStr);			
	    }
		res.close();
		pstmt.close();
		conn.close();
	  }catch(Exception ex)
	  {
		System.err.println("getResTypeDir err:"+ex.getMessage());
		DbConnectionManager.close(res,pstmt,conn);
		
	  }
	  return DirStr;
	}
  /**
   * Appends an option for each child of topResTypeID, followed at once by that child's own
   * subtree, so options appear in depth-first order. Each level adds two &nbsp; of indent: when
   * level is 0 the top's children get none, their children get one pair, and so on. The option
   * whose ID equals curResTypeID is marked selected, and Html carries the text built so far
   * through the recursion.
   */
  public static String getTypeOptionList(int topResTypeID,int curResTypeID,int level,String Html)
  {
    Connection conn=null;
    PreparedStatement pstmt=null;
    ResultSet res=null;
	try{
      String Str="";
	  String sql="select * from act_res_Restype where ParentID=?";
      conn=DbConnectionManager.getConnection();
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,topResTypeID);
      res=pstmt.executeQuery();
      for(int i=1;i<=level;i++)
      {
    	  Str=Str+"&nbsp;&nbsp;";
      }
      while(res.next())
      {
    	  String selStr="";
    	  if (res.getInt("ResTypeID")==curResTypeID)
    		  selStr="selected";
    	  Html=Html+"<option value='"+res.getInt("ResTypeID")+"' "+selStr+">"+Str+escapeHtml(res.getString("Name"))+"</option><br>";
    	  Html=getTypeOptionList(res.getInt("ResTypeID"),curResTypeID,level+1,Html);
      }
      res.close();
      pstmt.close();
      conn.close();
	}catch(Exception ex)
	{
      System.err.println("ResType getTypeOptionList err:"+ex.getMessage());
      DbConnectionManager.close(res,pstmt,conn);
	}
    return Html;  
  }
  public void printPageList(int ParentID,JspWriter out)
  {
	try{
      String DirList=getResTypeDir(ParentID,"");
      conn=DbConnectionManager.getConnection();	
      String upUrl="#";
      // The up link points at the list for ParentID's own parent; at the top level it stays '#'.
      if (ParentID!=0)
      {
        sql="select * from act_res_Restype where ResTypeID=?";
        pstmt=conn.prepareStatement(sql);
        pstmt.setInt(1,ParentID);
        res=pstmt.executeQuery();
        if (res.next())
        {
          upUrl="ResTypeList.jsp?ParentID="+res.getString("ParentID");	
        }
      }	
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
      out.println("<tr>");
      out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>"+escapeHtml(DirList));
      out.println("</td><td width=50><a href='"+upUrl+"'><img src='/prog/images/upfolder.gif' border=0></a></td>");
      out.println("</tr>");
      out.println("</table>");
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30>选</td>");
      out.println("<td class=gl_tdBar>名称</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");	
      // Releases the lookup's result set and statement but keeps the connection for the child
      // query.
      DbConnectionManager.close(res,pstmt,null);
      sql="select * from act_res_Restype where ParentID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ParentID);
      res=pstmt.executeQuery();
      // i starts at 1 and grows by one per row. The first row therefore gets gl_tdColor2, and the
      // hidden maxid written below is the row count plus one, with minid 1.
      int i=1;
      String styleStr="";
      while(res.next())
       {
   		  if(i%2==0) 
   	      styleStr="class=gl_tdColor1";
   		 else
   	      styleStr="class=gl_tdColor2";
   		 out.println("<tr>");
   		 out.println("<td "+styleStr+" width=30>");
   	     // Every checkbox shares the name chk and carries the child's ID.
   	     out.print("<input type='checkbox' name='chk' value='"+res.getString("ResTypeID")+"'>");
   	     out.print("</td>");
       out.println("<td "+styleStr+">");
   	     out.print("<a href=\"ResTypeList.jsp?ParentID="+res.getInt("ResTypeID")+"\">");
        out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
   	    out.print(escapeHtml(res.getString("Name")));
   	    out.print("</a>");
   	    out.print("</td>");
   	    out.println("<td "+styleStr+" width=80 nowrap>");
   	    out.print("<a href='ResTypeUpdate.jsp?ResTypeID="+res.getString("ResTypeID")+"'><img src='/prog/images/edit.gif' border=0></a>");
   	    out.print("</td>");
        out.println("</tr>");
        i++;
      }	
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
      out.println("<td class=gl_tdBar>名称</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");	
      out.println("</table>");
      out.println("<input type=hidden name='minid' value='1'>");
      out.println("<input type=hidden name='maxid' value='"+i+"'>");
      out.println("<input type=hidden name='ParentID' value='"+ParentID+"'>");
      res.close();
      pstmt.close();
      conn.close();
	}catch(Exception ex)
	{
      System.err.println("printPageList err:"+ex.getMessage());
      DbConnectionManager.close(res,pstmt,conn);
	}
	
  }
  public boolean update()
  {
	try{
	conn=DbConnectionManager.getConnection();
	// A type cannot be moved under itself or one of its descendants.
	int ancestor=_ParentID;
	// Walks up from the proposed parent toward the root. For example, with 2 under 1 and 3 under
	// 2, setting 1's parent to 3 visits 3, then 2, then 1, and returns false.
	while (ancestor!=0)
	{
	  if (ancestor==_ResTypeID)
	  {
	    conn.close();
	    return false;
	  }
	  pstmt=conn.prepareStatement("select ParentID from act_res_Restype where ResTypeID=?");
	  pstmt.setInt(1,ancestor);
	  res=pstmt.executeQuery();
	  // A missing ancestor row ends the walk as if the root were reached.
	  ancestor=res.next()?res.getInt(1):0;
	  res.close();
	  pstmt.close();
	}
	// The sibling-name check excludes this row, so saving a type under its unchanged name
	// succeeds.
	sql="select * from act_res_Restype where ParentID=? and ResTypeID<>? and Name=?";
	pstmt=conn.prepareStatement(sql);
	pstmt.setInt(1,_ParentID);
	pstmt.setInt(2,_ResTypeID);
	pstmt.setString(3,_Name);
	res=pstmt.executeQuery();
	if (res.next())
	{
      res.close();
      pstmt.close();
      conn.close();
      return false;	
	}
	res.close();
	pstmt.close();
	sql="update act_res_Restype set ParentID=?,Name=? where ResTypeID=?";
	pstmt=conn.prepareStatement(sql);
	pstmt.setInt(1,_ParentID);
	pstmt.setString(2,_Name);
	pstmt.setInt(3, _ResTypeID);
	pstmt.executeUpdate();	
	pstmt.close();
    conn.close();
	}catch(Exception ex)
	{
	  System.err.println("ResType update err:"+ex.getMessage());
	  DbConnectionManager.close(res,pstmt,conn);
	  return false;	
	}
	return true;
  }
  /**
   * Replaces &, <, >, double quote and single quote with entities, so stored names can go into
   * HTML text or quoted attributes; null becomes an empty string.
   */
  private static String escapeHtml(String s)
  {
    if (s==null) return "";
    StringBuilder sb=new StringBuilder();
    for (int i=0;i<s.length();i++)
    {
      char ch=s.charAt(i);
      switch(ch)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }
  
}
