/*
 * Represents one row of the act_teachmedia table as public fields and moves it between the
 * database, HTTP request parameters and HTML form markup. The ID constructor loads a row through
 * getInfor, getRequestInfor overwrites fields from a submitted form, and Create, Update and Delete
 * write the fields back with prepared statements. getCreateHtml and getUpdateHtml print table rows
 * whose input names match the parameter names getRequestInfor reads, so a form round-trips into
 * Update. The connection, statement and result-set fields are shared by the database methods: each
 * method opens them for one call and resets them to null in its finally block.
 */
package net.lanvabex.campus.TeachMedia;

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

public class TeachMedia {
	public int _TeachMediaID;			//ID
	public String _Code;				//代码
	public String _Name;				//名称
	public int _TypeID;					//类型ID
	public String _CreateDate;			//购置日期
	public String _FromPlace;			//来源
	public String _Model;				//出版号
	public int _Amount;					//购买数量
	public int _Remain;					//剩余数量
	public float _Price;				//单价
	public int _StateID;				//状况
	public String _Purchaser;			//购置人
	public String _Manager;				//管理员
	public String _Comment;				//备注

	/**
	 * Set inside each database method and cleared in its finally block, so no connection stays
	 * open between calls on the same object.
	 */
	private Connection _connection = null;		//数据库连接
	private PreparedStatement _statement = null; //数据库语句
	private ResultSet _resultSet = null;		 //数据库记录
	private String _sql = null;

	//带参数的构造函数
	public TeachMedia(int TeachMediaID) {
		//初始化值
		_TeachMediaID = 0;
		_Code = "";
		_Name = "";
		_TypeID = 0;
		// Defaults the purchase date to today's date as text such as yyyy-MM-dd; getInfor replaces
		// it when a row is found.
		_CreateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		_FromPlace = "";
		_Model = "";
		_Amount = 0;
		_Remain = 0;
		_Price = 0;
		_StateID = 0;
		_Purchaser = "";
		_Manager = "";
		_Comment = "";

		//读取数据库
		getInfor(TeachMediaID);
	}

	//无参数的构造函数
	public TeachMedia() {
		//初始化值
		_TeachMediaID = 0;
		_Code = "";
		_Name = "";
		_TypeID = 0;
		_CreateDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		_FromPlace = "";
		_Model = "";
		_Amount = 0;
		_Remain = 0;
		_Price = 0;
		_StateID = 0;
		_Purchaser = "";
		_Manager = "";
		_Comment = "";
	}

	//从数据库中读取相关信息
	private void getInfor(int TeachMediaID) {
		try{
			_connection = DbConnectionManager.getConnection();
			_sql="select * from act_teachmedia where TeachMediaID=?";
			_statement=_connection.prepareStatement(_sql);
			_statement.setInt(1,TeachMediaID);
			_resultSet=_statement.executeQuery();
			// The ID is copied only when a row exists, so a miss leaves _TeachMediaID at 0; a NULL
			// column is read back as a null String and later prints as "null" through escapeHtml.
			if(_resultSet.next()) {
				_TeachMediaID = TeachMediaID;
				_Code = _resultSet.getString("Code");
				_Name = _resultSet.getString("Name");
				_TypeID = _resultSet.getInt("TypeID");
				_CreateDate = _resultSet.getString("CreateDate");
				_FromPlace = _resultSet.getString("FromPlace");
				_Model = _resultSet.getString("Model");
				_Amount = _resultSet.getInt("Amount");
				_Remain = _resultSet.getInt("Remain");
				_Price = _resultSet.getFloat("Price");
				_StateID = _resultSet.getInt("StateID");
				_Purchaser = _resultSet.getString("Purchaser");
				_Manager = _resultSet.getString("Manager");
				_Comment = _resultSet.getString("Comment");
			}
			_resultSet.close();
			_statement.close();
			_connection.close();
		}
		catch(SQLException ex){
			System.err.println("TeachMedia getInfor err:" + ex.getMessage());
			// The explicit closes above are skipped when a statement throws, so the shared helper
			// closes whatever was opened before the failure.
			DbConnectionManager.close(_resultSet, _statement, _connection);
		}
		finally {
			_sql = null;
			_resultSet=null;
			_statement=null;
			_connection=null;
		}
	}

	//取得request从页面里传递过来的参数
	public void getRequestInfor(HttpServletRequest request)	{
		// TeachMediaID passes 0 where every other field passes its current value, so a request
		// without TeachMediaID leaves an ID of 0 even on an object loaded by ID.
		_TeachMediaID = ParamUtils.getIntParameter(request, "TeachMediaID",0);
		_Name = ParamUtils.getParameter(request,"Name", _Name);
		_Code = ParamUtils.getParameter(request,"Code", _Code);
		_TypeID = ParamUtils.getIntParameter(request, "TypeID",_TypeID);
		_CreateDate = ParamUtils.getParameter(request,"CreateDate", _CreateDate);
		_FromPlace = ParamUtils.getParameter(request,"FromPlace", _FromPlace);
		_Model = ParamUtils.getParameter(request,"Model", _Model);
		_Amount = ParamUtils.getIntParameter(request, "Amount",_Amount);
		_Remain = ParamUtils.getIntParameter(request, "Remain",_Remain);
		// Price is parsed by hand: "12.5" gives 12.5f, while a missing or unparseable value such
		// as "abc" sets 0 rather than keeping the current price.
		try {
			String t = request.getParameter("Price");
			if(t!=null) {
				_Price = Float.parseFloat(t);
			}
			else {
				_Price = 0;
			}
		}
		catch(NumberFormatException ex) {
			_Price = 0;
		}
		_StateID = ParamUtils.getIntParameter(request, "StateID",_StateID);
		_Purchaser = ParamUtils.getParameter(request,"Purchaser", _Purchaser);
		_Manager = ParamUtils.getParameter(request,"Manager", _Manager);
		_Comment = ParamUtils.getParameter(request,"Comment", _Comment);
	}

	//数据库加入新的信息
	public boolean Create() {
		try {
			_connection = DbConnectionManager.getConnection();
			_sql = "insert into act_teachmedia (Code,Name,TypeID,CreateDate,FromPlace,Model,Amount,Remain,Price,StateID,Purchaser,Manager,Comment) values(?,?,?,?,?,?,?,?,?,?,?,?,?)";
			_statement = _connection.prepareStatement(_sql);
			_statement.setString(1, _Code);
			_statement.setString(2, _Name);
			_statement.setInt(3, _TypeID);
			_statement.setString(4, _CreateDate);
			_statement.setString(5, _FromPlace);
			_statement.setString(6, _Model);
			_statement.setInt(7, _Amount);
			// Remain is bound to _Amount, so a new record starts with its whole purchased quantity
			// remaining, whatever _Remain holds.
			_statement.setInt(8, _Amount);
			_statement.setFloat(9, _Price);
			_statement.setInt(10, _StateID);
			_statement.setString(11, _Purchaser);
			_statement.setString(12, _Manager);
			_statement.setString(13, _Comment);
			_statement.executeUpdate();
			_statement.close();
			_connection.close();
			// The generated TeachMediaID is not read back, so this object's _TeachMediaID is
			// unchanged after the insert.
			return true;
		}
		catch(SQLException ex) {
			System.err.println("TeachMedia Create err:" + ex.getMessage());
			DbConnectionManager.close(null, _statement, _connection);
			return false;
		}
		finally {
			_sql = null;
			_statement = null;
			_connection = null;
		}
	}

	//数据库删除相关的信息
	public boolean Delete(int TeachMediaID) {
		boolean flag = true;
		try {
			_connection = DbConnectionManager.getConnection();
			_sql = "delete from act_teachmedia where TeachMediaID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, TeachMediaID);
			_statement.executeUpdate();
			_statement.close();
			// Lending rows for the same ID are removed after the media row, on the same
			// connection; an SQLException in either statement makes the method return false.
			_statement = _connection.prepareStatement("delete from act_teachmedia_lend where TeachMediaID="+TeachMediaID);
			_statement.executeUpdate();
			_statement.close();
			_connection.close();
		}
		catch(SQLException ex) {
			System.err.println("TeachMedia Delete err:" + ex.getMessage());
			DbConnectionManager.close(null, _statement, _connection);
			flag = false;
		}
		finally {
			_sql = null;
			_statement = null;
			_connection = null;
			return flag;
		}
	}

	//数据库更新相关的信息
	public boolean Update() {
		try {
			_connection = DbConnectionManager.getConnection();
			// The WHERE clause uses _TeachMediaID, which getRequestInfor fills from the hidden
			// field printed by getUpdateHtml.
			_sql = "update act_teachmedia set Code=?,Name=?,TypeID=?,CreateDate=?,FromPlace=?,Model=?,Amount=?,Remain=?,Price=?,StateID=?,Purchaser=?,Manager=?,Comment=? where TeachMediaID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setString(1, _Code);
			_statement.setString(2, _Name);
			_statement.setInt(3, _TypeID);
			_statement.setString(4, _CreateDate);
			_statement.setString(5, _FromPlace);
			_statement.setString(6, _Model);
			_statement.setInt(7, _Amount);
			_statement.setInt(8, _Remain);
			_statement.setFloat(9, _Price);
			_statement.setInt(10, _StateID);
			_statement.setString(11, _Purchaser);
			_statement.setString(12, _Manager);
			_statement.setString(13, _Comment);
			_statement.setInt(14, _TeachMediaID);
			_statement.executeUpdate();
			_statement.close();
			_connection.close();
			// Returns true whenever no SQLException occurs, since the count from executeUpdate is
			// ignored, so an ID that matches no row still reports success.
			return true;
		}
		catch(SQLException ex) {
			System.err.println("TeachMedia Update err:" + ex.getMessage());
			DbConnectionManager.close(null, _statement, _connection);
			return false;
		}
		finally {
			_sql = null;
			_statement = null;
			_connection = null;
		}
	}

	//借阅信息
	public void getLendInfor(int TeachMediaID) {
	}

	//创建新的信息表单
	public void getCreateHtml(JspWriter out) {
		try {
			Html myHtml = new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体名称</td>");
			out.println("<td><input type=text name=Name class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体代码</td>");
			out.println("<td><input type=text name=Code class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体类型</td>");
			// The options come from Type with the current _TypeID passed in, so the selection
			// follows this object's type.
			out.println("<td><select name=TypeID class=f90 >" + new Type().getTypeOptions(0,_TypeID,0, "") + "</select></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置日期</td>");
			// On a new object _CreateDate holds today's date from the constructor, so the date
			// control starts on today.
			out.println("<td>" + myHtml.getDateHtml("CreateDate", _CreateDate, "class=selectOff size=10") + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>来源</td>");
			out.println("<td><input type=text name=FromPlace class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>出版号</td>");
			out.println("<td><input type=text name=Model class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>数量</td>");
			out.println("<td><input type=text name=Amount class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>剩余</td>");
			// Browsers do not submit disabled inputs, so Remain never comes from this form; Create
			// stores _Amount as the remaining quantity anyway.
			out.println("<td><input type=text name=Remain class=input1 disabled></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>单价</td>");
			out.println("<td><input type=text name=Price class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>状况</td>");
			IndexCode myIdx = new IndexCode();
			out.println("<td>" + myHtml.getIndexHtml("StateID", String.valueOf(_StateID), myIdx.getIndexCodes("财产耗损类型"), "class=selectOff size=10") + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置人</td>");
			out.println("<td><input type=text name=Purchaser class=input1></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>管理员</td>");
			// Only Manager is prefilled on the create form, and readonly still submits it, so the
			// value set on this object before rendering reaches getRequestInfor.
			out.println("<td><input type=text name=Manager class=input1 value=\"" + escapeHtml(_Manager) + "\" readonly></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Comment class=input1 Style=\"width:100%\" rows=5></textarea></td>");
			out.println("</tr>");
			// A hidden ID of 0 makes getRequestInfor set _TeachMediaID to 0 for a new record.
			out.println("<input type=hidden name=TeachMediaID value=0>");
			out.println("</table>");
		}
		catch(IOException ex) {
			System.err.println("TeachMedia getCreateHtml err:" + ex.getMessage());
		}
	}

	//更新信息表单
	public void getUpdateHtml(JspWriter out) {
		try{
			Html myHtml = new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体名称</td>");
			// Every text value goes through escapeHtml because it sits inside a double-quoted
			// attribute; a quote in a name would otherwise end the attribute early.
			out.println("<td><input type=text name=Name class=input1 value=\"" + escapeHtml(_Name) + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体代码</td>");
			out.println("<td><input type=text name=Code class=input1 value=\"" + escapeHtml(_Code) + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>媒体类型</td>");
			out.println("<td><select name=TypeID class=f90 >" + new Type().getTypeOptions(0,_TypeID,0, "") + "</select></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置日期</td>");
			out.println("<td>" + myHtml.getDateHtml("CreateDate", _CreateDate, "class=selectOff size=10") + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>来源</td>");
			out.println("<td><input type=text name=FromPlace class=input1 value=\"" + escapeHtml(_FromPlace) + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>出版号</td>");
			out.println("<td><input type=text name=Model class=input1  value=\"" + escapeHtml(_Model) + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>数量</td>");
			out.println("<td><input type=text name=Amount class=input1 value=\"" + _Amount + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>剩余</td>");
			out.println("<td><input type=text name=Remain class=input1 value=\"" + _Remain + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>单价</td>");
			// The float is printed with Java's default conversion, so 12.5f shows as "12.5" and 0
			// shows as "0.0".
			out.println("<td><input type=text name=Price class=input1 value=\"" + _Price + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>状况</td>");
			IndexCode myIdx = new IndexCode();
			out.println("<td>" + myHtml.getIndexHtml("StateID", String.valueOf(_StateID), myIdx.getIndexCodes("财产耗损类型"), "class=selectOff size=10") + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>购置人</td>");
			out.println("<td><input type=text name=Purchaser class=input1 value=\"" + escapeHtml(_Purchaser) + "\"></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>管理员</td>");
			out.println("<td><input type=text name=Manager class=input1 value=\"" + escapeHtml(_Manager) + "\" readonly></td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Comment class=input1 Style=\"width:100%\" rows=5>" + escapeHtml(_Comment) + "</textarea></td>");
			out.println("</tr>");
			// Carries the record's ID back on submit so Update targets the same row.
			out.println("<input type=hidden name=TeachMediaID value=\"" + _TeachMediaID + "\">");
			out.println("</table>");
		}
		catch(IOException ex) {
			System.err.println("TeachMedia getUpdateHtml err:" + ex.getMessage());
		}
	}

	//递归拼接该类型下所有子类型的TypeID条件
	public String getAllSubSql(int TypeID,String SqlStr) {
		ResultSet res = null;
		Connection conn = null;
		PreparedStatement pstmt = null;
		try {
			// Each recursion level opens its own connection while its parent's result set is still
			// being read, so the number of connections open at once equals the depth of the tree.
			conn=DbConnectionManager.getConnection();
			String sql="select TypeID from act_teachmedia_type where ParentTypeID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			res=pstmt.executeQuery();
			while(res.next()) {
				// " or " is inserted only when text is already present, so the first condition has
				// no leading separator.
				if(SqlStr.length()>0) {
					SqlStr = SqlStr + " or ";
				}
				SqlStr = SqlStr + "TypeID=" + res.getString("TypeID");
				SqlStr = this.getAllSubSql(res.getInt(1), SqlStr);
			}
			res.close();
			pstmt.close();
			conn.close();
		}
		catch(Exception ex) {
			System.err.println("getAllSubSql err:" + ex.getMessage());
			// On failure the text built so far is still returned, so a partial list of types can
			// come back without any signal to the caller.
			DbConnectionManager.close(res, pstmt, conn);
		}
		return SqlStr;
	}

	//关闭数据库资源
	//将文本转换为HTML实体
	private static String escapeHtml(String s) {
		String t = String.valueOf(s);
		StringBuilder sb = new StringBuilder(t.length());
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			switch (c) {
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
