/*
 * Calls the security log-on and authorization methods, RegServlet and the session listener the way
 * the pages do, using Spring mock requests, responses and sessions. Logged-on sessions come from
 * the fixture's loggedOn, and database rows are written and read through its update and query
 * helpers. The tests check redirect targets and session attributes, the registration page's
 * output, the rights level worked out from user and department rows, and the log-off time written
 * into act_systemlog.
 */
package net.lanvabex.campus.sysadmin;

import static net.lanvabex.campus.CampusFixture.loggedOn;
import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.queryString;
import static net.lanvabex.campus.CampusFixture.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import net.lanvabex.campus.PropertyManager;

/** Log-on, registration and log-off, as the pages call them; the licence checks stay as shipped. */
public class LogOnTest {

	@Test
	public void unregisteredLogOnIsSentToRegistration() {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/login.jsp");
		request.addParameter("username", "admin");
		request.addParameter("passwd", "admin");
		MockHttpServletResponse response = new MockHttpServletResponse();

		// With no registration stored, LogOn is expected to return an empty string, redirect to
		// the registration servlet and set no Passed attribute in the session.
		assertEquals("", security.LogOn(response, request));
		assertEquals("/prog/SysAdmin/SysReg/RegServlet", response.getRedirectedUrl());
		assertNull(request.getSession().getAttribute("Passed"));

		MockHttpServletResponse response2 = new MockHttpServletResponse();
		// LogOnCont is given the same request and is expected to send it to registration too.
		security.LogOnCont(response2, request);
		assertEquals("/prog/SysAdmin/SysReg/RegServlet", response2.getRedirectedUrl());
	}

	@Test
	public void registrationShowsTheMachineCodeAndRefusesWrongCodes() throws Exception {
		MockHttpServletResponse shown = new MockHttpServletResponse();
		new RegServlet().doGet(new MockHttpServletRequest("GET", "/prog/SysAdmin/SysReg/RegServlet"), shown);
		// The GET page must show a 32-digit upper-case hex machine code.
		assertTrue(shown.getContentAsString().matches("(?s).*[0-9A-F]{32}.*"));

		// Each wrong code must produce the error text and must leave the sxhCrypt1 property unset.
		String[] wrongCodes = {"0123456789ABCDEF", "true", "false"};
		for (int i = 0; i < wrongCodes.length; i++) {
			MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/SysAdmin/SysReg/RegServlet");
			request.addParameter("RegisterCode", wrongCodes[i]);
			MockHttpServletResponse response = new MockHttpServletResponse();
			new RegServlet().doPost(request, response);
			assertTrue(response.getContentAsString().contains("注册码错误"));
			assertNull(PropertyManager.getProperty("sxhCrypt1"));
		}
	}

	@Test
	public void checkAuthLetsThroughOnlyASessionWithRights() throws Exception {
		MockHttpSession session = loggedOn(1);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// User 1 holds the A1 right, so no redirect is expected.
		security.checkAuth(session, "A1", response, new MockHttpServletRequest());
		assertNull(response.getRedirectedUrl());

		MockHttpServletResponse noRight = new MockHttpServletResponse();
		// An unknown right code and a session that never logged on both send the request to
		// login.jsp.
		security.checkAuth(session, "NOSUCH", noRight, new MockHttpServletRequest());
		assertEquals("/prog/login.jsp", noRight.getRedirectedUrl());

		MockHttpServletResponse notLoggedOn = new MockHttpServletResponse();
		security.checkAuth(new MockHttpSession(), "", notLoggedOn, new MockHttpServletRequest());
		assertEquals("/prog/login.jsp", notLoggedOn.getRedirectedUrl());

		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/prog/SysAdmin/UserList.jsp");
		request.setQueryString("TeamID=3");
		MockHttpSession anonymous = new MockHttpSession();
		MockHttpServletResponse cont = new MockHttpServletResponse();
		// checkContAuth sends an anonymous request to login2.jsp. It also stores the requested
		// path, with its query string, in the session as RequiredURL.
		security.checkContAuth(anonymous, "A1", cont, request);
		assertEquals("/prog/login2.jsp", cont.getRedirectedUrl());
		assertEquals("/prog/SysAdmin/UserList.jsp?TeamID=3", anonymous.getAttribute("RequiredURL"));
	}

	@Test
	public void rightsUnionTakesTheHigherOfUserAndDepartment() throws Exception {
		// These rows are inserted directly rather than through the beans, so only the union rule
		// is tested.
		update("insert into act_user (UserName,UserPWD,UserTrueName,UserPassed,ConstrainIP,ConstrainIPPassed,SystemMark) values ('union','x','并集',1,'',0,0)");
		int user = queryInt("select UserID from act_user where UserName='union'");
		update("insert into act_team (TeamName,TeamParentID,SystemMark) values ('并集部门',0,0)");
		int team = queryInt("select TeamID from act_team where TeamName='并集部门'");
		update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + team + "," + user + ",0,0)");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + user + ",101,1)");
		update("insert into act_userpermission (UserID,ModuleID,Level) values (" + user + ",103,3)");
		update("insert into act_teampermission (TeamID,ModuleID,Level) values (" + team + ",101,2)");
		update("insert into act_teampermission (TeamID,ModuleID,Level) values (" + team + ",103,1)");

		MockHttpSession session = loggedOn(user);
		// A1: user 1, department 2, so 2. A3: user 3, department 1, so 3. No row exists for A2, so
		// 0.
		assertEquals(2, security.getAuthLevel(session, "A1"));
		assertEquals(3, security.getAuthLevel(session, "A3"));
		assertEquals(0, security.getAuthLevel(session, "A2"));
	}

	@Test
	public void logOffWritesTheTimeIntoTheNewestLogRow() throws Exception {
		// The row has an empty LogOffTime and an IP no other row uses, so the queries below find
		// only this row.
		update("insert into act_systemlog (LogUser,LogIP,LogTime,LogOffTime,Action) values (1,'127.0.0.2','2026-01-01 08:00:00','','登录')");
		MockHttpSession session = loggedOn(1);
		// Invalidating the session unbinds this listener. The test expects that unbinding to fill
		// in the log-off time and append the log-off text to Action.
		session.setAttribute("bindings.listener", new mySessionListener());
		if (!session.isInvalid()) {
			session.invalidate(); // the dongle spot check may have ended it already
		}
		String offTime = queryString("select LogOffTime from act_systemlog where LogIP='127.0.0.2'");
		assertNotEquals("", offTime);
		assertTrue(queryString("select Action from act_systemlog where LogIP='127.0.0.2'").endsWith("用户注销。"));
	}
}
