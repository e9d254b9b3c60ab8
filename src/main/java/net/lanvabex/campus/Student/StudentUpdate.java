/*
 * Loads and saves one student's records across the tables described by the Table/Prop tree, and
 * renders them as HTML fragments for a form. A constructor first fetches the table list into
 * tables. getInfor then queries every table by StudentID and fills infoByTable, inserting a
 * default row through DoTabCreate where needed, and getValue reads the fragments back by table and
 * field label. Update writes request parameters back through DoTabUpdate, one table at a time, and
 * may first run the lock-device check. The connection and statement fields are reused by several
 * methods, so one instance serves one call at a time.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

import rockey.JRockey;

/**
 * <p>Title: 校务管理系统</p>
 * <p>Description: 实现学生信息添加，更新功能</p>
 */

public class StudentUpdate {
  /**
   * Key used by every per-table query, insert and grid link; it is public, so it can be set after
   * the no-argument constructor and before getInfor is called.
   */
  public int _StudentID;
  private Connection conn;
  private PreparedStatement pstmt;
  private Statement stmt;
  private ResultSet rs;
  private String sql;
  /**
   * Maps each table's _FieldLabel to the Hashtable built by getTableInfor; it stays empty until
   * getInfor runs.
   */
  private Hashtable infoByTable;
  /**
   * Table list from getTablePropTree; getInfor and Update both need it set first.
   */
  private Vector tables;

  /**
   * Order matters here: getInfor walks tables, so getTablePropTree must run before it.
   */
  public StudentUpdate(int StudentID) {
    conn = null;
    pstmt = null;
    stmt = null;
    rs = null;
    sql = null;
    tables = null;
    _StudentID = 0;
    infoByTable = new Hashtable();
    _StudentID = StudentID;
    this.getTablePropTree();
    this.getInfor();
  }

  /**
   * Leaves _StudentID at 0 and infoByTable empty, so getValue returns empty strings until getInfor
   * is called.
   */
  public StudentUpdate() {
    conn = null;
    pstmt = null;
    stmt = null;
    rs = null;
    sql = null;
    tables = null;
    _StudentID = 0;
    infoByTable = new Hashtable();
    this.getTablePropTree();
  }

  /**
   * Inserts one row with every Prop as a column, for a student who has no row yet; on any
   * exception it releases the JDBC objects and returns false.
   */
  public boolean DoTabCreate(Table myTab) {
    boolean success = true;
    try {
      String TableName = myTab.getTableName();
      Vector vecProp = myTab.getPropsList();
      conn = DbConnectionManager.getConnection();
      //准备语句
      String tempStr = "",
          tempStr2 = "";
      boolean afterfirst = false;
      tempStr = "(";
      tempStr2 = "(";
      Prop myProp;
      for (int i = 0; i < vecProp.size(); i++) {
        myProp = (Prop) vecProp.get(i);
        if (afterfirst) {
          tempStr = tempStr + ",";
          tempStr2 = tempStr2 + ",";
        }
        tempStr = tempStr + myProp._FieldName;
        tempStr2 = tempStr2 + "?";
        afterfirst = true;
      }
      tempStr = tempStr + ")";
      tempStr2 = tempStr2 + ")";
      // For props A and B on table T this yields insert into T (A,B) values(?,?), so placeholder
      // i+1 lines up with Prop i in both loops.
      sql = "insert into " + TableName + " " + tempStr + " values" + tempStr2;
      pstmt = conn.prepareStatement(sql);
      for (int i = 0; i < vecProp.size(); i++) {
        myProp = (Prop) vecProp.get(i);
        // A type-3 StudentID column takes this instance's id, and a type-7 column defaulting to
        // LogUserID gets the literal 0. Every other column gets the Prop default.
        if (myProp._ValueType == 3 &&
            myProp._FieldName.compareTo("StudentID") == 0) {
          pstmt.setString(i + 1, String.valueOf(_StudentID));
        }
        else if (myProp._FieldType == 7 &&
                 myProp._DefaultValue.equals("LogUserID")) {
          pstmt.setString(i + 1, "0");
        }
        else {
          // A type-5 default is passed through checkDate and written back into the Prop, so an
          // invalid date is stored as null both here and in later uses of that Prop.
          if (myProp._FieldType == 5) {
            //检查日期的格式
            myProp._DefaultValue = this.checkDate(myProp._DefaultValue);
          }
          pstmt.setString(i + 1, myProp._DefaultValue);
        }
      }
      //插入
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {
      System.err.println("StudentUpdate's DoTabCreate err:" + ex.getMessage());
      closeAll();
      success = false;
    }
    return success;
  }

  /**
   * Saves one table's submitted values for the current student. Request parameters are named
   * E<_FieldParentID>_<_FieldName> and fall back to the Prop default. Props with _ValueType below
   * 2 become SET columns; the rest become WHERE conditions. Returns false on a uniqueness clash or
   * any exception, and true when there is nothing to update.
   */
  public boolean DoTabUpdate(HttpServletRequest request, Table myTab) {
    boolean success = true;
    try {
      String TableName = myTab.getTableName();
      Vector vecProp = myTab.getPropsList();
      conn = DbConnectionManager.getConnection();
      //准备语句
      String tempStr = "",
          tempStr2 = "";
      boolean afterfirst = false,
          afterfirst2 = false,
          hasOnly = false;
      //唯一性检查语句的参数值
      Vector onlyValues = new Vector();
      Prop myProp;
      for (int i = 0; i < vecProp.size(); i++) {
        myProp = (Prop) vecProp.get(i);
        // Type-1 fields must be unique: the probe looks for a row with the same value (=?) but a
        // different key (type 2, <>?). onlyValues keeps the values in placeholder order.
        if (myProp._ValueType == 1) {
          if (afterfirst) {
            tempStr = tempStr + " and ";
          }
          tempStr = tempStr + myProp._FieldName + "=?";
          onlyValues.add(ParamUtils.getParameter(request,
              "E" + myProp._FieldParentID + "_" + myProp._FieldName,
              myProp._DefaultValue));
          afterfirst = true;
          hasOnly = true;
        }
        else if (myProp._ValueType == 2) {
          if (afterfirst) {
            tempStr = tempStr + " and ";
          }
          tempStr = tempStr + myProp._FieldName + "<>?";
          onlyValues.add(ParamUtils.getParameter(request,
              "E" + myProp._FieldParentID + "_" + myProp._FieldName,
              myProp._DefaultValue));
          afterfirst = true;
        }
      }
      // The probe runs only when at least one type-1 field exists; key conditions alone do not
      // trigger it.
      if (hasOnly) {
        sql = "select * from " + TableName + " where " + tempStr;
        pstmt = conn.prepareStatement(sql);
        for (int i = 0; i < onlyValues.size(); i++) {
          pstmt.setString(i + 1, (String) onlyValues.get(i));
        }
        rs = pstmt.executeQuery();
        // Any matching row means another record already holds the value, so nothing is written and
        // false is returned.
        if (rs.next()) {
          rs.close();
          pstmt.close();
          conn.close();
          return false;
        }
        rs.close();
        pstmt.close();
      }
      // In this second pass, tempStr is reset for the SET list while tempStr2, still empty,
      // collects the WHERE list; keyFieldCount counts the WHERE placeholders.
      int keyFieldCount = 0;
      tempStr = "";
      afterfirst = false;
      for (int i = 0; i < vecProp.size(); i++) {
        myProp = (Prop) vecProp.get(i);
        if (myProp._ValueType < 2) {
          if (afterfirst) {
            tempStr = tempStr + ",";
          }
          tempStr = tempStr + " " + myProp._FieldName + "=? ";
          afterfirst = true;

        }
        else {
          if (afterfirst2) {
            tempStr2 = tempStr2 + " and ";
          }
          tempStr2 = tempStr2 + " " + myProp._FieldName + "=?";
          ++keyFieldCount;
          afterfirst2 = true;
        }
      }
      // With no SET column or no key column there is no valid statement, so the connection is
      // closed and the call counts as a success.
      if (tempStr.length() <= 0 || tempStr2.length() <= 0) {
        closeAll();
        return true;
      }
      sql = "update " + TableName + " set " + tempStr + " where " + tempStr2;
      pstmt = conn.prepareStatement(sql);
      // SET placeholders come first and keys follow. For props [A(type 0), K(type 2), B(type 1)],
      // keyFieldCount is 1. A goes to index 1. K raises keyFieldCount2 to 1 and goes to 3-1+1=3. B
      // goes to 2+1-1=2. This matches update T set A=?, B=? where K=?.
      int keyFieldCount2 = 0;
      for (int i = 0; i < vecProp.size(); i++) {
        myProp = (Prop) vecProp.get(i);
        if (myProp._ValueType < 2) {
          if (myProp._FieldType == 5) {
            //日期 时间 datetime
            if (myProp._DefaultValue.equals("SystemTime")) {
              // A SystemTime field stores the server's current time as yyyy-MM-dd HH:mm:ss instead
              // of reading a request parameter.
              SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
              pstmt.setString(i + 1 - keyFieldCount2,
                              d.format(Calendar.getInstance().getTime()));
            }
            else {
              String val = ParamUtils.getParameter(request,
                  "E" + myProp._FieldParentID + "_" + myProp._FieldName,
                  myProp._DefaultValue);
              pstmt.setString(i + 1 - keyFieldCount2, checkDate(val));
            }
          }
          else if (myProp._FieldType == 7 &&
                   myProp._DefaultValue.equals("LogUserID")) {
            // A type-7 LogUserID field takes the UserID session attribute, which must be present;
            // otherwise toString throws and the update returns false.
            pstmt.setString(i + 1 - keyFieldCount2,
                            request.getSession().getAttribute("UserID").
                            toString());
          }
          else {
            pstmt.setString(i + 1 - keyFieldCount2,
                            ParamUtils.getParameter(request,
                "E" + myProp._FieldParentID + "_" + myProp._FieldName,
                myProp._DefaultValue)
                );
          }
        }
        else {
          ++keyFieldCount2;
          pstmt.setString(vecProp.size() - keyFieldCount + keyFieldCount2,
                          ParamUtils.getParameter(request,
              "E" + myProp._FieldParentID + "_" + myProp._FieldName,
              myProp._DefaultValue)
                          );
        }
      }
      //更新
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {
      System.err.println("StudentUpdate's DoTabUpdate err:" + ex.getMessage());
      closeAll();
      success = false;
    }
    return success;
  }

  //保持数据更新
  public boolean Update(HttpServletRequest request) {
    boolean success = true;
    try {
      // Applies each table in tables order and returns false at the first failure; tables saved
      // before it are not undone by this method.
      Enumeration enuTab = tables.elements();

      //随机进行加密锁检查
      Random rand = new Random();
      // Two nested coin flips run the lock check on about one call in four. A failed check rejects
      // the whole update before any table is written.
      if (rand.nextBoolean()) {
        if (rand.nextBoolean()) {
          if (!this.checkRockey()) {
            return false;
          }
        }
      }

      while (enuTab.hasMoreElements()) {
        Table myTab = (Table) enuTab.nextElement();
        // Type-2 tables, which getTableInfor renders as multi-row grids, are skipped here; any
        // other table that fails stops the loop.
        if (myTab._FieldType == 2 || DoTabUpdate(request, myTab)) {
          ;
        }
        else {
          success = false;
          break;
        }
      }
    }
    catch (Exception ex) {
      System.err.println("StudentUpdate's Update method err:" +
                         ex.getMessage());
      success = false;
    }
    return success;
  }

  //检查（“yyyy-MM-dd”）日期格式的合法性
  private String checkDate(String val) {
    // Returns val itself when it is a valid yyyy-MM-dd date, optionally followed by a time, and
    // null otherwise; null input passes through as null.
    if (val == null) {
      return null;
    }
    try {
      //合法的
      SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
      // Strict parsing rejects out-of-range parts such as month 13 or day 32 instead of rolling
      // them over.
      d.setLenient(false);
      ParsePosition pos = new ParsePosition(0);
      // pos marks where the date ended. The rest may only be whitespace or a time such as 9:05,
      // 09:05:30 or 09:05:30.5. Any other tail, or no date at the start, is routed to the catch as
      // a ParseException.
      if (d.parse(val, pos) == null || !val.substring(pos.getIndex()).matches("\\s*(\\d{1,2}:\\d{2}(:\\d{2}(\\.\\d+)?)?\\s*)?")) {
        throw new ParseException(val, pos.getIndex());
      }
    }
    catch (ParseException ex1) {
      //不合法的
      val = null;
    }
    return val;
  }

  /**
   * Releases whichever of rs, pstmt and conn are open and nulls them, so a later call starts from
   * fresh fields.
   */
  private void closeAll() {
    DbConnectionManager.close(rs, pstmt, conn);
    rs = null;
    pstmt = null;
    conn = null;
  }

  //获取全部格式化好的信息
  public void getInfor() {
    // Runs getTableInfor for each table; a later table with the same _FieldLabel replaces the
    // earlier entry.
    Enumeration enuTab = tables.elements();
    while (enuTab.hasMoreElements()) {
      Table myTab = (Table) enuTab.nextElement();
      infoByTable.put(myTab._FieldLabel, getTableInfor(myTab));
    }
  }

  //获取格式化好的表信息
  public Hashtable getTableInfor(Table myTab) {
    // Uses local JDBC variables rather than the fields, so the DoTabCreate call below, which uses
    // the fields, does not disturb this query.
    Hashtable TableInfor = new Hashtable();
    Connection conn = null;
    PreparedStatement pstmt = null;
    ResultSet res = null;
    try {
      String TableName = myTab.getTableName();
      int TableID = myTab._FieldID;
      String keyFieldName = "",
          keyFieldValue = "";
      //找出表中的属性
      Vector myVec = myTab.getPropsList();
      //数据库连接
      conn = DbConnectionManager.getConnection();
      // Each table needs a StudentID column; otherwise the query throws and an empty map is
      // returned.
      String sql = "select * from " + TableName + " where StudentID=?";
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, _StudentID);
      res = pstmt.executeQuery();
      // A type-2 table renders all of the student's rows as one HTML grid under a single fixed
      // key. Other tables map each field label to an edit control for the first row.
      if (myTab._FieldType == 2) {
        Enumeration enuProp = myVec.elements();
        HtmlObject myHtml = new HtmlObject();
        //初始化TableInfor变量保存格式化后的tb变量的HTML输出结果
        int j = 1;
        String tempStr = "<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
        tempStr = tempStr +
            "<tr>\n<td class=gl_tdbox nowrap>序号</td>";
        //表格的表头
        Prop myProp;
        for (int i = 0; i < myVec.size(); i++) {
          myProp = (Prop) myVec.get(i);
          tempStr = tempStr + "<td class=gl_tdbox nowrap>" + myProp._FieldLabel +
              "</td>";
        }
        tempStr = tempStr + "<td class=gl_tdbox>&nbsp;</td>\n";
        tempStr = tempStr + "</tr>\n";

        String StyleStr = "";
        while (res.next()) {
          // Rows alternate styles by their 1-based number j: row 1 uses gl_tdColor2 and row 2 uses
          // gl_tdColor1.
          if (j % 2 == 0) {
            StyleStr = "class=gl_tdColor1";
          }
          else {
            StyleStr = "class=gl_tdColor2";
          }
          tempStr = tempStr + "<tr>\n";
          tempStr = tempStr + "<td " + StyleStr + " height=20>" + j + "</td>";
          j++;
          for (int i = 0; i < myVec.size(); i++) {
            myProp = (Prop) myVec.get(i);
            String FieldVal = res.getString(myProp._FieldName);
            tempStr = tempStr + "<td  " + StyleStr + " height=20>" +
                myHtml.getShowHtmlObj(myProp, FieldVal) + "</td>";
            // The edit and delete links pass the value of the last type-2 field in the row.
            // Without such a field they reuse the previous row's value, or the empty string.
            if (myProp._ValueType == 2) {
              keyFieldName = myProp._FieldName;
              keyFieldValue = FieldVal;
            }
          }
          tempStr = tempStr + "<td  " + StyleStr + " height=20><a href=\"#\" class=a3 onclick=\"getUpdate(" +
              _StudentID + "," + TableID + "," + keyFieldValue +
              ");\"><img src=\"/prog/images/edit.gif\" border=0></a>\n";
          tempStr = tempStr + " <a href=\"#\" class=a3 onclick=\"getDel(" +
              _StudentID + "," + TableID + "," + keyFieldValue +
              ");\"><img src=\"/prog/images/delete.gif\" border=0></a></td>\n";
          tempStr = tempStr + "</tr>\n";
        }
        // After the loop j is one past the last row, so with 3 rows the blank add row is numbered
        // 4 and styled as an even row.
        if (j % 2 == 0) {
          StyleStr = "class=gl_tdColor1";
        }
        else {
          StyleStr = "class=gl_tdColor2";
        }
        tempStr = tempStr + "<tr>\n<td " + StyleStr + " height=20>" +
            j + "</td>\n";
        for (int i = 0; i < myVec.size(); i++) {
          //添加栏
          tempStr = tempStr + "<td " + StyleStr + " height=20>&nbsp;</td>\n";
        }
        tempStr = tempStr + "<td " + StyleStr +
            " height=20><a href=\"#\" class=a3 onclick=\"getCeate(" +
            _StudentID + "," + TableID +
            ");\"><img src=\"/prog/images/add.gif\" border=0></a></td>\n";
        tempStr = tempStr + "</tr>\n";
        tempStr = tempStr + "</table>\n";
        TableInfor.put("songxinhua", tempStr);
      }
      else {
        // Only the first matching row is used.
        if (res.next()) {
          Enumeration enuProp = myVec.elements();
          HtmlObject myHtml = new HtmlObject();
          while (enuProp.hasMoreElements()) {
            Prop myProp = (Prop) enuProp.nextElement();
            String FieldVal = res.getString(myProp._FieldName);
            TableInfor.put(myProp._FieldLabel,
                           myHtml.getUpdateHtmlObj(myProp, FieldVal));
          }
        }
        else {
          // With no row, a table whose _FieldType is not 0 gets a default row inserted and is
          // queried again. A type-0 table, or a failed insert, yields an empty map.
          if (myTab._FieldType != 0 && DoTabCreate(myTab)) {
            //添加成功
            TableInfor = getTableInfor(myTab);
          }
        }
      }
      res.close();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {
      System.err.print("StudentUpdate's getTableInfor err:" + ex.getMessage());
      DbConnectionManager.close(res, pstmt, conn);
    }
    return TableInfor;
  }

  //获取表属性树
  public void getTablePropTree() {
    // Builds a Table only to ask it for the full table list.
    Table myTab = new Table();
    tables = myTab.getTablesList();
  }

  //返回格式化好的html
  public String getValue(String TableLabel, String FieldLable) {
    // Returns the field's fragment, or the table's grid HTML when the field is not found, or an
    // empty string when the table is unknown.
    String myVal = "";
    if (infoByTable.containsKey(TableLabel)) {
      Hashtable myProp = (Hashtable) infoByTable.get(TableLabel);
      if (myProp.containsKey(FieldLable)) {
        myVal = myProp.get(FieldLable).toString();
      }
      else if (myProp.containsKey("songxinhua")) {
        myVal = myProp.get("songxinhua").toString();
      }
    }
    return myVal;
  }

  //检查加密锁
  private boolean checkRockey() {
    // Runs the device sequence find, open, read, check module, then close. Any step not returning
    // ERR_SUCCESS prints a message and yields false.
    boolean result = false;
    short[] Handle = new short[1]; //Rockey句柄
    int[] lp1 = new int[1];
    int[] lp2 = new int[2];
    short[] p1 = new short[1];
    short[] p2 = new short[1];
    short[] p3 = new short[1];
    short[] p4 = new short[1];
    byte[] Buffer = new byte[1024]; //数据缓冲区
    short[] lRetCode = new short[4];
    JRockey rockey = new JRockey();
    //定义命令
    short RY_FIND = rockey.RY_FIND;
    short RY_OPEN = rockey.RY_OPEN;
    short RY_CLOSE = rockey.RY_CLOSE;
    short RY_READ = rockey.RY_READ;
    short RY_CHECK_MODULE = rockey.RY_CHECK_MODULE;

    //查找Rockey
    p1[0] = -15284;
    p2[0] = -14088;
    p3[0] = 0;
    p4[0] = 0;

    // Handle and the int and short arrays are in/out parameters: the library writes results back
    // into them, and later steps read those results.
    lRetCode[0] = rockey.Rockey(RY_FIND, Handle, lp1, lp2, p1, p2, p3, p4,
                                Buffer);

    //判断找到Rockey
    if (lRetCode[0] != rockey.ERR_SUCCESS) {
      //没找到Rockey
      System.out.println("No Rockey Found!");
      return result;
    }
    else {
      //找到了
      //打开Rockey
      lRetCode[0] = rockey.Rockey(RY_OPEN, Handle, lp1, lp2, p1, p2, p3, p4,
                                  Buffer);

      //判断打开成功
      if (lRetCode[0] != rockey.ERR_SUCCESS) {
        //打开失败
        System.out.println("Open Rockey Failed!");
        return result;

      }
      else {
        //读
        p1[0] = (short) 8; //p1表示地址
        p2[0] = (short) 6; //p2表示读多少个字节
        // Zeroes the six bytes that the read at address 8 is asked to fill.
        for (int m = 0; m < 6; m++) {
          Buffer[m] = (byte) 0;
        }
        //buffer的信息会改变
        lRetCode[0] = rockey.Rockey(RY_READ, Handle, lp1, lp2, p1, p2, p3, p4,
                                    Buffer);

        if (lRetCode[0] != rockey.ERR_SUCCESS) {
          //读失败
          System.out.println("Read Rockey Failed!");
          return result;
        }
        else {
          //成功，则进行模块验证
          p1[0] = 8;
          //1. 检测程序模块
          lRetCode[0] = rockey.Rockey(RY_CHECK_MODULE, Handle, lp1, lp2, p1, p2,
                                      p3, p4, Buffer);

          // After a successful module check, p2[0] holds the library's answer, and zero means not
          // allowed.
          if (lRetCode[0] != rockey.ERR_SUCCESS) {
            System.out.println("Chech Module Failed!");
            return result;
          }
          else {
            //2. 有无权利？
            if (p2[0] == 0) {
              System.out.println("Not Allow!");
              return result;
            }
            else {
              //3. 关Rockey
              lRetCode[0] = rockey.Rockey(RY_CLOSE, Handle, lp1, lp2, p1, p2,
                                          p3, p4, Buffer);

              if (lRetCode[0] != rockey.ERR_SUCCESS) {
                System.out.println("Close rockey failed!");
                return result;
              }
              else {
                result = true;
              }
            }
          }
        }
      }
    }
    return result;
  }

  //更新之后将某些学生的行使用标志为1用
  public boolean setUseMark(int StudentID) {
    // Marks the given student's base row with UseMark=1; the id comes from the argument, not from
    // _StudentID. Returns false on any exception.
    boolean success = true;
    try {

      conn = DbConnectionManager.getConnection();
      sql = "update act_student_base set UseMark=1 where StudentID=?";
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, StudentID);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
    }
    catch (Exception ex) {
      System.err.println("set UseMark=1 err:" + ex.getMessage());
      success = false;
    }
    return success;
  }
}
