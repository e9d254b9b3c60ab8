/*
 * Turns one field's configuration (a Prop) into HTML form markup for four views (create, query,
 * show and update), and turns submitted query parameters back into SQL condition text. Each view
 * method picks markup first by the field type code and then by that view's own type code. It hands
 * the tag building to one Html helper that the constructor sets up. Element names follow
 * "E<parentId>_<fieldName>", so the names getQueryHtmlObj writes are the request parameters
 * getQueryTermStr later reads. Dropdown fields load their option table through IndexCode on every
 * call.
 */
package net.lanvabex.campus.Employee;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

/**
 * HTML Class
 */
public class HtmlObject {

    /** 数值型查询参数只允许数字，防止拼接进 SQL 时被注入 */
    private static final String NUMBER_PATTERN = "-?\\d+(\\.\\d+)?";

    /** 日期型查询参数只允许数字和日期分隔符 */
    private static final String DATE_PATTERN = "[0-9 :./-]+";

    /**
     * The one renderer every method uses; it is built once per instance and already carries the
     * photo URL base, so photo fields in any view resolve against the same folder.
     */
    private Html html;

    /** Constructor */
    public HtmlObject() {
        html = new Html();
        // This must be set before any view method runs, so that every getPhotoHtml call made
        // through this instance uses this folder as its base.
        html.setPhotoUrlBase("/files/Employee/Photos/");
    }

    /* ------------------------------------------- Create HTML Object ------------------------------------------ */
    /**
     * 获取创建ＨＴＭＬ对象
     */
    public String getCreateHtmlObj(Prop PropObj) {
        // The name joins parent ID and field name, e.g. parent 3 and field "Age" give "E3_Age";
        // the other view methods build it the same way, which keeps one field's element name the
        // same across views.
        String CreateHtmlObj = "", ObjName = "";
        ObjName = "E" + PropObj._FieldParentID + "_" + PropObj._FieldName;
        try {
            // The outer switch uses the field type codes also mapped in getFieldType (1 INT, 2
            // FLOAT, 3 VARCHAR, 4 TEXT, 5 DATETIME, 6 photo, 7 INT dropdown); the inner switch
            // picks a control by _CreateType, where 5 gives a hidden input in every branch that
            // reads it, and an unknown value falls back to the type's usual control.
            switch (PropObj._FieldType) {
                //  1.获取取数字型
                case 1:
                    // Numeric fields offer only a text input or a hidden input; any other create
                    // type, including 2 or 3, still yields the text input.
                    switch (PropObj._CreateType) {
                        case 1:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                    }
                    break;

                //  2.浮点型
                case 2:
                    // Floating-point fields follow exactly the same choices as integer fields.
                    switch (PropObj._CreateType) {
                        case 1:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                    }
                    break;

                //  3.字符型
                case 3:
                    // Character fields also accept create type 2 for a textarea, but any type
                    // other than 2 or 5 falls back to a single-line input.
                    switch (PropObj._CreateType) {
                        case 1:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                        case 2:
                            CreateHtmlObj = html.getTextareaHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                    }
                    break;

                //  4.文本型
                case 4:
                    // Unlike type 3, a text field defaults to a textarea when the create type is
                    // not 1, 2 or 5.
                    switch (PropObj._CreateType) {
                        case 1:
                            CreateHtmlObj = html.getInputHtml(ObjName, PropObj._DefaultValue, PropObj._FieldLength, PropObj._CreateProp);
                            break;
                        case 2:
                            CreateHtmlObj = html.getTextareaHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            CreateHtmlObj = html.getTextareaHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp);
                            break;
                    }
                    break;

                //  5.日期型
                case 5:
                    // Date fields ignore create types 1, 2 and 4 and still render the date
                    // control, so only 5 changes them, to hidden.
                    switch (PropObj._CreateType) {
                        case 3:
                            CreateHtmlObj = html.getDateHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            CreateHtmlObj = html.getDateHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp);
                            break;
                    }
                    break;

                //  6.照片上传文件
                case 6:
                    // Photo fields ignore _CreateType completely; the last argument 1 is the mode
                    // this view passes, while show passes 0 and update passes 2.
                    CreateHtmlObj = html.getPhotoHtml(ObjName, PropObj._DefaultValue, PropObj._CreateProp, 1);
                    break;
                //  7.下拉列表框
                default:
                    // The default branch covers field type 7 and any unrecognised type code,
                    // rendering a dropdown whose options come from IndexCode for _IndexID; only
                    // create type 5 skips that lookup.
                    switch (PropObj._CreateType) {
                        case 4:
                            IndexCode myIdx = new IndexCode();
                            Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            CreateHtmlObj = html.getIndexHtml(ObjName, PropObj._DefaultValue, myIdxList, PropObj._CreateProp);
                            break;
                        case 5:
                            CreateHtmlObj = html.getHiddenHtml(ObjName, PropObj._DefaultValue);
                            break;
                        default:
                            myIdx = new IndexCode();
                            myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            CreateHtmlObj = html.getIndexHtml(ObjName, PropObj._DefaultValue, myIdxList, PropObj._CreateProp);
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            // Failures inside the switch are logged, not thrown, and the method then returns
            // whatever markup was assigned so far, normally the empty string; the name above is
            // built before the try, so a null PropObj still throws.
            System.err.print("getCreateHtmlObj err:" + ex.getMessage());
            ex.printStackTrace();
        }
        return (CreateHtmlObj);
    }

    /* ------------------------------------------- Field Types -------------------------------------------- */
    /**
     * 获取字段类型对应的数据库类型名
     */
    public String getFieldType(int FieldType) {
        // Maps the same field type codes the view methods use to database column type names; an
        // unknown code returns the empty string.
        String FieldTypeStr = "";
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
            // Photo fields (6) share VARCHAR with type 3, and dropdown fields (7) store their
            // selected code as INT like type 1.
            case 6:
                FieldTypeStr = "VARCHAR";
                break;
            case 7:
                FieldTypeStr = "INT";
                break;
            default:
                break;
        }
        return (FieldTypeStr);
    }

    /**
     * 返回查询条件操作符的表达式
     */
    private String getOperator(int OpraNum) {
        // Translates an operator code from the query form into its SQL comparison text; codes 1 to
        // 5 match the option keys written by getOperatorSelect, and any other code, including the
        // 0 read when the parameter is missing, yields "", which makes getQueryTermStr skip the
        // condition.
        String Operate = "";
        switch (OpraNum) {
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
            default:
                break;
        }
        return (Operate);
    }

    /**
     * 获取取查询中的操作符的ＨＴＭＬ对象
     */
    private String getOperatorSelect(String FieldName) {
        // Option keys are the operator codes getOperator reads back; the displayed labels use the
        // &gt; and &lt; entities so the comparison signs do not break the surrounding HTML.
        Hashtable IndexValList = new Hashtable();
        IndexValList.put("1", "=");
        IndexValList.put("2", "&gt;");
        IndexValList.put("3", "&gt;=");
        IndexValList.put("4", "&lt;");
        IndexValList.put("5", "&lt;=");
        // The default value "0" is not among the keys; if it comes back unchanged, getOperator
        // maps 0 to "" and no condition is built for this field.
        return (html.getIndexHtml(FieldName, "0", IndexValList, "class=selectOff size=5"));
    }

    /* ------------------------------------------ Query HTML Object -------------------------------------------- */
    /**
     * 根据配置情况取得查询 HTML 对象
     */
    public String getQueryHtmlObj(Prop PropObj, String CurrentVal) {
        String QueryHtmlObj = "";
        String ObjName = "";
        // getQueryTermStr reads exactly this name, plus the "_op" suffix and, for dates, the
        // "_op2" and "2" suffixes, so a rename here must be matched there.
        ObjName = "E" + PropObj._FieldParentID + "_" + PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
                case 1:
                    //  1. 数字类型（可点选）
                    QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0><tr><td>"
                            + getOperatorSelect(ObjName + "_op") + "</td>\n";
                    // Numeric query controls are an operator select named "<name>_op" beside a
                    // value input, laid out in a one-row table.
                    QueryHtmlObj += "<td>" + html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._QueryProp) + "</td></tr></table>\n";
                    break;
                case 2:
                    //  2. 长浮点型（可点选）
                    QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0><tr><td>"
                            + getOperatorSelect(ObjName + "_op") + "</td>\n";
                    QueryHtmlObj += "<td>" + html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._QueryProp) + "</td></tr></table>\n";
                    break;
                // String and text fields get a plain input with no operator select, because
                // getQueryTermStr matches both with a LIKE substring test.
                case 3: //   3. 字符串（变长），默认为包含于
                case 4: //   4. 描述 (text型)
                    QueryHtmlObj += html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._QueryProp);
                    break;
                case 7:
                    //  7. 下拉列表框，默认为＝
                    IndexCode myIdx = new IndexCode();
                    // The dropdown lookup runs on every call; the selected code comes back under
                    // the plain name and is compared with "=".
                    Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                    QueryHtmlObj += html.getIndexHtml(ObjName, CurrentVal, myIdxList, PropObj._QueryProp);
                    break;
                case 5:
                    //  5.  日期型
                    QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0 class=f90><tr><td>"
                            + getOperatorSelect(ObjName + "_op") + "</td>\n";
                    // Dates get a range: the first operator and date use "_op" and the plain name,
                    // a fixed text cell follows, then the second pair uses "_op2" and the name
                    // with "2" appended, and the second date input always starts empty instead of
                    // taking CurrentVal.
                    QueryHtmlObj += "<td>" + html.getDateHtml(ObjName, CurrentVal, PropObj._QueryProp) + "</td>\n";
                    QueryHtmlObj += "<td>\u5e76\u4e14</td>";
                    QueryHtmlObj += "<td>" + getOperatorSelect(ObjName + "_op2") + "</td>\n";
                    QueryHtmlObj += "<td>" + html.getDateHtml(ObjName + "2", "", PropObj._QueryProp) + "</td></tr></table>\n";
                    break;
                // Photo fields and unknown types produce no query control and return "".
                case 6:
                    //  6. 照片上传文件
                default:
                    break;
            }
        } catch (Exception ex) {
            // If a failure happens part-way, the half-built table already appended to QueryHtmlObj
            // is returned as it is.
            System.err.println("getQueryHtmlObj err:" + ex.getMessage());
            ex.printStackTrace();
        }
        return (QueryHtmlObj);
    }

    /* ------------------------------------------ Query Term String -------------------------------------------- */
    /**
     * 根据请求参数和对象配置生成查询表达式
     */
    public String getQueryTermStr(Prop PropObj, HttpServletRequest request) {
        // Reads the parameters that getQueryHtmlObj wrote and returns one SQL condition for this
        // field, or "" when the input is missing, incomplete or fails its pattern check.
        String QueryTermStr = "";
        String Opra = "", Opra2 = "", Param = "", Param2 = "";
        // QueryName uses a dot where ObjName uses an underscore: parent 3 and field "Age" give
        // "E3.Age" in the SQL and "E3_Age" as the request parameter.
        String QueryName = "E" + PropObj._FieldParentID + "." + PropObj._FieldName;
        String ObjName = "E" + PropObj._FieldParentID + "_" + PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {
                case 1:
                    //  1. 数字类型（可点选）
                    Opra = getOperator(ParamUtils.getIntParameter(request, ObjName + "_op", 0));
                    // Every value has its single quotes doubled before use, as standard SQL string
                    // literals require; a numeric value that held a quote then fails
                    // NUMBER_PATTERN anyway.
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    // A term is built only when an operator was chosen and the whole value matches
                    // NUMBER_PATTERN (optional minus, digits, optional fraction): operator code 3
                    // with "25" gives "E3.Age>=25", while "25." or "1e3" give nothing.
                    if ((Opra.length() > 0) && (Param.length() > 0) && Param.matches(NUMBER_PATTERN)) {
                        QueryTermStr = QueryName + Opra + Param;
                    }
                    break;
                case 2:
                    //  2. 长浮点型（可点选）
                    Opra = getOperator(ParamUtils.getIntParameter(request, ObjName + "_op", 0));
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    if ((Opra.length() > 0) && (Param.length() > 0) && Param.matches(NUMBER_PATTERN)) {
                        QueryTermStr = QueryName + Opra + Param;
                    }
                    break;
                case 3: //   3. 字符串（变长），默认为包含于
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    if (Param.length() > 0) {
                        // The value may appear anywhere in the column: "ab" becomes "E3.Name like
                        // '%ab%'", and an empty parameter adds no condition.
                        QueryTermStr = QueryName + " like '%" + Param + "%'";
                    }
                    break;
                case 4: //   4. 描述 (text型)
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    if (Param.length() > 0) {
                        QueryTermStr = QueryName + " like '%" + Param + "%'";
                    }
                    break;
                case 5:
                    //  5.  日期型
                    Opra = getOperator(ParamUtils.getIntParameter(request, ObjName + "_op", 0));
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    // Each date bound needs its own operator and a value made only of digits,
                    // spaces and the characters : . / -, and it is written inside quotes as a
                    // string literal, e.g. E3.Hired>='value'.
                    if ((Opra.length() > 0) && (Param.length() > 0) && Param.matches(DATE_PATTERN)) {
                        QueryTermStr = QueryName + Opra + "'" + Param + "'";
                    }
                    // The second bound is checked on its own; when both are valid they are joined
                    // with " and ", and when only the second is valid it stands alone without a
                    // leading " and ".
                    Opra2 = getOperator(ParamUtils.getIntParameter(request, ObjName + "_op2", 0));
                    // ObjName + 2 appends the digit as text, giving the same "<name>2" parameter
                    // as the second date input from getQueryHtmlObj.
                    Param2 = StringUtils.replace(ParamUtils.getParameter(request, ObjName + 2, ""), "'", "''");
                    if ((Opra2.length() > 0) && (Param2.length() > 0) && Param2.matches(DATE_PATTERN)) {
                        QueryTermStr += (QueryTermStr.length() > 0 ? " and " : "") + QueryName + Opra2 + "'" + Param2 + "'";
                    }
                    break;
                case 7:
                    //  7. 下拉列表框，默认为＝
                    Param = StringUtils.replace(ParamUtils.getParameter(request, ObjName, ""), "'", "''");
                    if (Param.length() > 0) {
                        // Dropdown values must be numeric and "0" is skipped, so a chosen code 4
                        // yields "E3.Dept=4" while "0" or an empty value yields "".
                        if (!Param.equals("0") && Param.matches(NUMBER_PATTERN)) {
                            QueryTermStr = QueryName + "=" + Param;
                        }
                    }
                    break;
                case 6:
                    //  6. 照片上传文件
                default:
                    break;
            }
        } catch (Exception ex) {
            // This handler logs only the message, and a failure after the first date bound has
            // been built returns that bound alone.
            System.err.println("getQueryTermStr err:" + ex.getMessage());
        }
        return (QueryTermStr);
    }

    /* ------------------------------------------- SHow HTML Object -------------------------------------------- */
    /**
     * 获取 Show HTML 对象
     */
    public String getShowHtmlObj(Prop PropObj, String CurrentVal) {
        // Renders the field with the record's current value; show type 6 and any unknown show type
        // give a div of the value, while 1, 2, 3, 4 and 5 pick input, textarea, date, dropdown and
        // hidden controls where the field type supports them.
        String ShowHtmlObj = "";
        String ObjName = "";
        ObjName = "E" + PropObj._FieldParentID + "_" + PropObj._FieldName;
        try {
            switch (PropObj._FieldType) {

                //  1.获取取数字型
                case 1:
                    switch (PropObj._ShowType) {
                        case 1:
                            ShowHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                        default:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                    }
                    break;

                //  2.浮点型
                case 2:
                    switch (PropObj._ShowType) {
                        case 1:
                            ShowHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                        default:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                    }
                    break;

                //  3.字符型
                case 3:
                    switch (PropObj._ShowType) {
                        case 1:
                            ShowHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._ShowProp);
                            break;
                        case 2:
                            ShowHtmlObj = html.getTextareaHtml(ObjName, CurrentVal, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                        default:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                    }
                    break;

                //  4.文本型
                case 4:
                    switch (PropObj._ShowType) {
                        case 1:
                            ShowHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._ShowProp);
                            break;
                        case 2:
                            ShowHtmlObj = html.getTextareaHtml(ObjName, CurrentVal, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                        default:
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                    }
                    break;

                //  5.日期型
                case 5:
                    switch (PropObj._ShowType) {
                        case 3:
                            ShowHtmlObj = html.getDateHtml(ObjName, CurrentVal, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            // Values longer than 10 characters are cut to their first 10, so a
                            // "yyyy-MM-dd HH:mm:ss" timestamp shows only its date part; null or
                            // shorter values pass unchanged.
                            if (CurrentVal != null && CurrentVal.length() > 10) {
                                CurrentVal = CurrentVal.substring(0, 10);

                            }
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                        default:
                            if (CurrentVal != null && CurrentVal.length() > 10) {
                                CurrentVal = CurrentVal.substring(0, 10);

                            }
                            ShowHtmlObj = html.getDivHtml(CurrentVal);
                            break;
                    }
                    break;

                //  6.照片上传文件
                case 6:
                    // Photo mode 0 is passed here, against 1 in create and 2 in update.
                    ShowHtmlObj = html.getPhotoHtml(ObjName, CurrentVal, PropObj._ShowProp, 0);
                    break;

                //  7.下拉列表框
                default:
                    switch (PropObj._ShowType) {
                        case 4:
                            IndexCode myIdx = new IndexCode();
                            Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            ShowHtmlObj = html.getIndexHtml(ObjName, CurrentVal, myIdxList, PropObj._ShowProp);
                            break;
                        case 5:
                            ShowHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        case 6:
                            myIdx = new IndexCode();
                            myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            // Display shows the option label for the stored code, or an empty div
                            // when the code is not in the table; a null CurrentVal makes
                            // Hashtable.containsKey throw, and the catch below then returns "".
                            if (myIdxList.containsKey(CurrentVal)) {
                                ShowHtmlObj = html.getDivHtml(myIdxList.get(CurrentVal).toString());
                            } else {
                                ShowHtmlObj = html.getDivHtml("");
                            }
                            break;
                        default:
                            myIdx = new IndexCode();
                            myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            if (myIdxList.containsKey(CurrentVal)) {
                                ShowHtmlObj = html.getDivHtml(myIdxList.get(CurrentVal).toString());
                            } else {
                                ShowHtmlObj = html.getDivHtml("");
                            }
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            System.err.print("getShowHtmlObj err:" + ex.getMessage());
            ex.printStackTrace();
        }
        return (ShowHtmlObj);
    }

    /* ------------------------------------------ Update HTML Object -------------------------------------------- */
    /**
     * 获取 Update HTML 对象
     */
    public String getUpdateHtmlObj(Prop PropObj, String CurrentVal) {
        // Follows the same choices as getCreateHtmlObj but reads _UpdateType and _UpdateProp and
        // fills the controls with CurrentVal instead of the configured default value.
        String UpdateHtmlObj = "";
        String ObjName = "";
        ObjName = "E" + PropObj._FieldParentID + "_" + PropObj._FieldName;
        try {

            switch (PropObj._FieldType) {
                //  1.获取取数字型
                case 1:
                    switch (PropObj._UpdateType) {
                        case 1:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                    }
                    break;

                //  2.浮点型
                case 2:
                    switch (PropObj._UpdateType) {
                        case 1:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                    }
                    break;

                //  3.字符型
                case 3:
                    switch (PropObj._UpdateType) {
                        case 1:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                        case 2:
                            UpdateHtmlObj = html.getTextareaHtml(ObjName, CurrentVal, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                    }
                    break;

                //  4.文本型
                case 4:
                    switch (PropObj._UpdateType) {
                        case 1:
                            UpdateHtmlObj = html.getInputHtml(ObjName, CurrentVal, PropObj._FieldLength, PropObj._UpdateProp);
                            break;
                        case 2:
                            UpdateHtmlObj = html.getTextareaHtml(ObjName, CurrentVal, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            UpdateHtmlObj = html.getTextareaHtml(ObjName, CurrentVal, PropObj._UpdateProp);
                            break;
                    }
                    break;

                //  5.日期型
                case 5:
                    switch (PropObj._UpdateType) {
                        case 3:
                            UpdateHtmlObj = html.getDateHtml(ObjName, CurrentVal, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            UpdateHtmlObj = html.getDateHtml(ObjName, CurrentVal, PropObj._UpdateProp);
                            break;
                    }
                    break;

                //  6.照片上传文件
                case 6:
                    // Update renders photos with mode 2, filled with the stored value.
                    UpdateHtmlObj = html.getPhotoHtml(ObjName, CurrentVal, PropObj._UpdateProp, 2);
                    break;
                //  7.下拉列表框
                default:
                    // As in create, field type 7 and unknown field types become a dropdown unless
                    // the update type is 5.
                    switch (PropObj._UpdateType) {
                        case 4:
                            IndexCode myIdx = new IndexCode();
                            Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            UpdateHtmlObj = html.getIndexHtml(ObjName, CurrentVal, myIdxList, PropObj._UpdateProp);
                            break;
                        case 5:
                            UpdateHtmlObj = html.getHiddenHtml(ObjName, CurrentVal);
                            break;
                        default:
                            myIdx = new IndexCode();
                            myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
                            UpdateHtmlObj = html.getIndexHtml(ObjName, CurrentVal, myIdxList, PropObj._UpdateProp);
                            break;
                    }
                    break;
            }
        } catch (Exception ex) {
            // The error is logged and the markup assigned so far, normally "", is returned; a null
            // PropObj still throws from the name line above the try.
            System.err.print("getUpdateHtmlObj err:" + ex.getMessage());
            ex.printStackTrace();
        }
        return (UpdateHtmlObj);
    }
}
