/*
 * Drives the School package's grade, class, course-plan, class-course and timetable code against
 * the database. Each test seeds rows with raw SQL, calls the School classes, checks the tables
 * with queries, then deletes its rows; the deletes come after the asserts, so a failing assert
 * leaves its rows behind. Writes that can randomly fail are retried through repeat, and refusals
 * that must come before that failure are checked through alwaysRefused, 30 calls each. High ids
 * such as 9901 stand for grades and classes, and TermID 9999 stands for a term other than the
 * current one.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.School.SchoolFixture.*;
import static org.junit.Assert.*;

import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockJspWriter;

public class ClassesAndCoursesTest {

	/**
	 * Inserts a one-year speciality with title '班甲' and returns its id. Both values shape the
	 * first test: one school year means one term class per class here, and the title opens the
	 * term class name. The name is spliced into the SQL unquoted, so it must hold no apostrophe.
	 */
	private static String speciality(String name) throws Exception {
		update("insert into act_ini_speciality (Speciality, SpecialityTitle, SchoolYears) values ('" + name + "', '班甲', 1)");
		return queryString("select SpecialityID from act_ini_speciality where Speciality='" + name + "'");
	}

	@Test
	public void gradeCreateMakesItsClassesAndOneTermClassPerTermOfStudy() throws Exception {
		// The current term is kept so the last line can show that adding term 2080/1 with
		// CurrentSet 0 did not move it.
		String term = Term.getCurrentTermID(), spec = speciality("班级专业甲");
		update("insert into act_ini_term (TermYear, TermNo, TermTitle, TermShortTitle, CurrentSet) values (2080, 1, '班测学期', '班测', 0)");
		String first = queryString("select TermID from act_ini_term where TermYear=2080");
		// A failed spot check inside leaves a class or term class out; the user deletes the grade and tries again.
		boolean whole = false;
		// Up to 60 attempts, each with a new grade name so a grade left by an earlier try cannot
		// clash; the loop stops at the first grade that has both classes and both term classes.
		for (int i = 0; i < 60 && !whole; i++) {
			String name = "班测年级" + i;
			// A false result means nothing was made, so the next name is tried; I10_ClassCount 2
			// asks for two classes.
			if (!new Grade().GradeCreate(post("I10_Grade", name, "I10_TermID", first, "I10_SpecialityID", spec, "I10_ClassCount", "2")))
				continue;
			String grade = queryString("select GradeID from act_ini_grade where Grade='" + name + "'");
			// Only an exact two and two counts as whole; for example, two classes with one term
			// class is a partial grade and leads to another try.
			whole = queryInt("select count(*) from act_ini_gradeclass where GradeID=" + grade) == 2
				&& queryInt("select count(*) from act_ini_termclass t, act_ini_gradeclass c where t.GradeClassID=c.GradeClassID and c.GradeID=" + grade) == 2;
			if (whole) {
				// 2080/2 does not exist, so each class gets one term class, not 学制×2.
				assertEquals(name + "入学2班", queryString("select GradeClassName from act_ini_gradeclass where GradeID=" + grade + " order by GradeClassID desc"));
				// The term class name joins the speciality title '班甲', a year mark and the class
				// number 2 in brackets.
				assertEquals("班甲一(2)班", queryString("select TermClassName from act_ini_termclass t, act_ini_gradeclass c where t.GradeClassID=c.GradeClassID and c.GradeClassName='" + name + "入学2班'"));
				// By hand: no third class beyond 分班数, and a repeated class name is refused before the spot check.
				assertTrue(alwaysRefused(() -> new GradeClass().GradeClassCreate(post("I11_GradeID", grade))));
				// A call counts as passing only if it returns true and a third class really
				// appears, so a true result that adds no row still counts as refused.
				assertTrue(alwaysRefused(() -> new GradeClass().GradeClassAutoCreate(grade, 1) && queryInt("select count(*) from act_ini_gradeclass where GradeID=" + grade) > 2));
			}
			// Each attempt's grade is deleted, whole or not, so failed tries leave nothing; the
			// next line shows its classes go with it.
			assertTrue(new Grade().GradeDelete(grade));
			assertEquals(0, queryInt("select count(*) from act_ini_gradeclass where GradeID=" + grade));
		}
		assertTrue(whole);
		// With every grade deleted, term 2080 must hold no term class, which shows the grade
		// delete took its term classes too.
		assertEquals(0, queryInt("select count(*) from act_ini_termclass where TermID=" + first));
		update("delete from act_ini_term where TermID=" + first);
		assertEquals(term, Term.getCurrentTermID());
	}

	@Test
	public void coursePlansChangeOnlyInTheCurrentTermAndRepeatsAreRefused() throws Exception {
		String cur = Term.getCurrentTermID();
		// Two identical plans for grade 9901 and subject 9901, one in the current term and one in
		// term 9999.
		update("insert into act_ini_gradecourse (GradeID, TermID, SubjectID, ClassTypeID, WeekPeriod) values (9901, " + cur + ", 9901, 0, 2)");
		update("insert into act_ini_gradecourse (GradeID, TermID, SubjectID, ClassTypeID, WeekPeriod) values (9901, 9999, 9901, 0, 2)");
		String now = queryString("select GradeCourseID from act_ini_gradecourse where GradeID=9901 and TermID=" + cur);
		String past = queryString("select GradeCourseID from act_ini_gradecourse where GradeID=9901 and TermID=9999");
		// The same grade, term, subject and class type as an existing plan must be refused every
		// time.
		assertTrue(alwaysRefused(() -> new GradeCourse().GradeCourseCreate(post("I13_GradeID", "9901", "I13_TermID", cur, "I13_SubjectID", "9901", "I13_ClassTypeID", "0"))));
		// The term 9999 plan can be neither updated nor deleted; only the current term's plan can
		// change.
		assertTrue(alwaysRefused(() -> new GradeCourse(past).GradeCourseUpdate(post("I13_WeekPeriod", "4"))));
		assertFalse(new GradeCourse().GradeCourseDelete(past));
		// The current plan goes from 2 to 4 weekly periods.
		assertTrue(repeat(() -> new GradeCourse(now).GradeCourseUpdate(post("I13_WeekPeriod", "4"))));
		assertEquals(4, queryInt("select WeekPeriod from act_ini_gradecourse where GradeCourseID=" + now));
		assertTrue(new GradeCourse().GradeCourseDelete(now));

		assertTrue(repeat(() -> new ClassCourse().ClassCourseCreate(post("I14_GradeClassID", "9901", "I14_TermID", cur, "I14_SubjectID", "9901", "I14_TeacherID", "1"))));
		// A second identical class course must be refused, which proves the first one was stored.
		assertTrue(alwaysRefused(() -> new ClassCourse().ClassCourseCreate(post("I14_GradeClassID", "9901", "I14_TermID", cur, "I14_SubjectID", "9901", "I14_TeacherID", "1"))));
		// Moving the class course to term 9999 makes it a past row, so the delete below is refused
		// and the rows have to be removed by raw SQL.
		update("update act_ini_classcourse set TermID=9999 where GradeClassID=9901");
		String cc = queryString("select ClassCourseID from act_ini_classcourse where GradeClassID=9901");
		assertFalse(new ClassCourse().ClassCourseDelete(cc));
		update("delete from act_ini_classcourse where GradeClassID=9901");
		update("delete from act_ini_gradecourse where GradeID=9901");
	}

	@Test
	public void timetableSlotIsReplacedClearedAndRoomClashesAreShown() throws Exception {
		String t = Term.getCurrentTermID();
		update("insert into act_ini_classroom (ClassRoom, UseMark) values ('课表教室', 1)");
		String room = queryString("select ClassRoomID from act_ini_classroom where ClassRoom='课表教室'");
		// The second Create uses the same class, day 2 and lesson 3 with subject 2; the next two
		// checks show it replaced the first row rather than adding one.
		assertTrue(new CurriculumCourse().Create(post("I15_TermID", t, "I15_GradeClassID", "9801", "I15_SubjectID", "1", "I15_ClassRoomID", room, "I15_DayOfWeek", "2", "I15_LessonNo", "3")));
		assertTrue(new CurriculumCourse().Create(post("I15_TermID", t, "I15_GradeClassID", "9801", "I15_SubjectID", "2", "I15_ClassRoomID", room, "I15_DayOfWeek", "2", "I15_LessonNo", "3")));
		assertEquals("2", queryString("select SubjectID from act_ini_curriculum where GradeClassID=9801 and DayOfWeek=2 and LessonNo=3"));
		assertEquals(1, queryInt("select count(*) from act_ini_curriculum where GradeClassID=9801"));

		// The constructor takes the same values in the order of the Create fields. Class 9802
		// asking for the slot 9801 fills must not be offered that room.
		assertFalse(new CurriculumCourse(t, "9802", "0", "0", "2", "3").getAvailableClassRoom().containsKey(room));
		// The class that already holds the slot is still offered its own room.
		assertTrue(new CurriculumCourse(t, "9801", "2", room, "2", "3").getAvailableClassRoom().containsKey(room));
		// Lesson 4 on the same day is free, so the room is offered again.
		assertTrue(new CurriculumCourse(t, "9802", "0", "0", "2", "4").getAvailableClassRoom().containsKey(room));

		// Delete picks the slot by term, class, day and lesson, not by subject.
		assertTrue(new CurriculumCourse().Delete(t, "9801", "2", "3"));
		assertEquals(0, queryInt("select count(*) from act_ini_curriculum where GradeClassID=9801"));
		update("delete from act_ini_classroom where ClassRoomID=" + room);
	}

	private static String id(String table, String key, String col, String value) throws Exception {
		return queryString("select " + key + " from " + table + " where " + col + "='" + value + "'");
	}

	@Test
	public void timetableShowsItsLessonsWhenAStoredLessonFallsPastTheTermsTeachingDays() throws Exception {
		String t = Term.getCurrentTermID();
		// Reads how many teaching days a week the current setup has. A lesson stored at one day
		// past that, for example day 6 when the count is 5, must not stop the day-1 lesson from
		// being printed.
		int days = new Curriculum()._WeekLearnDays;
		update("insert into act_ini_subject (Subject) values ('周一早课')");
		String mon = id("act_ini_subject", "SubjectID", "Subject", "周一早课");
		// Saved while the term taught one more day a week.
		update("insert into act_ini_curriculum (TermID, GradeClassID, SubjectID, ClassRoomID, DayOfWeek, LessonNo) values (" + t + ", 9302, " + mon + ", 0, " + (days + 1) + ", 1)");
		update("insert into act_ini_curriculum (TermID, GradeClassID, SubjectID, ClassRoomID, DayOfWeek, LessonNo) values (" + t + ", 9302, " + mon + ", 0, 1, 1)");
		StringWriter table = new StringWriter();
		new Curriculum("9302", t).printCourseTable(new MockJspWriter(table));
		assertTrue(table.toString().contains("周一早课"));
		update("delete from act_ini_curriculum where GradeClassID=9302");
		update("delete from act_ini_subject where Subject='周一早课'");
	}

	@Test
	public void classCourseSubjectBoxOffersOnlyTheSubjectsPlannedForTheCurrentTerm() throws Exception {
		String cur = Term.getCurrentTermID();
		update("insert into act_ini_subject (Subject) values ('本期学科')");
		update("insert into act_ini_subject (Subject) values ('下期学科')");
		update("insert into act_ini_gradeclass (GradeClassName, GradeID, UseMark) values ('学科测班', 9601, 1)");
		String cls = id("act_ini_gradeclass", "GradeClassID", "GradeClassName", "学科测班");
		update("insert into act_ini_termclass (TermClassName, TermID, GradeClassID, ClassTypeID, UseMark) values ('学科测班', " + cur + ", " + cls + ", 0, 1)");
		// Both plans use class type 0, like the term class above; only the plan in the current
		// term may appear in the form.
		update("insert into act_ini_gradecourse (GradeID, TermID, SubjectID, ClassTypeID, WeekPeriod) values (9601, " + cur + ", " + id("act_ini_subject", "SubjectID", "Subject", "本期学科") + ", 0, 2)");
		update("insert into act_ini_gradecourse (GradeID, TermID, SubjectID, ClassTypeID, WeekPeriod) values (9601, 9999, " + id("act_ini_subject", "SubjectID", "Subject", "下期学科") + ", 0, 2)");
		String form = new ClassCourse().getAutoCreateHtml(cls);
		assertTrue(form.contains("本期学科"));
		assertFalse(form.contains("下期学科"));
		update("delete from act_ini_gradecourse where GradeID=9601");
		update("delete from act_ini_termclass where GradeClassID=" + cls);
		update("delete from act_ini_gradeclass where GradeClassID=" + cls);
		update("delete from act_ini_subject where Subject in ('本期学科', '下期学科')");
	}

	@Test
	public void timetableTeacherClashIsTheCourseAnotherClassHoldsInTheSlotThisTerm() throws Exception {
		String t = Term.getCurrentTermID();
		update("insert into act_ini_subject (Subject) values ('冲突数学')");
		update("insert into act_ini_subject (Subject) values ('冲突语文')");
		String math = id("act_ini_subject", "SubjectID", "Subject", "冲突数学"), chinese = id("act_ini_subject", "SubjectID", "Subject", "冲突语文");
		update("insert into act_ini_gradeclass (GradeClassName, GradeID, UseMark) values ('冲突甲班', 9501, 1)");
		update("insert into act_ini_gradeclass (GradeClassName, GradeID, UseMark) values ('冲突乙班', 9501, 1)");
		String a = id("act_ini_gradeclass", "GradeClassID", "GradeClassName", "冲突甲班"), b = id("act_ini_gradeclass", "GradeClassID", "GradeClassName", "冲突乙班");
		// Grade 9501 has a plan only for 数学.
		update("insert into act_ini_gradecourse (GradeID, TermID, SubjectID, ClassTypeID, WeekPeriod) values (9501, " + t + ", " + math + ", 0, 4)");
		// Teacher 1 has 数学 in both classes; 乙班's 语文 is teacher 9502's this term, teacher 1's in another.
		for (String c : new String[] {a + "," + t + "," + math + ",1", b + "," + t + "," + math + ",1", b + "," + t + "," + chinese + ",9502", b + ",9999," + chinese + ",1"})
			update("insert into act_ini_classcourse (GradeClassID, TermID, SubjectID, TeacherID) values (" + c + ")");
		// Class a has 数学 on day 2, lesson 1.
		update("insert into act_ini_curriculum (TermID, GradeClassID, SubjectID, ClassRoomID, DayOfWeek, LessonNo) values (" + t + ", " + a + ", " + math + ", 0, 2, 1)");
		// Class b has 语文 on day 1, lesson 1, which teacher 9502 teaches this term.
		update("insert into act_ini_curriculum (TermID, GradeClassID, SubjectID, ClassRoomID, DayOfWeek, LessonNo) values (" + t + ", " + b + ", " + chinese + ", 0, 1, 1)");
		// The slot asks for 数学 in class a on day 1, lesson 1, the slot class b fills. Teacher 1
		// teaches b only 数学 this term, and the 语文 row with teacher 1 is in term 9999, so nothing
		// clashes yet.
		CurriculumCourse slot = new CurriculumCourse(t, a, math, "0", "1", "1");
		StringWriter panes = new StringWriter();
		slot.printConflict(new MockJspWriter(panes));
		assertFalse(panes.toString().contains("系统管理员:"));
		assertTrue(slot.getAvailableCourses().containsKey(math));
		// Class b now has 数学 in that slot, which teacher 1 teaches there this term, so 数学 drops
		// out of class a's choices.
		update("update act_ini_curriculum set SubjectID=" + math + " where GradeClassID=" + b);
		assertFalse(slot.getAvailableCourses().containsKey(math));
		update("delete from act_ini_curriculum where GradeClassID in (" + a + ", " + b + ")");
		update("delete from act_ini_classcourse where GradeClassID in (" + a + ", " + b + ")");
		update("delete from act_ini_gradecourse where GradeID=9501");
		update("delete from act_ini_gradeclass where GradeID=9501");
		update("delete from act_ini_subject where Subject in ('冲突数学', '冲突语文')");
	}
}
