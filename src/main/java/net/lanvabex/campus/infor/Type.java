package net.lanvabex.campus.infor;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

/**
 * 信息栏目类，数据在 act_infor_type 中，读写由 TypeManager 完成。
 * _TopTypeID is the root type of the site the type belongs to. A site root has TypeParentID -2
 * and its own TypeID as TopTypeID.
 */
public class Type
{
	/**
	 * Keyed by String.valueOf(TypeID) with Type values, so every lookup must use the string form
	 * of the id. TypeManager keeps it in step with its writes.
	 */
	public static Hashtable TypesCache = TypeManager.getTypesCache();//栏目缓存
	public int _TypeID = 0;
	public int _TopTypeID = 0;//所属站点的根栏目
	public int _TypeParentID = 0;
	public String _Title = "";
	public String _Description = "";
	public int _PublishMark = 1;
	public int _PassMark = 1;
	public int _LinkMark = 0;
	public String _ModUrl = "";
	public int _PermitLevel = 1;//发布信息的权限等级
	public int _ShowOrder = 0;//排序编号
	public int _SystemMark = 0;

	public Type()
	{
	}

	public Type(int TypeID)
	{
		_TypeID = TypeID;
		load();
	}

	/**
	 * 新增栏目。TypeManager caches the object it is given, so it gets a copy: the cache entry
	 * then stays as created even when the caller reuses this object for the next type, as
	 * Site.createDefaultTypes does. The new TypeID and ShowOrder are copied back.
	 */
	public boolean create()
	{
		Type t = new Type();
		t.copyFrom(this);
		TypeManager tm = new TypeManager();
		boolean tp = tm.create(t);
		_TypeID = t._TypeID;
		_ShowOrder = t._ShowOrder;
		return tp;
	}

	//修改栏目，缓存中同样保存副本
	public boolean update()
	{
		Type t = new Type();
		t.copyFrom(this);
		TypeManager tm = new TypeManager();
		return tm.update(t);
	}

	//删除栏目及其下级栏目和信息，SystemMark不为0的栏目保留
	public void delete(int TypeID, ServletContext application)
	{
		TypeManager tm = new TypeManager();
		tm.delete(TypeID, application);
	}

	/**
	 * Lists the subtree under topTypeID as options but leaves out curTypeID and everything below
	 * it. Order follows the Hashtable, not _ShowOrder. Each level indents by two &nbsp;.
	 */
	public String getOtherTypeList(int topTypeID, int curTypeID, int level, String Html)
	{
		if (topTypeID == curTypeID)
			return Html;
		Enumeration enu = TypesCache.elements();
		String Str = "";
		for (int i = 1; i <= level; i++)
			Str += "&nbsp;&nbsp;";
		while (enu.hasMoreElements())
		{
			Type t = (Type) enu.nextElement();
			if (t._TypeParentID == topTypeID && t._TypeID != curTypeID)
			{
				Html += "<option value='" + t._TypeID + "'>" + Str + escapeHtml(t._Title) + "</option><br>";
				Html = getOtherTypeList(t._TypeID, curTypeID, level + 1, Html);
			}
		}
		return Html;
	}

	/**
	 * Builds a backslash path of titles from the first root above TypeID down to TypeID, for
	 * example "\A\B" for B under A under root 0.
	 */
	public String getTypeDir(int TypeID, String DirStr)
	{
		if (isRoot(TypeID))
		{
			DirStr = "\\" + DirStr;
			return DirStr;
		}
		Enumeration enu = TypesCache.elements();
		while (enu.hasMoreElements())
		{
			Type t = (Type) enu.nextElement();
			if (t._TypeID == TypeID)
			{
				if (DirStr.length() > 0)
					DirStr = "\\" + DirStr;
				DirStr = t._Title + DirStr;
				DirStr = getTypeDir(t._TypeParentID, DirStr);
			}
		}
		return DirStr;
	}

	public static boolean hasSubType(int TypeID)
	{
		try
		{
			Enumeration enu = TypesCache.elements();
			while (enu.hasMoreElements())
			{
				Type t = (Type) enu.nextElement();
				if (t._TypeParentID == TypeID)
					return true;
			}
		}
		catch (Exception ex)
		{
			System.err.println("InforType hasSubType err:" + ex.getMessage());
		}
		return false;
	}

	//不在缓存中的栏目(如-2)或编号为0的栏目都视为根
	public static boolean isRoot(int TypeID)
	{
		if (TypesCache.containsKey(String.valueOf(TypeID)))
		{
			if (TypeID == 0)
				return true;
			else
				return false;
		}
		else
			return true;
	}

	/**
	 * A cached entry is copied field by field. Otherwise TypeManager fills this object itself and
	 * caches it when found.
	 */
	private void load()
	{
		if (TypesCache.containsKey(String.valueOf(_TypeID)))
		{
			copyFrom((Type) TypesCache.get(String.valueOf(_TypeID)));
		}
		else
		{
			TypeManager tm = new TypeManager();
			tm.getInfor(this);
		}
	}

	private void copyFrom(Type t)
	{
		_TypeID = t._TypeID;
		_TopTypeID = t._TopTypeID;
		_TypeParentID = t._TypeParentID;
		_Title = t._Title;
		_Description = t._Description;
		_PublishMark = t._PublishMark;
		_PassMark = t._PassMark;
		_LinkMark = t._LinkMark;
		_ModUrl = t._ModUrl;
		_PermitLevel = t._PermitLevel;
		_ShowOrder = t._ShowOrder;
		_SystemMark = t._SystemMark;
	}

	static String escapeHtml(String s)
	{
		if (s == null)
			return "";
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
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
