/*
 * Pushes due text messages from the act_mobilemsg table to an HTTP gateway and writes each outcome
 * back to that table. The constructor reads the gateway settings once. Each run() builds a signed
 * base URL, selects the due rows and sends one GET per row with the phone and text appended. It
 * then marks the row as sent or reschedules it. A static running flag skips a run while an earlier
 * one is still working, and the JDBC objects live in fields so the finally block can release them.
 */
package net.lanvabex.campus.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimerTask;

import javax.servlet.ServletContext;

import net.lanvabex.campus.PropertyManager;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.StringUtils;

public class MsgTask
    extends TimerTask {

  private String msgUrl = ""; // 短信网关地址
  private String appId = "";
  private String appFeeId = "";
  private String cpId = "";
  private String cpPwd = "";
  private String exId = "";

  private String extra1 = "";
  private String extra2 = "";
  private String time = ""; // 签名时间
  private String md5 = ""; // 数字签名

  private Connection conn = null;

  SimpleDateFormat dateFormat = null;
  private static boolean running = false; // 上一次任务是否仍在执行

  private PreparedStatement stmt = null;
  private ResultSet rs = null;
  private String sql = null;

  private ServletContext servletContext = null;

  /**
   * Settings are copied into fields here, so run() uses the values read at construction; any key
   * that comes back null falls back to the literal default below.
   */
  public MsgTask(ServletContext context) {
    servletContext = context;
    msgUrl = PropertyManager.getProperty("Msg.MsgUrl");
    appId = PropertyManager.getProperty("Msg.AppID");
    try{
      // Reinterprets the property's ISO-8859-1 bytes as GB2312 text; if a charset is unsupported,
      // the exception is ignored and appId keeps its raw value.
      if (appId != null)
        appId = new String(appId.getBytes("iso-8859-1"), "GB2312");
    }
    catch (UnsupportedEncodingException ex) {
    }

    appFeeId = PropertyManager.getProperty("Msg.AppFeeID");
    cpId = PropertyManager.getProperty("Msg.CPID");
    cpPwd = PropertyManager.getProperty("Msg.CPPWD");
    exId = PropertyManager.getProperty("Msg.ExID");

    if (msgUrl == null)
      msgUrl = "http://sms.example/Message/asp/push.asp";
    if (appId == null)
      appId = "APP_ID";
    if (appFeeId == null)
      appFeeId = "FREE";
    if (cpId == null)
      cpId = "CP_ID";
    if (cpPwd == null)
      cpPwd = "CP_PASSWORD";
    if (exId == null)
      exId = "1234";
  }

  public void run() {
    Calendar cal = Calendar.getInstance();
    if (running != true) {
      running = true;
      servletContext.log("开始执行指定任务");

      String MsgUrl = msgUrl;
      MsgUrl += "?AppID=" + appId;
      MsgUrl += "&AppFeeID=" + appFeeId;
      MsgUrl += "&CPID=" + cpId;
      // -----------------------------生成数字签名-------------------------
      time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
      MsgUrl += "&Time=" + time;
      // The one time string is both sent as Time and hashed with cpId, cpPwd and appId, so URL and
      // signature always carry the same second.
      md5 = StringUtils.hash(cpId + cpPwd + time + appId);
      MsgUrl += "&MD5=" + md5;
      MsgUrl += "&ExID=" + exId;
      // ---------------------------------------------------------------------------------
      dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      // The cutoff comes from cal, captured when run() started, and later SentTime and retry times
      // also come from that moment, not from when each row is actually sent.
      String SendTime = dateFormat.format(cal.getTime());

      try {
        conn = DbConnectionManager.
            getConnection();
        // Selects unsent rows that are due and still have tries left; the zero-padded yyyy-MM-dd
        // HH:mm:ss format makes string order match time order.
        sql =
            "select * from act_mobilemsg where SendTime<=? and CanTryTimes>0 and IsSent=0";
        stmt = conn.prepareStatement(sql);
        PreparedStatement pstmt2 = null;
        stmt.setString(1, SendTime);
        rs = stmt.executeQuery();
        while (rs.next()) {
          String MSGID = rs.getString("MsgID");
          String url = MsgUrl;
          HttpURLConnection connection = null;
          InputStream in = null;
          try {
            url += "&Phone=" + java.net.URLEncoder.encode(rs.getString("ToMobile"), "GB2312");
            url += "&Msg=" + java.net.URLEncoder.encode(rs.getString("Content"), "GB2312");
            // 向短信网关提交请求
            URL server = new URL(url);

            connection = (HttpURLConnection) server.
                openConnection();
            // A gateway that never answers fails this try instead of blocking every later run
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.connect();
            in = connection.getInputStream();

            int l;
            byte[] bt = new byte[128];
            String reult = "";
            // Reads the reply in 128-byte chunks until read returns no more data, decoding each
            // chunk separately with the platform default charset.
            while ( (l = in.read(bt, 0, 128)) > 0)
              reult = reult + new String(bt, 0, l);

            in.close();
            connection.disconnect();
            // 处理返回标记
            String SentTime = "";
            // Any reply containing OK! counts as delivered, and every attempt uses up one try, so
            // a row with CanTryTimes 3 is attempted at most three times before the query stops
            // selecting it.
            if (reult.indexOf("OK!") > -1) {
              // 成功
              SentTime = dateFormat.format(cal.getTime());
              String sql2 =
                  "update act_mobilemsg set IsSent=1,CanTryTimes=CanTryTimes-1,SentTime=? where MsgID=?";
              pstmt2 = conn.prepareStatement(sql2);
              pstmt2.setString(1, SentTime);
              pstmt2.setString(2, MSGID);
              pstmt2.execute();
              pstmt2.close();

            }
            else {
              // 失败后推迟15分钟
              Calendar retry = (Calendar) cal.clone();
              // 900 seconds after the run started, so a run at 10:00:00 moves the row to 10:15:00.
              retry.add(Calendar.SECOND, 900);
              SendTime = dateFormat.format(retry.getTime());
              String sql2 =
                  "update act_mobilemsg set CanTryTimes=CanTryTimes-1,SendTime=? where MsgID=?";
              pstmt2 = conn.prepareStatement(sql2);
              pstmt2.setString(1, SendTime);
              pstmt2.setString(2, MSGID);
              pstmt2.execute();
              pstmt2.close();

            } // if indexof

            System.err.println("发送短信->" + rs.getString("ToMobile") + ":" +
                               reult.trim());

          } // for try
          catch (MalformedURLException ex) {
            Calendar retry = (Calendar) cal.clone();
            // A malformed URL waits 3600 seconds, an hour, before the next try.
            retry.add(Calendar.SECOND, 3600);
            SendTime = dateFormat.format(retry.getTime());
            String sql2 =
                "update act_mobilemsg set CanTryTimes=CanTryTimes-1,SendTime=? where MsgID=?";
            pstmt2 = conn.prepareStatement(sql2);
            pstmt2.setString(1, SendTime);
            pstmt2.setString(2, MSGID);
            pstmt2.execute();
            pstmt2.close();
            System.err.println("无效地址错误！");
          } // for catch
          catch (IOException ex) {
            // Releases the stream and connection before rescheduling; an SQLException from the
            // update below escapes to the outer catch and ends the loop for the remaining rows.
            if (in != null) {
              try {
                in.close();
              }
              catch (IOException e) {
              }
            }
            if (connection != null)
              connection.disconnect();
            Calendar retry = (Calendar) cal.clone();
            retry.add(Calendar.SECOND, 900);
            SendTime = dateFormat.format(retry.getTime());
            String sql2 =
                "update act_mobilemsg set CanTryTimes=CanTryTimes-1,SendTime=? where MsgID=?";
            pstmt2 = conn.prepareStatement(sql2);
            pstmt2.setString(1, SendTime);
            pstmt2.setString(2, MSGID);
            pstmt2.execute();
            pstmt2.close();
            System.err.println("传输错误！");

          } // for catch

        } // while rs
        rs.close();
        stmt.close();
        conn.close();
      }
      catch (SQLException ex) {
        System.err.println("检索短信库错误！");
      }
      catch (RuntimeException ex) {
        servletContext.log("指定任务执行异常", ex);
      }
      finally {
        DbConnectionManager.close(rs, stmt, conn);
      }

      // Static, so the flag is shared by every MsgTask in the JVM; clearing it lets the next tick
      // do work.
      running = false;
      servletContext.log("指定任务执行结束");
    }
    else
      servletContext.log("上一次任务执行还未结束");
  }

}
