/*
 * Turns an HTTP request into outgoing text-message rows and stores one row per recipient in
 * act_mobilemsg; it also probes the message gateway URL and builds an HTML failure notice. Call
 * getRequestInfor first, because it fills the public fields that saveMsg writes, and the sender is
 * taken from the Msg.ExID setting when the object is constructed. The connection and statement
 * fields are shared instance state that saveMsg opens and then clears in its finally block.
 */
package net.lanvabex.campus.Mail;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.PropertyManager;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

public class MobileMsg {
  private Connection connection = null;
  private PreparedStatement preparedStatement = null;
  private ResultSet resultSet = null;
  private String sql = null;
  /**
   * Each instance gets its own formatter because SimpleDateFormat keeps mutable state; the pattern
   * yields text such as 2000-01-31 08:05:09.
   */
  SimpleDateFormat dateFormat = null;

  public String _MsgID = "";
  public String _Content = "";
  public String _FrmMobile = "";
  public String _ToMobile = "";
  public String _CreateTime = "";
  public String _SendTime = "";
  public String _SentTime = "";
  /**
   * Flags and retry counts are kept as strings because saveMsg binds every column with setString.
   */
  public String _IsSent = "0";
  public String _CanTryTimes = "5";  //共尝试5次

  public MobileMsg() {
    dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // The sender is read once at construction, so every row saved by this instance carries the
    // same FrmMobile value.
    _FrmMobile = PropertyManager.getProperty("Msg.ExID");
  }

  //检查短信网关是否设置好了，可以使用了
  public boolean checkSpPort() {
    // The probe succeeds when the gateway answers with any body at all; the content is never
    // parsed, and a malformed URL or any I/O failure yields false.
    boolean isSpPortOk = false;
    try{
      HttpURLConnection connection = null;
      String url = PropertyManager.getProperty("Msg.MsgUrl");
      // When the Msg.MsgUrl setting is absent, a built-in gateway address is used.
      if(url==null) url = "http://www.9818.com.cn/Message/asp/push.asp";
      url = new StringBuffer().append(url).append("?AppID=YOUR_APP_ID&AppFeeID=FREE&Phone=10000000000&Msg=Test&CPID=YOUR_CP_ID&Time=20040322225845&MD5=YOUR_MD5_SIGNATURE&ExID=1234").toString();
      URL server = new URL(url);
      connection = (HttpURLConnection)server.openConnection();
      // A ten-second connect timeout and a ten-second read timeout keep an unreachable gateway
      // from blocking the caller indefinitely.
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      connection.connect();
      InputStream in = connection.getInputStream();
      byte bt[] = new byte[128];
      String reult = "";
      int l;
      try {
        while ((l = in.read(bt,0,128)) > 0) {
          reult = new StringBuffer().append(reult).append(new String(bt)).toString();
        }
      } finally {
        in.close();
        connection.disconnect();
      }

      if(reult.length()>0){
        isSpPortOk = true;
      }
      else {
        isSpPortOk = false;
      }

      } catch (MalformedURLException ex) {
        System.err.println(new StringBuffer().append("MobileMsg MalformedURLException err:").append(ex.getMessage()).toString());
        isSpPortOk = false;
      }catch (IOException ex) {
        System.err.println(new StringBuffer().append("MobileMsg IOException err:").append(ex.getMessage()).toString());
        isSpPortOk = false;
      }

      return isSpPortOk;
  }

  //接收一个请求，拆分成字段信息
  public void getRequestInfor(HttpServletRequest request){
    try{
      Calendar cal = Calendar.getInstance();
      // Missing parameters become empty strings, so an absent phone parameter later makes saveMsg
      // insert nothing.
      _Content = ParamUtils.getParameter(request,"msg","");
      _ToMobile = ParamUtils.getParameter(request,"phone","");
      _CreateTime = dateFormat.format(cal.getTime());
      // The send time and the sent time both start equal to the creation timestamp.
      _SendTime = _CreateTime;
      _SentTime = _CreateTime;
    }catch(Exception ex){
      System.err.println(new StringBuffer().append("MobileMsg getRequestInfor err:").append(ex.getMessage()).toString());
    }
  }

  //保存信息
  public void saveMsg(){
    try{
      connection = DbConnectionManager.getConnection();
      sql = "insert into act_mobilemsg (Content,FrmMobile,ToMobile,CreateTime,SendTime,SentTime,IsSent,CanTryTimes) values(?,?,?,?,?,?,?,?)";
      preparedStatement = connection.prepareStatement(sql);

      // The phone parameter is a comma-separated list; for example "12345678901,123" gives two
      // entries, and only the first is saved because "123" fails the length check. An empty string
      // splits to one empty entry and saves nothing.
      String[] ToMobile = _ToMobile.split(",");
      for(int i=0;i<ToMobile.length;i++){
        // Entries are not trimmed, so only their raw length counts: eight or more characters pass.
        if(ToMobile[i].length() >7){
          // The same prepared statement is reused for each recipient, and all eight parameters are
          // rebound before each execution.
          preparedStatement.setString(1,_Content);
          preparedStatement.setString(2,_FrmMobile);
          preparedStatement.setString(3,ToMobile[i]);
          preparedStatement.setString(4,_CreateTime);
          preparedStatement.setString(5,_SendTime);
          preparedStatement.setString(6,_SentTime);
          preparedStatement.setString(7,_IsSent);
          preparedStatement.setString(8,_CanTryTimes);
          preparedStatement.executeUpdate();
        }
      }

    }
    catch(Exception ex){
      System.err.println(new StringBuffer().append("MobileMsg saveMsg err:").append(ex.getMessage()).toString());
      // After logging, the error is rethrown as an unchecked exception carrying the cause. Rows
      // executed before the failure are not undone by this method.
      throw new RuntimeException(new StringBuffer().append("MobileMsg saveMsg err:").append(ex.getMessage()).toString(), ex);
    }
    finally{
      // The fields are nulled after release so that a later call starts from a fresh connection.
      DbConnectionManager.close(null, preparedStatement, connection);
      preparedStatement = null;
      connection = null;
    }
  }

  //短信发送失败后的提示
  public String showErr(){
    // Returns a fixed HTML fragment listing the likely causes, with a link that goes back one page
    // in the browser history.
    String showErr = "";
    showErr = "<p>短信发送失败！原因如下：<br>";
    showErr = new StringBuffer().append(showErr).append("(1)请咨询系统管理员，检查web服务器是否接入互联网；<br>").toString();
    showErr = new StringBuffer().append(showErr).append("(2)短信网关没设置好，还没有申请短信服务！<br>").toString();
    showErr = new StringBuffer().append(showErr).append("需要开通此项服务，请与我们联系： 010-00000000 010-00000001<br>").toString();
    showErr = new StringBuffer().append(showErr).append("<a href='javascript:window.history.go(-1);'>返回</a></p>").toString();
    return showErr;
  }
}
