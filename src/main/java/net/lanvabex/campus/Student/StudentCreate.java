/*
 * Adds one student across the database tables listed by Table.getTablesList(). The constructor
 * loads that table list and caches a form fragment for each table, which the getValue overloads
 * return for rendering. Create then inserts the row for the first table whose _FieldType is 0,
 * reads back its StudentID, and inserts one row into every table whose _FieldType is 1. If a
 * secondary insert fails, it deletes the rows already written. The connection, statement, result
 * set and _StudentID are instance fields shared by these methods, so one instance should handle
 * one creation at a time.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

import rockey.JRockey;

/**
 * 该类的目的是添加一个学生
 *
 * 该类主要做添加一个学生的动作，对于添加到具体哪个表，哪个字段由动态的系统管理
 */
public class StudentCreate {
    /** 学号 */
    public int _StudentID;
    /** 表信息 */
    private Hashtable tableInfors;
    /** 属性树 */
    private Vector tablesList;
    /** 数据库连接 */
    private Connection connection = null;
    /** 预定义的主要操作 */
    private PreparedStatement preparedStatement = null;
    /** 查询结果集 */
    private ResultSet resultSet;
    /** 查询语句 */
    private String sqlString;
    private Statement statement = null;

    /** 初始化类的参数,如果没有这么做则默认初始化为null */
    public StudentCreate() {
        resultSet = null;
        sqlString = null;
        tablesList=null;
        _StudentID=-1;
        tableInfors = new Hashtable();
        // The table list must be loaded before getInfor runs, because getInfor walks tablesList
        // and would fail on the null it held a moment earlier.
        getTablePropTree();
        getInfor();
    }

    /**
     * Create()方法是执行更新操作的
     * @param request HttpServletRequest 参数时servlet的HttpServletRequest类
     * @return int 返回值是添加的用户的学号
     */
    public int Create(HttpServletRequest request) {
        try {
            Enumeration enuTab;
            enuTab = tablesList.elements();
            // 随机抽查加密锁
            if ((new Random()).nextBoolean()){
                // The lock check runs only when both independent coin flips come up true, so on
                // average about one call in four checks it; a failed check aborts before anything
                // is written.
                if ((new Random()).nextBoolean()) {
                    if (!checkRockey()){
                        return -1;
                    }
                }
            }
            // Only the first table whose _FieldType is 0 is used; the loop breaks after it
            // succeeds, and a failure returns -1 with nothing else inserted.
            while (enuTab.hasMoreElements()) {
                Table myTab = (Table) enuTab.nextElement();
                if (myTab._FieldType != 0) {
                    continue;
                }
                if (!this.DoMainTabCreate(request, myTab)) {
                    return -1;
                } else {
                    break;
                }
            }

            // The secondary tables need the _StudentID set by the main insert, so this pass must
            // come after the loop above.
            enuTab = tablesList.elements();
            while (enuTab.hasMoreElements()) {
                Table myTab = (Table) enuTab.nextElement();
                if (myTab._FieldType != 1) {
                    continue;
                }
                if (!this.DoTabCreate(request, myTab)) {
                    // Removes the partly created student from every table; when _StudentID is
                    // still -1 there is nothing to remove.
                    if (this._StudentID > 0) {
                        this.Delete();
                    }
                    return -1;
                }
            }
        } catch (Exception ex) {
            // An exception is only logged, and the method then returns whatever _StudentID was set
            // before the failure.
            System.err.println("StudentCreate's Create method err:" +
                               ex.getMessage());
        }
        return this._StudentID;
    }

    /**
     * 实现删除该用户所有的信息。在添加用户失败时调用
     * @return boolean 返回删除是否成功
     */
    public boolean Delete() {
        // Reuses the shared connection field and deletes rows for _StudentID from every listed
        // table, whatever its type, inside one connection.
        try {
            Enumeration enuTab;
            enuTab = tablesList.elements();
            connection = DbConnectionManager.getConnection();
            while (enuTab.hasMoreElements()) {
                Table myTab = (Table) enuTab.nextElement();
                String TableName = myTab.getTableName();
                // The table name is concatenated into the SQL; only the StudentID value is bound
                // as a parameter.
                sqlString = "delete from " + TableName + " where StudentID=?";
                preparedStatement = connection.prepareStatement(sqlString);
                preparedStatement.setInt(1, this._StudentID);
                preparedStatement.executeUpdate();
                preparedStatement.close();
            }
            connection.close();
            return true;
        } catch (Exception ex) {
            System.err.println("StudentCreate's Delete Method err:" +
                               ex.getMessage());
            closeAll();
            return false;
        }
    }

    /**
     * 执行主要数据表记录的创建。
     * @param request HttpServletRequest 参数类
     * @param MainTab Table 主要数据表
     * @return boolean 返回是不是建立成功
     */
    public boolean DoMainTabCreate(HttpServletRequest request, Table MainTab) {
        try {
            String TableName = MainTab.getTableName();
            Vector vecProp = MainTab.getPropsList();

            connection = DbConnectionManager.getConnection();
            String tempStr = "", tempStr2 = "";
            boolean afterfirst = false;
            Vector keyValues = new Vector();
            // Properties with _ValueType 1 form the uniqueness key; for example, key fields Name
            // and Code give "Name=? and Code=?". Each value comes from the request parameter "E" +
            // _FieldParentID + "_" + _FieldName, such as "E3_Name", with _DefaultValue passed as
            // the fallback.
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (myProp._ValueType ==1){
                    if (afterfirst)
                        tempStr += " and " ;
                    tempStr += myProp._FieldName + "=?";
                    keyValues.add(ParamUtils.getParameter(request,
                            "E" + myProp._FieldParentID + "_" +
                            myProp._FieldName, myProp._DefaultValue));
                    afterfirst =true;
                }
            }
            // If any existing row matches every key value, the student counts as a duplicate, so
            // the method returns false without inserting. With no key fields this check is
            // skipped.
            if (tempStr.length()!=0){
                sqlString = "select * from " + TableName + " where " + tempStr;
                preparedStatement = connection.prepareStatement(sqlString);
                for (int k = 0; k < keyValues.size(); k++) {
                    preparedStatement.setString(k + 1, (String) keyValues.get(k));
                }
                resultSet = preparedStatement.executeQuery();
                if (resultSet.next()){
                    resultSet.close();preparedStatement.close();connection.close();
                    return false;
                }
                resultSet.close();
                preparedStatement.close();
            }
            
            afterfirst = false;
            // Properties with _FieldType 1 and _ValueType 2 are left out of the column list, and
            // the binding loop below skips the same ones, so columns and placeholders stay
            // aligned.
            tempStr = "(";
            tempStr2 = "(";
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (myProp._FieldType == 1 && myProp._ValueType == 2)
                    continue;
                if (afterfirst) {
                    tempStr += ",";
                    tempStr2 += ",";
                }
                tempStr += myProp._FieldName;
                tempStr2 += "?";
                afterfirst = true;
            }
            tempStr += ")";
            tempStr2 += ")";

            sqlString = "insert into " + TableName + " " + tempStr + " values" +
                        tempStr2;
            preparedStatement = connection.prepareStatement(sqlString);
            // j counts only the bound columns, because skipped properties would otherwise shift
            // the positions; for properties A, skipped B, and C, A binds to 1 and C binds to 2.
            int j=0;
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (myProp._FieldType == 1 && myProp._ValueType == 2)
                    continue;
                j++;
                preparedStatement.setString(j,
                        ParamUtils.getParameter(request,
                                                "E" + myProp._FieldParentID + "_" +
                                                myProp._FieldName,
                                                myProp._DefaultValue));
            }
            preparedStatement.executeUpdate();
            preparedStatement.close();
            afterfirst = false;
            tempStr = "";
            keyValues = new Vector();
            // Rebuilds the same key condition to find the StudentID of the row just inserted,
            // because the insert does not return it.
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (myProp._ValueType ==1){
                    if (afterfirst)
                        tempStr += " and " ;
                    tempStr += myProp._FieldName + "=?";
                    keyValues.add(ParamUtils.getParameter(request,
                            "E" + myProp._FieldParentID + "_" +
                            myProp._FieldName, myProp._DefaultValue));
                    afterfirst =true;
                }
            }
            // With no key fields the newest row is the one just inserted.
            if (tempStr.length()==0)
                sqlString = "select max(StudentID) from " + TableName;
            else
                sqlString = "select StudentID from " + TableName + " where " +tempStr;
            preparedStatement = connection.prepareStatement(sqlString);
            for (int k = 0; k < keyValues.size(); k++) {
                preparedStatement.setString(k + 1, (String) keyValues.get(k));
            }
            resultSet = preparedStatement.executeQuery();
            if (resultSet.next()){
                this._StudentID= resultSet.getInt(1);
            }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        } catch (Exception ex) {
            System.err.println("StudentCreate's DoMainTabCreate err:" +
                               ex.getMessage());
            closeAll();
        }
        // Success is judged only by a positive _StudentID, so a duplicate, a failed read-back or
        // an exception all return false while the id is still -1.
        if (this._StudentID>0)
            return true;
        else
            return false;
    }

    /**
     * 执行次要数据表记录的创建。
     * @param request HttpServletRequest 参数类
     * @param myTab Table 次要数据表
     * @return boolean 返回是不是建立成功
     */
    public boolean DoTabCreate(HttpServletRequest request,Table myTab){
        // Inserts one row with every property of the table, so parameter i+1 always matches the
        // i-th column.
        try {
            String TableName = myTab.getTableName();
            Vector vecProp = myTab.getPropsList();

            connection = DbConnectionManager.getConnection();
            String tempStr = "", tempStr2 = "";
            boolean afterfirst = false;

            tempStr = "(";
            tempStr2 = "(";
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                if (afterfirst) {
                    tempStr += ",";
                    tempStr2 += ",";
                }
                tempStr += myProp._FieldName;
                tempStr2 += "?";
                afterfirst = true;
            }
            tempStr += ")";
            tempStr2 += ")";

            sqlString = "insert into " + TableName + " " + tempStr + " values" +
                        tempStr2;
            preparedStatement = connection.prepareStatement(sqlString);
            for (int i = 0; i < vecProp.size(); i++) {
                Prop myProp = (Prop) vecProp.get(i);
                // A property with _ValueType 3 named StudentID receives the id produced by
                // DoMainTabCreate instead of a request value.
                if (myProp._ValueType==3&&myProp._FieldName.compareTo("StudentID")==0){
                    preparedStatement.setString(i+1,String.valueOf(this._StudentID));
                }else if (myProp._FieldType==5&&myProp._DefaultValue.equals("SystemTime")){
                    Calendar cal = Calendar.getInstance();
                    CString cstring=new CString();
                    preparedStatement.setString(i+1,cstring.getDateString(cal.getTime()));
                }else if(myProp._FieldType==7&&myProp._DefaultValue.equals("LogUserID")){
                    // "LogUserID" takes the session attribute UserID. If that attribute is absent,
                    // toString throws, and the catch below turns this into false.
                    preparedStatement.setString(i+1,request.getSession().getAttribute("UserID").toString());
                }else{
                    // Any other property reads its request parameter "E<parentID>_<fieldName>",
                    // with the property default passed as the fallback.
                    preparedStatement.setString(i+1,ParamUtils.getParameter(request,
                        "E" + myProp._FieldParentID + "_" +
                        myProp._FieldName, myProp._DefaultValue));
                }
            }
            preparedStatement.executeUpdate();
            preparedStatement.close();
            connection.close();
            return true;
        } catch (Exception ex) {
            System.err.println("StudentCreate's DoTabCreate err:" +
                               ex.getMessage());
            closeAll();
            return false;
        }
        
    }

    /**
     * 读取数据表的属性和记录的方法
     */
    public void getInfor(){
        // Fills tableInfors so that each table label maps to the fragments built by getTableInfor.
        // Hashtable rejects null keys, so a table with a null label makes this throw.
        Enumeration enuTab;
        enuTab = tablesList.elements();
        while (enuTab.hasMoreElements()) {
            Table myTab = (Table) enuTab.nextElement();
            tableInfors.put(myTab._FieldLabel,getTableInfor(myTab));
        }
    }

    /**
     * 读取数据表的属性和记录的方法
     * @param myTab Table 数据表
     * @return Hashtable 返回的属性与记录信息
     */
    public Hashtable getTableInfor(Table myTab){
        Hashtable TableInfor=new Hashtable();
        try {
            String TableName = myTab.getTableName();
            Vector myVec = myTab.getPropsList();
            // For tables whose _FieldType is not 2, each property label maps to the creation HTML
            // from HtmlObject, one entry per property.
            if (myTab._FieldType != 2) {
                Enumeration enuProp = myVec.elements();
                HtmlObject myHtml = new HtmlObject();
                while (enuProp.hasMoreElements()) {
                    Prop myProp = (Prop) enuProp.nextElement();
                    TableInfor.put(myProp._FieldLabel,myHtml.getCreateHtmlObj(myProp));
                }
                return TableInfor;
            }

            // Tables with _FieldType 2 instead get one "tablehtml" entry: a grid with a
            // serial-number column, one column per property and a trailing blank column.
            String tempStr="<table border=0 cellspacing=0 cellpadding=0 class=f90 width=100%>\n";

            tempStr+="<tr>\n<td class=gl_tdbox>序 号</td>\n";
            for (int i = 0; i < myVec.size(); i++) {
                Prop myProp = ( (Prop) myVec.get(i));
                tempStr += "<td class=gl_tdbox>" + myProp._FieldLabel + "</td>\n";
            }

            tempStr+="<td class=gl_tdbox>&nbsp;</td>\n";
            tempStr+="</tr>\n";

            // The single data row is numbered 1, has an empty cell under each property and ends in
            // the add link text. With three properties, both rows have five cells.
            tempStr+="<tr>\n<td class=gl_tdColor1>1</td>\n";
            for (int i = 0; i < myVec.size(); i++) {
                tempStr += "<td class=gl_tdColor1>&nbsp;</td>\n";
            }

            tempStr+="<td class=gl_tdColor1>添加..</td>\n";
            tempStr+="</tr>\n";
            tempStr+="</table>\n";
            TableInfor.put("tablehtml",tempStr);
            return TableInfor;
        } catch (Exception ex) {
            System.err.print("StudentCreate's getTableInfor err:" +
                               ex.getMessage());
        }
        return TableInfor;
    }

    /**
     * 读取属性树
     */
    public void getTablePropTree(){
        // A Table built with no arguments is used only to fetch the list of tables.
        Table myTab=new Table();
        tablesList=myTab.getTablesList();
    }

    /**
     * 返回某个属性值的方法
     * @param TableLabel String 数据表标签
     * @param FieldLable String 属性标签
     * @param DefaultVal String 默认值
     * @return String 用Html表现的属性值
     */
    public String getValue(String TableLabel,String FieldLable, String DefaultVal){
        // Unlike the two-argument form, this overload looks up the table and property afresh and
        // builds update HTML filled with DefaultVal. It returns "" if the table label is unknown,
        // if the table's _ValueType is 2, or if the property is not found.
        String myVal="";
        Table myTab=new Table(TableLabel);
        if (myTab._FieldLabel!=null&&myTab._ValueType!=2){
            Prop myProp=new Prop(myTab._FieldID,FieldLable);
            if (myProp._FieldLabel!=null){
                HtmlObject myHtml = new HtmlObject();
                myVal = myHtml.getUpdateHtmlObj(myProp,DefaultVal);
            }
        }
        return myVal;
    }

    /**
     * 返回某个属性值的方法
     * @param TableLabel String 数据表标签
     * @param FieldLable String 属性标签
     * @return String 用Html表现的属性值
     */
    public String getValue(String TableLabel,String FieldLable){
        // Reads from the cache built in the constructor. A known property label returns its
        // fragment, a grid table returns its "tablehtml" for any field label, and anything else
        // returns "".
        String myVal="";
        if (tableInfors.containsKey(TableLabel)){
            Hashtable myProp=(Hashtable)tableInfors.get(TableLabel);
            if (myProp.containsKey(FieldLable)){
                myVal=myProp.get(FieldLable).toString();
            }else if (myProp.containsKey("tablehtml")){
                myVal=myProp.get("tablehtml").toString();
            }
        }
        return myVal;
    }

    /** 关闭结果集、语句和数据库连接 */
    private void closeAll() {
        // Closes whatever the shared fields last held, which lets the error paths release the
        // resources of the statement that failed.
        DbConnectionManager.close(resultSet, preparedStatement, connection);
    }

    /** 检查加密锁是否存在且允许使用 */
    private boolean checkRockey(){   
        
        // Runs the dongle calls in a fixed order: find, open, read, check module, then close. Any
        // call that does not return ERR_SUCCESS makes the method return false.
        int retval;   
         
        short[] handle = new short[1];    //密码锁句柄   
         
        int[] lp1 = new int[1],lp2 = new int[2];      
         
        short p1[] = new short[1];    
         
        short p2[] = new short[1];    
         
        short p3[] = new short[1];    
         
        short p4[] = new short[1];    
         
        byte OutBuffer[] = new byte[1024];    
         
        //创建JRockey对象 
         
        JRockey RYObj = new JRockey(); 
         
        p1[0]=-15284;      //P1参数    
         
        p2[0]=-14088;    //P2参数     
         
        p3[0]=0;            //P3参数    
         
        p4[0]=0;      //P4参数    
         
        //查找密码锁    
         
        retval = RYObj.Rockey(RYObj.RY_FIND, handle, lp1, lp2, p1, p2, p3, p4, OutBuffer);    
         
        if (retval != RYObj.ERR_SUCCESS)    
         
        {    
         
        System.out.println("No Rockey Found!");    
         
        return false;    
         
        }    
         
        //打开密码锁    
         
        retval = RYObj.Rockey(RYObj.RY_OPEN, handle, lp1, lp2, p1, p2, p3, p4, OutBuffer);    
         
        if (retval != RYObj.ERR_SUCCESS)    
         
        {    
        System.out.println("Open Rockey Failed!");    
         
        return false;    
         
        }    
         
        //读密码锁    
         
        p1[0]=8;    
         
        p2[0]=6;    
         
        // The first six bytes of the output buffer are cleared before the read fills them.
        for(int m=0;m<6;m++) OutBuffer[m]=0;    
         
        retval = RYObj.Rockey(RYObj.RY_READ, handle, lp1, lp2, p1, p2, p3, p4, OutBuffer);    
         
        if (retval != RYObj.ERR_SUCCESS)    
         
        {    
         
        System.out.println("Read Rockey Failed!");    
         
        return false;    
         
        }    
         
        //检验模块的合法性    
         
        p1[0]=8;    
         
        retval = RYObj.Rockey(RYObj.RY_CHECK_MODULE, handle, lp1, lp2, p1, p2, p3, p4, OutBuffer);    
         
        if(retval != RYObj.ERR_SUCCESS)    
         
        {     
         
        System.out.println("Chech Module Failed!");    
         
        return false;    
         
        }    
         
        // After the module check, p2[0] carries the result; zero means use is not allowed.
        if(p2[0] == 0)    
         
        {    
         
        //不允许 
         
        System.out.println("Not Allow!");    
         
        return false;    
         
        }    
         
        //关闭密码锁    
         
        retval = RYObj.Rockey(RYObj.RY_CLOSE, handle, lp1, lp2, p1, p2, p3, p4, OutBuffer);    
         
        if (retval != RYObj.ERR_SUCCESS)    
         
        {    
         
        System.out.println("Close rockey failed!");    
         
        return false;    
         
        } 
        return true;
  }  
}
