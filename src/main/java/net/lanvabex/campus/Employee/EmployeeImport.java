/*
 * Imports employee records from an XML file into database tables described by Table and Prop
 * metadata. Import parses the file with external entities turned off and hands each Employee
 * element to importEmployee. importEmployee walks the table list in its given order: a table of
 * field type 0 inserts the main row and yields the employee ID, and later tables of type 1 or 2
 * insert one row, or one row per record element, tied to that ID. Column values come from
 * getPropVal, which reads a child element's text, falls back to the field default, and can be
 * overridden for one field through setPropVal.
 */
package net.lanvabex.campus.Employee;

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

public class EmployeeImport{

  /**
   * Holds at most one override, keyed by the field ID as a string, because setPropVal replaces the
   * whole table on each call; getPropVal consults it only for field type 7.
   */
  private Hashtable propValues;
  
  /**
   * Shared by getMainTable and importTable. Each of them opens its own connection here, and
   * closeAll clears all three afterwards, so one call must finish before the next starts.
   */
  private Connection     connection = null;
  private PreparedStatement statement = null;
  private ResultSet      resultSet = null;
  private String sql = null;

  private DocumentBuilder documentBuilder;
  private Document document;
  private DocumentBuilderFactory factory;

  /**
   * importEmployee relies on this order: sub tables are skipped until a type 0 table earlier in
   * the list has set the employee ID.
   */
  private Vector tables;

  /**
   * Everything is built by Import, and no override exists until setPropVal is called.
   */
  public EmployeeImport() {
      tables = null;
      factory = null;
      documentBuilder = null;
      document = null;
      propValues = null;
  }
  /**
   * Returns {total, imported}. Parser setup or file read errors give {-1, 0}, and malformed XML
   * gives {-2, 0}; in both cases nothing is written to the database.
   */
  public int[] Import(File file){
      int result[] = {0, 0};                        //0=总数; 1=成功导入数
      try {
          tables = new Table().getTablesList();
          factory = DocumentBuilderFactory.newInstance();
          //禁止解析外部实体
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          documentBuilder = factory.newDocumentBuilder();

          document = documentBuilder.parse(file);
          //规范化
          document.normalize();
      }catch (ParserConfigurationException ex) {
        System.err.println("分析器初始化错误！");
        result[0] = -1;
        return result;
      }
      catch(FactoryConfigurationError ex) {
        System.err.println("XML工厂初始化错误！！");
        result[0] = -1;
        return result;
      }
      catch( IOException ex) {
        System.err.println("读写文件错误！");
        result[0] = -1;
        return result;
      }
      catch( SAXException ex) {
        System.err.println("SAX错误！");
        result[0] = -2;
        return result;
      }
      result = importAll();
      return result;
  }
  //导入一个职工
  private boolean importEmployee(Element Employee){
      int EmployeeID = 0;
      if (Employee.hasChildNodes() == true){
        for (int i = 0; i < tables.size(); i++){
          Table myTab = (Table)tables.get(i);
          // getElementsByTagName matches descendants at any depth, so a label that repeats inside
          // nested elements makes the count exceed one.
          NodeList li = Employee.getElementsByTagName(myTab._FieldLabel);
          Element Tab;
          if (myTab._FieldType == 0){
              if (li.getLength() == 1){
                  Tab = (Element)li.item(0);
                  EmployeeID = getMainTable(myTab, Tab);
              }
          }
          else if (myTab._FieldType == 1){
              if (EmployeeID != 0){
                  if (li.getLength() == 1){
                      Tab = (Element)li.item(0);
                      importTable(EmployeeID, myTab, Tab);
                  }
                  else{
                      // A missing or repeated section still inserts one row, built from defaults,
                      // overrides and the employee ID.
                      importTable(EmployeeID, myTab, null);
                  }
              }
          }
          else if (myTab._FieldType == 2){
              if (EmployeeID != 0){
                  if (li.getLength() == 1){
                      Tab = (Element)li.item(0);
                      if (Tab.hasChildNodes() == true){
                          // Each record element becomes its own row, e.g. label Family gives
                          // Family记录. With no such elements nothing is inserted for this table.
                          NodeList subli = Tab.getElementsByTagName(myTab._FieldLabel+"记录");
                          for (int k = 0; k < subli.getLength(); k++){
                              importTable(EmployeeID, myTab, (Element)subli.item(k));
                          }
                      }
                  }
              }
          }
        }
      }
      if (EmployeeID > 0) return true;
      else return false;
  }

  private int[] importAll(){
      int result[] = {0, 0};
      // Matches Employee elements at any depth, so nested ones are counted and imported as well.
      NodeList EmpsList = document.getElementsByTagName("Employee");
      result[0] = EmpsList.getLength();
      for (int i = 0; i < result[0]; i++){
          Element Employee = (Element)EmpsList.item(i);
          if (importEmployee(Employee) == true) result[1]++;
      }
      return result;
  }

  //获取主表
  private int getMainTable(Table MainTab, Element Tab){
    int EmployeeID = 0;
    try{

      String TableName = MainTab.getTableName();
      Vector vecProp = MainTab.getPropsList();

      connection = DbConnectionManager.getConnection();
      //先判断是否已经存在
      //拼sql字符串
      String tempStr = "";
      String tempStr2 = "";
      boolean afterfirst = false;
      Prop myProp;
      Vector keyValues = new Vector();
      // Props with _ValueType 1 form the duplicate check; e.g. keys A and B give "A=? and B=?",
      // with their values bound in the same order.
      for (int i = 0; i < vecProp.size();i++){
          myProp = (Prop)vecProp.get(i);
          if (myProp._ValueType == 1){
            if (afterfirst == true)
                tempStr = tempStr + " and ";
            tempStr = tempStr + myProp._FieldName + "=?";
            keyValues.add(getPropVal(Tab, myProp));
            afterfirst = true;
        }
      }
      //存在则返回
      if (tempStr.length() != 0){
        sql = "select * from " + TableName + " where " + tempStr;
        statement = connection.prepareStatement(sql);
        for (int j = 0; j < keyValues.size(); j++){
            statement.setString(j+1, (String)keyValues.get(j));
        }
        resultSet = statement.executeQuery();
        if (resultSet.next() == true){
            resultSet.close();
            statement.close();
            connection.close();
            return 0;
        }
        resultSet.close();
        statement.close();
      }
      //添加
      afterfirst = false;
      tempStr = "(";
      tempStr2 = "(";

      for (int i = 0; i < vecProp.size();i++){
        myProp = (Prop)vecProp.get(i);
        // Props with _FieldType 1 and _ValueType 2 are left out of the insert. This condition must
        // match the binding loop below, or placeholders and values would shift.
        if (myProp._FieldType == 1 && myProp._ValueType == 2) continue;

        if (afterfirst == true){
            tempStr = tempStr + ",";
            tempStr2 = tempStr2 + ",";
        }
        tempStr = tempStr + myProp._FieldName;
        tempStr2 = tempStr2 + "?";
        afterfirst = true;
      }
      tempStr = tempStr + ")";
      tempStr2 = tempStr2 + ")";

      //拼sql字符串
      sql = "insert into " + TableName + " " + tempStr + " values" + tempStr2;
      statement = connection.prepareStatement(sql);

      int k = 0;
      for (int i = 0; i < vecProp.size();i++){
        myProp = (Prop)vecProp.get(i);
        if (myProp._FieldType == 1 && myProp._ValueType == 2) continue;
        // k counts only the kept props, so the n-th placeholder receives the n-th listed column.
        statement.setString(++k, getPropVal(Tab, myProp));
      }
      statement.executeUpdate();
      statement.close();

      //获取EmployeeID
      afterfirst = false;
      // Rebuilt from the same props, so the bound values match the ones just inserted.
      tempStr = "";
      keyValues = new Vector();

      for (int i = 0; i < vecProp.size();i++){
        myProp = (Prop)vecProp.get(i);
        if (myProp._ValueType == 1){
            if (afterfirst == true)
                tempStr = tempStr + " and ";
            tempStr = tempStr + myProp._FieldName + "=?";
            keyValues.add(getPropVal(Tab, myProp));
            afterfirst = true;
        }
      }
      // The new ID is found again by the same key values. If several rows match, the first one is
      // taken. With no key fields the newest row is the one just inserted.
      if (tempStr.length() == 0) sql = "select max(EmployeeID) from " + TableName;
      else sql = "select EmployeeID from " + TableName + " where " + tempStr;
      statement = connection.prepareStatement(sql);
      for (int j = 0; j < keyValues.size(); j++){
          statement.setString(j+1, (String)keyValues.get(j));
      }
      resultSet = statement.executeQuery();
      if (resultSet.next() == true){
          EmployeeID = resultSet.getInt(1);
      }
    
      resultSet.close();
      statement.close();
      connection.close();

    }catch (Exception ex){
        System.err.println("EmployeeImport getMainTable err:" + ex.getMessage());
    }finally{
        closeAll();
    }
    return EmployeeID;
  }

  //根据字段取大小头字段的值
  private String getPropVal(Element Tab, Prop myProp){
    String PropVal = myProp._DefaultValue;
    NodeList li;
    Node node;
    try{
        if (myProp._FieldType == 7 && this.propValues != null && this.propValues.containsKey(String.valueOf(myProp._FieldID)) == true)
            return this.propValues.get(String.valueOf(myProp._FieldID)).toString();
        if (Tab == null)
            return myProp._DefaultValue;
        else{
          if (Tab.hasChildNodes() == true){
            //子元素的个数
            //如果子元素个数为0,则返回默认值
            li = Tab.getElementsByTagName(myProp._FieldLabel);
            // Exactly one match is needed. None or several keep the default; e.g. two Name
            // elements inside the section leave _DefaultValue.
            if (li.getLength() == 1){
                  //找第一个子元素(文本元素)
                  node = li.item(0);

                  //如果没有第一个子元素(文本元素)则返回默认值
                  if (node.hasChildNodes() == true){
                    // For <Name>Li</Name> this is "Li". An empty element has no child and keeps
                    // the default.
                    PropVal = node.getFirstChild().getNodeValue();
                  }

                  //取编号
                  if (PropVal != null){
                    if (myProp._FieldType == 7){
                        // For field type 7 the text is converted through IndexCode with the prop's
                        // index ID, and the resulting ID is kept as a string.
                        IndexCode myIdx = new IndexCode(PropVal, myProp._IndexID);
                        PropVal = String.valueOf(myIdx._IndexID);
                        if (this.propValues != null && this.propValues.containsKey(String.valueOf(myProp._FieldID)) == true)
                          PropVal = this.propValues.get(String.valueOf(myProp._FieldID)).toString();
                    }
                  }
            }
          }
        }

    }catch (Exception ex){
        // On failure the value reached so far is returned, which may be the raw text rather than
        // the converted ID.
        System.err.println("getPropVal err:" + ex.getMessage());
    }
    return PropVal;
  }

  /**
   * Inserts one row; a null element yields a row of defaults and overrides. Returns false if any
   * step throws.
   */
  private boolean importTable(int EmployeeID, Table myTab, Element Tab){
      try{
        String TableName = myTab.getTableName();
        Vector vecProp = myTab.getPropsList();

        connection = DbConnectionManager.getConnection();

        String tempStr = "";
        String tempStr2 = "";
        boolean afterfirst = false;
        tempStr = "(";
        tempStr2 = "(";
        Prop myProp;
        for (int i = 0; i < vecProp.size();i++){
            myProp = (Prop)vecProp.get(i);
            if (myProp._FieldType == 1 && myProp._ValueType == 2) continue;
            if (afterfirst == true){
                tempStr = tempStr + ",";
                tempStr2 = tempStr2 + ",";
            }
            tempStr = tempStr + myProp._FieldName;
            tempStr2 = tempStr2 + "?";
            afterfirst = true;
        }
        tempStr = tempStr + ")";
        tempStr2 = tempStr2 + ")";

        sql = "insert into " + TableName + " " + tempStr + " values" + tempStr2;
        statement = connection.prepareStatement(sql);
        int k = 0;
        for (int i = 0; i < vecProp.size();i++){
            myProp = (Prop)vecProp.get(i);
            if (myProp._FieldType == 1 && myProp._ValueType == 2) continue;
            // The EmployeeID column, marked by _ValueType 3, is bound to the main row's ID instead
            // of being read from the XML. Other props with _ValueType 3 go through getPropVal.
            if (myProp._ValueType == 3 && myProp._FieldName.equals("EmployeeID"))
                statement.setString(++k, String.valueOf(EmployeeID));
            else
                statement.setString(++k, getPropVal(Tab, myProp));
        }
        statement.executeUpdate();

        statement.close();
        connection.close();

      }catch (Exception ex){
          System.err.println("EmployeeImport's getTable err:" + ex.getMessage());
          return false;
      }finally{
          closeAll();
      }
      return true;
  }

  /**
   * Passes whatever is still set to DbConnectionManager, then nulls the fields so the next insert
   * method starts from a clean state.
   */
  private void closeAll(){
      DbConnectionManager.close(resultSet, statement, connection);
      resultSet = null;
      statement = null;
      connection = null;
  }
  /**
   * Each call replaces the map, so only the last field set this way keeps an override. It must be
   * called before Import for the override to apply.
   */
  public void setPropVal(Prop myProp, String DefaultValue){
    propValues = new Hashtable();
    propValues.put(String.valueOf(myProp._FieldID), DefaultValue);
  }
}
