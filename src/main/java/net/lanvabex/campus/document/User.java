/*
 * Manages the routing rows of one document in table act_docuser. The ID constructor loads every
 * row of the document into this Hashtable, keyed by Integer DocUserID with a map of that row's
 * column values as strings, and copies the matching row into the public fields. The permission
 * getters run checkAuthority lazily over that cache and the document's current phase, and
 * setExecutedDoneMark, setOpinion and updateDocCurrentPhaseID then write back through the same row
 * ID. Other methods insert, update, delete or recycle rows directly, pick candidate recipient
 * teams and users from the team tree according to the static options, and render HTML fragments.
 * Most database methods open a connection, keep it in the shared handle fields, close it, and on
 * failure log to standard error and fall back to a default result.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.PropertyManager;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.TeamUser;
import net.lanvabex.campus.util.CString;

/**
 * Values put by the ID constructor are Hashtables whose values are all Strings, with SQL nulls
 * stored as "". The no-arg constructor leaves the table empty, so the cache-based methods find
 * nothing on such an instance.
 */
public class User extends Hashtable {

	/**
	 * Set only when checkAuthority finishes without an exception. Until then every getCan* call
	 * reruns the check. After it, the cached flags are returned for any UserID passed later, so
	 * one instance should serve one user.
	 */
	private boolean authorityChecked;
	/**
	 * The four permission flags start false, and only checkAuthority changes them; it only ever
	 * sets them to true and never clears them.
	 */
	private boolean canClose;
	private boolean canExecute;
	private boolean canModify;
	private boolean canRead;
	/**
	 * The row this instance acts for. setOpinion and setExecutedDoneMark update only this row, and
	 * setOpinion refuses to run when it is 0.
	 */
	public int DocUserID;
	public int DocumentID;
	/**
	 * Stays -1, and Opinion stays "", unless the constructor finds a row with the requested
	 * DocUserID.
	 */
	public int DoneMark;
	public String Opinion;
	// 公文选项，由属性 documentOption1..4 加载
	public static boolean Option1 = false;
	/**
	 * Being static, these flags are shared by all instances. Every constructor rewrites them
	 * through loadOptions, and setDocumentProperties rewrites them too. getSendTeams and
	 * getSendUsers branch on Option1 and Option2.
	 */
	public static boolean Option2 = false;
	public static boolean Option3 = false;
	public static boolean Option4 = true;
	/**
	 * PhaseID, TeamID and UserID are copied from the matching row and stay 0 when none matches.
	 * updateDocCurrentPhaseID writes PhaseID into the document.
	 */
	public int PhaseID;
	public int TeamID;
	public int UserID;
	/**
	 * Shared JDBC handles that nearly every method reassigns and then closes. On failure, whatever
	 * they last held is passed to DbConnectionManager.close. Because the handles are shared, one
	 * instance must not run two of these methods at the same time.
	 */
	private Connection connection = null;
	private PreparedStatement preparedStatement = null;
	private ResultSet resultSet = null;
	private String sql = null;
	private Statement statement = null;

	/**
	 * Loads all rows of DocumentID in PhaseID order and fills the public fields from the row whose
	 * ID equals DocUserID. The defaults are assigned before the arguments, so a failed query
	 * leaves DoneMark -1 and an empty Opinion.
	 */
	public User(int DocumentID, int DocUserID) {
		this.authorityChecked = false;
		this.UserID = 0;
		this.TeamID = 0;
		this.DocUserID = 0;
		this.DocumentID = 0;
		this.PhaseID = 0;
		this.DoneMark = -1;
		this.Opinion = "";
		this.canRead = false;
		this.canExecute = false;
		this.canClose = false;
		this.canModify = false;
		this.DocumentID = DocumentID;
		this.DocUserID = DocUserID;
		// Runs before the query, so the static options are refreshed even when the database step
		// fails.
		this.loadOptions();
		try {
			this.connection = DbConnectionManager.getConnection();
			// act_docphase supplies PhaseName for each row through the PhaseID match.
			this.sql = "select a.*,c.PhaseName from act_DocUser as a,act_User as b,act_docphase as c where a.DocumentID=? and c.PhaseID=a.PhaseID order by a.PhaseID";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();) {
				// One map per row. Each column falls back to "" when null, so later toString calls
				// on these entries find a value.
				Hashtable PhaseUserInfor = new Hashtable();
				if (this.resultSet.getString("DocUserID") != null)
					PhaseUserInfor.put("DocUserID", this.resultSet
							.getString("DocUserID"));
				else
					PhaseUserInfor.put("DocUserID", "");
				if (this.resultSet.getString("DocumentID") != null)
					PhaseUserInfor.put("DocumentID", this.resultSet
							.getString("DocumentID"));
				else
					PhaseUserInfor.put("DocumentID", "");
				if (this.resultSet.getString("SenderID") != null)
					PhaseUserInfor.put("SenderID", this.resultSet
							.getString("SenderID"));
				else
					PhaseUserInfor.put("SenderID", "");
				if (this.resultSet.getString("TeamID") != null)
					PhaseUserInfor.put("TeamID", this.resultSet
							.getString("TeamID"));
				else
					PhaseUserInfor.put("TeamID", "");
				if (this.resultSet.getString("UserID") != null)
					PhaseUserInfor.put("UserID", this.resultSet
							.getString("UserID"));
				else
					PhaseUserInfor.put("UserID", "");
				if (this.resultSet.getString("PhaseID") != null)
					PhaseUserInfor.put("PhaseID", this.resultSet
							.getString("PhaseID"));
				else
					PhaseUserInfor.put("PhaseID", "");
				if (this.resultSet.getString("Opinion") != null)
					PhaseUserInfor.put("Opinion", this.resultSet
							.getString("Opinion"));
				else
					PhaseUserInfor.put("Opinion", "");
				if (this.resultSet.getString("DoneMark") != null)
					PhaseUserInfor.put("DoneMark", this.resultSet
							.getString("DoneMark"));
				else
					PhaseUserInfor.put("DoneMark", "");
				if (this.resultSet.getString("SentTime") != null)
					PhaseUserInfor.put("SentTime", this.resultSet
							.getString("SentTime"));
				else
					PhaseUserInfor.put("SentTime", "");
				if (this.resultSet.getString("ReadTime") != null)
					PhaseUserInfor.put("ReadTime", this.resultSet
							.getString("ReadTime"));
				else
					PhaseUserInfor.put("ReadTime", "");
				if (this.resultSet.getString("DoneTime") != null)
					PhaseUserInfor.put("DoneTime", this.resultSet
							.getString("DoneTime"));
				else
					PhaseUserInfor.put("DoneTime", "");
				if (this.resultSet.getString("PhaseName") != null)
					PhaseUserInfor.put("PhaseName", this.resultSet
							.getString("PhaseName"));
				else
					PhaseUserInfor.put("PhaseName", "");
				// Compared as an int. An absent ID leaves UserID, PhaseID and TeamID at 0, and
				// checkAuthority then grants only document-level rights.
				if (DocUserID == this.resultSet.getInt("DocUserID")) {
					this.UserID = this.resultSet.getInt("UserID");
					this.PhaseID = this.resultSet.getInt("PhaseID");
					this.TeamID = this.resultSet.getInt("TeamID");
					this.DoneMark = this.resultSet.getInt("DoneMark");
					this.Opinion = this.resultSet.getString("Opinion");
				}
				// Keys are Integer objects, so lookups elsewhere must use new Integer(id) rather
				// than the string value. A repeated DocUserID replaces the earlier map.
				put(new Integer(this.resultSet.getInt("DocUserID")),
						PhaseUserInfor);
			}
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			// Rows already put before the failure stay in the table. The error is only logged.
			System.err.print("docUser construct err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
	}

	/**
	 * Builds an empty helper instance with DocumentID 0, used for methods that take their IDs as
	 * parameters. checkAuthority grants nothing here because it skips all checks when DocumentID
	 * is 0.
	 */
	public User() {
		this.authorityChecked = false;
		this.UserID = 0;
		this.TeamID = 0;
		this.DocUserID = 0;
		this.DocumentID = 0;
		this.PhaseID = 0;
		this.DoneMark = -1;
		this.Opinion = "";
		this.canRead = false;
		this.canExecute = false;
		this.canClose = false;
		this.canModify = false;
		this.loadOptions();
	}

	/**
	 * Inserts one row from an array indexed from 1. Slots 1 to 10 fill DocumentID, SenderID,
	 * TeamID, UserID, PhaseID, Opinion, SentTime, ReadTime, DoneTime and DoneMark, and slot 0 is
	 * ignored, so the array needs at least 11 elements. Returns the new ID, or 0 on failure.
	 */
	public int Create(String[] DocUserInfor) {
		int pDocUserID = 0;
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "insert into act_docuser (DocumentID,SenderID,TeamID,UserID,PhaseID,Opinion,SentTime,ReadTime,DoneTime,DoneMark) values(?,?,?,?,?,?,?,?,?,?)";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setString(1, DocUserInfor[1]);
			this.preparedStatement.setString(2, DocUserInfor[2]);
			this.preparedStatement.setString(3, DocUserInfor[3]);
			this.preparedStatement.setString(4, DocUserInfor[4]);
			this.preparedStatement.setString(5, DocUserInfor[5]);
			this.preparedStatement.setString(6, DocUserInfor[6]);
			this.preparedStatement.setString(7, DocUserInfor[7]);
			this.preparedStatement.setString(8, DocUserInfor[8]);
			this.preparedStatement.setString(9, DocUserInfor[9]);
			this.preparedStatement.setString(10, DocUserInfor[10]);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			// Reuses the same connection to find the ID just created. It reads every DocUserID of
			// the document in ascending order.
			this.sql = "select DocUserID from act_docuser where DocumentID=? order by DocUserID";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setString(1, DocUserInfor[1]);
			// Keeps only the last value read, which is the largest. For example, IDs 12, 15 and 31
			// leave pDocUserID at 31.
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();)
				pDocUserID = this.resultSet.getInt(1);
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("DocUserCreate err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return pDocUserID;
	}

	/**
	 * Returns true whenever the statement runs, even if no row had that ID, because the update
	 * count is not checked.
	 */
	public boolean Delete(int DocUserID) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "delete from act_docuser where DocUserID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocUserID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("DocUserUpdate err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Removes every row of the document. As with Delete, true means only that the statement ran.
	 */
	public boolean DeleteAll(int DocumentID) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "delete from act_docuser where DocumentID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("DocUserUpdate err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	public boolean SendToByEmail(int UserID, int DocumentID, String SendEmailAddrs) {
		return true;
	}

	public boolean SendToByMessage(int UserID, int DocumentID, String SendEmailAddrs) {
		return true;
	}

	public boolean SendToByModule(int UserID, int DocumentID, int ModuleID) {
		return true;
	}

	/**
	 * Replaces the document's rows still marked -1 with the entries in SendMembers. Rows with any
	 * other mark are left as they are. SendMembers holds comma-separated entries, each with five
	 * semicolon-separated fields: PhaseID;UserID;TeamID;name;mark. This is the layout that
	 * getClientDocUserData produces. Returns false on any parse or database error.
	 */
	public boolean SendToMembers(int UserID, int DocumentID, String SendMembers) {
		try {
			Calendar calendar = Calendar.getInstance();
			CString cString = new CString();
			// One timestamp is taken up front, so every row inserted by this call shares the same
			// SentTime.
			String systemTime = cString.getDateTimeString(calendar.getTime());
			this.connection = DbConnectionManager.getConnection();
			// Only rows still marked -1 are cleared, so rows already read or finished survive a
			// resend.
			this.sql = "delete from act_docuser where DocumentID=? and DoneMark=-1";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.sql = "insert into act_docuser (DocumentID,SenderID,TeamID,UserID,PhaseID,SentTime,DoneMark) values(?,?,?,?,?,?,?)";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			// Reused for every entry; each entry overwrites all five slots. The name slot is read
			// but not stored.
			String memberInfor[] = new String[5];
			String SendMember;
			for (StringTokenizer myTokensA = new StringTokenizer(SendMembers, ","); myTokensA
					.hasMoreElements();) {
				SendMember = myTokensA.nextToken();
				if (SendMember.length() > 0) {
					StringTokenizer myTokensB = new StringTokenizer(SendMember,
							";");
					// An entry with fewer than five fields makes nextToken throw. That ends the
					// call with false, and rows already inserted stay.
					memberInfor[0] = myTokensB.nextToken();
					memberInfor[1] = myTokensB.nextToken();
					memberInfor[2] = myTokensB.nextToken();
					memberInfor[3] = myTokensB.nextToken();
					memberInfor[4] = myTokensB.nextToken();
					// Only negative marks are inserted. -2 is stored as 0, and other negative
					// values are stored as given. For example, "21;7;0;x;-2" inserts PhaseID 21,
					// UserID 7, TeamID 0 and mark 0. The same entry ending in 5 is skipped.
					if (Integer.parseInt(memberInfor[4]) < 0) {
						if (Integer.parseInt(memberInfor[4]) == -2)
							memberInfor[4] = "0";
						this.preparedStatement.setInt(1, DocumentID);
						this.preparedStatement.setInt(2, UserID);
						this.preparedStatement.setString(3, memberInfor[2]);
						this.preparedStatement.setString(4, memberInfor[1]);
						this.preparedStatement.setString(5, memberInfor[0]);
						this.preparedStatement.setString(6, systemTime);
						this.preparedStatement.setString(7, memberInfor[4]);
						this.preparedStatement.executeUpdate();
					}
				}
			}

			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("SendToMembers err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Uses the same 11-slot layout as Create but writes only slot 4 (UserID), slot 6 (Opinion),
	 * slot 8 (ReadTime), slot 9 (DoneTime) and slot 10 (DoneMark). The row to change is the one
	 * whose ID is in slot 0. The SenderID, TeamID, PhaseID and SentTime slots are ignored.
	 */
	public boolean Update(String DocUserInfor[]) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "update act_docuser set UserID=?,Opinion=?,ReadTime=?,DoneTime=?,DoneMark=? where DocUserID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			// Parameters are bound by index, so the out-of-order calls still match the
			// placeholders; index 6 is the WHERE key.
			this.preparedStatement.setString(6, DocUserInfor[0]);
			this.preparedStatement.setString(1, DocUserInfor[4]);
			this.preparedStatement.setString(2, DocUserInfor[6]);
			this.preparedStatement.setString(3, DocUserInfor[8]);
			this.preparedStatement.setString(4, DocUserInfor[9]);
			this.preparedStatement.setString(5, DocUserInfor[10]);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("DocUserUpdate err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Derives the four flags for UserID from the document's current phase and the cached row of
	 * this instance. A super manager or a leader of the document's execute team may read and,
	 * while the document is open, close. The row's own user may read and, while open, execute. For
	 * a row naming a team but no user, a leader of that team gets the same rights, and other team
	 * members only read. For a row naming a team and a different user, team members read. An
	 * exception leaves authorityChecked false, so the next getter retries.
	 */
	private void checkAuthority(int UserID) {
		try {
			if (this.DocumentID != 0) {
				document myDoc = new document(this.DocumentID);
				int pCurrentPhaseID = myDoc.getCurrentPhaseID();
				boolean DocClosed = false;
				// Current phases 20, 40 and 60 count as closed for this check. Read is still
				// granted, but close, execute and modify are not.
				if (pCurrentPhaseID == 20 || pCurrentPhaseID == 40 || pCurrentPhaseID == 60)
					DocClosed = true;
				if (isSuperManager(UserID)) {
					if(!DocClosed) this.canClose = true;
					this.canRead = true;
				} else if (TeamUser.isTeamLeader(UserID, myDoc
						.getExecuteTeamID())) {
					this.canRead = true;
					if(!DocClosed) this.canClose = true;
				}
				// Needs a non-zero DocUserID whose row is in the cache. Otherwise only the
				// document-level rights above apply.
				if (this.DocUserID != 0 && containsKey(new Integer(this.DocUserID))) {
					Hashtable temp = (Hashtable) get(new Integer(this.DocUserID));
					int userPhaseID = Integer.parseInt(temp.get("PhaseID")
							.toString());
					// User IDs are compared as text, for example the stored "7" against
					// String.valueOf(7).
					if (temp.get("UserID").toString().compareTo(
							String.valueOf(UserID)) == 0) {
						this.canRead = true;
						if(!DocClosed) this.canExecute = true;
						// Modify requires the row's phase and the current phase to fall in the
						// same band: both below 9; row in 21..39 with current below 40; or row in
						// 41..59 with current below 60. For example, row phase 25 with current 30
						// allows it, but current 45 does not.
						if (((userPhaseID < 9 && pCurrentPhaseID < 9)
								|| (userPhaseID > 20 && userPhaseID < 40 && pCurrentPhaseID < 40) || (userPhaseID > 40
								&& userPhaseID < 60 && pCurrentPhaseID < 60))
								&& !DocClosed)
							this.canModify = true;
					} else if (temp.get("TeamID").toString().compareTo("0") != 0)
						if (temp.get("UserID").toString().compareTo("0") == 0) {
							// A row addressed to a team with UserID 0 gives the team's leader the
							// same rights as an addressed user. Plain members of that team only
							// get read.
							if (TeamUser.isTeamLeader(UserID, Integer
									.parseInt(temp.get("TeamID").toString()))) {
								this.canRead = true;
								if(!DocClosed)  this.canExecute = true;
								if (((userPhaseID < 9 && pCurrentPhaseID < 9)
										|| (userPhaseID > 20
												&& userPhaseID < 40 && pCurrentPhaseID < 40) || (userPhaseID > 40
										&& userPhaseID < 60 && pCurrentPhaseID < 60))
										&& !DocClosed)
									this.canModify = true;
							} else if (TeamUser.isTeamUser(UserID, Integer
									.parseInt(temp.get("TeamID").toString())))
								this.canRead = true;
						} else if (TeamUser.isTeamUser(UserID, Integer
								.parseInt(temp.get("TeamID").toString())))
							this.canRead = true;
				}
			}
			this.authorityChecked = true;
		} catch (Exception ex) {
			System.err.print("doUserAuthority err:" + ex.getMessage());
		}
	}

	/**
	 * Maps every team with SystemMark 0 from TeamID to TeamName. Returns an empty table on error.
	 */
	public Hashtable getAllTeams() {
		Hashtable AllTeams = new Hashtable();
		try {
			this.sql = "select TeamID,TeamName from act_team where SystemMark=0";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();)
				AllTeams.put(new Integer(this.resultSet.getInt("TeamID")),
						this.resultSet.getString("TeamName"));
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getAllTeams err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return AllTeams;
	}

	/**
	 * Maps every user with UserPassed 1 from UserID to UserTrueName. Returns an empty table on
	 * error.
	 */
	public Hashtable getAllUsers() {
		Hashtable AllUsers = new Hashtable();
		try {
			this.sql = "select UserID,UserTrueName from act_User where UserPassed=1";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();)
				AllUsers.put(new Integer(this.resultSet.getInt("UserID")),
						this.resultSet.getString("UserTrueName"));
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getAllUsers err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return AllUsers;
	}

	/**
	 * Each getter runs checkAuthority only until one run succeeds, then returns the stored flag.
	 */
	public boolean getCanClose(int UserID) {
		if (!this.authorityChecked)
			checkAuthority(UserID);
		return this.canClose;
	}

	public boolean getCanExecute(int UserID) {
		if (!this.authorityChecked)
			checkAuthority(UserID);
		return this.canExecute;
	}

	public boolean getCanModify(int UserID) {
		if (!this.authorityChecked)
			checkAuthority(UserID);
		return this.canModify;
	}

	public boolean getCanRead(int UserID) {
		if (!this.authorityChecked)
			checkAuthority(UserID);
		return this.canRead;
	}

	/**
	 * Builds a recipient string in the PhaseID;UserID;TeamID;name;mark layout that SendToMembers
	 * parses. For a positive UserID, it returns a single entry with phase 0, 30 or 50, chosen by
	 * PublishType 0, 1 or any other value, and mark 5. SendToMembers skips that entry because the
	 * mark is not negative. For example, UserID 7 with PublishType 1 gives "30;7;0;<name>;5".
	 */
	public String getClientDocUserData(int UserID, int PublishType) {
		String ClientDocUserData = "";
		Hashtable temp2;
		if (UserID > 0) {
			if (PublishType == 0)
				ClientDocUserData = "0;" + UserID + ";0;"
						+ net.lanvabex.campus.sysadmin.User.getUserTrueName(UserID) + ";5";
			else if (PublishType == 1)
				ClientDocUserData = "30;" + UserID + ";0;"
						+ net.lanvabex.campus.sysadmin.User.getUserTrueName(UserID) + ";5";
			else
				ClientDocUserData = "50;" + UserID + ";0;"
						+ net.lanvabex.campus.sysadmin.User.getUserTrueName(UserID) + ";5";
		} else {
			try {
				// Otherwise walks the cached rows. User rows are keyed by phase and user, and team
				// rows (UserID 0) by phase and team. Several rows for the same phase and recipient
				// therefore collapse into one entry.
				Enumeration enu = elements();
				temp2 = new Hashtable();
				String key;
				String value;
				while (enu.hasMoreElements()) {
					Hashtable temp = (Hashtable) enu.nextElement();
					// A row whose UserID was null is cached as "", which makes parseInt throw. The
					// loop then ends and "" is returned, because the join below never runs.
					if (Integer.parseInt(temp.get("UserID").toString()) > 0) {
						key = temp.get("PhaseID").toString() + ";" + temp.get("UserID").toString() + ";0;" +
								net.lanvabex.campus.sysadmin.User.getUserTrueName(Integer
										.parseInt(temp.get("UserID").toString())) + ";";
						value = temp.get("DoneMark").toString();
					} else {
						key = temp.get("PhaseID").toString() + ";0;" +
								temp.get("TeamID").toString() + ";" +
								Team.getTeamName(Integer.parseInt(temp.get("TeamID").toString())) + ";";
						value = temp.get("DoneMark").toString();
					}
					// On a key collision, any mark other than -1 replaces the stored one, and -1
					// never overwrites. For example, marks -1 then 2 keep 2; 2 then -1 keep 2; 2
					// then 3 keep 3.
					if (temp2.containsKey(key)) {
						if (!value.equals("-1"))
							temp2.put(key, value);
					} else
						temp2.put(key, value);
				}

				// Each entry is the key, then the mark, then a comma, for example "21;7;0;x;2,".
				// Hashtable key order is unspecified, so the order of entries is not stable.
				for (enu = temp2.keys(); enu.hasMoreElements();) {
					key = enu.nextElement().toString();
					value = temp2.get(key).toString();
					ClientDocUserData = ClientDocUserData + key + value + ",";
				}

			} catch (Exception ex) {
				System.err.print("getClientDocUserData err:" + ex.getMessage());
			}
		}
		return ClientDocUserData;
	}

	/**
	 * Each flag becomes true only when the property text is exactly "true"; any other text gives
	 * false.
	 */
	private void loadOptions() {
		if (PropertyManager.getProperty("documentOption1").compareTo("true") == 0)
			Option1 = true;
		else
			Option1 = false;
		if (PropertyManager.getProperty("documentOption2").compareTo("true") == 0)
			Option2 = true;
		else
			Option2 = false;
		if (PropertyManager.getProperty("documentOption3").compareTo("true") == 0)
			Option3 = true;
		else
			Option3 = false;
		if (PropertyManager.getProperty("documentOption4").compareTo("true") == 0)
			Option4 = true;
		else
			Option4 = false;
	}

	/**
	 * Returns the DoneTime of the first cached row in that phase, in Hashtable enumeration order.
	 * With several rows in one phase, any one of them may be picked. Returns "" when there is no
	 * such row or the value was null.
	 */
	public String getDoneTime(int PhaseID) {
		String DoneTime = "";
		Enumeration enu = elements();
		while (enu.hasMoreElements()) {
			Hashtable temp = (Hashtable) enu.nextElement();
			if (temp.get("PhaseID").toString().compareTo(
					String.valueOf(PhaseID)) == 0) {
				DoneTime = temp.get("DoneTime").toString();
				break;
			}
		}
		return DoneTime;
	}

	/**
	 * Reads the cache, not the database, so an opinion saved by setOpinion on this instance is not
	 * seen here. Returns "" when the row is absent or its opinion was null.
	 */
	public String getOpinion() {
		String Opinion = "";
		if (containsKey(new Integer(this.DocUserID)))
			Opinion = ((Hashtable) get(new Integer(this.DocUserID)))
					.get("Opinion").toString();
		return Opinion;
	}

	/**
	 * Adds the direct parent of TeamID into the table passed in, when both teams have SystemMark
	 * 0, and returns that same table so calls can be chained. A top-level team adds nothing.
	 */
	public Hashtable getParentTeam(int TeamID, Hashtable HashTeams) {
		try {
			this.sql = "select b.TeamID,b.TeamName from act_team as a,act_team as b where a.TeamID=? and a.TeamParentID=b.TeamID and a.SystemMark=0 and b.SystemMark=0";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, TeamID);
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();)
				HashTeams.put(new Integer(this.resultSet.getInt("TeamID")),
						this.resultSet.getString("TeamName"));
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getParentTeam err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return HashTeams;
	}

	/**
	 * Lists, in DoneTime order, the rows of this instance's document in the given phase whose mark
	 * is above 1 and whose UserID matches an act_User row. Each line is the phase's text for the
	 * mark, then the user's name and DoneTime, followed by <br>. Uses the DocumentID field, so an
	 * instance from the no-arg constructor queries document 0.
	 */
	public String getPhaseOpinion(int pPhaseID) {
		String PhaseOpinion = "";
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "select a.*,b.usertruename,c.PhaseName from act_DocUser as a,act_User as b,act_docphase as c where a.DocumentID=? and a.PhaseID=?  and b.UserID=a.UserID and c.PhaseID=a.PhaseID and a.DoneMark>1 order by a.DoneTime";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, this.DocumentID);
			this.preparedStatement.setInt(2, pPhaseID);
			this.resultSet = this.preparedStatement.executeQuery();
			Phase myPhase = new Phase();
			while (this.resultSet.next()) {
				PhaseOpinion = PhaseOpinion
						+ myPhase.getDoneMarkOpinion(this.resultSet
								.getInt("PhaseID"), this.resultSet
								.getInt("DoneMark")) + " ";
				PhaseOpinion = PhaseOpinion
						+ this.resultSet.getString("usertruename") + " "
						+ this.resultSet.getString("DoneTime") + "<br>";
			}
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("printUsersOpinion err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return PhaseOpinion;
	}

	/**
	 * Chooses the teams UserID may send to. With Option1, every team qualifies. With Option2, each
	 * team the user belongs to contributes its sub-teams two levels down, plus its parent where
	 * the user leads it. Otherwise, only teams the user leads count, with sub-teams one level down
	 * and the parent. The user's own teams are included only when reached as a sub-team or parent
	 * of another of them.
	 */
	public Hashtable getSendTeams(int UserID) {
		Hashtable SendTeams = new Hashtable();
		if (!Option1) {
			if (Option2) {
				Vector UserTeamIDs = TeamUser.getUserTeamIDs(UserID);
				for (int i = 0; i < UserTeamIDs.size(); i++) {
					int TeamID = ((Integer) UserTeamIDs.elementAt(i)).intValue();
					SendTeams = getSubTeams(TeamID, SendTeams, 2, 0);
					if (TeamUser.isTeamLeader(UserID, TeamID))
						SendTeams = getParentTeam(TeamID, SendTeams);
				}

			} else {
				Vector UserLeaderTeamIDs = TeamUser
						.getUserLeaderTeamIDs(UserID);
				for (int j = 0; j < UserLeaderTeamIDs.size(); j++) {
					int TeamID = ((Integer) UserLeaderTeamIDs.elementAt(j)).intValue();
					SendTeams = getSubTeams(TeamID, SendTeams, 1, 0);
					SendTeams = getParentTeam(TeamID, SendTeams);
				}
			}
		} else
			SendTeams = getAllTeams();
		return SendTeams;
	}

	/**
	 * Renders one option element per team, with the ID as value and the name as text, in Hashtable
	 * key order.
	 */
	public String getSendTeamsOptionList(int UserID) {
		Hashtable selTeams = getSendTeams(UserID);
		Enumeration enuTeamIDs = selTeams.keys();
		String SendTeamsOptionListStr = "";
		while (enuTeamIDs.hasMoreElements()) {
			int pTeamID = ((Integer) enuTeamIDs.nextElement()).intValue();
			String pTeamName = selTeams.get(new Integer(pTeamID)).toString();
			SendTeamsOptionListStr = SendTeamsOptionListStr
					+ "<option value='" + pTeamID + "'>" + pTeamName
					+ "</option>\n";
		}

		return SendTeamsOptionListStr;
	}

	/**
	 * Collects candidate recipients. With Option1, every user with UserPassed 1 qualifies.
	 * Otherwise, first all members of the user's own teams are added, then members of sub-teams
	 * and leaders (AdminMark 1) of parent teams. Option2 expands every team the user is in, two
	 * levels deep, but takes parents only for teams the user leads. Without Option2, only teams
	 * the user leads are expanded, one level deep, each with its parent.
	 */
	public Hashtable getSendUsers(int UserID) {
		Hashtable SendUsers = new Hashtable();
		if (!Option1) {
			Vector UserTeamIDs = TeamUser.getUserTeamIDs(UserID);
			// All results go into one table keyed by UserID, so a user reached through several
			// teams appears once.
			SendUsers = getTeamUsers(UserTeamIDs.elements(), SendUsers);
			if (Option2) {
				Hashtable UserTeams = new Hashtable();
				Hashtable LeaderParentTeams = new Hashtable();
				for (int i = 0; i < UserTeamIDs.size(); i++) {
					int TeamID = ((Integer) UserTeamIDs.elementAt(i)).intValue();
					UserTeams = getSubTeams(TeamID, UserTeams, 2, 0);
					if (TeamUser.isTeamLeader(UserID, TeamID))
						LeaderParentTeams = getParentTeam(TeamID,
								LeaderParentTeams);
				}

				SendUsers = getTeamUsers(UserTeams.keys(), SendUsers);
				SendUsers = getTeamLeaders(LeaderParentTeams.keys(), SendUsers);
			} else {
				Vector UserLeaderTeamIDs = TeamUser
						.getUserLeaderTeamIDs(UserID);
				Hashtable UserSubTeams = new Hashtable();
				Hashtable LeaderParentTeams = new Hashtable();
				for (int j = 0; j < UserLeaderTeamIDs.size(); j++) {
					int TeamID = ((Integer) UserLeaderTeamIDs.elementAt(j)).intValue();
					UserSubTeams = getSubTeams(TeamID, UserSubTeams, 1, 0);
					LeaderParentTeams = getParentTeam(TeamID, LeaderParentTeams);
				}

				SendUsers = getTeamUsers(UserSubTeams.keys(), SendUsers);
				SendUsers = getTeamLeaders(LeaderParentTeams.keys(), SendUsers);
			}
		} else
			SendUsers = getAllUsers();
		return SendUsers;
	}

	/**
	 * Same rendering as getSendTeamsOptionList, applied to the users from getSendUsers.
	 */
	public String getSendUsersOptionList(int UserID) {
		Hashtable selUser = getSendUsers(UserID);
		Enumeration enuUserIDs = selUser.keys();
		String SendUsersOptionListStr = "";
		while (enuUserIDs.hasMoreElements()) {
			int pUserID = ((Integer) enuUserIDs.nextElement()).intValue();
			String pUserName = selUser.get(new Integer(pUserID)).toString();
			SendUsersOptionListStr = SendUsersOptionListStr
					+ "<option value='" + pUserID + "'>" + pUserName + "</option>\n";
		}

		return SendUsersOptionListStr;
	}

	/**
	 * Depth-first walk adding child teams with SystemMark 0 to SubTeams. CurrentLevel is
	 * incremented on entry, so a top call with 0 and LimitLevel 2 adds children and grandchildren.
	 * For a chain A→B→C→D starting at A, that adds B and C but not D. The depth is also capped at
	 * 4 whatever LimitLevel is.
	 */
	public Hashtable getSubTeams(int TeamID, Hashtable SubTeams,
			int LimitLevel, int CurrentLevel) {
		try {
			if (++CurrentLevel > LimitLevel || CurrentLevel > 4)
				return SubTeams;
			String sql = "select TeamID,TeamName from act_team where TeamParentID=? and SystemMark=0";
			// Uses local handles rather than the shared fields, because each recursive call opens
			// its own connection while the caller's result set is still being read. Shared fields
			// would be overwritten by the inner call.
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, TeamID);
			ResultSet res = pstmt.executeQuery();
			if (res.isBeforeFirst()) {
				while (res.next()) {
					SubTeams.put(new Integer(res.getInt("TeamID")), res
							.getString("TeamName"));
					SubTeams = getSubTeams(res.getInt("TeamID"), SubTeams,
							LimitLevel, CurrentLevel);
				}
			}

			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			// Errors are logged, and the teams gathered so far are returned.
			System.err.print("getSubTeams err:" + ex.getMessage());
		}
		return SubTeams;
	}

	/**
	 * Builds an OR list of b.TeamID conditions from the enumeration's elements and adds every
	 * passed user with AdminMark 1 in any of those teams. For example, IDs 3 and 8 give " and (
	 * b.TeamID=3 or b.TeamID=8)". An empty enumeration returns the table unchanged without a
	 * query, so no empty "and ()" clause is produced.
	 */
	public Hashtable getTeamLeaders(Enumeration enuTeamIDs, Hashtable TeamLeaders) {
		try {
			String TeamStr = " and (";
			int i = 1;
			if (!enuTeamIDs.hasMoreElements())
				return TeamLeaders;
			while (enuTeamIDs.hasMoreElements()) {
				// i marks the first ID, so only later IDs are prefixed with "or".
				if (i == 1)
					TeamStr = TeamStr + " b.TeamID="
							+ enuTeamIDs.nextElement().toString();
				else
					TeamStr = TeamStr + " or b.TeamID="
							+ enuTeamIDs.nextElement().toString();
				i++;
			}
			TeamStr = TeamStr + ")";
			this.sql = "select a.UserID,a.UserTrueName from act_User as a,act_teamuser as b where a.UserID=b.UserID "
					+ TeamStr + " and a.UserPassed=1 and b.AdminMark=1";
			this.connection = DbConnectionManager.getConnection();
			this.statement = this.connection.createStatement();
			this.resultSet = this.statement.executeQuery(this.sql);
			while (this.resultSet.next())
				TeamLeaders.put(
						new Integer(this.resultSet.getInt("UserID")),
						this.resultSet.getString("UserTrueName"));
			this.resultSet.close();
			this.statement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getTeamLeaders err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.statement, this.connection);
		}
		return TeamLeaders;
	}

	/**
	 * Builds the same clause as getTeamLeaders but without the AdminMark filter, so every passed
	 * member of the listed teams is added.
	 */
	public Hashtable getTeamUsers(Enumeration enuTeamIDs, Hashtable TeamUsers) {
		try {
			String TeamStr = " and (";
			int i = 1;
			if (!enuTeamIDs.hasMoreElements())
				return TeamUsers;
			while (enuTeamIDs.hasMoreElements()) {
				if (i == 1)
					TeamStr = TeamStr + " b.TeamID="
							+ enuTeamIDs.nextElement().toString();
				else
					TeamStr = TeamStr + " or b.TeamID="
							+ enuTeamIDs.nextElement().toString();
				i++;
			}
			TeamStr = TeamStr + ")";
			this.sql = "select a.UserID,a.UserTrueName from act_User as a,act_teamuser as b where a.UserID=b.UserID "
					+ TeamStr + " and a.UserPassed=1";
			this.connection = DbConnectionManager.getConnection();
			this.statement = this.connection.createStatement();
			this.resultSet = this.statement.executeQuery(this.sql);
			while (this.resultSet.next())
				TeamUsers.put(new Integer(this.resultSet.getInt("UserID")),
						this.resultSet.getString("UserTrueName"));
			this.resultSet.close();
			this.statement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getTeamUsers err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.statement, this.connection);
		}
		return TeamUsers;
	}

   /**
    * Returns the distinct true names of users on cached rows of the given phase, each followed by
    * a space. Order follows Hashtable enumeration.
    */
   public String getUserNames(int PhaseID){
	String UserNames="";
	String UserName="";

    Enumeration enu=this.elements();
    while(enu.hasMoreElements()){  //读取该阶段的处理者
      Hashtable temp=(Hashtable)enu.nextElement();
      if (temp.get("PhaseID").toString().compareTo(String.valueOf(PhaseID))==0){
    	  UserName=net.lanvabex.campus.sysadmin.User.getUserTrueName(Integer.parseInt(temp.get("UserID").toString()));
          // Padding both sides with spaces makes the check match whole names only. For example,
          // with "Ann " already present, " An " is not found, so "An" is still added.
          if ((" "+UserNames).indexOf(" "+UserName+" ")==-1) UserNames=UserNames+UserName+" ";
      }
    }
    return UserNames;
   }

  /**
   * Builds a read-only input named UserName<PhaseID>, prefilled by getUserNames, followed by a
   * selector image. The wrapping div gets an onClick calling the page's getUsers script only when
   * Phase.getCanModifyPhaseIDs(CurrentPhaseID) contains PhaseID. That script call refers to a form
   * named createform, which the page must provide.
   */
  public String getUserNamesInputHtmlStr(int PhaseID, int CurrentPhaseID){
	String InputHtmlStr="";
    Phase myPhase=new Phase();
    if (myPhase.getCanModifyPhaseIDs(CurrentPhaseID).contains(new Integer(PhaseID)))
   	InputHtmlStr="<div onClick=\"getUsers(createform.UserName"+PhaseID+","+PhaseID+");\">";

    else InputHtmlStr="<div>";

    InputHtmlStr+="<input type=\"text\" name=\"UserName"+PhaseID+"\" class=\"input1\" value=\""+this.getUserNames(PhaseID)+"\" readonly style=\"cursor:hand;\">";
    InputHtmlStr=InputHtmlStr+" <img src=\"/prog/images/selector.gif\" name=\"selectbn1\"  align=\"absmiddle\" style=\"cursor:hand;\"></div>";

   return InputHtmlStr;
  }

	/**
	 * Maps the teams with SystemMark 0 that UserID belongs to, from TeamID to name. Returns an
	 * empty table on error.
	 */
	public Hashtable getUserTeams(int UserID) {
		Hashtable UserTeams = new Hashtable();
		try {
			this.sql = "select a.TeamID,a.TeamName from act_team as a,act_teamuser as b where a.TeamID=b.TeamID and b.UserID=? and a.SystemMark=0";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, UserID);
			for (this.resultSet = this.preparedStatement.executeQuery(); this.resultSet
					.next();)
				UserTeams.put(new Integer(this.resultSet.getInt("TeamID")),
						this.resultSet.getString("TeamName"));

			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("getUserTeams err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return UserTeams;
	}

	/**
	 * True when at least one row of the document is addressed to that user directly. Rows
	 * addressed only to a team with UserID 0 do not count. Returns false on error.
	 */
	public boolean isDocUser(int pDocumentID, int pUserID) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "select * from act_DocUser where DocumentID=? and UserID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, pDocumentID);
			this.preparedStatement.setInt(2, pUserID);
			this.resultSet = this.preparedStatement.executeQuery();
			boolean found = this.resultSet.next();
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
			return found;
		} catch (Exception ex) {
			System.err.print("isDocUser err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Delegates to RoleUser with a fixed role name. checkAuthority uses the result to grant read
	 * and close.
	 */
	public boolean isSuperManager(int UserID) {
		return RoleUser.isRoleUser(UserID, "公文系统管理员");
	}

	/**
	 * True when UserID has AdminMark 1 in the team set as TypeTeamID for the document's type. The
	 * return inside finally makes the method return the flag even if the catch block itself
	 * throws.
	 */
	public boolean isTeamLeader(int DocumentID, int UserID) {
		boolean isTeamLeader = false;
		try {
			this.sql = "select * from act_document as a,act_teamuser as b,act_doctype as c where a.DocumentID=? and c.TypeID=a.TypeID and b.TeamID=c.TypeTeamID and b.AdminMark=1 and b.UserID=?";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.preparedStatement.setInt(2, UserID);
			this.resultSet = this.preparedStatement.executeQuery();
			if (this.resultSet.next()) {
				isTeamLeader = true;
			}
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("isTeamLeader err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		} finally {
			return isTeamLeader;
		}
	}

	/**
	 * Writes an HTML table of the document's rows with a mark above -1, in SentTime order. Rows
	 * with negative marks are left out.
	 */
	public void printHistoryUsers(int DocumentID, JspWriter out) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "select a.*,b.PhaseName from act_DocUser as a,act_docphase as b where a.DocumentID=?  and b.PhaseID=a.PhaseID and a.DoneMark>-1 order by a.SentTime";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.resultSet = this.preparedStatement.executeQuery();
			out.println("<table border='0' cellspacing='0' cellpadding='0' class='f90' width='100%'>");
			out.println("<tr>");
			out.println("<td width='50' nowrap height='20' class='gl_tdbox' align='center'>序号</td>");
			out.println("<td nowrap class='gl_tdbox'>流程阶段</td>");
			out.println("<td nowrap class='gl_tdbox'>办理人</td>");
			out.println("<td nowrap class='gl_tdbox'>送办时间</td>");
			out.println("<td nowrap class='gl_tdbox'>签收时间</td>");
			out.println("<td nowrap class='gl_tdbox'>完成时间</td>");
			out.println("<td nowrap class='gl_tdbox'>意见</td>");
			out.println("<td nowrap width='50' class='gl_tdbox'>&nbsp; </td>");
			out.println("</tr>");
			// Rows are numbered from 1, and the two styles alternate: odd rows get gl_tdColor2,
			// even rows gl_tdColor1.
			int i = 0;
			String styleStr = "";
			Phase myPhase = new Phase();
			while (this.resultSet.next()) {
				i++;
				if (i % 2 == 0)
					styleStr = " class='gl_tdColor1'";
				else
					styleStr = " class='gl_tdColor2'";
				out.println("<tr>");
				out.println("<td nowrap " + styleStr + " align='center' height='20'>" + i + "</td>");
				out.println("<td nowrap " + styleStr + ">" + this.resultSet.getString("PhaseName") + "</td>");
				// UserID 0 means the row is addressed to a team, so the team name is shown
				// instead.
				if (this.resultSet.getInt("UserID") == 0)
					out.println("<td nowrap " + styleStr + ">" + Team.getTeamName(this.resultSet.getInt("TeamID")) + "</td>");
				else
					out.println("<td nowrap " + styleStr + ">" + net.lanvabex.campus.sysadmin.User.getUserTrueName(this.resultSet.getInt("UserID")) + "</td>");
				// substring(2, 16) keeps characters 2 to 15 of the stored text. A shorter string
				// throws, which ends the output at that row.
				if (this.resultSet.getString("SentTime") != null)
					out.println("<td nowrap " + styleStr + ">" + this.resultSet.getString("SentTime").substring(2, 16) + "</td>");
				else
					out.println("<td nowrap " + styleStr + ">&nbsp;</td>");
				if (this.resultSet.getString("ReadTime") != null)
					out.println("<td nowrap " + styleStr + ">" + this.resultSet.getString("ReadTime").substring(2, 16) + "</td>");
				else
					out.println("<td nowrap " + styleStr + ">&nbsp;</td>");
				// Marks 0 and 1 show fixed status text instead of a time. Higher marks show
				// DoneTime when it is present.
				if (this.resultSet.getInt("DoneMark") == 0)
					out.println("<td nowrap " + styleStr + ">没有签收</td>");
				else if (this.resultSet.getInt("DoneMark") == 1)
					out.println("<td nowrap " + styleStr + ">正在办理</td>");
				else if (this.resultSet.getString("DoneTime") != null)
					out.println("<td nowrap " + styleStr + ">" + this.resultSet.getString("DoneTime").substring(2, 16) + "</td>");
				else
					out.println("<td nowrap " + styleStr + ">&nbsp;</td>");
				out.println("<td nowrap " + styleStr + ">" + myPhase.getDoneMarkOpinion(this.resultSet.getInt("PhaseID"), this.resultSet.getInt("DoneMark")) + "</td>");
				out.println("<td nowrap " + styleStr + ">");
				// A button calling the page's CreateUrgentMsg script with the document and row IDs
				// appears only for marks 0 and 1.
				if (this.resultSet.getInt("DoneMark") < 2 && this.resultSet.getInt("DoneMark") > -1)
					out.println("<input type='submit' name='Submit" + i + "' value='催办' class='button1' onclick=\"CreateUrgentMsg(" + this.resultSet.getString("DocumentID") + "," + this.resultSet.getString("DocUserID") + ");\">");
				out.println("</td>");
				out.println("</tr>");
			}
			out.println("</table>");
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("printHistoryUsers err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
	}

	/**
	 * Writes one paragraph per row with a mark above 1 whose UserID matches an act_User row, in
	 * DoneTime order. Each paragraph holds the opinion, or the phase's text for the mark when
	 * there is none, then the phase name, handler name and DoneTime.
	 */
	public void printUsersOpinion(int DocumentID, JspWriter out, int Option) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "select a.*,b.usertruename,c.PhaseName from act_DocUser as a,act_User as b,act_docphase as c where a.DocumentID=?  and b.UserID=a.UserID and c.PhaseID=a.PhaseID and a.DoneMark>1 order by a.DoneTime";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.resultSet = this.preparedStatement.executeQuery();
			Phase myPhase = new Phase();
			while (this.resultSet.next()) {
				// The stored opinion is passed through escapeHtml, so characters such as < and &
				// show literally instead of forming markup.
				if (this.resultSet.getString("Opinion") != null)
					out.println("<p>" + escapeHtml(this.resultSet.getString("Opinion")) + "<br>");
				else
					out.print("<p>" + myPhase.getDoneMarkOpinion(this.resultSet.getInt("PhaseID"), this.resultSet.getInt("DoneMark")) + "<br>");

				out.println(this.resultSet.getString("PhaseName") + " 办理人:" + this.resultSet.getString("usertruename") + " " + this.resultSet.getString("DoneTime") + "</p>");
			}
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("printUsersOpinion err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
	}

	/**
	 * Replaces &, <, >, " and ' with entities and copies every other character. For example, a<b &
	 * "c" becomes a&lt;b &amp; &quot;c&quot;. Throws on null, which is why the caller checks
	 * first.
	 */
	private static String escapeHtml(String text) {
		StringBuffer buf = new StringBuffer(text.length());
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			switch (c) {
			case '&': buf.append("&amp;"); break;
			case '<': buf.append("&lt;"); break;
			case '>': buf.append("&gt;"); break;
			case '"': buf.append("&quot;"); break;
			case '\'': buf.append("&#39;"); break;
			default: buf.append(c);
			}
		}
		return buf.toString();
	}

	/**
	 * Inserts a row naming UserID as both sender and handler in PhaseID, with TeamID 0, mark 5,
	 * and SentTime equal to DoneTime. It does not change the document's CurrentPhaseID.
	 */
	public boolean setCloseUser(int UserID, int DocumentID, int PhaseID) {
		try {
			Calendar calendar = Calendar.getInstance();
			CString cString = new CString();
			String systemTime = cString.getDateTimeString(calendar.getTime());
			this.connection = DbConnectionManager.getConnection();
			this.sql = "insert into act_docuser (DocumentID,SenderID,TeamID,UserID,PhaseID,SentTime,DoneTime,DoneMark) values(?,?,0,?,?,?,?,5)";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocumentID);
			this.preparedStatement.setInt(2, UserID);
			this.preparedStatement.setInt(3, UserID);
			this.preparedStatement.setInt(4, PhaseID);
			this.preparedStatement.setString(5, systemTime);
			this.preparedStatement.setString(6, systemTime);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("setCloseUser err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Raises the document's CurrentPhaseID to this row's PhaseID only when the current value is
	 * lower, so the phase never moves backwards. For example, current 21 with PhaseID 25 becomes
	 * 25, while current 41 stays 41.
	 */
	private void updateDocCurrentPhaseID() {
		try {
			this.sql = "update act_document set CurrentPhaseID=? where DocumentID=? and CurrentPhaseID<?";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, this.PhaseID);
			this.preparedStatement.setInt(2, this.DocumentID);
			this.preparedStatement.setInt(3, this.PhaseID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
		} catch (Exception ex) {
			System.err.print("setDocCurrentPhaseID err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
	}

	/**
	 * Stores the four option strings through PropertyManager, then applies the same exact-"true"
	 * test as loadOptions to the static flags. The change is visible to every instance at once.
	 */
	public void setDocumentProperties(String PropOption1, String PropOption2,
			String PropOption3, String PropOption4) {
		PropertyManager.setProperty("documentOption1", PropOption1);
		PropertyManager.setProperty("documentOption2", PropOption2);
		PropertyManager.setProperty("documentOption3", PropOption3);
		PropertyManager.setProperty("documentOption4", PropOption4);
		// A null argument throws NullPointerException from compareTo here.
		if (PropOption1.compareTo("true") == 0)
			Option1 = true;
		else
			Option1 = false;
		if (PropOption2.compareTo("true") == 0)
			Option2 = true;
		else
			Option2 = false;
		if (PropOption3.compareTo("true") == 0)
			Option3 = true;
		else
			Option3 = false;
		if (PropOption4.compareTo("true") == 0)
			Option4 = true;
		else
			Option4 = false;
	}

	/**
	 * Requires execute rights from checkAuthority. It then stamps ReadTime, sets mark 1 and
	 * records UserID on this row.
	 */
	public boolean setExecutedDoneMark(int UserID) {
		if (!getCanExecute(UserID))
			return false;
		try {
			Calendar calendar = Calendar.getInstance();
			CString cString = new CString();
			String systemTime = cString.getDateTimeString(calendar.getTime());
			// The DoneMark<1 condition leaves a row already at 1 or above untouched. True means
			// the statement ran, not that a row changed.
			this.sql = "update act_docuser set DoneMark=1,ReadTime=?,UserID=? where DocUserID=? and DoneMark<1";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setString(1, systemTime);
			this.preparedStatement.setInt(2, UserID);
			this.preparedStatement.setInt(3, this.DocUserID);
			this.preparedStatement.executeUpdate();
			this.resultSet.close();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("setExecutedDoneMark err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Writes the mark, the opinion and a fresh DoneTime to this row, then lets the document's
	 * phase advance. The cached copy and the public fields stay unchanged. Returns false without
	 * touching the database when DocUserID is 0.
	 */
	public boolean setOpinion(int DoneMark, String Opinion) {
		boolean flag = false;
		if (this.DocUserID == 0)
			return false;
		try {
			Calendar calendar = Calendar.getInstance();
			CString cString = new CString();
			String systemTime = cString.getDateTimeString(calendar.getTime());
			this.sql = "update act_docuser set DoneMark=?,Opinion=?,DoneTime=? where DocUserID=?";
			this.connection = DbConnectionManager.getConnection();
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DoneMark);
			this.preparedStatement.setString(2, Opinion);
			this.preparedStatement.setString(3, systemTime);
			this.preparedStatement.setInt(4, this.DocUserID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			// Opens its own connection after the first one is closed. Its failures are only logged
			// and do not change the true result.
			updateDocCurrentPhaseID();
			flag = true;
		} catch (Exception ex) {
			System.err.print("setOpinion err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		} finally {
			return flag;
		}

	}

	/**
	 * Runs the same negation as setToRecycle, so the two calls undo each other: 3 becomes -3 and
	 * then 3 again. A mark of 0 is unchanged by either call.
	 */
	public boolean setRecoverFromRecycle(int DocUserID) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "update act_docuser set DoneMark=-DoneMark where DocUserID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocUserID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("RecoverFromRecycle err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}

	/**
	 * Negating the mark hides a finished row from printHistoryUsers and from the queries that
	 * require a mark above 1. Calling it twice restores the row.
	 */
	public boolean setToRecycle(int DocUserID) {
		try {
			this.connection = DbConnectionManager.getConnection();
			this.sql = "update act_docuser set DoneMark=-DoneMark where DocUserID=?";
			this.preparedStatement = this.connection.prepareStatement(this.sql);
			this.preparedStatement.setInt(1, DocUserID);
			this.preparedStatement.executeUpdate();
			this.preparedStatement.close();
			this.connection.close();
			return true;
		} catch (Exception ex) {
			System.err.print("SendToRecycle err:" + ex.getMessage());
			DbConnectionManager.close(this.resultSet, this.preparedStatement, this.connection);
		}
		return false;
	}
}
