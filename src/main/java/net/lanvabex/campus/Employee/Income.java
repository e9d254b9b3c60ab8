/*
 * Builds a paged HTML list of income records for employees whose HireMark is 1, filtered by the
 * request's search text and department. getIncomeQuery turns the request parameters into SQL and
 * runs it through DbQuery. printIncomeList and printIncomeList2 then write the page header, rows
 * and footer, and close the query. The field definitions in props decide the columns. The same
 * value-type test is used in the header builders and in the row loops, so header and cell columns
 * stay aligned.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/*---------------------------------------------------------------
 *					Employee Income Object
 *---------------------------------------------------------------*/
public class Income{
	/**
	 * Field definitions taken from the Table, one per candidate column; entries with _ValueType 3
	 * are skipped everywhere they are read.
	 */
	private Vector props;
	private Table table;
	/**
	 * Department filter read by getIncomeQuery; zero means no department condition.
	 */
	public int _seltype2;
	/**
	 * Search text with single quotes doubled, overwritten on every query build; starts empty.
	 */
	public String _txtsearch;

	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;
	private String sql = null;
	private Statement statement = null;

	public Income(){
		table = new Table("工资情况");
		props = table.getPropsList();
		_txtsearch = "";
	}
	// 获取记录列表
	private DbQuery getIncomeQuery(HttpServletRequest request){
		DbQuery myQuery = new DbQuery();
		try{
			String hidden = "";
			String nullstr = "";
			String urlstr = "IncomeList.jsp";
			String rawsearch = ParamUtils.getParameter(request,"txtsearch","");
			// Doubling quotes keeps the text inside the SQL string literal, so O'Brien becomes
			// O''Brien; the raw form is kept for the hidden paging fields.
			_txtsearch = StringUtils.replace(rawsearch,"'","''");
			_seltype2 = ParamUtils.getIntParameter(request,"seltype2",0);

			// Only employees with HireMark 1 are listed, each joined to its income row by
			// EmployeeID.
			sql = "select a.*,b.Name,b.PersonalCode from act_employee_base as b,act_employee_income as a where b.HireMark=1 and a.EmployeeID=b.EmployeeID";
			// Filters are appended only when present, and both branches end in the same ordering;
			// txtsearch "Li" with seltype2 4 adds a Name/PersonalCode like '%Li%' clause, then
			// Department=4, then order by PersonalCode.
			if( _txtsearch.length()==0 && _seltype2==0 ){
				sql += " order by b.PersonalCode";
			}else{
				if( _txtsearch.length()>0 ){
					sql += " and (b.Name like '%"+ _txtsearch +"%'"+ " or b.PersonalCode like '%"+ _txtsearch +"%')";
				}
				if( _seltype2 > 0 ){
					sql += " and b.Department="+_seltype2;
				}
				sql += " order by b.PersonalCode";
			}
			// Page size and current page are set from the request before the query runs.
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			myQuery._currentPageURL = urlstr;
			// Hidden fields carry the unescaped search and the department, so page links repeat
			// the user's original input.
			myQuery.setHidden("txtsearch",rawsearch);
			myQuery.setHidden("seltype2",String.valueOf(_seltype2));
			myQuery.prepareStatement(sql);
			myQuery.executeQuery();
		}catch(Exception ex){
			// Errors are only logged, and the DbQuery is still returned, possibly without a result
			// set; both printers check for null.
			System.err.println("Income getIncomeResultSet err:" + ex.getMessage());
		}
		return myQuery;
	}
	// 获取记录列表表头字符串
	private String buildHeader(){
		Prop myProp;
		String TabeHeader = "";
		try{
			TabeHeader += "<tr>";
			TabeHeader += "<td class=gl_tdBar width=80 height=20 nowrap>&nbsp;编号</td>\n";
			TabeHeader += "<td class=gl_tdBar nowrap>姓名</td>\n";
			for( int i=0; i< props.size(); i++){
				myProp=(Prop)props.get(i);
				if(myProp._ValueType != 3 ){
					TabeHeader += "<td class=gl_tdBar nowrap>"+myProp._FieldLabel+"</td>\n" ;
				}
			}
			// Action column matching the edit-link cell that printIncomeList writes per row.
			TabeHeader += "<td class=gl_tdBar width=50>操作</td>\n";
			TabeHeader += "</tr>\n";
		}catch(Exception ex){
			System.err.println("Income getTabeHeader err:" + ex.getMessage());
		}
		return TabeHeader;
	}
	// 获取记录列表表头字符串2
	private String buildHeader2(){
		Prop myProp;
		String TabeHeader = "";
		try{
			TabeHeader += "<tr>";
			TabeHeader += "<td class=gl_tdColor1 width=80 height=20 nowrap>&nbsp;编号</td>\n";
			TabeHeader += "<td class=gl_tdColor1 nowrap>姓名</td>\n";
			for( int i=0; i< props.size(); i++){
				myProp=(Prop)props.get(i);
				if(myProp._ValueType != 3 ){
					TabeHeader += "<td class=gl_tdColor1 nowrap>"+myProp._FieldLabel+"</td>\n" ;
				}
			}
			TabeHeader += "</tr>\n";
		}catch(Exception ex){
			System.err.println("Income getTabeHeader2 err:" + ex.getMessage());
		}
		return TabeHeader;
	}
	// 列表显示
	public void printIncomeList(HttpServletRequest request,JspWriter out){
		try{
			ResultSet rs;
			IndexCode myIndex = new IndexCode();
			HtmlObject myHtml = new HtmlObject();
			String StyleStr = "";
			String FieldVal = "";
			Prop myProp;

			DbQuery myQuery = getIncomeQuery(request);
			try{
			myQuery.printPageBooter(out);					// 盒首标题及表头
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=4 align=center class=f90>");
			String HeaderStr = buildHeader();
			out.println(HeaderStr);
			rs = myQuery.getResultSet();
			if(rs != null){
				// The loop reads the current row before calling next, so the cursor must already
				// be on a row. It writes at most _pageSize rows and stops early at the end of
				// data.
				for(int i= 1; i <= myQuery._pageSize; i++){
					// Odd rows get gl_tdColor2 and even rows gl_tdColor1, so row 1 is Color2 and
					// row 2 is Color1.
					if( (i%2) == 0 ){
						StyleStr = "class=gl_tdColor1";
					}else{
						StyleStr = "class=gl_tdColor2";
					}
					out.println("<tr>");
					out.println("<td "+StyleStr+" width=80>&nbsp;"+StringUtils.escapeHTMLTags(rs.getString("PersonalCode"))+"</td>");
					out.println("<td "+StyleStr+">"+StringUtils.escapeHTMLTags(rs.getString("Name"))+"</td>");
					for(int j =0; j< props.size(); j++){
						myProp = (Prop)props.get(j);
						if(myProp._ValueType != 3 ){
							// Each column is read by the prop's field name and rendered through
							// HtmlObject.
							FieldVal = rs.getString(myProp._FieldName);
							out.println("<td "+StyleStr+">"+myHtml.getShowHtmlObj(myProp,FieldVal)+"</td>");
						}
					}
					out.println("<td "+StyleStr+" align=center><a href=\"IncomeUpdate.jsp?EmployeeID="+rs.getString("EmployeeID")+"\"><img src=\"/prog/images/edit.gif\" border=0></a></td>");
					out.println("</tr>");
					if( rs.next()==false ){
						break;
					}
				}
			}
			// The header row is repeated below the data.
			out.println(HeaderStr);						// 表头
			out.println("</table>");
			myQuery.printPageFooter(out);				// 盒尾
			}finally{
				// The query is closed even if writing fails; the outer catch then logs the error.
				myQuery.close();
			}
		}catch(Exception ex){
			System.err.println("Income PrintIcomeList err"+ex.getMessage());
		}
	}
	// 列表显示2
	public void printIncomeList2(HttpServletRequest request,JspWriter out){
		try{
			ResultSet rs;
			IndexCode myIndex = new IndexCode();
			HtmlObject myHtml = new HtmlObject();
			String FieldVal = "";
			Prop myProp;

			DbQuery myQuery = getIncomeQuery(request);
			try{
			myQuery.printPageBooter(out);					// 盒首标题及表头
			out.println("<table width=90% border=0 cellspacing=1 cellpadding=2 align=center class=f90 bgcolor=#000000>");
			String HeaderStr = buildHeader2();
			rs = myQuery.getResultSet();
			if(rs != null){
				for(int i= 1; i <= myQuery._pageSize; i++){
					// Each record gets its own header row above it, so a page of 3 records prints
					// 4 headers counting the one after the loop.
					out.println(HeaderStr);
					out.println("<tr>");
					out.println("<td class=gl_tdColor2 width=80>&nbsp;"+StringUtils.escapeHTMLTags(rs.getString("PersonalCode"))+"</td>");
					out.println("<td class=gl_tdColor2>"+StringUtils.escapeHTMLTags(rs.getString("Name"))+"</td>");
					for(int j =0; j< props.size(); j++){
						myProp = (Prop)props.get(j);
						if(myProp._ValueType != 3 ){
							FieldVal = rs.getString(myProp._FieldName);
							out.println("<td class=gl_tdColor2>"+myHtml.getShowHtmlObj(myProp,FieldVal)+"</td>");
						}
					}
					out.println("</tr>");
					if( rs.next()==false ){
						break;
					}
				}
			}
			out.println(HeaderStr);						// 表头
			out.println("</table>");
			myQuery.printPageFooter(out);				// 盒尾
			}finally{
				myQuery.close();
			}
		}catch(Exception ex){
			System.err.println("Income PrintIcomeList2 err"+ex.getMessage());
		}
	}
}
