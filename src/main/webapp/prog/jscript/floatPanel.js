/* floatPanel.js: linked by the web mail pages (WebPopServlet) for their toolbar DIV id=floater; they call no function from it. */
