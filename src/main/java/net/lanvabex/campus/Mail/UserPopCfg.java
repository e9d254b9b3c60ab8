/*
 * Holds one user's POP3 mailbox settings as public fields and reads and writes them in the
 * act_mail_pop3 table. The constructors that take a user id call loadPop3, which copies the first
 * matching row into the fields and sets _Cfgstate. Create and update write the current field
 * values, while delete and hasPop3 take explicit ids. Every method opens its own connection
 * through the shared connection and statement fields; it closes them on the normal path and hands
 * them to closeQuietly when it fails.
 */
package net.lanvabex.campus.Mail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.ServletContext;

import net.lanvabex.campus.database.DbConnectionManager;

public class UserPopCfg  {
  /**
   * _Cfgstate is 1 (Cfg_OK) only after loadPop3 has found a row, and otherwise 0.
   */
  public int _Pop3ID = 0,
          _UserID = 0,
          _Pop3port = 0,
          _Ifdel = 0,
          _Cfgstate = 0;
  public String _Email,
          _Alaisname,
          _Pop3host,
          _Pop3user,
          _Pop3pass;

  private PreparedStatement preparedStatement = null;
  private Connection connection = null;
  private String sql = null;
  private Statement statement = null;
  private ResultSet resultSet = null;

  static final int Cfg_OK = 1,
      Cfg_ERROR = 0;

  public UserPopCfg(ServletContext application) {
    try {
      // A missing attribute fails when it is unboxed, and a value that is not an Integer fails the
      // cast; either failure leaves user 0 with the error state. loadPop3 catches its own
      // exceptions, so this catch covers only reading the attribute.
      _UserID = (Integer)application.getAttribute("UserID");
      loadPop3();
    } catch (Exception ex) {
      _UserID = 0;
      _Cfgstate = Cfg_ERROR;
    }
  }

  public UserPopCfg(int UserID){
    _UserID = UserID;
    // If loading fails here, the error is logged and _Cfgstate keeps its default of 0.
    loadPop3();
  }

  /**
   * Leaves every field at its default, so the caller must set the fields before calling Create or
   * update.
   */
  public UserPopCfg() {
  }

  /**
   * Both ids must match, so a row belonging to another user is left alone. The method returns true
   * even when no row was deleted, because the update count is ignored.
   */
  public boolean delete(int Pop3ID,int UserID) {
    try {
      connection = DbConnectionManager.getConnection();
      sql = "delete from act_mail_pop3 where Pop3ID=? and UserID=?";
      preparedStatement = connection.prepareStatement(sql);
      preparedStatement.setInt(1, Pop3ID);
      preparedStatement.setInt(2, UserID);
      preparedStatement.executeUpdate();
      preparedStatement.close();
      connection.close();
      preparedStatement = null;
      connection = null;
      sql = null;
      return true;
    } catch (SQLException ex) {
      System.err.println(new StringBuffer().append("pop3 delete err:").append(ex.getMessage()).toString());
      closeQuietly();
      return false;
    }
  }

  /**
   * The insert leaves Pop3ID out of the column list, and _Pop3ID on this object is not updated
   * afterwards.
   */
  public boolean Create(){
    try {
        connection = DbConnectionManager.getConnection();
        sql = "insert into act_mail_pop3 (UserID,Alaisname,Email,Pop3host,Pop3port,Pop3user,Pop3pass,Ifdel) values(?,?,?,?,?,?,?,?)";
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setInt(1, _UserID);
        preparedStatement.setString(2, _Alaisname);
        preparedStatement.setString(3, _Email);
        preparedStatement.setString(4, _Pop3host);
        preparedStatement.setInt(5, _Pop3port);
        preparedStatement.setString(6, _Pop3user);
        preparedStatement.setString(7, _Pop3pass);
        preparedStatement.setInt(8, _Ifdel);
        preparedStatement.executeUpdate();
        preparedStatement.close();
        connection.close();
        preparedStatement = null;
        connection = null;
        sql = null;
        return true;
      } catch (SQLException ex) {
        System.err.println(new StringBuffer().append("pop3 Create err:").append(ex.getMessage()).toString());
        closeQuietly();
        return false;
      }

  }

  public boolean update(){
    try {
      connection = DbConnectionManager.getConnection();
      sql = "update act_mail_pop3 set Alaisname=?,Email=?,Pop3host=?,Pop3port=?,Pop3user=?,Pop3pass=?,Ifdel=? where Pop3ID=? and UserID=?";
      preparedStatement = connection.prepareStatement(sql);
      // Binding indices 8 and 9 before indices 1 to 7 is harmless, because each value is placed by
      // its index and not by call order.
      preparedStatement.setInt(8,_Pop3ID);
      preparedStatement.setInt(9,_UserID);
      preparedStatement.setString(1, _Alaisname);
      preparedStatement.setString(2, _Email);
      preparedStatement.setString(3, _Pop3host);
      preparedStatement.setInt(4, _Pop3port);
      preparedStatement.setString(5, _Pop3user);
      preparedStatement.setString(6, _Pop3pass);
      preparedStatement.setInt(7, _Ifdel);
      // The row is matched on both Pop3ID and UserID; when nothing matches, the method still
      // returns true.
      preparedStatement.executeUpdate();
      preparedStatement.close();
      connection.close();
      preparedStatement = null;
      connection = null;
      sql = null;
      return true;
    } catch (SQLException ex) {
      System.err.println(new StringBuffer().append("pop3 update err:").append(ex.getMessage()).toString());
      closeQuietly();
      return false;
    }
  }

  /**
   * Returns true when the user has at least one row. A query error also returns false, so callers
   * cannot tell "no mailbox" from "lookup failed".
   */
  public boolean hasPop3(int UserID){
    boolean flag = false;
    ResultSet res;

    try{
        connection = DbConnectionManager.getConnection();
        sql = "select Pop3ID from act_mail_pop3 where UserID=?";
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setInt(1, UserID);
        res = preparedStatement.executeQuery();
        if(res.next()){
          flag = true;
        }

        res.close();
        preparedStatement.close();
        connection.close();

        return flag;
    }catch(Exception ex){
      System.err.println(new StringBuffer().append("hasPop3 err:").append(ex.getMessage()).toString());
      closeQuietly();
      return false;
    }
  }

  //读取当前用户的pop3设置
  private void loadPop3(){
    try{
        connection = DbConnectionManager.getConnection();
        // No ordering is given, so if a user has several rows, the first one the database returns
        // is the one loaded.
        sql = "select * from act_mail_pop3 where UserID=?";
        preparedStatement = connection.prepareStatement(sql);
        preparedStatement.setInt(1,_UserID);
        ResultSet res = preparedStatement.executeQuery();
        if(res.next()){
          _Pop3ID = res.getInt("Pop3ID");
          // The UserID is copied back from the row, which equals the value the query matched on.
          _UserID = res.getInt("UserID");
          _Alaisname = res.getString("Alaisname");
          _Email = res.getString("Email");
          _Pop3host = res.getString("Pop3host");
          _Pop3port = res.getInt("Pop3port");
          _Pop3user = res.getString("Pop3user");
          _Pop3pass = res.getString("Pop3pass");
          _Ifdel = res.getInt("Ifdel");

          _Cfgstate = Cfg_OK;
        }else{
          // When no row is found, only the state changes; the other fields keep whatever values
          // they had before.
          _Cfgstate = Cfg_ERROR;
        }
        res.close();
        preparedStatement.close();
        connection.close();
        res = null;
        preparedStatement = null;
        connection = null;
        sql = null;
      }catch(Exception ex){
        // On an exception _Cfgstate is not touched, so it keeps its previous value.
        System.err.println(new StringBuffer().append("getUserPop err:").append(ex.getMessage()).toString());
        closeQuietly();
      }
  }

  // Closing the statement also closes any result set it produced.
  private void closeQuietly() {
    // No result set is passed because hasPop3 and loadPop3 hold theirs in locals; the fields are
    // reset so that the next method opens its own connection.
    DbConnectionManager.close(null, preparedStatement, connection);
    preparedStatement = null;
    connection = null;
  }


}
