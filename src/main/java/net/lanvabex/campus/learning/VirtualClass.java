/*
 * Reads and writes act_team rows whose SystemMark is -1 and TeamParentID is -100 through public
 * fields, and renders them as HTML for JSP pages. A typical edit runs a constructor, then
 * getRequestInfor to overlay form values, then create or update to store them; delete removes a
 * team and its member and permission rows unless the team has children. getQuery and printPageList
 * work as a pair: the first builds a paged name search and the second writes that page as a table,
 * calling getTeamLeader for each row. The two option-list builders recurse over TeamParentID links
 * to build indented select options. create, delete, loadInfo, getTeamLeader and update share the
 * connection, statement and result fields, and each opens and releases them within one call.
 */
package net.lanvabex.campus.learning;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;

  public class VirtualClass
  {
	    public int _TeamID;
	    public String _TeamName;
	    /**
	     * Starts at -100, the same parent value that loadInfo and getQuery filter on and that
	     * getRequestInfor always writes.
	     */
	    public int _TeamParentID;
	    public String _TeamIntro;
	    public String _TeamAddress;
	    public String _TeamTel;
	    /**
	     * Starts at -1, the only mark that loadInfo, getQuery, the option lists and delete act on.
	     */
	    public	 int _SystemMark;
	    
		/**
		 * Shared by several methods, so the finally blocks reach whatever each call opened even
		 * when it fails partway through.
		 */
		private Connection dbConn = null; 
		private PreparedStatement dbStmt = null;  
		private ResultSet dbResult = null; 
		private String sqlText=null;
		/**
		 * Sets the defaults first so that if no row matches, or loading fails, every field except
		 * _TeamID keeps its default value.
		 */
		public VirtualClass(int TeamID) {   
			this._TeamID=0;			
			this._TeamName="";
			this._TeamParentID=-100;
			this._TeamIntro="";
			this._TeamAddress="";
			this._TeamTel="";
			this._SystemMark=-1;
			this._TeamID=TeamID;
			// Needs _TeamID to be set already, because the query is keyed on it.
			loadInfo();
		}
	
		public VirtualClass() {
			this._TeamID=0;		
			this._TeamName="";
			this._TeamParentID=-100;
			this._TeamIntro="";
			this._TeamAddress="";
			this._TeamTel="";
			this._SystemMark=-1;
		}
	    
		/**
		 * TeamID is left out of the insert, so the database assigns it and the select that follows
		 * reads it back. Returns false only on an SQLException.
		 */
		public boolean create(){		
			try{
				dbConn= DbConnectionManager.getConnection();
				sqlText="insert into act_team (TeamName,TeamParentID,TeamIntro,"
			      +"TeamAddress,TeamTel,SystemMark)"
				  +" values(?,?,?,?,?,?)";
				dbStmt=dbConn.prepareStatement(sqlText);
				dbStmt.setString(1,this._TeamName);
				dbStmt.setInt(2,this._TeamParentID);
				dbStmt.setString(3,this._TeamIntro);
				dbStmt.setString(4,this._TeamAddress);
				dbStmt.setString(5,this._TeamTel);
				dbStmt.setInt(6,this._SystemMark);
				dbStmt.executeUpdate();
				dbStmt.close();
				// read back the id of the row just inserted
				sqlText="select TeamID from act_team where TeamParentID=? and TeamName=? order by TeamID desc";
			    dbStmt=dbConn.prepareStatement(sqlText);
			    dbStmt.setInt(1,this._TeamParentID);
			    dbStmt.setString(2,this._TeamName);
			    dbResult=dbStmt.executeQuery();
				// The id is found again by parent and name, so if several rows share both,
				// the highest id is taken; if none matches, _TeamID keeps its earlier
				// value.
				if(dbResult.next()) this._TeamID=dbResult.getInt(1);				
				dbResult.close();
				dbStmt.close();
			    dbConn.close();
			    return true;
			 }catch(SQLException ex){
				 System.err.println("VirtualClass create err:"+ex.getMessage());
				 return false;
			}finally{
				DbConnectionManager.close(dbResult,dbStmt,dbConn);
			}
	    }
	    
		/**
		 * Returns false without deleting anything if any team, whatever its SystemMark, has this
		 * id as its parent. A team with two children therefore has to lose both of them before it
		 * can be deleted.
		 */
		public boolean delete(int TeamID){
			try{
				   
			    dbConn= DbConnectionManager.getConnection();				    
				sqlText="select * from act_team where TeamParentID=?";				
				dbStmt=dbConn.prepareStatement(sqlText);
				dbStmt.setInt(1,TeamID);
				dbResult=dbStmt.executeQuery();
				// Any single child row is enough to refuse, so the rows are never counted.
				if(dbResult.next()){ 
					dbResult.close();					
					dbStmt.close();
					dbConn.close();
				   return false; 
				}
				else			 
				dbResult.close();
		 
				
				dbStmt.close();
				// Only rows with SystemMark -1 are removed here; if none is removed, false is
				// returned and the member and permission rows below are kept.
				sqlText="delete from act_team where TeamID=? and SystemMark=-1";				
				dbStmt=dbConn.prepareStatement(sqlText);
				dbStmt.setInt(1,TeamID);
				if(dbStmt.executeUpdate()==0) return false;
				dbStmt.close();
		
				// Runs only after the team row itself was removed, so the member and permission
				// rows of a team that was not deleted stay in place.
				sqlText="delete from act_teamuser where TeamID=?";				
				dbStmt=dbConn.prepareStatement(sqlText); 
				dbStmt.setInt(1,TeamID);
				dbStmt.executeUpdate();
				dbStmt.close();
				sqlText="delete from act_teampermission where TeamID=?";
				dbStmt=dbConn.prepareStatement(sqlText);	
				dbStmt.setInt(1,TeamID);
				dbStmt.executeUpdate();
				dbStmt.close();
			    dbConn.close();
			    return true;		
			}catch(SQLException ex){
				 System.err.println("VirtualClass delete err:"+ex.getMessage());
				 return false;
			}finally{
				DbConnectionManager.close(dbResult,dbStmt,dbConn);
			}
	    }
	    
		/**
		 * Selects only rows that also carry SystemMark -1 and TeamParentID -100, so a child team's
		 * id loads nothing. _TeamParentID is never read from the row; it keeps its -100 default,
		 * which already matches the filter. Errors are only logged, so the caller cannot tell a
		 * failed load from a missing row.
		 */
		private void loadInfo(){
			try{
		        dbConn= DbConnectionManager.getConnection();
				sqlText="select * from act_team where TeamID=? and SystemMark=-1 and TeamParentID=-100";
				dbStmt=dbConn.prepareStatement(sqlText);
				dbStmt.setInt(1,this._TeamID);
				dbResult=dbStmt.executeQuery();	
				// At most one row can match the id, so the loop fills the fields once or not at
				// all.
				while(dbResult.next()){
					this._TeamID=dbResult.getInt("TeamID");
					this._TeamName=dbResult.getString("TeamName");				
					this._TeamTel=dbResult.getString("TeamTel");	
					this._TeamAddress=dbResult.getString("TeamAddress");
					this._TeamIntro=dbResult.getString("TeamIntro");
					this._SystemMark=dbResult.getInt("SystemMark");
				}
			    dbResult.close();
			    dbStmt.close();
			    dbConn.close();			
			}catch(SQLException ex){
				System.err.println("VirtualClass getInfor err:"+ex.getMessage());
		    }finally{
				DbConnectionManager.close(dbResult,dbStmt,dbConn);
		    }
	     }    
	     
		/**
		 * Search text "ab" becomes the pattern "%ab%", which matches names containing ab anywhere.
		 * An empty search becomes "%%", which matches every non-null name. Any exception is
		 * logged, and the query object is returned anyway.
		 */
		public DbQuery getQuery(HttpServletRequest request){		 
			DbQuery myQuery=new DbQuery();
			try{
				String txtsearch = ParamUtils.getParameter(request,"txtsearch","");
				String sql="select * from act_team where TeamName like ? and SystemMark=-1 and TeamParentID=-100";
				myQuery.setPageSize(request);
				myQuery.setCurrentPage(request);
				myQuery._currentPageURL="VirtualClassList.jsp";
			    // Carries the search term as a hidden field, so paging links keep the same filter.
			    myQuery.setHidden("txtsearch",txtsearch);
				PreparedStatement pstmt=myQuery.prepareStatement(sql);	
				pstmt.setString(1,"%"+txtsearch+"%");
				myQuery.executeQuery();				
				
	      }catch(Exception ex){
	         System.err.println("getQuery err:"+ex.getMessage());
	      }
	      return myQuery;
	    } 
	    
	    /**
	     * The current field values serve as defaults for parameters that are absent, so a field
	     * that is not posted keeps what the constructor loaded. Parent and mark are always forced
	     * to -100 and -1, whatever the request says, so saved rows stay visible to loadInfo and
	     * getQuery.
	     */
	    public void getRequestInfor(HttpServletRequest request){
	    	 try{
	    		 this._TeamID = ParamUtils.getIntParameter(request,"TeamID",this._TeamID);	    		 
	    		 this._TeamName=ParamUtils.getParameter(request,"TeamName",this._TeamName);
	    		 this._TeamParentID = -100;
	    		 this._TeamIntro=ParamUtils.getParameter(request,"TeamIntro",this._TeamIntro);
	    		 this._TeamAddress=ParamUtils.getParameter(request,"TeamAddress",this._TeamAddress);
	    		 this._TeamTel=ParamUtils.getParameter(request,"TeamTel",this._TeamTel);
	    		 this._SystemMark=-1;
	 	    }catch(Exception ex){
	    		  System.err.println("getRequestInfor err:"+ex.getMessage());
	    	 }    	
	    }   
	    
	    
		/**
		 * Builds option tags depth-first, so each team comes right after its parent, indented by
		 * one &nbsp; per level. Recursion ends only at teams with no children, so parent links
		 * must form a tree.
		 */
		public String getTeamDirList(int CTeamParentID,int TeamParentID,int level) {
			String tempStr="";
		    String preStr="";
		    // At level 2 the prefix is "&nbsp;&nbsp;", so the depth shows as indentation inside
		    // the select.
		    for(int i=0;i<level;i++) preStr+="&nbsp;";
		    Connection conn=null;
		    try{
		        conn=DbConnectionManager.getConnection();
		        String sql="select * from act_team where SystemMark=-1 and TeamParentID=?";
			    PreparedStatement pstmt=conn.prepareStatement(sql);	
			    pstmt.setInt(1,TeamParentID);
			    ResultSet res =pstmt.executeQuery();
			    while(res.next()){    
			    String selStr;   			    
			    // Marks the option whose TeamID equals CTeamParentID as selected, so a form can
			    // preselect the current parent.
			    if(res.getInt("TeamID")==CTeamParentID)
				   selStr=" selected ";
				 else
				   selStr="";
		         tempStr+="<option value='"+res.getInt("TeamID")+"'"+selStr+">"+preStr+escapeHtml(res.getString("TeamName"))+"</option>\n";
		         // Each recursive call opens its own connection while the outer result set is
		         // still open, so the tree depth sets how many connections are held at once.
		         tempStr+=getTeamDirList(CTeamParentID,res.getInt("TeamID"),level+1);
                }
			    res.close();
				pstmt.close();
				conn.close();				  
		        }catch(Exception ex){
			      	 System.err.print("getTeamDirList err:"+ex.getMessage());
			    }finally{
			    	DbConnectionManager.close(null,null,conn);
			    }
		          return tempStr;     
		    }    
		    
			/**
			 * Joins the real names of members whose AdminMark is 1 with commas. Two such members
			 * named A and B give "A,B". Returns an empty string when there are none or when the
			 * query fails.
			 */
			private String getTeamLeader(int TeamID){
				String LeaderStr="";	        
		        try{
		        	dbConn= DbConnectionManager.getConnection();
		        	sqlText="select b.UserTrueName from act_teamuser as a,act_user as b where a.TeamID=? and a.UserID=b.UserID and a.AdminMark=1";					
					dbStmt=dbConn.prepareStatement(sqlText);
					dbStmt.setInt(1,TeamID);
					dbResult=dbStmt.executeQuery();	
					while(dbResult.next()){
						if(LeaderStr.length()>0) LeaderStr+=",";
						LeaderStr+=dbResult.getString(1);
					}
					dbResult.close();
				    dbStmt.close();
				    dbConn.close();	
				}catch(SQLException ex){
					System.err.println("getTeamLeader err:"+ex.getMessage());
			    }finally{
					DbConnectionManager.close(dbResult,dbStmt,dbConn);
			    }
			    return LeaderStr;
			}
			
			/**
			 * Returns 0 when the team is not found or the query fails, and 0 then matches no
			 * option's TeamID in the caller.
			 */
			private int getTeamParentID(int TeamID){
				int TeamParentID=0;	        
				Connection conn=null;
		        try{
		        	conn=DbConnectionManager.getConnection();
		        	String sql="select TeamParentID from act_team where TeamID=?";
		        	PreparedStatement  pstmt=conn.prepareStatement(sql);	
				    pstmt.setInt(1,TeamID);
				    ResultSet res =pstmt.executeQuery();
				    if(res.next()) TeamParentID=res.getInt(1);
				    res.close();
					pstmt.close();
					conn.close();
				  
				}catch(SQLException ex){
					System.err.println("getTeamParentID err:"+ex.getMessage());
			    }finally{
					DbConnectionManager.close(null,null,conn);
			    }
			    return TeamParentID;
			}
			
			/**
			 * Works like getTeamDirList, but it leaves out team CTeamID. Because the recursion
			 * never descends into that team, its whole subtree is skipped too, so a team cannot be
			 * offered as its own ancestor. The option that is preselected is CTeamID's current
			 * parent.
			 */
			public String getnotSubTeamOptionList(int CTeamID,int TeamParentID,int level) {
				String tempStr="";
			    String preStr="";
			    for(int i=0;i<level;i++) preStr+="&nbsp;";
			    Connection conn=null;
			    try{
			        conn=DbConnectionManager.getConnection();
			        String sql="select * from act_team where SystemMark=-1 and TeamParentID=?";
				    PreparedStatement pstmt=conn.prepareStatement(sql);	
				    pstmt.setInt(1,TeamParentID);
				    ResultSet res =pstmt.executeQuery();
				    while(res.next()){
				    int TeamID=res.getInt("TeamID");
				    if(res.getInt("TeamID")!=CTeamID){
				    	String selStr;   			    
					    // Looks up the parent again for every row, with a fresh connection each
					    // time; it is the same value on each pass.
					    if(TeamID==getTeamParentID(CTeamID))
						 selStr=" selected ";
					    else
						 selStr="";
				         tempStr+="<option value='"+TeamID+"'"+selStr+">"+preStr+escapeHtml(res.getString("TeamName"))+"</option>\n";
				         tempStr+=getnotSubTeamOptionList(CTeamID,TeamID,level+1);
				    }    
	                }
				    res.close();
					pstmt.close();
					conn.close();				  
			        }catch(Exception ex){
				      	 System.err.print("getnotSubTeamOptionList err:"+ex.getMessage());
				    }finally{
				    	DbConnectionManager.close(null,null,conn);
				    }
			          return tempStr;     
			    }  

	    /**
	     * Null is passed through. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	     */
	    private static String escapeHtml(String s){
	        if(s==null) return s;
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

	    /**
	     * Writes a header row, up to one page of data rows, and a footer row. Each row is escaped
	     * before output, except for numeric ids.
	     */
	    public void printPageList(DbQuery myQuery,JspWriter out){    	
	        try{
	           ResultSet res=myQuery.getResultSet();		
	           out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
	  	       out.println("<tr>");
		       out.println("<td class=gl_tdBar width=30>选</td>");
		       out.println("<td class=gl_tdBar>虚拟班级名称</td>");
		       out.println("<td class=gl_tdBar>教师</td>");
		       out.println("<td class=gl_tdBar>电话</td>"); 
		       out.println("<td class=gl_tdBar>地址</td>");
		        out.println("<td class=gl_tdBar width=50>操作</td>");
		       out.println("</tr>");		      	         
	           if(res!=null){
	        	   String styleStr="";
	        	   // Reads the current row before it advances, so it expects the result set to
	        	   // already sit on the page's first row. It stops after _pageSize rows, or
	        	   // earlier when next returns false.
	        	   for(int i=0;i<myQuery._pageSize;i++){
	        	   // Even indexes get gl_tdColor1 and odd ones get gl_tdColor2, so rows 0, 1, 2
	        	   // alternate 1, 2, 1.
	        	   if(i%2==0)
	      	          styleStr="class=gl_tdColor1";
	                else
	                  styleStr="class=gl_tdColor2";
		           out.println("<tr>");
		           out.println("<td "+styleStr+" width=30>");
		           out.print("<input type='checkbox' name='chk' value='"+res.getString("TeamID")+"'>");
		           out.print("</td>");
		           out.println("<td "+styleStr+">");
		           out.print("<a href=\"VirtualClassUpdate.jsp?TeamID="+res.getInt("TeamID")+"\" >");
		           out.print(escapeHtml(res.getString("TeamName")));
		           out.print("</a>");
		           out.print("</td>");	
		           out.println("<td "+styleStr+">");
				   // Runs one extra query per listed row, through the shared instance fields.
				   out.print(escapeHtml(getTeamLeader(res.getInt("TeamID"))));
		           out.print("</td>");	           
		           out.println("<td "+styleStr+">");
		           out.print(escapeHtml(res.getString("TeamTel"))); 
		           out.print("</td>");	           
		           out.println("<td "+styleStr+">");
		           out.print(escapeHtml(res.getString("TeamAddress")));
		           out.print("</td>");	
		           
		           out.println("<td "+styleStr+" width=80 nowrap>");	
		           out.print("<a href='VirtualClassUpdate.jsp?TeamID="+res.getString("TeamID")+"'  title='修改'><img src='/prog/images/edit.gif' border=0></a>");
		           out.print("</td>");	
		                   
		           out.println("</tr>");		
		           if(!res.next())    break;
	          }   
	        }
	        // Closes the query only after the last row is printed, because the loop reads from its
	        // result set until then.
	        myQuery.close();
		       out.println("<tr>");
		       // The footer checkbox runs selectall() on click, which pairs it with the per-row
		       // checkboxes named chk.
		       out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
		       out.println("<td class=gl_tdBar>虚拟班级名称</td>");
		       out.println("<td class=gl_tdBar>教师</td>");
		       out.println("<td class=gl_tdBar>电话</td>"); 
		       out.println("<td class=gl_tdBar>地址</td>");
		       out.println("<td class=gl_tdBar width=50>操作</td>");		       
		       out.println("</tr>");
			   out.println("</table>");
	          }catch(Exception ex){
	        	  System.err.println("printPageList err:"+ex.getMessage());
	          }
	    }
	    
		/**
		 * Overwrites every column of the row matching _TeamID. It returns true even when no row
		 * matches, and false only on an SQLException.
		 */
		public boolean update(){		  	
		  	try{
		     	dbConn= DbConnectionManager.getConnection();		
				sqlText="update act_team set TeamName=?,TeamParentID=?,"
			      +"TeamIntro=?,TeamAddress=?,TeamTel=?,SystemMark=? where TeamID=?";
				dbStmt=dbConn.prepareStatement(sqlText);
			    dbStmt.setString(1,this._TeamName);
			    dbStmt.setInt(2,this._TeamParentID);
			    dbStmt.setString(3,this._TeamIntro);
			    dbStmt.setString(4,this._TeamAddress);
				dbStmt.setString(5,this._TeamTel);
				dbStmt.setInt(6,this._SystemMark);
				dbStmt.setInt(7,this._TeamID);
				dbStmt.executeUpdate();	
				dbStmt.close();
			    dbConn.close();
			    return true;
		    }catch(SQLException ex){
		      System.err.println("VirtualClass update err:"+ex.getMessage());
		      return false;
		    }finally{
		      DbConnectionManager.close(dbResult,dbStmt,dbConn);
		    }
		 }	     
  }
