/*
 * Builds document-count statistics over a date range and renders them as a date query form, a
 * chart applet tag and an HTML results table for JSP pages. executeStat reads the team selector,
 * the session user and optional dates from the request. It then fills parallel vectors (names,
 * labels and total, published, shared and archived counts) plus four sums through one of three
 * query methods. Each of those runs four grouped SQL counts on one pooled connection and releases
 * it in closeAll. getStatTitle, printAppletHtml and printStatTable only read that shared state, so
 * they belong after executeStat on the same instance; until then names and the count vectors are
 * null.
 */
package net.lanvabex.campus.archives;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.User;
import net.lanvabex.campus.util.Html;
import net.lanvabex.campus.util.ParamUtils;

/**
 * Each instance keeps the result of its last executeStat call in its fields, and a later
 * successful call replaces every vector and sum.
 */
public class Statistic
{

    /**
     * Leaves the JDBC fields empty and preloads a default date window so the query form and title
     * have values before any request is read.
     */
    public Statistic()
    {
        connection = null;
        statement = null;
        resultSet = null;
        sql = null;
        // default range: the last 30 days up to today
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, -30);
        startDate = (new SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
        // Moving back 30 days, formatting, then forward 30 days returns the calendar to the
        // current day, so endDate is today and startDate is 30 days earlier, both as yyyy-MM-dd.
        cal.add(Calendar.DAY_OF_MONTH, 30);
        endDate = (new SimpleDateFormat("yyyy-MM-dd")).format(cal.getTime());
    }

    /**
     * Reads the request and dispatches to one query method by the sign of _TeamID; any exception,
     * including a bad date or a missing session attribute, is only logged, and callers get no
     * signal of failure.
     */
    public void executeStat(HttpServletRequest request)
    {
        try
        {
            // A missing or non-numeric TeamID yields -1, so a bare request shows the all-teams
            // statistic.
            _TeamID = ParamUtils.getIntParameter(request, "TeamID", -1);
            // The session attribute must be an Integer; if it is absent the unboxing throws, the
            // catch logs it, and no query runs, so the vectors keep whatever an earlier call left.
            _UserID = ((Integer)request.getSession().getAttribute("UserID")).intValue();
            String StartDate = ParamUtils.getParameter(request, "StartDate", "");
            String EndDate = ParamUtils.getParameter(request, "EndDate", "");
            // An empty parameter keeps the current value, which is the constructor default or
            // whatever a setter stored.
            if(StartDate.length() > 0)
                startDate = StartDate;
            if(EndDate.length() > 0)
                endDate = EndDate;
            // negative: all teams, positive: users of one team, zero: the current user's private documents
            if(_TeamID < 0)
                statTeams();
            else
            if(_TeamID > 0)
                statTeamUsers();
            else
            if(_TeamID == 0)
                statUser();
        }
        catch(Exception ex)
        {
            // Only the exception message is written to standard error; the stack trace is dropped.
            System.err.println((new StringBuffer("executeStat err:")).append(ex.getMessage()).toString());
        }
    }

    /**
     * The two date inputs are named StartDate and EndDate, the same parameter names executeStat
     * reads back, so submitting the form reruns the statistic for the chosen range.
     */
    public String getQueryHtml()
    {
        String Html1 = "";
        Html myHtml = new Html();
        // Dates are escaped because they may come straight from request parameters.
        Html1 = (new StringBuffer(String.valueOf(Html1))).append("<table class=f90 cellpadding=4><tr><td>\u53D1\u5E03\u65F6\u95F4: \u4ECB\u4E8E</td><td>").append(myHtml.getDateHtml("StartDate", escapeHtml(startDate), "class=selectOff size=10")).append("</td><td>-</td><td>").toString();
        Html1 = (new StringBuffer(String.valueOf(Html1))).append(myHtml.getDateHtml("EndDate", escapeHtml(endDate), "class=selectOff size=10")).append("</td><td>\u4E4B\u95F4</td>\n").toString();
        Html1 = (new StringBuffer(String.valueOf(Html1))).append("<td><input type='submit' name=submit class='button1' value='\u5F00\u59CB\u7EDF\u8BA1'></td></tr></table>").toString();
        return Html1;
    }

    /**
     * Chooses the title text by the same three _TeamID branches as executeStat; team and user
     * names are looked up by id, passed through String.valueOf so a null name becomes the text
     * null, and escaped because the title is also embedded in an applet attribute.
     */
    public String getStatTitle()
    {
        String Title = "";
        // Each branch builds its title in one assignment, so an exception during a lookup leaves
        // Title as the empty string.
        try
        {
            if(_TeamID < 0)
                Title = (new StringBuffer("\u5355\u4F4D\u6587\u6863\u7EDF\u8BA1 \u65F6\u95F4:")).append(escapeHtml(startDate)).append("\u5230").append(escapeHtml(endDate)).toString();
            else
            if(_TeamID > 0)
                Title = (new StringBuffer(escapeHtml(String.valueOf(Team.getTeamName(_TeamID))))).append("\u6587\u6863\u7EDF\u8BA1 \u65F6\u95F4:").append(escapeHtml(startDate)).append("\u5230").append(escapeHtml(endDate)).toString();
            else
            if(_TeamID == 0)
                Title = (new StringBuffer(escapeHtml(String.valueOf(User.getUserTrueName(_UserID))))).append("\u79C1\u4EBA\u6587\u6863\u7EDF\u8BA1 \u65F6\u95F4:").append(escapeHtml(startDate)).append("\u5230").append(escapeHtml(endDate)).toString();
        }
        catch(Exception ex)
        {
            System.err.println((new StringBuffer("getStatTitle err:")).append(ex.getMessage()).toString());
        }
        return Title;
    }

    // counts documents per user of the selected team
    private void statTeamUsers()
    {
        try
        {
            // Fresh vectors and zero sums on every run keep a second call on the same instance
            // from appending to earlier results.
            names = new Vector();
            labels = new Vector();
            totalCounts = new Vector();
            totalSum = 0;
            publishedCounts = new Vector();
            publishedSum = 0;
            sharedCounts = new Vector();
            sharedSum = 0;
            archivedCounts = new Vector();
            archivedSum = 0;
            connection = DbConnectionManager.getConnection();
            // _TeamID is an int, so only digits enter the SQL text, while both dates are bound as
            // parameters; the upper bound is the day after endDate, so CreateTime values at any
            // time on endDate itself fall below it.
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 and a.TeamID=")).append(_TeamID).append(" and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            // The loop's update clause adds column 2 of each row to totalSum after the body has
            // stored the name and its count; counts are kept as strings for display.
            for(resultSet = statement.executeQuery(); resultSet.next(); totalSum += resultSet.getInt(2))
            {
                names.add(resultSet.getString(1));
                totalCounts.add(resultSet.getString(2));
            }

            // Every row found by the unfiltered query gets "0" placeholders in the three other
            // vectors, keeping all vectors index-aligned; the filtered queries then overwrite only
            // the names that have matching rows.
            for(int i = 0; i < names.size(); i++)
            {
                labels.add(escapeHtml((String)names.get(i)));
                publishedCounts.add("0");
                sharedCounts.add("0");
                archivedCounts.add("0");
            }

            // The result set and statement are closed before the fields are reused for the next
            // query, while the same connection serves all four queries.
            resultSet.close();
            statement.close();
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 and a.TeamID=")).append(_TeamID).append(" and a.PublishMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            // Each published count is stored at the index where the same name sits in names, and
            // the update clause adds it to publishedSum.
            for(resultSet = statement.executeQuery(); resultSet.next(); publishedSum += resultSet.getInt(2))
                publishedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 and a.TeamID=")).append(_TeamID).append(" and a.ShareMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            // Shared counts follow the same name-to-index placement, with ShareMark=1 as the only
            // extra filter.
            for(resultSet = statement.executeQuery(); resultSet.next(); sharedSum += resultSet.getInt(2))
                sharedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 and a.TeamID=")).append(_TeamID).append(" and a.RecordMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            // Archived counts use RecordMark=1 and the same placement, completing the fourth
            // column.
            for(resultSet = statement.executeQuery(); resultSet.next(); archivedSum += resultSet.getInt(2))
                archivedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

        }
        catch(Exception ex)
        {
            // Any failure leaves the vectors partly filled; the finally block still releases the
            // connection.
            System.err.println((new StringBuffer("getTeamUsersResult err:")).append(ex.getMessage()).toString());
        }
        finally
        {
            // Runs on success and failure alike, so the pooled connection is returned even when a
            // query throws.
            closeAll();
        }
    }

    // counts documents per team, with labels linking to the team's detail statistic
    private void statTeams()
    {
        try
        {
            names = new Vector();
            labels = new Vector();
            totalCounts = new Vector();
            totalSum = 0;
            publishedCounts = new Vector();
            publishedSum = 0;
            sharedCounts = new Vector();
            sharedSum = 0;
            archivedCounts = new Vector();
            archivedSum = 0;
            // Same four-query pattern as the per-user statistic, but grouped by team over all
            // teams, with no TeamID filter in the SQL.
            connection = DbConnectionManager.getConnection();
            // Column 3 carries TeamID so the label link can target one team.
            sql = (new StringBuffer("select b.TeamName,count(a.ArchivesID),b.TeamID from act_archives as a,act_team as b ")).append("where a.FolderMark=0 and a.TeamID=b.TeamID and a.CreateTime>? and a.CreateTime<? group by b.TeamName,b.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); totalSum += resultSet.getInt(2))
            {
                names.add(resultSet.getString(1));
                // The label links back to the statistic page with a positive TeamID and the
                // current URL-encoded dates, so following it runs the per-user statistic for that
                // team over the same range; the team name is escaped as link text.
                labels.add((new StringBuffer("<a href='Statistic.jsp?TeamID=")).append(resultSet.getString(3)).append("&StartDate=").append(URLEncoder.encode(String.valueOf(startDate), "UTF-8")).append("&EndDate=").append(URLEncoder.encode(String.valueOf(endDate), "UTF-8")).append("'>").append(escapeHtml(resultSet.getString(1))).append("</a>").toString());
                totalCounts.add(resultSet.getString(2));
            }

            // Labels were already built inside the query loop here, so only the three placeholder
            // vectors are filled.
            for(int i = 0; i < names.size(); i++)
            {
                publishedCounts.add("0");
                sharedCounts.add("0");
                archivedCounts.add("0");
            }

            resultSet.close();
            statement.close();
            // Only PublishMark=1 is added to the total query's filter, so every row here should
            // name a team that is already in names.
            sql = (new StringBuffer("select b.TeamName,count(a.ArchivesID) from act_archives as a,act_team as b ")).append("where a.FolderMark=0 and a.TeamID=b.TeamID and a.PublishMark=1 and a.CreateTime>? and a.CreateTime<? group by b.TeamName,b.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); publishedSum += resultSet.getInt(2))
                publishedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            // The shared count uses ShareMark=1 with the same joins and date bounds.
            sql = (new StringBuffer("select b.TeamName,count(a.ArchivesID) from act_archives as a,act_team as b ")).append("where a.FolderMark=0 and a.TeamID=b.TeamID and a.ShareMark=1 and a.CreateTime>? and a.CreateTime<? group by b.TeamName,b.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); sharedSum += resultSet.getInt(2))
                sharedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            // The archived count uses RecordMark=1 with the same joins and date bounds.
            sql = (new StringBuffer("select b.TeamName,count(a.ArchivesID) from act_archives as a,act_team as b ")).append("where a.FolderMark=0 and a.TeamID=b.TeamID and a.RecordMark=1 and a.CreateTime>? and a.CreateTime<? group by b.TeamName,b.TeamID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); archivedSum += resultSet.getInt(2))
                archivedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

        }
        catch(Exception ex)
        {
            // The message is logged and the method returns with whatever the vectors held when the
            // exception hit.
            System.err.println((new StringBuffer("getTeamsResult err:")).append(ex.getMessage()).toString());
        }
        finally
        {
            closeAll();
        }
    }

    // counts the current user's private documents (TeamID 0)
    private void statUser()
    {
        try
        {
            names = new Vector();
            labels = new Vector();
            totalCounts = new Vector();
            totalSum = 0;
            publishedCounts = new Vector();
            publishedSum = 0;
            sharedCounts = new Vector();
            sharedSum = 0;
            archivedCounts = new Vector();
            archivedSum = 0;
            connection = DbConnectionManager.getConnection();
            // Restricts rows to TeamID 0 and the session user; when that user has no matching
            // document in the range, names stays empty and the table shows only its header.
            sql = (new StringBuffer("select b.usertruename,count(*) from act_archives as a,act_user as b where a.FolderMark=0 ")).append("and a.TeamID=0 and a.UserID=").append(_UserID).append(" and a.UserID=b.UserID ").append("and a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.UserID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); totalSum += resultSet.getInt(2))
            {
                names.add(resultSet.getString(1));
                totalCounts.add(resultSet.getString(2));
            }

            // Labels are escaped plain names here, not links, since there is no deeper level to
            // open.
            for(int i = 0; i < names.size(); i++)
            {
                labels.add(escapeHtml((String)names.get(i)));
                publishedCounts.add("0");
                sharedCounts.add("0");
                archivedCounts.add("0");
            }

            resultSet.close();
            statement.close();
            // Adds PublishMark=1 to the same user and date filters; placement and summing follow
            // the team variants.
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 ")).append("and a.TeamID=0 and a.UserID=").append(_UserID).append(" and a.PublishMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.UserID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); publishedSum += resultSet.getInt(2))
                publishedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            // The shared count for this user uses ShareMark=1.
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 ")).append("and a.TeamID=0 and a.UserID=").append(_UserID).append(" and a.ShareMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.UserID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); sharedSum += resultSet.getInt(2))
                sharedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

            resultSet.close();
            statement.close();
            // The archived count for this user uses RecordMark=1.
            sql = (new StringBuffer("select b.usertruename,count(a.ArchivesID) from act_archives as a,act_user as b where a.FolderMark=0 ")).append("and a.TeamID=0 and a.UserID=").append(_UserID).append(" and a.RecordMark=1 and a.UserID=b.UserID and ").append("a.CreateTime>? and a.CreateTime<? group by b.usertruename,a.UserID").toString();
            statement = connection.prepareStatement(sql);
            statement.setString(1, startDate);
            statement.setString(2, nextDay(endDate));
            for(resultSet = statement.executeQuery(); resultSet.next(); archivedSum += resultSet.getInt(2))
                archivedCounts.setElementAt(resultSet.getString(2), names.indexOf(resultSet.getString(1)));

        }
        catch(Exception ex)
        {
            // A failed query leaves the vectors partly filled, and the title and table still
            // render from them.
            System.err.println((new StringBuffer("getUserResult err:")).append(ex.getMessage()).toString());
        }
        finally
        {
            closeAll();
        }
    }

    /**
     * Only the total counts are charted: names become the comma-joined sampleLabels and
     * totalCounts the comma-joined sampleValues. For names A and B with totals 3 and 5, the result
     * is A,B and 3,5.
     */
    public String printAppletHtml(String ChartType)
    {
        String AppletsHtml = "";
        String chartTitle = getStatTitle();
        String sampleValues = "";
        String sampleLabels = "";
        boolean afterfirst = false;
        for(int i = 0; i < names.size(); i++)
        {
            // afterfirst puts a comma before every item except the first, so no leading or
            // trailing comma appears.
            if(afterfirst)
                sampleLabels = (new StringBuffer(String.valueOf(sampleLabels))).append(",").toString();
            sampleLabels = (new StringBuffer(String.valueOf(sampleLabels))).append(escapeHtml(names.get(i).toString())).toString();
            afterfirst = true;
        }

        afterfirst = false;
        for(int i = 0; i < totalCounts.size(); i++)
        {
            if(afterfirst)
                sampleValues = (new StringBuffer(String.valueOf(sampleValues))).append(",").toString();
            sampleValues = (new StringBuffer(String.valueOf(sampleValues))).append(totalCounts.get(i).toString()).toString();
            afterfirst = true;
        }

        // ChartType forms both the applet class and its name, so Pie selects
        // net.lanvabex.chart.PieChartApplet named PieChart; the applet is loaded from chart.jar
        // under the given codebase.
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<applet code=net.lanvabex.chart.").append(ChartType).append("ChartApplet archive=chart.jar CODEBASE=\"/prog/jscript/\" width=90% height=300 name=").append(ChartType).append("Chart>\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=sampleValues value=\"").append(sampleValues).append("\">\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=chartTitle value=\"").append(chartTitle).append("\">\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=sampleLabels value=\"").append(sampleLabels).append("\">\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=barLabelsOn value=true>\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=barLabelAngle value=270>").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=samplelabelson value=true>").toString();
        // Only the Pie type gets the legend and percentage parameters; other types receive the
        // common set alone.
        if(ChartType.equals("Pie"))
        {
            AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=legendon value=true>").toString();
            AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=legendposition value=right>").toString();
            AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=percentLabelsOn value=true>").toString();
        }
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("<param name=valueLabelsOn value=true>\n").toString();
        AppletsHtml = (new StringBuffer(String.valueOf(AppletsHtml))).append("</applet>\n<br>").toString();
        return AppletsHtml;
    }

    /**
     * Writes a header row, one row per entry and an optional totals row, reading labels and the
     * four count vectors by the same index, so all of them must be as long as names.
     */
    public void printStatTable(JspWriter out)
    {
        try
        {
            out.println("<table width=100% border=0 align=center class=f90 cellpadding=2 cellspacing=1 bgcolor=#666666>");
            out.println("<tr>");
            out.println("<td bgcolor=#FFCC99 nowrap>\u7EDF\u8BA1\u9879\u76EE</td>");
            out.println("<td bgcolor=#FFCC99 nowrap>\u6587\u6863\u603B\u6570</td>");
            out.println("<td bgcolor=#FFCC99 nowrap>\u5DF2\u5BA1\u6838\u6570</td>");
            out.println("<td bgcolor=#FFCC99 nowrap>\u5DF2\u5171\u4EAB\u6570</td>");
            out.println("<td bgcolor=#FFCC99 nowrap>\u5DF2\u5F52\u6863\u6570</td>");
            out.println("</tr>");
            for(int i = 0; i < names.size(); i++)
            {
                out.println("<tr>");
                // labels already hold markup, either an escaped name or a team link, so they are
                // written without further escaping.
                out.println((new StringBuffer("<td bgcolor=#FFCC99 nowrap>")).append(labels.get(i)).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(totalCounts.get(i)).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(publishedCounts.get(i)).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(sharedCounts.get(i)).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(archivedCounts.get(i)).append("</td>").toString());
                out.println("</tr>");
            }

            // the totals row is left out for a single user's private statistic
            if(_TeamID != 0 || _UserID <= 0)
            {
                out.println("<tr>");
                out.println("<td bgcolor=#FFCC99 nowrap>\u603B\u8BA1</td>");
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(totalSum).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(publishedSum).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(sharedSum).append("</td>").toString());
                out.println((new StringBuffer("<td bgcolor=#FFFFFF nowrap>")).append(archivedSum).append("</td>").toString());
                out.println("</tr>");
            }
            out.println("</table>");
        }
        catch(Exception ex)
        {
            // Write errors from the JspWriter land here and are only logged, so a partly written
            // table can reach the page.
            System.err.println((new StringBuffer(String.valueOf(""))).append(ex.getMessage()).toString());
        }
    }

    /**
     * Replaces the five characters that can break HTML text or quoted attributes with entities and
     * returns null unchanged. For example, A&B <x> becomes A&amp;B &lt;x&gt;. The buffer starts at
     * the input length and grows as entities expand it.
     */
    private static String escapeHtml(String s)
    {
        if(s == null)
            return s;
        StringBuffer sb = new StringBuffer(s.length());
        for(int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch(c)
            {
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

    /**
     * Parses a yyyy-MM-dd string and returns the following day in the same format. Calendar
     * handles month and year rollover, so the last day of a month yields the first of the next. A
     * string that cannot be parsed throws, which aborts the calling statistic inside its try
     * block.
     */
    private static String nextDay(String date) throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(format.parse(date));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        return format.format(cal.getTime());
    }

    /**
     * Called from the finally block of every query method; nulling the fields afterwards keeps a
     * later call from handing the same objects to the pool again.
     */
    private void closeAll()
    {
        DbConnectionManager.close(resultSet, statement, connection);
        resultSet = null;
        statement = null;
        connection = null;
    }

    /**
     * Stores the value without checking it; it must be yyyy-MM-dd for nextDay, and a non-empty
     * EndDate parameter in executeStat replaces it.
     */
    public void setEndDate(String EndDate)
    {
        endDate = EndDate;
    }

    /**
     * Stores the value without checking it; a non-empty StartDate parameter in executeStat
     * replaces it.
     */
    public void setStartDate(String StartDate)
    {
        startDate = StartDate;
    }

    /**
     * Per-row counts are kept as the strings the database returned, so they print exactly as read.
     */
    private Vector totalCounts;
    /**
     * Running totals of the same column, added by each query loop's update clause.
     */
    private int totalSum;
    private Vector publishedCounts;
    private int publishedSum;
    private Vector sharedCounts;
    private int sharedSum;
    private Vector archivedCounts;
    private int archivedSum;
    private String endDate;
    /**
     * Raw names as returned by the database; the position of a name is the index shared by labels
     * and every count vector.
     */
    private Vector names;
    /**
     * Display-ready markup for the table's first column, index-aligned with names.
     */
    private Vector labels;
    private String startDate;
    /**
     * Mode selector set by executeStat: negative for all teams, positive for one team's users,
     * zero for the session user's documents.
     */
    public int _TeamID;
    /**
     * Session user id, used by the private statistic, its title and the totals-row check.
     */
    public int _UserID;
    /**
     * The JDBC fields are set only while a query method runs and are cleared by closeAll.
     */
    private Connection connection;
    private PreparedStatement statement;
    private ResultSet resultSet;
    private String sql;
}
