/*
 * Manages admission class-assignment rows in the 学生入学分班表 table. Single-row create, update and
 * delete go through the inherited School methods and take their values from request parameters,
 * while batchCreate adds many numbered form rows at once and two methods build list queries for
 * pages. startAssign loads a grade's students, shuffles and then sorts them by score, and gives
 * out unified codes. It then spreads the students over the requested classes, numbers them inside
 * each class and writes the results back through saveStudents. saveToStuLib copies rows not yet
 * saved into act_student_base and marks them. The JDBC connection, statement and result set live
 * in instance fields that every database method shares and closeAll releases, so calls on one
 * instance must not overlap.
 */
package net.lanvabex.campus.School;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import net.lanvabex.campus.util.ParamUtils;

/**
 * 入学编班（入学管理信息查询）管理类
 */
public class ClassAssign extends School
{
    /**
     * Working Prop: the constructor points it at the 入学ID key, ClassAssignDelete reloads it, and
     * batchCreate uses it as its loop variable over _TableProps.
     */
    private Prop currentProp;
    /**
     * Shared JDBC handles: each database method opens them in its try block, and closeAll releases
     * them in finally and resets them to null.
     */
    private java.sql.Connection conn = null;
    private java.sql.PreparedStatement pstmt = null;
    private java.sql.ResultSet resultSet = null;
    private String sql = null;
    private java.sql.Statement stmt = null;

    /**
     * Constructor
     *
     * @param ClassAssignID - ClassAssign ID
     */
    public ClassAssign(String ClassAssignID)
    {
        super("学生入学分班表");
        currentProp = null;
        // The key's current value must be set before getTableProps is called, because that call
        // receives the prop carrying the ID.
        currentProp = this.getProp("入学ID");
        currentProp._CurrentValue = ClassAssignID;
        getTableProps(currentProp);
    }

    /**
     * Constructor
     */
    public ClassAssign()
    {
        super("学生入学分班表");
        // currentProp stays null here, which is fine for ClassAssignDelete because it fetches the
        // key prop from _myTab itself.
        currentProp = null;

    }

    /**
     * create
     *
     * @param request a HttpServletRequest object
     * @return boolean - true if successful add ClassAssign information to DataBase otherwise false
     */
    public boolean ClassAssignCreate(HttpServletRequest request)
    {
        // Request values must be copied into the props before Create runs, since Create works from
        // those prop values.
        getPropCreateValues(request);
        return Create();
    }

    /**
     * delete
     *
     * @param ClassAssignID - ClassAssignID
     * @return boolean true if the ClassAssign
     *         information can be successfully deleted from database otherwise false
     */
    public boolean ClassAssignDelete(String ClassAssignID)
    {
        currentProp = _myTab.getProp("入学ID");
        currentProp._CurrentValue = ClassAssignID;
        return Delete(currentProp);
    }

    /**
     * update
     *
     * @param request a HttpServletRequest object，it has set field's name and value
     * @return boolean true if successful,update the ClassAssign
     *         information and it can save to dataBase
     */
    public boolean ClassAssignUpdate(HttpServletRequest request)
    {
        getPropUpdateValues(request);
        return Update();
    }

    /**
     * batch create the rows numbered minid..maxid from the request
     *
     * @param request a HttpServletRequest object
     * @return boolean true if every row was created
     */
    public boolean batchCreate(HttpServletRequest request)
    {
        boolean issuccess = true;
        try
        {
            // The defaults of minid 1 and maxid 0 make the loop run zero times when the form sends
            // no range, and the method then returns true.
            int minid = ParamUtils.getIntParameter(request, "minid", 1);
            int maxid = ParamUtils.getIntParameter(request, "maxid", 0);
            for (int i = minid; i <= maxid; i++)
            {
                for (int j = 0; j < this._TableProps.size(); j++)
                {
                    currentProp = (Prop) this._TableProps.get(j);
                    // Parameter names follow the pattern "I" + parent ID + "_" + field name + row
                    // number, so field Name with parent 3 on row 2 is read from I3_Name2, and a
                    // missing parameter falls back to the prop's default value.
                    currentProp._newValue = ParamUtils.getParameter(request, "I" + currentProp._FieldParentID + "_" + currentProp._FieldName + i, currentProp._DefaultValue);
                }
                // A row with no 学生姓名 is a blank row of the form and is skipped.
                if (!getProp("学生姓名")._newValue.equals("") && !Create())
                {
                    // A failed row only clears the result flag, so the loop still tries every
                    // later row.
                    issuccess = false;
                }
            }
        } catch (Exception ex)
        {
            // An exception, unlike a failed Create, abandons all remaining rows.
            System.err.println("ClassAssign batchCreate err:" + ex.getMessage());
            issuccess = false;
        }
        return issuccess;
    }

    /**
     * 判断编号格式与起始编号是否一致，返回字母前缀长度
     * 不小于0表示一致，-1表示不一致
     */
    private int letterPrefixLength(String Pattern, String startNum)
    {
        // Returns the number of letters in the pattern, but only when all letters come before the
        // first non-letter, both strings have the same length, and the rest of startNum parses as
        // an int. For example, pattern AB0000 with start AB0012 gives 2. Pattern A0B0 gives -1,
        // and a pattern made only of letters gives -1 because parsing the empty remainder fails.
        if (!Pattern.equals(""))
        {
            int j = 0;
            if (!(Pattern.length() == startNum.length())) return -1;
            boolean afterfirst = false; //是否已经错列
            for (int i = 0; i < Pattern.length(); i++)
            {
                if (Character.isLetter(Pattern.charAt(i)))
                {
                    j++;
                    if (afterfirst) return -1;
                } else
                {
                    afterfirst = true;
                }
            }
            //数字部份是否全为数字
            try
            {
                // Only the part after the prefix is checked, so a value too large for an int, or a
                // start whose first j characters are not letters but whose tail is numeric, is
                // judged only by this parse.
                Integer.parseInt(startNum.substring(j));
            } catch (Exception ex)
            {
                return -1;
            }
            return j;
        } else
        {
            return -1;
        }
    }

    /**
     * 平均将学生分入班级
     *
     * @param StuList     传入学生列表
     * @param GrdClsID    班级ID
     * @param ClsStuCount 班级人数
     * @return 返回剩余的学生列表
     */
    private Vector divideStudents(Vector StuList, int GrdClsID, int ClsStuCount)
    {
        try
        {
            //  班级人数多于一人时按等间距抽取学生
            if (ClsStuCount > 1 && StuList.size() > 0)
            {
                // The step spreads the picks across the whole score-sorted list, and subtracting
                // remcount corrects for the left shift caused by earlier removals. With 10
                // students and a class of 4, the step is 3.33 and the indexes are 0, 2, 5 and 7,
                // which clamps to 6. These pick original positions 0, 3, 7 and 9.
                float step = (float) StuList.size() / (ClsStuCount - 1);
                int remcount = 0;
                for (int i = 0; i < ClsStuCount; i++)
                {
                    if (StuList.size() > 0)
                    {
                        int index = Math.round(i * step) - remcount;
                        // Rounding can reach one past the end of the shrunken list on the last
                        // pick, so the index is clamped to the last element.
                        if (index > StuList.size() - 1) index = StuList.size() - 1;
                        ((Student) StuList.get(index)).GradeClassID = GrdClsID;
                        StuList.remove(index);
                        remcount++;
                    }
                }
            } else if (ClsStuCount == 1 && StuList.size() > 0)
            {
                ((Student) StuList.get(0)).GradeClassID = GrdClsID;
                StuList.remove(0);
            }
        } catch (Exception ex)
        {
            System.err.println("divideCls err:" + ex.getMessage());
        }
        // The same Vector is returned without the assigned students, so the caller passes it on to
        // the next class.
        return StuList;
    }

    /**
     * get Batch Create List
     *
     * @return Query
     */
    public Query getBatchCreateList()
    {
        // Only the columns are set up here; no filters, links or ExecuteQuery call are added.
        Query myQuery = new Query();
        try
        {
            Table myTab = new Table("学生入学分班表");
            myQuery.addTable(myTab);
            QueryResultElement myRes = new QueryResultElement(myTab.getProp("入学ID"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("学生姓名"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("性别"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("入学总分"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("编入年级"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("编入班级"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("毕业学校"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("家庭住址"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("邮编"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("联系电话"), "");
            myQuery.addElement(myRes);
        } catch (Exception ex)
        {
            System.err.println("getBatchCreateList err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * get all ClassAssign information
     *
     * @return Query object
     */
    public Query getClassAssignList(HttpServletRequest request)
    {
        Query myQuery = new Query();
        try
        {
            //创建用于查询的Table
            Table myTab = new Table("学生入学分班表");
            myQuery.addTable(myTab);
            QueryResultElement myRes = new QueryResultElement(myTab.getProp("入学ID"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("学生姓名"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("性别"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("入学总分"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("编入班级"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("班内编号"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("学号"), "");
            myQuery.addElement(myRes);
            myRes = new QueryResultElement(myTab.getProp("统一编号"), "");
            myQuery.addElement(myRes);
            QueryHandleElement myHan;
            // The edit and delete links each pass the row's 入学ID to their JSP page.
            myHan = new QueryHandleElement("<img src=\"/prog/images/edit.gif\" border=0 alt=修改>", "ClassAssignUpdate.jsp");
            myHan.add(myTab.getProp("入学ID"));
            myQuery.addElement(myHan);
            myHan = new QueryHandleElement("<img src=\"/prog/images/delete.gif\" border=0 alt=删除>", "ClassAssignDelete.jsp");
            myHan.add(myTab.getProp("入学ID"));
            myQuery.addElement(myHan);

            // These three props become the AND filters that a posted search form can fill in.
            Prop myProp = myTab.getProp("编入年级");
            myQuery.addAvtiveTermAND(myProp);
            myProp = myTab.getProp("编入班级");
            myQuery.addAvtiveTermAND(myProp);
            myProp = myTab.getProp("学生姓名");
            myQuery.addAvtiveTermAND(myProp);

            // Filters from the request apply only on POST, and isNavigator picks page navigation
            // over a new search; a GET runs the query unfiltered.
            if (request.getMethod().compareTo("POST") == 0)
            {
                if (ParamUtils.getBooleanParameter(request, "isNavigator"))
                {
                    myQuery.setNavQuery(request);
                } else
                {
                    myQuery.setActiveQuery(request);
                }
            }
            myQuery.ExecuteQuery();
        } catch (Exception ex)
        {
            // On error the partly built query is still returned to the page.
            System.err.println("getClassAssignList err:" + ex.getMessage());
        }
        return myQuery;
    }

    /**
     * 数字前补零
     */
    private String padNumber(int num, int numsize)
    {
        // Pads with leading zeros up to numsize but never cuts: padNumber(12, 4) gives "0012",
        // while padNumber(12345, 4) gives "12345" because n is negative and the loop is skipped.
        int n = numsize - String.valueOf(num).length();
        String s = String.valueOf(num);
        for (int i = 1; i <= n; i++)
        {
            s = "0" + s;
        }
        return s;
    }

    /**
     * 关闭结果集、语句和连接
     */
    private void closeAll()
    {
        // Resetting to null lets the next database method start from clean fields.
        net.lanvabex.campus.database.DbConnectionManager.close(resultSet, pstmt, conn);
        resultSet = null;
        pstmt = null;
        conn = null;
    }

    /**
     * 获取年级学生人数
     */
    public int getGradeStuCount(int GradeID)
    {
        int count = 0;
        try
        {
            conn = net.lanvabex.campus.database.DbConnectionManager.getConnection();
            sql = "select count(*) from act_ini_classassign where GradeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, GradeID);
            resultSet = pstmt.executeQuery();
            if (resultSet.next())
            {
                // The count stays 0 when the query fails or returns no row.
                count = resultSet.getInt(1);
            }
        } catch (Exception ex)
        {
            System.err.println("getGradeStuCount err:" + ex.getMessage());
        } finally
        {
            closeAll();
        }
        return count;
    }

    /**
     * 找出入学成绩年级为GradeID的学生
     *
     * @param GradeID 入学成绩年级ID
     * @return Vector
     */
    private Vector loadStudents(int GradeID)
    {
        Vector StuList = new Vector();
        try
        {
            conn = net.lanvabex.campus.database.DbConnectionManager.getConnection();
            sql = "select * from act_ini_classassign where GradeID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, GradeID);
            resultSet = pstmt.executeQuery();
            while (resultSet.next())
            {
                Student myStu = new Student();
                myStu.AssignID = resultSet.getInt("AssignID");
                myStu.Sex = resultSet.getInt("Sex");
                myStu.GradeID = resultSet.getInt("GradeID");
                myStu.GradeClassID = resultSet.getInt("GradeClassID");
                myStu.TotallScore = resultSet.getInt("TotallScore");
                myStu.UniCode = resultSet.getString("UniCode");
                myStu.StudentNo = resultSet.getString("StudentNo");
                myStu.NoInClass = resultSet.getInt("NoInClass");
                StuList.add(myStu);
            }
        } catch (Exception ex)
        {
            System.err.println("getStuList err:" + ex.getMessage());
            // A failed load yields an empty list, so startAssign then assigns and saves nothing.
            StuList.clear();
        } finally
        {
            closeAll();
        }
        return StuList;
    }

    /**
     * 保存入学编班学生列表
     *
     * @param StuList 传入学生列表
     */
    private void saveStudents(Vector StuList)
    {
        try
        {
            conn = net.lanvabex.campus.database.DbConnectionManager.getConnection();
            // Only the class, student number, unified code and in-class number are written back,
            // keyed by AssignID.
            sql = "update act_ini_classassign set GradeClassID=?, StudentNo=?,UniCode=?,NoInClass=? where AssignID=?";
            pstmt = conn.prepareStatement(sql);
            // One statement is reused for every student. An exception stops the loop at that
            // student and goes to the caller.
            for (int i = 0; i < StuList.size(); i++)
            {
                Student Stu = (Student) StuList.get(i);
                pstmt.setInt(1, Stu.GradeClassID);
                pstmt.setString(2, Stu.StudentNo);
                pstmt.setString(3, Stu.UniCode);
                pstmt.setInt(4, Stu.NoInClass);
                pstmt.setInt(5, Stu.AssignID);
                pstmt.executeUpdate();
            }
        } catch (Exception ex)
        {
            System.err.println("saveStuList err:" + ex.getMessage());
            // The error is rethrown so that startAssign fails visibly instead of appearing to
            // succeed.
            throw new RuntimeException("saveStuList err:" + ex.getMessage(), ex);
        } finally
        {
            closeAll();
        }
    }

    /**
     * 保存到学生库表act_student_base
     */
    public int saveToStuLib(int GradeID)
    {
        int total = 0;
        try
        {
            conn = net.lanvabex.campus.database.DbConnectionManager.getConnection();
            // Only rows with SaveMark=0 are picked, so running this again skips students already
            // copied.
            sql = "select StudentNo,UniCode,NoInClass,Name,Sex,HomeAddress,HomePostCode,HomePhone,GradeID,GradeClassID,GradudateSchool,AssignID from act_ini_classassign where GradeID=? and SaveMark=0";
            // A separate statement keeps the outer result set open while pstmt is replaced for
            // each row.
            java.sql.PreparedStatement selStmt = conn.prepareStatement(sql);
            selStmt.setInt(1, GradeID);
            resultSet = selStmt.executeQuery();
            while (resultSet.next())
            {
                try
                {
                    sql = "insert into act_student_base (StudentNo,UniCode,NoInClass,Name,Sex,HomeAddress,HomePostCode,HomePhone,GradeID,GradeClassID,GraduateFrom) values(?,?,?,?,?,?,?,?,?,?,?)";
                    pstmt = conn.prepareStatement(sql);
                    // Every column, numeric ones included, is bound as a string in select order,
                    // with GradudateSchool going into GraduateFrom.
                    pstmt.setString(1, resultSet.getString(1));
                    pstmt.setString(2, resultSet.getString(2));
                    pstmt.setString(3, resultSet.getString(3));
                    pstmt.setString(4, resultSet.getString(4));
                    pstmt.setString(5, resultSet.getString(5));
                    pstmt.setString(6, resultSet.getString(6));
                    pstmt.setString(7, resultSet.getString(7));
                    pstmt.setString(8, resultSet.getString(8));
                    pstmt.setString(9, resultSet.getString(9));
                    pstmt.setString(10, resultSet.getString(10));
                    pstmt.setString(11, resultSet.getString(11));
                    pstmt.executeUpdate();
                    // total counts only rows whose insert succeeded and is the method's return
                    // value.
                    total++;
                    pstmt.close();
                    sql = "update act_ini_classassign set SaveMark=1 where AssignID=?";
                    pstmt = conn.prepareStatement(sql);
                    // Column 12 is the row's AssignID, so this update marks the row just copied.
                    pstmt.setString(1, resultSet.getString(12));
                    pstmt.executeUpdate();
                } catch (java.sql.SQLException ex)
                {
                    // A SQLException on one row is logged and that row skipped, and the loop
                    // continues with the next.
                    System.err.println("saveToStuLib 学籍数据重复:" + ex.getMessage());
                } finally
                {
                    if (pstmt != null) pstmt.close();
                }
            }
            resultSet.close();
            resultSet = null;
            selStmt.close();
            pstmt = null;
            conn.close();
            conn = null;
        } catch (java.sql.SQLException ex)
        {
            System.err.println("saveToStuLib err:" + ex.getMessage());
        } finally
        {
            closeAll();
        }
        return total;
    }

    /**
     * 开始分配班级
     *
     * @param GradeID      入学成绩年级ID
     * @param GrdClsIDs    编入班级
     * @param ClsStuCounts 班级人数
     * @param UniCodePat   统一编号格式
     * @param StuNoPat     学号格式
     * @param UniStartNo   统一编号起始值
     * @param StuStartNo   各班学号起始值
     */
    public void startAssign(int GradeID, int[] GrdClsIDs, int[] ClsStuCounts, String UniCodePat, String StuNoPat, String UniStartNo, String[] StuStartNo)
    {
        /** 1、找出入学成绩年级为GradeID的学生，打乱后按成绩升序（同分学生顺序随机） */
        Vector StuList = loadStudents(GradeID);
        // Shuffling before the stable Collections.sort leaves students with equal scores in random
        // order, while the list as a whole runs by ascending score.
        Collections.shuffle(StuList);
        Collections.sort(StuList, new myOrder());
        /** 2、给学生分配统一编号 */
        //编号、学号起始数字
        int startNum;
        int gdLen = letterPrefixLength(UniCodePat, UniStartNo);
        Student Stu;
        // When the pattern and start do not match, no codes are assigned and each student keeps
        // the UniCode loaded from the table. For example, start G0098 with pattern A0000 gives
        // G0098, G0099, G0100 and so on.
        if (gdLen > -1)
        {
            String gdStr = UniStartNo.substring(0, gdLen);
            startNum = Integer.parseInt(UniStartNo.substring(gdLen));
            int actLen = UniStartNo.length() - gdLen;
            for (int i = 0; i < StuList.size(); i++)
            {
                Stu = (Student) StuList.get(i);
                Stu.UniCode = gdStr + padNumber(startNum, actLen);
                startNum++;
            }
        }
        /** 3、分配到班级 */
        Vector StuListcopy = new Vector(StuList);
        // Classes are filled in array order, and ClsStuCounts must be at least as long as
        // GrdClsIDs. Students left over after the last class keep the GradeClassID read from the
        // table.
        for (int i = 0; i < GrdClsIDs.length; i++)
        {
            StuListcopy = divideStudents(StuListcopy, GrdClsIDs[i], ClsStuCounts[i]);
        }
        /** 4、编班内编号和学号 */
        for (int k = 0; k < GrdClsIDs.length; k++)
        {
            // Each class has its own start value, so StuStartNo needs one entry per class. A class
            // whose start does not fit the pattern keeps its old numbers.
            gdLen = letterPrefixLength(StuNoPat, StuStartNo[k]);
            if (gdLen > -1)
            {
                String gdStr = StuStartNo[k].substring(0, gdLen);
                startNum = Integer.parseInt(StuStartNo[k].substring(gdLen));
                // In-class numbers start at 1 and follow ascending score within the class.
                int startNo = 1;
                int actLen = StuStartNo[k].length() - gdLen;
                for (int i = 0; i < StuList.size(); i++)
                {
                    Stu = (Student) StuList.get(i);
                    if (Stu.GradeClassID == GrdClsIDs[k])
                    {
                        Stu.StudentNo = gdStr + padNumber(startNum, actLen);
                        Stu.NoInClass = startNo;
                        startNo++;
                        startNum++;
                    }
                }
            }
        }
        /** 5、保存到数据库 */
        saveStudents(StuList);
    }

    /**
     * Holds only the columns of act_ini_classassign that assignment reads or writes.
     */
    private class Student
    {
        int AssignID;
        int GradeClassID;
        int GradeID;
        int NoInClass;
        int Sex;
        String StudentNo;
        int TotallScore;
        String UniCode;
    }

    private class myOrder implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            // Subtracting the scores orders students by ascending TotallScore.
            return ((Student) o1).TotallScore - ((Student) o2).TotallScore;
        }
    }


}
