/*
 * Writes hidden `<input>` elements to a JSP output stream so page scripts can show a message
 * dialog. getDlgValue emits MsgType, MsgStr and MsgUrl, taken either from request parameters or
 * from arguments. getParamMsg turns a level and an operation code into a status text and emits
 * ShowMsg and DlgType. The request variants read parameters through ParamUtils with defaults. The
 * getDlgValue methods catch and log exceptions, while getParamMsg lets IOException propagate.
 */
package net.lanvabex.campus.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class dialogMsg {

	public static void getDlgValue(HttpServletRequest request, String MsgUrl, JspWriter out) {
		try {
			// Missing parameters default to type 0 and an empty message; only MsgStr goes through
			// escapeAttr before output.
			int MsgType = ParamUtils.getIntParameter(request, "MsgType", 0);
			String MsgStr = ParamUtils.getParameter(request, "MsgStr", "");
			out.println("<input type='hidden' name='MsgType' value='" + MsgType + "'>");
			out.println("<input type='hidden' name='MsgStr' value='" + escapeAttr(MsgStr) + "'>");
			out.println("<input type='hidden' name='MsgUrl' value='" + MsgUrl + "'>");
		} catch (Exception ex) {
			System.err.println("getDlgValue err:" + ex.getMessage());
		}
	}

	/**
	 * Writes the given values exactly as passed, producing the same three fields as the request
	 * variant.
	 */
	public static void getDlgValue(int MsgType, String MsgStr, String MsgUrl, JspWriter out) {
		try {
			out.println("<input type='hidden' name='MsgType' value='" + MsgType + "'>");
			out.println("<input type='hidden' name='MsgStr' value='" + MsgStr + "'>");
			out.println("<input type='hidden' name='MsgUrl' value='" + MsgUrl + "'>");
		} catch (Exception ex) {
			System.err.println("getDlgValue err:" + ex.getMessage());
		}
	}

	// 转义请求参数，防止其内容破坏HTML属性
	private static String escapeAttr(String value) {
		// Each character is replaced on its own, so existing entities are escaped again: "&lt;"
		// becomes "&amp;lt;", and "it's" becomes "it&#39;s" so the apostrophe cannot close the
		// single-quoted attribute.
		if (value == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static void getParamMsg(HttpServletRequest request, JspWriter out) throws IOException {
		int msgtype = -1;
		int msgleve = -1;
		String msgtypestr = "";
		msgtype = ParamUtils.getIntParameter(request, "types", 0);
		// The default of -2 matches none of the levels below, so ShowMsg is empty when "leve" is
		// absent.
		msgleve = ParamUtils.getIntParameter(request, "leve", -2);
		// Level 1 ignores the operation code and always asks whether to continue adding.
		if (msgleve == 1) {
			msgtypestr = "添加成功！是否继续添加？";
		}
		if (msgleve == 0) {
			switch (msgtype) {
			case 1:
				msgtypestr = "添加成功！";
				break;
			case 2:
				msgtypestr = "修改成功！";
				break;
			case 3:
				msgtypestr = "删除成功！";
				break;
			case 4:
				msgtypestr = "归档成功！";
				break;
			}
		}
		if (msgleve == -1) {
			switch (msgtype) {
			case 1:
				msgtypestr = "添加失败！";
				break;
			case 2:
				msgtypestr = "修改失败！";
				break;
			case 3:
				msgtypestr = "删除失败！";
				break;
			case 4:
				msgtypestr = "归档失败！";
				break;
			}
		}
		String hiddenstr = "";
		hiddenstr += "<input type='hidden' name='ShowMsg' value='" + msgtypestr + "'>";
		hiddenstr += "<input type='hidden' name='DlgType' value='" + msgleve + "'>";
		out.println(hiddenstr);
	}

	/**
	 * Unlike the request variant, this handles only codes 1–3, so code 4 produces an empty
	 * ShowMsg.
	 */
	public static void getParamMsg(int msgtype, int msgleve, JspWriter out) throws IOException {
		String msgtypestr = "";
		if (msgleve == 1) {
			msgtypestr = "添加成功！是否继续添加？";
		}
		if (msgleve == 0) {
			switch (msgtype) {
			case 1:
				msgtypestr = "添加成功！";
				break;
			case 2:
				msgtypestr = "修改成功！";
				break;
			case 3:
				msgtypestr = "删除成功！";
				break;
			}
		}
		if (msgleve == -1) {
			switch (msgtype) {
			case 1:
				msgtypestr = "添加失败！";
				break;
			case 2:
				msgtypestr = "修改失败！";
				break;
			case 3:
				msgtypestr = "删除失败！";
				break;
			}
		}
		String hiddenstr = "";
		hiddenstr += "<input type='hidden' name='ShowMsg' value='" + msgtypestr + "'>";
		hiddenstr += "<input type='hidden' name='DlgType' value='" + msgleve + "'>";
		out.println(hiddenstr);
	}
}
