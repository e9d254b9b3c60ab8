/*
 * Renders parts of a portal page as HTML and JavaScript, written straight to a JspWriter. The
 * parts are lists, grids, marquees and pictures of messages from act_res_msg, area boxes from
 * act_res_area, and menus, tabs, trees and site maps built from the cached Type hierarchy. Each
 * constructor reloads display defaults into static fields, and the short overloads of a public
 * method take their missing arguments from those fields before delegating to the longest overload.
 * Message queries limit TypeID to a type and its published descendants through buildTypeSql, and
 * formatMsgItem renders each list line from a pattern split by splitTiPattern. Query methods share
 * the instance fields conn, pstmt and rs and release them through closeQuietly, so getAreaMsgList
 * uses its own locals while it calls getMsgList.
 */
package net.lanvabex.campus.res;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.PropertyManager;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.database.DbQuery;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/**
 * Holds the page writer, the TypeDir for the current page and scratch JDBC fields that each query
 * method overwrites, so concurrent calls on one instance would overwrite each other's conn, pstmt
 * and rs.
 */
public class HomePage {
    /**
     * The static configuration fields below are assigned by initConfig. Because they are static,
     * every instance shares them, and each new HomePage re-reads them from PropertyManager, which
     * also affects instances created earlier.
     */
    public static String _Css;
    /**
     * Ancestor chain of the current page. Methods that take a Level read getTypeID(Level-1) as the
     * parent and getTypeID(Level) as the current type, and they only do so when size() is greater
     * than Level.
     */
    public TypeDir _Dir;
    public static String _MsgMoreLink;
    public static String _MsgMorePath;
    public static String _MsgViewPath;
    public static String _TiImgStr; //图片
    public static String _TiLiStr;  //列表字符
    /**
     * In formatMsgItem, P, T, D, V and A each select one part of a list item and other characters
     * are ignored. A bracketed section such as [M-d] is replaced by D and supplies the date
     * format.
     */
    public static String _TiPattern; //分类|标题|日期|点击
    /**
     * Default date format for the D part, used when the pattern has no bracketed format.
     * initConfig falls back to M-d when the property is missing.
     */
    public static String _TiTime;    //时间格式
    public static String _TypeMorePath;
    public static String _TypeViewPath;

    /**
     * Target of all output. Nothing is buffered here, so an exception midway leaves any markup
     * already printed in the page.
     */
    private JspWriter writer;
    //Database Common Connection,PreparedStatement And ResultSet Object
    private Connection conn = null;
    private static SimpleDateFormat dateFormat;
    /**
     * Together with conn above, these hold the resources of the query in progress. Each query
     * method assigns them and then closeQuietly closes all three and resets them to null.
     */
    private PreparedStatement pstmt = null;
    private ResultSet rs = null;
    /**
     * Text of the last statement built by a method that assigns the field. getAreaMsgList,
     * queryMsgMore and queryTypeMore declare a local sql that shadows it.
     */
    public String sql = null;

    /**
     * TopTypeID and CurrentTypeID are handed to TypeDir, and the Level-based methods (getTypeBar,
     * getTypeDir, getTypeLabel, getTypeMenu, getTypeTree) read the resulting chain.
     */
    public HomePage(int TopTypeID,int CurrentTypeID,JspWriter out) {
        writer = out;
        // Re-reads the shared static properties on every construction, so a changed property takes
        // effect for all instances from the next HomePage onward.
        initConfig();
        _Dir = new TypeDir(TopTypeID,CurrentTypeID);
    }

    /**
     * For pages without a type position. TypeDir(0,0) is built, so the Level-based methods depend
     * on what TypeDir reports for that chain.
     */
    public HomePage(JspWriter out) {
        writer = out;
        initConfig();
        _Dir = new TypeDir(0,0);
    }

    /**
     * Shortest overload: the CSS prefix, bullet string, item pattern, more-link text and both
     * paths all come from the static configuration.
     */
    public void getAreaMsgList(String AreaName,int Cols,int Count,int Length) throws IOException, SQLException {
        getAreaMsgList(AreaName,_Css,Cols,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath);
    }

    public void getAreaMsgList(String AreaName,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr) throws IOException, SQLException {
        getAreaMsgList(AreaName,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath);
    }

    public void getAreaMsgList(String AreaName,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        getAreaMsgList(AreaName,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath);
    }

    /**
     * Prints one titled box per row of act_res_area that matches AreaName, in ShowOrder, laid out
     * Cols boxes per row. Each box lists the messages of that row's type through getMsgList.
     */
    public void getAreaMsgList(String AreaName,String Css,int Cols,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        // Locals are used instead of the instance fields because getMsgList, called inside the
        // loop, assigns conn, pstmt and rs and closes them in its finally. Sharing the fields
        // would close this result set while it is still being iterated.
        Connection conn = DbConnectionManager.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
        // The join attaches the type title from act_res_type to each area row. The same type can
        // appear several times if it has several area rows.
        String sql = "select a.*,b.Title from act_res_area as a,act_res_type as b where a.AreaName=? and a.typeid=b.typeid order by a.ShowOrder";
        pstmt=conn.prepareStatement(sql);
        pstmt.setString(1,AreaName);
        rs = pstmt.executeQuery();
        int j=0;
        // Column width in whole percent, for example Cols=3 gives 33. Cols=0 throws
        // ArithmeticException here, after the query has run, and the finally still releases the
        // locals.
        int per=100/Cols;
        while(rs.next()){
            // A new row starts when j%Cols is 0. The first row opens a table with cellpadding 5.
            // Later rows close the previous table, print a spacer table of class Css_br and open a
            // new table with cellpadding 0. For example, with Cols=2 rows start at j=0, 2 and 4.
            if((j%Cols)==0){
                if(j==0){
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\" height=\"80\"><tr><td width=" + per + "%>");
                }else{
                    writer.println("</td></tr></table><table class=\"" + Css +"_br\"><tr><td></td></tr></table>");
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"80\"><tr><td width=" + per + "%>");
                }
            }else{
                writer.println("</td><td width=" + per + "%>");
            }
            writer.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"" + Css + "_top\">");
            writer.print(rs.getString("Title"));
            writer.print("</td></tr>");
            writer.print("<tr><td class=\"" + Css + "_fra\">");
            // getMsgList opens and closes its own connection through the instance fields, so one
            // connection per area box is taken while the outer local connection stays open.
            getMsgList(rs.getInt("TypeID"),Css,LiStr,Count,Length,TiPattern,MLinkStr,MorePath,ViewPath);
            writer.print("</td></tr>");
            writer.print("<tr><td class=\"" + Css + "_btm\"></td></tr></table>");
            j++;
        }
        // Fills the last row with empty cells so it keeps Cols columns. For example, 5 boxes with
        // Cols=2 leave 5%2=1 and add 1 blank cell. With no rows, only the closing tags below are
        // written.
        if(j%Cols!=0){
            for(int i=0;i<Cols-j%Cols;i++){
                writer.print("</td><td width=" + per + "%>&nbsp;");
            }
        }
        writer.println("</td></tr></table>");
        } finally {
            // Releases the locals whether the loop finished or threw. IOException and SQLException
            // still propagate to the caller.
            DbConnectionManager.close(rs, pstmt, conn);
        }
    }

    //load initial configuration of page
    private static void initConfig() {
        // A missing property leaves the field null, and string concatenation then prints the text
        // null. Only _TiImgStr and _TiTime get fallbacks below.
        _Css = PropertyManager.getProperty("res.Css");
        _TiLiStr = PropertyManager.getProperty("res.TiLiStr");
        _TiImgStr = PropertyManager.getProperty("res.TiImgStr");
        // _TiImgStr is appended after every list item, so an empty default keeps a missing
        // property from printing null there.
        if (_TiImgStr == null) _TiImgStr = "";
        _TiPattern = PropertyManager.getProperty("res.TiPattern"); //分类|标题|日期|点击
        _TiTime = PropertyManager.getProperty("res.TiTime");
        if (_TiTime == null) _TiTime = "M-d";

        _MsgMoreLink = PropertyManager.getProperty("res.MsgMoreLink");
        _MsgMorePath = PropertyManager.getProperty("res.MsgMorePath");
        _MsgViewPath = PropertyManager.getProperty("res.MsgViewPath");
        _TypeMorePath = PropertyManager.getProperty("res.TypeMorePath");
        _TypeViewPath = PropertyManager.getProperty("res.TypeViewPath");
    }

    /**
     * Closes whatever the last query left in the fields and resets them to null. Methods that
     * already closed them explicitly pass already-closed objects to DbConnectionManager.close
     * here.
     */
    private void closeQuietly() {
        DbConnectionManager.close(rs, pstmt, conn);
        rs = null;
        pstmt = null;
        conn = null;
    }

    /**
     * Prints approved link messages (PassMark=1, LinkMark=1) of one type as anchors whose href is
     * the Content column, newest ShowOrder first. Links are separated by Separator, with a line
     * break every Cols links.
     */
    public void getLinkLineList(int TypeID,int Cols,String Css,String Separator) {
        try {
            conn = DbConnectionManager.getConnection();
            sql = "select Title,Content from act_res_msg where TypeID=? and PassMark=1 and LinkMark=1 order by ShowOrder desc";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            rs = pstmt.executeQuery();
            int i = 0;
            while (rs.next()) {
                // The empty first branch puts no separator before the first link. For example,
                // with Cols=3 and 7 links the output is a1 sep a2 sep a3 br a4 sep a5 sep a6 br
                // a7.
                if (i==0){
                } else if ((i%Cols)==0){
                    writer.print("<br>");
                }else {
                    writer.println(Separator);
                }
                writer.println("<a href=\"" + rs.getString(2) + "\" class=\"" + Css + "\" target=\"_blank\">" + rs.getString(1) + "</a>");
                i++;
            }
            // Explicit closes on success. The finally still calls closeQuietly, which also covers
            // the failure path.
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            // Errors go to standard error only, and anything printed before the failure stays in
            // the page.
            System.err.println("getLinkLineList err:"+ex.getMessage());
        } finally {
            closeQuietly();
        }
    }

    /**
     * Prints a drop-down of approved link messages for one type. Choosing an entry opens its
     * Content URL in a new window.
     */
    public void getLinkOptionList(int TypeID,String Css) {
        try {
            // Loads the type so its title can label the leading prompt option.
            Type t = new Type(TypeID);
            // The onChange script ignores an empty value, so selecting the prompt option below
            // opens nothing.
            writer.println("<select onChange=\"if(this.options[this.selectedIndex].value!=''){window.open(this.options[this.selectedIndex].value,'_blank','');}\" class=\"" + Css + "\">");
            writer.println("<option value=\"\">--" + t._Title + "--</option>");
            conn = DbConnectionManager.getConnection();
            sql = "select Title,Content from act_res_msg where TypeID=? and PassMark=1 and LinkMark=1 order by ShowOrder desc";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                writer.println("<option value=\"" + rs.getString(2) + "\">" + rs.getString(1) + "</option>");
            }
            rs.close();
            pstmt.close();
            conn.close();
            writer.println("</select>");
        } catch (Exception ex) {
            System.err.println("getLinkOptionList err:"+ex.getMessage());
        } finally {
            closeQuietly();
        }
    }

    /**
     * Prints a table of linked pictures from approved link messages that carry a Focusing file.
     * Cols pictures go in each row, at most Cols*Rows in all.
     */
    public void getLinkPicList(int TypeID,int Cols,int Rows,String ImageCss) {
        try {
            conn = DbConnectionManager.getConnection();
            // Under SQL comparison rules Focusing<>'' excludes both empty and NULL values, so the
            // getString(3) result used below is non-null.
            sql = "select Title,Content,Focusing from act_res_msg where LinkMark=1 and PassMark=1 and Focusing<>'' and TypeID=? order by ShowOrder desc";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            rs = pstmt.executeQuery();
            int j=0;
            // Cell width in percent, for example Cols=4 gives 25. Cols=0 throws
            // ArithmeticException, which the catch below logs.
            int per=100/Cols;
            writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr>");
            while(rs.next()){
                // Unlike the area grid, every cell is closed right after its content, so a new row
                // needs only </tr><tr>, written when j%Cols is 0 and j is above 0.
                if((j%Cols)==0){
                    if(j==0){
                        writer.println("<td align=center width=" + per + "%>");
                    }else{
                        writer.println("</tr><tr><td align=center width=" + per + "%>");
                    }
                }else{
                    writer.println("<td align=center width=" + per + "%>");
                }
                writer.println("<a target=_blank href=\""+rs.getString(2)+"\">");
                String f = rs.getString(3);
                String ext = "";
                // Extension after the last dot, for example banner.swf gives swf. A name whose
                // only dot is at position 0, or with no dot, gives an empty extension.
                // StringUtils.getObjectString receives it with the title, the path and ImageCss.
                if (f.lastIndexOf(".") >0) { ext = f.substring(f.lastIndexOf(".")+1); }
                writer.println(StringUtils.getObjectString(ext,rs.getString(1),f,ImageCss));
                writer.println("</a>");
                writer.println("</td>");
                j++;
                // The check runs after the increment, so Cols=3 and Rows=2 stop after the sixth
                // picture.
                if (j>=Cols*Rows) break;
            }
            // Pads the last row, for example 4 pictures with Cols=3 add 3-1=2 empty cells.
            if(j%Cols!=0){
                for(int i=0;i<Cols-j%Cols;i++){
                    writer.print("<td width=" + per + "%>&nbsp;</td>");
                }
            }
            writer.println("</tr></table>");
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getLinkPicList err:"+ex.getMessage());
        } finally {
            closeQuietly();
        }
    }

   /**
    * Prints approved link messages as a table of class Css_bg, Cols anchors per row, with at most
    * Rows rows. Cells after the first get class Css_N.
    */
   public void getLinkTableList(int TypeID,int Cols,int Rows,String Css) {
        try {
            conn = DbConnectionManager.getConnection();
            sql = "select Title,Content from act_res_msg where TypeID=? and PassMark=1 and LinkMark=1 order by ShowOrder desc";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1,TypeID);
            rs = pstmt.executeQuery();
            int i = 0;
            writer.println("<table class=\"" + Css + "_bg\"><tr><td>");
            while (rs.next()) {
                if (i==0){
                } else if ((i%Cols)==0){
					writer.print("</td></tr><tr><td class=\"" + Css + "_N\">");
                }else {
                   writer.println("</td><td class=\"" + Css + "_N\">");
                }
                writer.println("<a href=\"" + rs.getString(2) + "\" class=\"" + Css + "\" target=\"_blank\">" + rs.getString(1) + "</a>");
                i++;
                // Integer division counts completed rows. With Cols=3 and Rows=2, i=5 gives 1 and
                // continues, while i=6 gives 2 and stops, so at most Cols*Rows links appear.
                if(i/Cols>=Rows) break;
            }
            // Pads the last row with empty Css_N cells, for example 5 links with Cols=3 add 1
            // cell.
            if(i%Cols!=0){
                for(int j=0;j<Cols-i%Cols;j++){
                    writer.print("</td><td class=\"" + Css + "_N\">&nbsp;");
                }
            }
            writer.print("</td></tr></table>");
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getLinkTableList err:"+ex.getMessage());
        } finally {
            closeQuietly();
        }
    }

    /**
     * Shortest overload of the recommended list, with every display setting taken from the static
     * configuration.
     */
    public void getMsgBestList(int TypeID,int Count,int Length) throws IOException, SQLException {
        getMsgBestList(TypeID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath);
    }

    public void getMsgBestList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr) throws IOException, SQLException {
        getMsgBestList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath);
    }

    public void getMsgBestList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        getMsgBestList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath);
    }

    /**
     * Lists approved messages flagged BestMark=1 in the type and its published descendants, newest
     * ShowOrder first. At most Count lines are printed, followed by padding and a more link.
     */
    public void getMsgBestList(int TypeID,String Css,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        // Split before the try: a null pattern throws before any connection is opened.
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        // buildTypeSql returns an OR list of TypeID conditions, which is wrapped in parentheses so
        // it stays grouped with the AND conditions.
        sql = "select * from act_res_msg where PassMark=1 and BestMark=1 and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        while (rs.next()) {
            writer.print(LiStr);
            String Url;
            // LinkMark 0 marks an ordinary message, linked to ViewPath with its MsgID. Any other
            // value treats Content as the target URL itself.
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
            writer.print(_TiImgStr + "<br>\n");
            j++;
            // The limit is checked after the increment, so Count=0 still prints one item when any
            // row exists.
            if(j>=Count) break;
        }
        // Pads with one line break per missing item so boxes keep a steady height. For example,
        // Count=8 and 5 rows add 3 breaks.
        if (j<Count) {
            for(int i=0;i<Count-j;i++){
                writer.print("<br>");
            }
        }
        // The more link passes More=true and the original TypeID, not the descendant ids, to
        // MorePath.
        writer.println("<div align=right><a href=\"" + MorePath + "?More=true&TypeID=" + TypeID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

    /**
     * Passes Count 0. In the main overload this means only the first matching row is examined:
     * either one picture with its title or the default image.
     */
    public void getMsgFocusing(int TypeID,int Length,String ImageCss) throws IOException, SQLException {
        getMsgFocusing(TypeID,_Css,0,Length,_MsgViewPath,ImageCss);
    }

    public void getMsgFocusing(int TypeID,String Css,int Count,int Length,String ImageCss) throws IOException, SQLException {
        getMsgFocusing(TypeID,Css,Count,Length,_MsgViewPath,ImageCss);
    }

    /**
     * Shows the first message with a Focusing file as a picture plus title, then further messages
     * as plain title links, up to Count entries. A placeholder image is printed when no picture
     * was shown.
     */
    public void getMsgFocusing(int TypeID,String Css,int Count,int Length,String ViewPath,String ImageCss) throws IOException, SQLException {
        try {
        conn = DbConnectionManager.getConnection();
        sql = "select * from act_res_msg where PassMark=1 and Focusing<>'' and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        while (rs.next()) {
            String Title = rs.getString("Title");
            // Truncates long titles, for example Length=10 and a 15-character title give the first
            // 10 characters plus an ellipsis.
            if (Title.length() > Length) {
                Title = Title.substring(0,Length) + "...";
            }
            // A first-position row whose Focusing trims to empty does not increment j. The next
            // row is then tried for the picture, unless the Count check below has already stopped
            // the loop.
            if (j==0){
              if(!rs.getString("Focusing").trim().equals("")){
                  writer.println("<a target=_blank class='" + Css + "' href=\"" + ViewPath + "?MsgID=" + rs.getString("MsgID") + "\">");
                  String f = rs.getString("Focusing");
                  String ext="";
                  if (f.lastIndexOf(".") >0) { ext = f.substring(f.lastIndexOf(".")+1); }
                   writer.println(StringUtils.getObjectString(ext,"焦点图片",f,ImageCss) + "<br>");
                  writer.println(Title + "</a><br>");
                  j++;
              }
 		    }else{
                writer.println("<a target=_blank class='" + Css + "' href=\"" + ViewPath + "?MsgID=" + rs.getString("MsgID") + "\">");
                writer.println(Title + "</a><br>");
                j++;
            }
            // With Count=0 the check is true after the first row whatever happened, so one row at
            // most is examined. With Count=3 the output is a picture entry plus two title entries.
            if (j>=Count) break;
        }
        rs.close();
        pstmt.close();
        conn.close();
        // j stays 0 when no row had a usable Focusing value, so a fixed default image with
        // ImageCss is printed instead.
        if (j==0) {
           writer.println("<img src='images/focusdefault.jpg' " + ImageCss + ">");
        }
        } finally {
            closeQuietly();
        }
    }

    /**
     * Shortest overload of the popular list. RecentDays sets how far back CreateTime may go.
     */
    public void getMsgHotList(int TypeID,int Count,int Length,int RecentDays) throws IOException, SQLException {
        getMsgHotList(TypeID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath,RecentDays);
    }

    public void getMsgHotList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,int RecentDays) throws IOException, SQLException {
        getMsgHotList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath,RecentDays);
    }

    public void getMsgHotList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath,int RecentDays) throws IOException, SQLException {
        getMsgHotList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath,RecentDays);
    }

    /**
     * Lists approved messages of the type tree created within the last RecentDays days, most
     * viewed first, with the same item layout, Count limit, padding and more link as getMsgList.
     */
    public void getMsgHotList(int TypeID,String Css,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath,int RecentDays) throws IOException, SQLException {
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        Calendar cal = Calendar.getInstance();
        // Moves the calendar back by whole days from now. For example, RecentDays=7 gives a cutoff
        // seven days before the current moment, keeping the current time of day.
        cal.add(Calendar.DATE, -RecentDays);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String CreateTime = dateFormat.format(cal.getTime());
        // The cutoff is compared as a formatted yyyy-MM-dd HH:mm:ss string, and ordering by
        // ViewTimes desc puts the most viewed first.
        sql = "select * from act_res_msg where PassMark=1 and CreateTime>'" + CreateTime + "' and (" + buildTypeSql(TypeID) + ") order by ViewTimes desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        while (rs.next()) {
            writer.print(LiStr);
            String Url;
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
            writer.print(_TiImgStr + "<br>\n");
            j++;
            if(j>=Count) break;
        }
        if (j<Count) {
            for(int i=0;i<Count-j;i++){
                writer.print("<br>");
            }
        }
        writer.println("<div align=right><a href=\"" + MorePath + "?More=true&TypeID=" + TypeID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

    /**
     * Shortest overload of the plain message list. getAreaMsgList and getTypeMsgList call the full
     * overload for each box they print.
     */
    public void getMsgList(int TypeID,int Count,int Length) throws IOException, SQLException {
        getMsgList(TypeID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath);
    }

    public void getMsgList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr) throws IOException, SQLException {
        getMsgList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath);
    }

    public void getMsgList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        getMsgList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath);
    }

    /**
     * Same rendering, limit and padding as getMsgBestList, but every approved message in the type
     * tree qualifies, not only BestMark ones.
     */
    public void getMsgList(int TypeID,String Css,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        sql = "select * from act_res_msg where PassMark=1 and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        while (rs.next()) {
            writer.print(LiStr);
            String Url;
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
            writer.print(_TiImgStr + "<br>\n");
            j++;
            if(j>=Count) break;
        }
        if (j<Count) {
            for(int i=0;i<Count-j;i++){
                writer.print("<br>");
            }
        }
        writer.println("<div align=right><a href=\"" + MorePath + "?More=true&TypeID=" + TypeID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

    /**
     * Shortest overload of the one-line marquee. MarqueeCss is the attribute text placed inside
     * the marquee tag.
     */
    public void getMsgMarqueeLine(int TypeID,int Count,int Length,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeLine(TypeID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgViewPath,MarqueeCss);
    }

    public void getMsgMarqueeLine(int TypeID,String Css,String LiStr,int Count,int Length,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeLine(TypeID,Css,LiStr,Count,Length,_TiPattern,_MsgViewPath,MarqueeCss);
    }

    public void getMsgMarqueeLine(int TypeID,String Css,String LiStr,int Count,int Length,String ViewPath,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeLine(TypeID,Css,LiStr,Count,Length,_TiPattern,ViewPath,MarqueeCss);
    }

    /**
     * Prints up to Count formatted items inside one marquee element, separated by non-breaking
     * spaces. It writes no padding and no more link.
     */
    public void getMsgMarqueeLine(int TypeID,String Css,String LiStr,int Count,int Length,String TiPattern,String ViewPath,String MarqueeCss) throws IOException, SQLException {
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        sql = "select * from act_res_msg where PassMark=1 and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        // MarqueeCss is written as raw attribute text, so it may hold any marquee attributes, such
        // as direction or scroll speed.
        writer.println("<marquee " + MarqueeCss + " >");
        while (rs.next()) {
            writer.print(LiStr);
            String Url;
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
			writer.print("&nbsp;");
            j++;
            if(j>=Count) break;
        }
        writer.println("</marquee>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

	/**
	 * Shortest overload of the multi-line marquee, which adds a more link below the scrolling
	 * block.
	 */
	public void getMsgMarqueeList(int TypeID,int Count,int Length,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeList(TypeID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath,MarqueeCss);
    }

    public void getMsgMarqueeList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath,MarqueeCss);
    }

    public void getMsgMarqueeList(int TypeID,String Css,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath,String MarqueeCss) throws IOException, SQLException {
        getMsgMarqueeList(TypeID,Css,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath,MarqueeCss);
    }

    /**
     * Like getMsgMarqueeLine but each item ends with _TiImgStr and a line break, so items scroll
     * as separate lines. The more link is printed outside the marquee.
     */
    public void getMsgMarqueeList(int TypeID,String Css,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath,String MarqueeCss) throws IOException, SQLException {
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        sql = "select * from act_res_msg where PassMark=1 and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j = 0;
        writer.println("<marquee " + MarqueeCss + " >");
        while (rs.next()) {
            writer.print(LiStr);
            String Url;
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
			writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
            writer.print(_TiImgStr + "<br>\n");
            j++;
            if(j>=Count) break;
        }
        writer.println("</marquee>");
        writer.println("<div align=right><a href=\"" + MorePath + "?More=true&TypeID=" + TypeID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

    /**
     * Shortest overload of the paged message list. Page size, page number and search terms come
     * from the request.
     */
    public void getMsgMoreList(int TypeID,int Length,HttpServletRequest request) throws IOException, SQLException {
        getMsgMoreList(TypeID,_Css,_TiLiStr,Length,_TiPattern,_MsgMorePath,_MsgViewPath,request);
    }

    public void getMsgMoreList(int TypeID,String Css,String LiStr,int Length,HttpServletRequest request) throws IOException, SQLException {
        getMsgMoreList(TypeID,Css,LiStr,Length,_TiPattern,_MsgMorePath,_MsgViewPath,request);
    }

    public void getMsgMoreList(int TypeID,String Css,String LiStr,int Length,String MorePath,String ViewPath,HttpServletRequest request) throws IOException, SQLException {
        getMsgMoreList(TypeID,Css,LiStr,Length,_TiPattern,MorePath,ViewPath,request);
    }

    /**
     * Prints one page of the search result built by queryMsgMore, followed by the pager from
     * printPageAnotherBooter.
     */
    public void getMsgMoreList(int TypeID,String Css,String LiStr,int Length,String TiPattern,String MorePath,String ViewPath,HttpServletRequest request) throws IOException, SQLException {
        DbQuery myQuery = queryMsgMore(TypeID,MorePath,request);
        // The result set belongs to myQuery and is released by myQuery.close below, not by
        // closeQuietly.
        rs = myQuery.getResultSet();
        String[] TiPat=splitTiPattern(TiPattern);
        // A null result set skips the rows but still prints the pager and closes the query.
        if (rs!=null){
            // Reads the current row before calling next, so it relies on getResultSet returning a
            // cursor already on a row. It stops after _pageSize rows or when next finds no more
            // rows.
            for(int i=0;i<myQuery._pageSize;i++){
                writer.print(LiStr);
                String Url;
                if (rs.getInt("LinkMark") == 0) {
                    Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
                } else {
                    Url = rs.getString("Content");
                }
                writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
                writer.print(_TiImgStr + "<br>\n");
                if(!rs.next()) break;
            }
        }
        myQuery.printPageAnotherBooter(writer);
        myQuery.close();
    }

   /**
    * Shortest overload of the picture grid of messages.
    */
   public void getMsgPicList(int TypeID,int Cols,int Rows,int Length,String ImageCss) throws IOException, SQLException {
       getMsgPicList(TypeID,_Css,Cols,Rows,Length,_MsgMoreLink,_MsgMorePath,_MsgViewPath,ImageCss);
   }

    public void getMsgPicList(int TypeID,String Css,int Cols,int Rows,int Length,String MLinkStr,String ImageCss) throws IOException, SQLException {
       getMsgPicList(TypeID,Css,Cols,Rows,Length,MLinkStr,_MsgMorePath,_MsgViewPath,ImageCss);
   }

    /**
     * Prints approved messages with a Focusing file as a grid: picture above title, Cols per row,
     * at most Cols*Rows pictures, then a more link with class Css_more.
     */
    public void getMsgPicList(int TypeID,String Css,int Cols,int Rows,int Length,String MLinkStr,String MorePath,String ViewPath,String ImageCss) throws IOException, SQLException {
        try {
        conn = DbConnectionManager.getConnection();
        sql = "select * from act_res_msg where PassMark=1 and Focusing<>'' and (" + buildTypeSql(TypeID) + ") order by ShowOrder desc";
        pstmt = conn.prepareStatement(sql);
        rs = pstmt.executeQuery();
        int j=0;
        int per=100/Cols;
		writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"50\" class=\"" +Css+ "_bg\"><tr>");
        while(rs.next()){
            if((j%Cols)==0){
                if(j==0){
                    writer.println("<td align=center width=" + per + "%>");
                }else{
                    writer.println("</tr><tr><td align=center width=" + per + "%>");
                }
            }else{
                writer.println("<td align=center width=" + per + "%>");
            }
            String Url;
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            // Uses the same URL rule as the lists: the view page for LinkMark 0, otherwise Content
            // as the URL.
            writer.println("<a target=_blank class='" + Css + "' href=\""+Url+"\">");
            String f = rs.getString("Focusing");
            String ext = "";
            if (f.lastIndexOf(".") >0) { ext = f.substring(f.lastIndexOf(".")+1); }
            writer.println(StringUtils.getObjectString(ext,"焦点图片",f,ImageCss) + "<br><br>");
            String Title = rs.getString("Title");
            if (Title.length() > Length) {
                Title = Title.substring(0,Length) + "...";
            }
            // Length=0 hides the caption entirely, even though the truncation above would
            // otherwise have produced an ellipsis.
            if(Length==0) Title="";
            writer.println(Title + "</a>");
            writer.println("</td>");
            j++;
            // The limit is checked after the increment, so Cols=2 and Rows=2 stop after the fourth
            // picture. The padding below then completes a partial last row.
            if (j>=Cols*Rows) break;
        }
        if(j%Cols!=0){
            for(int i=0;i<Cols-j%Cols;i++){
                    writer.print("<td width=" + per + "%>&nbsp;</td>");
            }
        }
        writer.println("</tr></table>");
		writer.println("<div align=right class=\"" + Css + "_more\"><a href=\"" + MorePath + "?More=true&TypeID=" + TypeID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        rs.close();
        pstmt.close();
        conn.close();
        } finally {
            closeQuietly();
        }
    }

    /**
     * Builds and runs the paged search for getMsgMoreList from request parameters txtsearch and
     * seltype1. Failures are logged, and the DbQuery is returned in whatever state it reached.
     */
    private DbQuery queryMsgMore(int TypeID,String MorePath, HttpServletRequest request) {
        DbQuery myQuery=new DbQuery();
        try {
            String sql = "";
            String txtsearch = "";
            String seltype1 = "";
		txtsearch = ParamUtils.getParameter(request,"txtsearch","");
		seltype1 = ParamUtils.getParameter(request,"seltype1","");
            // With empty inputs the patterns become %%, so BestMark like ? matches any non-null
            // BestMark and the text filter matches any row whose Title, Content or Author is
            // non-null.
            sql = "select * from act_res_msg where (" + buildTypeSql(TypeID) + ") and PassMark=1 and BestMark like ? and (Title like ? or Content like ? or Author like ?) order by ShowOrder desc";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            // Base URL for pager links, with the type id. Both search values are also given to
            // setHidden below.
            myQuery._currentPageURL= MorePath + "?More=true&TypeID=" + TypeID;
            myQuery.setHidden("txtsearch",txtsearch);
            myQuery.setHidden("seltype1",seltype1);
            // The statement comes from myQuery and is stored in the pstmt field, which this method
            // does not close.
            pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1,"%" + seltype1 + "%");
            pstmt.setString(2,"%" + txtsearch + "%");
            pstmt.setString(3,"%" + txtsearch + "%");
            pstmt.setString(4,"%" + txtsearch + "%");
			myQuery.executeQuery();
        } catch (Exception ex) {
            System.err.println("getMsgQuery err:"+ex.getMessage());
        }
        return myQuery;
   }

    /**
     * Shortest overload of the related list.
     */
    public void getMsgRelatedList(int MsgID,int Count,int Length) throws IOException, SQLException {
        getMsgRelatedList(MsgID,_Css,_TiLiStr,Count,Length,_TiPattern,_MsgViewPath);
    }

    /**
     * Lists approved messages of the same type as MsgID: about half of Count with higher ids, then
     * about half with lower ids.
     */
    public void getMsgRelatedList(int MsgID,String Css,String LiStr,int Count,int Length,String TiPattern,String ViewPath) throws IOException, SQLException {
        // Integer halving, for example Count=10 gives 5 per side and Count=5 gives 2. Count=1
        // gives 0, but the check after the increment still prints one item per side.
        Count = Count/2;
        String[] TiPat=splitTiPattern(TiPattern);
        try {
        conn = DbConnectionManager.getConnection();
        // Self-join: b is the given message, and a ranges over approved messages of b's TypeID
        // with a larger MsgID, in ascending ShowOrder.
        sql = "select a.* from act_res_msg as a,act_res_msg as b where a.TypeID= b.TypeID and b.MsgID=? and a.PassMark=1 and a.MsgID>b.MsgID order by a.ShowOrder";
        pstmt = conn.prepareStatement(sql);
        pstmt.setInt(1,MsgID);
        rs = pstmt.executeQuery();
        int j = 0;
        String Url;
        while (rs.next()) {
            writer.print(LiStr);
            if (rs.getInt("LinkMark") == 0) {
                Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
            } else {
                Url = rs.getString("Content");
            }
            writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
            writer.print(_TiImgStr + "<br>\n");
            j++;
            if(j>=Count) break;
       }
       // The first statement and result set are closed before the fields are reassigned, because
       // the same connection is reused for the second query.
       rs.close();
       pstmt.close();
       // Other side: approved messages of the same type with smaller MsgID, in descending
       // ShowOrder.
       sql = "select a.* from act_res_msg as a,act_res_msg as b where a.TypeID= b.TypeID and b.MsgID=? and a.PassMark=1 and a.MsgID<b.MsgID order by a.ShowOrder desc";
       pstmt = conn.prepareStatement(sql);
       pstmt.setInt(1,MsgID);
       rs = pstmt.executeQuery();
       j = 0;
       while (rs.next()) {
           writer.print(LiStr);
           if (rs.getInt("LinkMark") == 0) {
               Url = ViewPath + "?MsgID=" + rs.getString("MsgID");
           } else {
               Url = rs.getString("Content");
           }
           writer.print(formatMsgItem(rs.getInt("TypeID"),Url,rs.getString("Title"),rs.getString("Author"),rs.getString("ViewTimes"),rs.getDate("CreateTime"),Css,Length,TiPat));
           writer.print(_TiImgStr + "<br>\n");
           j++;
           if(j>=Count) break;
       }
       rs.close();
       pstmt.close();
       conn.close();
       } finally {
           closeQuietly();
       }
    }


    //内容项格式化
    private static String formatMsgItem(int TypeID,String MsgUrl,String Title,String Author,String ViewTimes,Date date,String Css,int Length,String[] TiPat) throws IOException {
        // Builds the HTML of one list item by walking the letters of TiPat[0]. Parts appear in the
        // pattern's order, and a repeated letter repeats its part.
        String T="";
        String T1 = Title;
        String T2 = "";
        // T1 keeps the full title for the tooltip, and T2 is the shown text cut to Length
        // characters plus an ellipsis. Length=0 shows just the ellipsis.
        if (T1.length() > Length) {
            T2 = T1.substring(0,Length) + "...";
        } else {
            T2 = T1;
        }
        // Characters other than D, V, P, T and A are skipped, so a leftover bracket from
        // splitTiPattern prints nothing.
        for(int i=0;i<TiPat[0].length();i++){
            char c=TiPat[0].charAt(i);
            switch(c){
            case 'D':   //日期
                // A new formatter is built per D part from TiPat[1], so the format can differ per
                // call. M-d, for example, prints month and day without leading zeros.
                SimpleDateFormat dateFormat = new SimpleDateFormat(TiPat[1]);
                T+=" <font class=TiTime>[" + dateFormat.format(date) + "]</font>";
                break;
            case 'V':   //浏览数
                T+=" <font class=TiViewTimes>(" + ViewTimes + ")</font>";
                break;
            case 'P':   //分类
                // Constructs a Type for every P part to read its title, so each item with P costs
                // one type lookup.
                Type t = new Type(TypeID);
                T+= "<font class=TiType>[" + t._Title + "]</font>";
                break;
            case 'T':   //标题
                // The URL, the full title in the tooltip and the shown title pass through
                // StringUtils.escapeHTMLTags. Date, view count, type title and author are written
                // as they are.
                T+= "<a href=\"" + StringUtils.escapeHTMLTags(MsgUrl) + "\" target=\"_blank\" class=\"" + Css + "\" Title=\"" + StringUtils.escapeHTMLTags(T1) + "\">" + StringUtils.escapeHTMLTags(T2) + "</a>";
                break;
            case 'A':   //作者
                T+=" <font class=TiAuthor>[" + Author + "]</font>";
                break;
            }
        }
        return T;
    }

    /**
     * Prints a table of the published children of AncestorTypeID. Each child gets a heading link,
     * followed by a row that lists its own children through getTypeLineList.
     */
    public void getSiteMapList(int AncestorTypeID,String Css,int Cols,String Separator,String TypeViewPath,String Target) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
            while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == AncestorTypeID && t._PublishMark==1){
                    // Sort key: show order in the high 32 bits and type id, masked to unsigned, in
                    // the low 32 bits. ShowOrder 1 with TypeID 100 gives 4294967396, which sorts
                    // before ShowOrder 2 with TypeID 5 at 8589934597. Ids break ties, so siblings
                    // never collide.
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url = "";
            writer.println("<table class=\"" + Css + "_bg\">");
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                writer.print("<tr><td class=\"" + Css + "_H\">");
                // URL precedence: LinkMark 1 uses ModUrl as it stands, then a non-empty
                // TypeViewPath with the type id, otherwise ModUrl with the type id. A null
                // TypeViewPath throws, and the catch logs it.
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                }else if(TypeViewPath.length()>0){
                    url = TypeViewPath + "?TypeID=" + t._TypeID;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                writer.println("<a href=\"" + url + "\" class=\"" + Css + "\" target=\"" + Target + "\">" + t._Title + "</a>");
                writer.print("</td></tr>");
                writer.print("<tr><td class=\"" + Css + "_N\">");
                // Only one extra level is shown: grandchildren appear as a separated line list
                // under their parent's heading.
                getTypeLineList(t._TypeID,Cols,Css,Separator,TypeViewPath,Target);
                writer.print("</td></tr>");
            }
            writer.print("</table>");
        } catch (Exception ex) {
            System.err.println("getSiteMapList err:"+ex.getMessage());
        }
    }

    //分解TiPattern
    private static String[] splitTiPattern(String TiPattern) {
        // Example: TA[M-d]V has [ at 2 and ] at 6, giving TiPat[1]=M-d and TiPat[0]=TAD]V. The ]
        // is kept but ignored by formatMsgItem, and without brackets the default _TiTime is used.
        String[] TiPat=new String[2];
        TiPat[0]=TiPattern;
        TiPat[1]=_TiTime;
        // Both indices must be above 0, so a pattern starting with [ is not split and keeps the
        // default date format. A null pattern throws NullPointerException here.
        if((TiPattern.indexOf("[")>0)&&(TiPattern.indexOf("]")>0)){
            TiPat[1]=TiPattern.substring(TiPattern.indexOf("[")+1,TiPattern.lastIndexOf("]"));
            TiPat[0]=TiPattern.substring(0,TiPattern.indexOf("[")) + "D" + TiPattern.substring(TiPattern.lastIndexOf("]"));
        }
        return TiPat;
    }

    //总发布信息数
    public void getTotalMsg(int RecentDays) {
        try {
            // Prints the figure from Statistic for the last RecentDays days. An IOException from
            // the writer is swallowed without logging.
            writer.print(new Statistic().getTotalMsg(RecentDays));
        } catch (IOException ex) {
        }
    }

    //取总点击数
    public void getTotalViewTimes() {
        try{
            writer.print(new Statistic().getTotalViewTimes());
        } catch (IOException ex) {
        }
    }

    //所有祖先分类分类条
    public void getTypeBar(int Level,String Css,String Separator) {
        try {
            // Level selects a pair from the page's TypeDir chain, parent at Level-1 and current at
            // Level. Level 0 or a chain not longer than Level prints nothing.
            if(Level>0 && _Dir.size()>Level){
                int TypeParentID= _Dir.getTypeID(Level-1);
                int CurrentTypeID = _Dir.getTypeID(Level);
                getTypeBar(TypeParentID,CurrentTypeID,Css,Separator);
            }
        } catch (Exception ex) {
            System.err.println("getTypeBar err:"+ex.getMessage());
        }
    }

    /**
     * Prints the published children of TypeParentID as a single table row in sort-key order,
     * highlighting CurrentTypeID with the _H cell and _a2 link classes.
     */
    public void getTypeBar(int TypeParentID,int CurrentTypeID,String Css,String Separator) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url;
            String s1,s2;
            boolean afterfirst = false;
            writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"" + Css + "_bg\"><tr>");
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                if(t._TypeID == CurrentTypeID) {
                    s1 = Css + "_H";
                    s2 = Css + "_a2";
                } else {
                    s1 = Css + "_N";
                    s2 = Css + "_a1";
                }
                // afterfirst puts a Css_BR separator cell between neighbours only, not before the
                // first or after the last item.
                if(afterfirst) {
                    writer.println("<td width=0 class=\"" + Css + "_BR\">" + Separator + "</td>");
                }
                writer.println("<td class=\"" + s1 + "\"><a href=\"" + url + "\" class=\"" + s2 + "\">" + t._Title + "</a></td>");
                afterfirst = true;
            }
            writer.println("</tr></table>");
        } catch (Exception ex) {
            System.err.println("getTypeBar0 err:"+ex.getMessage());
         }
    }

    //本分类当前链接深级分类目录
    public void getTypeDir(int Level,String Css) {
        // Fixed MaxLevel of 1: the children, their children and one further level are printed,
        // because a level expands while Level<=MaxLevel.
        if(Level>0 && _Dir.size()>Level){
            int AncestorTypeID= _Dir.getTypeID(Level-1);
            int CurrentTypeID = _Dir.getTypeID(Level);
            getTypeDir(AncestorTypeID,CurrentTypeID,Css,0,1);
        }
    }

    //本分类所有直间祖先分类的链接目录日历型
    public void getTypeDir(int Level,String Css,int MaxLevel) {
        if(Level>0 && _Dir.size()>Level){
            int AncestorTypeID= _Dir.getTypeID(Level-1);
            int CurrentTypeID = _Dir.getTypeID(Level);
            getTypeDir(AncestorTypeID,CurrentTypeID,Css,0,MaxLevel);
        }
    }

    public void getTypeDir(int AncestorTypeID,int CurrentTypeID,String Css,int MaxLevel) {
        getTypeDir(AncestorTypeID,CurrentTypeID,Css,0,MaxLevel);
    }

    /**
     * Recursive directory: each published child of AncestorTypeID gets a title row, and children
     * with subtypes get a nested table up to MaxLevel.
     */
    public void getTypeDir(int AncestorTypeID,int CurrentTypeID,String Css,int Level,int MaxLevel) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == AncestorTypeID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url = "";
            String s0 = "";
            String s1 = "";
            String s2 = "";
            String s3 = "";
            String s4 = "";
            // The top level uses the bare class names. Deeper levels append the level number, so
            // Css nav at Level 2 gives nav_bg2, nav_top2, nav_a2, nav_fra2 and nav_btm2.
            if (Level==0) {
                s0 = Css + "_bg";
                s1 = Css + "_top";
                s2 = Css;
                s3 = Css + "_fra";
                s4 = Css + "_btm";
            } else {
                s0 = Css + "_bg" + Level;
                s1 = Css + "_top" + Level;
                s2 = Css + "_a" + Level;
                s3 = Css + "_fra" + Level;
                s4 = Css + "_btm" + Level;
            }
            writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"" + s0 + "\"><tr>");
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                writer.println("<tr><td class=\"" + s1 + "\">");
                writer.println("<a href=\"" + url + "\" class=\"" + s2 + "\">" + t._Title + "</a>");
                writer.println("</td></tr>");
                // Expansion needs both Level<=MaxLevel and at least one subtype. For example,
                // MaxLevel 0 expands the top level once, and the nested call at Level 1 stops.
                if((Level <= MaxLevel) && (t.hasSubType(t._TypeID))){
                    writer.println("<tr><td class=\"" + s3 + "\">");
                    getTypeDir(t._TypeID,CurrentTypeID,Css,Level+1,MaxLevel);
                    writer.println("</td></tr>");
                    writer.println("<tr><td class=\"" + s4  + "\"></td></tr>");
                }
            }
            writer.println("</table>");
        } catch (Exception ex) {
            System.err.println("getTypeDir err:"+ex.getMessage());
        }
   }

    //写分类树
    private void writeTypeFolder(int TypeParentID,int Level,String ProgPath) {
        // Writes JavaScript calls that build a folder tree: gFld for the root, and insFld to
        // attach each child to its parent's variable, recursing depth-first over published types.
        try {
            // Caps the tree at Levels 0 to 4, so nodes use aux1 to aux4 at most.
            if (Level>4) return;
            String url = "";
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
            if(Level!=0){
                while (enu.hasMoreElements()) {
                    t = (Type) enu.nextElement();
                    if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                        tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                    }
                }
            }else{
                // For a root id, a fixed-label folder pointing at ProgPath becomes foldersTree,
                // and its children are written at Level 1 under the same parent id.
                if(t.isRoot(TypeParentID)) {
                    writer.println(" foldersTree = gFld('总目录' ,'" + ProgPath + "');");
                    writeTypeFolder(TypeParentID,Level+1,ProgPath);
                    return;
                } else {
                    // For a non-root id, the type itself is the single top node, and it is skipped
                    // if unpublished. In that case no foldersTree is written, yet getTypeFolder
                    // still calls initializeDocument.
                    t = new Type(TypeParentID);
                    if(t._PublishMark==1){
                        tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                    }
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                // Here a non-empty ProgPath takes precedence even over LinkMark 1, unlike the
                // other type methods, which check LinkMark first.
                if(ProgPath.length()>0){
                    url = ProgPath + "?TypeID=" + t._TypeID ;
                } else if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                // Each node is assigned to aux plus its level and inserted into the variable of
                // the level above, for example aux3 = insFld(aux2, ...).
                if (Level == 0){
                    writer.println(" foldersTree = gFld('" + t._Title + "' ,'" + url + "');");
                } else if (Level == 1) {
                    writer.println(" aux" + Level + " = insFld( foldersTree ,gFld('" + t._Title + "' ,'" + url + "'));");
                }else {
                    writer.println(" aux" + Level + " = insFld( aux" + (Level-1) + " ,gFld('" + t._Title + "' ,'" + url + "'));");
                }
                // Depth-first recursion right after each node keeps auxN pointing at the current
                // parent while its children are written. A later sibling then reassigns auxN.
                writeTypeFolder(t._TypeID,Level+1,ProgPath);
            }
        } catch (Exception ex) {
            System.err.println("getTypeFolder err:"+ex.getMessage());
        }
    }

    //从当前分类开始向下的分类树
    public void getTypeFolder(int AncestorTypeID,String ProgPath) {
        try {
            // Wraps the generated calls in a script block and ends with initializeDocument, so the
            // folder script functions must already be on the page.
            writer.println("<script><!--");
            writeTypeFolder(AncestorTypeID,0,ProgPath);
            writer.println("initializeDocument();");
            writer.println("--></script>");
        } catch (IOException ex){
            System.err.println("getTypeFolder err:"+ex.getMessage());
        }
    }

    public void getTypeFolder(int AncestorTypeID) {
        try {
            writer.println("<script><!--");
            writeTypeFolder(AncestorTypeID,0,"");
            writer.println("initializeDocument();");
            writer.println("--></script>");
        } catch (IOException ex){
            System.err.println("getTypeFolder err:"+ex.getMessage());
        }
    }

    /**
     * Level-based tab strip: parent and current type come from the TypeDir chain, as in
     * getTypeBar.
     */
    public void getTypeLabel(int Level,String Css) {
        try {
            if(Level>0 && _Dir.size()>Level){
                int TypeParentID= _Dir.getTypeID(Level-1);
                int CurrentTypeID = _Dir.getTypeID(Level);
                getTypeLabel(TypeParentID,CurrentTypeID,Css);
            }
        } catch (Exception ex) {
            System.err.println("getTypeLabel err:"+ex.getMessage());
        }
    }

    /**
     * Prints the published children of TypeParentID as tabs. An empty cell before each tab carries
     * an edge class that depends on whether the neighbouring tabs are highlighted, and a tab click
     * navigates by onclick.
     */
    public void getTypeLabel(int TypeParentID,int CurrentTypeID,String Css) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url;
            String s1,s2;
            boolean prehi = false;
            boolean afterfirst = false;
            writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"" + Css + "_bg\"><tr>");
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                // Example with three tabs and the second current: edges _NL, _NH, _HN, and the
                // closing edge _NR. The first edge is _HL or _NL, and later edges combine the
                // previous and the current state.
                if(t._TypeID == CurrentTypeID) {
                    if (afterfirst) {
                        s1 = Css + "_NH";
                    } else {
                        s1 = Css + "_HL";
                    }
                    s2 = Css + "_H";
                    prehi = true;
                } else {
                    if (afterfirst){
                        if(prehi) {
                             s1 = Css + "_HN";
                        } else {
                             s1 = Css + "_NN";
                        }
                        prehi = false;
                    } else {
                        s1 = Css + "_NL";
                    }
                    s2 = Css + "_N";
                }
                afterfirst = true;
                writer.println("<td class=\"" + s1 + "\"></td><td class=\"" + s2 + "\" onclick=\"window.location.href=\'" + url + "\'\">" + t._Title + "</td>");
            }
            // The right edge depends only on whether the last tab was highlighted. With no
            // children, only a Css_NR cell is written.
            if (prehi) {
                s1 = Css + "_HR";
            } else {
                s1 = Css + "_NR";
            }
             writer.println("<td class=\"" + s1 + "\"></td></tr></table>");
        } catch (Exception ex) {
            System.err.println("getTypeLabel0 err:"+ex.getMessage());
         }
    }

    /**
     * Prints published child types as anchors separated by Separator, with a line break every Cols
     * items. URLs follow the same LinkMark, TypeViewPath and ModUrl precedence as getSiteMapList.
     */
    public void getTypeLineList(int TypeParentID,int Cols,String Css,String Separator,String TypeViewPath,String Target) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            int i = 0;
            String url = "";
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                // The first item gets no prefix. Cols=0 throws ArithmeticException at the second
                // item, and the catch logs it, leaving just one link printed.
                if (i==0){
                } else if ((i%Cols)==0){
					writer.print("<br>");
                }else {
                   writer.println(Separator);
                }
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                }else if(TypeViewPath.length()>0){
                    url = TypeViewPath + "?TypeID=" + t._TypeID;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                writer.println("<a href=\"" + url + "\" class=\"" + Css + "\" target=\"" + Target + "\">" + t._Title + "</a>");
                i++;
            }
        } catch (Exception ex) {
            System.err.println("getTypeLineList err:"+ex.getMessage());
         }
    }

    /**
     * Shortest overload of the type list, using the configured type more and view paths.
     */
    public void getTypeList(int TypeParentID,String Css,int Count) {
        getTypeList(TypeParentID,Css,_TiLiStr,Count,_MsgMoreLink,_TypeMorePath,_TypeViewPath);
    }

    public void getTypeList(int TypeParentID,String Css,String LiStr,int Count,String MLinkStr) {
        getTypeList(TypeParentID,Css,LiStr,Count,MLinkStr,_TypeMorePath,_TypeViewPath);
    }

    /**
     * Lists published child types one per line with LiStr before each, then a more link to
     * TypeMorePath for the parent.
     */
    public void getTypeList(int TypeParentID,String Css,String LiStr,int Count,String MLinkStr,String TypeMorePath,String TypeViewPath) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url = "";
            int i=0;
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                }else if(TypeViewPath.length()>0){
                    url = TypeViewPath + "?TypeID=" + t._TypeID;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                writer.println(LiStr + "<a href=\"" + url + "\" target=_blank class=\"" + Css + "\">" + t._Title + "</a><br>");
                i++;
            }
            // Count only pads: every child is printed even past Count, and breaks are added only
            // when there are fewer, for example 3 children and Count 5 add 2.
            if (i<Count) {
                for(int j=0;j<Count-i;j++){
                    writer.print("<br>");
                }
            }
            writer.println("<div align=right><a href=\"" + TypeMorePath + "?More=true&TypeID=" + TypeParentID + "\" class=\"" + Css + "\">" + MLinkStr + "</a></div>");
        } catch (Exception ex) {
            System.err.println("getTypeList err:"+ex.getMessage());
         }
    }

    /**
     * Level-based menu with built-in defaults: no top icon, 9pt font, black text, red for the
     * current type, white submenus with black text, and no submenu icon.
     */
    public void getTypeMenu(int Level,int DeepLevel,String ListStyle) {
        try {
            if(Level>0 && _Dir.size()>Level){
                int TypeParentID= _Dir.getTypeID(Level-1);
                int CurrentTypeID = _Dir.getTypeID(Level);
                writeTypeMenu(TypeParentID,CurrentTypeID,DeepLevel,ListStyle,"","9pt","#000000","red","#FFFFFF","#000000","",0);
            }
        } catch (Exception ex) {
            System.err.println("getTypeMenu err:"+ex.getMessage());
        }
    }

    public void getTypeMenu(int TypeParentID,int CurrentTypeID,int DeepLevel,String ListStyle) {
        writeTypeMenu(TypeParentID,CurrentTypeID,DeepLevel,ListStyle,"","9pt","#000000","red","#FFFFFF","#000000","",0);
    }

    public void getTypeMenu(int TypeParentID,int CurrentTypeID,int DeepLevel,String ListStyle,String topIcon,String topFtSize,String topFtColor,String topSelFtColor,String subMenuColor,String subMenuFtColor,String subMenuIcon) {
            writeTypeMenu(TypeParentID,CurrentTypeID,DeepLevel,ListStyle,topIcon,topFtSize,topFtColor,topSelFtColor,subMenuColor,subMenuFtColor,subMenuIcon,0);
    }

    /**
     * Writes JavaScript menu calls. Each level with children opens with beginMB, appends one
     * appendMI per child and recurses into it while CLevel<DeepLevel, then closes with endMB.
     * Level 0 also opens the script and beginM and closes with endM.
     */
    private void writeTypeMenu(int TypeParentID,int CurrentTypeID,int DeepLevel,String ListStyle,String topIcon,String topFtSize,String topFtColor,String topSelFtColor,String subMenuColor,String subMenuFtColor,String subMenuIcon,int CLevel) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            int i = 0;
            String url = "";
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                // Opening calls are written at the first child, so a level without published
                // children writes nothing at all, not even the script tag at level 0.
                if (i==0) {
                    if (CLevel==0) {
                        writer.println("<SCRIPT language=JavaScript1.2 type=text/javascript><!--");
                        // The normalized ListStyle, HV when blank or upper-cased otherwise, is
                        // assigned before any recursion, so every sublevel sees the same value.
                        if(ListStyle.trim().length()==0) {
                            ListStyle = "HV";
                        } else {
                            ListStyle = ListStyle.toUpperCase();
                        }
                        if (ListStyle.charAt(0) == 'V') {
                            writer.println("beginM();beginMB(true,false,true,\"none\");");
                        } else {
                            writer.println("beginM();beginMB(false,false,false,\"none\");");
                        }
                    } else {
                        char a;
                        // Orientation for a sublevel is the ListStyle character at CLevel, or the
                        // last character when the string is shorter. With HV, level 1 is V and
                        // level 2 also falls back to V.
                        if (CLevel>ListStyle.length()-1) {
                            a=ListStyle.charAt(ListStyle.length()-1);
                        } else {
                            a=ListStyle.charAt(CLevel);
                        }
                        if (a == 'V') {
                            writer.println("beginMB(true,true,true,\"" + subMenuColor + "\");");
                        } else {
                            writer.println("beginMB(false,false,false,\"" + subMenuColor + "\");");
                        }
                    }
                }
                String ico_ou="";
                String ico_ov="";
                String ft_sz="9pt";
                String ft_cl="";
                // Top items use the top font size and colour, switching to topSelFtColor for
                // CurrentTypeID, and icon files get the _ou.gif and _ov.gif suffixes. Sublevels
                // keep 9pt with subMenuFtColor.
                if(CLevel==0) {
                    if (t._TypeID == CurrentTypeID) {
                        ft_cl = topSelFtColor;
                    } else {
                        ft_cl = topFtColor;
                    }
                    ft_sz = topFtSize;
                    if (topIcon.trim().length()>0)  {
                         ico_ou = topIcon.trim() + "_ou.gif";
                         ico_ov = topIcon.trim() + "_ov.gif";
                    }
                } else {
                    ft_cl = subMenuFtColor;
                    if (subMenuIcon.trim().length()>0)  {
                         ico_ou = subMenuIcon.trim() + "_ou.gif";
                         ico_ov = subMenuIcon.trim() + "_ov.gif";
                    }
                }
                writer.println("appendMI(\"" + t._Title + "\",\"" + url + "\",\"" + ico_ou + "\",\"" + ico_ov + "\",\"" + ft_sz + "\",\"" + ft_cl + "\");");
                // DeepLevel 0 prints the top level only, and DeepLevel 1 adds one submenu level.
                // Sublevels are called with empty top arguments, since those apply at CLevel 0
                // only.
                if(CLevel<DeepLevel) {
                    writeTypeMenu(t._TypeID,CurrentTypeID,DeepLevel,ListStyle,"","","","",subMenuColor,subMenuFtColor,subMenuIcon,CLevel+1);
                }
                i++;
            }
            // i counts the children written, so closing calls are only emitted when opening calls
            // were.
            if(i>0) {
                 if (CLevel==0) {
                     writer.println("endMB();endM();\n//--></SCRIPT>");
                 } else {
                     writer.println("endMB();");
                 }
            }
        } catch (Exception ex) {
            System.err.println("getTypeMenu err:"+ex.getMessage());
         }
    }

    /**
     * Shortest overload of the paged type list, using the configured type paths.
     */
    public void getTypeMoreList(int ParentTypeID, HttpServletRequest request) throws IOException, SQLException {
        getTypeMoreList(ParentTypeID,_Css,_TiLiStr,_TypeMorePath,_TypeViewPath,request);
    }

    public void getTypeMoreList(int ParentTypeID,String Css,String LiStr, HttpServletRequest request) throws IOException, SQLException {
        getTypeMoreList(ParentTypeID,Css,LiStr,_TypeMorePath,_TypeViewPath,request);
    }

    /**
     * Prints one page of matching types from queryTypeMore, one link per line, then the pager.
     * Like getMsgMoreList, it reads each row before calling next.
     */
    public void getTypeMoreList(int ParentTypeID,String Css,String LiStr,String MorePath,String ViewPath, HttpServletRequest request) throws IOException, SQLException {
        DbQuery myQuery = queryTypeMore(ParentTypeID,MorePath,request);
        rs = myQuery.getResultSet();
        String url = "";
        if (rs!=null){
            for(int i=0;i<myQuery._pageSize;i++){
                // URL choice uses the ModUrl and LinkMark columns directly from the result set:
                // ModUrl alone for LinkMark 1, then ViewPath with the TypeID, then ModUrl with the
                // TypeID.
                if (rs.getInt("LinkMark") == 1) {
                    url = rs.getString("ModUrl");
                } else if(ViewPath.length()>0){
                    url = ViewPath + "?TypeID=" + rs.getString("TypeID");
                } else {
                    url = rs.getString("ModUrl") + "?TypeID=" + rs.getString("TypeID");
                }
                writer.println(LiStr + "<a href=\"" + url + "\" target=_blank class=\"" + Css + "\">" + rs.getString("Title") + "</a><br>");
                if(!rs.next()) break;
            }
        }
        myQuery.printPageAnotherBooter(writer);
        myQuery.close();
    }


   /**
    * Shortest overload. FocusAlign true places the picture column to the right of the message
    * list.
    */
   public void getTypeMsgFocusList(int TypeParentID,int Cols,int Count,int Length) throws IOException, SQLException {
       getTypeMsgFocusList(TypeParentID,_Css,Cols,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath,true);
    }

    public void getTypeMsgFocusList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr,boolean FocusAlign) throws IOException, SQLException {
       getTypeMsgFocusList(TypeParentID,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath,FocusAlign);
    }

    public void getTypeMsgFocusList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath,boolean FocusAlign) throws IOException, SQLException {
       getTypeMsgFocusList(TypeParentID,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath,FocusAlign);
    }

   /**
    * Prints a grid of boxes, one per published child type. Each box holds a message list and one
    * focus picture for that type, laid out Cols per row like getAreaMsgList.
    */
   public void getTypeMsgFocusList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath,boolean FocusAlign) throws IOException, SQLException {
        Type t = new Type();
        Enumeration enu = t.TypesCache.elements();
        TreeMap tm = new TreeMap();
        while (enu.hasMoreElements()) {
           t = (Type) enu.nextElement();
           if(t._TypeParentID == TypeParentID && t._PublishMark==1){
              tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
           }
        }
        Set set = tm.entrySet();
        Iterator itr = set.iterator();
        int j=0;
        int per=100/Cols;
        // Picture size shrinks with the column count, for example Cols=2 gives a 50 percent cell
        // and a 55 by 65 image. Cols=0 throws ArithmeticException before any output.
        int imgwidth = 110/Cols;
        int imgheight = 130/Cols;
        while(itr.hasNext()){
            Map.Entry me=(Map.Entry)itr.next();
            t = (Type)me.getValue();
            if((j%Cols)==0){
                if(j==0){
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\" height=\"80\"><tr><td width=" + per + "%>");
                }else{
                    writer.println("</td></tr></table><table class=\"" + Css + "_br\"><tr><td></td></tr></table>");
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"80\"><tr><td width=" + per + "%>");
                }
            }else{
                writer.println("</td><td width=" + per + "%>");
            }
            writer.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"" + Css + "_top\">");
            writer.print(t._Title);
            writer.print("</td></tr>");
            writer.print("<tr><td class=\"" + Css + "_fra\">");
            writer.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr>"); //All
            // The picture cell comes before the list when FocusAlign is false and after it when
            // true.
            if(!FocusAlign) {
                writer.print("<td class=\"" + Css + "_pic\" width=\"0\" valign=top>"); //Focus
                // Count 0 makes getMsgFocusing examine only the first matching row, so each box
                // shows at most one picture or the default image. Both inner calls open and close
                // their own connections in turn.
                getMsgFocusing(t._TypeID,Css,0,Length,ViewPath,"width=" + imgwidth + " height=" + imgheight);
                writer.print("</td>");
            }
            writer.print("<td class=\"" + Css + "_fra2\">");//Info
            getMsgList(t._TypeID,Css,LiStr,Count,Length,TiPattern,MLinkStr,MorePath,ViewPath);
            writer.print("</td>");
            if (FocusAlign) {
                writer.print("<td class=\"" + Css + "_pic\" width=\"0\" valign=top>"); //Focus
                getMsgFocusing(t._TypeID,Css,0,Length,ViewPath,"width=" + imgwidth + " height=" + imgheight);
                writer.print("</td>");
            }
            writer.print("</tr></table>"); //FocusInfo
            writer.print("</td></tr>");  //Info
            writer.print("<tr><td class=\"" + Css + "_btm\"></td></tr></table>");
            j++;
        }
        if(j%Cols!=0){
            for(int i=0;i<Cols-j%Cols;i++){
                writer.print("</td><td width=" + per + "%>&nbsp;");
            }
        }
        writer.println("</td></tr></table>");
    }

   /**
    * Shortest overload of the per-type message grid.
    */
   public void getTypeMsgList(int TypeParentID,int Cols,int Count,int Length) throws IOException, SQLException {
        getTypeMsgList(TypeParentID,_Css,Cols,_TiLiStr,Count,Length,_TiPattern,_MsgMoreLink,_MsgMorePath,_MsgViewPath);
    }

   public void getTypeMsgList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr) throws IOException, SQLException {
       getTypeMsgList(TypeParentID,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,_MsgMorePath,_MsgViewPath);
   }

    public void getTypeMsgList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
       getTypeMsgList(TypeParentID,Css,Cols,LiStr,Count,Length,_TiPattern,MLinkStr,MorePath,ViewPath);
   }

   /**
    * Prints one titled box per published child type, laid out Cols per row. Each box lists that
    * type's messages through getMsgList, and the last row is padded with blank cells.
    */
   public void getTypeMsgList(int TypeParentID,String Css,int Cols,String LiStr,int Count,int Length,String TiPattern,String MLinkStr,String MorePath,String ViewPath) throws IOException, SQLException {
        Type t = new Type();
        Enumeration enu = t.TypesCache.elements();
        TreeMap tm = new TreeMap();
        while (enu.hasMoreElements()) {
           t = (Type) enu.nextElement();
           if(t._TypeParentID == TypeParentID && t._PublishMark==1){
              tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
           }
        }
        Set set = tm.entrySet();
        Iterator itr = set.iterator();
        int j=0;
        int per=100/Cols;
        while(itr.hasNext()){
              Map.Entry me=(Map.Entry)itr.next();
              t = (Type)me.getValue();
              if((j%Cols)==0){
                 if(j==0){
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"5\" height=\"80\"><tr><td width=" + per + "%>");
                 }else{
                    writer.println("</td></tr></table><table class=\"" + Css + "_br\"><tr><td></td></tr></table>");
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"80\"><tr><td width=" + per + "%>");
                 }
              }else{
                 writer.println("</td><td width=" + per + "%>");
              }
              writer.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"" + Css + "_top\">");
              writer.print(t._Title);
              writer.print("</td></tr>");
              writer.print("<tr><td class=\"" + Css + "_fra\">");
              getMsgList(t._TypeID,Css,LiStr,Count,Length,TiPattern,MLinkStr,MorePath,ViewPath);
              writer.print("</td></tr>");
              writer.print("<tr><td class=\"" + Css + "_btm\"></td></tr></table>");
              j++;
           }
           if(j%Cols!=0){
              for(int i=0;i<Cols-j%Cols;i++){
                 writer.print("</td><td width=" + per + "%>&nbsp;");
              }
           }
           writer.println("</td></tr></table>");
   }

    public void getTypeMsgPicList(int TypeParentID,int Cols,int Rows,int Length,String ImageCss) throws IOException, SQLException {
       getTypeMsgPicList(TypeParentID,_Css,Cols,Rows,Length,_MsgMoreLink,_MsgMorePath,_MsgViewPath,ImageCss);
   }

   public void getTypeMsgPicList(int TypeParentID,String Css,int Cols,int Rows,int Length,String MLinkStr,String ImageCss) throws IOException, SQLException {
       getTypeMsgPicList(TypeParentID,Css,Cols,Rows,Length,MLinkStr,_MsgMorePath,_MsgViewPath,ImageCss);
   }

   /**
    * Prints boxes stacked vertically, one per published child type, each containing a
    * getMsgPicList picture grid.
    */
   public void getTypeMsgPicList(int TypeParentID,String Css,int Cols,int Rows,int Length,String MLinkStr,String MorePath,String ViewPath,String ImageCss) throws IOException, SQLException {
        Type t = new Type();
        Enumeration enu = t.TypesCache.elements();
        TreeMap tm = new TreeMap();
        while (enu.hasMoreElements()) {
           t = (Type) enu.nextElement();
           if(t._TypeParentID == TypeParentID && t._PublishMark==1){
              tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
           }
        }
        Set set = tm.entrySet();
        Iterator itr = set.iterator();
        int j=0;
        int per=100/Cols;
        while(itr.hasNext()){
              Map.Entry me=(Map.Entry)itr.next();
              t = (Type)me.getValue();
              // A spacer table of class Css_br separates boxes, and none is written before the
              // first box.
              if(j>0) writer.println("<table class=\"" + Css + "_br\"><tr><td></td></tr></table>");
              writer.print("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\"><tr><td class=\"" + Css + "_top\">");
              writer.print(t._Title);
              writer.print("</td></tr>");
              writer.print("<tr><td class=\"" + Css + "_fra\">");
              getMsgPicList(t._TypeID,Css,Cols,Rows,Length,MLinkStr,MorePath,ViewPath,ImageCss);
              writer.print("</td></tr>");
              writer.print("<tr><td class=\"" + Css + "_btm\"></td></tr></table>");
              j++;
              // Cols*Rows here caps the number of type boxes, and the same product also caps the
              // pictures inside each box.
              if (j>=Cols*Rows) break;
           }
   }

    //树形导航条
    public void getTypePath(String aCss) {
        // Prints the TypeDir path with a fixed program path and a double-arrow separator. Writer
        // errors are logged.
        try {
            writer.print(_Dir.getPath("jdoe"," >> ",aCss));
        } catch (IOException ex){
            System.err.println("homepage getTypePath err:"+ex.getMessage());
        }
    }

    public void getTypePath(String ProgPath,String Separator,String aCss) {
        try {
            writer.print(_Dir.getPath(ProgPath,Separator,aCss));
        } catch (IOException ex){
            System.err.println("homepage getTypePath err:"+ex.getMessage());
        }
    }

    /**
     * Builds and runs the paged type search for getTypeMoreList. Title must contain the txtsearch
     * value, which is kept in setHidden for the pager links.
     */
    private DbQuery queryTypeMore(int ParentTypeID,String MorePath, HttpServletRequest request) {
        DbQuery myQuery=new DbQuery();
        try {
            String sql = "";
            String txtsearch = "";
		txtsearch = ParamUtils.getParameter(request,"txtsearch","");
            // For a non-zero id, buildTypeSql includes the parent id itself, so the parent row can
            // appear among its own descendants when it is published.
            sql = "select * from act_res_type where (" + buildTypeSql(ParentTypeID) + ") and Title like ? and PublishMark=1 order by ShowOrder";
            myQuery.setPageSize(request);
            myQuery.setCurrentPage(request);
            myQuery._currentPageURL= MorePath + "?More=true&TypeID=" + ParentTypeID;
            myQuery.setHidden("txtsearch",txtsearch);
            pstmt = myQuery.prepareStatement(sql);
            pstmt.setString(1,"%" + txtsearch + "%");
            myQuery.executeQuery();
        } catch (Exception ex) {
            System.err.println("getTypeQuery err:"+ex.getMessage());
        }
        return myQuery;
    }

    /**
     * Prints published child types as a table with Cols links per row and at most Rows rows, using
     * the same row-limit rule as getLinkTableList.
     */
    public void getTypeTableList(int TypeParentID,int Cols,int Rows,String Css,String TypeViewPath,String Target) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeParentID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            int i = 0;
            String url = "";
            writer.println("<table class=\"" + Css + "_bg\"><tr><td>");
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (i==0){
                } else if ((i%Cols)==0){
					writer.print("</td></tr><tr><td class=\"" + Css + "_N\">");
                }else {
				   writer.println("</td><td class=\"" + Css + "_N\">");
                }
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                }else if(TypeViewPath.length()>0){
                    url = TypeViewPath + "?TypeID=" + t._TypeID;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                writer.println("<a href=\"" + url + "\" class=\"" + Css + "\" target=\"" + Target + "\">" + t._Title + "</a>");
			    i++;
                // For example, Cols=4 and Rows=2 stop at i=8, since 8/4=2.
                if(i/Cols>=Rows) break;
            }
            if(i%Cols!=0){
                for(int j=0;j<Cols-i%Cols;j++){
                    writer.print("</td><td class=\"" + Css + "_N\">&nbsp;");
                }
            }
			writer.print("</td></tr></table>");
        } catch (Exception ex) {
            System.err.println("getTypeTableList err:"+ex.getMessage());
         }
    }

    //本分类所有直间祖先分类的链接目录树型
    public void getTypeTree(int Level,String Css) {
        // Level-based tree: parent and current type come from the TypeDir chain. It prints nothing
        // when the chain is not longer than Level.
        if(Level>0 && _Dir.size()>Level){
            int AncestorTypeID= _Dir.getTypeID(Level-1);
            int CurrentTypeID = _Dir.getTypeID(Level);
            writeTypeTree(AncestorTypeID,CurrentTypeID,Css,0);
       }
    }

    //本分类当前链接所有直间祖先分类的链接目录树型
    public void getTypeTree(int AncestorTypeID,int CurrentTypeID,String Css) {
        writeTypeTree(AncestorTypeID,CurrentTypeID,Css,0);
   }

    /**
     * Recursive tree of every published descendant of AncestorTypeID, with no depth limit. Rows
     * for a type's children follow its own row, so the tree appears as consecutive rows styled per
     * level.
     */
    private void writeTypeTree(int AncestorTypeID,int CurrentTypeID,String Css,int Level) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            TreeMap tm = new TreeMap();
			while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == AncestorTypeID && t._PublishMark==1){
                    tm.put(new Long(((long) t._ShowOrder << 32) | (t._TypeID & 0xffffffffL)),t);
                }
            }
            Set set = tm.entrySet();
            Iterator itr = set.iterator();
            String url = "";
            String s1 = "";
            String s2 = "";
            while(itr.hasNext()){
                Map.Entry me=(Map.Entry)itr.next();
                t = (Type)me.getValue();
                if (t._LinkMark == 1) {
                    url = t._ModUrl;
                } else {
                    url = t._ModUrl + "?TypeID=" + t._TypeID;
                }
                // Top-level rows use the _H or _N cell class and the bare link class. Deeper rows
                // append the level, for example Css_N2 and Css_a2, and _H marks CurrentTypeID at
                // any depth.
                if (Level == 0) {
                    writer.println("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"" + Css + "_bg\">");
                    if(t._TypeID == CurrentTypeID){
                        s1 = Css + "_H";
                    } else {
                        s1 = Css + "_N";
                    }
                    s2 = Css;
                } else {
                    if(t._TypeID == CurrentTypeID){
                        s1 = Css + "_H" + Level;
                    } else {
                        s1 = Css + "_N" + Level;
                    }
                    s2 = Css + "_a" + Level;
                }
                writer.println("<tr><td class=\"" + s1 + "\">");
                writer.println("<a href=\"" + url + "\" class=\"" + s2 + "\">" + t._Title + "</a>");
                writer.println("</td></tr>");
                writeTypeTree(t._TypeID,CurrentTypeID,Css,Level+1);
            }
            // Only the top-level call writes the closing tag, because nested calls add rows
            // without opening tables of their own.
            if (Level == 0) writer.println("</table>");
        } catch (Exception ex) {
            System.err.println("getTypeTree err:"+ex.getMessage());
         }
    }

    /**
     * Appends TypeID=n for every published child of TypeID and recurses into it. An unpublished
     * child therefore hides its entire subtree. On an exception, the string built so far is
     * returned.
     */
    private static String buildTypeSql(int TypeID,String sqlStr) {
        try {
            Type t = new Type();
            Enumeration enu = t.TypesCache.elements();
            while (enu.hasMoreElements()) {
                t = (Type) enu.nextElement();
                if(t._TypeParentID == TypeID && t._PublishMark==1){
                    if (sqlStr.length()>0) sqlStr+=" or ";
                    sqlStr+="TypeID=" + t._TypeID;
                    // Depth-first: a child's descendants follow it before its next sibling. For
                    // example, 5 with children 7 (child 9) and 8 gives TypeID=7 or TypeID=9 or
                    // TypeID=8, with sibling order taken from the cache enumeration.
                    sqlStr = buildTypeSql(t._TypeID,sqlStr);
                }
            }
            return  sqlStr;
        } catch (Exception ex) {
            System.err.println("getTypesSqlStr" + ex.getMessage());
        }
        return sqlStr;
    }

    /**
     * Entry point. TypeID 0 gives TypeID<>-1, which matches rows of every type except id -1. Any
     * other id gives TypeID=id followed by its published descendants.
     */
    private static String buildTypeSql(int TypeID) {
        String s = "";
        if (TypeID == 0) {
            s = "TypeID<>-1";
        } else {
            s = "TypeID=" + TypeID;
            // An empty result, a type without published children, leaves just TypeID=id.
            String s1 = buildTypeSql(TypeID,"");
            if(s1.length()>0) {
                s += " or " + s1;
            }
        }
        return s;
    }
}
