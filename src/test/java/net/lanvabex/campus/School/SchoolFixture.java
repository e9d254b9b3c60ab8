package net.lanvabex.campus.School;

import java.util.concurrent.Callable;

import org.springframework.mock.web.MockHttpServletRequest;

import net.lanvabex.campus.CampusFixture;

/** A form post as the School pages send it (behind the log-on check), and bounded repeats past the random dongle spot check. */
class SchoolFixture {

	static MockHttpServletRequest post(String... nameValues) {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/prog/School/x.jsp");
		request.setSession(CampusFixture.loggedOn(1));
		for (int i = 0; i < nameValues.length; i += 2)
			request.addParameter(nameValues[i], nameValues[i + 1]);
		return request;
	}

	/** Repeats a job up to 30 times, as a user would after a failed spot check; true once one call passes. */
	static boolean repeat(Callable<Boolean> job) throws Exception {
		for (int i = 0; i < 30; i++)
			if (job.call().booleanValue())
				return true;
		return false;
	}

	/** True when all 30 calls fail: a refusal that comes before the spot check. */
	static boolean alwaysRefused(Callable<Boolean> job) throws Exception {
		for (int i = 0; i < 30; i++)
			if (job.call().booleanValue())
				return false;
		return true;
	}

	static int id(String sql) throws Exception {
		return CampusFixture.queryInt(sql);
	}
}
