/*
 * Stores and reads a user's personal address book (act_addressbook) and the user's own
 * registration record (act_user) through JDBC, and renders users, teams and contacts as HTML
 * option lists or a delimited string. Each public method takes a connection from
 * DbConnectionManager, runs one prepared statement, and closes what it opened. Errors are printed
 * to standard error, and the method returns false, or whatever it had built so far. The friend and
 * user arrays use fixed index layouts, and the read and write methods expect the same layout.
 */
package net.lanvabex.campus.personal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.StringUtils;

public class AddressBook {

	/**
	 * These JDBC fields are shared by every method and overwritten by each call, so calls on one
	 * instance must not overlap.
	 */
	private Connection connection = null;
	private PreparedStatement preparedStatement;
	private ResultSet resultSet;
	private Statement statement = null;

	public AddressBook(){
		preparedStatement = null;
		resultSet = null;
	}

	/**
	 * Escapes the five HTML-special characters so database text can go inside element content or a
	 * single-quoted attribute. For example, O'Neil & Co becomes O&#39;Neil &amp; Co.
	 * String.valueOf turns a null column into the literal text null instead of throwing.
	 */
	private static String escapeHtml(String value){
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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

	/**
	 * FriendInfor needs at least 15 entries: index 0 is the owning UserID, and indices 1 to 14 map
	 * in order to the remaining columns. A shorter array throws ArrayIndexOutOfBoundsException,
	 * which is caught and gives false.
	 */
	public boolean FriendCreate(String[] FriendInfor){
		try {
			connection = DbConnectionManager.getConnection();
			String sql = "insert into act_addressbook (UserID,FriendName,Sex,Duty,Email,Company,CAddress,WorkTel,HAddress,HomeTel,Country,City,PostCode,BirthDay,Notes) "+
					 	 "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,FriendInfor[0]);
			preparedStatement.setString(2,FriendInfor[1]);
			preparedStatement.setString(3,FriendInfor[2]);
			preparedStatement.setString(4,FriendInfor[3]);
			preparedStatement.setString(5,FriendInfor[4]);
			preparedStatement.setString(6,FriendInfor[5]);
			preparedStatement.setString(7,FriendInfor[6]);
			preparedStatement.setString(8,FriendInfor[7]);
			preparedStatement.setString(9,FriendInfor[8]);
			preparedStatement.setString(10,FriendInfor[9]);
			preparedStatement.setString(11,FriendInfor[10]);
			preparedStatement.setString(12,FriendInfor[11]);
			preparedStatement.setString(13,FriendInfor[12]);
			preparedStatement.setString(14,FriendInfor[13]);
			preparedStatement.setString(15,FriendInfor[14]);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			return false;
		} finally {
			// Runs on both the success and failure paths, after the statement and connection were
			// already closed in the try block.
			DbConnectionManager.close(null, preparedStatement, connection);
		}
		return true;
	}

	/**
	 * The delete matches both FriendID and UserID, so only a row owned by that user can be
	 * removed. The affected-row count is ignored, so true is returned even when nothing matched.
	 */
	public boolean FriendDelete(int FriendID,int UserID){
		try {
			connection = DbConnectionManager.getConnection();
			String sql = "delete from act_addressbook where FriendID=? and UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,FriendID);
			preparedStatement.setInt(2,UserID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			DbConnectionManager.close(null, preparedStatement, connection);
			return false;
		}
		return true;
	}

	/**
	 * Expects the 16-entry layout that getFriendInfor returns. Entries 0 to 14 become the new
	 * column values, entry 15 is the FriendID key, and the UserID argument restricts the update to
	 * that owner's row.
	 */
	public boolean FriendUpdate(String[] FriendInfor,int UserID){
		try {
			connection = DbConnectionManager.getConnection();
			String sql = "update act_addressbook set UserID=?, FriendName=?, Sex=?, Duty=?, Email=?,";
			sql+=" Company=?, CAddress=?, WorkTel=?, HAddress=?, HomeTel=?, Country=?, City=?, PostCode=?, BirthDay=?, Notes=? where FriendID=? and UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,FriendInfor[0]);
			preparedStatement.setString(2,FriendInfor[1]);
			preparedStatement.setString(3,FriendInfor[2]);
			preparedStatement.setString(4,FriendInfor[3]);
			preparedStatement.setString(5,FriendInfor[4]);
			preparedStatement.setString(6,FriendInfor[5]);
			preparedStatement.setString(7,FriendInfor[6]);
			preparedStatement.setString(8,FriendInfor[7]);
			preparedStatement.setString(9,FriendInfor[8]);
			preparedStatement.setString(10,FriendInfor[9]);
			preparedStatement.setString(11,FriendInfor[10]);
			preparedStatement.setString(12,FriendInfor[11]);
			preparedStatement.setString(13,FriendInfor[12]);
			preparedStatement.setString(14,FriendInfor[13]);
			preparedStatement.setString(15,FriendInfor[14]);
			// Parameters 16 and 17 fill the WHERE clause. UserID is written from FriendInfor[0]
			// but matched against the method argument, so the two can differ.
			preparedStatement.setString(16,FriendInfor[15]);
			preparedStatement.setInt(17,UserID);
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			DbConnectionManager.close(null, preparedStatement, connection);
			return false;
		}
		return true;
	}

	/**
	 * Expects the 15-entry layout from getUserRegInfor. Entries 10 to 13 (UserID, UserType,
	 * UserMTeamName, UserName) are never written here, and entry 14 feeds ConstrainIP. A null at
	 * index 1 makes compareTo throw, which is caught and returns false.
	 */
	public boolean UserRegInforUpdate(String[] UserRegInfor,int UserID){
		try {
			connection = DbConnectionManager.getConnection();
			String sql;
			// the password column is only updated when the placeholder text was replaced
			if (UserRegInfor[1].compareTo("*密码没有改动*")!=0){
					sql = "update act_user set UserTrueName=?,UserPWD=?,UserSex=?,UserBirthday=?,UserIntro=?,"+
					"UserOfficeTel =?,UserHomeTel=?,UserAddress=?,UserPostcode=?,UserEmail=?,ConstrainIP=? where UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setString(1,UserRegInfor[0]);
			// The new password is stored as StringUtils.hash of the submitted text, never as plain
			// text.
			preparedStatement.setString(2,net.lanvabex.campus.util.StringUtils.hash(UserRegInfor[1]));
			preparedStatement.setString(3,UserRegInfor[2]);
			preparedStatement.setString(4,UserRegInfor[3]);
			preparedStatement.setString(5,UserRegInfor[4]);
			preparedStatement.setString(6,UserRegInfor[5]);
			preparedStatement.setString(7,UserRegInfor[6]);
			preparedStatement.setString(8,UserRegInfor[7]);
			preparedStatement.setString(9,UserRegInfor[8]);
			preparedStatement.setString(10,UserRegInfor[9]);
			preparedStatement.setString(11,UserRegInfor[14]);
			preparedStatement.setInt(12,UserID);
			}else{
				// This branch leaves UserPWD as stored, so every later parameter index shifts down
				// by one compared with the branch above.
				sql = "update act_user set UserTrueName=?,UserSex=?,UserBirthday=?,UserIntro=?,"+
				"UserOfficeTel =?,UserHomeTel=?,UserAddress=?,UserPostcode=?,UserEmail=?,ConstrainIP=? where UserID=?";
				preparedStatement = connection.prepareStatement(sql);
				preparedStatement.setString(1,UserRegInfor[0]);
				preparedStatement.setString(2,UserRegInfor[2]);
				preparedStatement.setString(3,UserRegInfor[3]);
				preparedStatement.setString(4,UserRegInfor[4]);
				preparedStatement.setString(5,UserRegInfor[5]);
				preparedStatement.setString(6,UserRegInfor[6]);
				preparedStatement.setString(7,UserRegInfor[7]);
				preparedStatement.setString(8,UserRegInfor[8]);
				preparedStatement.setString(9,UserRegInfor[9]);
				preparedStatement.setString(10,UserRegInfor[14]);
				preparedStatement.setInt(11,UserID);
			}
			preparedStatement.executeUpdate();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			DbConnectionManager.close(null, preparedStatement, connection);
			return false;
		}
		return true;
	}

	/**
	 * Returns 16 entries in the layout FriendUpdate consumes. If no row matches, every entry stays
	 * null. If the query fails, the array holds whatever was filled before the error.
	 */
	public String[] getFriendInfor(int FriendID,int UserID){
		String[] FriendInfor = new String[16];
		try {
			connection = DbConnectionManager.getConnection();
			String sql = "select * from act_addressbook where FriendID=? and UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,FriendID);
			preparedStatement.setInt(2,UserID);
			resultSet = preparedStatement.executeQuery();
			// FriendID and UserID select at most the owner's matching rows. If several came back,
			// each would overwrite the array and the last would win.
			while(resultSet.next()) {
				FriendInfor[0] = resultSet.getString("UserID");
				FriendInfor[1] = resultSet.getString("FriendName");
				FriendInfor[2] = resultSet.getString("Sex");
				FriendInfor[3] = resultSet.getString("Duty");
				FriendInfor[4] = resultSet.getString("Email");
				FriendInfor[5] = resultSet.getString("Company");
				FriendInfor[6] = resultSet.getString("CAddress");
				FriendInfor[7] = resultSet.getString("WorkTel");
				FriendInfor[8] = resultSet.getString("HAddress");
				FriendInfor[9] = resultSet.getString("HomeTel");
				FriendInfor[10] = resultSet.getString("Country");
				FriendInfor[11] = resultSet.getString("City");
				FriendInfor[12] = resultSet.getString("PostCode");
				// BirthDay is read as a Timestamp, so the string carries Timestamp.toString's
				// date-time form, for example 1990-05-01 00:00:00.0, not the raw column text.
				FriendInfor[13] = resultSet.getTimestamp("BirthDay") == null ? null : (resultSet.getTimestamp("BirthDay")).toString();
				FriendInfor[14] = resultSet.getString("Notes");
				// Index 15 holds the key that FriendUpdate binds into its WHERE clause.
				FriendInfor[15] = resultSet.getString("FriendID");
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return FriendInfor;
		}
		return FriendInfor;
	}

	/**
	 * Builds one option element per contact of this user, with the email as value and the friend
	 * name as label, both escaped. If the user has no contacts, the result is an empty string.
	 */
	public String getPersonalEmailOptionList(int UserID){
		String PersonalEmailOptionList = "";
		try{
			connection = DbConnectionManager.getConnection();
			String sql = "select FriendName,Email from act_addressbook where UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,UserID);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				// Each pass copies the whole string again, so building the list costs time that
				// grows with the square of the number of rows.
				PersonalEmailOptionList+="<option value='"+escapeHtml(resultSet.getString("Email"))+"'>"+escapeHtml(resultSet.getString("FriendName"))+"</option>\n";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch(Exception ex){
			System.err.print("getPersonalEmailOptionList Exception:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return PersonalEmailOptionList;
		}
		return PersonalEmailOptionList;
	}

	/**
	 * Lists only users whose UserPassed flag equals 1, with each user's email as the option value
	 * and their real name as the label.
	 */
	public String getShareEmailOptionList(){
		String ShareEmailOptionList = "";
		try{
			connection = DbConnectionManager.getConnection();
			String sql = "select UserTrueName,UserEmail from act_user where UserPassed=1";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				ShareEmailOptionList+="<option value='"+escapeHtml(resultSet.getString("UserEmail"))+"'>"+escapeHtml(resultSet.getString("UserTrueName"))+"</option>\n";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch(Exception ex){
			System.err.print("getShareEmailOptionList err:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return ShareEmailOptionList;
		}
		return ShareEmailOptionList;
	}

	/**
	 * Same filter as getShareEmailOptionList, but the option value is the numeric UserID instead
	 * of the email.
	 */
	public String getShareUserIDsOptionList(){
		String ShareUserIDsOptionList = "";
		try{
			connection = DbConnectionManager.getConnection();
			String sql = "select UserID,UserTrueName from act_user where UserPassed=1";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				ShareUserIDsOptionList+="<option value='"+escapeHtml(resultSet.getString("UserID"))+"'>"+escapeHtml(resultSet.getString("UserTrueName"))+"</option>\n";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch(Exception ex){
			System.err.print("getShareUserIDsOptionList err:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return ShareUserIDsOptionList;
		}
		return ShareUserIDsOptionList;
	}

	/**
	 * Reads columns by position, so 1 is TeamID (the value) and 2 is TeamName (the label).
	 */
	public String getTeamOptionList(){
		String s = "";
		try{
			connection = DbConnectionManager.getConnection();
			String sql = "select TeamID,TeamName from act_team";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				s+="<option value='"+escapeHtml(resultSet.getString(1))+"'>"+escapeHtml(resultSet.getString(2))+"</option>\n";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch(Exception ex){
			System.err.print("getTeamOptionList err:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return s;
		}
		return s;
	}

	/**
	 * Concatenates every team membership as TeamID|UserID; with a trailing semicolon, so rows
	 * (3,7) and (3,9) give 3|7;3|9;. Unlike the option lists, these values are not escaped.
	 */
	public String getTeamUserJSParam(){
		String s = "";
		try{
			connection = DbConnectionManager.getConnection();
			String sql = "select TeamID,UserID from act_teamuser";
			preparedStatement = connection.prepareStatement(sql);
			resultSet = preparedStatement.executeQuery();
			while(resultSet.next()){
				s+=resultSet.getString(1)+"|"+resultSet.getString(2)+";";
			}
			resultSet.close();
			preparedStatement.close();
			connection.close();
		} catch(Exception ex){
			System.err.print("getTeamUserJSParam err:"+ex.getMessage());
			DbConnectionManager.close(resultSet, preparedStatement, connection);
			return s;
		}
		return s;
	}

	/**
	 * Returns 15 entries in the order UserRegInforUpdate reads them. Entry 1 is the stored UserPWD
	 * value, and entries 10 to 13 are read-only fields. If no user matches, every entry stays
	 * null.
	 */
	public String[] getUserRegInfor(int UserID){
		String[] UserRegInfor = new String[15];
		try {
			connection = DbConnectionManager.getConnection();
			String sql = "select * from act_user where UserID=?";
			preparedStatement = connection.prepareStatement(sql);
			preparedStatement.setInt(1,UserID);
			// The result set is a local variable, so the finally block passes null and closes only
			// the statement and the connection.
			ResultSet res = preparedStatement.executeQuery();
			while(res.next()) {
				UserRegInfor[0] = res.getString("UserTrueName");
				UserRegInfor[1] = res.getString("UserPWD");
				UserRegInfor[2] = res.getString("UserSex");
				UserRegInfor[3] = res.getString("UserBirthday");
				UserRegInfor[4] = res.getString("UserIntro");
				UserRegInfor[5] = res.getString("UserOfficeTel");
				UserRegInfor[6] = res.getString("UserHomeTel");
				UserRegInfor[7] = res.getString("UserAddress");
				UserRegInfor[8] = res.getString("UserPostcode");
				UserRegInfor[9] = res.getString("UserEmail");
				UserRegInfor[10] = res.getString("UserID");
				UserRegInfor[11] = res.getString("UserType");
				UserRegInfor[12] = res.getString("UserMTeamName");
				UserRegInfor[13] = res.getString("UserName");
				UserRegInfor[14] = res.getString("ConstrainIP");
			}
			res.close();
			preparedStatement.close();
			connection.close();
		} catch (Exception ex) {
			System.err.print("sql Exception:"+ex.getMessage());
			return UserRegInfor;
		} finally {
			// Runs after both a normal return and a caught exception, so the statement and
			// connection are released on either path.
			DbConnectionManager.close(null, preparedStatement, connection);
		}
		return UserRegInfor;
	}
}
