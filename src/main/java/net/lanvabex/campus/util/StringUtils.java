/*
 * Static string helpers for page output: literal replacement, MD5 hex digests, random alphanumeric
 * strings, HTML escaping, wrapping a word outside markup, and swapping marked tags for media code.
 * replace is what escapeHTMLTags is built on. replaceObject builds its new tag with
 * getObjectString, which escapes titles through escapeHTMLTags. The shared Random is the only
 * state.
 */
package net.lanvabex.campus.util;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 字符串工具：替换、MD5摘要、随机串、HTML转义、关键词链接、上传媒体的页面代码。
 */
public class StringUtils {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	/**
	 * Shared by every randomString call.
	 */
	private static Random random = new Random();

	/** 把src中所有的oldStr替换成newStr(按原文，不按正则) */
	public static String replace(String src, String oldStr, String newStr) {
		// An empty oldStr would match at every position, so the input comes back unchanged.
		if (src == null || oldStr == null || oldStr.length() == 0) {
			return src;
		}
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int i;
		while ((i = src.indexOf(oldStr, start)) >= 0) {
			buf.append(src, start, i).append(newStr);
			// Scanning resumes after the match, so inserted text is never rescanned: "aaa" with
			// "aa" replaced by "b" gives "ba".
			start = i + oldStr.length();
		}
		return buf.append(src.substring(start)).toString();
	}

	/** MD5摘要，32位小写十六进制 */
	public static String hash(String data) {
		try {
			// getBytes uses the platform default charset, so non-ASCII input hashes differently
			// under different default encodings.
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes());
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// OR-ing with 0x100 forces three hex digits, and substring(1) keeps two with a
				// leading zero: byte 0x0a gives "10a", then "0a".
				buf.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return buf.toString();
		}
		catch (Exception ex) {
			System.err.println("StringUtils.hash err:" + ex.getMessage());
			return "";
		}
	}

	/** 由字母和数字组成的随机串 */
	public static String randomString(int length) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Each character is drawn independently from the 62 letters and digits. A length of 0
			// or less gives "".
			buf.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return buf.toString();
	}

	/** 转义 & < > " ，文本可放入页面或属性值 */
	public static String escapeHTMLTags(String in) {
		if (in == null) {
			return null;
		}
		// "&" is escaped first, so the entities added by the later steps are not escaped again:
		// "<" becomes "&lt;", not "&amp;lt;".
		return replace(replace(replace(replace(in, "&", "&amp;"), "<", "&lt;"), ">", "&gt;"), "\"", "&quot;");
	}

	/** 给content中标记以外出现的word加上startTag和endTag */
	public static String linkWord(String content, String word, String startTag, String endTag) {
		if (content == null || word == null || word.length() == 0) {
			return content;
		}
		StringBuffer buf = new StringBuffer();
		int i = 0;
		while (i < content.length()) {
			// Markup from '<' to the next '>' is copied unchanged, so a word inside an attribute
			// is not wrapped. An unclosed '<' copies the rest of the content.
			if (content.charAt(i) == '<') {
				int end = content.indexOf('>', i);
				end = end < 0 ? content.length() : end + 1;
				buf.append(content, i, end);
				i = end;
			}
			else if (content.startsWith(word, i)) {
				buf.append(startTag).append(word).append(endTag);
				i += word.length();
			}
			else {
				buf.append(content.charAt(i++));
			}
		}
		return buf.toString();
	}

	/**
	 * 将content中含有propStr的标记(startTag...endTag，如<IMG src="1#pic1">)换成指向newFileName的代码：
	 * fileExt不为空时按扩展名生成媒体代码，否则生成<IMG src=newFileName>。
	 */
	public static String replaceObject(String content, String fileExt, String oldFileName, String newFileName,
			String startTag, String propStr, String endTag) {
		if (content == null) {
			return null;
		}
		// The replacement is built once and used for every matching tag. oldFileName serves as the
		// media title.
		String newTag = fileExt.length() > 0 ? getObjectString(fileExt, oldFileName, newFileName, "")
				: startTag + " src=\"" + newFileName + "\"" + endTag;
		StringBuffer buf = new StringBuffer();
		int start = 0;
		int i;
		while ((i = indexOfIgnoreCase(content, startTag, start)) >= 0) {
			int end = content.indexOf(endTag, i);
			// An unclosed tag stops the search, and the rest of the content is kept as it is.
			if (end < 0) {
				break;
			}
			end += endTag.length();
			String tag = content.substring(i, end);
			// A tag is replaced when it holds "#propStr" followed by a quote, or ends with
			// "#propStr" right before endTag. For startTag "<IMG", propStr "pic1" and endTag ">",
			// the tag <IMG src="1#pic1"> contains #pic1" and is replaced, while other IMG tags are
			// kept.
			buf.append(content, start, i).append(tag.indexOf("#" + propStr + "\"") > 0 || tag.endsWith("#" + propStr + endTag) ? newTag : tag);
			start = end;
		}
		return buf.append(content.substring(start)).toString();
	}

	/** 在s中从from起查找sub(不分大小写)，位置按s本身计算 */
	private static int indexOfIgnoreCase(String s, String sub, int from) {
		// A negative start is treated as 0, and the loop stops once sub can no longer fit.
		for (int i = Math.max(from, 0); i + sub.length() <= s.length(); i++) {
			if (s.regionMatches(true, i, sub, 0, sub.length())) {
				return i;
			}
		}
		return -1;
	}

	/** 按扩展名生成媒体文件的页面代码：图片用<img>，flash和音视频用<embed> */
	public static String getObjectString(String fileExt, String title, String url, String attributes) {
		String ext = fileExt.toLowerCase();
		// The surrounding commas force a whole-extension match: "pn" gives ",pn,", which is not in
		// the list.
		if (",jpg,jpeg,gif,png,bmp,".indexOf("," + ext + ",") >= 0) {
			return "<img src=\"" + url + "\" alt=\"" + escapeHTMLTags(title) + "\" border=0 " + attributes + ">";
		}
		if (ext.equals("swf")) {
			return "<embed src=\"" + url + "\" type=\"application/x-shockwave-flash\" " + attributes + "></embed>";
		}
		// Any extension not matched above, including an unknown one, gets this generic
		// autostarting embed.
		return "<embed src=\"" + url + "\" title=\"" + escapeHTMLTags(title) + "\" autostart=true " + attributes + "></embed>";
	}
}
