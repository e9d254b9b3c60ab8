/*
 * Reads and writes one table of one employee's record, with the table chosen by label or by ID
 * through Table. The loading constructors call load, which renders every field of the first
 * matching row as display or edit HTML through HtmlObject and keeps it in htmlValues. getVal and
 * getAutoHtml read htmlValues back, with getAutoHtml laying it out as a form table. Update takes
 * values from request parameters named E, then _FieldParentID, an underscore and _FieldName. It
 * first runs a duplicate check and then issues an UPDATE whose SET and WHERE columns depend on
 * each Prop's _ValueType.
 */
package net.lanvabex.campus.Employee;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;
import net.lanvabex.campus.util.StringUtils;

public class Employee1
{
    public int _EmployeeID;

    /**
     * When true, load renders fields with getShowHtmlObj; when false, with getUpdateHtmlObj.
     */
    private boolean showOnly;

    /**
     * Maps each Prop's _FieldLabel to its rendered HTML. load fills it, and getVal(String) and
     * getAutoHtml read it.
     */
    private Hashtable htmlValues;

    public String _TableLabel;

    private Table table;

    private Connection connection = null;

    private HtmlObject htmlObject;

    private PreparedStatement preparedStatement = null;

    private ResultSet resultSet;

    private String sql;

    private Statement statement = null;

    public Employee1( int EmployeeID, String TableLabel, boolean ShowOnly )
    {
        resultSet = null;
        sql = null;
        table = null;
        htmlValues = null;
        showOnly = false;
        htmlObject = new HtmlObject();
        _TableLabel = null;
        _EmployeeID = EmployeeID;
        table = new Table( TableLabel );
        // _TableLabel takes the label that Table resolved, not the argument passed in.
        _TableLabel = table._FieldLabel;
        showOnly = ShowOnly;
        load();
    }

    public Employee1( int EmployeeID, int TableID, boolean ShowOnly )
    {
        resultSet = null;
        sql = null;
        table = null;
        htmlValues = null;
        showOnly = false;
        htmlObject = new HtmlObject();
        _TableLabel = null;
        _EmployeeID = EmployeeID;
        table = new Table( TableID );
        _TableLabel = table._FieldLabel;
        showOnly = ShowOnly;
        load();
    }

    /**
     * Sets no table and runs no load, so table and htmlValues stay null.
     */
    public Employee1()
    {
        resultSet = null;
        sql = null;
        table = null;
        htmlValues = null;
        showOnly = false;
        htmlObject = new HtmlObject();
        _TableLabel = null;
    }

    public boolean Update( HttpServletRequest request )
    {
        try
        {
            // Returns false without touching the database when the Table has no _FieldName.
            if( table._FieldName == null )
                return false;
            String TableName = table.getTableName();
            Vector vecProp = table.getPropsList();
            Prop myProp;
            connection = DbConnectionManager.getConnection();
            String tempStr = "";
            String tempStr2 = "";
            boolean afterfirst = false;
            boolean afterfirst2 = false;
            boolean hasOnly = false;
            // The first pass builds a duplicate check. Each _ValueType 1 field adds name='value'
            // and each _ValueType 2 field adds name<>'value', all joined by and. The value goes
            // through StringUtils.replace of ' with '' before it is quoted.
            for( int i = 0; i < vecProp.size(); i++ )
            {
                myProp = (Prop)vecProp.get( i );
                if( myProp._ValueType == 1 )
                {
                    if( afterfirst )
                        tempStr += " and ";
                    tempStr += myProp._FieldName + "='" + StringUtils.replace( ParamUtils.getParameter( request, ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString(), myProp._DefaultValue ), "'", "''" ) + "'";
                    afterfirst = true;
                    hasOnly = true;
                    continue;
                }
                if( myProp._ValueType == 2 )
                {
                    if( afterfirst )
                        tempStr += " and ";
                    tempStr += myProp._FieldName + "<>'" + StringUtils.replace( ParamUtils.getParameter( request, ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString(), myProp._DefaultValue ), "'", "''" ) + "'";
                    afterfirst = true;
                }
            }

            // The check runs only when a _ValueType 1 field exists. A row that has the same
            // _ValueType 1 values and differs in each _ValueType 2 value makes Update return false
            // with nothing written.
            if( hasOnly )
            {
                sql = "select * from " + TableName + " where " + tempStr;
                preparedStatement = connection.prepareStatement( sql );
                resultSet = preparedStatement.executeQuery();
                if( resultSet.next() )
                {
                    resultSet.close();
                    preparedStatement.close();
                    connection.close();
                    return false;
                }
                resultSet.close();
                preparedStatement.close();
            }
            int keyFieldCount = 0;
            int availableFields = 0;
            afterfirst = false;
            tempStr = "";
            // The second pass uses only fields whose parameter is present. _ValueType 0 or 1
            // becomes a SET column and higher types become WHERE key columns; availableFields
            // counts both kinds and keyFieldCount counts the keys.
            for( int i = 0; i < vecProp.size(); i++ )
            {
                myProp = (Prop)vecProp.get( i );
                if( request.getParameter( ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString() ) == null )
                    continue;
                if( myProp._ValueType < 2 )
                {
                    if( afterfirst )
                        tempStr += ",";
                    tempStr += " " + myProp._FieldName + "=? ";
                    afterfirst = true;
                } else
                {
                    if( afterfirst2 )
                        tempStr2 += " and ";
                    tempStr2 += " " + myProp._FieldName + "=?";
                    keyFieldCount++;
                    afterfirst2 = true;
                }
                availableFields++;
            }

            // The update runs only with at least one SET column and one key column; otherwise the
            // connection is just closed, and Update still returns true.
            if( tempStr.length() > 0 && tempStr2.length() > 0 )
            {
                sql = "update " + TableName + " set " + tempStr + " where " + tempStr2;
                preparedStatement = connection.prepareStatement( sql );
                int keyFieldCount2 = 0;
                int j = 0;
                // SET placeholders come before WHERE ones. For fields A (set), K (key), B (set):
                // availableFields=3 and keyFieldCount=1. A binds at j+1-keyFieldCount2 = 0+1-0 =
                // 1, K binds at 3-1+1 = 3, and B binds at 2+1-1 = 2.
                for( int i = 0; i < vecProp.size(); i++ )
                {
                    myProp = (Prop)vecProp.get( i );
                    if( request.getParameter( ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString() ) == null )
                        continue;
                    if( myProp._ValueType < 2 )
                    {
                        // In SET columns only, a _FieldType 5 field whose default is SystemTime
                        // gets the current time as formatted by CString. A _FieldType 7 field
                        // whose default is LogUserID gets the session's UserID attribute instead
                        // of the request value.
                        if( myProp._FieldType == 5 && myProp._DefaultValue.equals( "SystemTime" ) )
                        {
                            Calendar cal = Calendar.getInstance();
                            CString cstring = new CString();
                            preparedStatement.setString( j + 1 - keyFieldCount2, cstring.getDateString( cal.getTime() ) );
                        } else
                        if( myProp._FieldType == 7 && myProp._DefaultValue.equals( "LogUserID" ) )
                            preparedStatement.setString( j + 1 - keyFieldCount2, request.getSession().getAttribute( "UserID" ).toString() );
                        else
                            preparedStatement.setString( j + 1 - keyFieldCount2, ParamUtils.getParameter( request, ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString(), myProp._DefaultValue ) );
                    } else
                    {
                        keyFieldCount2++;
                        preparedStatement.setString( availableFields - keyFieldCount + keyFieldCount2, ParamUtils.getParameter( request, ( new StringBuffer() ).append( "E" ).append( myProp._FieldParentID ).append( "_" ).append( myProp._FieldName ).toString(), myProp._DefaultValue ) );
                    }
                    j++;
                }

                preparedStatement.executeUpdate();
                preparedStatement.close();
                connection.close();
            } else
                connection.close();
        }
        catch( Exception ex )
        {
            // On any failure the error is printed, every open JDBC object is closed, and false is
            // returned.
            System.err.println( ( new StringBuffer() ).append( "Employee1's Update err:" ).append( ex.getMessage() ).toString() );
            DbConnectionManager.close( resultSet, preparedStatement, connection );
            return false;
        }
        return true;
    }

    /**
     * Builds a two-column label/value table from htmlValues for fields with _ValueType 0 or 1.
     * Values of higher-type fields are collected in tmpStr and appended after the closing table
     * tag without labels.
     */
    public String getAutoHtml()
    {
        String AutoHtml = "";
        try
        {
            Vector vecProps = table.getPropsList();
            Prop myProp;
            String tmpStr = "";
            AutoHtml = "<table width=100% border=0 cellspacing=2 cellpadding=0 class=f90>\n";
            for( int i = 0; i < vecProps.size(); i++ )
            {
                myProp = (Prop)vecProps.get( i );
                if( myProp._ValueType > 1 )
                {
                    tmpStr += getVal( myProp._FieldLabel );
                    continue;
                }
                AutoHtml += "<tr>\n";
                AutoHtml += "<td width=80 align=right height=20 nowrap>" + myProp._FieldLabel + "&nbsp;</td>\n";
                AutoHtml += "<td>" + getVal( myProp._FieldLabel ) + "</td>\n";
                AutoHtml += "</tr>\n";
            }

            AutoHtml += "</table>\n";
            AutoHtml += tmpStr;
        }
        catch( Exception ex )
        {
            System.err.println( ( new StringBuffer() ).append( "Employee1 getAutoHtml err:" ).append( ex.getMessage() ).toString() );
        }
        return AutoHtml;
    }

    private void load()
    {
        htmlValues = new Hashtable();
        try
        {
            // With no _FieldName, htmlValues stays an empty map, so every getVal(String) returns
            // an empty string.
            if( table._FieldName == null )
                return;
            Vector myVec = table.getPropsList();
            Enumeration enuProp = myVec.elements();
            String TableName = table.getTableName();
            connection = DbConnectionManager.getConnection();
            // The query uses a local sql, so the sql field keeps its previous value.
            String sql = "select * from " + TableName + " where EmployeeID=?";
            preparedStatement = connection.prepareStatement( sql );
            preparedStatement.setInt( 1, _EmployeeID );
            resultSet = preparedStatement.executeQuery();
            // Only the first matching row is rendered; with no row, htmlValues stays empty.
            if( resultSet.next() )
                while( enuProp.hasMoreElements() )
                {
                    Prop myProp = (Prop)enuProp.nextElement();
                    String FieldVal = resultSet.getString( myProp._FieldName );
                    if( showOnly )
                        htmlValues.put( myProp._FieldLabel, htmlObject.getShowHtmlObj( myProp, FieldVal ) );
                    else
                        htmlValues.put( myProp._FieldLabel, htmlObject.getUpdateHtmlObj( myProp, FieldVal ) );
                }
            resultSet.close();
            preparedStatement.close();
            connection.close();
        }
        catch( Exception ex )
        {
            System.err.println( ( new StringBuffer() ).append( "Employee1 getTableInfor err:" ).append( ex.getMessage() ).toString() );
            DbConnectionManager.close( resultSet, preparedStatement, connection );
        }
    }

    /**
     * Ignores the loaded row: it builds a Prop from the table's _FieldID and the given label and
     * renders it as edit HTML with DefaultVal. It returns an empty string when the table has no
     * label or the Prop gets none.
     */
    public String getVal( String FieldLable, String DefaultVal )
    {
        String myVal = "";
        if( table._FieldLabel != null )
        {
            Prop myProp = new Prop( table._FieldID, FieldLable );
            if( myProp._FieldLabel != null )
                myVal = htmlObject.getUpdateHtmlObj( myProp, DefaultVal );
        }
        return myVal;
    }

    public String getVal( String FieldLabel )
    {
        String myVal = "";
        // Returns an empty string for any label that load did not store.
        if( htmlValues.containsKey( FieldLabel ) )
            myVal = htmlValues.get( FieldLabel ).toString();
        return myVal;
    }
}
