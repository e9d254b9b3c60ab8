/*
 * Checks the archives bean through its folder and document methods, and the Statistic bean through
 * a posted request, with users, teams and titles made fresh in each test. Writes that must pass go
 * through repeat, and writes that must fail go through alwaysRefused, so each outcome holds over
 * up to 30 calls. Rows are found again by title, and HTML is captured with printed and matched as
 * text.
 */
package net.lanvabex.campus.archives;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.archives.ArchivesFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ArchivesTest {

	/**
	 * Builds the positional array ArchivesCreate reads: ParentID, UserID and TeamID, then title,
	 * text and keyword, then at index 6 the folder that getFileDir later returns, with Publish and
	 * Share at 11 and 12.
	 */
	static String[] doc(int ParentID, int UserID, int TeamID, String Title, String KeyWord, String Publish, String Share) {
		return new String[] { "" + ParentID, "" + UserID, "" + TeamID, Title, "text of " + Title, KeyWord, "2001-01-01_abc/", "", "", "0", "0", Publish, Share, "" };
	}

	/**
	 * When several rows share the title, max returns the highest ArchivesID.
	 */
	static int id(String Title) throws Exception {
		return queryInt("select max(ArchivesID) from act_archives where Title='" + Title + "'");
	}

	@Test
	public void foldersAndDocumentsAreFiledEditedSearchedArchivedAndListed() throws Exception {
		archives a = new archives();
		int u = user("arcOwner");
		assertTrue(repeat(() -> a.FolderCreate(0, u, 0, "arcPlans")));
		// A second folder of the same name, parent and user is refused on every try.
		assertTrue(alwaysRefused(() -> a.FolderCreate(0, u, 0, "arcPlans")));
		int plans = id("arcPlans");
		assertTrue(repeat(() -> a.FolderCreate(plans, u, 0, "arcWeekly")));
		int weekly = id("arcWeekly");
		// Moving arcPlans under its own child or under itself fails both times.
		assertTrue(alwaysRefused(() -> a.FolderUpdate(plans, weekly, "arcPlans", u, 0)));
		assertTrue(alwaysRefused(() -> a.FolderUpdate(plans, plans, "arcPlans", u, 0)));
		assertTrue(repeat(() -> a.FolderUpdate(weekly, 0, "arcWeekly2", u, 0)));
		assertEquals("arcWeekly2", a.getFolderName(weekly));
		// The option whose value equals the fourth argument is marked selected.
		assertTrue(printed(out -> a.getFolderList(out, 0, 0, weekly, 0, u)).contains("<option value='" + weekly + "' selected>--+arcWeekly2</option>"));

		assertTrue(repeat(() -> a.ArchivesCreate(doc(plans, u, 0, "arcTermPlan", "arcKey", "1", "0"))));
		// The same title in the same folder is refused even with another keyword and Publish
		// value.
		assertTrue(alwaysRefused(() -> a.ArchivesCreate(doc(plans, u, 0, "arcTermPlan", "", "0", "0"))));
		int d = id("arcTermPlan");
		assertEquals("2001-01-01_abc/", a.getFileDir(d));
		String[] info = a.getArchivesInfor(d);
		info[4] = "revised";
		// The one array is refused with 5 as second argument and accepted with 0, so only the 0
		// call writes the revised text.
		assertTrue(alwaysRefused(() -> a.ArchivesUpdate(info, 5)));
		assertTrue(repeat(() -> a.ArchivesUpdate(info, 0)));
		assertEquals("revised", a.getArchivesInfor(d)[4]);
		assertEquals(d, a.getRelatedArchivesID("arcKey"));
		assertTrue(a.getmyDocLi(u).contains("ArchivesShow.jsp?UserID=" + u + "&ArchivesID=" + d));

		// arcPlans still holds the document and is kept; arcWeekly, moved to the root and empty,
		// is deleted.
		assertFalse(a.FolderDelete(plans, 0));
		assertTrue(a.FolderDelete(weekly, 0));
		assertTrue(a.setArchivesClosed(d, 0));
		// Once closed, the document neither changes nor deletes, and its text stays as last saved.
		assertTrue(alwaysRefused(() -> a.ArchivesUpdate(info, 0)));
		assertTrue(alwaysRefused(() -> a.ArchivesDelete(d, u)));
		assertEquals("revised", a.getArchivesInfor(d)[4]);
	}

	@Test
	public void personalFoldersAndTitlesAreEachUsersOwn() throws Exception {
		archives a = new archives();
		int first = user("arcFirst"), second = user("arcSecond");
		assertTrue(repeat(() -> a.FolderCreate(0, first, 0, "arcPrivate")));
		assertTrue(repeat(() -> a.FolderCreate(0, second, 0, "arcPrivate")));
		assertTrue(repeat(() -> a.ArchivesCreate(doc(0, first, 0, "arcDiary", "", "0", "0"))));
		assertTrue(repeat(() -> a.ArchivesCreate(doc(0, second, 0, "arcDiary", "", "0", "0"))));
		// Both users own a folder called arcPrivate, so the lookup also filters by owner.
		int mine = queryInt("select ArchivesID from act_archives where Title='arcPrivate' and UserID=" + second);
		// The second user's list holds only their own folder, and it is unselected because the
		// fourth argument is 0.
		assertEquals("<option value='" + mine + "' >--+arcPrivate</option>", printed(out -> a.getFolderList(out, 0, 0, 0, 0, second)).trim());
	}

	@Test
	public void onlyTheAuthorATeamLeaderOrTheDocumentAdministratorDeletes() throws Exception {
		archives a = new archives();
		int author = user("arcAuthor"), other = user("arcOther"), leader = user("arcLeader"), admin = user("arcDocAdmin");
		int t = team("arcTeam", 0);
		member(t, author, 0);
		member(t, other, 0);
		member(t, leader, 1);
		// Joining the SystemMark 1 role team of this name makes admin the document administrator.
		member(queryInt("select TeamID from act_team where TeamName='文档系统管理员' and SystemMark=1"), admin, 0);
		for (String title : new String[] { "arcDel1", "arcDel2", "arcDel3" })
			assertTrue(repeat(() -> a.ArchivesCreate(doc(0, author, t, title, "", "1", "1"))));
		// A plain member of the team is refused, while the leader with AdminMark 1, the
		// administrator and the author each delete one document.
		assertTrue(alwaysRefused(() -> a.ArchivesDelete(id("arcDel1"), other)));
		assertTrue(repeat(() -> a.ArchivesDelete(id("arcDel1"), leader)));
		assertTrue(repeat(() -> a.ArchivesDelete(id("arcDel2"), admin)));
		assertTrue(repeat(() -> a.ArchivesDelete(id("arcDel3"), author)));
		assertEquals(0, queryInt("select count(*) from act_archives where TeamID=" + t));
	}

	@Test
	public void statisticsCountTeamDocumentsByUserTeamAndDateRange() throws Exception {
		archives a = new archives();
		int u = user("arcStatUser");
		int t = team("arcStatTeam", 0);
		member(t, u, 0);
		String[][] docs = { { "arcStat1", "1", "1" }, { "arcStat2", "1", "0" }, { "arcStat3", "0", "0" } };
		for (String[] d : docs)
			assertTrue(repeat(() -> a.ArchivesCreate(doc(0, u, t, d[0], "", d[1], d[2]))));
		assertTrue(a.setArchivesClosed(id("arcStat1"), t));
		update("update act_archives set CreateTime='2001-05-10 10:00:00' where TeamID=" + t);
		update("update act_archives set CreateTime='2001-07-10 10:00:00' where Title='arcStat3'");
		assertTrue(a.getmyTeamDocLi(u).contains("arcStat"));

		String row = "<td bgcolor=#FFFFFF nowrap>";
		String users = table(t, "2001-05-01", "2001-05-31");
		// For May, only arcStat1 and arcStat2 count, one of them shared and one closed, and the
		// user row reads 2, 2, 1, 1.
		assertTrue(users.contains("arcStatUser</td>\n" + row + "2</td>\n" + row + "2</td>\n" + row + "1</td>\n" + row + "1</td>"));
		// Through July, arcStat3 joins: the first count becomes 3, and the second stays 2 because
		// arcStat3 has Publish 0.
		assertTrue(table(t, "2001-05-01", "2001-07-31").contains("arcStatUser</td>\n" + row + "3</td>\n" + row + "2</td>"));
		// No document falls in June, so the user gets no row.
		assertFalse(table(t, "2001-06-01", "2001-06-30").contains("arcStatUser"));
		// With TeamID -1 the rows are teams, and each team name links to its own table over the
		// same range.
		assertTrue(table(-1, "2001-05-01", "2001-05-31").contains("TeamID=" + t + "&StartDate=2001-05-01&EndDate=2001-05-31'>arcStatTeam</a></td>\n" + row + "2</td>"));
	}

	@Test
	public void statisticsCountDocumentsOfTheEndDay() throws Exception {
		archives a = new archives();
		int u = user("arcEndDayUser");
		int t = team("arcEndDayTeam", 0);
		member(t, u, 0);
		assertTrue(repeat(() -> a.ArchivesCreate(doc(0, u, t, "arcEndDay", "", "0", "0"))));
		update("update act_archives set CreateTime='2001-08-31 10:00:00' where Title='arcEndDay'");
		// A document at 10:00 on the end day is counted, so the range takes in that whole day.
		assertTrue(table(t, "2001-08-01", "2001-08-31").contains("arcEndDayUser</td>\n<td bgcolor=#FFFFFF nowrap>1</td>"));
	}

	static String table(int TeamID, String StartDate, String EndDate) throws Exception {
		Statistic st = new Statistic();
		st.executeStat(post(1, "TeamID", "" + TeamID, "StartDate", StartDate, "EndDate", EndDate));
		// Carriage returns are stripped so the expected strings can use plain newlines.
		return printed(out -> st.printStatTable(out)).replace("\r", "");
	}
}
