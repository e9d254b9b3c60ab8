/*
 * Builds a two-way head count of the records in the 基本信息 table that have UseMark=1, split by a
 * column field and a row field, and renders it as an HTML table or as chart applets. A field of
 * type 5 is split into age bands by birth date, using the start, end and step settings of its
 * axis; any other field is split by its index code values. The page flow posts the field choices
 * to doStep1Post, then the age settings and chosen values to doStep2Post, then calls
 * printStatTable, which runs getStatVals. getStatVals fills the label arrays and _StatVals that
 * printAppletsHtml reads, so charts only appear after the counts have been computed.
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
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;

/**
 * Holds the chosen axes, their selected values and age settings between the steps of one
 * statistics request.
 */
public class StudentStat {
	/**
	 * Column header labels, written as a side effect of getColFldValSqls and aligned index by
	 * index with its SQL conditions; the last entry is the 总计 total.
	 */
	public  String[]   _ColFldValLabsels;
	private Table 		   _table;
	public  String[]	 	 _RowFldValLabsels;
	/**
	 * One String[] of counts per row condition, set by getStatVals and read by printAppletsHtml;
	 * it is null until a count succeeds.
	 */
	public  Vector 	   _StatVals;
  /**
   * Index code values chosen for the column axis; the date path of getColFldValSqls does not read
   * them.
   */
  public  String[] 	 _colFieldValues;
  public 	Prop  		   _colProp;
  /**
   * _startAge, _endAge and _step shape the column's age bands; the fields ending in 2 do the same
   * for the row axis.
   */
  public 	int				   _endAge;
   public 	int				  _endAge2;
  public 	String[] 	  _rowFieldValues;
  public 	Prop        _rowProp;
  public  int        	_startAge;
  public  int        	_startAge2;
	public 	int						_step;
	public 	int						_step2;

  /**
   * Database handles for one getStatVals run, released and reset by closeDb.
   */
  private Connection _connection = null;
  private PreparedStatement _preparedStatement = null;
  private ResultSet  _resultSet  = null;
  private String     _sql        = null;
  private Statement  _statement  = null;
  /**
   * Resolves both axes from field names at once. A Prop whose field name comes back null turns its
   * axis off, which leaves only a total for that axis. The value lists then default to every index
   * code of the field.
   */
  public StudentStat(String colFieldName,String rowFieldName) {
    super();
    _table = new Table("基本信息");
    _colProp=null;
    _rowProp=null;
    _colFieldValues=null;
    _rowFieldValues=null;
    _ColFldValLabsels=null;
    _RowFldValLabsels=null;
    _StatVals=null;
    _startAge=25;
    _endAge=65;
    _step=5;
    _startAge2=25;
    _endAge2=65;
    _step2=5;
    _colProp = new Prop(_table._FieldID,colFieldName,true);
    _rowProp = new Prop(_table._FieldID,rowFieldName,true);
    if(_colProp._FieldName==null)_colProp=null;
    if(_rowProp._FieldName==null)_rowProp=null;
    setColFieldValues(null);
    setRowFieldValues(null);
  }
  /**
   * Leaves both axes off, so until doStep1Post picks fields the result is a single grand total
   * cell.
   */
  public StudentStat() {
    super();
    _table = new Table("基本信息");
    _colProp=null;
    _rowProp=null;
    _colFieldValues=null;
    _rowFieldValues=null;
    _ColFldValLabsels=null;
    _RowFldValLabsels=null;
    _StatVals=null;
    _startAge=25;
    _endAge=65;
    _step=5;
    _startAge2=25;
    _endAge2=65;
    _step2=5;
  }
  /**
   * Reads the field names chosen in the lists built by getColOptinList and getRowOptinList. An
   * empty parameter keeps the current axis, and non-date fields get their values reset to all
   * index codes.
   */
  public void doStep1Post(HttpServletRequest request)
  {
   try
   {
    String colFieldName = ParamUtils.getParameter(request, "SelColFields","");
    String rowFieldName = ParamUtils.getParameter(request, "SelRowFields","");
     if(colFieldName.length()!=0) _colProp = new Prop(_table._FieldID,colFieldName,true);
     if(rowFieldName.length()!=0) _rowProp = new Prop(_table._FieldID,rowFieldName,true);
    if(_colProp!=null&&_colProp._FieldName==null)_colProp=null;
    if(_rowProp!=null&&_rowProp._FieldName==null)_rowProp=null;
   	setColFieldValues(null);
    setRowFieldValues(null);
   }catch(Exception e){ System.err.println("StudentStat doStep1Post err:"+e.getMessage()); }
  }
  public void doStep2Post(HttpServletRequest request)
  {
    try{ 
    	// A start age outside 0 to 999 falls back to 25.
    	_startAge  = getAgeParameter(request, "startAge",25,0); 
    	_startAge2  = getAgeParameter(request, "startAge2",25,0); 
    }catch(Exception e){_startAge=25;_startAge2=25;}
    
    try{ 
    	_endAge  = getAgeParameter(request, "endAge",65,0); 
    	// An end below the start is replaced by a range of 40 years; for example, start 30 and end
    	// 20 give end 70.
    	if(_endAge<_startAge) {_endAge=_startAge+40;}
    	_endAge2  = getAgeParameter(request, "endAge2",65,0); 
    	if(_endAge2<_startAge2) {_endAge2=_startAge2+40;}
    	}catch(Exception e){_endAge=65;_endAge2=65;}
    
    try{ 
    	// The minimum of 1 keeps the step non-zero, because the band count divides by it; a step cut
    	// to a range of width 0 (end equal to start) falls back to 5 as well.
    	_step  = getAgeParameter(request, "step",5,1); 
    	// A step wider than the range is cut to the range; with ages 25 to 65, a step of 100
    	// becomes 40, giving one 26-65 band.
    	if(_step>_endAge-_startAge)
    	{_step=_endAge-_startAge;}
    	if(_step<1) _step=5;
    	_step2  = getAgeParameter(request, "step2",5,1); 
    	if(_step2>_endAge2-_startAge2)
    	{_step2=_endAge2-_startAge2;}
    	if(_step2<1) _step2=5;
    	}catch(Exception e){_step=5;_step2=5;}
    // A missing value parameter gives null, which refills the list with every index code of a
    // non-date field.
    setColFieldValues(request.getParameterValues("SelColFieldVals"));
    setRowFieldValues(request.getParameterValues("SelRowFieldVals"));
  }
  // age inputs are at most 3 characters long (maxlength=3 in the form)
  private static int getAgeParameter(HttpServletRequest request, String name, int defaultValue, int min)
  {
    // Returns defaultValue when the parsed number lies outside min to 999; for example, a step of
    // 0 with min 1 gives 5.
    int value = ParamUtils.getIntParameter(request, name, defaultValue);
    return (value < min || value > 999) ? defaultValue : value;
  }
  /**
   * Builds one WHERE fragment per column band or value, plus an empty fragment for the total, and
   * fills _ColFldValLabsels in parallel. Returns null on any failure, including a value not found
   * in the index.
   */
  public String[] getColFldValSqls() {
  	String[] ColFldValSqls=null;   
  try{
  	if (_colProp==null)
  	{
  		// With no column field the only condition is empty, so each row gets a single total count.
  		ColFldValSqls=new String[1];     		
  		ColFldValSqls[0]="";
  		_ColFldValLabsels=new String[1];
  		_ColFldValLabsels[0]="总计";
  		return ColFldValSqls;
  	}
    if( _colProp._FieldType !=5)
    {
      ColFldValSqls=new String[_colFieldValues.length+1];   
      _ColFldValLabsels = new String[_colFieldValues.length+1]; 
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
      for(int i=0;i<_colFieldValues.length;i++)
      {
        // only values known to the index may go into the SQL
        if(!IndexCodes.containsKey(_colFieldValues[i])) throw new Exception("unknown field value");
        // Codes are written unquoted, as field=code.
        ColFldValSqls[i]=_colProp._FieldName+"="+_colFieldValues[i];
        _ColFldValLabsels[i] =IndexCodes.get(_colFieldValues[i]).toString();
      }
      // The trailing empty condition matches all records and becomes the 总计 column.
      ColFldValSqls[_colFieldValues.length]="";
      _ColFldValLabsels[_colFieldValues.length]="总计";
      return ColFldValSqls;
    }
    // date field: split birth dates into age bands from _startAge to _endAge
    Calendar cal = Calendar.getInstance();
    Calendar calStart = (Calendar) cal.clone();
    Calendar calEnd = (Calendar) cal.clone();
    // Ages map to birth dates by subtracting years from today, so older ages give earlier dates
    // and the loop walks backward in time.
    cal.add(Calendar.YEAR,-_startAge);
    calStart.add(Calendar.YEAR,-_startAge);
    calEnd.add(Calendar.YEAR,-_endAge);
    CString cstring = new CString();
    int j=0;
    // Slots cover the bands inside the range, plus the band below the start age, the open upper
    // band and the total; 25 to 65 in steps of 5 gives 40/5+3 = 11.
    ColFldValSqls=new String[(_endAge-_startAge)/_step+3];   
    _ColFldValLabsels = new String[(_endAge-_startAge)/_step+3];
    for (Calendar cal_i=calStart;!cal_i.before(calEnd);cal_i.add(Calendar.YEAR,-_step) )
    {
      // The first pass also emits the band of people younger than the start age, that is, born on
      // or after the start date.
      if(j==0)
      {
        ColFldValSqls[j]=_colProp._FieldName+">='"+cstring.getDateTimeString(cal_i.getTime())+"'";
        _ColFldValLabsels[j] ="0-"+_startAge+"岁";
        j=j+1;
      }
      // Each later band covers births before cal_i. With 25, 65 and 5, the second band is born
      // before today minus 25 years and on or after today minus 30, labelled 26-30岁.
      ColFldValSqls[j]=_colProp._FieldName+"<'"+cstring.getDateTimeString(cal_i.getTime())+"'";
      _ColFldValLabsels[j] =(_startAge+(j-1)*_step+1)+"";
      cal.add(Calendar.YEAR,-_step);
      // Once the next lower bound passes the end date, the band gets no lower bound and is
      // labelled 岁以上; with 25 to 65 the last band is 66岁以上.
      if(!cal.before(calEnd) )
      {
        ColFldValSqls[j]=ColFldValSqls[j]+" and "+_colProp._FieldName+">='"+cstring.getDateTimeString(cal.getTime())+"'";
        _ColFldValLabsels[j] =_ColFldValLabsels[j]+"-"+(_startAge+(j)*_step)+"岁";
      }
      else
      {
        _ColFldValLabsels[j] =_ColFldValLabsels[j]+"岁以上";
      }
      j=j+1;  
    }
    // The loop leaves j on the slot after the last band, which takes the total; with 25, 65 and 5
    // that is slot 10 of 11.
    ColFldValSqls[j]="";
    _ColFldValLabsels[j]="总计";
  }catch(Exception e){ System.err.println("StudentStat getColFldValSqls err:"+e.getMessage()); ColFldValSqls=null; }
  return ColFldValSqls;
  }
  /**
   * Lists the fields of types 5 and 7 under the name SelColFields, which doStep1Post reads; each
   * option value is the field name.
   */
  public String getColOptinList() {
  String ColOptinList="";
  try{
    Vector	vecProps  = _table.getPropsList();
    ColOptinList="<select name=SelColFields size=10>";
    for(int i=0;i<vecProps.size();i++)
    {
      Prop myProp=(Prop) vecProps.get(i);
      if(myProp._FieldType==5||myProp._FieldType==7)
      {
        ColOptinList = ColOptinList+"<option value=\""+myProp._FieldName+"\">&nbsp;"+
                      myProp._FieldLabel+"&nbsp;\n";
      }
    }
    ColOptinList=ColOptinList+"</select>";
  }catch(Exception e){ System.err.println("StudentStat getColOptinList err:"+e.getMessage()); }
    return ColOptinList;
  }
  /**
   * The input names match the column parameters doStep2Post reads, and the current values prefill
   * them.
   */
  public String getColSetAgeHtml() {
  	String SetAgeHtml="";
  	SetAgeHtml="最小年龄:<input type=text name=startAge value="+_startAge+" size=5 maxlength=3 class=input1><br>\n";
  	SetAgeHtml=SetAgeHtml+"最大年龄:<input type=text name=endAge value="+_endAge+" size=5 maxlength=3 class=input1><br>\n";
  	SetAgeHtml=SetAgeHtml+"年龄段大小:<input type=text name=step value="+_step+" size=5 maxlength=3 class=input1><br>\n";
  	return SetAgeHtml;
  }
  /**
   * Offers every index code of the column field, all preselected, under the name SelColFieldVals
   * read by doStep2Post. With no column field the exception is logged and an empty string is
   * returned.
   */
  public String getColValsOptinList() {
  String ColValsOptinList="";
  try{
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
      Enumeration enukey = IndexCodes.keys();
      ColValsOptinList="<select name=SelColFieldVals size=10 multiple>\n";
      while(enukey.hasMoreElements())
      {
        Object key=enukey.nextElement();
        String val = IndexCodes.get(key).toString();
        ColValsOptinList=ColValsOptinList+"<option value=\""+key.toString()+"\" selected>"+
                                       "&nbsp;"+val+"&nbsp;\n";
      }
      ColValsOptinList=ColValsOptinList+"</select>\n";
  }catch(Exception e){ System.err.println("StudentStat getColValsOptinList err:"+e.getMessage()); }
    return ColValsOptinList;
  }

  /**
   * Mirrors getColFldValSqls for the row axis, using the age settings ending in 2 and filling
   * _RowFldValLabsels.
   */
  public String[] getRowFldValSqls() {
  	String[] RowFldValSqls=null;
  try{
  	if (_rowProp==null)
  	{
  		RowFldValSqls=new String[1];     		
  		RowFldValSqls[0]="";
  		_RowFldValLabsels=new String[1];
  		_RowFldValLabsels[0]="总计";
  		return RowFldValSqls;
  	}
    if( _rowProp._FieldType != 5)
    {
      RowFldValSqls=new String[_rowFieldValues.length+1];    
      _RowFldValLabsels = new String[_rowFieldValues.length+1]; 
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
      for(int i=0;i<_rowFieldValues.length;i++)
      {
        // only values known to the index may go into the SQL
        if(!IndexCodes.containsKey(_rowFieldValues[i])) throw new Exception("unknown field value");
        RowFldValSqls[i]=_rowProp._FieldName+"="+_rowFieldValues[i];
        _RowFldValLabsels[i] =IndexCodes.get(_rowFieldValues[i]).toString();
      }
      RowFldValSqls[_rowFieldValues.length]="";
      _RowFldValLabsels[_rowFieldValues.length]="总计";
      return RowFldValSqls;
    }
    // date field: split birth dates into age bands from _startAge2 to _endAge2
    Calendar cal = Calendar.getInstance();
    Calendar calStart = (Calendar) cal.clone();
    Calendar calEnd = (Calendar) cal.clone();
    cal.add(Calendar.YEAR,-_startAge2);
    calStart.add(Calendar.YEAR,-_startAge2);
    calEnd.add(Calendar.YEAR,-_endAge2);
    CString cstring = new CString();
    int j=0;
    RowFldValSqls=new String[(_endAge2-_startAge2)/_step2+3];    
    _RowFldValLabsels = new String[(_endAge2-_startAge2)/_step2+3];
    for (Calendar cal_i=calStart;!cal_i.before(calEnd);cal_i.add(Calendar.YEAR,-_step2) )
    {
      if(j==0)
      {
        RowFldValSqls[j]=_rowProp._FieldName+">='"+cstring.getDateTimeString(cal_i.getTime())+"'";
        _RowFldValLabsels[j] ="0-"+_startAge2+"岁";
        j=j+1;
      }
      RowFldValSqls[j]=_rowProp._FieldName+"<'"+cstring.getDateTimeString(cal_i.getTime())+"'";
      _RowFldValLabsels[j] =(_startAge2+(j-1)*_step2+1)+"";
      cal.add(Calendar.YEAR,-_step2);
      if(!cal.before(calEnd) )
      {
        RowFldValSqls[j]=RowFldValSqls[j]+" and "+_rowProp._FieldName+">='"+cstring.getDateTimeString(cal.getTime())+"'";
        _RowFldValLabsels[j] =_RowFldValLabsels[j]+"-"+(_startAge2+(j)*_step2)+"岁";
      }
      else
      {
        _RowFldValLabsels[j] =_RowFldValLabsels[j]+"岁以上";
      }
      j=j+1;
    }
    RowFldValSqls[j]="";
		_RowFldValLabsels[j]="总计";
  }catch(Exception e){ System.err.println("StudentStat getRowFldValSqls err:"+e.getMessage()); RowFldValSqls=null; }
    return RowFldValSqls;
  }
  
  /**
   * Same as getColOptinList, but the select is named SelRowFields.
   */
  public String getRowOptinList() {
  String RowOptinList="";
  try{
    Vector	vecProps  = _table.getPropsList();
    RowOptinList="<select name=SelRowFields size=10>";
    for(int i=0;i<vecProps.size();i++)
    {
      Prop myProp=(Prop) vecProps.get(i);
      if(myProp._FieldType==5||myProp._FieldType==7)
      {
        RowOptinList = RowOptinList+"<option value=\""+myProp._FieldName+"\">&nbsp;"+
                      myProp._FieldLabel+"&nbsp;\n";
      }
    }
    RowOptinList=RowOptinList+"</select>";
  }catch(Exception e){ System.err.println("StudentStat getRowOptinList err:"+e.getMessage()); }
    return RowOptinList;
  }
  /**
   * Same as getColSetAgeHtml, with the names startAge2, endAge2 and step2 for the row axis.
   */
  public String getRowSetAgeHtml() {
  	String SetAgeHtml="";
  	SetAgeHtml="最小年龄:<input type=text name=startAge2 value="+_startAge2+" size=5 maxlength=3 class=input1><br>\n";
  	SetAgeHtml=SetAgeHtml+"最大年龄:<input type=text name=endAge2 value="+_endAge2+" size=5 maxlength=3 class=input1><br>\n";
  	SetAgeHtml=SetAgeHtml+"年龄段大小:<input type=text name=step2 value="+_step2+" size=5 maxlength=3 class=input1><br>\n";
  	return SetAgeHtml;
  }

  public String getRowValsOptinList() {
  String RowValsOptinList="";
  try{
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
      Enumeration enukey = IndexCodes.keys();
      RowValsOptinList="<select name=SelRowFieldVals size=10 multiple>\n";
      while(enukey.hasMoreElements())
      {
        Object key=enukey.nextElement();
        String val = IndexCodes.get(key).toString();
        RowValsOptinList=RowValsOptinList+"<option value=\""+key.toString()+"\" selected>"+
                                       "&nbsp;"+val+"&nbsp;\n";
      }
      RowValsOptinList=RowValsOptinList+"</select>\n";
  }catch(Exception e){ System.err.println("StudentStat getRowValsOptinList err:"+e.getMessage()); }
    return RowValsOptinList;
  }
  /**
   * Runs one count query per row and column pair over a single connection; 4 row conditions and 11
   * column bands make 44 queries. If either condition array is null, the length access throws and
   * the result is null. The finally block releases the handles either way.
   */
  public Vector getStatVals()
  {
  	Vector StatVals=null;

  try{
   	String[] ColFldValSqls=getColFldValSqls();
   	String[] RowFldValSqls=getRowFldValSqls();
    _connection = DbConnectionManager.getConnection();
    StatVals = new Vector(RowFldValSqls.length);
    for(int i=0;i<RowFldValSqls.length;i++)
    {
      String[] StatRowVals=new String[ColFldValSqls.length]; 
      for(int j=0;j<ColFldValSqls.length;j++)
      {
         String temSqlStr="";
         // An empty fragment adds no filter, so a pair with one empty side counts the other side
         // alone, and two empty sides count every active record.
         if(ColFldValSqls[j].length()!=0)
         {
           temSqlStr=ColFldValSqls[j];
           if(RowFldValSqls[i].length()!=0)
           {
            temSqlStr=temSqlStr+" and "+RowFldValSqls[i];
          }
         }
         else
         {
          temSqlStr=RowFldValSqls[i];
         }
         if(temSqlStr.length()!=0)
         {
          // The fragment is joined after UseMark=1, so it needs a leading and.
          temSqlStr=" and "+temSqlStr;
         }
         _sql = "select count(*) from "+  _table.getTableName() + 
                 " where UseMark=1 "+temSqlStr;
         _preparedStatement = _connection.prepareStatement(_sql);
         _resultSet=_preparedStatement.executeQuery();
         // A cell stays null if the query returns no row.
         if(_resultSet.next())
          {
           StatRowVals[j]=_resultSet.getString(1);
					}
         _resultSet.close();
         _preparedStatement.close();
      }
      StatVals.add(i,StatRowVals);
    }
	 }catch(Exception e){ System.err.println("StudentStat getStatVals err:"+e.getMessage()); StatVals=null; }
	 finally{ closeDb(); }
 	 // The result is stored even when null, so printAppletsHtml draws nothing after a failed
 	 // count.
 	 _StatVals =StatVals;
  	return StatVals;
  }
  /**
   * Nulling the fields keeps a later run from reusing closed handles.
   */
  private void closeDb() {
    DbConnectionManager.close(_resultSet, _preparedStatement, _connection);
    _resultSet=null;
    _preparedStatement=null;
    _connection=null;
  }
  /**
   * Emits one chart applet per row from _StatVals and the label arrays left by the last
   * getStatVals call; ChartType goes into the applet class and name.
   */
  public String printAppletsHtml(String ChartType) {
  	  String AppletsHtml="";
  	  String chartTitle="";
      String sampleValues="";
      String sampleLabels="";
      String[] StatRowVals=null;
      boolean afterfirst=false;
      if(_StatVals==null) return AppletsHtml;
      // The last column label, 总计, is left out of the chart labels.
      for(int i=0;i<_ColFldValLabsels.length-1;i++)
   	 {
			if(afterfirst){sampleLabels=sampleLabels+",";}
			sampleLabels=sampleLabels+_ColFldValLabsels[i];
			afterfirst=true;
		}
    for(int i=0;i<_StatVals.size();i++)
    {
      StatRowVals=(String[])_StatVals.get(i);
      chartTitle="";
      if(_colProp!=null)
        chartTitle=chartTitle+_colProp._FieldLabel;
      chartTitle=chartTitle+_RowFldValLabsels[i]+" 人数统计图表";
      sampleValues="";
      // A single column holds only the total, which becomes the only value; otherwise the total
      // column is dropped to match the labels.
      if(StatRowVals.length==1)
   	 	{sampleValues =StatRowVals[0];}
      afterfirst=false;
      for(int j=0;j<StatRowVals.length-1;j++)
      {
        if(afterfirst){sampleValues=sampleValues+",";}
				sampleValues=sampleValues+StatRowVals[j];
				afterfirst=true;
			}
			AppletsHtml=AppletsHtml+"<applet code=net.lanvabex.chart."+ChartType+"ChartApplet "+
      							"archive=chart.jar CODEBASE=\"/prog/jscript/\" "+
                    "width=90% height=300 name="+ChartType+"Chart"+i+">\n";
      AppletsHtml=AppletsHtml+"<param name=sampleValues value=\""+sampleValues+"\">\n";
      AppletsHtml=AppletsHtml+"<param name=chartTitle value=\""+chartTitle+"\">\n";
      AppletsHtml=AppletsHtml+"<param name=sampleLabels value=\""+sampleLabels+"\">\n";
      AppletsHtml=AppletsHtml+"<param name=barLabelsOn value=true>\n";
      AppletsHtml=AppletsHtml+"<param name=barLabelAngle value=270>";
      AppletsHtml=AppletsHtml+"<param name=samplelabelson value=true>";
      // Only pie charts get a legend, placed on the right.
      if(ChartType.equals("Pie")){
      	AppletsHtml=AppletsHtml+"<param name=legendon value=true>";
      	AppletsHtml=AppletsHtml+"<param name=legendposition value=right>";
      }
      AppletsHtml=AppletsHtml+"<param name=valueLabelsOn value=true>\n";
      AppletsHtml=AppletsHtml+"</applet>\n<br>";
    }  
    return AppletsHtml;
  }
  /**
   * Recomputes the counts, then writes a header of column labels and one table row per row
   * condition, with the total column included. If counting failed, _StatVals is null, the row loop
   * throws, and the caught exception leaves the markup built so far.
   */
  public String printStatTable()
  {
    String StatTable="";
  try{
    _StatVals=getStatVals();
    StatTable="<table width=100% border=0 align=center class=f90 cellpadding=3 cellspacing=1 bgcolor=#666666>\n";
    StatTable=StatTable+"<tr>\n";
    StatTable=StatTable+"<td bgcolor=#FFCC99>人数</td>\n";
    for(int i=0;i<_ColFldValLabsels.length;i++)
    {
      StatTable=StatTable+"<td bgcolor=#FFCC99>"+_ColFldValLabsels[i]+"</td>\n";
    }
    StatTable=StatTable+"</tr>\n";
	  for(int i=0;i<_StatVals.size();i++)
    {
      String[] StatRowVals=(String[])_StatVals.get(i);
      StatTable=StatTable+"<tr>\n";
      StatTable=StatTable+"<td bgcolor=#FFAA99>"+_RowFldValLabsels[i]+"</td>\n";
      for(int j=0;j<StatRowVals.length;j++)
      {
        StatTable=StatTable+"<td bgcolor=#ffffff>"+StatRowVals[j]+"</td>\n";
      }
      StatTable=StatTable+"</tr>\n";
    }
    StatTable=StatTable+"</table>\n";
  }catch(Exception e){ System.err.println("StudentStat printStatTable err:"+e.getMessage()); }
    return StatTable;
  }
  /**
   * Col_or_Row 0 sets the column axis and any other value sets the row axis; the values are stored
   * without the range checks of doStep2Post.
   */
  public void setAge(int startAge,int endAge, int step,int Col_or_Row)   {
  	if(Col_or_Row==0){
    	try{ 
    	_startAge=startAge;
    	_endAge=endAge;
    	_step=step;
    	}catch(Exception e){_startAge=25; _endAge=65;     _step=5;}
    }else{
    	
    	try{ 
    	_startAge2=startAge;
    	_endAge2=endAge;
    	_step2=step;
    	}catch(Exception e){_startAge2=25; _endAge2=65;     _step2=5;}
    }
   }
  /**
   * A non-null array is stored as given. Null fills the list with every index code of a non-date
   * field, and leaves it untouched for a date field or when there is no column field.
   */
  public void setColFieldValues(String[] colFieldValues) {
  try{
    if(colFieldValues!=null)
    {
      _colFieldValues = colFieldValues;
      return;
    }
    if(_colProp ==null)return;
    if( _colProp._FieldType !=5)
    {
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_colProp._IndexID);
      Enumeration enukey = IndexCodes.keys();
      _colFieldValues  = new String[IndexCodes.size()];
      int i=0;
      while(enukey.hasMoreElements())
      {
        _colFieldValues[i] = enukey.nextElement().toString();
        i=i+1;
      }
    }
  }catch(Exception e){ System.err.println("StudentStat setColFieldValues err:"+e.getMessage()); }
  }
  public void setRowFieldValues(String[] rowFieldValues) {
  try{
    // Unlike the column setter, null first clears the current row values, so a date row field ends
    // with null values.
    _rowFieldValues = rowFieldValues;
    if(rowFieldValues!=null)
    {
      _rowFieldValues = rowFieldValues;
      return;
    }
    if(_rowProp ==null)return;
    if(_rowProp._FieldType !=5)
    {
      IndexCode myIdx = new IndexCode();
      Hashtable IndexCodes = myIdx.getIndexCodes(_rowProp._IndexID);
      Enumeration enukey = IndexCodes.keys();
      // The order follows the Hashtable's key enumeration, which fixes the row order of the table.
      _rowFieldValues  = new String[IndexCodes.size()];
      int i=0;
      while(enukey.hasMoreElements())
      {
        _rowFieldValues[i] = enukey.nextElement().toString();
        i=i+1;
      }
    } 
  }catch(Exception e){ System.err.println("StudentStat setRowFieldValues err:"+e.getMessage()); }
  }
 }
