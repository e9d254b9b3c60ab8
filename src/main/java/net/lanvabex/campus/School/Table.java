package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

/**
 * 数据表定义类：act_ini_properties 中 FieldParentID=0 的一行。
 * _FieldName is the physical table name and is used as it is, without a prefix. The column rows
 * of the table are the rows whose FieldParentID equals _FieldID.
 */
public class Table
{
	public int _FieldID;//表编号，也是各字段的FieldParentID
	public String _FieldLabel;//表名称描述
	public String _FieldName;//物理表名

	//constructor function
	//没有找到对应的表行时各字段保持0和null
	public Table(String FieldLabel)
	{
		getTableInfor("FieldLabel", FieldLabel);
	}

	public Table(int FieldID)
	{
		getTableInfor("FieldID", new Integer(FieldID));
	}

	private void getTableInfor(String KeyName, Object KeyValue)
	{
		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		try
		{
			connection = DbConnectionManager.getConnection();
			String sql = "select FieldID,FieldLabel,FieldName from act_ini_properties where " + KeyName + "=? and FieldParentID=0";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setObject(1, KeyValue);
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next())
			{
				this._FieldID = resultSet.getInt("FieldID");
				this._FieldLabel = resultSet.getString("FieldLabel");
				this._FieldName = resultSet.getString("FieldName");
			}
		}
		catch (Exception ex)
		{
			System.err.println("Table getTableInfor err:" + ex.getMessage());
		}
		finally
		{
			DbConnectionManager.close(resultSet, preparedStatement, connection);
		}
	}

	//本表中名称描述为FieldLabel的字段
	public Prop getProp(String FieldLabel)
	{
		return new Prop(this._FieldID, FieldLabel);
	}

	//本表的全部字段，按ShowOrder排序
	public Vector getPropsList()
	{
		return new Prop().getPropsList(this._FieldID);
	}
}
