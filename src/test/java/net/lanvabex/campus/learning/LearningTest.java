/*
 * Tests the learning bean against the fixture database. It covers creating study teams and their
 * members, folders and items filed per team or per user, closing items, and who may delete an
 * item. Users, teams and memberships come from the CampusFixture and ArchivesFixture helpers, and
 * IDs are read back by title with id.
 */
package net.lanvabex.campus.learning;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.archives.ArchivesFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class LearningTest {

	/**
	 * Builds the fourteen fields LearningCreate takes, starting with the parent folder, author,
	 * team and title. The key field is "lrnKey" plus the title, which getRelatedLearningID looks
	 * up later.
	 */
	static String[] item(int ParentID, int UserID, int TeamID, String Title) {
		return new String[] { "" + ParentID, "" + UserID, "" + TeamID, Title, "notes", "lrnKey" + Title, "2001-01-01_lrn/", "", "", "0", "0", "1", "1", "" };
	}

	/**
	 * Takes max(LearningID) so that a title matching several rows yields the newest one.
	 */
	static int id(String Title) throws Exception {
		return queryInt("select max(LearningID) from act_learning where Title='" + Title + "'");
	}

	@Test
	public void aStudyTeamFilesFoldersAndItemsWhichCloseAndMoveOnlyOutsideThemselves() throws Exception {
		int leader = user("lrnLeader"), pupil = user("lrnPupil");
		int t = learning.createNewTeam("lrnTeam", new String[] { "lrnTeam", "0", "", "", "" });
		assertTrue(t > 0);
		// A second team under an existing name is refused with -1 instead of an ID.
		assertEquals(-1, learning.createNewTeam("lrnTeam", new String[] { "lrnTeam", "0", "", "", "" }));
		member(t, leader, 1);
		member(t, pupil, 0);
		assertEquals(1, learning.getTeamLeaderCount(t));
		assertEquals(2, learning.getTeamMemberCount(t));
		assertEquals("lrnLeader", learning.getTeamLeaderName("lrnTeam"));

		learning l = new learning();
		assertTrue(repeat(() -> l.FolderCreate(0, leader, t, "lrnTopic")));
		assertTrue(alwaysRefused(() -> l.FolderCreate(0, leader, t, "lrnTopic")));
		int topic = id("lrnTopic");
		assertTrue(repeat(() -> l.FolderCreate(topic, leader, t, "lrnSub")));
		// Moving topic beneath its own sub-folder lrnSub must be refused.
		assertFalse(l.FolderUpdate(topic, id("lrnSub"), "lrnTopic", leader, t));
		assertTrue(l.LearningCreate(item(topic, pupil, t, "lrnNotes")));
		// The same title twice in the same folder is refused on the second try.
		assertFalse(l.LearningCreate(item(topic, pupil, t, "lrnNotes")));
		int notes = id("lrnNotes");
		assertEquals(notes, l.getRelatedLearningID("lrnKeylrnNotes"));
		// The folder still holds a sub-folder and an item, so it is not deleted.
		assertFalse(l.FolderDelete(topic, t));
		// Once the item is closed it can be neither updated nor deleted, not even by the team
		// leader.
		assertTrue(l.setLearningClosed(notes, t));
		assertFalse(l.LearningUpdate(l.getLearningInfor(notes), t));
		assertFalse(l.LearningDelete(notes, leader));
	}

	@Test
	public void personalFoldersAndTitlesAreEachUsersOwn() throws Exception {
		learning l = new learning();
		int first = user("lrnFirst"), second = user("lrnSecond");
		assertTrue(repeat(() -> l.FolderCreate(0, first, 0, "lrnPrivate")));
		assertTrue(repeat(() -> l.FolderCreate(0, second, 0, "lrnPrivate")));
		assertTrue(l.LearningCreate(item(0, first, 0, "lrnDiary")));
		assertTrue(l.LearningCreate(item(0, second, 0, "lrnDiary")));
		// Both users own a folder titled lrnPrivate, so the lookup adds UserID to pick the second
		// user's row. The folder list for that user must print exactly that one option, indented
		// with "--+".
		int mine = queryInt("select LearningID from act_learning where Title='lrnPrivate' and UserID=" + second);
		assertEquals("<option value='" + mine + "' >--+lrnPrivate</option>", printed(out -> l.getFolderList(out, 0, 0, 0, 0, second)).trim());
	}

	@Test
	public void itemsAreDeletedByTheirAuthorTheTeamLeaderOrTheTeachingAdministrator() throws Exception {
		int author = user("lrnAuthor"), other = user("lrnOther"), leader = user("lrnBoss"), admin = user("lrnAdmin");
		int t = team("lrnDelTeam", -1);
		member(t, leader, 1);
		// Adds admin to the seeded system team with SystemMark 1 that this test treats as the
		// teaching administrators.
		member(queryInt("select TeamID from act_team where TeamName='教学系统管理员' and SystemMark=1"), admin, 0);
		learning l = new learning();
		for (String title : new String[] { "lrnDel1", "lrnDel2", "lrnDel3" })
			assertTrue(l.LearningCreate(item(0, author, t, title)));
		// A user who is none of author, leader or admin is refused. Each of the other three may
		// delete one item.
		assertFalse(l.LearningDelete(id("lrnDel1"), other));
		assertTrue(l.LearningDelete(id("lrnDel1"), leader));
		assertTrue(l.LearningDelete(id("lrnDel2"), admin));
		assertTrue(l.LearningDelete(id("lrnDel3"), author));
	}
}
