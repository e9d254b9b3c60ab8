/*
 * Runs one SQL query through a scrollable, read-only JDBC statement, positions the cursor on a
 * single page of rows, and renders HTML paging forms that post the page number and page size back
 * to _currentPageURL. A typical request calls setPageSize and setCurrentPage, may add hidden
 * inputs with setHidden, opens a statement with createStatement or prepareStatement, then calls
 * the matching executeQuery. It then reads the rows, prints one of the paging forms, and calls
 * close. executeQuery fills the count fields that the print methods read. The connection,
 * statements and result set are instance state that only close releases.
 */
package net.lanvabex.campus.database;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.util.ParamUtils;

public class DbQuery {

	/**
	 * Set by createStatement or prepareStatement from DbConnectionManager; each of those calls
	 * replaces the reference, so close releases whichever connection is held at that moment.
	 */
	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private Statement statement = null;
	/**
	 * 当前页面的ResultSet对象
	 */
	private ResultSet resultSet = null;
	/**
	 * 总共多少条记录
	 */
	public int _totalRecords = 0;
	/**
	 * 当前页码
	 */
	public int _currentPage = 0;
	/**
	 * 每页显示多少条记录
	 */
	public int _pageSize = 50;
	/**
	 * 总共有多少页
	 */
	public int _totalPages = 0;
	/**
	 * 当前页面的URL
	 */
	public String _currentPageURL = "";

	/**
	 * 隐藏参数
	 */
	public String _hidden = "";

	public DbQuery() {
		resultSet = null;
		_totalRecords = 0;
		_currentPage = 0;
		_pageSize = 50;
		_totalPages = 0;
		_currentPageURL = "";
		_hidden = "";
	}

	/**
	 * 释放资源
	 */

	public void close() {
		// Closes the result set, statements and connection in that order inside one try, so the
		// first failure ends the sequence and only its message is printed to standard error.
		try {
			if (resultSet != null)
				resultSet.close();
			if (preparedStatement != null)
				preparedStatement.close();
			if (statement != null)
				statement.close();
			if (connection != null)
				connection.close();
		} catch (Exception e) {
			System.err.print(e.getMessage());
		}
	}

	/**
	 * 创建Statement,一次只执行一个结果集的SQL语句
	 * 
	 * @return Statement对象
	 * @throws SQLException
	 */

	public Statement createStatement() throws SQLException {
		// Create a new Statement object that will produce scroll
		// cursors over the Resultset returned by the executeQuery method.
		connection = DbConnectionManager.getConnection();
		// A scrollable type is required because executeQuery calls last() and absolute() to count
		// rows and jump to the page; a forward-only cursor does not support those moves.
		statement = connection.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		return statement;
	}

	/**
	 * 由结果集返回某一页的数据
	 * 
	 * @param query
	 *            sql语句
	 * @return 某一页的数据以ResultSet形式返回
	 * @throws SQLException
	 */

	public ResultSet executeQuery(String query) throws SQLException {
		// Needs createStatement to have run first, otherwise statement is null and this throws
		// NullPointerException.
		resultSet = statement.executeQuery(query);
		_totalRecords = 0;
		// isBeforeFirst is false for an empty result, so the count stays 0; otherwise last()
		// followed by getRow() gives the row count.
		if (resultSet.isBeforeFirst()) {

			resultSet.last();
			_totalRecords = resultSet.getRow();
		}
		// Example: 120 records at 50 per page gives 120/50 = 2, and the remainder of 20 adds a
		// third page.
		_totalPages = _totalRecords / _pageSize;

		// Add another page for left over records
		if (_totalRecords % _pageSize != 0)
			_totalPages = _totalPages + 1;

		// Validate _currentPage
		if (_currentPage > _totalPages) {
			// Clamps a page past the end, e.g. page 7 with 3 pages becomes 3; with no records the
			// page becomes 0.
			_currentPage = _totalPages;
		}

		// If necessary, adjust target page. Bad user input might
		// set a bogus target page.
		if (_currentPage == 0 && _totalPages > 0)
			_currentPage = 1;

		// Position the cursor so it points at the requested data
		// page to be displayed. If bad data caused it to move
		// past the last record, no result set is returned.

		int currentRecord = 0;

		// Example: page 3 at 50 per page starts at record (3-1)*50+1 = 101. absolute leaves the
		// cursor on that row, so callers must read the current row before calling next() or they
		// skip it.
		currentRecord = (_currentPage - 1) * _pageSize + 1;
		if (_totalPages > 0) {
			resultSet.absolute(currentRecord);
			if (resultSet.isAfterLast())
				resultSet = null;
		} else
			resultSet = null;

		return resultSet;
	}

	/**
	 * 执行所设置PreparedStatement语句
	 * 
	 * @return 某一页的数据以ResultSet形式返回
	 * @throws SQLException
	 */

	public ResultSet executeQuery() throws SQLException {
		// Same paging logic as the String overload, but it needs prepareStatement to have run and
		// its parameters to be bound on the returned statement first.
		resultSet = preparedStatement.executeQuery();
		_totalRecords = 0;
		if (resultSet.isBeforeFirst()) {
			resultSet.last();
			_totalRecords = resultSet.getRow();
		}
		_totalPages = _totalRecords / _pageSize;

		// Add another page for left over records
		if (_totalRecords % _pageSize != 0)
			_totalPages = _totalPages + 1;

		// Validate _currentPage
		if (_currentPage > _totalPages) {
			_currentPage = _totalPages;
		}

		// If necessary, adjust target page. Bad user input might
		// set a bogus target page.
		if (_currentPage == 0 && _totalPages > 0)
			_currentPage = 1;

		// Position the cursor so it points at the requested data
		// page to be displayed. If bad data caused it to move
		// past the last record, no result set is returned.

		int currentRecord = 0;

		currentRecord = (_currentPage - 1) * _pageSize + 1;
		if (_totalPages > 0) {
			resultSet.absolute(currentRecord);
			if (resultSet.isAfterLast())
				resultSet = null;
		} else
			resultSet = null;

		return resultSet;
	}

	/**
	 * 返回ResultSet对象
	 * 
	 * @return ResultSet对象
	 */

	public ResultSet getResultSet() {
		// Returns the same reference the last executeQuery produced: the positioned cursor, or
		// null when there was no page to show.
		return resultSet;
	}

	/**
	 * 创建 PreparedStatement对象
	 * 
	 * @param query
	 *            SQL语句
	 * @return PreparedStatement对象
	 * @throws SQLException
	 */

	public PreparedStatement prepareStatement(String query) throws SQLException {
		// Opens a fresh connection like createStatement does, with the same scrollable, read-only
		// cursor that executeQuery relies on.
		connection = DbConnectionManager.getConnection();
		preparedStatement = connection.prepareStatement(query,
				ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
		return preparedStatement;
	}

	/**
	 * 打印页面
	 * 
	 */
	public void printPageAnotherBooter(JspWriter out) throws IOException {
		// Builds a form named page1 with previous and next links labelled by the page size; each
		// link writes the target page into the hidden pageNo field and submits the form.
		String html = "";
		html = "<form name=page1  action='" + _currentPageURL
				+ "' class='form' method=post> ";
		out.println(html);
		html = "<table width='90%' border='0' cellspacing='0' cellpadding='0' class='f90' align='center'> ";
		out.println(html);
		html = "<tr align='center'><td> ";
		out.println(html);
		html = "";
		// The previous link is live only when there is more than one page and the current page is
		// not the first; otherwise it is plain text.
		if (_totalPages > 1 && _currentPage > 1) {
			html += "<a href='javascript:page1.pageNo.value=" + (_currentPage - 1)
					+ ";page1.submit()'  class='a3'>前"+_pageSize+"条</a> ";
		} else {
			html += " 前"+_pageSize+"条 ";
		}

		if (_totalPages > 1 && _currentPage < _totalPages) {
			html += "<a href='javascript:page1.pageNo.value=" + (_currentPage + 1)
					+ ";page1.submit()' class='a3'>后"+_pageSize+"条</a>";
		} else {
			html += "后"+_pageSize+"条 ";
		}
		out.println(html);

		html = "";

		html += "&nbsp;&nbsp;每页:<input type='text' class='input1' onkeypress='javascript: if(event.keyCode==13) page1.submit();' size=4 maxlength=4 name='pagesize' value='"
				+ _pageSize + "'>";
		html += "<a href='javascript:page1.submit();' name='pagetiao' >条</a> ";

		html += "<input type='hidden' name=pageNo size=4 maxlength=10 value='"
				+ _currentPage + "' class='input1'> \n";
		// Appended inside the form so the hidden inputs collected by setHidden are posted along
		// with pageNo and pagesize.
		html += _hidden + "\n";
		html += "</td></tr></table>\n";
		html += "</form>";
		out.println(html);
	}

	/**
	 * Renders first, previous, next and last links plus a visible pageNo box, in a form named
	 * page1, the same name printPageAnotherBooter uses.
	 */
	public void printPageBooter(JspWriter out) throws IOException {
		String html = "";

		html = "<form name=page1  action='" + _currentPageURL
				+ "' class='form' method=post> ";
		out.println(html);
		html = "<table width='90%' border='0' cellspacing='0' cellpadding='0' class='f90' align='center'> ";
		out.println(html);
		html = "<tr align='right'><td> ";
		out.println(html);

		if (_totalPages > 1 && _currentPage > 1) {
			html = "<a href='javascript:page1.pageNo.value=1;page1.submit()' class='a3'>首页</a>";
			html += "&nbsp;";
			html += "<a href='javascript:page1.pageNo.value=" + (_currentPage - 1)
					+ ";page1.submit()'  class='a3'>上一页</a> ";
		} else {
			html = "首页 上一页 ";
		}
		
		if (_totalPages > 1 && _currentPage < _totalPages) {
			html += "<a href='javascript:page1.pageNo.value=" + (_currentPage + 1)
					+ ";page1.submit()' class='a3'>下一页</a>";
			html += "&nbsp;";
			html += "<a  href='javascript:page1.pageNo.value=" + _totalPages
					+ ";page1.submit()'  class='a3'>尾页</a> \n";
		} else {
			html += "下一页 尾页 ";
		}

		out.println(html);
		// Example: page 2 of 3 with 120 records renders as 页次：2/3 共120条记录.
		html = "页次：<font color='red'>" + _currentPage + "</font>/" + _totalPages
				+ "  共" + _totalRecords + "条记录 转到： \n";
		html += "<input type='text' name=pageNo onkeypress='javascript: if(event.keyCode==13) page1.submit();'  size=4 maxlength=10 value='"
				+ _currentPage + "' class='input1'> \n";
		html += "<a href='javascript:page1.submit();' name='page1ye' >页</a> ";

		html += "&nbsp;&nbsp;每页:<input type='text' size=4 onkeypress='javascript: if(event.keyCode==13) page1.submit();'  maxlength=4 name='pagesize' value='"
				+ _pageSize + "' class='input1'>";
		html += "<a href='javascript:page1.submit();' name='page1tiao'  >条</a> ";

		html += _hidden + "\n";
		html += "</td></tr></table>\n";
		html += "</form>";
		out.println(html);
	}

	/**
	 * 打印页面
	 */

	public void printPageFooter(JspWriter out) throws IOException {
		String html = "";

		// This form is named page instead of page1, so its script targets differ from those of
		// printPageBooter.
		html = "<form name=page  action='" + _currentPageURL
				+ "' class='form' method=post> ";
		out.println(html);
		html = "<table width='90%' border='0' cellspacing='0' cellpadding='0' class='f90' align='center'> ";
		out.println(html);
		html = "<tr align='right'><td> ";
		out.println(html);

		if (_totalPages > 1 && _currentPage > 1) {
			html = "<a href='javascript:page.pageNo.value=1;page.submit()' class='a3'>首页</a>";
			html += "&nbsp;";
			html += "<a href='javascript:page.pageNo.value=" + (_currentPage - 1)
					+ ";page.submit()'  class='a3'>上一页</a> ";
		} else {
			html = "首页 上一页 ";
		}
		
		if (_totalPages > 1 && _currentPage < _totalPages) {
			html += "<a href='javascript:page.pageNo.value=" + (_currentPage + 1)
					+ ";page.submit()' class='a3'>下一页</a>";
			html += "&nbsp;";
			html += "<a  href='javascript:page.pageNo.value=" + _totalPages
					+ ";page.submit()'  class='a3'>尾页</a> \n";
		} else {
			html += "下一页 尾页 ";
		}

		out.println(html);
		html = "页次：<font color='red'>" + _currentPage + "</font>/" + _totalPages
				+ "  共" + _totalRecords + "条记录 转到： \n";
		html += "<input type='text' name=pageNo onkeypress='javascript: if(event.keyCode==13) page.submit();'  size=4 maxlength=10 value='"
				+ _currentPage + "' class='input1'> \n";
		html += "<a href='javascript:page.submit();' name='pageye'  >页</a> ";

		html += "&nbsp;&nbsp;每页:<input type='text' onkeypress='javascript: if(event.keyCode==13) page.submit();' size=4 maxlength=4 name='pagesize' value='"
				+ _pageSize + "' class='input1'>";
		html += "<a href='javascript:page.submit();' name='pagetiao'  >条</a> ";

		html += _hidden + "\n";
		html += "</td></tr></table>\n";
		html += "</form>";
		out.println(html);
	}
	
	/**
	 * set currentPage
	 */

	public void setCurrentPage(HttpServletRequest request) {

		// A missing, non-numeric or non-positive pageNo stays at 0 and leaves _currentPage
		// unchanged; "abc" fails to parse and is ignored.
		int newCurrentPage = 0;
		if (request.getParameter("pageNo") != null) {
			try {
				newCurrentPage = Integer.parseInt(request.getParameter("pageNo"));
			} catch (Exception e) {
				newCurrentPage = 0;
			}
		}

		if (newCurrentPage > 0) {
			_currentPage = newCurrentPage;
		}

	}

	//设置hiddden 参数
	public void setHidden(String newHidden) {
		// Appends raw markup as given; repeated calls add up and are never de-duplicated.
		_hidden = _hidden + newHidden;
	}

	//设置hiddden 参数
	public void setHidden(String hiddenName, String hiddenValue) {
		// 转义双引号, 防止值跳出value属性
		String safeValue = hiddenValue == null ? null : hiddenValue.replace("\"", "&quot;");
		// Only double quotes are escaped because the value sits in a double-quoted attribute; the
		// name goes inside single quotes as given, and a null value becomes the text null.
		_hidden = _hidden + "<input type=hidden name='" + hiddenName
				+ "' value=\"" + safeValue + "\">\n";
	}

	//设置每页显示记录数
	public void setPageSize(HttpServletRequest request){
		//上次浏览的记录数
		if (request.getSession().getAttribute("pageSize") != null){
		   // The session value is read first, so a page size chosen on an earlier request
		   // persists; this method stores it as an Integer, which the cast expects.
		   _pageSize=(Integer)request.getSession().getAttribute("pageSize");	
		}
		//假如页面设置将改变_pageSize的值
		int requestedPageSize = ParamUtils.getIntParameter(request,"pagesize",_pageSize);
		// The request parameter overrides the stored size only when positive, so zero or a
		// negative value cannot reach the division in executeQuery; the result is saved back to
		// the session.
		if (requestedPageSize > 0) {
			_pageSize = requestedPageSize;
		}
		//设置_pageSize的值到session
		request.getSession().setAttribute("pageSize",new Integer(_pageSize));
	}
}
