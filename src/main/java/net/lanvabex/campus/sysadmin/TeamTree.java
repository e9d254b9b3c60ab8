/*
 * Builds an XML tree of the teams one user may see and writes it to a JSP page. XMlExport creates
 * a fresh DOM document, then buildTeamNodes fills the root element with one TreeNode per visible
 * child of the given parent. The document is then serialized, indented, to the page writer. Child
 * nodes carry a link to xmltree.jsp for their own subtree, so each level is loaded on request
 * rather than all at once.
 */
package net.lanvabex.campus.sysadmin;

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

/**
 * <p>system admin management database operation file</p>
 * <p>describe:TeamTree</p>
 */

public class TeamTree {
	private Connection           connection = null;
	private PreparedStatement    statement = null;
	private ResultSet            resultSet = null;
	private String               sql = null;

       /**
        * These DOM objects are created again by each XMlExport call, and buildTeamNodes uses the
        * document field that that call set.
        */
       private DocumentBuilder documentBuilder;
       private Document document;
       private DocumentBuilderFactory documentBuilderFactory;
       private Vector teamList;
	public TeamTree(){
		  teamList = null;
		  documentBuilderFactory=null;
		  documentBuilder=null;
		  document=null;
	 }

	/**
	 * 输出部门树的XML
	 */
	 public boolean XMlExport(int TeamParentID,int UserID,JspWriter out){
		 try{
			 documentBuilderFactory = DocumentBuilderFactory.newInstance();
			 documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();
			document.normalize();
		 }catch(FactoryConfigurationError ex){
			System.err.println("初始化错误:"+ex.getMessage());
			return false;
		}catch(ParserConfigurationException ex){
			System.err.println("初始化错误:"+ex.getMessage());
			return false;
		}
		try{
			 // The root TreeNode is attached to the document only after all of its children have
			 // been added.
			 Element Tree = document.createElement("TreeNode");
			 buildTeamNodes(Tree,TeamParentID,UserID);
			 document.appendChild(Tree);

			 TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer= tFactory.newTransformer();
			DOMSource source = new DOMSource(document);
			StreamResult result = new StreamResult(out);
			// The declared output encoding is gb2312, with indentation turned on.
			transformer.setOutputProperty(OutputKeys.ENCODING, "gb2312");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(source,result);
			return true;
		 } catch(Exception ex){
			 System.err.println("XMlExport err:"+ex.getMessage());
			 return false;
		 }
	}
	/**
	 * Adds direct children of TeamParentID to Tree; a hidden team contributes its own visible
	 * descendants in its place.
	 */
	private void buildTeamNodes(Element Tree,int TeamParentID,int UserID){
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
        try{
			 conn = DbConnectionManager.getConnection();
			 String sql="select * from act_team where TeamParentID=? and SystemMark=0";
			 pstmt = conn.prepareStatement(sql);
			 pstmt.setInt(1,TeamParentID);
			 res = pstmt.executeQuery();
			 while (res.next()) {
				int TeamID=res.getInt("TeamID");
				// A team is shown when the user passes the named role check or belongs to that
				// team.
				if(RoleUser.isRoleUser(UserID,"系统安全管理员")||TeamUser.isTeamUser(UserID,TeamID)){//系统安全管理员 or 该部门的用户
					 Element TreeNode = document.createElement("TreeNode");
							TreeNode.setAttribute("NodeID","Infor"+TeamID);
							TreeNode.setAttribute("Title",res.getString("TeamName"));
							TreeNode.setAttribute("Href","/prog/SysAdmin/UserList.jsp?TeamID="+TeamID);//通过当前的部门列出所有的用户
							//判断是否有子节点
							if (Team.hasSubTeam(res.getInt("TeamID"))){
								 // Only teams that have children get a NodeXmlSrc link, which
								 // fetches their subtree from xmltree.jsp.
								 TreeNode.setAttribute("NodeXmlSrc","/prog/SysAdmin/xmltree.jsp?TeamParentID="+TeamID);
							}
							TreeNode.appendChild(document.createTextNode("a"));
					 Tree.appendChild(TreeNode);
				}else{
					// The hidden team's children are searched and attached directly under Tree,
					// one level higher than they sit in the table.
					buildTeamNodes(Tree,TeamID,UserID);			   		
				}
			}
		 }
		 catch(SQLException ex){
			System.err.println("newTree sql err:"+ex.getMessage());
			// The rethrown error reaches the catch in XMlExport, which logs it and returns false;
			// a DOMException is only logged, and the nodes built so far are kept.
			throw new RuntimeException(ex);
		}
		 catch(DOMException ex){
			 System.err.println("newTree DOMException err:"+ex.getMessage());
	    }
		 finally{
			DbConnectionManager.close(res,pstmt,conn);
		 }
    }
}
