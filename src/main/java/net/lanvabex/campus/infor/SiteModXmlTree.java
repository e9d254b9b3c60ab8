/*
 * Writes a fixed six-entry admin menu for one site's top type as an XML tree to a JSP output.
 * XMlExport first creates a new DOM document in the shared document field, then buildTree fills it
 * with a root TreeNode holding six child TreeNode elements whose Href links carry the given
 * TopTypeID. A Transformer then serializes the document to the JspWriter as indented gb2312 XML.
 * buildTree reads the document field, so it only works after XMlExport has created the document.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SiteModXmlTree {
  private Connection connection = null;
  private PreparedStatement preparedStatement = null;
  private ResultSet resultSet = null;
  private String text = null;
  private Vector nodeList;
  private DocumentBuilderFactory factory;
  private DocumentBuilder builder;
  private Document document;

  public SiteModXmlTree() {
    nodeList = null;
    factory = null;
    builder = null;
    document = null;
  }

  /**
   * Returns true once the tree is written, and false when the parser can't be set up or building
   * or serializing throws; the message goes to standard error. Each call replaces the document
   * field, so every export starts from an empty tree.
   */
  public boolean XMlExport(int TopTypeID,JspWriter out) {
    try {
      factory = DocumentBuilderFactory.newInstance();
      builder = factory.newDocumentBuilder();
      document = builder.newDocument();
      document.normalize();
    }
    catch (FactoryConfigurationError ex) {
      System.err.println("初始化错误:" + ex.getMessage());
      return false;
    }
    catch (ParserConfigurationException ex) {
      System.err.println("初始化错误:" + ex.getMessage());
      return false;
    }
    try {
      // This must come after the document is created above, because buildTree creates all its
      // elements from the document field.
      buildTree(TopTypeID);
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer();
      DOMSource source = new DOMSource(document);
      // The JspWriter is a character Writer, so the transformer writes characters straight to the
      // page; the gb2312 setting below shows up in the XML declaration.
      StreamResult result = new StreamResult(out);
      transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(source,result);
      return true;
    }
    catch (Exception ex) {
      System.err.println("XMlExport err:" + ex.getMessage());
      return false;
    }
  }

  /**
   * Builds the fixed list of site module nodes for the given top type.
   */
  private void buildTree(int TopTypeID) {
    try {
      // The root element shares the TreeNode name with its children, so the output is a single
      // TreeNode wrapping six TreeNode entries.
      Element Tree = document.createElement("TreeNode");
      org.w3c.dom.Element TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod1");
      TreeNode.setAttribute("Title", "信息发布");
      TreeNode.setAttribute("Href", "/prog/infor/admin/MsgList.jsp?TypeID="+TopTypeID);
      // Only this first entry can carry NodeXmlSrc, and only when Type.hasSubType(TopTypeID)
      // returns true; for TopTypeID 5 it reads "/prog/infor/admin/xmltree.jsp?TypeParentID=5".
      if (Type.hasSubType(TopTypeID))
        TreeNode.setAttribute("NodeXmlSrc", "/prog/infor/admin/xmltree.jsp?TypeParentID="+TopTypeID);
      // Each entry gets the text "a" as its one child, so no entry is serialized as an empty
      // element.
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod2");
      TreeNode.setAttribute("Title", "板块设置");
      TreeNode.setAttribute("Href", "/prog/infor/admin/AreaList.jsp?TopTypeID="+TopTypeID);
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod3");
      TreeNode.setAttribute("Title", "模板管理");
      // Unlike the other links, this one passes the value Site.getSiteID returns for the type ID
      // given as a string, not TopTypeID itself.
      TreeNode.setAttribute("Href", "/prog/infor/admin/SiteFiles.jsp?SiteID="+Site.getSiteID(String.valueOf(TopTypeID)));
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod4");
      TreeNode.setAttribute("Title", "论坛管理");
      TreeNode.setAttribute("Href", "/prog/infor/admin/DebateList.jsp?TopTypeID="+TopTypeID);
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod5");
      TreeNode.setAttribute("Title", "调查设置");
      TreeNode.setAttribute("Href", "/prog/infor/admin/SurveyList.jsp?TopTypeID="+TopTypeID);
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      TreeNode = document.createElement("TreeNode");
      TreeNode.setAttribute("NodeID", "sitemod6");
      TreeNode.setAttribute("Title", "统计分析");
      // Here the query parameter is named MsgTopTypeID rather than TopTypeID.
      TreeNode.setAttribute("Href", "/prog/infor/admin/Statistic.jsp?MsgTopTypeID="+TopTypeID);
      TreeNode.appendChild(document.createTextNode("a"));
      Tree.appendChild(TreeNode);

      // The root is attached only after all six entries are built. If a DOMException occurs
      // earlier, it is only logged, the document is left without a root, and XMlExport still
      // serializes it and returns true.
      document.appendChild(Tree);
    }catch (DOMException ex) {
      System.err.println("newTree DOMException err:" + ex.getMessage());
    }
  }
}
