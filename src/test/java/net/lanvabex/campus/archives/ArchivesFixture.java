package net.lanvabex.campus.archives;

import java.io.StringWriter;
import java.util.concurrent.Callable;

import org.springframework.mock.web.MockHttpServletRequest;

import net.lanvabex.campus.CampusFixture;

/** For the archives, learning and video library tests: bounded repeats past the random dongle spot check, posts, users and teams of their own. */
public class ArchivesFixture {

	/** Repeats a job up to 30 times, as a user would after a failed spot check; true once one call passes. */
	public static boolean repeat(Callable<Boolean> job) throws Exception {
		for (int i = 0; i < 30; i++)
			if (job.call().booleanValue())
				return true;
		return false;
	}

	/** True when all 30 calls fail: a refusal that comes before or regardless of the spot check. */
	public static boolean alwaysRefused(Callable<Boolean> job) throws Exception {
		return !repeat(job);
	}

	public static MockHttpServletRequest post(int UserID, String... nameValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/x.jsp");
		request.setSession(CampusFixture.loggedOn(UserID));
		for (int i = 0; i < nameValues.length; i += 2)
			request.addParameter(nameValues[i], nameValues[i + 1]);
		return request;
	}

	/** A passed user of its own, by true name; returns the new UserID. */
	public static int user(String name) throws Exception {
		CampusFixture.update("insert into act_user (UserName,UserTrueName,UserPassed) values ('" + name + "','" + name + "',1)");
		return CampusFixture.queryInt("select max(UserID) from act_user where UserName='" + name + "'");
	}

	/** A team (SystemMark 0 department, 1 role …) of its own; returns the new TeamID. */
	public static int team(String name, int SystemMark) throws Exception {
		CampusFixture.update("insert into act_team (TeamName,TeamParentID,SystemMark) values ('" + name + "',0," + SystemMark + ")");
		return CampusFixture.queryInt("select max(TeamID) from act_team where TeamName='" + name + "'");
	}

	public static void member(int TeamID, int UserID, int AdminMark) throws Exception {
		CampusFixture.update("insert into act_teamuser (TeamID,UserID,MainMark,AdminMark) values (" + TeamID + "," + UserID + ",0," + AdminMark + ")");
	}

	/** What a JspWriter-printing call writes. */
	public interface Printer { void print(org.springframework.mock.web.MockJspWriter out) throws Exception; }

	public static String printed(Printer p) throws Exception {
		StringWriter w = new StringWriter();
		org.springframework.mock.web.MockJspWriter out = new org.springframework.mock.web.MockJspWriter(w);
		p.print(out);
		out.flush();
		return w.toString();
	}
}
