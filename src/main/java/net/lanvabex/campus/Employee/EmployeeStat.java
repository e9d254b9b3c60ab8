/*
 * Builds an employee head-count cross-table from a column field and a row field of the "基本信息"
 * table, and renders it as an HTML table and as chart applets. Fields of type 5 are split into age
 * bands by comparing the field with the current time moved back by whole years; other fields are
 * split by their index-code values. A page first posts the field choice to doStep1Post, then the
 * age settings and chosen values to doStep2Post. printStatTable then calls getStatVals, which
 * builds both condition arrays (filling the label arrays as a side effect) and runs one count
 * query per cell. printAppletsHtml reuses the counts and labels stored by that call, so it has to
 * come after it.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

public class EmployeeStat
{

    /**
     * Opened in getStatVals for one statistics run and closed in its finally block; the statement
     * and result set fields are reused for every cell query of that run.
     */
    private Connection _connection = null;
    private PreparedStatement _preparedStatement = null;
    private ResultSet _resultSet = null;
    private String _sql = null;
   
    private Statement _statement = null;
  
    /**
     * Supplies the field ids used to look up each Prop, the list of fields offered for selection,
     * and the table name put into every count query.
     */
    private Table _table = new Table("基本信息");
    /**
     * When null, no column split is made and the table has a single total column; a null _rowProp
     * likewise leaves a single total row.
     */
    public Prop _colProp = null;
    public Prop _rowProp = null;
    /**
     * Index-code keys chosen for the column field; each must exist in that field's code table, or
     * getColFldValSqls fails and returns null.
     */
    public String _colFieldValues [] = null;
    public String _rowFieldValues [] = null;
    /**
     * Column headers, filled by getColFldValSqls in step with its condition array, so entry i
     * labels condition i and the last entry is the total "总计".
     */
    public String _ColFldValLabsels [] = null;
    public String _RowFldValLabsels [] = null;
    
    /**
     * Counts from the last getStatVals call: one String[] per row condition, each holding one
     * count per column condition, or null after a failure.
     */
    public Vector _StatVals  =  null;
    /**
     * 列字段年龄段设置
     */
    public int _startAge     =  25;
    /**
     * Column age bands run from _startAge to _endAge in steps of _step whole years, and are used
     * only when the column field has type 5.
     */
    public int _endAge     =  65;
    public int _step     =  5;
    /**
     * 行字段年龄段设置
     */
    public int _startAge2     =  25;
    /**
     * The same band settings for the row field, read from the startAge2, endAge2 and step2 request
     * parameters.
     */
    public int _endAge2     =  65;
    public int _step2     =  5;
   
   /**
     * 构造函数
     * 
     */
    public EmployeeStat()
    {
      
      
    }
    /**
     * 构造函数
     * @param colFieldName,rowFieldName String
     */
    public EmployeeStat(String colFieldName,String rowFieldName)
    {
      	 // A name that the Prop lookup does not resolve leaves _FieldName null, and the Prop is
      	 // then dropped so that axis counts only totals.
      	 _colProp   =  new Prop(_table._FieldID, colFieldName,true);
      	 _rowProp   =  new Prop(_table._FieldID, rowFieldName,true);
        
        if(_colProp._FieldName==null) {_colProp   = null;} 
        if(_rowProp._FieldName==null) {_rowProp   = null;} 
        // Passing null makes each value list default to every index code of its chosen field.
        setColFieldValues(null);
        setRowFieldValues(null);
      
    }
  
    public void doStep1Post(HttpServletRequest request)
    {
        try
        { 
          // An empty parameter keeps the field chosen earlier, so a post that fills in only one of
          // the two selects changes only that axis.
          String colFieldName  = ParamUtils.getParameter(request , "SelColFields","");
          String rowFieldName  = ParamUtils.getParameter(request , "SelRowFields","");
          if(colFieldName.length()!=0)  {_colProp   =  new Prop(_table._FieldID, colFieldName,true);}
          if(rowFieldName.length()!=0) {_rowProp   =  new Prop(_table._FieldID, rowFieldName,true);}
          if(_colProp!=null&&_colProp._FieldName==null) {_colProp   = null;} 
          if(_rowProp!=null&&_rowProp._FieldName==null) {_rowProp   = null;} 
          // Resetting here replaces any codes kept for the previous field with all codes of the
          // newly chosen one.
          setColFieldValues(null);
          setRowFieldValues(null);
          
        }
        catch(Exception ex)
        {
            System.err.println("EmployeeStat doStep1Post err:" + ex.getMessage());
        }
    }
    public void doStep2Post(HttpServletRequest request)
    {
     
        try
        {
           // Each setting has the same default both as the parameter default and in its catch
           // block, so a failed read still leaves a usable value.
           _startAge  =  ParamUtils.getIntParameter( request , "startAge", 25 );
           _startAge2  =  ParamUtils.getIntParameter( request , "startAge2", 25 );
        }
        catch(Exception ex)
        {
          _startAge  =  25;
          _startAge2  =  25;
        }
        try
        {
          _endAge  =  ParamUtils.getIntParameter( request , "endAge", 65 );
           // An end below the start is replaced by the start plus 40, e.g. start 30 with end 20
           // gives end 70.
           if(_endAge < _startAge ) {_endAge = _startAge + 40;}
           _endAge2  =  ParamUtils.getIntParameter( request , "endAge2", 65 );
           if(_endAge2 < _startAge2 ) {_endAge2 = _startAge2 + 40;}
        
        }
        catch(Exception ex)
        {
          _endAge  =  65 ;
          _endAge2  =  65 ;
        }
        try
        {
           _step  =  ParamUtils.getIntParameter( request , "step", 5 );
           // The step never exceeds the width of the range, so 25 to 35 with step 20 gives step
           // 10. A step below 1 (size 0, or an end equal to the start) falls back to 5.
           if(_step > _endAge - _startAge) {_step =  _endAge - _startAge;}
           if(_step < 1) {_step = 5;}
           _step2  =  ParamUtils.getIntParameter( request , "step2", 5 );
           if(_step2 > _endAge2 - _startAge2) {_step2 =  _endAge2 - _startAge2;}
           if(_step2 < 1) {_step2 = 5;}
        
        }
        catch(Exception ex)
        {
           _step  =  5 ;
           _step2  =  5;
        }
        // When nothing is selected, getParameterValues yields null and the setters fall back to
        // all index codes of the field.
        setColFieldValues(request.getParameterValues("SelColFieldVals"));
        setRowFieldValues(request.getParameterValues("SelRowFieldVals"));
    }
    /**
     * 
     * @return String[]
     */
    public String [] getColFldValSqls()
    {
      String  ColFldValSqls [] =  null;
      try
      {
          // With no column field, the single empty condition makes getStatVals count every row
          // with HireMark=1 in one total column.
          if(_colProp==null)
          {
            ColFldValSqls   =  new String[1];
            ColFldValSqls[0]   = "";
            _ColFldValLabsels   =  new String[1];
            _ColFldValLabsels[0]   =  "总计";
            return  ColFldValSqls;
          }
          // A field of any type but 5 gets one equality condition per chosen code plus an empty
          // total entry, e.g. codes 1 and 3 give field=1, field=3 and an empty string.
          if(_colProp._FieldType!=5)
          {
            ColFldValSqls   =  new String[_colFieldValues.length + 1];
            _ColFldValLabsels   =  new String[_colFieldValues.length + 1];
            IndexCode myIdx  = new IndexCode();
            java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
            for(int i= 0;i<_colFieldValues.length;i++)
            {
                // 只接受已知的代码值,防止拼入SQL
                if(IndexCodes.get(_colFieldValues[i])==null) {throw new IllegalArgumentException("unknown value: " + _colFieldValues[i]);}
                ColFldValSqls[i]  = _colProp._FieldName + "=" +_colFieldValues[i] ;
              
           
              
              _ColFldValLabsels[i]  =   IndexCodes.get(_colFieldValues[i]).toString();
            }
            int arrlen = _colFieldValues.length;
            ColFldValSqls[arrlen]  = "";
            _ColFldValLabsels[arrlen]  =  "总计";
            return  ColFldValSqls;
          }
          
          // Bands compare the field with the current time moved back by whole years: cal_i is each
          // band's upper boundary, cal its lower one, and calEnd marks _endAge.
          Calendar cal = Calendar.getInstance();
          Calendar calStart = (Calendar) cal.clone();
          Calendar calEnd = (Calendar) cal.clone();
          cal.add(Calendar.YEAR, -_startAge);
          calStart.add(Calendar.YEAR, -_startAge);
          calEnd.add(Calendar.YEAR, -_endAge);
          CString  cstring  = new CString();
          // One band per step between start and end, one band up to _startAge and one open band
          // above; the array holds one more slot for the total. For 25 to 65 step 5 this is 40/5+2
          // = 10 bands and 11 entries.
          int itemNum = (_endAge - _startAge )/_step+1+1;
          int j=0;
          ColFldValSqls   =  new   String[itemNum+1];
          _ColFldValLabsels   =  new   String[itemNum+1];
          // cal_i is the same object as calStart, so moving cal_i moves calStart as well.
          Calendar   cal_i  =  calStart ;
          while(!cal_i.before(calEnd))
          {
            if(j==0)
            {
              // The first band takes every value on or after the current time minus _startAge
              // years, labelled "0-25岁" with the default start.
              ColFldValSqls [j]   =  _colProp._FieldName + ">='" + 
                                    cstring.getDateTimeString(cal_i.getTime()) + "'";
              _ColFldValLabsels [j]   =  "0-" + _startAge + "岁";
              j++;
            }
            ColFldValSqls [j]   =  _colProp._FieldName + "<'" + 
                                cstring.getDateTimeString(cal_i.getTime()) + "'";
            // Trace for the defaults: j=1 gets values before now-25 and on or after now-30,
            // labelled "26-30岁"; j=9 finds its lower bound past calEnd and becomes "66岁以上".
            _ColFldValLabsels [j]   =   String.valueOf(_startAge + (j-1)*_step + 1);
            
            cal.add(Calendar.YEAR, -_step);
            // A lower bound before calEnd means this band reaches past _endAge, so it stays
            // open-ended with no lower condition.
            if(!cal.before(calEnd))
            {
             ColFldValSqls [j]   = ColFldValSqls [j]  + " and " + _colProp._FieldName + ">='" + 
                                cstring.getDateTimeString(cal.getTime()) + "'";
            
              _ColFldValLabsels [j]   = _ColFldValLabsels [j]   + "-" + String.valueOf(_startAge + j*_step) + "岁";
            }
            else
            {
                _ColFldValLabsels [j]   =_ColFldValLabsels[j]  + "岁以上";
            }
       
            j++;
            cal_i.add(Calendar.YEAR, -_step);
          }
        
          
          // The final entry is empty, so getStatVals counts it with no column condition, giving
          // the total.
          ColFldValSqls [j]  = "" ;
          _ColFldValLabsels [j]  =  "总计";
         
      }
      catch(Exception ex)
      {
          // Any failure, such as an unknown code, yields null, which makes getStatVals fail and
          // store null counts.
          System.err.println("EmployeeStat getColFldValSqls err:" + ex.getMessage());
          ColFldValSqls = null;
      }
      return  ColFldValSqls;
    }

    /**
     *统计字段列表函数
     * @return String
     */
    public String getColOptinList()
    {
        // Only fields of type 5 or 7 are offered, as options of the SelColFields select that
        // doStep1Post reads.
        String  ColOptinList  = "";
        try
        {
            Vector    vecProps =_table.getPropsList();
            ColOptinList  = "<select name=SelColFields size=10>";
            for(int i=0 ; i < vecProps.size(); i++)
            {
                Prop myProp = (Prop) vecProps.get(i);
                if( myProp._FieldType  ==5  ||   myProp._FieldType  ==7)
                {
              
                 ColOptinList  = ColOptinList  +"<option value=\"" + myProp._FieldName + "\">&nbsp;" + myProp._FieldLabel +"&nbsp;\n";
                }
            }
            ColOptinList  = ColOptinList + "</select>";
           
        }
        catch(Exception ex)
        {
          System.err.println("EmployeeStat getColOptinList err:" + ex.getMessage());
        }
            return ColOptinList;
    }
    /**
     * 设置年龄段步骤函数
     * @return String
     */
    public String getColSetAgeHtml()
    {
        // The input names match the parameters doStep2Post reads, and the current settings prefill
        // them.
        String  SetAgeHtml  = "最小年龄:<input type=text name=startAge value=" + _startAge + " size=5 maxlength=3 class=input1><br>\n";
        SetAgeHtml  = SetAgeHtml + "最大年龄:<input type=text name=endAge value=" + _endAge + " size=5 maxlength=3 class=input1><br>\n";
        SetAgeHtml  = SetAgeHtml + "年龄段大小:<input type=text name=step value=" + _step + " size=5 maxlength=3 class=input1><br>\n";
        return SetAgeHtml;
    }
    /**
     * 统计字段取值列表函数
     * @return String
     */
    public String getColValsOptinList()
    {
        // Every code starts selected, so submitting unchanged counts all codes; with no column
        // field the lookup throws and an empty string is returned.
        String  ColValsOptinList  = "";
        try
        {
            IndexCode myIdx  = new IndexCode();
            java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
            java.util.Enumeration enukey = IndexCodes.keys();
            
            ColValsOptinList  = "<select name=SelColFieldVals size=10 multiple>\n";
           
           while (enukey.hasMoreElements()) 
           {
             Object key = enukey.nextElement();
     	       String val  = IndexCodes.get(key).toString();
     	ColValsOptinList  = ColValsOptinList + "<option value=\"" + key.toString() + "\" selected>&nbsp;" + val +"&nbsp;\n";
           }
            ColValsOptinList  = ColValsOptinList  +"</select>\n";
           
        }
        catch(Exception ex)
        {
          System.err.println("EmployeeStat getColValsOptinList err:" + ex.getMessage());
        }
            return ColValsOptinList;
    }
    
    /**
     * Mirrors getColFldValSqls for the row field with the second age settings, filling
     * _RowFldValLabsels; its empty last entry becomes the total row.
     */
    public String [] getRowFldValSqls()
    {
      String  RowFldValSqls [] =  null;
      try
      {
          if(_rowProp==null)
          {
            RowFldValSqls   =  new String[1];
            RowFldValSqls[0]   = "";
               _RowFldValLabsels   =  new String[1];
            _RowFldValLabsels[0]   =  "总计";
            return  RowFldValSqls;
          }

         
          if(_rowProp._FieldType!=5)
          {
            RowFldValSqls   =  new String[_rowFieldValues.length + 1];
            _RowFldValLabsels   =  new String[_rowFieldValues.length + 1];
            IndexCode myIdx  = new IndexCode();
            java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
            for(int i= 0;i<_rowFieldValues.length;i++)
            {
                 // 只接受已知的代码值,防止拼入SQL
                 if(IndexCodes.get(_rowFieldValues[i])==null) {throw new IllegalArgumentException("unknown value: " + _rowFieldValues[i]);}
                 RowFldValSqls[i]  = _rowProp._FieldName +"=" +_rowFieldValues[i] ;
               
              
 
              _RowFldValLabsels[i]  =   IndexCodes.get(_rowFieldValues[i]).toString();
            }
           
            RowFldValSqls[_rowFieldValues.length]  = "";
            _RowFldValLabsels[_rowFieldValues.length]  =  "总计";
            return  RowFldValSqls;
          }
          
          Calendar cal = Calendar.getInstance();
          Calendar calStart = (Calendar) cal.clone();
          Calendar calEnd = (Calendar) cal.clone();
          cal.add(Calendar.YEAR, -_startAge2);
          calStart.add(Calendar.YEAR, -_startAge2);
          calEnd.add(Calendar.YEAR, -_endAge2);
          CString  cstring  = new CString();
          // For the default 25 to 65 step 5 this again gives 10 bands, plus the total row.
          int itemNum = (_endAge2 - _startAge2 )/_step2+1+1;
          int j=0;
          RowFldValSqls   =  new   String[itemNum+1];
          _RowFldValLabsels   =  new   String[itemNum+1];
          Calendar   cal_i  =  calStart ;
          while(!cal_i.before(calEnd))
          {
           
            if(j==0)
            {
               RowFldValSqls [j]   =  _rowProp._FieldName + ">='" + 
                                cstring.getDateTimeString(cal_i.getTime()) + "'";
              _RowFldValLabsels [j]   =  "0-" + _startAge2 + "岁";
              j++;
            }
             RowFldValSqls [j]   =  _rowProp._FieldName + "<'" + 
                                cstring.getDateTimeString(cal_i.getTime()) + "'";
            _RowFldValLabsels [j]   =   String.valueOf(_startAge2 + (j-1)*_step2 + 1);
            
            cal.add(Calendar.YEAR, -_step2);
            if(!cal.before(calEnd))
            {
              RowFldValSqls [j]   = RowFldValSqls [j]  + " and " + _rowProp._FieldName + ">='" + 
                                cstring.getDateTimeString(cal.getTime()) + "'";
            
              _RowFldValLabsels [j]   = _RowFldValLabsels [j]   + "-" + String.valueOf(_startAge2 + j*_step2) + "岁";
            }
            else
            {
                _RowFldValLabsels [j]   =_RowFldValLabsels[j]  + "岁以上";
            }
       
            j++;
            cal_i.add(Calendar.YEAR, -_step2);
          }
        
          
          RowFldValSqls [j]  = "" ;
          _RowFldValLabsels [j]  =  "总计";
         
      }
      catch(Exception ex)
      {
          System.err.println("EmployeeStat getRowFldValSqls err:" + ex.getMessage());
          RowFldValSqls = null;
      }
      return  RowFldValSqls;
    }

    /**
     *统计字段列表函数
     * @return String
     */
    public String getRowOptinList()
    {
        String   RowOptinList  = "";
        try
        {
            Vector    vecProps =_table.getPropsList();
            // Offers the same fields as the column list, under the name SelRowFields that
            // doStep1Post reads for the row axis.
            RowOptinList   = "<select name=SelRowFields size=10>";
            for(int i=0 ; i < vecProps.size(); i++)
            {
                Prop myProp = (Prop) vecProps.get(i);
                if( myProp._FieldType  ==5  ||   myProp._FieldType  ==7)
                {
              
                 RowOptinList   = RowOptinList  +"<option value=\"" + myProp._FieldName + "\">&nbsp;" + myProp._FieldLabel +"&nbsp;\n";
                }
            }
            RowOptinList   = RowOptinList  + "</select>";
           
        }
        catch(Exception ex)
        {
          System.err.println("EmployeeStat getRowOptinList err:" + ex.getMessage());
        }
            return RowOptinList;
    }
    /**
     * 设置年龄段步骤函数
     * @return String
     */
    public String getRowSetAgeHtml()
    {
        // The startAge2, endAge2 and step2 names let the row settings be posted apart from the
        // column ones.
        String  SetAgeHtml  = "最小年龄:<input type=text name=startAge2 value=" + _startAge2 + " size=5 maxlength=3 class=input1><br>\n";
        SetAgeHtml  = SetAgeHtml + "最大年龄:<input type=text name=endAge2 value=" + _endAge2 + " size=5 maxlength=3 class=input1><br>\n";
        SetAgeHtml  = SetAgeHtml + "年龄段大小:<input type=text name=step2 value=" + _step2 + " size=5 maxlength=3 class=input1><br>\n";
        return SetAgeHtml;
    }
    /**
     * 统计字段取值列表函数
     * @return String
     */
    public String getRowValsOptinList()
    {
        String  RowValsOptinList  = "";
        try
        {
            IndexCode myIdx  = new IndexCode();
            // Every row code starts selected under SelRowFieldVals; with no row field the lookup
            // throws and an empty string is returned.
            java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
            java.util.Enumeration enukey = IndexCodes.keys();
            
            RowValsOptinList  = "<select name=SelRowFieldVals size=10 multiple>\n";
           
           while (enukey.hasMoreElements()) 
           {
             Object key = enukey.nextElement();
     	         String val  = IndexCodes.get(key).toString();
     	         RowValsOptinList  = RowValsOptinList + "<option value=\"" + key.toString() + "\" selected>&nbsp;" + val +"&nbsp;\n";
           }
            RowValsOptinList  = RowValsOptinList  +"</select>\n";
           
        }
        catch(Exception ex)
        {
          System.err.println("EmployeeStat getRowValsOptinList err:" + ex.getMessage());
        }
            return RowValsOptinList;
    }
    /**
     * 统计函数
     * @return Vector
     */
     public Vector getStatVals()
     {
       Vector StatVals    =      null;
       try
       {
             // Both condition arrays are rebuilt on every call, which also refreshes the label
             // arrays used by the print methods.
             String  ColFldValSqls [] =  getColFldValSqls();
             String  RowFldValSqls [] =  getRowFldValSqls();
             
             // One connection serves every cell query and is closed in the finally block whether
             // or not a query fails.
             _connection = DbConnectionManager.getConnection();
             
             // The grid is row-major: row i holds one count per column condition, so the last
             // column and the last row hold the totals.
             StatVals    = new Vector(RowFldValSqls.length);
             for(int i = 0;i< RowFldValSqls.length;i++)
             {
                 String  StatRowVals [] = new String[ ColFldValSqls.length];
                 for(int j=0;j< ColFldValSqls.length;j++)
                 {
                    String temSqlStr = "";
                    // Empty conditions are skipped: a column and a row condition are joined with
                    // and, either one alone is used as it is, and two empty ones leave only
                    // HireMark=1, the grand total.
                    if(ColFldValSqls[j].length()!=0)
                    {
                        temSqlStr  = ColFldValSqls[j];
                        if(RowFldValSqls[i].length()!=0)
                        {
                          temSqlStr  = temSqlStr + " and " + RowFldValSqls[i];
                        }
                     }
                    else
                    {
                       temSqlStr =RowFldValSqls[i]; 
                    }
                    if( temSqlStr.length()!=0)
                    {
                      temSqlStr = " and " + temSqlStr;
                    }
                    // For column code 1 and row code 2 on fields C and R this gives "select
                    // count(*) from <table> where HireMark=1  and C=1 and R=2".
                    _sql = "select count(*) from " + _table.getTableName() + " where HireMark=1 " + temSqlStr ;
                   _preparedStatement = _connection.prepareStatement(_sql);
                   _resultSet = _preparedStatement.executeQuery();
                   if (_resultSet.next()) 
                   {
                      StatRowVals [j]  =_resultSet.getString(1);
                   }
                   _resultSet.close();
                   _preparedStatement.close();
                  
                }
               StatVals.add(i,StatRowVals);
             }
            
          
        }
        catch(Exception ex)
        {
          // Any failure, including a null condition array, discards the whole grid instead of
          // returning partial rows.
          System.err.println("EmployeeStat getStatVals err:" + ex.getMessage());
          StatVals = null;
        }
        finally
        {
          try { if (_connection != null) { _connection.close(); } } catch (Exception ex) { }
        }
        _StatVals = StatVals; 
        return StatVals;
      
      
    }
   
  
  /**
   * 
   * 生成统计图表applet的html
   * @return String
   */
  public String printAppletsHtml(String ChartType)
  {
    String AppletsHtml="";
    String chartTitle = "";
    String sampleValues = "";
    String sampleLabels = "";
    String  StatRowVals [] = null;
    boolean afterfirst = false;
    // Relies on _StatVals and both label arrays from an earlier getStatVals call; with no counts
    // it returns an empty string.
    if (_StatVals == null) return AppletsHtml;
    // The chart labels leave out the last column label, which is the total.
    for( int i=0; i < _ColFldValLabsels.length - 1; i++ ) 
    {
       if ( afterfirst ) sampleLabels += ",";
        sampleLabels += _ColFldValLabsels[i];
         afterfirst = true;
    }
   // One applet is written per grid row, the total row included, named ChartType plus "Chart" plus
   // the row index.
   for(int i=0 ; i <_StatVals.size() ; i++)
   {
       StatRowVals  =   (String [] )_StatVals.get(i);
       chartTitle  =  "";
       // The title joins the column field label, when there is one, with the row label, e.g. that
       // label plus "总计" for the total row.
       if (_colProp!=null) {chartTitle = chartTitle + _colProp._FieldLabel;}
       chartTitle = chartTitle +  _RowFldValLabsels[i] + " 人数统计图表";
        
       sampleValues = "";
       // With no column field each row holds only its total; it becomes the single value, since
       // the loop below then adds nothing.
       if (StatRowVals.length==1) 
       {
            sampleValues = StatRowVals[0];
       }
       afterfirst = false;
       // Write the values separated by commas, leaving out the last (total) column
       for( int j=0; j < StatRowVals.length - 1; j++ ) 
       {
            if ( afterfirst ) sampleValues += ",";
            sampleValues += StatRowVals[j];
             afterfirst = true;
        }
       // ChartType picks the applet class, e.g. "Pie" gives net.lanvabex.chart.PieChartApplet;
       // only that type also gets a legend on the right.
       AppletsHtml  +=   "<applet code=net.lanvabex.chart."+ ChartType + "ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name=" + ChartType + "Chart" + i+ ">\n";
       AppletsHtml  +=   "<param name=sampleValues value=\"" + sampleValues + "\">\n";
       AppletsHtml  +=   "<param name=chartTitle value=\"" + chartTitle + "\">\n";
       AppletsHtml  +=   "<param name=sampleLabels value=\"" + sampleLabels + "\">\n";
       AppletsHtml  +=   "<param name=barLabelsOn value=true>\n";
       AppletsHtml  +=   "<param name=barLabelAngle value=270>";
       AppletsHtml  +=   "<param name=samplelabelson value=true>";
       if(ChartType.equals("Pie")) 
       {
         AppletsHtml  +=   "<param name=legendon value=true>";
         AppletsHtml  +=   "<param name=legendposition value=right>";
       }
       AppletsHtml  +=   "<param name=valueLabelsOn value=true>\n";
       AppletsHtml  +=   "</applet>\n<br>";
    }
    return AppletsHtml;
  }
 /**
   * 
   * 生成HTML统计表
   * 
   * @return String
   */
  public String printStatTable()
  {
      String  StatTable  = "";
      try
      {
        // Runs a fresh count through getStatVals before writing, so every call queries the
        // database again.
        _StatVals = getStatVals();
        StatTable  = "<table width=100% border=0 align=center class=f90 cellpadding=3 cellspacing=1 bgcolor=#666666>\n";
        StatTable  = StatTable + "<tr>\n";
        StatTable  = StatTable + "<td bgcolor=#FFCC99>人数</td>\n";
      
        // The header row is "人数" followed by every column label, the total last.
        for(int i=0;i<_ColFldValLabsels.length;i++)
        {
        StatTable  = StatTable + "<td bgcolor=#FFCC99>" + _ColFldValLabsels[i] + "</td>\n";
        }
        StatTable  = StatTable + "</tr>\n";
        // If the counts are null this loop throws, the error is logged, and the markup built so
        // far is returned.
        for(int i=0 ; i <_StatVals.size() ; i++)
        {
          String  StatRowVals [] = (String [] )_StatVals.get(i);
          StatTable  = StatTable + "<tr>\n";
          // Grid row i pairs with row label i, since both come from the same getRowFldValSqls
          // call.
          StatTable  = StatTable + "<td bgcolor=#FFAA99>" + _RowFldValLabsels[i] + "</td>\n";
          for(int j=0 ; j < StatRowVals.length; j++)
          {
          StatTable  = StatTable + "<td bgcolor=#ffffff>" + StatRowVals[j] + "</td>\n";
          }
          StatTable  = StatTable + "</tr>\n";
       }
         
       
        StatTable  = StatTable + "</table>\n";
       
      }
      catch(Exception ex)
      {
          System.err.println("EmployeeStat printStatTable err:" + ex.getMessage());
      }
      return StatTable;
      
  }
  /**
   * 
   * 设置年龄段步骤函数 
   * 
   * @param startAge,endAge,step,Col_or_Row int
   * @return void
   */
  public void  setAge(int startAge,int endAge,int step,int Col_or_Row)
  {
      // Col_or_Row 0 sets the column bands and any other value the row bands; no range checks are
      // applied, so the step must be at least 1, or the band count divides by zero and the
      // condition array becomes null.
      if(Col_or_Row ==0)
      {
        try
        {
          _startAge  =  startAge;
          _endAge  =  endAge;
          _step  =  step;
        }
        catch(Exception ex)
        {
          _startAge  =  25;
          _endAge  =  65;
          _step  =  5;
        }
       }
       else
       {
         try
        {
          _startAge2  =  startAge;
          _endAge2  =  endAge;
          _step2  =  step;
        }
        catch(Exception ex)
        {
          _startAge2  =  25;
          _endAge2  =  65;
          _step2  =  5;
        }
       }
      
  }
  
  /**
   * 
   * 设置colFieldValues
   * @param colFieldValues String[]
   * @return void
    */
  public void  setColFieldValues(String colFieldValues [])
  {
    try
    {
      // A given array is kept as it is; null fills the list with every index-code key of a field
      // of any type but 5, in the Hashtable's enumeration order, and otherwise keeps the previous
      // list.
      if(colFieldValues!=null)  {_colFieldValues = colFieldValues;}
      else
      {
        if(_colProp!=null&&_colProp._FieldType!=5)
        { 
          IndexCode myIdx  = new IndexCode();
          java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
          java.util.Enumeration enukey = IndexCodes.keys();
          _colFieldValues    =   new String[IndexCodes.size()];
          int i = 0;
          while (enukey.hasMoreElements()) 
          {
             _colFieldValues[i]   =   enukey.nextElement().toString();
            i++;
          }
          
        }
      }
    }
    catch(Exception ex)
    {
        System.err.println("EmployeeStat setColFieldValues err:" + ex.getMessage());
    }
  }
 /**
   * 
   * 设置rowFieldValues
   * @param rowFieldValues String[]
   * @return void
    */
  public void  setRowFieldValues(String rowFieldValues [])
  {
    try
    {
      // The argument is stored first, so null with a type-5 or missing row field leaves the list
      // null rather than keeping the previous one.
      _rowFieldValues     = rowFieldValues;
      if(rowFieldValues!=null)  {_rowFieldValues = rowFieldValues;}
      else
      {
        if(_rowProp!=null&&_rowProp._FieldType!=5)
        { 
          IndexCode myIdx  = new IndexCode();
          java.util.Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
          java.util.Enumeration enukey = IndexCodes.keys();
          _rowFieldValues    =   new String[IndexCodes.size()];
          int i = 0;
          while (enukey.hasMoreElements()) 
          {
             _rowFieldValues[i]   =   enukey.nextElement().toString();
            i++;
          }
          
        }
      }
    }
    catch(Exception ex)
    {
        System.err.println("EmployeeStat setRowFieldValues err:" + ex.getMessage());
    }
  }
  
}
