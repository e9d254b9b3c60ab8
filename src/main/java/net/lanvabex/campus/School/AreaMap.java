/*
 * Maintains the administrative-region table (行政区划表) through the School base class and renders its
 * rows as HTML tables for the AreaMap JSP pages. Create and update take their values from the
 * request, and delete targets one region ID. getAreaMapHash climbs from a region up through its
 * parents, storing one table of sibling regions per level, and getMapHtmlList builds each of those
 * tables from the children of one parent. The JDBC fields are shared by every getMapHtmlList call
 * on an instance and are cleared after each call.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;

public class AreaMap extends School {
	/**
	 * Level labels keyed by the level number as a string, "0" to "4", built once when the class
	 * loads.
	 */
	public static final Hashtable _AreaMapTypeIndexCode = getAreaMapTypeIndexCode();

	private Connection dbConn = null; // 数据库连接
	private PreparedStatement dbPstmt = null; // 用于执行SQL的PreparedStatement对象

	private Statement dbStatement = null;

	private ResultSet dbResult = null;

	private String sqlText = null;

	private Prop areaMapProp = null;

	/**
	 * Sets the ID property's current value before getTableProps, so that the call works on this
	 * region's row.
	 */
	public AreaMap(int AreaMapID) {
		super("行政区划表");
		areaMapProp = getProp("行政区划ID");
		areaMapProp._CurrentValue = String.valueOf(AreaMapID);
		this.getTableProps(areaMapProp);
	}

	public AreaMap() {
		super("行政区划表");
		areaMapProp = null;
	}

	public boolean AreaCreate(HttpServletRequest request) {
		this.getPropCreateValues(request);
		return this.Create();
	}

	/**
	 * Takes the ID property from _myTab instead of getProp and sets the given ID as its current
	 * value before deleting.
	 */
	public boolean AreaDelete(String AreaMapID) {
		areaMapProp = this._myTab.getProp("行政区划ID");
		areaMapProp._CurrentValue = AreaMapID;
		return this.Delete(areaMapProp);
	}

	public boolean AreaUpdate(HttpServletRequest request) {
		this.getPropUpdateValues(request);
		return this.Update();
	}

	/**
	 * Recursive. Each call stores, under the key "region's AreaType + 1", the table of the
	 * region's children with subAreaMapID highlighted, then calls itself for the parent with the
	 * region as the highlighted one. Example: region 12 (AreaType 1, parent 3) with subAreaMapID 0
	 * fills key 2 with 12's children. Region 3 (AreaType 0, parent 0) then fills key 1 with 3's
	 * children, 12 highlighted. The ID 0 call skips the query and fills key 0 with top-level
	 * regions, 3 highlighted, then stops. Any exception is swallowed and the map is returned as
	 * filled so far.
	 */
	public Hashtable getAreaMapHash(int AreaMapID, int subAreaMapID,
			Hashtable AreaMapHash) {
		try {
			int AreaType = 0;
			int AreaMapParentID = 0;
			if (AreaMapID != 0) {
				Connection conn = null;
				PreparedStatement pstmt = null;
				ResultSet res = null;
				try {
				conn = DbConnectionManager.getConnection();
				sqlText = "select AreaMapID,AreaMapParentID,AreaType from act_ini_areamap where AreaMapID=?";
				pstmt = conn.prepareStatement(sqlText);
				pstmt.setInt(1, AreaMapID);
				res = pstmt.executeQuery();
				if (res.next()) {
					// Children sit one level below their parent, so the region's own type plus one
					// gives the level of the list being built.
					AreaType = res.getInt("AreaType") + 1;
					AreaMapParentID = res.getInt("AreaMapParentID");
				}
				} finally {
					DbConnectionManager.close(res, pstmt, conn);
				}
			}
			AreaMapHash.put(new Integer(AreaType), getMapHtmlList(AreaMapID,
					subAreaMapID, AreaType));
			if (AreaMapID != 0)
				getAreaMapHash(AreaMapParentID, AreaMapID, AreaMapHash);
		} catch (Exception ex) {
		}
		return AreaMapHash;
	}
	/**
	 * Maps each AreaMapID string to its AreaName. On a database error it logs and returns the
	 * entries read so far.
	 */
	public static Hashtable getAreaMapIndexCode() {
		Hashtable AreaMapIndexCode = new Hashtable();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try{
			conn = DbConnectionManager.getConnection();
			String sql = "select AreaMapID,AreaName from act_ini_areamap";
			pstmt = conn.prepareStatement(sql);
			res = pstmt.executeQuery();
			while(res.next()){
				AreaMapIndexCode.put(res.getString(1),res.getString(2));
			}
			return AreaMapIndexCode;
		}catch(Exception ex){
			System.err.println("getAreaMapIndexCode err:"+ex.getMessage());
		}finally{
			DbConnectionManager.close(res, pstmt, conn);
		}
		return AreaMapIndexCode;
	}
	
	static Hashtable getAreaMapTypeIndexCode(){
		Hashtable AreaMapTypeIndexCode = new Hashtable();
		try{
			AreaMapTypeIndexCode.put("0","省份");
			AreaMapTypeIndexCode.put("1","城市");
			AreaMapTypeIndexCode.put("2","郊区");
			AreaMapTypeIndexCode.put("3","县镇");
			AreaMapTypeIndexCode.put("4","农村");
		}catch(Exception ex){
			System.err.println("getAreaMapTypeIndexCode err:"+ex.getMessage());
		}
		return AreaMapTypeIndexCode;
	}
	
	/**
	 * Region names are placed in anchor text, so the five HTML-special characters are replaced
	 * with entities. A null name is returned as null, and string concatenation then prints it as
	 * "null".
	 */
	private static String escapeHtml(String text) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String getMapHtmlList(int AreaMapParentID,
			int selAreaMapID, int AreaType) {
		String MapHtmlList = "";
		try {
			dbConn = DbConnectionManager.getConnection();
			sqlText = "select * from act_ini_areamap where AreaMapParentID=?";
			dbPstmt = dbConn.prepareStatement(sqlText);
			dbPstmt.setInt(1, AreaMapParentID);
			dbResult = dbPstmt.executeQuery();
			MapHtmlList = MapHtmlList
					+ "<table border=0 cellspacing=0 class=f90 cellpadding=4>";
			String AreaTypeLabel ="";
			// A level outside 0–4 gets an empty label, so the header reads just "列表".
			if(_AreaMapTypeIndexCode.containsKey(String.valueOf(AreaType))){
				AreaTypeLabel = _AreaMapTypeIndexCode.get(String.valueOf(AreaType)).toString();
			}
			MapHtmlList = MapHtmlList + "<tr><td></td><td>" + AreaTypeLabel + "列表</td><td></td></tr>";

			String SubUrl = null;
			String pDelUrl = null;
			String pModUrl = null;
			String styleStr = null;
			String selectedImgStr = null;
			while (dbResult.next()) {
				SubUrl = "&nbsp;<a href='AreaMapList.jsp?AreaMapID="
						+ dbResult.getString("AreaMapID") + "' class='a3'>"
						+ escapeHtml(dbResult.getString("AreaName")) + "</a>";
				pModUrl = "<a href='AreaMapUpdate.jsp?AreaMapID="
						+ dbResult.getString("AreaMapID") +

						"' class='a3'><img src=\"/prog/images/edit.gif\" border=0 alt='编辑'></a>";
				// Rows with a nonzero SystemMark get no delete link, only a blank cell.
				if (dbResult.getInt("SystemMark") == 0) {
					pDelUrl = " <a href='AreaMapDelete.jsp?AreaMapID="
							+ dbResult.getString("AreaMapID") +

							"&AreaMapParentID="
							+ AreaMapParentID
							+
							"' class='a3'><img src=\"/prog/images/delete.gif\" border=0 alt='删除'></a>";
				} else {
					pDelUrl = "&nbsp;";
				}
				// The row matching selAreaMapID uses the highlighted style and icon, which marks
				// the path that getAreaMapHash walks.
				if (dbResult.getInt("AreaMapID") == selAreaMapID) {
					styleStr = "class=\"gl_pertdBar\"";
					selectedImgStr = "<img src=\"/prog/images/doc_new.gif\" width=\"16\" height=\"16\">";
				} else {
					styleStr = "class=\"gl_tdBar\"";
					selectedImgStr = "&nbsp;";
				}
				MapHtmlList = MapHtmlList + "<tr>\n";
				MapHtmlList = MapHtmlList + "<td " + styleStr + ">"
						+ selectedImgStr + "</td>\n";
				MapHtmlList = MapHtmlList + "<td width=\"80\" " + styleStr
						+ ">" + SubUrl + "</td>\n";
				MapHtmlList = MapHtmlList + "<td " + styleStr + ">" + pModUrl
						+ pDelUrl + "</td>\n";
				MapHtmlList = MapHtmlList + "</tr>\n";
			}

			MapHtmlList = MapHtmlList
					+ "<tr><td class=\"gl_tdBar\">&nbsp;</td>\n";
			MapHtmlList = MapHtmlList
					+ "<td width=\"80\" class=\"gl_tdBar\">&nbsp;</td>\n";
			// The add link passes this parent and level, so that a new region is created among
			// these siblings.
			MapHtmlList = MapHtmlList
					+ "<td class=\"gl_tdBar\" align=\"center\"><a href=\"AreaMapCreate.jsp?AreaMapParentID="
					+ AreaMapParentID
					+ "&AreaType="
					+ AreaType
					+ "\" class=\"a3\"><img src=\"/prog/images/add.gif\" border=0 alt=\"添加\"></a></td></tr>\n";

			MapHtmlList = MapHtmlList + "</table>\n";

			// On an exception the catch logs it and the method returns the HTML built up to that
			// point, which may have no closing table tag.
			return MapHtmlList;
		} catch (Exception ex) {
			System.err.println("getMapHtmlList err:" + ex.getMessage());
		} finally {
			// Closes the resources and nulls the shared fields so that the next call starts with
			// none of them set.
			DbConnectionManager.close(dbResult, dbPstmt, dbConn);
			dbResult = null;
			dbPstmt = null;
			dbConn = null;
		}
		return MapHtmlList;
	}
}
