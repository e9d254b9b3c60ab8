/*
 * Walks VODMedia folders and media in act_vod through creation, refusal, editing, moving, listing
 * and deletion in one test, leaving the top folder renamed.
 */
package net.lanvabex.campus.EduResource;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.archives.ArchivesFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class VODMediaTest {

	static int id(String Title) throws Exception {
		// max(MediaID) takes the newest row with this title.
		return queryInt("select max(MediaID) from act_vod where Title='" + Title + "'");
	}

	@Test
	public void foldersAndMediaAreFiledEditedMovedAndDeleted() throws Exception {
		VODMedia v = new VODMedia();
		assertTrue(repeat(() -> v.FolderCreate(0, "vodPhysics")));
		assertTrue(alwaysRefused(() -> v.FolderCreate(0, "vodPhysics")));
		int physics = id("vodPhysics");
		assertTrue(repeat(() -> v.FolderCreate(physics, "vodMechanics")));
		int mech = id("vodMechanics");
		// Moving physics under its own child would make a loop, so every try must be refused.
		assertTrue(alwaysRefused(() -> v.FolderUpdate(physics, mech, "vodPhysics")));

		// Index 1 is the parent folder; the same array posted a second time is refused.
		String[] m = { "", "" + physics, "Wang", "vodFall", "demo", "12:30", "gravity", "/files/vod/fall.wmv", "", "", "1" };
		assertTrue(v.MediaCreate(m));
		assertFalse(v.MediaCreate(m));
		String[] info = v.getMediaInfor(id("vodFall"));
		info[1] = "" + mech;
		info[5] = "10:00";
		assertTrue(v.MediaUpdate(info));
		assertEquals("10:00", v.getMediaInfor(id("vodFall"))[5]);
		assertTrue(printed(out -> v.getFolderList(out, 0, 0, mech)).contains("<option value='" + mech + "' selected>----+vodMechanics</option>"));

		// A folder that still holds media cannot be deleted; once its media is gone it can.
		assertFalse(v.FolderDelete(mech));
		assertTrue(v.MediaDelete(id("vodFall")));
		assertTrue(v.FolderDelete(mech));
		assertTrue(repeat(() -> v.FolderUpdate(physics, 0, "vodPhysics2")));
		assertEquals("vodPhysics2", v.getFolderName(physics));
	}
}
