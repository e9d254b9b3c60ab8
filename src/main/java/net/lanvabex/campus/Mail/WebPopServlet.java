/*
 * Serves a browser front end for reading a POP3 mailbox and sending mail over SMTP, and builds
 * every page as an HTML string. doGet forwards to the synchronized doPost. doPost loads the campus
 * user's saved POP3 settings into the static userCfg, takes an action code from the query string
 * or a hidden form field, and dispatches to a page builder. Opening the mailbox creates a
 * per-login Hashtable, stored in the static sessions table under a generated ID that the list,
 * read and compose pages carry in their URLs. That Hashtable holds the Mbox, message counts, last
 * access time, the opened letter and any uploads, and idle entries are evicted lazily.
 */
package net.lanvabex.campus.Mail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvabex.campus.util.ParamUtils;

/*===========================================================================
 * WebPopServlet类声明
 * 功能描述：POP3 WEB Servlet
 *===========================================================================*/

public class WebPopServlet extends HttpServlet 
{
  /**
   * Name of the parameter holding the action code; doPost looks for it first in the raw query
   * string and then among form fields, where the doIt script fills a hidden input of this name.
   */
  private static final String PARAM_ACTION      = "a1";    //动作
  /**
   * Name of the parameter holding the session ID; doPost reads it only from the query string, so
   * every form that needs the session puts it in its action URL.
   */
  private static final String PARAM_ID          = "a2";    //会话ID

  /**
   * Action codes are compared with String.equals in doPost; a missing action becomes ACTION_LOGIN,
   * and any unrecognised one with a live session falls through to the login page.
   */
  private final static String ACTION_LOGIN      = "a3";    //登录
  private final static String ACTION_UNREGISTE  = "a4";    //注销
  private final static String ACTION_OPEN       = "a5";    //打开
  private final static String ACTION_REFRESH    = "a8";    //更新列表
  private final static String ACTION_CONFIG     = "a9";    //Pop3参数配置
  private final static String ACTION_NEW  	    = "a10";   //创建新邮件
  private final static String ACTION_SEND       = "a15";   //发送邮件
  private final static String ACTION_READ  	    = "a21";   //阅读邮件
  private final static String ACTION_REPLY      = "a27";   //回复邮件
  private final static String ACTION_FORWARD    = "a28";   //转发邮件
  private final static String ACTION_DOWNLOAD   = "a35";   //下载附件
  private final static String ACTION_DELETE_LETTER = "a24";//删除邮件
  private final static String ACTION_DELETE_MAILS = "a31"; //删除选中邮件
  private final static String ACTION_BACK       = "a33";   //返回
  private final static String ACTION_PAGE       = "a30";   //显示指定页
  
  /**
   * Keys into each per-login Hashtable. KEY_TOTAL holds the message count from the last open or
   * refresh, readLetter overwrites KEY_SIZE with the number of the letter last opened, and
   * KEY_LETTER holds that Letter for reply, forward, delete and download.
   */
  private final static String KEY_MBOX         = "a6";	    //邮箱
  private final static String KEY_LAST_ACCESS  = "a7";	    //会话最后访问
  private final static String KEY_SIZE         = "a17";	    //邮箱中邮件数量
  private final static String KEY_TOTAL        = "a18";	    //总邮件数量
  private final static String KEY_LETTER       = "a19";	    //当前读取邮件

  /**
   * Input names of the compose form; sendMail reads them back, with an empty string when a field
   * is absent.
   */
  private final static String FIELD_TO         = "a12";    //收件人地址字段
  private final static String FIELD_SUBJECT    = "a13";    //主题字段
  private final static String FIELD_BODY       = "a14";    //邮件正文字段
  private final static String FIELD_CC         = "a32";    //抄送地址字段

  /**
   * Its meaning depends on the action: a letter number for reading, a part index for downloading,
   * the top letter number of a list page for paging, and the sub-operation "1" (upload) or "2"
   * (remove) for the attachment window.
   */
  private final static String PARAM_NUM        = "a34";    //邮件号
  private final static String UNUSED_A11   	   = "a11";
  private final static String UNUSED_A22       = "a22";
  private final static String UNUSED_A23       = "a23";
  private final static String UNUSED_A29       = "a29";

  /**
   * Used in three roles that must stay the same string: the action code of the attachment window,
   * the session key of the attachment map, and the name of the select element whose value the
   * remove operation reads.
   */
  private static final String ATTACH_KEY   	   = "ATTACH";       //附件上传key
  /**
   * Session key under which openMailbox stores the POP3 login name.
   */
  private final static String KEY_USER         = "usr";          //用户名
  
  private final static String PARAM_PWD        = "pwd";          //用户密码
  /**
   * Compared with the time since KEY_LAST_ACCESS in cleanupSessions: 30*60*1000 is 1,800,000 ms,
   * and only a strictly larger gap evicts the session.
   */
  private final static long   SESSION_TIMEOUT  = 30*60*1000L;    //会话30分钟超时

  /**
   * newId appends this many random digits, each between 1 and 6, after the millisecond timestamp.
   */
  private final static int RANDOM_DIGITS       = 6;              //会话id随机数字位数
  /**
   * Limits used by shortText in the list rows: a 25-character sender is shown as its first 20
   * characters followed by "...".
   */
  private final static int FROM_MAX_LENGTH     = 20;             //发送人缩略显示时最多字数
  private final static int SUBJECT_MAX_LENGTH  = 30;             //主题缩略显示时最多字数
  /**
   * composePage adds this many blank options after the placeholder, which gives six slots; the
   * popup's doClose copies at most five entries back into them.
   */
  private final static int SELECT_SIZE  	   = 5;              //最多附件数量

  /**
   * Shown as the value-0 option in every empty attachment list; the doDelete script refuses to
   * submit while that option is selected.
   */
  private final static String NO_ATTACHMENT    = "--没有附件--"; //没有附件常量提示
  
  /**
   * Monitor that serialises newId across threads.
   */
  private static Object LOCK  	    = new Object();
  /**
   * Both defaults are replaced in init by the JVM's line.separator and file.separator; escapeHtml
   * splits text on newline, and saveUpload derives from its length how many bytes to trim.
   */
  private static String newline 	= "\n";
  private static String fileSeparator = "/";

  /**
   * Static map from generated session ID to that login's Hashtable; init creates it, and all users
   * of the servlet share it.
   */
  private static Hashtable sessions = null;  //会话列表
  /**
   * Single configuration object shared by all requests; doPost and configPage replace it with the
   * settings of the user making the current request, so between requests it reflects whichever
   * user called last.
   */
  private static UserPopCfg userCfg = null;  //用户pop3设置内容
  /**
   * Created once when the class loads; the code reads the shared settings through static PublicCfg
   * fields such as TMPDIR, SMTPHOST and PAGE.
   */
  private final static PublicCfg publicCfg = new PublicCfg(); //Public_Pop3 配置参数

  //根据附件列表hashtable对象显示html代码段
  private String attachmentPage(HttpServletRequest request,String sUrl,String sID,String sNum) throws IOException 
  {
    // Builds the attachment popup after first applying the requested sub-operation: "1" stores an
    // uploaded file, "2" forgets one, and any other value, including the empty string when no
    // number is given, just redraws the list.
    Hashtable session,hAttach;
    Enumeration e;
    String fname;
    StringBuffer sBuf = new StringBuffer("");

    // An unknown or evicted ID yields a bare re-login page, and no upload is read.
    if ((session=(Hashtable)sessions.get(sID)) == null) 
    {
	  sBuf.append("<html>请重新登录！</html>");
	  return sBuf.toString();
    }
    //功能二选一::[上传文件．删除附件]
    if ((sNum.equals("1"))) 
	{  
      //文件上传
      String[] fileName = saveUpload(request,new StringBuffer().append(PublicCfg.TMPDIR).append(fileSeparator).append(sID).toString());
      // saveUpload writes the file under TMPDIR/<ID> and returns the client's file name and the
      // server path; the map is keyed by the client name, so a second upload with the same name
      // replaces the earlier entry.
      if (session != null) 
	  {
        // The map is created lazily on the first upload of a compose.
        if ((hAttach=(Hashtable)session.get(ATTACH_KEY)) == null) 
		{
          hAttach = new Hashtable();
          session.put(ATTACH_KEY,hAttach);
        }
        hAttach.put(fileName[0],fileName[1]);
      }
    } else if ((sNum.equals("2"))) 
	{  //删除附件
      // Only the map entry is dropped; the temporary file stays in the session directory until
      // deleteDirectory empties it at logout or expiry.
      hAttach = (Hashtable)session.get(ATTACH_KEY);
      fname   = request.getParameter(ATTACH_KEY);
      if (hAttach!=null && fname!=null) 
	  {
	    hAttach.remove(fname);
      }
    }

    //输出附件列表
    sBuf.append("<html>\n");
    sBuf.append("<head>\n");
    sBuf.append("<title>Add/Remove attachments</title>\n");
    sBuf.append("</head>\n");

    sBuf.append("<body >\n");
    // The scripts address document.forms[0] as the upload form and document.forms[1] as the list
    // form, so the two forms below must keep this order.
    sBuf.append(new StringBuffer().append(attachmentScript()).append(newline).toString());

    //显示表格
    sBuf.append("<table width=\"100%\" border=\"0\">\n");

    //增加一行：选择文件、提交增加动作
    sBuf.append(new StringBuffer().append("<tr><form method=\"post\" enctype=\"multipart/form-data\" action=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ATTACH_KEY).append("&").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_NUM).append("=1\"><td nowrap><input type=\"file\" size=\"20\" name=\"fname\"></td><td nowrap><input type=\"button\" value=\" 添加\" onClick=\"doAdd();\"></td></form></").append("tr>\n").toString());

    //增加一行：隐形
    sBuf.append(new StringBuffer().append("<tr><form method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ATTACH_KEY).append("&").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_NUM).append("=2\"><td nowrap colspan=2></td></tr>\n").toString());

    //增加一行：列表显示
    sBuf.append("<tr><td nowrap valign=top>");
    // Sits in the second form, so pressing delete posts the chosen option value, the client file
    // name that keys the map, as the ATTACH parameter that the remove branch reads.
    sBuf.append("<select name=\"ATTACH\" size=\"5\">");
    // Each empty case, whether no map exists yet or every entry has been removed, renders only the
    // value-0 placeholder.
    if (session == null) 
	{
      sBuf.append("<option value=\"0\">" + NO_ATTACHMENT + "</option>");
    } else 
	{
      if ((hAttach=(Hashtable)session.get(ATTACH_KEY)) == null) 
	  {
        sBuf.append("<option value=\"0\">" + NO_ATTACHMENT + "</option>");
      } else 
	  {
        if (hAttach.size() == 0) 
		{
          sBuf.append("<option value=\"0\">" + NO_ATTACHMENT + "</option>");
        } else 
		{
          // Options follow Hashtable key order, not upload order; baseFileName removes any
          // client-side path from the visible text.
          e = hAttach.keys();
          while (e.hasMoreElements()) 
		  {
            fname = (String)e.nextElement();
            sBuf.append(new StringBuffer().append("<option value=\"").append(fname).append("\">").append(baseFileName(fname)).append("</option>\n").toString());
          }
        }
      }
    }
    sBuf.append("</select></td>");
    // Done runs doClose, which copies the listed names into the compose window's ATTACH select
    // before closing the popup.
    sBuf.append("<td nowrap valign=top><input type=\"button\" value=\" 删除 \" onClick=\"doDelete();\"><br><br><input type=\"button\" value=\"完成\" onClick=\"doClose();\"></td></form></tr>\n");

    //结束表格，输出页尾
    sBuf.append("</table>\n");

    sBuf.append("</form>\n");
    sBuf.append("\n");
    sBuf.append("</body>\n");
    sBuf.append("</html>\n");

    return sBuf.toString();
  }

  //删除会话session中的附件临时文件
  private void clearAttachments(Hashtable session) 
  {
    Hashtable h;
    Enumeration e;
    String key;
    File f;

    // Deletes every temporary file recorded in the map, ignoring failures per file so that one
    // error does not stop the rest, then removes the map so the next compose starts empty. It is
    // called before new, reply and forward, on refresh or back, and after sending.
    if ((h=(Hashtable)session.get(ATTACH_KEY)) != null) 
	{
      e = h.keys();
      while (e.hasMoreElements()) 
	  {
        key = (String)e.nextElement();
        try 
		{
          f = new File((String)h.get(key));
          if (f != null) 
	      { 
			  f.delete(); 
		  }
        } 
		catch(Exception ee) {}
      }
      session.remove(ATTACH_KEY);
    }
  } 

  //递归删除指定目录下所有文件
  private void deleteDirectory(String dirname) 
  {
    // Empties the directory depth first, recursing into a subdirectory before deleting it because
    // File.delete does not remove a non-empty directory; the named directory itself is kept. For a
    // missing directory list() returns null, and the resulting exception is swallowed.
    try
    {
      File f1 = new File(dirname);
      String[] fList = f1.list();
      for (int i=0;i<fList.length;i++) 
	  {
        String fname = fList[i];
        if (!fname.equals(".") && !fname.equals("..")) 
		{
          File f = new File(dirname,fname);
          if (f.isDirectory()) 
		  {
			deleteDirectory(new StringBuffer().append(dirname).append(fileSeparator).append(fname).toString()); 
		  }
          f.delete();
        }
      }
    } catch(Exception ee) {}
  }

  //删除超过会话最大时间的无效session
  private void cleanupSessions() 
  {
    Enumeration f;
    String k;
    Mbox m;
    int people;

    // Evicts every session idle longer than SESSION_TIMEOUT: its temp directory is emptied, its
    // mailbox closed and its entry removed. It runs on each request that uses a session and on
    // each mailbox open, so expiry is lazy. A login last touched 31 minutes ago (1,860,000 ms)
    // goes; one touched exactly 30 minutes ago stays.
    f = sessions.keys();
    people = 0;
    while (f.hasMoreElements()) 
	{
      k = (String)f.nextElement();
      people++;
      Hashtable ht = (Hashtable)sessions.get(k);
      if (ht == null) { continue; }

      // Locking the session keeps the timestamp check and teardown from interleaving with another
      // thread's work on the same login.
      synchronized(ht)
      { 	
        Long l = (Long)ht.get(KEY_LAST_ACCESS);
        if ((System.currentTimeMillis()-l.longValue()) > SESSION_TIMEOUT) 
		{
          m = (Mbox)ht.get(KEY_MBOX);
          deleteDirectory(m.getDir());
          m.close();
          sessions.remove(k);
  	    }
      }
    }
  }

  //删除会话当前邮件
  private String deleteLetterAndList(Hashtable session,String sUrl) 
  {
  	Mbox mbox = null;
  	Letter ltr = null;
    // Removes the letter last opened by readLetter, then clears KEY_LETTER so that reply, forward
    // or download cannot reach it; when nothing has been opened, only the refresh happens.
    // refreshFolder then closes and reopens the mailbox and shows its first page.
    synchronized(session)
    { 	
      mbox = (Mbox) session.get(KEY_MBOX);
      ltr = (Letter) session.get(KEY_LETTER);
      if (ltr != null) 
	  {
        mbox.delete(ltr);
      }
      session.remove(KEY_LETTER);
    }
    return refreshFolder(session,sUrl);
  }

  //删除选中的邮件
  private String deleteMails(HttpServletRequest request,String sUrl,String sID)
  {
    boolean deleted = false;
    // letterRows names each checkbox "_" plus the letter number, and browsers post only checked
    // boxes, so every parameter starting with an underscore is a letter to delete. Ticking 12 and
    // 7 posts _12 and _7 and calls delete(12) and delete(7); other fields, such as the hidden
    // action a1, are skipped.
    Enumeration e = request.getParameterNames();
    Mbox mbox = null;
    String k;
    Hashtable session = (Hashtable) sessions.get(sID);
    // A missing session returns the login page before any deletion.
    if (session == null)
    	return loginPage(sUrl);
      mbox = (Mbox) session.get(KEY_MBOX);
    while (e.hasMoreElements()) 
	{
      k = (String) e.nextElement();
      if (k.charAt(0) == '_') 
	  {
        synchronized(session)
        { 	
          mbox.delete(Integer.parseInt(k.substring(1)));
        }
      }
    }
    // The list is rebuilt from a freshly reopened mailbox, starting at its first page.
    return refreshFolder(session,sUrl);
  }
      
  //处理Get请求
  public void doGet(HttpServletRequest  request,HttpServletResponse  response) throws ServletException, IOException
  {
    // Links and form posts share one handler, so GET and POST accept the same parameters.
    doPost(request,response);
  }

  //处理Post请求
  public synchronized void doPost(HttpServletRequest  request,HttpServletResponse  response) throws ServletException, IOException
  {
    PrintWriter  pw;
    String sUrl;
    int i;
    
  	// The HttpSession must carry an Integer UserID from the campus login; when it is absent the
  	// unboxing throws and the catch redirects to the login page. The shared userCfg is reloaded
  	// only when it belongs to a different user.
  	try
  	{
  	  int UserID=(Integer)request.getSession().getAttribute("UserID");
  	  
  	  if(userCfg._UserID != UserID)  //不是当前用户刷新内容
  	  {
  	  	userCfg = new UserPopCfg(UserID);
  	  }
  	}catch(Exception ex){System.err.println("邮件用户没有登录!");response.sendRedirect("/prog/login.jsp");return;}
  	  
    // sUrl, the servlet URL without query string, is the base of every generated link and form
    // action.
    sUrl = request.getRequestURL().toString();
    if ((i=sUrl.indexOf("?"))>0) 
    { sUrl = sUrl.substring(0,i); }

    String sQryStr = request.getQueryString();
    // 设置参数是否正确
    if (PublicCfg.CFGSTATE == PublicCfg.CFG_ERROR) 
    {
	  // A bad global mail configuration short-circuits every action with an error page.
	  response.setContentType("text/html;charset=gb2312");
	  pw = response.getWriter();
	  pw.println("<html>");
	  pw.println("<br><br><br>&nbsp;");
	  pw.println("<p>邮件工作目录设置不正确或其他原因错误！\n请咨询系统管理员！</p>");
	  pw.println("</html>");
	  pw.flush();
	  pw.close();
      return; 
    }
    
    String sAction;
    // For example, the query a1=a21&a2=<ID>&a34=4 gives action a21; when the query has no a1=, the
    // hidden form field of the same name is used.
    if ((sAction=queryParam(sQryStr,new StringBuffer().append(PARAM_ACTION).append("=").toString())).length()==0) 
    {
      sAction=request.getParameter(PARAM_ACTION);
    }

    // Until the user has saved POP3 settings, every action, download included, is turned into the
    // configuration page.
    if(userCfg._Cfgstate == UserPopCfg.Cfg_ERROR)  //如果没有设置配置文件，转到配置文件
    {
      sAction = ACTION_CONFIG;
    }
    
    // A request with no action at all shows the login page.
    if (sAction==null) 
    { sAction = ACTION_LOGIN; }

    //直接下载附件
    if ((sAction.equals(ACTION_DOWNLOAD))) 
    {
      // Downloads return before the HTML content type and writer are set up, because their
      // response body is raw bytes written to the output stream.
      downloadAttachment(sUrl,queryParam(sQryStr,new StringBuffer().append(PARAM_ID).append("=").toString()),queryParam(sQryStr,new StringBuffer().append(PARAM_NUM).append("=").toString()),request,response);
      return;
    }

    //准备返回页面
    response.setContentType("text/html;charset=gb2312");
    // From here on the response is HTML in the gb2312 charset, written through this single writer.
    pw=response.getWriter();

    //邮箱配置
    if ((sAction.equals(ACTION_CONFIG))){  
      // Configuration, login and open need no session ID; open always starts a new login from the
      // stored settings.
      pw.println(configPage(sUrl,request)); 
    //首次登录界面
    } else if ((sAction.equals(ACTION_LOGIN))){   
      pw.println(loginPage(sUrl)); 
    } else if ((sAction.equals(ACTION_OPEN)))  
    {  
      //打开邮箱
      pw.println(openMailbox(sUrl,userCfg._Pop3user,userCfg._Pop3pass)); 
    } else 
    {
      // Read only from the query string, which is why the list, read and compose forms put it in
      // their action URLs.
      String sID = queryParam(sQryStr,new StringBuffer().append(PARAM_ID).append("=").toString());

      //清除超时会话
      cleanupSessions();

      // Expired sessions are evicted before the lookup, so an ID idle past the timeout already
      // fails here.
      Hashtable session; 
      //先判断会话是否存在(session在openMailbox产生)
      if ((session=(Hashtable)sessions.get(sID)) == null && !sAction.equals(ATTACH_KEY)) 
      {  //如果不存在会话或者不是处理附件
        // The attachment action is let through without a session so that attachmentPage can answer
        // with its own re-login message.
        pw.println(loginPage(sUrl)); 
      } else
      //显示指定页
      if ((sAction.equals(ACTION_PAGE))) 
      {
        // num is the top letter number of the requested page, taken from a paging link.
        String num = queryParam(sQryStr,new StringBuffer().append(PARAM_NUM).append("=").toString());
        pw.println(pageView(session,sUrl,num));
      } else 
      if ((sAction.equals(ACTION_REFRESH)) || (sAction.equals(ACTION_BACK))) 
      {
        // Leaving the compose page discards its pending attachments before the mailbox is
        // reopened.
        clearAttachments(session);
        pw.println(refreshFolder(session,sUrl));
      } else if ((sAction.equals(ACTION_UNREGISTE))) 
      {
        // Logout tears down the same way as expiry: temp files removed, mailbox closed, session
        // dropped.
        Mbox mbox;
        synchronized(session)
        {  
          mbox=(Mbox)session.get(KEY_MBOX);
          deleteDirectory(mbox.getDir());
          mbox.close();
          sessions.remove(sID);
        }

        pw.println(loginPage(sUrl));
      } 
      else
      if ((sAction.equals(ACTION_DELETE_MAILS))) { 
        // deleteMails looks the session up again by ID and reads the checked boxes from the form.
        pw.println(deleteMails(request,sUrl,sID));
      }
      else
      if ((sAction.equals(ACTION_NEW)))  
      {
        // Each new, reply or forward compose starts with an empty attachment list.
        clearAttachments(session);
        pw.println(composePage(sUrl,sID,null,false));
      } else if ((sAction.equals(ACTION_SEND))) 
      {
        // sendAndShow sends from the posted form, then shows the refreshed list.
        pw.println(sendAndShow(session,sUrl,request));
      } else if ((sAction.equals(ACTION_READ))) 
      {
        // Opening a letter records it as KEY_LETTER for a later reply, forward, delete or
        // download.
        pw.println(readLetter(session,sUrl,queryParam(sQryStr,new StringBuffer().append(PARAM_NUM).append("=").toString())));
      } else
      if ((sAction.equals(ACTION_DELETE_LETTER)))  
      {
        pw.println(deleteLetterAndList(session,sUrl));
      } 
      else
      if ((sAction.equals(ACTION_REPLY))) 
      {
        // Reply and forward prefill from the letter last opened by readLetter; the boolean selects
        // forward wording.
        clearAttachments(session);
        pw.println(composePage(sUrl,sID,(Letter)session.get(KEY_LETTER),false));
      } else if ((sAction.equals(ACTION_FORWARD))) 
      {
        clearAttachments(session);
        pw.println(composePage(sUrl,sID,(Letter)session.get(KEY_LETTER),true));
      } else if ((sAction.equals(ATTACH_KEY))) 
      {
        pw.println(attachmentPage(request,sUrl,sID,queryParam(sQryStr,new StringBuffer().append(PARAM_NUM).append("=").toString())));
      } else 
      {
        pw.println(loginPage(sUrl)); 
      }
    } 

    // The writer is closed after the page, so each request produces exactly one page.
    pw.flush(); 
    pw.close();
  }

  //下载指定邮件附件内容
  private void downloadAttachment(String sUrl,String sID,String sNum, HttpServletRequest request, HttpServletResponse response) throws IOException 
  {
    Letter l; 
    Vector vParts;
    MessagePart mp;
    Hashtable session;
    Mbox mbox;
    ServletOutputStream sos;
    int k,fIndex;
    String s;

    // The part index is parsed before the session check, so a missing or non-numeric a34 throws
    // NumberFormatException out of doPost.
    fIndex = Integer.parseInt(sNum);
    if ((session=(Hashtable)sessions.get(sID)) == null) 
	{
      response.sendRedirect(sUrl);
      return;
    }

    // Only the lookups run under the session lock; the streaming below runs outside it.
    synchronized(session) 
	{
      mbox = (Mbox)session.get(KEY_MBOX);
      l=(Letter) session.get(KEY_LETTER);
    }

    // Without an opened letter there is nothing to download, so the browser is sent back to the
    // servlet URL.
    if ((mbox == null) || (l == null)) 
	{
      response.sendRedirect(sUrl);
      return;
    }

    vParts = l.getParts();
    // fIndex is the position z that readLetter put into the download link, so it indexes the same
    // parts vector.
    mp = (MessagePart)vParts.elementAt(fIndex);

    sos = response.getOutputStream();
    setDownloadHeaders(mp.getFileName(),request,response);

    int[] b;
    // The part occupies a region of the letter's local file from getFirst to getLast. Each line is
    // decoded by readMime, and its int values are written one per call; OutputStream.write(int)
    // keeps only the low eight bits of each.
    l.openFile();
    try
    {
    l.setFileOffset(mp.getFirst());
    while (l.getFileOffset()<=mp.getLast() && (s=l.readLine()) != null) 
	{
      b = l.readMime(s);
      for (k=0;k<b.length;k++) 
	  {
        sos.write(b[k]);
      }
    }
    } finally
    {
      // The file is closed even when decoding throws.
      l.closeFile(); 
    }
    sos.flush();
    sos.close();
  }

  //产生非法页面
  private String notSupportedPage()
  {
    return new StringBuffer().append("<html>\n").append("<p>Not supported in the free version</p>\n").append("<p><a href=\"mailto:webmaster@mail.example\">webmaster@mail.example</a></p>\n").append("</html>\n").toString();
  }

  /**
   * Builds the POP3 settings form, first saving a POSTed submission. A post creates the record
   * when none exists and otherwise updates the one named by the hidden Pop3ID; userCfg is then
   * reloaded so the page shows what was stored. With no stored record, the page is filled with
   * blank defaults.
   */
  private String configPage(String sUrl, HttpServletRequest request)
  {
    StringBuffer s = new StringBuffer("");
    // Re-reads the settings for the current user on every call, replacing the shared userCfg.
    int UserID=(Integer)request.getSession().getAttribute("UserID");
    //按当前登录用户重新读取配置
    userCfg = new UserPopCfg(UserID);
    if(request.getMethod().equals("POST")) //提交配置信息
    {
	    userCfg._UserID = UserID;
	    // Each field falls back to a fixed default when the form omits it, and the POP3 port falls
	    // back to 110.
	    userCfg._Alaisname= ParamUtils.getParameter(request,"Alaisname","我的POP3设置1");
	    userCfg._Email=ParamUtils.getParameter(request,"Email","guest@localhost");
	    userCfg._Pop3host=ParamUtils.getParameter(request,"Pop3host","我的POP3设置1");
	    userCfg._Pop3port=ParamUtils.getIntParameter(request,"Pop3port",110);
	    userCfg._Pop3user=ParamUtils.getParameter(request,"Pop3user","guest");
	    userCfg._Pop3pass=ParamUtils.getParameter(request,"Pop3pass","guest");
	    userCfg._Ifdel=ParamUtils.getIntParameter(request,"Ifdel",0);
	    // A user without a stored record gets one created; otherwise the record identified by the
	    // hidden Pop3ID field is updated.
	    if(userCfg._Cfgstate == UserPopCfg.Cfg_ERROR)  //如果没有设置配置文件
	    {
	    	userCfg.Create();
	    }
	    else
	    {
		    userCfg._Pop3ID=ParamUtils.getIntParameter(request,"Pop3ID",0);
		    userCfg.update();
	    }
	    // Reloading picks up what was stored, including the record state checked just below.
	    userCfg = new UserPopCfg(UserID); //刷新缓冲中的邮件用户信息
    }
    
    // Reached only without a stored record; the form then shows empty fields and port 110.
    if(userCfg._Cfgstate == UserPopCfg.Cfg_ERROR)  //如果没有设置配置文件,设置默认配置文件
    {
      userCfg._Pop3ID=0;
      userCfg._UserID = UserID;
      userCfg._Alaisname="我的POP3设置1";
      userCfg._Email="";
      userCfg._Pop3host="";
      userCfg._Pop3port=110;
      userCfg._Pop3user="";
      userCfg._Pop3pass="";
      userCfg._Ifdel=0;
    }
    s.append(new StringBuffer().append("<html>\n").toString());
    s.append(new StringBuffer().append("<head>\n").toString());
    s.append(new StringBuffer().append("<title>").append(PublicCfg.TITLE).append("</title>\n").toString());
    s.append(new StringBuffer().append(pageHeadLinks()).toString());
    s.append(new StringBuffer().append("</head>\n").toString());
    
    s.append(new StringBuffer().append("<body >\n").toString());
    s.append(new StringBuffer().append("<br><center><h1>POP3邮箱设置</center></h1>\n").toString());
    s.append(new StringBuffer().append("<form method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_CONFIG).append("\" >\n").toString());

    s.append(new StringBuffer().append("<table border=0 align=center width=85% class=f90>\n").toString());
      //设置名称
      s.append(new StringBuffer().append("<tr><td nowrap align=right>POP3设置名称</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Alaisname value=\"").append(userCfg._Alaisname).append("\" class=input1></td></tr>\n").toString());
      //邮件地址
      s.append(new StringBuffer().append("<tr><td nowrap align=right>邮件地址</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Email value=\"").append(userCfg._Email).append("\" class=input1></td></tr>\n").toString());
      //POP3邮件服务器地址
      s.append(new StringBuffer().append("<tr><td nowrap align=right>POP3邮件服务器</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Pop3host value=\"").append(userCfg._Pop3host).append("\" class=input1></td></tr>\n").toString());
      //POP3邮件服务器端口
      s.append(new StringBuffer().append("<tr><td nowrap align=right>POP3端口</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Pop3port value=\"").append(userCfg._Pop3port).append("\" class=input1 size=6></td></tr>\n").toString());
      //SMTP邮件服务器地址(只读)
      s.append(new StringBuffer().append("<tr><td nowrap align=right>SMTP邮件服务器</td>\n").toString());
      // SMTP host and port come from the global configuration and are shown read-only; sendMail
      // uses these same values.
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Smtphost value=\"").append(PublicCfg.SMTPHOST).append("\" class=input1 readonly></td></tr>\n").toString());
      //SMTP邮件服务器端口
      s.append(new StringBuffer().append("<tr><td nowrap align=right>SMTP端口</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Smtpport value=\"").append(PublicCfg.SMTPPORT).append("\" class=input1 size=6 readonly></td></tr>\n").toString());
      //登录名
      s.append(new StringBuffer().append("<tr><td nowrap align=right>登录名</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=text name=Pop3user value=\"").append(userCfg._Pop3user).append("\" class=input1></td></tr>\n").toString());
      //密码
      s.append(new StringBuffer().append("<tr><td nowrap align=right>密 码</td>\n").toString());
      // The confirm field posts under the same name, Pop3pass, as the first password field.
      s.append(new StringBuffer().append("<td nowrap><input type=password name=Pop3pass value=\"").append(userCfg._Pop3pass).append("\"  class=input1></td></tr>\n").toString());
      s.append(new StringBuffer().append("<tr><td nowrap align=right>确认密码</td>\n").toString());
      s.append(new StringBuffer().append("<td nowrap><input type=password name=Pop3pass value=\"").append(userCfg._Pop3pass).append("\" class=input1></td></tr>\n").toString());
      //POP3服务器邮件是否删除
      s.append(new StringBuffer().append("<tr><td nowrap align=right>服务器保留备份</td>\n").toString());
      // The onclick handler forces the checkbox to stay checked, so the browser posts Ifdel with
      // the stored value.
      s.append(new StringBuffer().append("<td nowrap><input type=checkbox name=Ifdel value=\"").append(userCfg._Ifdel).append("\" checked onclick=\"this.checked=true;\"></td></tr>\n").toString());	
      //按纽
      s.append(new StringBuffer().append("<tr><td nowrap align=center colspan=2>\n").toString());
      s.append(new StringBuffer().append("<input type=submit name=submit value='确 定' class=button1>\n").toString());
      // The second button leaves the form and opens the mailbox with the saved settings.
      s.append(new StringBuffer().append("<input type=button name=cancel value='去收邮件' onclick=\"window.location.href='").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_OPEN).append("';\" class=button1>").toString());
      s.append(new StringBuffer().append("<input type=hidden name=UserID value=\"").append(userCfg._UserID).append("\">").toString());
      // The hidden Pop3ID tells an update which stored record to change.
      s.append(new StringBuffer().append("<input type=hidden name=Pop3ID value=\"").append(userCfg._Pop3ID).append("\">").toString());
      s.append(new StringBuffer().append("</td></tr>\n").toString());        
    s.append(new StringBuffer().append("</table>\n").toString());
    s.append(new StringBuffer().append("</form>\n").toString());
    s.append(new StringBuffer().append("</body>\n").toString());
    s.append(new StringBuffer().append("</html>\n").toString());
    return s.toString();
  }

  //格式化日期时间
  private String formatDate(String date) 
  {
    // Keeps the text before the first "GMT", trimmed, so "a b GMT" becomes "a b". A date without
    // GMT, or one starting with it, is returned unchanged, and null becomes "unknown".
    if (date==null) 
	{ return new StringBuffer().append("unknown").toString(); }
    int i;
    if ((i=date.indexOf("GMT")) <= 0) 
	{ return date; }
    return date.substring(0,i).trim();
  }


  //定长输出字符串 
  private String shortText(String txt,int n) 
  {
    // ParamUtils.convertToChinese runs before the length is measured, so n counts characters of
    // the converted text; a 35-character subject with n of 30 becomes its first 30 characters plus
    // "...".
    if (txt==null) 
	{ return new StringBuffer().append("unknown").toString(); }
    txt = ParamUtils.convertToChinese(txt);
    if (txt.length()<=n) 
	{ return txt; }
    return new StringBuffer().append(txt.substring(0,n)).append("...").toString();
  }

  //读取文件内容
  private String readFileText(String fname) 
  {
    // Reads the file line by line, rejoining lines with the platform newline and ending with a
    // <br>. Any error is swallowed and whatever was read so far is returned, so a missing file
    // gives an empty string.
    StringBuffer	sBuf = new StringBuffer("");
    try
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fname)));
      String s;
      while ((s=in.readLine()) != null) 
	  {
        sBuf.append(s);
        sBuf.append(newline);
      }
      in.close();
      sBuf.append("<br>\n");
    } catch(Exception e) {}
    return sBuf.toString();
  }
 
  //CSS和JS的头文件
  private String pageHeadLinks()
  {
  	// Head fragment inserted into the configuration, login, list, read and compose pages.
  	StringBuffer sb = new StringBuffer("");
  	sb.append("<link rel=\"stylesheet\" href=\"/prog/images/campus.css\" type=\"text/css\">");
  	sb.append("<script src=\"/prog/jscript/string.js\"></script>");
  	sb.append("<script src=\"/prog/jscript/floatPanel.js\"></script>");
  	return sb.toString();
  }
  
  //获取指定参数名称的参数值
  private String queryParam(String q,String param) 
  {
    // Finds a parameter's value in the raw query string; param includes the trailing "=". The
    // value runs to the next '&' or the end and is not URL-decoded. For q "a1=a21&a2=99&a34=3" and
    // param "a34=", the result is "3". A null query or an absent name gives "", and matching is by
    // substring, so the first occurrence anywhere wins.
    if (q==null) { return ""; }
    int i;
    if ((i=q.indexOf(param)) < 0) { return "";}
    q = q.substring(i+param.length());
    if ((i=q.indexOf("&")) < 0) { return q; }
    return q.substring(0,i);
  }

  //产生唯一的会话id号
  private String newId() 
  {
    String id="";
    synchronized(LOCK) 
	{
      // The ID concatenates the current millisecond time, six digits from 1 to 6, and a random
      // long whose sign bit is masked off so no minus sign appears. It serves as session key, temp
      // directory name, uploaded file name and popup window name.
      long now = System.currentTimeMillis();
      Random myRandom = new SecureRandom();
      id=String.valueOf(now);
      for (int i=1;i<=RANDOM_DIGITS;i++) 
	  {
        // (int)(1+6*nextDouble()) lies in 1..6 because nextDouble is below 1; at time 1000 the ID
        // might begin 1000352614.
        id = new StringBuffer().append(id).append((int)(1+6*myRandom.nextDouble())).toString();
      }
      id = new StringBuffer().append(id).append(myRandom.nextLong() & Long.MAX_VALUE).toString();
    }
    return id;
  }
  
  //产生信件脚本操作信息
  private String letterScript(String sUrl,String sID,boolean ATTACH) 
  {
    // Emits doIt, which writes an action code into the hidden a1 field of document.forms[0] and
    // submits it, so every page using it must make the mf form its first form. With ATTACH true it
    // also emits doAttach, which opens the attachment popup for this session under a fresh window
    // name from newId.
    StringBuffer sBuf = new StringBuffer("");
    sBuf.append(new StringBuffer().append("<script language=\"JavaScript\">\n").toString());
    sBuf.append(new StringBuffer().append("function doIt(what)\n").toString());
    sBuf.append(new StringBuffer().append(" { document.forms[0].").append(PARAM_ACTION).append(".value=what;\n").toString());
    sBuf.append(new StringBuffer().append(" document.forms[0].submit(); }\n").toString());
    if (ATTACH) 
	{
      sBuf.append(new StringBuffer().append("function doAttach()\n").toString());
      sBuf.append(new StringBuffer().append("{\n").toString());
      sBuf.append(new StringBuffer().append("window.open('").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ATTACH_KEY).append("&").append(PARAM_ID).append("=").append(sID).append("','").append(newId()).append("','").append("width=450,height=250,top=20,left=20,location=no,toolbar=no,menubar=no,scrollbars=yes,resize=yes');\n").toString());
      sBuf.append(new StringBuffer().append("}\n").toString());
    }
    sBuf.append(new StringBuffer().append("</script>\n").toString());
    return sBuf.toString();
  }

  //产生附件窗口脚本
  private String attachmentScript() 
  {
    // Scripts for the popup built by attachmentPage: doAdd submits the upload form only when a
    // file is chosen, and doDelete submits the list form unless nothing or the placeholder is
    // selected.
    StringBuffer sBuf = new StringBuffer("");

    sBuf.append(new StringBuffer().append("<script language=\"JavaScript\">\n").toString());
    sBuf.append(new StringBuffer().append("function doAdd()\n").toString());
    sBuf.append(new StringBuffer().append("{ if (document.forms[0].fname.value!='') { document.forms[0].submit(); }\n").toString());
    sBuf.append(new StringBuffer().append("}\n").toString());

    sBuf.append(new StringBuffer().append("function doDelete()\n").toString());
    sBuf.append(new StringBuffer().append("{\n").toString());
    sBuf.append(new StringBuffer().append(" i=document.forms[1].ATTACH.options.selectedIndex;\n").toString());
    sBuf.append(new StringBuffer().append(" if (i<0) { return false; }\n").toString());
    sBuf.append(new StringBuffer().append(" if (document.forms[1].ATTACH.options[i].value=='0') { return false; }\n").toString());
    sBuf.append(new StringBuffer().append(" document.forms[1].submit();\n").toString());
    sBuf.append(new StringBuffer().append("}\n").toString());

    sBuf.append(new StringBuffer().append("function doClose()\n").toString());
    sBuf.append(new StringBuffer().append("{\n").toString());
    sBuf.append(new StringBuffer().append(" var e;\n").toString());
    // doClose overwrites the first j options of the opener's mf.ATTACH select, with j capped at 5;
    // with two attachments, slots 0 and 1 receive them while the other slots keep what they held.
    sBuf.append(new StringBuffer().append(" i=opener.document.mf.ATTACH.options.length;\n").toString());
    sBuf.append(new StringBuffer().append(" j=document.forms[1].ATTACH.options.length;\n").toString());
    sBuf.append(new StringBuffer().append(" if (j>5) j=5;\n").toString());
    sBuf.append(new StringBuffer().append(" for (i=0;i<j;i++)\n").toString());
    sBuf.append(new StringBuffer().append(" { opener.document.mf.ATTACH.options[i].text=document.forms[1].ATTACH.options[i].text;\n").toString());
    sBuf.append(new StringBuffer().append("   opener.document.mf.ATTACH.options[i].value=document.forms[1].ATTACH.options[i].value;\n").toString());
    sBuf.append(new StringBuffer().append(" }\n").toString());
    sBuf.append(new StringBuffer().append(" window.close(); \n").toString());
    sBuf.append(new StringBuffer().append(" }\n").toString());
    sBuf.append(new StringBuffer().append("</script>\n").toString());
    return sBuf.toString();
  }

  //展开每一行
  private String letterRows(String sID,String sUrl,int max,int min) 
  {
    // Emits the header row and one row per letter from max down to min+1, newest first, so max 47
    // and min 27 give letters 47 to 28. Viewing the list counts as activity, so the last access
    // time is refreshed first. An unknown ID yields no rows.
    StringBuffer s = new StringBuffer("");
    Hashtable session = (Hashtable) sessions.get(sID);
    if(session == null) return "";
    Mbox mbox = null;
    synchronized(session)
    { 	
      session.remove(KEY_LAST_ACCESS);
      session.put(KEY_LAST_ACCESS, new Long(System.currentTimeMillis()));
      mbox=(Mbox)session.get(KEY_MBOX);
    }
    //邮箱项标题
    s.append("<tr>");
    s.append("<td width=\"30\" height=\"22\" class=\"gl_pertdBar\" align=\"center\">删</td>");
    s.append("<td class=\"gl_pertdBar\" nowrap>发件人</td>");
    s.append("<td class=\"gl_pertdBar\" nowrap>标题</td>");
    s.append("<td class=\"gl_pertdBar\" nowrap>发送时间</td>");
    s.append("<td class=\"gl_pertdBar\" nowrap>大小</td>");
    s.append("</tr>");
    
    Letter l;
    String style = "";
    for (int i=max; i>min; i--)  
    {
      // Row colour alternates with the parity of the letter number.
      if(i%2 == 0)
      {
		style = "class=gl_tdColor1" ;
      }else{
		style = "class=gl_tdColor2" ;
      }
      // Letters the mailbox cannot return are skipped, so a page may show fewer rows than its
      // range.
      l = mbox.getLetter(i);
      if (l != null) 
      {
        s.append("<tr>");
        // The checkbox name "_" plus the letter number is what deleteMails parses.
        s.append(new StringBuffer().append("<td nowrap valign=middle ").append(style).append("><input type=\"checkbox\" name=\"_").append(i).append("\"></td>").toString());
        s.append(new StringBuffer().append("<td nowrap ").append(style).append(">").append(htmlText(shortText(l.getFrom(),FROM_MAX_LENGTH))).append("</td>").toString());
        s.append(new StringBuffer().append("<td nowrap ").append(style).append("><a href=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_READ).append("&").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_NUM).append("=").append(i).append("\">").append(htmlText(shortText(l.getSubject(),SUBJECT_MAX_LENGTH))).append("</a></td>").toString());
        s.append(new StringBuffer().append("<td nowrap ").append(style).append(">").append(formatDate(l.getDate())).append("</td>").toString());
        s.append(new StringBuffer().append("<td nowrap ").append(style).append(">").append(l.getSize()).append("K</a></td>").toString());
        s.append(new StringBuffer().append("</tr>\n").toString());
      }
    }
    return s.toString();
  }

  //系统服务初始化
  public void init(ServletConfig config) throws ServletException 
  {
    super.init(config);

    // Replaces the defaults with the JVM's separators before any request runs.
    newline    = System.getProperty("line.separator");
    fileSeparator = System.getProperty("file.separator");

    // Placeholder configuration; doPost replaces it on the first request whose UserID differs from
    // its _UserID.
    userCfg = new UserPopCfg();

    sessions = new Hashtable();

    // With a valid configuration the temp directory is emptied at startup, since the sessions
    // table starts empty and no directory left in it belongs to a live login.
    if (PublicCfg.CFGSTATE == PublicCfg.CFG_OK) 
	{   //清空工作目录
      deleteDirectory(PublicCfg.TMPDIR);
    }
  }

  //Mbox邮箱处理
  private String openMailbox(String sUrl,String user,String pass) 
  {
    // The ID is generated before connecting, but the session is registered only after open()
    // succeeds; a failed open returns the login page and registers nothing.
    String sID = newId();
    //创建一个mbox类
    Mbox mbox = new Mbox();

    System.out.println(new StringBuffer().append("Init: ").append(user).toString());
    System.out.println(new StringBuffer().append("Host: ").append(userCfg._Pop3host).append(":").append(userCfg._Pop3port).toString());
    System.out.println("trying to open ...");

    mbox.setUser(user);
    mbox.setPass(pass);
    mbox.setHost(userCfg._Pop3host);
    mbox.setPort(userCfg._Pop3port);

    if (!mbox.open()) 
	{
      return loginPage(sUrl);
    }

    System.out.println("opened ...");

    // Each login gets its own directory, TMPDIR/<ID>, used for uploads and emptied by
    // deleteDirectory; a failure to create it is ignored.
    mbox.setDir(new StringBuffer().append(PublicCfg.TMPDIR).append(fileSeparator).append(sID).toString());

    try
    {
      File f = new File(PublicCfg.TMPDIR,sID);
      f.mkdir();
    } catch(Exception e) {}

    Hashtable session;
    session = new Hashtable();

    // Both counts start at the message count, and KEY_LAST_ACCESS starts the timeout clock.
    session.put(PARAM_ID,sID);
    session.put(KEY_MBOX,mbox);
    session.put(KEY_USER,user);
    int nmsg = mbox.size();
    session.put(KEY_SIZE,new Integer(nmsg));
    session.put(KEY_TOTAL,new Integer(nmsg));
    session.put(KEY_LAST_ACCESS,new Long(System.currentTimeMillis()));

    // Expired sessions are swept before the new one is added. A negative size still registers the
    // session but returns the login page; with 45 messages, the first list page starts at letter
    // 45.
    cleanupSessions();

    sessions.put(sID,session);

    // 显示邮件列表(第一页)
    return (nmsg>=0?folderPage(sID,sUrl,nmsg,nmsg):loginPage(sUrl));
  }

  //产生主邮箱登陆页面
  private String loginPage(String sUrl)  
  {
    // The page has no credential fields: submitting posts action a5, and openMailbox uses the
    // stored POP3 user, password and host. The link beside the stored address opens the settings
    // page.
    StringBuffer s = new StringBuffer("");

    s.append(new StringBuffer().append("<html>\n").toString());
    s.append(new StringBuffer().append("<head>\n").toString());
    s.append(new StringBuffer().append("<title>").append(PublicCfg.TITLE).append("</title>\n").toString());
    s.append(new StringBuffer().append(pageHeadLinks()).toString());
    s.append(new StringBuffer().append("</head>\n").toString());
    s.append(new StringBuffer().append("<body >\n").toString());
    
    s.append(new StringBuffer().append("<br><center><h1>POP3邮件接受</center></h1>\n").toString());
    s.append(new StringBuffer().append("<form method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_OPEN).append("\">\n").toString());

    s.append(new StringBuffer().append("<table border=0 align=center width=240>\n").toString());
      s.append(new StringBuffer().append("<tr><td nowrap align=right>POP3邮箱位置:</td><td nowrap align=left>").append(userCfg._Email).append(" <a href=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_CONFIG).append("\">修改</a></td></tr>\n").toString());
      s.append(new StringBuffer().append("<tr><td nowrap align=right>&nbsp;</td><td nowrap align=left>&nbsp;</td></tr>\n").toString());
      s.append(new StringBuffer().append("<tr><td nowrap align=center colspan=2><input type=\"submit\" value=\"进入\"></td></tr>\n").toString());
    s.append(new StringBuffer().append("</table>\n").toString());
    s.append(new StringBuffer().append("</form>\n").toString());
    s.append(new StringBuffer().append("\n").toString());
    s.append(new StringBuffer().append("</body>\n").toString());
    s.append(new StringBuffer().append("</html>\n").toString());
    return s.toString();
  }

  //发送新邮件页面
  private String composePage(String sUrl,String sID,Letter l,boolean forward) 
  {
    // Builds the compose page. With no letter it is blank. For a reply it fills To with the
    // sender, prefixes the subject with Re: and quotes each non-file part. For a forward it only
    // prefixes Fwd:, and sendMail appends the original text.
    StringBuffer s = new StringBuffer("");
    s.append(new StringBuffer().append("<html>\n").toString());
    s.append(new StringBuffer().append("<head>\n").toString());
    s.append(new StringBuffer().append("<title>").append(PublicCfg.TITLE).append("</title>\n").toString());
    s.append(new StringBuffer().append(pageHeadLinks()).append(newline).toString());
    s.append(new StringBuffer().append(letterScript(sUrl,sID,true)).append(newline).toString());
    s.append(new StringBuffer().append("</head>\n").toString());
    
    s.append(new StringBuffer().append("<body bgcolor=#FFFFFF text=#000000 leftmargin=0 topmargin=0 marginwidth=0>\n").toString());
      // 邮件操作按钮条(发送/取消)
      s.append("<table width=\"100%\" height=\"22\" border=\"0\"  cellspacing=\"0\" cellpadding=\"0\">");
        s.append("<tr>");
        s.append("<td ></td>");
        s.append("</tr>");
      s.append("</table>");
      s.append("<DIV id=floater style=\"LEFT: 0px; TOP: 0px\">");
        s.append("<table width=\"100%\" class=\"gl_mainBar\" height=\"22\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
          s.append("<tr>");
            s.append("<td width=\"160\" nowrap>【我的邮件-起草POP3邮件】</td>");
            s.append("<td align=\"right\" nowrap>");
              s.append(new StringBuffer().append("<input type=\"button\" value=\"发 送\" class=\"button1\" onClick=\"doIt('").append(ACTION_SEND).append("');\">\n").toString());
              s.append(new StringBuffer().append("<input type=\"button\"  value=\"取 消\" class=\"button1\" onClick=\"doIt('").append(ACTION_BACK).append("');\">\n").toString());
            s.append("</td>");
            s.append("<td width=\"10\">&nbsp;</td>\n");
          s.append("</tr>");
        s.append("</table>\n");
      s.append("</DIV>\n");
      // 头部空白区域
      s.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"f90\">\n");
        s.append("<tr>\n");
          s.append("<td>&nbsp;</td>\n");
        s.append("</tr>\n");
      s.append("</table>\n");
    /* START 邮箱标题表 */
    s.append("<table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\">\n");
        s.append("<tr>\n");
          s.append("<td class=\"lbcolor\" nowrap width=\"80\" height=\"20\">起草邮件</td>\n");
          s.append("<td class=\"lbimage\" nowrap width=\"7\"></td>\n");
          s.append("<td nowrap>&nbsp;</td>\n");
        s.append("</tr>\n");
        s.append("<tr>\n");
          s.append("<td class=\"lbcolor\" nowrap colspan=\"3\" height=\"8\"></td>\n");
        s.append("</tr>\n");
      s.append("</table>\n");
    /* START 邮箱正文表 */
    s.append("<table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"15\" align=\"center\" class=\"gl_tdbox\">\n");
        s.append("<tr>\n");
          s.append("<td nowrap align=\"center\">\n");

          // The form is named mf because the popup's doClose writes into mf.ATTACH, and its action
          // carries the session ID because doPost reads the ID only from the query string.
          s.append(new StringBuffer().append("<form name=\"mf\" method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ID).append("=").append(sID).append("\" class=form>\n").toString());
            s.append("<table id=\"CTable\" border=\"0\" cellspacing=\"0\" cellpadding=\"2\" class=\"f90\" width=\"98%\">\n");
              s.append("<tr>\n");
                s.append("<td  nowrap width=80><b>收件人</b></td><td nowrap>\n");
                  s.append(new StringBuffer().append("<input type=\"text\" name=\"").append(FIELD_TO).append("\"").toString());
                  if (l!=null && !forward) 
				  {
                    s.append(new StringBuffer().append(" value=\"").append(escapeHtml(l.getFrom(),false)).append("\"").toString());
                    }
                  s.append(new StringBuffer().append(" size=\"50\" class=input1>\n").toString());
                s.append("</td></tr>\n");
              s.append("<tr>\n");
                s.append("<td ><b>操送</b></td><td nowrap>\n");
                  s.append(new StringBuffer().append("<input type=\"text\" name=\"").append(FIELD_CC).append("\" size=\"50\" class=input1>\n").toString());
                s.append("</td></tr>\n");
              s.append("<tr>\n");
                s.append("<td nowrap><b>主题</b></td>\n");
                s.append("<td nowrap>\n");
                  s.append(new StringBuffer().append("<input type=\"text\" name=\"").append(FIELD_SUBJECT).append("\"").toString());
                  if (l!= null) 
				  {
                    if (!forward) 
					{
                      s.append(new StringBuffer().append(" value=\"Re:").append(escapeHtml(l.getSubject(),false)).append("\"").toString());
                    } else 
					{
                      s.append(new StringBuffer().append(" value=\"Fwd:").append(escapeHtml(l.getSubject(),false)).append("\"").toString());
                    }
                  }
                  s.append(new StringBuffer().append(" size=\"50\" class=input1>\n").toString());
                s.append("</td>\n");
              s.append("</tr>\n");
              s.append("<tr>\n");
                s.append("<td colspan=\"2\" >\n");
                  s.append(new StringBuffer().append("<textarea name=\"").append(FIELD_BODY).append("\" rows=\"18\" style=\"width:100%\" class=input1>").toString());
                //回复时引用原邮件的非附件内容
                  if (l!=null && !forward) 
				  {
                    Vector vParts = l.getParts();
                    if (vParts!=null) {
                    int z;
                    for (z=0;z<vParts.size();z++) 
					{
                      MessagePart mp = (MessagePart)vParts.elementAt(z);
                      if (mp.getType() != MessagePart.FILE_TYPE) 
					  { 
						// Quoting uses escapeHtml in raw mode, which puts ">" before each line
						// with content and adds no <br>.
						s.append(new StringBuffer().append(newline).append(newline).append(escapeHtml(l.getPart(z),true)).append(newline).toString()); 
					  }
                    }
                    }
                  }
                s.append("</textarea>\n");
                s.append("</td>\n");
              s.append("</tr>\n");
              // The select is for display only: sendMail takes attachments from the session map,
              // not from this field.
              if (PublicCfg.ATTACH) 
			  {
                s.append("<tr><td align=\"right\" colspan=2><table border=0><tr><td valign=top>\n");
                  s.append("<input type=\"button\" value=\"添加/修改附件\" onClick=\"doAttach();\" class=button1>");
                  s.append("</td><td><select name=\"ATTACH\" size=5 class=input1>\n");
                  s.append(new StringBuffer().append("<option value=\"0\">").append(NO_ATTACHMENT).append("</option>\n").toString());
                  int z;
                  // Five blank slots follow the placeholder for doClose to fill.
                  for (z=1;z<=SELECT_SIZE;z++) 
				  {
					s.append("<option> </option>\n"); 
				  }
                  s.append("</select></td></tr></table></td></tr>\n");
              }
            s.append("</table>\n");
            s.append("<input type=\"hidden\" name=\"" + PARAM_ACTION + "\">\n");
            // sendAndShow reads this hidden a28 field to choose between reply or new ("0") and
            // forward ("1").
            if (forward) 
			{ s.append(new StringBuffer().append("<input type=\"hidden\" name=\"").append(ACTION_FORWARD).append("\" value=\"1\">\n").toString()); } else 
			{ s.append(new StringBuffer().append("<input type=\"hidden\" name=\"").append(ACTION_FORWARD).append("\" value=\"0\">\n").toString()); }
          s.append("</td>\n");
        s.append("</tr>\n");
      s.append("</table>\n");
         
    s.append("</form>\n");
    s.append("<br>&nbsp;\n");
    s.append("</body></html>\n");

    return s.toString();
  }

  //显示指定页面邮件列表
  private String pageView(Hashtable session,String sUrl,String  num) 
  {
    int total;

    // The total comes from the session and num from the paging link; a non-numeric num throws
    // NumberFormatException.
    String sID = (String) session.get(PARAM_ID);
    total = ((Integer)session.get(KEY_TOTAL)).intValue();
    return folderPage(sID,sUrl,total,Integer.parseInt(num));
  }
  
  //屏蔽邮件中的脚本信息 
  private String convertScriptTags(String html)
  {
    // Searches an upper-cased copy so that matching ignores case, and applies the same index to
    // the original text. Each "<script" becomes "<zScript", then each "</script" becomes
    // "</zScript", and the text after the seven or eight matched characters is kept.
    String s = html.toUpperCase();
    String t = html;
    StringBuffer b = new StringBuffer("");

    int i;
    while ((i=s.indexOf("<SCRIPT"))>= 0) 
	{
      if (i!=0) { b.append(t.substring(0,i)); }
      b.append(new StringBuffer().append("<zScript").toString());
      if (i+7>=s.length()) { t=""; s=""; }
      else { t=t.substring(i+7); s=s.substring(i+7);}
    }
    b.append(t);
    t = b.toString();
    s = t.toUpperCase();
    b.setLength(0);
    while ((i=s.indexOf("</SCRIPT"))>= 0) 
	{
      if (i!=0) { b.append(t.substring(0,i)); }
      b.append(new StringBuffer().append("</zScript").toString());
      if (i+8>=s.length()) { t=""; s=""; }
      else { t=t.substring(i+8); s=s.substring(i+8);}
    }
    b.append(t);
    // Next, any attribute beginning with on and followed by = inside a tag gets a z prefix: '
    // onclick="x">' becomes ' zonclick="x">'. The lookahead requires a > with no < or > before it,
    // so text outside tags is left alone.
    return ParamUtils.convertToChinese(b.toString().replaceAll("(?i)([\\s/\"'])(on\\w+\\s*=)(?=[^<>]*>)", "$1z$2"));
  }

  //转换特殊字符(不处理换行和编码)
  private String htmlText(String t)
  {
    // Replaces the five markup characters with entities and leaves line breaks and encoding alone;
    // null gives "".
    if (t == null) { return ""; }
    StringBuffer b = new StringBuffer();
    for (int i=0;i<t.length();i++)
    {
      char ch = t.charAt(i);
      if (ch=='<') { b.append("&lt;"); }
      else if (ch=='>') { b.append("&gt;"); }
      else if (ch=='&') { b.append("&amp;"); }
      else if (ch=='"') { b.append("&quot;"); }
      else if (ch=='\'') { b.append("&#39;"); }
      else { b.append(ch); }
    }
    return b.toString();
  }

  //转换特殊字符到html字符串
  private String escapeHtml(String html,boolean raw)
  {
    // Escapes markup characters, then walks the text by platform newline. With raw false each line
    // break becomes <br> plus newline, so "ab\ncd" gives "ab<br>\ncd". With raw true each line
    // with content gets a ">" prefix and no <br> is added, so "ab\n\ncd" gives ">ab\n\n>cd", and a
    // trailing break still leaves a final ">". Null or empty input gives "".
    StringBuffer b = new StringBuffer();

    if (html == null) { return ""; }
    if (html.length() == 0) { return ""; }
    
    for (int i=0;i<html.length();i++) 
	{
      char ch = html.charAt(i);
      if (ch=='>') { b.append(new StringBuffer().append("&gt;").toString());
      } else if (ch=='<') { b.append(new StringBuffer().append("&lt;").toString());
      } else if (ch=='&') { b.append(new StringBuffer().append("&amp;").toString());
      } else if (ch=='"') { b.append(new StringBuffer().append("&quot;").toString());
      } else if (ch=='\'') { b.append(new StringBuffer().append("&apos;").toString());
      } else { b.append(ch); }
    }
    
    String t = b.toString();
    String rs = "";
    int i;
    
    // Line breaks are found with the platform newline, so on a system using \r\n, text containing
    // only bare \n is not split.
    while ((i=t.indexOf(newline))>= 0) 
	{
      if (i==0) 
	  {
        if (!raw) { rs = new StringBuffer().append(rs).append(new StringBuffer().append("<br>").toString()).toString(); }
        rs = new StringBuffer().append(rs).append(new StringBuffer().append(newline).toString()).toString();
        if (t.equals(newline)) { t=""; }
        else { t=t.substring(newline.length()); }
      } else 
	  {
        if (raw) { rs = new StringBuffer().append(rs).append(new StringBuffer().append(">").toString()).toString(); }
        rs = new StringBuffer().append(rs).append(t.substring(0,i)).toString();
        if (!raw) { rs = new StringBuffer().append(rs).append(new StringBuffer().append("<br>").toString()).toString(); }
        rs = new StringBuffer().append(rs).append(new StringBuffer().append(newline).toString()).toString();
        if (i+newline.length()>=t.length()) { t=""; }
        else { t=t.substring(i+newline.length()); }
      }
    }
    if (raw) { rs = new StringBuffer().append(rs).append(new StringBuffer().append(">").toString()).toString(); }
    rs = new StringBuffer().append(rs).append(t).toString();
    return ParamUtils.convertToChinese(rs);
  }

  //读取上传数据的一行
  private String readUploadLine(byte buf[],int n[],ServletInputStream in, String encoding) 
  {
    // Reads one line of the request body into buf and reports through n[0] the byte count, -1 at
    // end of stream or -2 after an IOException. The returned string only serves to inspect the
    // line; saveUpload writes the raw bytes left in buf. Decoding uses the request encoding, or
    // the platform default if none is set, and a failed decode returns null.
    try
    {
      n[0] = in.readLine(buf,0,buf.length);
      if (n[0] == -1) { return null; }
    } catch(IOException ine) { n[0] = -2; return null; }
    try
    {
      if (encoding==null) { return  new String(buf,0,n[0]); }
      return new String(buf,0,n[0],encoding);
    } catch(Exception e) { return null; }    
  }

  //显示邮件详细内容
  private String readLetter(Hashtable session,String sUrl,String  sNum) 
  {
    StringBuffer s = new StringBuffer("");
    Letter l = null;
    Mbox mbox;
    int k, fIndex;
    String sID;

    try
    {
      // A missing, non-numeric, zero or negative number shows the login page.
      fIndex = Integer.parseInt(sNum);
    } 
	catch (Exception ee) 
	{
      fIndex = -1;
    }

    if (fIndex <= 0) 
	{
      return loginPage(sUrl);
    }

    // Opening a letter counts as activity and records its number in KEY_SIZE.
    synchronized(session)  
    {
      session.remove(KEY_LAST_ACCESS);
      session.put(KEY_LAST_ACCESS, new Long(System.currentTimeMillis()));
      sID = (String) session.get(PARAM_ID);
      mbox = (Mbox)session.get(KEY_MBOX);
      session.remove(KEY_SIZE);
      session.put(KEY_SIZE, new Integer(fIndex));
      k = ((Integer)session.get(KEY_TOTAL)).intValue();
    }

    if (fIndex>0) {
      // Only a letter actually returned replaces KEY_LETTER; a null result leaves the previous one
      // in place, and the page reports that the letter cannot be read.
      l = mbox.getLetter(fIndex);
      if (l != null)  
	  {
        synchronized(session)  
        {
          session.remove(KEY_LETTER);
          session.put(KEY_LETTER, l);
        }
      }
    }
    
    // 文件头
    s.append(new StringBuffer().append("<html>\n").toString());
    s.append(new StringBuffer().append("<head>\n").toString());
    s.append(new StringBuffer().append("<title>").append(PublicCfg.TITLE).append("</title>\n").toString());
    s.append(new StringBuffer().append(pageHeadLinks()).append(newline).toString());
    s.append(new StringBuffer().append(letterScript(sUrl,sID,false)).append(newline).toString());
    s.append(new StringBuffer().append("</head>\n").toString());
    s.append(new StringBuffer().append("<body bgcolor=#FFFFFF text=#000000 leftmargin=0 topmargin=0 marginwidth=0>\n").toString());

    if (l == null) 
	{
    // 邮件读取失败
      s.append(new StringBuffer().append("<br>不能阅读邮件\n").toString());
      s.append(new StringBuffer().append("</body></html>\n").toString());
      return s.toString();
    }

    // 邮件操作按钮条(删除/回复/转发/返回)
    s.append("<table width=\"100%\" height=\"22\" border=\"0\"  cellspacing=\"0\" cellpadding=\"0\">");
      s.append("<tr>");
      s.append("<td ></td>");
      s.append("</tr>");
    s.append("</table>");
    s.append("<DIV id=floater style=\"LEFT: 0px; TOP: 0px\">");
      s.append("<table width=\"100%\" class=\"gl_mainBar\" height=\"22\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
        s.append("<tr>");
          s.append("<td width=\"160\" nowrap>【我的邮件-阅读POP3邮件】</td>");
          s.append("<td align=\"right\" nowrap>");
            s.append(new StringBuffer().append("<input type=\"button\" value=\"删 除\" class=\"button1\" onClick=\"doIt('").append(ACTION_DELETE_LETTER).append("');\">&nbsp;&nbsp;&nbsp;&nbsp;\n").toString());
            s.append(new StringBuffer().append("<input type=\"button\" value=\"回 复\" class=\"button1\" onClick=\"doIt('").append(ACTION_REPLY).append("');\">\n").toString());
            s.append(new StringBuffer().append("<input type=\"button\" value=\"转 发\" class=\"button1\" onClick=\"doIt('").append(ACTION_FORWARD).append("');\">\n").toString());
            s.append(new StringBuffer().append("<input type=\"button\"  value=\"返 回\" class=\"button1\" onClick=\"doIt('").append(ACTION_BACK).append("');\">\n").toString());
          s.append("</td>");
          s.append("<td width=\"10\">&nbsp;</td>\n");
        s.append("</tr>");
      s.append("</table>\n");
    s.append("</DIV>\n");
     // 头部区域,含提交动作的隐形表单
    s.append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" class=\"f90\">\n");
      s.append("<tr>\n");
        // The form sits in the header so that doIt, which targets document.forms[0], posts the
        // button's action with the session ID in the URL.
        s.append(new StringBuffer().append("<form name=\"mf\" method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ID).append("=").append(sID).append("\" class=form>\n").toString());
        s.append(new StringBuffer().append("<input type=\"hidden\" name=\"").append(PARAM_ACTION).append("\">\n").toString());
        s.append("</form>\n");
        s.append("<td>&nbsp;</td>\n");
      s.append("</tr>\n");
    s.append("</table>\n");

    /* START 邮箱标题表 */
    s.append("<table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\">\n");
        s.append("<tr>\n");
          s.append("<td class=\"lbcolor\" nowrap width=\"80\" height=\"20\">阅读邮件</td>\n");
          s.append("<td class=\"lbimage\" nowrap width=\"7\"></td>\n");
          s.append("<td nowrap>&nbsp;</td>\n");
        s.append("</tr>\n");
        s.append("<tr>\n");
          s.append("<td class=\"lbcolor\" nowrap colspan=\"3\" height=\"8\"></td>\n");
        s.append("</tr>\n");
      s.append("</table>\n");
    /* START 邮箱正文表 */
    s.append("<table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"15\" align=\"center\" class=\"gl_tdbox\">\n");
        s.append("<tr>\n");
          s.append("<td nowrap align=\"center\">\n");
      s.append("<table id=\"CTable\" border=\"0\" cellspacing=\"0\" cellpadding=\"2\" class=\"f90\" width=\"98%\">\n");
        s.append("<tr>\n");
          s.append("<td  nowrap><b>发件人</b></td>\n");
          s.append(new StringBuffer().append("<td nowrap >").append(escapeHtml(l.getFrom(),false)).append("</td>\n").toString());
        s.append("</tr>\n");
        s.append("<tr>\n");
          s.append("<td ><b>时间</b></td>\n");
          s.append(new StringBuffer().append("<td >").append(escapeHtml(l.getDate(),false)).append("</td>\n").toString());
        s.append("</tr>\n");
        s.append("<tr>\n");
          s.append("<td nowrap><b>主题</b></td>\n");
          s.append("<td nowrap>\n");
          s.append(escapeHtml(l.getSubject(),false));
          s.append("</td>\n");
        s.append("</tr>\n");
        s.append("<tr>\n");
          s.append("<td colspan=\"2\" class=\"insetbgcolor\" height=\"100\">\n");
          Vector vParts = l.getParts();
          String sBuf = "";
          
          if (vParts!=null) 
	      {
            int z;
            MessagePart mp;

            for (z=0;z<vParts.size();z++) 
	        {
              mp = (MessagePart)vParts.elementAt(z);
              // File parts become download links listed after the text. The size shown is
              // (span*3/4096) cast to int, plus one: a span of 8192 gives 6 and is shown as 7K.
              if (mp.getType() == MessagePart.FILE_TYPE) 
	          {
                sBuf = new StringBuffer().append(new StringBuffer().append(sBuf).append(new StringBuffer().append("<br><b><a href=\"").append(sUrl).append("?").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_ACTION).append("=").append(ACTION_DOWNLOAD).append("&").append(PARAM_NUM).append("=").append(z).append("\">").append(htmlText(mp.getFileName())).append("&nbsp;(").append(((int)(3*(mp.getLast()-mp.getFirst())/4096))+1).append("K)</a></b>\n").toString()).toString()).toString();
              } 
	          else 
	          { 
                // PublicCfg.HTML chooses between rendering text parts as HTML with script tags and
                // event attributes renamed, and showing them as escaped plain text with <br> line
                // breaks.
                if (PublicCfg.HTML)
                {
                    s.append(new StringBuffer().append("<br><br>").append(convertScriptTags(l.getPart(z))).toString());
                }else
                {
                    s.append(new StringBuffer().append("<br><br>").append(escapeHtml(l.getPart(z),false)).toString());
                }
                s.append(newline); 
	          }
	        }
	      }

          if (sBuf.length()>0) 
	      {
            s.append(new StringBuffer().append(new StringBuffer().append(sBuf).append(newline).toString()).toString());
          }
          s.append("</td>\n");
        s.append("</tr>\n");
          s.append("<tr>\n");
            s.append("<td colspan=\"2\" align=\"center\">&nbsp;</td><td></td>\n");
          s.append("</tr>\n");
      s.append("</table>\n");
          s.append("</td>\n");
        s.append("</tr>\n");
      s.append("</table>\n");
    s.append("<br>&nbsp;\n");
    s.append("</body></html>\n");
    return s.toString();
  }

  //刷新邮箱内容
  private String refreshFolder(Hashtable session,String sUrl) 
  {
    Mbox mbox;
    int nmsg = 0;
    boolean reOpen = false;
    String sID;
    
    // Under the session lock, it refreshes the access time, closes and reopens the mailbox, resets
    // both counts to the new size and forgets the opened letter. If reopening fails, both counts
    // become 0 and the login page is returned while the session stays registered. With 40 messages
    // it returns folderPage(ID, URL, 40, 40).
    synchronized(session) 
    {
      session.remove(KEY_LAST_ACCESS);
      session.put(KEY_LAST_ACCESS, new Long(System.currentTimeMillis()));

      mbox=(Mbox)session.get(KEY_MBOX);
      sID = (String) session.get(PARAM_ID);
      mbox.close();
      
      if (reOpen = mbox.open()) {
        nmsg = mbox.size();
      }
      session.remove(KEY_SIZE);
      session.put(KEY_SIZE, new Integer(nmsg));
      session.remove(KEY_TOTAL);
      session.put(KEY_TOTAL, new Integer(nmsg));
      session.remove(KEY_LETTER); 
    }

    return (reOpen && nmsg>=0 ? folderPage(sID,sUrl,nmsg,nmsg):loginPage(sUrl));
  }

  //发送邮件
  private void sendMail(Hashtable session,String sUrl, boolean isForward, HttpServletRequest request)
  {
    Letter l  = null;
    String sFrom, sTo, sCC, sSub, sMsg, sEnc;
    sEnc = PublicCfg.ENCODING;
    
    // Form fields default to empty strings, and the sender is the e-mail address of the shared
    // userCfg.
    sTo  = ParamUtils.getParameter(request,FIELD_TO,"");
    sCC  = ParamUtils.getParameter(request,FIELD_CC,"");
    sSub = ParamUtils.getParameter(request,FIELD_SUBJECT,"");
    sMsg = ParamUtils.getParameter(request,FIELD_BODY,"");
    
    synchronized(session)
    { 
      session.remove(KEY_LAST_ACCESS);
      session.put(KEY_LAST_ACCESS, new Long(System.currentTimeMillis()));
      // 邮件发送人
      sFrom = userCfg._Email;
      // The forwarded letter is taken from KEY_LETTER under the lock.
      if ((isForward)) {
        l = (Letter) session.get(KEY_LETTER);
      }
    }

    smtpMail m = new smtpMail();

    // When the SMTP server does not answer OK, nothing is sent and the caller is not told; the
    // attachments are still cleared below.
    if (m.open(PublicCfg.SMTPHOST,PublicCfg.SMTPPORT) == smtpMail.OK) 
	{
      m.setDomain(PublicCfg.DOMAIN);
      m.setFrom(sFrom);
      m.setTo(sTo);
      if (sCC.length()>0) { m.addHeader("Cc",sCC); }
      m.addHeader("Subject",sSub);

      m.addData(sMsg);
      // 转发时附上原邮件的简要信息和正文
      if ((isForward) && (l!=null)) {
        String t, v;
        // The forwarded copy is a separator line and the original date, then the sender and
        // subject when present, then each TEXT_TYPE part; file parts are not carried over.
        t = new StringBuffer().append("-------------------------------------\n").append("Date:").append(l.getDate()).append(newline).toString();
        if ((v=l.getFrom())!=null) { t = new StringBuffer().append(t).append("发送人:").append(v).append(newline).toString(); }
        if ((v=ParamUtils.convertToChinese(l.getSubject()))!=null) { t = new StringBuffer().append(t).append("主题:").append(v).append(newline).toString(); }
        t = new StringBuffer().append(t).append(newline).toString();
        Vector vParts = l.getParts();
        if (vParts!=null) 
		{
          int z;
          for (z=0;z<vParts.size();z++) 
		  {
            MessagePart mp = (MessagePart)vParts.elementAt(z);
        
            if (mp.getType() == MessagePart.TEXT_TYPE) 
			{
              t = new StringBuffer().append(t).append(ParamUtils.convertToChinese(l.getPart(z))).append(newline).toString();
            }
          }
        }
        m.addData(t);
      }
      // Each attachment is sent from its server path under the client file name, with any path
      // removed.
      Hashtable hAttach = (Hashtable) session.get(ATTACH_KEY);
      if (hAttach!=null) {
        Enumeration e = hAttach.keys();
        while (e.hasMoreElements()) 
		{
          String key = (String)e.nextElement();
          m.addAttachment((String)hAttach.get(key),baseFileName(key));
        }
      }
      m.transmit();
      m.close();           
    }
    // Temporary attachment files are deleted whether or not sending worked.
    clearAttachments(session);
    session.remove(ATTACH_KEY);
  }

  //发送指定邮件
  private String sendAndShow(Hashtable session,String sUrl,HttpServletRequest request) 
  {
    // "0" in the hidden a28 field means a reply or new message; any other value sends as a
    // forward. The list is then refreshed.
    if ((request.getParameter(ACTION_FORWARD).equals("0"))) 
	{
      sendMail(session,sUrl,false,request);
    } else 
	{
      sendMail(session,sUrl,true,request);
    } 
  
    return refreshFolder(session,sUrl);
  }
 
  //设置文件下载类型
  private void setDownloadHeaders(String fname,HttpServletRequest request,HttpServletResponse response) 
  {
    // Both branches send the part inline under its file name and differ only in content type,
    // chosen by a marker in the user-agent header. A request without that header makes getHeader
    // return null, and the lookup throws.
    if ((request.getHeader("user-agent").indexOf("MSIE")) >= 0) 
	{
      response.setContentType("application/x-muj-typ");
      response.setHeader("Content-Disposition",new StringBuffer().append("inline;filename=").append(fname).toString());
    } else 
	{
      response.setContentType("application/octet-stream");
      response.setHeader("Content-Disposition",new StringBuffer().append("inline;filename=").append(fname).toString());
    }
  }

  //返回文件基本名
  private String baseFileName(String fname) 
  {
    // Strips a client path by looking for '/' and then '\', so "C:\docs\a.txt" gives "a.txt". A
    // separator at index 0 or at the end does not count, so "/a.txt" and "dir/" come back
    // unchanged.
    String c = "/";
    int i;
    if (((i=fname.lastIndexOf(c)) <= 0) || (i == fname.length()-1)) 
	{
      c = "\\";
      if (((i=fname.lastIndexOf(c)) <= 0) || (i == fname.length()-1)) 
	  {
        return fname;
      }
    }
    return fname.substring(i+1);
  }

  //输出邮箱短信列表内容
  private String folderPage(String sID,String       sUrl,int   sTotal,int   sCurPageMaxID) 
  {
    // sTotal is the message count and sCurPageMaxID the number of the newest letter on this page,
    // which lists letters down to sCurPageMaxID-PAGE+1. With PAGE of 20 and 45 letters: page 45
    // shows 45 to 26 with a next link to 25; page 25 shows 25 to 6 with links to 45 and 5; page 5
    // clamps min to 0, shows 5 to 1 and links back to 25.
    StringBuffer s = new StringBuffer("");
    // 文件头
    s.append(new StringBuffer().append("<html>\n").toString());
    s.append(new StringBuffer().append("<head>\n").toString());
    s.append(new StringBuffer().append("<title>").append(PublicCfg.TITLE).append("</title>\n").toString());
    s.append(new StringBuffer().append(pageHeadLinks()).append(newline).toString());
    s.append(new StringBuffer().append(letterScript(sUrl,sID,false)).append(newline).toString());
    s.append(new StringBuffer().append("</head>\n").toString());
    s.append(new StringBuffer().append("<body bgcolor=#FFFFFF text=#000000 leftmargin=0 topmargin=0 marginwidth=0>\n").toString());
      // 列表页面上面的按钮栏[刷新/新建/删除/注销]
      s.append("<table width=\"100%\" height=\"22\" border=\"0\"  cellspacing=\"0\" cellpadding=\"0\">");
        s.append("<tr>");
        s.append("<td ></td>");
        s.append("</tr>");
      s.append("</table>");
      s.append("<DIV id=floater style=\"LEFT: 0px; TOP: 0px\">");
        s.append("<table width=\"100%\" class=\"gl_mainBar\" height=\"22\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">");
          s.append("<tr>");
            s.append("<td width=\"160\" nowrap>【我的邮件-POP3邮件夹】</td>");
            s.append("<td align=\"right\" nowrap>");
              s.append(new StringBuffer().append("<input type=\"button\" value=\"刷 新\" class=\"button1\" onClick=\"doIt('").append(ACTION_REFRESH).append("');\">\n").toString());
              s.append(new StringBuffer().append("<input type=\"button\" value=\"新 建\" class=\"button1\" onClick=\"doIt('").append(ACTION_NEW).append("');\">\n").toString());
              s.append(new StringBuffer().append("<input type=\"button\" value=\"删 除\" class=\"button1\" onClick=\"doIt('").append(ACTION_DELETE_MAILS).append("');\">\n").toString());
              s.append(new StringBuffer().append("<input type=\"button\"  value=\"注 销\" class=\"button1\" onClick=\"doIt('").append(ACTION_UNREGISTE).append("');\">\n").toString());
            s.append("</td>");
            s.append("<td width=\"10\">&nbsp;</td>\n");
          s.append("</tr>");
        s.append("</table>\n");
      s.append("</DIV>\n");
    // 邮件夹标题和统计信息
    s.append(new StringBuffer().append("<table width=\"100%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" height=\"40\">\n").toString());
      s.append(new StringBuffer().append("<tr>\n").toString());
      s.append(new StringBuffer().append("<td width=\"128\" background=\"/prog/images/ModIco_myAddrlist.gif\" nowrap valign=\"bottom\" align=\"right\"><font size=\"3\"><b>Pop3邮件夹</b></font></td>\n").toString());
      s.append(new StringBuffer().append("<td align=\"right\" nowrap>\n").toString());
      s.append(new StringBuffer().append("邮件统计:").append(sTotal).append("封。\n").toString());
      s.append(new StringBuffer().append("</td>").toString());
        s.append(new StringBuffer().append("<td width=\"10\">&nbsp;</td>\n").toString());
      s.append(new StringBuffer().append("</tr>").toString());
    s.append(new StringBuffer().append("</table>\n").toString());
    /* END 邮箱标题表 */
    // 邮件列表表单,也用于提交按钮动作
    s.append(new StringBuffer().append("<form name=\"mf\" method=\"post\" action=\"").append(sUrl).append("?").append(PARAM_ID).append("=").append(sID).append("\">\n").toString());
    // An empty mailbox gets only the button bar, the count and the form.
    if (sTotal>0) 
	{
      s.append(new StringBuffer().append("<table cols=5 width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\" class=\"f90\">\n").toString());
      int min;
      if ((min = sCurPageMaxID - PublicCfg.PAGE) < 0)
          min = 0;
      s.append(letterRows(sID,sUrl,sCurPageMaxID,min));
      s.append(new StringBuffer().append("</table>\n").toString());
      
      // The paging bar appears unless this single page covers every letter.
      if (sCurPageMaxID != sTotal || min != 0)  //需要分页时显示翻页链接
      {
        s.append(new StringBuffer().append("<table width=\"90%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" align=\"center\" class=\"f90\"><tr>\n").toString());
          s.append("<tr><td>&nbsp;</td></tr>\n");
          s.append("<td align=\"left\">&copy; <a href=\"mailto:webmaster@mail.example\">MailTeam</a> 2000-2002 ver. 2.0</td>");
          s.append("<td align=\"right\">");
          if (sCurPageMaxID != sTotal)
          {
            s.append(new StringBuffer().append("<a href=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_PAGE).append("&").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_NUM).append("=").append(sCurPageMaxID+PublicCfg.PAGE).append("\">上一页</a>").toString());
          }
    
          if (min != 0)  //还有后续页
          {
              s.append(new StringBuffer().append("&nbsp;&nbsp;<a href=\"").append(sUrl).append("?").append(PARAM_ACTION).append("=").append(ACTION_PAGE).append("&").append(PARAM_ID).append("=").append(sID).append("&").append(PARAM_NUM).append("=").append(min).append("\">下一页</a>").toString());
          }
          s.append(new StringBuffer().append("</td></tr>\n").toString());
        s.append(new StringBuffer().append("</table>\n").toString());
      }
    }
    s.append(new StringBuffer().append("<input type=\"hidden\" name=\"").append(PARAM_ACTION).append("\">\n").toString());
    s.append(new StringBuffer().append("</form>\n").toString());
    s.append(new StringBuffer().append("</html>\n").toString());
    return s.toString();
  }


  //保存上传的文件
  private String[] saveUpload(HttpServletRequest request,String tmpdir) throws IOException 
  {
    // Parses a multipart upload by hand and stores the first file part in tmpdir under a name from
    // newId, returning the client file name and the server path. The boundary line is "--" plus
    // the boundary value from the Content-Type header.
    ServletInputStream in = request.getInputStream();
    String enc = request.getCharacterEncoding(), line, boundary = request.getContentType(), line1=null;
    String fname = "";
    byte[] b = new byte[4096], b1 = new byte[4096];
    int[] n = new int[1], n1 = new int[1];
    String[] outputFname = new String[2];
    String serverFName = null;
    int i,len2;

    outputFname[0] = "";
    outputFname[1] = "";

    if ((i=boundary.indexOf("boundary="))!=-1) 
	{
      boundary = new StringBuffer().append(new StringBuffer().append("--").append(boundary.substring(i+9)).toString()).toString();
    }

    while ((line=readUploadLine(b,n,in,enc))!=null) 
	{
      // Skips lines until the one containing filename=; the ten characters skipped are filename="
      // and the name ends at the next quote, possibly still carrying a client path. Without such a
      // line the stream ends, and the Content-Type check below fails on a null line.
      if ((i=line.indexOf("filename="))>= 0) 
	  {
        line = line.substring(i+10);
        if ((i=line.indexOf("\""))> 0) 
	    {
          line = line.substring(0,i);
        }
        break;
      }
    }
    fname = line;
    outputFname[0] = line;

    serverFName = newId();

    // Skips the part's Content-Type header, if present, and the blank line that ends the part
    // headers.
    line = readUploadLine(b,n,in,enc);
    if ((line.indexOf("Content-Type"))>= 0) 
	{
      line = readUploadLine(b,n,in,enc);
    }

    File fout = new File(tmpdir,serverFName);
    FileOutputStream f = new FileOutputStream(fout);

    // Lines are read alternately into b and b1, and each is written only after the line following
    // it has proved not to be a boundary. When the loop stops, exactly one data line is held back:
    // the last one before the boundary.
    while ((line = readUploadLine(b,n,in,enc))!=null) 
	{
      if (line.indexOf(boundary) == 0 && b[0] == '-') { break; }

      if (line1 != null) 
	  {
        f.write(b1,0,n1[0]);
        f.flush();
      }

      line1 = readUploadLine(b1,n1,in,enc);
      if (line1 == null) { break; }
      if (line1.indexOf(boundary) == 0 && b1[0] == '-') { break; }
      f.write(b,0,n[0]);
      f.flush();
    }

    // A read error deletes the partial file and aborts the upload.
    if (n[0] == -2 || n1[0] == -2) { f.close(); fout.delete(); throw new IOException("upload read error"); }
    // The held-back line loses newline.length()*len2 bytes, which is 2 with either a one- or
    // two-character platform newline: the CRLF that multipart puts before the boundary. A last
    // line "abc" plus CRLF (5 bytes) writes 3.
    if (newline.length() == 1) { len2 = 2; } else { len2 = 1; }
    // Whichever buffer holds the boundary starts with '-' and is skipped; the other one is the
    // held-back line.
    if (line1 != null && b1[0] != '-' && n1[0] > newline.length() * len2) 
	{ f.write(b1,0,n1[0]-newline.length() * len2); }
    if (line != null && b[0] != '-' && n[0] > newline.length() * len2) 
	{ f.write(b,0,n[0]-newline.length() * len2); }

    f.close();

    outputFname[1] = new StringBuffer().append(new StringBuffer().append(tmpdir).append(fileSeparator).append(serverFName).toString()).toString();

    return outputFname;
  }

  //return infomation of servlet
  public String getServletInfo() {
    return "";
  }

}
