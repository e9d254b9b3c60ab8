/*
 * Keeps one sub-site's settings in the act_infor_site table and manages the files under its web
 * directory. Database methods run the SQL themselves, each opening and closing its own connection.
 * File methods build paths as _realPath plus a separator plus a relative path, and refuse any path
 * that resolves outside _realPath. Sub-site creation is a sequence: create() checks for
 * duplicates, builds the root category and inserts the row, then createDefaultTypes() and
 * createSiteFiles() use the _TopTypeID, _ModuleName and _Path that create() left in place. Most
 * methods log failures to stderr and return false or nothing rather than throwing.
 */
package net.lanvabex.campus.infor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.file.FSO;
import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.file.ZipFiles;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;

/**
*  信息系统子站对象
*
*/

public class Site {
  /**
  *  参数变量
  */
  public String _SiteID;       //子站ID
  public String _TopTypeID;    //对应分类的最位根栏目ID
  public String _FolderID;     //对应的精品系统录入专区ID
  public String _Title;        //子站名称
  public String _Path;         //子站目录名
  public String _ModuleName;   //使用的模板名
  public String _HostName;     //访问子站使用的域名
  public String _Port;         //访问子站使用的端口
  public String _WebAppDir;    //网页在服务器端对应的Web应用目录
  public String _ShowOrder;    //显示顺序号
  public String _realPath;     //网站根路径
  /**
  *  对象变量
  */
  private Connection _connection=null;
  private PreparedStatement _pstmt=null;
  private ResultSet _rs=null;
  /**
   * Joins path pieces. isInRealPath also appends it to the base so that a prefix test matches only
   * whole directory names.
   */
  private static String _fileSeparator = System.getProperty("file.separator");
  private String _sql=null;
  /**
  * 构造函数
  */
  public Site(String SiteID) {
    _SiteID="";
    _TopTypeID="-1";
    _FolderID="0";
    _Title="";
    _Path="";
    _ModuleName="";
    _HostName="";
    _Port="80";
    _WebAppDir="";
    _ShowOrder="0";
    _realPath="";
    _SiteID=SiteID;
    loadSite();
  }
  /**
   * After the defaults, getDefaultValues proposes a title, directory name and display order from
   * the next free SiteID.
   */
  public Site() {
    _SiteID="";
    _TopTypeID="-1";
    _FolderID="0";
    _Title="";
    _Path="";
    _ModuleName="";
    _HostName="";
    _Port="80";
    _WebAppDir="";
    _ShowOrder="0";
    _realPath="";
    getDefaultValues();
  }
  /**
  *  删除栏目目录下的指定中文文件
  */
  public boolean FileDelete(String FilePath){
  	try{
  		// A site whose ID is not "0" must have a directory name. With an empty _Path the call is
  		// refused.
  		if(_Path.length()==0 && !_SiteID.equals("0")){
  			return false;
  		}
  		File file=new File(_realPath+_fileSeparator+FilePath);
  		// The target is rejected when it resolves outside _realPath, for example "../x". The
  		// result of File.delete is returned, so a missing file gives false.
  		if(!isInRealPath(file)){
  			return false;
  		}
  		return file.delete();
  	}catch(Exception ex){
  		System.err.println("FileDelete err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  *  将指定文件更名并移到指定目录下，目标已存在时不处理
  */
  public boolean FileUpdate(String FilePath,String newFileName,String newPath){
  	try{
    	File file=new File(_realPath+_fileSeparator+FilePath);
    	// The target is newPath/newFileName under _realPath. For example, FilePath "a/b.txt",
    	// newFileName "c.txt" and newPath "a" rename to _realPath/a/c.txt.
    	File newfile=new File(_realPath+_fileSeparator+newPath+_fileSeparator+newFileName);
    	if(!isInRealPath(file) || !isInRealPath(newfile)){
    		return false;
    	}
    	// An existing target is never overwritten. The call returns false instead.
    	if(newfile.exists()){
    		return false;
    	}
    	return file.renameTo(newfile);
  	}catch(Exception ex){
  		System.err.println("FileUpdate err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  *  文件上传，并根据是否有zip参数值判断是否解压
  */
  public boolean FileUpload(HttpServletRequest request){
  	try{
  		if(_Path.length()==0 && !_SiteID.equals("0")){
  			return false;
  		}
  		Upload upload = new Upload();
   	 	upload.setUploadFilesMaxSize("10M");             //单次上传文件总容量最大为10M.
   	 	upload.setChangFileName(false);                  //不需系统自动改名
   	 	String CurrentPath=ParamUtils.getParameter(request,"CurrentPath","");
   	 	// The directory is checked before the request body is parsed. The file name is only known
   	 	// after doUpload, so the full file path is checked again afterwards.
   	 	if(!isInRealPath(new File(_realPath+_fileSeparator+CurrentPath))){
   	 		return false;
   	 	}
   	 	upload.doUpload(request);                          // 上传
    	String unzip=upload.getTextDataValue("unzip");
    	String filename=upload.getFileName("uploadfile");
    	if(!isInRealPath(new File(_realPath+_fileSeparator+CurrentPath+_fileSeparator+filename))){
    		return false;
    	}
    	// The directory must be set before saveFile. The second argument makes the save replace a
    	// file of the same name.
    	upload.SetDirectory(_realPath+_fileSeparator+CurrentPath);
    	upload.saveFile("uploadfile",true);                //上传的文件保存为原来的名字，并自动替换原来的文件。
    	// Extraction runs when the form sent any non-empty "unzip" value and ".zip" appears after
    	// the first character of the name. "a.zip" qualifies and ".zip" does not. Files are
    	// extracted into the same directory as the archive.
    	if(unzip.length()>0 && filename.indexOf(".zip")>0){   //解压上传的zip文件
      		ZipFiles zipfiles = new ZipFiles();
      		zipfiles.extractZipFiles(_realPath+_fileSeparator+CurrentPath+_fileSeparator+filename,_realPath+_fileSeparator+CurrentPath+_fileSeparator);
    	}
    	return true;
    }catch(Exception ex){
      System.err.println("FileUpload err:"+ex.getMessage());
    }
    return false;
  }
  /**
  *  在指定的父目录下创建指定名称的子目录
  */
  public boolean PathCreate(String ParentPath,String newPath){
  	try{
    	// Only the combined parent/new path is checked. The parent itself does not have to exist
    	// before FSO.createFolder is called.
    	if(!isInRealPath(new File(_realPath+_fileSeparator+ParentPath+_fileSeparator+newPath))){
    		return false;
    	}
    	FSO fso = new FSO();
    	fso.createFolder(_realPath+_fileSeparator+ParentPath+_fileSeparator+newPath);
    	return true;
  	}catch(Exception ex){
  		System.err.println("PathCreate err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  *  删除当前路径及其子路径下所有文件和文件夹
  */
  public boolean PathDelete(String Path){
  	try{
  		if(_Path.length()==0 && !_SiteID.equals("0")){
  			return false;
  		}
  		// An empty Path resolves to _realPath itself, which isInRealPath accepts. The deletion
  		// then starts at the site root.
  		if(!isInRealPath(new File(_realPath+_fileSeparator+Path))){
  			return false;
  		}
  		FSO fso=new FSO();
  		fso.deleteFiles(_realPath+_fileSeparator+Path+_fileSeparator);
  		return true;
  	}catch(Exception ex){
  		System.err.println("PathDelete err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  *  将指定目录更名并移到指定目录下，目标已存在时不处理
  */
  public boolean PathUpdate(String FilePath,String newPathName,String newPath){
  	try{
    	// Same rules as FileUpdate: both ends must stay inside _realPath, and an existing target
    	// makes the call return false.
    	File file=new File(_realPath+_fileSeparator+FilePath);
    	File newfile=new File(_realPath+_fileSeparator+newPath+_fileSeparator+newPathName);
    	if(!isInRealPath(file) || !isInRealPath(newfile)){
    		return false;
    	}
    	if(newfile.exists()){
    		return false;
    	}
    	return file.renameTo(newfile);
  	}catch(Exception ex){
  		System.err.println("PathUpdate err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  *  判断指定文件是否位于网站根路径之下
  */
  private boolean isInRealPath(File f) throws IOException{
  	// Canonical paths resolve "..", "." and symbolic links, so "a/../../x" is compared after
  	// normalization. The base itself counts as inside.
  	String base=new File(_realPath+_fileSeparator).getCanonicalPath();
  	String target=f.getCanonicalPath();
  	if(target.equals(base)){
  		return true;
  	}
  	// The trailing separator stops a sibling from matching by prefix. With base /web/site1, the
  	// path /web/site10 would otherwise pass startsWith.
  	if(!base.endsWith(_fileSeparator)){
  		base+=_fileSeparator;
  	}
  	return target.startsWith(base);
  }
  /**
   * Replaces the five HTML-significant characters with entities, so "a<b" becomes "a&lt;b". Null
   * is returned unchanged.
   */
  private static String escapeHtml(String s){
  	if(s==null) return null;
  	StringBuffer sb=new StringBuffer();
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
  /**
  * 检查添加信息是否会出现重复(站点名、站点目录名或域名加端口)
  */
  public boolean checkCreateRepeat(){
  	try{
    	_connection = DbConnectionManager.getConnection();
    	_sql = "select * from act_infor_site where Title=? or Path=? or (HostName<>'' and HostName=? and Port=?)";
    	_pstmt=_connection.prepareStatement(_sql);
    	_pstmt.setString(1,_Title);
    	_pstmt.setString(2,_Path);
    	_pstmt.setString(3,_HostName);
    	_pstmt.setString(4,_Port);
    	_rs=_pstmt.executeQuery();
    	if(_rs.next()){
    	  _rs.close();
    	  _pstmt.close();
    	  _connection.close();
    	  return true; //出现重复
    	}
        _rs.close();
        _pstmt.close();
        _connection.close();
  	}catch(SQLException ex){
  		System.err.println("checkCreateRepeat err:"+ex.getMessage());
  		DbConnectionManager.close(_rs,_pstmt,_connection);
  		return true;
  	}
    return false;
  }
  /**
  * 检查更新信息是否会出现重复(站点名、站点目录名或域名加端口)
  */
  public boolean checkUpdateRepeat(){
  	try{
    	_connection = DbConnectionManager.getConnection();
    	_sql = "select * from act_infor_site where (Title=? or Path=? or (HostName<>'' and HostName=? and Port=?)) and SiteID<>?";
    	_pstmt=_connection.prepareStatement(_sql);
    	_pstmt.setString(1,_Title);
    	_pstmt.setString(2,_Path);
    	_pstmt.setString(3,_HostName);
    	_pstmt.setString(4,_Port);
    	_pstmt.setString(5,_SiteID);
    	_rs=_pstmt.executeQuery();
    	if(_rs.next()){
    	  _rs.close();
    	  _pstmt.close();
    	  _connection.close();
    	  return true; //出现重复
    	}
        _rs.close();
        _pstmt.close();
        _connection.close();
  	}catch(SQLException ex){
  		System.err.println("checkUpdateRepeat err:"+ex.getMessage());
  		DbConnectionManager.close(_rs,_pstmt,_connection);
  		return true;
  	}
    return false;
  }
  /**
  *  复制文件到目标目录，并循环替换指定Str
  */
  public static void copyFileAndRepStr(File src,File tarFolder,String oldStr,String newStr){
    FileReader r=null;
    FileOutputStream fout=null;
    try{
    	String text="";   //从文件读取的字符串
    	String linetext="";
    	r=new FileReader(src);    //读文件
    	LineNumberReader rl = new LineNumberReader(r);     //以增强方式读文件
    	while((linetext=rl.readLine())!=null){
      		text+=linetext+"\n";
    	}
    	r.close();
    	rl.close();
    	//执行替换
    	String[] os=oldStr.split(",");
    	String[] ns=newStr.split(",");
    	// If the counts differ, nothing is replaced but the file is still written. replaceAll
    	// treats each old string as a regular expression and each new one as a replacement
    	// pattern, so "$" and "\" in them are special.
    	if(os.length==ns.length){
      		for(int i=0;i<os.length;i++){
      			text=text.replaceAll(os[i],ns[i]);
      		}
    	}else{
      		System.err.println("copyFileAndRepStr err: 替换的字符串设置不配对!");
    	}
    	tarFolder.mkdirs();    //创建目录
    	File tar=new File(tarFolder,src.getName());
    	// An existing target is deleted first so that the new content replaces it completely.
    	if(tar.exists()){
      		tar.delete();
    	}
    	fout=new FileOutputStream(tar);
    	fout.write(text.getBytes());
    	fout.flush();
    	fout.close();
    }catch(Exception ex){
    	System.err.println("homepagetool repFileStr err:"+ex.getMessage());
    }finally{
    	try{ if(r!=null) r.close(); }catch(IOException e){}
    	try{ if(fout!=null) fout.close(); }catch(IOException e){}
    }
  }
  /**
  * 创建对象
  */
  public boolean create(){
  	try{
    	if(checkCreateRepeat())
    	  	return false;
    	else  if(!createTopType())
      		return false;
    	else{
      		_connection = DbConnectionManager.getConnection();
      		_sql = "INSERT INTO act_infor_site (TopTypeID,FolderID,Title,Path,ModuleName,HostName,Port,WebAppDir,ShowOrder) VALUES(?,?,?,?,?,?,?,?,?)";
      		_pstmt=_connection.prepareStatement(_sql);
      		_pstmt.setString(1,_TopTypeID);
      		_pstmt.setString(2,_FolderID);
      		_pstmt.setString(3,_Title);
      		_pstmt.setString(4,_Path);
      		_pstmt.setString(5,_ModuleName);
      		_pstmt.setString(6,_HostName);
      		_pstmt.setString(7,_Port);
      		_pstmt.setString(8,_WebAppDir);
      		_pstmt.setString(9,_ShowOrder);
      		_pstmt.executeUpdate();
      		_pstmt.close();
      		//读取ID
      		_sql="select SiteID from act_infor_site where TopTypeID=? and Title=? and Path=? and ModuleName=?";
      		_pstmt=_connection.prepareStatement(_sql);
      		_pstmt.setString(1,_TopTypeID);
      		_pstmt.setString(2,_Title);
      		_pstmt.setString(3,_Path);
      		_pstmt.setString(4,_ModuleName);
      		_rs=_pstmt.executeQuery();
      		if(_rs.next()){
        		_SiteID=_rs.getString(1);
      		}
      		_rs.close();
      		_pstmt.close();
      		_connection.close();
      		return true;
    	}
  	}catch(Exception ex){
    	System.err.println("Site Create err:"+ex.getMessage());
    	DbConnectionManager.close(_rs,_pstmt,_connection);
    	return false;
  	}
  }
  /**
  *  建立默认的栏目分类，在创建子站点时使用
  *  先推荐栏目区，再一般栏目。
  */
  public void createDefaultTypes(){
  	int TopTypeID=Integer.parseInt(_TopTypeID);
  	Type myType=new Type();
  	//创建推荐栏目区
  	Area myArea=new Area(_TopTypeID,"推荐栏目区");
  	// Holds the IDs of the five top-level categories in creation order. A slot stays null when
  	// that category's create fails.
  	myArea._TypeIDs=new String[5];
    //首页
    myType._Title="首页";
    myType._TopTypeID=TopTypeID;
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,0,0);
    myType._Description="这是系统自动创建的首页，请根据实际情况修改！";
    myType._PublishMark=1;
    if(myType.create()){
       //功能栏目
      myType._Title="功能栏目";
      // The parent is the just-created 首页, and 友情链接 below is placed under 功能栏目. These three
      // therefore form a chain, not siblings.
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType._ModUrl=Module.getProgFile(_ModuleName,2,0);
      myType._PublishMark=0;
      if(myType.create()){
        //友情链接
        myType._Title="友情链接";
        myType._TypeParentID=myType._TypeID;   //注意父ID
        myType._PublishMark=1;
        myType.create();
      }
    }
    //创建其它栏目
    //教育概况
    myType._Title="教育概况";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,1,1);
    myType._PublishMark=1;
    if(myType.create()){
      myArea._TypeIDs[0]=String.valueOf(myType._TypeID);
      //教育简介
      myType._Title="教育简介";
      // _TypeParentID is not changed again in this branch, so the following creates are all
      // siblings under 教育概况 even though _TypeID moves on with each create.
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType.create();
      //校园风采
      myType._Title="校园风采";
      myType.create();
      //名师风采
      myType._Title="名师风采";
      myType.create();
      //教学成果
      myType._Title="教学成果";
      myType.create();
      //大事记
      myType._Title="大事记";
      myType.create();
    }
    //教学园地
    myType._Title="教学园地";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,1,0);
    if(myType.create()){
      myArea._TypeIDs[1]=String.valueOf(myType._TypeID);
      //学科教学
      myType._Title="学科教学";
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType.create();
      //教育科研
      myType._Title="教育科研";
      myType.create();
      //教师活动
      myType._Title="教师活动";
      myType.create();
    }
    //政策法规
    myType._Title="政策法规";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,1,0);
    if(myType.create()){
      myArea._TypeIDs[2]=String.valueOf(myType._TypeID);
      //最新动态
      myType._Title="最新动态";
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType.create();
      //教育政策
      myType._Title="教育政策";
      myType.create();
      //教育法规
      myType._Title="教育法规";
      myType.create();
    }
    //招生考试
    myType._Title="招生考试";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,1,0);
    if(myType.create()){
      myArea._TypeIDs[3]=String.valueOf(myType._TypeID);
      //招生动态
      myType._Title="招生动态";
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType.create();
      //考试动态
      myType._Title="考试动态";
      myType.create();
    }
    //师生风采
    myType._Title="师生风采";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,1,0);
    if(myType.create()){
      myArea._TypeIDs[4]=String.valueOf(myType._TypeID);
      //每周一星
      myType._Title="每周一星";
      myType._TypeParentID=myType._TypeID;   //注意父ID
      myType.create();
    	//师生风采
    	myType._Title="师生风采";
      	myType.create();
    }
    //教育论坛
    myType._Title="教育论坛";
    myType._TypeParentID=TopTypeID;
    myType._ModUrl=Module.getProgFile(_ModuleName,9,0);
    // _LinkMark is set only here, so every category created earlier keeps whatever value the new
    // Type started with.
    myType._LinkMark=1;   //默认为外部连接类型
    myType.create();
    //最后创建
    myArea.create();
  }
  /**
  *  根据指定模块路径建立子站默认目录、文件
  */
  public void createSiteFiles(ServletContext application){
    try{
    	Vector v=Module.getAllModule(_ModuleName);    //取本站点对应的模板内所有模块参数值
    	// Every occurrence of this string in the template program files is replaced by the new
    	// site's root category ID.
    	String oldStr="0000000000";  //模板文件中代表根栏目ID的占位字符串
    	String newStr=_TopTypeID;
    	for(int i=0;i<v.size();i++){
      		Module m=(Module)v.get(i);
      		File f1=new File(application.getRealPath(m._ModulePath+m._ProgFile));
      		// Modules of type "99" are copied unchanged by FSO. All other modules are rewritten
      		// through copyFileAndRepStr.
      		if(!m._Type.equals("99")){  //复制模板内的程序文件并替换占位字符串
        		File f2=new File(application.getRealPath("/files/inforsite/"+_Path));
        		copyFileAndRepStr(f1,f2,oldStr,newStr);
      		}else{  //拷贝静态文件(图片、文档等)
        		File f2=new File(application.getRealPath("/files/inforsite/"+_Path));
        		FSO fso=new FSO();
          		try{
            		fso.copyFile(f1,f2);
          		}catch(NullPointerException ex){
            		System.err.println("copy file err:"+ex.getMessage());
          		}catch(SecurityException ex){
            		System.err.println("copy file err:"+ex.getMessage());
          		}catch(IOException ex){
            		System.err.println("copy file err:"+ex.getMessage());
          		}
      		}
    	}
    	//创建网页对应的WEB应用配置目录，如WEB-INF...
    	Module.copyWEB_INF(application.getRealPath(""),application.getRealPath("/files/inforsite/"+_Path));
    }catch(Exception ex1){
    	System.err.println("copy file err:"+ex1.getMessage());
    }
  }
  /**
  *  添加网站时建立根栏目，默认TopTypeID=-2，表示这是一个根栏目节点
  */
  public boolean createTopType(){
    Type myType=new Type();
    myType._Title=_Title;
    myType._TopTypeID=-2;
    myType._TypeParentID=-2;  //-2表子站点根栏目结点
    myType._ModUrl="/files/inforsite/"+_Path;
    myType._LinkMark=1;    //类型为外部链接。
    myType._PublishMark=1;
    myType._Description="这是子站点根栏目节点，系统自动创建的。请不要随意更改！";
    if(myType.create()){
        myType._TopTypeID=myType._TypeID;
        if(myType.update()){
          _TopTypeID=String.valueOf(myType._TypeID);
          return true;
        }
    }
    //中间部分创建失败直接返回false
    return false;
  }
  /**
  *  删除对象
  */
  public void delete(String SiteID,ServletContext application){
  	// The site is reloaded so that the category ID and directory come from the database, not from
  	// the caller. Categories go first, then files, then the site row. Any exception stops the
  	// remaining steps and is only logged.
  	try{
  		_SiteID=SiteID;
      	loadSite();
    	//删除站点栏目分类及下属文章
    	Type myType=new Type();
    	myType.delete(Integer.parseInt(_TopTypeID),application);
    	//删除站点目录下的文件
    	FSO fso=new FSO();
    	fso.deleteFiles(application.getRealPath("/files/inforsite/"+_Path));
    	//删除对应的站点对象
    	_connection = DbConnectionManager.getConnection();
    	_sql = "delete from act_infor_site where SiteID=?";
    	_pstmt=_connection.prepareStatement(_sql);
    	_pstmt.setString(1,SiteID);
    	_pstmt.executeUpdate();
    	_pstmt.close();
    	_connection.close();
  	}catch(Exception ex){
    	System.err.println("site delete err:"+ex.getMessage());
    	DbConnectionManager.close(_rs,_pstmt,_connection);
  	}
  }
  /**
  *  取默认参数值
  */
  public void getDefaultValues(){
  	try{
    	_connection = DbConnectionManager.getConnection();
    	// The proposal is the largest SiteID plus one. On an empty table the result is null, and
    	// "1" is used instead. With a maximum of 7 the defaults are 站点8, site8 and display order
    	// 8.
    	_sql = "select Max(SiteID)+1 from act_infor_site";
    	_pstmt=_connection.prepareStatement(_sql);
    	_rs=_pstmt.executeQuery();
    	if(_rs.next()){
    	  String s=_rs.getString(1);
    	  if(s==null) s="1";
    	  _Title="站点"+s;
    	  _Path="site"+s;
    	  _ShowOrder=s;
    	}
        _rs.close();
        _pstmt.close();
        _connection.close();
  	}catch(SQLException ex){
    	System.err.println("getDefaultValues err:"+ex.getMessage());
    	DbConnectionManager.close(_rs,_pstmt,_connection);
  	}
  }
  /**
  * 装入指定站点
  */
  private void loadSite(){
  	try{
    	_connection = DbConnectionManager.getConnection();
    	_sql = "select * from act_infor_site where SiteID=?";
    	_pstmt=_connection.prepareStatement(_sql);
    	_pstmt.setString(1,_SiteID);
    	_rs=_pstmt.executeQuery();
    	if(_rs.next()){
        	_TopTypeID=_rs.getString("TopTypeID");
        	_FolderID=_rs.getString("FolderID");
        	_Title=_rs.getString("Title");
        	_Path=_rs.getString("Path");
        	_ModuleName=_rs.getString("ModuleName");
       		_HostName=_rs.getString("HostName");
       		_Port=_rs.getString("Port");
        	_WebAppDir=_rs.getString("WebAppDir");
        	_ShowOrder=_rs.getString("ShowOrder");
    	}
        _rs.close();
        _pstmt.close();
        _connection.close();
  	}catch(SQLException ex){
    	System.err.println("getInfor err:"+ex.getMessage());
    	DbConnectionManager.close(_rs,_pstmt,_connection);
  	}
  }
  /**
  *  取指定目录及其所有下级子目录作为Option列表值，用于选定指定的目录
  */
  public String getPathOptionList(String startPath,String currentPath,int level,String ListStr){
  	try{
    	File basePath = new File(_realPath+_fileSeparator+startPath);
    	// listFiles returns null when the path is not a directory. The resulting exception is
    	// logged, and ListStr is returned as it stood.
    	File[] list = basePath.listFiles();
    	for(int i = 0; i < list.length; i++){
      		if( list[i].isDirectory() == true){
        		//相对根目录的相对路径
        		String relepath=list[i].getPath().substring(_realPath.length());
        		//装入新行
       	 		String selectedStr="";
       	 		String levelStr="";
        		if(relepath.equals(currentPath)){
          		  selectedStr="selected";
       	 		}else{
          			selectedStr="";
        		}
        		// The prefix shows depth: level 0 gives "+", and level 2 gives "--+".
        		for(int j=0;j<level;j++){
          			levelStr+="-";
        		}
        		levelStr+="+";
        		ListStr+="<option value=\""+relepath+"\" "+selectedStr+">"+levelStr+relepath+"</option>\n";
        		//取下级
        		ListStr=getPathOptionList(relepath,currentPath,level+1,ListStr);
      		}
    	}

  	}catch(Exception ex){
  		System.err.println("getPathOptionList err:"+ex.getMessage());
  	}
  	return ListStr;
  }
  /**
  * 取分页数据
  * @return DbQuery类对象
  */
  public DbQuery getQuery(HttpServletRequest request){
    DbQuery myQuery=new DbQuery();
    try{
    //处理条件查询
    String txtsearch=ParamUtils.getParameter(request,"txtsearch","");
    // The search term is wrapped in % on all three columns. An empty term matches every row whose
    // columns are not null.
    String sql = "select * from act_infor_site where (Title like ? or ModuleName like ? or HostName like ?)";
    //设置分页参数
    myQuery.setPageSize(request);
    myQuery.setCurrentPage(request);
    myQuery._currentPageURL="SiteList.jsp";  //当前页面URL
    //准备SQL
    _pstmt = myQuery.prepareStatement(sql);
    _pstmt.setString(1,"%"+txtsearch+"%");
    _pstmt.setString(2,"%"+txtsearch+"%");
    _pstmt.setString(3,"%"+txtsearch+"%");
    //设置其它搜索隐藏参数
    myQuery.setHidden("txtsearch",txtsearch);
    //执行
    myQuery.executeQuery();
    }catch(Exception ex){
      System.err.println("getQuery err:"+ex.getMessage());
    }
    return myQuery;
  }
  /**
  * 取网页与对象参数相关的参数值
  */
  public void getRequestInfor(HttpServletRequest request){
    try{
    	// Each field falls back to its current value when the request lacks the parameter, so
    	// calling this after loadSite only changes what the form sent.
    	_SiteID=ParamUtils.getParameter(request,"SiteID",_SiteID);
    	//记住这里获取的ID是栏目分类ID
    	_TopTypeID=ParamUtils.getParameter(request,"TopTypeID",_TopTypeID);
    	_FolderID=ParamUtils.getParameter(request,"FolderID",_FolderID);
    	_Title=ParamUtils.getParameter(request,"Title",_Title);
    	String newPath=ParamUtils.getParameter(request,"Path",_Path);
    	// Backslashes are normalized and the value is wrapped in slashes before the test, so any
    	// ".." path segment is caught. "a/../b" becomes "/a/../b/" and is rejected, keeping the
    	// old _Path, while "..x" is accepted.
    	if(("/"+newPath.replace('\\','/')+"/").indexOf("/../")<0) _Path=newPath;
    	_ModuleName=ParamUtils.getParameter(request,"ModuleName",_ModuleName);
    	_HostName=ParamUtils.getParameter(request,"HostName",_HostName);
    	_Port=ParamUtils.getParameter(request,"Port",_Port);
    	// Always derived from the final _Path, never taken from the request.
    	_WebAppDir=request.getSession().getServletContext().getRealPath("/files/inforsite/"+_Path);
    	_ShowOrder=ParamUtils.getParameter(request,"ShowOrder",_ShowOrder);
    }catch(Exception ex){
      	System.err.println("getRequestInfor err:"+ex.getMessage());
    }
  }
  /**
  * 由指定分类ID直接返回站点ID
  */
  public static String getSiteID(String TopTypeID){
    String s="";
    Connection conn=null;
    PreparedStatement stmt=null;
    ResultSet res=null;
    try{
      conn = DbConnectionManager.getConnection();
      String sql = "select SiteID from act_infor_site where TopTypeID=?";
      stmt = conn.prepareStatement(sql);
      stmt.setString(1,TopTypeID);
      res=stmt.executeQuery();
      if(res.next()){
        s=res.getString(1);
      }
      res.close();
      stmt.close();
      conn.close();
    }catch(SQLException ex){
      System.err.println("getSiteID err:"+ex.getMessage());
      DbConnectionManager.close(res,stmt,conn);
    }
    return s;
  }
  /**
  *  判断栏目下的指定中文路径是否为目录路径
  */
  public boolean isFolder(String FilePath){
  	try{
  		File file=new File(_realPath+_fileSeparator+FilePath);
  		return file.isDirectory();
  	}catch(Exception ex){
  		System.err.println("isFolder err:"+ex.getMessage());
  	}
  	return false;
  }
  /**
  * 以表格形式打印分页记录列表
  */
  public void printPageList(DbQuery myQuery, JspWriter out){
    try{
    String styleStr;
    _rs=myQuery.getResultSet();
    out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
    out.println("<tr>");
    out.println("<td class=gl_tdBar width=30>选</td>");
    out.println("<td class=gl_tdBar nowrap>站点名称</td>");
    out.println("<td class=gl_tdBar nowrap>站点目录</td>");
    out.println("<td class=gl_tdBar nowrap>模板名称</td>");
    out.println("<td class=gl_tdBar nowrap>域名</td>");
    out.println("<td class=gl_tdBar nowrap>端口</td>");
    out.println("<td class=gl_tdBar width=50>操作</td>");
    out.println("</tr>");
    if(_rs!=null){
      //利用DbQuery对象循环打印
      for(int i=0;i<myQuery._pageSize;i++){
        if(i%2==0)
          styleStr="class=gl_tdColor1";
        else
          styleStr="class=gl_tdColor2";
        out.println("<tr>");
        out.println("<td "+styleStr+" width=30>");
        // SiteID is written without escaping. Every other column value goes through escapeHtml.
        out.print("<input type='checkbox' name='chk' value='"+_rs.getString("SiteID")+"'>");
        out.print("</td>");
        out.println("<td "+styleStr+">");
        out.print("<a href=\"/files/inforsite/"+escapeHtml(_rs.getString("Path"))+"\" target=_blank>");
        out.print("<img src='/prog/images/Home.gif' border=0 align=absmiddle>");
        out.print(escapeHtml(_rs.getString("Title")));
        out.print("</a>");
        out.print("</td>");
        out.println("<td "+styleStr+">");
        out.print(escapeHtml(_rs.getString("Path")));
        out.print("</td>");
        out.println("<td "+styleStr+">");
        out.print(escapeHtml(_rs.getString("ModuleName")));
        out.print("</td>");
        out.println("<td "+styleStr+">");
        out.print(escapeHtml(_rs.getString("HostName")));
        out.print("</td>");
        out.println("<td "+styleStr+">");
        out.print(escapeHtml(_rs.getString("Port")));
        out.print("</td>");
        out.println("<td "+styleStr+" width=80 nowrap>");
        out.print("<a href='SiteUpdate.jsp?SiteID="+_rs.getString("SiteID")+"'  title='编辑'><img src='/prog/images/edit.gif' border=0></a>");
        out.print("</td>");
        out.println("</tr>");
        if(!_rs.next()) break;
      }
    }
    //关闭查询
    myQuery.close();
    out.println("<tr>");
    out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
    out.println("<td class=gl_tdBar nowrap>站点名称</td>");
    out.println("<td class=gl_tdBar nowrap>站点目录</td>");
    out.println("<td class=gl_tdBar nowrap>模板名称</td>");
    out.println("<td class=gl_tdBar nowrap>域名</td>");
    out.println("<td class=gl_tdBar nowrap>端口</td>");
    out.println("<td class=gl_tdBar width=50>操作</td>");
    out.println("</tr>");
    out.println("</table>");
    }catch(Exception ex){
        System.err.println("printPageList err:"+ex.getMessage());
    }
  }
  /**
  *  以表格的形式打印网站虚拟目录及文件列表，用于站内管理
  */
  public void printVirtualPathList(String CurrentPath,JspWriter out){
  	try{
    	if(_Path.equals("") && !_SiteID.equals("0")){
     	 	return;
    	}
    	File dir=new File(_realPath+_fileSeparator+CurrentPath);
    	if(!isInRealPath(dir)){
    		return;
    	}
    	String ParentPath="";
    	// The parent is everything before the last separator. For "/a/b" it is "/a", but for "/a"
    	// the index is 0, so the parent stays "" (the site root).
    	if(dir.exists()&&dir.isDirectory()&&CurrentPath.lastIndexOf(_fileSeparator)>0){
      		ParentPath=CurrentPath.substring(0,CurrentPath.lastIndexOf(_fileSeparator));
    	}
    	//根据不同的站点取不同的父地址
    	String sitebaseurl="/files/inforsite/"+_Path;
    	// Site "0" is served from a fixed publish directory, not from /files/inforsite.
    	if(_SiteID.equals("0")){
      		sitebaseurl="/prog/infor/publish";
    	}
    	out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
    	out.println("<tr>");
    	out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><a href='"+sitebaseurl+"/' target='_blank' title='浏览主页'><img src='/prog/images/Home.gif' border=0 align=absmiddle></a>"+escapeHtml(_Title)+escapeHtml(CurrentPath));
    	out.println("</td><td width=50><a href='SiteFiles.jsp?SiteID="+_SiteID+"&CurrentPath="+escapeHtml(ParentPath)+"'><img src='/prog/images/upfolder.gif' border=0></a></td>");
    	out.println("</tr>");
    	out.println("</table>");
    	out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
    	out.println("<tr>");
    	out.println("<td class=gl_tdBar width=30>选</td>");
    	out.println("<td class=gl_tdBar>名称</td>");
    	out.println("<td class=gl_tdBar align=right>大小</td>");
    	out.println("<td class=gl_tdBar>类型</td>");
    	out.println("<td class=gl_tdBar>修改时间</td>");
    	out.println("<td class=gl_tdBar width=50>操作</td>");
    	out.println("</tr>");
    	if(dir.exists() && dir.isDirectory()){
        	File[] files=dir.listFiles();
        	String styleStr="";
        	int maxid=0;
        	for(int i=0;i<files.length;i++){
        		if(i%2==0)
        			styleStr="class=gl_tdColor1";
        		else
          			styleStr="class=gl_tdColor2";
        		File file=files[i];
          		//打印目录项
          		out.println("<tr>");
          		out.println("<td "+styleStr+" width=30>");
          		// Checkboxes are numbered chk1..chkN. The hidden minid and maxid fields below tell
          		// the page script which numbers exist, and maxid stays 0 for an empty directory.
          		out.print("<input type='checkbox' name=chk"+(i+1)+" value='"+escapeHtml(CurrentPath)+_fileSeparator+file.getName()+"'>");
          		out.print("</td>");
          		out.println("<td "+styleStr+">");
          		if(file.isDirectory()){
            		out.print("<a href=\"SiteFiles.jsp?SiteID="+_SiteID+"&CurrentPath="+escapeHtml(CurrentPath)+_fileSeparator+file.getName()+"\">");
            		out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
          		}else{
            		out.print("<a href=\""+sitebaseurl+"/"+escapeHtml(CurrentPath)+"/"+file.getName()+"\" target='_blank'>");
            		out.print("<img src='/prog/images/biodoc.gif' border=0 align=absmiddle>");
          		}
          		out.print(file.getName());
          		out.print("</a>");
          		out.print("</td>");
				// File.length is printed for directories too. For them the value is not a content
				// size.
				out.println("<td "+styleStr+" align=right>"+file.length()+"</td>");
          		out.println("<td "+styleStr+">");
          		if(file.isDirectory()){
            		out.print("文件夹");
          		}else{
            		out.print("文件");
          		}
          		out.print("</td>");
          		out.println("<td "+styleStr+">"+(new CString()).getDateTimeString(new Date(file.lastModified()))+"</td>");
          		out.println("<td "+styleStr+" width=50>");
          		if(file.isDirectory()){
            		out.print("<a href=\"FolderUpdate.jsp?SiteID="+_SiteID+"&FilePath="+escapeHtml(CurrentPath)+_fileSeparator+file.getName()+"\"><img src=\"/prog/images/edit.gif\" border=0></a>");
          		}else{
            		out.print("<a href=\"FileUpdate.jsp?SiteID="+_SiteID+"&FilePath="+escapeHtml(CurrentPath)+_fileSeparator+file.getName()+"\"><img src=\"/prog/images/edit.gif\" border=0></a>");
          		}
          		out.print("</td>");
          		out.println("</tr>");
          		maxid=i+1;
        	}
        	out.println("<input type=hidden name='minid' value='1'>");
        	out.println("<input type=hidden name='maxid' value='"+maxid+"'>");
      		}else{
        	out.println("<tr><td>目录不存在!</td></tr>");
      		}
    		out.println("<tr>");
    		out.println("<td class=gl_tdBar width=30>");
    		//全选控制复选框
    		out.print("<input type='checkbox' name='selectallcheckbox' value='' onclick=\"selectall();\">");
    		out.print("</td>");
    		out.println("<td class=gl_tdBar>名称</td>");
    		out.println("<td class=gl_tdBar align=right>大小</td>");
    		out.println("<td class=gl_tdBar>类型</td>");
    		out.println("<td class=gl_tdBar>修改时间</td>");
    		out.println("<td class=gl_tdBar width=50>操作</td>");
    		out.println("</tr>");
    		out.println("</table>");
    		// Carries the current directory so that the form's actions apply to it.
    		out.println("<input type='hidden' name='CurrentPath' value='"+escapeHtml(CurrentPath)+"'>");
  	}catch(Exception ex){
    		System.err.println("printVirtualPath err:"+ex.getMessage());
  	}
  }
  /**
  * 修改对象
  */
  public boolean update(){
    try{
      if(checkUpdateRepeat())
        return false;
      else{
        _connection = DbConnectionManager.getConnection();
        _sql = "update act_infor_site set TopTypeID=?,FolderID=?,Title=?,Path=?,ModuleName=?,HostName=?,Port=?,WebAppDir=?,ShowOrder=? where SiteID=?";
        _pstmt=_connection.prepareStatement(_sql);
        _pstmt.setString(1,_TopTypeID);
        _pstmt.setString(2,_FolderID);
        _pstmt.setString(3,_Title);
        _pstmt.setString(4,_Path);
        _pstmt.setString(5,_ModuleName);
        _pstmt.setString(6,_HostName);
        _pstmt.setString(7,_Port);
        _pstmt.setString(8,_WebAppDir);
        _pstmt.setString(9,_ShowOrder);
        _pstmt.setString(10,_SiteID);
        _pstmt.executeUpdate();
        _pstmt.close();
        _connection.close();
        return true;
      }
    }catch(Exception ex){
      System.err.println("Site update err:"+ex.getMessage());
      DbConnectionManager.close(_rs,_pstmt,_connection);
      return false;
    }
  }
}
