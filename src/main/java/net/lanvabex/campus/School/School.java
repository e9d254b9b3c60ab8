/*
 * Maps one database table, described by a Table and its list of Prop columns, onto insert, update,
 * delete and duplicate-check SQL, and renders HTML form fragments for its fields. Each constructor
 * builds the Table and takes its Prop list into _TableProps, and some also load one existing row
 * into every Prop's _CurrentValue. A request handler then fills each Prop's _newValue through
 * getPropCreateValues or getPropUpdateValues, after which Create or Update writes those values,
 * each running checkDuplicate first. The scratch fields _currentProp, _connection, _statement and
 * _resultSet are reused by most methods, so calls on one instance must not overlap.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Random;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.ParamUtils;

import rockey.JRockey;

public class School {
    public String _TableLabel;//表中文名称
    /**
     * Vector of Prop, one per column; its order fixes the placeholder order in every statement
     * built below.
     */
    public Vector _TableProps;
    /**
     * Loop cursor overwritten by almost every method, so its value means nothing between calls.
     */
    private Prop _currentProp;

    /**
     * Its _FieldName is the SQL table name spliced into every statement; its _FieldLabel becomes
     * _TableLabel.
     */
    public Table _myTab;
    /**
     * Opened at the start of each database operation and closed at its end on success; closeAll
     * releases it after a failure.
     */
    private Connection _connection = null;
    /**
     * Builds the per-prop input and display widgets for the getAuto*Html and getProp*Html methods.
     */
    private HtmlObject _htmlObject;
    private PreparedStatement _statement = null;
    private ResultSet _resultSet;
    private String _sql;
    private Statement _plainStatement = null;


    /*****************************************************************************
     *  构造函数
     */
   public School(String TableLabel, Prop UniqueProp){
        _resultSet = null;
        _sql = null;
        _htmlObject = new HtmlObject();
        _currentProp = null;
        _myTab = null;
        _TableLabel = null;
        // The Table must exist before _TableProps is taken from it, and _TableProps must be filled
        // before getTableProps, which writes into those Prop objects.
        _myTab = new Table(TableLabel);
        _TableLabel = _myTab._FieldLabel;
        _TableProps = _myTab.getPropsList();
        // Loads the row whose UniqueProp column equals UniqueProp._CurrentValue; with no matching
        // row the props are reset rather than filled.
        getTableProps(UniqueProp);//获取表属性 根据Unique的值
   }

   /**
    * Same as the unique-key constructor, but the row is found by all given props joined with AND.
    */
   public School(String TableLabel, Vector PrimaryProps){
        _resultSet = null;
        _sql = null;
        _htmlObject = new HtmlObject();
        _currentProp = null;
        _myTab = null;
        _TableLabel = null;
        _myTab = new Table(TableLabel);
        _TableLabel = _myTab._FieldLabel;
        _TableProps = _myTab.getPropsList();
        getTableProps(PrimaryProps);//获取表属性 根据主键值
    }
   /**
    * Like the constructor above, but the Table is looked up by numeric id instead of label.
    */
   public School(int TableID, Vector PrimaryProps){
        _resultSet = null;
        _sql = null;
        _htmlObject = new HtmlObject();
        _currentProp = null;
        _myTab = null;
        _TableLabel = null;
        _myTab = new Table(TableID);
        _TableLabel = _myTab._FieldLabel;     
        _TableProps=_myTab.getPropsList();
        getTableProps(PrimaryProps);//获取表属性 根据Table对象过来的款属性集合
    }
   
    /**
     * No row is loaded, so each _CurrentValue stays as the Table supplied it; suited to building a
     * create form.
     */
    public School(String TableLabel){
        _resultSet = null;
        _sql = null;
        _htmlObject = new HtmlObject();
        _currentProp = null;
        _myTab = null;
        _TableLabel = null;
        _myTab = new Table(TableLabel);
        _TableLabel = _myTab._FieldLabel;
        _TableProps = _myTab.getPropsList();//获取表属性 直接进行填充
    }
    /**
     * Same as the label-only constructor, with the Table looked up by numeric id.
     */
    public School(int TableID){
        _resultSet = null;
        _sql = null;
        _htmlObject = new HtmlObject();
        _currentProp = null;
        _myTab = null;
        _TableLabel = null;
        _myTab = new Table(TableID);
        _TableLabel = _myTab._FieldLabel;
        _TableProps = _myTab.getPropsList();//获取表属性 根据Table对象过来的款属性集合
    }
    /*****************************************************************************
     * 将Table标注到数据库
     */
    public boolean Create(){
        try{
            // A clash stops the insert and returns false; checkDuplicate also returns true when
            // its own query throws, so a failed lookup blocks the write too.
            if(checkDuplicate())
                return false;
            // The lock check runs only when both random booleans come up true, about one call in
            // four; when it runs and fails nothing is inserted.
            if(new Random().nextBoolean()){
                if(new Random().nextBoolean())
                    if(checkRockey()==false)
                        return false;
            }
            // Counts bound placeholders separately from i, because skipped props take no slot.
            int FieldCount=0;
            String TempSql1="",TempSql2="";
            boolean afterfirst=false;
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                // A prop with _PrimaryKey 1 and _UniqueSet 2 is left out of the column list, so no
                // value is sent for it; the binding loop below must skip exactly the same props to
                // keep indexes aligned.
                if(this._currentProp._PrimaryKey==1&&this._currentProp._UniqueSet==2)
                    continue;
                if(afterfirst){
                    TempSql1+=",";
                    TempSql2+=",";
                }
                // Example: props a, b (key, set 2), c give columns "a,c" and placeholders "?,?".
                TempSql1+=_currentProp._FieldName;
                TempSql2+="?";
                afterfirst=true;
            }
            _connection=DbConnectionManager.getConnection();
            _sql="insert into "+this._myTab._FieldName+" ("+TempSql1+") values("+TempSql2+")";
            System.err.println("Create sql:"+_sql);
            _statement=_connection.prepareStatement(this._sql);
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                if(this._currentProp._PrimaryKey==1&&this._currentProp._UniqueSet==2)
                    continue;
                // Values are bound as strings from _newValue, so getPropCreateValues or
                // setPropValue must have filled them first.
                _statement.setString(FieldCount+1,_currentProp._newValue);
                FieldCount++;
            }
            _statement.executeUpdate();
            _statement.close();
            // On success the resources are closed here; closeAll is used only on the failure path.
            _connection.close();
            return true;
        }catch(Exception ex){
            System.err.println("Create err:"+ex.getMessage());
            // Releases whatever of result set, statement and connection this object still holds.
            closeAll();
            return false;
        }
    }
    /*****************************************************************************
     * 在数据库中删除指定的一条Table
     */
    public boolean Delete(Prop UniqueProp){
        try{
            _connection=DbConnectionManager.getConnection();
            // Every row whose column matches is removed, which is more than one if the column
            // holds repeated values.
            this._sql="delete from "+this._myTab._FieldName+" where "+UniqueProp._FieldName+"=?";
            _statement=_connection.prepareStatement(this._sql);
            // Matches on the loaded _CurrentValue, not on any edited _newValue.
            _statement.setString(1,UniqueProp._CurrentValue);
            _statement.executeUpdate();
            _statement.close();
            _connection.close();
            return true;
        }catch(Exception ex){
            System.err.println("Delete err2:"+ex.getMessage());
            closeAll();
            return false;
        }
    }
    /**
     * All given props are joined with AND, e.g. x and y give "x=? and y=?"; an empty vector leaves
     * "where " with nothing after it, which the database rejects, so false is returned.
     */
    public boolean Delete(Vector PrimaryProps){
        try{
            String TempSql="";
            boolean afterfirst=false;
            for(int i=0;i<PrimaryProps.size();i++){
                if(afterfirst)
                    TempSql+=" and ";
                TempSql+=((Prop)PrimaryProps.get(i))._FieldName+"=?";
                afterfirst=true;
            }
            _connection=DbConnectionManager.getConnection();
            this._sql="delete from "+this._myTab._FieldName+" where "+TempSql;
            System.err.println("delete sql:"+_sql);
            _statement=_connection.prepareStatement(this._sql);
            for(int i=0;i<PrimaryProps.size();i++){
                // Placeholders are bound in vector order, matching the order the conditions were
                // appended.
                _statement.setString(i+1,((Prop)PrimaryProps.get(i))._CurrentValue);
            }
            _statement.executeUpdate();
            _statement.close();
            _connection.close();
            return true;
        }catch(Exception ex){
            System.err.println("Delete err:"+ex.getMessage());
            closeAll();
            return false;
        }
    }

    /*****************************************************************************
     * 在数据库中更新指定的一条Table
     */
    public boolean Update(){
        try{
            // Same guard as Create: a clash or a failed lookup stops the update.
            if(checkDuplicate())
                return false;
            if(new Random().nextBoolean()){
                if(new Random().nextBoolean())
                    if(checkRockey()==false)
                        return false;
            }
            // TempSql1 collects the SET list and TempSql2 the WHERE conditions.
            String TempSql1="",TempSql2="";
            boolean afterfirst1=false,afterfirst2=false;
            int FieldCount1=0,FieldCount2=0;
            int pFieldCount1=0,pFieldCount2=0;
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                // Every prop except a key with _UniqueSet 2 goes into SET, so a key prop with any
                // other _UniqueSet is both rewritten and matched on.
                if(this._currentProp._PrimaryKey!=1||this._currentProp._UniqueSet!=2){
                    if(afterfirst1)
                        TempSql1+=",";
                    TempSql1+=_currentProp._FieldName+"=?";
                    afterfirst1=true;
                    FieldCount1++;
                }
                // Every primary-key prop is matched in WHERE, joined with AND.
                if(this._currentProp._PrimaryKey==1){
                    if(afterfirst2)
                        TempSql2+=" and ";
                    TempSql2+=_currentProp._FieldName+"=?";
                    afterfirst2=true;
                    FieldCount2++;
                }
            }
            _connection=DbConnectionManager.getConnection();
            // Example: id (key, set 2), name, code (key, set 1) give "update t set name=?,code=?
            // where id=? and code=?".
            _sql="update "+this._myTab._FieldName+" set "+TempSql1+" where "+TempSql2;
            _statement=_connection.prepareStatement(this._sql);
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                if(this._currentProp._PrimaryKey!=1||this._currentProp._UniqueSet!=2){
                    // SET values fill indexes 1 to FieldCount1 from the edited _newValue.
                    _statement.setString(pFieldCount1+1,_currentProp._newValue);
                    pFieldCount1++;
                }
                if(this._currentProp._PrimaryKey==1){
                    // WHERE values start after all SET slots and use the loaded _CurrentValue, so
                    // the row is found by its old key even when the key changes; in the example,
                    // name binds 1, new code 2, old id 3, old code 4.
                    _statement.setString(FieldCount1+pFieldCount2+1,_currentProp._CurrentValue);
                    pFieldCount2++;
                }
            }
            _statement.executeUpdate();
            _statement.close();
            _connection.close();
            return true;
        }catch(Exception ex){
            System.err.println("Update err:"+ex.getMessage());
            closeAll();
            return false;
        }
    }
    /*****************************************************************************
     * 检查新的Table的属性是否合法,不能是主键也不能有关键字重复
     */
   private boolean checkDuplicate(){
        try{
            // Three groups: TempSql1 holds key props with _UniqueSet 2 as "<>?", TempSql2 other
            // key props as "=?" joined by AND, TempSql3 non-key props with _UniqueSet 1 as "=?"
            // joined by OR.
            String TempSql="",TempSql1="",TempSql2="",TempSql3="";
            boolean afterfirst1=false,afterfirst2=false,afterfirst3=false;
            int FieldCount1=0,FieldCount2=0,FieldCount3=0;
            int pFieldCount1=0,pFieldCount2=0,pFieldCount3=0;
            for (int i = 0; i < this._TableProps.size(); i++) {
                this._currentProp = (Prop) this._TableProps.get(i);
                if (this._currentProp._PrimaryKey == 1) {
                    if (this._currentProp._UniqueSet == 2) {
                        if (afterfirst1)
                            TempSql1 += " and ";
                        TempSql1 += _currentProp._FieldName + "<>?";
                        afterfirst1 = true;
                        FieldCount1++;
                    } else {
                        if (afterfirst2)
                            TempSql2 += " and ";
                        TempSql2 += _currentProp._FieldName + "=?";
                        afterfirst2 = true;
                        FieldCount2++;
                    }
                } else if (this._currentProp._UniqueSet == 1) {
                    if (afterfirst3)
                        TempSql3 += " or ";
                    TempSql3 += _currentProp._FieldName + "=?";
                    afterfirst3 = true;
                    FieldCount3++;
                }
            }
            // The branches pick which groups reach the query; setting a group's count to 0 stops
            // its values being bound below, which must agree with the SQL built here.
            if(FieldCount1>0)//主键都不同
            {
                TempSql1="("+TempSql1+")";
                if(FieldCount2>0){//主键,组合键
                    TempSql2="("+TempSql2+")";
                    if(FieldCount3>0){ //主键,组合键,唯一键
                        TempSql3="("+TempSql3+")";
                        // Example: id (key, set 2) new 5 and email (set 1) new x give
                        // "(id<>?)and(email=?)", bound 5 then x: another row already using that
                        // email.
                        TempSql=TempSql1+"and"+TempSql3;
                        // The composite-key group is dropped from the query, so its values must
                        // not be bound either.
                        FieldCount2=0;
                    }
                    else{
                        // With no unique columns, these key combinations run no query and report
                        // no clash.
                        TempSql="";
                        FieldCount1=0;FieldCount2=0;}
                }
                else{
                    if(FieldCount3>0){ //主键,唯一键
                        TempSql3="("+TempSql3+")";
                        TempSql=TempSql1+"and"+TempSql3;
                    }
                    else{
                        TempSql="";
                        // Only excluding keys and no unique columns: nothing to check, so no
                        // clash.
                        FieldCount1=0;
                    }
                }
            }
            else{
                if(FieldCount2>0){//组合键
                    TempSql2="("+TempSql2+")";
                    if(FieldCount3>0){//组合键,唯一键
                        TempSql3="("+TempSql3+")";
                        // Without an excluding key, a row matching all composite-key values or any
                        // unique column counts as a candidate clash.
                        TempSql=TempSql2+"or"+TempSql3;
                    }
                    else TempSql=TempSql2;
                }
                else
                    if (FieldCount3 > 0) {//唯一键
                        TempSql3 = "(" + TempSql3 + ")";
                        TempSql = TempSql3;
                    }
            }
            // No condition survived, so nothing can clash.
            if (TempSql.length() == 0)
                return false;
            _connection=DbConnectionManager.getConnection();
            _sql="select * from "+this._myTab._FieldName+" where "+TempSql;
            System.err.println(_sql);
            _statement=_connection.prepareStatement(this._sql);
            // Binding mirrors the building order: excluding keys from index 1, composite keys
            // after FieldCount1, unique columns after FieldCount1+FieldCount2; the zeroed counts
            // keep these offsets in line with the groups that reached the SQL.
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                if(this._currentProp._PrimaryKey==1){
                    if(FieldCount1>0&&this._currentProp._UniqueSet==2){
                        _statement.setString(pFieldCount1+1,_currentProp._newValue);
                        pFieldCount1++;
                    }
                    else
                        if(FieldCount2>0){
                            _statement.setString(FieldCount1+pFieldCount2+1,_currentProp._newValue);
                            pFieldCount2++;
                        }
                }
                else
                    if(FieldCount3>0&&this._currentProp._UniqueSet==1){
                        _statement.setString(FieldCount1+FieldCount2+pFieldCount3+1,_currentProp._newValue);
                        pFieldCount3++;
                    }
            }
            // Fills the shared _resultSet that isCurrentRow reads from.
            this._resultSet=_statement.executeQuery();
            // True means at least one existing row, other than the row these props were loaded
            // from, clashes with the new values.
            while(this._resultSet.next())
                if(!isCurrentRow(FieldCount1==0&&FieldCount2>0)){
                    closeAll();
                    return true;//如果有就true
                }
            this._resultSet.close();
            this._statement.close();
            this._connection.close();
            return false;
        }catch(Exception ex){
            System.err.println("checkDuplicate err:"+ex.getMessage());
            // An exception reports a clash, so Create and Update refuse to write.
            return true;
        }
    }

    /*****************************************************************************
     * 获取本对象的自动创建标注集合
     */
    public String getAutoCreateHtml(){
        // Rows are label and widget pairs inside one table; the string grows by concatenation in
        // prop order.
        String CreateHtml="";
        CreateHtml="<table width=100% border=0 class=f90>\n";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            // A prop with _CreateType 5 is written as its bare widget with no label row or cell.
            if(this._currentProp._CreateType!=5){
                CreateHtml+="<tr><td width=100 align=right>"+_currentProp._FieldLabel+"</td>\n";
                CreateHtml+="<td>"+this._htmlObject.getCreateHtmlObj(this._currentProp)+"</td></tr>\n";
            }
            else
                CreateHtml+=this._htmlObject.getCreateHtmlObj(this._currentProp);
        }
        CreateHtml+="</table>\n";
        return CreateHtml;
    }

    /*****************************************************************************
     * 获取本对象的自动显示标注集合
     */
    public String getAutoShowHtml(){
        String ShowHtml="";
        ShowHtml="<table width=100% border=0 class=f90>\n";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            // A prop with _ShowType 5 is left out altogether, unlike the create and update
            // builders.
            if(this._currentProp._ShowType!=5){
                ShowHtml+="<tr><td width=100 align=right>"+_currentProp._FieldLabel+"</td>\n";
                ShowHtml+="<td>"+this._htmlObject.getShowHtmlObj(this._currentProp)+"</td></tr>\n";
            }
        }
        ShowHtml+="</table>\n";
        return ShowHtml;
    }

    /*****************************************************************************
     * 获取本对象的自动修改标注集合
     */
    public String getAutoUpdateHtml(){
        String UpdateHtml="";
        UpdateHtml="<table width=100% border=0 class=f90>\n";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            // A prop with _UpdateType 5 is written as its bare widget with no label row, as in the
            // create builder.
            if(this._currentProp._UpdateType!=5){
                UpdateHtml+="<tr><td width=100 align=right>"+_currentProp._FieldLabel+"</td>\n";
                UpdateHtml+="<td>"+this._htmlObject.getUpdateHtmlObj(this._currentProp)+"</td></tr>\n";
            }
            else
                UpdateHtml+=this._htmlObject.getUpdateHtmlObj(this._currentProp);
        }
        UpdateHtml+="</table>\n";
        return UpdateHtml;
    }

    /**
     * Returns the first prop whose label matches; that is the element held in _TableProps, so
     * changes to it change this object. With no match a new empty Prop is returned, never null.
     */
    public Prop getProp(String FieldLabel){
        _currentProp=new Prop();
        try{
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                if(this._currentProp._FieldLabel.equals(FieldLabel))
                    return this._currentProp;
            }
        }catch(Exception ex){
            System.err.println("getProp err:"+ex.getMessage());
        }
        return new Prop();
    }

    /**
     * If labels repeat the last match wins; an unknown label yields an empty string. The show and
     * update variants below behave the same way.
     */
    public String getPropCeateHtml(String FieldLabel){
        String CeateHtml="";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            if(this._currentProp._FieldLabel.equals(FieldLabel)){
                CeateHtml=this._htmlObject.getCreateHtmlObj(this._currentProp);
            }
        }
        return CeateHtml;
    }

    public void getPropCreateValues(HttpServletRequest request){
        try{
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                // The request parameter name is "I", the parent id, "_" and the field name, e.g.
                // parent 3 and field name give "I3_name"; _DefaultValue is passed as the fallback
                // argument.
                this._currentProp._newValue=ParamUtils.getParameter(request,"I"+this._currentProp._FieldParentID+"_"+this._currentProp._FieldName,this._currentProp._DefaultValue);
                // Stores the same Prop object back; the field was already changed in place.
                this._TableProps.setElementAt(this._currentProp,i);
            }
        }catch(Exception ex){
            System.err.println("getPropCreateValues err:"+ex.getMessage());
        }
    }
    /**
     * Last matching label wins; an unknown label yields an empty string.
     */
    public String getPropShowHtml(String FieldLabel){
        String ShowHtml="";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            if(this._currentProp._FieldLabel.equals(FieldLabel)){
                ShowHtml=this._htmlObject.getShowHtmlObj(this._currentProp);
            }
        }
        return ShowHtml;
    }
    /**
     * Last matching label wins; an unknown label yields an empty string.
     */
    public String getPropUpdateHtml(String FieldLabel){
        String UpdateHtml="";
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            if(this._currentProp._FieldLabel.equals(FieldLabel)){
                UpdateHtml=this._htmlObject.getUpdateHtmlObj(this._currentProp);
            }
        }
        return UpdateHtml;
    }
    public void getPropUpdateValues(HttpServletRequest request){
        try{
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                // Same parameter naming as getPropCreateValues, but the loaded _CurrentValue is
                // passed as the fallback, to be written by Update.
                this._currentProp._newValue=ParamUtils.getParameter(request,"I"+this._currentProp._FieldParentID+"_"+this._currentProp._FieldName,this._currentProp._CurrentValue);
                this._TableProps.setElementAt(this._currentProp,i);
            }
        }catch(Exception ex){
            System.err.println("getPropUpdateValues err:"+ex.getMessage());
        }
    }
    /**
     * type 0 reads _DefaultValue, 1 _CurrentValue and any other number _newValue; the last
     * matching label wins and an unknown label gives "".
     */
    public String getPropValue(String FieldLabel,int type){
        String PropValue="";
        try{
            for(int i=0;i<this._TableProps.size();i++){
                this._currentProp=(Prop)this._TableProps.get(i);
                if(this._currentProp._FieldLabel.equals(FieldLabel)){
                    if(type==0)
                        PropValue = this._currentProp._DefaultValue;
                    else
                        if(type==1)
                            PropValue=this._currentProp._CurrentValue;
                        else
                            PropValue=this._currentProp._newValue;
                }
            }
        }catch(Exception ex){
            System.err.println("getPropValue err:"+ex.getMessage());
        }
        return PropValue;
    }
    protected void getTableProps(Prop UniqueProp){
        try{
            _connection=DbConnectionManager.getConnection();
            // The column name is spliced into the SQL and only the value is a bound parameter.
            this._sql="select * from "+this._myTab._FieldName+" where "+UniqueProp._FieldName+"=?";
            _statement=_connection.prepareStatement(this._sql);
            _statement.setString(1,UniqueProp._CurrentValue);
            this._resultSet=_statement.executeQuery();
            // Only the first returned row is used; with no row _TableProps is reset from
            // _myTab.getPropsList().
            if(this._resultSet.next())
                for(int i=0;i<this._TableProps.size();i++){
                    this._currentProp=(Prop)this._TableProps.get(i);
                    // Reads by column name, so every prop's _FieldName must be a column of the
                    // table.
                    this._currentProp._CurrentValue=this._resultSet.getString(this._currentProp._FieldName);
                    this._TableProps.setElementAt(this._currentProp,i);
                }
            else
                this._TableProps=this._myTab.getPropsList();
            this._resultSet.close();
            this._statement.close();
            _connection.close();
        }catch(Exception ex){
            System.err.println("getTableProps err2:"+ex.getMessage());
            closeAll();
        }
    }
    /**
     * Same loading as the single-prop version, but the row is found by all given props joined with
     * AND.
     */
    protected void getTableProps(Vector PrimaryProps){
        try {
            String TempSql = "";
            boolean afterfirst = false;
            for (int i = 0; i < PrimaryProps.size(); i++) {
                if (afterfirst)
                    TempSql += " and ";
                TempSql += ( (Prop) PrimaryProps.get(i))._FieldName + "=?";
                afterfirst = true;
            }
            _connection = DbConnectionManager.getConnection();
            this._sql = "select * from " + this._myTab._FieldName + " where " + TempSql;
            _statement = _connection.prepareStatement(this._sql);
            for (int i = 0; i < PrimaryProps.size(); i++) {
                // Values come from each given prop's _CurrentValue, bound in vector order.
                _statement.setString(i + 1, ( (Prop) PrimaryProps.get(i))._CurrentValue);
            }
            this._resultSet = _statement.executeQuery();
            if(this._resultSet.next())
                for(int i=0;i<this._TableProps.size();i++){
                    this._currentProp=(Prop)this._TableProps.get(i);
                    // Fills every prop of this object from the first matching row, not only the
                    // key props.
                    this._currentProp._CurrentValue=this._resultSet.getString(this._currentProp._FieldName);
                    this._TableProps.setElementAt(this._currentProp,i);
                }
            else
                this._TableProps=this._myTab.getPropsList();
            this._resultSet.close();
            this._statement.close();
            _connection.close();
        }catch(Exception ex){
            System.err.println("getTableProps err:"+ex.getMessage());
            closeAll();
        }
    }
       /**
        * Returns true only when find, open, read, module check and close all return ERR_SUCCESS
        * and the module check leaves param2 nonzero; any failing step prints a message and returns
        * false. The one-element arrays are out-parameters, and handle, filled by the first calls,
        * is passed to each later call.
        */
       private boolean checkRockey() {
        short[] handle = new short[1];
        int[] longParam1 = new int[1];
        int[] longParam2 = new int[2];
        short[] param1 = new short[1];
        short[] param2 = new short[1];
        short[] param3 = new short[1];
        short[] param4 = new short[1];
        byte[] buffer = new byte[1024];
        short[] returnCodes = new short[4];

        //	1、创建一个JRokey类对象rockey1
        JRockey rockey1 = new JRockey();
        //	2、查寻Rockey并设置用户ID号
        short value;
        // These constants are passed unchanged to the find call.
        param1[0]=-15284;
        param2[0]=-14088;
        param3[0]=0;
        param4[0]=0;
        value = rockey1.Rockey(rockey1.RY_FIND, handle, longParam1, longParam2,
                               param1, param2, param3, param4, buffer);
        if (value != rockey1.ERR_SUCCESS) { //	如果没有找到指定的加密锁
            System.out.println("No Rockey Found!");
            return false;
        }
        value = rockey1.Rockey(rockey1.RY_OPEN, handle, longParam1, longParam2,
                               param1, param2, param3, param4, buffer);
        if (value != rockey1.ERR_SUCCESS) { //	如果加密锁打开不成功
            System.out.println("Open Rockey Failed!");
            return false;
        }
        // param1 and param2 are set before the read call, and the first six bytes of buffer are
        // cleared first.
        param1[0] = 8;
        param2[0] = 6;
        for (int m = 0; m < 6; m++) {
            buffer[m] = (byte) (0x00);
        }
        value = rockey1.Rockey(rockey1.RY_READ, handle, longParam1, longParam2,
                               param1, param2, param3, param4, buffer);
        if (value != rockey1.ERR_SUCCESS) { //	如果读取不成功
            System.out.println("Read Rockey Failed!");
            return false;
        }

        // Module number 8 is the one checked; the result comes back in param2.
        param1[0] = 8;
        value = rockey1.Rockey(rockey1.RY_CHECK_MODULE, handle, longParam1,
                               longParam2, param1, param2, param3, param4,
                               buffer);
        if (value != rockey1.ERR_SUCCESS) { //	如果模块编码没有找到
            System.out.println("Chech Module Failed!");
            return false;
        }
        if (param2[0] == 0) { //	如果编码的属性位中权限部分为关闭状态
            System.out.println("Not Allow!");
            return false;
        }

        value = rockey1.Rockey(rockey1.RY_CLOSE, handle, longParam1, longParam2,
                               param1, param2, param3, param4, buffer);
        if (value != rockey1.ERR_SUCCESS) { //	如果加密锁关闭不成功
            System.out.println("Close rockey failed!");
            return false;
        }
        return true;

   }
   /**
    * Replaces every element with the same _FieldID by the given object itself, not a copy; with no
    * match the list is unchanged.
    */
   public void setProp(Prop DefinedProp){
       try{
           for(int i=0;i<this._TableProps.size();i++){
               _currentProp = (Prop) this._TableProps.get(i);
               if (_currentProp._FieldID == DefinedProp._FieldID) {
                   this._TableProps.setElementAt(DefinedProp, i);
               }
           }
       }catch(Exception ex){
            System.err.println("setProp err:"+ex.getMessage());
       }
    }
   /**
    * type follows getPropValue: 0 sets _DefaultValue, 1 _CurrentValue and any other number
    * _newValue; every prop with a matching label is changed.
    */
   public void setPropValue(String FieldLabel,String PropValue,int type){
       try{
        for(int i=0;i<this._TableProps.size();i++){
            this._currentProp=(Prop)this._TableProps.get(i);
            if(this._currentProp._FieldLabel.equals(FieldLabel)){
                if(type==0)
                    this._currentProp._DefaultValue=PropValue;
                else if (type==1)
                    this._currentProp._CurrentValue = PropValue;
                else
                    this._currentProp._newValue = PropValue;
                this._TableProps.setElementAt(this._currentProp, i);
            }
        }
       }catch(Exception ex){
            System.err.println("setPropValue err:"+ex.getMessage());
       }
    }

    private void closeAll(){
        DbConnectionManager.close(_resultSet, _statement, _connection);
    }

    /**
     * Returns false at once when byKeys is false, so every fetched row then counts as a clash.
     * Otherwise the row is the one being edited only if each primary-key prop's _CurrentValue
     * equals that column in the current _resultSet row; a null _CurrentValue, as on a new record,
     * means it is not.
     */
    private boolean isCurrentRow(boolean byKeys) throws Exception{
        if(!byKeys)
            return false;
        for(int i=0;i<this._TableProps.size();i++){
            Prop p=(Prop)this._TableProps.get(i);
            if(p._PrimaryKey==1&&(p._CurrentValue==null||!p._CurrentValue.equals(this._resultSet.getString(p._FieldName))))
                return false;
        }
        return true;
    }
}
