package net.lanvabex.campus.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CString {

  /**
   * 将各种字符类型转变为html语义的字符串类型
   *
   * @param strInput String 如 "\\t\\n"
   * @return String 如 "<br>"
   */
  public String convertCommonToHtml(String strInput) {
    String temp = "";
    temp = strInput;
    if ( (strInput == null) || (strInput.equals(""))) {
      return temp;
    }
    // Only the two-character sequence "\t\n" becomes <br>; a lone newline is left as is.
    temp = replace(temp, " ", "&nbsp;");
    temp = replace(temp, "\t\n", "<br>");
    return temp;
  }

  /**
   * 将浏览器传送过来的字符转换成为普通的文本格式的字符。
   *
   * @param strInput String &nbsp;替换成空格 <br>替换成换行符号
   * @return String
   */
  public String convertHtmlToCommon(String strInput) {
    String temp = "";
    temp = strInput;
    if ( (strInput == null) || (strInput.equals(""))) {
      return temp;
    }
    temp = replace(temp, "&nbsp;", " ");
    // Maps <br> to "\r\n", so this is not the exact inverse of convertCommonToHtml.
    temp = replace(temp, "<br>", "\r\n");
    return temp;
  }

  public String convertToANSI(String strInput) {
    String str = "";
    try {
      // A null input makes getBytes throw, which is caught, so null is returned.
      str = new String(strInput.getBytes("gb2312"), "iso-8859-1");
    }
    catch (Exception e) {
      System.out.println(e.getMessage());
      str = strInput;
    }
    finally {
      return str;
    }
  }

  public String convertToChinese(String strInput) {
    String str = "";
    try {
      str = new String(strInput.getBytes("iso-8859-1"), "gb2312");
    }

    catch (Exception e) {
      System.out.println(e.getMessage());
      str = strInput;
    }
    finally {
      return str;
    }
  }

  /**
   * 得到时间的短格式字符串 yyyy-MM-dd
   *
   * @param date
   * Date
   * @return String
   */
  public String getDateString(Date date) {
    SimpleDateFormat formattxt = new SimpleDateFormat("yyyy-MM-dd");
    return formattxt.format(date);
  }

  /**
   * 得到时间的标准格式 yyyy-MM-dd HH:mm:ss
   *
   * @param date
   * Date
   * @return String
   */
  public String getDateTimeString(Date date) {
    SimpleDateFormat formattxt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    return formattxt.format(date);
  }

  /**
   * 得到html的超链接，title属性显示inputStr，href地址为url，链接文字最长为length
   *
   * @param inputStr
   * String
   * @param url
   * String
   * @param length
   * int
   * @return String
   */
  public String getHperLinkString(String inputStr, String url, int length) {
    String title = "";
    String tempStr = "";
    title = convertToChinese(inputStr);
    if ( (title == null) || (title == "")) {
      title = "";
    }

    if ( (url == null) || (url.equals(""))) {
      url = "#";
    }
    // The URL and title are escaped because both go inside quoted attributes.
    tempStr = "<a href=\"" + escapeHtml(url) + "\" title=\"" + escapeHtml(title) +
        "\" >";
    // Truncation happens before escaping, so length counts plain characters and no entity is cut.
    String linkText = getLimitedLengthString(title, length);
    // An empty title yields "&nbsp;", which must stay unescaped to render as a space.
    if (!title.equals("")) {
      linkText = escapeHtml(linkText);
    }
    tempStr = tempStr + linkText + "</a>    ";
    return tempStr;

  }

  /**
   * s must not be null.
   */
  private static String escapeHtml(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int k = 0; k < s.length(); k++) {
      char c = s.charAt(k);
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
   * 得到指定的有限长度的字符串,limit length=length+"..."
   *
   * @param strInput
   * String
   * @param length
   * int
   * @return String
   */
  public String getLimitedLengthString(String strInput, int length) {
    String tempStr = "";
    tempStr = strInput;
    if ( (tempStr == null) || (tempStr.equals(""))) {
      return "&nbsp;";
    }
    // A negative length means no limit. With length 5, "abcdefg" gives "abcde..."; with length 0,
    // any text gives "...".
    if (length < 0) {
      return tempStr;
    }
    int iEnd = tempStr.length();
    if (iEnd > length) {
      tempStr = tempStr.substring(0, length);
      tempStr = tempStr + "...";
    }
    return tempStr;
  }

  /**
   * 得到时间的短时间格式 M-d
   *
   * @param date
   * Date
   * @return String
   */
  public String getShortDateString(Date date) {
    SimpleDateFormat formattxt = new SimpleDateFormat("M-d");
    return formattxt.format(date);
  }

  /**
   * replace oldStr with newStr in srcStr
   *
   * @param srcStr
   * String
   * @param oldStr
   * String
   * @param newStr
   * String
   * @return String
   */
  public String replace(String srcStr, String oldStr, String newStr) {
    String temp = "";
    int i = 0;
    int j = 0;
    // A null or empty oldStr or newStr returns srcStr unchanged, so this cannot delete text.
    if ( (oldStr == null) || (oldStr.equals(""))) {
      return srcStr;
    }
    if ( (newStr == null) || (newStr.equals(""))) {
      return srcStr;
    }
    int oldLength = oldStr.length();
    int srcLength = srcStr.length();
    int totalLength = srcLength;
    // Replaces non-overlapping matches left to right. replace("a b", " ", "&nbsp;") gives
    // "a&nbsp;b", and an empty srcStr gives "".
    while (i < totalLength) {
      j = srcStr.indexOf(oldStr, i);
      if (j == -1) {
        temp = temp + srcStr.substring(i, srcLength);
        break;
      }
      temp = temp + srcStr.substring(i, j) + newStr;
      i = j + oldLength;
    }
    return temp;
  }
}
