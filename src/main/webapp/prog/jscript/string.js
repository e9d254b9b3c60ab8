/* string.js: linked by the web mail pages (WebPopServlet); they call no function from it. */
