/*
 * Checks the portal tools against the database. Area groups categories, Statistic counts items per
 * category and prints an applet tag, and Survey stores questions and counts one vote per session.
 * Advertisement picks an advert by weight and counts shows and clicks, and IconTool replaces and
 * restores portal images. Tests that need the servlet context or published items call
 * MsgTest.setUp first and reuse its helpers.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockJspWriter;

import net.lanvabex.campus.CampusFixture;

/** Areas, statistics, surveys, adverts and portal images (jobs 9 to 13). */
public class PortalToolsTest {

	@Test
	public void areasCreateRefuseADuplicateEditAndDelete() throws Exception {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("AreaName", "AreaTest要闻");
		// Two category IDs are sent as the repeated seltype parameter.
		r.addParameter("seltype", new String[] { "2", "3" });
		Area a = new Area("1");
		a.getRequestInfor(r);
		assertTrue(a.create());
		// A second area with the same name is refused.
		assertFalse(a.create());
		Area e = new Area("1", "AreaTest要闻");
		// The area's categories are expected in the order given, 2 before 3.
		assertTrue(e.getAreaTypeList().indexOf("'2'") < e.getAreaTypeList().indexOf("'3'"));
		e._TypeIDs = new String[] { "3" };
		assertTrue(e.update());
		assertEquals("<option value='3'>通知公告</option><br>", e.getAreaTypeList());
		e.delete("AreaTest要闻", "1");
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_area where AreaName='AreaTest要闻'"));
	}

	@Test
	public void statisticsCountByCategoryAndPrintTheAppletTags() throws Exception {
		MsgTest.setUp();
		int t = MsgTest.newType("StatTest栏目", 1);
		MsgTest.publish(t, "StatTest一", "", "x", "");
		MsgTest.publish(t, "StatTest二", "", "x", "");
		MockHttpServletRequest r = new MockHttpServletRequest();
		// SelType 3 with top type 1 is expected to count by category, so the new category shows as
		// a table cell.
		r.addParameter("SelType", "3");
		r.addParameter("MsgTopTypeID", "1");
		Statistic s = new Statistic();
		s.executeStat(r);
		StringWriter w = new StringWriter();
		s.printStatTable(new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().contains("StatTest栏目</td>"));
		String applet = s.printAppletHtml("Pie");
		assertTrue(applet, applet.startsWith("<applet code=net.lanvabex.chart.PieChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\""));
		assertTrue(applet.contains("StatTest栏目"));
	}

	@Test
	public void surveyCreateUpdateDeleteAndOneVoteASession() throws Exception {
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("TopTypeID", "1");
		r.addParameter("SurveyMark", "SurveyTest");
		r.addParameter("SurveyName", "SurveyTest最喜欢的运动");
		r.addParameter("StatusMark", "1");
		Survey s = new Survey();
		s.getRequestInfor(r);
		assertTrue(s.create());
		Survey u = new Survey(s._SurveyID);
		assertEquals("SurveyTest最喜欢的运动", u._SurveyName);
		r.setParameter("SurveyName", "SurveyTest最喜欢的项目");
		u.getRequestInfor(r);
		assertTrue(u.update());
		assertEquals("SurveyTest最喜欢的项目", new Survey(s._SurveyID)._SurveyName);
		// The answer row is inserted with SQL and starts at 0 votes.
		CampusFixture.update("insert into act_survey_answer (SurveyID,AnswerName,AnswerResult) values (" + s._SurveyID + ",'SurveyTest跑步',0)");
		int AnswerID = CampusFixture.queryInt("select AnswerID from act_survey_answer where AnswerName='SurveyTest跑步'");

		StringWriter form = new StringWriter();
		new Survey("1", new MockJspWriter(form)).getSurvey("SurveyTest");
		assertTrue(form.toString().contains("name='AnswerID' value='" + AnswerID + "'"));
		MockHttpSession visitor = new MockHttpSession();
		// The same session votes twice: the first vote counts, and the second shows the
		// already-voted message with the results still listed, leaving the count at 1.
		for (int i = 0; i < 2; i++) {
			MockHttpServletRequest vote = new MockHttpServletRequest("POST", "/prog/infor/publish/SurveyResult.jsp");
			vote.setSession(visitor);
			vote.addParameter("SurveyID", s._SurveyID);
			vote.addParameter("AnswerID", String.valueOf(AnswerID));
			vote.addParameter("surveyanswer", "1");
			StringWriter w = new StringWriter();
			new Survey(new MockJspWriter(w)).getSurveyResult(vote);
			assertEquals(i == 1, w.toString().contains("你已经投过票了"));
			assertTrue(w.toString().contains("SurveyTest跑步"));
		}
		assertEquals(1, CampusFixture.queryInt("select AnswerResult from act_survey_answer where AnswerID=" + AnswerID));
		new Survey().delete(s._SurveyID);
		// Deleting the survey must remove its answers too.
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_survey_answer where SurveyID=" + s._SurveyID));
	}

	@Test
	public void advertPickedByWeightCountsShowsAndClicks() throws Exception {
		// Advert 2 gets weight 0 so that the pick falls on advert 1; the weight is set back at
		// once, before the assertions.
		CampusFixture.update("update act_advertisement set AdOdds=0 where AdID=2");
		StringWriter w = new StringWriter();
		new Advertisement(new MockJspWriter(w)).getadvertisement("width=120");
		CampusFixture.update("update act_advertisement set AdOdds=1 where AdID=2");
		assertTrue(w.toString(), w.toString().startsWith("<a target='_blank' href='/prog/infor/admin/AdvertisementCount.jsp?AdID=1'><img src=\"/prog/infor/publish/images/ad1.gif\""));
		// Showing an advert is expected to add to its ShowTimes.
		assertTrue(CampusFixture.queryInt("select ShowTimes from act_advertisement where AdID=1") >= 1);
		Advertisement a = new Advertisement();
		int before = CampusFixture.queryInt("select VisitTimes from act_advertisement where AdID=1");
		// addViewTimes counts a click, so VisitTimes rises by exactly one.
		a.addViewTimes(1);
		assertEquals(before + 1, CampusFixture.queryInt("select VisitTimes from act_advertisement where AdID=1"));
		assertEquals("http://www.example.com/", a.getUrl(1));
	}

	@Test
	public void portalImagesReplaceRefuseAndRestore() throws Exception {
		MsgTest.setUp();
		IconTool it = new IconTool();
		// The images folder lies in the shared temp context; logo.gif starts with the content
		// "old", which the restore check expects back.
		File images = new File(MsgTest.ctx.getRealPath(it._webImgPath));
		new File(images, "bak1").mkdirs();
		new File(images, "bak2").mkdirs();
		Files.write(new File(images, "logo.gif").toPath(), "old".getBytes());
		MockHttpSession s = MsgTest.session(1);
		// Replacing logo.gif with a .gif upload succeeds and writes the uploaded bytes.
		assertTrue(it.UpdateIcons(MsgTest.multipart(s, "new".getBytes(), "chk0=logo.gif", "file0=@a.gif", "maxid=1"), MsgTest.ctx));
		assertEquals("new", new String(Files.readAllBytes(new File(images, "logo.gif").toPath())));
		// Refused: a .png, a .txt, and a 101 KB .gif; after these, logo.gif still holds the first
		// replacement.
		assertFalse(it.UpdateIcons(MsgTest.multipart(s, "png".getBytes(), "chk0=logo.gif", "file0=@a.png", "maxid=1"), MsgTest.ctx));
		assertFalse(it.UpdateIcons(MsgTest.multipart(s, "x".getBytes(), "chk0=logo.gif", "file0=@a.txt", "maxid=1"), MsgTest.ctx));
		assertFalse(it.UpdateIcons(MsgTest.multipart(s, new byte[101 * 1024], "chk0=logo.gif", "file0=@a.gif", "maxid=1"), MsgTest.ctx));
		assertEquals("new", new String(Files.readAllBytes(new File(images, "logo.gif").toPath())));
		// RestoreIcon must bring back the earlier content and refuse a name that climbs out with
		// '..'.
		assertTrue(it.RestoreIcon("logo.gif", MsgTest.ctx));
		assertEquals("old", new String(Files.readAllBytes(new File(images, "logo.gif").toPath())));
		assertFalse(it.RestoreIcon("../logo.gif", MsgTest.ctx));
	}

	@Test
	public void surveySentWithoutAnAnswerLetsTheLaterVoteCount() throws Exception {
		CampusFixture.update("insert into act_survey (TopTypeID,SurveyMark,SurveyName,StatusMark) values (1,'SurveyTestG','SurveyTestG调查',1)");
		int SurveyID = CampusFixture.queryInt("select SurveyID from act_survey where SurveyMark='SurveyTestG'");
		CampusFixture.update("insert into act_survey_answer (SurveyID,AnswerName,AnswerResult) values (" + SurveyID + ",'SurveyTestG甲',0)");
		int AnswerID = CampusFixture.queryInt("select AnswerID from act_survey_answer where SurveyID=" + SurveyID);
		MockHttpSession visitor = new MockHttpSession();
		// The first post has no AnswerID and must not mark the session as voted, so the second
		// post, which has an answer, is counted once.
		for (String answer : new String[] { null, String.valueOf(AnswerID) }) {
			MockHttpServletRequest vote = new MockHttpServletRequest("POST", "/prog/infor/publish/SurveyResult.jsp");
			vote.setSession(visitor);
			vote.addParameter("SurveyID", String.valueOf(SurveyID));
			if (answer != null) vote.addParameter("AnswerID", answer);
			vote.addParameter("surveyanswer", "1");
			new Survey(new MockJspWriter(new StringWriter())).getSurveyResult(vote);
		}
		assertEquals(1, CampusFixture.queryInt("select AnswerResult from act_survey_answer where AnswerID=" + AnswerID));
	}
}
