/*
 * Gathers one employee's rows from every table that Table.getTablesList returns and turns them
 * into display HTML. The ID constructor loads the table list with getTablePropTree, then runs
 * getInfor, which calls getTableInfor once per table and stores each result in tableInfors under
 * the table's _FieldLabel. Tables with _FieldType 2 become one HTML grid of all matching rows.
 * Other tables become a map from field label to rendered value. getValue reads either kind back.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

public class Employee {
    public int _EmployeeID;
    private Hashtable tableInfors;
   /* tableInfors是以表label为主键的Hashtable,
    * 每一个表label对应另外的Hashtable,它以label字段组成为关键字，内容如下:
    * field_val: 相应字段值
    */
    private Vector tables;
   /* 
    * 具体每一个表的信息为一个Table 对象
    */

    private Connection connection = null;
    /**
     * These JDBC objects are instance fields shared by every getTableInfor call; each call opens
     * them afresh, and its finally block closes them and sets them back to null.
     */
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet;
    private String sql;
    private Statement statement = null;

    public Employee(int EmployeeID) {
        resultSet = null;
        sql = null;
        tables = null;

        _EmployeeID = 0;

        tableInfors = new Hashtable();
        _EmployeeID = EmployeeID;
        // getTablePropTree must run first, because getInfor iterates tables, which is null until
        // then.
        getTablePropTree();
        getInfor();
    }

    public Employee() {
        resultSet = null;
        sql = null;
        tables = null;

        _EmployeeID = 0;

        tableInfors = new Hashtable();
        // Only the table list is loaded here; _EmployeeID stays 0 until the public field is set,
        // and getInfor must then be called to fill tableInfors.
        getTablePropTree();
    }


    //获得员工的信息
    public void getInfor() {


        Enumeration enuTab = tables.elements();
        while (enuTab.hasMoreElements()) {

            Table myTab = (Table) enuTab.nextElement();
            tableInfors.put(myTab._FieldLabel, getTableInfor(myTab));

        }

    }

    public Hashtable getTableInfor(Table myTab) {
        Hashtable TableInfor = new Hashtable();
        try {
            String TableName = myTab.getTableName();

            Vector myVec = myTab.getPropsList();
            connection = DbConnectionManager.getConnection();
            sql = "select * from " + TableName + " where EmployeeID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, _EmployeeID);
            resultSet = preparedStatement.executeQuery();
            String FieldVal;
            if (myTab._FieldType == 2) { //从表
                Enumeration enuProp = myVec.elements();
                HtmlObject myHtml = new HtmlObject();
                int j = 1;
                // Every matching row is rendered: a header of field labels after the 序 号 column,
                // then one row per record, with the whole markup stored under the single key
                // rowsTable.
                String tempStr = "<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";
                tempStr += "<tr>\n<td class=gl_tdbox height=20>序 号</td>";
                Prop myProp;
                for (int i = 0; i < myVec.size(); i++) {
                    myProp = (Prop) myVec.get(i);
                    tempStr += "<td class=gl_tdbox height=20>" + myProp._FieldLabel + "</td>";
                }
                tempStr += "</tr>\n";
                String StyleStr = "";
                while (resultSet.next()) {
                    // j is 1-based and is also printed as the row number: row 1 gets gl_tdColor2,
                    // row 2 gets gl_tdColor1, and row 3 gets gl_tdColor2 again.
                    if (j % 2 == 0) {
                        StyleStr = "class=gl_tdColor1";
                    } else {
                        StyleStr = "class=gl_tdColor2";
                    }
                    tempStr += "<tr>\n";
                    tempStr += "<td " + StyleStr + " height=20>" + j + "</td>";
                    j++;
                    for (int i = 0; i < myVec.size(); i++) {
                        myProp = (Prop) myVec.get(i);
                        FieldVal = resultSet.getString(myProp._FieldName);
                        tempStr += "<td " + StyleStr + " height=20>" + myHtml.getShowHtmlObj(myProp, FieldVal) + "</td>";
                    }
                    tempStr += "</tr>\n";
                }
                tempStr += "</table>\n";

                TableInfor.put("rowsTable", tempStr);
            } else {
                // Only the first matching row is read; with no row the map stays empty, so
                // getValue returns an empty string for this table.
                if (resultSet.next()) { //正好一个员工(主表)
                    Enumeration enuProp = myVec.elements();
                    HtmlObject myHtml = new HtmlObject();
                    while (enuProp.hasMoreElements()) {
                        Prop myProp = (Prop) enuProp.nextElement();
                        FieldVal = resultSet.getString(myProp._FieldName);
                        TableInfor.put(myProp._FieldLabel, myHtml.getShowHtmlObj(myProp, FieldVal));

                    }

                }
            }
        } catch (Exception ex) {
            // A failure is only printed, and the map is still returned with whatever entries were
            // added before the error.
            System.err.print("getTableInfor err:" + ex.getMessage());
        } finally {
            DbConnectionManager.close(resultSet, preparedStatement, connection);
            resultSet = null;
            preparedStatement = null;
            connection = null;
        }
        return TableInfor;
    }
    //获得员工信息的表结构信息

    public void getTablePropTree() {
        Table myTab = new Table();
        tables = myTab.getTablesList();

    }

    //根据字段label获得值

    public String getValue(String TableLabel, String FieldLable) {
        // Falls back in order: the field's rendered value, then the table's rowsTable grid when
        // the label is absent, then an empty string when the table or both keys are missing.
        String myVal = "";

        if (tableInfors.containsKey(TableLabel)) {
            Hashtable myProp = (Hashtable) tableInfors.get(TableLabel);
            if (myProp.containsKey(FieldLable)) {
                myVal = myProp.get(FieldLable).toString();
            } else {
                if (myProp.containsKey("rowsTable")) {
                    myVal = myProp.get("rowsTable").toString();
                }
            }

        }
        return myVal;
    }
}
