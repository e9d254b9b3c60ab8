/*
 * Builds XML menu trees of resource types from the act_res_type table and streams them to a JSP
 * writer. Each public export method creates a fresh DOM document, then calls one tree builder. The
 * builder queries the child types of a given parent in ShowOrder order and turns each row into a
 * TreeNode element, and the export method serializes the document with indentation. A node whose
 * type has subtypes gets a NodeXmlSrc URL pointing at xmltree.jsp for that type, instead of having
 * the subtypes nested in this document. Export state lives in instance fields, so one instance
 * should run one export at a time.
 */
package net.lanvabex.campus.res;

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

public class XmlTree
{
	private DocumentBuilder documentBuilder;
	private Document document;
	private DocumentBuilderFactory documentBuilderFactory;
	private Vector nodeList;
	/**
	 * Used only by buildTree(int) and buildTree2. The per-user buildTree keeps these as locals
	 * because it recurses, and each level would otherwise overwrite the outer level's result set.
	 */
	private Connection conn =null;
	private PreparedStatement pstmt =null;
	private ResultSet res =null;
	private String sql=null;	

	public XmlTree()
	{
		nodeList = null;
		documentBuilderFactory  = null;
		documentBuilder  = null;
		document =null;
	}
	/**
	 * Lists only the types the user may edit. Their editable descendants are lifted up to the same
	 * level. An SQL error inside buildTree fails the export; a DOM error is only logged, so this can
	 * still return true with a partial tree.
	 */
	public boolean XMlExport(int TypeParentID,int UserID,JspWriter out)
	{
		
		try 
		{
		    // A new factory, builder and document are made on every call, so a document left from
		    // an earlier export never receives a second root element.
		    documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    //建立新的文档
			document = documentBuilder.newDocument(); 
			document.normalize();    //使示例规范化
		} 
		catch(FactoryConfigurationError ex) 
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		catch(ParserConfigurationException ex)
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		try
		{
				// Here the caller creates the root and appends it only after buildTree returns,
				// because the recursive builder adds nodes at every depth to this one shared root.
				Element Tree = document.createElement("TreeNode");
				buildTree(Tree,TypeParentID,UserID);
				document.appendChild(Tree);
				TransformerFactory tFactory= TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(out);
				// With a Writer as the target, this setting only names gb2312 in the XML
				// declaration; the characters actually sent are encoded by the JSP response.
				transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312"); 
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(source, result);	
				return true;		
		} 
		catch (Exception ex) 
		{
			System.err.println("XMlExport err:"+ex.getMessage());
			return false;
		}		
	}

	public boolean XMlExport(int TypeParentID,JspWriter out)
	{
		
		try 
		{
		    documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    //建立新的文档
			document = documentBuilder.newDocument(); 
			document.normalize();    //使示例规范化
		} 
		catch(FactoryConfigurationError ex) 
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		catch(ParserConfigurationException ex)
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		try
		{
				// buildTree(int) creates and appends the root itself. If its query fails, the
				// RuntimeException wrapping the SQL error lands in the catch below.
				buildTree(TypeParentID);
				TransformerFactory tFactory= TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(out);
				transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312"); 
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(source, result);	
				return true;		
		} 
		catch (Exception ex) 
		{
			System.err.println("XMlExport err:"+ex.getMessage());
			return false;
		}		
	}
	/**
	 * Serializes the tree built by buildTree2, with the same setup and error handling as
	 * XMlExport(int, JspWriter).
	 */
	public boolean XMlExport2(int TypeParentID,JspWriter out)
	{
		try 
		{
		    documentBuilderFactory = DocumentBuilderFactory.newInstance();
		    documentBuilder = documentBuilderFactory.newDocumentBuilder();
		    //建立新的文档
			document = documentBuilder.newDocument(); 
			document.normalize();    //使示例规范化
		} 
		catch(FactoryConfigurationError ex) 
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		catch(ParserConfigurationException ex)
		{
			System.err.println("初始化错误:"+ex.getMessage());	       return false;
		}
		try
		{
				buildTree2(TypeParentID);
				TransformerFactory tFactory= TransformerFactory.newInstance();
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(document);
				StreamResult result = new StreamResult(out);
				transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312"); 
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				transformer.transform(source, result);	
				return true;		
		} 
		catch (Exception ex) 
		{
			System.err.println("XMlExport2 err:"+ex.getMessage());
			return false;
		}		
	}	
	/**
	 * Appends to Tree one node for each type under TypeParentID that the user may edit. For a type
	 * the user may not edit, it recurses into that type's children, so editable descendants land
	 * directly under Tree in query order. Example: parent 0 has type 3 (no rights, ShowOrder 1)
	 * and type 5 (editable, ShowOrder 2), and 3 has an editable child 7; the result is Infor7,
	 * then Infor5. Recursion stops at editable types, and a super master gets every direct child
	 * with no recursion.
	 */
	private void buildTree(Element Tree,int TypeParentID,int UserID)
	{
		// Each recursion level keeps its own connection and result set open until its loop ends,
		// so the number of open connections grows with the depth of non-editable types.
		Connection conn=null;
		PreparedStatement pstmt=null;
		ResultSet res=null;
		try
		{
			conn= DbConnectionManager.getConnection();
			String sql="select * from act_res_type where TypeParentID=? order by ShowOrder";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeParentID);
			res=pstmt.executeQuery();
			while(res.next())
			{
				int TypeID=res.getInt("TypeID");				
				if(TypeUser.isSuperMaster(UserID)||TypeUser.isTypeEditor(TypeID,UserID))
				{
					Element TreeNode = document.createElement("TreeNode");
					TreeNode.setAttribute("NodeID","Infor"+TypeID);
					TreeNode.setAttribute("Title",res.getString("Title"));
					TreeNode.setAttribute("Href","/prog/res/admin/MsgList.jsp?TypeID="+TypeID);
					if(Type.hasSubType(res.getInt("TypeID")))
					{TreeNode.setAttribute("NodeXmlSrc","/prog/res/admin/xmltree.jsp?TypeParentID="+TypeID);}			
					// The text child makes the serializer write an open and a close tag rather
					// than an empty element.
					TreeNode.appendChild(document.createTextNode("a"));
					Tree.appendChild(TreeNode);
				}
				else
				{
					// no edit rights on this type: look for editable subtypes beneath it
					buildTree(Tree,TypeID,UserID);
				}
			}
		}
		catch(SQLException ex)
		{
			System.err.println("newTree sql err:"+ex.getMessage());
			// Wrapped unchecked so the SQL failure escapes every recursion level and reaches
			// XMlExport, which then returns false.
			throw new RuntimeException(ex);
		}
		catch(DOMException ex)
		{
			System.err.println("newTree DOMException err:"+ex.getMessage());
		}
		finally
		{
			// Runs at every level, closing this level's resources after any nested calls have
			// closed theirs.
			DbConnectionManager.close(res,pstmt,conn);
		}
	}

	/**
	 * Lists every child type with no rights check and attaches its own root. A document takes only
	 * one root element, so each call needs the fresh document that XMlExport builds. If the query
	 * fails, XMlExport returns false.
	 */
	private void buildTree(int TypeParentID)
	{
		try
		{
			Element Tree = document.createElement("TreeNode");
			conn= DbConnectionManager.getConnection();
			sql="select * from act_res_type where TypeParentID=? order by ShowOrder";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeParentID);
			res=pstmt.executeQuery();
			// If no child rows exist, the root is still appended, so the output is a single
			// childless TreeNode.
			while(res.next())
			{
				Element TreeNode = document.createElement("TreeNode");
				TreeNode.setAttribute("NodeID","Infor"+res.getString("TypeID"));
				TreeNode.setAttribute("Title",res.getString("Title"));
				TreeNode.setAttribute("Href","/prog/res/admin/MsgList.jsp?TypeID="+res.getString("TypeID"));
				Type MsgType = new Type();
				if(MsgType.hasSubType(res.getInt("TypeID")))
				{TreeNode.setAttribute("NodeXmlSrc","/prog/res/admin/xmltree.jsp?TypeParentID="+res.getString("TypeID"));}			
				TreeNode.appendChild(document.createTextNode("a"));
				Tree.appendChild(TreeNode);
			}
			// The root is appended last. A DOMException thrown before this point leaves the
			// document without a root, yet XMlExport still serializes it and returns true.
			document.appendChild(Tree);
		}
		catch(SQLException ex)
		{
			System.err.println("newTree sql err:"+ex.getMessage());
			throw new RuntimeException(ex);
		}
		catch(DOMException ex)
		{
			System.err.println("newTree DOMException err:"+ex.getMessage());
		}
		finally
		{
			DbConnectionManager.close(res,pstmt,conn);
		}
	}
	/**
	 * Same query and node shape as buildTree(int), but Href and NodeXmlSrc are relative, so they
	 * resolve against the directory of the page that requests the XML rather than
	 * /prog/res/admin/.
	 */
	private void buildTree2(int TypeParentID)
	{
		try
		{
			Element Tree = document.createElement("TreeNode");
			conn= DbConnectionManager.getConnection();
			sql="select * from act_res_type where TypeParentID=? order by ShowOrder";
			pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeParentID);
			res=pstmt.executeQuery();
			while(res.next())
			{
				Element TreeNode = document.createElement("TreeNode");
				TreeNode.setAttribute("NodeID","Infor"+res.getString("TypeID"));
				TreeNode.setAttribute("Title",res.getString("Title"));
				TreeNode.setAttribute("Href","MsgList.jsp?TypeID="+res.getString("TypeID"));
				Type MsgType = new Type();
				if(MsgType.hasSubType(res.getInt("TypeID")))
				{TreeNode.setAttribute("NodeXmlSrc","xmltree.jsp?TypeParentID="+res.getString("TypeID"));}			
				TreeNode.appendChild(document.createTextNode("a"));
				Tree.appendChild(TreeNode);
			}
			document.appendChild(Tree);
		}
		catch(SQLException ex)
		{
			System.err.println("newTree2 sql err:"+ex.getMessage());
			throw new RuntimeException(ex);
		}
		catch(DOMException ex)
		{
			System.err.println("newTree DOMException err:"+ex.getMessage());
		}
		finally
		{
			DbConnectionManager.close(res,pstmt,conn);
		}
	}
}
