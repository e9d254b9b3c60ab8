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
    if (res.next())
    {
      res.close();
      pstmt.close();
      conn.close();
      return false;	
    }
    sql="INSERT INTO act_res_Restype (ParentID,Name) VALUES(?,?)";
    pstmt=conn.prepareStatement(sql);
    pstmt.setInt(1, _ParentID);
    pstmt.setString(2,_Name);
    pstmt.executeUpdate();	
    sql="select ResTypeID from act_res_Restype where ParentID=? and Name=?";
    pstmt=conn.prepareStatement(sql);
    pstmt.setInt(1,_ParentID);
    pstmt.setString(2,_Name);
    res=pstmt.executeQuery();
    if (res.next())
    {
    	_ResTypeID=res.getInt(1);
    }	
    res.close();
    pstmt.close();
    conn.close();
    return true;
	}catch(Exception ex)
	{
	  System.err.println("ResType Create err:"+ex.getMessage());
	  return false;	
	}
  }
  public void delete(int ResTypeID)
  {
	try{
      Connection conn=null;
      conn=DbConnectionManager.getConnection();
      String sql="select ResTypeID from act_res_Restype where ParentID=?";
      PreparedStatement pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ResTypeID);
      ResultSet res=pstmt.executeQuery();
      while(res.next())
      {
        delete(res.getInt(1));
      }
      sql="delete from act_res_Restype where ResTypeID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ResTypeID);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
	}catch(Exception ex)
	{
      System.err.println("ResType delete err:"+ex.getMessage());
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
	}
  }
  public void getRequestInfor(HttpServletRequest request)
  {
	try
	{
      _ResTypeID=ParamUtils.getIntParameter(request, "ResTypeID",_ResTypeID);
      _ParentID=ParamUtils.getIntParameter(request, "ParentID",_ParentID);
      _Name=ParamUtils.getParameter(request, "Name",_Name);
	}catch(Exception ex)
	{
	  System.err.println("getRequestInfor err:"+ex.getMessage()); 	
	}


  }
  public String getResTypeDir(int ResTypeID,String DirStr)
	{
		try{
			if (ResTypeID==0)
                        {
			  DirStr="\\"+DirStr;
			  return DirStr;
			}
			Connection conn=null;
			conn=DbConnectionManager.getConnection();
			String sql="select * from act_res_Restype where ResTypeID=?";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,ResTypeID);
			ResultSet res=pstmt.executeQuery();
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
		
	  }
	  return DirStr;
	}
  public static String getTypeOptionList(int topResTypeID,int curResTypeID,int level,String Html)
  {
	try{
      String Str="";
	  String sql="select * from act_res_Restype where ParentID=?";
      Connection conn=DbConnectionManager.getConnection();	
      PreparedStatement pstmt=conn.prepareStatement(sql);	  
      pstmt.setInt(1,topResTypeID);
      ResultSet res=pstmt.executeQuery();
      for(int i=1;i<=level;i++)
      {
    	  Str=Str+"&nbsp;&nbsp;";
      }
      while(res.next())
      {
    	  String selStr="";
    	  if (res.getInt("ResTypeID")==curResTypeID)
    		  selStr="selected";
    	  Html=Html+"<option value='"+res.getInt("ResTypeID")+"' "+selStr+">"+Str+res.getString("Name")+"</option><br>";
    	  Html=getTypeOptionList(res.getInt("ResTypeID"),curResTypeID,level+1,Html);
      }
      res.close();
      pstmt.close();
      conn.close();
	}catch(Exception ex)
	{
      System.err.println("ResType getTypeOptionList err:"+ex.getMessage());
	}
    return Html;  
  }
  public void printPageList(int ParentID,JspWriter out)
  {
	try{
      String DirList=getResTypeDir(ParentID,"");
      conn=DbConnectionManager.getConnection();	
      String upUrl="#";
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
      out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>"+DirList);
      out.println("</td><td width=50><a href='"+upUrl+"'><img src='/prog/images/upfolder.gif' border=0></a></td>");
      out.println("</tr>");
      out.println("</table>");
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30>选</td>");
      out.println("<td class=gl_tdBar>名称</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");	
      sql="select * from act_res_Restype where ParentID=?";
      pstmt=conn.prepareStatement(sql);
      pstmt.setInt(1,ParentID);
      res=pstmt.executeQuery();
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
   	     out.print("<input type='checkbox' name='chk' value='"+res.getString("ResTypeID")+"'>");
   	     out.print("</td>");
       out.println("<td "+styleStr+">");
   	     out.print("<a href=\"ResTypeList.jsp?ParentID="+res.getInt("ResTypeID")+"\">");
        out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
   	    out.print(res.getString("Name"));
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
	}
	
  }
  public boolean update()
  {
	try{
	conn=DbConnectionManager.getConnection();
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
	  return false;	
	}
	return true;
  }
  
}
