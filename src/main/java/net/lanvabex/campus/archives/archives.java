/*
 * Stores documents and folders as rows of one act_archives table, told apart by FolderMark, with
 * ParentID linking each row to its containing folder and 0 for the top level. Write methods first
 * check for duplicates or cycles through the lookup methods, then run their own statement. Several
 * of them also run a hardware-key check through JRockey on a random half of calls. Most methods
 * keep their connection, statement and result set in shared fields, open a fresh connection per
 * call, close it on success and release it through closeAll on failure. Most failures are logged
 * to standard error and turned into false, 0, -1 or empty results, and some reads render HTML
 * fragments for JSP pages.
 */
package net.lanvabex.campus.archives;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Random;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.sysadmin.TeamUser;
import net.lanvabex.campus.util.CString;

import rockey.JRockey;

public class archives{
  /**
   * Shared by most methods: each call overwrites them with its own connection, statement and
   * result, so closeAll can release whatever the failing call had open.
   */
  private Connection conn = null;
  private PreparedStatement pstmt = null;
  private ResultSet rs = null;
  private String sql = null;

    public archives()
    {
        super();
    }

  /**
   * Inserts a document from the 14-slot layout that getArchivesInfor returns. Slots 0-6 are
   * ParentID, UserID, TeamID, Title, Content, KeyWord and Folder, and slots 11 and 12 are
   * PublishMark and ShareMark; the other slots are ignored. Returns false on a failed key check,
   * on an existing document with the same title, parent, team and user, or on a database error.
   */
  public boolean ArchivesCreate(String[] ArchivesInfor){
    Random rand = new Random();
    // A fresh Random decides on each call whether to query the hardware key, so roughly one call
    // in two pays for the check; a failed check ends the method before any database work.
    if (rand.nextBoolean()) {
      if (!checkRockey())
        return false;
    }
    
    // Slots 0, 2 and 1 are parsed as ParentID, TeamID and UserID; the parse sits outside the try,
    // so a non-numeric slot throws NumberFormatException to the caller instead of returning false.
    if (getArchivesID(ArchivesInfor[3],Integer.parseInt(ArchivesInfor[0]),Integer.parseInt(ArchivesInfor[2]),Integer.parseInt(ArchivesInfor[1]))>0) return false;
    // getArchivesID has already closed the connection it left in these fields; clearing them keeps
    // the catch below from closing that connection a second time.
    conn = null;
    pstmt = null;
    try {
      Calendar thistime = Calendar.getInstance();
      CString cstring = new CString();
      String now = cstring.getDateTimeString(thistime.getTime());
      // Creation and update time both get the same formatted now string spliced into the SQL text,
      // while FolderMark and RecordMark are fixed at 0, marking an open document.
      sql = new StringBuffer()
        .append(
            "insert into act_archives (ParentID,UserID,TeamID,Title,Content,KeyWord,Folder,CreateTime,UpdateTime,FolderMark,RecordMark,PublishMark,ShareMark)")
        .append("values(?,?,?,?,?,?,?,'").append(now).append("','").append(
            now).append("',0,0,?,?)").toString();
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      // Numeric columns are bound from strings, leaving the conversion to the driver.
      pstmt.setString(1, ArchivesInfor[0]);
      pstmt.setString(2, ArchivesInfor[1]);
      pstmt.setString(3, ArchivesInfor[2]);
      pstmt.setString(4, ArchivesInfor[3]);
      pstmt.setString(5, ArchivesInfor[4]);
      pstmt.setString(6, ArchivesInfor[5]);
      pstmt.setString(7, ArchivesInfor[6]);
      pstmt.setString(8, ArchivesInfor[11]);
      pstmt.setString(9, ArchivesInfor[12]);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      return true;
    } catch (Exception ex) {
      System.err.print("ArchivesCreate error:" + ex.getMessage());
      // No result set is open on this path, so only the statement and connection are released.
      DbConnectionManager.close(null, pstmt, conn);
      return false;
    }
  }

  /**
   * Deletes an open document (RecordMark 0). Holders of the administrator role named below and
   * leaders of the document's team may delete any such document; everyone else may delete only
   * their own. Returns true only when a row was removed.
   */
  public boolean ArchivesDelete(int ArchivesID, int UserID){
    int affectrows = 0;
    try {
      Random rand = new Random();
      if (rand.nextBoolean()) {
        if (!checkRockey())
          return false;
      }
      
      if (
          RoleUser.isRoleUser(UserID, "文档系统管理员") || 
          TeamUser.isTeamLeader(UserID, getArchivesTeamID(ArchivesID))) {
        conn = DbConnectionManager.getConnection();
        sql = "delete from act_archives where ArchivesID=? and RecordMark=0";
        pstmt = conn.prepareStatement(sql);
      } else {
        conn = DbConnectionManager.getConnection();
        sql = "delete from act_archives where ArchivesID=? and UserID=? and RecordMark=0";
        pstmt = conn.prepareStatement(sql);
        // Parameter 2 exists only in this branch's SQL; parameter 1 is bound after the branch for
        // both cases.
        pstmt.setInt(2, UserID);
      }
      pstmt.setInt(1, ArchivesID);
      affectrows = pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      // Zero rows means the document is missing, closed, or not owned by this user.
      if (affectrows <= 0)
        return false;
      return true;
    } catch (Exception ex) {
      System.err.print("ArchivesDelete error:" + ex.getMessage());
      closeAll();
      return false;
    }
  }

  /**
   * Rewrites an open document found by slot 13 (ArchivesID) within TeamID, using slots 0, 1, 3, 4,
   * 5, 11 and 12 of the getArchivesInfor layout. Slot 2 is ignored, so a document cannot change
   * team here, and UpdateTime is set to now.
   */
  public boolean ArchivesUpdate(String[] ArchivesInfor, int TeamID){
    int affectrows = 0;
    try {
      Random rand = new Random();
      if (rand.nextBoolean()) {
        if (!checkRockey())
          return false;
      }

      Calendar thistime = Calendar.getInstance();
      CString cstring = new CString();
      String now = cstring.getDateTimeString(thistime.getTime());
      conn = DbConnectionManager.getConnection();
      sql = "update act_archives set ParentID=?,UserID=?,Title=?,Content=?"
          + ",KeyWord=?,UpdateTime=?,PublishMark=?,ShareMark=? where ArchivesID=? and TeamID=? and RecordMark=0";
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, ArchivesInfor[0]);
      pstmt.setString(2, ArchivesInfor[1]);
      // JDBC parameters may be bound in any order, so setting index 10 before index 3 is harmless.
      pstmt.setInt(10, TeamID);
      pstmt.setString(3, ArchivesInfor[3]);
      pstmt.setString(4, ArchivesInfor[4]);
      pstmt.setString(5, ArchivesInfor[5]);
      pstmt.setString(6, now);
      pstmt.setString(7, ArchivesInfor[11]);
      pstmt.setString(8, ArchivesInfor[12]);
      pstmt.setString(9, ArchivesInfor[13]);
      affectrows = pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      // Zero rows covers a wrong team, a missing ID, or a document already closed by
      // setArchivesClosed.
      if (affectrows <= 0)
        return false;
      return true;
    } catch (Exception ex) {
      System.err.print("ArchivesUpdate error:" + ex.getMessage());
      closeAll();
      return false;
    }
  }

  /**
   * Creates a folder row (FolderMark 1, published and shared) unless getFolderID finds a folder
   * with the same title already under ParentID for this team and user.
   */
  public boolean FolderCreate(int ParentID, int UserID, int TeamID,
      String Title){
    Random rand = new Random();
    if (rand.nextBoolean()) {
      if (!checkRockey())
        return false;
    }
    
    if (getFolderID(Title,ParentID,TeamID,UserID)>0) return false;
    try {
      Calendar thistime = Calendar.getInstance();
      CString cstring = new CString();
      String now = cstring.getDateTimeString(thistime.getTime());
      // Folders get only a CreateTime; UpdateTime, Content, KeyWord and RecordMark are not set by
      // this statement.
      sql = new StringBuffer()
        .append(
            "insert into act_archives (ParentID,UserID,TeamID,FolderMark,Title,CreateTime,PublishMark,ShareMark) ")
        .append("values(?,?,?,1,?,'").append(now).append("',1,1)").toString();
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ParentID);
      pstmt.setInt(2, UserID);
      pstmt.setInt(3, TeamID);
      pstmt.setString(4, Title);
      pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      return true;
    } catch (Exception ex) {
      System.err.print("FolderCreate error:" + ex.getMessage());
      closeAll();
      return false;
    }
  }

  /**
   * Deletes a folder of the given team only when no row at all, document or folder, names it as
   * parent; a non-empty folder, a wrong team or a non-folder ID all give false.
   */
  public boolean FolderDelete(int ArchivesID, int TeamID){
    int affectrows = 0;
    try {
      // isFolderEmpty returns true on a database error, so in that case this guard lets the delete
      // run.
      if (isFolderEmpty(ArchivesID)) {
        sql = "delete from act_archives where ArchivesID=? and FolderMark=1 and TeamID=?";
        conn = DbConnectionManager.getConnection();
        pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1, ArchivesID);
        pstmt.setInt(2, TeamID);
        affectrows = pstmt.executeUpdate();
        pstmt.close();
        conn.close();
      }
      if (affectrows <= 0)
        return false;
      return true;
    } catch (Exception ex) {
      System.err.print("Exeptin error:" + ex.getMessage());
      closeAll();
      return false;
    }
  }

  /**
   * Renames and moves a folder, refusing a move into itself or into any of its descendants.
   * Example: folder 5 holds folder 9; moving 5 under 9 calls isInFolder(9, 5), which finds that
   * 9's parent is 5, recurses to isInFolder(5, 5) and returns true, so the move is refused.
   */
  public boolean FolderUpdate(int ArchivesID, int ParentID, String Title,
                              int UserID, int TeamID){
    Random rand = new Random();
    if (rand.nextBoolean()) {
      if (!checkRockey())
        return false;
    }
    
    // isInFolder also returns true on a database error, so a failed lookup refuses the move.
    if (isInFolder(ParentID,ArchivesID)) return false;
    try {
      // Unlike the document update, this statement does not test RecordMark, and it also reassigns
      // UserID.
      sql = "update act_archives set ParentID=?,UserID=?,Title=? where ArchivesID=? and TeamID=?";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ParentID);
      pstmt.setInt(2, UserID);
      pstmt.setString(3, Title);
      pstmt.setInt(4, ArchivesID);
      pstmt.setInt(5, TeamID);
      int affectrows = pstmt.executeUpdate();
      pstmt.close();
      conn.close();
      if (affectrows <= 0)
        return false;
      return true;
    } catch (Exception ex) {
      System.err.print("FolderUpdate error:" + ex.getMessage());
      closeAll();
      return false;
    }
  }

  /**
   * Finds a document by title in a folder. Team documents (TeamID not 0) match regardless of user;
   * personal ones (TeamID 0) match only for the same user. Returns the first match's ID, or 0 when
   * there is no match or the query fails.
   */
  public int getArchivesID(String Title, int ParentID, int TeamID, int UserID){
    int ArchivesID = 0;
    try {
      sql = "select ArchivesID from act_archives where Title=? and FolderMark=0 and ParentID=? and TeamID=? and (TeamID<>0 or UserID=?)";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, Title);
      pstmt.setInt(2, ParentID);
      pstmt.setInt(3, TeamID);
      pstmt.setInt(4, UserID);
      rs = pstmt.executeQuery();
      if (rs.next())
        ArchivesID = rs.getInt("ArchivesID");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getArchivesID error:" + ex.getMessage());
      closeAll();
    }
    return ArchivesID;
  }

  public String[] getArchivesInfor(int ArchivesID){
    // Slots follow the column order listed below, which is the layout ArchivesCreate and
    // ArchivesUpdate read; when no row matches, every slot stays null.
    String[] ArchivesInfor = new String[14];
    try {
      sql = "select * from act_archives where ArchivesID=?";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        ArchivesInfor[0] = rs.getString("ParentID");
        ArchivesInfor[1] = rs.getString("UserID");
        ArchivesInfor[2] = rs.getString("TeamID");
        ArchivesInfor[3] = rs.getString("Title");
        ArchivesInfor[4] = rs.getString("Content");
        ArchivesInfor[5] = rs.getString("KeyWord");
        ArchivesInfor[6] = rs.getString("Folder");
        // A null CreateTime or UpdateTime throws here, and the catch then returns a partly filled
        // array.
        ArchivesInfor[7] = rs.getTimestamp("CreateTime").toString();
        ArchivesInfor[8] = rs.getTimestamp("UpdateTime").toString();
        ArchivesInfor[9] = rs.getString("FolderMark");
        ArchivesInfor[10] = rs.getString("RecordMark");
        ArchivesInfor[11] = rs.getString("PublishMark");
        ArchivesInfor[12] = rs.getString("ShareMark");
        ArchivesInfor[13] = rs.getString("ArchivesID");
      }
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getArchivesInfor error:" + ex.getMessage());
      closeAll();
    }
    return ArchivesInfor;
  }

  /**
   * Returns -1 when the document does not exist or the query fails, so the result stays distinct
   * from 0, the TeamID of personal documents.
   */
  public int getArchivesTeamID(int ArchivesID){
    int TeamID = -1;
    try {
      sql = "select TeamID from act_archives where ArchivesID=?";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      rs = pstmt.executeQuery();
      if (rs.next())
        TeamID = rs.getInt("TeamID");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getArchivesTeamID error:" + ex.getMessage());
      closeAll();
    }
    return TeamID;
  }

  public String getFileDir(int ArchivesID) {
    // Returns the Folder column; the result is empty when no row matches or on error, and null if
    // the column itself is null.
    String filedir = "";
    try {
      sql = "select Folder from act_archives where ArchivesID=?";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      rs = pstmt.executeQuery();
      if (rs.next()) {
        filedir = rs.getString("Folder");
      }
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getFileDir error:" + ex.getMessage());
      closeAll();
    }
    return filedir;
  }

  /**
   * Folder counterpart of getArchivesID that matches only rows with FolderMark 1; FolderCreate
   * uses it to reject duplicate titles.
   */
  public int getFolderID(String Title, int ParentID, int TeamID, int UserID){
    int ArchivesID = 0;
    try {
      sql = "select ArchivesID from act_archives where Title=? and FolderMark=1 and ParentID=? and TeamID=? and (TeamID<>0 or UserID=?)";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setString(1, Title);
      pstmt.setInt(2, ParentID);
      pstmt.setInt(3, TeamID);
      pstmt.setInt(4, UserID);
      rs = pstmt.executeQuery();
      if (rs.next())
        ArchivesID = rs.getInt("ArchivesID");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("Exeptin error:" + ex.getMessage());
      closeAll();
    }
    return ArchivesID;
  }

  //递归获取目录列表
  public void getFolderList(JspWriter out, int ParentID, int level, 
                            int curFolderID, int TeamID, int UserID) throws IOException, 
                                                                SQLException, 
                                                                SecurityException {
    // Writes one HTML option per folder under ParentID that this team and user can see, depth
    // first, so each folder's subfolders follow it directly.
    String Str = "";
    String Str2 = "";
    // Uses local variables instead of the shared fields, because isFolderEmpty and the recursive
    // call overwrite those fields while this result set is still being read.
    String sql = "select * from act_archives where ParentID=? and FolderMark=1 and TeamID=? and (TeamID<>0 or UserID=?)";
    Connection conn = DbConnectionManager.getConnection();
    try {
    PreparedStatement pstmt = conn.prepareStatement(sql);
    pstmt.setInt(1,ParentID);
    pstmt.setInt(2,TeamID);
    pstmt.setInt(3,UserID);
    ResultSet res = pstmt.executeQuery();
    // The prefix has level + 1 pairs of dashes: level 0 gives "--" and level 2 gives "------".
    for (int i=0;i<=level;i++) {
      Str = Str+"--";
    }
    while (res.next()) {
      // The folder equal to curFolderID is marked selected, so the list opens on it.
      if (res.getInt("ArchivesID")==curFolderID) {
        Str2 = "selected";
      } else {
        Str2="";
      }
      out.println("<option value='"+res.getInt("ArchivesID")+"' "+Str2+">"+Str+"+"+escapeHtml(res.getString("Title"))+"</option>");
      // isFolderEmpty counts documents too, so a folder holding only documents still triggers a
      // recursive query that prints nothing.
      if (!isFolderEmpty(res.getInt("ArchivesID"))) {
        getFolderList(out,res.getInt("ArchivesID"),level+1,curFolderID,TeamID,UserID);
      }
    }
    res.close();
    pstmt.close();
    } finally {
      // The finally closes the connection even when writing or a nested call throws; those
      // exceptions still reach the caller.
      conn.close();
    }
  }
  
  public String getFolderName(int ArchivesID){
    // This default label is returned for ID 0, for a non-folder ID, or when the query fails.
    String Title = "根目录";
    try {
      sql = "select Title from act_archives where ArchivesID=? and FolderMark=1";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      rs = pstmt.executeQuery();
      if (rs.next())
        Title = rs.getString("Title");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("Exeptin error:" + ex.getMessage());
      closeAll();
    }
    return Title;
  }
  
  public void getFolderTree() throws IOException, SQLException, SecurityException {
  }
  
  /**
   * Returns the parent of a folder; 0 stands both for a top-level folder and for a missing or
   * non-folder ID.
   */
  public int getParentFolderID(int ArchivesID) {
    int ParentFolderID = 0;
    try {
      sql = "select ParentID from act_archives where ArchivesID=? and FolderMark=1";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      rs = pstmt.executeQuery();
      if (rs.next())
        ParentFolderID = rs.getInt("ParentID");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getParentFolderID error:" + ex.getMessage());
      closeAll();
    }
    return ParentFolderID;    
  }
  
  /**
   * Returns the newest published document whose title, content or keyword contains Word, or 0 if
   * there is none. Any % or _ inside Word acts as a LIKE wildcard.
   */
  public int getRelatedArchivesID(String Word){
    int RelatedArchivesID = 0;
    try {
      sql = "select ArchivesID from act_archives where (Title like ? or Content like ? or KeyWord like ?)"
          + " and FolderMark=0 and PublishMark=1 order by CreateTime desc";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      String pattern = "%" + Word + "%";
      pstmt.setString(1, pattern);
      pstmt.setString(2, pattern);
      pstmt.setString(3, pattern);
      rs = pstmt.executeQuery();
      if (rs.next())
        RelatedArchivesID = rs.getInt("ArchivesID");
      rs.close();
      pstmt.close();
      conn.close();
    } catch (Exception ex) {
      System.err.print("getRelatedArchivesID error:" + ex.getMessage());
      closeAll();
    }
    return RelatedArchivesID;
  }

  /**
   * Builds up to five HTML lines for the user's newest personal documents (TeamID 0), each a date
   * and a link carrying the user and document IDs.
   */
  public String getmyDocLi(int UserID) { //返回最新的文档列表
    String Html = "";
    try {
      conn = DbConnectionManager.getConnection();
      sql = "select * from act_archives where FolderMark=0 and UserID=? and TeamID=0 "
          + "order by FolderMark desc,CreateTime desc";
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, UserID);
      rs = pstmt.executeQuery();
      int i = 0;
      while (rs.next()) {
        i++;
        Html += "<span style='font-family:Webdings'>4</span> ";
        // getDate drops the time of day, and the pattern below prints only the month and day.
        java.util.Date d = rs.getDate("CreateTime");
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(
            "MM月dd日");
        Html += fmt.format(d);
        Html += " <a href='/prog/Archives/ArchivesShow.jsp?UserID="
            + UserID + "&ArchivesID=" + rs.getString("ArchivesID")
            + "' class=a3 target='_blank'>"
            + escapeHtml(rs.getString("Title")) + "</a><br>";
        // i counts the rows written, so the loop stops right after the fifth: the test first holds
        // at i = 5.
        if (i > 4)
          break;
      }
      rs.close();
      pstmt.close();
      conn.close();
    } catch (SQLException ex) {
      System.err.println("getmyDocLi error:" + ex.getMessage());
      closeAll();
    }
    return Html;
  }

  
  /**
   * Builds the same five-line list for documents of every team the user belongs to, found by
   * joining the user, team-membership and archive tables.
   */
  public String getmyTeamDocLi(int UserID){ //返回工作小组最新文档列表
    String Html = "";
    try {
      conn = DbConnectionManager.getConnection();
      sql = "select * from act_user as a,act_teamuser as b,act_archives as c where "
          + "a.UserID=? and a.UserID=b.UserID and c.TeamID=b.TeamID and c.TeamID<>0 and FolderMark=0 "
          + "order by FolderMark desc,CreateTime desc";
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, UserID);
      rs = pstmt.executeQuery();
      int i = 0;
      while (rs.next()) {
        i++;
        Html += "<span style='font-family:Webdings'>4</span> ";
        java.util.Date d = rs.getDate("CreateTime");
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(
            "MM月dd日");
        Html += fmt.format(d);
        Html += " <a href='/prog/Archives/ArchivesShow.jsp?UserID="
            + UserID + "&ArchivesID=" + rs.getString("ArchivesID")
            + "' class=a3 target='_blank'>"
            + escapeHtml(rs.getString("Title")) + "</a><br>";
        if (i > 4)
          break;
      }
      rs.close();
      pstmt.close();
      conn.close();
    } catch (SQLException ex) {
      System.err.println("getmyTeamDocLi error:" + ex.getMessage());
      closeAll();
    }
    return Html;
  }

  /**
   * Releases whatever the shared fields last held; every method reassigns them, so this covers
   * only the objects of the current call.
   */
  private void closeAll() {
    DbConnectionManager.close(rs, pstmt, conn);
  }

  /**
   * Replaces the five HTML-special characters with entities, so a<b&c becomes a&lt;b&amp;c; null
   * stays null, which string concatenation prints as null.
   */
  private static String escapeHtml(String s) {
    if (s == null)
      return null;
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
  
  
  /**
   * Runs the JRockey steps find, open, read, module check and close, using one handle array that
   * carries the key handle between calls. Any non-success code or a zero module flag prints a
   * message and returns false.
   */
  private boolean checkRockey(){
    /* -------------------------------- */
    /* 定义使用的Rockey函数的参数 */
    /* -------------------------------- */
    short[] handle = new short[1];
    int[] longParam1 = new int[1];
    int[] longParam2 = new int[2];
    short[] param1 = new short[1];
    short[] param2 = new short[1];
    short[] param3 = new short[1];
    short[] param4 = new short[1];
    byte[] buffer = new byte[1024];
    short[] resultCode = new short[4];
    JRockey rockey = new JRockey();

    short retval;

    /* ------------------------------ */    
    /* 加上密码,查找Rockey加密狗... */    
    /* ------------------------------ */

    param1[0] = -15284;
    param2[0] = -14088;
    param3[0] = 0;
    param4[0] = 0;
    
    retval = rockey.Rockey(rockey.RY_FIND, handle, longParam1, longParam2, 
                          param1, param2, param3, param4, buffer);
    if (retval != rockey.ERR_SUCCESS) {
      System.out.println("No Rockey Found!");
      return(false);
    }
  
    /* ------------------------------ */    
    /* 以密码打开加密狗 */    
    /* ------------------------------ */
  
    retval = rockey.Rockey(rockey.RY_OPEN, handle, longParam1, longParam2, 
                   param1, param2, param3, param4, buffer);
    if (retval != rockey.ERR_SUCCESS) {
      System.out.println("Open Rockey Failed!");
      return(false);
    }
  
    /* ------------------------------ */    
    /* 读取锁内偏移8处的6个字节 */    
    /* ------------------------------ */
    
    param1[0] = 8;
    // param1 and param2 are reused as offset and length for the read into buffer, whose first six
    // bytes are cleared beforehand.
    param2[0] = 6;
    for (int i = 0; i < 6; i++)
      buffer[i] = 0;
  
    retval = rockey.Rockey(rockey.RY_READ, handle, longParam1, longParam2, 
                          param1, param2, param3, param4, buffer);
    if (retval != rockey.ERR_SUCCESS) {
      System.out.println("Read Rockey Failed!");
      return(false);
    }

    /* ------------------------------------------------------- */    
    /* 检查锁内是否设置所需的模块标志,如未设置则返回false */    
    /* ------------------------------------------------------- */
    
    param1[0] = 8;                /* 模块号 */
    // After this call param2[0] holds the module flag; zero means the module is not enabled.
    retval = rockey.Rockey(rockey.RY_CHECK_MODULE, handle, longParam1, longParam2, 
                           param1, param2, param3, param4, buffer);
    if (retval != rockey.ERR_SUCCESS) {
      System.out.println("Chech Module Failed!");
      return(false);
    }
    if (param2[0] == 0) {
      System.out.println("Not Allow!");
      return(false);
    }
    
    /* ------------------------------ */    
    /* 关闭加密狗 */    
    /* ------------------------------ */	
    
    retval = rockey.Rockey(rockey.RY_CLOSE, handle, longParam1, longParam2, 
                          param1, param2, param3, param4, buffer);
    if (retval != rockey.ERR_SUCCESS) {
      System.out.println("Close rockey failed!");
      return(false);
    }
    
    return(true);

  }

  //是否为文档作者
  public boolean isArchivesAuthor(int ArchivesID, int pUserID){
    // True when a row has this ID and user, whatever its FolderMark, so folder creators count as
    // authors too.
    boolean isAuthor = false;
    try {
      sql = "select * from act_archives where ArchivesID=? and UserID=?";
      conn = DbConnectionManager.getConnection();
      pstmt = conn.prepareStatement(sql);
      pstmt.setInt(1, ArchivesID);
      pstmt.setInt(2, pUserID);
      rs = pstmt.executeQuery();
      if (rs.next())
        isAuthor = true;
      rs.close();
      pstmt.close();
      conn.close();
      return isAuthor;
    } catch (Exception ex) {
      System.err.print("isArchivesAuthor error:" + ex.getMessage());
      closeAll();
      return isAuthor;
    }
  }

  //是否为文件夹
   public boolean isFolder(int ArchivesID){
     // FolderMark above 0 means a folder; a missing ID or a failed query gives false.
     try {
       int FolderMark = 0;
       sql = "select FolderMark from act_archives where ArchivesID=?";
       conn = DbConnectionManager.getConnection();
       pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1, ArchivesID);
       rs = pstmt.executeQuery();
       if (rs.next()) {
         FolderMark = rs.getInt("FolderMark");
       }
       rs.close();
       pstmt.close();
       conn.close();
       if (FolderMark > 0)
         return true;
       else
         return false;
     } catch (Exception ex) {
       System.err.print("isFolder error:" + ex.getMessage());
       closeAll();
       return false;
     }
   }

   /**
    * True when no row names this ID as its parent; a query failure also returns true, which
    * FolderDelete and getFolderList then treat as empty.
    */
   public boolean isFolderEmpty(int ArchivesID){
     try {
       boolean flag = true;
       sql = "select * from act_archives where ParentID=?";
       conn = DbConnectionManager.getConnection();
       pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1, ArchivesID);
       rs = pstmt.executeQuery();
       if (rs.next()) {
         flag = false;
       }
       rs.close();
       pstmt.close();
       conn.close();
       return flag;
     } catch (Exception ex) {
       System.err.print("isFolderEmpty error:" + ex.getMessage());
       closeAll();
       return true;
     }
   }

   /**
    * Walks parent links upward from SubFolderID until it meets ParentFolderID (true) or reaches
    * parent 0 (false); a missing ID also gives false. Each level of recursion opens its own
    * connection and keeps its own result set in local variables.
    */
   public boolean isInFolder(int SubFolderID, int ParentFolderID){
     try {
       boolean flag = false;
       if (SubFolderID == ParentFolderID)
         return true;

       sql = "select ParentID from act_archives where ArchivesID=?";
       Connection conn = DbConnectionManager.getConnection();
       PreparedStatement pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1, SubFolderID);
       ResultSet res = pstmt.executeQuery();
       if (res.next()) {
         int upFolderID = res.getInt("ParentID");
         if (upFolderID != 0)
           flag = isInFolder(upFolderID, ParentFolderID);
       }
       res.close();
       pstmt.close();
       conn.close();
       return flag;
     } catch (Exception ex) {
       System.err.print("isInFolder error:" + ex.getMessage());
       return true;
     }
   }

   /**
    * True only when ShareMark is exactly 1; a missing row or an error gives false.
    */
   public boolean isShared(int ArchivesID){
     boolean isShared = false;
     try {
       sql = "select ShareMark from act_archives where ArchivesID=?";
       conn = DbConnectionManager.getConnection();
       pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1, ArchivesID);
       rs = pstmt.executeQuery();
       if (rs.next()) {
         if (rs.getInt("ShareMark") == 1) {
           isShared = true;
         }
       }
       rs.close();
       pstmt.close();
       conn.close();
     } catch (Exception ex) {
       System.err.print("isShared error:" + ex.getMessage());
       closeAll();
     }
     return isShared;
   }

   /**
    * Sets RecordMark to 1 for the document in this team, after which ArchivesUpdate and
    * ArchivesDelete no longer match it; returns false when no row was changed.
    */
   public boolean setArchivesClosed(int ArchivesID, int TeamID){
     int affectedrows = 0;
     try {
       sql = "update act_archives set RecordMark=1 where ArchivesID=? and TeamID=?";
       conn = DbConnectionManager.getConnection();
       pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1, ArchivesID);
       pstmt.setInt(2, TeamID);
       affectedrows = pstmt.executeUpdate();
       pstmt.close();
       conn.close();
       if (affectedrows <= 0)
         return false;
       else
         return true;
     } catch (Exception ex) {
       System.err.print("setArchivesClosed error:" + ex.getMessage());
       closeAll();
       return false;
     }
   }

}
