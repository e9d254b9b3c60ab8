/* campus.js: the JavaScript functions that the beans' HTML calls, shared by the pages. */
