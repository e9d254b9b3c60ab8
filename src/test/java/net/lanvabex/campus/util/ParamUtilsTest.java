/*
 * Checks ParamUtils' request-parameter readers on mock requests. The cases cover missing, blank,
 * untrimmed and non-numeric values for strings and ints, the values that count as true, date
 * checking, and the re-decoding of ISO-8859-1 text as GB2312.
 */
package net.lanvabex.campus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ParamUtilsTest {

	@Test
	public void missingParametersGiveTheDefaultAndEmptyOnesStayEmpty() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("empty", "  ");
		request.addParameter("name", "张三");
		request.addParameter("num", "x1");
		request.addParameter("size", " 20 ");
		assertEquals("d", ParamUtils.getParameter(request, "missing", "d"));
		// getParameter returns a blank value unchanged, while getIntParameter falls back to the
		// default for it.
		assertEquals("  ", ParamUtils.getParameter(request, "empty", "d"));
		assertEquals(7, ParamUtils.getIntParameter(request, "empty", 7));
		assertEquals("张三", ParamUtils.getParameter(request, "name", "d"));
		assertEquals(7, ParamUtils.getIntParameter(request, "num", 7));
		assertEquals(7, ParamUtils.getIntParameter(request, "missing", 7));
		// Surrounding spaces are expected to be trimmed before parsing, so " 20 " gives 20.
		assertEquals(20, ParamUtils.getIntParameter(request, "size", 7));
	}

	@Test
	public void booleanAndDateParameters() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("hideTeam", "true");
		request.addParameter("chk", "on");
		request.addParameter("other", "1");
		request.addParameter("day", "2026-02-28");
		request.addParameter("bad", "2026-02-30");
		assertTrue(ParamUtils.getBooleanParameter(request, "hideTeam"));
		assertTrue(ParamUtils.getBooleanParameter(request, "chk"));
		// Only "true" and "on" count as true, so "1" and a missing parameter give false.
		assertFalse(ParamUtils.getBooleanParameter(request, "other"));
		assertFalse(ParamUtils.getBooleanParameter(request, "missing"));
		assertEquals("2026-02-28", ParamUtils.getDateParameter(request, "day", "d"));
		// February 30 is not a real date, so the default is returned.
		assertEquals("d", ParamUtils.getDateParameter(request, "bad", "d"));
	}

	@Test
	public void convertToChineseRedecodesIsoAsGb2312() throws Exception {
		// The GB2312 bytes are read as ISO-8859-1, which is the form a request decoded with the
		// wrong charset takes. convertToChinese is expected to recover the text, and to return
		// null for null.
		String iso = new String("中文".getBytes("GB2312"), "ISO-8859-1");
		assertEquals("中文", ParamUtils.convertToChinese(iso));
		assertNull(ParamUtils.convertToChinese(null));
	}
}
