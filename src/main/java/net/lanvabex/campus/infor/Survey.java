/*
 * Loads, creates, updates and deletes rows of the act_survey table and renders surveys as HTML for
 * JSP pages. An instance holds one survey's columns as public string fields. The ID constructor
 * fills them from the database, getRequestInfor fills them from request parameters, and create or
 * update write them back. getQuery followed by printPageList drives the paged admin list, while
 * getSurvey and getSurveyResult write the voting form and the tallied results to the JspWriter
 * given at construction. Each database method opens its own connection and keeps the statement and
 * result set in shared fields that closeAll releases, so one instance should not run two of these
 * methods at once.
 */
package net.lanvabex.campus.infor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;

public class Survey {
	/**
	 * These handles are reused by every database method and set back to null by closeAll, so a
	 * method that fails part way leaves whatever it last assigned here for closeAll to close.
	 */
	private Connection conn=null;
	private PreparedStatement pstmt=null;
	private ResultSet rs=null;
	private String sql=null;
	private Statement statement=null;
	//主键
	public String _SurveyID="0";
	//调查分类关联
	public String _TopTypeID="0";
	//调查码
	public String _SurveyMark="";
	//调查标题
	public String _SurveyName="";
	//调查内容
	public String _SurveyContent="";
	//发布时间
	public String _PublishTime="";
	//创建人
	public String _AutherName="";
	//创建人ID
	public String _PublishID="0";
	//调查开始时间
	public String _StartTime="";
	//调查结束时间
	public String _EndTime="";
	//状态:有效 OR 无效
	public String _StatusMark="1";

	//游览全部调查项和当前调查项时需要
	private JspWriter out;
	
	/**
	 * getRequestInfor and printPageList each build a new formatter with a different pattern, so
	 * the pattern held here depends on which of them ran last.
	 */
	SimpleDateFormat dateFormat=null;
	/**
	 * The row is loaded at once; if no row matches, every field keeps its default except
	 * _SurveyID, which keeps the given value.
	 */
	public Survey(String SurveyID){
		_SurveyID=SurveyID;
		loadInfor();
	}
	
	/**
	 * getSurvey filters by _TopTypeID and prints to out, so it needs this constructor or another
	 * way of setting both.
	 */
	public Survey(String TopTypeID,JspWriter out){
		_TopTypeID=TopTypeID;
		this.out=out;
	}
	/**
	 * getSurveyResult prints only through out, so it needs a writer constructor; printPageList
	 * takes its writer as a parameter instead.
	 */
	public Survey(JspWriter out){
		this.out=out;
	}
	public Survey(){}
	//加载数据属性
	private void loadInfor(){
		// An SQLException is printed and its resources closed, and the caller never sees it; the
		// fields then keep whatever was set before the failure.
		try{
			conn=DbConnectionManager.getConnection();
			sql="select * from act_survey where SurveyID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,_SurveyID);
			rs=pstmt.executeQuery();
			// Only the first matching row is read.
			if(rs.next()){
				_SurveyID=rs.getString("SurveyID");
				_TopTypeID=rs.getString("TopTypeID");
				_SurveyMark=rs.getString("SurveyMark");
				_SurveyName=rs.getString("SurveyName");
				_SurveyContent=rs.getString("SurveyContent");
				_PublishTime=rs.getString("PublishTime");
				_AutherName=rs.getString("AutherName");
				_PublishID=rs.getString("PublishID");
				_StartTime=rs.getString("StartTime");
				_EndTime=rs.getString("EndTime");
				_StatusMark=rs.getString("StatusMark");
			}
			rs.close();
			pstmt.close();
			conn.close();
		}catch(SQLException ex){
			System.err.println("getInfor err:"+ex.getMessage());
			closeAll();
		}
	}
	
	private void closeAll(){
		// The plain Statement is closed by its own call because rs and conn belong to the
		// prepared-statement path; nulling all four afterwards lets the next method start clean.
		DbConnectionManager.close(null,statement,null);
		DbConnectionManager.close(rs,pstmt,conn);
		rs=null;
		pstmt=null;
		statement=null;
		conn=null;
	}
	
	public DbQuery getQuery(HttpServletRequest request){
		DbQuery myQuery=new DbQuery();
		
		try{
			// An empty search term gives the pattern "%%", which lists every survey with a
			// non-null name in the type.
			String txtsearch=ParamUtils.getParameter(request,"txtsearch","");
			// This also sets the instance field that printPageList writes as a hidden input, so
			// getQuery must run first on the same instance.
			this._TopTypeID=ParamUtils.getParameter(request,"TopTypeID","0");
			String sql="select * from act_survey where SurveyName like ? and TopTypeID=?";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			// The paging URL carries TopTypeID and the hidden txtsearch field keeps the search
			// term, so moving between pages stays on the same filtered list.
			myQuery._currentPageURL="SurveyList.jsp?TopTypeID="+_TopTypeID;
			pstmt=myQuery.prepareStatement(sql);
			pstmt.setString(1,"%"+txtsearch+"%");
			pstmt.setString(2,_TopTypeID);
			myQuery.setHidden("txtsearch",txtsearch);
			myQuery.executeQuery();
		}catch(Exception ex){
			// The DbQuery is returned even after an error, possibly without a result set, which
			// printPageList treats as an empty list.
			System.err.println("getQuery err:"+ex.getMessage());
		}
		return myQuery;
	}
	
	public void getRequestInfor(HttpServletRequest request){
		try{
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// A parameter missing from the request keeps the current field value, so after loading
			// by ID only the submitted fields change.
			_SurveyID=ParamUtils.getParameter(request,"SurveyID",_SurveyID);
			_TopTypeID=ParamUtils.getParameter(request,"TopTypeID",_TopTypeID);
			_SurveyMark=ParamUtils.getParameter(request,"SurveyMark",_SurveyMark);
			_SurveyName=ParamUtils.getParameter(request,"SurveyName",_SurveyName);
			_SurveyContent=ParamUtils.getParameter(request,"SurveyContent",_SurveyContent);
			// PublishTime, StartTime and EndTime are all set to the current time as "yyyy-MM-dd
			// HH:mm:ss", replacing any loaded values.
			_PublishTime=dateFormat.format(new Date());
			_AutherName=ParamUtils.getParameter(request,"AutherName",_AutherName);
			_PublishID=ParamUtils.getParameter(request,"PublishID",_PublishID);
			_StartTime=_PublishTime;
			_EndTime=_PublishTime;
			// Unlike the other fields, a missing StatusMark becomes "0", even if the loaded value
			// was "1".
			_StatusMark=ParamUtils.getParameter(request,"StatusMark","0");
		}catch(Exception ex){
			System.err.println("getRequestInfor err:"+ex.getMessage());
		}
	}
	
	/**
	 * Inserts the fields as a new row, then reads back the generated ID into _SurveyID; it returns
	 * true even if that lookup finds nothing.
	 */
	public boolean create(){
		try{
			conn=DbConnectionManager.getConnection();
			sql="INSERT INTO act_survey (TopTypeID,SurveyMark,SurveyName,SurveyContent,PublishTime,AutherName,";
			sql+="PublishID,StartTime,EndTime,StatusMark) VALUES(?,?,?,?,?,?,?,?,?,?)";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,_TopTypeID);
			pstmt.setString(2,_SurveyMark);
			pstmt.setString(3,_SurveyName);
			pstmt.setString(4,_SurveyContent);
			pstmt.setString(5,_PublishTime);
			pstmt.setString(6,_AutherName);
			pstmt.setString(7,_PublishID);
			pstmt.setString(8,_StartTime);
			pstmt.setString(9,_EndTime);
			pstmt.setString(10,_StatusMark);
			pstmt.executeUpdate();
			// The new row's ID is taken from the newest row sharing its type, mark and name.
			sql="select SurveyID from act_survey where TopTypeID=? and SurveyMark=? and SurveyName=? order by PublishTime desc";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,_TopTypeID);
			pstmt.setString(2,_SurveyMark);
			pstmt.setString(3,_SurveyName);
			rs=pstmt.executeQuery();
			if(rs.next()){
				this._SurveyID=rs.getString(1);
			}
			rs.close();
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			// On failure _SurveyID keeps its previous value and false is returned.
			System.err.println("SurveyID Create err:"+ex.getMessage());
			closeAll();
			return false;
		}
		return true;
	}
	
	/**
	 * Every column is written from the fields, keyed by _SurveyID; true means no exception, not
	 * that a row matched.
	 */
	public boolean update(){
		try{
			conn=DbConnectionManager.getConnection();
			sql="update act_survey set TopTypeID=?,SurveyMark=?,SurveyName=?,SurveyContent=?,PublishTime=?,AutherName=?,";
			sql+="PublishID=?,StartTime=?,EndTime=?,StatusMark=? where SurveyID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,_TopTypeID);
			pstmt.setString(2,_SurveyMark);
			pstmt.setString(3,_SurveyName);
			pstmt.setString(4,_SurveyContent);
			pstmt.setString(5,_PublishTime);
			pstmt.setString(6,_AutherName);
			pstmt.setString(7,_PublishID);
			pstmt.setString(8,_StartTime);
			pstmt.setString(9,_EndTime);
			pstmt.setString(10,_StatusMark);
			pstmt.setString(11,_SurveyID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			System.err.println("survey update err:"+ex.getMessage());
			closeAll();
			return false;
		}
		return true;
	}
	
	public void delete(String SurveyID){
		try{
			conn=DbConnectionManager.getConnection();
			sql="delete from act_survey where SurveyID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,SurveyID);
			pstmt.executeUpdate();
			
			// Answers with the same SurveyID are removed on the same connection after the survey
			// row; errors are only printed.
			sql="delete from act_survey_answer where SurveyID=?";
			pstmt=conn.prepareStatement(sql);
			pstmt.setString(1,SurveyID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		}catch(Exception ex){
			System.err.println("Survey delete err:"+ex.getMessage());
			closeAll();
		}
	}
	
	public void printPageList(DbQuery myQuery,JspWriter out){
		String styleStr="";
		try{
			rs=myQuery.getResultSet();
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar nowrap>调查标题</td>");
			out.println("<td class=gl_tdBar nowrap>调查编号</td>");
			out.println("<td class=gl_tdBar nowrap>创建人</td>");
			out.println("<td class=gl_tdBar nowrap>发布时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			// A null result set means the query never ran, and then only the header and footer
			// rows are printed.
			if(rs!=null){
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// The loop reads before calling next, so the result set must already sit on the
				// current page's first row; with a page size of 10 and 3 rows left, three rows
				// print and next ends the loop.
				for(int i=0;i<myQuery._pageSize;i++){
					// Rows alternate styles: even indexes use gl_tdColor1, odd ones gl_tdColor2.
					if(i%2==0){
						styleStr="class=gl_tdColor1";
					}else{
						styleStr="class=gl_tdColor2";
					}
					out.println("<tr>");
						out.println("<td "+styleStr+" width=30>");
							out.print("<input type='checkbox' name='chk' value='"+rs.getString("SurveyID")+"'>");
						out.print("</td>");
						out.println("<td "+styleStr+">");
							out.print("<a href=\"SurveyUpdate.jsp?SurveyID="+rs.getString("SurveyID")+"\">");
							out.print(htmlEncode(rs.getString("SurveyName")));
							out.print("</a>");
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
							out.print(htmlEncode(rs.getString("SurveyMark")));
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
							out.print(htmlEncode(rs.getString("AutherName")));
						out.print("</td>");
						
						out.println("<td "+styleStr+">");
							// Only the date part of PublishTime is shown.
							out.print(dateFormat.format(rs.getDate("PublishTime")));
						out.print("</td>");
						
						out.println("<td "+styleStr+" width=80 nowrap>");
							out.print("<a href='SurveyUpdate.jsp?SurveyID="+rs.getString("SurveyID")+"'");
							out.print("  title='编辑'>");
							out.print("<img src='/prog/images/edit.gif' border=0></a>");
						out.print("</td>");
					out.println("</tr>");
					if(!rs.next()){
						break;
					}
				}
			}
			// The query is closed here, so myQuery cannot be read again after printing.
			myQuery.close();
			out.println("<tr>");
			// The footer checkbox calls the page's selectall() script to toggle all chk boxes.
			out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
			out.println("<td class=gl_tdBar nowrap>调查标题</td>");
			out.println("<td class=gl_tdBar nowrap>调查编号</td>");
			out.println("<td class=gl_tdBar nowrap>创建人</td>");
			out.println("<td class=gl_tdBar nowrap>发布时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<input type=hidden name='TopTypeID' value='"+htmlEncode(_TopTypeID)+"'>");
		}catch(Exception ex){
			System.err.println("printPageList err:"+ex.getMessage());
		}
	}
	
	//拿得当前调查
	public void getSurvey(String SurveyMark)throws IOException,SQLException{
		// -1 marks that no survey was found; the newest survey in _TopTypeID whose mark contains
		// SurveyMark is used.
		String str="";
		int SurveyID=-1;
		String SurveyName="";
		
		conn=DbConnectionManager.getConnection();
		
		try{
		sql="select * from act_survey where SurveyMark like ? and TopTypeID=? order by PublishTime desc";
		pstmt=conn.prepareStatement(sql);
		pstmt.setString(1,"%"+SurveyMark+"%");
		pstmt.setString(2,_TopTypeID);
		rs=pstmt.executeQuery();
		if(rs.isBeforeFirst()){
			// The break keeps only the first, newest row.
			while(rs.next()){
				SurveyID=rs.getInt("SurveyID");
				SurveyName=rs.getString("SurveyName");
				break;
			}
		}
		rs.close();
		pstmt.close();
		
		if(SurveyID==-1){
			out.println("暂无调查!");
		}else{
			sql="select * from act_survey_answer where SurveyID="+SurveyID;
			pstmt=conn.prepareStatement(sql);
			rs=pstmt.executeQuery();
			// A survey with no answers prints nothing at all, not even its name.
			if(rs.isBeforeFirst()){
				str=htmlEncode(SurveyName)+"<br>";
				while(rs.next()){
					str+="<input type='radio' name='AnswerID' value='";
					str+=rs.getInt("AnswerID");
					str+="' >";
					str+=htmlEncode(rs.getString("AnswerName"));
					str+="<br>";
				}
				// These hidden fields go back to getSurveyResult, where surveyanswer=1 selects the
				// already-voted notice for a repeat submission.
				str+="<input type='hidden' name='SurveyID' value='"+SurveyID+"'>";
				str+="<input type='hidden' name='surveyanswer' value='1'>";
				out.println(str);
			}
			rs.close();
			pstmt.close();
		}
		conn.close();
		}finally{
			// closeAll runs even when an exception propagates, releasing the connection opened
			// above.
			closeAll();
		}
	}
	
	public  void getSurveyResult(HttpServletRequest request)throws IOException,SQLException
		{
		try {
		 
		  HttpSession session= request.getSession();
		  conn = DbConnectionManager.getConnection();
		  //防止用户刷新页帖子过滤的容器
		  String surveyornot="";
		  int surveyanswer=-10;	
		  // Missing or non-numeric parameters become -1, which matches no answer.
		  int AnswerID=ParamUtils.getIntParameter(request,"AnswerID",-1);
		  int SurveyID=ParamUtils.getIntParameter(request,"SurveyID",-1);		
		  surveyornot=(String)session.getAttribute("surveyornot");
		  // Once the session holds "havesurvey", no further vote is counted in that session; the
		  // notice is shown only when the form posted surveyanswer=1.
		  if(surveyornot!=null && surveyornot.compareTo("")!=0 && surveyornot.compareTo("havesurvey")==0)
		   {
		    surveyanswer=ParamUtils.getIntParameter(request,"surveyanswer",-1);
            if(surveyanswer==1)
			 out.println("<div align='center'>你已经投过票了！谢谢你的支持!</div><br>");
		   } 
		  else
		  {
		   /**
		    *在SESSION中存入到“surveyornot”区间里面，让那些刷洵页面的注册用户
			*因为不能再得到它们的Attribute，所以不能对它们投票*/
		   if(AnswerID!=-1)
		   session.setAttribute("surveyornot",new String("havesurvey"));   
		   // The vote is counted only if the answer belongs to the given survey, checked by this
		   // select.
		   statement=conn.createStatement();
		    sql="select * from act_survey_answer where ";
			sql+="AnswerID="+AnswerID+" and SurveyID="+SurveyID+"";          
			rs=statement.executeQuery(sql);
			if(rs.isBeforeFirst()){
				// The answer's count is raised by one once, on the first matching row.
				while(rs.next()){
					// COALESCE turns a null count into 1 on the first vote; the update is keyed by
					// AnswerID alone.
					sql="update act_survey_answer set AnswerResult=COALESCE(AnswerResult,0)+1 where AnswerID="+AnswerID+"";
					Statement stmt1=conn.createStatement();
					stmt1.executeUpdate(sql);
					stmt1.close();
					break;
				}
			}
			rs.close();
			statement.close();
		  }
		  
		  // The join repeats the survey row beside each answer, so the title comes from the first
		  // row.
		  sql="select * from act_survey_answer,act_survey where act_survey_answer.SurveyID="+SurveyID+" and act_survey.SurveyID=act_survey_answer.SurveyID";
		  statement=conn.createStatement();
		  rs=statement.executeQuery(sql);
		  int k=1;
		  int max=0;
		  Vector SurveyItems=new Vector();
		  String Title="";
		  int Totalcount=0;
		  
		  String samplelabels="";
		  String samplevalues="";
		  
		  out.println("<table width=80% class=f90 border=0 cellspacing=0 cellpadding=0 align=center>");
		  out.println("<tr><td>");			  
		  // k numbers the options from 1 in the order the database returns them, and the title
		  // prints once, on k equal to 1.
		  while(rs.next()){
			  if(k==1){
				  Title=rs.getString("SurveyName");
				  out.println("<b>"+"调查题目:"+htmlEncode(Title)+"</b><br><blockquote>");
			  }
			  SurveyItems.add(rs.getString("AnswerResult"));
			  out.println("选项 "+k+" ["+htmlEncode(rs.getString("AnswerName"))+" ]<br>");
			  k++;
		  }
		  rs.close();
		  statement.close();
		  conn.close();
		  out.println("</blockquote></td></tr><tr><td align=center>");
		  out.println("<table width=100% class=f90 border=1 cellspacing=0 cellpadding=0 align=center bgcolor=pink>");
		  out.println("<tr>");			
		  // Labels form a comma list: three answers give "选项1,选项2,选项3".
		  for(int i=0;i<SurveyItems.size();i++){
			  out.println("<td align=center>");
			  out.println("选项"+(i+1));
			  if(i>0){
				samplelabels+=",";
			  }
			  samplelabels+="选项"+(i+1);
			  out.println("</td>");
		  }
		  out.println("<td align=center>总计</td></tr><tr>");
		  for(int i=0;i<SurveyItems.size();i++){
			  out.println("<td align=center>");
			  int tmp=0;
			  try{
				  // A null or non-numeric count counts as 0: counts "2", null and "5" give values
				  // "2,0,5" and a total of 7.
				  tmp=Integer.parseInt(SurveyItems.get(i).toString());
			  }catch(Exception ex){
				  tmp=0;
			  }
			  if(i>0){
				samplevalues+=",";
			  }
			  samplevalues+=String.valueOf(tmp);
			  Totalcount+=tmp;
			  out.println(tmp);
			  out.println("</td>");				
		  }
		  out.println("<td align=center>"+Totalcount+"</td>");
		  out.println("</tr></table>");
		  
		  // The chart receives sampleLabels and sampleValues as comma lists in the same order, so
		  // each value lines up with its label.
		  out.println("<applet code=net.lanvabex.chart.PieChartApplet archive=chart.jar CODEBASE=\"jscript/\" width=100% height=200>\n");
		  out.println("<param name=sampleValues value=\""+samplevalues+"\">");
		  out.println("<param name=chartTitle value=\""+htmlEncode(Title)+"\">");
		  out.println("<param name=sampleLabels value=\""+samplelabels+"\">");
		  out.println("<param name=barLabelsOn value=true>");
		  out.println("<param name=barLabelAngle value=270>");
		  out.println("<param name=samplelabelson value=true>");
		  out.println("<param name=3DModeOn value=true>");
		  out.println("<param name=legendon value=true>");
		  out.println("<param name=percentLabelsOn value=true>");
		  out.println("<param name=legendposition value=right>");
		  out.println("<param name=valueLabelsOn value=true>");
		  out.println("</applet>");
		  out.println("</td></tr></table>");
		  
		} finally {
			closeAll();
		}
	}
	
	/**
	 * A null input is returned as null. Both quote kinds are escaped, so the output fits inside
	 * single- or double-quoted attributes. For example, a<'b'> becomes a&lt;&#39;b&#39;&gt;.
	 */
	private static String htmlEncode(String s){
		if(s==null){
			return null;
		}
		// The builder is sized to the input because escaping only adds characters.
		StringBuilder sb=new StringBuilder(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
