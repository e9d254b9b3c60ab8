/*
 * Keeps the single school settings row, whose key is fixed at 1, loaded in memory. It creates that
 * row on first use and writes request values to it through the inherited update.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.http.HttpServletRequest;

public class SchoolSetting extends School{
	private Prop _prop=null;

	private Connection _connection=null;
    private PreparedStatement _preparedStatement=null;
    private ResultSet _resultSet=null;
    private String _sql=null;
    private Statement _statement=null;

	public SchoolSetting()
	{
		super("学校基本信息表");
		_prop=null;
		_prop=getProp("学校ID");
		_prop._CurrentValue="1";
		getTableProps(_prop);
		
		// An empty key after loading means no row 1 exists, so one is created and then loaded
		// again.
		if (getPropValue("学校ID",1).length()==0)
		{
			Create();
			getTableProps(_prop);
		}
	}

	public boolean SchoolSettingUpdate(HttpServletRequest request)
	{
		getPropUpdateValues(request);

		if (!Update())
			return (false);
		// Runs only after Update succeeds, copying each new value into the current value so the
		// object matches the saved row; on failure the old values remain.
		for (int i=0;i<_TableProps.size();i++)
		{
			_prop=( Prop )_TableProps.get(i);
			_prop._CurrentValue=_prop._newValue;
			_TableProps.setElementAt(_prop,i);
		}

		return (true);
	}

}
