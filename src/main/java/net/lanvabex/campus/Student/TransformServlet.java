/*
 * Handles student record transfer, chosen by the action parameter. Export gathers student ids from
 * the request and streams them through StudentExport as an XML attachment. Import saves an
 * uploaded XML file to a temporary folder, sets grade and class values on StudentImport and
 * reports the resulting counts as an HTML page. GET requests take the same path as POST, and any
 * other action value produces an empty response.
 */
package net.lanvabex.campus.Student;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.TreeMap;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.file.UploadException;
import net.lanvabex.campus.util.ParamUtils;

/**
 * <p>Description:导入导出处理Servlet </p>
 */
public class TransformServlet extends HttpServlet {

  private static final String OCTET_STREAM_TYPE = "application/octet-stream";
  private static final String HTML_CONTENT_TYPE = "text/html;charset=GB2312";

  //Destroy the servlet
  public void destroy() {
  }

  //Process the HTTP Get request
  public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
    doPost(request, response);
  }

  //Process the HTTP Post request
  public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException{
    String action = request.getParameter("action");
    if("export".equals(action)) {
      try{
        // With maxid above 0 the ids come from checkboxes named chk plus an index between minid
        // and maxid; otherwise only the single StudentID parameter is exported.
        int minid = ParamUtils.getIntParameter(request,"minid",0);
        int maxid = ParamUtils.getIntParameter(request,"maxid",0);
        int StudentID = ParamUtils.getIntParameter(request,"StudentID",0);

        StudentExport stuexp = new StudentExport();
        Vector v = new Vector();
        if(maxid>0){
          TreeMap ids = new TreeMap();
          for(Enumeration names = request.getParameterNames();names.hasMoreElements();){
            String name = (String)names.nextElement();
            if(!name.startsWith("chk")) continue;
            int i;
            try{
              i = Integer.parseInt(name.substring(3));
            }catch(NumberFormatException ex){
              continue;
            }
            // The equality test rejects names that parse to the index but are spelled differently,
            // such as chk07 for 7. The TreeMap keyed by index keeps the export in checkbox order:
            // chk3=15 and chk1=42 give the list 42, 15.
            if(i<minid || i>maxid || !name.equals("chk"+i)) continue;
            StudentID = ParamUtils.getIntParameter(request,name,0);
            // Values that yield 0 or less are skipped.
            if(StudentID>0) ids.put(new Integer(i),String.valueOf(StudentID));
          }
          v.addAll(ids.values());
        }
        else{
          if(StudentID>0) v.add(String.valueOf(StudentID));
        }
        response.setContentType(OCTET_STREAM_TYPE);
        response.setHeader("Content-Disposition","inline;filename=Students.xml");
        ServletOutputStream sOutputStream = response.getOutputStream();
        // A false result is turned into an IOException, so it is logged and rethrown like a stream
        // failure.
        if(!stuexp.XMlExport(v,sOutputStream)) throw new IOException("XMlExport failed");
      }catch(IOException ex){
        System.err.println("导出错误！");
        throw ex;
      }
    }
    else if("import".equals(action)){
      response.setContentType(HTML_CONTENT_TYPE);
      PrintWriter out = response.getWriter();
      String message = "";

      // Missing or non-numeric Grade and Class values fall back to 0 before being passed to the
      // importer.
      String Grade = request.getParameter("Grade");
      try{
        Integer.parseInt(Grade);
      }catch(Exception ex){
         Grade = "0";
      }
      String Class = request.getParameter("Class");
      try{
        Integer.parseInt(Class);
      }catch(Exception ex){
         Class = "0";
      }
      try{
        Upload upload = new Upload();
        upload.setChangFileName(true);
        // Upload renames the stored file, so the name returned by saveTheFile is the one opened
        // below.
        String filepath = request.getSession().getServletContext().getRealPath("/files/Student/temp");
        upload.SetDirectory(filepath);
        upload.SetFileType("xml");
        upload.doUpload(request);
        String filename = upload.saveTheFile("file",true);

        StudentImport stuimp = new StudentImport();
        // The grade and class values are attached to the properties with those labels inside the
        // group labelled 基本信息.
        Table myTab = new Table("基本信息");

        stuimp.setPropVal(myTab.getProp("年级"),Grade);
        stuimp.setPropVal(myTab.getProp("所在班级"),Class);

        File file = new File(filepath+File.separator+filename);
        // msg[0] is the total and msg[1] the number imported; -1 and -2 in msg[0] mark environment
        // and file errors, and any other negative value leaves the message empty. The temporary
        // upload is deleted once Import returns.
        int[] msg = stuimp.Import(file);
        file.delete();
        if(msg[0]>0){
          if(msg[0]>msg[1]){
            message = "总共学籍数"+msg[0]+"个，成功导入"+msg[1]+"个！未导入的学籍请检查唯一性冲突，如学号、统一编号等。";
          }else{
            message = "总共学籍数"+msg[0]+"个，成功导入"+msg[0]+"个！";
          }
        }
        else if(msg[0]==0){
          message = "没有学籍可供导入，请检查文件合法性！";
        }
        else if(msg[0]==-1){
          message = "系统环境变量错误,请检查系统所需要的类！";
        }
        else if(msg[0]==-2){
          message = "学籍文件错误！请检查文件合法性。";
        }
      }catch(ServletException ex){
        message = "Servlet 环境错误！";
      }
      catch(IOException ex){
        message = "输入输出错误！";
      }
      catch(UploadException ex){
        message = "上传文件错误！";
      }
      out.println("<html>");
      out.println("<body style='font-size=9pt;'>");
      out.println("<body>");
      out.println("<p>&nbsp;</p><p>&nbsp;</p>");
      out.println("<div align=center>"+message+"</div>");
      out.println("<div align=center><a href='StudentTransform.jsp'>返回</a></div>");
      out.println("</body>");
      out.println("</html>");
    }
  }
  //Initialize the servlet
  public void init() throws ServletException {
  
  }
}
