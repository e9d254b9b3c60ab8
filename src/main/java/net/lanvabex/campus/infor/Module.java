/*
 * Keeps the rows of the act_infor_module table, where each row is one program file that belongs to
 * a named template (ModuleName), and renders the HTML that the template admin pages use. An
 * instance holds one row in its public fields: the ProgID constructor loads the row,
 * getRequestInfor fills the fields from a form, and create or update writes them back. The static
 * methods each open their own connection to run single queries, such as the next free style
 * folder, the next display order, or a program file chosen by type and position. copyWEB_INF
 * copies a WEB-INF tree and rewrites its campus.properties for the new location. Every method
 * prints its errors to System.err and returns an empty or default value instead of throwing.
 */
package net.lanvabex.campus.infor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.file.FSO;
import net.lanvabex.campus.util.ParamUtils;

/**
 * Title: 信息管理-模板管理
 * 类名:Module
 */
public class Module {

  /**
   * 程序ID
   */
  public String _ProgID;

  /**
   * 模板名称
   */
  public String _ModuleName;

  /**
   * 模板位置
   */
  public String _ModulePath;

  /**
   * 程序名
   */
  public String _ProgName;

  /**
   * 模板类型
   */
  public String _Type;

  /**
   * 程序文件
   */
  public String _ProgFile;

  /**
   * 模板图例文件1
   */
  public String _IconFile1;

  /**
   * 模板图例文件2
   */
  public String _IconFile2;

  /**
   * 注释
   */
  public String _Comment;

  /**
   * 显示顺序
   */
  public String _ShowOrder;

  /**
   * Connection state shared by the instance methods. Each method assigns these fields itself and
   * closes them before it returns, so one instance should not run two of these methods at once.
   */
  private Connection conn = null;
  private PreparedStatement pstmt = null;
  private ResultSet rs = null;
  private String sqlText = null;

  /**
   * 构造函数
   */
  public Module(String ProgID) {
    // Sets the same defaults as the no-argument constructor, then stores the id that loadInfor
    // looks up. If no row matches, the defaults remain and _ProgID keeps the value that was passed
    // in.
    _ProgID = "";
    _ModuleName = "";
    _ModulePath = "";
    _ProgName = "";
    _Type = "0";
    _ProgFile = "";
    _IconFile1 = "mod0_1.gif";
    _IconFile2 = "mod0_2.gif";
    _Comment = "";
    _ShowOrder = "0";
    _ProgID = ProgID;
    loadInfor();
  }

  /**
   * 构造函数
   */
  public Module() {
    // Defaults for a new row: type "0", display order "0" and the mod0_1.gif and mod0_2.gif legend
    // icons, which stay in place unless getRequestInfor or loadInfor replaces them.
    _ProgID = "";
    _ModuleName = "";
    _ModulePath = "";
    _ProgName = "";
    _Type = "0";
    _ProgFile = "";
    _IconFile1 = "mod0_1.gif";
    _IconFile2 = "mod0_2.gif";
    _Comment = "";
    _ShowOrder = "0";
  }

  /**
   * 复制项目文件夹，并改变媒体参数
   */
  public static void copyWEB_INF(String srcFolder, String tarFolder) {
    // The source is the WEB-INF folder under srcFolder. The target is tarFolder itself, and the
    // later steps expect the copy to appear as tarFolder/WEB-INF.
    File srcFile = new File(srcFolder + File.separator + "WEB-INF");
    File tarFile = new File(tarFolder);
    FSO fso = new FSO();
    //复制项目文件
    try {
      // A failed copy is only logged. The method still goes on to delete web.xml and edit the
      // properties file, which then fail and are logged in turn.
      fso.copyFile(srcFile, tarFile);
    }
    catch (NullPointerException ex) {
      System.err.println("copyWEB_INF err:" + ex.getMessage());
    }
    catch (SecurityException ex) {
      System.err.println("copyWEB_INF err:" + ex.getMessage());
    }
    catch (IOException ex) {
      System.err.println("copyWEB_INF err:" + ex.getMessage());
    }
    //删除web.xml
    srcFile = new File(tarFolder + File.separator + "WEB-INF" + File.separator + "web.xml");
    // Removes the web.xml that was just copied. File.delete returns false instead of throwing when
    // the file is missing, and that result is ignored.
    srcFile.delete();
    //修改运行参数
    FileInputStream in = null;
    FileOutputStream out = null;
    try {
      in = new FileInputStream(tarFolder + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "campus.properties");
      // The file is loaded, closed, changed in memory and then written again to the same path. The
      // log path, the path key and campusHome are pointed at tarFolder, and the pool is fixed at 5
      // to 20 connections. Any other keys are kept as they were loaded.
      Properties props = new Properties();
      props.load(in);
      in.close();
      //修改配置文件
      props.setProperty("DbConnectionDefaultPool.logPath", tarFolder + File.separator + "CampusDbLog.log");
      //修改path
      props.setProperty("path", tarFolder + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "campus.properties");
      //修改项目跟路径
      props.setProperty("campusHome", tarFolder);
      //修改数据库连接池最小值及最大值
      props.setProperty("DbConnectionDefaultPool.minConnections", "5");
      props.setProperty("DbConnectionDefaultPool.maxConnections", "20");
      out = new FileOutputStream(tarFolder + File.separator + "WEB-INF" + File.separator + "classes" + File.separator + "campus.properties");
      // Properties.store writes a comment header made of the file name and the current date, then
      // every key, escaped as the properties format requires.
      props.store(out, "campus.properties -- " + new Date());
      out.close();
    }
    catch (FileNotFoundException ex) {
      System.err.println("copyWEB_INF err:" + ex.getMessage());
    }
    catch (IOException ex) {
      System.err.println("copyWEB_INF err:" + ex.getMessage());
    }
    finally{
		  // Both streams are closed again here because an exception can skip the close calls in
		  // the try block. Any exception from these closes, including one from a stream that was
		  // never opened, is discarded.
		  try {
			  in.close();
			  out.close();
		  }catch (Exception ign) {}
	  }
  }

  /**
   * 创建数据
   */
  public boolean create() {
    // Inserts the current fields, then looks up the generated ProgID by matching the values that
    // were just written. On success the new id is in _ProgID.
    try {
      //创建新记录
      conn = DbConnectionManager.getConnection();
      sqlText = "INSERT INTO act_infor_module (ModuleName,ModulePath,ProgName,Type,ProgFile,IconFile1,IconFile2,Comment,ShowOrder) VALUES(?,?,?,?,?,?,?,?,?)";
      pstmt = conn.prepareStatement(sqlText);
      pstmt.setString(1, _ModuleName);
      pstmt.setString(2, _ModulePath);
      pstmt.setString(3, _ProgName);
      pstmt.setString(4, _Type);
      pstmt.setString(5, _ProgFile);
      pstmt.setString(6, _IconFile1);
      pstmt.setString(7, _IconFile2);
      pstmt.setString(8, _Comment);
      pstmt.setString(9, _ShowOrder);
      pstmt.executeUpdate();
      pstmt.close();

      //获取新记录的ProgID
      sqlText = "select ProgID from act_infor_module where ModuleName=? and ModulePath=? and ProgName=? and Type=? and ProgFile=? and IconFile1=? and IconFile2=? and ShowOrder=?";
      pstmt = conn.prepareStatement(sqlText);
      pstmt.setString(1, _ModuleName);
      pstmt.setString(2, _ModulePath);
      pstmt.setString(3, _ProgName);
      pstmt.setString(4, _Type);
      pstmt.setString(5, _ProgFile);
      pstmt.setString(6, _IconFile1);
      pstmt.setString(7, _IconFile2);
      pstmt.setString(8, _ShowOrder);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        _ProgID = rs.getString(1);
      }
      rs.close();
      pstmt.close();
      conn.close();
      return true;
    }
    catch (Exception ex) {
      System.err.println("ProgID Create err:" + ex.getMessage());
      // Closes whichever of the three resources were opened before the failure.
      DbConnectionManager.close(rs, pstmt, conn);
      return false;
    }
  }

  /**
   * 删除ProgID指定的模版
   */
  public void delete(String ProgID) {
    try {
      // ProgID "1" is never deleted. A null ProgID makes equals throw, and the catch block only
      // logs it.
      if (! ProgID.equals("1")) {
        conn = DbConnectionManager.getConnection();
        sqlText = "delete from act_infor_module where ProgID=?";
        pstmt = conn.prepareStatement(sqlText);
        pstmt.setString(1, ProgID); //设置数值
        pstmt.executeUpdate(); //执行更新
        pstmt.close();
        conn.close();
      }
    }
    catch (Exception ex) {
      System.err.println("ProgID delete err:" + ex.getMessage());
      DbConnectionManager.close(null, pstmt, conn);
    }
  }

  /**
   * 删除ModuleName指定的模版所有程序
   */
  public void deleteModules(String ProgID) {
    try {
      // Finds the template name of the given row, then deletes every row with that name. Row 1 is
      // kept in both steps: by the guard here and by the ProgID<>1 condition in the delete
      // statement.
      if (!ProgID.equals("1")) {
        String ModuleName = "";
        conn = DbConnectionManager.getConnection();
        sqlText = "select ModuleName from act_infor_module where ProgID=?";
        pstmt = conn.prepareStatement(sqlText);
        pstmt.setString(1, ProgID);
        rs = pstmt.executeQuery();
        if (rs.next()) {
          ModuleName = rs.getString(1);
        }
        rs.close();
        pstmt.close();
        sqlText = "delete from act_infor_module where ModuleName=? and ProgID<>1";
        pstmt = conn.prepareStatement(sqlText);
        pstmt.setString(1, ModuleName); //设置数值
        pstmt.executeUpdate(); //执行更新
        pstmt.close();
        conn.close();
      }
    }
    catch (Exception ex) {
      System.err.println("deleteModules delete err:" + ex.getMessage());
      DbConnectionManager.close(rs, pstmt, conn);
    }
  }

  /**
   * 获取指定模板下所有程序
   */
  public static Vector getAllModule(String ModuleName) {
    // Runs one query for the ids, then builds one Module per id. Each constructor runs loadInfor
    // with its own connection, so n programs cost n+1 queries. If an error occurs, the programs
    // built so far are returned.
    Vector v = new Vector();
    try {
          Connection conn = DbConnectionManager.getConnection();
          String sql = "select ProgID from act_infor_module where ModuleName=?";
          PreparedStatement pstm = conn.prepareStatement(sql);
          pstm.setString(1,ModuleName);
          ResultSet res = pstm.executeQuery();
          while(res.next()){
              v.add(new Module(res.getString(1)));
          }
          res.close();
          pstm.close();
          conn.close();
    }
    catch (Exception ex) {
      System.err.println("getAllModule err:" + ex.getMessage());
    }
    return v;
  }

  /**
   * 载入模板信息
   */
  private void loadInfor() {
    // Copies every column of the matching row into the fields, using column names, so the column
    // order of select * does not matter. Only SQLException is caught, so other runtime errors
    // reach the constructor.
    try {
      conn = DbConnectionManager.getConnection();
      sqlText = "select * from act_infor_module where ProgID=?";
      pstmt = conn.prepareStatement(sqlText);
      pstmt.setString(1, _ProgID);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        _ProgID = rs.getString("ProgID");
        _ModuleName = rs.getString("ModuleName");
        _ModulePath = rs.getString("ModulePath");
        _ProgName = rs.getString("ProgName");
        _Type = rs.getString("Type");
        _ProgFile = rs.getString("ProgFile");
        _IconFile1 = rs.getString("IconFile1");
        _IconFile2 = rs.getString("IconFile2");
        _Comment = rs.getString("Comment");
        _ShowOrder = rs.getString("ShowOrder");
      }
      rs.close();
      pstmt.close();
      conn.close();
    }
    catch (SQLException ex) {
      System.err.println("getInfor err:" + ex.getMessage());
      DbConnectionManager.close(rs, pstmt, conn);
    }
  }

  /**
   * 获取ModuleName指定的首页模板程序ID
   * 首页模板类型为0
   * @param ModuleName 模板名
   * @return 程序ID，如未找到，返回""
   */
  public static String getModuleHomeProgID(String ModuleName){
    // Type 0 marks the home page template of a name, and the first such row wins. The result is ""
    // when there is none or when the query fails.
    String s = "";
    try {
          //获取
          String sql = "select ProgID from act_infor_module where Type=0 and ModuleName=?";
          Connection conn = DbConnectionManager.getConnection();
          PreparedStatement pstm = conn.prepareStatement(sql);
          pstm.setString(1, ModuleName);
          ResultSet res = pstm.executeQuery();
          if (res.next()) {
              s = res.getString(1);
          }
          res.close();
          pstm.close();
          conn.close();
    }
    catch (Exception ex) {
      System.err.println("getModulwHomeProgID err:" + ex.getMessage());
    }
    return s;
  }

  /**
   * 生成首页模板单选列表
   */
  public static String getModuleOpList(String CurProgID) {
    // Builds a table of radio buttons, one per home page template (Type 0). The row whose ProgID
    // equals CurProgID is checked. If none matches, nothing is checked.
    String h = "";
    try {
      String sql =
          "select ProgID,ModuleName,ModulePath,IconFile1 from act_infor_module where Type=0";

      Connection conn = DbConnectionManager.getConnection();
      PreparedStatement pstm = conn.prepareStatement(sql);
      ResultSet res = pstm.executeQuery();

      String selStr = "";
      h = "<table border=0 cellspacing=10 cellpadding=0 align=center class=f90>";
      while (res.next()) {
        h += "<tr>";
        if (res.getString(1).equals(CurProgID)) {
          selStr = "checked";
        }
        else {
          selStr = "";
        }
        // Database values are HTML-escaped before they go into the attribute and cell text.
        h += "<td><input type=radio name=\"ProgID\" value=\"" + escapeHtml(res.getString(1)) +
            "\" " + selStr + "></td>\n";
        h += "<td>" + escapeHtml(res.getString(2)) + "</td>";
        // The image URL is ModulePath followed by IconFile1, joined before escaping. For example,
        // "/files/infor/module/style2/" and "mod0_1.gif" give
        // "/files/infor/module/style2/mod0_1.gif".
        h += "<td><img src='" + escapeHtml(res.getString(3) + res.getString(4)) + "'></td>";
        h += "</tr>";
      }
      h += "</table>";
      res.close();
      pstm.close();
      conn.close();
      return h;
    }
    catch (Exception ex) {
      // On failure the markup built so far is returned, which can be an unclosed table.
      System.err.println("getModuleOpList err:" + ex.getMessage());
    }
    return h;
  }

  /**
   * 生成模板名下拉选项
   */
  public static String getModuleOpList2(String ModuleName) {
    String h = "";
    try {
      // Grouping by ModuleName gives one option for each distinct template name. The option that
      // equals the ModuleName argument is marked selected.
      String sql =
          "select ModuleName from act_infor_module group by ModuleName";

      Connection conn = DbConnectionManager.getConnection();
      PreparedStatement pstm = conn.prepareStatement(sql);
      ResultSet res = pstm.executeQuery();

      String selStr = "";
      while (res.next()) {
        if (res.getString(1).equals(ModuleName)) {
          selStr = "selected";
        }
        else {
          selStr = "";
        }
        h += "<option value='" + escapeHtml(res.getString(1)) + "'  " + selStr + ">" +
            escapeHtml(res.getString(1)) + "</option>\n";
      }
      res.close();
      pstm.close();
      conn.close();
      return h;
    }
    catch (Exception ex) {
      System.err.println("getModuleOpList2 err:" + ex.getMessage());
    }
    return h;
  }

  /**
   * 获取ModuleName指定的模版的位置
   */
  public static String getModulePath(String ModuleName) {
    // All rows of a template are expected to share one folder, so the first row's path is
    // returned, or "" if none is found.
    String s = "";
    try {
      String sql = "select ModulePath from act_infor_module where ModuleName=?";
      Connection conn = DbConnectionManager.getConnection();
      PreparedStatement pstm = conn.prepareStatement(sql);
      pstm.setString(1, ModuleName);
      ResultSet res = pstm.executeQuery();

      if (res.next()) {
        s = res.getString(1);
      }
      res.close();
      pstm.close();
      conn.close();
    }
    catch (Exception ex) {
      System.err.println("getModulePath err:" + ex.getMessage());
    }
    return s;
  }

  /**
   * 获取下一个模板文件目录
   */
  public static String getNextModulePath() {
    // Scans every ModulePath, takes the number after the 25-character prefix
    // "/files/infor/module/style" up to the last '/', and returns the highest number plus one as a
    // new folder path.
    String s = "";
    try {
      //获取下一个模板文件目录
      String sql = "select ModulePath from act_infor_module";
      Connection conn = DbConnectionManager.getConnection();
      PreparedStatement pstm = conn.prepareStatement(sql);
      ResultSet res = pstm.executeQuery();

      int max = -1;
      while (res.next()) {
        String p = res.getString(1);
        // More than 26 characters means at least one digit and the trailing slash. For example,
        // "/files/infor/module/style3/" has length 27, substring(25, 26) is "3", and the method
        // returns ".../style4/". Paths that don't parse are skipped, and with no numbered path max
        // stays -1, which gives style0.
        if (p != null && p.length() > 26) {
          try {
            int n = Integer.parseInt(p.substring(25, p.lastIndexOf(47)));
            if (n > max) max = n;
          }
          catch (Exception ex) {}
        }
      }
      res.close();
      pstm.close();
      conn.close();
      //增加首页模版的编号
      s = "/files/infor/module/style" + String.valueOf(max + 1) + "/";
    }
    catch (Exception ex) {
      System.err.println("getNextModulePath err:" + ex.getMessage());
    }
    return s;
  }

  /**
   * 获取ModuleName指定模板内的下一个显示顺序
   */
  public static String getNextShowOrder(String ModuleName){
    // max(ShowOrder) is SQL NULL when the template has no rows. wasNull catches that case and the
    // result stays "0". Otherwise, a maximum of 4 gives "5".
    String s="0";
    try {
              String sql = "select max(ShowOrder) from act_infor_module where ModuleName=?";
              Connection conn = DbConnectionManager.getConnection();
              PreparedStatement pstm = conn.prepareStatement(sql);
              pstm.setString(1,ModuleName);
              ResultSet res = pstm.executeQuery();
              if(res.next()){
                  int max = res.getInt(1);
                  if (!res.wasNull()) s = String.valueOf(max + 1);
              }
              res.close();
              pstm.close();
              conn.close();
    }catch (Exception ex) {
      System.err.println("getNextShowOrder err:" + ex.getMessage());
    }
    return s;
  }

  /**
   * 处理照片上传
   */
  public String getPhotoHtml(String FieldName, String PhotoFileName,
                             String PropertyStr, int action) {
    String HtmlStr = "";
    try {
      // Actions 1 and 2 produce the same clickable image, hidden field and popup script, apart
      // from a trailing newline after the hidden input. Any other action value gives a plain image
      // with no upload.
      if (action == 1) {
        //可选
        HtmlStr +=
            "<img src='" + escapeHtml(_ModulePath + PhotoFileName) + "' name=" + FieldName +
            "Img style='cursor:hand' onclick=\"" + FieldName + "uploadPhoto('" +
            FieldName + "','" + escapeHtml(escapeJs(PhotoFileName)) + "');\" " + PropertyStr +
            ">\n";
        HtmlStr +=
            ("<input type=\"hidden\" name=\"" + FieldName + "\" value=\"" + escapeHtml(PhotoFileName) + "\">");

        HtmlStr += ("<script>\n");
        // The function is named FieldName plus "uploadPhoto", matching the onclick above. It opens
        // uploadPhoto.jsp with the field, the old image and this object's template name.
        HtmlStr += ("function " + FieldName + "uploadPhoto(FieldName,oldImg){\n");

        HtmlStr +=
            ("  window.open('uploadPhoto.jsp?FieldName='+FieldName+'&oldImg='+oldImg+'&ModuleName=" +
             escapeJs(_ModuleName) + "','uploadwin','toolbar=no,location=no,status=no,menubar=no,scrollbars=no,resizable=no,width=380,height=170');\n");
        HtmlStr += ("}\n");
        HtmlStr += ("</script>\n");
      }
      else if (action == 2) {
        //必选
        HtmlStr +=
           "<img src='" + escapeHtml(_ModulePath + PhotoFileName) + "' name=" + FieldName +
            "Img style='cursor:hand' onclick=\"" + FieldName + "uploadPhoto('" +
           FieldName + "','" + escapeHtml(escapeJs(PhotoFileName)) + "');\" " + PropertyStr +
            ">\n";
        HtmlStr +=
            ("<input type=\"hidden\" name=\"" + FieldName + "\" value=\"" + escapeHtml(PhotoFileName) + "\" >\n");

        HtmlStr += ("<script>\n");
        HtmlStr += ("function " + FieldName + "uploadPhoto(FieldName,oldImg){\n");
        HtmlStr +=
            ("  window.open('uploadPhoto.jsp?FieldName='+FieldName+'&oldImg='+oldImg+'&ModuleName=" +
             escapeJs(_ModuleName) + "','uploadwin','toolbar=no,location=no,status=no,menubar=no,scrollbars=no,resizable=no,width=380,height=170');\n");
        HtmlStr += ("}\n");
        HtmlStr += ("</script>\n");
      }
      else {
        //不可选
        HtmlStr += ("<img src='" + escapeHtml(_ModulePath + PhotoFileName) + "' " + PropertyStr + ">\n");
      }
    }
    catch (Exception ex) {
      System.err.print("getPhotoHtml err:" + ex.getMessage());
    }
    return HtmlStr;
  }

  /**
   * 获取指定ModuleName，Type下的模板文件
   */
  public static String getProgFile(String ModuleName,int Type,int index){
  String s = "";
  try {
        // Rows are ordered by ShowOrder and the loop stops at position index, counting from 0. If
        // there are fewer rows, the last row's ProgFile is returned, and with no rows the result
        // is "". For example, index 2 with only two rows returns the second row's file.
        String sql = "select ProgFile from act_infor_module where ModuleName=?  and Type=? order by ShowOrder";
        Connection conn = DbConnectionManager.getConnection();
        PreparedStatement pstm = conn.prepareStatement(sql);
        pstm.setString(1,ModuleName);
        pstm.setInt(2,Type);
        ResultSet res = pstm.executeQuery();
        int i=0;
        while (res.next()) {
            s = res.getString(1);
            if(index==i)break;
            i++;
        }
        res.close();
        pstm.close();
        conn.close();
  }catch (Exception ex) {
    System.err.println("getProgFile err:" + ex.getMessage());
  }
  return s;
  }

  /**
   * 获取查询对象
   */
  public DbQuery getQuery(HttpServletRequest request) {
      // Lists only home page templates (Type 0), sorted by name. Page size and current page come
      // from the request, and the statement is kept in the shared pstmt field. The caller gets the
      // DbQuery even if a step fails, and printPageList reads it.
      DbQuery myQuery = new DbQuery();
      try{
          ParamUtils.getParameter(request,"ModuleName","");
          //创建Query对象
          String sql = "select * from act_infor_module where Type=0 order by ModuleName";
          myQuery.setPageSize(request);
          myQuery.setCurrentPage(request);
          myQuery._currentPageURL = "ModuleList.jsp";
          pstmt = myQuery.prepareStatement(sql);
          myQuery.executeQuery();
      }catch (Exception ex) {
          System.err.println("getQuery err:" + ex.getMessage());
      }
      return myQuery;
  }

  /**
   * 获取查询对象2
   */
  public DbQuery getQuery2(HttpServletRequest request) {
      DbQuery myQuery = new DbQuery();
      try{
          // The template name from the request is bound as a query parameter and also appended to
          // the page URL, so paging links stay on the same template.
          String ModuleName = ParamUtils.getParameter(request,"ModuleName","");
          //创建Query对象
          String sql = "select * from act_infor_module where ModuleName=? order by ShowOrder";
          myQuery.setPageSize(request);
          myQuery.setCurrentPage(request);
          myQuery._currentPageURL = "ModulePageList.jsp?ModuleName="+ModuleName;
          pstmt = myQuery.prepareStatement(sql);
          pstmt.setString(1, ModuleName);
          myQuery.executeQuery();
      }catch (Exception ex) {
          System.err.println("getQuery2 err:" + ex.getMessage());
      }
      return myQuery;
  }

 /**
  * 读取页面信息
  */
  public void getRequestInfor(HttpServletRequest request) {
    try {
      // Each field passes its current value as the fallback, so a field missing from the request
      // keeps the value set by the constructor or by loadInfor.
      _ProgID = ParamUtils.getParameter(request, "ProgID", _ProgID);
      _ModuleName = ParamUtils.getParameter(request, "ModuleName", _ModuleName);
      _ModulePath = ParamUtils.getParameter(request, "ModulePath", _ModulePath);
      _ProgName = ParamUtils.getParameter(request, "ProgName", _ProgName);
      _Type = ParamUtils.getParameter(request, "Type", _Type);
      _ProgFile = ParamUtils.getParameter(request, "ProgFile", _ProgFile);
      _IconFile1 = ParamUtils.getParameter(request, "IconFile1", _IconFile1);
      _IconFile2 = ParamUtils.getParameter(request, "IconFile2", _IconFile2);
      _Comment = ParamUtils.getParameter(request, "Comment", _Comment);
      _ShowOrder = ParamUtils.getParameter(request, "ShowOrder", _ShowOrder);
    }
    catch (Exception ex) {
      System.err.println("getRequestInfor err:" + ex.getMessage());
    }
  }

/**
 * 生成模板类型列表
 */
public String getTypeOptionlist(String CurType){
    // Emits one option per template type code: 0 to 7, 9 to 11, 99 and 100, with no option for 8.
    // Only the option whose code equals CurType is selected. A null CurType makes the first equals
    // throw, and "" is returned.
    String s="";
    String tmp = "";
    try {
        if (CurType.equals("0")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='0' "+tmp+">主页模板</option>";
        if (CurType.equals("1")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='1' "+tmp+">栏目模板</option>";
        if (CurType.equals("2")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='2' "+tmp+">栏目更多模板</option>";
        if (CurType.equals("3")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='3' "+tmp+">内容模板</option>";
        if (CurType.equals("4")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='4' "+tmp+">更多内容模板</option>";
        if (CurType.equals("5")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='5' "+tmp+">主页头包含文件</option>";
        if (CurType.equals("6")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='6' "+tmp+">主页尾包含文件</option>";
        if (CurType.equals("7")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='7' "+tmp+">内容头包含文件</option>";
        if (CurType.equals("9")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='9' "+tmp+">新闻论坛模板</option>";
        if (CurType.equals("10")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='10' "+tmp+">调查问卷模板</option>";
        if (CurType.equals("11")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='11' "+tmp+">登录验证程序</option>";
        if (CurType.equals("99")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='99' "+tmp+">样式及图片文件</option>";
        if (CurType.equals("100")) {
            tmp = "selected";
        }else{
            tmp = "";
        }
        s+="<option value='100' "+tmp+">其他</option>";
    }catch (Exception ex){
        System.err.println("getTypeOptionlist err:"+ex.getMessage());
    }
    return s;
}

  /**
   * 处理文件上传
   */
  public String getUpFileHtml(String FieldName, String FileName,
                              String PropertyStr) {
    // A text field that holds the file name, plus an upload button. The button calls a per-field
    // function with an empty old-file argument, and that function opens uploadFile.jsp for this
    // object's template.
    String HtmlStr = "";
    try {
      HtmlStr +=
          "<input type=\"text\" name=\"" + FieldName + "\" " + PropertyStr +
          " value=\"" + FileName + "\">";
      HtmlStr +=
          "<input type=\"button\" name=\"upload\" value=\"上 传\"  onclick=\"uploadFile" +
          FieldName + "('" + FieldName +
          "','');\" class=button1>";

      HtmlStr += ("<script>\n");
      HtmlStr += ("function uploadFile" + FieldName + "(FieldName,oldFile){\n");
      HtmlStr +=
          ("  window.open('uploadFile.jsp?FieldName='+FieldName+'&oldFile='+oldFile+'&ModuleName=" +
           escapeJs(_ModuleName) + "','uploadwin','toolbar=no,location=no,status=no,menubar=no,scrollbars=no,resizable=no,width=380,height=170');\n");
      HtmlStr += ("}\n");
      HtmlStr += ("</script>\n");
    }
    catch (Exception ex) {
      System.err.print("getUpFileHtml err:" + ex.getMessage());
    }
    return HtmlStr;
  }

  /*
   *检查模板名是否已被其他模板使用
   */
  public static boolean isModDuplicate(String ProgID,String ModuleName){
  boolean is = false;
  try {
        // Self-join: b is the row of ProgID and a is any row named ModuleName. A match means the
        // name is already used by rows of another template, so renaming ProgID's template to it
        // would merge two templates. When ProgID has no row, the result is false.
        String sql="select a.* from act_infor_module as a,act_infor_module as b where a.ModuleName<>b.ModuleName and b.ProgID=? and a.ModuleName=?";
        Connection conn = DbConnectionManager.getConnection();
        PreparedStatement pstm = conn.prepareStatement(sql);
        pstm.setString(1,ProgID);
        pstm.setString(2,ModuleName);
        ResultSet res = pstm.executeQuery();
        if(res.next()){
            is = true;
        }
        res.close();
        pstm.close();
        conn.close();
  }catch (Exception ex) {
    System.err.println("isModDuplicate err:" + ex.getMessage());
  }
  return is;
  }

  /*
   *检查是否模版存在
   */
  public static boolean isModulwExist(String ModuleName){
  boolean is = false;
  try {
        // True as soon as any row carries the name. Errors are logged and return false.
        String sql="select * from act_infor_module where ModuleName=?";
        Connection conn = DbConnectionManager.getConnection();
        PreparedStatement pstm = conn.prepareStatement(sql);
        pstm.setString(1,ModuleName);
        ResultSet res = pstm.executeQuery();
        if(res.next()){
            is = true;
        }
        res.close();
        pstm.close();
        conn.close();
  }catch (Exception ex) {
    System.err.println("isModulwExist err:" + ex.getMessage());
  }
  return is;
  }

  /**
   * 打印页面列表
   */
  public void printPageList(DbQuery myQuery, JspWriter out) {
    try {
      // The rows are read before rs.next is first called, so the result set from DbQuery must
      // already be on the first row of the current page. The loop writes at most _pageSize rows
      // and stops as soon as next reports no more.
      rs = myQuery.getResultSet();
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30>选</td>");
      out.println("<td class=gl_tdBar nowrap>模板名</td>");
      out.println("<td class=gl_tdBar nowrap>模板图例</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      if (rs != null) {
        String styleStr = "";
        for (int i = 0; i < myQuery._pageSize; i++) {
          // Rows alternate styles: even indexes use gl_tdColor1 and odd indexes use gl_tdColor2.
          if ( (i % 2) == 0) {
            styleStr = "class=gl_tdColor1";
          }
          else {
            styleStr = "class=gl_tdColor2";
          }

          out.println("<tr>");
          out.println("<td " + styleStr + " width=30>");
          out.print("<input type='checkbox' name='chk' value='" +
                    escapeHtml(rs.getString("ProgID")) + "'>");
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print("<a href=\"ModulePageList.jsp?ModuleName=" +
                    escapeHtml(rs.getString("ModuleName")) + "\">");
          out.print(escapeHtml(rs.getString("ModuleName")));
          out.print("</a>");
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print("<img src='" + escapeHtml(rs.getString("ModulePath") +
                    rs.getString("IconFile2")) + "' border=0 align=absmiddle>");
          out.print("</td>");
          out.println("<td " + styleStr + " width=80 nowrap>");
          out.print(
              "<a href='ModuleUpdate.jsp?ProgID=" + escapeHtml(rs.getString("ProgID")) +
              "'  title='编辑名称'><img src='/prog/images/edit.gif' border=0></a>");
          out.print("</td>");
          out.println("</tr>");
          if (!rs.next()) {
            break;
          }
        }
      }
      // The query is closed before the footer row is written. The footer's checkbox calls
      // selectall(), which the page itself has to define.
      myQuery.close();
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
      out.println("<td class=gl_tdBar nowrap>模板名</td>");
      out.println("<td class=gl_tdBar nowrap>模板图例</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      out.println("</table>");
    }
    catch (Exception ex) {
      System.err.println("printPageList err:" + ex.getMessage());
    }
  }


  /**
   * 打印页面列表2
   */
  public void printPageList2(DbQuery myQuery, JspWriter out) {
    try {
      // Same paging contract as printPageList: the result set starts on a row, and at most
      // _pageSize rows are written. The columns here are the program's own name, file, template
      // and comment.
      rs = myQuery.getResultSet();
      out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30>选</td>");
      out.println("<td class=gl_tdBar nowrap>模板名</td>");
      out.println("<td class=gl_tdBar nowrap>程序文件</td>");
      out.println("<td class=gl_tdBar nowrap>所属模板</td>");
      out.println("<td class=gl_tdBar nowrap>程序描述</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      if (rs != null) {
        String styleStr = "";
        for (int i = 0; i < myQuery._pageSize; i++) {
          if ( (i % 2) == 0) {
            styleStr = "class=gl_tdColor1";
          }
          else {
            styleStr = "class=gl_tdColor2";
          }

          out.println("<tr>");
          out.println("<td " + styleStr + " width=30>");
          out.print("<input type='checkbox' name='chk' value='" +
                    escapeHtml(rs.getString("ProgID")) + "'>");
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print("<a href=\"ModulePageUpdate.jsp?ProgID=" +
                    rs.getInt("ProgID") + "\">");
          out.print("<img src='/prog/images/UI_icoarc.gif' border=0 align=absmiddle>");
          out.print(escapeHtml(rs.getString("ProgName")));
          out.print("</a>");
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print(escapeHtml(rs.getString("ProgFile")));
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print(escapeHtml(rs.getString("ModuleName")));
          out.print("</td>");
          out.println("<td " + styleStr + ">");
          out.print(escapeHtml(rs.getString("Comment")));
          out.print("</td>");
          out.println("<td " + styleStr + " width=80 nowrap>");
          out.print(
              "<a href='ModulePageUpdate.jsp?ProgID=" + escapeHtml(rs.getString("ProgID")) +
              "'  title='编辑'><img src='/prog/images/edit.gif' border=0></a>");
          out.print("</td>");
          out.println("</tr>");
          if (!rs.next()) {
            break;
          }
        }
      }
      myQuery.close();
      out.println("<tr>");
      out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
      out.println("<td class=gl_tdBar nowrap>程序名</td>");
      out.println("<td class=gl_tdBar nowrap>程序文件</td>");
      out.println("<td class=gl_tdBar nowrap>所属模板</td>");
      out.println("<td class=gl_tdBar nowrap>程序描述</td>");
      out.println("<td class=gl_tdBar width=50>操作</td>");
      out.println("</tr>");
      out.println("</table>");
    }
    catch (Exception ex) {
      System.err.println("printPageList2 err:" + ex.getMessage());
    }
  }

  /**
   * Replaces the five characters that can end an HTML attribute or start markup, and passes null
   * through unchanged. For example, a<b"c becomes a&lt;b&quot;c.
   */
  private static String escapeHtml(String s) {
    if (s == null) {
      return s;
    }
    StringBuffer sb = new StringBuffer(s.length());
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

  /**
   * Escapes backslash and single quote for a single-quoted JavaScript string, and line breaks so
   * the string stays on one line. It writes " < > & as \x escapes, so the output contains none of
   * those characters and cannot close a surrounding script block or attribute. For example, it's
   * becomes it\'s.
   */
  private static String escapeJs(String s) {
    if (s == null) {
      return s;
    }
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '\\': sb.append("\\\\"); break;
        case '\'': sb.append("\\'"); break;
        case '"': sb.append("\\x22"); break;
        case '<': sb.append("\\x3c"); break;
        case '>': sb.append("\\x3e"); break;
        case '&': sb.append("\\x26"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * 编辑数据
   */
  public boolean update() {
    try {
      conn = DbConnectionManager.getConnection();
      // Overwrites every column of the row named by _ProgID, which is bound last for the WHERE
      // clause. If no row has that id, nothing changes and the method still returns true.
      sqlText = "update act_infor_module set ModuleName=?,ModulePath=?,ProgName=?,Type=?,ProgFile=?,IconFile1=?,IconFile2=?,Comment=?,ShowOrder=? where ProgID=?";
      pstmt = conn.prepareStatement(sqlText);
      pstmt.setString(1, _ModuleName);
      pstmt.setString(2, _ModulePath);
      pstmt.setString(3, _ProgName);
      pstmt.setString(4, _Type);
      pstmt.setString(5, _ProgFile);
      pstmt.setString(6, _IconFile1);
      pstmt.setString(7, _IconFile2);
      pstmt.setString(8, _Comment);
      pstmt.setString(9, _ShowOrder);
      pstmt.setString(10, _ProgID);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      return true;
    }
    catch (Exception ex) {
      System.err.println("ProgID update err:" + ex.getMessage());
      return false;
    }
  }
}
