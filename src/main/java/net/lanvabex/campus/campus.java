/*
 * Writes fixed HTML footer blocks to a JSP writer: two centered trademark divs with contact lines,
 * and a centered 750-pixel table holding a footer line and a mail link.
 */
package net.lanvabex.campus;

import java.io.IOException;

import javax.servlet.jsp.JspWriter;

public class campus{
	/**
	 * An IOException from the writer is thrown to the caller here, whereas the Asset form methods
	 * catch and log it.
	 */
	public void getTradeMark(JspWriter out) throws IOException {
		out.println("<br><div class='TradeMark' align='center'>");
		out.println("2004- 示例团队<br>");
		out.println("联系电话 000-00000000");
		out.println("</div>");
	}
	public void getTradeMark2(JspWriter out) throws IOException {
		out.println("<br><div class='TradeMark' align='center'>");
		out.println("&copy;2001- 版权所有 张三<br>");
		out.println("联系电话 00000000000 000-00000000");
		out.println("</div>");
	}
	public void getWebFooter(JspWriter out) throws IOException {
		out.println("<table width='750' border='0' cellspacing='0' cellpadding='0' align='center' style='font-size:9pt;color:#cccccc'>");
		out.println("<tr>");
		out.println("<td align='center'>");
		out.println("<hr size='1'><br>");
		out.println("2001- 示例团队<br>");
		out.println("服务信箱 <a href='mailto:contact@mail.example' class='TradeMark'>contact@mail.example</a>");		
		out.println("</td>");
		out.println("</tr>");
		out.println("</table>");
	}
}
