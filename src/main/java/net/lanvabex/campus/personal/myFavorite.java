/*
 * Stores each user's bookmarks and folders as rows of one act_myfavorite table. In that table,
 * Type 0 marks a bookmark, Type 1 a folder, and ParentID names the containing folder, with 0
 * meaning the top level. Most methods run one prepared statement through the shared conn, pstmt
 * and res fields and then release them in closeAll, so calls on one object must not overlap. The
 * create methods first ask findOwnID whether the title is already taken, and FolderUpdate asks
 * isInFolder whether the move would form a loop. getFolderList walks the folder tree recursively,
 * writes HTML option elements, and uses isFolderEmpty to decide where to descend.
 */
package net.lanvabex.campus.personal;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;

public class myFavorite
 {
  /**
   * These fields are shared by the non-recursive methods: each one assigns them, and closeAll
   * releases and nulls them afterwards. getFolderList and isInFolder use locals instead, because a
   * nested call would overwrite these fields mid-query.
   */
  private Connection conn = null;
  private PreparedStatement pstmt = null;
  private ResultSet res = null;
  private String sql = null;

  //创建收藏夹
  //@param UserID 用户ID
  //@param ParentID 父FolderID
  //@param Title
  //@param Url
  public boolean FavoriteCreate(int UserID,int ParentID,String Title,String Url)
  {
   // Refuses a user a second bookmark with the same Title under the same ParentID; a lookup error yields
   // 0, so the insert goes ahead.
   if(findOwnID(Title,ParentID,UserID,0)>0) return false;
      try
	  {
       // CreateTime is the current time formatted by CString and placed into the SQL text itself,
       // not bound as a parameter.
       Calendar thistime=Calendar.getInstance();
	   CString cstring=new CString();
       String str=cstring.getDateTimeString(thistime.getTime());
       // The fixed Type value 0 in the statement marks the row as a bookmark.
       sql="insert into act_myfavorite (ParentID,UserID,Type,Title,Url,CreateTime) values(?,?,0,?,?,'"+str+"')";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,ParentID);
       pstmt.setInt(2,UserID);
	   pstmt.setString(3,Title);
	   pstmt.setString(4,Url);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   // true only means no exception was thrown; the number of inserted rows is not checked.
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FavoriteCreate error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
    }

    //删除收藏夹
	//@param FavoriteID
    //@param UserID 用户ID
	public boolean FavoriteDelete(int FavoriteID,int UserID)
    {
	 try
      {
       // Only a row owned by UserID is removed, and Type is not filtered, so folders match too. An
       // unknown or foreign FavoriteID deletes nothing and still returns true.
       sql="delete from act_myfavorite where FavoriteID=? and UserID=?";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   pstmt.setInt(2,UserID);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FavoriteDelete error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
    }

    //更新收藏夹
	//@param FavoriteID
	//@param ParentID 父FolderID
	//@param Title
	//@param Url
	public boolean FavoriteUpdate(int FavoriteID,int ParentID,String Title,String Url,int UserID)
    {
	 try
      {
       // Setting ParentID both edits and moves the bookmark; neither Type nor duplicate titles are
       // checked here.
       sql="update act_myfavorite set ParentID=?,Title=?,Url=? where FavoriteID=? and UserID=?";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,ParentID);
	   pstmt.setString(2,Title);
	   pstmt.setString(3,Url);
	   pstmt.setInt(4,FavoriteID);
       pstmt.setInt(5,UserID);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FavoriteUpdate error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
    }

    //创建Folder
    //@param UserID 用户ID
	public boolean FolderCreate(int ParentID,int UserID,String Title)
    {
	 // Same duplicate rule as for bookmarks, applied to one user's folder titles under one parent.
	 if(findOwnID(Title,ParentID,UserID,1)>0) return false;
	 try
      {
       Calendar thistime=Calendar.getInstance();
	   CString cstring=new CString();
       String str=cstring.getDateTimeString(thistime.getTime());
       // Type 1 marks a folder, and the Url column is not set.
       sql="insert into act_myfavorite (ParentID,UserID,Type,Title,CreateTime) values(?,?,1,?,'"+str+"')";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,ParentID);
       pstmt.setInt(2,UserID);
	   pstmt.setString(3,Title);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FolderCreate error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
    }

    //删除Folder
	//@param FavoriteID
    //@param UserID
	public boolean FolderDelete(int FavoriteID,int UserID)
    {
	 try
      {
       // Only the folder row is deleted; rows whose ParentID points at it are not touched by this
       // statement.
       sql="delete from act_myfavorite where FavoriteID=? and Type=1 and UserID=?";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   pstmt.setInt(2,UserID);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FolderDelete error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
    }

	//更新Folder
	public boolean FolderUpdate(int FavoriteID,int ParentID,String Title,int UserID)
	{
	 // This refuses a move that would put a folder under itself or its descendants. Example:
	 // folder 5 holds folder 8, and moving 5 under 8 calls isInFolder(8,5); 8's parent is 5, the
	 // recursive isInFolder(5,5) returns true, so false is returned and nothing is updated.
	 if(isInFolder(ParentID,FavoriteID)) return false;
	 try
      {
       sql="update act_myfavorite set Title=?,ParentID=? where FavoriteID=? and UserID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setString(1,Title);
	   pstmt.setInt(2,ParentID);
	   pstmt.setInt(3,FavoriteID);
       pstmt.setInt(4,UserID);
	   pstmt.executeUpdate();
	   pstmt.close();
       conn.close();
	   return true;
	  }catch(Exception ex)
	     {
          System.err.print("FolderUpdate error:"+ex.getMessage());
		  return false;
		 }finally{ closeAll(); }
	}

    //判断收藏夹ID
	//@param Title   url标题
	//@param ParentID 父目录
	public int getFavoriteID(String Title,int ParentID)
	{
	 int FavoriteID=0;
	 try
      {
       // Returns the first bookmark with this Title directly under ParentID, or 0 when none
       // matches or the query fails. Unlike findOwnID, the query has no UserID condition.
       sql="select FavoriteID from act_myfavorite where Title=? and type=0 and ParentID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setString(1,Title);
       pstmt.setInt(2,ParentID);
	   res=pstmt.executeQuery();
	   if(res.next()) FavoriteID=res.getInt("FavoriteID");
       res.close();
       pstmt.close();
       conn.close();
       return FavoriteID;
	  }catch(Exception ex)
	     {
          System.err.print("getFavoriteID error:"+ex.getMessage());
		  return FavoriteID;
		 }finally{ closeAll(); }
	}

	//获得收藏夹详细信息
    //@param FavoriteID
	//@param UserID
	public String[] getFavoriteInfor(int FavoriteID,int UserID)
    {
	 // Slots hold FavoriteID, ParentID, UserID, Type, Title, Url and CreateTime in that order. All
	 // seven stay null when no row belongs to this user.
	 String[] FavoriteInfor=new String[7];
	 try
      {
       sql="select * from act_myfavorite where FavoriteID=? and UserID=?";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   pstmt.setInt(2,UserID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    FavoriteInfor[0]=res.getString("FavoriteID");
		FavoriteInfor[1]=res.getString("ParentID");
		FavoriteInfor[2]=res.getString("UserID");
		FavoriteInfor[3]=res.getString("Type");
		FavoriteInfor[4]=res.getString("Title");
		FavoriteInfor[5]=res.getString("Url");
        // A null CreateTime makes toString throw; the catch then returns the array with only slots
        // 0 to 5 filled.
        FavoriteInfor[6]=res.getTimestamp("CreateTime").toString();
	   }
	   res.close();
	   pstmt.close();
       conn.close();
	   return FavoriteInfor;
	  }catch(Exception ex)
	     {
          System.err.print("getFavoriteInfor error:"+ex.getMessage());
		  return FavoriteInfor;
		 }finally{ closeAll(); }
    }

    //判断Folder
	//@param Title
	//@param ParentID  父目录
	public int getFolderID(String Title,int ParentID)
	{
	 int FavoriteID=0;
	 try
      {
       // This is the folder counterpart of getFavoriteID, with Type 1 and likewise no UserID
       // condition.
       sql="select FavoriteID from act_myfavorite where Title=? and type=1 and ParentID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setString(1,Title);
       pstmt.setInt(2,ParentID);
	   res=pstmt.executeQuery();
	   if(res.next()) FavoriteID=res.getInt("FavoriteID");
       res.close();
       pstmt.close();
       conn.close();
       return FavoriteID;
	  }catch(Exception ex)
	     {
          System.err.print("getFolderID error:"+ex.getMessage());
		  return FavoriteID;
		 }finally{ closeAll(); }
	}

    //获得Folder列表(递归)
	//@param out
	//@param ParentID 父FolderID
	//@param level 级数
	//@param curFolderID 当前FolderID(默认值)
	//@param UserID 用户ID
	public void getFolderList(JspWriter out, int ParentID, int level, int curFolderID, int UserID)throws IOException, SQLException, SecurityException
    {
	 // Unlike the other methods, SQL errors are thrown to the caller here rather than caught and
	 // logged.
	 String Str="";
	 String Str2="";
     String sql="select * from act_myfavorite where ParentID=? and Type=1 and UserID=?";
     Connection conn=DbConnectionManager.getConnection();
	 PreparedStatement pstmt=null;
	 ResultSet res=null;
	 try
	 {
	 pstmt=conn.prepareStatement(sql);
	 pstmt.setInt(1,ParentID);
     pstmt.setInt(2,UserID);
	 res=pstmt.executeQuery();
	 // The loop runs level+1 times, so the prefix is two dashes at level 0 and six dashes at level
	 // 2.
	 for(int i=0;i<=level;i++)
	 {
	  Str+="--";
	 }
	 while(res.next())
     {
      // The option whose id equals curFolderID is marked selected, so the list opens on that
      // folder.
      if(res.getInt("FavoriteID")==curFolderID){
        Str2="selected";
	  }
	  else Str2="";
      // The title passes through htmlEncode because it is user-entered text written into markup.
      out.println("<option value='"+res.getInt("FavoriteID")+"' "+Str2+">"+Str+"+"+htmlEncode(res.getString("Title"))+"</option>");
      // Descends only when isFolderEmpty finds a child row. Because that check counts bookmarks as
      // well, a folder holding only bookmarks still triggers a recursive query that yields no
      // options.
      if(!isFolderEmpty(res.getInt("FavoriteID")))
       {
        getFolderList(out,res.getInt("FavoriteID"),level+1,curFolderID,UserID);
       }
	 }
	 res.close();
     pstmt.close();
     conn.close();
	 }
	 finally
	 {
	  DbConnectionManager.close(res,pstmt,conn);
	 }
	}

    /**
     * Hands the shared resources to DbConnectionManager.close and nulls them, so the next method
     * starts with empty fields.
     */
    private void closeAll()
    {
     DbConnectionManager.close(res,pstmt,conn);
     res=null;
     pstmt=null;
     conn=null;
    }

    /**
     * Returns the id of the first row with this title, type, parent and owner, or 0 when none
     * exists. It also returns 0 when the query fails, which lets the caller's insert proceed.
     */
    private int findOwnID(String Title,int ParentID,int UserID,int Type)
    {
     try
      {
       sql="select FavoriteID from act_myfavorite where Title=? and type=? and ParentID=? and UserID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
       pstmt.setString(1,Title);
       pstmt.setInt(2,Type);
       pstmt.setInt(3,ParentID);
       pstmt.setInt(4,UserID);
       res=pstmt.executeQuery();
       // The result is read before the finally block's closeAll runs, so returning from inside the
       // try does not lose the value.
       return res.next()?res.getInt("FavoriteID"):0;
      }catch(Exception ex)
         {
          System.err.print("findOwnID error:"+ex.getMessage());
          return 0;
         }finally{ closeAll(); }
    }

    /**
     * Escapes the five HTML-special characters, so "a<b" becomes "a&lt;b", and a null title
     * becomes an empty string.
     */
    private static String htmlEncode(String s)
    {
     if(s==null) return "";
     StringBuilder sb=new StringBuilder(s.length());
     for(int i=0;i<s.length();i++)
     {
      char c=s.charAt(i);
      switch(c)
      {
       case '&': sb.append("&amp;"); break;
       case '<': sb.append("&lt;"); break;
       case '>': sb.append("&gt;"); break;
       case '"': sb.append("&quot;"); break;
       case '\'': sb.append("&#39;"); break;
       default: sb.append(c);
      }
     }
     return sb.toString();
    }

    //获得Folder名称
	//@param FavoriteID
	public String getFolderName(int FavoriteID)
    {
	 // The default label stays when no folder row matches, for example for id 0, the top level.
	 String Title="根目录";
	 try
      {
       sql="select Title from act_myfavorite where FavoriteID=? and type=1";
	   conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    Title=res.getString("Title");
	   }
	   res.close();
       pstmt.close();
       conn.close();
       return Title;
	  }catch(Exception ex)
	     {
          System.err.print("getFolderName error:"+ex.getMessage());
		  return Title;
		 }finally{ closeAll(); }
    }

    //获得Folder树形结构
	public void getFolderTree()throws IOException, SQLException, SecurityException
    {
    }

    //获得父Folder
	public int getParentFolderID(int FavoriteID)
    {
	 // Returns 0 both for a top-level folder and for an id that is not a folder, so callers cannot
	 // tell the two apart.
	 int ParentFolderID=0;
     try
      {
       sql="select ParentID from act_myfavorite where FavoriteID=? and type=1";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    ParentFolderID=res.getInt("ParentID");
	   }
	   res.close();
       pstmt.close();
       conn.close();
       return ParentFolderID;
	  }catch(Exception ex)
	     {
          System.err.print("getParentFolderID error:"+ex.getMessage());
		  return ParentFolderID;
	     }finally{ closeAll(); }
    }

    //判断FavoriteID的类型  当FavoriteID为0时返回0
	//@return 1:folder 0:favorite
	public int getType(int FavoriteID)
    {
	 // Returns 0 for id 0, for a missing id and on error, so those cases all look like a bookmark.
	 int Type=0;
     try
      {
       sql="select Type from act_myfavorite where FavoriteID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    Type=res.getInt("Type");
	   }
	   res.close();
       pstmt.close();
       conn.close();
       return Type;
	  }catch(Exception ex)
	     {
          System.err.print("getType error:"+ex.getMessage());
		  return Type;
		 }finally{ closeAll(); }
    }

	//判断Folder是否为空
	public boolean isFolderEmpty(int FavoriteID)
    {
	 try
      {
       boolean flag=true;
       // Any child row counts, whatever its type or owner.
       sql="select * from act_myfavorite where ParentID=?";
       conn=DbConnectionManager.getConnection();
       pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,FavoriteID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    flag=false;
	   }
	   res.close();
       pstmt.close();
       conn.close();
       return flag;
	  }catch(Exception ex)
	     {
          System.err.print("isFolderEmpty error:"+ex.getMessage());
		  // On failure the folder is reported empty, so getFolderList does not descend into it.
		  return true;
		 }finally{ closeAll(); }
    }

	//确定一个目录是当前目录的父目录
	//@param ParentFolderID
	//@param SubFolderID
	public boolean isInFolder(int SubFolderID,int ParentFolderID)
	{
	  // Local resources are used because this method calls itself before its own query is closed.
	  Connection conn=null;
	  PreparedStatement pstmt=null;
	  ResultSet res=null;
	  try
      {
       boolean flag=false;
       // A folder counts as inside itself, which blocks making it its own parent.
       if(SubFolderID==ParentFolderID) return true;
	   sql="select ParentID from act_myfavorite where FavoriteID=?";
       conn=DbConnectionManager.getConnection();
	   pstmt=conn.prepareStatement(sql);
	   pstmt.setInt(1,SubFolderID);
	   res=pstmt.executeQuery();
	   if(res.next())
	   {
	    int upFolderID=res.getInt("ParentID");
	    // Climbs one ancestor per call and stops at ParentID 0, the top level. Example: 8 under 5
	    // under 0, checked against 3, visits 8, then 5, then stops and returns false.
	    if(upFolderID!=0) flag=isInFolder(upFolderID,ParentFolderID);
	   }
	   res.close();
	   pstmt.close();
       conn.close();
       return flag;
	  }catch(Exception ex)
	     {
          System.err.print("isInFolder error:"+ex.getMessage());
		  DbConnectionManager.close(res,pstmt,conn);
		  // An error is reported as true, so FolderUpdate refuses the move rather than risk a
		  // loop.
		  return true;
		 }
    }
 }
