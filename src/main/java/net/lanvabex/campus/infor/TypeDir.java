package net.lanvabex.campus.infor;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 栏目定位树：从站点根栏目到当前栏目的路径。
 * After construction, index 0 holds the top type, then each ancestor down to the current type,
 * then the chain of first children below it. Levels count from 1.
 */
public class TypeDir
{
	private Vector _Dir = new Vector();//父目录堆栈
	private int _CurrentLevel = 1;

	public TypeDir(int TopTypeID, int CurrentTypeID)
	{
		addUpDir(TopTypeID, CurrentTypeID);
		// addUpDir collects parents from the current type upward, so the list is reversed to run
		// top-down. For type 5 under 3 under top 0 this gives [3,0], reversed to [0,3]; then 5 is
		// appended and the current level is 2.
		Collections.reverse(_Dir);
		// An empty list means the current type was not found, so the top type is used instead.
		if (_Dir.size() == 0)
			CurrentTypeID = TopTypeID;
		_Dir.add(Integer.valueOf(CurrentTypeID));
		_CurrentLevel = _Dir.indexOf(Integer.valueOf(CurrentTypeID));
		addDownDir(CurrentTypeID);
	}

	/**
	 * Levels 1 to the current level, joined by Separator. An empty ProgPath gives plain titles.
	 * The marker "homepath" links each level to its own _ModUrl?TypeID=; any other ProgPath links
	 * every level to ProgPath?TypeID=. Entries whose id is 0 or less are skipped.
	 */
	public String getPath(String ProgPath, String Separator, String aCss)
	{
		String path = "";
		String s1 = "";
		String s2 = "";
		try
		{
			if (_Dir.size() > 1)
			{
				for (int i = 1; i <= _CurrentLevel; i++)
				{
					Type t = new Type(getTypeID(i));
					if (t._TypeID > 0)
					{
						if (ProgPath.length() > 0)
						{
							if (ProgPath.equals("homepath"))
							{
								s1 = "<a href=\"" + Type.escapeHtml(t._ModUrl) + "?TypeID=" + t._TypeID + "\" class=" + aCss + ">";
								s2 = "</a>";
							}
							else
							{
								s1 = "<a href=\"" + ProgPath + "?TypeID=" + t._TypeID + "\" class=" + aCss + ">";
								s2 = "</a>";
							}
						}
						if (path.length() > 0)
							path += Separator;
						path += (s1 + Type.escapeHtml(t._Title) + s2);
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.err.println("getPath err:" + ex.getMessage());
		}
		return path;
	}

	//Returns 0 when the level is out of range.
	public int getTypeID(int Level)
	{
		try
		{
			return ((Integer) _Dir.get(Level)).intValue();
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	public int size()
	{
		return _Dir.size();
	}

	// 沿排序最靠前的子栏目逐级向下加入目录
	private void addDownDir(int CurrentTypeID)
	{
		try
		{
			Enumeration enu = Type.TypesCache.elements();
			int minOdr = 0;
			int subTypeID = 0;
			boolean isAfterfirst = false;
			while (enu.hasMoreElements())
			{
				Type tt = (Type) enu.nextElement();
				if (tt._TypeParentID == CurrentTypeID)
				{
					// Keeps the child with the smallest _ShowOrder; on ties the first one met in
					// Hashtable order wins.
					if (!isAfterfirst || minOdr > tt._ShowOrder)
					{
						minOdr = tt._ShowOrder;
						subTypeID = tt._TypeID;
					}
					isAfterfirst = true;
				}
			}
			// Stops when the type has no child.
			if (subTypeID > 0)
			{
				_Dir.add(Integer.valueOf(subTypeID));
				addDownDir(subTypeID);
			}
		}
		catch (Exception ex)
		{
			System.err.println("getDownDir err:" + ex.getMessage());
		}
	}

	private void addUpDir(int TopTypeID, int CurrentTypeID)
	{
		try
		{
			Type t = new Type(CurrentTypeID);
			// A type that is not found empties the list, which the constructor reads as not found.
			if (t._TypeID > 0)
			{
				_Dir.add(Integer.valueOf(t._TypeParentID));
				// Stops once the parent is the top type, after that parent has been added.
				if (t._TypeParentID != TopTypeID)
					addUpDir(TopTypeID, t._TypeParentID);
			}
			else
				_Dir.clear();
		}
		catch (Exception ex)
		{
			System.err.println("getUpDir err:" + ex.getMessage());
		}
	}
}
