/*
 * Picks one active row of act_advertisement at random, weighted by its AdOdds column, and prints
 * it as a linked image through the JspWriter. It also keeps the ShowTimes and VisitTimes counters
 * in the table. The running sums of the weights are cached in a static array shared by all
 * instances, which getadvertisement rebuilds through loadAdOdds when it is empty or stale. getUrl
 * returns an ad's target address. The connection, statement and result set live in fields that
 * each method opens and closes again.
 */
package net.lanvabex.campus.infor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.StringUtils;

public class Advertisement {
  /**
   * Entry i holds the sum of AdOdds over rows 0 to i of the active-ad query, so weights 3, 5 and 2
   * give {3, 8, 10}.
   */
  private static int[] adOddsSums = null;  //记录各个广告概率的累加值
  private JspWriter out;  //页面输出
  private static long lastLoadTime = 0;
  private Connection connection = null;
  private PreparedStatement statement = null;
  private ResultSet resultSet = null;
  private String sql = null;


  /**
   * 初始化
   * @param out JspWriter
   */
  public Advertisement(JspWriter out) {
    this.out = out;
  }

  /**
   * getadvertisement prints through out, so it needs an instance built with the JspWriter
   * constructor.
   */
  public Advertisement() {
  }

  /**
  * 功能：浏览次数
  * @param AdID int 广告编号
  */
 public void addViewTimes(int AdID)throws IOException,SQLException {
   connection = DbConnectionManager.getConnection();
   // Adds one to VisitTimes of the given ad; an AdID with no row updates nothing.
   sql="update act_advertisement set VisitTimes=VisitTimes+1 where AdID=?";
   statement=connection.prepareStatement(sql);
   statement.setInt(1,AdID);
   statement.executeUpdate();
   statement.close();
   connection.close();
 }

 /**
  * 载入广告的概率和
  * @throws IOException
  * @throws SQLException
  */
 private void loadAdOdds()throws IOException,SQLException{
   connection = DbConnectionManager.getConnection();
   sql="select count(*) from act_advertisement where StatusMark=1";
   statement=connection.prepareStatement(sql);
   resultSet = statement.executeQuery();
   int count=0;
   if(resultSet.next())
     count=resultSet.getInt(1);
   // The count sizes the array, and the second query uses the same StatusMark filter to return the
   // rows that fill it.
   int[] sums=new int[count];
   resultSet.close();
   statement.close();
   sql="select * from act_advertisement where StatusMark=1";
   statement=connection.prepareStatement(sql);
   resultSet = statement.executeQuery();
   int i=0,tmp=0;
   while(resultSet.next()){
     tmp+=resultSet.getInt("AdOdds");
     sums[i]=tmp;
     i++;
   }
   adOddsSums=sums;
   resultSet.close();
   statement.close();
   connection.close();
 }

 /**
  * 广告的URL
  * @param AdID int
  * @return String
  * @throws IOException
  * @throws SQLException
  */
 public String getUrl(int AdID)throws IOException,SQLException{
   String Url = "";
   connection = DbConnectionManager.getConnection();
   sql="select AdUrl from act_advertisement where AdID=?";
   statement=connection.prepareStatement(sql);
   statement.setInt(1,AdID);
   resultSet = statement.executeQuery();
   if(resultSet.next())
     Url=resultSet.getString(1);
   resultSet.close();
   statement.close();
   connection.close();
   // A missing row and an empty or null AdUrl both give "#".
   if(Url==null||Url.length()==0)
     Url = "#";
   return Url;
 }

 /**
  * 按概率随机选取一个广告并输出
  * @param ImageClass String，图片的样式
  * @throws IOException
  * @throws SQLException
  */
 public void getadvertisement(String ImageClass) throws IOException,
      SQLException {
    int random = 0;                   //随机数
    int AdID = 0;                  //广告编号
    int ShowTimes = 0;
    String AdUrl = "";               //广告URL
    String AdImage = "";             //广告图片文件名称
    // The sums are rebuilt on first use and whenever the last load is more than 60 000 ms old.
    // Because lastLoadTime and adOddsSums are static, one reload serves every instance.
    if ((adOddsSums == null) || (System.currentTimeMillis() - lastLoadTime > 60 * 1000)) {
      lastLoadTime = System.currentTimeMillis();
      loadAdOdds();
    }
    // tmp is uniform in [0, total), and the loop takes the first index whose running sum exceeds
    // it. With sums {3, 8, 10}, tmp 4 selects index 1, so each ad wins with probability
    // weight/total. With no active ads, or with all weights 0, tmp is 0 and index 0 stays chosen.
    int tmp = adOddsSums.length == 0 ? 0 : (int) (Math.random() * adOddsSums[adOddsSums.length - 1]);
    for (int i = 0; i < adOddsSums.length; i++) {
      if (tmp < adOddsSums[i]) {
        random = i;
        break;
      }
    }

    connection = DbConnectionManager.getConnection();
    try {
    sql = "select * from act_advertisement where StatusMark=1";
    statement=connection.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
    resultSet=statement.executeQuery();
    // absolute counts rows from 1 and relies on this query returning rows in the order loadAdOdds
    // summed them. On an empty result nothing is read: AdID and ShowTimes stay 0, AdImage stays
    // "", and nothing is printed.
    if(resultSet.isBeforeFirst()&&resultSet.absolute(random+1)){
      AdID = resultSet.getInt("AdID");
      AdUrl = resultSet.getString("AdUrl");
      AdImage = resultSet.getString("AdImage");
      ShowTimes = resultSet.getInt("ShowTimes")+1;
    }
    resultSet.close();
    statement.close();
    // ShowTimes was read and incremented above, and that value is written back as a literal.
    statement=connection.prepareStatement("update act_advertisement set ShowTimes=" + ShowTimes + " where AdID=" +
                                          AdID);
    statement.executeUpdate();
    resultSet.close();
    statement.close();
    } finally {
      connection.close();
    }
    if (!AdImage.equals("")) {
      // The link goes through AdvertisementCount.jsp with the ad number rather than straight to
      // AdUrl.
      out.print("<a target='_blank' href='/prog/infor/admin/AdvertisementCount.jsp?AdID=" + AdID +
                "'>");
      String ext="";
      // An extension is taken only when the dot follows at least one character, so "banner.swf"
      // gives "swf" while ".gif" and "banner" give "".
      if(AdImage.lastIndexOf(".")>0)
        ext=AdImage.substring(AdImage.lastIndexOf(".")+1);
      out.print(StringUtils.getObjectString(ext,"广告图片",AdImage,ImageClass));
      out.print("</a>");
    } //输出广告图片
  }


}
