/*
 * Manages information messages stored in the act_infor_msg table: it loads one message into public
 * fields, builds new or edited messages from multipart form uploads, and writes them back, while
 * other methods change ordering, review and best flags, count views, move or delete messages and
 * render HTML lists for admin pages. Creation and editing run doUpload, then copy the form fields,
 * then _processUpload (keyword links and files), then replaceServerUrl, and finally create or
 * update, so each step sees the content left by the step before. Most methods share one
 * connection, statement and result set held in instance fields, so a nested call replaces them.
 * getQuery stores the type and hide flag that printPageList2 reads later.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.file.FSO;
import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

public class Msg {

	public int _MsgID = 0;
	public int _TypeID = 0;
	public String _Title = "";
	public String _Content = "";
	public String _Author = "";
	public int _PublishID = 0;
	public  String _CreateTime = "";
	public String _ModifyTime = "";
	public int _LinkMark = 0;
	public String _FilePath = "";
	public String _Focusing = "";
	public int _PassMark = 0;
	public int _BestMark = 0;
	public int _DebateMark = 0;
	public int _ViewTimes = 0;
	public int _ShowOrder = 0;
	private boolean _hideType = false;
	
	/**
	 * Web-relative root under which each message gets its own upload folder; getRealPath maps it
	 * to a disk path when files are saved or deleted.
	 */
	public String InforFileRoot = "/files/infor/";		//信息资源根目录
	public String InforProgRoot = "/prog/infor/";
	
	/**
	 * Shared JDBC handles that most methods overwrite and close themselves; _processUpload calls
	 * getRelatedMsgID once per keyword, and each call replaces them with its own connection.
	 */
	private Connection _conn = null;
	private PreparedStatement _pstmt = null;
	private ResultSet _rs = null;
	private String _sql = null;
	
	public Msg() {
	}
	
	/**
	 * Loads the row for MsgID into the fields; if no row matches, every field other than _MsgID
	 * keeps its default.
	 */
	public Msg(int MsgID){
		_MsgID = MsgID;
		_loadMsg();
	}
	
	//将纯文本转换为HTML实体
	private static String _htmlEncode(String s) {
		// A null input gives an empty string. The five characters that can end a tag or attribute
		// are escaped, so "a<b" becomes "a&lt;b", while every other character is copied unchanged.
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
	
	//上移/下移
	public void AlterOrder(int MsgID,boolean up) {
		try {
			_conn = DbConnectionManager.getConnection();
			// Both queries put the message and its nearest neighbour in the same type into the
			// first two rows: going up they sort ascending over orders at or above its own, going
			// down they sort descending over orders at or below it.
			if (up)
				_sql ="select top 2 a.MsgID,a.ShowOrder from act_infor_msg as a, act_infor_msg as b where b.MsgID=? and b.TypeID=a.TypeID and a.ShowOrder>=b.ShowOrder order by a.ShowOrder";
			else
				_sql ="select top 2 a.MsgID,a.ShowOrder from act_infor_msg as a, act_infor_msg as b where b.MsgID=? and b.TypeID=a.TypeID and a.ShowOrder<=b.ShowOrder order by a.ShowOrder desc";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, MsgID);
			_rs = _pstmt.executeQuery();
			// The query returns at most two rows, so i never passes 2 and the two-element arrays
			// are enough.
			int i = 0;
			int[] id = {0,0};
			int[] od = {0,0};
			while (_rs.next()){
				id[i] = _rs.getInt(1);
				od[i] = _rs.getInt(2);
				i++;
			}			
			_rs.close();
			// The swap needs two rows; when the message already sits at that end of its type only
			// one row comes back and nothing changes. Example, going up: own order 5 and neighbour
			// 7 give id[0] = the message, od = {5,7}; the message gets 7 and the neighbour gets 5.
			if (i > 1) {
				_pstmt.close();
				_pstmt = _conn.prepareStatement("update act_infor_msg set ShowOrder=? where MsgID=?");
				_pstmt.setInt(1, od[1]);
				_pstmt.setInt(2, id[0]);
				_pstmt.executeUpdate();
				_pstmt.setInt(1, od[0]);
				_pstmt.setInt(2, id[1]);
				_pstmt.executeUpdate();
			}
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("Msg AlterOrder err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}
	
	//置顶
	public void AlterTop(int MsgID) {
		try {
			int max = 0;
			_conn = DbConnectionManager.getConnection();
			// One above the highest order in the whole table, not only in this type; orders 3 and
			// 8 give 9, which puts the message first in lists sorted by ShowOrder descending.
			_sql = "select max(ShowOrder)+1 from act_infor_msg";
			_pstmt = _conn.prepareStatement(_sql);
			_rs = _pstmt.executeQuery();
			if (_rs.next()) {
				max = _rs.getInt(1);
			}
			_rs.close();
			// On an empty table max() is NULL and getInt reads it as 0, so no update runs.
			if (max > 0) {
				_pstmt.close();
				_pstmt = _conn.prepareStatement("update act_infor_msg set ShowOrder=? where MsgID=?");
				_pstmt.setInt(1, max);
				_pstmt.setInt(2, MsgID);
				_pstmt.executeUpdate();
			}
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg AlterTop err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}
	
	//信息实例编辑页面变量赋值
	public void MsgObjCreate(HttpServletRequest request) {
		try {
			//上传对象
			Upload upload = new Upload();
			//上传文件最大值为200MB
			upload.setUploadFilesMaxSize("200M");
			// Per the existing comment, script types are refused; the listed extensions are the
			// ones passed to the upload object.
			upload.setAccessPermission(false);	//服务器会运行的脚本不许上传
			upload.SetFileType("jsp,jspf,jspx,xsp");
			upload.doUpload(request);
			
			// TypeID comes from the request parameters, while the other fields come from the
			// parsed multipart body.
			_TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
			// Re-encodes the text with the upload's source charset and decodes those bytes again
			// as GB2312, so the raw form bytes are read as GB2312 characters.
			_Title = new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),"GB2312");
			_Content = new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),"GB2312");
			_Author = new String(upload.getTextDataValue("Author").getBytes(upload.getSrcCharEncoding()),"GB2312");
			// Unboxes the session's UserID; if it is absent the unboxing throws, the catch logs it
			// and no message is created.
			_PublishID = (Integer)request.getSession().getAttribute("UserID");
			
			// A missing or non-numeric LinkMark falls back to 0, which marks the message as not a
			// link.
			try {
				_LinkMark = Integer.parseInt(upload.getTextDataValue("LinkMark"));
			} catch (Exception ex) {
				_LinkMark = 0;
			}
			// A millisecond timestamp gives each new message its own folder below InforFileRoot;
			// it has to be set before _processUpload, which prefixes saved file names with it.
			_FilePath = InforFileRoot + (new SimpleDateFormat("yyyyMMddHHmmssSSS")).format(Calendar.getInstance().getTime()) + "/"; //信息资源相对路径
			Type t = new Type(_TypeID);
			// A new message takes its review state from its type's PassMark.
			_PassMark = t._PassMark;
			// Unlike LinkMark, a missing or non-numeric DebateMark throws here and nothing is
			// created.
			_DebateMark = Integer.parseInt(upload.getTextDataValue("DebateMark"));			
			//构造上传文件物理路径  
			String filetruepath = request.getSession().getServletContext().getRealPath(_FilePath);    
			upload.SetDirectory(filetruepath);
			upload.setChangFileName(true);
			// Needs _FilePath and _LinkMark already set, since it builds stored file names from
			// the folder and decides by the link flag whether to rewrite the content.
			_processUpload(upload);
			
			//替换内容中的服务器地址
			replaceServerUrl(request);
			
			// Runs last, after keyword links, file paths and host stripping have all been applied
			// to _Content.
			create();
		} catch (Exception ex) {
			System.err.print("MsgObjCreate error:" + ex.getMessage());
		}
	}

	//信息实例编辑页面变量赋值
	public void MsgObjUpdate(HttpServletRequest request) {
		try {
			//上传对象
			Upload upload = new Upload();
			//上传文件最大值为200MB
			upload.setUploadFilesMaxSize("200M");
			upload.setAccessPermission(false);	//服务器会运行的脚本不许上传
			upload.SetFileType("jsp,jspf,jspx,xsp");
			upload.doUpload(request);
			
			// Loading the stored row first keeps columns the form doesn't send, such as TypeID,
			// LinkMark, FilePath and Focusing, so new files go into the message's existing folder.
			_MsgID = ParamUtils.getIntParameter(request, "MsgID", 0);
			_loadMsg();
			_Title = new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),"GB2312");
			_Content = new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),"GB2312");
			_Author = new String(upload.getTextDataValue("Author").getBytes(upload.getSrcCharEncoding()),"GB2312");
			_DebateMark = Integer.parseInt(upload.getTextDataValue("DebateMark"));
			//构造上传文件物理路径  
			String filetruepath = request.getSession().getServletContext().getRealPath(_FilePath);    
			upload.SetDirectory(filetruepath);
			upload.setChangFileName(true);
			// Reads the LinkMark loaded from the database, not a form value, to decide whether to
			// rewrite the content.
			_processUpload(upload);
			
			replaceServerUrl(request);
			
			update();
		}
		catch (Exception ex) {
			System.err.print("MsgObjUpdate error:" + ex.getMessage());
		}
	}

	//取得焦点媒体页面代码
	public String _getFocusingMediaHtml(String Css) {
		// The default image is returned when _Focusing is empty or has no dot after its first
		// character.
		String s = "<img src='images/focusdefault.jpg' " + Css + ">";
		if (_Focusing.length() > 0) {
			String ext = "";
			if (_Focusing.lastIndexOf(".") > 0) {
				// Takes the text after the last dot as the type, so "a.swf" gives "swf", and
				// passes it with the path and the CSS attributes to StringUtils to build the
				// markup.
				ext = _Focusing.substring(_Focusing.lastIndexOf(".") + 1);
				s = StringUtils.getObjectString(ext,"多媒体",_Focusing,Css);
			}
		}
		return s;
	}
	
	//访问量
	public void addViewTimes(int MsgID) {
		try {
			_conn = DbConnectionManager.getConnection();
			// Adds one inside the statement, so the database does the increment and the old count
			// is never read here.
			_sql = "update act_infor_msg set ViewTimes=ViewTimes+1 where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, MsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg addViewTimes err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}

	//信息实例创建
	public boolean create() {
		try {
			_conn = DbConnectionManager.getConnection();
			// New messages get one above the highest order in the table, so they appear first in
			// lists sorted by ShowOrder descending.
			_sql = "select max(ShowOrder)+1 from act_infor_msg";	//置顶
			_pstmt = _conn.prepareStatement(_sql);
			_rs = _pstmt.executeQuery();
			if (_rs.next()) {
				_ShowOrder = _rs.getInt(1);
			}
		  	_rs.close();
		  	
			_pstmt.close();
			_sql = "INSERT INTO act_infor_msg (TypeID,Title,Content,Author,PublishID,CreateTime,ModifyTime,LinkMark,FilePath,Focusing,PassMark,BestMark,DebateMark,ViewTimes,ShowOrder) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, _TypeID);	
	  		_pstmt.setString(2, _Title);
			_pstmt.setString(3, _Content);
			_pstmt.setString(4, _Author);
			_pstmt.setInt(5, _PublishID);
			// Both times get the same formatted current time, so a new message starts with equal
			// create and modify times.
			_ModifyTime = _CreateTime =  (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime());//当前时间;
			_pstmt.setString(6, _CreateTime);
			_pstmt.setString(7, _ModifyTime);
			_pstmt.setInt(8, _LinkMark);
			_pstmt.setString(9, _FilePath);
			_pstmt.setString(10, _Focusing);
			_pstmt.setInt(11, _PassMark);
			_pstmt.setInt(12, _BestMark);
			_pstmt.setInt(13, _DebateMark);
			// _ViewTimes and _BestMark are inserted as they stand in the fields, which are 0 on an
			// instance made with the no-argument constructor.
			_pstmt.setInt(14, _ViewTimes);
			_pstmt.setInt(15, _ShowOrder);

			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
			return true;
		} catch (Exception ex) {
			System.err.println("msg Create err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
			return false;
		}
	}
	
	//删除
	public void delete(int MsgID,ServletContext application) {
		try {
			_conn = DbConnectionManager.getConnection();
			int LinkMark = 0;
			String FilePath = "";
			_sql = "select * from act_infor_msg where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, MsgID);
			_rs = _pstmt.executeQuery();
			// A missing row ends the method without deleting anything.
			if (_rs.next()) {
				LinkMark = _rs.getInt("LinkMark");
				FilePath = _rs.getString("FilePath");
			} else {
				_rs.close();
				_pstmt.close();
				_conn.close();
				return;
			}
			_rs.close();
			// Files are deleted only when the message is not a link and has a folder; they are
			// removed before the row, and a failure while deleting them skips the row delete.
			if (LinkMark == 0 && !FilePath.equals("")) {
				FSO f = new FSO();
				f.deleteFiles(application.getRealPath(FilePath));  
			}
			_pstmt.close();
			_pstmt = _conn.prepareStatement("delete from act_infor_msg where MsgID=" + MsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg delete err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}
	
	//处理关键词链接及上传文件
	private void _processUpload(Upload upload) {
		try {
			// totalfile is the number of file slots the form sent; a missing value throws and
			// skips both the keywords and the files.
			int totalfile = Integer.parseInt(upload.getTextDataValue("totalfile"));	//在内容中的上传文件个数
			String KeyWords = new String(upload.getTextDataValue("KeyWords").getBytes(upload.getSrcCharEncoding()),"GB2312");
			String insetflagname = "";
			String FileFieldName = "";
			String oldFileName=null,newFileName=null;
			String focusflagname = "";	//焦点文件
			
			//设置相关信息
			String WordsStr=KeyWords.trim() + " ";	//保证以空格结束
			while (!(WordsStr.indexOf(" ") == -1)) {	//用空格解析一个关键词字符串
				int len = WordsStr.indexOf(" ");
				// A zero-length piece comes from repeated spaces and is skipped. Example: "math
				// physics" becomes "math  physics ", which gives "math", an empty piece, then
				// "physics".
				if (len > 0) {
					String Word = WordsStr.substring(0,len);
					// Each keyword runs its own query and links the first match in content to the
					// newest passed message that contains it; no match gives 0 and no link.
					int RelatedMsgID =  getRelatedMsgID(Word);
					if (RelatedMsgID != 0 ) {
						String startTag = "<a href='" + HomePage._MsgViewPath + "?MsgID=" + RelatedMsgID + "'>";
						String endTag = "</a>";
						_Content = StringUtils.linkWord(_Content, Word, startTag, endTag);
					}
				}
				WordsStr=WordsStr.substring(WordsStr.indexOf(" ")+1,WordsStr.length());   
			}
	
			//遍历'所有'上传文件	
			for (int i = 1 ; i<=totalfile ; i++) {
				insetflagname = "insetflag" + i;
				focusflagname = "focusing" + i;
				
				boolean insetflag = false;
				// Any non-empty insetflag value means the file is shown inline in the text.
				if (upload.getTextDataValue(insetflagname).length() == 0) {
					insetflag = false;
				} 
				else {
					insetflag = true;
				}
				
				FileFieldName = "file" + i;
				oldFileName = new String(upload.getFileName(FileFieldName).getBytes(upload.getSrcCharEncoding()),"GB2312");
				// An empty file slot is skipped, so no name is saved, no content is rewritten and
				// Focusing is untouched.
				if (oldFileName.compareTo("")!=0) {
					String startTagStr = "<IMG";
					String propStr = "pic" + i;
					String endTagStr = ">";
					// The stored path is the message folder plus the name saveTheFile returns, so
					// content and Focusing refer to the web path.
					newFileName = _FilePath + upload.saveTheFile(FileFieldName,true);
					// Only non-link messages have their content rewritten: an inline file passes
					// its extension so it is rendered as a media object, and other files pass an
					// empty type.
					if (_LinkMark == 0) {	//不是链接
						if (insetflag) {	//图片插入到正文
							String FileExtension = upload.getFile(FileFieldName).getFileNameExtension();
							_Content = StringUtils.replaceObject(_Content, FileExtension, oldFileName, newFileName, startTagStr, propStr, endTagStr);
						}
						else {
							_Content = StringUtils.replaceObject(_Content, "", oldFileName, newFileName, startTagStr, propStr, endTagStr);
						}
					}
					// A slot marked as focus, or the first slot of a link message, becomes the
					// focus media; a later marked slot replaces an earlier one.
					if ((!"".equals(upload.getTextDataValue(focusflagname))) || ((_LinkMark == 1) && (i == 1))) {
						_Focusing = newFileName;
					}
				}	//上传文件不为空
			} //遍历'所有'上传文件结束		
		}
		catch (Exception ex) {
			System.err.print("getContent error:" + ex.getMessage());
		}
	}
	
	//取出审核意见参数
	public int getDebateMark(int MsgID){
		// Returns 0 when the message does not exist or the query fails.
		int m = 0;
		try {
			_conn = DbConnectionManager.getConnection();
			_sql = "select DebateMark from act_infor_msg where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, MsgID);
			_rs = _pstmt.executeQuery();
			if (_rs.next()) 
				m = _rs.getInt(1);
			_rs.close();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg getDebateMark err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
		return m;
	}
	
	private void _loadMsg() {
		try { 
			_conn = DbConnectionManager.getConnection();
			_sql = "select * from act_infor_msg where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, _MsgID);
			_rs = _pstmt.executeQuery();
			// If no row matches, the fields keep their earlier values; MsgObjUpdate relies on a
			// matching row to keep the stored folder and flags.
			while (_rs.next()) {
				_MsgID = _rs.getInt("MsgID");
				_TypeID = _rs.getInt("TypeID");
				_Title = _rs.getString("Title");
				_Content = _rs.getString("Content");
				_Author = _rs.getString("Author");
				_PublishID = _rs.getInt("PublishID");
				_CreateTime = _rs.getString("CreateTime");
				_ModifyTime = _rs.getString("ModifyTime");
				_LinkMark = _rs.getInt("LinkMark");
				_FilePath = _rs.getString("FilePath");
				_Focusing = _rs.getString("Focusing");
				_PassMark = _rs.getInt("PassMark");
				_BestMark = _rs.getInt("BestMark");
				_DebateMark = _rs.getInt("DebateMark");
				_ViewTimes = _rs.getInt("ViewTimes");
				_ShowOrder = _rs.getInt("ShowOrder");
			} 
			_rs.close();
			_pstmt.close();
			_conn.close(); 		    
		} catch (SQLException ex) {
			System.err.println("msg getInfor err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}
	
	//等待审核信息列表HTML，返回输出的代码
	public String getMsgPassHtmlLi(int UserID,int ln,int len){
		String Html = "";
		try {
			// Lists unreviewed messages from types where the user has AdminMark 1, newest order
			// first.
			_sql = "SELECT * FROM act_infor_msg as a,act_infor_typeuser as b WHERE a.TypeID = b.TypeID and a.PassMark = 0 AND b.AdminMark = 1 AND b.UserID = ? ORDER BY a.ShowOrder DESC, a.CreateTime DESC";
			_conn = DbConnectionManager.getConnection();
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, UserID);
			_rs = _pstmt.executeQuery();
			Html = "";
			String Ustr = "<span style='font-family:Webdings'>4</span> ";
			SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
			int i = 0;
			String CreateTime,T,Tt;
			while (_rs.next()){
				i++;
				CreateTime = f.format(_rs.getTimestamp("CreateTime"));
				T = _rs.getString("Title");
				// Titles longer than len are cut to len characters plus "..."; then the result is
				// escaped. With len 10, a 15-character title shows 10 characters and the dots.
				if (T.length() > len) {
					T = T.substring(0,len) + "..."; 	
				}
				Tt = "&nbsp;<a href=\"/prog/infor/admin/DebateCreate.jsp?MsgID=" + _rs.getInt("MsgID") 
										+"\" class='a3'>审核</a>" +
									  "&nbsp;<a href=\"/prog/infor/admin/MsgView.jsp?MsgID=" + _rs.getInt("MsgID") 
										+"\" class='a3'>"+ _htmlEncode(T) + "</a>";
				Html += Ustr + CreateTime + Tt + "<br>";	
				// The check comes after a row is added, so at most ln rows are output and an ln of
				// 0 or below still gives one row.
				if (i >= ln) break;
			}
			_rs.close();
			_pstmt.close();
			_conn.close();
			return Html; 	
		} catch (Exception ex) {
			System.err.print("getMsgPassHtmlLi err:"+ ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
		return Html;
	}

	//返回我的信息列表HTML
	public String getMyMsgHtmlLi(int UserID,int ln,int len) {
		String Html = "";
		try {
			// Lists the messages the user published, newest order first, with edit links instead
			// of review links.
			_sql = "SELECT * FROM act_infor_msg WHERE PublishID=? ORDER BY ShowOrder DESC, CreateTime DESC";
			_conn = DbConnectionManager.getConnection();
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, UserID);
			_rs = _pstmt.executeQuery();
			Html = "";
			String Ustr = "<span style='font-family:Webdings'>4</span> ";
			SimpleDateFormat f = new SimpleDateFormat("MM月dd日");
			int i = 0;
			String CreateTime,T,Tt;
			while (_rs.next()){
				i++;
				CreateTime = f.format(_rs.getTimestamp("CreateTime"));
				T = _rs.getString("Title");
				if (T.length() > len) {
					T = T.substring(0,len) + "..."; 	
				}
				Tt = "&nbsp;<a href=\"/prog/infor/admin/MsgUpdate.jsp?MsgID=" + _rs.getInt("MsgID") 
										+"\" class='a3'>编辑</a>" +
									  "&nbsp;<a href=\"/prog/infor/admin/MsgView.jsp?MsgID=" + _rs.getInt("MsgID") 
										+"\" class='a3'>"+ _htmlEncode(T) + "</a>";
				Html += Ustr + CreateTime + Tt + "<br>";	
				// Same limit as the review list: at most ln rows, and at least one if any exist.
				if (i >= ln) break;
			}
			_rs.close();
			_pstmt.close();
			_conn.close(); 
			return Html; 	
		} catch (Exception ex) {
			System.err.print("getMyMsgHtmlLi err:"+ ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
		return Html;
	}
	
	//生成管理页面信息列表查询
	public DbQuery getQuery(HttpServletRequest request) {
		DbQuery myQuery = new DbQuery();
		try {
			String sql = "";
			String txtsearch = "";
			String hideType = "";
			
	 		// Stores the hide flag and type ID in fields that printPageList2 and both printing
	 		// methods read later, so getQuery must run first on the same instance.
	 		_hideType = ParamUtils.getBooleanParameter(request, "hideType");
			if (_hideType) hideType = "true";
			
			_TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
			txtsearch = ParamUtils.getParameter(request, "txtsearch","");
			String seltype1 = ParamUtils.getParameter(request, "seltype1","");
			String seltype2 = ParamUtils.getParameter(request, "seltype2","");
	
	 		// With an empty seltype1 or seltype2 the pattern is "%%", which matches every value of
	 		// the mark; a value such as "1" matches only marks containing 1. The search text is
	 		// matched against title, content and author.
	 		sql = "select * from act_infor_msg where TypeID=? and PassMark like ? and BestMark like ? and (Title like ? or Content like ? or Author like ?) order by ShowOrder desc";
			myQuery.setPageSize(request);
			myQuery.setCurrentPage(request);
		
			myQuery._currentPageURL = "MsgList.jsp?TypeID=" + _TypeID;
			
			// Hidden fields carry the current filters into the paging links so later pages keep
			// the same search.
			myQuery.setHidden("txtsearch", txtsearch);
			myQuery.setHidden("seltype1", seltype1);
			myQuery.setHidden("seltype2", seltype2);
			myQuery.setHidden("hideType", hideType);
			
			// The statement comes from the DbQuery, which runs it and later gives the result set
			// to the printing methods.
			_pstmt = myQuery.prepareStatement(sql);
			_pstmt.setInt(1, _TypeID);
			_pstmt.setString(2, "%" + seltype1 + "%");
			_pstmt.setString(3, "%" + seltype2 + "%");
			_pstmt.setString(4, "%" + txtsearch + "%");
			_pstmt.setString(5, "%" + txtsearch + "%");
			_pstmt.setString(6, "%" + txtsearch + "%");
			
			myQuery.executeQuery();
		} catch (Exception ex) {
			System.err.println("getQuery err:" + ex.getMessage());
		}
		return myQuery;
	}

	//取得包含关键词的相关信息标识
	public int getRelatedMsgID(String Word) {
		int ID = 0;
		try {
			// Takes the newest passed message whose title or content contains the word; 0 means no
			// match or an error.
			_sql = "select MsgID from act_infor_msg where (Title like ? or Content like ?) and PassMark=1 order by CreateTime desc";
			_conn = DbConnectionManager.getConnection();
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setString(1, "%" + Word + "%");
			_pstmt.setString(2, "%" + Word + "%");
			_rs = _pstmt.executeQuery();
			if (_rs.next()) ID = _rs.getInt(1);
			_rs.close();
			_pstmt.close();
			_conn.close(); 
		} catch (Exception ex) {
			System.err.print("getRelatedMsgID error:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
		return  ID;
	}
	
	//判断用户是否信息发布者
	public static boolean isPublisher(int MsgID,int UserID) {
		// Uses local handles rather than the shared fields, so this static check leaves instance
		// state alone. True means a row has both the MsgID and this publisher.
		try {
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select PublishID from act_infor_msg where MsgID=? and PublishID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, MsgID);
			pstmt.setInt(2, UserID);
			ResultSet res = pstmt.executeQuery();
			if (res.next()) {
				res.close();
				pstmt.close();
				conn.close();
				return true;
			} else {
				res.close();
				pstmt.close();
				conn.close();
				return false;
			}
		} catch (Exception ex) {
			System.err.println("isPublisher err:" + ex.getMessage());
		}
		return false;
	}

	//移动信息资源
	public void moveto(int MsgID, int tarTypeID) {
		try {
			_conn = DbConnectionManager.getConnection();
			// Changes only the type; the ordering value and files stay as they were.
			_sql = "update act_infor_msg set TypeID=? where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, tarTypeID);
			_pstmt.setInt(2, MsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg moveto err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}

 	//管理后台打印列表
	public void printPageList(DbQuery myQuery,JspWriter out) {
		try {
			int i = 0;
			String styleStr = "";
			// Uses the result set held by the DbQuery from getQuery; a null set prints only the
			// headers and footer.
			_rs = myQuery.getResultSet();

			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");            
			out.println("<td class=gl_tdBar width=30>选</td>");            
			out.println("<td class=gl_tdBar>标题</td>");            
			out.println("<td class=gl_tdBar>作者</td>");            
			out.println("<td class=gl_tdBar>审核</td>");            
			out.println("<td class=gl_tdBar>精品</td>");            
			out.println("<td class=gl_tdBar>创建时间</td>");            
			out.println("<td class=gl_tdBar width=100>操作</td>");            
			out.println("</tr>");

			if (_rs != null) {
				SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
				// Reads the row the cursor is on and then advances, stopping after _pageSize rows
				// or when next() finds no more rows.
				for (i = 0; i < myQuery._pageSize; i++) {  
					// Even rows use colour 1 and odd rows colour 2, so the shading alternates.
					if ((i % 2)==0) {
						styleStr = "class=gl_tdColor1";
					} 
					else {
						styleStr = "class=gl_tdColor2"; 
					}
					out.println("<tr>");
					out.println("<td " + styleStr + " width=30>");
					out.print("<input type='checkbox' name='chk' value='"+_rs.getString("MsgID")+"'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("<a href=\"MsgView.jsp?MsgID=" + _rs.getInt("MsgID") + "\">");
					out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
					out.print(_htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print(_htmlEncode(_rs.getString("Author")));
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					if (_rs.getInt("PassMark") == 0) {
						out.print("否");
					}
					else {
						out.print("是");
					}
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					if (_rs.getInt("BestMark") == 0) {
						out.print("否");
					}
					else {
						out.print("是");
					}
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("" + f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("<td " + styleStr + " width=100 nowrap>");
					out.print("<a href='MsgUpdate.jsp?MsgID=" + _rs.getString("MsgID") + "'  title='编辑'>");
					out.print ("<img src='/prog/images/edit.gif' border=0>");
					out.print ("</a>");

					out.print(" <a href='DebateCreate.jsp?MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='审核'>$</a>");
					out.print(" <a href='MsgAlterOrder.jsp?up=true&MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
					out.print(" <a href='MsgAlterOrder.jsp?up=false&MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
					out.print(" <a href='MsgAlterTop.jsp?MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings 3'; height: 16px; width: 16px;text-align: center\"  class=a3 title='置顶'>+</a>");
					out.print("</td>");

					out.println("</tr>");

					if (!_rs.next()) break;   
				}
			}
			// Closing the query here means the same DbQuery cannot be printed twice.
			myQuery.close();
			
			out.println("<tr>");            
			out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");            
			out.println("<td class=gl_tdBar>标题</td>");            
			out.println("<td class=gl_tdBar>作者</td>");            
			out.println("<td class=gl_tdBar>审核</td>");            
			out.println("<td class=gl_tdBar>精品</td>");            
			out.println("<td class=gl_tdBar>创建时间</td>");            
			out.println("<td class=gl_tdBar width=100>操作</td>");            
			// Posts the type ID set by getQuery together with the checked boxes.
			out.println("<input type=hidden name='TypeID' value='" + _TypeID + "'>");            
			out.println("</tr>");
			out.println("</table>");            
		}
		catch (Exception ex) {
			System.err.println("printPageList err:" + ex.getMessage());
			myQuery.close();
		}
	}
	
	//管理后台打印列表2
	public void printPageList2(DbQuery myQuery,JspWriter out) {
		try {		
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");            
			out.println("<td class=gl_tdBar width=30>选</td>");            
			out.println("<td class=gl_tdBar>标题</td>");            
			out.println("<td class=gl_tdBar>作者</td>");            
			out.println("<td class=gl_tdBar>审核</td>");            
			out.println("<td class=gl_tdBar>精品</td>");            
			out.println("<td class=gl_tdBar>创建时间</td>");            
			out.println("<td class=gl_tdBar width=100>操作</td>");            
			out.println("</tr>");
			
			//显示子栏目
			if (!_hideType) {
				//打印列表
				_conn = DbConnectionManager.getConnection();
				_sql = "select * from act_infor_type where TypeParentID=? order by ShowOrder";
				_pstmt = _conn.prepareStatement(_sql);
				_pstmt.setInt(1, _TypeID);
				_rs = _pstmt.executeQuery();
	
				// The counter starts at 1, so the first child type row gets colour 2; the message
				// rows below restart at 0 and colour 1.
				int i = 1;
				String styleStr = "";
				while (_rs.next()){
					if (i % 2==0) {
						styleStr = "class=gl_tdColor1";
					} 
					else {
						styleStr = "class=gl_tdColor2"; 
					}
					out.println("<tr>");
					out.println("<td " + styleStr + " width=30>");
					out.print("<input type='checkbox' name='chk2' value='"+_rs.getString("TypeID")+"'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("<a href=\"MsgList.jsp?TypeID=" + _rs.getInt("TypeID") + "\">");
					out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
					out.print(_htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("子栏目");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("&nbsp;");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("&nbsp;");
					out.print("</td>");            
					out.println("<td " + styleStr + ">");
					out.print("&nbsp;");
					out.print("</td>");
					out.println("<td " + styleStr + " width=100 nowrap>");
					out.print("<a href='TypeUpdate2.jsp?TypeID=" + _rs.getString("TypeID") + "'><img src='/prog/images/edit.gif' border=0></a>");
					out.print("&nbsp;&nbsp;&nbsp; ");
					out.print(" <a href='TypeAlterOrder2.jsp?up=false&TypeID=" + _rs.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
					out.print(" <a href='TypeAlterOrder2.jsp?up=true&TypeID=" + _rs.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
					out.print("</td>");
					out.println("</tr>");
					i++;
				}
				_rs.close();
				_pstmt.close();
				_conn.close();
			}		
			// Message rows use the same cursor rules as printPageList: read the current row, then
			// advance, up to _pageSize rows.
			_rs = myQuery.getResultSet();
			int i = 0;
			String styleStr = "";
			
			if (_rs != null) {
				SimpleDateFormat f = new SimpleDateFormat("yy-MM-dd HH:mm");
				for (i = 0; i < myQuery._pageSize; i++) {  
					if ((i % 2)==0) {
						styleStr = "class=gl_tdColor1";
					} 
					else {
						styleStr = "class=gl_tdColor2"; 
					}
					out.println("<tr>");
					out.println("<td " + styleStr + " width=30>");
					out.print("<input type='checkbox' name='chk' value='"+_rs.getString("MsgID")+"'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("<a href=\"MsgView.jsp?MsgID=" + _rs.getInt("MsgID") + "\">");
					out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
					out.print(_htmlEncode(_rs.getString("Title")));
					out.print("</a>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print(_htmlEncode(_rs.getString("Author")));
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					if (_rs.getInt("PassMark") == 0) {
						out.print("否");
					}
					else {
						out.print("是");
					}
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					if (_rs.getInt("BestMark") == 0) {
						out.print("否");
					}
					else {
						out.print("是");
					}
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("" + f.format(_rs.getTimestamp("CreateTime")));
					out.print("</td>");
					out.println("<td " + styleStr + " width=100 nowrap>");
					out.print("<a href='MsgUpdate.jsp?MsgID=" + _rs.getString("MsgID") + "'  title='编辑'>");
					out.print ("<img src='/prog/images/edit.gif' border=0>");
					out.print ("</a>");
	
					out.print(" <a href='DebateCreate.jsp?MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='审核'>$</a>");
					out.print(" <a href='MsgAlterOrder.jsp?up=true&MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
					out.print(" <a href='MsgAlterOrder.jsp?up=false&MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
					out.print(" <a href='MsgAlterTop.jsp?MsgID=" + _rs.getString("MsgID") + "' style=\"font-family: 'Wingdings 3'; height: 16px; width: 16px;text-align: center\"  class=a3 title='置顶'>+</a>");
					out.print("</td>");
	
					out.println("</tr>");
	
					if (!_rs.next()) break;   
				}
			}
			myQuery.close();
			
			out.println("<tr>");            
			out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");            
			out.println("<td class=gl_tdBar>标题</td>");            
			out.println("<td class=gl_tdBar>作者</td>");            
			out.println("<td class=gl_tdBar>审核</td>");            
			out.println("<td class=gl_tdBar>精品</td>");            
			out.println("<td class=gl_tdBar>创建时间</td>");            
			out.println("<td class=gl_tdBar width=100>操作</td>");            
			out.println("<input type=hidden name='TypeID' value='" + _TypeID + "'>");            
			out.println("</tr>");
			out.println("</table>");            
		}
		catch (Exception ex) {
			System.err.println("printPageList2 err:" + ex.getMessage());
			// Closes both the shared handles used for the type list and the query, since the
			// failure may come from either.
			DbConnectionManager.close(_rs, _pstmt, _conn);
			myQuery.close();
		}
	}

	//替换内容中的服务器地址--输出地址
	public void replaceServerUrl(HttpServletRequest request) {
		try {
		    String headerhost = request.getHeader("Host");
		    String headerrefer = request.getHeader("Referer");
		    if (headerrefer == null) {
		    	headerrefer = "http://" + headerhost;
		    } else if (headerrefer.indexOf(headerhost) < 0) {
		    	headerrefer = "http://" + headerhost;
		    } else {
				headerrefer = headerrefer.substring(0, headerrefer.indexOf(headerhost) + headerhost.length());
		    }
	  	    headerrefer = "=\""+headerrefer;
		    _Content = StringUtils.replace(_Content,headerrefer,"=\""); 
			
		}
		catch (Exception ex) {
			System.err.println("replaceServerUrl err:" + ex.getMessage());
		}
	}

	//精品
	public void setBestMark(int MsgID, int BestMark) {
		try {
			_conn = DbConnectionManager.getConnection();
			_sql = "update act_infor_msg set BestMark=? where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			_pstmt.setInt(1, BestMark);
			_pstmt.setInt(2, MsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg setBestMark err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}

	//审核意见
	public void setPassMark(int MsgID,boolean Pass) {
		try {
			_conn = DbConnectionManager.getConnection();
			_sql = "update act_infor_msg set PassMark=? where MsgID=?";
			_pstmt = _conn.prepareStatement(_sql);
			// True is stored as 1 and false as 0, the values the lists compare PassMark against.
			if (Pass)
				_pstmt.setInt(1, 1);
			else
				_pstmt.setInt(1, 0);
			_pstmt.setInt(2, MsgID);
			_pstmt.executeUpdate();
			_pstmt.close();
			_conn.close();
		} catch (Exception ex) {
			System.err.println("msg setPassMark err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
		}
	}

	//信息编辑
	public boolean update() {
		try {
		  _conn = DbConnectionManager.getConnection();
		  // Only these columns are written; PassMark, BestMark, LinkMark, FilePath, ViewTimes and
		  // ShowOrder keep their stored values.
		  _sql = "update act_infor_msg set TypeID=?,Title=?,Content=?,Author=?,ModifyTime=?,Focusing=?,DebateMark=? where MsgID=?";
		  _pstmt = _conn.prepareStatement(_sql);
		  _pstmt.setInt(1, _TypeID);	
		  _pstmt.setString(2, _Title);
		  _pstmt.setString(3, _Content);
		  _pstmt.setString(4, _Author);
		  // Only the modify time is refreshed; the create time is left as stored.
		  _ModifyTime =  (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(Calendar.getInstance().getTime());//当前时间;
		  _pstmt.setString(5, _ModifyTime);
		  _pstmt.setString(6, _Focusing);
		  _pstmt.setInt(7, _DebateMark);
		  _pstmt.setInt(8, _MsgID);
		
		  _pstmt.executeUpdate();
		  _pstmt.close();
		  _conn.close();
		  return true;
		} catch (Exception ex) {
			System.err.println("msg Create err:" + ex.getMessage());
			DbConnectionManager.close(_rs, _pstmt, _conn);
			return false;
		}
	}
	
}
