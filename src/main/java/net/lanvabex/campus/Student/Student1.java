/*
 * Works on one configured table for one student: it renders that student's row as display or
 * editable HTML per field and writes submitted form values back. A constructor resolves the table
 * by label or ID, then loadData queries the row and fills htmlMap, which getVal and getAutoHtml
 * read. Update reads request parameters named "E" + parent ID + "_" + field name, refuses the
 * change when a conflicting row exists, and otherwise issues an UPDATE whose SET and WHERE parts
 * are chosen by each field's value type.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;

public class Student1{
    /**
     * Database handles shared by Update and loadData so closeQuietly can release whichever are
     * open after an error.
     */
    private Connection connection = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet = null;
    private String sql = null;
    private Statement statement = null;
    
    private Table table = null;
    /**
     * Field label to HTML fragment, rebuilt by loadData; with the no-argument constructor it stays
     * null, as does table, so the other methods need one of the other constructors.
     */
    private Hashtable htmlMap = null;

    private HtmlObject htmlObject = new HtmlObject();
    /**
     * Selects display HTML (true) or input HTML (false) when loadData fills htmlMap.
     */
    private boolean showOnly = false;
    
    public int _StudentID = 0;
    public String _TableLabel = null;
    
    public Student1(int StudentID,String TableLabel,boolean ShowOnly){
        _StudentID = StudentID;
        table = new Table(TableLabel);
        // _TableLabel takes the label held by the resolved Table, not the argument as passed.
        _TableLabel = table._FieldLabel;
        showOnly = ShowOnly;
        loadData();
    }
    
    public Student1(int StudentID,int TableID,boolean ShowOnly){
        _StudentID = StudentID;
        table = new Table(TableID);
        _TableLabel = table._FieldLabel;
        showOnly = ShowOnly;
        loadData();
    }
    /*
     构造函数
    */
    public Student1(){
    } 
    
    public boolean Update(HttpServletRequest request){
        try{
            // A Table without _FieldName counts as unresolved, and nothing is written.
            if(table._FieldName==null) return false;
            String TableName = table.getTableName();
            Vector vecProp = table.getPropsList();
            connection =DbConnectionManager.getConnection();
            
            //判断是否已有相同的实体值
            String tempStr = "";
            String tempStr2 = "";
            boolean afterfirst = false;
            boolean afterfirst2 = false;
            boolean hasOnly = false;
            Vector uniqueValues = new Vector();
            // Builds the conflict check: type 1 fields must equal the submitted value and type 2
            // fields must differ from it, so a row conflicts only if it matches every type 1 value
            // while differing in every type 2 value. Values are collected in placeholder order.
            for(int i=0;i<vecProp.size();i++){ 
                Prop myProp = (Prop)vecProp.get(i);
                if(myProp._ValueType==1){ 
                    if(afterfirst) tempStr += " and ";
                    tempStr += myProp._FieldName + "=?";
                    uniqueValues.add(ParamUtils.getParameter(request, "E" + myProp._FieldParentID + "_" +  myProp._FieldName, myProp._DefaultValue));
                    afterfirst = true;
                    hasOnly = true;
                } else if (myProp._ValueType==2){
                    if(afterfirst) tempStr += " and ";
                    tempStr += myProp._FieldName + "<>?";
                    uniqueValues.add(ParamUtils.getParameter(request, "E" + myProp._FieldParentID + "_" +  myProp._FieldName, myProp._DefaultValue));
                    afterfirst = true;
                }
            }
            // The check runs only when at least one type 1 field exists; a found row makes Update
            // return false without writing.
            if (hasOnly){
                sql = "select * from " + TableName + " where " + tempStr;
                preparedStatement = connection.prepareStatement(sql);
                for(int i=0;i<uniqueValues.size();i++){
                    preparedStatement.setString(i+1, (String)uniqueValues.get(i));
                }
                resultSet = preparedStatement.executeQuery();
                if (resultSet.next()) {
                    resultSet.close();
                    preparedStatement.close();
                    connection.close();    
                    return false;
                }
                resultSet.close();
                preparedStatement.close();
            }
            
            //如果值为空，不作任何修改
            int k = 0;
            int n = 0;
            afterfirst = false;
            tempStr = "";
            // Only fields present in the request take part. Value types 0 and 1 go to the SET list
            // and higher types to the WHERE list; n counts all present fields and k the WHERE
            // fields, so n - k is the number of SET placeholders.
            for(int i=0;i<vecProp.size();i++){ 
                Prop myProp = (Prop)vecProp.get(i);
                if (request.getParameter("E" + myProp._FieldParentID + "_" +  myProp._FieldName) != null){
                    if(myProp._ValueType<2){ 
                        if(afterfirst) tempStr += ",";
                        tempStr += " " + myProp._FieldName + "=? ";
                        afterfirst = true;
                    } else {    
                        if(afterfirst2) tempStr2 += " and ";
                        tempStr2 += " " + myProp._FieldName + "=?";
                        k++;
                        afterfirst2 = true;
                    }
                    n++;
                }
            } 
            
            // Without both a SET and a WHERE part no statement runs, yet Update still returns
            // true.
            if(tempStr.length()>0 && tempStr2.length()>0){
                sql = "update " + TableName + " set " + tempStr + " where " + tempStr2;
                preparedStatement = connection.prepareStatement(sql);
                int k2 = 0;
                int j = 0;
                // Placeholders are bound in field order: SET fields take j + 1 - k2, where j
                // counts present fields seen so far and k2 WHERE fields seen so far, and WHERE
                // fields take n - k + k2. Example with A (type 0), B (type 2), C (type 1) all
                // present: n = 3, k = 1, so A binds 1, B binds 3 and C binds 2, matching set A=?,
                // C=? where B=?.
                for(int i=0;i<vecProp.size();i++){ 
                    Prop myProp = (Prop)vecProp.get(i);
                    if (request.getParameter("E" + myProp._FieldParentID + "_" +  myProp._FieldName) != null){
                        if (myProp._ValueType<2){ 
                            // Type 5 fields with default SystemTime store the current date from
                            // CString instead of the submitted value, and type 7 fields with
                            // default LogUserID store the session attribute UserID.
                            if ((myProp._FieldType==5) && (myProp._DefaultValue.equals("SystemTime"))) {
                                Calendar cal = Calendar.getInstance();
                                CString cstring = new CString();
                                preparedStatement.setString(j+1-k2, cstring.getDateString(cal.getTime()));
                            } else if ((myProp._FieldType==7) && (myProp._DefaultValue.equals("LogUserID"))) {
                                preparedStatement.setString(j+1-k2, request.getSession().getAttribute("UserID").toString());
                            } else {
                                preparedStatement.setString(j+1-k2, ParamUtils.getParameter(request, "E" + myProp._FieldParentID + "_" +  myProp._FieldName, myProp._DefaultValue));
                            }                   
                        } else {
                            k2++;
                            preparedStatement.setString(n+k2-k, ParamUtils.getParameter(request, "E" + myProp._FieldParentID + "_" +  myProp._FieldName, myProp._DefaultValue));
                        }
                        j++;
                    }            
                }
                preparedStatement.executeUpdate();
                preparedStatement.close();
                connection.close(); 
            } else {
                connection.close();
            }
            return true;
        }catch(Exception ex){
            System.err.println("Student1's Update err:" + ex.getMessage());
            closeQuietly();
        }
        return false;
    }
    
    /**
     * Fields of value type above 1 get no labelled row; their HTML is appended after the table.
     * Other fields get a label cell and their htmlMap value, in property order.
     */
    public String getAutoHtml(){
        String AutoHtml = "";
        try{
            Vector vecProps = table.getPropsList();
            String tmpStr = "";
            AutoHtml = "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>\n";
            for(int i=0;i<vecProps.size();i++){ 
                Prop myProp = (Prop)vecProps.get(i);
                if (myProp._ValueType>1){
                    tmpStr += getVal(myProp._FieldLabel);
                } else {
                    AutoHtml += "<tr>\n";
                    AutoHtml += "<td width=80 align=right height=20 nowrap>" + myProp._FieldLabel + "&nbsp;</td>\n";
                    AutoHtml += "<td>" + getVal(myProp._FieldLabel) + "</td>\n";
                    AutoHtml += "</tr>\n";
                }
            }
            AutoHtml += "</table>\n" + tmpStr;
            return AutoHtml;
        }catch(Exception ex){
            System.err.println("Student1 getAutoHtml err:" + ex.getMessage());
        }
        return AutoHtml;
    }
    
    /*
     根据表、属性及_StudentID获取该表中各属性的显示或输入界面
    */
    private void loadData(){ 
        htmlMap = new Hashtable();
     
        try{
            // An unresolved table leaves htmlMap empty, so every getVal(String) returns an empty
            // string.
            if(table._FieldName==null) return;
            Vector myVec = table.getPropsList();
            Enumeration enuProp = myVec.elements();
            String TableName = table.getTableName();
            connection =DbConnectionManager.getConnection();
            // This local sql hides the field of the same name.
            String sql = "select * from " + TableName + " where StudentID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, _StudentID);
            resultSet = preparedStatement.executeQuery();
            // Only the first row for the student is used; with none, htmlMap stays empty.
            if(resultSet.next()){ 
                while (enuProp.hasMoreElements()) {
                    Prop myProp = (Prop)enuProp.nextElement();
                    String FieldVal = resultSet.getString(myProp._FieldName);
                    if(showOnly){ 
                        htmlMap.put(myProp._FieldLabel,htmlObject.getShowHtmlObj(myProp,FieldVal));
                    }else{ 
                        htmlMap.put(myProp._FieldLabel,htmlObject.getUpdateHtmlObj(myProp,FieldVal));
                    }
                } 
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();    
        }catch(Exception ex){
            System.err.println("Student1 getTableInfor err:" + ex.getMessage());
            closeQuietly();
        }
    } 
    
    /**
     * Passes the current field handles to DbConnectionManager; called only on the error paths of
     * Update and loadData.
     */
    private void closeQuietly(){
        DbConnectionManager.close(resultSet, preparedStatement, connection);
    }
    
   /**
     根据字段的名称（FieldLable）和默认值（DefaultVal）生成该字段的输入界面
   */
   public String getVal(String FieldLable, String DefaultVal){
       String myVal = "";
       if(table._FieldLabel!=null){
               // Looks the field up by the table's _FieldID and the label, without htmlMap, so it
               // can render an input with a default value even when the student has no row; an
               // unknown label yields an empty string.
               Prop myProp = new Prop(table._FieldID,FieldLable);
               if(myProp._FieldLabel!=null){
                        myVal = htmlObject.getUpdateHtmlObj(myProp,DefaultVal);
                }
        }
        return myVal;
   }
   /**
     根据字段的名称（FieldLabel）获取htmlMap中的显示或输入界面
   */
   public String getVal(String FieldLabel){
       String myVal = "";
       // Labels that loadData did not store give an empty string.
       if(htmlMap.containsKey(FieldLabel)){
                myVal = htmlMap.get(FieldLabel).toString();
        }
        return myVal;
   }
}
