/*
 * Checks the StringUtils helpers, and the index list Html builds from a Hashtable of names, by
 * comparing their output with exact expected strings or patterns.
 */
package net.lanvabex.campus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void hashIsLowerCaseMd5Hex() {
		assertEquals("21232f297a57a5a743894a0e4a801fc3", StringUtils.hash("admin"));
	}

	@Test
	public void replaceIsLiteralAndEscapesQuotes() {
		// Every quote is doubled, not just the first, and a search string that does not occur
		// leaves the text unchanged.
		assertEquals("O''Neil''s", StringUtils.replace("O'Neil's", "'", "''"));
		assertEquals("a.b", StringUtils.replace("a.b", "x", ""));
		assertEquals("=\"/files/x", StringUtils.replace("=\"http://host/files/x", "=\"http://host", "=\""));
	}

	@Test
	public void linkWordSkipsTagsAndEscapeCoversAttributes() {
		// The word inside the title attribute is left alone; only the one in the text between tags
		// is wrapped.
		assertEquals("<a title='校园'><b>校园</b></a>",
				StringUtils.linkWord("<a title='校园'>校园</a>", "校园", "<b>", "</b>"));
		assertEquals("&lt;a href=&quot;x&quot;&gt;&amp;", StringUtils.escapeHTMLTags("<a href=\"x\">&"));
	}

	@Test
	public void indexListShowsStoredNamesAsText() {
		Hashtable list = new Hashtable();
		list.put("1", "<b>甲</b>");
		list.put("2", "&gt;");
		list.put("3", "O'Neil");
		String html = new Html().getIndexHtml("F", "3", list, "");
		// Only '<' is escaped in the div text, so a stored &gt; stays an entity, and the
		// apostrophe is kept as it is inside the double-quoted value attribute.
		assertTrue(html, html.contains(">&lt;b>甲&lt;/b></div>") && html.contains(">&gt;</div>") && html.contains("value=\"O'Neil\""));
	}

	@Test
	public void replaceObjectPointsThePlaceholderAtTheUploadedFile() {
		String content = "text <IMG src=\"1#pic1\"> and <IMG src=\"1#pic2\">";
		String replaced = StringUtils.replaceObject(content, "", "a.gif", "/files/message/x/ab.gif", "<IMG", "pic1", ">");
		assertEquals("text <IMG src=\"/files/message/x/ab.gif\"> and <IMG src=\"1#pic2\">", replaced);
		String media = StringUtils.replaceObject(content, "SWF", "a.swf", "/f/b.swf", "<IMG", "pic2", ">");
		assertTrue(media, media.endsWith("<embed src=\"/f/b.swf\" type=\"application/x-shockwave-flash\" ></embed>"));
		assertTrue(StringUtils.randomString(6).matches("[A-Za-z0-9]{6}"));
	}
}
