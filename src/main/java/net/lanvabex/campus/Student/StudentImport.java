package net.lanvabex.campus.Student;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 该类用于从xml格式文件中导入学生信息
 *
 */
public class StudentImport {
	private Hashtable  presetValues;
	private DocumentBuilder docBuilder;
	private Document document;
	private DocumentBuilderFactory factory;
	private Vector tables;
	private Connection connection = null;
	private PreparedStatement statement = null;
	private ResultSet resultSet = null;
	private String sql = null;

	public StudentImport() {
tables = null;
factory = null;
docBuilder = null;
document = null;
presetValues =null;
 }

 /**
  * 导入信息
  * @param file - xml文件
  * @return int[] - 返回信息，result[0]为学生总数或错误码（负数），result[1]为导入成功学生数
  */

public int[] Import(File file) {
// result[0] ends up as the number of Student elements found, or -1 for a parser setup or file read
// error, or -2 when the file is not well-formed XML; result[1] is how many students were imported.
int[] result = {0, 0};

    //初始化工作
    try {
Table tab = new Table();
tables = tab.getTablesList();
factory = DocumentBuilderFactory.newInstance();
// 禁止加载外部实体和外部DTD
factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
factory.setExpandEntityReferences(false);
docBuilder = factory.newDocumentBuilder();
document = docBuilder.parse(file);

//规范化文档
document.normalize();
    } catch (ParserConfigurationException ex) {
System.err.println("分析器初始化错误！");
result[0] = -1;
return result;
    } catch (FactoryConfigurationError ex) {
System.err.println("XML工厂初始化错误！！");
result[0] = -1;
return result;
    } catch (IOException ex) {
System.err.println("读写文件错误！");
result[0] = -1;
return result;
    } catch (SAXException ex) {
System.err.println("SAX错误！");
result[0] = -2;
return result;
    }

    //导入内容
    result = importAll();

return result;
}

/**
 * 在用户表中查询用户，如果没有则插入一条记录
 * @param mainTab - 表名
 * @param Tab - 用户数据
 * @return StudentID - 返回用户ID
 */
private int getMainTable(Table mainTab, Element Tab ) {
	int StudentID = 0;
	try {
		String TableName = mainTab.getTableName();
		Vector vecProp = mainTab.getPropsList();
	
		connection = DbConnectionManager.getConnection();
	
//		先查一下是否已经导入
		String tempStr = "";
		String tempStr2 = "";
		boolean afterfirst = false;
		Prop myProp;
		Vector keyVals = new Vector();
		// Properties with _ValueType 1 form the lookup key. For example, key fields name and idno
		// give "name=? and idno=?" with their two values bound in the same order.
		for(int i=0; i<vecProp.size(); i++) {
			myProp = (Prop)vecProp.get(i);
			if(myProp._ValueType == 1) {
				if(afterfirst) tempStr += " and ";
				tempStr += myProp._FieldName + "=?";
				keyVals.add(getPropVal(Tab, myProp));
				afterfirst = true;
			}
		}

		if(tempStr.length() != 0) {
			sql = "select * from " + TableName + " where " + tempStr;
			statement = connection.prepareStatement(sql);
			for(int i=0; i<keyVals.size(); i++) {
				statement.setString(i + 1, (String)keyVals.get(i));
			}
		
			resultSet = statement.executeQuery();
			if(resultSet.next()) {			
				resultSet.close();
				statement.close();
				connection.close();
				return 0;
			}
			resultSet.close();
			statement.close();
		}
	
	//在用户表中插入一条记录
		afterfirst = false;
		tempStr = "(";
		tempStr2 = "(";
		for(int i=0; i<vecProp.size(); i++) {
			myProp = (Prop)vecProp.get(i);
			if(myProp._FieldType == 1 && myProp._ValueType == 2) continue;
			if(afterfirst) tempStr += ",";
			if(afterfirst) tempStr2 += ",";
		
			tempStr += myProp._FieldName;
			tempStr2 += "?";
			afterfirst = true;
		}
		tempStr += ")";
		tempStr2 += ")";
	
		sql = "insert into "+TableName+" " + tempStr +" values" + tempStr2;
		statement = connection.prepareStatement(sql);
	
		// Placeholders follow the order of the inserted columns, which leave out the identity key.
		int j = 0;
		for(int i=0; i<vecProp.size(); i++) {
			myProp = (Prop)vecProp.get(i);
			if(myProp._FieldType == 1 && myProp._ValueType == 2) continue;
				statement.setString(++j, getPropVal(Tab, myProp));
			
		}
		statement.executeUpdate();
		statement.close();
	
	//     获取ID号
		afterfirst = false;
		tempStr = "";
		keyVals.clear();
		for(int i=0; i<vecProp.size(); i++) {
			myProp = (Prop)vecProp.get(i);
			if(myProp._ValueType == 1) {
				if(afterfirst) tempStr += " and ";
				tempStr += myProp._FieldName + "=?";
				keyVals.add(getPropVal(Tab, myProp));
				afterfirst = true;
			}
		}			
	
		// With no key fields the newest row is the one just inserted.
		if(tempStr.length() == 0) sql = "select max(StudentID) from " + TableName;
		else sql = "select StudentID from " + TableName + " where " + tempStr;
		statement = connection.prepareStatement(sql);
		for(int i=0; i<keyVals.size(); i++) {
			statement.setString(i + 1, (String)keyVals.get(i));
		}
	
		resultSet = statement.executeQuery();
		if(resultSet.next()) {
			StudentID = resultSet.getInt(1);
		}
		resultSet.close();
		statement.close();
		connection.close();
	} catch(Exception ex) {
		System.err.println("StudentImport getMainTable err:"+ex.getMessage());
		closeAll();
	}
		
return StudentID;	
}

/**
 * 获取属性值并对枚举类型的字段进行转换获取索引代号
 * @param Tab - 数据源
 * @param myProp - 属性
 * @return String - 属性值
 */
private String getPropVal(Element Tab, Prop myProp) {
// Apart from preset index fields, the default value is kept when Tab is null, when the label element is missing or appears more
// than once, or when it has no child node.
String PropVal = myProp._DefaultValue;	

try {
	// 有预设值的索引字段使用预设值
	if(myProp._FieldType == 7 && presetValues != null && presetValues.containsKey(String.valueOf(myProp._FieldID)))
		return presetValues.get(String.valueOf(myProp._FieldID)).toString();
	if( Tab == null) return myProp._DefaultValue;

    if(Tab.hasChildNodes() == true) {
    	NodeList li = Tab.getElementsByTagName(myProp._FieldLabel);
    	if(li.getLength() == 1) {
    		Node node = li.item(0);

    		if(node.hasChildNodes() == true) {
				PropVal = node.getFirstChild().getNodeValue();
    		}

    		// 索引字段
    		if(PropVal!=null && myProp._FieldType == 7) {
    			IndexCode myIdx = new IndexCode(PropVal,myProp._IndexID);
    			PropVal = String.valueOf(myIdx._IndexID);	
                //    			有预设值的字段使用预设值
    			if(presetValues != null && presetValues.containsKey(String.valueOf(myProp._FieldID)))
    				PropVal = presetValues.get(String.valueOf(myProp._FieldID)).toString();		
        	}
    	}
    }
} catch(Exception ex) {
	System.err.println("getPropVal err:"+ex.getMessage());	
}

return PropVal;	
}

/**
 * 导入数据
 * @param Student - 数据
 * @return boolean - 是否导入成功
 */
private boolean importStudent(Element Student) {
 int StudentID = 0;

 if(Student.hasChildNodes() == true) {
    Table myTab;
    Element Tab;

    // Table order matters. StudentID stays 0 until a main table (type 0) is handled, so any type 1
    // or 2 table listed before it is skipped.
    for(int i=0; i<tables.size(); i++) {
        myTab = (Table)tables.get(i);
        NodeList li = Student.getElementsByTagName(myTab._FieldLabel);

//         主表
        if(myTab._FieldType == 0) {
            if(li.getLength() == 1) {
                Tab = (Element)(li.item(0));
                StudentID = getMainTable(myTab, Tab);
            }
        } else 
//         辅表            
        if(myTab._FieldType == 1) {
            if(StudentID != 0) {
                if(li.getLength() == 1) {
                    Tab = (Element)(li.item(0));
                    insertSubTable(StudentID, myTab, Tab);
                } else {
                    // A type 1 table gets a row even when its element is absent; passing null
                    // fills every field with its default value.
                    insertSubTable(StudentID, myTab, null);
                }
            }
        } else     
//         记录表   
        if(myTab._FieldType == 2) {
            if(StudentID != 0) {
                if(li.getLength() == 1) {
                    Tab = (Element)(li.item(0));
                    if(Tab.hasChildNodes() == true) {
                        // Each child tagged with the label plus "记录" becomes its own row in a type
                        // 2 table.
                        NodeList subli = Tab.getElementsByTagName(myTab._FieldLabel+"记录");
                        for(int k=0; k<subli.getLength(); k++) {
                            insertSubTable(StudentID, myTab, (Element)(subli.item(k)));
                        }                        
                    }
                }
            }
        } 
    }
 }

 // The result is true only when a new main row was inserted and its ID was read back.
 if(StudentID > 0)          
    return true;
 else 
    return false;
}

/**
 * 导入所有用户信息
 * return int[] -导入信息
 */
private int[] importAll() {
int[] result = {0,0};

    //导入普通用户信息
    NodeList StudentsList = document.getElementsByTagName("Student");
    result[0] = StudentsList.getLength();
    
    for(int i=0; i<result[0]; i++) {
    	Element Student = (Element)(StudentsList.item(i));
    	if(importStudent(Student)) result[1]++;
    }
    
    return result;
}	

/**
 * 插入记录和辅表信息
 * @param StudentID - 用户ID
 * @param myTab - 表名
 * @param Tab - 表样式
 * @return boolean -插入是否成功
 */
private boolean insertSubTable(int StudentID, Table myTab, Element Tab) {

	try {
	    	String TableName = myTab.getTableName();
	    	Vector vecProp = myTab.getPropsList();
	    	connection = DbConnectionManager.getConnection();
	    	String tempStr = "";
	    	String tempStr2 = "";
	    	
	    
	    //插入一条记录
	    	boolean afterfirst = false;
	    	tempStr = "(";
	    	tempStr2 = "(";
	    	Prop myProp;
	    	
	    	for(int i=0; i<vecProp.size(); i++) {
	    		myProp = (Prop)vecProp.get(i);
	    		if(myProp._FieldType == 1 && myProp._ValueType == 2) continue;
	    		if(afterfirst) tempStr += ",";
	    		if(afterfirst) tempStr2 += ",";
	    	
	    		tempStr += myProp._FieldName;
	    		tempStr2 += "?";
	    		afterfirst = true;
	    	}
	    	tempStr += ")";
	    	tempStr2 += ")";
	    	
	    	sql = "insert into "+TableName+" " + tempStr +" values" + tempStr2;
	    	statement = connection.prepareStatement(sql);
	    	
	    	int j = 0;
	    	for(int i=0; i<vecProp.size(); i++) {
	    		myProp = (Prop)vecProp.get(i);
	    		if(myProp._FieldType == 1 && myProp._ValueType == 2) continue;
	    		// 关联主表的StudentID字段
	    		if(myProp._ValueType == 3 
	    			     && myProp._FieldName.equals("StudentID")) {
	    			statement.setString(++j, String.valueOf(StudentID));      
	        	} else {    
					statement.setString(++j, getPropVal(Tab, myProp));      
	        	}      	           
	    	}
	    	
	    	statement.executeUpdate();
	    	
	    	statement.close();
	    	connection.close();
    	} catch(Exception ex) {
    		 System.err.println("StudentImport's getTable err:"+ex.getMessage());
    		closeAll();
    		return false;
    	}

	
	    		
	return true;
}

/**
 * 设置默认值
 * @param myProp - 属性
 * @param DefaultValue - 属性值
 */
public void setPropVal(Prop myProp, String DefaultValue) {
	// Each call adds one preset; the servlet sets two (年级 and 所在班级).
	if(presetValues == null) presetValues = new Hashtable();
	presetValues.put(String.valueOf(myProp._FieldID), DefaultValue);
}

private void closeAll() {
	DbConnectionManager.close(resultSet, statement, connection);
	resultSet = null;
	statement = null;
	connection = null;
}
}
