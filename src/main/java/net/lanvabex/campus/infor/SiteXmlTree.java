/*
 * Writes to a JSP output an XML tree of the sites a user may manage. XMlExport creates a new DOM
 * document and an unattached root TreeNode, then lets buildTree query the database and append one
 * child per site row before it attaches the root and serializes the document as indented gb2312
 * XML to the JspWriter. Each child points through NodeXmlSrc to the module tree page for its
 * TopTypeID. A database error propagates as an unchecked exception, so the export returns false
 * instead of writing a partial tree.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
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

import net.lanvabex.campus.database.DbConnectionManager;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SiteXmlTree {
  private Connection connection = null;
  private PreparedStatement preparedStatement = null;
  private Statement statement = null;
  private ResultSet resultSet = null;
  private String text = null;
  private Vector nodeList;
  private DocumentBuilderFactory factory;
  private DocumentBuilder builder;
  private Document document;

  public SiteXmlTree() {
    nodeList = null;
    factory = null;
    builder = null;
    document = null;
  }

  /**
   * Returns false on parser setup failure or any exception while building or writing. Each call
   * replaces the document field.
   */
  public boolean XMlExport(int UserID,JspWriter out) {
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
      // The root is created and attached here, outside buildTree. A failed query fails the export.
      Element Tree = document.createElement("TreeNode");
     // Children are added to the root while it is still detached. If a query returns no rows, the
     // output is a root with no children.
     buildTree(Tree,UserID);
     document.appendChild(Tree);
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer();
      DOMSource source = new DOMSource(document);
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
   * Adds one node per site visible to the given user.
   */
  private void buildTree(Element Tree, int UserID) {
    try {
      connection = DbConnectionManager.getConnection();
      String sql = "";
      // super masters see all sites, other users only sites containing types assigned to them
      if (TypeUser.isSuperMaster(UserID))
        sql = "select TopTypeID,Title from act_infor_site order by ShowOrder";
      else {
        // The join repeats a site once per matching type the user holds, and the group by on all
        // three selected columns collapses those repeats so each site appears once. ShowOrder is
        // selected only so the result can be ordered by it and is never read.
        sql = "SELECT act_infor_site.TopTypeID,act_infor_site.Title,act_infor_site.ShowOrder FROM act_infor_site ,act_infor_type,act_infor_typeuser ";
        sql += "WHERE (act_infor_typeuser.UserID = "+UserID+") and (act_infor_site.TopTypeID = act_infor_type.TopTypeID) ";
        sql += "and (act_infor_type.TypeID = act_infor_typeuser.TypeID) group by act_infor_site.TopTypeID,act_infor_site.Title,act_infor_site.ShowOrder order by act_infor_site.ShowOrder";
      }
      statement = connection.createStatement();
      resultSet = statement.executeQuery(sql);
      while (resultSet.next()) {
        // Columns are read by position, and both queries put TopTypeID first and Title second.
        String TopTypeID = resultSet.getString(1);
        Element TreeNode = document.createElement("TreeNode");
        // For TopTypeID 12 this gives NodeID "Site12" and NodeXmlSrc
        // "/prog/infor/admin/sitemodxmltree.jsp?TopTypeID=12".
        TreeNode.setAttribute("NodeID", "Site" + TopTypeID);
        TreeNode.setAttribute("Title", resultSet.getString(2));
        TreeNode.setAttribute("NodeXmlSrc", "/prog/infor/admin/sitemodxmltree.jsp?TopTypeID=" +TopTypeID);
        TreeNode.appendChild(document.createTextNode("a"));
        Tree.appendChild(TreeNode);
      }
    }
    catch (SQLException ex) {
      System.err.println("newTree sql err:" + ex.getMessage());
      // The SQLException is wrapped so it can leave this method unchecked; XMlExport's catch then
      // returns false.
      throw new RuntimeException(ex);
    }
    catch (DOMException ex) {
      // A DOMException is only logged, and any nodes appended before it stay in the tree.
      System.err.println("newTree DOMException err:" + ex.getMessage());
    }
    finally {
      // These are closed in reverse order of opening, on every path.
      DbConnectionManager.close(resultSet, statement, connection);
    }
  }
}
