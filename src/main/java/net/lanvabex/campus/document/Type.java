/*
 * Loads, edits and lists rows of the act_doctype table (name, code, owning team, unit and publish
 * kind) and writes them out as HTML and JavaScript text for JSP pages. An instance built from a
 * type ID holds that row as column-name keys in the map itself; a no-argument instance only serves
 * as a handle for the operation methods. Each method opens its own connection from
 * DbConnectionManager, closes it on the success path, prints any exception to System.err and
 * returns a default value. The JDBC fields are shared by every method, so calls on one instance
 * must not overlap. getQuery builds the paged query that printPageList then renders.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.sysadmin.MenuTree;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/**
 * Map values are Strings keyed by column name; the map stays empty when no row matched or the
 * no-argument constructor was used.
 */
public class Type extends Hashtable {
	/**
	 * Shared JDBC handles that each method overwrites, so an earlier method's handles are gone
	 * once the next method starts.
	 */
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs = null;
	private String sql = null;
	private Statement stmt = null;


	/**
	 * Copies one act_doctype row into this map; if several rows came back, later rows overwrite
	 * earlier keys.
	 */
	public Type(int TypeID){
		try { 
			conn = DbConnectionManager.getConnection();
			sql = "select * from act_doctype where TypeID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, TypeID);
			rs = pstmt.executeQuery();
			while(rs.next()) {
				// A null column becomes "" because Hashtable throws NullPointerException on a null
				// value, and later reads such as getTypeName expect a String.
				if (rs.getString("TypeID")!=null)
					put("TypeID",rs.getString("TypeID"));
				else
					put("TypeID","");
				if (rs.getString("TypeName")!=null)
					put("TypeName",rs.getString("TypeName"));
				else
					put("TypeName","");
				if (rs.getString("TypeCode")!=null)
					put("TypeCode",rs.getString("TypeCode"));
				else
					put("TypeCode","");
				if (rs.getString("TypeTeamID")!=null)
					put("TypeTeamID",rs.getString("TypeTeamID"));
				else
					put("TypeTeamID","");
				if (rs.getString("Unit")!=null)
					put("Unit",rs.getString("Unit"));
				else
					put("Unit","");
				if (rs.getString("PublishType")!=null)
					put("PublishType",rs.getString("PublishType"));
				else
					put("PublishType","");
			}
			// Closing happens only when every step succeeded; on an exception the map keeps
			// whatever keys were put before the failure.
			rs.close();
			pstmt.close();
			conn.close();
		}catch (Exception ex){
			System.err.print("Type err:" + ex.getMessage());
		}
		
	}
	
	/**
	 * Leaves the map empty, so getTypeName returns "" on such an instance.
	 */
	public Type(){
		rs = null;
		sql = null;
		
	}

	/**
	 * 创建文号类型
	 * 
	 * @param TypeName 文号名称
	 * @param TypeCode 文号区分码
	 * @param TypeTeamID 文号主办单位id
	 * @param PublishType 公文种类：0=发文,1=收文 2=普通工作流
	 */
	public boolean TypeCreate(String TypeName,
							  String TypeCode,
							  int TypeTeamID,
							  String Unit,
							  int PublishType) {
		// Returns false both for a duplicate name and for any failure; true only after the insert
		// ran.
		boolean flag = false;
		// 如果文号已经存在就返回
		if (getTypeIDByName(TypeName)>0){
			// The name check runs first and closes its own connection before the conn field is
			// reassigned below. Because the lookup also returns 0 when it fails, a failed lookup
			// lets the insert go ahead.
			return false;
		}else {
			try {
				sql = "insert into act_doctype (TypeName,TypeCode,TypeTeamID,Unit,PublishType) values(?,?,?,?,?)";
				conn = DbConnectionManager.getConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1,TypeName);
				pstmt.setString(2,TypeCode);
				pstmt.setInt(3,TypeTeamID);
				pstmt.setString(4,Unit);
				pstmt.setInt(5,PublishType);
				pstmt.executeUpdate();
				pstmt.close();
				conn.close();
				flag = true;
			}catch (Exception ex){
				System.err.print("TypeCreate err:" + ex.getMessage());
			}			
		}
	
		return flag;
	}
	
	public boolean TypeDelete(int TypeID) {
		// True means the delete ran without an exception, even if no row had that ID, since the
		// update count is not checked.
		boolean flag = false;
		try {
			sql = "delete from act_doctype where TypeID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			flag = true;
		}catch (Exception ex){
			System.err.print("TypeDelete err:" + ex.getMessage());
		}	
		return flag;
	}
	
	/**
	 * The update is allowed when the name is unchanged or the new name is unused. Example: type 5
	 * named "A" renamed to "B" while type 7 is already "B": "A" differs from "B" and the lookup
	 * returns 7, so the method returns false without touching the row.
	 */
	public boolean TypeUpdate(int TypeID,
							  String TypeName,
							  String TypeCode,
							  int TypeTeamID,
							  String Unit,
							  int PublishType) {
		// 如果文号名称改变并且已经存在就返回
		if (getTypeNameByID(TypeID).compareTo(TypeName)==0 || getTypeIDByName(TypeName)<=0){
			try {
				sql = "update act_doctype set TypeName=?,TypeCode=?,TypeTeamID=?,Unit=?,PublishType=? where TypeID=?";
				conn = DbConnectionManager.getConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setString(1,TypeName);
				pstmt.setString(2,TypeCode);
				pstmt.setInt(3,TypeTeamID);
				pstmt.setString(4,Unit);
				pstmt.setInt(5,PublishType);
				pstmt.setInt(6,TypeID);
				pstmt.executeUpdate();
				pstmt.close();
				conn.close();
				return true;
			}catch (Exception ex){
				System.err.print("TypeUpdate err:" + ex.getMessage());
				return false;
			}	
		}else{
			return false;
		}
	}
	
	/**
	 * 根据文号id获取公文种类
	 */
	public int getPublishType(int TypeID){
		// Stays -1 when no row matches or the query fails, so callers can tell these cases from
		// the codes 0, 1 and 2.
		int PublishType = -1;
		try {
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement("select PublishType from act_doctype where TypeID=?");
			pstmt.setInt(1,TypeID);
			rs = pstmt.executeQuery();	
			while (rs.next()){
				PublishType =  rs.getInt("PublishType");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return PublishType;			
		}catch (Exception ex){
			System.err.print("getPublishType err:" + ex.getMessage());
		}	
		return PublishType;
	}
	
	/**
	 * 公文种类：0=发文,1=收文 2=普通工作流
	 * 根据ID获取公文种类
	 */
	public String getPublishTypeName(int PublishType){
		// Any code other than 0, 1 or 2, including the -1 from getPublishType, maps to "".
		String PublishTypeName = "";
		try {
			switch(PublishType){
			case 0:
				PublishTypeName = "发文";
				break;
			case 1:
				PublishTypeName = "收文";
				break;
			case 2:
				PublishTypeName = "普通工作流";
				break;
			default:
				PublishTypeName = "";
			}
		}catch (Exception ex){
			System.err.print("getPublishTypeName err:" + ex.getMessage());
		}
		return PublishTypeName;
	}
	
	/**
	 * Builds the paged list query from the request. seltype1 of -1 means no publish-kind filter,
	 * and an empty txtsearch means no name filter.
	 */
	public DbQuery getQuery(HttpServletRequest request) {
		DbQuery myQuery = new DbQuery();
		try {
			String sql="";
			String txtsearch = "";
			// getIntParameter yields an int, so only a number can be appended to the SQL text
			// below.
			int seltype1=ParamUtils.getIntParameter(request,"seltype1",-1);
			txtsearch = ParamUtils.getParameter(request,"txtsearch","");
			
			sql = "select * from act_doctype ";
			// Example: txtsearch "通知" and seltype1 1 give "select * from act_doctype where
			// TypeName like ? and PublishType=1 order by PublishType", with "%通知%" bound to the
			// placeholder.
			if (txtsearch.length() > 0) {
				sql = sql + "where TypeName like ?";  
				if (seltype1!=-1){
					sql = sql + " and PublishType="+seltype1;  
				}
			}else{
				if (seltype1!=-1){
					sql = sql + "where PublishType="+seltype1;  
				}				
			}
			sql = sql + " order by PublishType";
			
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = "TypeList.jsp";
			// The hidden fields carry the search values into page links, so later pages keep the
			// same filter.
			myQuery.setHidden("txtsearch",txtsearch);
			myQuery.setHidden("seltype1",String.valueOf(seltype1));
			pstmt = myQuery.prepareStatement(sql);
			// The placeholder exists only in this branch, so index 1 is bound under the same
			// condition that added it.
			if (txtsearch.length() > 0) {
				pstmt.setString(1, "%" + txtsearch + "%");
			}
			myQuery.executeQuery();
		}catch(Exception ex){
			System.err.println("getQuery err:"+ex.getMessage());
		}
		return myQuery;
	}
	
	/**
	 * 获取可以选择的文号，和可选择的参数，0=发文,1=收文 2=普通工作流，＝－1不限制。
	 * 为javascript数据结构
	 */
	public String getSelTypeJSData(int UserID,boolean isSuperManager,int PublishType) {
		// The result is a list of JavaScript string literals, each followed by a comma and
		// newline; the sentinel entry closes it, so the list never ends in a trailing comma.
		String SelTypeJSData = "";
		try {
			conn = DbConnectionManager.getConnection();
			stmt = conn.createStatement();
			String PublishTypeSql;
			// -1 means no publish-kind filter. Otherwise the clause is appended with "and",
			// because every query below already has a where clause.
			if (PublishType==-1){
				PublishTypeSql = " ";
			}else{
				PublishTypeSql = " and a.PublishType="+PublishType;  
			}
			if (isSuperManager){
				//超级管理员
				sql = "select a.TypeID,b.ModuleID,b.ModuleTeamID,c.UserID,c.PhaseID,d.UserTrueName from act_DocType as a,act_docmodule as b,act_docmodule_user as c,act_user as d where b.ModuleTypeID=a.TypeID and c.ModuleID=b.ModuleID and d.UserID=c.UserID"+PublishTypeSql+" order by a.TypeID";
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					// 格式 	'TypeID;ModuleID;ModuleTeamID;PhaseID;UserID;OverTime;UserTrueName;bDealed',
					SelTypeJSData += "'"+rs.getString("TypeID")+";"+rs.getString("ModuleID")+";"+rs.getString("ModuleTeamID")+";"+rs.getString("PhaseID")+";"+rs.getString("UserID")+";0;"+MenuTree.escapeJs(rs.getString("UserTrueName"))+";-1',\n";
				}			
			}else{
				// 取没有指定团队的
				sql = "select a.TypeID,b.ModuleID,b.ModuleTeamID,c.UserID,c.PhaseID,d.UserTrueName from act_DocType as a,act_docmodule as b,act_docmodule_user as c,act_user as d where b.ModuleTypeID=a.TypeID and c.ModuleID=b.ModuleID and d.UserID=c.UserID and a.TypeTeamID=0"+PublishTypeSql+" order by a.TypeID";
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					// 格式 	'TypeID;ModuleID;ModuleTeamID;PhaseID;UserID;OverTime;UserTrueName;bDealed',
					SelTypeJSData += "'"+rs.getString("TypeID")+";"+rs.getString("ModuleID")+";"+rs.getString("ModuleTeamID")+";"+rs.getString("PhaseID")+";"+rs.getString("UserID")+";0;"+MenuTree.escapeJs(rs.getString("UserTrueName"))+";-1',\n";
				}
				// 取有指定团队的
				sql = "select a.TypeID,b.ModuleID,b.ModuleTeamID,c.UserID,c.PhaseID,d.UserTrueName from act_DocType as a,act_docmodule as b,act_docmodule_user as c,act_user as d,act_TeamUser as f where b.ModuleTypeID=a.TypeID and c.ModuleID=b.ModuleID and d.UserID=c.UserID and a.TypeTeamID=f.TeamID and f.UserID="+UserID+PublishTypeSql+" order by a.TypeID";
				// Running a new query on the same Statement closes the previous ResultSet under
				// JDBC, so the first result set must be fully read first.
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					// 格式 	'TypeID;ModuleID;ModuleTeamID;PhaseID;UserID;OverTime;UserTrueName;bDealed',
					SelTypeJSData += "'"+rs.getString("TypeID")+";"+rs.getString("ModuleID")+";"+rs.getString("ModuleTeamID")+";"+rs.getString("PhaseID")+";"+rs.getString("UserID")+";0;"+MenuTree.escapeJs(rs.getString("UserTrueName"))+";-1',\n";
				}				
			}
			// Example end of output: "'3;12;4;1;9;0;Name;-1',\n'0;0;0;0;0;0;0;-1'".
			SelTypeJSData += "'0;0;0;0;0;0;0;-1'";
			rs.close();
			stmt.close();
			conn.close(); 
		}catch (Exception ex){
			System.err.print("getSelTypeJSData err:" + ex.getMessage());
		}
		return SelTypeJSData;
	}

	
	/**
	 * 根据文号名称取得文号ID
	 */
	private int getTypeIDByName(String TypeName){
		// 0 means either that no type has this name or that the query failed. TypeCreate and
		// TypeUpdate treat any value above 0 as an existing name.
		int TypeID = 0;
		try {
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement("select TypeID from act_doctype where TypeName=?");
			pstmt.setString(1,TypeName);
			rs = pstmt.executeQuery();	
			while (rs.next()){
				TypeID =  rs.getInt("TypeID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return TypeID;			
		}catch (Exception ex){
			System.err.print("getTypeID err:" + ex.getMessage());
		}	
		return TypeID;
	}
	
	/**
	 * 根据文号ID取得文号名称
	 */
	private String getTypeNameByID(int TypeID){
		// Returns "" when no row matches or the query fails.
		String TypeNameStr = "";
		try {
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement("select TypeName from act_doctype where TypeID=?");
			pstmt.setInt(1,TypeID);
			rs = pstmt.executeQuery();	
			while (rs.next()){
				TypeNameStr =  rs.getString("TypeName");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return TypeNameStr;			
		}catch (Exception ex){
			System.err.print("getTypeName err:" + ex.getMessage());
		}	
		return TypeNameStr;
	}
	
	// 取得当前文号名字
	public String getTypeName(){
		// Reads the cached row rather than the database, so it reflects the table as it was when
		// the constructor ran.
		String TypeNameStr = "";
		if (!this.isEmpty()){
			TypeNameStr =  this.get("TypeName").toString();
		}
		return TypeNameStr;		
	}
	
	
	/**
	 * Writes option elements for a select box and marks CurrentTypeID as selected. Each option's
	 * id carries its owning team ID, and type names are HTML-escaped.
	 */
	public void getTypeOptionList(int UserID,int CurrentTypeID,boolean isSuperManager,int PublishType,JspWriter out) {
		try {
			String tempStr = "";
			conn = DbConnectionManager.getConnection();
			stmt = conn.createStatement();
			String selectedStr;
			String PublishTypeSql;
			String PublishTypeSql2;
			// Two filter strings are needed: the super-manager query has no other where clause and
			// needs "where", while the others append with "and".
			if (PublishType==-1){
				PublishTypeSql = " ";
				PublishTypeSql2 = " ";
			}else{
				PublishTypeSql = " and PublishType="+PublishType;  
				PublishTypeSql2 = " where PublishType="+PublishType;  
			}
			if (isSuperManager){
				sql = "select * from act_DocType"+PublishTypeSql2+" order by TypeTeamID";
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					if (rs.getInt("TypeID")==CurrentTypeID){
						selectedStr = "selected";
					}else{
						selectedStr = "";
					}
					// Options pile up in tempStr and are written in a single println after all
					// rows are read.
					tempStr += "<option value='"+rs.getInt("TypeID")+"' "+selectedStr+" id='TypeTeamID_"+rs.getString("TypeTeamID")+"'>"+StringUtils.escapeHTMLTags(rs.getString("TypeName")) +"</option>\n";
				}
				out.println(tempStr);
			}else{
				// 取没有指定团队的
				sql = "select * from act_DocType where TypeTeamID=0"+PublishTypeSql+" order by TypeTeamID";
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					if (rs.getInt("TypeID")==CurrentTypeID){
						selectedStr = "selected";
					}else{
						selectedStr = "";
					}
					tempStr += "<option value='"+rs.getInt("TypeID")+"' "+selectedStr+" id='TypeTeamID_"+rs.getString("TypeTeamID")+"'>"+StringUtils.escapeHTMLTags(rs.getString("TypeName")) +"</option>\n";
				}
				// 取有指定团队的
				sql = "select a.* from act_DocType as a,act_TeamUser as b where a.TypeTeamID=b.TeamID and b.UserID="+UserID+PublishTypeSql+" order by a.TypeTeamID";
				rs = stmt.executeQuery(sql);
				while (rs.next()){
					if (rs.getInt("TypeID")==CurrentTypeID){
						selectedStr = "selected";
					}else{
						selectedStr = "";
					}
					tempStr += "<option value='"+rs.getInt("TypeID")+"' "+selectedStr+" id='TypeTeamID_"+rs.getString("TypeTeamID")+"'>"+StringUtils.escapeHTMLTags(rs.getString("TypeName")) +"</option>\n";
				}
				out.println(tempStr);
			}
			rs.close();
			stmt.close();
			conn.close();
		}catch (Exception ex){
			System.err.print("getTypeOptionList err:" + ex.getMessage());
		}
	}
	
	public int getTypeTeamID(int TypeID) {
		// 0 is returned when the type is missing, when the query fails, and when the type has no
		// team, so these three cases cannot be told apart.
		int TypeTeamID = 0;
		try {
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement("select TypeTeamID from act_doctype where TypeID=?");
			pstmt.setInt(1,TypeID);
			rs = pstmt.executeQuery();
			while (rs.next()){
				TypeTeamID = rs.getInt("TypeTeamID");
			}
			rs.close();
			pstmt.close();
			conn.close();
		}catch (Exception ex){
			System.err.print("getTypeTeamID err:" + ex.getMessage());
		}
		return TypeTeamID;
	}
	
	/**
	 * 列出文号
	 */
	public void printPageList(DbQuery myQuery,JspWriter out){
		try {
			rs = myQuery.getResultSet();
			
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_pertdBar width=30>选</td>");
			out.println("<td class=gl_pertdBar nowrap>文号名称</td>");
			out.println("<td class=gl_pertdBar nowrap>代码</td>");
			out.println("<td class=gl_pertdBar nowrap>主办单位</td>");
			out.println("<td class=gl_pertdBar nowrap>公文类型</td>");
			out.println("<td class=gl_pertdBar width=50>操作</td>");
			out.println("</tr>");
			int i;
			int maxid=0;
			if (rs!=null) {
				//next不成功，结果集到底最后一行时，指针就指到最后一行之后了，而不是第一行之前
				String styleStr = "";
				// Each pass prints the row the cursor is on, then advances. It stops early when
				// next() reports that no row is left.
				for (i=0;i<myQuery._pageSize;i++){
					// 交差变换背景色
					if (i%2==0)
						styleStr = "class=gl_tdColor1";
					else
						styleStr = "class=gl_tdColor2";
					out.println("<tr>");
					out.println("<td "+styleStr+" width=30>");
					// Checkbox names run chk1, chk2 and so on, matching the hidden minid value of
					// 1 written below.
					out.print("<input type='checkbox' name='chk"+(i+1)+"' value='"+rs.getString("TypeID")+"'>");
					out.print("</td>");

					// 文号名称
					out.println("<td "+styleStr+">");
					out.print("<a href=\"TypeUpdate.jsp?TypeID="+rs.getString("TypeID")+"\">"+StringUtils.escapeHTMLTags(rs.getString("TypeName"))+"</a>");
					out.print("</td>");

					// 文号代码					
					out.println("<td "+styleStr+">");
					out.print(StringUtils.escapeHTMLTags(rs.getString("TypeCode")));
					out.print("</td>");
					
					// 主办单位
					out.println("<td "+styleStr+">");
					// The team ID is shown as a team name through Team.getTeamName.
					out.print(Team.getTeamName(rs.getInt("TypeTeamID")));
					out.print("</td>");
					
					//公文种类：0=发文,1=收文 2=普通工作流
					out.println("<td "+styleStr+">");
					out.print(getPublishTypeName(rs.getInt("PublishType")));
					out.print("</td>");
					
					out.println("<td "+styleStr+">");
					out.print("<a href='TypeUpdate.jsp?TypeID="+rs.getInt("TypeID")+"'><img src='/prog/images/edit.gif' border='0' alt='编辑'></a>");
					out.print("</td>");

					out.println("</tr>");
					// When the rows run out, maxid becomes i+1, the number of rows printed on this
					// page.
					if (rs.next()==false) {
						// 已经是最后一个了
						maxid = i+1;
						break;
					}
				}
			}			
			// 关闭ResultSet和Statement
			myQuery.close();
			out.println("<tr>");
			out.println("<td class=gl_pertdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
			out.println("<td class=gl_pertdBar nowrap>文号名称</td>");
			out.println("<td class=gl_pertdBar nowrap>代码</td>");
			out.println("<td class=gl_pertdBar nowrap>主办单位</td>");
			out.println("<td class=gl_pertdBar nowrap>公文类型</td>");
			out.println("<td class=gl_pertdBar width=50>操作</td>");
			//现在$('minid')里面记录最多的选项数，$('maxid')记录显示的
			out.println("<input type=hidden name='minid' value='1'>");
			// Page scripts read maxid to know how many chk fields exist.
			out.println("<input type=hidden name='maxid' value='"+maxid+"'>");
			out.println("</tr>");
			out.println("</table>");
		}catch(Exception ex){
			System.err.println("printPageList err:"+ex.getMessage());
		}
	}
	
}
