/*
 * Loads the mail system's settings from PropertyManager into static fields when an instance is
 * constructed, substituting defaults for values that are missing, too short or not numeric.
 * Because the fields are static, each construction overwrites them for the whole JVM, and they
 * hold nothing useful until one PublicCfg has been built. CFGSTATE records whether the temporary
 * attachment directory could be listed.
 */
package net.lanvabex.campus.Mail;

import java.io.File;

import net.lanvabex.campus.PropertyManager;

public class PublicCfg {
  public static String SMTPHOST, //smtp服务器地址
          DOMAIN, //域名服务器地址
          TMPDIR, //用于临时存放邮件附件的现有目录
          ENCODING, //邮件编码
          TITLE, //邮件系统显示名称
          HEAD, //邮件系统显示头部html代码
          LOGIN_SCRIPT; //在用户登陆后执行的脚本程序
  public static int SMTPPORT, //smtp服务器的端口，默认为25
          PAGE; //邮件列表一次显示的邮件数
  public static boolean HTML, //是否提供在线html格式邮件的转输功能，默认为关闭
          ATTACH; //是否启动邮件附件的上传功能，默认为开启

  /**
   * CFGSTATE starts at 0, the CFG_ERROR value, and stays there when mail.tempdir is unset, because
   * the directory check is then skipped.
   */
  public static int CFGSTATE = 0;
  static final int CFG_ERROR = 0;
  static final int CFG_OK = 1;

  public PublicCfg() {
    TMPDIR = PropertyManager.getProperty("mail.tempdir");    //调入目录
    if(TMPDIR!=null){
      try{
        File file1 = new File(TMPDIR);
        // File.list returns null when the path is not a directory or cannot be read; an existing
        // empty directory gives an empty array, which still counts as OK.
        String[] as = file1.list();
        if(as==null){ //如果目录不存在
          CFGSTATE = CFG_ERROR;
        }else{
          CFGSTATE = CFG_OK;      //目录已经存在
        }
      }catch(Exception ex){
        CFGSTATE = CFG_ERROR;
      }
    }

    SMTPHOST = PropertyManager.getProperty("mail.smtphost");   //调入smtp服务器
    if(SMTPHOST!=null){
         // A host shorter than five characters, such as "mx", is replaced by localhost.
         if (SMTPHOST.length()<5) SMTPHOST = "localhost";
    }
    else {
      SMTPHOST = "localhost";
    }

    try {
      // parseInt throws on a null or non-numeric value, which falls back to 25; zero or a negative
      // port also becomes 25.
      SMTPPORT = Integer.parseInt(PropertyManager.getProperty("mail.smtpport")); //调入smtp端口
      if (SMTPPORT<1) SMTPPORT = 25;
    }
    catch (Exception ex) {
      SMTPPORT = 25;
    }

    DOMAIN = PropertyManager.getProperty("mail.domain"); //调入域名服务器地址
    if (DOMAIN!=null) {
      if (DOMAIN.length() < 5) {
        DOMAIN = "localhost";
      }
    } else {
      DOMAIN = "localhost";
    }
    ENCODING = PropertyManager.getProperty("mail.encoding");
    if(ENCODING!=null){
      // An encoding name shorter than two characters falls back to ISO-8859-1.
      if(ENCODING.length() <2){
        ENCODING = "ISO-8859-1";
      }
    }else {
      ENCODING = "ISO-8859-1";
    }

    // TITLE, HEAD and LOGIN_SCRIPT have no default and stay null when unset.
    TITLE = PropertyManager.getProperty("mail.title");

    try{
      PAGE = Integer.parseInt(PropertyManager.getProperty("mail.pagesize"));
      if(PAGE<1) PAGE = 20;
    }
    catch(Exception ex){
      PAGE = 20;
    }
    HEAD = PropertyManager.getProperty("mail.head");

    // Boolean.valueOf is true only for "true" in any letter case, so an absent or misspelled value
    // turns HTML mail off.
    HTML = Boolean.valueOf(PropertyManager.getProperty("mail.html"));
    LOGIN_SCRIPT = PropertyManager.getProperty("mail.login");
    // Attachments default to on only when the key is absent; any present value other than "true"
    // turns them off.
    if (PropertyManager.getProperty("mail.attach") == null){
    	ATTACH = true;
    }
    else{
    	ATTACH = Boolean.valueOf(PropertyManager.getProperty("mail.attach"));
    }
  }
}
