/*
 * Renders a user's calendar events as HTML fragments and JavaScript data, and creates, reads,
 * updates and deletes rows in the act_calendar table. The dated constructor records today and a
 * preview date, turns the view type into a preDate/nxtDate window, and then fills the event
 * counters and two cached strings. getCalHtmlLi and getCalHtmlLi2 query against that same window
 * later. Most queries share one visibility rule: the user's own type-1 events, type-2 events of
 * the user's teams, and every type-3 event. getCalendarLevel maps those three types to access
 * levels, and getQuery builds a paged DbQuery that printPageList renders. The JDBC objects are
 * instance fields shared by the instance methods, so one instance should not run two of them at
 * once.
 */
package net.lanvabex.campus.personal;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.TeamUser;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

import rockey.JRockey;

/*
说明：myCalendar
功能：自定义日程控制类
一、屬性
pDate：预览日期
tDate：当前日
tMonth:当前月
tYear:当前年

二、方法
getCalHtmlLi：获得日程简述信息
calendarCreate:创建自定义日程
calendarDelete:删除自定义日程
calendarUpdate:更新自定义日程
*/
public class myCalendar {
	/**
	 * Every instance method reassigns these JDBC fields and closes them on its normal path, so
	 * they carry nothing useful from one call to the next.
	 */
	private Connection conn=null;
	private PreparedStatement pstmt=null;
	private ResultSet rs=null;
	private Statement stmt=null;
	private String sql=null;
	/**
	 * Today's day of month, zero-based month (Calendar.MONTH) and year, set only by the dated
	 * constructor.
	 */
	public	int tDate=0;
	public  int tMonth=0;
	public	int tYear=0;
	/**
	 * Parts of the preview date. pMonth is zero-based and is passed to addEvt unchanged;
	 * pDayofWeek runs from 1 for Sunday to 7 for Saturday.
	 */
	public	int pDate=0;
	public  int pMonth=0;
	public	int pYear=0;
	public  int pDayofWeek=0;
	/**
	 * Window bounds formatted by CString.getDateTimeString and pasted into SQL as quoted literals.
	 * They stay null after the no-argument constructor or for a CalendarType other than 1 to 3.
	 */
	public	String preDate=null;
	public  String nxtDate=null;
	/**
	 * Filled by buildNomalEvtJSData. A Done count covers rows with DoneMark 1, and any Type other
	 * than 1 or 2 is counted as global.
	 */
	public	int personalEvtCount=0;
	public	int groupEvtCount=0;
	public	int globalEvtCount=0;
	public	int personalEvtDoneCount=0;
	public  int groupEvtDoneCount=0;
	public  int globalEvtDoneCount=0;
	/**
	 * Sums of the three per-type counters, computed at the end of buildNomalEvtJSData.
	 */
	public	int totalEvtCount=0;
	public	int totalEvtDoneCount=0;
	/**
	 * Comma-separated, double-quoted JavaScript string literals, one per event, with no enclosing
	 * brackets.
	 */
	public	String NomalEvtJSDataStr=null;
	/**
	 * HTML lines for upcoming events already inside their notify period, built by buildTipEvtHtml.
	 */
	public	String TipEvtHtmlStr=null;
	/**
	 * Set from the session by getQuery and read by printPageList, so getQuery must run first on
	 * the same instance.
	 */
	int _UserID=0;

	//constructor
	public myCalendar(String pDateStr,int CalendarType,int UserID){
		// pDateStr must carry the year at characters 0-3, the month at 5-6 and the day at 8-9, for
		// example "yyyy-MM-dd". A shorter or non-numeric string throws and is caught below.
		try{
			Calendar cal = Calendar.getInstance(); 
			CString cstring=new CString();
			
      //获得当前时间 
      tDate = cal.get(Calendar.DATE);
      tMonth = cal.get(Calendar.MONTH);
      tYear = cal.get(Calendar.YEAR);
      //处理需要显示的日期
			cal = Calendar.getInstance(); 
			// The month minus 1 matches Calendar's zero-based months, and the hour, minute and
			// second are zeroed so the window starts at midnight.
			cal.set(Integer.parseInt(pDateStr.substring(0,4)),
							Integer.parseInt(pDateStr.substring(5,7))-1,
							Integer.parseInt(pDateStr.substring(8,10)),0,0,0);
			// The day of week is read before the switch moves cal, because case 2 needs the
			// preview day itself.
			pDayofWeek = cal.get(Calendar.DAY_OF_WEEK);
			pDate = cal.get(Calendar.DATE);
			pMonth = cal.get(Calendar.MONTH);
			pYear = cal.get(Calendar.YEAR);

			// Type 1 is a day: midnight of pDate to midnight of the next day. Type 3 is the 1st of
			// the month to the 1st of the next month.
			switch(CalendarType){
						case 1:
								preDate = cstring.getDateTimeString(cal.getTime());
								cal.add(cal.DATE,1);
								nxtDate = cstring.getDateTimeString(cal.getTime());
								break;
						case 2:
								// Subtracting the 1-based day of week steps back one day past
								// Sunday. A Wednesday (4) minus 4 gives the previous Saturday, and
								// adding 7 gives this week's Saturday.
								cal.add(cal.DATE,-pDayofWeek);
								preDate = cstring.getDateTimeString(cal.getTime());
								cal.add(cal.DATE,7);
								nxtDate = cstring.getDateTimeString(cal.getTime());
								break;
						case 3:
								// Only the day is reset here; the time fields keep the zeros set
								// earlier.
								cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),1);
								preDate = cstring.getDateTimeString(cal.getTime());
								cal.add(cal.MONTH,1);
								nxtDate = cstring.getDateTimeString(cal.getTime());
								break;
			}//end switch
			// Both builders read preDate/nxtDate, so they must run after the switch. The first one
			// also accumulates the counter fields.
			NomalEvtJSDataStr = buildNomalEvtJSData(UserID);
			TipEvtHtmlStr	=	buildTipEvtHtml(UserID);
		}catch(Exception ex){
			// Failures are only printed, so the object may be left with some fields set and the
			// rest at their defaults.
			System.err.print("myCalendar err:"+ex.getMessage());	
		}
	}
	//无参构造方法
	public myCalendar(){

	}


	//Create Calendar
	public boolean calendarCreate(String[] calendarInfor){
		// The lock is consulted on about half of the calls. When it is consulted and fails,
		// nothing is inserted and false is returned.
		try{
			//随机抽查软件锁
			if (new Random().nextBoolean() && !checkRockeyLicense()) {
				return false;
			}
			Calendar thistime = Calendar.getInstance(); 
			CString cstring = new CString();
			// CreateTime is the current time pasted in as a literal, and DoneMark is always stored
			// as '0'.
			String str = cstring.getDateTimeString(thistime.getTime());
			conn=DbConnectionManager.getConnection();
			sql="insert into act_calendar (AuthorID,Title,Content,StartTime,"
				+"EndTime,NotifyTime,Type,Urgent,TeamID,CreateTime,DoneMark) values(?,?,?,?,?,?,?,?,?,'"+str+"','0')";
     				
      pstmt=conn.prepareStatement(sql);

      // Array order: [0] AuthorID, [1] Title, [2] Content, [3] StartTime, [4] EndTime, [5]
      // NotifyTime, [6] Type, [7] Urgent, [8] TeamID. All are bound as strings and need at least 9
      // elements, or the call returns false.
      pstmt.setString(1,calendarInfor[0]);
      pstmt.setString(2,calendarInfor[1]);
      pstmt.setString(3,calendarInfor[2]);
      pstmt.setString(4,calendarInfor[3]);
      pstmt.setString(5,calendarInfor[4]);
      pstmt.setString(6,calendarInfor[5]);
      pstmt.setString(7,calendarInfor[6]);
      pstmt.setString(8,calendarInfor[7]);
      pstmt.setString(9,calendarInfor[8]);
      
			// Success means only that no exception occurred; the count of inserted rows is not
			// checked.
			pstmt.executeUpdate();
  		pstmt.close();
  		conn.close();
  		return true;
  	}
  	catch(Exception ex){
    	System.err.print("calendarCreate Exception:"+ex.getMessage());
    	return false;
    }
	}
	//Delete Calendar
	//按照给定的 CalendarID 删除符合条件的日程表
	public boolean calendarDelete(int CalendarID){
		try{
  		conn=DbConnectionManager.getConnection();
  		sql="delete from act_calendar where calendarid=?";
  		
  		pstmt=conn.prepareStatement(sql);
  		pstmt.setInt(1,CalendarID);
			pstmt.executeUpdate();
  		pstmt.close();
  		conn.close();

  		// True even when no row had that CalendarID, since the affected-row count is ignored.
  		return true;
  	}
  	catch(Exception ex){
    	System.err.print("sql Exception:"+ex.getMessage());
    	return false;
    }
	}
	//Update Calendar
	public boolean calendarUpdate(String[] calendarInfor){
		try{
			Calendar thistime = Calendar.getInstance(); 
			CString cstring=new CString();
			String str = cstring.getDateTimeString(thistime.getTime());

			conn=DbConnectionManager.getConnection();
			sql="update act_calendar set Title=?,Content=?,StartTime=?,EndTime=?"
				+",NotifyTime=?,Urgent=?,DoneMark=? where CalendarID=?";

     	pstmt=conn.prepareStatement(sql);
     	// Array order: [0] Title to [4] NotifyTime, then [5] Urgent, [6] DoneMark, [7] CalendarID
     	// in the WHERE clause. AuthorID, Type and TeamID cannot be changed here.
     	pstmt.setString(1,calendarInfor[0]);
			pstmt.setString(2,calendarInfor[1]);
			pstmt.setString(3,calendarInfor[2]);
			pstmt.setString(4,calendarInfor[3]);
			pstmt.setString(5,calendarInfor[4]);
			pstmt.setString(6,calendarInfor[5]);
			pstmt.setString(7,calendarInfor[6]);
			pstmt.setString(8,calendarInfor[7]);
			pstmt.executeUpdate();
  		pstmt.close();
  		conn.close();
  		return true;
  	}
  	catch(Exception ex){
    	System.err.print("sql Exception:"+ex.getMessage());
    	return false;
    }
	}
	//CalendarQuery
	public String getCalHtmlLi(int UserID){
		String Html="";
		try{
			//获得用户所在团体的ID号,并构造查询语句
			Vector TeamIDs=TeamUser.getUserTeamIDs(UserID);
			// Team IDs become an OR chain; teams 5 and 9 give " teamID=5  or teamID=9 ". No teams
			// leaves the chain empty.
			String tmpstr="";
			if(!TeamIDs.isEmpty()){
				for(int i=0;i<TeamIDs.size();i++){
					if(i==0)
						tmpstr+=" teamID="+TeamIDs.get(i).toString()+" ";
					else
						tmpstr+=" or teamID="+TeamIDs.get(i).toString()+" ";
				}	
			}	
			//构造查询语句
			sql="select * from act_calendar where ((AuthorID="+UserID+" and type=1) or ";
			// With teams: own type 1, or a matching team and type 2, or type 3. Without teams the
			// team branch is dropped.
			if(tmpstr.compareTo("")!=0)
				sql+=" (("+tmpstr+") and type=2) or type=3)";
			else
				sql+=" type=3)";
			// Both window ends are inclusive and come from the dated constructor, so this method
			// is meant to follow it.
			sql+="and (StartTime >= '"+preDate+"' and StartTime<='"+nxtDate+"')";
			sql+=" order by starttime desc";
			conn=DbConnectionManager.getConnection();
			stmt=conn.createStatement();
			rs=stmt.executeQuery(sql);
			String Str="";
			int i=0;
			// Rows arrive newest first. After the fifth row i is 5, 5>4 breaks, and at most five
			// lines are produced.
			while(rs.next()){
				i++;
				String Ustr="<span style='font-family:Webdings'>4</span> ";
				Time t = rs.getTime("StartTime"); 
				SimpleDateFormat fmt=new SimpleDateFormat(" HH:mm"); 
				String evtTime= fmt.format(t);  
				// The title is HTML-encoded; the CalendarID goes into the CalendarShow call as the
				// raw column string.
				String Tt="&nbsp;&nbsp;<a href='javascript:CalendarShow("+rs.getString("CalendarID")+")' class='a3'>"+htmlEncode(rs.getString("Title"))+"</a>";
				
				Html=Html+Ustr+evtTime+Tt+"<br>";
				//最多显示5条日程记录
				if(i>4)
					break;				
			}
	 		rs.close();
	 		stmt.close();
	 		conn.close();
		}catch(Exception ex){
			System.err.print("getCalHtmlLi err:"+ex.getMessage());
		}
		return Html;
	}
	//CalendarQuery
	public String getCalHtmlLi2(int UserID){
		String Html="";
		try{
			//获得用户所在团体的ID号,并构造查询语句
			Vector TeamIDs=TeamUser.getUserTeamIDs(UserID);
			String tmpstr="";
			if(!TeamIDs.isEmpty()){
				for(int i=0;i<TeamIDs.size();i++){
					if(i==0)
						tmpstr+=" teamID="+TeamIDs.get(i).toString()+" ";
					else
						tmpstr+=" or teamID="+TeamIDs.get(i).toString()+" ";
				}	
			}	
			//构造查询语句
			sql="select * from act_calendar where ((AuthorID="+UserID+" and type=1) or ";
			if(tmpstr.compareTo("")!=0)
				sql+=" (("+tmpstr+") and type=2) or type=3)";
			else
				sql+=" type=3)";
			sql+="and (StartTime >= '"+preDate+"' and StartTime<='"+nxtDate+"')";
			sql+=" order by starttime desc";
			conn=DbConnectionManager.getConnection();
			stmt=conn.createStatement();
			rs=stmt.executeQuery(sql);
			// Twelve slot labels, paired index by index with the s1 buckets. The first slot covers
			// 00-07 and the last covers 17-24.
			String[] s0={"凌晨00:00-07:00","上午07:00-08:00","上午08:00-09:00","上午09:00-10:00","上午10:00-11:00","中午11:00-12:00","中午12:00-13:00","下午13:00-14:00","下午14:00-15:00","下午15:00-16:00","下午16:00-17:00","晚上17:00-00:00"};
			String[] s1={"","","","","","","","","","","",""};
			while(rs.next()){
				// The urgency image file name is built from the Urgent column value.
				String Ustr="<img src='/prog/images/urgent"+rs.getString("Urgent")+".gif' align=absmiddle>";   
				Ustr+="<a href='javascript:CalendarShow("+rs.getString("CalendarID")+")' class='a3'>"+htmlEncode(rs.getString("Title"))+"</a> ";
				SimpleDateFormat fmt=new SimpleDateFormat("H"); 
				// The "H" format gives an hour from 0 to 23, and each hour falls into exactly one
				// bucket. 09:30 gives 9 and goes to s1[3]; any hour from 17 to 23 goes to s1[11].
				int h = Integer.parseInt(fmt.format(rs.getTime("StartTime")));
				if(h>=0&&h<7)
					s1[0]+=Ustr;
				else if(h>=7&&h<8)
					s1[1]+=Ustr;
				else if(h>=8&&h<9)
					s1[2]+=Ustr;
				else if(h>=9&&h<10)
					s1[3]+=Ustr;
				else if(h>=10&&h<11)
					s1[4]+=Ustr;
				else if(h>=11&&h<12)
					s1[5]+=Ustr;
				else if(h>=12&&h<13)
					s1[6]+=Ustr;
				else if(h>=13&&h<14)
					s1[7]+=Ustr;
				else if(h>=14&&h<15)
					s1[8]+=Ustr;
				else if(h>=15&&h<16)
					s1[9]+=Ustr;
				else if(h>=16&&h<17)
					s1[10]+=Ustr;
				else if(h>=17&&h<24)
					s1[11]+=Ustr;
											
			}
	 		rs.close();
	 		stmt.close();
	 		conn.close();
	 		Html+="<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=f90>";	
	 		for(int i=0;i<s0.length;i++){
				String tmp="";
				// Odd rows get a grey background and even rows none.
				if(i%2==0)
					tmp="";
				else
					tmp="bgcolor=#F5F5F5";
				Html+="<tr "+tmp+"><td width=120 nowrap height=18>"+s0[i]+"</td>";
				Html+="<td>"+s1[i]+"&nbsp;</td>";
				// substring(2,4) skips the two-character label prefix to get the slot's start
				// hour. "上午09:00-10:00" gives "09", so addEvt receives "09:00:00"; the first slot
				// gives "00" and the last "17".
				Html+="<td width=25><a href=\"javascript:addEvt("+pYear+","+pMonth+","+pDate+",'"+s0[i].substring(2,4)+":00:00')\"><img src=\"/prog/images/add.gif\" alt=\"添加日程\" border=\"0\"></a></td></tr>";
			}
			Html+="</table>";						
		}catch(Exception ex){
			System.err.print("getCalHtmlLi2 err:"+ex.getMessage());
		}
		return Html;
	}
	//按照给定的 CalendarID 获得符合条件的 Calendar 相关信息
	public String[] getCalendarInfor(int CalendarID){
		// The twelve slots stay null when no row has this CalendarID.
		String[] calendarInfor=new String[12];
		CString cstr=new CString();
		
		try{
     		conn=DbConnectionManager.getConnection();
	  		sql="select * from act_calendar where calendarid=?";
	  		
	  		pstmt=conn.prepareStatement(sql);
	  		pstmt.setInt(1,CalendarID);
				rs=pstmt.executeQuery();
				// If more than one row came back, the last one would overwrite the array.
				while(rs.next()){
					calendarInfor[0]=rs.getString("CalendarID");
					calendarInfor[1]=rs.getString("AuthorID");
					calendarInfor[2]=rs.getString("Title");
					calendarInfor[3]=rs.getString("Content");
					// Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.f", including fractional
					// seconds.
					calendarInfor[4]=rs.getTimestamp("StartTime").toString();
					calendarInfor[5]=rs.getTimestamp("EndTime").toString();
					// Notify lead time in whole days: the millisecond difference is divided by
					// 86,400,000 and truncated, so a notify time three days before the start gives
					// "3". A null StartTime or NotifyTime throws here.
					calendarInfor[6]=new Long((rs.getDate("StartTime").getTime()-rs.getDate("NotifyTime").getTime()) / (24*3600*1000)).toString();
					calendarInfor[7]=rs.getString("Type");
					calendarInfor[8]=rs.getString("Urgent");
					calendarInfor[9]=rs.getString("TeamID");
					calendarInfor[10]=rs.getString("CreateTime");
					calendarInfor[11]=rs.getString("DoneMark");													
				}
		 		rs.close();
		 		pstmt.close();
		 		conn.close();
	  		return calendarInfor;
	  }
  	catch(Exception ex){
  		// The array is returned as far as it was filled before the failure.
  		System.err.print("sql Exception:"+ex.getMessage());
    	return calendarInfor;
    }
	}
	//返回用户对日程项目的操作权限
	public static int getCalendarLevel(int AuthorID,int TeamID,int Type,int UserID){
		//权限等级说明
		//0 不允许查询，修改，删除，完成此项日程
		//1 允许查询此项日程
		//3 允许查询，修改，删除此项日程
	
		//如果是创建者的，或是日程系统管理员的或具有相同团队的团长则完全操作权
		//如果是本团队的成员，则为只读
		//如果是其他用户，且日程类型不是全局型，则没有任何权限

		int level=0;
		// Type 1 gives 3 to the author and 0 to everyone else. Type 2 gives 3 to the author or a
		// team leader, 1 to a team member and 0 otherwise. Type 3 gives 1 to everyone and 3 to
		// leaders of the named calendar-admin role. Any other Type gives 0, and level 2 is never
		// returned.
		switch(Type){
			case 1:
					if(UserID==AuthorID)
						level=3;
					break;
			//个人日程类型，如果是自己创建的日程，则可进行完全操作（修改、添加、删除）
			case 2:
					if((UserID==AuthorID)||TeamUser.isTeamLeader(UserID,TeamID))
						level=3;
					else if(TeamUser.isTeamUser(UserID,TeamID))
						level=1;
					else
						level=0;	
					break;		
			case 3:
					level=1;
					if(RoleUser.isRoleLeader(UserID,"日程系统管理员"))
						level=3;
					break;
		}
		return level;
	}

	//返回用户对日程项目的操作权限
	public static int getCalendarLevel(int CalendarID,int UserID){
		//权限等级说明
		//0 不允许查询，修改，删除，完成此项日程
		//1 允许查询此项日程
		//3 允许查询，修改，删除此项日程
	
		//如果是创建者的，或是日程系统管理员的或具有相同团队的团长则完全操作权
		//如果是本团队的成员，则为只读
		//如果是其他用户，且日程类型不是全局型，则没有任何权限

		int level=0;
		try{
			int AuthorID;
			int TeamID;
			int Type;
			// Local JDBC variables are used instead of the instance fields, because this method is
			// static.
			Connection conn=DbConnectionManager.getConnection();
			String sql="select * from act_calendar where calendarid=?";
			PreparedStatement pstmt=conn.prepareStatement(sql);
  		pstmt.setInt(1,CalendarID);
			ResultSet res=pstmt.executeQuery();
			// An unknown CalendarID skips the switch and yields 0.
			if(res.next()){
				AuthorID=res.getInt("AuthorID");
				TeamID=res.getInt("TeamID");
				Type=res.getInt("Type");
		 		res.close();
		 		pstmt.close();
		 		conn.close();
			// The three values are already read, so the connection can be closed before the team
			// and role lookups.
			switch(Type){
				case 1:
						if(UserID==AuthorID)
							level=3;
						break;
				//个人日程类型，如果是自己创建的日程，则可进行完全操作（修改、添加、删除）
				case 2:
						if((UserID==AuthorID)||TeamUser.isTeamLeader(UserID,TeamID))
							level=3;
						else if(TeamUser.isTeamUser(UserID,TeamID))
							level=1;
						else
							level=0;	
						break;		
				case 3:
						level=1;
						if(RoleUser.isRoleLeader(UserID,"日程系统管理员"))
							level=3;
						break;
			}
		}//if
		else{
	 		res.close();
	 		pstmt.close();
	 		conn.close();		
		}
		}catch(Exception ex){
  		// On failure the method returns whatever level was set so far, which is 0 if the failure
  		// came before the switch.
  		System.err.print("sql Exception:"+ex.getMessage());
		}
		return level;
	}

	private String buildNomalEvtJSData(int UserID){
		String	NomalEvtJSData="";
		//创建工作表数据字串
		
		try{
			//获得用户所在团体的ID号,并构造查询语句
			Vector TeamIDs=TeamUser.getUserTeamIDs(UserID);
			String tmpstr="";
			if(!TeamIDs.isEmpty()){
				for(int i=0;i<TeamIDs.size();i++){
					if(i==0)
						tmpstr+=" teamID="+TeamIDs.get(i).toString()+" ";
					else
						tmpstr+=" or teamID="+TeamIDs.get(i).toString()+" ";
				}	
			}	
			//构造查询语句
			sql="select * from act_calendar where ((AuthorID="+UserID+" and type=1) or ";
			if(tmpstr.compareTo("")!=0)
				sql+=" (("+tmpstr+") and type=2) or type=3)";
			else
				sql+=" type=3)";
			sql+="and (StartTime >= '"+preDate+"' and StartTime<='"+nxtDate+"')";
			sql+=" order by starttime desc";
			conn=DbConnectionManager.getConnection();
			stmt=conn.createStatement();
			rs=stmt.executeQuery(sql);
			String Str="";
			while(rs.next()){
				// Counts are added to the fields without being reset first; the constructor calls
				// this method once.
				if(rs.getInt("Type")==1){
					personalEvtCount++;
					if(rs.getInt("DoneMark")==1)
						personalEvtDoneCount++;
				}
				else if(rs.getInt("Type")==2){
					groupEvtCount++;
					if(rs.getInt("DoneMark")==1)
						groupEvtDoneCount++;
				}
				else{
					globalEvtCount++;
					if(rs.getInt("DoneMark")==1)
						globalEvtDoneCount++;
				}
				// The first 19 characters keep "yyyy-MM-dd HH:mm:ss" and drop the fractional
				// seconds.
				Str = rs.getTimestamp("StartTime").toString().substring(0,19);
				String calidstr=rs.getString("CalendarID");
				// Left-pads the id to 12 characters, so "42" becomes "000000000042" and each entry
				// has fixed-width leading fields.
				while(calidstr.length()<12)
					calidstr="0"+calidstr;
				// The entry is built as opening quote, time, padded id, Urgent and the escaped
				// title, separated by spaces.
				Str="\""+Str+" "+calidstr+" "+rs.getString("Urgent")+" "+jsEncode(rs.getString("Title"));
				// isLast decides the separator, so entries are joined by commas and no comma
				// follows the final one.
				if(rs.isLast()){  //如果是最后记录
						Str+="\"";
				}else{
						Str+="\",";
				}
				NomalEvtJSData+=Str;
			}
			// Totals are computed only after the loop, so they match the per-type counters.
			totalEvtCount=personalEvtCount+groupEvtCount+globalEvtCount;
			totalEvtDoneCount=personalEvtDoneCount+groupEvtDoneCount+globalEvtDoneCount;
	 		rs.close();
	 		stmt.close();
	 		conn.close();
		}catch(Exception ex){
			System.err.print("getNomalEvt err:"+ex.getMessage());
		}
			return NomalEvtJSData;		
	}
	//按照要求生产查询Query
	public DbQuery getQuery(HttpServletRequest request) {
	  //按照给定的条件进行 model 查询，默认查询是有效的集合	
		DbQuery myQuery = new DbQuery();
		try{		
   		// The session attribute "UserID" must be an Integer. If it is missing, the cast or
   		// unboxing fails and an unexecuted query is returned.
   		String sql = "";
			// The search text has single quotes doubled, so O'Neil becomes O''Neil and stays
			// inside the LIKE literal.
			String txtsearch = "";
			//获得登陆用户ID		
			_UserID=((Integer)request.getSession().getAttribute("UserID")).intValue();			
			//获得页面参数				
			txtsearch = StringUtils.replace(ParamUtils.getParameter(request,"txtsearch",""),"'","''");
			String seltype=ParamUtils.getParameter(request,"seltype","0");
			// seltype 1 gives own personal events, 2 gives the user's team events through
			// act_teamuser, and 3 gives all global events. Any other number uses the combined
			// visibility rule; non-numeric text throws.
			switch(Integer.parseInt(seltype)){
				//个人日程
				case 1:
					sql = "select * from act_calendar where (AuthorID="+_UserID+" and type=1)";
					break;
				//团队日程类型
				case 2:
					// The join returns columns from both tables for each match.
					sql = "select * from act_calendar as a,act_teamuser as b where (b.userid="+_UserID+" and a.teamid=b.teamid and type=2)";
					break;
				//全局日程类型
				case 3:
					sql = "select * from act_calendar where type=3";
					break;
				//缺省查询
				default:
					//获得用户所在团体的ID号,并构造查询语句
					Vector TeamIDs=TeamUser.getUserTeamIDs(_UserID);
					String tmpstr="";
					if(!TeamIDs.isEmpty()){
						for(int i=0;i<TeamIDs.size();i++){
							if(i==0)
								tmpstr+=" teamID="+TeamIDs.get(i).toString()+" ";
							else
								tmpstr+=" or teamID="+TeamIDs.get(i).toString()+" ";
						}	
					}	
					//构造查询语句
					sql = "select * from act_calendar where ((AuthorID="+_UserID+" and type=1) or ";
					if(tmpstr.length()>0)
						sql+=" (("+tmpstr+") and type=2) or type=3)";
					else
						sql+=" type=3)";
					break;
			}

			// The search is ANDed onto whichever branch was chosen and matches either title or
			// content.
			if (txtsearch.length() > 0) {
  	 	 	sql=sql+" and (title like '%" + txtsearch + "%' or content like '%"+ txtsearch + "%')";
	 		}
			sql+=" order by starttime desc";
      // Page size and current page are read from the request, and CalendarList.jsp is recorded so
      // edit and delete pages can return to it.
      myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
			 //记住当前页面以便于删除或修改页面的时候调用
			myQuery._currentPageURL = "CalendarList.jsp";
			
			// The search text and type are kept as hidden values so that page links repeat the
			// same query.
			myQuery.setHidden("txtsearch", txtsearch);
			myQuery.setHidden("seltype",seltype);
 			// The statement is prepared by myQuery, and myQuery.executeQuery runs it.
 			pstmt = myQuery.prepareStatement(sql);
			myQuery.executeQuery();
		}catch(Exception ex)
		{
  		System.err.println("getQuery err:" + ex.getMessage());
		}
  	return myQuery;
	}		

	/**
	 * Not limited to the window: it uses nxtDate alone as its cut-off.
	 */
	private String buildTipEvtHtml(int UserID){
		String TipEvtHtml="";
		try{
			//获得用户所在团体的ID号,并构造查询语句
			Vector TeamIDs=TeamUser.getUserTeamIDs(UserID);
			String tmpstr="";
			if(!TeamIDs.isEmpty())
			{
				for(int i=0;i<TeamIDs.size();i++)
					{
						if(i==0)
							tmpstr+=" teamID="+TeamIDs.get(i).toString()+" ";
						else
							tmpstr+=" or teamID="+TeamIDs.get(i).toString()+" ";
					}	
			}	
			//构造查询语句
			sql="select * from act_calendar where ((AuthorID="+UserID+" and type=1) or ";
			if(tmpstr.compareTo("")!=0)
				sql+=" (("+tmpstr+") and type=2) or type=3)";
			else
				sql+=" type=3)";
			// Selects events starting at or after nxtDate whose NotifyTime is already before it,
			// meaning upcoming events whose reminder period has begun.
			sql+=" and (StartTime>='"+nxtDate+"' and NotifyTime<'"+nxtDate+"')";
			sql+=" order by NotifyTime desc";
			conn=DbConnectionManager.getConnection();
			stmt=conn.createStatement();
			rs=stmt.executeQuery(sql);
			while(rs.next()){
				Date d = rs.getDate("StartTime");
				// Only the month and day are shown, with Chinese month and day suffixes.
				SimpleDateFormat fmt=new SimpleDateFormat(" MM月dd日"); 
				String evtTime= fmt.format(d);  
				TipEvtHtml+="<span style='font-family:Webdings'>4</span> "+evtTime+"&nbsp;&nbsp;<a class='a3' href='javascript:CalendarShow("+rs.getString("CalendarID")+")'>"+htmlEncode(rs.getString("Title"))+"</a><br>";
			}	
	 		rs.close();
	 		stmt.close();
	 		conn.close();
		}catch(Exception ex){
			System.err.print("getTipEvtHtml err:"+ex.getMessage());
		}
		return TipEvtHtml;
	}

	//HTML 文本编码
	private static String htmlEncode(String s){
		// Null returns null, which concatenation prints as "null". Each of & < > " ' becomes an
		// entity, so "a<b" becomes "a&lt;b".
		if(s==null)
			return null;
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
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

	//JavaScript 字符串编码
	private static String jsEncode(String s){
		// Escapes text for a double-quoted JavaScript literal, so Say "hi" becomes Say \"hi\".
		// Null returns null.
		if(s==null)
			return null;
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '\\': sb.append("\\\\"); break;
				case '"': sb.append("\\\""); break;
				case '\'': sb.append("\\'"); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\u003C"); break;
				case '>': sb.append("\\u003E"); break;
				case '&': sb.append("\\u0026"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	//验证软件锁合法性
	private boolean checkRockeyLicense(){
		// RY_FIND Function Variables
		short[] handle=new short[1];
		// The one-element arrays act as in/out parameters and are shared by every lock call below.
		int[] lp1=new int[1];
		int[] lp2=new int[2];
		short[] p1=new short[1];
		short[] p2=new short[1];
		short[] p3=new short[1];
		short[] p4=new short[1];
		byte[] buffer=new byte[1024];
		short[] rc=new short[4];
		JRockey rockey1 = new JRockey();      // Create an Rockey object
		short retval;                         // Return value
		// These preset search parameters are passed unchanged to the find call.
		p1[0]=(short) 0xC44C;                 // Set parameter 1 for find
		p2[0]=(short) 0xC8F8;                 // Set parameter 2 for find
		p3[0]=0;                              // Set parameter 3 for find
		p4[0]=0;                              // Set parameter 4 for find
		// The lock steps run in order: find, open, read, check module, close. Any result other
		// than ERR_SUCCESS prints a message and returns false.
		retval=rockey1.Rockey(rockey1.RY_FIND, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if(retval!=rockey1.ERR_SUCCESS){
			System.out.println("No Rockey Found!");
			return false;
		}	
		// RY_OPEN Function Variables

		retval=rockey1.Rockey(rockey1.RY_OPEN, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if(retval!=rockey1.ERR_SUCCESS){
			System.out.println("Open Rockey Failed!");
			return false;
		}		

		// RY_READ Function Variables
		p1[0]=8;                           // Set parameter 1 for read
		// p1 and p2 are reused as the read parameters, and the first six buffer bytes are cleared
		// before the read.
		p2[0]=(short) 0x06;                    // Set parameter 2 for read
		for(int m=0;m<6;m++)                // Clear buffer
			buffer[m]=0;
		retval=rockey1.Rockey(rockey1.RY_READ, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if(retval!=rockey1.ERR_SUCCESS){
			System.out.println("Read Rockey Failed!");
			return false;
		}

		// RY_CHECK_MODULE Function Variables
		p1[0]=(short) 8;
		// The module check is passed p1 set to 8 and leaves its answer in p2.
		retval=rockey1.Rockey(rockey1.RY_CHECK_MODULE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if(retval!=rockey1.ERR_SUCCESS){
			System.out.println("Chech Module Failed!");
			return false;
		}	
		// A zero p2 after the module check means the module is not allowed.
		if(p2[0]==0){
			System.out.println("Not Allow!");
			return false;
		}		

		// RY_CLOSE Function Variables
		retval=rockey1.Rockey(rockey1.RY_CLOSE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		// A failed close also returns false, even though every earlier check passed.
		if(retval!=rockey1.ERR_SUCCESS){
			System.out.println("Close rockey failed!");
			return false;
		}		
		
		// True only when all five lock steps succeeded.
		return true;
	}
	
		//输出查询结果列表
	public void printPageList(DbQuery myQuery,JspWriter out){
		try{
			//输出结果	
			rs = myQuery.getResultSet();
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_pertdBar width=30>选</td>");
			out.println("<td class=gl_pertdBar nowrap width=30>紧急</td>");
			out.println("<td class=gl_pertdBar nowrap>事件标题</td>");
			out.println("<td class=gl_pertdBar nowrap>执行时间</td>");
			out.println("<td class=gl_pertdBar nowrap>创建人</td>");
			out.println("<td class=gl_pertdBar nowrap>归属</td>");
			out.println("<td class=gl_pertdBar nowrap width=50>完成否</td>");
			out.println("<td class=gl_pertdBar width=50>操作</td>");
			out.println("</tr>");
			int maxid = 0;
	    // A null result set produces only the header and footer rows.
	    if (rs != null) {
	    	SimpleDateFormat fmt=new SimpleDateFormat("yy-MM-dd hh:mm"); 
	    	// Prints at most _pageSize rows and stops early when rs.next finds no more. Seven rows
	    	// on a 10-row page gives maxid 7 and checkboxes chk1 to chk7.
	    	for(int i=0;i<myQuery._pageSize;i++)
	    	{
		    	//按偶数行和奇数行来显示数据
	    		String styleStr = "";
	    		if (i%2==0){
					    styleStr = "class=gl_tdColor1";
	    		}else{
					    styleStr = "class=gl_tdColor2";
					}
					out.println("<tr>");
	    			out.println("<td "+styleStr+" width=30>");
						out.print("<input type='checkbox' name='chk"+(i+1)+"' value='"+rs.getString("CalendarID")+"' ");
						// The checkbox is disabled unless the user has full level 3, using the
						// _UserID set by getQuery.
						if(getCalendarLevel(rs.getInt("AuthorID"),rs.getInt("TeamID"),rs.getInt("Type"),_UserID)<3)
							out.print("disabled");
						out.print(">");
					out.print("</td>");
	    			out.println("<td "+styleStr+">");
	    				out.print("<img src=\"/prog/images/urgent"+rs.getString("Urgent")+".gif\" alt=\"紧急程度\">");
	    			out.print("</td>");
	    			out.println("<td "+styleStr+">");
	    				out.print("<a href=\"javascript:CalendarShow("+rs.getInt("CalendarID")+")\">"+htmlEncode(rs.getString("Title"))+"</a>");
	    			out.print("</td>");  			
	    			out.println("<td "+styleStr+">");
	    				// The start time is printed as the driver returns it, not through fmt.
	    				out.print(rs.getString("StartTime"));
	    			out.print("</td>");  			
	    			out.println("<td "+styleStr+">");
	    				out.print(User.getUserTrueName(rs.getInt("AuthorID")));
	    			out.print("</td>");  			
	    			out.println("<td "+styleStr+">");
	    			// Ownership column: type 1 is personal, type 2 shows the team name, and
	    			// anything else is unit-wide.
	    			if(rs.getInt("Type")==1)
	    				out.print("个人");
	    			else if(rs.getInt("Type")==2)
	    				out.print(Team.getTeamName(rs.getInt("TeamID")));
	    			else
	    				out.print("单位");	
	    			out.print("</td>");
	    			//判断是否完成日程
	    			out.println("<td "+styleStr+">");
	    			if(rs.getInt("DoneMark")==0)
	    				out.print("否");
	    			else
	    				out.print("是");
	    			out.print("</td>");
	    			out.println("<td "+styleStr+" width=50 nowrap>");
	    				//查询团队和个人日程
	    				//查看权限，修改和删除权限范围如下
	    				//1、日程的创建者，可以查修改和删除
	    				//2、日程的创建者所在团队的团长，可以完全操作
	    				//3、日程系统管理员，可以完全操作
	    				out.print("<a href=\"CalendarUpdate.jsp?CalendarID="+rs.getInt("CalendarID")+"\"><img src=\"/prog/images/edit.gif\" border=\"0\" alt=\"编辑\"></a>");
	    			out.print("</td>");
 					out.println("</tr>"); 									
	    		// maxid records how many rows have been printed so far.
	    		maxid = i + 1;
	    		if (rs.next()) {    		      		  
           continue;
	      	}
	      	else {    		      		  
	      		maxid = i + 1;
	      		break;
	      	}
	      }
	    }	    
	    // The query is closed before the footer, which needs only maxid.
	    myQuery.close();
	    out.println("<tr>");
			out.println("<td class=gl_pertdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
			out.println("<td class=gl_pertdBar nowrap width=30>紧急</td>");
			out.println("<td class=gl_pertdBar nowrap>事件标题</td>");
			out.println("<td class=gl_pertdBar nowrap>执行时间</td>");
			out.println("<td class=gl_pertdBar nowrap>创建人</td>");
			out.println("<td class=gl_pertdBar nowrap>归属</td>");
			out.println("<td class=gl_pertdBar nowrap width=50>完成否</td>");
			out.println("<td class=gl_pertdBar width=50>操作</td>");	    
			// minid and maxid mark the range of chk checkbox names for the form's handler.
			out.println("<input type=hidden name='minid' value='1'>");
			out.println("<input type=hidden name='maxid' value='"+maxid+"'>");			
	    out.println("</tr>");
	    out.println("</table>");		    	    
		}catch(Exception ex){
  		// Output already written stays in the page, so an error leaves a partial table.
  		System.err.println("printPageList err:" + ex.getMessage());
		}
	}
}
