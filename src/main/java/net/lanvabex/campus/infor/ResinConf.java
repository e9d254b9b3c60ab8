/*
 * Reads and edits an XML server configuration that holds host elements and http port elements
 * under http-server elements, and writes every change back to the same file. The constructor
 * parses the file once into _document, which all other methods share. The public fields hold one
 * host's settings, filled either from a request by getRequestInfor or from the document by
 * getInfor. createHost and updateHost check the comma-separated id, add any missing http port,
 * then write or change the host element, while deleteHost and deletePort remove elements by id or
 * port. Changes end in _saveDocument, which reports through _saveOk.
 */
package net.lanvabex.campus.infor;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lanvabex.campus.util.ParamUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ResinConf {

	private DocumentBuilderFactory _factory = null;
	private DocumentBuilder _builder = null;
	private Document _document = null;

	/**
	 * Path given to the constructor; the document is parsed from it and _saveDocument overwrites
	 * it.
	 */
	public String _ConfFile = "";
	public String _id = "";
	/**
	 * Id of the host that updateHost looks for before renaming it to _id.
	 */
	public String _oldid = "";
	public String _app_dir = "";
	public String _app_dir_files = "";
	/**
	 * Only createHost writes this value; updateHost leaves the existing attribute alone.
	 */
	public String _class_update_interval = "2";
	public String _classpath = "WEB-INF/classes";
	public String _error_log = "";
	/**
	 * Set by _saveDocument; createHost and updateHost read it to decide their result.
	 */
	private boolean _saveOk = false;

	public ResinConf(String ConfFile) {
		try {
			this._ConfFile = ConfFile;

			_factory = DocumentBuilderFactory.newInstance();
			this._factory.setIgnoringElementContentWhitespace(true);
			// 不解析外部实体
			this._factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			this._factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			this._builder = this._factory.newDocumentBuilder();
			// parse(String) takes a URI; if any step fails, only a message is printed and
			// _document stays null, so later methods have no document to work on.
			this._document = this._builder.parse(ConfFile);
			this._document.normalize();
		} catch (ParserConfigurationException ex) {
			System.err.println("分析器初始化错误！");
		} catch (FactoryConfigurationError ex) {
			System.err.println("XML工厂初始化错误！！");
		} catch (IOException ex) {
			System.err.println("读写文件错误！");
		} catch (SAXException ex) {
			System.err.println("SAX错误！");
		}
	}

	private void _saveDocument() {
		// Reset first so that a failure here is not hidden by an earlier successful save.
		this._saveOk = false;
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();

			// 针对DOM的源,创建一个Source
			DOMSource source = new DOMSource(this._document);
			// The whole document replaces the file's contents, re-indented.
			StreamResult result = new StreamResult(new File(
					this._ConfFile));
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source, result);
			this._saveOk = true;
		} catch (TransformerConfigurationException ex) {
			System.err.println("TransformerConfigurationException err:"
					+ ex.getMessage());
		} catch (TransformerException ex) {
			System
					.err.println("TransformerException err:" + ex.getMessage());
		} catch (TransformerFactoryConfigurationError ex) {
			System.err.println("TransformerFactoryConfigurationError err:"
					+ ex.getMessage());
		}
	}

	public boolean createHost() {
		try {
			// An id is refused when it is empty or already present exactly as given.
			if (this._id.equals("") || isHostExist(this._id)) {
				return false;
			}
			// An id can list several names, each with an optional port, e.g. a.edu:8080,b.edu.
			String[] s1 = this._id.split(",");
			// All ports are checked before any is created, so a bad entry adds no http element.
			if (!_portsValid(s1)) {
				return false;
			}
			for (int i = 0; i < s1.length; i++) {
				if (s1[i].lastIndexOf(":") > 0) { //说明有端口
					String s2 = s1[i].substring(s1[i].lastIndexOf(":") + 1);
					try {
						// Parsing and printing normalizes the port, e.g. 08080 becomes 8080, so
						// isPortExist compares plain digits.
						s2 = String.valueOf(Integer.parseInt(s2));
						if (!isPortExist(s2)) {
							// createPort saves the file at once, so a new port stays written even
							// if the host save below fails.
							this.createPort(s2);
						}
					} catch (NumberFormatException ex1) {
						return false;
					}
				} else { //无端口定义
					// An entry without a port, or with its only colon at position 0, counts as
					// port 80.
					if (!isPortExist("80")) {
						this.createPort("80");
					}
				}
			}
			Element el = this._document.createElement("host");
			el.setAttribute("id", this._id);
			el.setAttribute("app-dir", this._app_dir);
			el.setAttribute("class-update-interval", this._class_update_interval);
			// The /files web-app is added only when a path was given.
			if (this._app_dir_files.length() > 0) {
				Element el0 = this._document.createElement("web-app");
				el0.setAttribute("id", "/files");
				el0.setAttribute("app-dir", this._app_dir_files);
				el.appendChild(el0);
			}

			Element el1 = this._document.createElement("classpath");
			el1.setAttribute("id", this._classpath);
			el1.setAttribute("source", this._classpath);
			el.appendChild(el1);

			Element el2 = this._document.createElement("error-log");
			el2.setAttribute("id", this._error_log);
			el.appendChild(el2);

			NodeList li = this._document.getElementsByTagName("http-server");
			for (int i = 0; i < li.getLength(); i++) {
				Node no = li.item(i);
				// appendChild moves a node that already has a parent, so with several http-server
				// elements the single host element ends up under the last one.
				no.appendChild(el);
			}
			this._saveDocument();
			if (!this._saveOk) {
				return false;
			}
		} catch (DOMException ex) {
			System.err.println("createHost err:" + ex.getMessage());
			return false;
		}
		return true;
	}

	public void createPort(String Port) {
		try {
			Element el = this._document.createElement("http");
			el.setAttribute("port", Port);
			NodeList li = this._document.getElementsByTagName("http-server"); //是一个数组
			for (int i = 0; i < li.getLength(); i++) {
				Node no = li.item(i);
				// Same single element as above, so the same move rule applies.
				no.appendChild(el);
			}
		} catch (DOMException ex) {
			System.err.println("createPort err:" + ex.getMessage());
		}
		// Saves even after a DOMException and does not report the result.
		this._saveDocument();
	}

	public void deleteHost(String id) {
		try {
			NodeList li = this._document.getElementsByTagName("host");
			if (li != null) {
				for (int i = 0; i < li.getLength(); i++) {
					Node no = li.item(i);
					// Exact, case-sensitive match on the id attribute.
					if (no.getAttributes().getNamedItem("id").getNodeValue()
							.equals(id)) {
						no.getParentNode().removeChild(no);
					}
				}
			}
			this._saveDocument();
		} catch (DOMException ex) {
			System.err.println("deletePort err:" + ex.getMessage());
		}
	}

	public void deletePort(String Port) {
		try {
			NodeList li = this._document.getElementsByTagName("http");
			if (li != null) {
				for (int i = 0; i < li.getLength(); i++) {
					Node no = li.item(i);
					// The port text must match exactly, so 080 does not remove port 80.
					if (no.getAttributes().getNamedItem("port").getNodeValue()
							.equals(Port)) {
						no.getParentNode().removeChild(no);
					}
				}
			}
			this._saveDocument();
		} catch (DOMException ex) {
			System.err.println("deletePort err:" + ex.getMessage());
		}
	}

	public void getInfor(String id) {
		NodeList li = this._document.getElementsByTagName("host");
		if (li != null) {
			for (int i = 0; i < li.getLength(); i++) {
				Element el = (Element) li.item(i);
				// Case-insensitive match, unlike the exact match in isHostExist; with no match,
				// the fields keep their previous values.
				if (el.getAttribute("id").equalsIgnoreCase(id)) {
					this._id = el.getAttribute("id");
					this._app_dir = el.getAttribute("app-dir");
					// getElementsByTagName searches all descendants; only the first web-app is
					// read, and only when its id is /files.
					NodeList li0 = el.getElementsByTagName("web-app");
					if (li0 != null && li0.getLength() > 0) {
						Element el0 = (Element) li0.item(0);
						String webAppId = el0.getAttribute("id");
						if(webAppId.equals("/files")){
							this._app_dir_files = el0.getAttribute("app-dir");
						}
					}
					NodeList li1 = el.getElementsByTagName("classpath");
					if (li1 != null && li1.getLength() > 0) {
						Element el1 = (Element) li1.item(0);
						// The classpath id, not its source, is loaded into _classpath.
						this._classpath = el1.getAttribute("id");
					}
					NodeList li2 = el.getElementsByTagName("error-log");
					if (li2 != null && li2.getLength() > 0) {
						Element el2 = (Element) li2.item(0);
						this._error_log = el2.getAttribute("id");
					}
				}
			}
		}
	}

	public void getRequestInfor(HttpServletRequest request) {
		try {
			// Missing parameters become empty strings.
			this._id = ParamUtils.getParameter(request, "id", "");
			this._oldid = ParamUtils.getParameter(request, "oldid", "");
			this._app_dir = ParamUtils.getParameter(request, "app_dir", "");
			this._app_dir_files = ParamUtils.getParameter(request, "app_dir_files", "");
			// The log path is derived from the id: a.edu:8080,b.edu gives
			// log/a.edu:8080,b.edu.log, then commas become dashes and colons underscores, giving
			// log/a.edu_8080-b.edu.log.
			this._error_log = this._id + ".log";
			this._error_log = "log/"+this._error_log;
			this._error_log = this._error_log.replace(',','-');
			this._error_log = this._error_log.replace(':','_');
		} catch (Exception ex) {
			System.err.println("getRequestInfor err:" + ex.getMessage());
		}
	}

	public boolean isHostExist(String id) {
		try {
			NodeList li = this._document.getElementsByTagName("host");
			if (li != null) {
				for (int i = 0; i < li.getLength(); i++) {
					Node no = li.item(i);
					// Exact, case-sensitive comparison.
					if (no.getAttributes().getNamedItem("id").getNodeValue()
							.equals(id))
						return true;
				}
			}
			return false;
		} catch (DOMException ex) {
			System.err.println("isHostExist err:" + ex.getMessage());
			return false;
		}
	}

	public boolean isPortExist(String Port) {
		try {
			NodeList li = this._document.getElementsByTagName("http");
			if (li != null) {
				for (int i = 0; i < li.getLength(); i++) {
					Node no = li.item(i);
					// Compares text, so callers pass the normalized number, e.g. 80 rather than
					// 080.
					if (no.getAttributes().getNamedItem("port").getNodeValue()
							.equals(Port))
						return true;
				}
			}
			return false;
		} catch (DOMException ex) {
			System.err.println("isPortExist err:" + ex.getMessage());
			return false;
		}
	}

	public void printVirtrualHostList(JspWriter out) {
		try {
			out
					.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out
					.println("<td class=gl_tdBar width=30>选</td>");
			out
					.println("<td class=gl_tdBar nowrap>序号</td>");
			out.println("<td class=gl_tdBar nowrap>主机名称</td>");
			out.println("<td class=gl_tdBar nowrap>站点根目录</td>");
			out.println("<td class=gl_tdBar nowrap>站点日志</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			NodeList li = this._document.getElementsByTagName("host");

			if (li != null) {
				String styleStr = "";
				for (int i = 0; i < li.getLength(); i++) {
					if (i % 2 == 0) {
						styleStr = "class=gl_tdColor1";
					} else {
						styleStr = "class=gl_tdColor2";
					}
					String id = "";
					String app_dir = "";
					String class_update_interval = "";
					String classpath = "";
					String error_log = "";
					Node nd = li.item(i);
					if (nd.hasAttributes()) {
						id = ((Element) nd).getAttribute("id");
						app_dir = ((Element) nd).getAttribute("app-dir");
						class_update_interval = ((Element) nd).getAttribute(
								"class-update-interval");
					}
					// Only direct children are scanned; if a tag repeats, the last one wins.
					if (nd.hasChildNodes()) {
						NodeList li2 = nd.getChildNodes();
						for (int j = 0; j < li2.getLength(); j++) {
							Node nd2 = li2.item(j);
							if (nd2.getNodeType() == Node.ELEMENT_NODE) {
								if (nd2.getNodeName().equals("classpath")) {
									classpath = nd2.getAttributes()
											.getNamedItem("id").getNodeValue();
								}
								if (nd2.getNodeName().equals("error-log")) {
									error_log = nd2.getAttributes()
											.getNamedItem("id").getNodeValue();
								}
							}
						}
					}
					out.println("<tr>");
					out.println("<td " + styleStr + ">");
					out
							.print("<input type='checkbox' name='chk' value='"
									+ _escapeHtml(id) + "'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					// Numbering starts at 0 and follows document order.
					out.print(i);
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print("<a href=\"vHostUpdate.jsp?oldid=" + _escapeHtml(id) + "\">");
					out.print(_escapeHtml(id));
					out.print("</a>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print(_escapeHtml(app_dir));
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					out.print(_escapeHtml(error_log));
					out.print("</td>");
					out.println("<td " + styleStr + " width=50 nowrap>");
					out
							.print("<a href=\"vHostUpdate.jsp?oldid="
									+ _escapeHtml(id)
									+ "\" title='编辑'><img src='/prog/images/edit.gif' border=0></a>");
					out.print("</td>");
					out.println("</tr>");
				}
			}
			
			out.println("<tr>");
			out
					.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
			out
					.println("<td class=gl_tdBar nowrap>序号</td>");
			out.println("<td class=gl_tdBar nowrap>主机名称</td>");
			out.println("<td class=gl_tdBar nowrap>站点根目录</td>");
			out.println("<td class=gl_tdBar nowrap>站点日志</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			
			out.println("</table>");
		} catch (IOException ex) {
			System.err.println("printVirtrualHostList io err:" + ex.getMessage());
		} catch (DOMException ex) {
			System.err.println("printVirtrualHostList dom err:" + ex.getMessage());
		}
	}

	public boolean updateHost() {
		try {
			// Keeping the same id is allowed; a changed id must not already belong to another
			// host.
			if (this._oldid.equals("") || this._id.equals("")
					|| (!this._oldid.equals(this._id) && isHostExist(this._id))) {
				return false;
			}
			String[] s1 = this._id.split(",");
			if (!_portsValid(s1)) {
				return false;
			}
			for (int i = 0; i < s1.length; i++) {
				// Port handling is the same as in createHost, including the immediate save by
				// createPort.
				if (s1[i].lastIndexOf(":") > 0) { //说明有端口
					String s2 = s1[i].substring(s1[i].lastIndexOf(":") + 1);
					try {
						s2 = String.valueOf(Integer.parseInt(s2));
						if (!isPortExist(s2)) {
							this.createPort(s2);
						}
					} catch (NumberFormatException ex1) {
						return false;
					}
				} else { //无端口定义
					if (!isPortExist("80")) {
						this.createPort("80");
					}
				}
			}
			
			NodeList li = this._document.getElementsByTagName("host");
			if (li != null) {
				for (int i = 0; i < li.getLength(); i++) {
					Element el = (Element) li.item(i);
					// Exact match on _oldid; id and app-dir are replaced, while classpath and
					// class-update-interval are kept.
					if (el.getAttribute("id").equals(this._oldid)) {
						el.setAttribute("id", this._id);
						el.setAttribute("app-dir", this._app_dir);
						NodeList li1 = el.getElementsByTagName("web-app");
						if (li1 != null) {
							for (int j = 0; j < li1.getLength(); j++) {
								Element el1 = (Element) li1.item(j);
								String id = el1.getAttribute("id");
								// An existing /files web-app gets the new path only when one was
								// given; none is created here.
								if (id.equals("/files") && this._app_dir_files.length()>0) {
									el1.setAttribute("app-dir", this._app_dir_files);
								}
							}
						}
						NodeList li2 = el.getElementsByTagName("error-log");
						if (li2 != null) {
							for (int j = 0; j < li2.getLength(); j++) {
								Element el2 = (Element) li2.item(j);
								// Needs _error_log from getRequestInfor, since every error-log
								// under the host is set to it.
								el2.setAttribute("id", this._error_log);
							}
						}
					}

				}
			}
			this._saveDocument();
			if (!this._saveOk) {
				return false;
			}
		} catch (DOMException ex) {
			System.err.println("updateHost err:" + ex.getMessage());
			return false;
		}
		return true;
	}

	private boolean _portsValid(String[] ids) {
		for (int i = 0; i < ids.length; i++) {
			// Only entries with a colon after position 0 are checked: a:x fails, while a and :80
			// pass unchecked.
			if (ids[i].lastIndexOf(":") > 0) {
				try {
					Integer.parseInt(ids[i].substring(ids[i].lastIndexOf(":") + 1));
				} catch (NumberFormatException ex) {
					return false;
				}
			}
		}
		return true;
	}

	private static String _escapeHtml(String s) {
		// Escapes the five HTML special characters, e.g. a<b becomes a&lt;b; all other characters
		// are copied unchanged.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
