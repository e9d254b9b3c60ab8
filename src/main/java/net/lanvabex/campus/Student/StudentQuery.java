/*
 * Builds a student-record search page and runs it: HTML for the search form (archive selector,
 * per-field inputs, column pickers), a SQL select assembled from the submitted request, and one
 * page of results printed as an HTML table. A StudentQuery is bound to one table by label or ID,
 * and its constructor builds queryTermProps, the searchable-field list that both getHtmlList and
 * setQuery walk. setQuery must run before printQueryResult, because it fills _QuerySql,
 * _SelBaseShowFields and _SelShowFields, which getShowPropList and printQueryResult read. Tables
 * other than 基本信息 are joined to it on StudentID, and each table is aliased as "E" plus its ID.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;

public class StudentQuery {	
	/**
	 * Fixed to the 基本信息 table; its fields 学号, 姓名, 性别 and 所在班级 are offered as extra search terms
	 * and columns when another table is queried.
	 */
	private Table baseTable = new Table("基本信息");
	private String tableName = null;
	public String _TableLabel = null;
	public String[] _SelBaseShowFields = null;
	public String[] _SelShowFields = null;
	/**
	 * Base fields come first, then the queried table's props; this order sets both the form's row
	 * order and the order of the WHERE conditions.
	 */
	private Vector queryTermProps = null;
	public String _QuerySql = null;
	//Database
	private Connection connection = null;//构建一个连接数据库的对象
	private PreparedStatement preparedStatement = null;
	private java.sql.ResultSet resultSet = null;
	private String text = null;
	private Statement statement = null;
	// constructors
	private Table table = null;	
	public StudentQuery(String TableLabel) {
		table = new Table(TableLabel);	
		this._TableLabel = TableLabel;
		this.tableName = table.getTableName();
		queryTermProps = buildQueryTermProps();
	}
	public StudentQuery(int TableID) {
		table = new Table(TableID);	
		this._TableLabel = table._FieldLabel;
		this.tableName = table.getTableName();
		queryTermProps = buildQueryTermProps();
	}		
	/**
	 * Leaves table and queryTermProps null, so getHtmlList and getPropOptionList return an empty
	 * string and setQuery fails inside its catch with _QuerySql left as "".
	 */
	public StudentQuery() {
	}
	/**
	 * Offers the four base fields, all preselected, as SelBaseShowFields; if a lookup throws, the
	 * markup built so far is returned without its closing select.
	 */
	public String getBasePropOptionList(){
		String BasePropOptionList="";
		try{
			BasePropOptionList="<select name=SelBaseShowFields size=10 multiple>\n";				
			Prop myProp = baseTable.getProp("学号");
			BasePropOptionList+="<option value=\""+myProp._FieldName+"\" selected>&nbsp;"+myProp._FieldLabel+"&nbsp;\n";
			myProp = baseTable.getProp("姓名");
			BasePropOptionList+="<option value=\""+myProp._FieldName+"\" selected>&nbsp;"+myProp._FieldLabel+"&nbsp;\n";
			myProp = baseTable.getProp("性别");
			BasePropOptionList+="<option value=\""+myProp._FieldName+"\" selected>&nbsp;"+myProp._FieldLabel+"&nbsp;\n";
			myProp = baseTable.getProp("所在班级");
			BasePropOptionList+="<option value=\""+myProp._FieldName+"\" selected>&nbsp;"+myProp._FieldLabel+"&nbsp;\n";
			BasePropOptionList+="</select>\n";
		}catch(Exception ex){
			System.err.println("StudentQuery getBasePropOptionList err:"+ex.getMessage());
		}
		return BasePropOptionList;
	}
	public String getHtmlList(){
		String HtmlList = "";
		try{
			if (this.table==null) return HtmlList;
			table.getPropsList();
			Prop myProp = new Prop();
			HtmlList+="<table border=0 cellpadding=0 cellspacing=2 class=f90>\n";
			HtmlList+="<tr>\n";
			HtmlList+="<td width=100 align=right>选择档案库&nbsp;</td>\n";
			HtmlList+="<td>"+this.getUseMarkOptionList()+"</td>\n";
			HtmlList+="</tr>";
				for(int i=0;i<queryTermProps.size();i++){
					myProp = (Prop)queryTermProps.get(i);
					HtmlObject myHtml = new HtmlObject();
					// Props with _QueryType 5 get no input here, and setQuery skips them too, so
					// they never produce a condition.
					if(myProp._QueryType!=5){
						HtmlList+="<tr>\n";
						HtmlList+="<td align=right>"+myProp._FieldLabel+"&nbsp;</td>\n";
						HtmlList+="<td>"+myHtml.getQueryHtmlObj(myProp,"")+"</td>\n";
						HtmlList+="</tr>";
					}
				}
			HtmlList+="</table>\n";
		}catch(Exception ex){
			System.err.println("StudentQuery getHtmlList err:"+ex.getMessage());
		}
		return HtmlList;
	}
	/**
	 * setQuery reads UseMark: 1 or 0 add "E<baseID>.UseMark=<value>" to the WHERE clause, while -1
	 * fails the >-1 test and adds no archive condition.
	 */
	private String getUseMarkOptionList(){
		String LibOptoinList = "";
			LibOptoinList+="<select name=UseMark>\n";
			LibOptoinList+="<option value=1>在正式库中查\n";
			LibOptoinList+="<option value=0>在历史库中查\n";
			LibOptoinList+="<option value=-1>在所有库中查\n";
			LibOptoinList+="</select>\n";
		return LibOptoinList;
	}
	/**
	 * Lists only the queried table's own props, excluding type 5, under SelShowFields; base fields
	 * come from getBasePropOptionList.
	 */
	public String getPropOptionList(){
		String PropOptionList = "";
		try{
			if (this.table==null) return PropOptionList;
			Vector vecProps = table.getPropsList();
			Prop myProp = new Prop();
			PropOptionList="<select name=SelShowFields size=10 multiple>\n";
				for(int i=0;i<vecProps.size();i++){
					myProp = (Prop)vecProps.get(i);
					if(myProp._QueryType!=5){
						PropOptionList+="<option value=\""+myProp._FieldName+"\" selected>&nbsp;"+myProp._FieldLabel+"&nbsp;\n";
					}
				}
			PropOptionList+="</select>\n";
			return PropOptionList;
		}catch(Exception ex){
			System.err.println("StudentQuery getPropOptionList err:"+ex.getMessage());
		}
		return PropOptionList;
	}		
	/**
	 * Needs table and _TableLabel already set by a constructor; when querying 基本信息 itself, no base
	 * fields are prepended.
	 */
	private Vector buildQueryTermProps(){
		Vector QueryTermProps = new Vector();
			if(!_TableLabel.equals("基本信息")){
				QueryTermProps.add(baseTable.getProp("学号"));
				QueryTermProps.add(baseTable.getProp("姓名"));
				QueryTermProps.add(baseTable.getProp("性别"));
				QueryTermProps.add(baseTable.getProp("所在班级"));
			}

			Vector vecProps = table.getPropsList();
		for(int i=0;i<vecProps.size();i++){
				QueryTermProps.add(vecProps.get(i));
		}
		return QueryTermProps;
	}
	/**
	 * j counts the base columns so own columns are inserted after them; for example, 2 base and 3
	 * own fields fill indexes 0–1, then 2–4. The _FieldType test matches setQuery's, so the column
	 * order matches the select list.
	 */
	public Vector getShowPropList(){
		Vector ShowPropList = new Vector(10,100);
		int j = 0;
			if(table._FieldType!=0 && _SelBaseShowFields!=null){
				for(int i=0;i<_SelBaseShowFields.length;i++){
					ShowPropList.add(i,new Prop(baseTable._FieldID,_SelBaseShowFields[i],true));
					j++;
				}
			}
			if(_SelShowFields!=null) for(int i=0;i<_SelShowFields.length;i++){
				ShowPropList.add(i+j,new Prop(table._FieldID,_SelShowFields[i],true));
			}
		return ShowPropList;
	}
	public void printQueryResult(HttpServletRequest request,JspWriter out){
		try{
			// 设定目标网页
			String TargetUrl = "StudentQueryResult.jsp";
			String QuerySql = this._QuerySql; 
			// 显示属性
			Vector ShowPropList = this.getShowPropList();
			String OrderFld=ParamUtils.getParameter(request,"OrderFld","");
			// 排序字段只允许字段名、逗号、点和空白
			if(OrderFld.length()>0 && OrderFld.matches("[\\w.,\\s]+")) QuerySql+=" order by "+OrderFld;
			DbQuery myQuery = new DbQuery(); 
			myQuery.setPageSize(request); 	//设置每页显示的记录数
			myQuery.setCurrentPage(request);//设置当前页
			myQuery._currentPageURL= TargetUrl; //设置页面变换的目标网页
			myQuery.setHidden("OrderFld",OrderFld); //翻页时带上排序字段

			try{
			myQuery.prepareStatement(QuerySql); //设置执行语句

			myQuery.executeQuery(); //执行查询
			ResultSet rs = myQuery.getResultSet(); //取得结果集
			// The page footer is printed only when a result set exists; the header row is printed
			// either way.
			if(rs!=null) myQuery.printPageBooter(out);
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=4 align=center class=f90>");
			//列出属性		

			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30 height=20 nowrap>序号</td>");
			Prop myProp;
				for(int i=0;i<ShowPropList.size();i++){
					myProp = (Prop)ShowPropList.get(i);
					out.println("<td class=gl_tdBar nowrap>"+myProp._FieldLabel+"</td>");
				}
				out.println("</tr>");
	
			String StyleStr="";
			String FieldVal="";
			HtmlObject myHtml = new HtmlObject();
			if(rs!=null){
				int i=1;
				// Each row is read before rs.next() is called, so the cursor must already be on a
				// row when the loop starts. The loop stops after _pageSize rows or when next()
				// returns false. Numbering restarts at 1 on every page, and even rows use
				// gl_tdColor1.
				for(i=1;i<=myQuery._pageSize;i++){
					if(i%2==0) StyleStr="class=gl_tdColor1";
					else  StyleStr="class=gl_tdColor2";
						out.println("<tr>");	
						out.println("<td "+StyleStr+" align=center>"+i+"</td>");	
						for(int j=0;j<ShowPropList.size();j++){
							myProp = (Prop)ShowPropList.get(j);
							FieldVal = rs.getString(myProp._FieldName);
							out.println("<td "+StyleStr+">"+myHtml.getShowHtmlObj(myProp,FieldVal)+"</td>");	
						}
					out.println("</tr>");
					if(!rs.next())break;
			}}
			out.println("</table>");
			}finally{
				// Closes the query even if printing throws; the outer catch then only logs the
				// message.
				myQuery.close();
			}
		}catch(Exception ex){
			System.err.println("StudentQuery printQueryResult err:"+ex.getMessage());
		}
	}
	// 只保留表中已定义的字段名
	private String[] knownFields(Table t,String[] names){
		if(names==null) return null;
		Vector props = t.getPropsList();
		Vector kept = new Vector();
		for(int i=0;i<names.length;i++){
			for(int k=0;k<props.size();k++){
				if(names[i]!=null && names[i].equals(((Prop)props.get(k))._FieldName)){
					kept.add(names[i]);
					break;
				}
			}
		}
		return (String[])kept.toArray(new String[kept.size()]);
	}
	// 根据请求对象设置query的SQL语句
	public void setQuery(HttpServletRequest request){
		_QuerySql="";
		try{
		// For example, table ID 3 gives alias "E3"; columns and conditions are qualified with
		// these aliases.
		String prefix1=new StringBuffer().append("E").append(table._FieldID).toString(); //所查表前缀
		String prefix0=new StringBuffer().append("E").append(baseTable._FieldID).toString();//基本信息表前缀
		String sql1="";
		// An absent UseMark defaults to 0, so the condition E<baseID>.UseMark=0 is added.
		int UseMark=ParamUtils.getIntParameter(request,"UseMark", 0);
		if(UseMark>-1) sql1=new StringBuffer().append(prefix0).append(".UseMark=").append(UseMark).toString();
		String sql2="";
		boolean afterfirst=false;
			if(table._FieldType!=0){
				_SelBaseShowFields= knownFields(baseTable,request.getParameterValues("SelBaseShowFields"));
				if(_SelBaseShowFields!=null){
						for(int i=0;i<_SelBaseShowFields.length;i++){
							// afterfirst carries over from the base loop into the own-field loop,
							// so base [A] and own [B,C] yield "E1.A,E3.B,E3.C".
							if(afterfirst) sql2=new StringBuffer().append(sql2).append(",").toString();
							sql2=new StringBuffer().append(sql2).append(prefix0).append(".").append(_SelBaseShowFields[i]).toString();
							afterfirst=true;
						}
				}
			}
			_SelShowFields= knownFields(table,request.getParameterValues("SelShowFields"));
			if(_SelShowFields!=null){
				for(int i=0;i<_SelShowFields.length;i++){
					if(afterfirst) sql2=new StringBuffer().append(sql2).append(",").toString();
					sql2=new StringBuffer().append(sql2).append(prefix1).append(".").append(_SelShowFields[i]).toString();
					afterfirst=true;
				}
			}
			String sql3="";
			String tempStr="";
			// Reset so the first condition gets no leading " and ".
			afterfirst=false;
			if(table!=null){
				for(int i=0;i<queryTermProps.size();i++){
						Prop myProp = (Prop)queryTermProps.get(i);
						HtmlObject myHtml = new HtmlObject();
						tempStr="";
						// Only non-empty term strings are joined; a term with no value in the
						// request adds nothing.
						if(myProp._QueryType!=5)
							tempStr=myHtml.getQueryTermStr(myProp,request);
						if(tempStr.length()>0){
							if(afterfirst)  sql3=new StringBuffer().append(sql3).append(" and ").toString();
							sql3=new StringBuffer().append(sql3).append(tempStr).toString();
							afterfirst=true;
						}
				}
			}
			// With no selected columns _QuerySql stays "", and printQueryResult then runs an empty
			// statement.
			if(sql2.length()>0){
					_QuerySql=new StringBuffer().append("select ").append(sql2).toString();
					if(_TableLabel.equals("基本信息")){
						// WHERE is added only if some condition exists; for example, sql3 empty
						// and UseMark 1 give "... from T as E1 where E1.UseMark=1".
						_QuerySql=new StringBuffer().append(_QuerySql).append(" from ").append(tableName).append(" as ").append(prefix1).append(sql3.length()+sql1.length()>0?" where ":"").toString();//加上表名
						afterfirst=false;
						if(sql3.length()>0){
							_QuerySql=new StringBuffer().append(_QuerySql).append(sql3).toString();//加上WHERE字段
							afterfirst=true;
						}
						if(sql1.length()>0){
							if(afterfirst) _QuerySql=new StringBuffer().append(_QuerySql).append(" and ").toString();
							_QuerySql=new StringBuffer().append(_QuerySql).append(sql1).toString();//加上WHERE字段
						}
					}else{
						// The trailing " and " lets the StudentID join condition follow directly,
						// so this branch always has a WHERE clause.
						if(sql3.length()>0) sql3=new StringBuffer().append(sql3).append(" and ").toString();
						_QuerySql=new StringBuffer().append(_QuerySql).append(" from ").append(tableName).append(" as ").append(prefix1)  //加上表名
						.append(",").append(baseTable.getTableName()).append(" as ").append(prefix0)  //加上表名			
						.append(" where ").append(sql3) //加上WHERE字段
						.append(prefix1).append(".StudentID=").append(prefix0).append(".StudentID").toString();   //按StudentID关联两表
						if(sql1.length()>0)_QuerySql=new StringBuffer().append(_QuerySql).append(" and ").append(sql1).toString();
					}
			}
			System.err.println(_QuerySql);
		}catch(Exception ex){
			System.err.println("StudentQuery getQuery err:"+ex.getMessage());
		}
	}
}
