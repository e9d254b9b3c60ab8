/*
 * Turns field metadata records (Prop) into HTML form controls for creating, querying, showing and
 * updating a record, and turns submitted query parameters back into SQL WHERE fragments. Each
 * generator builds the control name "E" + _FieldParentID + "_" + _FieldName. It then switches
 * first on _FieldType and then on that mode's own type code (_CreateType, _ShowType or
 * _UpdateType), and hands the markup work to one shared Html instance. getQueryHtmlObj and
 * getQueryTermStr form a pair: the first emits parameters named ObjName, ObjName_op, ObjName2 and
 * ObjName_op2, and the second reads those same names and operator codes back. Index-type fields
 * reload their code list through IndexCode by _IndexID on every call. Each public method catches
 * any exception, prints it to stderr and returns the string built so far, which is usually empty.
 */
package net.lanvabex.campus.Student;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/**
 * Holds no state besides myHtml, so every call on one instance renders with the same photo URL
 * base.
 */
public class HtmlObject {
    /**
     * Shared renderer for all four generators; the constructor configures it once so that photo
     * controls from any mode resolve images under the same base path.
     */
    Html myHtml = new Html();

    public HtmlObject() {
          // Set here, before any generator can run, because getPhotoHtml is called in the create,
          // show and update paths and relies on this base.
          myHtml.setPhotoUrlBase("/files/Student/Photos/");
    }


//根据属性信息产生相应的添加表单控件
    public String getCreateHtmlObj(Prop PropObj) {
        String CreateHtmlObj = "";
        // For example, _FieldParentID 3 and _FieldName "Age" give "E3_Age"; the other generators
        // build the identical name, so a value posted from any form maps back to the same field.
        String ObjName = "E"+PropObj._FieldParentID+"_"+PropObj._FieldName;
        try {
            // Field type codes are 1 INT, 2 FLOAT, 3 VARCHAR, 4 TEXT, 5 DATETIME and 6 PHOTO;
            // every other code, including 7, reaches default and is rendered as an index field
            // from a code list.
            switch (PropObj._FieldType) {
            //INT属性
            case 1:
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                // This case is empty and falls through into default, so create type 1 and any
                // unknown create type both give a single-line input sized by _FieldLength.
                case 1: //文本框

                default: //文本框
                    CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
                    break;
                }
                break;
            //FLOAT属性
            case 2:
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                case 1: //文本框

                default: //文本框
                    CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
                    break;
                }
                break;
            //VARCHAR属性
            case 3:
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                // Only the string types (3 and 4) offer the multi-line textarea through create
                // type 2; numeric types ignore code 2 and fall to a plain input.
                case 2: //大文本框
                    CreateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
                    break;
                case 1: //文本框
                default: //文本框
                    CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
                    break;
                }
                break;
            //TEXT属性
            case 4:
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                case 2: //大文本框
                    CreateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
                    break;
                case 1: //文本框
                    CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
                    break;
                // Unlike VARCHAR, an unknown create type on a TEXT field yields a textarea; only
                // code 1 gives a single-line input.
                default: //大文本框
                    CreateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
                    break;
                }
                break;
            //DATETIME属性
            case 5:
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                // Empty case falling through, so every non-hidden create type on a date field
                // renders the date control prefilled with _DefaultValue.
                case 3: //日期

                default:  //日期
                    CreateHtmlObj = myHtml.getDateHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
                    break;
                }
                break;
            //PHOTO属性
            case 6:
                // Photo fields ignore _CreateType entirely; the final argument 1 is the
                // create-mode value, distinct from the 0 passed by getShowHtmlObj and the 2 passed
                // by getUpdateHtmlObj.
                CreateHtmlObj = myHtml.getPhotoHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp,1);
                break;
            default: //未定义的属性
                switch (PropObj._CreateType) {
                case 5: //隐藏
                    CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
                    break;
                case 4: //下拉框
                    // The code list is fetched fresh from IndexCode on every call, keyed by
                    // _IndexID, and the drop-down is preselected with _DefaultValue.
                    IndexCode myIdx = new IndexCode();
                    Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    CreateHtmlObj = myHtml.getIndexHtml(ObjName,PropObj._DefaultValue,myIdxList,PropObj._CreateProp);
                    break;
                default: //下拉框
                    // myIdx and myIdxList were declared in case 4 but are in scope for the whole
                    // switch block, so this branch can assign them without redeclaring; case 4 and
                    // default produce the same drop-down.
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    CreateHtmlObj = myHtml.getIndexHtml(ObjName,PropObj._DefaultValue,myIdxList,PropObj._CreateProp);
                    break;
                }
            }
        } catch (Exception ex) {
            // print adds no newline, and the method then returns the empty string, so a failing
            // field simply renders as nothing.
            System.err.print("getCreateHtmlObj err:"+ex.getMessage());
        }
        return CreateHtmlObj;
    }


//取得字段类型的字符串
    public String getFieldType(int FieldType) {
        String FieldTypeStr = "";
        // Maps type codes to SQL column type names: photos (6) store as VARCHAR and index fields
        // (7) as INT; any other code returns the empty string.
        switch (FieldType) {
        case 1:
            FieldTypeStr = "INT";
            break;
        case 2:
            FieldTypeStr = "FLOAT";
            break;
        case 3:
            FieldTypeStr = "VARCHAR";
            break;
        case 4:
            FieldTypeStr = "TEXT";
            break;
        case 5:
            FieldTypeStr = "DATETIME";
            break;
        case 6:
            FieldTypeStr = "VARCHAR";
            break;
        case 7:
            FieldTypeStr = "INT";
            break;
        }
        return FieldTypeStr;
    }


//取得查询的操作符
    private String getOperateSymbol(int OpraNum){
        String Operate = "";
        // Codes 1 to 5 become raw SQL comparison operators; 0 or any other value returns "", which
        // getQueryTermStr treats as "no condition for this bound".
        switch (OpraNum){
            case 1:
                Operate = "=";
                break;
            case 2:
                Operate = ">";
                break;
            case 3:
                Operate = ">=";
                break;
            case 4:
                Operate = "<";
                break;
            case 5:
                Operate = "<=";
                break;
        }
        return Operate;
    }

//操作符下拉框
    private String getOperateSelectHtml(String FieldName){
        // Option values are the codes 1 to 5 that getOperateSymbol decodes; the labels are
        // HTML-escaped so that > and < display correctly inside the option text.
        Hashtable IndexValList = new Hashtable();
        IndexValList.put("1","=");
        IndexValList.put("2","&gt;");
        IndexValList.put("3","&gt;=");
        IndexValList.put("4","&lt;");
        IndexValList.put("5","&lt;=");
        // Preselected value "0" matches none of the codes, so nothing is chosen until the user
        // picks; size=5 makes the select a five-row list box.
        return myHtml.getIndexHtml(FieldName,"0",IndexValList,"class=selectOff size=5");
    }

//未加引号拼入SQL的数值参数只允许数字
    private boolean isNumericParam(String Param){
        // The whole string must match: "-12" and "3.5" pass, while "1e3", ".5", "1,000" and the
        // empty string fail, so only a plain decimal number can be appended unquoted.
        return Param.matches("-?\\d+(\\.\\d+)?");
    }

//未加引号拼入SQL的日期参数只允许数字和日期分隔符
    private boolean isDateParam(String Param){
        // Accepts only digits, space and the characters / . : -, so any letter or quote fails the
        // check; a double hyphen is rejected even though a single '-' is allowed.
        return Param.matches("[0-9/.: -]+") && Param.indexOf("--") < 0;
    }

//根据属性信息产生相应的查询表单控件
    public String getQueryHtmlObj(Prop PropObj,String CurrentVal) {
        String QueryHtmlObj = "";
        String ObjName = "E"+PropObj._FieldParentID+"_"+PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
            //INT属性
            case 1:
                // Numeric query: an operator list box named ObjName_op sits beside the value input
                // in a one-row borderless table, and CurrentVal prefills the input.
                QueryHtmlObj+="<table border=0 cellpadding=0 cellspacing=0><tr><td>";
                QueryHtmlObj+=this.getOperateSelectHtml(ObjName+"_op")+"</td>\n";
                QueryHtmlObj+="<td>";
                QueryHtmlObj+=myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._QueryProp);
                QueryHtmlObj+="</td></tr></table>\n";
                break;
            //FLOAT属性
            case 2:
                QueryHtmlObj+="<table border=0 cellpadding=0 cellspacing=0><tr><td>";
                QueryHtmlObj+=this.getOperateSelectHtml(ObjName+"_op")+"</td>\n";
                QueryHtmlObj+="<td>";
                QueryHtmlObj+=myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._QueryProp);
                QueryHtmlObj+="</td></tr></table>\n";
                break;
            //VARCHAR属性
            case 3: //文本框
                // String types get no operator list; getQueryTermStr turns the typed text into a
                // LIKE substring match.
                QueryHtmlObj+=myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._QueryProp);
                break;
            //TEXT属性
            case 4: //文本框
                QueryHtmlObj+=myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._QueryProp);
                break;
            //DATETIME属性
            case 5: //日期
                // Date range query: two operator/date pairs joined by a label, the second named
                // ObjName_op2 and ObjName+"2"; both date inputs are prefilled with the same
                // CurrentVal.
                QueryHtmlObj+="<table border=0 cellpadding=0 cellspacing=0 class=f90><tr><td>";
                QueryHtmlObj+=this.getOperateSelectHtml(ObjName+"_op")+"</td>\n";
                QueryHtmlObj+="<td>";
                QueryHtmlObj+=myHtml.getDateHtml(ObjName,CurrentVal,PropObj._QueryProp)+"</td>\n";
                QueryHtmlObj+="<td>"+"并且"+"</td>";
                QueryHtmlObj+="<td>";
                QueryHtmlObj+=this.getOperateSelectHtml(ObjName+"_op2")+"</td>\n";
                QueryHtmlObj+="<td>";
                QueryHtmlObj+=myHtml.getDateHtml(ObjName+"2",CurrentVal,PropObj._QueryProp)+"</td></tr></table>\n";
                break;
            //PHOTO属性
            case 6:
                // Photos have no query control and yield the empty string.
                break;
            //索引属性
            case 7:
                // Only type 7 reaches this drop-down; any type code other than 1 to 7 produces no
                // query control, unlike the other generators, which treat every unknown type as an
                // index.
                IndexCode myIdx = new IndexCode();
                Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                QueryHtmlObj+=myHtml.getIndexHtml(ObjName,CurrentVal,myIdxList,PropObj._QueryProp);
                break;
            }
        } catch(Exception ex){
            System.err.println("getQueryHtmlObj err:"+ex.getMessage());
        }
        return QueryHtmlObj;
    }

//取得组建的检索字符串
    public String getQueryTermStr(Prop PropObj,HttpServletRequest request){
        String QueryTermStr = "";
        String Opra = "";
        String Opra2 = "";
        String Param = "";
        String Param2 = "";
        // QueryName uses a dot, as in "E3.Age", to reference the column in SQL, while ObjName uses
        // an underscore to match the form parameter name.
        String QueryName = "E"+PropObj._FieldParentID+"."+PropObj._FieldName;
        String ObjName = "E"+PropObj._FieldParentID+"_"+PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
            //INT属性
            case 1:
                // A missing or non-integer operator parameter defaults to 0, which maps to "" and
                // so suppresses the term.
                Opra = this.getOperateSymbol(ParamUtils.getIntParameter(request,ObjName+"_op",0));
                // Quotes are doubled before the numeric check; any value containing a quote then
                // fails isNumericParam, so only a bare number is appended. Example: op 3 and value
                // "18" give "E3.Age>=18".
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                if(( Opra.length()>0 ) && ( Param.length() > 0 ) && isNumericParam(Param)){
                    QueryTermStr = QueryName+Opra+Param;
                }
                break;
            //FLOAT属性
            case 2:
                Opra = this.getOperateSymbol(ParamUtils.getIntParameter(request,ObjName+"_op",0));
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                if(( Opra.length()>0 ) && ( Param.length() > 0 ) && isNumericParam(Param)){
                    QueryTermStr = QueryName+Opra+Param;
                }
                break;
            //VARCHAR属性
            case 3: //文本框
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                if( Param.length() > 0 ){
                    // Doubled quotes keep the text inside one literal; for example, input a'b
                    // becomes E3.Name like '%a''b%'.
                    QueryTermStr = QueryName+" like '%"+Param+"%'";
                }
                break;
            //TEXT属性
            case 4: //文本框
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                if( Param.length() > 0 ){
                    QueryTermStr = QueryName+" like '%"+Param+"%'";
                }
                break;
            //DATETIME属性
            case 5: //日期
                Opra = this.getOperateSymbol(ParamUtils.getIntParameter(request,ObjName+"_op",0));
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                // Each date bound is checked on its own, and the value is appended as a quoted
                // date literal.
                if(( Opra.length()>0 ) && ( Param.length() > 0 ) && isDateParam(Param)){
                    QueryTermStr = QueryName+Opra+"'"+Param+"'";
                }
                Opra2 = this.getOperateSymbol(ParamUtils.getIntParameter(request,ObjName+"_op2",0));
                // ObjName+2 concatenates the int 2, giving "E3_Birth2", the same name that
                // getQueryHtmlObj emits as ObjName+"2".
                Param2 = StringUtils.replace(ParamUtils.getParameter(request,ObjName+2,""),"'","''");
                if(( Opra2.length()>0 ) && ( Param2.length() > 0 ) && isDateParam(Param2)){
                    // " and " is inserted only when the first bound produced a term. With op 3 and
                    // op 5 both valid, the result is "E3.D>='x' and E3.D<='y'"; with only the
                    // second valid, it is just "E3.D<='y'".
                    QueryTermStr += (QueryTermStr.length()>0?" and ":"")+QueryName+Opra2+"'"+Param2+"'";
                }
                break;
            //PHOTO属性
            case 6:
                break;
            //索引属性
            case 7:
                Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
                // "0" means nothing was selected and is skipped; a value such as "4" gives
                // "E3.Dept=4".
                if(( Param.length() > 0 ) && ( !(Param.equals("0")) ) && isNumericParam(Param)){
                    QueryTermStr = QueryName+"="+Param;
                }
                break;
            }
        } catch(Exception ex){
            // On an exception the method returns whatever had been assigned before the failure,
            // usually "".
            System.err.println("getQueryTermStr err:"+ex.getMessage());
        }
        return QueryTermStr;
    }

//根据属性信息产生相应的显示表单控件
    public String getShowHtmlObj(Prop PropObj,String CurrentVal) {
        String ShowHtmlObj = "";
        String ObjName = "E"+PropObj._FieldParentID+"_"+PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
            //INT属性
            case 1:
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                // Show type 1 renders an editable input rather than plain text; codes 6 and
                // default both render the value in a div.
                case 1: //显示
                    ShowHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                default: //显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                }
                break;
            //FLOAT属性
            case 2:
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 1: //显示
                    ShowHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                default: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                }
                break;
            //VARCHAR属性
            case 3:
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 2: //大文本框
                    ShowHtmlObj = myHtml.getTextareaHtml(ObjName,CurrentVal,PropObj._ShowProp);
                    break;
                case 1: //文本框
                    ShowHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                default: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                }
                break;
            //TEXT属性
            case 4:
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 2: //大文本框
                    ShowHtmlObj = myHtml.getTextareaHtml(ObjName,CurrentVal,PropObj._ShowProp);
                    break;
                case 1: //文本框
                    ShowHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                default: //文本显示
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                }
                break;
            //DATETIME属性
            case 5:
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 3: //日期
                    ShowHtmlObj = myHtml.getDateHtml(ObjName,CurrentVal,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    // Keeps only the first 10 characters, so a longer date-time string is shown
                    // without its time part; a null value passes through unchanged to getDivHtml.
                    if((CurrentVal != null)&&(CurrentVal.length() >10)) CurrentVal = CurrentVal.substring(0,10);
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                default: //文本显示
                    if((CurrentVal != null)&&(CurrentVal.length() >10)) CurrentVal = CurrentVal.substring(0,10);
                    ShowHtmlObj = myHtml.getDivHtml(CurrentVal);
                    break;
                }
                break;
            //PHOTO属性
            case 6:
                // Photo display ignores _ShowType and passes mode 0.
                ShowHtmlObj = myHtml.getPhotoHtml(ObjName,CurrentVal,PropObj._ShowProp,0);
                break;
            default: //未定义的属性
                // Declared before the inner switch so that each case can assign them.
                IndexCode myIdx;
                Hashtable myIdxList;
                switch (PropObj._ShowType) {
                case 5: //隐藏
                    ShowHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 4: //下拉框
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    ShowHtmlObj = myHtml.getIndexHtml(ObjName,CurrentVal,myIdxList,PropObj._ShowProp);
                    break;
                case 6: //文本显示
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    // Text display shows the label stored under the code CurrentVal, or an empty
                    // div when the code is absent; a null CurrentVal makes Hashtable.containsKey
                    // throw, and the outer catch then returns "".
                    if(myIdxList.containsKey(CurrentVal)){
                        ShowHtmlObj = myHtml.getDivHtml(myIdxList.get(CurrentVal).toString());
                    } else {
                        ShowHtmlObj = myHtml.getDivHtml("");
                    }
                    break;
                default: //文本显示
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    if(myIdxList.containsKey(CurrentVal)){
                        ShowHtmlObj = myHtml.getDivHtml(myIdxList.get(CurrentVal).toString());
                    } else {
                        ShowHtmlObj = myHtml.getDivHtml("");
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            System.err.print("getShowHtmlObj err:"+ex.getMessage());
        }
        return ShowHtmlObj;
    }

//根据属性信息产生相应的更新表单控件
    public String getUpdateHtmlObj(Prop PropObj,String CurrentVal) {
        // Mirrors getCreateHtmlObj, but prefills controls with CurrentVal and reads _UpdateType
        // and _UpdateProp instead of the create settings.
        String UpdateHtmlObj = "";
        String ObjName = "E"+PropObj._FieldParentID+"_"+PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
            //INT属性
            case 1:
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                // Empty case falling through, so update type 1 and any unknown update type both
                // give an input sized by _FieldLength.
                case 1: //文本框

                default: //文本框
                    UpdateHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._UpdateProp);
                    break;
                }
                break;
            //FLOAT属性
            case 2:
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 1: //文本框

                default: //文本框
                    UpdateHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._UpdateProp);
                    break;
                }
                break;
            //VARCHAR属性
            case 3:
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 2: //大文本框
                    UpdateHtmlObj = myHtml.getTextareaHtml(ObjName,CurrentVal,PropObj._UpdateProp);
                    break;
                case 1: //文本框
                    UpdateHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._UpdateProp);
                    break;
                default: //文本框
                    UpdateHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._UpdateProp);
                    break;
                }
                break;
            //TEXT属性
            case 4:
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 2: //大文本框
                    UpdateHtmlObj = myHtml.getTextareaHtml(ObjName,CurrentVal,PropObj._UpdateProp);
                    break;
                case 1: //文本框
                    UpdateHtmlObj = myHtml.getInputHtml(ObjName,CurrentVal,PropObj._FieldLength,PropObj._UpdateProp);
                    break;
                // As in create mode, an unknown update type on a TEXT field gives a textarea,
                // while VARCHAR falls back to a single-line input.
                default: //大文本框
                    UpdateHtmlObj = myHtml.getTextareaHtml(ObjName,CurrentVal,PropObj._UpdateProp);
                    break;
                }
                break;
            //DATETIME属性
            case 5:
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 3: //日期

                default:  //日期
                    UpdateHtmlObj = myHtml.getDateHtml(ObjName,CurrentVal,PropObj._UpdateProp);
                    break;
                }
                break;
            //PHOTO属性
            case 6:
                // Photo update passes mode 2, distinct from the create (1) and show (0) values.
                UpdateHtmlObj = myHtml.getPhotoHtml(ObjName,CurrentVal,PropObj._UpdateProp,2);
                break;
            default: //未定义的属性
                IndexCode myIdx;
                Hashtable myIdxList;
                switch (PropObj._UpdateType) {
                case 5: //隐藏
                    UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,CurrentVal);
                    break;
                case 4: //下拉框
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    UpdateHtmlObj = myHtml.getIndexHtml(ObjName,CurrentVal,myIdxList,PropObj._UpdateProp);
                    break;
                // Every non-hidden update type on an index field gives a drop-down preselected
                // with CurrentVal, freshly loaded by _IndexID.
                default: //下拉框
                    myIdx = new IndexCode();
                    myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    UpdateHtmlObj = myHtml.getIndexHtml(ObjName,CurrentVal,myIdxList,PropObj._UpdateProp);
                    break;
                }
            }
        } catch (Exception ex) {
            // Like the create path, prints without a newline and returns "" when rendering fails.
            System.err.print("getUpdateHtmlObj err:"+ex.getMessage());
        }
        return UpdateHtmlObj;
    }

}
