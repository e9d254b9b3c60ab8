/*
 * Keeps the act_infor_type tree of types in the database and Type.TypesCache in step, and renders
 * one level of that tree as an HTML admin table for a JSP page. Instance methods share the
 * connection, statement, resultSet and sqlText fields, so calls on one instance must not overlap.
 * On error those methods hand the fields to closeAll. delete works through the cache to remove
 * non-system children first, then deletes the type's messages through Msg and finally the row. The
 * static methods use only local handles and read the database without touching the cache.
 */
package net.lanvabex.campus.infor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;

public class TypeManager
{
	/**
	 * Shared JDBC handles, reassigned by each instance method; closeAll releases whatever they
	 * hold when a step throws.
	 */
	private Connection connection = null;
	private PreparedStatement statement = null;
	private ResultSet resultSet = null;
	private String sqlText = null;

	public TypeManager()
	{
	}

	/**
	 * 创建类型，成功则更新缓存
	 */
	public boolean create(Type t)
	{
		// Returns false if a sibling under the same parent already has this title, or if any step
		// throws. Otherwise it puts the type after its siblings in order, inserts it, reads back
		// its TypeID and caches it.
		try
		{
			connection = DbConnectionManager.getConnection();
			//先判断是否重名
			sqlText = "select * from act_infor_type where TypeParentID=? and Title=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TypeParentID);
			statement.setString(2, t._Title);
			resultSet = statement.executeQuery();
			if (resultSet.next())
			{
				resultSet.close();
				statement.close();
				connection.close();
				return false;
			}
			resultSet.close();
			statement.close();
			sqlText = "select max(ShowOrder) from act_infor_type where TypeParentID=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TypeParentID);
			resultSet = statement.executeQuery();
			if (resultSet.next())
			{
				// The new order is the siblings' max plus one: siblings at 1, 2 and 5 give 6. With
				// no siblings max() yields NULL, getInt reads 0, and the order becomes 1.
				t._ShowOrder = resultSet.getInt(1) + 1;
			}
			resultSet.close();
			statement.close();
			sqlText = "INSERT INTO act_infor_type (TopTypeID,TypeParentID,Title,Description,PublishMark,PassMark,LinkMark,ModUrl,PermitLevel,ShowOrder,SystemMark) VALUES(?,?,?,?,?,?,?,?,?,?,?)";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TopTypeID);
			statement.setInt(2, t._TypeParentID);
			statement.setString(3, t._Title);
			statement.setString(4, t._Description);
			statement.setInt(5, t._PublishMark);
			statement.setInt(6, t._PassMark);
			statement.setInt(7, t._LinkMark);
			statement.setString(8, t._ModUrl);
			statement.setInt(9, t._PermitLevel);
			statement.setInt(10, t._ShowOrder);
			statement.setInt(11, t._SystemMark);
			statement.executeUpdate();
			statement.close();
			// The duplicate check above keeps parent plus title unique, so this lookup finds the
			// inserted row. If nothing matches, t._TypeID keeps the value it came in with.
			sqlText = "select TypeID from act_infor_type where TypeParentID=? and Title=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TypeParentID);
			statement.setString(2, t._Title);
			resultSet = statement.executeQuery();
			if (resultSet.next())
			{
				t._TypeID = resultSet.getInt(1);
			}
			resultSet.close();
			statement.close();
			connection.close();
			sqlText = null;
			// Keys are the TypeID as a string, the same form used by update, getInfor, delete and
			// getTypesCache.
			Type.TypesCache.put(String.valueOf(t._TypeID), t);
			return true;
		}
		catch (Exception ex)
		{
			System.err.println("TypeManager Create err:" + ex.getMessage());
			closeAll();
			return false;
		}
	}

	/**
	 * 更新类型，成功则更新缓存
	 */
	public boolean update(Type t)
	{
		// The clash check excludes the type itself through TypeID<>, so keeping the same title is
		// allowed. SystemMark is not in the SET list, so an update never changes the stored flag.
		try
		{
			connection = DbConnectionManager.getConnection();
			//同名
			sqlText = "select * from act_infor_type where TypeParentID=? and TypeID<>? and Title=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TypeParentID);
			statement.setInt(2, t._TypeID);
			statement.setString(3, t._Title);
			resultSet = statement.executeQuery();
			if (resultSet.next())
			{
				resultSet.close();
				statement.close();
				connection.close();
				return false;
			}
			resultSet.close();
			statement.close();
			sqlText = "update act_infor_type set TopTypeID=?,TypeParentID=?,Title=?,Description=?,PublishMark=?,PassMark=?,LinkMark=?,ModUrl=?,PermitLevel=?,ShowOrder=? where TypeID=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TopTypeID);
			statement.setInt(2, t._TypeParentID);
			statement.setString(3, t._Title);
			statement.setString(4, t._Description);
			statement.setInt(5, t._PublishMark);
			statement.setInt(6, t._PassMark);
			statement.setInt(7, t._LinkMark);
			statement.setString(8, t._ModUrl);
			statement.setInt(9, t._PermitLevel);
			statement.setInt(10, t._ShowOrder);
			statement.setInt(11, t._TypeID);
			statement.executeUpdate();
			statement.close();
			connection.close();
			// The passed object itself becomes the cache entry, so later changes to t are visible
			// through Type.TypesCache.
			Type.TypesCache.put(String.valueOf(t._TypeID), t);
			return true;
		}
		catch (Exception ex)
		{
			System.err.println("TypeManager update err:" + ex.getMessage());
			closeAll();
			return false;
		}
	}

	/**
	 * 载入类型信息，成功则更新缓存
	 */
	public void getInfor(Type t)
	{
		// Fills t in place from the row whose TypeID is t._TypeID. If no row exists, t's fields
		// stay as they were. Only SQLException is caught here.
		try
		{
			connection = DbConnectionManager.getConnection();
			sqlText = "select * from act_infor_type where TypeID=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, t._TypeID);
			resultSet = statement.executeQuery();
			while (resultSet.next())
			{
				t._TypeID = resultSet.getInt("TypeID");
				t._TopTypeID = resultSet.getInt("TopTypeID");
				t._TypeParentID = resultSet.getInt("TypeParentID");
				t._Title = resultSet.getString("Title");
				t._Description = resultSet.getString("Description");
				t._PublishMark = resultSet.getInt("PublishMark");
				t._PassMark = resultSet.getInt("PassMark");
				t._LinkMark = resultSet.getInt("LinkMark");
				t._ModUrl = resultSet.getString("ModUrl");
				t._PermitLevel = resultSet.getInt("PermitLevel");
				t._ShowOrder = resultSet.getInt("ShowOrder");
				t._SystemMark = resultSet.getInt("SystemMark");
			}
			resultSet.close();
			statement.close();
			connection.close();
			// A non-positive TypeID is never cached. A positive TypeID with no matching row is
			// still cached with its unchanged fields.
			if (t._TypeID > 0)
			{
				Type.TypesCache.put(String.valueOf(t._TypeID), t);
			}
		}
		catch (SQLException ex)
		{
			System.err.println("TypeManager getInfor err:" + ex.getMessage());
			closeAll();
		}
		return;
	}

	/**
	 * 删除类型，成功则维护缓存
	 */
	public void delete(int TypeID, ServletContext application)
	{
		// Local handles rather than the shared fields, so the recursive calls below cannot replace
		// the connection this call is still using.
		Connection conn = null;
		PreparedStatement pstmt = null;
		try
		{
			Type tt = new Type(TypeID);
			// Nothing happens for a type with a non-zero SystemMark, and the same test stops the
			// recursion at system children.
			if (tt._SystemMark == 0)
			{
				// First pass: depth-first, each non-system child is deleted by a recursive call,
				// which removes that child from the cache only once its row is gone.
				Enumeration enu = Type.TypesCache.elements();
				while (enu.hasMoreElements())
				{
					Type t = (Type) enu.nextElement();
					if (t._TypeParentID == TypeID && t._SystemMark == 0)
					{
						this.delete(t._TypeID, application);
					}
				}
				// Second pass: if any non-system child is still cached because its deletion failed
				// or stopped early, this type is kept. A parent row therefore never goes before
				// its non-system children. System children do not block.
				enu = Type.TypesCache.elements();
				while (enu.hasMoreElements())
				{
					Type t = (Type) enu.nextElement();
					if (t._TypeParentID == TypeID && t._SystemMark == 0)
						return;
				}
				conn=DbConnectionManager.getConnection();;
				String sql="select MsgID from act_infor_msg where TypeID=?";
				pstmt=conn.prepareStatement(sql);
				pstmt.setInt(1,TypeID);
				ResultSet res=pstmt.executeQuery();
				// Every message of this type is removed through Msg.delete before the type row is
				// deleted.
				Msg m=new Msg();
				while(res.next()){
					m.delete(res.getInt(1),application);
				}
				res.close();
				pstmt.close();
				// SystemMark=0 is checked again in SQL, so a system row is never deleted even if
				// the cached flag differs.
				sql="delete from act_infor_type where TypeID=? and SystemMark=0";
				pstmt=conn.prepareStatement(sql);
				pstmt.setInt(1,TypeID);
				pstmt.executeUpdate();
				pstmt.close();
				conn.close();
				Type.TypesCache.remove(String.valueOf(TypeID));
			}
		}
		catch (Exception ex)
		{
			System.err.println("TypeManager delete err:"+ex.getMessage());
			// The cache entry is removed only after the row delete succeeds, so on failure the
			// type stays cached.
			DbConnectionManager.close(null, pstmt, conn);
		}
	}

	/**
	 * 栏目转移
	 */
	public boolean moveto(int TypeID, int TarParentID)
	{
		// Re-parents a non-system type only. TopTypeID, ShowOrder and Type.TypesCache are left
		// unchanged, and the method returns true even when no row matched.
		try
		{
			connection = DbConnectionManager.getConnection();
			sqlText = "update act_infor_type set TypeParentID=? where TypeID=? and SystemMark=0";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, TarParentID);
			statement.setInt(2, TypeID);
			statement.executeUpdate();
			statement.close();
			connection.close();
			return true;
		}
		catch (Exception ex)
		{
			System.err.println("TypeManager moveto err:"+ex.getMessage());
			closeAll();
			return false;
		}
	}

	/**
	 * 返回默认消息
	 */
	public static int getDefaultMsgID(int TypeID)
	{
		// Returns the passed (PassMark=1) message of the type with the highest ShowOrder, or 0
		// when there is none or a query fails.
		int MsgID = 0;
		try
		{
			Connection conn=DbConnectionManager.getConnection();;
			String sql="select MsgID from act_infor_msg where PassMark=1 and TypeID=? order by ShowOrder desc";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			pstmt.setInt(1,TypeID);
			ResultSet res=pstmt.executeQuery();
			if(res.next()){
				MsgID=res.getInt(1);
			}
			res.close();
			pstmt.close();
			conn.close();
		}
		catch(Exception ex)
		{
			System.err.println("getDefaultMsgID err:"+ex.getMessage());
		}
		return (MsgID);
	}

	/**
	 * 修改类型顺序
	 */
	public boolean AlterOrder(int TypeID, boolean up)
	{
		// Swaps ShowOrder with the sibling holding the neighbouring value. Example: type 7 at
		// order 3 with up=true gets 4, and any other sibling at 4 drops to 3. If no sibling holds
		// 4, type 7 moves alone. Returns false when the TypeID has no row.
		try
		{
			int showOrder = 0;
			int parentId = 0;
			int newOrder = 0;
			connection = DbConnectionManager.getConnection();
			sqlText = "select TypeParentID,ShowOrder from act_infor_type where TypeID=?";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, TypeID);
			resultSet = statement.executeQuery();
			if (resultSet.next())
			{
				parentId = resultSet.getInt(1);
				showOrder = resultSet.getInt(2);
			}
			else
			{
				resultSet.close();
				statement.close();
				connection.close();
				resultSet = null;
				statement = null;
				connection = null;
				return false;
			}
			resultSet.close();
			statement.close();
			if (up)
			{
				// up raises ShowOrder. Lists sort ascending, so printPageList's link titled as
				// moving up passes up=false.
				newOrder = showOrder + 1;
			}
			else
			{
				newOrder = showOrder - 1;
			}
			//与占用新顺序的同级类型交换顺序
			statement = connection.prepareStatement("update act_infor_type set ShowOrder=" + newOrder + " where TypeID=" + TypeID);
			statement.executeUpdate();
			statement.close();
			statement = connection.prepareStatement("update act_infor_type set ShowOrder=" + showOrder + " where TypeParentID=" + parentId + " and ShowOrder=" + newOrder + " and TypeID<>" + TypeID);
			statement.executeUpdate();
			statement.close();
			connection.close();
			resultSet = null;
			statement = null;
			connection = null;
			return true;
		}
		catch (Exception ex)
		{
			System.err.println("TypeManager AlterOrder err:" + ex.getMessage());
			closeAll();
		}
		return false;
	}

	/**
	 * 重载缓存
	 */
	public static Hashtable getTypesCache()
	{
		// Builds a new table from every row, keyed by TypeID string; the SQL ordering is lost in
		// the Hashtable. It does not assign Type.TypesCache itself. On SQLException it returns the
		// rows loaded so far, possibly none.
		Hashtable tc=new Hashtable();
		try
		{
			Connection conn=DbConnectionManager.getConnection();;
			String sql="select * from act_infor_type order by TopTypeID,TypeParentID,ShowOrder";
			PreparedStatement pstmt=conn.prepareStatement(sql);
			ResultSet res=pstmt.executeQuery();
			while(res.next()){
				Type t=new Type();
				t._TypeID=res.getInt("TypeID");
				t._TopTypeID=res.getInt("TopTypeID");
				t._TypeParentID=res.getInt("TypeParentID");
				t._Title=res.getString("Title");
				t._Description=res.getString("Description");
				t._PublishMark=res.getInt("PublishMark");
				t._PassMark=res.getInt("PassMark");
				t._LinkMark=res.getInt("LinkMark");
				t._ModUrl=res.getString("ModUrl");
				t._PermitLevel=res.getInt("PermitLevel");
				t._ShowOrder=res.getInt("ShowOrder");
				t._SystemMark=res.getInt("SystemMark");
				tc.put(String.valueOf(t._TypeID), t);
			}
			res.close();
			pstmt.close();
			conn.close();
			System.err.println("Type Cache Reload!");
			return tc;
		}
		catch(SQLException ex)
		{
			System.err.println("InforType getTypesCache err:" + ex.getMessage());
		}
		return(tc);
	}

	/**
	 * 输出下级类型列表
	 */
	public void printPageList(int TypeParentID, JspWriter out)
	{
		try
		{
			// DirList is the path text for the current level, escaped before output.
			String DirList = new Type().getTypeDir(TypeParentID, "");
			connection = DbConnectionManager.getConnection();
			// The up link stays "#" at the root, or when the parent row is missing. Otherwise it
			// points to the list of the parent's own parent.
			String upUrl = "#";
			if (!Type.isRoot(TypeParentID))
			{
				sqlText = "select * from act_infor_type where TypeID=?";
				statement = connection.prepareStatement(sqlText);
				statement.setInt(1, TypeParentID);
				resultSet = statement.executeQuery();
				if (resultSet.next())
				{
					upUrl = "TypeList.jsp?TypeParentID=" + resultSet.getString("TypeParentID");
				}
				resultSet.close();
				statement.close();
			}
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
			out.println("<tr>");
			out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>" + escapeHtml(DirList));
			out.println("</td><td width=50><a href='" + upUrl + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar>审核</td>");
			out.println("<td class=gl_tdBar>发布</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			sqlText = "select * from act_infor_type where TypeParentID=? order by ShowOrder";
			statement = connection.prepareStatement(sqlText);
			statement.setInt(1, TypeParentID);
			resultSet = statement.executeQuery();
			int i = 1;
			String styleStr = "";
			while (resultSet.next())
			{
				// i starts at 1, so the first row gets gl_tdColor2 and the second gl_tdColor1,
				// alternating.
				if (i % 2 == 0)
				{
					styleStr = "class=gl_tdColor1";
				}
				else
				{
					styleStr = "class=gl_tdColor2";
				}
				out.println("<tr>");
				out.println("<td " + styleStr + " width=30>");
				out.print("<input type='checkbox' name='chk' value='" + resultSet.getString("TypeID") + "'>");
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				out.print("<a href=\"TypeList.jsp?TypeParentID=" + resultSet.getInt("TypeID") + "\">");
				out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
				// Titles are escaped; IDs and marks come from int columns and are written as they
				// are.
				out.print(escapeHtml(resultSet.getString("Title")));
				out.print("</a>");
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				if (resultSet.getInt("PassMark") == 0)
				{
					out.print("否");
				}
				else
				{
					out.print("是");
				}
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				if (resultSet.getInt("PublishMark") == 0)
				{
					out.print("否");
				}
				else
				{
					out.print("是");
				}
				out.print("</td>");
				out.println("<td " + styleStr + " width=80 nowrap>");
				out.print("<a href='TypeUpdate.jsp?TypeID=" + resultSet.getString("TypeID") + "'><img src='/prog/images/edit.gif' border=0></a>");
				// Each row links to edit and to both reorder directions, which reach AlterOrder
				// through TypeAlterOrder.jsp.
				out.print(" <a href='TypeAlterOrder.jsp?up=false&TypeID=" + resultSet.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\" class=a3 title='上移'>&Ugrave;</a>");
				out.print(" <a href='TypeAlterOrder.jsp?up=true&TypeID=" + resultSet.getString("TypeID") + "' style=\"font-family: 'Wingdings'; height: 16px; width: 16px;text-align: center\"  class=a3 title='下移'>&Uacute;</a>");
				out.print("</td>");
				out.println("</tr>");
				i++;
			}
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30><input type='checkbox' id='selhandle' onclick='selectall();' value='off'></td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar>审核</td>");
			out.println("<td class=gl_tdBar>发布</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<input type=hidden name='minid' value='1'>");
			// maxid is one more than the number of rows: three rows leave i at 4. Together with
			// minid=1 it bounds the checkbox range for the page script.
			out.println("<input type=hidden name='maxid' value='" + i + "'>");
			out.println("<input type=hidden name='TypeParentID' value='" + TypeParentID + "'>");
			resultSet.close();
			statement.close();
			connection.close();
		}
		catch (Exception ex)
		{
			System.err.println("printPageList err:"+ex.getMessage());
			closeAll();
		}
	}

	/**
	 * Closes the shared handles through DbConnectionManager.close and nulls them, so the next
	 * method call starts without stale references.
	 */
	private void closeAll()
	{
		DbConnectionManager.close(resultSet, statement, connection);
		resultSet = null;
		statement = null;
		connection = null;
	}

	/**
	 * Replaces <, >, &, double quote and single quote with entities; null stays null. For example
	 * a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s)
	{
		if (s == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++)
		{
			char c = s.charAt(k);
			switch (c)
			{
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
}
