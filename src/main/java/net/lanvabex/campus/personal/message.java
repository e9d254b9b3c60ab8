/*
 * Stores, lists and deletes internal messages in the act_message table, with attachments saved on
 * disk under /files/message. MailObjectCreate reads a multipart upload and saves its files through
 * getUploadedContent. It then hands a seven-slot array to executeSendTo, which calls MessageCreate
 * to insert one row per recipient. The other methods read, count, mark as read, move to and from
 * the recycle bin, and delete rows, usually keyed by MessageID and ReceiveID. Every method stores
 * its JDBC handles in the shared instance fields, so calls on one instance must not overlap.
 */
package net.lanvabex.campus.personal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.file.FSO;
import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.StringUtils;

public class message
{
	/**
	 * Each method overwrites these handles with a fresh connection and statement, closes them on
	 * success, and relies on closeAll to release them after an exception.
	 */
	private Connection connection = null;
  private PreparedStatement pstmt = null;
  private ResultSet rs = null;
  private Statement stmt = null;

  public message()
  {
  }

  /**
   * The result set is passed as null, so rs is left as it is; nulling the two fields keeps a later
   * closeAll from closing the same objects again.
   */
  private void closeAll()
  {
  	DbConnectionManager.close(null, pstmt, connection);
  	pstmt = null;
  	connection = null;
  }

  /**
   * Returns true only when the upload is parsed, the files are saved and every insert succeeds;
   * any exception, including a missing or non-numeric totalfile field, is logged and gives false.
   */
  public boolean MailObjectCreate(HttpServletRequest request,ServletContext application,int UserID)
  {
  	boolean flag = false;
  	try
  	{
  		int totalfile = 1;
		  boolean SaveForSelf = false;
		   // Slot order matches the insert columns in MessageCreate: receiver, sender, title,
		   // content, folder, attachment flag, PublishMark.
		   String[] MessageInfor = new String[7];
       Calendar cal = Calendar.getInstance();
	     CString cstring = new CString();
	     String systemTime = cstring.getDateTimeString(cal.getTime());
			String tempStr[];
			Upload upload = new Upload();
			upload.setUploadFilesMaxSize("200M");
			// doUpload must run first, because every getTextDataValue and getFileName call below
			// reads the parsed request.
			upload.doUpload(request);
			MessageInfor[0] = "";
      MessageInfor[1] = String.valueOf(UserID);
			// The text is re-encoded from the upload's source encoding back to bytes and decoded
			// as GB2312, so Chinese titles and content are stored readable.
			MessageInfor[2] = new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),"GB2312");
			MessageInfor[3] = new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),"GB2312");
			MessageInfor[4] = "";
			MessageInfor[5] = "";
			MessageInfor[6] = "1";
			String ReceiveIDs = upload.getTextDataValue("ReceiveIDs");
			// Any non-empty value for SaveForSelf turns on the sender's own copy.
			if(upload.getTextDataValue("SaveForSelf").length()>0)
			{
				SaveForSelf = true;
			}
			//计算上传文件个数
			totalfile = Integer.parseInt(upload.getTextDataValue("totalfile"));
			//其它相关信息由tempStr数组返回
			//建立保存上传文件的目录  
			//注意它的目录名为上传日期（时间字符串前10位）和6位随机字母数字混合的组合  
			String filedir = new StringBuffer().append(systemTime.substring(0, 10)).append("_").append(StringUtils.randomString(6)).
			append("/").toString();
			// filepath is the web path used in rewritten image tags, while filetruepath is the
			// disk directory the files are written to; both end with the same folder name, made of
			// the first ten characters of the send time, "_", six random characters and "/".
			String filepath = new StringBuffer().append("/files/message/").append(filedir).toString();
			String filetruepath = new StringBuffer().append(application.getRealPath("/files/message")).append("/").append(filedir).
			toString();

			// The directory must be set before getUploadedContent, because saveTheFile writes into
			// it.
			upload.SetDirectory(filetruepath);
			upload.setChangFileName(true);
			tempStr = getUploadedContent(totalfile,MessageInfor[3],upload,filepath);
			// A null content slot happens only when getUploadedContent hit an exception, so
			// nothing is sent.
			if(tempStr[0] == null)
			{
				return false;
			}
			MessageInfor[3] = tempStr[0];
			MessageInfor[5] = tempStr[1];
			// Only the folder name, relative to /files/message, goes into FilePath;
			// setEmptyFromRecycel rebuilds the disk path from it.
			MessageInfor[4] = filedir;
			if(executeSendTo(UserID,ReceiveIDs,MessageInfor,SaveForSelf))
			{
				flag = true;
			}
  	}
  	catch(Exception ex)
  	{
  		System.err.println(new StringBuffer().append("MailObjectCreate err:").append(ex.getMessage()).toString());
  	}
  	return flag;
  }
/*
 * 在此之前必须保证直接向参数所对应的用户发送，
 * 或向group类中的ToUser方法中提供的用户发送。
 * 以保证不会向无效或不存在的用户发送。并且在任何情况下，
 * 都必须保证SenderID=登录用户ID
 */
	public boolean MessageCreate(String[] MessageInfor)
	{
		// SendTime is written into the SQL as literal text, ReadMark starts at 0 and ReadTime as
		// empty; the seven placeholders are bound from slots 0 to 6, read at call time because
		// executeSendTo reuses one array.
		try{
				//时间记时方法
				Calendar thistime = Calendar.getInstance();
				CString cstring = new CString();
				//senttime为邮件的发送时间
				//PublishMark由MessageInfor[6]决定
				String sendTime = cstring.getDateTimeString(thistime.getTime());
			  connection = DbConnectionManager.getConnection();
			  String sql = new StringBuffer().append("insert into act_message ").
			  						   append("(ReceiveID,SenderID,Title,Content,FilePath,AttachFiles,SendTime,ReadMark,ReadTime,PublishMark) ").
			  						   append("values(?,?,?,?,?,?,'").append(sendTime).append("',0,'',?)").toString();
			  pstmt = connection.prepareStatement(sql);
			  pstmt.setString(1,MessageInfor[0]);
			  pstmt.setString(2,MessageInfor[1]);
			  pstmt.setString(3,MessageInfor[2]);
			  pstmt.setString(4,MessageInfor[3]);
			  pstmt.setString(5,MessageInfor[4]);
			  pstmt.setString(6,MessageInfor[5]);
			  pstmt.setString(7,MessageInfor[6]);
			  pstmt.executeUpdate();
			  pstmt.close();
			  connection.close();
			  return true;
			}catch(Exception ex)
			{
					System.err.print(new StringBuffer().append("sql Exception:").append(ex.getMessage()).toString());
					closeAll();
					return false;
			}
	}

	/**
	 * Holders of either administrator role may delete any message by ID; other users delete only
	 * rows they received. True is returned even when no row matched.
	 */
	public boolean MessageDelete(int MessageID, int UserID)
	{
		try{
			  connection = DbConnectionManager.getConnection();
			  String sql = "";
			  if(RoleUser.isRoleUser(UserID,"短信系统管理员") || RoleUser.isRoleUser(UserID,"公文系统管理员"))
			  {
			  	sql = "delete from act_Message where MessageID=?";
			  	pstmt = connection.prepareStatement(sql);
			  	pstmt.setInt(1, MessageID);
			  	pstmt.executeUpdate();
			  	pstmt.close();
			  	connection.close();
			  	return true;
			  }
			  else
			  {
			  	sql = "delete from act_Message where MessageID=? and ReceiveID=?";
			  	pstmt = connection.prepareStatement(sql);
			  	pstmt.setInt(1, MessageID);
			  	pstmt.setInt(2, UserID);
			  	pstmt.executeUpdate();
			  	pstmt.close();
			  	connection.close();
			  	return true;
				}
			}catch(Exception ex)
			{
					System.err.print(new StringBuffer().append("sql Exception:").append(ex.getMessage()).toString());
					closeAll();
					return false;
			}
	}
	public boolean MessageUpdate(String[] MessageInfor)
	{
		return true;
	}
	/*
	从顶个用户向这些用户发送邮件
	*/
	public boolean executeSendTo(int UserID,String ReceiveIDs,String MessageInfor[],boolean SaveForSelf)
	{
		// The sender copy is written first with PublishMark 2, then the mark is reset to 1 for
		// recipients. For example, "5;9;;12" yields 5, 9 and 12, because StringTokenizer skips
		// empty tokens. The first failed insert stops the loop and leaves earlier rows in place,
		// and the caller's array ends up holding the last recipient ID.
		try{
			  
			  //判断是否保存在自已的已发送中
				if(SaveForSelf)
				{
					MessageInfor[0] = String.valueOf(UserID);
					MessageInfor[6] = "2";
					if(!MessageCreate(MessageInfor))//向SenderID发送保存一份
					{
						return false;
					}
				}
				//向下面需要发送的用户发送信件
				//用StringTokenizer按分号拆分接收者ID
				StringTokenizer token = new StringTokenizer(ReceiveIDs,";");
				MessageInfor[6] = "1";
				while(token.hasMoreElements())
				{
					MessageInfor[0] = token.nextElement().toString();
					if(!MessageCreate(MessageInfor))
					{
						return false;
					}
				};
			  return true;
			}catch(Exception ex)
			{
					System.err.print(new StringBuffer().append("executeSendTo error:").append(ex.getMessage()).toString());
					return false;
			}
	}

	/**
	 * Returns "" when no row matches, and null when the FilePath column is SQL NULL, which
	 * setEmptyFromRecycel checks for.
	 */
	public String getFolder(int MessageID)
	{
		String Folder ="";
		try
		{
				connection = DbConnectionManager.getConnection();
				String sql = "select FilePath from act_Message where MessageID=?";
				pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1,MessageID);
			  rs=pstmt.executeQuery();
			  while(rs.next())
				{
					Folder=rs.getString(1);
				}
				rs.close();
				pstmt.close();
				connection.close();
		}catch(Exception ex)
		{
			System.err.print(new StringBuffer().append("getFolder err:").append(ex.getMessage()).toString());
			closeAll();
		}
				return Folder;
	}
/*
 * 用户向用户或群体发的信息
 * 不包括：数据源和通知服务
 */
	public String getMailHtmlLi(int UserID,int PublishMark)
	{
			// Lists messages with the given PublishMark addressed to this user or to everyone
			// (ReceiveID 0), newest first. Unread titles are bolded and every title is escaped.
			// Only SQLException is caught, so other runtime errors reach the caller.
			String Html = "";
			try
			{
				connection = DbConnectionManager.getConnection();
				String sql ="select * from act_message where PublishMark=? and (ReceiveID=0 or ReceiveID=?) order by SendTime DESC";
				pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1,PublishMark);
				pstmt.setInt(2,UserID);
			  rs=pstmt.executeQuery();
			  //循环显示查询结果，最多5条
			  int i=0;
			  while(rs.next())
					{
						i = i + 1;
						if(rs.getInt("ReadMark")==0)
						{
							Html = new StringBuffer().append(Html).append
							("<span style='font-family:Webdings'>4</span> <b><a href=\"/prog/message/MailShow.jsp?MessageID=")
							.append(rs.getInt("MessageID"))
							.append("\" class=a3> " ).append(escapeHtml(rs.getString("Title")))
							.append("</a></b><br>").toString();
						}
						else
						{
							Html = new StringBuffer().append(Html).append
							("<span style='font-family:Webdings'>4</span> <a href=\"/prog/message/MailShow.jsp?MessageID=")
							.append(rs.getInt("MessageID"))
							.append("\" class=a3> " )
							.append(escapeHtml(rs.getString("Title"))).append("</a><br>").toString();
						}
						// i is raised before this test, so the break comes right after the fifth
						// row is appended, which caps the list at five.
						if (i>4)
						{break;}
					}
				rs.close();
				pstmt.close();
				connection.close();
			}catch(SQLException ex)
			{
						System.err.print(new StringBuffer().append("getMailHtmlLi error:").append(ex.getMessage()).toString());
						closeAll();
			}
			return Html;
	}
	/**
	 * Returns null for null input. Otherwise it replaces the five HTML-special characters; for
	 * example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escapeHtml(String text)
	{
		if(text == null)
		{
			return text;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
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
	/*
	读取指定条件的邮件个数
	*/
	public int getMessageCount(int UserID,int PublishMark,int operation1,int ReadMark,int operation2)
	{
		// operation1 and operation2 pick the comparison: 0 means equal, positive means greater,
		// negative means less. For PublishMark, a negative value becomes the range above -3, so
		// operation1 -1 with PublishMark 0 counts marks -1 and -2, which setToOrFromRecycel
		// produces for recycled rows. The marks are ints, so concatenating them adds only digits
		// and a sign.
		int count =0 ;
		try
		{
				String PublishMarkStr = "";
				if(operation1==0)
					PublishMarkStr =new StringBuffer().append(" PublishMark=").append(PublishMark).toString();
				else if(operation1>0)
					PublishMarkStr = new StringBuffer().append(" PublishMark>").append(PublishMark).toString();
				else
					PublishMarkStr = new StringBuffer().append(" PublishMark>-3 and PublishMark<").append(PublishMark).toString();

				String ReadMarkStr = "";
				if(operation2==0)
					ReadMarkStr = new StringBuffer().append(" and ReadMark=").append(ReadMark).toString();
				else if(operation2>0)
					ReadMarkStr = new StringBuffer().append(" and ReadMark>").append(ReadMark).toString();
				else
					ReadMarkStr = new StringBuffer().append(" and ReadMark<").append(ReadMark).toString();

				connection = DbConnectionManager.getConnection();
				String sql =new StringBuffer().
				append("select count(*) from act_Message  where ReceiveID=? and ").
				append(PublishMarkStr).append(ReadMarkStr).toString();
				pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1,UserID);
			  rs=pstmt.executeQuery();
			  //循环显示查询结果
			  while(rs.next())
				{
						count = rs.getInt(1);
				}
				rs.close();
				pstmt.close();
				connection.close();
				return count;

		}catch(Exception ex)
		{
			System.err.print(new StringBuffer().
			append("getNewMessageCount Exception:").append(ex.getMessage()).toString());
			closeAll();
			return count;
		}
	}
	/*
	读取邮件内容
	*/
	public String[] getMessageInfor(int MessageID,int UserID)
	{
		// The slots follow the column order ReceiveID, SenderID, Title, Content, FilePath,
		// AttachFiles, SendTime, ReadMark, ReadTime, PublishMark, MessageID. All slots stay null
		// when the row is neither the user's nor addressed to everyone, and an exception can
		// return a partly filled array.
		String[] MessageInfor =  new String[11];
		try{
			  connection = DbConnectionManager.getConnection();
				String sql ="select * from act_message where MessageID=? and (ReceiveID=? or ReceiveID=0)";
				pstmt = connection.prepareStatement(sql);
				pstmt.setInt(1,MessageID);
				pstmt.setInt(2,UserID);
			  rs=pstmt.executeQuery();
			  //循环显示查询结果
			  while(rs.next())
				{
					MessageInfor[0] = rs.getString("ReceiveID");
					MessageInfor[1] = rs.getString("SenderID");
					MessageInfor[2] = rs.getString("Title");
					MessageInfor[3] = rs.getString("Content");
					MessageInfor[4] = rs.getString("FilePath");
					MessageInfor[5] = rs.getString("AttachFiles");
					MessageInfor[6] = rs.getString("SendTime");
					MessageInfor[7] = rs.getString("ReadMark");
					MessageInfor[8] = rs.getString("ReadTime");
					MessageInfor[9] = rs.getString("PublishMark");
					MessageInfor[10] = rs.getString("MessageID");
				}
				rs.close();
				pstmt.close();
				connection.close();
				return MessageInfor;
			}catch(Exception ex)
			{
					System.err.print(new StringBuffer().append("sql Exception:").append(ex.getMessage()).toString());
					closeAll();
					return MessageInfor;
			}
	}
	/*
	读取信件文件夹内邮件数，以检测是否还有其他人在引用此文件夹，是否需要被删除。
	统计引用此文件夹的全部信件（含废件箱中的信件）
	*/
	public int getSameFolderMailCount(String Folder)
	{
		// There is no PublishMark filter, so recycled rows that share the folder are counted too,
		// which keeps a folder alive while any row still points at it.
		int count =0 ;
		try
		{
				
				connection = DbConnectionManager.getConnection();
				String sql =new StringBuffer().append("select count(*) from act_Message  where FilePath=?").toString();
				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1,Folder);
			  rs=pstmt.executeQuery();
			  //循环显示查询结果
			  while(rs.next())
				{
						count = rs.getInt(1);
				}
				rs.close();
				pstmt.close();
				connection.close();
		}catch(Exception ex)
		{
			System.err.print(new StringBuffer().
			append("getSameFolderMailCount Exception:").
			append(ex.getMessage()).toString());
			closeAll();
		}
		return count;
	}
	/**
	 * For i from 1 to totalfile, it reads the fields file<i> and insetflag<i>, saves each
	 * non-empty file, and rewrites its picture placeholder in Content. Slot 1 becomes "1" if any
	 * file was saved, else "". With totalfile 0 the content comes back unchanged with slot 1 as
	 * "". An exception returns both slots null.
	 */
	public String[] getUploadedContent(int totalfile,String Content,Upload upload,String filepath)
	{
			String[] UploadedContent = new String[2];
			try{
			  boolean insetflag = false;
			  String hasAttach = "";
			  for(int i=1;i<=totalfile;i++)
				{
						//检查本次上传是否是插入模式
						String insetflagname = new StringBuffer().append("insetflag").append(i).toString();
						// The flag is recomputed for every file index, so insert mode applies to
						// each file on its own.
						if(upload.getTextDataValue(insetflagname).length()==0)
						{
								insetflag = false;
						}
						else
						{
								insetflag = true;
						}
						//以下是上传功能程序
						//取得文件域名称
								String FileFieldName = new StringBuffer().append("file").append(i).toString();
								//要将上传文件名转码，因为上传的文件名是中文时在页面显示会是乱码
								String oldFileName = new String(upload.getFileName(FileFieldName).getBytes(upload.getSrcCharEncoding()),"GB2312");
								//如果有上传文件，保存它,信息保存到UploadedContent数组
								if(oldFileName.compareTo("")!=0)
								{
										hasAttach="1";
										//以下设定插入格式（用于插入图象）
										String startTagStr = "<IMG";
										String propStr = new StringBuffer().append("pic").append(i).toString();
										String endTagStr = ">";
										//保存文件
										String newFileName = new StringBuffer().append(filepath).append(upload.saveTheFile(FileFieldName,true)).toString();
										if(insetflag)//插入
										{
												//将<IMG src="1#pic1"> 替换成<IMG src=filepath/filename.ext>
												String FileExtension = upload.getFile(FileFieldName).getFileNameExtension();
												// In insert mode the file extension is passed to
												// replaceObject, while non-insert mode passes "" in
												// that position; both target a tag opened by <IMG,
												// carrying pic<i> and closed by >.
												Content = StringUtils.replaceObject(Content,FileExtension ,oldFileName,newFileName,startTagStr,propStr,endTagStr);
										}
										else
										{
												//将<IMG src="1#pic1"> 替换成<IMG src=filepath/filename.ext>
												Content = StringUtils.replaceObject(Content,"" ,oldFileName,newFileName,startTagStr,propStr,endTagStr);
										}
								}
				}
				UploadedContent[0] = Content;
				UploadedContent[1]=hasAttach;
				return UploadedContent;
			}catch(Exception ex)
			{
					System.err.print(new StringBuffer().append("getUploadedContent error:").append(ex.getMessage()).toString());
					return UploadedContent;
			}
	}
	/*
		判断该信件所属的文件夹是否被其它信件共享，没有就删除该文件夹，然后删除该信件记录。
	*/
	public boolean setEmptyFromRecycel(int MessageID,int UserID,ServletContext application)
	{
			try{
				  // getFolder and getMessageInfor each open and close their own connection through
				  // the shared fields, so they must finish before this method opens its own
				  // connection below.
				  String filepath = getFolder(MessageID);
				  String[] infor = getMessageInfor(MessageID,UserID);
				  // The folder is removed only when the caller received this row, the folder name
				  // is non-empty, and this row is the folder's last reference. For example, a
				  // sender copy plus two recipients give a count of 3, so the files stay. infor[0]
				  // is null when the row isn't visible, so the comparison then fails.
				  if(String.valueOf(UserID).equals(infor[0]) && filepath!=null && filepath.length()>0 && getSameFolderMailCount(filepath)==1)
				  {
					 filepath =new StringBuffer().append(application.getRealPath("/files/message")).append("/").append(filepath).toString();
 		    	 FSO fso = new FSO();
 		    	 fso.deleteFiles(filepath);
 		    	}
				  connection = DbConnectionManager.getConnection();
				  String sql = "delete from act_Message where MessageID=? and ReceiveID=?";
					pstmt = connection.prepareStatement(sql);
				  pstmt.setInt(1, MessageID);
				  pstmt.setInt(2, UserID);
				  pstmt.executeUpdate();
				  pstmt.close();
				  connection.close();
					return true;
				}
			catch(Exception ex)
			{
						System.err.print(new StringBuffer().append("setEmptyFromRecycel err:").append(ex.getMessage()).toString());
						closeAll();
						return false;
			}
	}
	/*
		更改邮件为已读
	*/
	public void setMessageReaded(int MessageID,int UserID)
	{
		// Only rows with ReadMark 0 are updated, so the first read time is kept. A row with
		// ReceiveID 0 is one shared row, so one reader marks it read for everyone.
		Calendar thistime = Calendar.getInstance();
	    CString cstring = new CString();
		String readTime = cstring.getDateTimeString(thistime.getTime());
		try{
			connection = DbConnectionManager.getConnection();
			//ReadMark=1已读过，ReadMark=0未读
			String sql = new StringBuffer().append("update act_Message set ReadMark=1,ReadTime='").append(readTime).append("' where MessageID=? and (ReceiveID=? or ReceiveID=0) and ReadMark=0").toString();
			pstmt = connection.prepareStatement(sql);
			pstmt.setInt(1, MessageID);
			pstmt.setInt(2, UserID);
			pstmt.executeUpdate();
			pstmt.close();
			connection.close();
		}
		catch(Exception ex)
		{
			System.err.print(new StringBuffer().append("setMessageReaded err:").append(ex.getMessage()).toString());
			closeAll();
		}
	}
	/*
		在废件箱和信息文件夹间切换
		只需将PublishMark取反
	*/
	public boolean setToOrFromRecycel(int MessageID,int UserID)
	{
			// Negating the mark flips it both ways: 1 becomes -1, -1 becomes 1, and 2 and -2 swap
			// the same way. Only the caller's own row changes, and true is returned even if none
			// matched.
			try{
				  connection = DbConnectionManager.getConnection();
				  String sql = "update act_Message set PublishMark=-PublishMark where MessageID=? and ReceiveID=?";
					pstmt = connection.prepareStatement(sql);
		    	pstmt.setInt(1, MessageID);
		    	pstmt.setInt(2, UserID);
					pstmt.executeUpdate();
					pstmt.close();
					connection.close();
					return true;
				}catch(Exception ex)
				{
						System.err.print(new StringBuffer().append("setToOrFromRecycel err:").append(ex.getMessage()).toString());
						closeAll();
					return false;
				}
	}
}
