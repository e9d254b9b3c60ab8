/*
 * Reads and writes one record of the act_res_msg table, with the public fields mirroring its
 * columns. The constructors either start with empty defaults or load a row by MsgID, and create
 * and update write the fields back. MsgObjCreate and MsgObjUpdate fill the fields from a multipart
 * upload, then call processUploads (keyword links and saved file names rewritten into _Content)
 * and replaceServerUrl before the write. The other methods change single columns or the ordering
 * by MsgID, and the getQuery and printPageList methods build a paged query and render it as HTML
 * tables. Every instance method that touches the database reuses the shared _conn, _pstmt and _rs
 * fields, so one instance must not run two of them at the same time.
 */
package net.lanvabex.campus.res;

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

public class Msg{

    public int	_MsgID;  //本表主键，自动增量;
    public int	_TypeID;//栏目ID;
    public String	_Title;//信息标题;
    public String	_Content;//信息内容;
    public String	_Author;//信息作者;
    public int	_PublishID;//发布者ID，注册用户表;
    /**
     * Stored as text; create fills it in the yyyy-MM-dd HH:mm:ss format and never changes it
     * afterwards.
     */
    public String	_CreateTime;//创建时间;
    public String	_ModifyTime;//修改时间;
    public int  _LinkMark;//文件链接标志，0表示信息上传的文件，1表示为链接到服务器端的文件;
    /**
     * Site-relative directory ending in '/'. MsgObjCreate builds it from InforFileRoot plus a
     * timestamp, and delete removes its files only when _LinkMark is 0.
     */
    public String	_FilePath;//信息上传的文件存放目录;
    /**
     * Holds a saved file path chosen in processUploads; _getFocusingMediaHtml picks its markup by
     * this path's extension.
     */
    public String	_Focusing;//聚焦信息;
    public int	_PassMark;//审核标志，0表示未通过审核，1表示以通过审核;
    public int	_BestMark;//精华标志，0表示不为精华，1表示为精华;
    public int  _DebateMark; //审核阶段标志;
    public int	_ViewTimes;//信息阅读次数;
    /**
     * Higher values list first, because the queries sort by ShowOrder desc; create places a new
     * record at the current maximum of its TypeID plus one.
     */
    public int	_ShowOrder;//信息排序字段;
    public String	_Description;//信息描述;
    public String	_Evaluation;//信息评述;
    public String	_ComeFrom;//信息来源;
    public int	_LanguageID;//所用语言;
    public int	_EduCateID;//教育范畴;
    public int	_LeanerID;//服务对象;
    public int	_GradeID;//所属阶段;
    public int	_ResTypeID;//资源类型;
    public int	_FormatID;//信息格式;
    public int	_Size;//信息大小;

    /**
     * Shared JDBC handles. Each method opens its own connection into _conn, and the catch blocks
     * hand all three handles to DbConnectionManager.close.
     */
    private   Connection _conn=null;
	private   PreparedStatement _pstmt=null;
	private   ResultSet _rs=null;
    private   String _sql=null;
    /**
     * Set by getQuery and getQuery3 from the hideType request parameter and read by
     * printPageList2. One of those query methods must therefore run on the same instance before
     * printing, or the child type rows are always shown.
     */
    private   boolean _hideType=false;

    /**
     * Site-relative root under which MsgObjCreate makes one folder per new record.
     */
    public String	InforFileRoot="/files/res/";
    public String	InforProgRoot="/prog/res/";

    /**
     * Starts with zero ids and empty strings, so the string fields are non-null until loadMsgInfo
     * or the upload methods assign them.
     */
    public Msg() {
        _MsgID=0;
        _TypeID=0;
        _Title="";
        _Content="";
        _Author="";
        _PublishID=0;
        _CreateTime="";
        _ModifyTime="";
        _LinkMark=0;
        _FilePath="";
        _Focusing="";
        _PassMark=0;
        _BestMark=0;
        _DebateMark=0;
        _ViewTimes=0;
        _ShowOrder=0;
        _Description="";
        _Evaluation="";
        _ComeFrom="";
        _LanguageID=0;
        _EduCateID=0;
        _LeanerID=0;
        _GradeID=0;
        _ResTypeID=0;
        _FormatID=0;
        _Size=0;
    }

    /**
     * Resets every field to the same defaults as the no-argument constructor, then loads the row.
     * If no row matches, the defaults stay and _MsgID keeps the given value.
     */
    public Msg(int MsgID) {
        _MsgID=0;
        _TypeID=0;
        _Title="";
        _Content="";
        _Author="";
        _PublishID=0;
        _CreateTime="";
        _ModifyTime="";
        _LinkMark=0;
        _FilePath="";
        _Focusing="";
        _PassMark=0;
        _BestMark=0;
        _DebateMark=0;
        _ViewTimes=0;
        _ShowOrder=0;
        _Description="";
        _Evaluation="";
        _ComeFrom="";
        _LanguageID=0;
        _EduCateID=0;
        _LeanerID=0;
        _GradeID=0;
        _ResTypeID=0;
        _FormatID=0;
        _Size=0;
        _MsgID=MsgID;
        loadMsgInfo();
    }

    /**
     * Swaps ShowOrder with the nearest neighbour in the same TypeID. With up it takes the next
     * higher ShowOrder, otherwise the next lower, so the record moves one place in the listing.
     */
    public void AlterOrder(int MsgID,boolean up){
		try{
			int i=0;
			int[] id={0,0};
			int[] od={0,0};
			_conn = DbConnectionManager.getConnection();
			//查出该信息在同类其它信息中的ShowOrder
			if (up){
			    // Self-join: b is the given record, and a runs over its siblings whose ShowOrder
			    // is at least b's, in ascending order. With orders 3, 5 and 8 and the record at 5,
			    // the rows are (record, 5) then (neighbour, 8). When two records share a
			    // ShowOrder, the order between those tied rows is left to the database.
			    _sql="select top 2 a.MsgID,a.ShowOrder from act_res_msg as a, act_res_msg as b where b.MsgID=? and b.TypeID=a.TypeID and a.ShowOrder>=b.ShowOrder order by a.ShowOrder";
			}else{
				_sql="select top 2 a.MsgID,a.ShowOrder from act_res_msg as a, act_res_msg as b where b.MsgID=? and b.TypeID=a.TypeID and a.ShowOrder<=b.ShowOrder order by a.ShowOrder desc";
			}
			_pstmt=_conn.prepareStatement(_sql);
	    	_pstmt.setInt(1,MsgID);
			_rs=_pstmt.executeQuery();
			i=0;
			// The query returns at most two rows and the arrays hold two, so i ends at 0, 1 or 2.
			while(_rs.next())
			{
				id[i]=_rs.getInt(1);
				od[i]=_rs.getInt(2);
				i++;
			}
			_rs.close();
			// A swap happens only when a neighbour exists. For orders 5 and 8, id[0] gets 8 and
			// id[1] gets 5. A record already at the end gives one row and an unknown MsgID gives
			// none; in both cases nothing changes.
			if (i>1){
				// The select statement is closed before the same field is reused for the update.
				_pstmt.close();
				_pstmt=_conn.prepareStatement("update act_res_msg set ShowOrder=? where MsgID=?");
				_pstmt.setInt(1,od[1]);
	    		_pstmt.setInt(2,id[0]);
	            _pstmt.executeUpdate();
	            _pstmt.setInt(1,od[0]);
	    		_pstmt.setInt(2,id[1]);
	            _pstmt.executeUpdate();
			}
	        _pstmt.close();
            _conn.close();
        }catch(Exception ex){
            System.err.println("Msg AlterOrder err:"+ex.getMessage());
            DbConnectionManager.close(_rs,_pstmt,_conn);
        }
	}

    /**
     * Moves a record to the top of the listing by giving it one more than the largest ShowOrder in
     * the whole table, not only within its TypeID.
     */
    public void AlterTop(int MsgID){
		try{
			int max=0;
			_conn = DbConnectionManager.getConnection();
			//查出最大的ShowOrder
			_sql="select max(ShowOrder)+1 from act_res_msg";
		  	_pstmt = _conn.prepareStatement(_sql);
       		_rs = _pstmt.executeQuery();
       		if(_rs.next()) {
				// For a highest order of 12 this yields 13. On an empty table max is SQL NULL and
				// getInt returns 0, so the update is skipped.
				max=_rs.getInt(1);
            }
       		_rs.close();
			if (max>0){
			   _pstmt.close();
			   _pstmt=_conn.prepareStatement("update act_res_msg set ShowOrder=? where MsgID=?");
			   _pstmt.setInt(1,max);
	    	   _pstmt.setInt(2,MsgID);
	           _pstmt.executeUpdate();
			}
	        _pstmt.close();
            _conn.close();
		   }catch(Exception ex){
		   System.err.println("msg AlterTop err:"+ex.getMessage());
		   DbConnectionManager.close(_rs,_pstmt,_conn);
		   }
	}

	/**
	 * 从上传组件取得参数信息创建新信息。InforFileRoot 文件上传根目录
	 * @param request HttpServletRequest HttpServletRequest对象
	 * @see create()
	 */
	public void MsgObjCreate( HttpServletRequest request) {
		// Upload parses the multipart body once, and the form's text fields are then read through
		// it.
		try {
		    Upload upload = new Upload();
			upload.setUploadFilesMaxSize("200M");
			upload.setAccessPermission(false);	//服务器会运行的脚本不许上传
			upload.SetFileType("jsp,jspf,jspx,xsp");
			upload.doUpload(request);
			//***添加用户输入信息
            _TypeID=ParamUtils.getIntParameter(request,"TypeID",0);
            // Each text value is turned back into bytes with the upload's source charset and
            // decoded as GB2312. The same conversion is used for every text field below and for
            // file names in processUploads.
            _Title=new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),"GB2312");
	        _Content=new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),"GB2312");
	        _Author=new String(upload.getTextDataValue("Author").getBytes(upload.getSrcCharEncoding()),"GB2312");
            // Unboxes the session's UserID. With no such attribute this throws, and the outer
            // catch skips the whole create.
            _PublishID=(Integer)request.getSession().getAttribute("UserID");
            // A missing or non-numeric LinkMark falls back to 0, the uploaded-files case.
            try{
			  _LinkMark=Integer.parseInt(upload.getTextDataValue("LinkMark"));
			}catch(Exception ex){
			  _LinkMark=0;
			}
            // The folder name is the current time as 17 digits (yyyyMMddHHmmssSSS), so each create
            // normally gets its own folder; two creates in the same millisecond would share one.
            _FilePath=InforFileRoot+new SimpleDateFormat("yyyyMMddHHmmssSSS").format(Calendar.getInstance().getTime())+"/";
            // The new record's PassMark is copied from the _PassMark of the Type loaded for
            // _TypeID, so whether it starts approved depends on its type.
            Type t=new Type(_TypeID);
            _PassMark=t._PassMark;

            // DebateMark has no fallback, unlike the ids below. A missing or non-numeric value
            // throws and aborts the create.
            _DebateMark=Integer.parseInt(upload.getTextDataValue("DebateMark"));
            _Description=new String(upload.getTextDataValue("Description").getBytes(upload.getSrcCharEncoding()),"GB2312");
            _Evaluation=new String(upload.getTextDataValue("Evaluation").getBytes(upload.getSrcCharEncoding()),"GB2312");
            _ComeFrom=new String(upload.getTextDataValue("ComeFrom").getBytes(upload.getSrcCharEncoding()),"GB2312");
            // Each remaining numeric field defaults to 0 when it is missing or not a number.
            try{
			  _LanguageID=Integer.parseInt(upload.getTextDataValue("LanguageID"));
			}catch(Exception ex){
			  _LanguageID=0;
			}
			try{
			  _EduCateID=Integer.parseInt(upload.getTextDataValue("EduCateID"));
			}catch(Exception ex){
			  _EduCateID=0;
			}
			try{
			  _LeanerID=Integer.parseInt(upload.getTextDataValue("LeanerID"));
			}catch(Exception ex){
			  _LeanerID=0;
			}
			try{
			  _GradeID=Integer.parseInt(upload.getTextDataValue("GradeID"));
			}catch(Exception ex){
			  _GradeID=0;
			}
			try{
			  _ResTypeID=Integer.parseInt(upload.getTextDataValue("ResTypeID"));
			}catch(Exception ex){
			  _ResTypeID=0;
			}
			try{
			  _FormatID=Integer.parseInt(upload.getTextDataValue("FormatID"));
			}catch(Exception ex){
			  _FormatID=0;
			}
			try{
			  _Size=Integer.parseInt(upload.getTextDataValue("Size"));
			}catch(Exception ex){
			  _Size=0;
			}
			// Maps the site path to a disk path and sets it as the upload directory before
			// processUploads saves any file into it.
			String filetruepath=request.getSession().getServletContext().getRealPath(_FilePath);
		    upload.SetDirectory(filetruepath);
		    upload.setChangFileName(true);
			//分析信息内容，取得上传文件名
		    processUploads(upload);
		    // 去掉内容内的根目录部分
		    replaceServerUrl(request);
		    // Runs only after both _Content rewrites. Its boolean result is ignored, so a failed
		    // insert shows only in create's own log line.
		    create();
		}catch (Exception ex ) {
		    System.err.print("MsgObjCreate error:"+ex.getMessage());
		}
	}

	/**
	 * 从上传组件取得参数信息修改信息。InforFileRoot 文件上传根目录
	 * @param request HttpServletRequest HttpServletRequest对象
	 * @see update()
	 */
	public void MsgObjUpdate(HttpServletRequest request) {
		// Same flow as MsgObjCreate, but for an existing record, ending in update instead of
		// create.
		try {
		    Upload upload = new Upload();
			upload.setUploadFilesMaxSize("200M");
			upload.setAccessPermission(false);	//服务器会运行的脚本不许上传
			upload.SetFileType("jsp,jspf,jspx,xsp");
			upload.doUpload(request);
			//***添加用户输入信息
            _MsgID=ParamUtils.getIntParameter(request,"MsgID",0);
            loadMsgInfo();
            _Title=new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),"GB2312");
	        _Content=new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),"GB2312");
	        _Author=new String(upload.getTextDataValue("Author").getBytes(upload.getSrcCharEncoding()),"GB2312");

			// As in MsgObjCreate, a missing or non-numeric DebateMark throws and aborts the
			// update.
			_DebateMark=Integer.parseInt(upload.getTextDataValue("DebateMark"));
            _Description=new String(upload.getTextDataValue("Description").getBytes(upload.getSrcCharEncoding()),"GB2312");
            _Evaluation=new String(upload.getTextDataValue("Evaluation").getBytes(upload.getSrcCharEncoding()),"GB2312");
            _ComeFrom=new String(upload.getTextDataValue("ComeFrom").getBytes(upload.getSrcCharEncoding()),"GB2312");
            try{
			  _LanguageID=Integer.parseInt(upload.getTextDataValue("LanguageID"));
			}catch(Exception ex){
			  _LanguageID=0;
			}
			try{
			  _EduCateID=Integer.parseInt(upload.getTextDataValue("EduCateID"));
			}catch(Exception ex){
			  _EduCateID=0;
			}
			try{
			  _LeanerID=Integer.parseInt(upload.getTextDataValue("LeanerID"));
			}catch(Exception ex){
			  _LeanerID=0;
			}
			try{
			  _GradeID=Integer.parseInt(upload.getTextDataValue("GradeID"));
			}catch(Exception ex){
			  _GradeID=0;
			}
			try{
			  _ResTypeID=Integer.parseInt(upload.getTextDataValue("ResTypeID"));
			}catch(Exception ex){
			  _ResTypeID=0;
			}
			try{
			  _FormatID=Integer.parseInt(upload.getTextDataValue("FormatID"));
			}catch(Exception ex){
			  _FormatID=0;
			}
			try{
			  _Size=Integer.parseInt(upload.getTextDataValue("Size"));
			}catch(Exception ex){
			  _Size=0;
			}
			// New files go into the record's existing _FilePath folder, loaded from the database
			// above.
			String filetruepath=request.getSession().getServletContext().getRealPath(_FilePath);
		    upload.SetDirectory(filetruepath);
		    upload.setChangFileName(true);
			//分析信息内容，取得上传文件名
		    processUploads(upload);
		    // 去掉内容内的根目录部分
		    replaceServerUrl(request);
		    // update writes TypeID, Focusing and the edited columns. PassMark, BestMark, LinkMark,
		    // FilePath and PublishID are not part of its SQL.
		    update();
		}catch (Exception ex ) {
		    System.err.print("MsgObjUpdate error:"+ex.getMessage());
		}
	}

    /**
     * Returns a default image tag with Css appended unless _Focusing has a dot after its first
     * character. In that case StringUtils.getObjectString builds the markup from the extension.
     * For example, '/files/res/x/a.swf' gives ext 'swf', while 'readme' or '.jpg' keep the default
     * image.
     */
    public String _getFocusingMediaHtml(String Css){
		String s="<img src='images/focusdefault.jpg' "+Css+">";
		if (_Focusing.length()>0){
		    String ext="";
	        if (_Focusing.lastIndexOf(".")>0){
			  ext=_Focusing.substring(_Focusing.lastIndexOf(".") + 1);
			  s = StringUtils.getObjectString(ext,"多媒体",_Focusing,Css);
			}
		}
		return (s);
	}

    /**
     * Increments ViewTimes in the database only; the in-memory _ViewTimes is left unchanged.
     */
    public void addViewTimes(int MsgID){
	   try{
	       _conn = DbConnectionManager.getConnection();
           _sql="update act_res_msg set ViewTimes=ViewTimes+1 where MsgID=?";
         _pstmt = _conn.prepareStatement(_sql);
         _pstmt.setInt(1,MsgID);
         _pstmt.executeUpdate();
         _pstmt.close();
         _conn.close();
       }catch(Exception ex){
           System.err.println("msg addViewTimes err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

    /**
	 * 添加新信息
	 * @return boolean 是否成功
	 */
    public boolean create() {
	   // Inserts the fields as a new row at the top of its type.
	   try{
		   _conn = DbConnectionManager.getConnection();
		   //查出该栏目中最大的ShowOrder
			_sql="select max(ShowOrder) from act_res_msg where TypeID=?";
		    _pstmt = _conn.prepareStatement(_sql);
            _pstmt.setInt(1,_TypeID);
            _rs = _pstmt.executeQuery();
			if(_rs.next()) {
           		// With an existing maximum of 7 the new record gets 8. When the type has no rows,
           		// max is NULL, getInt gives 0, and the first record gets 1.
           		_ShowOrder=_rs.getInt(1)+1;
            }
		   _rs.close();
		   _pstmt.close();
		   //开始插入信息
           _sql="INSERT INTO act_res_msg (TypeID,Title,Content,Author,PublishID,CreateTime,ModifyTime,LinkMark,FilePath,Focusing,PassMark,BestMark,DebateMark,ViewTimes,ShowOrder,Description,Evaluation,ComeFrom,LanguageID,EduCateID,LeanerID,GradeID,ResTypeID,FormatID,Size) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
           _pstmt = _conn.prepareStatement(_sql);
		   _pstmt.setInt(1,_TypeID); //栏目ID;
		   _pstmt.setString(2,_Title); //信息标题;
		   _pstmt.setString(3,_Content); //信息内容;
		   _pstmt.setString(4,_Author); //信息作者;
		   _pstmt.setInt(5,_PublishID); //发布者ID，注册用户表;
	       // Both timestamps get the same current time as text, and the fields are updated too, so
	       // the object matches the stored row.
	       _ModifyTime=_CreateTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		   _pstmt.setString(6,_CreateTime); //创建时间;
		   _pstmt.setString(7, _ModifyTime);//修改时间;
		   _pstmt.setInt(8,_LinkMark); //文件链接标志，0表示信息上传的文件，1表示为链接到服务器端的文件;
		   _pstmt.setString(9,_FilePath); //信息上传的文件存放目录;
		   _pstmt.setString(10,_Focusing); //聚焦信息;
		   _pstmt.setInt(11,_PassMark); //审核标志，0表示未通过审核，1表示以通过审核;
		   _pstmt.setInt(12,_BestMark); //精华标志，0表示不为精华，1表示为精华;
		   _pstmt.setInt(13,_DebateMark); //审核阶段标志;
		   _pstmt.setInt(14,_ViewTimes); //信息阅读次数;
           _pstmt.setInt(15,_ShowOrder); //信息排序字段;
           _pstmt.setString(16,_Description); //信息描述;
           _pstmt.setString(17,_Evaluation); //信息评述;
           _pstmt.setString(18,_ComeFrom); //信息来源;
           _pstmt.setInt(19,_LanguageID); //所用语言;
		   _pstmt.setInt(20,_EduCateID); //教育范畴;
		   _pstmt.setInt(21,_LeanerID); //服务对象;
		   _pstmt.setInt(22,_GradeID); //所属阶段;
		   _pstmt.setInt(23,_ResTypeID); //资源类型;
           _pstmt.setInt(24,_FormatID); //信息格式;
           _pstmt.setInt(25,_Size); //信息大小;

           _pstmt.executeUpdate();
           _pstmt.close();
           _conn.close();
           // Returns true only when the insert ran without an exception. The generated MsgID is
           // not read back, so _MsgID keeps its old value.
           return(true);
	     }catch(Exception ex){
	       System.err.println("msg Create err:"+ex.getMessage());
	       DbConnectionManager.close(_rs,_pstmt,_conn);
	     }
	   return(false);
    }

    /**
	 * 删除指定信息
	 * @param application ServletContext，用于取得所在服务器根目录路径;
	 */
	public void delete(int MsgID,ServletContext application){
	   // Reads the row first to learn LinkMark and FilePath. For an unknown MsgID it closes
	   // everything and returns without deleting anything.
	   try{
           _conn = DbConnectionManager.getConnection();
           int LinkMark=0;
           String FilePath="";
           _sql="select * from act_res_msg where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
           _pstmt.setInt(1,MsgID);
           _rs = _pstmt.executeQuery();
           if (_rs.next()){
             LinkMark=_rs.getInt("LinkMark");
             FilePath=_rs.getString("FilePath");
           }else{
		     _rs.close();
             _pstmt.close();
             _conn.close();
             return;
		   }
           _rs.close();
           // Files are removed only for uploaded content (LinkMark 0) with a non-empty folder;
           // linked content (LinkMark 1) leaves the folder alone. A NULL FilePath column makes
           // equals throw here, so the row delete below is skipped.
           if(LinkMark==0 && !FilePath.equals("")){
		     FSO f=new FSO();
             f.deleteFiles(application.getRealPath(FilePath));
           }
           // The row is deleted only after the file step. An exception from deleteFiles therefore
           // leaves the row in place.
           _pstmt.close();
           _pstmt = _conn.prepareStatement("delete from act_res_msg where MsgID="+MsgID);
           _pstmt.executeUpdate();
           _pstmt.close();
           _conn.close();
       }catch(Exception ex){
           System.err.println("msg delete err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

  private void processUploads(Upload upload){
	  try{
	      // totalfile is the number of file fields, named file1 to fileN. A missing or non-numeric
	      // value throws here and skips all keyword and file handling.
	      int totalfile=Integer.parseInt(upload.getTextDataValue("totalfile"));
          String KeyWords=new String(upload.getTextDataValue("KeyWords").getBytes(upload.getSrcCharEncoding()),"GB2312");
          String insetflagname="";
          String FileFieldName="";
		  String oldFileName=null;
		  String newFileName=null;
          String focusflagname="";
          int RelatedMsgID;
          //将本信息与自动链接相关信息中的关键字建立链接
          int len;
		  // A trailing space is appended so the loop also picks up the last keyword. For example,
		  // 'math  art' becomes 'math  art ' and yields 'math', then an empty piece that is
		  // skipped, then 'art', after which WordsStr is empty and the loop stops.
		  String Word,WordsStr=KeyWords.trim()+" ";
		  String startTag="";
		  String propStr="";
		  String endTag="";
          boolean insetflag;
          while (WordsStr.indexOf(" ")!=-1){
              len=WordsStr.indexOf(" ");
              if (len>0){
                Word=WordsStr.substring(0,len);
                // Each keyword is looked up in approved records. When one matches,
                // StringUtils.linkWord wraps the word in _Content with a link to that record's
                // view page.
                RelatedMsgID=getRelatedMsgID(Word);
              if(RelatedMsgID!=0){
                startTag="<a href='"+HomePage._MsgViewPath+"?MsgID="+RelatedMsgID+"'>";
                endTag="</a>";
                _Content=StringUtils.linkWord(_Content,Word,startTag,endTag);
              }
           }
           //去掉已经处理的关键字
           WordsStr=WordsStr.substring(WordsStr.indexOf(" ")+1,WordsStr.length());
        }
        //分析上传的图片信息
	    for(int i=1;i<=totalfile;i++){
			//取得该文件是否插入信息内容
	        insetflagname="insetflag"+i;
			focusflagname="focusing"+i;
	        // An empty insetflagN value means file N is not embedded. Only the embedded case
	        // passes the file's extension to replaceObject; the other passes an empty string.
	        if (upload.getTextDataValue(insetflagname).length()==0){
	             insetflag=false;
	        }else{
	             insetflag=true;
            }
			//取得上传的文件名称及保存后的新文件名称
			FileFieldName="file"+i;
			// The client-side file name, converted the same way as the text fields. An empty name
			// means input N was left blank, and that file is skipped.
			oldFileName=new String(upload.getFileName(FileFieldName).getBytes(upload.getSrcCharEncoding()),"GB2312");
			//判断上传输入框中的数据不为空
            if(oldFileName.compareTo("")!=0){
				 startTag="<IMG";
				 propStr="pic"+i;
  				 endTag=">";
				 // Saves the file and joins its stored name onto _FilePath, giving the
				 // site-relative path that _Content and _Focusing will reference.
				 newFileName=_FilePath+upload.saveTheFile(FileFieldName,true);
				 // _Content is rewritten from the client name to the saved path only for uploaded
				 // content; with LinkMark 1 the content stays as submitted.
				 if (_LinkMark==0){
					 if (insetflag){//文件已插入信息内容的处理;
						 String FileExtension=upload.getFile(FileFieldName).getFileNameExtension();
						 _Content=StringUtils.replaceObject(_Content,FileExtension,oldFileName,newFileName,startTag,propStr,endTag);
					 }else{
						 _Content=StringUtils.replaceObject(_Content,"",oldFileName,newFileName,startTag,propStr,endTag);
					 }
				 }
				 //设置聚焦信息的初始值
                 if((upload.getTextDataValue(focusflagname) !="")||(_LinkMark==1 && i==1)){
					_Focusing=newFileName;
				 }
			}
		}
	  }catch(Exception ex){
		System.err.print("getContent error:"+ex.getMessage());
	  }
	}

   /**
    * Returns the stored DebateMark, or 0 when no row matches or the query fails; the fields are
    * not touched.
    */
   public int getDebateMark(int MsgID){
	   int m=0;
	   try{
		   _conn = DbConnectionManager.getConnection();
		   _sql="select DebateMark from act_res_msg where MsgID=?";
		   _pstmt = _conn.prepareStatement(_sql);
		   _pstmt.setInt(1,MsgID);
		   _rs = _pstmt.executeQuery();
		   if(_rs.next()){
			 m=_rs.getInt(1);
		   }
		   _rs.close();
           _pstmt.close();
           _conn.close();
	   }catch(Exception ex){
		   System.err.println("msg getDebateMark err:"+ex.getMessage());
		   DbConnectionManager.close(_rs,_pstmt,_conn);
	   }
	   return(m);
   }

    /**
     * Copies every column of the row with _MsgID into the fields. With no match, all fields keep
     * their prior values. NULL string columns become null fields, replacing the empty defaults.
     * Only SQLException is caught here.
     */
    private void loadMsgInfo(){
       try{
	       _conn = DbConnectionManager.getConnection();
           _sql="select * from act_res_msg where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
           _pstmt.setInt(1,_MsgID);
           _rs = _pstmt.executeQuery();
	       while (_rs.next()){
			 _MsgID=_rs.getInt("MsgID");
	         _TypeID=_rs.getInt("TypeID");
	         _Title=_rs.getString("Title");
	         _Content=_rs.getString("Content");
	         _Author=_rs.getString("Author");
             _PublishID=_rs.getInt("PublishID");
             _CreateTime=_rs.getString("CreateTime");
             _ModifyTime=_rs.getString("ModifyTime");
	         _LinkMark=_rs.getInt("LinkMark");
	         _FilePath=_rs.getString("FilePath");
	         _Focusing=_rs.getString("Focusing");
	         _PassMark=_rs.getInt("PassMark");
	         _BestMark=_rs.getInt("BestMark");
	         _DebateMark=_rs.getInt("DebateMark");
	         _ViewTimes=_rs.getInt("ViewTimes");
		     _ShowOrder=_rs.getInt("ShowOrder");
		     _Description=_rs.getString("Description");
		     _Evaluation=_rs.getString("Evaluation");
		     _ComeFrom=_rs.getString("ComeFrom");
		     _LanguageID=_rs.getInt("LanguageID");
		     _EduCateID=_rs.getInt("EduCateID");
		     _LeanerID=_rs.getInt("LeanerID");
		     _GradeID=_rs.getInt("GradeID");
		     _ResTypeID=_rs.getInt("ResTypeID");
		     _FormatID=_rs.getInt("FormatID");
		     _Size=_rs.getInt("Size");
	       }
	       _rs.close();
           _pstmt.close();
           _conn.close();
       }catch (SQLException ex){
           System.err.println("msg getInfor err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

    /**
     * 得到信息查询分页对象
     * @param request HttpServletRequest 由页面传递过来的信息
     * @return DbQuery 信息分页对象
     */
    public DbQuery getQuery(HttpServletRequest request){
        // Builds a paged query over one TypeID. Rows are kept when PassMark and BestMark match the
        // seltype filters and the title, content or author contains txtsearch, with the highest
        // ShowOrder first.
        DbQuery myQuery = new DbQuery();
        try {
			String sql="";
            String txtsearch="";
            String hideType="";
            // Stores _hideType and _TypeID on this instance, where printPageList2 and the hidden
            // TypeID field of the listings read them later.
            _hideType=ParamUtils.getBooleanParameter(request,"hideType");
            if(_hideType)hideType="true"; //隐藏下级栏目;
            _TypeID=ParamUtils.getIntParameter(request,"TypeID",0);
            txtsearch=ParamUtils.getParameter(request,"txtsearch","");  //查询条件;
            String seltype1=ParamUtils.getParameter(request,"seltype1",""); //是否审核;
            String seltype2=ParamUtils.getParameter(request,"seltype2",""); //是否为精华;

			// An empty seltype gives the pattern '%%', which matches every row, while '1' gives
			// '%1%'. The same txtsearch pattern is bound to all three text columns.
			sql="select * from act_res_msg where TypeID=? and PassMark like ? and BestMark like ?"+
			    " and (Title like ? or Content like ? or Author like ?) order by ShowOrder desc";
            myQuery.setPageSize(request);
		    myQuery.setCurrentPage(request);
		    myQuery._currentPageURL="MsgList.jsp?TypeID="+_TypeID;
		    myQuery.setHidden("txtsearch",txtsearch);
		    myQuery.setHidden("seltype1",seltype1);
		    myQuery.setHidden("seltype2",seltype2);
		    myQuery.setHidden("hideType",hideType);
		    _pstmt = myQuery.prepareStatement(sql);
            _pstmt.setInt(1, _TypeID);
            _pstmt.setString(2,"%"+seltype1+"%");
		    _pstmt.setString(3,"%"+seltype2+"%");
			_pstmt.setString(4,"%"+txtsearch+"%");
		    _pstmt.setString(5,"%"+txtsearch+"%");
		    _pstmt.setString(6,"%"+txtsearch+"%");
	        myQuery.executeQuery();
        }catch (Exception exc){
            System.err.println("getQuery err:"+exc.getMessage());
        }
        return myQuery;
    }

    /**
     * 得到信息查询分页对象
     * @param request HttpServletRequest 由页面传递过来的信息
     * @return DbQuery 信息分页对象
     */
    public DbQuery getQuery3(HttpServletRequest request){
        // Same as getQuery but limited to approved records (PassMark=1) and without the seltype1
        // filter, so each parameter position below is one lower.
        DbQuery myQuery = new DbQuery();
        try {
			String sql="";
            String txtsearch="";
            String hideType="";
            _hideType=ParamUtils.getBooleanParameter(request,"hideType");
            if(_hideType)hideType="true"; //隐藏下级栏目;
            _TypeID=ParamUtils.getIntParameter(request,"TypeID",0);
            txtsearch=ParamUtils.getParameter(request,"txtsearch","");  //查询条件;
            String seltype2=ParamUtils.getParameter(request,"seltype2",""); //是否为精华;

			sql="select * from act_res_msg where TypeID=? and PassMark=1 and BestMark like ?"+
			    " and (Title like ? or Content like ? or Author like ?) order by ShowOrder desc";
            myQuery.setPageSize(request);
		    myQuery.setCurrentPage(request);
		    myQuery._currentPageURL="MsgList.jsp?TypeID="+_TypeID;
		    myQuery.setHidden("txtsearch",txtsearch);
		    myQuery.setHidden("seltype2",seltype2);
		    myQuery.setHidden("hideType",hideType);
		    _pstmt = myQuery.prepareStatement(sql);
            _pstmt.setInt(1, _TypeID);
		    _pstmt.setString(2,"%"+seltype2+"%");
			_pstmt.setString(3,"%"+txtsearch+"%");
		    _pstmt.setString(4,"%"+txtsearch+"%");
		    _pstmt.setString(5,"%"+txtsearch+"%");
	        myQuery.executeQuery();
        }catch (Exception exc){
            System.err.println("getQuery3 err:"+exc.getMessage());
        }
        return myQuery;
    }

    /**
     * Returns the newest approved record whose title or content contains Word, or 0 when none
     * matches or the query fails. Word sits inside a like pattern, so % or _ in it act as
     * wildcards.
     */
    public int getRelatedMsgID(String Word){
        int ID=0;
       try{
		  _sql = "select MsgID from act_res_msg where (Title like ? or Content like ?) and PassMark=1 order by CreateTime desc";
		  _conn = DbConnectionManager.getConnection();
		  _pstmt= _conn.prepareStatement(_sql);
		  _pstmt.setString(1,"%"+Word+"%");
   		  _pstmt.setString(2,"%"+Word+"%");
		  _rs = _pstmt.executeQuery();
          if(_rs.next()) {
			ID=_rs.getInt(1);
	      }
          _rs.close();
		  _pstmt.close();
    	  _conn.close();
	     }catch(Exception ex){
          System.err.print("getRelatedMsgID error:"+ex.getMessage());
          DbConnectionManager.close(_rs,_pstmt,_conn);
         }
         return(ID);
  }

   /**
    * Static, with its own local JDBC objects, so it leaves the instance handles alone. Returns
    * true as soon as a row with both MsgID and PublishID equal to the arguments exists; any error
    * yields false.
    */
   public static boolean isPublisher(int MsgID,int UserID){
        try{
	       Connection conn = DbConnectionManager.getConnection();
           String sql="select PublishID from act_res_msg where MsgID=? and PublishID=?";
           PreparedStatement pstmt = conn.prepareStatement(sql);
           pstmt.setInt(1,MsgID);
           pstmt.setInt(2,UserID);
           ResultSet res = pstmt.executeQuery();
	       while (res.next()){
			 res.close();
	         pstmt.close();
             conn.close();
		     return(true);
	       }
	       res.close();
           pstmt.close();
           conn.close();
		   return(false);
       }catch(Exception ex){
           System.err.println("isPublisher err:"+ex.getMessage());
		   return(false);
       }
	}

   /**
    * Changes only TypeID. ShowOrder stays as it was, so the record keeps its old order value
    * within the new type.
    */
   public void moveto(int MsgID,int tarTypeID){
       try{
	       _conn = DbConnectionManager.getConnection();
           _sql="update act_res_msg set TypeID=? where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
		   _pstmt.setInt(1,tarTypeID);
		   _pstmt.setInt(2,MsgID);
           _pstmt.executeUpdate();
		   _pstmt.close();
           _conn.close();
       }catch(Exception ex){
           System.err.println("msg moveto err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

    /**
     * Writes one page of the query as an admin table: a header row, one row per record with
     * checkbox, view link, flags, creation time and action links, and a closing header row with a
     * select-all box and a hidden TypeID.
     */
    public void printPageList(DbQuery myQuery,JspWriter out) {
	  try{
		_rs=myQuery.getResultSet();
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
        // Each row is read before next() is called, so the result set must already sit on the
        // page's first row. The loop stops after _pageSize rows or when next() returns false.
        if(_rs!=null) {
          SimpleDateFormat f=new SimpleDateFormat("yy-MM-dd HH:mm");
          String styleStr="";
		  for(int i=0;i<myQuery._pageSize;i++)
          {
            // Even loop indexes (0, 2, …) get gl_tdColor1, and odd ones get gl_tdColor2.
            if((i % 2)==0){
             styleStr="class=gl_tdColor1";
            }
			else{
              styleStr="class=gl_tdColor2";
            }
			out.println("<tr>");
			out.println("<td "+styleStr+" width=30>");
			out.print("<input type='checkbox' name='chk' value='"+_rs.getString("MsgID")+"'>");
		    out.print("</td>");
			out.println("<td "+styleStr+">");
			out.print("<a href=\"MsgView.jsp?MsgID="+_rs.getInt("MsgID")+"\">");
			out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
			// Title and Author pass through escapeHtml; ids and the formatted time are written as
			// they are.
			out.print(escapeHtml(_rs.getString("Title")));
			out.print("</a>");
            out.print("</td>");

            out.println("<td "+styleStr+">");
			out.print(escapeHtml(_rs.getString("Author")));
            out.print("</td>");

			out.println("<td "+styleStr+">");
			if (_rs.getInt("PassMark")==0) {
               out.print("否");
            }
            else {
               out.print("是");
            }
            out.print("</td>");

			out.println("<td "+styleStr+">");
			if (_rs.getInt("BestMark")==0) {
               out.print("否");
            }
            else {
               out.print("是");
            }
            out.print("</td>");

            out.println("<td "+styleStr+">");
            // CreateTime is read as a timestamp and shortened to yy-MM-dd HH:mm.
            out.print(f.format(_rs.getTimestamp("CreateTime")));
            out.print("</td>");

			out.println("<td "+styleStr+" width=100 nowrap>");
			out.print("<a href='MsgUpdate.jsp?MsgID="+_rs.getString("MsgID")+"'  title='编辑'><img src='/prog/images/edit.gif' border=0></a>");
			out.print(" <a href='DebateCreate.jsp?MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='审核'>$</a>");
			out.print(" <a href='MsgAlterOrder.jsp?up=true&MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
			out.print(" <a href='MsgAlterOrder.jsp?up=false&MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
			out.print(" <a href='MsgAlterTop.jsp?MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings 3'; height: 16px; width: 16px;text-align: center\"  class=a3 title='置顶'>+</a>");
            out.print("</td>");

            out.println("</tr>");
            if(!_rs.next()) {
              break;
            }
          }
        }
		// The query is closed here on success, and in the catch block on failure.
		myQuery.close();

 	    out.println("<tr>");
		out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
        out.println("<td class=gl_tdBar>标题</td>");
        out.println("<td class=gl_tdBar>作者</td>");
        out.println("<td class=gl_tdBar>审核</td>");
        out.println("<td class=gl_tdBar>精品</td>");
        out.println("<td class=gl_tdBar>创建时间</td>");
        out.println("<td class=gl_tdBar width=100>操作</td>");
		// The hidden TypeID comes from _TypeID, which getQuery sets on this same instance.
		out.println("<input type=hidden name='TypeID' value='"+_TypeID+"'>");
        out.println("</tr>");
        out.println("</table>");
	  }catch(Exception ex){
		System.err.println("printPageList err:"+ex.getMessage());
		myQuery.close();
      }
   }

    /**
     * Like printPageList, but unless _hideType is set it first lists the child types of _TypeID
     * from act_res_type, and message titles call the page's showMsg script instead of linking to
     * MsgView.jsp.
     */
    public void printPageList2(DbQuery myQuery,JspWriter out) {
	  try{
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
	    if(!_hideType){
		    _conn = DbConnectionManager.getConnection();
		    _sql="select * from act_res_type where TypeParentID=? order by ShowOrder";
		  	_pstmt = _conn.prepareStatement(_sql);
            _pstmt.setInt(1,_TypeID);
			_rs = _pstmt.executeQuery();
            // Type rows count from 1, so the first type row gets gl_tdColor2; the message rows
            // below count from 0 again.
            int i=1;
			String styleStr="";
            while (_rs.next()){
              if((i % 2)==0){
               styleStr="class=gl_tdColor1";
              }else{
                styleStr="class=gl_tdColor2";
              }
              out.println("<tr>");
              out.println("<td "+styleStr+" width=30>");
              out.print("<input type='checkbox' name='chk2' value='"+_rs.getString("TypeID")+"'>");
			  out.print("</td>");
              out.println("<td "+styleStr+">");
              out.print("<a href=\"MsgList.jsp?TypeID="+_rs.getInt("TypeID")+"\">");
              out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
              out.print(escapeHtml(_rs.getString("Title")));
              out.print("</a>");
              out.print("</td>");
              out.println("<td "+styleStr+">");
              out.print("栏目");
              out.print("</td>");
              out.println("<td "+styleStr+">");
              out.print("&nbsp;");
              out.print("</td>");
			  out.println("<td "+styleStr+">");
              out.print("&nbsp;");
              out.print("</td>");
              out.println("<td "+styleStr+">");
              out.print("&nbsp;");
              out.print("</td>");
              out.println("<td "+styleStr+" width=100 nowrap>");
              out.print("<a href='TypeUpdate.jsp?TypeID="+_rs.getString("TypeID")+"'><img src='/prog/images/edit.gif' border=0></a>");
              out.print("&nbsp;&nbsp;&nbsp; ");
              out.print(" <a href='TypeAlterOrder.jsp?up=false&TypeID="+_rs.getString("TypeID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
              out.print(" <a href='TypeAlterOrder.jsp?up=true&TypeID="+_rs.getString("TypeID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
              out.print("</td>");
              out.println("</tr>");
              i++;
	      }
	      // The type query's handles are closed before _rs is reassigned to the page's result set.
	      _rs.close();
          _pstmt.close();
          _conn.close();
	    }
		_rs=myQuery.getResultSet();
        if(_rs!=null) {
          SimpleDateFormat f=new SimpleDateFormat("yy-MM-dd HH:mm");
          String styleStr="";
		  for(int i=0;i<myQuery._pageSize;i++)
          {
            if((i % 2)==0){
             styleStr="class=gl_tdColor1";
            }
			else{
              styleStr="class=gl_tdColor2";
            }
			out.println("<tr>");
			out.println("<td "+styleStr+" width=30>");
			out.print("<input type='checkbox' name='chk' value='"+_rs.getString("MsgID")+"'>");
		    out.print("</td>");
			out.println("<td "+styleStr+">");
			out.print("<a href=\"javascript:showMsg("+_rs.getInt("MsgID")+");\">");
			out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
			out.print(escapeHtml(_rs.getString("Title")));
			out.print("</a>");
            out.print("</td>");

            out.println("<td "+styleStr+">");
			out.print(escapeHtml(_rs.getString("Author")));
            out.print("</td>");

			out.println("<td "+styleStr+">");
			if (_rs.getInt("PassMark")==0) {
               out.print("否");
            }
            else {
               out.print("是");
            }
            out.print("</td>");

			out.println("<td "+styleStr+">");
			if (_rs.getInt("BestMark")==0) {
               out.print("否");
            }
            else {
               out.print("是");
            }
            out.print("</td>");

            out.println("<td "+styleStr+">");
            out.print(f.format(_rs.getTimestamp("CreateTime")));
            out.print("</td>");

			out.println("<td "+styleStr+" width=100 nowrap>");
			out.print("<a href='MsgUpdate.jsp?MsgID="+_rs.getString("MsgID")+"'  title='编辑'><img src='/prog/images/edit.gif' border=0></a>");
			out.print(" <a href='DebateCreate.jsp?MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='审核'>$</a>");
			out.print(" <a href='MsgAlterOrder.jsp?up=true&MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
			out.print(" <a href='MsgAlterOrder.jsp?up=false&MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
			out.print(" <a href='MsgAlterTop.jsp?MsgID="+_rs.getString("MsgID")+"' style=\"font-family: 'Wingdings 3'; height: 16px; width: 16px;text-align: center\"  class=a3 title='置顶'>+</a>");
            out.print("</td>");

            out.println("</tr>");
            if(!_rs.next()) {
              break;
            }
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
		out.println("<input type=hidden name='TypeID' value='"+_TypeID+"'>");
        out.println("</tr>");

        out.println("</table>");
	  }catch(Exception ex){
		System.err.println("printPageList2 err:"+ex.getMessage());
		// Closes the shared handles as well, since a failure during the type listing may leave
		// them open.
		DbConnectionManager.close(_rs,_pstmt,_conn);
		myQuery.close();
      }
   }

   /**
    * Public-style listing: numbered rows, no checkboxes or edit links, and a ViewTimes column in
    * place of the approval column.
    */
   public void printPageList3(DbQuery myQuery,JspWriter out) {
	  try{
		_rs=myQuery.getResultSet();
        out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
        out.println("<tr>");
		out.println("<td class=gl_tdBar width=30>序</td>");
        out.println("<td class=gl_tdBar>标题</td>");
        out.println("<td class=gl_tdBar width=60>作者</td>");
        out.println("<td class=gl_tdBar width=30>精品</td>");
        out.println("<td class=gl_tdBar width=90>创建时间</td>");
        out.println("<td class=gl_tdBar width=50>浏览次数</td>");
        out.println("</tr>");
        if(_rs!=null){
          SimpleDateFormat f=new SimpleDateFormat("yy-MM-dd HH:mm");
          String styleStr="";
		  for(int i=0;i<myQuery._pageSize;i++)
          {
            if((i % 2)==0){
             styleStr="class=gl_tdColor1";
            }
			else{
              styleStr="class=gl_tdColor2";
            }
			out.println("<tr>");
			out.println("<td "+styleStr+" width=30>");
			// The number is the loop index plus one, so it restarts at 1 on every page.
			out.print("&nbsp;"+(i+1));
		    out.print("</td>");
			out.println("<td "+styleStr+">");
			out.print("<a href=\"javascript:showMsg("+_rs.getInt("MsgID")+");\">");
			out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
			out.print(escapeHtml(_rs.getString("Title")));
			out.print("</a>");
            out.print("</td>");

            out.println("<td "+styleStr+">");
			out.print(escapeHtml(_rs.getString("Author")));
            out.print("</td>");

			out.println("<td "+styleStr+">");
			if (_rs.getInt("BestMark")==0) {
               out.print("否");
            }
            else {
               out.print("是");
            }
            out.print("</td>");

            out.println("<td "+styleStr+">");
            out.print(f.format(_rs.getTimestamp("CreateTime")));
            out.print("</td>");

			out.println("<td "+styleStr+" width=50 nowrap>");
			out.print(_rs.getString("ViewTimes"));
            out.print("</td>");

            out.println("</tr>");

            if(!_rs.next()) {
              break;
            }
          }
        }
		myQuery.close();

 	    out.println("<tr>");
		out.println("<td class=gl_tdBar width=30>&nbsp;</td>");
        out.println("<td class=gl_tdBar>标题</td>");
        out.println("<td class=gl_tdBar width=60>作者</td>");
        out.println("<td class=gl_tdBar width=30>精品</td>");
        out.println("<td class=gl_tdBar width=90>创建时间</td>");
        out.println("<td class=gl_tdBar width=50>浏览次数</td>");
        out.println("</tr>");
        out.println("</table>");
	  }catch(Exception ex){
		System.err.println("printPageList3 err:"+ex.getMessage());
		myQuery.close();
      }
   }

   /**
    * Replaces the five HTML-special characters with entities. For example, Tom & "Jo" becomes Tom
    * &amp; &quot;Jo&quot;. A null input stays null, which JspWriter.print writes as the text null.
    */
   private static String escapeHtml(String s){
	   if (s==null) return null;
	   StringBuilder sb=new StringBuilder(s.length());
	   for (int i=0;i<s.length();i++){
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
    * Turns absolute links to this host inside _Content into site-relative ones by deleting the
    * scheme-and-host prefix that follows =".
    */
   public void replaceServerUrl(HttpServletRequest request){
	   try{
	       String headerhost = request.getHeader("Host");
	       String headerrefer = request.getHeader("Referer");
		   //提交时referer为空时，带上host，避免遗漏;
		   if (headerrefer==null){
              headerrefer="http://"+headerhost;
		   }else if (headerrefer.indexOf(headerhost)<0){
              headerrefer="http://"+headerhost;
		   }else{
              headerrefer=headerrefer.substring(0,headerrefer.indexOf(headerhost)+headerhost.length());
		   }
		   //替换时“=”后应有一个引导符，以保证外链接的“http://”不被替换;
		   headerrefer="=\""+headerrefer;
		   _Content=StringUtils.replace(_Content,headerrefer,"=\"");
		}catch(Exception ex){
		   System.err.println("replaceServerUrl err:"+ex.getMessage());
		}
	}

   /**
    * Writes the value as given; the listings show 0 as not best and any other value as best.
    */
   public void setBestMark(int MsgID,int BestMark){
       try{
	       _conn = DbConnectionManager.getConnection();
           _sql="update act_res_msg set BestMark=? where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
		   _pstmt.setInt(1,BestMark);
		   _pstmt.setInt(2,MsgID);
           _pstmt.executeUpdate();
		   _pstmt.close();
           _conn.close();
       }catch(Exception ex){
           System.err.println("msg setBestMark err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

    /**
     * Stores 1 or 0, matching the PassMark=1 checks in getQuery3 and getRelatedMsgID.
     */
    public void setPassMark(int MsgID,boolean Pass){
       try{
	       _conn = DbConnectionManager.getConnection();
           _sql="update act_res_msg set PassMark=? where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
		   if(Pass){
			 _pstmt.setInt(1,1);
		   }else{
			 _pstmt.setInt(1,0);
		   }
		   _pstmt.setInt(2,MsgID);
           _pstmt.executeUpdate();
		   _pstmt.close();
           _conn.close();
       }catch(Exception ex){
           System.err.println("msg setPassMark err:"+ex.getMessage());
           DbConnectionManager.close(_rs,_pstmt,_conn);
       }
	}

	/**
	 * 更新信息资料
	 * @return boolean 是否成功
	 */
    public boolean update() {
	   // Writes the fields back to the row with _MsgID. It returns true even when no row matched,
	   // because the update count is not checked.
	   try{
		   _conn = DbConnectionManager.getConnection();
		   _sql="update act_res_msg set TypeID=?,Title=?,Content=?,Author=?,ModifyTime=?,Focusing=?,DebateMark=?,Description=?,Evaluation=?,ComeFrom=?,LanguageID=?,EduCateID=?,LeanerID=?,GradeID=?,ResTypeID=?,FormatID=?,Size=? where MsgID=?";
           _pstmt = _conn.prepareStatement(_sql);
		   _pstmt.setInt(1,_TypeID); //栏目ID;
		   _pstmt.setString(2,_Title); //信息标题;
		   _pstmt.setString(3,_Content); //信息内容;
		   _pstmt.setString(4,_Author); //信息作者;
	       // Only ModifyTime is refreshed; CreateTime is not in the statement.
	       _ModifyTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
		   _pstmt.setString(5, _ModifyTime);//修改时间;
		   _pstmt.setString(6,_Focusing); //聚焦信息;
		   _pstmt.setInt(7,_DebateMark); //审核阶段标志;
           _pstmt.setString(8,_Description); //信息描述;
           _pstmt.setString(9,_Evaluation); //信息评述;
           _pstmt.setString(10,_ComeFrom); //信息来源;
           _pstmt.setInt(11,_LanguageID); //所用语言;
		   _pstmt.setInt(12,_EduCateID); //教育范畴;
		   _pstmt.setInt(13,_LeanerID); //服务对象;
		   _pstmt.setInt(14,_GradeID); //所属阶段;
		   _pstmt.setInt(15,_ResTypeID); //资源类型;
           _pstmt.setInt(16,_FormatID); //信息格式;
           _pstmt.setInt(17,_Size); //信息大小;
		   _pstmt.setInt(18,_MsgID); //信息ID;

           _pstmt.executeUpdate();
           _pstmt.close();
           _conn.close();
           return(true);
	     }catch(Exception ex){
	       System.err.println("msg Create err:"+ex.getMessage());
	       DbConnectionManager.close(_rs,_pstmt,_conn);
	     }
	   return(false);
    }
}
