/*
 * Builds the HTML form controls and SQL condition fragments for one dynamically defined field,
 * described by a Prop, in four views: create, query, show and update. Each public builder derives
 * the control name "I" + parent id + "_" + field name, picks a rendering by the field type code (1
 * integer, 2 real, 3 string, 4 text, 5 datetime, 6 photo, 7 index) and then by the view's own type
 * code, and delegates the markup to one shared Html instance. The query pair works together:
 * getQueryHtmlObj emits inputs named with "_op", "_op2" and "2" suffixes, and getQueryTermStr
 * reads back exactly those request parameters to build a WHERE fragment. getFieldType maps the
 * same type codes to column type names.
 */
package net.lanvabex.campus.School;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.IndexCode;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

//以下是HtmlObject操作的一些常用方法
public class HtmlObject
{
	//创建一个Html对象
	Html myHtml = new Html();
	
	public HtmlObject()
	{
		myHtml.setPhotoUrlBase("/files/School/Photos/");
	}
	
	//获取Html的创建组件
	public String getCreateHtmlObj(Prop PropObj)
	{
		String CreateHtmlObj = "";
		// For parent id 3 and field Age this gives "I3_Age"; the show, update and query builders
		// derive the same name, so a value posted from any of these forms arrives under one
		// parameter name.
		String ObjName = "I" + PropObj._FieldParentID + "_" + PropObj._FieldName;
		try
		{
			//生成用于创建的HtmlObject对象
			switch(PropObj._FieldType)
			{
				case 1:  //整数
					switch(PropObj._CreateType)
					{
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						default:
							CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
							break;
					}
					break;
				case 2:  //实数
					switch(PropObj._CreateType)
					{
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						default:
							CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
							break;
					}
					break;
				case 3:  //字符串
					switch(PropObj._CreateType)
					{
						// Strings render as single-line inputs unless create type 2 asks for a
						// textarea; text fields invert this, defaulting to a textarea unless type
						// 1 asks for an input.
						case 2:
							CreateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
							break;
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						default:
							CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
							break;
					}
					break;
				case 4:  //文本
					switch(PropObj._CreateType)
					{
						case 1:
							CreateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._DefaultValue,PropObj._FieldLength,PropObj._CreateProp);
							break;
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						default:
							CreateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
							break;
					}
					break;
				case 5:  //日期时间
					switch(PropObj._CreateType)
					{
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						default:
							CreateHtmlObj = myHtml.getDateHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp);
							break;
					}
					break;
				case 6:  //用于上传的图片文件
					// Photo fields ignore the create type; only the last argument differs between
					// the create, show and update views.
					CreateHtmlObj = myHtml.getPhotoHtml(ObjName,PropObj._DefaultValue,PropObj._CreateProp,1);
					break;
				// Every field type code outside 1 to 6 lands here, not only 7, so an unknown code
				// is rendered as an index control.
				default:  //索引整数
					IndexCode myIdx = null;
					Hashtable myIdxList = null;
					switch(PropObj._CreateType)
					{
						case 5:
							CreateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._DefaultValue);
							break;
						case 7:
							//生成索引的Index列表，生成单元格供链接使用
							myIdx = new IndexCode();
							// Index options are loaded from IndexCode for this field's _IndexID on
							// every call; nothing is cached between fields or calls.
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							CreateHtmlObj = myHtml.getDefinedIndexHtml(ObjName,PropObj._DefaultValue,myIdxList,PropObj._CreateProp);
							break;
						default:
							//生成索引的Index列表，保证索引下拉框的内容与值都能够被存储在sql中
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							CreateHtmlObj = myHtml.getIndexHtml(ObjName,PropObj._DefaultValue,myIdxList,PropObj._CreateProp);
							break;
					}
					break;
			}
		}
		catch(Exception ex)
		{
			System.err.print("getCreateHtmlObj err:" + ex.getMessage());
		}
    	return CreateHtmlObj;
	}
	//获取Html的字段类型
	public String getFieldType(int FieldType)
	{
		// An unrecognised type code returns the empty string. Photo fields map to VARCHAR and
		// index fields to INT, because the column stores a path string or an index key.
		String FieldTypeStr = "";
		switch(FieldType)
        	{
			case 1: //整数
				FieldTypeStr = "INT";
				break;
			case 2:  //实数
				FieldTypeStr = "FLOAT";
				break;
			case 3:  //字符串
				FieldTypeStr = "VARCHAR";
				break;
			case 4:  //文本
				FieldTypeStr = "TEXT";
				break;
			case 5:  //日期时间
				FieldTypeStr = "DATETIME";
				break;
			case 6:  //用于上传的图片文件
				FieldTypeStr = "VARCHAR";
				break;
			case 7:  //索引整数
				FieldTypeStr = "INT";
				break;
		}
		return FieldTypeStr;
	}
	//返回操作符
	private String getOperator(int OpraNum)
	{
		// Codes 1 to 5 match the option values built in getOperatorSelect; any other code,
		// including the 0 sent when nothing is chosen, yields "" and makes getQueryTermStr emit no
		// condition.
		String Operate = "";
		switch(OpraNum)
        	{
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
	//创建用于比较的下拉框
	private String getOperatorSelect(String FieldName)
	{
		// Keys are the operator codes read back by getOperator; the labels escape > and < so they
		// render as text inside the option markup.
		Hashtable IndexValList = new Hashtable();
		IndexValList.put("1","=");
		IndexValList.put("2","&gt;");
		IndexValList.put("3","&gt;=");
		IndexValList.put("4","&lt;");
		IndexValList.put("5","&lt;=");
		// The default value "0" matches no key, so the initial state means "no operator" until the
		// user picks one.
		return myHtml.getIndexHtml(FieldName,"0",IndexValList,"size=5");
	}
	//获取Html的查询组件
	public String getQueryHtmlObj(Prop PropObj)
   	{
		// Built with += so a failure partway through still returns the table markup assembled
		// before the exception.
		String QueryHtmlObj = "";
		String ObjName = "I" + PropObj._FieldParentID + "_" + PropObj._FieldName;
		try
		{
        		//生成用于查询的HtmlObject对象
			switch(PropObj._FieldType)
			{
                		// Numeric fields pair an operator select named ObjName + "_op" with the
                		// value input, giving getQueryTermStr both parameters it needs for a
                		// comparison.
                		case 1:
	    				QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0><tr><td>" + getOperatorSelect(ObjName + "_op") + "</td>\n";
			    		QueryHtmlObj += "<td>" + myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._QueryProp) + "</td></tr></table>\n";
                    			break;
				case 2:
	    				QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0><tr><td>" + getOperatorSelect(ObjName + "_op") + "</td>\n";
			    		QueryHtmlObj += "<td>" + myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._QueryProp) + "</td></tr></table>\n";
                    			break;
                		// Strings and text get only a plain input because getQueryTermStr turns
                		// them into a contains-style like match with no operator.
                		case 3:
                    			QueryHtmlObj += myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._QueryProp);
                    			break;
                		case 4:
                    			QueryHtmlObj += myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._QueryProp);
                    			break;
                		case 5:
	        	    		QueryHtmlObj += "<table border=0 cellpadding=0 cellspacing=0 class=f90><tr><td>" + getOperatorSelect(ObjName + "_op") + "</td>\n";
		            		QueryHtmlObj += "<td>" + myHtml.getDateHtml(ObjName,PropObj._CurrentValue,PropObj._QueryProp) + "</td>\n";
					QueryHtmlObj += "<td>并且</td>";
					QueryHtmlObj += "<td>" + getOperatorSelect(ObjName + "_op2") + "</td>\n";
		            		// The second date box is named ObjName + "2" and always starts empty,
		            		// since getQueryTermStr stores only the first date back into
		            		// _CurrentValue.
		            		QueryHtmlObj += "<td>" + myHtml.getDateHtml(ObjName + "2","",PropObj._QueryProp) + "</td></tr></table>\n";
	                		break;
                		// Photo fields (type 6) and unknown codes fall through with no control,
                		// and getQueryTermStr likewise builds no condition for them.
                		case 7:
					IndexCode myIdx = null;
                    			myIdx = new IndexCode();
                    			Hashtable myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
					QueryHtmlObj += myHtml.getIndexHtml(ObjName,PropObj._CurrentValue,myIdxList,PropObj._QueryProp);
                    			break;
			}
		}
		catch(Exception ex)
	    	{
			System.err.println("getQueryHtmlObj err:" + ex.getMessage());
        	}
        	return QueryHtmlObj;
	}
	//获取查询的条件语句
	public String getQueryTermStr(Prop PropObj, HttpServletRequest request)
	{
        	String QueryTermStr = "";
        	String Opra = "";
		String Opra2 = "";
        	String Param = "";
		String Param2 = "";
		// QueryName qualifies the column with an "I" + parent id prefix, e.g. "I3.Age", whereas
		// ObjName is the request parameter name "I3_Age".
		String QueryName = "I" + PropObj._FieldParentID + "." + PropObj._FieldName;
		String ObjName = "I" + PropObj._FieldParentID + "_" + PropObj._FieldName;
		
        	try
        	{
		    //获取查询字串
		    switch(PropObj._FieldType)
		    {
                	case 1:
				// A missing or non-numeric operator parameter defaults to 0, which getOperator
				// turns into "".
				Opra = getOperator(ParamUtils.getIntParameter(request,ObjName + "_op",0));
				// Single quotes are doubled before the value is used, and the result is stored in
				// _CurrentValue so a later getQueryHtmlObj call on the same Prop refills the
				// input.
				Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;
				//数值条件不加引号，只接受数字
				if ((Opra.length()>0) && (Param.length()>0) && Param.matches("-?\\d+(\\.\\d+)?"))
				{
                    			QueryTermStr = QueryName + Opra + Param;
				}
				break;
            		case 2:
				Opra = getOperator(ParamUtils.getIntParameter(request,ObjName + "_op",0));
		        	Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;		        	
				if ((Opra.length()>0) && (Param.length()>0) && Param.matches("-?\\d+(\\.\\d+)?"))
				{
                    			QueryTermStr = QueryName + Opra + Param;
				}
                		break;
			case 3:
				Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;	                    	
                    		if (Param.length()>0)
                    		{
                        		// Both string and text fields match anywhere in the column, e.g.
                        		// "ab" gives "I3.Name like '%ab%'".
                        		QueryTermStr = QueryName + " like '%" + Param + "%'";
                    		}
	            		break;
	        	case 4:
				Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;		                    	
	                    	if (Param.length()>0)
        	            	{
                    			QueryTermStr = QueryName + " like '%" + Param + "%'";
	                    	}
        	            	break;
			case 5:
				Opra = getOperator(ParamUtils.getIntParameter(request,ObjName + "_op",0));
				//*_op:操作符符号
				//*   :第一个字段参数
				//*2   :第二个字段参数
				//*_op2:第二个操作符符号			
				Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;
				// Each date bound is independent: with only the first operator and value set the
				// result is "I3.D>='x'", with both set it becomes "I3.D>='x' and I3.D<='y'".
				if ((Opra.length()>0) && (Param.length()>0))
				{
                    			QueryTermStr = QueryName + Opra + "'" + Param + "'";
				}
				Opra2 = getOperator(ParamUtils.getIntParameter(request,ObjName + "_op2",0));
				// ObjName + 2 concatenates the digit, giving "I3_D2", the same name
				// getQueryHtmlObj gave the second date box.
				Param2 = StringUtils.replace(ParamUtils.getParameter(request,ObjName + 2,""),"'","''");				
				if ((Opra2.length()>0) && (Param2.length()>0))
				{
					// " and " is inserted only when the first bound produced a term, so a lone
					// second bound does not start with a dangling conjunction.
					QueryTermStr += (QueryTermStr.length()>0 ? " and " : "") + QueryName + Opra2 + "'" + Param2 + "'";
				}	                    	
	                	break;
                	case 7:
				Param = StringUtils.replace(ParamUtils.getParameter(request,ObjName,""),"'","''");
				PropObj._CurrentValue = Param;		                    	
	                    	// The value "0" is skipped as "nothing selected", so only a non-zero
	                    	// integer key yields an equality condition such as "I3.Type=4".
	                    	if ((Param.length()>0) && (!Param.equals("0")) && Param.matches("-?\\d+"))
        	            	{
                    			QueryTermStr = QueryName + "=" + Param;
	                    	}
        	            	break;
		    }
		}
		catch(Exception ex)
		{
			// On failure the method returns whatever term was built before the exception, possibly
			// only the first date bound.
			System.err.println("getQueryTermStr err:" + ex.getMessage());
		}
		return QueryTermStr;
	}
	//获取Html的显示组件
	public String getShowHtmlObj(Prop PropObj)
	{
		// Renders _CurrentValue with the _Show* settings. Show type 1 gives an editable input, 5 a
		// hidden field, and the default is read-only markup from getDivHtml.
		String ShowHtmlObj = "";
		String ObjName = "I" + PropObj._FieldParentID + "_" + PropObj._FieldName;
		try
		{
  			//生成用于显示的HtmlObject对象
			switch(PropObj._FieldType)
			{
				case 1:
					switch(PropObj._ShowType)
					{
						case 1:
							ShowHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							ShowHtmlObj = myHtml.getDivHtml(PropObj._CurrentValue);
							break;
					}
					break;
				case 2:
					switch(PropObj._ShowType)
					{
						case 1:
							ShowHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							ShowHtmlObj = myHtml.getDivHtml(PropObj._CurrentValue);
							break;
					}
					break;
				case 3:
					switch(PropObj._ShowType)
					{
						case 1:
							ShowHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._ShowProp);
							break;
						case 2:
							ShowHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._CurrentValue,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							ShowHtmlObj = myHtml.getDivHtml(PropObj._CurrentValue);
							break;
					}
					break;
				case 4:
					switch(PropObj._ShowType)
					{
						case 1:
							ShowHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._ShowProp);
							break;
						case 2:
							ShowHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._CurrentValue,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							ShowHtmlObj = myHtml.getDivHtml(PropObj._CurrentValue);
							break;
					}
					break;
				case 5:
					switch(PropObj._ShowType)
					{
						case 3:
							ShowHtmlObj = myHtml.getDateHtml(ObjName,PropObj._CurrentValue,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							// Values longer than 10 characters are cut to their first 10, so a
							// 19-character timestamp shows only its date part. The cut is written
							// back into PropObj, so later calls with the same Prop see the
							// shortened value.
							if (PropObj._CurrentValue.length() > 10)
							{
								//截取yyyy-MM-dd HH:mm:ss中的yyyy-MM-dd
								PropObj._CurrentValue = PropObj._CurrentValue.substring(0,10);
							}
							ShowHtmlObj = myHtml.getDivHtml(PropObj._CurrentValue);
							break;
					}
					break;
				case 6:  //用于上传的图片文件
					ShowHtmlObj = myHtml.getPhotoHtml(ObjName,PropObj._CurrentValue,PropObj._ShowProp,0);
					break;
				default:
					IndexCode myIdx = null;
					Hashtable myIdxList = null;
					switch(PropObj._ShowType)
					{
						// Show type 4 renders an editable index select, while the default branch
						// below only displays the label of the stored key.
						case 4:
							//生成索引下拉框
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							ShowHtmlObj = myHtml.getIndexHtml(ObjName,PropObj._CurrentValue,myIdxList,PropObj._ShowProp);
							break;
						case 5:
							ShowHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						case 7:
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							ShowHtmlObj = myHtml.getDefinedIndexHtml(ObjName,PropObj._CurrentValue,myIdxList,PropObj._ShowProp);
							break;
						default:
							//生成索引的Index列表，生成单元格供链接使用
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							// A current value that is not a key of the index list renders an empty
							// div rather than the raw key.
							if (myIdxList.containsKey(PropObj._CurrentValue))
							{
								ShowHtmlObj = myHtml.getDivHtml(myIdxList.get(PropObj._CurrentValue).toString());
							}
							else
							{
								ShowHtmlObj = myHtml.getDivHtml("");
							}
							break;
					}
					break;
			}
		}
		catch(Exception ex)
		{
			System.err.print("getShowHtmlObj err:" + ex.getMessage());
		}
		return ShowHtmlObj;
	}
	//获取Html的更新组件
	public String getUpdateHtmlObj(Prop PropObj)
	{
		// Mirrors getCreateHtmlObj branch for branch, but fills the controls from _CurrentValue
		// with the _Update* settings so existing data is edited in place.
		String UpdateHtmlObj = "";
		String ObjName = "I" + PropObj._FieldParentID + "_" + PropObj._FieldName;
		try
		{
			//生成用于更新的HtmlObject对象
			switch(PropObj._FieldType)
			{
				case 1:
					switch(PropObj._UpdateType)
					{
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							UpdateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._UpdateProp);
							break;
					}
					break;
				case 2:
					switch(PropObj._UpdateType)
					{
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							UpdateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._UpdateProp);
							break;
					}
					break;
				case 3:
					switch(PropObj._UpdateType)
					{
						case 2:
							UpdateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._CurrentValue,PropObj._UpdateProp);
							break;
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							UpdateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._UpdateProp);
							break;
					}
					break;
				case 4:
					switch(PropObj._UpdateType)
					{
						case 1:
							UpdateHtmlObj = myHtml.getInputHtml(ObjName,PropObj._CurrentValue,PropObj._FieldLength,PropObj._UpdateProp);
							break;
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							UpdateHtmlObj = myHtml.getTextareaHtml(ObjName,PropObj._CurrentValue,PropObj._UpdateProp);
							break;
					}
					break;
				case 5:
					switch(PropObj._UpdateType)
					{
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						default:
							UpdateHtmlObj = myHtml.getDateHtml(ObjName,PropObj._CurrentValue,PropObj._UpdateProp);
							break;
					}
					break;
				case 6:  //用于上传的图片文件
					UpdateHtmlObj = myHtml.getPhotoHtml(ObjName,PropObj._CurrentValue,PropObj._UpdateProp,2);
					break;
				// As in the create view, every unknown type code is treated as an index field
				// here.
				default:
					IndexCode myIdx = null;
					Hashtable myIdxList = null;
					switch(PropObj._UpdateType)
					{
						case 5:
							UpdateHtmlObj = myHtml.getHiddenHtml(ObjName,PropObj._CurrentValue);
							break;
						case 7:
							//生成索引的Index列表，生成单元格供链接使用
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							UpdateHtmlObj = myHtml.getDefinedIndexHtml(ObjName,PropObj._CurrentValue,myIdxList,PropObj._UpdateProp);
							break;
						default:
							//生成索引的Index列表，保证索引下拉框的内容与值都能够被存储在sql中
							myIdx = new IndexCode();
							myIdxList = myIdx.getIndexCodes(PropObj._IndexID);
							UpdateHtmlObj = myHtml.getIndexHtml(ObjName,PropObj._CurrentValue,myIdxList,PropObj._UpdateProp);
							break;
					}
					break;
			}
		}
		catch(Exception ex)
		{
			System.err.print("getUpdateHtmlObj err:" + ex.getMessage());
		}
		return UpdateHtmlObj;
	}
}
