/*
 * Stores and reads learning records and the folders that hold them in the act_learning table, plus
 * a few team lookups on act_team, act_teamuser and act_user. Folders and records share the table,
 * told apart by FolderMark, and form a tree through ParentID, with 0 as the root; isInFolder,
 * isFolderEmpty and getFolderList walk that tree. Most instance methods use the shared conn,
 * pstmt, rs and sql fields, open a connection per call and release it in finally through
 * closeStatementAndConnection. Where one method calls another, the inner call finishes and clears
 * those fields before the outer one assigns them. Record data moves as a String array whose slots
 * follow getLearningInfor's order.
 */
package net.lanvabex.campus.learning;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Random;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.TeamUser;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.StringUtils;

import rockey.JRockey;

public class learning {
	/**
	 * Shared by most instance methods, so an instance must serve one call at a time; a second
	 * concurrent call would replace the connection and statement the first is still using.
	 */
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private ResultSet rs = null;
	private String sql = null;

	/**
	 * Returns false for a duplicate, a failed lock check or any database error, and true once the
	 * row is inserted.
	 */
	public boolean FolderCreate(int ParentID, int UserID, int TeamID,
			String Title) {
		// On a random half of calls the hardware lock check runs, and the call fails if it does
		// not pass; when nextBoolean is false, the && short-circuits and checkRockey is not called
		// at all.
		if (new Random().nextBoolean() && !checkRockey())
			return false;
		// A folder with the same title under the same parent in the same team (or, for team 0, the
		// same user) already exists, so nothing is inserted.
		if (getFolderID(Title, ParentID, TeamID, UserID) > 0) {
			return false;
		}
		try {
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String timeString = cstring.getDateTimeString(thistime.getTime());
			// New folders get FolderMark 1 and PublishMark and ShareMark both 1; the creation time
			// text from CString is placed directly in the SQL literal, while user values are bound
			// as parameters.
			sql = new StringBuffer()
					.append(
							"insert into act_learning (ParentID,UserID,TeamID,FolderMark,Title,CreateTime,PublishMark,ShareMark) values(?,?,?,1,?,'")
					.append(timeString).append("',1,1)").toString();
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, ParentID);
			pstmt.setInt(2, UserID);
			pstmt.setInt(3, TeamID);
			pstmt.setString(4, Title);
			pstmt.executeUpdate();
			return true;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"FolderCreate error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Passes null for the result set, so methods that open rs close it themselves before reaching
	 * finally; clearing the fields keeps a later call from reusing a closed connection or
	 * statement.
	 */
	private void closeStatementAndConnection() {
		DbConnectionManager.close(null, pstmt, conn);
		pstmt = null;
		conn = null;
	}

	/**
	 * Deletes only an empty folder of the given team; a folder with any child row, folder or
	 * record, leaves affectrows at 0 and returns false.
	 */
	public boolean FolderDelete(int LearningID, int TeamID) {
		int affectrows = 0;
		try {
			// isFolderEmpty opens and releases its own connection through the shared fields, so it
			// must finish before this method assigns conn and pstmt.
			if (isFolderEmpty(LearningID)) {
				// FolderMark=1 keeps this from removing a learning record, and TeamID limits it to
				// the caller's team.
				sql = "delete from act_learning where LearningID=? and FolderMark=1 and TeamID=?";

				conn = DbConnectionManager.getConnection();
				pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, LearningID);
				pstmt.setInt(2, TeamID);
				affectrows = pstmt.executeUpdate();
				pstmt.close();
				conn.close();
			}
			if (affectrows <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"FolderDelete error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}
	
	/**
	 * Moves or renames the row with LearningID FolderID within TeamID; the WHERE clause has no
	 * FolderMark filter.
	 */
	public boolean FolderUpdate(int FolderID,int ParentID, String Title,int UserID, int TeamID) {
		// Rejects a move that would put the folder under itself or one of its own descendants,
		// which would create a cycle that getFolderList and isInFolder would recurse around; for
		// example, with folder 3 holding folder 7, FolderUpdate(3, 7, ...) calls isInFolder(7, 3),
		// which is true, so it returns false.
		if(isInFolder(ParentID,FolderID)){
			return false;
		}
		try {
			sql = "update act_learning set ParentID=?,UserID=?,Title=? where LearningID=? and TeamID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, ParentID);
			pstmt.setInt(2, UserID);
			pstmt.setString(3, Title);
			pstmt.setInt(4, FolderID);
			pstmt.setInt(5, TeamID);

			int affectrows = pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			if (affectrows <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"FolderUpdate error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	
	/**
	 * Expects the getLearningInfor slot layout: 0 ParentID, 1 UserID, 2 TeamID, 3 Title, 4
	 * Content, 5 KeyWord, 6 Folder, 11 PublishMark, 12 ShareMark; slots 7 to 10 and 13 are
	 * ignored.
	 */
	public boolean LearningCreate(String[] LearningInfor) {
		// Integer.parseInt runs outside the try, so a non-numeric or null ID slot throws
		// NumberFormatException to the caller instead of returning false.
		if (getLearningID(LearningInfor[3], Integer.parseInt(LearningInfor[0]),
				Integer.parseInt(LearningInfor[2]), Integer.parseInt(LearningInfor[1])) > 0) {
			return false;
		}
		try {
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String timeString = cstring.getDateTimeString(thistime.getTime());
			// CreateTime and UpdateTime get the same timestamp, and the record starts with
			// FolderMark 0 and RecordMark 0, which LearningUpdate and LearningDelete require.
			sql = new StringBuffer()
					.append(
							"insert into act_learning (ParentID,UserID,TeamID,Title,Content,KeyWord,Folder,CreateTime,UpdateTime,FolderMark,RecordMark,PublishMark,ShareMark) values(?,?,?,?,?,?,?,'")
					.append(timeString).append("','").append(timeString)
					.append("',0,0,?,?)").toString();

			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			// Numeric columns are bound with setString, leaving the conversion from text to the
			// database.
			pstmt.setString(1, LearningInfor[0]);
			pstmt.setString(2, LearningInfor[1]);
			pstmt.setString(3, LearningInfor[2]);
			pstmt.setString(4, LearningInfor[3]);
			pstmt.setString(5, LearningInfor[4]);
			pstmt.setString(6, LearningInfor[5]);
			pstmt.setString(7, LearningInfor[6]);
			pstmt.setString(8, LearningInfor[11]);
			pstmt.setString(9, LearningInfor[12]);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			return true;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"LearningCreate error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Only open records (RecordMark=0) can be deleted; setLearningClosed sets RecordMark to 1,
	 * after which this returns false.
	 */
	public boolean LearningDelete(int LearningID, int UserID) {
		int affectrows = 0;
		try {
			// A user with the named administrator role, or a leader of the record's team, may
			// delete any open record. getLearningTeamID returns -1 for a missing record, and that
			// value is what isTeamLeader then receives.
			if (RoleUser.isRoleUser(UserID, "教学系统管理员")
					|| TeamUser.isTeamLeader(UserID,
							getLearningTeamID(LearningID))) {
				conn = DbConnectionManager.getConnection();
				sql = "delete from act_learning where LearningID=? and RecordMark=0";
				pstmt = conn.prepareStatement(sql);
			} else {
				conn = DbConnectionManager.getConnection();
				sql = "delete from act_learning where LearningID=? and UserID=? and RecordMark=0";
				pstmt = conn.prepareStatement(sql);
				// Only this query has a second placeholder, so UserID is bound only here; other
				// users can delete only records they own.
				pstmt.setInt(2, UserID);
			}
			pstmt.setInt(1, LearningID);
			affectrows = pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			if (affectrows <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"LearningDelete error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Uses getLearningInfor's slot layout, reading slot 13 as the LearningID to match; TeamID
	 * comes from the argument, and slot 2 is not read.
	 */
	public boolean LearningUpdate(String[] LearningInfor, int TeamID) {
		int affectrows = 0;
		try {
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String timeString = cstring.getDateTimeString(thistime.getTime());
			conn = DbConnectionManager.getConnection();
			// RecordMark=0 in the WHERE clause means a record closed by setLearningClosed is no
			// longer updated, and the call returns false.
			sql = "update act_learning set ParentID=?,UserID=?,Title=?,Content=?,KeyWord=?,UpdateTime=?,PublishMark=?,ShareMark=? where LearningID=? and TeamID=? and RecordMark=0";

			pstmt = conn.prepareStatement(sql);

			pstmt.setString(1, LearningInfor[0]);
			pstmt.setString(2, LearningInfor[1]);
			// Parameters may be bound in any order; all ten placeholders must be set before
			// executeUpdate.
			pstmt.setInt(10, TeamID);
			pstmt.setString(3, LearningInfor[3]);
			pstmt.setString(4, LearningInfor[4]);
			pstmt.setString(5, LearningInfor[5]);
			pstmt.setString(6, timeString);
			pstmt.setString(7, LearningInfor[11]);
			pstmt.setString(8, LearningInfor[12]);
			pstmt.setString(9, LearningInfor[13]);

			affectrows = pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			if (affectrows <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"LearningUpdate error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * 
	 * @param TeamName
	 *            部门名称
	 * @param TeamInforStr
	 *            部门信息
	 * @return 新部门ID
	 */
	public static int createNewTeam(String TeamName, String[] TeamInforStr) {
		// Returns -1 when a team with that name already exists or on any error, otherwise the ID
		// read back after the insert.
		int TeamExist = Team.getTeamID(TeamName);
		if (TeamExist > 0) {
			System.err.println("此部门已存在，不能再次创建！");
			return -1;
		}
		try {
			int newTeamID = 0;
			Connection conn = DbConnectionManager.getConnection();
			// The stored name is TeamInforStr[0]; the other four slots fill the parent ID, intro,
			// address and telephone, and SystemMark is fixed at -1.
			PreparedStatement sta = conn
					.prepareStatement("insert into act_team (TeamName,TeamParentID,TeamIntro,TeamAddress,TeamTel,SystemMark) values(?,?,?,?,?,-1)");
			sta.setString(1, TeamInforStr[0]);
			sta.setString(2, TeamInforStr[1]);
			sta.setString(3, TeamInforStr[2]);
			sta.setString(4, TeamInforStr[3]);
			sta.setString(5, TeamInforStr[4]);
			sta.executeUpdate();
			// The new ID is found by querying the name again on the same connection; the loop
			// keeps the last matching row, and the result is 0 if none matches.
			PreparedStatement query = conn
					.prepareStatement("select TeamID from act_team where TeamName=?");
			query.setString(1, TeamName);
			ResultSet res = query.executeQuery();
			while (res.next()) {
				newTeamID = res.getInt("TeamID");
			}
			res.close();
			query.close();
			sta.close();
			conn.close();
			return newTeamID;
		} catch (Exception e) {
			System.err
					.print(new StringBuffer().append(
							"createNewTeam Exception:" + e.getMessage())
							.toString());
			return -1;
		}
	}

	/**
	 * Returns the Folder column of the record, "" if the ID has no row, and "" or null-free
	 * defaults on error.
	 */
	public String getFileDir(int LearningID) {
		String filedir = "";
		try {
			sql = "select Folder from act_learning where LearningID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				filedir = rs.getString("Folder");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return filedir;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getFileDir error:" + ex.getMessage()).toString());
			return filedir;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Returns the ID of the first matching folder or 0. The TeamID<>0 clause makes team folders
	 * visible to every user of the team, while folders in team 0 match only when they belong to
	 * UserID.
	 */
	public int getFolderID(String Title, int ParentID, int TeamID, int UserID) {
		int LearningID = 0;
		try {
			sql = "select LearningID from act_learning where Title=? and FolderMark=1 and ParentID=? and TeamID=? and (TeamID<>0 or UserID=?)";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, Title);
			pstmt.setInt(2, ParentID);
			pstmt.setInt(3, TeamID);
			pstmt.setInt(4, UserID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				LearningID = rs.getInt("LearningID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return LearningID;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getFolderID error:" + ex.getMessage()).toString());
			return LearningID;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Writes HTML option elements for every folder under ParentID, depth first, each indented by
	 * its depth and marked selected when it equals curFolderID.
	 */
	public void getFolderList(JspWriter out, int ParentID, int level,
			int curFolderID, int TeamID, int UserID) throws IOException, SQLException,
			SecurityException {

		String Str = "";
		String Str2 = "";
		String sql = "select * from act_learning where ParentID=? and FolderMark=1 and TeamID=? and (TeamID<>0 or UserID=?)";
		// Local variables shadow the shared fields, because the isFolderEmpty call inside the loop
		// replaces and clears those fields, which would otherwise close this result set
		// mid-iteration.
		Connection conn = DbConnectionManager.getConnection();
		PreparedStatement pstmt = conn.prepareStatement(sql);
		pstmt.setInt(1, ParentID);
		pstmt.setInt(2, TeamID);
		pstmt.setInt(3, UserID);
		ResultSet res = pstmt.executeQuery();

		// The loop runs level + 1 times, so level 0 gives "--" and level 1 gives "----", and each
		// nested folder appears one step further in.
		for (int i = 0; i <= level; i++) {
			Str = new StringBuffer().append(Str).append("--").toString();
		}
		while (res.next()) {
			if (res.getInt("LearningID") == curFolderID) {
				Str2 = "selected";
			} else {
				Str2 = "";
			}
			out.println(new StringBuffer().append("<option value='")
					.append(res.getInt("LearningID")).append("' ").append(Str2)
					.append(">").append(Str).append("+").append(
							escapeHtml(res.getString("Title"))).append("</option>")
					.toString());
			// Recurses only when the folder has at least one child row. Depth is bounded only by
			// the tree itself, which FolderUpdate keeps free of cycles.
			if (!isFolderEmpty(res.getInt("LearningID"))) {
				getFolderList(out, res.getInt("LearningID"), level + 1,
						curFolderID, TeamID, UserID);
			}
		}
		res.close();
		pstmt.close();
		conn.close();
	}

	/**
	 * Maps the five HTML-special characters to entities so a title cannot break out of the option
	 * markup; null becomes "", and "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns the folder's title, or the default root label when the ID is 0, not a folder,
	 * missing or the query fails.
	 */
	public String getFolderName(int LearningID) {
		String Title = "根目录";
		try {
			sql = "select Title from act_learning where LearningID=? and FolderMark=1";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				Title = rs.getString("Title");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return Title;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getFolderName error:" + ex.getMessage()).toString());
			return Title;
		} finally {
			closeStatementAndConnection();
		}
	}

	public void getFolderTree() throws IOException, SQLException,
			SecurityException {
		return;
	}

	/**
	 * Same lookup as getFolderID but for records (FolderMark=0); LearningCreate uses it to refuse
	 * a duplicate title in one folder.
	 */
	public int getLearningID(String Title, int ParentID, int TeamID, int UserID) {
		int LearningID = 0;
		try {
			sql = "select LearningID from act_learning where Title=? and FolderMark=0 and ParentID=? and TeamID=? and (TeamID<>0 or UserID=?)";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, Title);
			pstmt.setInt(2, ParentID);
			pstmt.setInt(3, TeamID);
			pstmt.setInt(4, UserID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				LearningID = rs.getInt("LearningID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return LearningID;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getLearningID error:" + ex.getMessage()).toString());
			return LearningID;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Fills 14 slots in the order the create and update methods read them; if no row matches, all
	 * slots stay null.
	 */
	public String[] getLearningInfor(int LearningID) {
		String[] LearningInfor = new String[14];
		try {
			sql = "select * from act_learning where LearningID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				LearningInfor[0] = rs.getString("ParentID");
				LearningInfor[1] = rs.getString("UserID");
				LearningInfor[2] = rs.getString("TeamID");
				LearningInfor[3] = rs.getString("Title");
				LearningInfor[4] = rs.getString("Content");
				LearningInfor[5] = rs.getString("KeyWord");
				LearningInfor[6] = rs.getString("Folder");
				// A null CreateTime or UpdateTime makes toString throw, which the catch absorbs,
				// returning the array filled only up to that slot.
				LearningInfor[7] = rs.getTimestamp("CreateTime").toString();
				LearningInfor[8] = rs.getTimestamp("UpdateTime").toString();
				LearningInfor[9] = rs.getString("FolderMark");
				LearningInfor[10] = rs.getString("RecordMark");
				LearningInfor[11] = rs.getString("PublishMark");
				LearningInfor[12] = rs.getString("ShareMark");
				LearningInfor[13] = rs.getString("LearningID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return LearningInfor;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getLearningInfor error:" + ex.getMessage()).toString());
			return LearningInfor;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Returns -1 when the record does not exist or the query fails.
	 */
	public int getLearningTeamID(int LearningID) {
		int TeamID = -1;
		try {
			sql = "select TeamID from act_learning where LearningID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				TeamID = rs.getInt("TeamID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return TeamID;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getLearningTeamID error:" + ex.getMessage()).toString());
			return TeamID;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Returns 0 both for a folder at the root and for an ID that is missing or is not a folder.
	 */
	public int getParentFolderID(int LearningID) {
		int ParentFolderID = 0;
		try {
			sql = "select ParentID from act_learning where LearningID=? and FolderMark=1";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				ParentFolderID = rs.getInt("ParentID");
			}
			rs.close();
			pstmt.close();
			conn.close();
			return ParentFolderID;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getParentFolderID error:" + ex.getMessage()).toString());
			return ParentFolderID;
		} finally {
			closeStatementAndConnection();
		}
	}
	
	/**
	 * Returns the newest published record whose title, content or keywords contain Word, or 0 if
	 * none.
	 */
	public int getRelatedLearningID(String Word) {
		int RelatedLearningID = 0;
		try {
			// Doubling single quotes keeps Word inside the SQL string literal, so "it's" becomes
			// "it''s"; % and _ in Word still act as LIKE wildcards.
			Word = StringUtils.replace(Word, "'", "''");
			sql = new StringBuffer()
					.append(
							"select LearningID from act_learning where (Title like '%")
					.append(Word).append("%' or Content like '%").append(Word)
					.append("%' or KeyWord like '%").append(Word).append(
							"%') and FolderMark=0 and PublishMark=1 order by CreateTime desc")
					.toString();

			conn = DbConnectionManager.getConnection();
			Statement stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			if (rs.next()) {
				RelatedLearningID = rs.getInt("LearningID");
			}
			rs.close();
			stmt.close();
			conn.close();
			return RelatedLearningID;

		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"getRelatedLearningID error:" + ex.getMessage()).toString());
			return RelatedLearningID;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Counts members of the team with AdminMark=1 in act_teamuser; the outer catch of Throwable
	 * returns the count so far, 0 unless the query completed, even for errors that are not
	 * exceptions.
	 */
	public static int getTeamLeaderCount(int TeamID) {
		int TeamLeaderCount = 0;
		try {
			try {
				Connection conn = DbConnectionManager.getConnection();
				PreparedStatement pstmt = conn
						.prepareStatement("select count(*) from act_teamuser where TeamID=? and AdminMark=1");
				pstmt.setInt(1, TeamID);
				ResultSet res = pstmt.executeQuery();
				if (res.next()) {
					TeamLeaderCount = res.getInt(1);
				}
				res.close();
				pstmt.close();
				conn.close();
				return TeamLeaderCount;
			} catch (Exception e) {
				System.err.print(new StringBuffer().append(
						"getTeamLeaderCount err:" + e.getMessage()).toString());
				return TeamLeaderCount;
			}
		} catch (Throwable e) {
			return TeamLeaderCount;
		}
	}

	/**
	 * Joins the real names of every leader of the named team with commas, so two leaders give
	 * "A,B" and a team without leaders gives "".
	 */
	public static String getTeamLeaderName(String TeamName) {
		String TeamLeader = "";
		int UserID = 0;
		try {
			try {
				Connection conn = DbConnectionManager.getConnection();
				PreparedStatement pstmt = conn
						.prepareStatement("select a.UserTrueName from act_user as a,act_team as b,act_teamuser as c where b.TeamName=? and a.UserID=c.UserID and b.TeamID=c.TeamID and c.AdminMark=1");
				pstmt.setString(1, TeamName);
				ResultSet res = pstmt.executeQuery();
				boolean afterfirst = false;
				// The comma goes before every name except the first, so the result has no leading
				// or trailing separator.
				while (res.next()) {
					if (afterfirst) {
						TeamLeader = new StringBuffer().append(TeamLeader)
								.append(",").toString();
					}
					TeamLeader = new StringBuffer().append(TeamLeader).append(
							res.getString(1)).toString();
					afterfirst = true;
				}

				res.close();
				pstmt.close();
				conn.close();
				return TeamLeader;
			} catch (Exception e) {
				System.err.print(new StringBuffer().append(
						"getTeamLeaderName:" + e.getMessage()).toString());
				return TeamLeader;
			}
		} catch (Throwable e) {
			return TeamLeader;
		}
	}

	/**
	 * Counts all act_teamuser rows for the team; TeamID is an int, so concatenating it adds only
	 * digits and a possible minus sign to the SQL.
	 */
	public static int getTeamMemberCount(int TeamID) {
		int TeamMemberCount = 0;
		try {
			try {
				Connection conn = DbConnectionManager.getConnection();
				Statement stmt = conn.createStatement();
				ResultSet res = stmt
						.executeQuery("select count(*) from act_teamuser where TeamID="
								+ TeamID);
				while (res.next()) {
					TeamMemberCount = res.getInt(1);
				}
				res.close();
				stmt.close();
				conn.close();
				return TeamMemberCount;
			} catch (Exception e) {
				System.err.print(new StringBuffer().append(
						"getTeamMemberCount err:" + e.getMessage()).toString());
				return TeamMemberCount;
			}
		} catch (Throwable e) {
			return TeamMemberCount;
		}
	}

	/**
	 * Runs the JRockey calls in a fixed order (find, open, read, module check, close) with one
	 * handle and one set of parameter arrays shared by every call; any non-success return code
	 * stops the sequence and returns false.
	 */
	private boolean checkRockey() {
		short retval;

		short[] handle = new short[1];
		int[] longParam1 = new int[1];
		int[] longParam2 = new int[2];
		short[] param1 = new short[1];
		short[] param2 = new short[1];
		short[] param3 = new short[1];
		short[] param4 = new short[1];
		byte[] buffer = new byte[1024];
		short[] resultCode = new short[4];
		JRockey rockey = new JRockey();
		// 调用RY_FIND查找加密锁
		param1[0] = -15284; // 0xC44C
		param2[0] = -14088; // 0xC8F8
		param3[0] = 0;
		param4[0] = 0;
		retval = rockey.Rockey(rockey.RY_FIND, handle, longParam1, longParam2,
				param1, param2, param3, param4, buffer);
		if (retval != rockey.ERR_SUCCESS) {
			System.out.println("No Rockey Found!");
			return false;
		}

		// 调用RY_OPEN打开加密锁
		retval = rockey.Rockey(rockey.RY_OPEN, handle, longParam1, longParam2,
				param1, param2, param3, param4, buffer);
		if (retval != rockey.ERR_SUCCESS) {
			System.out.println("Open Rockey Failed!");
			return false;
		}

		// 调用RY_READ读取加密锁的第8个字开始的6个字
		param1[0] = 8;
		param2[0] = 6;
		for (int i = 0; i < 6; i++) {
			buffer[i] = 0;
		}
		retval = rockey.Rockey(rockey.RY_READ, handle, longParam1, longParam2,
				param1, param2, param3, param4, buffer);
		if (retval != rockey.ERR_SUCCESS) {
			System.out.println("Read Rockey Failed!");
			return false;
		}

		// 检查第8个功能模块的使用期限
		param1[0] = 8; // 要检查使用期限的模块号
		retval = rockey.Rockey(rockey.RY_CHECK_MODULE, handle, longParam1,
				longParam2, param1, param2, param3, param4, buffer);
		if (retval != rockey.ERR_SUCCESS) {
			System.out.println("Chech Module Failed!");
			return false;
		}

		// 模块剩余期限为0时不允许使用
		if (param2[0] == 0) {
			System.out.println("Not Allow!");
			return false;
		}
		retval = rockey.Rockey(rockey.RY_CLOSE, handle, longParam1, longParam2,
				param1, param2, param3, param4, buffer);
		if (retval != rockey.ERR_SUCCESS) {
			System.out.println("Close rockey failed!");
			return false;
		}
		return true;
	}

	/**
	 * True only when the row exists with a positive FolderMark; a missing ID or an error gives
	 * false.
	 */
	public boolean isFolder(int LearningID) {
		int FolderMark = 0;
		try {
			sql = "select FolderMark from act_learning where LearningID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				FolderMark = rs.getInt("FolderMark");
			}
			rs.close();
			pstmt.close();
			conn.close();
			if (FolderMark <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"isFolder error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Any row whose ParentID is this ID, folder or record, makes the folder non-empty. An error
	 * reports the folder as empty.
	 */
	public boolean isFolderEmpty(int LearningID) {
		try {
			boolean flag = true;
			sql = "select * from act_learning where ParentID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next()) {
				flag = false;
			}
			rs.close();
			pstmt.close();
			conn.close();
			return flag;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"isFolderEmpty error:" + ex.getMessage()).toString());
			return true;
		} finally {
			closeStatementAndConnection();
		}
	}

	/**
	 * Walks up from SubFolderID through ParentID until it reaches ParentFolderID (true) or a root
	 * parent of 0 (false). For example, with 7 under 3 under the root, isInFolder(7, 3) reads
	 * parent 3 and recurses to isInFolder(3, 3), which is true.
	 */
	public boolean isInFolder(int SubFolderID,int ParentFolderID) {
		try {
			boolean flag = false;
			if (SubFolderID == ParentFolderID)
				return true;
			sql = "select ParentID from act_learning where LearningID=?";
			// Uses local connection objects because each recursive step opens its own connection
			// while the caller's is still open.
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, SubFolderID);
			ResultSet res = pstmt.executeQuery();
			if (res.next()) {
				int upFolderID = res.getInt("ParentID");
				if (upFolderID != 0)
					flag = isInFolder(upFolderID,ParentFolderID);
			}
			res.close();
			pstmt.close();
			conn.close();
			return flag;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"isInFolder error:" + ex.getMessage()).toString());
			// An error answers true, so FolderUpdate refuses the move rather than risk a cycle.
			return true;
		}
	}

	/**
	 * True only when ShareMark is exactly 1; any other value, a missing row or an error gives
	 * false.
	 */
	public boolean isShared(int LearningID) {
		boolean isShared = false;
		try {
			sql = "select ShareMark from act_learning where LearningID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			rs = pstmt.executeQuery();
			if (rs.next() && rs.getInt("ShareMark") == 1) {
				isShared = true;
			}
			rs.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"isShared error:" + ex.getMessage()).toString());
		} finally {
			closeStatementAndConnection();
		}
		return isShared;
	}

	/**
	 * Sets RecordMark to 1 for the record in the given team, after which LearningUpdate and
	 * LearningDelete no longer match it; returns false if no row in that team has the ID.
	 */
	public boolean setLearningClosed(int LearningID, int TeamID) {
		int affectedrows = 0;
		try {
			sql = "update act_learning set RecordMark=1 where LearningID=? and TeamID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, LearningID);
			pstmt.setInt(2, TeamID);
			affectedrows = pstmt.executeUpdate();
			pstmt.close();
			conn.close();
			if (affectedrows <= 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append(
					"setLearningClosed error:" + ex.getMessage()).toString());
			return false;
		} finally {
			closeStatementAndConnection();
		}
	}
}
