/*
 * Keeps a tree of asset categories in act_asset_type, where each row points to its parent through
 * ParentTypeID and 0 stands for the top level. An instance holds one category's fields, filled
 * either from the database by the int constructor or from request parameters, and written back
 * through Create or Update, which both reject a clashing name or code. Recursive helpers walk the
 * tree: Delete goes down and removes children first, getDirList climbs up to build a path, and
 * getTypeOptions goes down to build an indented option list. The page methods write forms and
 * listings to a JspWriter, passing database text through escapeHtml. The connection, statement and
 * result-set fields are shared by Create, Update, loadInfo and printPageList, so overlapping calls
 * on one instance would overwrite each other's handles.
 */
package net.lanvabex.campus.Asset;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

/**<p>Title: 资产分类 </p>*/
public class Type {
	/**
	 * A _ParentTypeID of 0 places the category at the top level; a nonzero _SystemMark marks a
	 * system row that Delete leaves in place.
	 */
	public int _SystemMark,_ParentTypeID,_TypeID;
	public String _TypeName,_TypeCode;
	/**
	 * Shared JDBC handles, reassigned by each method that uses them; only loadInfo resets them to
	 * null afterwards.
	 */
	private Connection dbConn=null;
	private PreparedStatement dbStmt=null;
	private ResultSet dbRes=null;
	private String dbSql=null;
	/**创建Type对象实例*/
	public Type(int TypeID){
		_TypeID=0;
		_ParentTypeID=0;
		_TypeName="";
		_TypeCode="";
		_SystemMark=0;
		loadInfo(TypeID);
	}
	public Type(){
		_TypeID=0;
		_ParentTypeID=0;
		_TypeName="";
		_TypeCode="";
		_SystemMark=0;
	}
	/**创建一个新的资产分类*/
	public boolean Create(){
		try{
			dbConn = DbConnectionManager.getConnection();
			/*检查分类名称和代码是否重复*/
			dbSql="select * from act_asset_type where TypeName=? or TypeCode=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setString(1,_TypeName);
			dbStmt.setString(2,_TypeCode);
			dbRes=dbStmt.executeQuery();
			if(dbRes.next()){
				dbRes.close();
				dbStmt.close();
				dbConn.close();
				return false;
			}
			dbRes.close();
			
			/*创建资产分类*/
			dbStmt.close();
			// TypeID is not supplied by the insert, and _TypeID is not changed afterwards, so the
			// object does not learn the new row's id.
			dbSql="insert into act_asset_type (ParentTypeID,TypeName,TypeCode,SystemMark) values(?,?,?,?)";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt( 1, _ParentTypeID );
			dbStmt.setString( 2, _TypeName);
			dbStmt.setString( 3, _TypeCode);
			dbStmt.setInt( 4, _SystemMark );
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			return true;
		}catch(SQLException ex){
			System.err.println("Asset Type Create err:"+ex.getMessage());
			DbConnectionManager.close(dbRes,dbStmt,dbConn);
			return false;
		}
	}
	/**删除资产分类*/
	public void Delete(int TypeID){
		Connection conn=null;
		try{
			conn=DbConnectionManager.getConnection();
			String sql="select TypeID from act_asset_type where ParentTypeID=?";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			ResultSet res=pstmt.executeQuery();
			while(res.next()){ Delete(res.getInt(1)); }	/**如果有子目录,则删除子目录(递归方法)*/
			res.close();
			pstmt.close();
			// Only rows with SystemMark 0 are deleted, yet the recursion above has already run, so
			// the ordinary children of a system category are removed while the system row itself
			// stays.
			sql="delete from act_asset_type where TypeID=? and SystemMark=0";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		 }catch(SQLException ex){
		 	System.err.println("Asset Type Delete err:"+ex.getMessage());
		 	DbConnectionManager.close(null,null,conn);
		 }
	}

	/**更新资产分类*/
	public boolean Update(){
		try{
			dbConn = DbConnectionManager.getConnection();
			/*检查分类名称和代码是否重复*/
			dbSql="select * from act_asset_type where (TypeName=? or TypeCode=?) and TypeID<>?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setString(1,_TypeName);
			dbStmt.setString(2,_TypeCode);
			dbStmt.setInt(3,_TypeID);
			dbRes=dbStmt.executeQuery();
			if(dbRes.next()){
				dbRes.close();
				dbStmt.close();
				dbConn.close();
				return false;
			}
			dbRes.close();
			
			/*更新资产分类*/
			dbStmt.close();
			/*检查新的上级分类不是本分类或其下级分类*/
			dbStmt = dbConn.prepareStatement("select ParentTypeID from act_asset_type where TypeID=?");
			// Climbs from the proposed parent toward the root; meeting _TypeID means the parent
			// would be the category itself or one of its descendants. Example: 7 sits under 5, and
			// updating 5 with parent 7 gives pid 7, then the lookup returns 5, which equals
			// _TypeID, so Update returns false. A missing row ends the walk with 0.
			int pid=_ParentTypeID;
			while(pid!=0){
				if(pid==_TypeID){
					dbStmt.close();
					dbConn.close();
					return false;
				}
				dbStmt.setInt(1,pid);
				dbRes=dbStmt.executeQuery();
				pid=dbRes.next()?dbRes.getInt(1):0;
				dbRes.close();
			}
			dbStmt.close();
			dbSql="update act_asset_type set ParentTypeID=?,TypeName=?,TypeCode=?,SystemMark=? where TypeID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt( 1, _ParentTypeID );
			dbStmt.setString( 2, _TypeName);
			dbStmt.setString( 3, _TypeCode);
			dbStmt.setInt( 4, _SystemMark );
			dbStmt.setInt( 5, _TypeID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			return true;
		}catch(SQLException ex){
			System.err.println("Asset Type Update err:"+ex.getMessage());
			DbConnectionManager.close(dbRes,dbStmt,dbConn);
			return false;
		}
	}
	/**获得页面创建Html代码(向Out中写入)*/
	public void getCreateHtml(javax.servlet.jsp.JspWriter out){
		try{
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
				out.println("<tr>");
				out.println("<td width=80 align=right>分类名称</td>");
				out.println("<td><input type=text name=TypeName class=input1></td>");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td width=80 align=right>分类代码</td>");
				out.println("<td><input type=text name=TypeCode class=input1></td>");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td width=80 align=right>所在目录</td>");
				out.println("<td><select name=ParentTypeID class=f90 >"+getTypeOptions(0,_ParentTypeID,0,"")+"</select></td>");
				out.println("</tr>");
				out.println("<input type=hidden name=SystemMark value=0>");
			out.println("</table>");
		}catch(IOException ex){
			System.err.println("Asset Type getCreateHtml err:"+ex.getMessage());
		}
	}
	/**根据类型,列出目录位置列表*/
	public String getDirList(int TypeID,String DirListStr){
		Connection conn=null;
		try{
			if(TypeID==0){
				DirListStr="总目录"+File.separator+DirListStr;
			}else{
				conn=DbConnectionManager.getConnection();
				String sql="select * from act_asset_type where TypeID=?";
				PreparedStatement pstmt=conn.prepareStatement(sql);
				pstmt.setInt(1,TypeID);
				ResultSet res=pstmt.executeQuery();
				boolean found=res.next();
				int parentID=found?res.getInt("ParentTypeID"):0;
				if(found){
					DirListStr=res.getString("TypeName")+File.separator+DirListStr;
				}
				res.close();
				pstmt.close();
				// The connection is closed before recursing, so only one is open at a time; if the
				// id has no row, the walk stops there without adding the root label.
				conn.close();
				if(found){ DirListStr=getDirList(parentID,DirListStr); }
			}
		}catch(Exception ex){ System.err.println("getDirList err:"+ex.getMessage()); DbConnectionManager.close(null,null,conn); }
		return DirListStr;
	}
	/**根据分类ID，获得各项值*/
	private void loadInfo(int TypeID){
		try{
			dbConn = DbConnectionManager.getConnection();
			dbSql="select * from act_asset_type where TypeID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1,TypeID);
			dbRes=dbStmt.executeQuery();
			while(dbRes.next()){
				_TypeID=TypeID;
				_ParentTypeID=dbRes.getInt("ParentTypeID");
				_TypeName=dbRes.getString("TypeName");
				_TypeCode=dbRes.getString("TypeCode");
				_SystemMark=dbRes.getInt("SystemMark");
			}
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		}catch(SQLException ex){
			System.err.println("Asset Type getInfor err:"+ex.getMessage());
			DbConnectionManager.close(dbRes,dbStmt,dbConn);
		}finally{
			dbRes=null;
			dbSql=null;
			dbStmt=null;
			dbConn=null;
		}
	}
	/**从页面请求中获得信息*/
	public void getRequestInfor(HttpServletRequest request){
		try{
			_TypeID=ParamUtils.getIntParameter(request,"TypeID",0);
			_ParentTypeID=ParamUtils.getIntParameter(request,"ParentTypeID",0);
			_TypeName=ParamUtils.getParameter(request,"TypeName","");
			_TypeCode=ParamUtils.getParameter(request,"TypeCode","");
			_SystemMark=ParamUtils.getIntParameter(request,"SystemMark",0);
		}catch(Exception ex){
			System.err.println("getRequestInfor err:"+ex.getMessage());
		}
	}
	/**获得资产分类Hash代码*/
	public static Hashtable getTypeHash(){
		Hashtable TypeHash=new Hashtable();
		try{
			Connection conn=DbConnectionManager.getConnection();
			String sql="select * from act_asset_type";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			ResultSet res=pstmt.executeQuery();
			while(res.next()){
				TypeHash.put(res.getString("TypeID"),res.getString("TypeName"));
			}
			res.close();
			pstmt.close();
			conn.close();
		}catch(SQLException ex){
			System.err.println("Asset Type getTypeHash err:"+ex.getMessage());
		}
		return TypeHash;
	}
	/**获得列表选单的选项*/
	public static String getTypeOptions(int ParentTypeID,int currentID,int level,String Html){
		Connection conn=null;
		try{
			if(ParentTypeID==0){
				Html=Html+"<option value=0>\n";
			}
			conn=DbConnectionManager.getConnection();
			String sql="select * from act_asset_type where ParentTypeID=?";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,ParentTypeID);
			ResultSet res=pstmt.executeQuery();
			while(res.next()){
				String LevStr="";
				// Indent is one &nbsp; per level, so level 2 gets two.
				for(int i=level;i>0;i--){ LevStr=LevStr+"&nbsp;"; }
				String selStr="";
				// Only the option whose TypeID equals currentID gets selected; a currentID of 0
				// selects nothing, leaving the blank top option first.
				if(res.getInt("TypeID")==currentID){
					selStr="selected";
				}else{
					selStr="";
				}
				Html=Html+"<option value="+res.getString("TypeID")+" "+selStr+">"+LevStr+escapeHtml(res.getString("TypeName"))+"\n";
				Html=getTypeOptions(res.getInt("TypeID"),currentID,level+1,Html);
			}
			res.close();
			pstmt.close();
			conn.close();
		}catch(SQLException ex){
			System.err.println("Asset Type getTypeOptions err:"+ex.getMessage());
			DbConnectionManager.close(null,null,conn);
		}
		return Html;
	}
	/**获得页面更新Html代码(向Out中写入)*/
	public void getUpdateHtml(JspWriter out){
		try{
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
				out.println("<tr>");
				out.println("<td width=80 align=right>分类名称</td>");
				out.println("<td><input type=text name=TypeName value=\""+escapeHtml(_TypeName)+"\" class=input1></td>");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td width=80 align=right>分类代码</td>");
				out.println("<td><input type=text name=TypeCode value=\""+escapeHtml(_TypeCode)+"\" class=input1></td>");
				out.println("</tr>");
				out.println("<tr>");
				out.println("<td width=80 align=right>所在目录</td>");
				out.println("<td><select name=ParentTypeID class=f90 >"+getTypeOptions(0,_ParentTypeID,0,"")+"</select></td>");
				out.println("</tr>");
				out.println("<input type=hidden name=TypeID value=\""+_TypeID+"\">");
				out.println("<input type=hidden name=SystemMark value=\""+_SystemMark+"\">");
			out.println("</table>");
		}catch(IOException ex){
			System.err.println("Asset Type getUpdateHtml err:"+ex.getMessage());
		}
	}
	/**列出所有目录*/
	public void printPageList(int ParentTypeID, javax.servlet.jsp.JspWriter out){
		try{
			dbConn = DbConnectionManager.getConnection();
			/*取出ParentTypeID,作为上层目录的地址*/
			String upUrl="#";
			// The up link points to the parent of the folder being listed, for example listing 7
			// under 5 gives TypeList.jsp?ParentTypeID=5; at the top level it stays "#".
			if(ParentTypeID!=0){
				dbSql="select ParentTypeID from act_asset_type where TypeID=?";
				dbStmt = dbConn.prepareStatement(dbSql);
				dbStmt.setInt(1,ParentTypeID);
				dbRes=dbStmt.executeQuery();
				if(dbRes.next()){
					upUrl="TypeList.jsp?ParentTypeID="+dbRes.getString(1);
				}
				dbRes.close();
				dbStmt.close();
			}
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
				out.println("<tr>");
				// getDirList opens its own connection while dbConn is still held.
				out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>"+escapeHtml(getDirList(ParentTypeID,"")));
				out.println("</td><td width=50><a href='"+upUrl+"'><img src='/prog/images/upfolder.gif' border=0></a></td>");
				out.println("</tr>");
			out.println("</table>");
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
				out.println("<tr>");
				out.println("<td class=gl_tdBar width=30>选</td>");
				out.println("<td class=gl_tdBar>分类名称</td>");
				out.println("<td class=gl_tdBar>分类代码</td>");
				out.println("<td class=gl_tdBar>系统否</td>");
				out.println("<td class=gl_tdBar width=50>操作</td>");
				out.println("</tr>");
				dbSql="select * from act_asset_type where ParentTypeID=?";
				dbStmt = dbConn.prepareStatement(dbSql);
				dbStmt.setInt(1,ParentTypeID);
				dbRes=dbStmt.executeQuery();
				// Rows are numbered from 1, so the checkboxes are chk1 to chkN, and after the loop
				// i is N+1, which is written as maxid; with no rows maxid is 1.
				int i=1;
				String styleStr="";
				while(dbRes.next()){
					// Even rows use gl_tdColor1 and odd rows gl_tdColor2, giving alternating
					// shading.
					if(i%2==0){ styleStr="class=gl_tdColor1"; }else{ styleStr="class=gl_tdColor2"; }
					out.println("<tr>");
					out.println("<td "+styleStr+" width=30>");
						out.print("<input type='checkbox' name='chk"+i+"' value='"+dbRes.getString("TypeID")+"'>");
					out.print("</td>");
					out.println("<td "+styleStr+">");
						out.print("<a href=\"TypeList.jsp?ParentTypeID="+dbRes.getInt("TypeID")+"\">");
						out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
						out.print(escapeHtml(dbRes.getString("TypeName")));
						out.print("</a>");
					out.print("</td>");
					out.println("<td "+styleStr+">");
						out.print(escapeHtml(dbRes.getString("TypeCode")));
					out.print("</td>");
					out.println("<td "+styleStr+">");
						if(dbRes.getInt("SystemMark")==0){ out.print("否"); }else{ out.print("是"); }
					out.print("</td>");
					out.println("<td "+styleStr+">");
						out.print("<a href='TypeUpdate.jsp?TypeID="+dbRes.getString("TypeID")+"'><img src='/prog/images/edit.gif' border=0></a>");
					out.print("</td>");
					out.println("</tr>");
					i++;
				}
			out.println("</table>");
			out.println("<input type=hidden name='minid' value='1'>");
			out.println("<input type=hidden name='maxid' value='"+i+"'>");
			out.println("<input type=hidden name='ParentTypeID' value='"+ParentTypeID+"'>");
			/*关闭相关句柄*/
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		}catch(Exception ex){
			System.err.println("printPageList err:"+ex.getMessage());
			DbConnectionManager.close(dbRes,dbStmt,dbConn);
		}
	}
	/**关闭数据库句柄,忽略关闭时的错误*/
	/**将文本转换为Html实体*/
	private static String escapeHtml(String s){
		if(s==null){ return null; }
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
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
}
