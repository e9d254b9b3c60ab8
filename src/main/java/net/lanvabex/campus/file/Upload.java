/*
 * Turns a multipart/form-data request body into an ordered list of text and file items, then saves
 * chosen file items under a directory. doUpload checks the content type and reads the whole body
 * as bytes. It decodes them with srcCharEncoding, which stays iso-8859-1 so each byte becomes one
 * char, and hands the string to parseUploadData, which appends a TextData or FileData to formItems
 * for each part. The lookup and save methods scan formItems in request order and tell items apart
 * by class name. setUploadFilesMaxSize, SetFileType and setAccessPermission affect only a later
 * doUpload, and fileIndex is shared by saveFile and saveFiles so renamed files get increasing
 * numbers.
 */
package net.lanvabex.campus.file;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.StringUtils;

/*************************************************** 
 * 表单文件上传，解析multipart/form-data请求并可把上传文件存为磁盘文件。<br> 
 * 用法实例： <br>
 * 		Upload upload = new Upload();<br>
 * 		upload.setUploadFilesMaxSize("4K");//设置上传文件的总大小为4K 不调用时使用默认大小<br>
 * 		upload.doUpload(request);<br>
 * 		upload.SetDirectory("c:\\test\\");//设置保存目录 为c:\test <br>
 * 		upload.saveFile("file1", false);//保存表单中控件名字为file1的文件 false表示不覆盖已有的同名文件<br>
 ****************************************************/
public class Upload
{

	//重命名保存的文件以“序号.文件名后缀”来命名，fileIndex存放这个序号
	private short fileIndex;

	//受控制的文件扩展名，是允许还是禁止上传由accessPermission决定
	private Vector fileTypes;

	//提交参数数据的编码模式
	private String dataEncoding;

	//保存文件时是否重命名
	private boolean changFileName;

	//存放表单提交数据的变量
	private Vector formItems;

	//存放上传文件的路径
	private String directory;

	//读取表单提交数据时候用的源编码
	private String srcCharEncoding = "iso-8859-1";

	//允许上传的文件的总大小(以Byte计)
	private int uploadFilesMaxSize;

	//如果为true 则只允许上传fileTypes里的后缀名（fileTypes为空时不限制）
	//如果为false 则fileTypes里的后缀名都不允许上传 其他的都允许
	private boolean accessPermission;
	private String blank = "";

	/*************************************************** 
	 * 构造函数。<br>
	 * 默认的字符编码是iso-8859-1<br>
	 * 默认会重命名保存的文件
	 ****************************************************/
	public Upload()
	{
		//设置上传文件的默认字符编码
		dataEncoding = "iso-8859-1";
		//开辟控制表单参数的空间
		formItems = new Vector(8, 2);
		//初始化类型控制变量
		fileTypes = new Vector(10, 5);
		//初始化默认的上传文件路径
		directory = ".";
		//初始化上传文件的总大小为1M 如果上传文件的总大小超过了1M 将抛出异常
		uploadFilesMaxSize = 1024 * 1024;
		//初始化文件重命名标记
		changFileName = true;
		//初始化“序号.文件名后缀”中的序号
		fileIndex = 1;
		//默认的上传文件扩展名的判断条件 所有文件都上传
		accessPermission = true;

	}

	/*************************************************** 
	 * 设置上传文件的保存路径<br>          
	 * @param newDirectory 文件路径<br>
	 ****************************************************/

	public void SetDirectory(String newDirectory)
	{
		//文件保存路径
		directory = newDirectory;
	}

	/** 
	 * 在上传文件的时候，控制客户端上传文件类型<br>      
	 * 如果不调用这个函数，就没有文件类型上传限制，参数的格式为：txt,doc,xls<br>      
	 * 并且所写的文件类型名字两边不能有空格<br>
	 * @param newFileType 文件类型的限制<br>
	 ****************************************************/
	public void SetFileType(String newFileType) throws UploadException
	{
		// Entries are appended without clearing fileTypes first, so repeated calls add up; any bad
		// entry clears the whole list before throwing. Trace "txt,doc": i=0, end=3 gives "txt";
		// i=4, end=-1 gives "doc"; i becomes 7 and the loop ends.
		String str = newFileType.toLowerCase();
		String type = blank;
		int len = str.length();
		int i = 0;
		int end = 0;
		while (i < len)
		{
			end = str.indexOf(",", i);
			// A comma at position 0 (",txt": end=0) or as the last character ("txt,": len=4,
			// end=3, which is not below 3) falls to the else branch and is rejected.
			if ((end == -1) && (i <= len))
			{
				type = str.substring(i);
			}
			else if ((end > 0) && (end < len - 1))
			{
				type = str.substring(i, end);
			}
			else
			{
				fileTypes.removeAllElements();
				throw new UploadException("错误的文件类型字符串：" + newFileType + "字符串开始即为“,”");
			}

			int typelen = type.length();
			// A type with a leading or trailing space, such as " doc", trims to a shorter string
			// and is rejected.
			if ((type.trim()).length() != typelen)
			{
				fileTypes.removeAllElements();
				throw new UploadException("错误的文件类型字符串：" + newFileType + end + "类型包含了两边有空格的字符串");
			}
			fileTypes.addElement(type);
			if (end == -1)
			{
				i = len;
			}
			else
			{
				i = end + 1;
			}

		}
	}

	/*************************************************** 
	 * 检测HTTP请求是否以multipart/form-data方式提交。<br>
	 * @param request 请求对象<br>
	 * @throws ServletException <br>
	 * @throws UploadException 自定义的异常，表示上传产生异常<br>
	 ****************************************************/
	private void checkPostRequest(HttpServletRequest request) throws ServletException, UploadException
	{
		String str = blank;
		str = request.getContentType();
		//是不是以multipart/form-data方式提交的数据
		if (str == null)
		{
			throw new UploadException("数据不是以post方式提交的");
		}
		else if (str.indexOf("multipart/form-data") == -1)
		{
			throw new UploadException("数据不是以multipart/form-data方式提交的");
		}
	}

	/*************************************************** 
	 * 检测上传文件类型 <br>                   
	 * 判断一个后缀名是否允许上传<br> 
	 * @param fileExt 后缀名<br>
	 * @throws UploadException 含有这后缀名的文件不允许上传<br> 
	 ****************************************************/
	private void checkFileExtension(String fileExt) throws UploadException
	{
		// In both modes an empty fileTypes list lets every extension through; the list only
		// matters once SetFileType has added entries.
		if (accessPermission)
		{
			//如果上传文件控制为只对表内的起作用
			//只有 不为空并且 不包含这个后缀 才抛出没能上传成功
			if (!fileTypes.isEmpty() && !fileTypes.contains(fileExt))
			{
				throw new UploadException("此类文件不被上传：" + fileExt);
			}
		}
		else
		{
			//如果上传文件控制为对表内的都不能上传
			//只有 在表中并且表不为空 才抛出没能上传成功
			if (!fileTypes.isEmpty() && fileTypes.contains(fileExt))
			{
				throw new UploadException("此类文件不被上传：" + fileExt);
			}
		}
	}

	/*************************************************** 
	 * 内部方法，具体解析上传的字符串<br>
	 * 并把上传的信息都添加到缓冲区里<br> 
	 * @param binArray 上传的原始数据<br> 
	 * @throws UploadException  防止上传文件的过程中出现异常<br>
	 ****************************************************/
	private void parseUploadData(String binArray) throws UploadException
	{
		//中间变量 表示取出一行的临时字符串变量
		String temp = blank;
		//行结束符
		String enter = blank;
		//分隔线
		String boundary = blank;
		//结尾的分隔线
		String boundaryEnd = blank;

		//数据区的结束位置
		int len = 0;
		//已上传文件的总大小
		int totalBytes = 0;
		//当前行的起始点
		int index = 0;
		int index1 = 0;
		
		//当前行的结束点
		int lineEnd = 0;
		int end = 0;
		
		//表单数据的控件名
		String ctrlName = blank;
		//表单数据的实际内容
		String ctrlValue = blank;
		String fileName = blank;
		FileData fileItem = null;
		TextData textItem = null;
		// isFile is only ever set true from a header line, so the file branch must reset it, or
		// the next text part would be parsed as a file.
		boolean isFile = false;

		// Parts are split on CRLF; the first line of the body is taken as the boundary line,
		// including its leading dashes.
		enter = "\r\n";
		//取出第一个分隔线的位置
		lineEnd = binArray.indexOf(enter, index);
		if (lineEnd == -1)
		{
			throw new UploadException("上传文件失败:没有boundary标示符");
		}
		//获取在后面利用的分隔线
		boundary = binArray.substring(index, lineEnd);
		boundaryEnd = boundary + "--";
		// The closing delimiter is the boundary plus "--"; len is moved back 2 to the CRLF before
		// it, which is exactly where the last part's value ends, so the loop stops after that
		// part.
		len = binArray.lastIndexOf(boundaryEnd);
		if (len == -1)
		{
			throw new UploadException("上传文件失败:没有终止标示符");
		}
		len = len - 2;

		//从第一个分隔开始遍历
		while (lineEnd < len)
		{
			try
			{
				// At the top of each pass index sits at the start of a boundary line, so this
				// finds that line's end and the next line is the part's Content-Disposition
				// header.
				lineEnd = binArray.indexOf(enter, index);
				//标记往下移动2 位，到达下一行的起始点
				index = lineEnd + 2;
				//开始分析下取出表单控件的信息一行
				lineEnd = binArray.indexOf(enter, index);
				temp = binArray.substring(index, lineEnd);

				//获取表单的控件名字
				index1 = temp.indexOf("name=\"");
				// 6 is the length of name=" so index1 lands on the first character of the control
				// name.
				index1 = index1 + 6;
				end = temp.indexOf("\"", index1);
				//从这一个行数据里获取数据的控件名字
				ctrlName = temp.substring(index1, end);
				//如果表单控件是一个文件，控件名后面还会有文件名，
				//所以控件名最后一个引号的位置应该小于本行的结束点
				end = index + end + 1;
				if (end < lineEnd)
				{
					//控制是上传的是文件
					isFile = true;
					// 10 is the length of filename=" and the substring below stops one character
					// before the header's end, dropping the closing quote.
					index1 = temp.indexOf("filename=\"") + 10;
					//获取文件的名字
					fileName = temp.substring(index1, lineEnd - index - 1);
					fileName = fileName.trim(); //去除文件名两边的空格
				}
				//下移2 个字节 到达第三行的起始点
				index = lineEnd + 2;
				lineEnd = binArray.indexOf(enter, index);
				//下移2 个字节 到达第四行的起始点
				index = lineEnd + 2;

				//如果是上传的是文件，这里取出文件的真实数据流
				if (isFile)
				{
					//开始分析下一个行的数据
					lineEnd = binArray.indexOf(enter, index);
					//下移2 个字节 到达第五行的起始点
					index = lineEnd + 2;

					//到这里就之间获取下一个分隔字符串的地址就行
					lineEnd = binArray.indexOf(boundary, index) - 2;
					//这里指真正的文件内容
					ctrlValue = binArray.substring(index, lineEnd);
					//控制文件大小
					totalBytes = totalBytes + ctrlValue.length();
					if (totalBytes > uploadFilesMaxSize)
					{
						// The limit is shown in K, or in M once it exceeds 1024 K: the default
						// 1048576 bytes gives 1024, shown as "1024K"; a 5M limit gives 5120, shown
						// as "5M".
						int fileSize = uploadFilesMaxSize / 1024;
						
						if (fileSize > 1024)
						{
							fileSize = fileSize / 1024;
							temp = String.valueOf(fileSize) + "M";
						}
						else
						{
							temp = String.valueOf(fileSize) + "K";
						}
						
						throw new UploadException("文件超过允许上传的大小" + temp);
					}

					// A part with no file chosen has an empty filename and empty content and is
					// still kept as an item; only a named file with no bytes is rejected.
					if ((ctrlValue.length() == 0) && ((fileName.length() > 0)))
					{
						throw new UploadException("上传文件不是有效的文件：" + fileName);
					}
					
					//FORM表单中FILE项的FILENAME属性值可能带有完整路径
					//如 filename="D:\b_realm.gif"，这里只保留文件名
					if (fileName.length() > 0)
					{
						// Taking the larger of the last backslash and the last slash handles both
						// path styles; with neither, index1 is -1 and the full name is kept.
						index1 = Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/"));
						if (index1 == -1)
						{
							index1 = -1;
						}
						fileName = fileName.substring(index1 + 1);
					}
					
					//新建文件类
					fileItem = new FileData();
					
					fileItem.setFileName(fileName);
					// dataEncoding holds the request's character encoding when one was reported,
					// otherwise iso-8859-1.
					fileItem.setEncoding(dataEncoding);
					//检测上传文件类型
					if (fileName.length() > 0)
					{
						checkFileExtension(fileItem.getFileNameExtension());
					}

					fileItem.setDataContent(ctrlValue);
					fileItem.setDataName(ctrlName);
					fileItem.setFileName(fileName);
					fileItem.setFileSize(ctrlValue.length());

					// Items keep request order, so lookups by name find the earliest matching part
					// first.
					formItems.addElement(fileItem);
					//把上传的文件标示为false
					isFile = false;

				}
				//上传的不是文件 而是正常控件的信息
				else
				{
					//到这里就之间获取下一个分隔字符串的地址就行
					lineEnd = binArray.indexOf(boundary, index) - 2;
					//这里指真正的表单数据
					ctrlValue = binArray.substring(index, lineEnd);
					textItem = new TextData();
					textItem.setDataContent(ctrlValue);
					textItem.setDataName(ctrlName);
					formItems.addElement(textItem);
				}
				// This puts index on the next boundary line so the next pass starts there; when
				// lineEnd has reached len, the loop ends.
				index = lineEnd + 2;
			}
			catch (UploadException e)
			{
				// UploadException is rethrown unchanged; any other exception, such as an index
				// error from a part whose markers are missing, is wrapped with its message.
				throw e;
			}
			catch (Exception e)
			{
				throw new UploadException("上传文件失败:" + e.getMessage());
			}
		}
		binArray = null;
	}

	/*************************************************** 
	 * 根据客户端提交的数据来取出表单的信息
	 * @param request 
	 * @throws ServletException
	 * @throws IOException
	 * @throws UploadException
	 ****************************************************/
	public void doUpload(HttpServletRequest request) throws ServletException, IOException, UploadException
	{
		// formItems is never cleared, so calling doUpload again on the same instance appends the
		// new parts after the old ones.
		String binArray = blank;
		//检查提交方式
		checkPostRequest(request);
		// A null request encoding leaves dataEncoding as it was; this does not change
		// srcCharEncoding, which readFormData uses to decode.
		setSrcCharEncoding(request.getCharacterEncoding());
		//读出所有的提交数据
		binArray = readFormData(request);
		//一句一句表单流经行分析，并将不同的数据区放不同的地方
		parseUploadData(binArray);
	}

	/*************************************************** 
	 * 保存文件时是否重命名，<br>
	 * true表示改变原来的名字 false为不改变 <br>       
	 * 默认的是改变原来的文件名字<br>  
	 * @return 文件重命名标记<br>
	 ****************************************************/
	public boolean getChangFileName()
	{
		return changFileName;
	}

	/*************************************************** 
	 * 获得文件保存路径
	 * @return 文件路径<br>
	 ****************************************************/
	public String getDirectory()
	{
		return directory;
	}

	/*************************************************** 
	 * 根据FILE控件的名称取得一个文件类。
	 * @param fileItemName 表单中FILE项的名称<br>
	 *  @return 上传的文件对象<br>
	 * @throws UploadException 自定义异常<br>
	 ****************************************************/
	public FileData getFile(String fileItemName) throws UploadException
	{
		FileData fileObj = null;
		FileData currFileObj = null;
		Object currObj = null;
		Enumeration ele = formItems.elements();
		//遍历此表单提交过来的数据
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();

			// Any item whose class name contains "FileData" is treated as a file item; the others
			// are skipped.
			if (currObj.getClass().getName().indexOf
			("FileData") == -1)
			{
				continue;

			}
			currFileObj = (FileData) currObj;
			if (currFileObj.getDataName().equals(fileItemName))
			{
				fileObj = currFileObj;
				break;
			}
			else
			{
				currFileObj = null;
			}
		}
		if (fileObj == null)
		{
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}
		return fileObj;
	}

	/*************************************************** 
	 * 根据用户提交的控件名取得文件类的文件名。<br>
	 * @param fileItemName 表单中FILE项的名称<br>
	 * @return 文件类的文件名，控件没有内容时为空字符串<br>
	 *  @throws FileNotFoundException <br> 
	 *  @throws IOException <br>
	 *  @throws UploadException<br> 
	 ****************************************************/
	public String getFileName(String fileItemName) throws FileNotFoundException, IOException, UploadException
	{
		// A matched file item with no content yields an empty string; a name that matches no file
		// item throws.
		String fName = blank;
		FileData fileObj = null;
		Object currObj = null;
		Enumeration ele = formItems.elements();
		while (ele.hasMoreElements())
		{

			currObj = ele.nextElement();
			if (currObj.getClass().getName().indexOf("FileData") == -1)
			{
				continue;
			}
			fileObj = (FileData) currObj;
			if (fileObj.getDataName().equals(fileItemName))
			{
				if (fileObj.hasFileContent())
				{
					fName = fileObj.getFileName();
				}
				break;
			}
			else
			{
				fileObj = null;
			}
		}
		// fileObj is reset on each mismatch, so it is non-null here only when the loop broke on a
		// match.
		if (fileObj == null)
		{
			fName = null;
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}
		return fName;
	}

	/*************************************************** 
	 * 根据用户提交的控件名取得文件类的文件大小。<br>
	 * @param fileItemName 表单中FILE项的名称 <br>
	 * @return 文件类的文件大小 <br>
	 * @throws FileNotFoundException  <br>
	 * @throws IOException  <br>
	 * @throws UploadException  <br>
	 ****************************************************/
	public String getFileSize(String fileItemName) throws FileNotFoundException, IOException, UploadException
	{
		// Same search as getFileName; the size is returned as a String, and is empty when the
		// matched item has no content.
		String fileSize = blank;
		FileData fileObj = null;
		Object currObj = null;
		Enumeration ele = formItems.elements();
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();
			if (currObj.getClass().getName().indexOf("FileData") == -1)
			{
				continue;
			}
			fileObj = (FileData) currObj;
			if (fileObj.getDataName().equals(fileItemName))
			{
				if (fileObj.hasFileContent())
				{
					fileSize = fileObj.getFileSize();
				}
				break;
			}
			else
			{
				fileObj = null;
			}
		}
		if (fileObj == null)
		{
			fileSize = null;
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}
		return fileSize;
	}

	/*************************************************** 
	 * 获取后缀名<br>
	 * @return 后缀名集合 <br>
	 ****************************************************/
	public Enumeration getFileType()
	{
		return fileTypes.elements();
	}

	//返回所有上传的文件
	public Enumeration getFiles() throws UploadException
	{
		// fileObj becomes non-null as soon as one file item is seen, so the exception means the
		// request had no file parts at all.
		FileData fileObj = null;
		FileData currFileObj = null;
		Object currObj = null;
		Vector files1 = new Vector(1, 1);
		Enumeration ele = formItems.elements();
		//把所有文件控件的信息加上
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();
			if (currObj.getClass().getName().indexOf("FileData") != -1)
			{
				fileObj = (FileData) currObj;
				files1.add(fileObj);
			}
		}
		//没有任何文件控件 需抛出异常
		if (fileObj == null)
		{
			throw new UploadException("没有上传文件控件存在");
		}
		return files1.elements();
	}

	/*************************************************** 
	 * 获取读取表单数据时所使用的编码模式<br>
	 * 默认是iso-8859-1 <br>
	 * @return 读取表单数据时所使用的编码模式<br>
	 ****************************************************/
	public String getSrcCharEncoding()
	{
		return srcCharEncoding;
	}

	/*************************************************** 
	 * 根据表单控制项的名称取得控件的值。<br>
	 * @param ctrlName 表单控制项的名称 <br>
	 * @return 控件的值，没有这个控件时为空字符串<br>
	 * @throws UploadException  <br>
	 ****************************************************/
	public String getTextDataValue(String ctrlName) throws UploadException
	{
		// Unlike the file lookups, an unknown name returns an empty string instead of throwing.
		String txtValue = blank;
		TextData txtObj = null;
		TextData currTxtObj = null;
		Object currObj = null;
		Enumeration ele = formItems.elements();
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();
			if (currObj.getClass().getName().indexOf("TextData") == -1)
			{
				continue;
			}
			currTxtObj = (TextData) currObj;
			if (currTxtObj.getDataName().equals(ctrlName))
			{
				txtObj = currTxtObj;
				txtValue = txtObj.getDataContent();
				break;
			}
			else
			{
				currTxtObj = null;
			}
		}
		return txtValue;
	}

	/*************************************************** 
	 * 取得名字为ctrlName的同名控件的内容集。<br>
	 *  它处理的是表单控件中名字相同的控件，<br>
	 *  例如：<br>
	 *  <input name="checkbox" type="checkbox" value="-1"> <br>
	 *  <input name="checkbox" type="checkbox" value="-2"> <br>
	 *  <input name="checkbox" type="checkbox" value="-3"> <br>
	 * 这些checkbox就是同名的控件 <br>
	 * 得到的是集合 <br>
	 * @param ctrlName 同名控件的名称<br>
	 * @return 同名控件的内容集<br>
	 * @throws UploadException <br> 
	 ****************************************************/
	public Enumeration getTextDataValues(String ctrlName) throws UploadException
	{
		// Collects the content of every text item with this name, in request order; the
		// enumeration is empty when none match.
		TextData txtObj = null;
		TextData currTxtObj = null;
		Object currObj = null;
		Vector values = new Vector(5, 1);
		Enumeration ele = formItems.elements();
		//把同名的控件信息加上
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();

			if (currObj.getClass().getName().indexOf("TextData") != -1)
			{

				currTxtObj = (TextData) currObj;
				if (currTxtObj.getDataName().equals(ctrlName))
				{
					txtObj = currTxtObj;
					values.add(txtObj.getDataContent());
				}
				else
				{
					currTxtObj = null;
				}
			}
		}

		return values.elements();

	}

	//获取formdata
	private String readFormData(HttpServletRequest request) throws ServletException, IOException, UploadException
	{
		String formData = blank;
		//得到从客户端发过来的数据的字节
		int requestBytesLen = request.getContentLength();
		// getContentLength returns -1 when the length is unknown; only an exact 0 is rejected
		// here.
		if (requestBytesLen == 0)
		{
			throw new UploadException("文件没有上传成功——上传流长度为0");
		}
		ByteArrayOutputStream binArray = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		DataInputStream in;
		//已经读了多少个字节
		int totalBytesReaded = 0;
		int bytesReaded = 0;
		int sizeCheck = 0;
		//设置变量初始为空
		in = null;

		in = new DataInputStream(request.getInputStream());
		// With a known length each read asks for no more than what is left, so the body is never
		// read past it; for 20000 bytes the reads are 8192, 8192 and 3616. With an unknown length
		// it reads until the stream returns -1.
		while (requestBytesLen < 0 || totalBytesReaded < requestBytesLen)
		{
			bytesReaded = in.read(buffer, 0, requestBytesLen < 0 ? buffer.length : Math.min(buffer.length, requestBytesLen - totalBytesReaded));
			if (bytesReaded == -1)
			{
				break;
			}
			binArray.write(buffer, 0, bytesReaded);
			totalBytesReaded += bytesReaded;
		}
		//格式转换
		formData = new String(binArray.toByteArray(), srcCharEncoding);
		in.close();
		return formData;
	}

	/*************************************************** 
	 * 获取允许上传的文件的总大小。
	 * @return 上传的文件的总大小（以Byte计）
	 ****************************************************/
	public int getUploadFilesMaxSize()
	{
		return uploadFilesMaxSize;
	}

	/*************************************************** 
	 * 保存表单中名称为fileItemName的第一个有内容的文件。<br>
	 * @param fileItemName 表单中FILE项的名称
	 * @param overWrite 是否以覆盖方式保存文件，取true，直接覆盖原文件，取false不覆盖
	 * @exception FileNotFoundException 
	 * @exception IOException 
	 * @exception UploadException 
	 ****************************************************/
	public void saveFile(String fileItemName, boolean overWrite) throws FileNotFoundException, IOException, UploadException
	{
		// Same-named items with no content are skipped and the search goes on to later ones; only
		// the first with content is saved.
		FileData fileObj = null;
		Object currObj = null;
		//文件后缀
		String ext = blank;
		Enumeration ele = formItems.elements();
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();
			//如果不是文件数据
			if (currObj.getClass().getName().indexOf("FileData") == -1)
			{
				continue;
			}
			//此方法只保存一个文件
			fileObj = (FileData) currObj;
			if (fileObj.getDataName().equals(fileItemName))
			{
				//把没内容的去除
				if (!fileObj.hasFileContent())
				{
					continue;
				}
				else
				{
					//选择是否重写
					fileObj.setOverWrite(overWrite);
					//如果需要重命名
					if (changFileName)
					{
						//获得文件的后缀名
						ext = fileObj.getFileNameExtension();
						//以序号加后缀名作为新文件名
						String newFileName = String.valueOf(fileIndex) + "." + ext;
						fileObj.setFileName(newFileName);
						fileObj.save(directory);
						fileIndex++;
					}
					//否则按原名保存
					else
					{
						fileObj.save(directory);
					}
					break;
				}
			}
			else
			{
				fileObj = null;
			}
		}
		// fileObj is non-null only if the last file item checked had the requested name.
		if (fileObj == null)
		{
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}

	}

	/*************************************************** 
	 * 一次性保存一批具有相同名字的文件表单控件的文件。<br>
	 * 没有内容的控件会被略过。<br>
	 * @param fileItemName 表单中具有相同名字的FILE项 <br>
	 * @param overWrite 覆盖的标记 <br>
	 * @exception FileNotFoundException <br>
	 * @exception IOException 文件输入流异常 <br>
	 * @exception UploadException  上传文件的异常 <br>
	 ****************************************************/
	public void saveFiles(String fileItemName, boolean overWrite) throws FileNotFoundException, IOException, UploadException
	{
		// Every same-named item with content is saved; renamed ones go through saveAs with the
		// numbered name instead of changing their stored file name.
		FileData fileObj = null;
		FileData currFileObj = null;
		Object currObj = null;
		String ext = blank;
		Enumeration ele = formItems.elements();
		//把同名的控件信息加上
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();
			if (currObj.getClass().getName().indexOf("FileData") != -1)
			{
				currFileObj = (FileData) currObj;
				if (currFileObj.getDataName().equals(fileItemName))
				{
					fileObj = currFileObj;
					//没有内容就略过了
					if (fileObj.hasFileContent())
					{
						fileObj.setOverWrite(overWrite);
						//自动重命名 命名是“序号.文件后缀”
						if (changFileName)
						{
							ext = fileObj.getFileNameExtension();
							String newFileName = String.valueOf(fileIndex) + "." + ext;
							fileObj.saveAs(newFileName, directory);
							fileIndex++;
						}
						else
						{
							fileObj.save(directory);
						}
					}

				}
				else
				{
					currFileObj = null;
				}
			}

		}
		// fileObj keeps the last match and is never reset, so this throws only when no file item
		// has the name.
		if (fileObj == null)
		{
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}

	}

	/*************************************************** 
	 * 调试程序时使用的方法<br>
	 * 把表单数据写到文件d:\2.txt中<br>
	 * @param data 表单数据<br>
	 * @exception IOException 写文件异常 <br>
	 ****************************************************/
	public void saveFormData(String data) throws IOException
	{
		FileOutputStream saveFile = null;
		saveFile = new FileOutputStream("d:\\2.txt");
		// getBytes uses the platform default charset, and the fixed output file is overwritten on
		// each call.
		byte[] bytes = data.getBytes();
		saveFile.write(bytes, 0, bytes.length);
		saveFile.close();
	}

	/*************************************************** 
	 * 根据表单控制项的名称保存一个文件<br>
	 * 需要重命名时，文件名为8位随机字符串加后缀名<br>
	 * @param fileItemName 表单控制项的名称<br>
	 * @param overWrite 当服务器上已经存在同名文件时 <br>
	 * overWrite的值为ture 则表示新的上传文件覆盖旧的 <br>
	 * 如果overWrite的值为false 则不覆盖<br>
	 * @return 保存后的文件名 <br>
	 * @throws FileNotFoundException  <br>
	 * @throws IOException <br> 
	 * @throws UploadException <br> 
	 ****************************************************/
	public String saveTheFile(String fileItemName, boolean overWrite) throws FileNotFoundException, IOException, UploadException
	{
		// Returns the name the file was saved under, or an empty string if no same-named item had
		// content.
		String value = blank;
		FileData fileObj = null;
		Object currObj = null;
		Enumeration ele = formItems.elements();
		while (ele.hasMoreElements())
		{
			currObj = ele.nextElement();

			if (currObj.getClass().getName().indexOf("FileData") == -1)
			{
				continue;

			}
			fileObj = (FileData) currObj;
			if (fileObj.getDataName().equals(fileItemName))
			{
				if (!fileObj.hasFileContent())
				{
					continue;
				}
				else
				{
					fileObj.setOverWrite(overWrite);
					if (changFileName)
					{
						String ext = fileObj.getFileNameExtension();
						//随机字符串加后缀名作为新文件名
						value = StringUtils.randomString(8) + "." + ext;
						fileObj.setFileName(value);
						fileObj.save(directory);
					}
					//不重命名就按原名保存
					else
					{
						value = fileObj.getFileName();
						fileObj.save(directory);
					}
					break;
				}
			}
			else
			{
				fileObj = null;
			}
		}
		if (fileObj == null)
		{
			throw new UploadException("没有这个上传控件：" + fileItemName);
		}
		return value;
	}

	//设置文件类型控制的方式
	//true 表示表内的后缀名可以上传 其他的不可以
	//false 表示表内的后缀名不可以上传 其他的可以
	public void setAccessPermission(boolean value)
	{
		accessPermission = value;
	}

	//设置保存文件时是否重命名
	public void setChangFileName(boolean value)
	{
		changFileName = value;
	}

	//设置上传数据的编码，为null时保持原值
	//源表单使用什么编码提交的，这里就设置为对应的编码。
	public void setSrcCharEncoding(String newSrcCharEncoding)
	{
		// Only dataEncoding, which is passed on to each FileData, is updated; srcCharEncoding
		// keeps its value.
		if (newSrcCharEncoding != null)
		{
			dataEncoding = newSrcCharEncoding;
		}

	}

	//设置允许上传的文件的总大小。
	//以K 或M 为单位，如“7K”和“5M”表示7K 字节和5M 字节。
	//*注意：如果在调用doUpload之后才设置，此方法不起作用。
	public void setUploadFilesMaxSize(String value) throws UploadException
	{
		String str = value;
		str = str.toUpperCase();
		String unit = blank;
		// K is checked before M and anything after the unit is ignored: "7K" gives 7168 and "5M"
		// gives 5242880. A prefix that is not a whole number, such as "1.5M", makes
		// Integer.parseInt throw.
		int index = str.indexOf("K");
		unit = "K";
		if (index == -1)
		{
			index = str.indexOf("M");
			unit = "M";
		}
		if (index == -1)
		{
			throw new UploadException("文件大小不正确");
		}
		str = str.substring(0, index);
		int number = Integer.parseInt(str);
		if (unit.equalsIgnoreCase("K"))
		{
			uploadFilesMaxSize = 1024 * number;
		}
		else
		{
			uploadFilesMaxSize = 1024 * 1024 * number;
		}
	}
}
