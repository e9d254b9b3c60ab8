/*
 * Runs the application's own SQL through real beans, and through a raw JDBC connection from
 * DbConnectionManager, then checks the database with CampusFixture's queryInt and update. It
 * covers swapping two ShowOrder values, creating and recreating an employee table with a field,
 * paging a DbQuery, and how empty strings land in int and datetime columns.
 */
package net.lanvabex.campus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import static net.lanvabex.campus.CampusFixture.queryInt;
import static net.lanvabex.campus.CampusFixture.update;

import net.lanvabex.campus.Employee.Prop;
import net.lanvabex.campus.Employee.Table;
import net.lanvabex.campus.res.Msg;

/** The code's own T-SQL runs on the database that DbConnectionManager opens. */
public class DbConnectionManagerTest {

	@Test
	public void selectTopSwapsTheOrderOfTwoResources() throws Exception {
		// These are two rows of TypeID 77 with ShowOrder 1 and 2; AlterOrder on the first with
		// true must swap them to 2 and 1.
		update("insert into act_res_msg (TypeID,Title,ShowOrder) values (77,'first',1)");
		update("insert into act_res_msg (TypeID,Title,ShowOrder) values (77,'second',2)");
		int first = queryInt("select MsgID from act_res_msg where TypeID=77 and Title='first'");

		new Msg().AlterOrder(first, true);

		assertEquals(2, queryInt("select ShowOrder from act_res_msg where MsgID=" + first));
		assertEquals(1, queryInt("select ShowOrder from act_res_msg where TypeID=77 and Title='second'"));
	}

	@Test
	public void employeeTableAndFieldDdlRuns() throws Exception {
		// Create reads the definition by position; ddltest at index 2 is the name found below as a
		// row with FieldParentID 0.
		String[] table = {"0", "0", "ddltest", "测试表", "ddltest", "1", "0", "0", "0", "0", "0", "", "", "", "", "0", "",
				"1", "0", "9", "0"};
		assertTrue(new Table().Create(table));
		int tableID = queryInt("select FieldID from act_employeeproperties where FieldParentID=0 and FieldName='ddltest'");
		// The field row names its table by the ID at index 1.
		String[] field = {"0", String.valueOf(tableID), "score", "分数", "score", "1", "0", "1", "1", "1", "1", "", "", "",
				"", "0", "", "1", "10", "1", "0"};
		assertTrue(new Prop().Create(field));

		update("insert into [dbo].[act_employee_ddltest] (EmployeeID) values (5)");
		// Inserting only EmployeeID leaves score at 0.
		assertEquals(0, queryInt("select score from act_employee_ddltest where EmployeeID=5"));
		try {
			update("insert into act_employee_ddltest (EmployeeID) values (5)");
			// This is reached only if the duplicate insert went through.
			assertTrue("the unique key on EmployeeID must hold", false);
		}
		catch (java.sql.SQLException expected) {
		}
		// creating the table again drops the old one first
		new Prop().CreateSpecialFD(1, tableID, "act_employee_ddltest", "ddltestID", "测试表");
		// CreateSpecialFD recreates the table, so the row inserted above is gone.
		assertEquals(0, queryInt("select count(*) from act_employee_ddltest"));
		// the staff record beans use every table of the shared test database: take this one away again
		assertTrue(new Table().Delete(tableID));
	}

	@Test
	public void dbQueryPagesAResult() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		// With page size 2 and page 2, the result set is left on row 3, the first of that page;
		// pages round up, so 7 rows give (7 + 1) / 2 = 4 pages.
		request.addParameter("pagesize", "2");
		request.addParameter("pageNo", "2");
		DbQuery query = new DbQuery();
		query.setPageSize(request);
		query.setCurrentPage(request);
		query.prepareStatement("select IndexID from act_codeindex order by IndexID");
		ResultSet rs = query.executeQuery();

		int total = queryInt("select count(*) from act_codeindex");
		assertEquals(total, query._totalRecords);
		assertEquals((total + 1) / 2, query._totalPages);
		assertEquals(3, rs.getRow());
		// The page size is kept in the session as an Integer.
		assertEquals(Integer.valueOf(2), request.getSession().getAttribute("pageSize"));
		query.close();
	}

	@Test
	public void emptyStringIsZeroForIntAndDatetimeColumns() throws Exception {
		Connection conn = DbConnectionManager.getConnection();
		Statement st = conn.createStatement();
		// SQL Server converts an empty string to 0 for an int and to 1900-01-01 for a datetime,
		// both in a literal and as a bound string parameter.
		st.executeUpdate("insert into act_systemlog (LogUser,LogIP,LogTime,LogOffTime,Action) values('','127.0.0.9','x','','')");
		java.sql.PreparedStatement ps = conn.prepareStatement("insert into act_calendar (AuthorID,Title,StartTime) values(?,?,?)");
		ps.setString(1, "");
		ps.setString(2, "");
		ps.setString(3, "");
		ps.executeUpdate();
		ResultSet rs = st.executeQuery("select AuthorID,Title,StartTime from act_calendar where Title=''");
		assertTrue(rs.next());
		assertEquals(0, rs.getInt(1));
		assertEquals("1900-01-01", rs.getString(3).substring(0, 10));
		// Only one calendar row may have an empty title.
		assertFalse(rs.next());
		conn.close();
		assertEquals(0, queryInt("select LogUser from act_systemlog where LogIP='127.0.0.9'"));
	}
}
