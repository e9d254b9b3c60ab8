/*
 * Deletes every row for one StudentID from each table in the list returned by
 * Table.getTablesList(). A new connection is opened and closed for each table. Any exception stops
 * the loop, leaving the earlier deletions in place, and returns false.
 */
package net.lanvabex.campus.Student;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

/**
 * 该类实现删除一个学生的所有的相关信息。该类主要做删除一个学生的动作，对于添加到具体哪个表，哪个字段由动态的系统管理
 */
public class StudentDelete {
    /** 数据库连接 */
    private Connection connection = null;
    /** 预定义的主要操作 */
    private PreparedStatement preparedStatement = null;
    /** 查询结果集 */
    private ResultSet resultSet;
    /** 查询语句 */
    private String sqlString;
    private Statement statement = null;

    public StudentDelete() {
        resultSet = null;
        sqlString = null;
    }

    /**
     * 实现删除该用户的私有信息。
     * @param StudentID int 学生的学号
     * @return boolean 返回删除是否成功
     */
    public boolean Delete(int StudentID) {
        try {
            /**创建一个表的自由树*/
            Table myTab=new Table();
            Vector vecTables=myTab.getTablesList();
            String TableName="";
            // The same delete runs against every table, whatever its type, so a table without a
            // StudentID column makes the statement fail.
            for (int i=0;i<vecTables.size();i++){
                Table myTab2=(Table)vecTables.get(i);
                TableName=myTab2.getTableName();

                /**连接数据库*/
                connection = DbConnectionManager.getConnection();

                sqlString = "delete from " + TableName + " where StudentID=?";
                preparedStatement = connection.prepareStatement(sqlString);
                preparedStatement.setInt(1, StudentID);
                preparedStatement.executeUpdate();

                /**关闭链接*/
                preparedStatement.close();
                connection.close();
            }
            return true;
        } catch (Exception ex) {
            System.err.println("StudentDelete's Delete err:" +ex.getMessage());
            return false;
        } finally {
            // Closes the statement and connection still open when an exception interrupted a
            // table's delete.
            DbConnectionManager.close(null, preparedStatement, connection);
        }
    }
}
