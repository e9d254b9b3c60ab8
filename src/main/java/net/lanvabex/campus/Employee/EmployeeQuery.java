/*
 * Builds the HTML search form for one employee table, turns the submitted form into an SQL select,
 * and prints the paged result as an HTML table. The constructors load the chosen table and the
 * fixed base-info table, and fill the list of query terms. The form comes from getHtmlList,
 * getPropOptionList and getBasePropOptionList. setQuery reads the request and fills _QuerySql,
 * _SelBaseShowFields and _SelShowFields, which printQueryResult and getShowPropList then read, so
 * setQuery must run first on the same instance.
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
import net.lanvabex.campus.util.ParamUtils;

public class EmployeeQuery{
	
	/**
	 * Always the "基本信息" table. It supplies the fixed base columns and is the join partner when
	 * another table is queried.
	 */
	private Table baseTable;
	
    /**
     * Set once by the constructors. The form rows and the where terms both walk it in the same
     * order.
     */
    private Vector queryTermProps;				// 查询条件属性组                   

	/**
	 * Null until setQuery runs. It stays empty after setQuery if no display field survives
	 * filtering.
	 */
	public String _QuerySql;

	public String _TableLabel;
    private String tableName;					// 当前表名
    public String[] _SelBaseShowFields;			// 基本信息表中被选择的字段
    public String[] _SelShowFields;				// 本表中被选择的字段
   
    private Table table;

    private Connection connection = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet = null;
    private String text = null;
    private Statement statement = null;
   
    public EmployeeQuery( String TableLabel ) 
    {
    	baseTable = new Table("基本信息");
    	tableName = null;
    	_TableLabel = null;
        _SelBaseShowFields = null;
        _SelShowFields = null;
        queryTermProps = null;
        _QuerySql = null;
    	
		// Label-based constructor; the query terms are built only after _TableLabel is set,
		// because buildQueryTermProps compares it.
		table = new Table( TableLabel ); //根据表名构造一个Table对象
		_TableLabel = TableLabel;
        tableName = table.getTableName();
        queryTermProps = buildQueryTermProps();  //由表对象建立查询表项
    }
	
    public EmployeeQuery( int TableID ) 
    {
    	baseTable = new Table("基本信息");
    	tableName = null;
    	_TableLabel = null;
        _SelBaseShowFields = null;
        _SelShowFields = null;
        queryTermProps = null;
        _QuerySql = null;
    	
		table = new Table( TableID ); //根据表ID构造一个Table对象
		// With an ID, the label is taken from the loaded table rather than passed in.
		_TableLabel = table._FieldLabel;
        tableName = table.getTableName();
        queryTermProps = buildQueryTermProps();  //由表对象建立查询表项
    }

    /**
     * Leaves table null, so only getBasePropOptionList produces markup; the other form builders
     * return empty strings.
     */
    public EmployeeQuery() 
    {
    	baseTable = new Table("基本信息");
    	tableName = null;
    	_TableLabel = null;
        _SelBaseShowFields = null;
        _SelShowFields = null;
        queryTermProps = null;
        _QuerySql = null;
    }
    
    /**
     * Offers three fixed base fields, all preselected. If a lookup throws, the error is logged and
     * the markup built so far is returned without its closing tag.
     */
    public String getBasePropOptionList()
    {		
		String BasePropOptionList = "";
		try
		{
			BasePropOptionList = "<select name=SelBaseShowFields size=10 multiple>\n";
			
			Prop myProp = baseTable.getProp("职员编号");
			BasePropOptionList = BasePropOptionList
				+"<option value=\"" + myProp._FieldName + "\" selected>&nbsp;"
				+ myProp._FieldLabel + "&nbsp;\n";
			
			myProp = baseTable.getProp("姓名");
			BasePropOptionList = BasePropOptionList
				+"<option value=\"" + myProp._FieldName + "\" selected>&nbsp;"
				+ myProp._FieldLabel + "&nbsp;\n";
			
			myProp = baseTable.getProp("性别");
			BasePropOptionList = BasePropOptionList
				+"<option value=\"" + myProp._FieldName + "\" selected>&nbsp;"
				+ myProp._FieldLabel + "&nbsp;\n";
				
			BasePropOptionList = BasePropOptionList + "</select>\n";
		}
		catch(Exception ex)
		{
			System.err.println("EmployeeQuery getBasePropOptionList err:" + ex.getMessage());
		}
        return BasePropOptionList;
    }
    
    public String getHtmlList()
    {		
		String HtmlList = "";
		try
		{
			// No table means no query terms, so an empty form is returned.
			if (table == null) 
			{
				return HtmlList;
			}
	        Prop myProp = new Prop();

			HtmlList = HtmlList +"<table border=0 cellpadding=0 cellspacing=2 class=f90>\n";
			
			HtmlList = HtmlList + "<tr>\n";
			HtmlList = HtmlList + "<td width=100 align=right>选择档案库&nbsp;</td>\n";
			// The first row always holds the archive selector, ahead of the field terms.
			HtmlList = HtmlList + "<td>" + buildHireMarkOptionList() + "</td>\n";
			HtmlList = HtmlList + "</tr>";
			
	        for (int i = 0; i < queryTermProps.size() ; i++) 
	        {
	            myProp = (Prop)queryTermProps.get(i);
	            HtmlObject myHtml = new HtmlObject();
				// Props with _QueryType 5 get no form row, and setQuery skips the same type, so
				// they are never used as conditions.
				if (myProp._QueryType != 5)
				{
					HtmlList = HtmlList + "<tr>\n";
					HtmlList = HtmlList + "<td align=right>" + myProp._FieldLabel + "&nbsp;</td>\n";
					HtmlList = HtmlList + "<td>" + myHtml.getQueryHtmlObj( myProp, "" ) + "</td>\n";
					HtmlList = HtmlList + "</tr>";					
				}
	        }
			
			HtmlList = HtmlList + "</table>\n";
   	    	
			return HtmlList;
		}
		catch(Exception ex)
		{
			System.err.println("EmployeeQuery getHtmlList err:" + ex.getMessage());
		}
        return HtmlList;
    }

	//创建库选择相关选项列表
    private String buildHireMarkOptionList() 
    {					
        String LibOptoinList = "";
		
		// Value 1 and 0 filter on HireMark, while -1 makes setQuery add no HireMark condition.
		LibOptoinList = LibOptoinList + "<select name=HireMark>\n";		
		LibOptoinList = LibOptoinList + "<option value=1>在正式库中查\n";
		LibOptoinList = LibOptoinList + "<option value=0>在备用库中查\n";	
		LibOptoinList = LibOptoinList + "<option value=-1>在所有库中查\n";
        LibOptoinList = LibOptoinList + "</select>\n";
       
		return LibOptoinList;
    }

    /**
     * Every table prop except _QueryType 5 is listed and preselected; the posted names are later
     * checked by filterFieldNames before reaching SQL.
     */
    public String getPropOptionList() 
    {		
		String PropOptionList = "";
		try
		{
			if (table == null) {
				return PropOptionList;
			}
			
			Vector vecProps = table.getPropsList();
			Prop myProp = new Prop();

			PropOptionList = "<select name=SelShowFields size=10 multiple>\n";
			
	        for (int i = 0; i < vecProps.size(); i++) 
	        {
	            myProp = (Prop)vecProps.get(i);
				if (myProp._QueryType != 5)
				{
					PropOptionList = PropOptionList
						+"<option value=\"" + myProp._FieldName + "\" selected>&nbsp;"
						+ myProp._FieldLabel + "&nbsp;\n";
				}
			}
			
			PropOptionList = PropOptionList + "</select>\n";
			return PropOptionList;
		}
		catch(Exception ex)
		{
			System.err.println("EmployeeQuery getPropOptionList err:" + ex.getMessage());
		}
        return PropOptionList;
    }

    //建立关键字查询信息
    private Vector buildQueryTermProps() 
    {
        Vector QueryTermProps = new Vector();
		
		// Base columns are prepended only when the table is not itself the base table, whose own
		// props are then added by the loop below.
		if (!(_TableLabel.equals("基本信息"))){
			QueryTermProps.add(baseTable.getProp("职员编号"));
			QueryTermProps.add(baseTable.getProp("所在部门"));
			QueryTermProps.add(baseTable.getProp("姓名"));
			QueryTermProps.add(baseTable.getProp("性别"));
		}
		
        Vector vecProps = table.getPropsList();
       
        for (int i = 0; i < vecProps.size() ; i++) 
        {
            QueryTermProps.add(vecProps.get(i));
        }
        return QueryTermProps;
    }
	
    //建立显示信息
    public Vector getShowPropList()
    {
        // Base selections fill indexes 0 to j-1 and table selections follow from j, matching the
        // column order setQuery writes into the select list. For example, 2 base and 3 table
        // fields give 5 entries, with the table fields at 2, 3 and 4.
        Vector ShowPropList = new Vector(10,100);
		int j = 0;
		// Same _FieldType test as setQuery, so base columns appear here only when they were also
		// selected into the SQL.
		if (table._FieldType != 0 && _SelBaseShowFields != null)
		{
			for (int i = 0;i < _SelBaseShowFields.length; i++)
			{
				ShowPropList.add( i,new Prop(baseTable._FieldID,_SelBaseShowFields[i],true) );
				j++;
			}
		}
		for (int i = 0;_SelShowFields != null && i < _SelShowFields.length; i++)
		{
			ShowPropList.add( i + j,new Prop(table._FieldID,_SelShowFields[i],true) );
		}
		return ShowPropList;
	}
		
    public void printQueryResult(HttpServletRequest request,JspWriter out)
    //将查询结果输出到页面
    {
    	DbQuery myQuery = null;
    	try
		{
	    	String TargetUrl = "EmployeeQueryResult.jsp";
	        String QuerySql = _QuerySql;
	        Vector ShowPropList = getShowPropList();
		    // Only a plain field name with optional asc/desc passes the pattern. For example,
		    // "Name desc" is appended as " order by Name desc", while "Name,Age" fails and no
		    // ordering is added.
		    String OrderFld = ParamUtils.getParameter(request,"OrderFld","");
		    // 排序字段只接受字段名及可选的 asc/desc
		    if (OrderFld.length() > 0 && OrderFld.matches("[A-Za-z0-9_.]+( +(?i:asc|desc))?")) QuerySql = QuerySql + " order by " + OrderFld;

	        myQuery = new DbQuery();
	        // Paging settings are taken from the request before the statement is prepared.
	        myQuery.setPageSize(request);
	        myQuery.setCurrentPage(request);
	        
	        // Pager links built by DbQuery point back to this result page.
	        myQuery._currentPageURL = TargetUrl;
		    
	        myQuery.prepareStatement(QuerySql);
	        myQuery.executeQuery();
	        ResultSet rs = myQuery.getResultSet();
	        
	        myQuery.printPageBooter(out);
            out.println("<table width=90% border=0 cellspacing=0 cellpadding=4 align=center class=f90>");
            
            out.println("<tr>");

			out.println("<td class=gl_tdBar " + "width=30 height=20 nowrap>序号</td>");
			
			Prop myProp;
			for(int i = 0; i < ShowPropList.size(); i++)
			{
				myProp = (Prop)ShowPropList.get(i);
				out.println("<td class=gl_tdBar " + "nowrap>" + myProp._FieldLabel + "</td>");
			}

			out.println("</tr>");
	
        	String StyleStr = "";
			String FieldVal = "";
            HtmlObject myHtml = new HtmlObject();
            if (rs != null)
            {
                // Prints at most _pageSize rows and reads each row before advancing, so it relies
                // on the result set already standing on the page's first row. It stops early when
                // next() returns false.
                for(int i = 1;i <= myQuery._pageSize ; i++)
                {
                	// Even row numbers get gl_tdColor1 and odd ones gl_tdColor2; the numbering
                	// restarts at 1 on each page.
                	if (i % 2 == 0 ) StyleStr = "class=gl_tdColor1"; else StyleStr = "class=gl_tdColor2";
                    out.println("<tr>");
					
                	out.println( "<td " + StyleStr + " align=center>" + i + "</td>");
					for(int j = 0; j < ShowPropList.size(); j++)
					{
						myProp = (Prop)ShowPropList.get(j);
						// Columns are fetched by bare field name, because the select list uses
						// aliased names whose result labels drop the alias prefix.
						FieldVal = rs.getString(myProp._FieldName);
					
						out.println( "<td " + StyleStr + ">" + myHtml.getShowHtmlObj(myProp, FieldVal) + "</td>");
					}

                    out.println("</tr>");
                    if(!rs.next()) break;
                }
            }

            out.println("</table>");
		}
		catch(Exception ex)
		{
			System.err.println("EmployeeQuery printQueryResult err:" + ex.getMessage());
		}
		finally
		{
			// Closing in finally releases the query even after a failure, and errors from close
			// itself are ignored.
			if (myQuery != null)
			{
				try { myQuery.close(); } catch (Exception e) {}
			}
		}
		return;

    }
    
    public void setQuery(HttpServletRequest request)
    {   
    	// The SQL is assembled from three parts: sql1 is the HireMark filter, sql2 the column list
    	// and sql3 the where terms.
    	_QuerySql = "";
    	try{
	    	String prefix1 = "E" + table._FieldID;
	    	String prefix0 = "E" + baseTable._FieldID;
	    	
	        String sql1 = "";
	        String sql2 = "";
	        String sql3 = "";
	        
	        // HireMark
	        int HireMark = ParamUtils.getIntParameter(request,"HireMark",0);
	        // A missing HireMark defaults to 0. Any value of -1 or lower adds no filter; for
	        // example 1 gives prefix0 + ".HireMark=1".
	        if (HireMark > -1){
	        	sql1 = prefix0 + ".HireMark=" +  HireMark;
	        }
	        
	        boolean afterfirst = false;
			// 基本信息表中显示字段
			if (table._FieldType != 0)
			{
				// Posted names are kept only if the base table defines them, so only known field
				// names are written into the SQL text.
				_SelBaseShowFields = filterFieldNames(baseTable, request.getParameterValues("SelBaseShowFields"));
				if (_SelBaseShowFields != null )
				{
					for (int i = 0; i < _SelBaseShowFields.length; i++) {
						// afterfirst carries over into the next loop so commas stay correct. Base
						// [A] and table [B,C] give "prefix0.A,prefix1.B,prefix1.C".
						if (afterfirst) sql2 = sql2 + ",";
						sql2 = sql2 + prefix0 + "." + _SelBaseShowFields[i];
						afterfirst = true;
					}
				}
			}
			// 本表中显示字段
			_SelShowFields = filterFieldNames(table, request.getParameterValues("SelShowFields"));
			if (_SelShowFields != null )
			{
				for (int i = 0; i < _SelShowFields.length; i++) {
					if (afterfirst) sql2 = sql2 + ",";
					sql2 = sql2 + prefix1 + "." + _SelShowFields[i];
					afterfirst = true;
				}
			}
			
			// 查询条件
			String tempStr = "";
			// Reset so the where terms are joined with " and " independently of the column list.
			afterfirst = false;
			if (table != null)
			{		
				Vector vecProps = queryTermProps;
				Prop myProp = new Prop();
				
		        for (int i = 0; i < vecProps.size() ; i++) 
		        {
		            myProp = (Prop)vecProps.get(i);
		            HtmlObject myHtml = new HtmlObject();
		            tempStr = "";
					if (myProp._QueryType != 5)
					{
						tempStr = myHtml.getQueryTermStr(myProp, request);
						// A term with no input returns an empty string and adds nothing to the
						// where clause.
						if (tempStr.length() > 0) {
							if (afterfirst) sql3 = sql3 + " and ";
							sql3 = sql3 + tempStr;
							afterfirst = true;	
						}
					}
				}
			}
         	
         	// Sql
			if (sql2.length() > 0)
			{
	    		_QuerySql = "select " + sql2;
				if (_TableLabel.equals("基本信息")) {

					_QuerySql = _QuerySql
						+ " from " + tableName + " as " + prefix1
						+ " where " + (sql3.length() + sql1.length() == 0 ? "1=1" : "");
					
					afterfirst = false;
					if (sql3.length() > 0) {
						_QuerySql = _QuerySql + sql3;
						afterfirst = true;
					}
					if (sql1.length() > 0) {						
						if (afterfirst) _QuerySql = _QuerySql + " and ";
						_QuerySql = _QuerySql  + sql1;
					}
				}
				else {
					// For other tables the join on EmployeeID is always present. A trailing " and
					// " lets it follow any terms, so the where clause is never empty.
					if (sql3.length() > 0) sql3 = sql3 + " and ";
					_QuerySql = _QuerySql	
						+ " from " + tableName + " as " + prefix1 + "," + baseTable.getTableName() + " as " + prefix0
						+ " where " + sql3
						+ prefix1 + ".EmployeeID=" + prefix0 + ".EmployeeID ";
					if (sql1.length() > 0) {
						_QuerySql = _QuerySql + " and " + sql1;
					}
				}
			}	
			// Each built statement is logged to standard error.
			System.err.println(_QuerySql);
		}
		catch(Exception ex)
		{
			System.err.println("EmployeeQuery getQuery err:" + ex.getMessage());
		}
    }

    // 只保留表中已定义的字段名
    private String[] filterFieldNames(Table t, String[] names)
    {
    	if (names == null) return null;
    	Vector fields = t.getPropsList();
    	Vector accepted = new Vector();
    	for (int i = 0; i < names.length; i++) {
    		for (int k = 0; k < fields.size(); k++) {
    			if (names[i] != null && names[i].equals(((Prop)fields.get(k))._FieldName)) {
    				accepted.add(names[i]);
    				break;
    			}
    		}
    	}
    	return (String[])accepted.toArray(new String[accepted.size()]);
    }
}
