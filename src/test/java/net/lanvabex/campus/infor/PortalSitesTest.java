/*
 * Exercises portal-level classes against the database and fresh temp folders under target. It
 * covers HomePage more-lists and search, Module templates, and Site creation with its copied files
 * and default categories. It also checks that file jobs stay within a site or home-page folder,
 * host entries in a server configuration file, and HomePgTool personal pages and categories. The
 * small helpers create temp folders and read and write UTF-8 text; write makes any missing parent
 * folders first.
 */
package net.lanvabex.campus.infor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockJspWriter;
import org.springframework.mock.web.MockServletContext;

import net.lanvabex.campus.CampusFixture;

/** Portal pages, templates, sub-sites and their files, Resin hosts, personal home pages. */
public class PortalSitesTest {

	static File tempDir(String name) throws Exception {
		// Each call gets a newly named folder, so repeated runs do not collide.
		return Files.createTempDirectory(new File("target").toPath(), name).toFile();
	}

	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test
	public void moreListPagesAndSearchesTheSiteMessages() throws Exception {
		int t = MsgTest.newType("PortalTest栏目", 1);
		// Two approved items in the new category; only the second has BestMark 1.
		CampusFixture.update("insert into act_infor_msg (TypeID,Title,Content,Author,CreateTime,LinkMark,PassMark,BestMark,ViewTimes,ShowOrder) values ("
				+ t + ",'PortalTest春游','x','a','2026-05-01 00:00:00',0,1,0,0,1)");
		CampusFixture.update("insert into act_infor_msg (TypeID,Title,Content,Author,CreateTime,LinkMark,PassMark,BestMark,ViewTimes,ShowOrder) values ("
				+ t + ",'PortalTest秋游','x','a','2026-05-02 00:00:00',0,1,1,0,2)");
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("txtsearch", "春游");
		StringWriter w = new StringWriter();
		// The search text matches only the first title.
		new HomePage(1, t, new MockJspWriter(w)).getMsgMoreList(t, 40, r);
		assertTrue(w.toString(), w.toString().contains("PortalTest春游") && !w.toString().contains("PortalTest秋游"));
		r = new MockHttpServletRequest();
		// With seltype1=1 the site root is expected to keep only the item with BestMark 1.
		r.addParameter("seltype1", "1");
		w = new StringWriter();
		new HomePage(1, 1, new MockJspWriter(w)).getMsgMoreList(1, 40, r);	// the site root lists every category of the site
		assertTrue(w.toString(), w.toString().contains("PortalTest秋游") && !w.toString().contains("PortalTest春游"));
	}

	@Test
	public void templateCreatePagesDeleteAndTheDefaultTemplateKept() throws Exception {
		Module m = new Module();
		m._ModuleName = "PortalTest模板";
		// getNextModulePath supplies a template folder number one above the highest in use, as the
		// last test but one shows.
		m._ModulePath = Module.getNextModulePath();
		m._ProgFile = "index.jsp";
		assertTrue(m.create());
		assertTrue(Module.isModulwExist("PortalTest模板"));
		Module p = new Module();
		p._ModuleName = "PortalTest模板";
		p._ModulePath = Module.getModulePath("PortalTest模板");
		// A second row with the same name and Type 1 maps that page type to TypeView.jsp, which
		// getProgFile is expected to return for type 1.
		p._Type = "1";
		p._ProgFile = "TypeView.jsp";
		assertTrue(p.create());
		assertEquals("TypeView.jsp", Module.getProgFile("PortalTest模板", 1, 0));
		// Expected true for the default template's name when checked against the new template's
		// ProgID.
		assertTrue(Module.isModDuplicate(m._ProgID, "默认模板"));
		m.deleteModules(m._ProgID);
		assertFalse(Module.isModulwExist("PortalTest模板"));
		// Template 1 must survive both deletes and keep the default template's name.
		new Module().deleteModules("1");
		new Module().delete("1");
		assertEquals("默认模板", new Module("1")._ModuleName);
	}

	@Test
	public void subSiteFromTemplateGetsItsCategoriesFilesAndSettings() throws Exception {
		File base = tempDir("portal-web");
		// Site creation must rewrite the number inside this parseInt call with the new site's
		// TopTypeID.
		write(new File(base, "files/infor/module/style0/index.jsp"), "int TopTypeID = Integer.parseInt(\"0000000000\");");
		write(new File(base, "files/infor/module/style0/images/a.gif"), "GIF");
		// web.xml sits beside the other files so the test can check that it is not copied, while
		// campus.properties is copied.
		write(new File(base, "WEB-INF/web.xml"), "<web-app/>");
		write(new File(base, "WEB-INF/classes/campus.properties"), "campusHome=/old\nmail.smtphost=localhost\n");
		// The file: prefix lets FileSystemResourceLoader resolve real paths under base.
		MockServletContext ctx = new MockServletContext("file:" + base.getAbsolutePath(), new FileSystemResourceLoader());
		MockHttpServletRequest r = new MockHttpServletRequest(ctx);
		r.addParameter("Title", "PortalTest分站");
		r.addParameter("Path", "ptsite");
		r.addParameter("ModuleName", "默认模板");
		Site s = new Site();
		s.getRequestInfor(r);
		assertTrue(s.create());
		s.createDefaultTypes();
		s.createSiteFiles(ctx);
		File dir = new File(base, "files/inforsite/ptsite");
		assertEquals("int TopTypeID = Integer.parseInt(\"" + s._TopTypeID + "\");\n", read(new File(dir, "index.jsp")));
		assertTrue(new File(dir, "images/a.gif").exists());
		assertFalse(new File(dir, "WEB-INF/web.xml").exists());
		Properties props = new Properties();
		props.load(new FileInputStream(new File(dir, "WEB-INF/classes/campus.properties")));
		// campusHome must be rewritten to the site folder, while other keys such as mail.smtphost
		// keep their values.
		assertEquals(dir.getAbsolutePath(), props.getProperty("campusHome"));
		assertEquals("localhost", props.getProperty("mail.smtphost"));
		// The site's top category is expected to have the parent ID -2.
		assertEquals(-2, new Type(Integer.parseInt(s._TopTypeID))._TypeParentID);
		assertEquals("TypeView.jsp", CampusFixture.queryString("select ModUrl from act_infor_type where Title='教学园地' and TopTypeID=" + s._TopTypeID));
		// Five default categories are expected in this named area of the new site.
		assertEquals(5, CampusFixture.queryInt("select count(*) from act_infor_area where AreaName='推荐栏目区' and TopTypeID=" + s._TopTypeID));

		Site again = new Site();
		again.getRequestInfor(r);
		assertFalse(again.create());	// same title and folder
		// delete must remove the site folder, every category under the site's top type, and the
		// site row.
		s.delete(s._SiteID, ctx);
		assertFalse(dir.exists());
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_type where TopTypeID=" + s._TopTypeID));
		assertEquals(0, CampusFixture.queryInt("select count(*) from act_infor_site where Path='ptsite'"));
	}

	@Test
	public void siteFileJobsStayInsideTheSiteFolder() throws Exception {
		File base = tempDir("portal-files");
		File root = new File(base, "site");
		write(new File(root, "a.txt"), "a");
		write(new File(base, "outside.txt"), "o");
		Site s = new Site("0");
		// Setting _realPath directly runs the file jobs under root without a servlet context.
		s._realPath = root.getAbsolutePath();
		assertTrue(s.PathCreate("", "docs"));
		assertTrue(s.FileUpdate("/a.txt", "b.txt", "/docs"));
		assertTrue(new File(root, "docs/b.txt").exists());
		assertTrue(s.isFolder("/docs"));
		// Each of these four calls names a target above root through '..'; all must be refused,
		// and nothing outside root may change.
		assertFalse(s.FileUpdate("/docs/b.txt", "b.txt", "/.."));
		assertFalse(s.PathCreate("..", "evil"));
		assertFalse(s.FileDelete("../outside.txt"));
		assertFalse(s.PathDelete(".."));
		assertTrue(new File(base, "outside.txt").exists() && !new File(base, "evil").exists());
		assertTrue(s.PathDelete("/docs"));
		assertFalse(new File(root, "docs").exists());
	}

	@Test
	public void resinHostCreateEditAndDeleteLeaveTheOtherHosts() throws Exception {
		File conf = new File(tempDir("portal-resin"), "resin.conf");
		// The test works on a copy, so the project's own configuration file is left as it is.
		Files.copy(new File("src/main/resources/resin.conf").toPath(), conf.toPath());
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("id", "pt.example:8088");
		r.addParameter("app_dir", "/srv/pt");
		// A new instance is made for each later check, so those checks see only what was written
		// to the file.
		ResinConf rc = new ResinConf(conf.getPath());
		rc.getRequestInfor(r);
		assertTrue(rc.createHost());
		assertFalse(new ResinConf(conf.getPath()).createHost());	// no id
		ResinConf again = new ResinConf(conf.getPath());
		again.getRequestInfor(r);
		assertFalse(again.createHost());	// already there
		ResinConf back = new ResinConf(conf.getPath());
		assertTrue(back.isPortExist("8088") && back.isHostExist("www.school.example"));
		back.getInfor("pt.example:8088");
		assertEquals("/srv/pt", back._app_dir);
		// The log path is expected to come from the id with ':' replaced by '_': pt.example:8088
		// gives log/pt.example_8088.log.
		assertEquals("log/pt.example_8088.log", back._error_log);

		// oldid names the entry to change and id gives its new name; deleteHost then removes the
		// entry under the new name.
		r.setParameter("oldid", "pt.example:8088");
		r.setParameter("id", "pt2.example:8088");
		back.getRequestInfor(r);
		assertTrue(back.updateHost());
		back.deleteHost("pt2.example:8088");
		ResinConf last = new ResinConf(conf.getPath());
		assertFalse(last.isHostExist("pt2.example:8088") || last.isHostExist("pt.example:8088"));
		// The hosts and ports already in the file must survive every edit.
		assertTrue(last.isHostExist("www.school.example") && last.isPortExist("80"));
	}

	@Test
	public void homePageCreateOnePerUserVotesAndViewsCounted() throws Exception {
		File root = tempDir("portal-home");
		HomePgTool cat = new HomePgTool();
		cat._Title = "PortalTest分类";
		assertTrue(cat.TypeCreate());
		// A second category with the same title is refused.
		assertFalse(cat.TypeCreate());
		int catID = CampusFixture.queryInt("select HomePageID from act_homepage where Title='PortalTest分类'");
		MockHttpServletRequest r = new MockHttpServletRequest();
		r.addParameter("HomePageParentID", String.valueOf(catID));
		r.addParameter("Title", "PortalTest主页");
		// UserID 9902 owns the page; a second page for the same user is refused below even with a
		// different Path.
		r.addParameter("UserID", "9902");
		r.addParameter("Path", "pthome");
		r.addParameter("IndexFile", "index.htm");
		r.addParameter("PublishMark", "1");
		HomePgTool p = new HomePgTool();
		p.getRequestInfor(r);
		p._realPath = root.getAbsolutePath();
		assertTrue(p.PageCreate());
		assertTrue(new File(root, "pthome").isDirectory());
		r.setParameter("Path", "pthome2");
		HomePgTool second = new HomePgTool();
		second.getRequestInfor(r);
		second._realPath = root.getAbsolutePath();
		assertFalse(second.PageCreate());	// one page a user

		HomePgTool mine = new HomePgTool();
		mine.getInfor(9902);
		// Two public votes and one view; the no-argument getInfor reads the counters back as 2 and
		// 1.
		mine.PublicVote(mine._HomePageID);
		mine.PublicVote(mine._HomePageID);
		mine.ViewVote(mine._HomePageID);
		mine.getInfor();
		assertEquals(2, mine._PublicVote);
		assertEquals(1, mine._ViewTimes);
		StringWriter w = new StringWriter();
		mine.getPageTopPubVoteList(catID, 10, new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().contains("PortalTest主页"));

		mine._realPath = root.getAbsolutePath();
		// PageDelete is expected to remove the page folder under _realPath.
		assertTrue(mine.PageDelete(mine._HomePageID));
		assertFalse(new File(root, "pthome").exists());
	}

	@Test
	public void homePageTitlesWithMarkupOrAQuoteAreShownAsText() throws Exception {
		HomePgTool cat = new HomePgTool();
		cat._Title = "PortalTest<b>O'Neil";
		assertTrue(cat.TypeCreate());
		StringWriter w = new StringWriter();
		new HomePgTool().getTypeChildList(0, 1, new MockJspWriter(w));
		// Expected form: <, > and ' become numeric character references, so the title cannot end
		// the quoted gFld argument or add markup to the option text.
		String shown = "PortalTest&#60;b&#62;O&#39;Neil";
		assertTrue(w.toString(), w.toString().contains("gFld('" + shown + "' ,"));
		assertTrue(new HomePgTool().getTypeList(0, 0, 0, "").contains("+" + shown + "</option>"));
	}

	@Test
	public void homePageFileJobsWorkInsideThePageFolder() throws Exception {
		File base = tempDir("portal-hpfiles");
		File page = new File(base, "pg");
		write(new File(page, "a.txt"), "a");
		HomePgTool h = new HomePgTool();
		h._Path = "pg";
		h._realPath = page.getAbsolutePath();	// as HomePageFiles.jsp sets it for all but the upload
		// Paths are relative to the page folder and start with a slash; an empty parent means the
		// folder itself.
		assertTrue(h.PathCreate("", "docs"));
		assertTrue(h.FileUpdate("/a.txt", "b.txt", "/docs"));
		assertTrue(h.FileDelete("/docs/b.txt"));
		assertTrue(h.PathDelete("/docs"));
		assertFalse(new File(page, "docs").exists());
	}

	@Test
	public void homePageCategoryMovesUnderASiblingButNotUnderItself() throws Exception {
		HomePgTool a = new HomePgTool(), b = new HomePgTool();
		a._Title = "PortalTestD甲";
		b._Title = "PortalTestD乙";
		assertTrue(a.TypeCreate() && b.TypeCreate());
		int aID = CampusFixture.queryInt("select HomePageID from act_homepage where Title='PortalTestD甲'");
		int bID = CampusFixture.queryInt("select HomePageID from act_homepage where Title='PortalTestD乙'");
		HomePgTool move = new HomePgTool(aID);
		move._HomePageParentID = bID;
		// Moving a under its sibling b succeeds and stores b as a's parent.
		assertTrue(move.TypeUpdate());
		assertEquals(bID, CampusFixture.queryInt("select HomePageParentID from act_homepage where HomePageID=" + aID));
		HomePgTool back = new HomePgTool(bID);
		back._HomePageParentID = aID;
		assertFalse(back.TypeUpdate());	// under its own child
		back._HomePageParentID = bID;
		assertFalse(back.TypeUpdate());	// under itself
		// Removes b, which now holds a.
		new HomePgTool().TypeDelete(bID);
	}

	@Test
	public void nextTemplateFolderAndPageOrderFollowTheHighestOnes() throws Exception {
		for (int n : new int[] { 9, 10 })
			CampusFixture.update("insert into act_infor_module (ModuleName,ModulePath,Type,ShowOrder) values ('PortalTestG模板','/files/infor/module/style" + n + "/',0," + n + ")");
		try {
			assertEquals("/files/infor/module/style11/", Module.getNextModulePath());
			assertEquals("11", Module.getNextShowOrder("PortalTestG模板"));
		} finally {
			// The rows are removed in finally, so they cannot shift later template numbering even
			// when an assertion fails.
			CampusFixture.update("delete from act_infor_module where ModuleName='PortalTestG模板'");
		}
	}

	@Test
	public void resinHostListShowsAHostWithoutAnUpdateInterval() throws Exception {
		File conf = new File(tempDir("portal-resin-g"), "resin.conf");
		// A minimal file whose host has no update-interval setting; the list must still show the
		// host's id and app dir.
		write(conf, "<caucho.com><http-server><http port=\"80\"/><host id=\"g.example\" app-dir=\"/srv/g\"><error-log id=\"log/g.log\"/></host></http-server></caucho.com>");
		StringWriter w = new StringWriter();
		new ResinConf(conf.getPath()).printVirtrualHostList(new MockJspWriter(w));
		assertTrue(w.toString(), w.toString().contains(">g.example</a>") && w.toString().contains("/srv/g"));
	}
}
