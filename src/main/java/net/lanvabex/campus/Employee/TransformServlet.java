/*
 * Exports and imports employee records as XML over HTTP, with GET handled the same way as POST.
 * The "action" parameter selects the branch: "export" streams the XML built by EmployeeExport as a
 * download; "import" stores the uploaded file in a temp folder, runs EmployeeImport on it with the
 * chosen department as a preset value, deletes the file and reports the counts on a small HTML
 * page. Any other action produces an empty response.
 */
package net.lanvabex.campus.Employee;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.file.UploadException;
import net.lanvabex.campus.util.ParamUtils;

public class TransformServlet extends HttpServlet {
    private static final String OCTET_STREAM_CONTENT_TYPE =
            "application/octet-stream";
    
	private static final String HTML_CONTENT_TYPE =
            "text/html;charset=GB2312";	
	/** 
	 * Destruction of the servlet. 
	 */
	public void destroy() {
	  

	}

	/** 
	 * Processes requests for GET. 
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
		doPost(request,response);
	}

	/** 
	 * Processes requests for POST. 
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
		throws ServletException, IOException {
	  // A missing action parameter falls through both branches, so nothing is written to the
	  // response.
	  String action=request.getParameter("action");
	  if("export".equals(action))
	  {
		try
		{
		  int minid=ParamUtils.getIntParameter(request,"minid",0);
		  int maxid=ParamUtils.getIntParameter(request,"maxid",0);
		  int EmployeeID=ParamUtils.getIntParameter(request,"EmployeeID",0);
		  EmployeeExport empexp=new EmployeeExport();
		  Vector v=new Vector();
		  // When maxid > 0, employee IDs come from checkbox parameters named chk<n>; otherwise the
		  // single EmployeeID parameter is used.
		  if(maxid>0)
		  {
		    TreeSet chkIndexes=new TreeSet();
		    for(Enumeration names=request.getParameterNames();names.hasMoreElements();)
		    {
		      String name=(String)names.nextElement();
		      if(!name.startsWith("chk")) continue;
		      int idx;
		      try { idx=Integer.parseInt(name.substring(3)); }
		      catch(NumberFormatException ex) { continue; }
		      // The round-trip check accepts only canonical numbers, so "chk01" and "chk+1" are
		      // ignored. The TreeSet removes duplicates and sorts indexes in ascending order. For
		      // example, with minid=1, maxid=5, chk3=17 and chk1=5, the list v becomes ["5","17"].
		      if(String.valueOf(idx).equals(name.substring(3)) && idx>=minid && idx<=maxid)
		        chkIndexes.add(new Integer(idx));
		    }
		    for(Iterator it=chkIndexes.iterator();it.hasNext();)
		    {
		      int i=((Integer)it.next()).intValue();
		      EmployeeID=ParamUtils.getIntParameter(request,"chk"+i,0);
		      // A checkbox whose value is missing or not a positive number adds nothing to v.
		      if(EmployeeID>0)
		      {
		        v.add(String.valueOf(EmployeeID)); 
		      }
		    }		    
		  }
		  else if(EmployeeID>0)
		  {
			  v.add(String.valueOf(EmployeeID));
		  }
		  // Headers are set before export, so even an empty v is streamed as Employees.xml. A
		  // false result from XMlExport becomes an IOException, which is logged and rethrown to
		  // the container.
		  response.setContentType(this.OCTET_STREAM_CONTENT_TYPE);
    	  response.setHeader("Content-Disposition",
                "inline;filename=Employees.xml");
    	  ServletOutputStream sOutputStream = response.getOutputStream();
		  if(!empexp.XMlExport(v,sOutputStream)) throw new IOException("XMlExport failed");
		}
		catch(IOException ex)
		{
		  System.err.println("导出错误！");
		  throw ex;
		}
	  }
	  else if("import".equals(action))
	  {
		  response.setContentType(this.HTML_CONTENT_TYPE);
		  PrintWriter out=response.getWriter();
		  int msg[];
		  String message="";
		  // A Department that is not an integer, including a missing one, becomes "0".
		  String Department=request.getParameter("Department");
		  try
			{
				Integer.parseInt(Department);
			}
			catch(Exception ex)
			{
				Department="0";
			}
		  try
		  {
		    Upload upload=new Upload();
			upload.setChangFileName(true);
			String filepath = request.getSession().getServletContext().getRealPath("/files/Employee/temp");
			upload.SetDirectory(filepath);
	        upload.SetFileType("xml");
	        upload.doUpload(request); 
	        String filename=upload.saveTheFile("file",true);
	        //导入
	        EmployeeImport empimp=new EmployeeImport();
	        // The department is preset on the 所在部门 property of the 基本信息 table, looked up by label.
	        empimp.setPropVal(new Table("基本信息").getProp("所在部门"),Department);
	        File file = new File(filepath+File.separator+filename);
	        // msg[0] is the total number of records and msg[1] the number imported; the messages
	        // below treat -1 and -2 in msg[0] as environment and file errors. For example, {10,7}
	        // reports 7 of 10 imported, while {10,10} reports all 10. Any other negative value
	        // leaves the message empty.
	        msg=empimp.Import(file);
	        file.delete();
	        if(msg[0]>0)
	        { 
	          if(msg[0]>msg[1])
	          {        	  
	            message="总共档案数"+msg[0]+"个，成功导入"+msg[1]+"个！"+"未导入的档案请检查档案唯一性冲突，如编号等。";
	          }
	          else
	          {
	        	message="总共档案数"+msg[0]+"个，成功导入"+msg[0]+"个！"; 
	          }
	        }
	        else if(msg[0]==0)
	        {
	          message="没有档案可供导入，请检查文件合法性！"; 
	        }
	        else if(msg[0]==-1)
		    {
		      message="系统环境变量错误,请检查系统所需要的类！"; 
		    }
	        else if(msg[0]==-2)
		    {
		      message="档案文件错误！请检查文件合法性。"; 
		    }	        
		  }
		  catch(ServletException ex)
		  {
			message="Servlet 环境错误！";  
		  }
		  catch(IOException ex)
		  {
		    message="输入输出错误！";  
		  }
		  catch(UploadException ex)
		  {
		    message="上传文件错误！";  
		  }
		  // The result page is written for every import outcome, including the caught upload and
		  // I/O errors, and links back to EmployeeTransform.jsp.
		  out.println("<html>");
		  out.println("<body style='font-size=9pt;'>");
		  out.println("<body>");
		  out.println("<p>&nbsp;</p><p>&nbsp;</p>");
		  out.println("<div align=center>"+message+"</div>");
		  out.println("<div align=center><a href='EmployeeTransform.jsp'>返回</a></div>");
		  out.println("</body>");
		  out.println("</html>");
	  }	  
	}

	/** 
	 * Initialization of the servlet. <br>
	 * 
	 * @exception ServletException if an error occurs
	 */
	public void init() throws ServletException {
	 

	}

}
