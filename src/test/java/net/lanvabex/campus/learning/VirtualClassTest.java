/*
 * Tests VirtualClass and VirtualClassUser. A class posted from request parameters is stored as a
 * team row with SystemMark -1 and TeamParentID -100. The tests then give it members and leaders,
 * edit it, find it by search and delete it. Deletion must be refused for a class that has a
 * sub-team and for a team built with mark 0 that has members.
 */
package net.lanvabex.campus.learning;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.archives.ArchivesFixture.*;
import static org.junit.Assert.*;

import org.junit.Test;

import net.lanvabex.campus.database.DbQuery;

public class VirtualClassTest {

	@Test
	public void aVirtualClassIsCreatedListedEditedGivenPupilsAndTeachersAndDeleted() throws Exception {
		int pupil = user("vcPupil"), teacher = user("vcTeacher");
		VirtualClass vc = new VirtualClass();
		vc.getRequestInfor(post(1, "TeamName", "vcClassA", "TeamTel", "555", "TeamAddress", "room 2", "TeamIntro", ""));
		assertTrue(vc.create());
		int t = vc._TeamID;
		// The lookup pins both SystemMark -1 and TeamParentID -100, so the test fails if create
		// stores the class with other marks.
		assertEquals(t, queryInt("select TeamID from act_team where TeamName='vcClassA' and SystemMark=-1 and TeamParentID=-100"));

		VirtualClassUser vu = new VirtualClassUser();
		// selMember and selLeader add the pupil as a plain member and the teacher as a leader.
		// isTeamLeader must stay false for the pupil.
		vu.getRequestInfor(post(1, "selMember", "" + pupil, "selLeader", "" + teacher));
		vu.setUser(t);
		assertTrue(VirtualClassUser.isTeamUser(t, pupil) && !VirtualClassUser.isTeamLeader(t, pupil));
		assertTrue(VirtualClassUser.isTeamLeader(t, teacher));

		VirtualClass edit = new VirtualClass(t);
		assertEquals("555", edit._TeamTel);
		// The edit posts only TeamID and TeamName. The listing must show the new name in the edit
		// link along with the leader's name.
		edit.getRequestInfor(post(1, "TeamID", "" + t, "TeamName", "vcClassB"));
		assertTrue(edit.update());
		DbQuery q = vc.getQuery(post(1, "txtsearch", "vcClass"));
		String list = printed(out -> vc.printPageList(q, out));
		assertTrue(list.contains("VirtualClassUpdate.jsp?TeamID=" + t + "\" >vcClassB</a>"));
		assertTrue(list.contains("vcTeacher"));

		// A successful delete removes the memberships as well as the team row.
		assertTrue(vc.delete(t));
		assertEquals(0, queryInt("select count(*) from act_teamuser where TeamID=" + t));
		assertEquals(0, queryInt("select count(*) from act_team where TeamID=" + t));
	}

	@Test
	public void aClassWithASubTeamIsNotDeleted() throws Exception {
		int t = team("vcParent", -1);
		// A child team pointing at t as its parent makes delete return false and leaves t in
		// place.
		update("insert into act_team (TeamName,TeamParentID,SystemMark) values ('vcChild'," + t + ",-1)");
		assertFalse(new VirtualClass().delete(t));
		assertEquals(1, queryInt("select count(*) from act_team where TeamID=" + t));
	}

	@Test
	public void aSecondClassOfTheSameNameGetsItsOwnId() throws Exception {
		VirtualClass first = new VirtualClass(), second = new VirtualClass();
		first.getRequestInfor(post(1, "TeamName", "vcTwin"));
		second.getRequestInfor(post(1, "TeamName", "vcTwin"));
		assertTrue(first.create() && second.create());
		// The two classes share a name but the second gets a new, larger TeamID, which is
		// max(TeamID) for that name.
		assertEquals(queryInt("select max(TeamID) from act_team where TeamName='vcTwin'"), second._TeamID);
	}

	@Test
	public void aDepartmentIsNoClassAndKeepsItsMembers() throws Exception {
		int t = team("vcDepartment", 0);
		member(t, user("vcClerk"), 0);
		// A team built with mark 0 is refused by VirtualClass.delete, and its one membership row
		// stays.
		assertFalse(new VirtualClass().delete(t));
		assertEquals(1, queryInt("select count(*) from act_teamuser where TeamID=" + t));
	}
}
