/*
 * Builds a SQL select from registered tables, properties and conditions, runs it through a
 * scrollable result set, and renders one page of rows as HTML tables and forms written to a JSP.
 * Callers register Props with setProp or addTable and display columns with addElement, add
 * conditions and sort terms, optionally read request parameters with setActiveQuery and
 * setNavQuery, then call ExecuteQuery followed by getShowResult or getUpdateResult. getQuerySql
 * trims _propMap down to the properties the elements reference, and printResult closes the
 * connection, statement and result set when it finishes. The navigation and header forms post the
 * page, page size, condition and sort back to _PageUrl, where setNavQuery reads them on the next
 * request. The _prop field is scratch state that many methods overwrite.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class Query {
	
	/**
	 * The query type decides which HtmlObject method renders each cell and which type field
	 * (_ShowType or _UpdateType) marks a column as raw output.
	 */
	final static	int		QueryTypeShow		= 0;			//查询类型：显示
	final static	int		QueryTypeCreate		= 1;			//查询类型：记录添加
	final static	int		QueryTypeUpdate		= 2;			//查询类型：记录修改
	
	/**
	 * Passed as BarType: the value becomes part of the form name (TableBar0 or TableBar1) and
	 * picks the contents of the first header cell.
	 */
	final static	int		TableBooterBar		= 0;			//表格上层导航栏
	final static	int		TableFooterBar		= 1;			//表格下层导航栏
	/**
	 * As BarType, these give getNavigatorBar forms the distinct names NavPage0 and NavPage1, so
	 * two navigators on one page do not clash.
	 */
	final static	int		NavBooterBar		= 0;			//浏览导航栏
	final static	int		NavFooterBar		= 1;			//浏览导航栏
	
	/*----------问题搜索栏条件属性------------*/
	private	Vector		    _activeTerms;						//搜索栏属性集
	/**
	 * Keyed by String.valueOf(Prop._FieldID); element _PropID values are looked up here, so they
	 * must use that same string form.
	 */
	private	Hashtable		_propMap;							//属性集对照表
	/**
	 * ExecuteQuery clamps it to 1 to _totalPages when rows exist, and it is 0 when there are none.
	 */
	public	int				_CurrentPage;						//当前页序号
	/**
	 * Index within the page of the last row printed; it is written out as the hidden maxid.
	 */
	private	int				_lastRecord;						//最后记录数
	private	int				_spareCount;						//剩余条数
	/**
	 * A comma-joined list of "alias.field desc" terms; setNavQuery may replace it with a single
	 * column that has no direction.
	 */
	private String			_orderSql;							//排序条件
	/**
	 * ExecuteQuery divides by this value, so it must stay above zero; setNavQuery only ever
	 * assigns positive values.
	 */
	public  int				_PageSize;						    //每页记录数
	public  String			_PageUrl;							//表单提交的目的地址

	private Vector			_handleElements;					//字段集合
	private Vector			_resultElements;					//字段集合
	
	private int				_queryType;							//搜索类型
	/**
	 * Holds the body of the where clause without the keyword; getQuerySql adds "where" only when
	 * the text is non-empty.
	 */
	private String			_termSql;							//条件式
	public boolean          _ShowCheckBox;						//是否显示复选框

	/**
	 * Holds "tableName as I<FieldID>" entries joined by commas.
	 */
	private String			_tableSql;							//表
	private	String			_selectColumns;					//字段
	private int		        _totalPages;				//总页数
	private int		        _totalRecords;				//总记录数
	
	private QueryResultElement _resultElement;
	private QueryHandleElement _handleElement;
	private Prop			_prop;
	private Prop			_urlProp;
	/**
	 * Combined with a Prop's _FieldParentID to form a column alias, so that ID must equal the
	 * owning Table's _FieldID used in addTable.
	 */
	private String          _aliasPrefix;						//别名前缀
	private Connection		_connection=null;				//数据连接
	private HtmlObject		_htmlObject;						//htmlobject
	private PreparedStatement	_statement=null;	        //查询对象
	private ResultSet		_resultSet;							//查询结果RecordSet对象
	private String		    _sql;
	private Statement _plainStatement=null;

	//定义构造函数
	public Query(){
		_resultSet=null;
		_sql=null;
		_htmlObject = new HtmlObject();
		_prop = null;
		_urlProp = null;
		_tableSql = "";
		_propMap = new Hashtable();
		_resultElements = new Vector();
		_handleElements = new Vector();
		_activeTerms = new Vector();
		_selectColumns = "";
		_termSql = "";
		_orderSql= "";
		_aliasPrefix = "I";
		_queryType = QueryTypeShow;
		_ShowCheckBox = true;
		_PageUrl= "";
		// A default of 20 keeps the division in ExecuteQuery away from zero unless a caller sets
		// the public field to 0 or less.
		_PageSize = 20;
		_CurrentPage=0;
		_spareCount=0;
		_totalPages=0;
		_totalRecords=0;
		_lastRecord=0;
	}

	//查询
	public void ExecuteQuery(){
    	// The connection, statement and result set stay in fields after this method returns;
    	// closeQuery, called from printResult, releases them.
    	try {
			_connection = DbConnectionManager.getConnection();
			_sql=getQuerySql();
			// A scrollable type is required because last() and absolute() below move the cursor
			// backward and jump within the results; a forward-only set would throw on those calls.
			_statement =_connection.prepareStatement(_sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_READ_ONLY);

			_resultSet=_statement.executeQuery();

			int CurrentRecord=0;
			// isBeforeFirst is true only when the result has rows; with no rows _totalRecords
			// keeps its earlier value, which is 0 on a new Query.
			if (_resultSet.isBeforeFirst()) {
				_resultSet.last();
				_totalRecords = _resultSet.getRow();
			}

			// Rounds up: 45 rows with a page size of 20 gives 45/20 = 2, and the remainder of 5
			// adds a page, for 3 pages.
			_totalPages=_totalRecords/_PageSize;
			if(_totalRecords%_PageSize!=0) _totalPages++;

			// Requesting page 7 of 3 clamps to 3, and page 0 clamps to 1 when there are pages;
			// with 0 pages the page stays at 0 or drops to 0.
			if (_CurrentPage > _totalPages ) _CurrentPage = _totalPages;
			if (_CurrentPage < 1 && _totalPages > 0) _CurrentPage = 1;
			// With page 3 and a size of 20, this is row 41; absolute() places the cursor on that
			// row, so printResult reads the current row before it ever calls next().
			CurrentRecord = (_CurrentPage-1)*_PageSize+1;
			if (_totalPages > 0) {
				_resultSet.absolute(CurrentRecord);
				// A null result set tells printResult to print no data rows.
				if (_resultSet.isAfterLast())
					 _resultSet = null;
			} else
				_resultSet = null;
   	    }

	    catch(Exception ex){
        	// Errors are only logged, so counts and page fields may keep values from before the
        	// failure.
        	System.err.println("getQueryResult err:" + ex.getMessage());
        }
	}
    
    //增加属性到激活条件列表(使用OR逻辑运算符)
	public void addActiveTermOR(Prop ActiveProp){
        // Mark 1 makes setActiveQuery join this term with " or "; the mark lives on the Prop
        // itself, so adding the same Prop again overwrites it.
        ActiveProp._SystemMark = 1;
       	_activeTerms.add(ActiveProp);
	}    
    
	//增加属性到激活条件列表(使用AND逻辑运算符)
	public void addAvtiveTermAND(Prop ActiveProp){
        ActiveProp._SystemMark = 0;
       	_activeTerms.add(ActiveProp);
	}    
      
    //增加操作元素
	public void addElement(QueryHandleElement myElement){
    	_handleElements.add(myElement);
	}    
      
    //增加结果元素
	public void addElement(QueryResultElement myElement){
    	_resultElements.add(myElement);
	}    
        
	//增加排序字段
	public void addOrderTerm(Prop OrderProp){
		if (_orderSql.length() > 0)
			_orderSql += ",";
		// Every order term is descending; a Prop with parent ID 3 and field name score yields
		// "I3.score desc".
		_orderSql += (_aliasPrefix + OrderProp._FieldParentID + "." + OrderProp._FieldName + " desc" );
	}

	//增加静态条件
	public void addStaticTermAND(Prop Prop1,Prop Prop2,String Relation){
		if (_termSql.length() > 0)
			_termSql += " and ";
		// The Relation is inserted without spaces, so "=" yields "I1.id=I2.ownerId"-style text.
		_termSql += (_aliasPrefix + Prop1._FieldParentID + "." + Prop1._FieldName + Relation + _aliasPrefix + Prop2._FieldParentID + "." + Prop2._FieldName );
	}

	//增加静态条件
	public void addStaticTermAND(Prop ValuedProp,String operator){
		// Connectors are appended from left to right without parentheses, so mixing AND and OR
		// calls follows SQL precedence, in which AND binds tighter than OR.
		if (_termSql.length() > 0)
			_termSql += " and ";
		// For "like", the value is wrapped as '%value%'; for any other operator, _CurrentValue
		// follows the operator directly with no quotes, so ">" with 5 yields "I2.age>5".
		if (operator.equals("like"))
			_termSql += (_aliasPrefix + ValuedProp._FieldParentID + "." + ValuedProp._FieldName + " " + operator + " '%" + ValuedProp._CurrentValue + "%'"   );
		else
			_termSql += (_aliasPrefix + ValuedProp._FieldParentID + "." + ValuedProp._FieldName + operator + ValuedProp._CurrentValue   );
	}
	//增加静态条件
	public void addStaticTermAND(QueryTermElement myElement){
		if (_termSql.length() > 0)
			_termSql += " and ";
		// The parentheses keep any and/or inside the element's own text grouped as one condition.
		_termSql += ( "(" + myElement._TermSql + ")" );
	}

	//增加静态条件
	public void addStaticTermOR(Prop Prop1,Prop Prop2,String Relation){
		if (_termSql.length() > 0)
			_termSql += " or ";
		_termSql += (_aliasPrefix + Prop1._FieldParentID + "." + Prop1._FieldName + Relation + _aliasPrefix + Prop2._FieldParentID + "." + Prop2._FieldName );
	}

	//增加静态条件
	public void addStaticTermOR(Prop ValuedProp,String operator){
		// Same quoting rules as the AND overload: only "like" adds quotes and % signs around the
		// value.
		if (_termSql.length() > 0)
			_termSql += " or ";
		if (operator.equals("like"))
			_termSql += (_aliasPrefix + ValuedProp._FieldParentID + "." + ValuedProp._FieldName + " " + operator + " '%" + ValuedProp._CurrentValue + "%'"   );
		else
			_termSql += (_aliasPrefix + ValuedProp._FieldParentID + "." + ValuedProp._FieldName + operator + ValuedProp._CurrentValue   );
	}
	//增加静态条件
	public void addStaticTermOR(QueryTermElement myElement){
		// The element's text is parenthesized, just as in the AND overload.
		if (_termSql.length() > 0)
			_termSql += " or ";
		_termSql += ( "(" + myElement._TermSql + ")" );
	}

	//设置表
	public void addTable(Table Tab){
		// Each Prop of the table goes into _propMap under its FieldID string, and a later Prop
		// with the same ID replaces the earlier one.
		Vector TabProps=Tab.getPropsList();

        //保存表所对应的属性
		for(int i=0;i<TabProps.size();i++){
			_prop=(Prop)TabProps.get(i);
			_propMap.put(String.valueOf(_prop._FieldID),_prop);
		}

		if(_tableSql.length()>0) _tableSql+=",";
        // A table named student with FieldID 4 adds "student as I4"; tables listed with commas
        // form a cross join unless conditions link them.
        _tableSql+=(Tab._FieldName + " as " + _aliasPrefix + Tab._FieldID);
	}

	//页面激活条件
	public String getActiveQueryHtml(String FieldLabel){
        // Returns the search control for the first active term whose label matches, or "" when
        // none matches.
        String ActiveQueryHtml = "";
		Enumeration enu= _activeTerms.elements();
		while(enu.hasMoreElements()){
			_prop=(Prop)enu.nextElement();
            if (_prop._FieldLabel.equals(FieldLabel)) {
				ActiveQueryHtml = _htmlObject.getQueryHtmlObj(_prop);
                break;
            }
        }
        return ActiveQueryHtml;
    }

    //添加记录输入表格
	public void getCreateResult(int Num,JspWriter out) {
    	try {
    	    this._queryType = QueryTypeCreate;
        	out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
            out.println(buildCreateTableBar());
	        out.println("<form name='deleteform' method=\"post\" class=\"form\" action=\"" + _PageUrl + "\">\n");
        	String tmphtml = "";
        	String StyleStr = "";
        	// Even rows get gl_tdColor1 and odd rows get gl_tdColor2.
        	for (int i = 1; i <= Num; i++) {
    			if (i % 2 == 0) {
            		StyleStr = "class=gl_tdColor1";
    			}
    			else {
    			    StyleStr = "class=gl_tdColor2";
    			}
            	out.println("<tr>");
                out.println("<td " + StyleStr + " align=center>" + i + "</td>");
				for(int j=0;j<_resultElements.size();j++){
           			_resultElement = (QueryResultElement)_resultElements.get(j);
    				_prop=(Prop)_propMap.get(_resultElement._PropID);
                    // Changing a copy leaves the shared Prop in _propMap untouched; otherwise the
                    // suffixes would pile up across rows, for example title1 then title12, instead
                    // of title3 on row 3.
                    Prop tmpProp = copyProp(_prop);
                    tmpProp._FieldName += String.valueOf(i);
					tmphtml = _htmlObject.getCreateHtmlObj(tmpProp);
                    // CreateType 5 is printed without a cell wrapper, and buildCreateTableBar
                    // skips its header, so the columns stay aligned.
                    if (_prop._CreateType == 5)
                        out.println(tmphtml);
                    else
                        out.println("<td " + StyleStr + ">" + tmphtml + "</td>");
                }
                out.println("</tr>");
            }
            out.println("<input type='hidden' name=minid value=" + 1 + ">");
            out.println("<input type='hidden' name=maxid value=" + Num + ">");
        	out.println("</form>");
            out.println(buildCreateTableBar());
        	out.println("</table>");
		}
	    catch(Exception ex){
    		System.err.println("getCreateResult err:" + ex.getMessage());
        }
	}

    //重要主体方法
	private String  buildCreateTableBar() {
        // Starts with the row-number header cell; if an exception occurs, the part built so far is
        // returned.
        String TableBarStr = "";
		try {
            TableBarStr += "<td width=20 class=gl_tdBar height=20 align=center>序</td>\n";
            for(int i=0; i < _resultElements.size(); i++){
    		    _resultElement = (QueryResultElement)_resultElements.get(i);
    		    _prop=(Prop)_propMap.get(_resultElement._PropID);
                if (_prop._CreateType != 5) {
                    TableBarStr += "<td class=gl_tdBar>";
            	    TableBarStr += _prop._FieldLabel;
            	    TableBarStr += "</td>\n";
                }
            }
        }
	    catch(Exception ex){
    		System.err.println("getCreateTableBar err:" + ex.getMessage());
        }
		return TableBarStr;
	}
    
    //显示导航栏
	public String getNavigatorBar(int BarType) {
		String NavigatorBar = "";
		NavigatorBar += "<form name=NavPage" + BarType + " action='" + _PageUrl + "' class='form' method=post>";
		NavigatorBar += "<table width='90%' border='0'cellspacing='0' cellpadding='0' class='f90' align='center'>\n";
    	NavigatorBar += "<tr align=right><td>";
    	// First and previous are links only past page 1, and next and last only before the final
    	// page; otherwise they appear as plain text.
    	if (_totalPages > 1 && _CurrentPage>1){
        	NavigatorBar+="<a class='a3' href='javascript:NavPage" + BarType + ".CurrentPage.value=1;NavPage" + BarType + ".submit()'>首页</a>&nbsp;";
        	NavigatorBar+="<a class='a3' href='javascript:NavPage" + BarType + ".CurrentPage.value=" + (_CurrentPage-1) + ";NavPage" + BarType + ".submit()'>上一页</a> ";
    	}
    	else {
            NavigatorBar += "首页 上一页";
    	}
    	if (_totalPages > 1 && _CurrentPage < _totalPages) {
        	NavigatorBar+="<a class='a3' href='javascript:NavPage" + BarType + ".CurrentPage.value=" + (_CurrentPage+1) + ";NavPage" + BarType + ".submit()'>下一页</a>&nbsp;";
        	NavigatorBar+="<a class='a3' href='javascript:NavPage" + BarType + ".CurrentPage.value=" + _totalPages + ";NavPage" + BarType + ".submit()'>尾页</a>\n";
    	}
    	else {
            NavigatorBar += "下一页 尾页 ";
    	}
        NavigatorBar += ("页次:<font color='red'>" + _CurrentPage + "</font>/" + _totalPages + " 共" + _totalRecords + "条 \n");
    	// Pressing Enter (key code 13) in the page or size box submits the form.
    	NavigatorBar += ("转到:<input type='text' name=CurrentPage onkeypress='javascript: if(event.keyCode==13) NavPage" + BarType + ".submit();' size=4 maxlength=10 value=\"" + _CurrentPage + "\" class='input1'>\n");
    	NavigatorBar += ("<a href='javascript:NavPage" + BarType + ".submit();'>页</a>&nbsp;&nbsp;");
    	NavigatorBar += ("每页:<input type='text' name=PageSize onkeypress='javascript:if(event.keyCode==13) NavPage" + BarType + ".submit();' size=4 maxlength=4  value=\"" + _PageSize + "\" class='input1'>");
    	NavigatorBar += ("<a href='javascript:NavPage" + BarType + ".submit();'>条</a>");
		// The echoed condition is escaped so quotes in the SQL text cannot end the attribute;
		// setNavQuery accepts it back only if the session recorded it.
		NavigatorBar += "<input type='hidden' name='TermSql' value=\"" + escapeAttr(_termSql) + "\">";
		NavigatorBar += "<input type='hidden' name='OrderSql' value=\"" + escapeAttr(_orderSql) + "\">";
		NavigatorBar += "<input type='hidden' name='isNavigator' value='true'>";
    	NavigatorBar+="</td></tr></table></form>\n";
		return NavigatorBar;
    }

    //复制属性参数（非按引用复制）
	private Prop copyProp(Prop myProp) {
        // Assigns each listed field to a new Prop; _SystemMark is not among them and is left
        // unassigned.
        Prop CopyProp = new Prop();
        CopyProp._FieldID = myProp._FieldID;
        CopyProp._FieldParentID = myProp._FieldParentID;
        CopyProp._FieldCode = myProp._FieldCode;
        CopyProp._FieldLabel = myProp._FieldLabel;
        CopyProp._FieldName = myProp._FieldName;
        CopyProp._FieldType = myProp._FieldType;
        CopyProp._IndexID = myProp._IndexID;
        CopyProp._DefaultValue = myProp._DefaultValue;
        CopyProp._AllowNull = myProp._AllowNull;
        CopyProp._FieldLength = myProp._FieldLength;
        CopyProp._ShowOrder = myProp._ShowOrder;
        CopyProp._ShowType = myProp._ShowType;
        CopyProp._CreateType = myProp._CreateType;
        CopyProp._UpdateType = myProp._UpdateType;
        CopyProp._QueryType = myProp._QueryType;
        CopyProp._ShowProp = myProp._ShowProp;
        CopyProp._CreateProp = myProp._CreateProp;
        CopyProp._UpdateProp = myProp._UpdateProp;
        CopyProp._QueryProp = myProp._QueryProp;
        CopyProp._TableName = myProp._TableName;
        CopyProp._CurrentValue = myProp._CurrentValue;
        CopyProp._newValue = myProp._newValue;
		return CopyProp;
    }

	//查询SQL命令
	public String getQuerySql(){
		// Rebuilds the property map from the IDs that result elements (their own _PropID plus the
		// IDs they list) and handle elements reference, so the select list holds exactly those
		// columns.
		try {
		    this._selectColumns = "";
            Hashtable myHash = new Hashtable();
            for (int i = 0; i < _resultElements.size(); i++){
                QueryResultElement myel = (QueryResultElement)_resultElements.get(i);
                // An ID missing from _propMap yields a null value, which Hashtable.put rejects
                // with a NullPointerException; the catch then leaves _sql as it was, which is null
                // on first use.
                myHash.put(myel._PropID, _propMap.get(myel._PropID));
                for (int j = 0; j < myel.size(); j++)
                    myHash.put(myel.get(j), _propMap.get(myel.get(j)));
            }

            for (int i = 0; i < _handleElements.size(); i++){
                QueryHandleElement myha = (QueryHandleElement)_handleElements.get(i);
                for (int j = 0; j < myha.size(); j++)
                    myHash.put(myha.get(j), _propMap.get(myha.get(j)));
            }

            // Properties registered but not referenced are dropped here, so later lookups,
            // including setNavQuery's sort check, see only selected columns.
            _propMap = myHash;
            myHash = null;

			// Column order follows Hashtable enumeration, not the order of registration.
			Enumeration enu= this._propMap.elements();
			while(enu.hasMoreElements()){
				this._prop=(Prop)enu.nextElement();
				if(this._selectColumns.length()>0) this._selectColumns+=",";
				this._selectColumns+=(_aliasPrefix + this._prop._FieldParentID + "." + this._prop._FieldName);
			}
            // An example result is "select I4.name,I4.id from student as I4 where ... order by
            // ...".
            this._sql = ("select " + this._selectColumns + " from " + this._tableSql);
            if (this._termSql.length() > 0)
	            this._sql += (" where " + this._termSql);
            if (this._orderSql.length() > 0)
            	this._sql += (" order by " + this._orderSql);
		}
	    catch(Exception ex){
        	System.err.println("getQuerySql err:" + ex.getMessage());
        }
		return this._sql;
	}

	//打印结果
	private	void	printResult(JspWriter out)	{
		// Prints up to _PageSize rows from the row ExecuteQuery positioned on, and its finally
		// block closes all resources, so each execution can be printed only once.
		try {
		    out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println(buildTableBar(TableBooterBar));
    		out.println("<form name='deleteform' method=\"post\" class=\"form\" action=\"" + _PageUrl + "\">\n");
    		boolean afterfirst = false;
			String tmphtml = "";
			String tmpUrl = "";
			String StyleStr = "";
			// When the result set is null, only headers, hidden fields and footer are written.
			if (this._resultSet!=null) {
	    		for(int i=1;i<=_PageSize;i++){
        			if (i % 2 == 0) {
              			StyleStr = "class=gl_tdColor1";
        			}
        			else {
        			    StyleStr = "class=gl_tdColor2";
        			}

        			// Every Prop in the map receives the current row's value, read by its bare
        			// field name, so the cells and link parameters below reflect this row.
        			Enumeration enu= this._propMap.elements();
        			while(enu.hasMoreElements()){
        				this._prop=(Prop)enu.nextElement();
        				this._prop._CurrentValue=this._resultSet.getString(this._prop._FieldName);
        			}

        			out.println("<tr>");

        			if (this._ShowCheckBox) {
                		out.println("<td " + StyleStr + " align=center>");
                		// The checkbox index matches the row number i, which the hidden minid and
                		// maxid bound.
                		out.println("<input type=checkbox name=chk" + i + ">");
                		out.println("</td>");
        			}

					for(int j=0;j<_resultElements.size();j++){
			    		_resultElement = (QueryResultElement)_resultElements.get(j);
			    		_prop=(Prop)_propMap.get(_resultElement._PropID);
                        Prop tmpProp = copyProp(_prop);
                        tmpProp._FieldName += String.valueOf(i);
	                    if (this._queryType == QueryTypeShow )
							tmphtml = _htmlObject.getShowHtmlObj(tmpProp);
						else
							tmphtml = _htmlObject.getUpdateHtmlObj(tmpProp);
                        // With a URL set, the Props the element lists are appended as ?a=1&b=2,
                        // using the values of the current row as they are.
                        if ( _resultElement._Url.length() > 0 ) {
				            tmpUrl = _resultElement._Url;
				            afterfirst = false;
				            for(int k=0;k<_resultElement.size();k++){
    				            if ( afterfirst )
	    				            tmpUrl += "&";
		    		            else
			    		            tmpUrl += "?";
                                this._urlProp = (Prop)_propMap.get(_resultElement.get(k));
	    			            tmpUrl += (_urlProp._FieldName + "=" + _urlProp._CurrentValue);
		    		            afterfirst = true;
					        }
						    tmphtml = "<a href=\"" + tmpUrl + "\">" + tmphtml + "</a>";
				        }

	                    // Type 5 columns are printed raw; buildTableBar skips their headers to
	                    // keep the columns aligned.
	                    if ( (this._queryType == QueryTypeShow && _prop._ShowType == 5 )
							|| ( this._queryType == QueryTypeUpdate && _prop._UpdateType == 5) )
	                        out.println(tmphtml);
	                    else
       	 		        	out.println("<td " + StyleStr + ">" + tmphtml + "</td>");
	                }

				    // All handle links share one cell, each labelled with its _TitleStr.
				    if (_handleElements.size() > 0) {
					    tmphtml = "";
					    for(int j=0;j<_handleElements.size();j++){
			    		    this._handleElement = (QueryHandleElement)_handleElements.get(j);
				            tmpUrl = this._handleElement._Url;
				            afterfirst = false;
				            for(int k=0;k<this._handleElement.size();k++){
    				            if ( afterfirst )
	    				            tmpUrl += "&";
		    		            else
			    		            tmpUrl += "?";
                                this._urlProp = (Prop)_propMap.get(_handleElement.get(k));
	    			            tmpUrl += (_urlProp._FieldName + "=" + _urlProp._CurrentValue);
		    		            afterfirst = true;
							}
    	    			    tmphtml += (" <a href=\"" + tmpUrl + "\">" + this._handleElement._TitleStr + "</a>");
					    }
        				out.println("<td width=60 " + StyleStr + ">" + tmphtml + "</td>");
				    }

        			out.println("</tr>");
					_lastRecord = i;
					// When next() returns false, the loop ends early: a last page holding 5 of 45
					// rows at size 20 prints 5 rows and sets maxid to 5.
					if(!this._resultSet.next()) {
    					break;
    				}
    			}
			}
            out.println("<input type='hidden' name=minid value=" + 1 + ">");
            out.println("<input type='hidden' name=maxid value=" + _lastRecord + ">");
    		out.println("</form>");
			out.println(buildTableBar(TableFooterBar));
		    out.println("</table>");
		}
	    catch(Exception ex){
   			System.err.println("printResult err:" + ex.getMessage());
        }
		finally {
			this.closeQuery();
		}
	}

    //添加结果显示
	public void getShowResult(JspWriter out) {
		// Must follow ExecuteQuery, because printResult reads the positioned result set.
		this._queryType = QueryTypeShow;
		this.printResult(out);
	}

	//重要主体方法
	private String  buildTableBar(int	BarType	) {
		String TableBarStr = "";
		try {
            TableBarStr += "<form name=TableBar" + BarType + " action='" + _PageUrl + "' class='form' method=post><tr>\n";
			// The top bar shows a label, while the bottom bar shows a select-all checkbox that
			// calls a page-side selectall() function.
			if(this._ShowCheckBox ) {
                if (BarType == TableBooterBar)
       	    		TableBarStr += "<td width=20 class=gl_tdBar height=20 align=center>选</td>\n";
                else
                	TableBarStr += "<td width=20 class=gl_tdBar align=center><input type=checkbox name='selectallcheckbox' onclick=\"selectall();\"></td>\n";
            }
            for(int i=0;i<_resultElements.size();i++){
    			_resultElement = (QueryResultElement)_resultElements.get(i);
    			_prop=(Prop)_propMap.get(_resultElement._PropID);
                // Type 5 columns get no header, to match their raw output in printResult.
                if ( (_queryType == QueryTypeShow && _prop._ShowType == 5 )
                        || ( _queryType == QueryTypeUpdate && _prop._UpdateType == 5) )
                    continue;
                TableBarStr += "<td class=gl_tdBar>";
                TableBarStr += "<a href=\"javascript:TableBar" + BarType + ".OrderSql.value='" + _aliasPrefix + _prop._FieldParentID + "." + _prop._FieldName + "';TableBar" + BarType + ".submit()\" class=a3>";
				TableBarStr += _prop._FieldLabel;
				TableBarStr += "</a>";
                TableBarStr += "</td>\n";
            }

            if (_handleElements.size() > 0) {
       	        TableBarStr += "<td width=60 class=gl_tdBar>操作</td>\n";
            }
			TableBarStr += "<input type='hidden' name='CurrentPage' value=\"" + _CurrentPage + "\">";
			TableBarStr += "<input type='hidden' name='PageSize' value=\"" + _PageSize + "\">";
			TableBarStr += "<input type='hidden' name='TermSql' value=\"" + escapeAttr(_termSql) + "\">";
			TableBarStr += "<input type='hidden' name='OrderSql' value=\"" + escapeAttr(_orderSql) + "\">";
			TableBarStr += "<input type='hidden' name='isNavigator' value='true'>";
			TableBarStr+="</tr></form>\n";
        }
	    catch(Exception ex){
    		System.err.println("getTableBar err:" + ex.getMessage());
        }
		return TableBarStr;
	}

	//添加结果显示
	public void getUpdateResult(JspWriter out) {
		// Update mode renders cells with getUpdateHtmlObj and treats _UpdateType 5 as raw.
		this._queryType = QueryTypeUpdate;
		this.printResult(out);
	}    

	//HTML属性值转义
	private static String escapeAttr(String s) {
		if (s == null) return "";
		// "&" is replaced first so the entities added later are not escaped again: a<b becomes
		// a&lt;b, not a&amp;lt;b.
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;").replace("<", "&lt;").replace(">", "&gt;");
	}

	//关闭所有资源
	private void closeQuery(){
        try {
			// Closes in the reverse order of opening; the fields keep their references afterward.
			if(_resultSet!=null) this._resultSet.close();
			if(_statement!=null) this._statement.close();
			if(_connection!=null) this._connection.close();
		}
	    catch(Exception ex){
    		System.err.println("queryClose err:" + ex.getMessage());
        }
	}
    
	//取得用户搜索的条件激活参数
	public void setActiveQuery(HttpServletRequest request){
		// For each active term, HtmlObject turns the request value into condition text, and an
		// empty result means the field was left blank and is skipped.
		Enumeration enu= this._activeTerms.elements();
		String TermStr = "";
        String Operator = "";
		while(enu.hasMoreElements()){
  			_prop=(Prop)enu.nextElement();
			TermStr = _htmlObject.getQueryTermStr(_prop, request);
			if (TermStr.length() > 0) {
                // The connector comes from the term's own mark and goes before the term; with
                // existing text x and filled terms A (and) and B (or), the result is "x and A or
                // B".
                if (_prop._SystemMark == 0) {
                    Operator = " and ";
                }
                else {
                    Operator = " or ";
                }
                if (_termSql.length() > 0)
                    _termSql += Operator;
	      		_termSql +=TermStr;
	      	}
		}
		System.err.println("setActiveQuery _TermSql:" + _termSql);
		//记下本会话生成过的条件式，导航栏提交回来时只认这些
		HashSet issued = (HashSet)request.getSession().getAttribute("issuedTermSql");
		if (issued == null)
			request.getSession().setAttribute("issuedTermSql", issued = new HashSet());
		issued.add(_termSql);
	}

	//取得用户搜索的导航栏参数
	public void setNavQuery(HttpServletRequest request){
  		try {
	    	//条件式只取本会话生成过的，排序只取所查表的字段
	    	String TermSql = ParamUtils.getParameter(request,"TermSql","");
	    	HashSet issued = (HashSet)request.getSession().getAttribute("issuedTermSql");
	    	if (issued != null && issued.contains(TermSql))
	    		this._termSql = TermSql;
	    	// The sort is accepted only when it equals "I<parent>.<field>" of a Prop currently in
	    	// _propMap, and it then replaces the whole order list; with no direction, SQL sorts
	    	// ascending.
	    	String OrderSql = ParamUtils.getParameter(request,"OrderSql","");
	    	Enumeration enu = this._propMap.elements();
	    	while (enu.hasMoreElements()) {
	    		_prop = (Prop)enu.nextElement();
	    		if (OrderSql.equals(_aliasPrefix + _prop._FieldParentID + "." + _prop._FieldName))
	    			this._orderSql = OrderSql;
	    	}
  			// Defaults to 1; ExecuteQuery later clamps it to the actual page range.
  			this._CurrentPage=ParamUtils.getIntParameter(request,"CurrentPage",1);
  			// A posted positive size is stored in the session and used; otherwise a positive
  			// session value is reused, so after posting 50, later requests keep 50, and failing
  			// both the current size stays.
  			int newpagesize = ParamUtils.getIntParameter(request,"PageSize",0);
  			if (newpagesize > 0) {
            	request.getSession().setAttribute("pageSize",new Integer(newpagesize));
  			    this._PageSize = newpagesize;
  			}
  			else {
			    if (request.getSession().getAttribute("pageSize") != null)
  			    	newpagesize = ((Integer)request.getSession().getAttribute("pageSize")).intValue();
  			    if(newpagesize > 0 )
  			    	this._PageSize = newpagesize;
  			}
	    }
	    catch(Exception ex){
    		System.err.println("setNavParameters err:" + ex.getMessage());
        }
	}

	//设置属性
	public void setProp(Prop DefinedProp){
  		try {
  		    // Uses the same String FieldID key as addTable, so a Prop with the same ID replaces
  		    // the earlier one.
  		    this._propMap.put(String.valueOf(DefinedProp._FieldID),DefinedProp);
        }
	    catch(Exception ex) {
    		System.err.println("setProp err:" + ex.getMessage());
        }
	}
}
