/*
 * Writes the stored data of the given students to a servlet output stream as XML with gb2312
 * encoding. XMlExport loads the table list and creates an empty DOM document, writeStudents adds a
 * Students root, and each Student gets one element per table named after the table label. Tables
 * with _FieldType 2 or higher add one "<label>记录" element per matching row; other tables copy the
 * first row's fields directly. Only properties with _ValueType below 2 are exported, and
 * _FieldType 7 columns are written as IndexCode names instead of raw numbers.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.IndexCode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class StudentExport {
    //建立模型树
    private Vector tablesList;
    
    //XML生成文档
    private DocumentBuilderFactory docBuilderFactory;
    private DocumentBuilder docBuilder;
    private Document document;

    /**
     * 数据库连接
     */
    private Connection connection = null;

    /**
     * 预定义的主要操作
     */
    private PreparedStatement preparedStatement = null;

    /**
     * 查询结果集
     */
    private ResultSet resultSet = null;

    /**
     * 查询语句
     */
    private String sqlString = null;

    public StudentExport() {
        tablesList=null;
        docBuilderFactory = null;
        docBuilder = null;
        document = null;
    }

    /**
     * Initialization must succeed before writeStudents runs, since it sets the tablesList and
     * document fields that writeStudents uses.
     */
    public boolean XMlExport(Vector StudentIDs,ServletOutputStream sOutputStream){
          Transformer transformer;

          try{
          /**
           * 初始化
           */
             tablesList = (new Table()).getTablesList();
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

         // The whole document is built in memory before the transform starts, so a failure while
         // reading a table returns false before anything is written to the stream.
         try{
            /**
             * 创建StudentS XML文件
             */
              this.writeStudents(StudentIDs);

            /**
             * 存档
             */
              TransformerFactory tFactory = TransformerFactory.newInstance();
              transformer = tFactory.newTransformer();
              DOMSource source = new DOMSource(document);
              StreamResult result = new StreamResult(sOutputStream);
              // Only the declared encoding is set; other output properties stay at the
              // transformer's defaults.
              transformer.setOutputProperty("encoding", "gb2312");
              transformer.transform(source, result);

          } catch (Exception ex) {
            System.err.println("XMlExport err:" + ex.getMessage());
            ex.printStackTrace();
            return false;
          }
          return true;

    }

    /**
     * Appends one child per table in list order, each filled by createTableElement for this
     * StudentID.
     */
    private Element createStudentElement(java.lang.String StudentID) {
      Element Student = document.createElement("Student");
      for (int i = 0; i < tablesList.size(); i++) {
        Table myTab = (Table) tablesList.get(i);
        Element StudentTab=createTableElement(StudentID,myTab);
        Student.appendChild(StudentTab);
      }
      return Student;
    }

    /**
     * The id values are converted with toString, so any element type in the Vector works as long
     * as its text matches a StudentID.
     */
    private void writeStudents(Vector StudentIDs) {
      Element Students = document.createElement("Students");
      for (int i = 0; i < StudentIDs.size(); i++) {
          String StudentID = StudentIDs.get(i).toString();
          Element Student = createStudentElement(StudentID);
          Students.appendChild(Student);
        }
        document.appendChild(Students);
      }

    /**
     * Table, record and property labels become element names, so a label that is not a valid XML
     * name makes createElement throw and fails the whole export.
     */
    private Element createTableElement(String StudentID, Table myTab) {
    Element StudentTab = document.createElement(myTab._FieldLabel);
    try {
          /**
           * 连接数据库
           */
          connection = DbConnectionManager.getConnection();
          // Each table of each student opens its own connection; for example, 10 students across 5
          // tables open 50 connections.
          sqlString = "select * from " + myTab.getTableName() + " where StudentID=?";
          preparedStatement = connection.prepareStatement(sqlString);
          preparedStatement.setString(1, StudentID);
          resultSet = preparedStatement.executeQuery();

          /**
           * 写入Student表记录
           */
          if (myTab._FieldType>=2){
            // Multi-row tables repeat the property elements inside a record element for each row,
            // so a student with no rows gets an empty table element.
            while (resultSet.next()){
                Element StudentRecord = document.createElement(myTab._FieldLabel+"记录");
                Vector PropsList=myTab.getPropsList();
                for (int i = 0; i < PropsList.size(); i++) {
                  Prop myProp = (Prop) PropsList.get(i);
                  if (myProp._ValueType < 2) {
                    Element StudentProp = document.createElement(myProp._FieldLabel);
                    if (myProp._FieldType==7){
                        // Reads the column as an int and looks up its name in the index given by
                        // _IndexID; when no name is found, the property element is left empty.
                        IndexCode myIdx=new IndexCode(resultSet.getInt(myProp._FieldName),myProp._IndexID);
                        if (myIdx._IndexName!=null){
                          Text tempTxt = document.createTextNode(myIdx._IndexName);
                          StudentProp.appendChild(tempTxt);
                        }
                    }else{
                        Text tempTxt = document.createTextNode(resultSet.getString(myProp._FieldName));
                        StudentProp.appendChild(tempTxt);
                    }

                    StudentRecord.appendChild(StudentProp);
                  }
                }
                StudentTab.appendChild(StudentRecord);
             }
          }else{
            // Single-row tables use only the first matching row, and their property elements sit
            // directly under the table element.
            if ((resultSet.next())){
                  Vector PropsList=myTab.getPropsList();
                  for (int i = 0; i < PropsList.size(); i++) {
                    Prop myProp = (Prop) PropsList.get(i);
                    if (myProp._ValueType<2){
                      Element StudentProp=document.createElement(myProp._FieldLabel);
                      if (myProp._FieldType==7){
                        IndexCode myIdx=new IndexCode(resultSet.getInt(myProp._FieldName),myProp._IndexID);
                        if (myIdx._IndexName!=null){
                          Text tempTxt = document.createTextNode(myIdx._IndexName);
                          StudentProp.appendChild(tempTxt);
                        }
                      }else{
                        Text tempTxt = document.createTextNode(resultSet.getString(myProp._FieldName));
                        StudentProp.appendChild(tempTxt);
                      }
                      StudentTab.appendChild(StudentProp);
                    }
                }
            }
          }
    } catch (Exception ex) {
         System.err.println("newTable err:" + ex.getMessage());
         throw new RuntimeException(ex);
         } finally {
          // The fields are cleared after closing so the next table starts from fresh resources and
          // nothing closes the same objects twice.
          DbConnectionManager.close(resultSet, preparedStatement, connection);
          resultSet = null;
          preparedStatement = null;
          connection = null;
         }
    return StudentTab;
    }
}
