/*
 * Keeps a tree of grades in the act_res_Grade table, where each row has an ID, a parent ID (0 at
 * top level) and a name, and renders it as HTML option lists and navigable tables. An instance
 * holds one grade: the ID constructor loads it, getRequestInfor takes values from a request, and
 * create or update store them after a same-name sibling check. delete, getGradeDir and
 * getTypeOptionList recurse along ParentID with one connection per call. The methods that work on
 * the shared connection fields clean up through closeFields on failure, which also resets those
 * fields.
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

public class Grade {
	
	/**
	 * _GradeID stays 0 until a grade is loaded or created; a _ParentID of 0 means top level, which
	 * ends both the path walk in getGradeDir and the ancestor walk in update.
	 */
	public int _GradeID, _ParentID;
	public String _Name;
	/**
	 * Shared by create, loadInfo, printPageList and update so that closeFields can release
	 * whatever a failed call left open; two calls running at once on one instance would replace
	 * each other's handles.
	 */
	private Connection connection = null;
	private PreparedStatement statement = null;
	private ResultSet resultSet = null;
	private String sql = null;
	
	/* 构造函数 */
	public Grade(int GradeID){
		_GradeID = 0;
		_ParentID = 0;
		_Name = "";
		// Set before loadInfo, which queries by _GradeID; an unknown ID leaves name and parent at
		// their defaults but keeps the given ID.
		_GradeID = GradeID;
		loadInfo();
	}
	public Grade(){
		_GradeID = 0;
		_ParentID = 0;
		_Name = "";
	}
	
	/* 创建一个新的类型 */
	public boolean create(){
		try{
			connection = DbConnectionManager.getConnection();
			// An existing grade with this name under the same parent makes create return false and
			// inserts nothing.
			sql = "select * from act_res_Grade where ParentID=? and Name=?";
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
				sql ="INSERT INTO act_res_Grade (ParentID,Name) VALUES(?,?)";
				statement = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				statement.executeUpdate();
				statement.close();
				
				// The generated ID is fetched again by parent and name, which the preceding check
				// keeps unique; if nothing is found, _GradeID is unchanged but true is still
				// returned.
				sql = "select GradeID from act_res_Grade where ParentID=? and Name=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				resultSet = statement.executeQuery();
				if(resultSet.next()){
					_GradeID = resultSet.getInt(1);
				}
				resultSet.close();
				statement.close();
				connection.close();
				return true;
			}
		}catch (Exception ex){
			System.err.println("Grade Create err:" + ex.getMessage());
			closeFields();
			return false;
		}
	}
	
	/* 根据GradeID删除一个类型 */
	public void delete(int GradeID) {
		Connection conn = null;
		try {
			conn = DbConnectionManager.getConnection();
			// Subtrees are removed before the grade itself: each child ID recurses first, and
			// every level keeps its own connection open during the recursion.
			String sql = "select GradeID from act_res_Grade where ParentID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , GradeID);
			ResultSet res = pstmt.executeQuery();
	        while(res.next()){
	        	delete(res.getInt(1));
	        }
	        res.close();
	        pstmt.close();
	        sql = "delete from act_res_Grade where GradeID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , GradeID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.println("Grade delete err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
			// Because each level rethrows, a failure deep in the tree stops all enclosing loops,
			// leaving unvisited siblings and all ancestors in the table.
			throw new RuntimeException(ex);
		}
	}
	
	/* 根据GradeID生成目录路径 */
	public String getGradeDir(int GradeID, String DirStr){
		Connection conn = null;
		try {
			// ID 0 marks the point above the top grade, where one leading backslash is prepended.
			// Example: grade 5 (parent 0) named X holding grade 9 named Y; getGradeDir(9, "")
			// gives Y, then X\Y, then \X\Y.
			if(GradeID == 0){
				DirStr = "\\" + DirStr;
				return DirStr;
			}
			conn = DbConnectionManager.getConnection();
			String sql = "select * from act_res_Grade where GradeID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , GradeID);
			ResultSet res = pstmt.executeQuery();
	        // A missing row ends the walk and returns the path so far without a leading backslash.
	        if(res.next()){
	        	// The backslash is inserted only when a deeper name already follows, so the path
	        	// never ends in one.
	        	if(DirStr.length() > 0){
	        		DirStr = "\\" + DirStr;
	        	}
	        	DirStr = res.getString("Name") + DirStr;
	        	DirStr = getGradeDir(res.getInt("ParentID"), DirStr);
	        }
	        res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			// The partly built path is returned after an error.
			System.err.println("getGradeDir err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
		}
		return DirStr;
	}
	
	/* 加载一个记录的信息 */
	private void loadInfo(){
		try{
			connection = DbConnectionManager.getConnection();
			sql = "select * from act_res_Grade where GradeID=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, _GradeID);
			resultSet = statement.executeQuery();
			// The query matches on the ID, so at most one row is read here; if several matched,
			// the last would overwrite the fields.
			while(resultSet.next()){
				_GradeID = resultSet.getInt("GradeID");
				_ParentID = resultSet.getInt("ParentID");
				_Name = resultSet.getString("Name");
			}
			resultSet.close();
			statement.close();
			connection.close();
		}catch (SQLException ex){
			System.err.println("Grade getInfor err:" + ex.getMessage());
			closeFields();
		}
	}
	
	/*加载数据*/
	public void getRequestInfor(HttpServletRequest request){
		try{
			// Existing field values are the defaults, so parameters absent from the request keep
			// what the object already holds.
			_GradeID = ParamUtils.getIntParameter(request, "GradeID", _GradeID);
			_ParentID = ParamUtils.getIntParameter(request, "ParentID", _ParentID);
			_Name = ParamUtils.getParameter(request, "Name", _Name);
		}catch(Exception ex){
			System.err.println("getRequestInfor err:" + ex.getMessage());
		}
	}
	
	/* 返回一个列举树状的选择列表 */
	public static String getTypeOptionList(int topGradeID, int curGradeID, int level, String Html){
		Connection conn = null;
		try{
			String Str = "";
			String sql = "select * from act_res_Grade where ParentID=?";
			conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1 , topGradeID);
			ResultSet res = pstmt.executeQuery();
			// Each level adds two &nbsp;, so level 0 has no indent and level 3 gets six.
			for(int i=1;i<=level;i++){
				Str = Str + "&nbsp;&nbsp;";
			}
	        while(res.next()){
	        	String selStr = "";
	        	if(res.getInt("GradeID") == curGradeID){
	        		selStr = "selected";
	        	}
	        	Html = Html + "<option value='"+res.getInt("GradeID")+"' "+selStr+">"+Str+escapeHtml(res.getString("Name"))+"</option><br>";
	        	Html = getTypeOptionList(res.getInt("GradeID"),curGradeID,level+1,Html);
	        }
	        res.close();
			pstmt.close();
			conn.close();
		}catch (Exception ex){
			System.err.println("Grade getTypeOptionList err:" + ex.getMessage());
			DbConnectionManager.close(null, null, conn);
		}
		return Html;
	}
	
	/* 列出下级的所有类型 */
	public void printPageList(int ParentID, JspWriter out){
		try{
			// Computed before this method's own connection is opened, since getGradeDir opens its
			// own.
			String DirList = getGradeDir(ParentID, "");
			connection = DbConnectionManager.getConnection();
			String upUrl = "#";
			// At top level, or when ParentID has no row, the up link stays "#"; otherwise it opens
			// the list of the current parent's own parent.
			if(ParentID != 0){
				sql = "select * from act_res_Grade where GradeID=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, ParentID);
				resultSet = statement.executeQuery();
				if(resultSet.next()){
					upUrl = "GradeList.jsp?ParentID="+resultSet.getString("ParentID");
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
			sql = "select * from act_res_Grade where ParentID=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, ParentID);
			resultSet = statement.executeQuery();
			int i=1;
			String styleStr = "";
			while(resultSet.next()){
				// With i starting at 1, the first row gets gl_tdColor2 and rows alternate from
				// there.
				if(i % 2 == 0){
					styleStr="class=gl_tdColor1";
				}else{
					styleStr="class=gl_tdColor2";
				}
				out.println("<tr>");
				out.println("<td "+styleStr+" width=30>");
				out.print("<input type='checkbox' name='chk' value='"+resultSet.getString("GradeID")+"'>");
				
				out.print("</td>");
				out.println("<td "+styleStr+">");
				out.print("<a href=\"GradeList.jsp?ParentID="+resultSet.getInt("GradeID")+"\">");
				out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
				out.print(escapeHtml(resultSet.getString("Name")));
				out.print("</a>");
				out.print("</td>");
				out.println("<td "+styleStr+" width=80 nowrap>");
				out.print("<a href='GradeUpdate.jsp?GradeID="+resultSet.getString("GradeID")+"'>");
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
			// i ends as the number of children plus one, so an empty level gives maxid 1 and two
			// children give 3.
			out.println("<input type=hidden name='maxid' value='"+i+"'>");
			out.println("<input type=hidden name='ParentID' value='"+ParentID+"'>");
			
			resultSet.close();
			statement.close();
			connection.close();
		}catch (Exception ex){
			System.err.println("printPageList err:" + ex.getMessage());
			closeFields();
		}
	}
	
	/* 更新记录的信息 */
	public boolean update(){
		try{
			connection = DbConnectionManager.getConnection();
			// A grade cannot be moved under itself or one of its descendants.
			int ancestor = _ParentID;
			while(ancestor != 0){
				if(ancestor == _GradeID){
					connection.close();
					return false;
				}
				// The ancestor lookup uses the shared fields, so closeFields can release them if a
				// query fails mid-walk.
				statement = connection.prepareStatement("select ParentID from act_res_Grade where GradeID=?");
				statement.setInt(1, ancestor);
				resultSet = statement.executeQuery();
				ancestor = resultSet.next() ? resultSet.getInt(1) : 0;
				resultSet.close();
				statement.close();
			}
			// Same sibling-name test as create, except the grade itself is excluded, so keeping
			// its current name is allowed.
			sql = "select * from act_res_Grade where ParentID=? and GradeID<>? and Name=?";
			statement  = connection.prepareStatement(sql);
			statement.setInt(1, _ParentID);
			statement.setInt(2, _GradeID);
			statement.setString(3, _Name);
			resultSet = statement.executeQuery();
			if(resultSet.next()){
				resultSet.close();
				statement.close();
				connection.close();
				return false;
			}else{
				resultSet.close();
				// true is returned even when no row has this GradeID.
				sql = "update act_res_Grade set ParentID=?,Name=? where GradeID=?";
				statement  = connection.prepareStatement(sql);
				statement.setInt(1, _ParentID);
				statement.setString(2, _Name);
				statement.setInt(3, _GradeID);
				statement.executeUpdate();
				
				statement.close();
				connection.close();
				return true;
			}
		}catch (Exception ex){
			System.err.println("Grade update err:" + ex.getMessage());
			closeFields();
			return false;
		}
	}
	
	/**
	 * Releases whatever the shared fields hold and clears them, so later calls on the instance do
	 * not see stale handles; the catch blocks of create, loadInfo, printPageList and update all
	 * call it.
	 */
	private void closeFields(){
		DbConnectionManager.close(resultSet, statement, connection);
		resultSet = null;
		statement = null;
		connection = null;
	}
	
	/**
	 * Turns the five characters that are significant in HTML text and quoted attributes into
	 * entities, and turns null into an empty string, so grade names can be written straight into
	 * markup.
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
