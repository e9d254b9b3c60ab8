/*
 * Covers the reference-data pages: specialities, subjects, subject teams, class types and
 * classrooms are created, read back, edited and deleted. The list helper renders a list Query into
 * a mock response and returns the HTML, and the tests search that text for update links and the
 * hidden maxid field. The last two tests cover paging and the navigator's TermSql, which is
 * applied only when the post shares a session with the search that built it.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.School.SchoolFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockHttpServletResponse;

public class ReferenceDataTest {

	/**
	 * Flushing before reading matters, since getShowResult writes to a JspWriter that may still
	 * hold its output in a buffer.
	 */
	private static String list(Query q) throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		MockJspWriter out = new MockJspWriter(response);
		q.getShowResult(out);
		out.flush();
		return response.getContentAsString();
	}

	@Test
	public void specialityIsListedWithItsFilterEditedAndDeleted() throws Exception {
		assertTrue(repeat(() -> new Speciality().SpecialityCreate(post("I5_Speciality", "参考专业甲", "I5_SpecialityTitle", "参甲", "I5_SchoolYears", "2"))));
		String id = queryString("select SpecialityID from act_ini_speciality where Speciality='参考专业甲'");
		// A partial name works as a filter: '参考专业' matches '参考专业甲', and the link carries the new
		// row's id.
		String shown = list(new Speciality().getSpecialityList(post("I5_Speciality", "参考专业")));
		assertTrue(shown.contains("SpecialityUpdate.jsp?SpecialityID=" + id));
		assertFalse(list(new Speciality().getSpecialityList(post("I5_Speciality", "没有这个专业"))).contains("SpecialityUpdate.jsp"));

		// The update form posts every field; a field left out keeps its stored value.
		assertTrue(repeat(() -> new Speciality(id).SpecialityUpdate(post("I5_SpecialityID", id, "I5_Memo", "改过"))));
		assertEquals("改过", queryString("select Memo from act_ini_speciality where SpecialityID=" + id));
		// SchoolYears keeps its stored 2 although the update posted only the id and the memo.
		assertEquals("2", queryString("select SchoolYears from act_ini_speciality where SpecialityID=" + id));
		assertTrue(new Speciality().SpecialityDelete(id));
		// queryString gives null once the row is gone.
		assertNull(queryString("select SpecialityID from act_ini_speciality where SpecialityID=" + id));
	}

	@Test
	public void otherReferenceTablesTakeTheirRows() throws Exception {
		assertTrue(repeat(() -> new Subject().SubjectCreate(post("I7_Subject", "参考学科", "I7_Credit", "2.5"))));
		String subject = queryString("select SubjectID from act_ini_subject where Subject='参考学科'");
		assertEquals("参考学科", Subject.getSubjectName(subject));
		assertTrue(repeat(() -> new SubjectTeam().SubjectTeamCreate(post("I8_SubjectID", subject, "I8_TeamID", "1"))));
		// The team goes from 1 to 2, as the next line checks.
		assertTrue(repeat(() -> new SubjectTeam(subject).SubjectTeamUpdate(post("I8_TeamID", "2"))));
		assertEquals(2, queryInt("select TeamID from act_ini_subjectteam where SubjectID=" + subject));
		assertTrue(repeat(() -> new SpClassType().SpClassTypeCreate(post("I6_ClassType", "参考微类型"))));
		assertTrue(SpClassType.getSpClassTypeIndexCode().containsValue("参考微类型"));
		assertTrue(repeat(() -> new ClassRoom().ClassRoomCreate(post("I9_ClassRoom", "参考教室", "I9_UseMark", "1"))));
		String room = queryString("select ClassRoomID from act_ini_classroom where ClassRoom='参考教室'");
		assertEquals("参考教室", ClassRoom.getClassRoomName(room));
		assertTrue(new SubjectTeam().SubjectTeamDelete(subject));
		assertTrue(new Subject().SubjectDelete(subject));
		assertTrue(new ClassRoom().ClassRoomDelete(room));
	}

	@Test
	public void aFullPageWithMoreRowsBehindItCountsItsRowsInMaxid() throws Exception {
		assertTrue(repeat(() -> new Speciality().SpecialityCreate(post("I5_Speciality", "整页专业甲", "I5_SchoolYears", "2"))));
		assertTrue(repeat(() -> new Speciality().SpecialityCreate(post("I5_Speciality", "整页专业乙", "I5_SchoolYears", "2"))));
		// Page 1 with page size 1 over two matching rows shows one row, so maxid is 1.
		String shown = list(new Speciality().getSpecialityList(post("isNavigator", "true", "CurrentPage", "1", "PageSize", "1")));
		// The rows are deleted before the asserts, so a failed check still leaves the table clean.
		update("delete from act_ini_speciality where Speciality like '整页专业%'");
		assertTrue(shown.contains("name=maxid value=1>"));
	}

	@Test
	public void theNavigatorReplaysOnlyAFilterThatASearchOfThisSessionBuilt() throws Exception {
		assertTrue(repeat(() -> new Speciality().SpecialityCreate(post("I5_Speciality", "导航专业甲", "I5_SchoolYears", "2"))));
		assertTrue(repeat(() -> new Speciality().SpecialityCreate(post("I5_Speciality", "导航专业乙", "I5_SchoolYears", "2"))));
		MockHttpServletRequest search = post("I5_Speciality", "导航专业甲");
		// The search stores its filter in the request's session; the result is not needed.
		new Speciality().getSpecialityList(search);
		MockHttpServletRequest next = post("isNavigator", "true", "TermSql", "I5.Speciality like '%导航专业甲%'");
		next.setSession(search.getSession());
		// Same session and same TermSql as the search built: only the one matching row is shown.
		String filtered = list(new Speciality().getSpecialityList(next));
		// A fresh session posting the same TermSql gets no replayed filter, so maxid is not 1.
		String elsewhere = list(new Speciality().getSpecialityList(post("isNavigator", "true", "TermSql", "I5.Speciality like '%导航专业甲%'")));
		update("delete from act_ini_speciality where Speciality like '导航专业%'");
		assertTrue(filtered.contains("name=maxid value=1>"));
		assertFalse(elsewhere.contains("name=maxid value=1>"));
	}
}
