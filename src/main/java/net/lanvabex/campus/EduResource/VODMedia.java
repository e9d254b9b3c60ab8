/*
 * Stores and manages a tree of video-on-demand entries in the act_vod table, where each row is
 * either a folder (FolderMark 1) or a media file (FolderMark 0) and is linked to its parent
 * through ParentID. Most database methods share one set of connection, statement and result
 * fields, and each of them releases those fields through closeAll on both the success path and the
 * failure path. getFolderList and isInFolder recurse through the tree, so they use local JDBC
 * objects instead of the shared ones. Folder creation and folder updates can also consult a
 * hardware licence key through checkRockey, and helper methods classify file extensions and walk
 * directories on disk.
 */
package net.lanvabex.campus.EduResource;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.util.CString;

import rockey.JRockey;

public class VODMedia {

	/**
	 * Shared by every method that ends with closeAll; each call overwrites them, so calls on one
	 * instance must not overlap.
	 */
	private Connection connection = null;
	private PreparedStatement statement = null;
	private ResultSet resultSet = null;
	private String sql = null;

	public VODMedia() {
	}

	//创建文件夹,成功时返回true
	public boolean FolderCreate(int ParentID, String Title) {
		// A folder whose title already exists under the same parent is rejected before any insert
		// is attempted.
		if (getFolderID(Title, ParentID) > 0) return false;

		// The licence key is consulted on only about half of the calls, as chosen by nextBoolean.
		if ((new java.util.Random()).nextBoolean()) {
			if (!checkRockey()) return false;
		}

		try {
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String CreateTime = cstring.getDateTimeString(thistime.getTime());

			// The timestamp comes from CString and is concatenated into the SQL text, while the
			// parent and title are bound as parameters; FolderMark and PublishMark are both fixed
			// at 1.
			sql = new StringBuffer()
					.append("insert into act_vod (")
					.append("ParentID,FolderMark,Title,CreateTime,PublishMark")
					.append(") values(")
					.append("?,1,?,'").append(CreateTime).append("',").append("1)")
					.toString();
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, ParentID);
			statement.setString(2, Title);
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//删除文件夹,成功时返回true
	public boolean FolderDelete(int MediaID) {
		// Only a folder with no child rows of either kind can be deleted; the FolderMark=1
		// condition keeps this method from removing a media row.
		if (!isFolderEmpty(MediaID)) return false;
		try {
			sql = "delete from act_vod where MediaID=? and FolderMark=1";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//修改文件夹信息,成功时返回true
	public boolean FolderUpdate(int MediaID, int ParentID, String Title) {
		// isInFolder(ParentID, MediaID) is true when the new parent is the folder itself or lies
		// beneath it, so a move that would create a cycle is refused.
		if (isInFolder(ParentID, MediaID)) return false;

		if ((new java.util.Random()).nextBoolean()) {
			if (!checkRockey()) return false;
		}

		try {
			sql = "update act_vod set Title=?,ParentID=? where MediaID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, Title);
			statement.setInt(2, ParentID);
			statement.setInt(3, MediaID);
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//添加媒体文件,成功时返回true
	public boolean MediaCreate(String[] MediaInfor) {
		// The parse runs outside the try block, so a non-numeric ParentID throws
		// NumberFormatException to the caller instead of returning false.
		if (getMediaID(MediaInfor[3], Integer.parseInt(MediaInfor[1])) > 0) return false;
		try {
			Calendar thistime = Calendar.getInstance();
			CString cstring = new CString();
			String CreateTime = cstring.getDateTimeString(thistime.getTime());

			sql = "insert into act_vod (ParentID,Author,Title,Description,TotalTime,KeyWord,FilePath,CreateTime,FolderMark,PublishMark) values(?,?,?,?,?,?,?,?,0,?)";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, MediaInfor[1]); //ParentID
			statement.setString(2, MediaInfor[2]); //Author
			statement.setString(3, MediaInfor[3]); //Title
			statement.setString(4, MediaInfor[4]); //Description
			statement.setString(5, MediaInfor[5]); //TotalTime
			statement.setString(6, MediaInfor[6]); //KeyWord
			statement.setString(7, MediaInfor[7]); //FilePath
			statement.setString(8, CreateTime); //CreateTime
			statement.setString(9, MediaInfor[10]); //PublishMark
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//删除媒体文件信息,成功时返回true
	public boolean MediaDelete(int MediaID) {
		try {
			// The FolderMark=0 condition means a folder ID matches no row, and the method still
			// returns true.
			sql = "delete from act_vod where MediaID=? and FolderMark=0";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//修改媒体文件信息,成功时返回true
	public boolean MediaUpdate(String[] MediaInfor) {
		try {
			// Unlike MediaCreate, this method does no duplicate-title check; MediaInfor[0]
			// identifies the row, and folders are excluded by FolderMark=0.
			sql = "update act_vod set ParentID=?,Author=?,Title=?,Description=?,TotalTime=?,KeyWord=?,FilePath=?,PublishMark=? where MediaID=? and FolderMark=0";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, MediaInfor[1]); //ParentID
			statement.setString(2, MediaInfor[2]); //Author
			statement.setString(3, MediaInfor[3]); //Title
			statement.setString(4, MediaInfor[4]); //Description
			statement.setString(5, MediaInfor[5]); //TotalTime
			statement.setString(6, MediaInfor[6]); //KeyWord
			statement.setString(7, MediaInfor[7]); //FilePath
			statement.setString(8, MediaInfor[10]); //PublishMark
			statement.setString(9, MediaInfor[0]); //MediaID
			statement.executeUpdate();
			closeAll();
			return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return false;
		}
	}

	//取得指定名称和上一级文件夹的子文件夹ID
	public int getFolderID(String Title, int ParentID) {
		// Zero means "not found" here, and it is also returned when the query fails; callers test
		// for a value greater than 0.
		int MediaID = 0;
		try {
			sql = "select MediaID from act_vod where Title=? and FolderMark=1 and ParentID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, Title);
			statement.setInt(2, ParentID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				MediaID = resultSet.getInt("MediaID");
			}
			closeAll();

			return MediaID;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			return MediaID;
		}
	}

	//输出树形文件夹结构的下拉选项
	public void getFolderList(JspWriter out, int ParentID, int level, int curFolderID)
			throws IOException, java.sql.SQLException, java.lang.SecurityException {
		String prefix = "";
		String selectedAttr = "";
		// Local JDBC objects are used because the recursive call and isFolderEmpty both overwrite
		// and close the shared fields.
		String sql = "select * from act_vod where ParentID=? and FolderMark=1";
		Connection conn = DbConnectionManager.getConnection();
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, ParentID);

			res = pstmt.executeQuery();

			// The loop runs level+1 times, so level 0 gives "--" and level 1 gives "----".
			for (int i = 0; i <= level; i++)
				prefix = new StringBuffer().append(prefix).append("--").toString();

			while (res.next()) {
				if (res.getInt("MediaID") == curFolderID)
					selectedAttr = "selected";
				else
					selectedAttr = "";
				out.println(
						new StringBuffer()
								.append("<option value='")
								.append(res.getInt("MediaID"))
								.append("' ")
								.append(selectedAttr)
								.append(">")
								.append(prefix)
								.append("+")
								.append(escapeHtml(res.getString("Title")))
								.append("</option>")
								.toString()
				);
				// isFolderEmpty counts media rows as well, so a folder that holds only media still
				// recurses, and that recursive call writes no options.
				if (!isFolderEmpty(res.getInt("MediaID")))
					getFolderList(out, res.getInt("MediaID"), level + 1, curFolderID);
			}
		} finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
	}

	//将文本转换为HTML实体
	private static String escapeHtml(String text) {
		// A null title returns null, and StringBuffer.append then writes the text "null" into the
		// option.
		if (text == null) return null;
		StringBuffer buf = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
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

	//关闭结果集、语句和连接
	//关闭并清空共享的数据库对象
	private void closeAll() {
		DbConnectionManager.close(resultSet, statement, connection);
		resultSet = null;
		statement = null;
		connection = null;
	}

	//取得文件夹的名称
	public String getFolderName(int MediaID) {
		// This preset root title is returned when no folder row matches the ID, including for the
		// top-level ID 0, and when the query fails.
		String Title = "根目录";
		try {
			sql = "select Title from act_vod where MediaID=? and FolderMark=1";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				Title = resultSet.getString("Title");
			}
			closeAll();

			return Title;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			return Title;
		}
	}

	//取得指定文件夹下所有的文件
	public Vector getMediaFiles(String RootPath, String StartPath, Vector enuFiles)
			throws IOException, java.lang.SecurityException, java.lang.NullPointerException {
		File fdir = new File(StartPath);
		// A StartPath that is missing or is not a directory leaves enuFiles unchanged.
		if (fdir.exists() && fdir.isDirectory()) {
			String[] files = fdir.list();
			for (int i = 0; i < files.length; i++) {
				String subfile = new StringBuffer().append(StartPath).append("/").append(files[i]).toString();
				File ff = new File(subfile);
				if (ff.isDirectory()) {
					enuFiles = getMediaFiles(RootPath, subfile, enuFiles);
				} else {
					if (ff.canWrite())
						enuFiles.add(ff.getPath().substring(ff.getPath().indexOf(RootPath) + RootPath.length(), ff.getPath().length()));
				}
			}

		}
		return enuFiles;
	}

	//取得指定名称和上一级文件夹的媒体文件ID
	public int getMediaID(String Title, int ParentID) {
		int MediaID = 0;
		try {
			sql = "select MediaID from act_vod where Title=? and FolderMark=0 and ParentID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setString(1, Title);
			statement.setInt(2, ParentID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				MediaID = resultSet.getInt("MediaID");
			}
			closeAll();

			return MediaID;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			return MediaID;
		}
	}

	//取得文件或文件夹的信息
	public String[] getMediaInfor(int MediaID) {
		// Each entry stays null when no row matches; if CreateTime is null,
		// getTimestamp(...).toString() throws, and the partly filled array is returned from the
		// catch block.
		String[] MediaInfor = new String[11];
		try {
			sql = "select * from act_vod where MediaID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				MediaInfor[0] = resultSet.getString("MediaID");
				MediaInfor[1] = resultSet.getString("ParentID");
				MediaInfor[2] = resultSet.getString("Author");
				MediaInfor[3] = resultSet.getString("Title");
				MediaInfor[4] = resultSet.getString("Description");
				MediaInfor[5] = resultSet.getString("TotalTime");
				MediaInfor[6] = resultSet.getString("KeyWord");
				MediaInfor[7] = resultSet.getString("FilePath");
				MediaInfor[8] = resultSet.getTimestamp("CreateTime").toString();
				MediaInfor[9] = resultSet.getString("FolderMark");
				MediaInfor[10] = resultSet.getString("PublishMark");
			}
			closeAll();

			return MediaInfor;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());
			return MediaInfor;
		}
	}

	//判断文件的类型
	public int getMediaType(String FileName) {
		// Commas delimit each extension so that only whole names match; ",MP," is not found even
		// though "MP3" contains "MP".
		String audioExts = ",AHU,AIF,AIFC,AIFF,AU,MPGA,MP1,MP2,MP3,MPA,SND,WAV,WM,WMA,";
		String videoExts = ",ASF,ASX,AVI,IVF,M1V,MMM,MOV,MP2V,MPE,MPEG,MPG,MPV2,QT,WMV,DAT,RM,";
		String midiExts = ",MID,MIDI,RMI,";
		String flashExts = ",SWF,";
		// For "clip.mp3" this builds ",MP3,", which is found in the audio list and gives type 1; a
		// name with no dot uses the whole name as its extension.
		String ext = new StringBuffer().append(",").append(FileName.substring(FileName.lastIndexOf(".") + 1, FileName.length()).toUpperCase()).append(",").toString();
		int type;
		if (audioExts.indexOf(ext) > -1)
			type = 1;
		else if (videoExts.indexOf(ext) > -1)
			type = 2;
		else if (midiExts.indexOf(ext) > -1)
			type = 3;
		else if (flashExts.indexOf(ext) > -1)
			type = 4;
		else
			type = 0;

		return type;
	}

	//取得指定文件夹的上一级文件夹
	public int getParentFolderID(int MediaID) {
		int ParentFolderID = 0;
		try {
			sql = "select ParentID from act_vod where MediaID=? and FolderMark=1";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				ParentFolderID = resultSet.getInt("ParentID");
			}
			closeAll();

			return ParentFolderID;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			return ParentFolderID;
		}
	}

	//检测软件授权
	private boolean checkRockey() {
		// Single-element arrays serve as out-parameters for JRockey.Rockey, which reads and writes
		// them in place.
		short[] handle = new short[1];	 //加密锁句柄
		int[] lp1 = new int[1];
		int[] lp2 = new int[2];
		short[] p1 = new short[1];
		short[] p2 = new short[1];
		short[] p3 = new short[1];
		short[] p4 = new short[1];
		byte[] buffer = new byte[1024];
		short[] rc = new short[4];
		short retval;
		int m;
		JRockey rockey1 = new JRockey();

		p1[0] = (short) 0xc44c;
		p2[0] = (short) 0xc8f8;
		p3[0] = (short) 0;
		p4[0] = (short) 0;

		// The key must be found, opened, read and checked, in that order, and any step that does
		// not return ERR_SUCCESS makes the check fail.
		retval = rockey1.Rockey(rockey1.RY_FIND, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if (retval != rockey1.ERR_SUCCESS) {
			System.out.println("No Rockey Found!");
			return false;
		}

		retval = rockey1.Rockey(rockey1.RY_OPEN, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if (retval != rockey1.ERR_SUCCESS) {
			System.out.println("Open Rockey Failed!");
			return false;
		}

		// p1 and p2 are reset before the read, and the first six bytes of the buffer are zeroed.
		p1[0] = 8;
		p2[0] = 6;

		for (m = 0; m < 6; m++) {
			buffer[m] = 0;
		}

		retval = rockey1.Rockey(rockey1.RY_READ, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if (retval != rockey1.ERR_SUCCESS) {
			System.out.println("Read Rockey Failed!");
			return false;
		}
		p1[0] = 8;	 //检查模块8是否允许运行
		retval = rockey1.Rockey(rockey1.RY_CHECK_MODULE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if (retval != rockey1.ERR_SUCCESS) {
			System.out.println("Chech Module Failed!");
			return false;
		}

		// After RY_CHECK_MODULE, a zero in p2 means the module is not permitted, and the check
		// fails.
		if (p2[0] == 0) {

			System.out.println("Not Allow!");
			return false;
		}

		retval = rockey1.Rockey(rockey1.RY_CLOSE, handle, lp1, lp2, p1, p2, p3, p4, buffer);
		if (retval != rockey1.ERR_SUCCESS) {
			System.out.println("Close rockey failed!");
			return false;
		}

		return true;
	}

	//判断是否是文件夹
	public boolean isFolder(int MediaID) {
		int FolderMark = 0;

		try {
			sql = "select FolderMark from act_vod where MediaID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				FolderMark = resultSet.getInt("FolderMark");
			}
			closeAll();

			// Any FolderMark above zero counts as a folder; a missing row or a failed query
			// returns false.
			if (FolderMark <= 0)
				return false;
			else
				return true;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			return false;
		}
	}

	//判断某一个文件夹是否为空
	public boolean isFolderEmpty(int MediaID) {
		try {
			boolean flag = true;
			// This query matches children of either kind, so a folder holding only media files is
			// not empty.
			sql = "select * from act_vod where ParentID=?";
			connection = DbConnectionManager.getConnection();
			statement = connection.prepareStatement(sql);
			statement.setInt(1, MediaID);
			resultSet = statement.executeQuery();
			if (resultSet.next()) {
				flag = false;
			}
			closeAll();

			return flag;
		} catch (Exception ex) {
			closeAll();
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			// When the query fails, the folder is reported as empty.
			return true;
		}
	}

	//判断某一个文件夹是否在另一个文件夹下
	public boolean isInFolder(int SubFolderID, int ParentFolderID) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet res = null;
		try {
			boolean flag = false;
			int upFolderID;

			// This equality check makes a folder count as being inside itself, which stops
			// FolderUpdate from making a folder its own parent.
			if (SubFolderID == ParentFolderID) return true;

			sql = "select ParentID from act_vod where MediaID=?";
			conn = DbConnectionManager.getConnection();
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, SubFolderID);
			res = pstmt.executeQuery();
			if (res.next()) {
				upFolderID = res.getInt("ParentID");
				if (upFolderID != 0) {
					flag = isInFolder(upFolderID, ParentFolderID);
				}
			}
			return flag;
		} catch (Exception ex) {
			System.err.print(new StringBuffer().append("Exeptin error:").append(ex.getMessage()).toString());

			// When the query fails, the folder is treated as contained, so FolderUpdate refuses
			// the move.
			return true;
		} finally {
			DbConnectionManager.close(res, pstmt, conn);
		}
	}
}
