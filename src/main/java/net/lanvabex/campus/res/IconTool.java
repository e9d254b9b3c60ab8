/*
 * Manages the replaceable images in one web directory, keeping up to three older versions of each
 * in its bak1, bak2 and bak3 subdirectories. getWebIconList writes a form table in which row k
 * pairs a checkbox chk<k>, holding an image's name, with a file input file<k>, and ends with a
 * hidden maxid. UpdateIcons reads that same form after the upload. For each ticked row it shifts
 * the backups down one slot and puts the uploaded file in the image's place. RestoreIcon shifts
 * one name's versions back up one slot.
 */
package net.lanvabex.campus.res;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.util.StringUtils;

public class IconTool {
	/**
	 * Web path of the image directory. The backups live in its bak1, bak2 and bak3 subdirectories,
	 * and the same path is used in the img src links.
	 */
	public String _webImgPath="/prog/res/publish/images";
	/**
	 * Accepts only a bare name with no slash or backslash that is not '.' or '..'. A name taken
	 * from the request can then only address a direct child of the image directory or of a backup
	 * directory.
	 */
	private static boolean isPlainFileName(String name)
	{
		if (name==null||name.length()==0)
			return false;
		if (name.indexOf('/')>=0||name.indexOf('\\')>=0)
			return false;
		return !name.equals(".")&&!name.equals("..");
	}
	public boolean RestoreIcon(String filename,ServletContext application)
	{
		try
		{
			if (!isPlainFileName(filename))
				return false;
			File tmpfile1= new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
			File tmpfile2= new File(application.getRealPath(_webImgPath+"/"+filename));
			// bak1 replaces the current image only when both files exist. The later shifts run
			// regardless, so with no bak1 a bak2 copy still moves up into bak1. For example, with
			// logo.gif and all three backups present, bak1 becomes logo.gif, bak2 becomes bak1,
			// bak3 becomes bak2, and bak3 is left empty.
			if (tmpfile1.exists()&&tmpfile2.exists())
			{
			   tmpfile2.delete();
			   tmpfile1.renameTo(tmpfile2);
			}
			tmpfile1= new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
			tmpfile2= new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
		    if (tmpfile1.exists())
		       tmpfile1.renameTo(tmpfile2);
		    tmpfile1= new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
			tmpfile2= new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
		    if (tmpfile1.exists())
			       tmpfile1.renameTo(tmpfile2);
				// Returns true whether or not any file existed or any rename succeeded; only an
				// exception gives false.
				return true;
		}catch(Exception ex)
		{
			System.err.println("RestoreIcon err:"+ex.getMessage());
			return false;
		}		
	}
	public boolean UpdateIcons(HttpServletRequest request,ServletContext application)
	{
		try
		{
	        Upload upload=new Upload();
	        upload.setUploadFilesMaxSize("100k");
	        upload.SetFileType("jpg,jpeg,gif,png");  
	        // Uploads land in bak3 first, and each is moved to its final name only after the older
	        // versions have been shifted out of the way.
	        upload.SetDirectory(application.getRealPath(_webImgPath+"/bak3"));
	        upload.doUpload(request);
	        //执行文件上传
	        int maxid=0;
	        try
	        {
	        	// maxid comes from the hidden field written by getWebIconList. A missing or
	        	// non-numeric value falls back to 0, so only row 0 is examined.
	        	maxid=Integer.parseInt(upload.getTextDataValue("maxid"));
	        }catch(Exception ex)
	        {
	        	maxid=0;
	        }
	        // The bound is inclusive, so with maxid=3 rows 0 to 3 are read.
	        for(int i=0;i<=maxid;i++)
	        {
	        	String chkparam="chk"+i;
	        	String upfileparam="file"+i;
	        	String filename=upload.getTextDataValue(chkparam);
			// An empty chk value means the row was not ticked, and the row is skipped.
			if (filename.length()>0)
			{
			  if (!isPlainFileName(filename))
			    return false;
			  String upfilename=upload.getFileName(upfileparam);
			 
		          // Both names need a dot after their first character and the same extension,
		          // compared case-sensitively. Replacing logo.gif with new.gif passes, while
		          // new.GIF or new.png aborts.
		          if (upfilename.lastIndexOf(".")>0&&filename.lastIndexOf(".")>0)
		          {
		           if (filename.substring(filename.lastIndexOf(".")).equals(upfilename.substring(upfilename.lastIndexOf("."))))
		           {
		             // Saves the uploaded part into bak3 and returns the name it was stored under;
		             // the last rename below uses that name.
		             String upnewfilename=upload.saveTheFile(upfileparam,true);
		             File tmpfile1= new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
		             // The rotation runs from the oldest slot first so that no rename lands on a
		             // version still needed. bak3 is dropped, bak2 goes to bak3, bak1 to bak2, the
		             // live image to bak1, and then the upload becomes the live image.
		             if (tmpfile1.exists())
		             {
		               //如果备份文件3存在，删除它
	          	       tmpfile1.delete();
	                     }  
	                    //如果备份文件2存在，将其改名为备份文件3
	          	     tmpfile1= new File(application.getRealPath(_webImgPath+"/bak2/"+filename)); 
	          	     File tmpfile2= new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
	          	     if (tmpfile1.exists())
	          	     {
	          	       tmpfile1.renameTo(tmpfile2);  	         	        	        	          	            	          
	          	     }
	          	   //如果备份文件1存在，将其改名为备份文件2
	          	     tmpfile1= new File(application.getRealPath(_webImgPath+"/bak1/"+filename)); 
	          	     tmpfile2= new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
	          	     if (tmpfile1.exists())
	          	     {
	          	       tmpfile1.renameTo(tmpfile2);  	         	        	        	          	            	          
	          	     }	     
	          	    //如果原文件存在，将其改名为备份文件1
	          	     tmpfile1= new File(application.getRealPath(_webImgPath+"/"+filename)); 
	          	     tmpfile2= new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
	          	     if (tmpfile1.exists())
	          	     {
	          	       tmpfile1.renameTo(tmpfile2);  	         	        	        	          	            	          
	          	     }	 
	          	  //将上传到bak3目录的新文件改名为原文件
	          	     tmpfile1= new File(application.getRealPath(_webImgPath+"/bak3/"+upnewfilename)); 
	          	     tmpfile2= new File(application.getRealPath(_webImgPath+"/"+filename));
	          	     if (tmpfile1.exists())
	          	     {
	          	       tmpfile1.renameTo(tmpfile2);  	         	        	        	          	            	          
	          	     }	 
		           }
		           else
		             return false;
		          }
		          else
		            return false;
			}

	        }
		return true;
		}catch(Exception ex)
		{
			System.err.println("UpdateIcon err:"+ex.getMessage());
			return false;
		}
		
	}
	public void getWebIconList(ServletContext application,JspWriter out)
	{
		try{
			File dir=new File(application.getRealPath(_webImgPath+"/"));
			// listFiles returns null when the path is not a directory. files.length then throws,
			// and the catch only logs, leaving the header row already written.
			File[] files=dir.listFiles();
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=2 align=center class=f90>");
			out.println("<tr>");
	        out.println("<td width=40 align=center class='gl_tdBar'>选</td>");
	        out.println("<td class='gl_tdBar'>图片</td>");
	        out.println("<td class='gl_tdBar' width=60>操作</td>");	
	        out.println("</tr>");
	        String styleStr="";
	        int k=0;
			for (int i=0;i<files.length;i++)
		    {
		        // The stripe follows i, which counts every directory entry, while k counts only
		        // listed files, so skipped entries can give two neighbouring rows the same colour.
		        if(i%2==0)
		          styleStr="class=gl_tdColor1";
		        else
			      styleStr="class=gl_tdColor2";
		        File file=files[i];
		        // Only regular writable files get a row. k numbers just these rows so that chk<k>
		        // and file<k> pair up as UpdateIcons expects.
		        if (file.isFile()&&file.canWrite())
		        {
		        out.println("<tr "+styleStr+">");
		        out.println("<td width=40 align=center><input type='checkbox' name=chk"+k+" value=\""+StringUtils.escapeHTMLTags(file.getName())+"\"></td>");
		        out.println("<td ><img src=\""+_webImgPath+"/"+StringUtils.escapeHTMLTags(file.getName())+"\"><br>上传替换图片:<input type='file' name=file"+k+" class=input1></td>");
		        out.println("<td width=60 nowrap><a href=\"IconRestore.jsp?FileName="+StringUtils.escapeHTMLTags(file.getName())+"\">复原图片</a></td>");	
		        out.println("</tr>");
		        k++;
		        }
		    }
			// maxid is the number of rows written, one past the last row index, and UpdateIcons
			// reads that extra index as well.
			out.println("<input type='hidden' name='maxid' value='"+k+"'></table>");
		}catch(Exception ex)
		{
			System.err.println("getWebIconList err:"+ex.getMessage());
		}	
				
	}
}
