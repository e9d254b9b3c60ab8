/*
 * Holds one row of the act_asset table in public fields and moves it between the database, HTTP
 * requests and HTML forms. A typical edit path is getRequestInfor to fill the fields from a
 * submitted form, then Create or Update to write them. The id constructor instead reads a row
 * through loadAsset, and getUpdateHtml renders that row back as a prefilled form. The database
 * methods share the conn, pstmt, rs and sql fields, opening a connection per call and clearing
 * them in finally. getAllSubSql is separate: it returns an or-joined TypeID condition covering a
 * type's whole subtree.
 */
package net.lanvabex.campus.Asset;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

public class Asset{
	/**
	 * The fields mirror the act_asset columns one to one and are public, so they can be set
	 * directly before Create or Update; both constructors start them at empty strings, zeros and
	 * today's date.
	 */
	public int _AssetID;
	public String _Code;
	public String _Name;
	public int _TypeID;
	public String _CreateDate;
	public String _FromPlace;
	public String _Model;
	public int _Amount;
	/**
	 * Create ignores _Remain and stores _Amount in its place, but Update writes _Remain as it is.
	 */
	public int _Remain;
	public float _Price;
	public int _StateID;
	public String _Purchaser;
	public String _Manager;
	public String _Comment;
	
	/**
	 * Shared JDBC handles for the instance methods; each method assigns them, then closes and
	 * nulls them in its finally block, so they hold nothing between calls.
	 */
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs = null;
	private String sql = null;

	/**
	 * Sets the same defaults as the no-argument constructor and then loads the row; if no row
	 * matches or the query fails, the object keeps those defaults and _AssetID stays 0.
	 */
	public Asset (int AssetID){
		_AssetID=0;
		_Code="";
		_Name="";
		_TypeID=0;
		// Today's date in yyyy-MM-dd form, which is the value a new create form shows in its date
		// field.
		_CreateDate=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		_FromPlace="";
		_Model="";
		_Amount=0;
		_Remain=0;
		_Price=0;
		_StateID=0;
		_Purchaser="";
		_Manager="";
		_Comment="";
		loadAsset(AssetID);
	}

	public Asset (){
		_AssetID=0;
		_Code="";
		_Name="";
		_TypeID=0;
		_CreateDate=new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		_FromPlace="";
		_Model="";
		_Amount=0;
		_Remain=0;
		_Price=0;
		_StateID=0;
		_Purchaser="";
		_Manager="";
		_Comment="";
	}
	
	
	/**
	 * Inserts the fields as a new row without binding AssetID; returns true once executeUpdate
	 * finishes and false after a logged SQLException.
	 */
	public boolean Create(){
		try{
			conn=DbConnectionManager.getConnection();
			sql="insert into act_asset (Code,Name,TypeID,CreateDate,FromPlace,Model,Amount,Remain,Price,StateID,Purchaser,Manager,Comment) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			pstmt=conn.prepareStatement(sql);
			
			pstmt.setString(1,_Code);
			pstmt.setString(2,_Name);
			pstmt.setInt(3,_TypeID);
			pstmt.setString(4,_CreateDate);
			pstmt.setString(5,_FromPlace);
			pstmt.setString(6,_Model);
			pstmt.setInt(7,_Amount);
			// A new asset starts with its whole amount remaining.
			pstmt.setInt(8,_Amount);
			pstmt.setFloat(9,_Price);
			pstmt.setInt(10,_StateID);
			pstmt.setString(11,_Purchaser);
			pstmt.setString(12,_Manager);
			pstmt.setString(13,_Comment);
			
			pstmt.executeUpdate();
			return true;
		}catch(SQLException ex){
			System.err.println("Asset Create err:"+ex.getMessage());
		}finally{
			// Runs on both success and failure, so the connection is released even after the
			// return true above.
			DbConnectionManager.close(null,pstmt,conn);
			pstmt=null;
			conn=null;
		}
		return false;
	}


	/**
	 * Removes the asset row, then the act_asset_lend rows for the same id; if the first delete
	 * throws, the second never runs, and the result is false only when a SQLException was caught.
	 */
	public boolean Delete(int AssetID){
		boolean flag=true;
		try{
			conn=DbConnectionManager.getConnection();
			sql="delete from act_asset where AssetID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,AssetID);
			pstmt.executeUpdate();
			// The first statement is closed before pstmt is reused, since the finally block only
			// closes the last one assigned.
			pstmt.close();

			pstmt=conn.prepareStatement("delete from act_asset_lend where AssetID="+AssetID);
			pstmt.executeUpdate();
			
		}catch(SQLException ex){
			System.err.println("Asset Delete err:"+ex.getMessage());
			flag=false;
		}finally{
			DbConnectionManager.close(null,pstmt,conn);
			sql=null;
			pstmt=null;
			conn=null;
			return flag;
		}
	}


	/**
	 * Writes every field, including _Remain, to the row whose AssetID equals _AssetID; the
	 * affected-row count is not checked, so an object whose _AssetID is 0 still returns true.
	 */
	public boolean Update(){
		try{
			conn=DbConnectionManager.getConnection();
			sql="update act_asset set Code=?,Name=?,TypeID=?,CreateDate=?,FromPlace=?,Model=?,Amount=?,Remain=?,Price=?,StateID=?,Purchaser=?,Manager=?,Comment=? where AssetID=?";
			
			pstmt=conn.prepareStatement(sql);
			
			pstmt.setString(1,_Code);
			pstmt.setString(2,_Name);
			pstmt.setInt(3,_TypeID);
			pstmt.setString(4,_CreateDate);
			pstmt.setString(5,_FromPlace);
			pstmt.setString(6,_Model);
			pstmt.setInt(7,_Amount);
			pstmt.setInt(8,_Remain);
			pstmt.setFloat(9,_Price);
			pstmt.setInt(10,_StateID);
			pstmt.setString(11,_Purchaser);
			pstmt.setString(12,_Manager);
			pstmt.setString(13,_Comment);
			pstmt.setInt(14,_AssetID);

			pstmt.executeUpdate();
			return true;
		}catch(SQLException ex){
			System.err.println("Asset Update err:"+ex.getMessage());
		}finally{
			DbConnectionManager.close(null,pstmt,conn);
			pstmt=null;
			conn=null;
		}
		return false;
	}


	// Appends "TypeID=..." conditions for all descendant types of TypeID, joined by " or ".
	public String getAllSubSql(int TypeID,String SqlStr){
		// Local handles instead of the shared fields, because each recursive call opens its own
		// connection and statement while the caller's result set is still being read.
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try{
			conn=DbConnectionManager.getConnection();
			String sql="select TypeID from act_asset_type where ParentTypeID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			res=pstmt.executeQuery();
			// Depth-first: each child is appended, then its own subtree, before the next child.
			// With children 2 and 3 under type 1 and child 4 under 2, getAllSubSql(1,"") returns
			// "TypeID=2 or TypeID=4 or TypeID=3"; a nonempty start such as "TypeID=1" gets " or "
			// before the first child.
			while (res.next()){
				if (SqlStr.length()>0){
					SqlStr=SqlStr+" or ";
				}
				SqlStr=SqlStr+"TypeID="+res.getString("TypeID");
				SqlStr=getAllSubSql(res.getInt(1),SqlStr);
			}
		}catch(Exception ex){System.err.println("getAllSubSql err:"+ex.getMessage());}
		finally{DbConnectionManager.close(res,pstmt,conn);}
		// A type with no children returns SqlStr unchanged; after an error the string built so far
		// is returned, so a failure deep in the tree yields a partial condition.
		return SqlStr;
	}
	
	
	/**
	 * Prints an empty asset form; only the type select, the date, the state select and Manager
	 * start from the object's fields, so set _TypeID or _Manager beforehand to prefill them.
	 */
	public void getCreateHtml(JspWriter out){
		try{
			Html myHtml=new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产名称</td>");
			out.println("<td><input type=text name=Name class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产代码</td>");
			out.println("<td><input type=text name=Code class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产类型</td>");
			Type myType=new Type();
			out.println("<td><select name=TypeID class=f90 >"+myType.getTypeOptions(0,_TypeID,0,"")+"</select></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置日期</td>");
			out.println("<td>"+myHtml.getDateHtml("CreateDate",_CreateDate,"class=selectOff size=10")+"</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>来源</td>");
			out.println("<td><input type=text name=FromPlace class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>型号</td>");
			out.println("<td><input type=text name=Model class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>数量</td>");
			out.println("<td><input type=text name=Amount class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>剩余</td>");
			// Browsers do not submit disabled inputs, so getRequestInfor keeps the current
			// _Remain, and Create stores Amount as the remaining count anyway.
			out.println("<td><input type=text name=Remain class=input1 disabled></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>单价</td>");
			out.println("<td><input type=text name=Price class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>状况</td>");

			IndexCode myIdx=new IndexCode();
			// State options come from the index codes listed under this category label, with the
			// current _StateID preselected.
			out.println("<td>"+myHtml.getIndexHtml("StateID",String.valueOf(_StateID),myIdx.getIndexCodes("财产耗损类型"),"class=selectOff size=10")+"</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置人</td>");
			out.println("<td><input type=text name=Purchaser class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>管理员</td>");
			out.println("<td><input type=text name=Manager class=input1 value=\""+escapeHtml(_Manager)+"\" readonly></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Comment class=input1 Style=\"width:100%\" rows=5></textarea></td>");
			out.println("</tr>");
			// AssetID 0 marks the form as new; getRequestInfor reads it back into _AssetID.
			out.println("<input type=hidden name=AssetID value=0>");
			out.println("</table>");
		}catch(IOException ex){
			System.err.println("Asset getCreateHtml err:"+ex.getMessage());
		}
	}
	

	/**
	 * Fills every field from the matching row; _AssetID is set only when a row is found, so a
	 * missing id leaves it 0.
	 */
	private void loadAsset(int AssetID){
		try{
			conn=DbConnectionManager.getConnection();
			sql="select * from act_asset where AssetID=?";
			
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,AssetID);
			rs=pstmt.executeQuery();
			if (rs.next()){
				_AssetID=AssetID;
				_Code=rs.getString("Code");
				_Name=rs.getString("Name");
				_TypeID=rs.getInt("TypeID");
				_CreateDate=rs.getString("CreateDate");
				_FromPlace=rs.getString("FromPlace");
				_Model=rs.getString("Model");
				_Amount=rs.getInt("Amount");
				_Remain=rs.getInt("Remain");
				_Price=rs.getFloat("Price");
				_StateID=rs.getInt("StateID");
				_Purchaser=rs.getString("Purchaser");
				_Manager=rs.getString("Manager");
				_Comment=rs.getString("Comment");
			}
		}catch(SQLException ex){
			System.err.println("Asset getInfor err:"+ex.getMessage());
		}finally{
			DbConnectionManager.close(rs,pstmt,conn);
			sql=null;
			rs=null;
			pstmt=null;
			conn=null;
		}
	}

	public void getLendInfor(int AssetID){
	}
	
	/**
	 * Copies submitted form values into the fields, passing each current value to ParamUtils as
	 * the fallback, except AssetID, whose fallback is 0 rather than the loaded id.
	 */
	public void getRequestInfor(HttpServletRequest request){
		_AssetID=ParamUtils.getIntParameter(request,"AssetID",0);
		_Name=ParamUtils.getParameter(request,"Name",_Name);
		_Code=ParamUtils.getParameter(request,"Code",_Code);
		_TypeID=ParamUtils.getIntParameter(request,"TypeID",_TypeID);
		_CreateDate=ParamUtils.getParameter(request,"CreateDate",_CreateDate);
		_FromPlace=ParamUtils.getParameter(request,"FromPlace",_FromPlace);
		_Model=ParamUtils.getParameter(request,"Model",_Model);
		_Amount=ParamUtils.getIntParameter(request,"Amount",_Amount);
		_Remain=ParamUtils.getIntParameter(request,"Remain",_Remain);
		try
		{
			// Price is parsed here rather than through ParamUtils: a missing value or text such as
			// "abc" sets 0, while "12.5" gives 12.5f, so unlike the other fields it never keeps
			// its previous value.
			String t = request.getParameter("Price");
			if ( t != null )
			{
				_Price = Float.parseFloat(t);
			}
			else
			{
				_Price = 0;
			}
		}
		catch( NumberFormatException ex)
		{
			_Price = 0;
		}
		_StateID=ParamUtils.getIntParameter(request,"StateID",_StateID);
		_Purchaser=ParamUtils.getParameter(request,"Purchaser",_Purchaser);
		_Manager=ParamUtils.getParameter(request,"Manager",_Manager);
		_Comment=ParamUtils.getParameter(request,"Comment",_Comment);
	}
	

	/**
	 * Prints the same form as getCreateHtml, prefilled from the fields, with string values passed
	 * through escapeHtml so quotes or angle brackets in stored text cannot end the attribute or
	 * textarea early; numbers are printed directly, and Remain is editable here.
	 */
	public void getUpdateHtml(JspWriter out){
		try{
			Html myHtml=new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产名称</td>");
			out.println("<td><input type=text name=Name class=input1 value=\""+escapeHtml(_Name)+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产代码</td>");
			out.println("<td><input type=text name=Code class=input1 value=\""+escapeHtml(_Code)+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>财产类型</td>");
			Type myType=new Type();
			out.println("<td><select name=TypeID class=f90 >"+myType.getTypeOptions(0,_TypeID,0,"")+"</select></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置日期</td>");
			out.println("<td>"+myHtml.getDateHtml("CreateDate",_CreateDate,"class=selectOff size=10")+"</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>来源</td>");
			out.println("<td><input type=text name=FromPlace class=input1 value=\""+escapeHtml(_FromPlace)+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>型号</td>");
			out.println("<td><input type=text name=Model class=input1  value=\""+escapeHtml(_Model)+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>数量</td>");
			out.println("<td><input type=text name=Amount class=input1 value=\""+_Amount+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>剩余</td>");
			out.println("<td><input type=text name=Remain class=input1 value=\""+_Remain+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>单价</td>");
			out.println("<td><input type=text name=Price class=input1 value=\""+_Price+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>状况</td>");

			IndexCode myIdx=new IndexCode();
			out.println("<td>"+myHtml.getIndexHtml("StateID",String.valueOf(_StateID),myIdx.getIndexCodes("财产耗损类型"),"class=selectOff size=10")+"</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置人</td>");
			out.println("<td><input type=text name=Purchaser class=input1 value=\""+escapeHtml(_Purchaser)+"\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>管理员</td>");
			out.println("<td><input type=text name=Manager class=input1 value=\""+escapeHtml(_Manager)+"\" readonly></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Comment class=input1 Style=\"width:100%\" rows=5>"+escapeHtml(_Comment)+"</textarea></td>");
			out.println("</tr>");
			// The hidden id ties the submitted form back to this row, so calling Update after
			// getRequestInfor targets it.
			out.println("<input type=hidden name=AssetID value=\""+_AssetID+"\">");
			out.println("</table>");
		}catch(IOException ex){
			System.err.println("Asset getUpdateHtml err:"+ex.getMessage());
		}
	}

	/**
	 * Escapes the five characters that matter inside double-quoted attributes and element text, so
	 * a<b"c becomes a&lt;b&quot;c. A null input stays null and prints as "null".
	 */
	private static String escapeHtml(String s){
		if (s==null){
			return null;
		}
		// Sized to the input length; it grows as entities lengthen the output.
		StringBuilder sb=new StringBuilder(s.length());
		for (int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch (c){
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
