/*
 * Builds HTML form controls as strings for server-rendered pages: text inputs, textareas, hidden
 * fields, read-only divs, a date field, a script-driven dropdown, a photo field, plus a type-name
 * lookup and an `<option>` list of control kinds. Each builder concatenates markup, passes most
 * field values through StringUtils.escapeHTMLTags and inserts PropertyStr as raw attribute text.
 * Exceptions are caught and printed to stderr, and whatever string was built so far is returned.
 * The only shared state is _PhotoUrlBase, which getPhotoHtml reads at call time.
 */
package net.lanvabex.campus.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Html处理组件
 * 
 */

public class Html {

	/**
	 * Prefix joined directly in front of the file name in getPhotoHtml, so it must end with a
	 * slash; it can be changed through the public field or setPhotoUrlBase before getPhotoHtml is
	 * called.
	 */
	public String _PhotoUrlBase = "/files/Employee/Photos/";

	/**
	 * ************* 输入框项目加载（5）--getInputHtml
	 * 
	 * @FieldName:字段名
	 * @FeildValue:字段值
	 * @MaxLength:输入框最大长度
	 * @PropertyStr:输入框属性
	 * *************
	 */
	public String getInputHtml(String FieldName, String FeildValue,
			int MaxLength, String PropertyStr) {
		String HtmlStr = "";
		// PropertyStr lands after the value attribute unchanged, so callers pass ready-made
		// attribute text such as a style or event handler; if building fails the method returns
		// "".
		try {
			HtmlStr = "<input type=\"text\" name=\"" + FieldName
					+ "\" maxlength=\"" + MaxLength + "\" value=\""
					+ StringUtils.escapeHTMLTags(FeildValue) + "\" " + PropertyStr + ">";
		} catch (Exception ex) {
			System.err.print("getInputHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 多行文本框项目加载（6）--getTextareaHtml
	 * 
	 * @FieldName:字段名
	 * @FeildValue:字段值
	 * @PropertyStr:输入框属性
	 * *************
	 */
	public String getTextareaHtml(String FieldName, String FeildValue,
			String PropertyStr) {
		String HtmlStr = "";
		try {
			HtmlStr = "<textarea name=\"" + FieldName + "\" " + PropertyStr
					+ ">" + StringUtils.escapeHTMLTags(FeildValue) + "</textarea>";
		} catch (Exception ex) {
			System.err.print("getTextareaHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 自定义选择框项目加载（7）--getDefinedIndexHtml，与getIndexHtml相同
	 * *************
	 */
	public String getDefinedIndexHtml(String FieldName, String FeildValue,
			Hashtable IndexValList, String PropertyStr) {
		// Delegates with the same arguments, so both names produce identical markup.
		return getIndexHtml(FieldName, FeildValue, IndexValList, PropertyStr);
	}

	/**
	 * ************* 选择框项目加载（7）--getIndexHtml
	 * 
	 * @FieldName:字段名
	 * @FeildValue:字段值
	 * @IndexValList:选择框选择值数组（Hashtable）
	 * @PropertyStr:输入框属性 eg.5,5,"北京"
	 * *************
	 */
	public String getIndexHtml(String FieldName, String FeildValue,
			Hashtable IndexValList, String PropertyStr) {
		String HtmlStr = "";
		// Markup is appended piece by piece, so an exception partway through returns the partial
		// string built up to that point, not "".
		try {
			// 初始化输入框值
			String DefaultVal = "";
			// containsKey compares by equals, so the map's keys must be Strings equal to
			// FeildValue; with no match the value becomes "0", the key of the blank option, and
			// the visible box stays empty.
			if (FeildValue != null && IndexValList.containsKey(FeildValue)) {
				DefaultVal = IndexValList.get(FeildValue).toString();
			} else {
				FeildValue = "0";
			}
			HtmlStr += "<table border=0 cellpadding=0 cellspacing=0>\n";
			HtmlStr += "<tbody>\n";
			HtmlStr += "<tr>\n";
			HtmlStr += "<td>\n";
			HtmlStr += " <div id=seloff_" + FieldName
					+ " onClick=ToggleSelect(selobj_" + FieldName + "); nowrap>\n";
			HtmlStr += "  <input  name=selvarV_" + FieldName
					+ " readOnly style='CURSOR: default' value=\"" + StringUtils.escapeHTMLTags(DefaultVal)
					+ "\" " + PropertyStr + ">";
			HtmlStr += "<img border=0 src='/prog/images/selector.gif' style='cusor: hand' align='absmiddle'>\n";
			HtmlStr += " </div>\n";
			HtmlStr += " <div class=selectOn id=selon_" + FieldName
					+ " onBlur=\"DelayHideSelect('selobj_" + FieldName + "');\">\n";
			// Hashtable enumeration follows hash order, not insertion or sorted order, so the
			// options appear in that order.
			Enumeration enu = IndexValList.keys();
			// Slot 0 is taken by the blank option written next, so real entries are numbered from
			// 1, and after the loop idx equals the entry count plus one.
			int idx = 1;
			int selectedIdx = 0;
			// 增加空选择项
			HtmlStr += "  <div class=selectItem id=selon_" + FieldName
					+ "_0\n";
			HtmlStr += "   onClick=\"OptionClicked(selobj_" + FieldName
					+ ",0,'0');\"\n";
			HtmlStr += "   onMouseOut=NormalOption(selobj_" + FieldName
					+ ",0);\n";
			HtmlStr += "   onMouseOver=HighlightOption(selobj_" + FieldName
					+ ",0);></div>\n";
			// 初始化选择框内容
			while (enu.hasMoreElements()) {
				String key = enu.nextElement().toString();
				// 选项名可带实体（如比较符的&gt;），只转义<，名中的标记作为文字显示
				String keyval = StringUtils.replace(IndexValList.get(key).toString(), "<", "&lt;");
				HtmlStr += "  <div class=selectItem id=selon_" + FieldName
						+ "_" + idx + "\n";
				HtmlStr += "   onClick=\"OptionClicked(selobj_" + FieldName
						+ "," + idx + ",'" + key + "');\"\n";
				HtmlStr += "   onMouseOut=NormalOption(selobj_" + FieldName
						+ "," + idx + ");\n";
				HtmlStr += "   onMouseOver=HighlightOption(selobj_"
						+ FieldName + "," + idx + ");>" + keyval + "</div>\n";
				// 获取已选种子
				if (key.compareTo(FeildValue) == 0)
					selectedIdx = idx;
				idx++;
			}
			HtmlStr += "  </div>\n";
			// This hidden input is the field the form actually submits; OptionClicked is handed
			// each option's key.
			HtmlStr += "  <input name=" + FieldName + " type=hidden value="
					+ FeildValue + ">\n";
			HtmlStr += "  <script>\n";
			// TSelectObject gets the selected slot and the total slot count including the blank
			// one, e.g. 4 for three entries.
			HtmlStr += "    selobj_" + FieldName + "=new TSelectObject('"
					+ FieldName + "','selvarV_" + FieldName + "','selon_"
					+ FieldName + "','seloff_" + FieldName + "'," + selectedIdx
					+ "," + idx + ");\n";
			HtmlStr += "    RegisterSelect(selobj_" + FieldName + ");\n";
			HtmlStr += "  </script>\n";
			HtmlStr += "</td>\n";
			HtmlStr += "</tr>\n";
			HtmlStr += "</tbody>\n";
			HtmlStr += "</table>\n";
		} catch (Exception ex) {
			System.err.print("getIndexHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 隐藏框项目加载（8）--getHiddenHtml
	 * 
	 * @FieldName:字段名
	 * @FeildValue:字段值
	 * *************
	 */
	public String getHiddenHtml(String FieldName, String FeildValue) {
		String HtmlStr = "";
		try {
			HtmlStr = "<input type=\"hidden\" name=\"" + FieldName
					+ "\"  value=\"" + StringUtils.escapeHTMLTags(FeildValue) + "\" >";
		} catch (Exception ex) {
			System.err.print("getHiddenHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 日期框项目加载（9）--getDateHtml
	 * 
	 * @FieldName:字段名
	 * @FeildValue:字段值
	 * @PropertyStr:输入框属性
	 * *************
	 */
	public String getDateHtml(String FieldName, String FeildValue,
			String PropertyStr) {
		String HtmlStr = "";
		// Turning null into "" keeps the value on the ParseException path below, so null also ends
		// as an empty field.
		if (FeildValue == null)
			FeildValue = "";
		// 格式化日期
		try {
			// Parsing then re-formatting normalizes the value: single-digit months or days become
			// zero-padded and any trailing time is dropped. Empty or unparseable input yields "".
			// The formatter is created per call, so no instance is shared between threads.
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd");
			Date dd = d.parse(FeildValue);
			FeildValue = d.format(dd);
		} catch (ParseException ex1) {
			FeildValue = "";
		}
		// 设置输入选择框
		try {
			// The input is read-only, so its value can be changed only through the calendarToggle
			// widget.
			HtmlStr = "<div onclick='calendarToggle(" + FieldName
					+ ")' nowrap><input type='text' name='" + FieldName
					+ "' value='" + FeildValue + "' readonly style='cursor:hand'"
					+ PropertyStr
					+ "><img src='/prog/images/selector.gif' align='absmiddle' style='cursor:hand'></div>";
		} catch (Exception ex) {
			System.err.print("getDateHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 数据取字段类型（10）getFieldType
	 * 
	 * @FieldType:字段类型
	 *                       *************
	 */
	public String getFieldType(int FieldType) {
		String FieldTypeStr = "";
		// Codes 3 and 6 both map to VARCHAR and codes 1 and 7 both map to INT; any code outside
		// 1–7 returns "".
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

	/**
	 * ************* 输入框对象类型取得数值（11）getHtmlObjTypeList
	 * 
	 * @DefaultObj:默认值
	 *                             *************
	 */
	public String getHtmlObjTypeList(int DefaultObj) {
		String HtmlObjTypeList = "";
		String selectedStr = "";
		// Only `<option>` elements are returned, so the caller supplies the surrounding
		// `<select>`. selectedStr is reset before each option, so at most one option is marked,
		// and a DefaultObj outside 0–7 marks none.
		if (DefaultObj == 0) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"0\" " + selectedStr + ">自动</option>\n";
		if (DefaultObj == 1) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"1\" " + selectedStr + ">input</option>\n";
		if (DefaultObj == 2) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"2\" " + selectedStr + ">textarea</option>\n";
		if (DefaultObj == 3) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"3\" " + selectedStr + ">DateTime</option>\n";
		if (DefaultObj == 4) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"4\" " + selectedStr + ">select</option>\n";
		if (DefaultObj == 5) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"5\" " + selectedStr + ">hidden</option>\n";
		if (DefaultObj == 6) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"6\" " + selectedStr + ">div</option>\n";
		if (DefaultObj == 7) {
			selectedStr = "selected";
		} else {
			selectedStr = "";
		}
		HtmlObjTypeList += "<option value=\"7\" " + selectedStr + ">Definedselect</option>\n";
		return HtmlObjTypeList;
	}

	/**
	 * ************* 显示信息框项目加载（12）getDivHtml
	 * 
	 * @CurrentVal:显示值
	 *                               *************
	 */
	public String getDivHtml(String CurrentVal) {
		String HtmlStr = "";
		try {
			HtmlStr = "<div>" + StringUtils.escapeHTMLTags(CurrentVal) + "</div>";
		} catch (Exception ex) {
			System.err.print("getDivHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}

	/**
	 * ************* 照片框位置信息设置（13）setPhotoUrlBase
	 * 
	 * @PhotoUrlBase:照片位置
	 *                                     *************
	 */
	public void setPhotoUrlBase(String PhotoUrlBase) {
		_PhotoUrlBase = PhotoUrlBase;
	}

	/**
	 * ************* 照片框项目加载（14）getPhotoHtml
	 * 
	 * @FieldName:字段名
	 * @PhotoFileName:字段值
	 * @PropertyStr:输入框属性
	 * @Action:为1或2时表示生成可上传照片，其他值表示生成不可上传图片
	 *                                             *************
	 */
	public String getPhotoHtml(String FieldName, String PhotoFileName,
			String PropertyStr, int action) {
		String HtmlStr = "";
		try {
			// Actions 1 and 2 produce the same markup except for a newline after the hidden input.
			// Clicking the image opens uploadPhoto.jsp, resolved relative to the current page, in
			// a popup and passes the field name and the current file name as oldImg.
			if (action == 1) {
				HtmlStr += "<img src='" + _PhotoUrlBase + PhotoFileName + "' name=PhotoImg style='cursor:hand' onclick=\"uploadPhoto('" + FieldName + "','" + PhotoFileName + "');\" " + PropertyStr + ">\n";
				HtmlStr += "<input type=\"hidden\" name=\"" + FieldName + "\" value=\"" + PhotoFileName + "\" >";
				HtmlStr += "<script>\n";
				HtmlStr += "function uploadPhoto(FieldName,oldImg){\n";
				HtmlStr += "  window.open('uploadPhoto.jsp?FieldName='+FieldName+'&oldImg='+oldImg,'uploadwin','toolbar=no,location=no,status=no,menubar=no,scrollbars=no,resizable=no,width=380,height=170');\n";
				HtmlStr += "}\n";
				HtmlStr += "</script>\n";
			} else if (action == 2) {
				HtmlStr += "<img src='" + _PhotoUrlBase + PhotoFileName + "' name=PhotoImg style='cursor:hand' onclick=\"uploadPhoto('" + FieldName + "','" + PhotoFileName + "');\" " + PropertyStr + ">\n";
				HtmlStr += "<input type=\"hidden\" name=\"" + FieldName + "\" value=\"" + PhotoFileName + "\" >\n";
				HtmlStr += "<script>\n";
				HtmlStr += "function uploadPhoto(FieldName,oldImg){\n";
				HtmlStr += "  window.open('uploadPhoto.jsp?FieldName='+FieldName+'&oldImg='+oldImg,'uploadwin','toolbar=no,location=no,status=no,menubar=no,scrollbars=no,resizable=no,width=380,height=170');\n";
				HtmlStr += "}\n";
				HtmlStr += "</script>\n";
			} else {
				// Any other action renders only the image, with no hidden input, so no value for
				// FieldName is submitted.
				HtmlStr += "<img src='" + _PhotoUrlBase + PhotoFileName + "' " + PropertyStr + ">\n";
			}
		} catch (Exception ex) {
			System.err.print("getPhotoHtml err:" + ex.getMessage());
		}
		return HtmlStr;
	}
}
