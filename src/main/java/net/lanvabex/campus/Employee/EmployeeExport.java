/*
 * Exports employees as XML: an Employees root, an Employee element for each requested ID, and
 * under each Employee one element per configured table, named by the table's _FieldLabel.
 * XMlExport loads the table list and builds a fresh DOM document in the shared document field.
 * appendEmployees and createEmployee fill that document, and createEmployeeTab queries one table
 * for one ID per call, so an export runs one query per employee per table. The finished document
 * is then serialized to the servlet stream.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.IndexCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

//档案输出
public class EmployeeExport {
	private Connection connection=null;
	private PreparedStatement preparedStatement=null;
	private ResultSet resultSet=null;
	private String sql=null;
	/**
	 * Table list loaded by XMlExport; createEmployee reads it, so it must be set before
	 * appendEmployees runs.
	 */
	private Vector tables=null;
	private DocumentBuilderFactory documentBuilderFactory=null;
	private DocumentBuilder documentBuilder=null;
	/**
	 * Document under construction; every createElement call uses it, so an instance runs one
	 * export at a time.
	 */
	private Document document=null;



	public EmployeeExport() {
		
	}

	/**
	 * Writes the listed employees to the stream as one gb2312-encoded XML document. Returns false
	 * if the builder cannot be created or if building or writing throws, a failing table included.
	 */
	public boolean XMlExport(Vector EmployeeIDs, ServletOutputStream sOutputStream) {
		Table myTab = new Table();
		tables = myTab.getTablesList();
		try {
			//创建XML文档
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.newDocument();
			document.normalize();
		} catch (FactoryConfigurationError ex) {
					System.err.println("初始化错误:" + ex.getMessage());
					return false;
		} catch (ParserConfigurationException ex) {
			System.err.println("初始化错误:" + ex.getMessage());
			return false;
		}
		try {
			// Each ID is taken through toString and bound as a string; an empty vector yields an
			// empty Employees root.
			appendEmployees(EmployeeIDs);
			javax.xml.transform.TransformerFactory tFactory = 
                 TransformerFactory.newInstance();
            javax.xml.transform.Transformer transformer =
                      tFactory.newTransformer();
            javax.xml.transform.dom.DOMSource source = new DOMSource(document);
            javax.xml.transform.stream.StreamResult result = new StreamResult(sOutputStream);
            transformer.setOutputProperty("encoding","gb2312");
            transformer.transform(source, result);
		} catch (Exception ex) {
			System.err.println("XMlExport err:" + ex.getMessage());
			return false;
		}
		return true;
	}
	/**
	 * 创建Employee&档案结点
	 * @param EmployeeID Employee编号
	 */
	private Element createEmployee(String EmployeeID){
		//新建Employee结点
		Element Employee=document.createElement("Employee");
		//创建各档案表结点
		for(int i=0;i<tables.size();i++){
			Table myTab=(Table)tables.get(i);
			Element	EmployeeTab=createEmployeeTab(EmployeeID,myTab);
			Employee.appendChild(EmployeeTab);
		}
		return Employee;
	}
	/**
	 * 添加Employee
	 * @param EmployeeIDs Employee编号列表
	 */
	 private  void appendEmployees(Vector EmployeeIDs){
		Element Employees=document.createElement("Employees");

		for(int i=0;i<EmployeeIDs.size();i++){
			String EmployeeID=EmployeeIDs.get(i).toString();
			Element Employee=createEmployee(EmployeeID);
			Employees.appendChild(Employee);
		}
		document.appendChild(Employees);
    }

	private Element createEmployeeTab(String EmployeeID,Table myTab){

		// createElement is outside the try, so a table label that is not a legal XML name throws a
		// DOMException straight up to XMlExport, which then returns false.
		Element EmployeeTab=document.createElement(myTab._FieldLabel);
		try{
			connection=DbConnectionManager.getConnection();
			sql="select * from "+myTab.getTableName()+" where EmployeeID=?";
			preparedStatement=connection.prepareStatement(sql);
			preparedStatement.setString(1,EmployeeID);
			resultSet=preparedStatement.executeQuery();
			Element EmployeeProp;
			Text	tempTxt;
			// Tables with _FieldType below 2 export only their first row, flat under the table
			// element; other types export every row, each row wrapped in an element named by the
			// label plus 记录.
			if(myTab._FieldType<2){
				if(resultSet.next()){
				Vector PropsList=myTab.getPropsList();
				for(int i=0;i<PropsList.size();i++){
					Prop	myProp=(Prop)PropsList.get(i);
					// Props with _ValueType 2 or more are not exported.
					if(myProp._ValueType>=2)continue;
					EmployeeProp=document.createElement(myProp._FieldLabel);
					if(myProp._FieldType==7){
						// A _FieldType 7 value is read as an int and replaced by the IndexCode
						// name for that code and _IndexID; if no name is found, the element is
						// left empty.
						IndexCode myIdx=new IndexCode(resultSet.getInt(myProp._FieldName),myProp._IndexID);
						if(myIdx._IndexName!=null){
							tempTxt=document.createTextNode(myIdx._IndexName);
							EmployeeProp.appendChild(tempTxt);
						}
					}else{
						tempTxt=document.createTextNode(resultSet.getString(myProp._FieldName));
						EmployeeProp.appendChild(tempTxt);
					}
					EmployeeTab.appendChild(EmployeeProp);
				}
			}
			}else{
				while(resultSet.next()){
				Element EmployeeRecord=document.createElement(myTab._FieldLabel+"记录");
				Vector PropsList=myTab.getPropsList();
				for(int i=0;i<PropsList.size();i++){
					Prop	myProp=(Prop)PropsList.get(i);
					if(myProp._ValueType>=2)continue;
					EmployeeProp=document.createElement(myProp._FieldLabel);
					if(myProp._FieldType==7){
						IndexCode myIdx=new IndexCode(resultSet.getInt(myProp._FieldName),myProp._IndexID);
						if(myIdx._IndexName!=null){
							tempTxt=document.createTextNode(myIdx._IndexName);
							EmployeeProp.appendChild(tempTxt);
						}
					}else{
						tempTxt=document.createTextNode(resultSet.getString(myProp._FieldName));
						EmployeeProp.appendChild(tempTxt);
					}
					EmployeeRecord.appendChild(EmployeeProp);
				}
				EmployeeTab.appendChild(EmployeeRecord);
				}
			}
		}catch(Exception ex){
			System.err.println("newTable err:"+ex.getMessage());	
			// Wrapping the exception in RuntimeException lets it pass through createEmployee and
			// appendEmployees, which declare no checked exceptions, to XMlExport's catch.
			throw new RuntimeException(ex);
		}finally{
			// The finally block closes this call's resources before the next table or employee
			// reuses the fields.
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			resultSet=null;
			preparedStatement=null;
			connection=null;
		}
		return EmployeeTab;
	}
}
