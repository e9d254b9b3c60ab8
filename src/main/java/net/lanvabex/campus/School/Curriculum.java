/*
 * Builds the weekly timetable of one grade class in one term and writes it as an HTML table into a
 * JSP page. The timetable is a flat Vector of CurriculumCourse slots, ordered day by day. The
 * constructors first call initCounts, which reads the day and lesson counts from the Term and
 * creates the empty Vector. They then either fill every slot with a placeholder, or fill
 * placeholders and overwrite them with rows from act_ini_curriculum. printCourseTable walks the
 * same slot index to draw cells, passing course fields through htmlEscape or jsArg.
 */
package net.lanvabex.campus.School;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;

public class Curriculum {
    /**
     * Lessons per part of the day, as read from the term's properties; _TotallCourses is their sum
     * and is the row length of one day in courses.
     */
    public int _MorningCourses;
    public int _AfternoonCourses;
    public int _NightCourses;
    public int _TotallCourses;
    public int _WeekLearnDays;
    public String _TermID;
    public String _GradeClassID;
    private Prop prop = null;
    /**
     * The slot for a day and lesson sits at (day-1)*_TotallCourses+(lesson-1). With 4+4+2=10
     * lessons a day, Wednesday lesson 3 is at 2*10+2=22.
     */
    private Vector courses;

    /**
     * Only loadCourses uses these, and its finally block closes them.
     */
    private Connection connection = null;
    private PreparedStatement statement = null;
    private ResultSet resultSet = null;
    private String sql = null;

    public Curriculum(String GradeClassID, String TermID) {
        super();
        this._TermID = TermID;
        this._GradeClassID = GradeClassID;
        // initCounts must run first, because loadCourses needs the counts and the Vector it
        // creates.
        initCounts();
        loadCourses();
    }

    public Curriculum(String GradeClassID) {
        super();
        this._TermID = Term.getCurrentTermID();
        this._GradeClassID = GradeClassID;
        initCounts();
        loadCourses();
    }

    /**
     * Creates a grid of placeholders only, with grade class "0", and runs no database query.
     */
    public Curriculum() {
        super();
        this._TermID = Term.getCurrentTermID();
        initCounts();
        // This must be set before fillDefaultCourses, which copies _GradeClassID into every slot.
        _GradeClassID = "0";
        fillDefaultCourses();
    }

    private void initCounts() {
        Term myTerm = new Term(this._TermID);

        // A value that is not numeric throws NumberFormatException here, which is not caught and
        // so escapes from the constructor.
        this._WeekLearnDays = Integer.parseInt(myTerm.getPropValue(
                "周教学天数", 1));
        this._MorningCourses = Integer.parseInt(myTerm.getPropValue("上午课堂数",
                1));
        this._AfternoonCourses = Integer.parseInt(myTerm.getPropValue("下午课堂数",
                1));
        this._NightCourses = Integer.parseInt(myTerm.getPropValue("晚上课堂数", 1));
        this._TotallCourses = _MorningCourses + _AfternoonCourses +
                              _NightCourses;
        // The int argument only sets the capacity and the size stays 0, so slots must be added
        // before setElementAt can use an index.
        courses = new Vector(_WeekLearnDays * _TotallCourses);
    }

    private void loadCourses() {
        try {
            // Placeholders come first so that every index is in range, and slots with no row in
            // the table keep an empty subject and room.
            fillDefaultCourses();
            connection = DbConnectionManager.getConnection();
            sql =
                    "select * from act_ini_curriculum where TermID=? and GradeClassID=?";
            statement = connection.prepareStatement(sql);
            statement.setString(1, this._TermID);
            statement.setString(2, this._GradeClassID);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                int day = resultSet.getInt("DayOfWeek");
                int lesson = resultSet.getInt("LessonNo");
                // Rows outside the grid are skipped. Otherwise, with 10 lessons a day, day 1
                // lesson 11 would map to index 10 and overwrite day 2 lesson 1, and larger values
                // would throw.
                if (day < 1 || day > _WeekLearnDays || lesson < 1 ||
                    lesson > _TotallCourses) {
                    continue;
                }
                CurriculumCourse myCourse = new CurriculumCourse(
                        this._TermID,
                        this._GradeClassID,
                        resultSet.getString("SubjectID"),
                        resultSet.getString("ClassRoomID"),
                        resultSet.getString("DayOfWeek"),
                        resultSet.getString("LessonNo"));
                // slots are stored day by day, lessons within each day
                courses.setElementAt(myCourse,
                                     (resultSet.getInt("DayOfWeek") - 1) *
                                     _TotallCourses +
                                     resultSet.getInt("LessonNo") - 1);
            }
        } catch (Exception ex) {
            // A failure partway through leaves the rows read so far in place and every other slot
            // as a placeholder.
            System.err.println("getCourseTableData err:" + ex.getMessage());
        } finally {
            DbConnectionManager.close(resultSet, statement, connection);
        }
    }

    private void fillDefaultCourses() {
        try {
            // The day is i/_TotallCourses+1, and the lesson works out to i%_TotallCourses+1. With
            // 10 lessons, i=23 gives day 3, lesson 4. Subject and room "0" mark an empty slot.
            for (int i = 0; i < this._WeekLearnDays * _TotallCourses; i++) {
                CurriculumCourse myCourse = new CurriculumCourse(
                        this._TermID,
                        this._GradeClassID,
                        "0",
                        "0",
                        String.valueOf(i / _TotallCourses + 1),
                        String.valueOf((_TotallCourses + i) % _TotallCourses +
                                       1));
                courses.add(myCourse);
            }
        } catch (Exception ex) {
            System.err.println("getDefaultCourseTable err:" + ex.getMessage());
        }
    }

    public String getTermClassName() {
        return TermClass.getTermClassName(this._GradeClassID,this._TermID);
    }

    public String getTermName() {
        return Term.getTermName(this._TermID);
    }

    /**
     * Rows are lessons and columns are days. The header always names seven days, and the table is
     * padded to at least ten numbered rows.
     */
    public void printCourseTable(JspWriter out) {
        try {
            out.println("<table width=90% border=1 cellspacing=0 cellpadding=0 align=center class=f90>\n");
            out.println("<tr><td class=gl_tdBar width=30 align=center>序</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期一</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期二</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期三</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期四</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期五</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期六</td>\n");
            out.println("<td class=gl_tdBar nowrap>星期日</td></tr>\n");
            for (int j = 0; j < _TotallCourses; j++) {
                // A blank spacer row goes before the first afternoon lesson, and the next check
                // adds one before the first night lesson.
                if (j == _MorningCourses) {
                    out.println
                            (
                            "<tr><td class=gl_tdBar nowrap>&nbsp</td><td colspan=7>&nbsp</td></tr>");
                }
                if (j == _MorningCourses + _AfternoonCourses) {
                    out.println
                            (
                            "<tr><td class=gl_tdBar nowrap>&nbsp</td><td colspan=7>&nbsp</td></tr>");
                }
                out.println("<tr>");
                out.println("<td class=gl_tdBar align=center>" + (j + 1) +
                            "</td>");
                for (int i = 0; i < _WeekLearnDays; i++) {
                    CurriculumCourse myCourse = (CurriculumCourse) courses.get(
                            i * _TotallCourses + j);
                    out.print(
                            "<td onmouseover=\"this.className='gl_tdBar'\" onmouseout=\"this.className=''\" ");
                    // The cell's onclick passes the slot's six fields to a client-side getCourse
                    // call.
                    out.print("onclick=\"getCourse(" + jsArg(myCourse._TermID) + ",");
                    out.print(jsArg(myCourse._GradeClassID) + ",");
                    out.print(jsArg(myCourse._SubjectID) + ",");
                    out.print(jsArg(myCourse._ClassRoomID) + ",");
                    out.print(jsArg(myCourse._DayOfWeek) + ",");
                    out.print(jsArg(myCourse._LessonNo) + ")\">");
                    // The three divs of a cell all carry the slot index in their IDs, and the
                    // teacher and classroom divs start hidden.
                    out.println("<div ID=Subject" +
                                (i * _TotallCourses + j) + ">" +
                                htmlEscape(myCourse.getSubjectName()) + "&nbsp</div>");
                    out.println("<div ID=Teacher" + (i * _TotallCourses + j) +
                                " style='display:none'>" +
                                htmlEscape(myCourse.getTeacherName()) +
                                "&nbsp</div>");
                    out.println("<div ID=ClassRoom" + (i * _TotallCourses + j) +
                                " style='display:none'>" +
                                htmlEscape(myCourse.getClassRoomName()) +
                                "&nbsp</div>");
                    out.println("</td>\n");
                }
                // Empty cells fill out the row to the seven header columns. If there are seven or
                // more teaching days, nothing is added.
                for (int i = 0; i < 7 - _WeekLearnDays; i++) {
                    out.println("<td>&nbsp</td>");
                }
                out.println("</tr>\n");
            }
            // Filler rows keep numbering up to 10. With 4+4+0 lessons, a spacer is written and
            // then rows 9 and 10. With 10 or more lessons, there are no filler rows.
            for (int j = 0; j < 10 - _MorningCourses - _AfternoonCourses -
                 _NightCourses; j++) {
                if (_NightCourses == 0 && j == 0) {
                    out.println
                            (
                            "<tr><td class=gl_tdBar nowrap>&nbsp</td><td colspan=7>&nbsp</td></tr>");
                }
                out.println("<tr>");
                out.println("<td class=gl_tdBar align=center>" +
                            (j + _TotallCourses + 1) + "</td>");
                out.println(
                        "<td>&nbsp</td><td>&nbsp</td><td>&nbsp</td><td>&nbsp</td><td>&nbsp</td><td>&nbsp</td><td>&nbsp</td></tr>");
            }
            out.println("</table>\n");
        } catch (Exception ex) {
            System.err.println("printCourseTable err:" + ex.getMessage());
        }
    }

    private static String htmlEscape(String s) {
        // A null value comes out as the text "null", because String.valueOf returns that for a
        // null reference.
        String v = String.valueOf(s);
        StringBuffer sb = new StringBuffer(v.length());
        for (int k = 0; k < v.length(); k++) {
            char c = v.charAt(k);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String jsArg(String s) {
        if (s == null) {
            return "null";
        }
        // Integers and decimals such as "3" or "-1.5" go out unquoted as script numbers, and a
        // null goes out as the script null.
        if (s.matches("-?\\d+(\\.\\d+)?")) {
            return s;
        }
        StringBuffer sb = new StringBuffer("'");
        for (int k = 0; k < s.length(); k++) {
            char c = s.charAt(k);
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append("'");
        // The result sits inside a double-quoted HTML attribute. The outer quotes become &#39;,
        // which the browser decodes back before running the script.
        return htmlEscape(sb.toString());
    }

}
