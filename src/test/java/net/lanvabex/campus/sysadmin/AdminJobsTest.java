/*
 * Runs the system-administration beans (User, Team, TeamUser, RoleUser, Permission, MenuTree,
 * IndexCode) against the test database. Each bean is fed a mock POST that carries the parameters
 * its page would send, and the result is read back through the beans or through direct queries.
 * createUser and createTeam follow the create pages' order: fill the bean from the request, then
 * create, then save memberships with the returned ID. The tests expect menus and permission grants
 * to be limited by the rights of the logged-on user or the grantor. They also expect the built-in
 * administrator and built-in code types to survive deletion.
 */
package net.lanvabex.campus.sysadmin;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringWriter;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockJspWriter;

import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.StringUtils;

/** The system administration jobs, through the beans the pages call, in the pages' order. */
public class AdminJobsTest {

	/**
	 * Builds the POST that UserCreate.jsp would send, with a fixed password. It creates the user,
	 * then saves the user's department membership from the same request's selMember value. An
	 * empty teamID leaves the user with no department. The method returns the new UserID.
	 */
	private static int createUser(String name, String trueName, String teamID) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserCreate.jsp");
		request.addParameter("UserName", name);
		request.addParameter("UserPWD", "secret");
		request.addParameter("UserTrueName", trueName);
		request.addParameter("selMember", teamID);
		User user = new User();
		user.getRequestInfor(request);
		assertTrue(user.create());
		TeamUser teamUser = new TeamUser();
		teamUser.getRequestInfor(request);
		// This call needs _UserID, which is read only after create() has succeeded, so it must
		// come after create.
		teamUser.setTeam(user._UserID);
		return user._UserID;
	}

	/**
	 * Creates a department through the Team bean and returns its TeamID; these tests pass parent 0
	 * for a top-level department.
	 */
	private static int createTeam(String name, int parent) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/TeamCreate.jsp");
		request.addParameter("TeamName", name);
		request.addParameter("TeamParentID", String.valueOf(parent));
		Team team = new Team();
		team.getRequestInfor(request);
		assertTrue(team.create());
		return team._TeamID;
	}

	@Test
	public void menuListsOnlyTheModulesTheSessionMaySee() throws Exception {
		// The user has no department, so rights come only from the two permission rows inserted
		// here: modules 1 and 101, both at level 1.
		int user = createUser("menu", "菜单用户", "");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + user + ",1,1)");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + user + ",101,1)");
		StringWriter text = new StringWriter();
		// The tree is written as script calls into the JspWriter. The test expects the
		// system-administration folder and the user-list link, but neither department management
		// nor personnel files, since those modules have no right rows.
		new MenuTree().getMenuTree(new MockJspWriter(text), loggedOn(user), 0, 1);
		assertTrue(text.toString(), text.toString().contains("aux1 = insFld( foldersTree ,gFld('系统管理'"));
		assertTrue(text.toString().contains("insDoc( aux1 ,gLnk(0,'用户管理' ,'/prog/SysAdmin/UserList.jsp'))"));
		assertFalse(text.toString().contains("部门管理"));
		assertFalse(text.toString().contains("人事档案"));

		// The module's sub-buttons are expected to include a link back to the module tree and the
		// user list, and to leave out the team list.
		String buttons = new MenuTree().getModuleSubButton(loggedOn(user), 1);
		assertTrue(buttons.contains("/prog/mytree.jsp?ModuleID=0"));
		assertTrue(buttons.contains("href='/prog/SysAdmin/UserList.jsp'"));
		assertFalse(buttons.contains("TeamList.jsp"));
	}

	@Test
	public void userIsCreatedInADepartmentUpdatedAndDeleted() throws Exception {
		int team = createTeam("教务处", 0);
		int user = createUser("zhangsan", "张三", String.valueOf(team));
		// The stored password is expected to be StringUtils.hash of the submitted text, not the
		// text itself.
		assertEquals(StringUtils.hash("secret"), queryString("select UserPWD from act_user where UserID=" + user));
		assertTrue(TeamUser.isTeamUser(user, team));

		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserUpdate.jsp");
		// The update page sends this marker when the password field was not edited. The test
		// expects the stored hash to stay as it was (checked below).
		request.addParameter("UserPWD", "*密码没有改动*");
		request.addParameter("UserTrueName", "张三丰");
		request.addParameter("UserEmail", "zs@localhost");
		User edited = new User(user);
		edited.getRequestInfor(request);
		assertTrue(edited.update());
		assertEquals("张三丰", User.getUserTrueName(user));
		assertEquals(StringUtils.hash("secret"), queryString("select UserPWD from act_user where UserID=" + user));
		// This request carries only an empty UserEmail. The test expects the missing password and
		// true-name parameters to leave those columns alone, while the empty email is written as
		// empty.
		MockHttpServletRequest emptied = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserUpdate.jsp");
		emptied.addParameter("UserEmail", "");
		User again = new User(user);
		again.getRequestInfor(emptied);
		again.update();
		assertEquals(StringUtils.hash("secret"), queryString("select UserPWD from act_user where UserID=" + user));
		assertEquals("", queryString("select UserEmail from act_user where UserID=" + user));
		assertEquals("张三丰", User.getUserTrueName(user));

		// Deleting is expected to remove the user row (queryInt gives -1 when no row matches) and
		// the user's department membership.
		assertTrue(new User().delete(user));
		assertEquals(-1, queryInt("select UserID from act_user where UserID=" + user));
		assertFalse(TeamUser.isTeamUser(user, team));
	}

	@Test
	public void aNewUserSharingATrueNameGetsItsOwnDepartment() throws Exception {
		// Two users may share a true name; each gets its own UserID, and only the second is put in
		// the new department. Two departments of the same name also get distinct TeamIDs.
		int first = createUser("same1", "同名", "");
		int team = createTeam("同名部门", 0);
		int second = createUser("same2", "同名", String.valueOf(team));
		assertTrue(second != first);
		assertTrue(TeamUser.isTeamUser(second, team));
		assertFalse(TeamUser.isTeamUser(first, team));
		int firstTeam = createTeam("同名部门", 0);
		assertTrue(firstTeam != createTeam("同名部门", 0));
	}

	@Test
	public void departmentWithSubDepartmentsIsNotDeleted() throws Exception {
		int parent = createTeam("总务处", 0);
		int child = createTeam("后勤组", parent);
		// The delete is refused while a child department exists, and the name stays readable. Once
		// the child is gone, the same delete succeeds.
		assertFalse(new Team().delete(parent));
		assertEquals("总务处", Team.getTeamName(parent));
		assertTrue(new Team().delete(child));
		assertTrue(new Team().delete(parent));
		assertEquals(-1, queryInt("select TeamID from act_team where TeamID=" + parent));
	}

	@Test
	public void theFirstDepartmentSavedForAUserIsHisMainOneAndSavingItsMembersKeepsThat() throws Exception {
		// The user's first saved department becomes the main one.
		int main = createTeam("主部门", 0);
		int user = createUser("wangwu", "王五", String.valueOf(main));
		assertEquals(main, TeamUser.getUserMainTeamID(user));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/TeamUpdate.jsp");
		// Saving the team's member list (the new user plus user 1) through setUser must not move
		// the user's main department.
		request.addParameter("selMember", String.valueOf(user), "1");
		TeamUser teamUser = new TeamUser();
		teamUser.getRequestInfor(request);
		teamUser.setUser(main);
		assertEquals(main, TeamUser.getUserMainTeamID(user));
	}

	@Test
	public void roleMembersAndLeadersAreSet() throws Exception {
		// The true name carries markup so the option lists can be checked for escaping it as
		// &lt;b&gt;.
		int user = createUser("lisi", "李四<b>", "");
		// The role's ID is looked up through Team.getTeamID by the role's name.
		int role = Team.getTeamID("新闻系统管理员");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/RoleUpdate.jsp");
		request.addParameter("selMember", String.valueOf(user));
		// selLeader names user 1. The test expects setUser(role) to make the new user a member
		// only and user 1 a leader.
		request.addParameter("selLeader", "1");
		RoleUser roleUser = new RoleUser();
		roleUser.getRequestInfor(request);
		roleUser.setUser(role);
		assertTrue(RoleUser.isRoleUser(user, "新闻系统管理员"));
		assertFalse(RoleUser.isRoleLeader(user, "新闻系统管理员"));
		assertTrue(RoleUser.isRoleLeader(1, "新闻系统管理员"));
		assertTrue(roleUser.getUserOptionList(role, 0).contains(">李四&lt;b&gt;</option>"));
		assertTrue(roleUser.getSysUserOptionList().contains(">李四&lt;b&gt;</option>"));
	}

	@Test
	public void permissionsAreGrantedWithinTheGrantorsOwnRights() throws Exception {
		int team = createTeam("德育处", 0);
		int leader = createUser("wangwu", "王五", "");
		int member = createUser("zhaoliu", "赵六", String.valueOf(team));
		// The leader is made an administrator of the department by a direct row with AdminMark 1.
		// The leader personally holds module 101 at level 2.
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + leader + ",0,1)");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + leader + ",101,2)");

		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserPermission.jsp");
		// Rights are sent as "module,level;" pairs. Here the leader asks for 101 at level 2 and
		// 102 at level 1. The test expects 101 to be granted at 2 and 102 to be refused, because
		// the leader holds no right on 102.
		request.addParameter("Permission", "101,2;102,1;");
		Permission byLeader = new Permission();
		byLeader.setUserPerm(member, leader);
		byLeader.getRequestInfor(request);
		byLeader.setUserPermission();
		assertEquals(2, queryInt("select Level from act_userpermission where UserID=" + member + " and ModuleID=101"));
		assertEquals(-1, queryInt("select Level from act_userpermission where UserID=" + member + " and ModuleID=102"));
		// The grantor here is the member, who holds no rights, and the request carries no
		// Permission parameter. The leader's own 101 at level 2 is expected to be untouched.
		Permission byNobody = new Permission();
		byNobody.setUserPerm(leader, member);
		byNobody.getRequestInfor(new MockHttpServletRequest("POST", "/prog/SysAdmin/UserPermission.jsp"));
		byNobody.setUserPermission();
		assertEquals(2, queryInt("select Level from act_userpermission where UserID=" + leader + " and ModuleID=101"));

		// User 1 grants the same pairs to the whole department, so 102 at level 1 goes through.
		Permission byAdmin = new Permission();
		byAdmin.setTeamPerm(team, 1);
		byAdmin.getRequestInfor(request);
		byAdmin.setTeamPermission();
		assertEquals(1, queryInt("select Level from act_teampermission where TeamID=" + team + " and ModuleID=102"));
		MockHttpSession session = loggedOn(member);
		// The member has no personal row for 102, so the A2 level of 1 is expected to come from
		// the department grant alone.
		assertEquals(1, security.getAuthLevel(session, "A2"));
	}

	@Test
	public void aLeaderGrantsUpToTheHigherOfHisOwnAndHisDepartmentsLevel() throws Exception {
		// The leader holds 101 at level 1 personally and at level 3 through the department he
		// administers. Asking for 3 is expected to succeed, since max(1, 3) = 3.
		int team = createTeam("体育组", 0);
		int leader = createUser("sunqi", "孙七", "");
		int member = createUser("zhouba", "周八", String.valueOf(team));
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + leader + ",0,1)");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + leader + ",101,1)");
		update("insert into act_teampermission (TeamID,ModuleID,Level) values (" + team + ",101,3)");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserPermission.jsp");
		request.addParameter("Permission", "101,3;");
		Permission byLeader = new Permission();
		byLeader.setUserPerm(member, leader);
		byLeader.getRequestInfor(request);
		byLeader.setUserPermission();
		assertEquals(3, queryInt("select Level from act_userpermission where UserID=" + member + " and ModuleID=101"));
	}

	@Test
	public void deletingTheSystemAdministratorKeepsHisRightsAndRoles() throws Exception {
		// User 1's right and membership counts are taken before the delete, so that the delete can
		// be shown to change neither.
		int rights = queryInt("select count(*) from act_userpermission where UserID=1");
		int teams = queryInt("select count(*) from act_teamuser where UserID=1");
		assertTrue(rights > 0 && teams > 0);
		// The result is not checked; only the unchanged name and counts are.
		new User().delete(1);
		assertEquals("系统管理员", User.getUserTrueName(1));
		assertEquals(rights, queryInt("select count(*) from act_userpermission where UserID=1"));
		assertEquals(teams, queryInt("select count(*) from act_teamuser where UserID=1"));
	}

	@Test
	public void codeIndexTypesAndCodesAreCreatedUpdatedAndDeleted() throws Exception {
		IndexCode index = new IndexCode();
		// A code type is created with parent 0, then codes are created under that type's IndexID.
		assertTrue(index.IndexCreate(0, "职称", "", 0));
		int type = new IndexCode("职称", 0)._IndexID;
		assertTrue(index.IndexCreate(type, "高级", "1", 0));
		// A second code with the same name under the same type is refused, even though its code
		// value differs.
		assertFalse(index.IndexCreate(type, "高级", "2", 0));
		int code = new IndexCode("高级", "职称")._IndexID;
		assertTrue(index.IndexUpdate(code, type, "高级教师", "1"));
		// getIndexCodes maps each code's IndexID, as a string, to its name, so the updated name is
		// read back by that key.
		assertEquals("高级教师", index.getIndexCodes("职称").get(String.valueOf(code)));

		// Deleting the type is expected to remove its codes as well, which is why both IndexID and
		// IndexParentID are counted.
		assertTrue(index.IndexDelete(type));
		assertEquals(0, queryInt("select count(*) from act_codeindex where IndexID=" + type + " or IndexParentID=" + type));
		// The existing 性别 type must survive a delete, so its row count stays 1.
		int sex = new IndexCode("性别", 0)._IndexID;
		index.IndexDelete(sex);
		assertEquals(1, queryInt("select count(*) from act_codeindex where IndexID=" + sex));
	}

	@Test
	public void aMembershipSaveThatFailsIsReportedAndKeepsTheOldRows() throws Exception {
		int team = createTeam("保存失败部", 0);
		int user = createUser("tufail", "保存失败", String.valueOf(team));
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/UserUpdate.jsp");
		// The second selMember value is not a number. Both saves are expected to throw rather than
		// report success, and the existing membership row must still be there afterwards.
		request.addParameter("selMember", String.valueOf(team), "x");
		TeamUser teamUser = new TeamUser();
		teamUser.getRequestInfor(request);
		try { teamUser.setTeam(user); fail("setTeam"); } catch (RuntimeException reported) { }
		try { teamUser.setUser(team); fail("setUser"); } catch (RuntimeException reported) { }
		assertTrue(TeamUser.isTeamUser(user, team));
	}
}
