/*
 * Builds one level of a navigation tree as XML and writes it to a JSP page. XMlExport creates a
 * fresh DOM document on each call, and buildTree fills a root TreeNode with the child modules of
 * the given parent from act_sysmodule that the session may access. addModuleTeamNodes then adds
 * team entries for three specific parent IDs, and a Transformer serialises the result to the
 * JspWriter. Non-leaf module nodes carry a NodeXmlSrc pointing at the next level, so the client
 * fetches the tree one level per request.
 */
package net.lanvabex.campus.sysadmin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSession;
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
    //XML输出树类函数
    private DocumentBuilder builder;
    private Document document;
    private DocumentBuilderFactory factory;
    private Vector nodeList;
    //数据库操作对象
    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String currentSql = null;
    
    /**
     * Leaves everything null. XMlExport creates the factory, builder and document on each call, so
     * it must run before buildTree.
     */
    public XmlTree()
    {
    	nodeList = null;
        factory = null;
        builder = null;
        document = null;    	
    }
    /**
	 * 输出XML格式节点树文件件
	 *
	 */
    public boolean XMlExport(int ModuleParentID,HttpSession session,JspWriter out)
    {
    	// Any of these setup errors ends the export with false before anything is written.
    	try 
        {
          //实例化工厂
          factory = DocumentBuilderFactory.newInstance ();
          //调用工厂方法创建DOM解析器
          builder = factory.newDocumentBuilder ();
          //创建基于XML树的Document
          document = builder.newDocument ();
          //规范化文档
          document.normalize ();
        }
        catch (FactoryConfigurationError ex)
        {
          System.err.println ("初始化错误:" + ex.getMessage ()) ;
          return false;
        }
        catch (ParserConfigurationException ex)
        {
        	System.err.println ("初始化错误:" + ex.getMessage ()) ;
        	return false;
        }
        try
        {
        	// buildTree reports its own DOM errors; a database failure is rethrown and ends the
        	// export with false.
        	buildTree(ModuleParentID,session);
    	  	//实例化转化器工厂
    	    TransformerFactory tFactory=TransformerFactory.newInstance();
    	    //创建转化器
    	    Transformer transformer=tFactory.newTransformer();
    	    //构建源Document
    	    DOMSource source=new DOMSource(document);
    	    //创建输出目标流
    	    StreamResult result=new StreamResult(out);
    	    // The encoding property names gb2312 in the XML declaration. The characters themselves
    	    // go to the JspWriter, whose own encoding decides the bytes.
    	    transformer.setOutputProperty(OutputKeys.ENCODING,"gb2312");
    	    transformer.setOutputProperty(OutputKeys.INDENT,"yes");
            //转换
    	    transformer.transform(source,result);
    	    // A DOMException inside buildTree is only logged, so true can come back even though no
    	    // root node was written.
    	    return true;
        }
        catch(Exception ex)
        {
        	System.err.println ("XMlExport err:"+ex.getMessage ());
        	return false;
        }
    }
    //公文、群组信息版块节点输出
    private void addModuleTeamNodes (Element Tree,int ModuleParentID,HttpSession session)
    {
    	// Only parent IDs 201, 202 and 11 add team nodes; any other ID leaves the tree as
    	// buildTree made it.
    	if(ModuleParentID==201)	//公文信息
    	{
    		 //取用户编号
	    	int UserID=((Integer)session.getAttribute("UserID")).intValue ();
	    	//返回用户组信息集合
    	    net.lanvabex.campus.document.User myUser=new net.lanvabex.campus.document.User();
    	    Hashtable UserTeams=null;
    	    // A leader of the named role sees every team, and everyone else sees only their own
    	    // teams. The 11 branch makes the same choice with isRoleUser instead.
    	    if(RoleUser.isRoleLeader(UserID,"公文系统管理员")) UserTeams=myUser.getAllTeams();
	        else UserTeams=myUser.getUserTeams(UserID);
    	    Enumeration enu=UserTeams.keys();
    	    while(enu.hasMoreElements())
    	    {
    	    	int TeamID=((Integer)enu.nextElement()).intValue();
    	    	String TeamName=UserTeams.get(new Integer(TeamID)).toString();
    	    	Element TreeNode=document.createElement("TreeNode");
     			//加入节点编号 //加入节点标题
     			TreeNode.setAttribute ("NodeID","ModuleDocTeam"+TeamID);
     			TreeNode.setAttribute ("Title",TeamName);
     			//节点链接 
    			TreeNode.setAttribute ("Href","/prog/document/Document1List.jsp?TeamID="+TeamID);
     			//加入节点
     			Tree.appendChild (TreeNode);
    	    }
    	}
    	else if(ModuleParentID==202)	//派发文件
    	{
	    	//取用户编号
	    	int UserID=((Integer)session.getAttribute("UserID")).intValue ();
	    	//返回用户组信息集合
    	    net.lanvabex.campus.document.User myUser=new net.lanvabex.campus.document.User();
    	    Hashtable UserTeams=null;
    	    if(RoleUser.isRoleLeader(UserID,"公文系统管理员")) UserTeams=myUser.getAllTeams();
	        else UserTeams=myUser.getUserTeams(UserID);
    	    Enumeration enu=UserTeams.keys();
    	    while(enu.hasMoreElements())
    	    {
    	    	int TeamID=((Integer)enu.nextElement()).intValue();
    	    	String TeamName=UserTeams.get(new Integer(TeamID)).toString();
    	    	Element TreeNode=document.createElement("TreeNode");
     			//加入节点编号 //加入节点标题
     			TreeNode.setAttribute ("NodeID","ModuleDocTeam"+TeamID);
     			TreeNode.setAttribute ("Title",TeamName);
     			//节点链接 
     			TreeNode.setAttribute ("Href","/prog/document/Document2List.jsp?TeamID="+TeamID);
     			//加入节点
     			Tree.appendChild (TreeNode);
    	    }    		
    	}
    	else if(ModuleParentID==11)	//文档管理
    	{
	    	//取用户编号
	    	int UserID=((Integer)session.getAttribute("UserID")).intValue ();
	    	//返回用户组信息集合
    	    net.lanvabex.campus.document.User myUser=new net.lanvabex.campus.document.User();
    	    Hashtable UserTeams=null;
    	    if(RoleUser.isRoleUser(UserID,"文档系统管理员")) UserTeams=myUser.getAllTeams();
	        else UserTeams=myUser.getUserTeams(UserID);
    	    Enumeration enu=UserTeams.keys();
    	    while(enu.hasMoreElements())
    	    {
    	    	int TeamID=((Integer)enu.nextElement()).intValue();
    	    	String TeamName=UserTeams.get(new Integer(TeamID)).toString();
    	    	Element TreeNode=document.createElement("TreeNode");
     			//加入节点编号 //加入节点标题
     			TreeNode.setAttribute ("NodeID","ModuleDocTeam"+TeamID);
     			TreeNode.setAttribute ("Title",TeamName);
     			//节点链接 
     			TreeNode.setAttribute ("Href","/prog/Archives/ArchivesList.jsp?TeamID="+TeamID);
     			//加入节点
     			Tree.appendChild (TreeNode);
    	    }    		
    	}
    }
    /**
	 * 构建树形节点table文档树
	 *
	 */
    private void buildTree(int ModuleParentID,HttpSession session)
    {
      // 构建树的数据
      try
      {
        //加入树的根
        Element Tree=document.createElement("TreeNode");
        //取上级模块编号下的所有模块信息
        connection = DbConnectionManager.getConnection ();
        // ModuleShowOrder sets the order of sibling nodes.
        currentSql="select * from act_sysmodule where ModuleParentID=? order by ModuleShowOrder";
        statement = connection.prepareStatement (currentSql);
        statement.setInt (1,ModuleParentID);
        resultSet = statement.executeQuery ();
        while(resultSet.next ())
        {
           // Modules whose auth level for this session is 0 or less are left out of the tree.
           if(security.getAuthLevel (session,resultSet.getString ("ModuleCode"))>0)
           {
	        	Element TreeNode=document.createElement("TreeNode");
	        	//加入节点编号
	        	TreeNode.setAttribute ("NodeID","Module"+resultSet.getString ("ModuleID"));
	        	//加入节点标题
	        	TreeNode.setAttribute ("Title",resultSet.getString ("ModuleName"));
	        	//节点链接
	        	String ModuleUrl=resultSet.getString ("ModuleUrl");
	        	// An empty ModuleUrl gives a node with no Href.
	        	if(ModuleUrl.length ()!=0)
	        	TreeNode.setAttribute ("Href",ModuleUrl);
	            //非叶子节点加入子节点xml路径
	            if(resultSet.getInt ("EndMark")!=1)
	            {
		            // Limitation 0 points the child XML at this same tree page with the module's
		            // own ID as the new parent; for example, module 35 gets
		            // /prog/tree/xmltree.jsp?ModuleParentID=35. Any other value uses the module's
		            // ModuleProgPath.
		            if(resultSet.getInt ("Limitation")==0)   //模块范围 ( 0常规 1模块程序路径 )
		            	TreeNode.setAttribute ("NodeXmlSrc","/prog/tree/xmltree.jsp?ModuleParentID="+resultSet.getString ("ModuleID"));  
                    else
		            	TreeNode.setAttribute ("NodeXmlSrc",resultSet.getString ("ModuleProgPath"));   
	            }
	            //每个节点加入一个"a"文本子节点
	            TreeNode.appendChild(document.createTextNode("a"));
	            //加入节点
	            Tree.appendChild (TreeNode);
	        }
        }
        // Closed here because addModuleTeamNodes does not use this connection.
        resultSet.close ();
        statement.close ();
        connection.close ();
        //添加公文、群组信息节点
        addModuleTeamNodes(Tree,ModuleParentID,session);
        //加入树的根
        document.appendChild(Tree);
      }
      catch (SQLException ex)
      {
    	System.err.println("newTree sql err:"+ex.getMessage());
    	// Wrapped as unchecked so that XMlExport's catch turns it into a false result.
    	throw new RuntimeException(ex);
      }
      catch (DOMException ex)
      {
          System.err.println("newTree DOMException err:"+ex.getMessage());
      }
      finally
      {
          // Runs after both the normal and the failing path.
          DbConnectionManager.close (resultSet,statement,connection);
      }
    }
}
