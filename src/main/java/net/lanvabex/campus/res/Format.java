/*
 * Stores a tree of format entries in the act_res_Format table and renders it as HTML. Each row
 * holds an ID, a parent ID (0 for top level) and a name. An instance carries one entry's fields:
 * the ID constructor loads them, getRequestInfor overwrites them from request parameters, and
 * create or update writes them back after checking that no sibling shares the name. delete,
 * getFormatDir and getTypeOptionList walk the tree recursively by ParentID, and each call opens
 * its own connection. printPageList combines the path from getFormatDir with a table of one
 * level's children, escaping names through escapeHtml.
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

public class Format {
	
	/**
	 * _FormatID stays 0 until an entry is loaded or created; a _ParentID of 0 places the entry at
	 * top level, which is the root case in getFormatDir and the stop value in update.
	 */
	public int _FormatID, _ParentID;
	public String _Name;
	/**
	 * Connection, statement and result set are fields shared by create, loadInfo, printPageList
	 * and update, so each catch block can pass whatever is still open to
	 * DbConnectionManager.close; concurrent calls on one instance would overwrite each other's
	 * handles.
	 */
	private Connection connection = null;
	private PreparedStatement statement = null;
	private ResultSet resultSet = null;
	private String sql = null;
	
	/* 构造函数 */
	public Format(int FormatID){
		_FormatID = 0;
		_ParentID = 0;
		_Name = "";
		// The ID must be set before loadInfo because loadInfo queries by _FormatID; if no row
		// matches, name and parent keep their defaults while the ID keeps the given value.
		_FormatID = FormatID;
		loadInfo();
	}
	public Format(){
		_FormatID = 0;
		_ParentID = 0;
		_Name = "";
	}
	
	/* 创建一个新的类型 */
	public boolean create(){
		try{
			connection = DbConnectionManager.getConnection();
			// A sibling with the same name under the same parent makes create return false without
			// inserting anything.
			sql = "select * from act_res_Format where ParentID=? and Name=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, _ParentID);
			statement.setString(2, _Name);
			resultSet = statement.executeQuery();
			if(resultSet.next()){
				resultSet.close();
				statement.close();
				connection.close();
				return false;
			}else{
				resultSet.close();
				statement.close();
				sql ="INSERT INTO act_res_Format (ParentID,Name) VALUES(?,?)";
				statement = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				statement.executeUpdate();
				
				statement.close();
				// The new ID is read back by the parent and name just inserted, which the
				// duplicate check keeps unique; if no row is found, _FormatID keeps its earlier
				// value and true is still returned.
				sql = "select FormatID from act_res_Format where ParentID=? and Name=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				resultSet = statement.executeQuery();
				if(resultSet.next()){
					_FormatID = resultSet.getInt(1);
				}
				resultSet.close();
				statement.close();
				connection.close();
				return true;
			}
		}catch (Exception ex){
			System.err.println("Format Create err:" + ex.getMessage());
			DbConnectionManager.close(resultSet, statement, connection);
			return false;
		}
	}
	
	/* 根据FormatID删除一个类型 */
	public void delete(int FormatID) {
		Connection conn = null;
		try {
			conn = DbConnectionManager.getConnection();
			// Children are removed before their parent, depth first: each child ID recurses into
			// its own subtree, and each recursive call opens its own connection while this one
			// stays open, so a tree N levels deep holds N connections at once.
			String sql = "select FormatID from act_res_Format where ParentID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , FormatID);
			ResultSet res = pstmt.executeQuery();
	        while(res.next()){
	        	delete(res.getInt(1));
	        }
	        res.close();
	        pstmt.close();
	        sql = "delete from act_res_Format where FormatID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , FormatID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.println("Format delete err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
			// The rethrown exception also ends the loop in every enclosing call, so siblings not
			// yet reached and all ancestors of the failing entry remain in the table.
			throw new RuntimeException(ex);
		}
	}
	
	/* 根据FormatID生成目录路径 */
	public String getFormatDir(int FormatID, String DirStr){
		Connection conn = null;
		try {
			// Passing 0 means the walk has gone above the top entry, so a leading backslash is
			// added. Example: A (ID 3, parent 0) holds B (ID 7); getFormatDir(7, "") builds B,
			// then A\B, then \A\B.
			if(FormatID == 0){
				DirStr = "\\" + DirStr;
				return DirStr;
			}
			conn = DbConnectionManager.getConnection();
			String sql = "select * from act_res_Format where FormatID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , FormatID);
			ResultSet res = pstmt.executeQuery();
	        // If the ID has no row, DirStr is returned as built so far, without the leading
	        // backslash.
	        if(res.next()){
	        	// The separator is added only when a deeper name already follows, so the path
	        	// never ends in a backslash.
	        	if(DirStr.length() > 0){
	        		DirStr = "\\" + DirStr;
	        	}
	        	DirStr = res.getString("Name") + DirStr;
	        	DirStr = getFormatDir(res.getInt("ParentID"), DirStr);
	        }
	        res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			// On failure the partly built path is still returned.
			System.err.println("getFormatDir err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
		}
		return DirStr;
	}
	
	/* 加载一个记录的信息 */
	private void loadInfo(){
		try{
			connection = DbConnectionManager.getConnection();
			sql = "select * from act_res_Format where FormatID=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, _FormatID);
			resultSet = statement.executeQuery();
			// FormatID is looked up by equality, so this loop reads at most the matching row; if
			// several matched, the last one read would win.
			while(resultSet.next()){
				_FormatID = resultSet.getInt("FormatID");
				_ParentID = resultSet.getInt("ParentID");
				_Name = resultSet.getString("Name");
			}
			resultSet.close();
			statement.close();
			connection.close();
		}catch (SQLException ex){
			System.err.println("Format getInfor err:" + ex.getMessage());
			DbConnectionManager.close(resultSet, statement, connection);
		}
	}
	
	/*加载数据*/
	public void getRequestInfor(HttpServletRequest request){
		try{
			// The current field values serve as defaults, so a parameter missing from the request
			// leaves that field unchanged.
			_FormatID = ParamUtils.getIntParameter(request, "FormatID", _FormatID);
			_ParentID = ParamUtils.getIntParameter(request, "ParentID", _ParentID);
			_Name = ParamUtils.getParameter(request, "Name", _Name);
		}catch(Exception ex){
			System.err.println("getRequestInfor err:" + ex.getMessage());
		}
	}
	
	/* 返回一个列举树状的选择列表 */
	public static String getTypeOptionList(int topFormatID, int curFormatID, int level, String Html){
		Connection conn = null;
		try{
			String Str = "";
			String sql = "select * from act_res_Format where ParentID=?";
			conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , topFormatID);
			ResultSet res = pstmt.executeQuery();
			// Each level adds two &nbsp;, so level 0 has no indent and level 2 gets four.
			for(int i=1;i<=level;i++){
				Str = Str + "&nbsp;&nbsp;";
			}
	        while(res.next()){
	        	String selStr = "";
	        	if(res.getInt("FormatID") == curFormatID){
	        		selStr = "selected";
	        	}
	        	Html = Html + "<option value='"+res.getInt("FormatID")+"' "+selStr+">"+Str+escapeHtml(res.getString("Name"))+"</option><br>";
	        	Html = getTypeOptionList(res.getInt("FormatID"),curFormatID,level+1,Html);
	        }
	        res.close();
			pstmt.close();
			conn.close();
		}catch (Exception ex){
			System.err.println("Format getTypeOptionList err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
		}
		return Html;
	}
	
	/* 列出下级的所有类型 */
	public void printPageList(int ParentID, JspWriter out){
		try{
			// The path is built before this method opens its connection; getFormatDir uses
			// connections of its own.
			String DirList = getFormatDir(ParentID, "");
			connection = DbConnectionManager.getConnection();
			String upUrl = "#";
			// The up link opens the list of the current parent's own parent; it stays "#" at top
			// level or when ParentID has no row.
			if(ParentID != 0){
				sql = "select * from act_res_Format where FormatID=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, ParentID);
				resultSet = statement.executeQuery();
				if(resultSet.next()){
					upUrl = "FormatList.jsp?ParentID="+resultSet.getString("ParentID");
				}
				resultSet.close();
				statement.close();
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
			sql = "select * from act_res_Format where ParentID=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, ParentID);
			resultSet = statement.executeQuery();
			int i=1;
			String styleStr = "";
			// Row styles alternate starting with gl_tdColor2, because i begins at 1.
			while(resultSet.next()){
				if(i % 2 == 0){
					styleStr="class=gl_tdColor1";
				}else{
					styleStr="class=gl_tdColor2";
				}
				out.println("<tr>");
				out.println("<td "+styleStr+" width=30>");
				out.print("<input type='checkbox' name='chk' value='"+resultSet.getString("FormatID")+"'>");
				
				out.print("</td>");
				out.println("<td "+styleStr+">");
				out.print("<a href=\"FormatList.jsp?ParentID="+resultSet.getInt("FormatID")+"\">");
				out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
				out.print(escapeHtml(resultSet.getString("Name")));
				out.print("</a>");
				out.print("</td>");
				out.println("<td "+styleStr+" width=80 nowrap>");
				out.print("<a href='FormatUpdate.jsp?FormatID="+resultSet.getString("FormatID")+"'>");
				out.print("<img src='/prog/images/edit.gif' border=0>");
				out.print("</a>");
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
			//添加隐藏域
			out.println("<input type=hidden name='minid' value='1'>");
			// After the loop i is the row count plus one, so three children give maxid 4.
			out.println("<input type=hidden name='maxid' value='"+i+"'>");
			out.println("<input type=hidden name='ParentID' value='"+ParentID+"'>");
			
			resultSet.close();
			statement.close();
			connection.close();
		}catch (Exception ex){
			System.err.println("printPageList err:" + ex.getMessage());
			DbConnectionManager.close(resultSet, statement, connection);
		}
	}
	
	/* 更新记录的信息 */
	public boolean update(){
		try{
			connection = DbConnectionManager.getConnection();
			// An entry cannot be moved under itself or any of its descendants.
			int ancestor = _ParentID;
			while(ancestor != 0){
				if(ancestor == _FormatID){
					connection.close();
					return false;
				}
				PreparedStatement ps = connection.prepareStatement("select ParentID from act_res_Format where FormatID=?");
				ps.setInt(1, ancestor);
				ResultSet rs = ps.executeQuery();
				ancestor = rs.next() ? rs.getInt(1) : 0;
				rs.close();
				ps.close();
			}
			// Same sibling-name check as create, but the entry itself is excluded, so saving it
			// again under its current name passes.
			sql = "select * from act_res_Format where ParentID=? and FormatID<>? and Name=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, _ParentID);
			statement.setInt(2, _FormatID);
			statement.setString(3, _Name);
			resultSet = statement.executeQuery();
			if(resultSet.next()){
				resultSet.close();
				statement.close();
				connection.close();
				return false;
			}else{
				resultSet.close();
				statement.close();
				// true is returned even when no row has this FormatID.
				sql = "update act_res_Format set ParentID=?,Name=? where FormatID=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				statement.setInt(3, _FormatID);
				statement.executeUpdate();
				
				statement.close();
				connection.close();
				return true;
			}
		}catch (Exception ex){
			System.err.println("Format update err:" + ex.getMessage());
			DbConnectionManager.close(resultSet, statement, connection);
			return false;
		}
	}
	
	/**
	 * Replaces the five characters that matter in HTML text and quoted attributes with entities;
	 * null becomes an empty string, so names from the database can be printed directly.
	 */
	private static String escapeHtml(String s){
		if(s == null){
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for(int k = 0; k < s.length(); k++){
			char c = s.charAt(k);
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
