/*
 * Covers the term bean's lifecycle: InitializeNewTerm proposes the next term, TermCreate saves it
 * as the current term, and nextTerm and preTerm browse from it. TermUpdate then hands the current
 * flag back to the term that held it before. The second test empties act_ini_term inside a
 * backup-and-restore block to see the proposal for a table with no terms.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.School.SchoolFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TermTest {

	@Test
	public void nextTermIsPrefilledCreatedAsCurrentBrowsedAndTheFlagMovesBack() throws Exception {
		// The current term is kept so that the flag can be restored at the end of the test.
		String current = Term.getCurrentTermID();
		Term blank = new Term();
		blank.InitializeNewTerm();
		String year = blank.getPropValue("学年度", 0), no = blank.getPropValue("学期序号", 0);
		// The long title joins the school year and the next year. For example, year 2024 and term
		// 1 give "2024-2025学年第1学期".
		assertEquals(year + "-" + (Integer.parseInt(year) + 1) + "学年第" + no + "学期", blank.getPropValue("学期长解释名", 0));

		String title = blank.getPropValue("学期长解释名", 0), shortTitle = blank.getPropValue("学期短解释名", 0);
		assertTrue(repeat(() -> new Term().TermCreate(post("I4_TermYear", year, "I4_TermNo", no, "I4_TermTitle", title, "I4_TermShortTitle", shortTitle, "I4_CurrentSet", "1",
			"I4_WeekLearnDays", "5", "I4_MorningCourses", "4", "I4_AfternoonCourses", "3", "I4_NightCourses", "0"))));
		String made = new Term().getTermID(year, no);
		// Creating with I4_CurrentSet 1 makes the new term current, and the count shows that only
		// one row keeps the flag.
		assertEquals(made, Term.getCurrentTermID());
		assertEquals(1, queryInt("select count(*) from act_ini_term where CurrentSet=1"));
		// A second create with the same year and number must fail on every attempt.
		assertTrue(alwaysRefused(() -> new Term().TermCreate(post("I4_TermYear", year, "I4_TermNo", no))));

		Term browse = new Term(made);
		// The new term is the latest, so nextTerm finds nothing. A fresh bean is made before
		// preTerm, which then moves the bean to an earlier term with another id.
		assertFalse(browse.nextTerm());
		browse = new Term(made);
		assertTrue(browse.preTerm());
		assertNotEquals(made, browse.getPropValue("学期ID", 1));

		// Setting the flag on the old term clears it on the new one. That leaves the new term free
		// to be deleted.
		assertTrue(repeat(() -> new Term(current).TermUpdate(post("I4_CurrentSet", "1"))));
		assertEquals(current, Term.getCurrentTermID());
		assertEquals(0, queryInt("select CurrentSet from act_ini_term where TermID=" + made));
		Term gone = new Term(made);
		assertTrue(gone.Delete(gone.getProp("学期ID")));
	}

	@Test
	public void aNewTermOnAnEmptyTermTableIsProposedForThisYear() throws Exception {
		// The term rows are copied aside, and the finally block puts them back even when an
		// assertion fails.
		update("create table term_keep as select * from act_ini_term");
		try {
			update("delete from act_ini_term");
			Term blank = new Term();
			blank.InitializeNewTerm();
			String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
			assertEquals(year, blank.getPropValue("学年度", 0));
			assertEquals("1", blank.getPropValue("学期序号", 0));
			// The short title uses two-digit years. For example, 2024 gives "24/25年1期".
			assertEquals(year.substring(2) + "/" + String.valueOf(Integer.parseInt(year) + 1).substring(2) + "年1期", blank.getPropValue("学期短解释名", 0));
		}
		finally {
			update("insert into act_ini_term select * from term_keep");
			update("drop table term_keep");
		}
	}
}
