/*
 * Builds an XML tree of information types for an admin tree view and writes it to a JSP output
 * stream as indented XML with a gb2312 encoding declaration. One XMlExport overload filters by
 * user permission and searches through types the user may not operate; the other lists one level
 * with no filter. Each exported node links to MsgList.jsp for its type and, when it has subtypes,
 * to xmltree.jsp with that type as TypeParentID. Every export builds a new DOM document in the
 * shared document field, and the buildTree methods write into that document, so it must exist
 * before they run.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

public class XmlTree {

    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String sql = null;
    /**
     * Only reset to null by the constructor.
     */
    private Vector nodeList;
    private DocumentBuilderFactory docBuilderFactory;
    private DocumentBuilder docBuilder;
    private Document document;

    public XmlTree() {
        nodeList = null;
        docBuilderFactory = null;
        docBuilder = null;
        document = null;
    }

    /**
     * 生成树的xml文档 TypeParentID 父类型 UserID 使用者ID（取出的新闻类型是该ID相应的有权操作的新闻类型）
     *
     */
    public boolean XMlExport(int TypeParentID, int UserID, JspWriter out) {

        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            // A new document per call keeps nodes from earlier exports out of this one.
            document = docBuilder.newDocument();
            document.normalize();
        } catch (FactoryConfigurationError ex) {
            System.err.println("初始化错误:" + ex.getMessage());
            return false;
        } catch (ParserConfigurationException ex) {
            System.err.println("初始化错误:" + ex.getMessage());
            return false;
        }
        try {
            // 生成树
            Element Tree = document.createElement("TreeNode");
            // The root is filled before it is attached, and it becomes the document's single
            // top-level element.
            buildTree(Tree, TypeParentID, UserID);
            document.appendChild(Tree);
            // 写xml文件
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(out);
            // With a Writer as the result, the transformer writes characters, so this value sets
            // the XML declaration while the bytes sent depend on the JspWriter.
            transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            // An export still returns true after a DOMException inside buildTree, with whatever
            // nodes were added up to that point.
            transformer.transform(source, result);
            return true;
        } catch (Exception ex) {
            System.err.println("XMlExport err:" + ex.getMessage());
            return false;
        }

    }

    /**
     * 以该类型为根开始生成树,列出其下一级类型，并以xml文件形式输出到指定输出流中
     * TypeParentID 类型节点 out 输出流
     *
     */
    public boolean XMlExport(int TypeParentID, JspWriter out) {
        try {
            docBuilderFactory = DocumentBuilderFactory.newInstance();
            docBuilder = docBuilderFactory.newDocumentBuilder();
            document = docBuilder.newDocument();
            document.normalize();
        } catch (FactoryConfigurationError ex) {
            System.err.println("初始化错误:" + ex.getMessage());
            return false;
        } catch (ParserConfigurationException ex) {
            System.err.println("初始化错误:" + ex.getMessage());
            return false;
        }
        try {
            //生成树
            buildTree(TypeParentID);
            // 写xml文件
            TransformerFactory tFactory = TransformerFactory.newInstance();
            Transformer transformer = tFactory.newTransformer();
            DOMSource source = new DOMSource(document);
            StreamResult result = new StreamResult(out);
            transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(source, result);
            return true;
        } catch (Exception ex) {
            System.err.println("XMlExport err:" + ex.getMessage());
            return false;
        }

    }

    /**
     * A permitted type becomes a node, and its own children are left to load on demand. A type
     * that is not permitted is skipped, but its children are searched and any permitted ones
     * attach to the same parent. For example, root > A (not permitted) > B (permitted) puts B
     * directly under the root. Each recursion level keeps its connection open while it descends,
     * so depth N holds N connections at once. Only DOM exceptions are caught here; SQL and other
     * exceptions reach XMlExport, which returns false.
     */
    private void buildTree(Element Tree, int TypeParentID, int UserID) {
        Element TreeNode;

        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet res = null;
        try {
            conn = DbConnectionManager.getConnection();
            String sql = "select * from act_infor_type where TypeParentID=? order by ShowOrder";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, TypeParentID);
            res = pstmt.executeQuery();
            while (res.next()) {
                // 列出使用者能操作的新闻类型
                int TypeID = res.getInt("TypeID");
                // Checks run in order and stop at the first true, so the super-master role lookup
                // is repeated for every row, and the other checks run only when it fails.
                if (TypeUser.isSuperMaster(UserID) || TypeUser.isTypeEditor(TypeID, UserID)
                        || TypeUser.isSiteAdmin(TypeID, UserID)) {
                    // 超级管理员可浏览所有的信息类型
                    // 或者TypeID是UserID可操作的类型,
                    TreeNode = document.createElement("TreeNode");
                    // For TypeID 12 the node gets NodeID Infor12 and Href MsgList.jsp?TypeID=12.
                    TreeNode.setAttribute("NodeID", "Infor" + TypeID);
                    TreeNode.setAttribute("Title", res.getString("Title"));
                    // 设置点击树节点时打开的信息列表页
                    TreeNode.setAttribute("Href", "/prog/infor/admin/MsgList.jsp?TypeID=" + TypeID);
                    // 该类型下存在下一分类,作标记，以便在NodeXmlSrc读取时再进一步读取子分类
                    if (Type.hasSubType(res.getInt("TypeID"))) {
                        TreeNode.setAttribute("NodeXmlSrc", "/prog/infor/admin/xmltree.jsp?TypeParentID=" + TypeID);
                    }
                    // The text child makes the serializer emit separate open and close tags
                    // instead of an empty element.
                    TreeNode.appendChild(document.createTextNode("a"));
                    Tree.appendChild(TreeNode);
                }
                // 即使TypeID不是UserID可操作的类型,也要递归UserID可操作的信息类型
                else {
                    // Children found by the recursion are added to this same Tree element, with
                    // the same UserID.
                    this.buildTree(Tree, TypeID, UserID);
                }
            }
        } catch (SQLException ex) {
            System.err.println("newTree sql err:" + ex.getMessage());
            throw new RuntimeException(ex);
        } catch (DOMException ex) {
            // A DOMException is logged and swallowed, so the loop for this level stops and any
            // nodes already added stay in the tree.
            System.err.println("newTree DOMException err:" + ex.getMessage());
        } finally {
            // Runs whether the query succeeds or throws, closing this level's handles before
            // control returns to the caller level.
            DbConnectionManager.close(res, pstmt, conn);
        }


    }

    /**
     * Lists only the direct children of TypeParentID with no permission filter. The root is
     * attached only after the loop finishes. If the query fails, XMlExport returns false.
     */
    private void buildTree(int TypeParentID) {
        Element TreeNode;
        try {
            // Treeview 根节点
            Element Tree = document.createElement("TreeNode");
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_infor_type where TypeParentID=? order by ShowOrder";
            statement = connection.prepareStatement(sql);
            statement.setInt(1, TypeParentID);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                TreeNode = document.createElement("TreeNode");
                // TypeID is read as a string here; for TypeID 12 this gives Infor12.
                TreeNode.setAttribute("NodeID", "Infor" + resultSet.getString("TypeID"));
                TreeNode.setAttribute("Title", resultSet.getString("Title"));
                // 设置点击树节点时打开的信息列表页
                TreeNode.setAttribute("Href", "/prog/infor/admin/MsgList.jsp?TypeID=" + resultSet.getString("TypeID"));
                Type t = new Type();
                // 该类型下存在下一分类,作标记，以便在NodeXmlSrc读取时再进一步读取子分类
                if (t.hasSubType(resultSet.getInt("TypeID"))) {
                    // Points the node at xmltree.jsp with this type as TypeParentID, so each
                    // request for that URL returns one more level.
                    TreeNode.setAttribute("NodeXmlSrc", "/prog/infor/admin/xmltree.jsp?TypeParentID=" + resultSet.getString("TypeID"));
                }
                TreeNode.appendChild(document.createTextNode("a"));
                Tree.appendChild(TreeNode);
            }
            // If a DOMException stops the loop, this line is skipped and the exported document has
            // no root element.
            document.appendChild(Tree);
        } catch (SQLException ex) {
            System.err.println("newTree sql err:" + ex.getMessage());
            throw new RuntimeException(ex);
        } catch (DOMException ex) {
            System.err.println("newTree DOMException err:" + ex.getMessage());
        } finally {
            // The shared instance fields are closed here, including when the SQLException is
            // rethrown.
            DbConnectionManager.close(resultSet, statement, connection);
        }
    }
}
