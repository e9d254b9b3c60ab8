/*
 * Lets an administrator replace image files in one web image directory while keeping up to three
 * older copies in its bak1, bak2 and bak3 subfolders. getWebIconList writes one form row per
 * writable file, with a checkbox chkN holding the file name, a file input fileN and a hidden
 * maxid. UpdateIcons reads that same form, uploads each chosen image into bak3, shifts the backups
 * one step older and makes the upload current. RestoreIcon moves each copy one step newer. All
 * paths come from _webImgPath resolved through the servlet context.
 */
package net.lanvabex.campus.infor;

import java.io.File;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.util.StringUtils;

public class IconTool {
	
	/**
	 * Web path of the image directory; every method resolves it and its bak subfolders with
	 * getRealPath.
	 */
	public String _webImgPath = "/prog/infor/publish/images";
	
	public IconTool(){
		
	}
	
	/**
	 * 图标文件名只能是图片目录下的文件名, 不能包含路径
	 */
	private static boolean isPlainFileName(String filename){
		// Rejects null, empty, any slash or backslash, a NUL character, and the names . and .., so
		// logo.gif passes but ../x.gif fails, and a name can only address an entry directly inside
		// one folder.
		return filename != null && filename.length() > 0
				&& filename.indexOf('/') < 0 && filename.indexOf('\\') < 0
				&& filename.indexOf('\0') < 0
				&& !filename.equals(".") && !filename.equals("..");
	}
	
	
	/**
	 * 将所更改的图标进行恢复设置
	 */
	public boolean RestoreIcon(String filename,ServletContext application){
		if(!isPlainFileName(filename)){
			return false;
		}
		try{
			//bak1 恢复为当前图片, bak2 -> bak1, bak3 -> bak2
			File tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
			File tmpfile2 = new File(application.getRealPath(_webImgPath+"/"+filename));
			// The current image is replaced only when a bak1 copy exists; it is deleted first
			// because whether renameTo overwrites an existing target depends on the platform.
			if(tmpfile1.exists() && tmpfile2.exists()){
				tmpfile2.delete();
				tmpfile1.renameTo(tmpfile2);
			}
			// Each shift empties the slot the next one fills: bak1 is freed above before bak2
			// moves in, then bak2 is freed before bak3 moves in.
			tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
			tmpfile2 = new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
			if(tmpfile1.exists()){
				tmpfile1.renameTo(tmpfile2);
			}
			tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
			tmpfile2 = new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
			if(tmpfile1.exists()){
				tmpfile1.renameTo(tmpfile2);
			}
		}catch(Exception ex){
			System.err.println("RestoreIcon err:"+ex.getMessage());
			return false;
		}
		// Results of delete and renameTo are not checked, so true means only that no exception was
		// thrown.
		return true;
	}
	
	public boolean UpdateIcons(HttpServletRequest request,ServletContext application){
		try{
			Upload upload = new Upload();
			upload.setUploadFilesMaxSize("100k");
			upload.SetFileType("jpg,jpeg,gif,png");
			upload.SetDirectory(application.getRealPath(_webImgPath+"/bak3")); //先上传到 bak3
			upload.doUpload(request);
			int maxid = 0;
			try{
				// A missing or non-numeric maxid becomes 0, so only chk0 and file0 are looked at.
				maxid = Integer.parseInt(upload.getTextDataValue("maxid"));
			}catch(Exception ex){
				maxid = 0;
			}
			for(int i=0;i<=maxid;i++){
				String chkparam = "chk"+i;
				String upfileparam = "file"+i;
				String filename = upload.getTextDataValue(chkparam);
				// An empty chk value means that row was not ticked, and it is skipped.
				if(filename.length()>0){
					if(!isPlainFileName(filename)){
						// Returning here leaves icons already replaced in earlier rounds as they
						// are.
						return false;
					}
					String upfilename = upload.getFileName(upfileparam);
					// Both names need a dot after their first character, so .gif or a name with no
					// extension is refused.
					if(upfilename.lastIndexOf(".")<=0 || filename.lastIndexOf(".")<=0){
						return false;
					}
					//上传文件的扩展名必须与原图片一致
					if(!filename.substring(filename.lastIndexOf(".")).equals(upfilename.substring(upfilename.lastIndexOf(".")))){
						return false;
					}
					// The upload lands in bak3 under the name saveTheFile returns; step 4 moves it
					// from there.
					String upnewfilename = upload.saveTheFile(upfileparam,true);
					//备份轮换: bak2 -> bak3, bak1 -> bak2, 当前 -> bak1, 新上传 -> 当前
					
					//1.将 bak2 移到 bak3
					File tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
					if(tmpfile1.exists()){
						tmpfile1.delete();
					}
					tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
					File tmpfile2 = new File(application.getRealPath(_webImgPath+"/bak3/"+filename));
					if(tmpfile1.exists()){
						tmpfile1.renameTo(tmpfile2);
					}
					//2.将 bak1 移到 bak2
					tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
					tmpfile2 = new File(application.getRealPath(_webImgPath+"/bak2/"+filename));
					if(tmpfile1.exists()){
						tmpfile1.renameTo(tmpfile2);
					}
					//3.将当前图片移到 bak1
					tmpfile1 = new File(application.getRealPath(_webImgPath+"/"+filename));
					tmpfile2 = new File(application.getRealPath(_webImgPath+"/bak1/"+filename));
					if(tmpfile1.exists()){
						tmpfile1.renameTo(tmpfile2);
					}
					//4. 将新上传图片移动为当前图片
					tmpfile1 = new File(application.getRealPath(_webImgPath+"/bak3/"+upnewfilename));
					// The new image takes the original file name, so the img links written by
					// getWebIconList stay the same.
					tmpfile2 = new File(application.getRealPath(_webImgPath+"/"+filename));
					if(tmpfile1.exists()){
						tmpfile1.renameTo(tmpfile2);
					}
				}
			}
		}catch(Exception ex){
			System.err.println("UpdateIcon err:"+ex.getMessage());
			return false;
		}
		return true;
	}
	
	
	/**
	 * 输出可替换的图标列表及上传表单
	 */
	public void getWebIconList(ServletContext application, JspWriter out){
		try{
			// Subfolders such as bak1 are listed too, but the isFile test below drops them.
			File dir = new File(application.getRealPath(this._webImgPath+"/"));
			File[] files = dir.listFiles();
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=2 align=center class=f90>");			
			out.println("<tr>");
			out.println("<td width=40 align=center class='gl_tdBar'>选</td>");
			out.println("<td class='gl_tdBar'>图片</td>");
			out.println("<td class='gl_tdBar' width=60>操作</td>");
			out.println("</tr>");
			String styleStr = "";
			int k = 0;
			for(int i=0; i<files.length; i++) {
				// Shading follows i, which also counts skipped entries, so two shown rows can
				// share a colour.
				if (i%2 == 0) {
                    styleStr = "class=gl_tdColor1";
                }else{
                    styleStr = "class=gl_tdColor2";
                }
				File file = files[i];
				// k counts only shown files, so field names run chk0 to chk(k-1) with no gaps.
				if(file.isFile() && file.canWrite()){
					out.println("<tr "+styleStr+">");
					out.println("<td width=40 align=center><input type='checkbox' name=chk"+k+" value=\""+StringUtils.escapeHTMLTags(file.getName())+"\"></td>");
					out.println("<td ><img src=\""+this._webImgPath+"/"+StringUtils.escapeHTMLTags(file.getName())+"\"><br>上传替换图片:<input type='file' name=file"+k+" class=input1></td>");
					out.println("<td width=60 nowrap><a href=\"IconRestore.jsp?FileName="+StringUtils.escapeHTMLTags(file.getName())+"\">复原图片</a></td>");
					out.println("</tr>");
					k = k+1;
				}
			}
			// maxid carries the row count that UpdateIcons uses as its loop bound.
			out.println("<input type='hidden' name='maxid' value='"+k+"'></table>");
		}catch(Exception ex){
			// On failure the HTML written so far stays in the page.
			System.err.println("getWebIconList err:"+ex.getMessage());
		}
	}
	
}
