/*
 * Drives the school settings beans (school name, parent unit, area map) with posted form values,
 * then reads each result back through the bean or straight from the database. The area test builds
 * a province with a city under it, browses and renames them, and deletes them child first.
 */
package net.lanvabex.campus.School;

import static net.lanvabex.campus.CampusFixture.*;
import static net.lanvabex.campus.School.SchoolFixture.*;
import static org.junit.Assert.*;

import java.util.Hashtable;

import org.junit.Test;

public class SchoolSettingsTest {

	@Test
	public void schoolBaseInformationAndAuthorityAreSaved() throws Exception {
		assertTrue(repeat(() -> new SchoolSetting().SchoolSettingUpdate(post("I1_SchoolName", "蓝湾测试中学"))));
		// The second argument of getPropValue selects which stored copy of the value is read; here
		// it is 1, where the term test reads the prefilled form values with 0.
		assertEquals("蓝湾测试中学", new SchoolSetting().getPropValue("学校名称", 1));
		assertTrue(repeat(() -> new UpUnit().UpUnitUpdate(post("I2_UpUnitName", "测试教育局"))));
		// The parent unit is checked on the row with UpUnitID 1, so the update is expected to land
		// on that single row.
		assertEquals("测试教育局", queryString("select UpUnitName from act_ini_upunit where UpUnitID=1"));
	}

	@Test
	public void areaTreeIsBrowsedCreatedEditedAndDeleted() throws Exception {
		// The province has parent 0 and AreaType 0; the city below is created with the province's
		// id as parent and AreaType 1.
		assertTrue(repeat(() -> new AreaMap().AreaCreate(post("I3_AreaMapParentID", "0", "I3_AreaType", "0", "I3_AreaName", "测试省", "I3_SystemMark", "0"))));
		// The row is found again by its name, so the test names must not already exist in
		// act_ini_areamap.
		int province = id("select AreaMapID from act_ini_areamap where AreaName='测试省'");
		assertTrue(repeat(() -> new AreaMap().AreaCreate(post("I3_AreaMapParentID", "" + province, "I3_AreaType", "1", "I3_AreaName", "测试市", "I3_SystemMark", "0"))));
		int city = id("select AreaMapID from act_ini_areamap where AreaName='测试市'");

		// The hash maps each level, as an Integer, to its HTML: level 0 shows the province, level
		// 1 the city with a delete link carrying its parent, and level 2 a create link for a child
		// of type 2, one past the city's type 1.
		Hashtable levels = new AreaMap().getAreaMapHash(city, 0, new Hashtable());
		assertTrue(((String) levels.get(new Integer(0))).contains("测试省"));
		assertTrue(((String) levels.get(new Integer(1))).contains("AreaMapDelete.jsp?AreaMapID=" + city + "&AreaMapParentID=" + province));
		assertTrue(((String) levels.get(new Integer(2))).contains("AreaMapCreate.jsp?AreaMapParentID=" + city + "&AreaType=2"));

		assertTrue(repeat(() -> new AreaMap(city).AreaUpdate(post("I3_AreaName", "测试新市"))));
		assertEquals("测试新市", queryString("select AreaName from act_ini_areamap where AreaMapID=" + city));
		// With SystemMark set to 1 the province gets no delete link in the list. The trailing "&"
		// keeps the match from hitting a longer id, such as 123 when the province is 12.
		update("update act_ini_areamap set SystemMark=1 where AreaMapID=" + province);
		assertFalse(new AreaMap().getMapHtmlList(0, 0, 0).contains("AreaMapDelete.jsp?AreaMapID=" + province + "&"));
		// The city is deleted before its parent. The closing count checks that neither test row is
		// left.
		assertTrue(new AreaMap().AreaDelete("" + city));
		assertTrue(new AreaMap().AreaDelete("" + province));
		assertEquals(0, id("select count(*) from act_ini_areamap where AreaName like '测试%'"));
	}
}
