/*
 * Checked exception for upload failures; the message constructor prefixes every message with a
 * fixed label.
 */
package net.lanvabex.campus.file;

/*************************************************** 
 * 为FORM的上传程序定制的异常类 <br>
 ****************************************************/
public class UploadException extends Exception
{
	public UploadException()
	{}

	public UploadException(String Message)
	{
		super("HTTP文件上传异常：" + Message);
	}

}
