/*
 * Loads every configured student data table for one student ID and caches each table's fields as
 * display HTML, keyed first by table label and then by field label. The ID constructor reads the
 * table list once, then getInfor queries each table in turn through getTableInfor, and getValue
 * later reads only from that cache. Tables of field type 2 are rendered as a single multi-row HTML
 * grid instead of per-field values.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

public class Student{
    public int _StudentID = 0;
    /**
     * Maps each table's _FieldLabel to the Hashtable built by getTableInfor; only getInfor fills
     * it, so after the no-argument constructor it stays empty until getInfor is called.
     */
    private Hashtable tableInfo = null;
    /**
     * Table descriptors from getTablesList, set by getTablePropTree; getInfor iterates them, so
     * they must be loaded first.
     */
    private Vector tables = null;
    /**
     * The connection, statement and result are held in fields but opened and released within each
     * getTableInfor call, whose finally block resets them to null.
     */
    private Connection connection = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet = null;
    private String sql = null;
    private Statement statement = null;
    /**
     构造函数
    */
    public Student(int StudentID){
        _StudentID = StudentID;
        tableInfo = new Hashtable();
        // The table list must exist before getInfor walks it.
        getTablePropTree();
        getInfor();
    }
    /*
     构造函数
    */
    public Student(){
        tableInfo = new Hashtable();
        getTablePropTree();
    }
    /*
     根据_StudentID显示界面信息
    */
    public void getInfor(){
        Enumeration enuTab = tables.elements();
        while(enuTab.hasMoreElements()){
            Table myTab = (Table)enuTab.nextElement();
            // A table whose query fails still gets an entry, holding whatever was stored before
            // the error, often an empty map.
            tableInfo.put(myTab._FieldLabel,getTableInfor(myTab));
        }
    }
    /*
     根据数据库、表、属性及_StudentID获取各表的中各属性的相关信息
    */
    public Hashtable getTableInfor(Table myTab){
        Hashtable TableInfor = new Hashtable();
        try{
            String TableName = myTab.getTableName();
            Vector myVec = myTab.getPropsList();
            connection =DbConnectionManager.getConnection();
            sql = "select * from " + TableName + " where StudentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, _StudentID);
            resultSet = preparedStatement.executeQuery();
            // Type 2 tables may hold several rows per student, so all rows become one grid with a
            // numbered first column and one column per Prop in list order.
            if (myTab._FieldType == 2){
                Enumeration enuProp = myVec.elements();
                HtmlObject myHtml = new HtmlObject();
                int j = 1;
                String tempStr = "<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
                tempStr += "<tr>\n<td class=gl_tdbox height=20 nowrap>序号</td>";
                Prop myProp;
                for(int i=0;i<myVec.size();i++){ 
                    myProp = (Prop)myVec.get(i);
                    tempStr += "<td class=gl_tdbox height=20 nowrap>" + myProp._FieldLabel + "</td>";
                }
                tempStr += "</tr>\n";
                String StyleStr = "";
                while (resultSet.next()) {
                    // Styles alternate on the counter j, which starts at 1: row 1 gets
                    // gl_tdColor2, row 2 gl_tdColor1, row 3 gl_tdColor2 again.
                    if ((j % 2) == 0)
                        StyleStr = "class=gl_tdColor1";
                    else
                        StyleStr = "class=gl_tdColor2";
                    tempStr += "<tr>\n";
                    tempStr += "<td " + StyleStr + " height=20>" + j + "</td>";
                    j++;
                    for(int i=0;i<myVec.size();i++){ 
                        myProp = (Prop)myVec.get(i);
                        String FieldVal = resultSet.getString(myProp._FieldName);
                        tempStr += "<td " + StyleStr + " height=20>" + myHtml.getShowHtmlObj(myProp,FieldVal) + "</td>";
                    }
                    tempStr += "</tr>\n";
                }
                tempStr += "</table>\n";
                // Stored under the fixed key multiRowHtml, which getValue falls back to when a
                // field label is missing; with no rows the grid holds only the header.
                TableInfor.put("multiRowHtml",tempStr);
            } else {
                // Other tables use only the first matching row; with no row the returned map stays
                // empty.
                if(resultSet.next()){
                    Enumeration enuProp = myVec.elements();
                    HtmlObject myHtml = new HtmlObject();
                    while (enuProp.hasMoreElements()) {
                        Prop myProp = (Prop)enuProp.nextElement();
                        String FieldVal = resultSet.getString(myProp._FieldName);
                        TableInfor.put(myProp._FieldLabel,myHtml.getShowHtmlObj(myProp,FieldVal));
                    } 
                }
            }
        }catch(Exception ex){
            // Errors are only logged, so callers receive a partial or empty map instead of an
            // exception.
            System.err.print("getTableInfor err:" + ex.getMessage());
        }finally{
            try{ if(resultSet != null) resultSet.close(); }catch(Exception e){}
            resultSet = null;
            try{ if(preparedStatement != null) preparedStatement.close(); }catch(Exception e){}
            preparedStatement = null;
            try{ if(connection != null) connection.close(); }catch(Exception e){}
            connection = null;
        }
        return TableInfor;
    } 
    /*
     获取表、属性树
    */
    public void getTablePropTree(){
        Table myTab = new Table();
        tables = myTab.getTablesList();
    }
  /**
     根据表的名称（TableLabel）和字段的名称（FieldLable），从tableInfo(Hashtable)中取出对应该表及该字段的值(String),再返回相应的值
  */
   public String getValue(String TableLabel,String FieldLable){
       // Returns an empty string when the table label is unknown or when neither the field label
       // nor multiRowHtml is present; for a multi-row table any field label yields the whole grid.
       String myVal = "";
       if(tableInfo.containsKey(TableLabel)){ 
            Hashtable myProp = (Hashtable)tableInfo.get(TableLabel);
            if(myProp.containsKey(FieldLable)){ 
                  myVal = myProp.get(FieldLable).toString();
            }else{ 
                  if(myProp.containsKey("multiRowHtml")){
                      myVal = myProp.get("multiRowHtml").toString();
                  }
             }
       }
      return myVal;
   }  
}
