/*
 * Builds the text of a SQL boolean condition in _TermSql by appending terms one after another.
 * Each column reference is written as the prefix "I", then the prop's _FieldParentID, a dot and
 * its _FieldName. A term compares two columns, compares a column with its current value as a
 * quoted literal, or nests another element's text in parentheses. A connector is written only when
 * text already exists, so the first term stands alone.
 */
package net.lanvabex.campus.School;

public class QueryTermElement{
	public String _TermSql="";

	private String _Prefix="I";

	/**
	 * Doubles each single quote so the value stays inside one SQL literal, e.g. O'Neil becomes
	 * O''Neil; null becomes an empty literal.
	 */
	private static String quoteLiteral(String value)
	{
		if (value==null)
			return "";
		return value.replace("'","''");
	}

	public void addStaticTermAND(Prop Prop1 ,Prop Prop2,String Relation)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" and ";
		// Relation is inserted with no spaces around it, so "=" yields text like I3.ID=I5.ID.
		_TermSql=_TermSql+_Prefix+Prop1._FieldParentID+"."+Prop1._FieldName+
					Relation+_Prefix+Prop2._FieldParentID+"."+Prop2._FieldName;
	}

	public void addStaticTermAND(Prop ValuedProp,String operator)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" and ";
			// Only the exact lower-case "like" gets % wildcards on both sides; any other operator,
			// including "LIKE", gets the plain quoted value.
			if (operator.equals("like"))
				_TermSql=_TermSql+_Prefix+ValuedProp._FieldParentID+"."+
					ValuedProp._FieldName+" "+operator+" '%"+
					quoteLiteral(ValuedProp._CurrentValue)+"%'";
			else
				_TermSql=_TermSql+_Prefix+ValuedProp._FieldParentID+"."+
					ValuedProp._FieldName+" "+operator+" '"+
					quoteLiteral(ValuedProp._CurrentValue)+"'";
	}

	public void addStaticTermAND(QueryTermElement myElement)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" and ";
		// Parentheses keep the nested element's own and/or grouping intact; an empty nested
		// element adds "()".
		_TermSql=_TermSql+"("+myElement._TermSql+")";
	}

	public void addStaticTermOR(Prop Prop1 ,Prop Prop2,String Relation)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" or ";
		// The and and or methods append to the same text without grouping, so mixed terms follow
		// SQL precedence, where and binds tighter.
		_TermSql=_TermSql+_Prefix+Prop1._FieldParentID+"."+Prop1._FieldName+
					Relation+_Prefix+Prop2._FieldParentID+"."+Prop2._FieldName;
	}

	public void addStaticTermOR(Prop ValuedProp,String operator)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" or ";
			if (operator.equals("like"))
				_TermSql=_TermSql+_Prefix+ValuedProp._FieldParentID+"."+
					ValuedProp._FieldName+" "+operator+" '%"+
					quoteLiteral(ValuedProp._CurrentValue)+"%'";
			else
				_TermSql=_TermSql+_Prefix+ValuedProp._FieldParentID+"."+
					ValuedProp._FieldName+" "+operator+" '"+
					quoteLiteral(ValuedProp._CurrentValue)+"'";
	}

	public void addStaticTermOR(QueryTermElement myElement)
	{
		if (_TermSql.length()>0)
			_TermSql=_TermSql+" or ";
		_TermSql=_TermSql+"("+myElement._TermSql+")";
	}
}
