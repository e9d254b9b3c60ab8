/*
 * Keeps a record of items handed out from an asset's stock and keeps the asset's Remain count in
 * step with it. Each instance mirrors one row of act_asset_lend. A page fills the public fields
 * through the id constructor or getRequestInfor, then calls Create, Update or Delete, which write
 * the row and adjust act_asset.Remain. getCreateHtml and getUpdateHtml print form fields under the
 * same names that getRequestInfor reads back. The connection, statement and result set live in
 * fields shared by Create, Delete, Update and load and are reset by closeAll, so one instance
 * should not run two of these calls at once.
 */
package net.lanvabex.campus.Asset;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

public class Lend {
	/**
	 * Public fields mirror the act_asset_lend columns; _LendAmount minus _ReturnAmount is the
	 * quantity still out, which Update and Delete move in and out of Remain.
	 */
	public int _LendID,_AssetID,_LendAmount,_UsingType,_ReturnAmount;
	public String _Lender,_LendDate,_ReturnDate,_Note;
	
	/**
	 * Held as fields rather than locals so closeAll can release whatever a failed call left open.
	 */
	private Connection _connection = null;
	private PreparedStatement _statement = null;
	private ResultSet _resultSet = null;
	private String _sql = null;
	
	/**
	 * Defaults for a new lending: LendDate is today as yyyy-MM-dd, numbers are 0 and strings
	 * empty, so the create form starts with no return.
	 */
	public Lend(){
		_LendID = 0;
		_AssetID = 0;
		_Lender = "";
		_LendAmount = 0;
		_UsingType = 0;
		_LendDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		_ReturnAmount = 0;
		_ReturnDate = "";
		_Note = "";
	}
	
	/**
	 * Sets the same defaults before loading, so if no row has this LendID every field, _LendID
	 * included, keeps its default.
	 */
	public Lend(int LendID){
		_LendID = 0;
		_AssetID = 0;
		_Lender = "";
		_LendAmount = 0;
		_UsingType = 0;
		_LendDate = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		_ReturnAmount = 0;
		_ReturnDate = "";
		_Note = "";
		this.load(LendID);
	}
	
	/**
	 * 领用，移除剩余量
	 */
	public boolean Create(){
		try{
			// Inserts the lend row first, then lowers the asset's Remain on the same connection.
			_connection = DbConnectionManager.getConnection();
			_sql = "insert into act_asset_lend (AssetID,Lender,LendAmount,UsingType,LendDate,ReturnAmount,ReturnDate,Note) values(?,?,?,?,?,?,?,?)";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, this._AssetID);
			_statement.setString(2, this._Lender);
			_statement.setInt(3, this._LendAmount);
			_statement.setInt(4, this._UsingType);
			_statement.setString(5, this._LendDate);
			_statement.setInt(6, this._ReturnAmount);
			_statement.setString(7, this._ReturnDate);
			_statement.setString(8, this._Note);
			_statement.executeUpdate();
			_statement.close();
			// update
			_statement = _connection.prepareStatement("update act_asset set Remain=Remain-"+this._LendAmount + " where AssetID="+this._AssetID);
			_statement.executeUpdate();
			_statement.close();
			_connection.close();
			return true;
		}catch(SQLException ex){
			System.err.println("Lend Create err:"+ex.getMessage());
			return false;
		}finally{
			// Runs on success and on error, closing anything still open and nulling the shared
			// fields.
			closeAll();
		}
	}
	
	/**
	 * 移除领用信息
	 * @param LendID
	 */
	public void Delete(int LendID){
		try{
			_connection = DbConnectionManager.getConnection();
			// Gives the outstanding amount back to the asset before the row is removed; the
			// subqueries read the lend row, so after the delete they would match nothing. For
			// example lent 5 and returned 2 raises Remain by 3.
			_sql = "update act_asset set Remain=Remain+(select LendAmount-ReturnAmount from act_asset_lend where LendID=?) where AssetID=(select AssetID from act_asset_lend where LendID=?)";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, LendID);
			_statement.setInt(2, LendID);
			_statement.executeUpdate();
			_statement.close();
			_sql = "delete from act_asset_lend where LendID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, LendID);
			_statement.executeUpdate();
			_statement.close();
			_connection.close();
		}catch(SQLException ex){
			System.err.println("Lend Delete err:"+ex.getMessage());
		}finally{
			closeAll();
		}		
	}
	
	/**
	 * 更新领用物品信息
	 */
	public boolean Update(){
		try{
			_connection = DbConnectionManager.getConnection();
			// 需要先获取之前的Remain 及已领用未退还数，对比之后得增减的数(退还+，增加-)
			int remainBefore = 0;
			int lendAmountBefore = 0;
			int returnAmountBefore = 0;
			int assetIdBefore = 0;
			_sql = "select a.Remain,b.LendAmount,b.ReturnAmount,b.AssetID from act_asset as a,act_asset_lend as b where a.AssetID=b.AssetID and b.LendID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, this._LendID);
			_resultSet = _statement.executeQuery();
			// When no row matches, all four stay 0, and the update below then changes no row.
			if(_resultSet.next()){
				remainBefore = _resultSet.getInt(1);
				lendAmountBefore = _resultSet.getInt(2);
				assetIdBefore = _resultSet.getInt(4);
				returnAmountBefore = _resultSet.getInt(3);				
			}
			_resultSet.close();
			_statement.close();
			// 更新领用信息
			_sql = "update act_asset_lend set " +
					"AssetID=?," +
					"Lender=?," +
					"LendAmount=?," +
					"UsingType=?," +
					"LendDate=?," +
					"ReturnAmount=?," +
					"ReturnDate=?," +
					"Note=?" +
					" where LendID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, this._AssetID);
			_statement.setString(2, this._Lender);
			_statement.setInt(3, this._LendAmount);
			_statement.setInt(4, this._UsingType);
			_statement.setString(5, this._LendDate);
			_statement.setInt(6, this._ReturnAmount);
			_statement.setString(7, this._ReturnDate);
			_statement.setString(8, this._Note);
			_statement.setInt(9, this._LendID);
			// 领用记录已不存在（已被删除）时不改物品剩余量
			if(_statement.executeUpdate()==0)return false;
			// 更新物品剩余量【原物品 Remain+(领用量-退还量)，现物品 Remain-(最新领用量-最新退还量)】
			_statement.close();
			// First hands the old outstanding amount back to the old asset, then takes the new
			// outstanding amount from the current asset. This still works when the edit moves the
			// lending to another asset. Same asset, Remain 10, old 5 lent and 1 returned, new 6
			// lent and 3 returned: 10+4=14, then 14-3=11.
			_statement = _connection.prepareStatement("update act_asset set Remain=Remain+? where AssetID=?");
			_statement.setInt(1, lendAmountBefore-returnAmountBefore);
			_statement.setInt(2, assetIdBefore);
			_statement.executeUpdate();
			_statement.close();
			_statement = _connection.prepareStatement("update act_asset set Remain=Remain-? where AssetID=?");
			_statement.setInt(1, this._LendAmount-this._ReturnAmount);
			_statement.setInt(2, this._AssetID);
			_statement.executeUpdate();			
			_statement.close();
			_connection.close();
			return true;
		}catch(SQLException ex){
			System.err.println("Lend Update err:"+ex.getMessage());
			return false;
		}finally{
			closeAll();
		}
	}
	
	/**
	 * 生成领用表单（领取数量默认取物品剩余量）
	 * @param out
	 */
	public void getCreateHtml(JspWriter out){
		try{
			// Loads the asset only to show its name and to prefill the lend amount from its
			// Remain.
			Asset a = new Asset(this._AssetID);
			Html myHtml = new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>物品名称</td>");
			out.println("<td>" + escapeHtml(a._Name) + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>领用人或单位</td>");
			out.println("<td><input type=text name=Lender class=input1 value=\"" + escapeHtml(this._Lender) + "\"></td>");
			out.println("</tr>");				
			out.println("<tr>");
			out.println("<td width=80 align=right>领取数量</td>");
			// The lend amount defaults to the asset's entire Remain, so submitting unchanged would
			// take all remaining stock.
			out.println("<td><input type=text name=LendAmount class=input1 value=\"" + a._Remain + "\"></td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>使用方式</td>");
			IndexCode myIdx = new IndexCode();
			out.println("<td>" + myHtml.getIndexHtml("UsingType", String.valueOf(this._UsingType), myIdx.getIndexCodes("财产使用方式"),"class=selectOff size=10") + "</td>");
			out.println("</tr>");		
			out.println("<tr>");
			out.println("<td width=80 align=right>领用日期</td>");
			out.println("<td>" + myHtml.getDateHtml("LendDate", this._LendDate,"class=selectOff size=10") + "</td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>退还数量</td>");
			// Return amount and date are read-only at creation; returns are recorded later through
			// the update form.
			out.println("<td><input type=text name=ReturnAmount class=input1 value=0 readonly></td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>退还日期</td>");
			out.println("<td><input type=text name=ReturnDate class=input1 value='" + escapeHtml(this._ReturnDate) + "' readonly></td>");
			out.println("</tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Note class=input1 Style=\"width:100%\" rows=5></textarea></td>");
			out.println("</tr>");	
			// 资产ID传
			out.println("<input type=hidden name=AssetID value=" + this._AssetID + ">");
			out.println("</table>");				
		}catch(IOException ex){
			System.err.println("Asset Lend getCreateHtml err:"+ex.getMessage());
		}
	}
	
	/**
	 * 生成领用修改表单
	 * @param out
	 */
	public void getUpdateHtml(JspWriter out){
		try{
			Asset a = new Asset(this._AssetID);
			Html myHtml = new Html();
			out.println("<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>");
			out.println("<tr>");
			out.println("<td width=80 align=right>物品名称</td>");
			out.println("<td>" + escapeHtml(a._Name) + "</td>");
			out.println("</tr>");
			out.println("<tr>");
			out.println("<td width=80 align=right>领用人或单位</td>");
			out.println("<td><input type=text name=Lender class=input1 value=\"" + escapeHtml(this._Lender) + "\"></td>");
			out.println("</tr>");				
			out.println("<tr>");
			out.println("<td width=80 align=right>领取数量</td>");
			// Shows the stored amounts; Update compares them with the stored row, not with the
			// asset's current Remain.
			out.println("<td><input type=text name=LendAmount class=input1 value=\"" + this._LendAmount + "\"></td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>使用方式</td>");
			IndexCode myIdx = new IndexCode();
			out.println("<td>" + myHtml.getIndexHtml("UsingType", String.valueOf(this._UsingType), myIdx.getIndexCodes("财产使用方式"),"class=selectOff size=10") + "</td>");
			out.println("</tr>");		
			out.println("<tr>");
			out.println("<td width=80 align=right>领用日期</td>");
			out.println("<td>" + myHtml.getDateHtml("LendDate", this._LendDate,"class=selectOff size=10") + "</td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>退还数量</td>");
			out.println("<td><input type=text name=ReturnAmount class=input1 value=\"" + this._ReturnAmount + "\"></td>");
			out.println("</tr>");	
			out.println("<tr>");
			out.println("<td width=80 align=right>退还日期</td>");
			out.println("<td>" + myHtml.getDateHtml("ReturnDate", this._ReturnDate,"class=selectOff size=10") + "</td>");
			out.println("</tr>");
			out.println("<td width=80 align=right>备注</td>");
			out.println("<td><textarea type=text name=Note class=input1 Style=\"width:100%\" rows=5>" + escapeHtml(this._Note) + "</textarea></td>");
			out.println("</tr>");	
			// 资产ID传
			out.println("<input type=hidden name=AssetID value=" + this._AssetID + ">");
			// LendID must come back with the form, because getRequestInfor sets it to 0 when the
			// parameter is absent, and Update would then match no row.
			out.println("<input type=hidden name=LendID value=" + this._LendID + ">");
			out.println("</table>");				
		}catch(IOException ex){
			System.err.println("Asset Lend getUpdateHtml err:"+ex.getMessage());
		}
	}	
	
	/**
	 * 根据领用ID获取领用信息
	 * @param LendID
	 */
	private void load(int LendID){
		try{
			_connection = DbConnectionManager.getConnection();
			
			_sql = "select * from act_asset_lend where LendID=?";
			_statement = _connection.prepareStatement(_sql);
			_statement.setInt(1, LendID);
			
			_resultSet = _statement.executeQuery();
			if(_resultSet.next()){
				// _LendID is only set when a row is found, so a caller can check it against 0 to
				// see whether loading succeeded.
				this._LendID = LendID;			
				this._AssetID = _resultSet.getInt("AssetID");
				this._Lender = _resultSet.getString("Lender");
				this._LendAmount = _resultSet.getInt("LendAmount");
				this._UsingType = _resultSet.getInt("UsingType");
				this._LendDate = _resultSet.getString("LendDate");
				this._ReturnAmount = _resultSet.getInt("ReturnAmount");
				this._ReturnDate = _resultSet.getString("ReturnDate");
				this._Note = _resultSet.getString("Note");
			}
			_resultSet.close();
			_statement.close();
			_connection.close();
		}catch(SQLException ex){
			System.err.println("Lend getInfor err:" + ex.getMessage());
		}finally{
			closeAll();
			// Clears the fields again after closeAll has already nulled them.
			_sql = null;
			_resultSet = null;
			_statement = null;
			_connection = null;
		}
	}
	
	/**
	 * 获取request值
	 * @param request
	 */
	public void getRequestInfor(HttpServletRequest request){
		try{
			// Unlike the other fields, LendID falls back to 0 and not to its current value.
			this._LendID = ParamUtils.getIntParameter(request, "LendID", 0);	
			// The other fields keep their current values when the parameter is missing, so
			// defaults from a constructor survive a partial form.
			this._AssetID = ParamUtils.getIntParameter(request, "AssetID", this._AssetID);
			this._Lender = ParamUtils.getParameter(request, "Lender", this._Lender);
			this._LendAmount = ParamUtils.getIntParameter(request, "LendAmount", this._LendAmount);
			this._UsingType = ParamUtils.getIntParameter(request, "UsingType", this._UsingType);
			this._LendDate = ParamUtils.getDateParameter(request, "LendDate", this._LendDate);
			this._ReturnAmount = ParamUtils.getIntParameter(request, "ReturnAmount", this._ReturnAmount);
			this._ReturnDate = ParamUtils.getDateParameter(request, "ReturnDate", this._ReturnDate);
			this._Note = ParamUtils.getParameter(request, "Note", this._Note);		
		}catch(Exception ex){
			System.err.println("getRequestInfor err:"+ex.getMessage ());
		}
	}	
	
	private void closeAll(){
		// Resets the three fields after closing, so a later call starts from null handles.
		DbConnectionManager.close(_resultSet, _statement, _connection);
		_resultSet = null;
		_statement = null;
		_connection = null;
	}
	
	private static String escapeHtml(String s){
		// A null argument becomes the text "null", so a null Lender or Note appears as that word
		// in the form.
		String text = String.valueOf(s);
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			// Replaces the five characters that could end an attribute or start markup, for
			// example a"b becomes a&quot;b. This lets values sit in double- or single-quoted
			// attributes and in element text.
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
