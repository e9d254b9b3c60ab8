/*
 * Static helpers that read HttpServletRequest parameters with fallbacks. getParameter is the base:
 * the typed readers parse its result and return their default when parsing fails. convertToChinese
 * delegates to CString.
 */
package net.lanvabex.campus.util;

import java.text.SimpleDateFormat;

import javax.servlet.http.HttpServletRequest;

/**
 * 请求参数工具：参数不存在时取缺省值，空值照原样返回（清空的字段得以保存）。
 */
public class ParamUtils {

	public static String getParameter(HttpServletRequest request, String name, String defaultValue) {
		String value = request.getParameter(name);
		return value == null ? defaultValue : value;
	}

	public static int getIntParameter(HttpServletRequest request, String name, int defaultValue) {
		try {
			// A missing parameter becomes "", which fails to parse and gives defaultValue. " 12 "
			// gives 12 because of the trim.
			return Integer.parseInt(getParameter(request, name, "").trim());
		}
		catch (NumberFormatException ex) {
			return defaultValue;
		}
	}

	/** "true"或复选框的"on"为真 */
	public static boolean getBooleanParameter(HttpServletRequest request, String name) {
		String value = getParameter(request, name, "");
		// A missing parameter and any other text give false.
		return value.equalsIgnoreCase("true") || value.equalsIgnoreCase("on");
	}

	/** 日期参数，格式yyyy-MM-dd，不合格式时取缺省值 */
	public static String getDateParameter(HttpServletRequest request, String name, String defaultValue) {
		String value = getParameter(request, name, "").trim();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Non-lenient parsing rejects out-of-range fields such as month 13, instead of rolling
		// them over.
		format.setLenient(false);
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		// parse with a ParsePosition returns null on failure instead of throwing. The index check
		// rejects trailing text after a valid date. An empty value gives defaultValue.
		if (format.parse(value, pos) == null || pos.getIndex() != value.length()) {
			return defaultValue;
		}
		return value;
	}

	/** ISO-8859-1读入的字符串转为GB2312 */
	public static String convertToChinese(String str) {
		return new CString().convertToChinese(str);
	}
}
