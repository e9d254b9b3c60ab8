/*
 * Counts resource messages in a date window and renders the result as an HTML query form, a chart
 * applet tag and a two-row table. The counts can be grouped by publisher, by the publisher's main
 * team, by author, or by channel subtree, or view counts can be summed per channel subtree.
 * executeStat reads the mode, parent channel and dates from the request and runs one result
 * method. That method refills the shared _Titles, _Values, _Links and _Total, which
 * printAppletHtml and printStatTable read afterwards, so a result method matching _SelType must
 * run before printing. The JDBC handles are instance fields shared by every query method and are
 * released and nulled by closeAll.
 */
package net.lanvabex.campus.res;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.ParamUtils;

/** 频道信息统计类,提供各种统计方法
 *从当前日期算起的一段时间内， 按照某种分类，例如频道分类显示统计结果估计
 */
public class Statistic {
    /**
     * Counts kept as strings for display, parallel by index to _Titles; each result method
     * replaces this vector.
     */
    private java.util.Vector _Values;
    private java.util.Vector _Titles;
    /**
     * Filled only by the two channel methods, one entry per title: either an anchor that drills
     * into that channel or the plain title.
     */
    private java.util.Vector _Links;
    /**
     * Dates are in yyyy-MM-dd form and are bound as strings into strict CreateTime comparisons
     * (greater than start, less than end).
     */
    public String _StartDate,_EndDate;
    /**
     * Sum of the values from the last result method that ran; printed as the table's total column.
     */
    private int _Total;
    public int _SelType;  //0-按照发布人;1-按照部门发布资源;2-按照作者;3-按照频道统计;4-按照频道访问量统计;
    /**
     * Parent channel whose direct children become the columns in the channel modes; 0 selects the
     * children of 0.
     */
    public int _MsgTopTypeID;
    /**
     * Kept as fields rather than locals so closeAll can release whatever is still open when a
     * query throws.
     */
    private java.sql.Connection _Conn=null;
    private java.sql.PreparedStatement _Pstmt=null;
    private java.sql.ResultSet _Rs=null;
    private String _Sql=null;
    public Statistic(){
	_SelType=0;
	// Default window: if today is day D, start is D-6 and, after the next add of 7, end is D+1, so
	// the strict end bound still covers all of today.
	java.util.Calendar cal=java.util.Calendar.getInstance();
	cal.add(java.util.Calendar.DATE,-6);
	_StartDate=(new java.text.SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
	cal.add(java.util.Calendar.DATE,7);
	_EndDate=(new java.text.SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
	_MsgTopTypeID=0;
    }
    public void executeStat(HttpServletRequest request){
	try{
	    // Missing parameters give 0, meaning publisher mode and channel 0.
	    _SelType=ParamUtils.getIntParameter(request,"SelType",0);
	    _MsgTopTypeID=ParamUtils.getIntParameter(request,"MsgTopTypeID",0);
	    String StartDate=ParamUtils.getParameter(request,"StartDate","");
	    String EndDate=ParamUtils.getParameter(request,"EndDate","");
	    // Empty date parameters leave the current values, so a first request without dates uses
	    // the constructor's seven-day window.
	    if (StartDate.length()>0) _StartDate=StartDate;
	    if (EndDate.length()>0) _EndDate=EndDate;

	    // Any value other than 0 to 3, including negatives, falls to the view-count mode.
	    switch (_SelType){
	    case 0:
		getPublisherResult();
		break;
	    case 1:
		getPublishTeamResult();
		break;
	    case 2:
		getAuthorResult();
		break;
	    case 3:
		getTypesResult();
		break;
	    default:
		getTypesViewTimes();
		break;
	    }
	}catch(Exception ex){
	    // Errors are only logged, and the method returns normally.
	    System.err.println("executeStat err:"+ex.getMessage());
	}
    }

    /**
     * Walks TypesCache depth-first and appends "TypeID=n" for every descendant of TypeID, joined
     * with " or ". If type 1 has children 2 and 3 and child 2 has child 5, the result is "TypeID=2
     * or TypeID=5 or TypeID=3", in cache enumeration order. TypeID itself is not added.
     */
    private static String getAllSubTypeSqlStr(int TypeID,String sqlStr){
	try{
	    // The instance is used only to reach TypesCache; t is reassigned on each iteration.
	    Type t=new Type();
	    for (java.util.Enumeration enu=t.TypesCache.elements();enu.hasMoreElements();){
		t=(Type)enu.nextElement();
		if (t._TypeParentID==TypeID)  {
		    // The separator is added only after the first term, so the string never starts with "
		    // or ".
		    if (sqlStr.length()>0) sqlStr+=" or ";
		    sqlStr+="TypeID="+String.valueOf(t._TypeID);//将该子频道的子频道加入TypeIDs;
		    // The accumulated string is passed down and returned extended with the grandchildren's
		    // terms.
		    sqlStr=getAllSubTypeSqlStr(t._TypeID,sqlStr);
		}
	    }
	}catch(Exception ex){
	    System.err.println("getAllSubTypeSqlStr err:"+ex.getMessage());
	}
	// On an exception the terms built so far are returned.
	return sqlStr;
    }
    /** 按照作者获得统计结果*/
    public void getAuthorResult(){
        try{
            _Titles=new java.util.Vector();
            _Values=new java.util.Vector();
            _Total=0;
            _Conn=DbConnectionManager.getConnection();
            // count(Author) ignores nulls, so messages with a null Author form one group counted
            // as 0.
            _Sql="select Author,count(Author) from act_res_msg where CreateTime>? and CreateTime<? group by Author";
            _Pstmt=_Conn.prepareStatement(_Sql);
            _Pstmt.setString(1,_StartDate);
            _Pstmt.setString(2,_EndDate);
	    _Rs=_Pstmt.executeQuery();
	    while (_Rs.next()){
                _Titles.add(_Rs.getString(1));
                _Values.add(_Rs.getString(2));
		// Column 2 is read both as a string for display and as an int for the total.
		_Total+=_Rs.getInt(2);
            }
            _Rs.close();
            _Pstmt.close();
            _Conn.close();
        }catch(Exception ex){
            System.err.println("getAuthorResult err:"+ex.getMessage());
        }finally{
            closeAll();
        }
    }

     /** 按照部门发布的资料统计*/
    public void getPublishTeamResult(){
        try{
            _Titles=new java.util.Vector();
            _Values=new java.util.Vector();
            _Total=0;
            _Conn=DbConnectionManager.getConnection();
            // Each message is credited to its publisher's team through the act_teamuser row with
            // MainMark=1. Publishers without such a row are dropped by the join. Grouping by
            // TeamID keeps teams that share a name in separate columns.
            _Sql="select b.TeamName,count(a.MsgID) from act_res_msg as a,act_team as b,act_teamuser as c where a.PublishID=c.UserID and c.TeamID=b.TeamID and c.MainMark=1 and a.CreateTime>? and a.CreateTime<? group by b.TeamID,b.TeamName";
            _Pstmt=_Conn.prepareStatement(_Sql);
            _Pstmt.setString(1,_StartDate);
            _Pstmt.setString(2,_EndDate);
	    _Rs=_Pstmt.executeQuery();
	    while (_Rs.next()){
                _Titles.add(_Rs.getString(1));
                _Values.add(_Rs.getString(2));
		_Total+=_Rs.getInt(2);
            }
            _Rs.close();
            _Pstmt.close();
            _Conn.close();
        }catch(Exception ex){
            System.err.println("getPublisherResult err:"+ex.getMessage());
        }finally{
            closeAll();
        }
    }
    /**按照发布人获得统计结果*/
    public void getPublisherResult(){
        try{
            _Titles=new java.util.Vector();
            _Values=new java.util.Vector();
            _Total=0;
            _Conn=DbConnectionManager.getConnection();
            // Grouping by PublishID keeps users with the same true name in separate columns.
            // Messages whose PublishID has no act_user row are excluded by the join.
            _Sql="select b.usertruename,count(a.PublishID) from act_res_msg as a,act_user as b where a.PublishID=b.UserID and a.CreateTime>? and a.CreateTime<? group by a.PublishID,b.usertruename";
            _Pstmt=_Conn.prepareStatement(_Sql);
            _Pstmt.setString(1,_StartDate);
            _Pstmt.setString(2,_EndDate);
	    _Rs=_Pstmt.executeQuery();
	    while (_Rs.next()){
                _Titles.add(_Rs.getString(1));
                _Values.add(_Rs.getString(2));
		_Total+=_Rs.getInt(2);
            }
            _Rs.close();
            _Pstmt.close();
            _Conn.close();
        }catch(Exception ex){
            System.err.println("getPublisherResult err:"+ex.getMessage());
        }finally{
            closeAll();
        }
    }

    /**
     * Every query method calls this in finally, and the nulling means later calls never see
     * handles from an earlier query.
     */
    private void closeAll(){
        DbConnectionManager.close(_Rs,_Pstmt,_Conn);
        _Rs=null;
        _Pstmt=null;
        _Conn=null;
    }

    /**
     * The dates come from request parameters, so they are escaped before being written into the
     * form.
     */
    public String getQueryHtml(){
	String Html="";
	Html myHtml=new Html();
	Html+=getSelTypeList(_SelType)+"\n";
	Html+="<table class=f90 cellpadding=4><tr><td>发布时间: 介于</td><td>";
	Html+=myHtml.getDateHtml("StartDate",escapeHtml(_StartDate),"class=selectOff size=10");
	Html+="</td><td>-</td><td>";
	Html+=myHtml.getDateHtml("EndDate",escapeHtml(_EndDate),"class=selectOff size=10");
	Html+="</td><td>之间</td>\n";
	Html+="<td><input type='submit' name=submit class='button1' value='开始统计'></td></tr></table>";
	return Html;
    }
    /**
     * Radio values are list indices, so getSelTypeNames must keep the same order as the switch in
     * executeStat.
     */
    public String getSelTypeList(int SelType){
	String SelTypeList="";
	java.util.Vector SelTypes=getSelTypeNames();
	String selStr="";
	for (int i=0;i<SelTypes.size();i++){
	    if (SelType==i)  selStr="checked";
	    else selStr="";
	    SelTypeList+=" <input type='radio' name='SelType' value='"+String.valueOf(i)+"' "+selStr+"> "+SelTypes.get(i).toString();
	}
	return SelTypeList;
    }
    /**
     * Index 0 to 4 matches the _SelType values.
     */
    private java.util.Vector getSelTypeNames(){
	java.util.Vector SelTypes=new java.util.Vector();
	SelTypes.add("发布人资源量统计");
	SelTypes.add("部门资源量统计");
	SelTypes.add("作者资源量统计");
	SelTypes.add("栏目资源量统计");
	SelTypes.add("栏目访问量统计");
	return SelTypes;
    }
    /** 获得最近若干天的发布总量*/
    public int getTotalMsg(int RecentDays){
        java.util.Calendar cal=java.util.Calendar.getInstance();
        cal.add(java.util.Calendar.DATE,1-RecentDays);
        _StartDate=(new java.text.SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
	cal.add(java.util.Calendar.DATE,RecentDays);
	_EndDate=(new java.text.SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
        this.getTypesResult();
        return _Total;
    }
     /** 获得栏目信息访问总量，可用于显示当前栏目访问量*/
    public int getTotalViewTimes(){
        this.getTypesViewTimes();
        return  _Total;
    }

    /**按照频道统计资源条数，子频道的数量计入父频道*/
    public void getTypesResult(){
        try{
            _Links=new java.util.Vector();
            _Titles=new java.util.Vector();
            _Values=new java.util.Vector();
            _Total=0;

            _Conn=DbConnectionManager.getConnection();
            Type t=new Type();
            for (java.util.Enumeration enu=t.TypesCache.elements();enu.hasMoreElements();){
                t=(Type)enu.nextElement();
		if (t._TypeParentID==_MsgTopTypeID)  {
                    _Titles.add(t._Title);
                    // The drill-down link carries the mode and both dates, so the child level is
                    // counted over the same window.
                    if (Type.hasSubType(t._TypeID))
                        _Links.add("<a href=\"Statistic.jsp?SelType="+String.valueOf(this._SelType)+"&MsgTopTypeID="+String.valueOf(t._TypeID)+"&StartDate="+escapeHtml(this._StartDate)+"&EndDate="+escapeHtml(this._EndDate)+"\">"+t._Title+"</a>");
                    else
                        _Links.add(t._Title);
                    String UniTypeStr="";
                    String sql2="select count(*) from act_res_msg where CreateTime>? and CreateTime<?";
                    UniTypeStr=getAllSubTypeSqlStr(t._TypeID,"");
                    if (UniTypeStr.length()==0) UniTypeStr="TypeID="+String.valueOf(t._TypeID);
                    sql2+=" and ("+UniTypeStr+")";
                    // The shared fields are also assigned so that closeAll can close this
                    // statement and result set if a later step throws.
                    java.sql.PreparedStatement pstmt2=_Pstmt=_Conn.prepareStatement(sql2);
                    pstmt2.setString(1,this._StartDate);
                    pstmt2.setString(2,this._EndDate);
                    java.sql.ResultSet res2=_Rs=pstmt2.executeQuery();
                    if (res2.next()){
                        _Values.add(res2.getString(1));
                        _Total+=res2.getInt(1);
                    } else  _Values.add("0");
		    res2.close();
		    pstmt2.close();
                }
            }
            // A single connection serves every per-child query in the loop.
            _Conn.close();
        }catch(Exception ex){
            System.err.println("getTypesResult err:"+ex.getMessage());
        }finally{
            closeAll();
        }
    }
    /**按照频道统计访问量，子频道的访问量计入父频道*/
    public void getTypesViewTimes(){
        try{
            this._Links=new java.util.Vector();
            this._Titles=new java.util.Vector();
            this._Values=new java.util.Vector();
	    this._Total=0;
	    this._Conn=DbConnectionManager.getConnection();
            Type t=new Type();
            String UniTypeStr="";
            for (java.util.Enumeration enu=t.TypesCache.elements();enu.hasMoreElements();){
                t=(Type)enu.nextElement();
                if (t._TypeParentID==_MsgTopTypeID)  {
                    _Titles.add(t._Title);
                    if (Type.hasSubType(t._TypeID))
                        _Links.add("<a href=\"Statistic.jsp?SelType="+String.valueOf(_SelType)+"&MsgTopTypeID="+String.valueOf(t._TypeID)+"\">"+t._Title+"</a>");
                    else
                        _Links.add(t._Title);
                    UniTypeStr=getAllSubTypeSqlStr(t._TypeID,"");
		    if (UniTypeStr.length()==0) UniTypeStr="TypeID="+String.valueOf(t._TypeID);
                    String sql2="select sum(ViewTimes) from act_res_msg where ("+UniTypeStr+")";

		    java.sql.PreparedStatement pstmt2=_Pstmt=_Conn.prepareStatement(sql2);
                    java.sql.ResultSet res2=_Rs=pstmt2.executeQuery();
		    if (res2.next()) {
			if (res2.getString(1)!=null) {
			    this._Values.add(res2.getString(1));
			    _Total+=res2.getInt(1);
			}
			else this._Values.add("0");
		    }
		    res2.close();
		    pstmt2.close();
		}
	    }
	    _Conn.close();
	}catch(Exception ex){
	    System.err.println("getTypesViewTimes err:"+ex.getMessage());
	}finally{
	    closeAll();
	}
    }

    public String  printAppletHtml(String ChartType){
	String chartTitle;
	String AppletsHtml="";
	// Modes 0 to 3 use their own name and every other value uses the view-count name, as in
	// executeStat. The date range is appended for every mode except 4.
	chartTitle=getSelTypeNames().get(_SelType>=0 && _SelType<4 ? _SelType : 4).toString();
	if (_SelType!=4) chartTitle+=" 时间:"+escapeHtml(_StartDate)+"至"+escapeHtml(_EndDate);
	String sampleValues="";
	String sampleLabels="";
	boolean afterfirst=false;
	for (int i=0;i<_Titles.size();i++){
	    if (afterfirst)  sampleLabels+=",";
	    // Titles are escaped and joined with commas into the applet's label list.
	    sampleLabels+=escapeHtml(_Titles.get(i).toString());
	    afterfirst=true;
	}
	afterfirst=false;
	for (int i=0;i<_Values.size();i++){
	    if (afterfirst)  sampleValues+=",";
	    sampleValues+=_Values.get(i).toString();
	    afterfirst=true;
	}
	// ChartType picks both the applet class and its name; for example, "Pie" gives
	// net.lanvabex.chart.PieChartApplet named PieChart.
	AppletsHtml+="<applet code=net.lanvabex.chart."+ChartType+"ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name="+ChartType+"Chart>\n";
	AppletsHtml+="<param name=sampleValues value=\""+sampleValues+"\">\n";
	AppletsHtml+="<param name=chartTitle value=\""+chartTitle+"\">\n";
	AppletsHtml+="<param name=sampleLabels value=\""+sampleLabels+"\">\n";
	AppletsHtml+="<param name=barLabelsOn value=true>\n";
	AppletsHtml+="<param name=barLabelAngle value=270>";
	AppletsHtml+="<param name=samplelabelson value=true>";
	// Only the Pie chart adds the legend and percentage parameters.
	if (ChartType.equals("Pie")) {
	    AppletsHtml+="<param name=legendon value=true>";
	    AppletsHtml+="<param name=legendposition value=right>";
	    AppletsHtml+="<param name=percentLabelsOn value=true>";
	}
	AppletsHtml+="<param name=valueLabelsOn value=true>\n";
	AppletsHtml+="</applet>\n<br>";
	return AppletsHtml;
    }
    public void printStatTable(javax.servlet.jsp.JspWriter out){
	try{
	    out.println("<table width=100% border=0 align=center class=f90 cellpadding=3 cellspacing=1 bgcolor=#666666>");
	    out.println("<tr>");
	    out.println("<td bgcolor=#FFCC99 nowrap>统计项目</td>");
	    for (int i=0;i<_Titles.size();i++)  {
		// The channel modes (3 and up) print the _Links entries as raw HTML so the drill-down
		// anchors stay live; other modes print escaped titles.
		if (_SelType>2)
		    out.println("<td bgcolor=#FFCC66>"+_Links.get(i)+"</td>");
		else
		    out.println("<td bgcolor=#FFCC66>"+escapeHtml((String)_Titles.get(i))+"</td>");
	    }
	    out.println("<td nowrap bgcolor=#FFCC66>总计</td>");
	    out.println("</tr>");
	    String tmpStr="";
	    // The row label is "visits" only for mode 4, and "resource count" otherwise.
	    if (_SelType!=4)
		tmpStr="资源条数";
	    else tmpStr="访问量";
	    out.println("<tr>");
	    out.println("<td bgcolor=#FFCC99 nowrap>"+tmpStr+"</td>");
	    for (int i=0;i<_Values.size();i++){
		out.println("<td bgcolor=#CCFFFF>"+_Values.get(i)+"</td>");
	    }
	    out.println("<td nowrap bgcolor=#CCFFFF>"+_Total+"</td>");
	    out.println("</tr>");
	    out.println("</table>");
	}catch(Exception ex){
	    System.err.println(""+ex.getMessage());
	}
    }
    public void setStartDate(String StartDate){
	_StartDate=StartDate;
    }
    /**
     * Replaces & < > " and ' with entities, for example "a<b" becomes "a&lt;b"; null is returned
     * unchanged.
     */
    private static String escapeHtml(String s){
	if (s==null) return s;
	StringBuffer sb=new StringBuffer(s.length());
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
    public void setEndDate(String EndDate){
	_EndDate=EndDate;
    }
    public void setMsgTopTypeID(int MsgTopTypeID){
	_MsgTopTypeID=MsgTopTypeID;
    }
    public void setSelType(int SelType){
	_SelType=SelType;
    }
}
