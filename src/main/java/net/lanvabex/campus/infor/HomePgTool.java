/*
 * Manages homepage records in the act_homepage table together with the folders that hold each
 * page's files. A row whose UserID is 0 is a category, and categories form a tree through
 * HomePageParentID; any other row is a user's page with a folder named by Path under _realPath.
 * The public fields mirror one row: getInfor or getRequestInfor fill them, and PageCreate,
 * PageUpdate, TypeCreate and TypeUpdate write them back. File methods join caller paths onto
 * _realPath and check them with isInsideFolder, while the print and list methods render HTML or
 * script to a JspWriter. _realPath is never set here, so callers assign it before any file method.
 */
package net.lanvabex.campus.infor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.file.FSO;
import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.file.ZipFiles;
import net.lanvabex.campus.sysadmin.MenuTree;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.ParamUtils;

public class HomePgTool {

	/**
	 * Several instance methods reassign these three fields, use them and close them before
	 * returning, so one instance should run one such call at a time. The recursive helpers open
	 * their own local connections so that a nested call does not replace a result set still being
	 * read.
	 */
	private Connection dbConn = null;
	private PreparedStatement dbStmt = null;
	private ResultSet dbRes = null;
	/**
	 * Holds only the text of the most recent statement built by an instance method.
	 */
	private String dbSql = null;
	/**
	 * Used both to build filesystem paths and inside the location strings and links shown to
	 * users, so on Windows those show backslashes.
	 */
	private String fileSep = System.getProperty("file.separator");
	
	/**
	 * Each field from here down to _TypeID carries one act_homepage column between the request,
	 * the database and the rendering methods; each name is its column name with a leading
	 * underscore.
	 */
	public int _HomePageID = 0;
	public int _HomePageParentID = 0;
	public String _Title = "";
	/**
	 * 0 marks a category row; any other value is the user who owns a page.
	 */
	public int _UserID = 0;
	/**
	 * The page folder name below _realPath. Several file methods return false or print nothing
	 * while it is empty, and it stays empty until a page row is loaded.
	 */
	public String _Path = "";
	public String _IndexFile = "";
	public int _ViewTimes = 0;
	public int _PublicVote = 0;
	public int _ExpertVote = 0;
	public String _IconFile = "";
	/**
	 * Only rows with PublishMark 1 appear in the public lists; TypeCreate always writes 1 for
	 * categories.
	 */
	public int _PublishMark = 0;
	public int _ShowOrder = 0;
	public int _TypeID = 0;
	/**
	 * The filesystem directory that all relative paths are resolved against. No method here
	 * assigns or loads it, so it stays empty unless the caller sets it.
	 */
	public String _realPath = "";

	/**
	 * Loads the row at once. If no row matches, every field but _HomePageID keeps its default, and
	 * _realPath is still empty.
	 */
	public HomePgTool(int HomePageID) {
		
		this._HomePageID = HomePageID;
		getInfor();
	}
	
	/**
	 * Leaves all fields at their defaults, for callers that fill them with getRequestInfor or
	 * getInfor(int).
	 */
	public HomePgTool() {
		
	}
	
	/**
	 * FilePath is relative to _realPath, not to the page folder, which matches the checkbox values
	 * printVirtualPathList writes. Returns the result of File.delete, which is false for a missing
	 * file or for a directory that still has entries.
	 */
	public boolean FileDelete(String FilePath)
	{
		try {
			
			if (this._Path.length() == 0) {
				
				return false;
			}
			
			File file = new File(_realPath + fileSep + FilePath);
			
			// Canonical resolution rejects paths that climb out: with _realPath /data/hp and
			// FilePath ../x the target resolves to /data/x, so the call returns false.
			if (!isInsideFolder(_realPath, file.getPath())) {
				
				return false;
			}
			
			return file.delete();
			
		} catch (Exception ex) {
			
			System.err.println("FileDelete err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Renames or moves one file to newPath/newFileName, both relative to _realPath. Unlike
	 * FileDelete, it does not require a loaded page.
	 */
	public boolean FileUpdate(String FilePath, String newFileName, String newPath)
	{
		try {
			
			File file1 = new File(_realPath + fileSep + FilePath);
			File file2 = new File(_realPath + fileSep + newPath + fileSep + newFileName);
			
			if (!isInsideFolder(_realPath, file1.getPath()) || !isInsideFolder(_realPath, file2.getPath())) {
				
				return false;
			}
			
			// An existing target makes the call fail instead of being replaced; renameTo itself
			// reports failure by returning false rather than throwing.
			if (file2.exists()) {
				
				return false;
			}
			
			return file1.renameTo(file2);
		} catch (Exception ex) {
			
			System.err.println("FileUpdate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Saves one uploaded file into the CurrentPath subfolder of this page's folder and can unpack
	 * it there. It needs _Path and _realPath set, and any exception makes it return false.
	 */
	public boolean FileUpload(HttpServletRequest request) 
	{
		try {
			
			if (this._Path.length() == 0) {
				
				return false;
			}
	
			Upload upload = new Upload();
			
	    	// Files are capped at 10M and keep the client's file name, so the zip path built below
	    	// can reuse that name.
	    	upload.setUploadFilesMaxSize("10M");
			upload.setChangFileName(false);
			String CurrentPath = ParamUtils.getParameter(request, "CurrentPath", "");
			
			// This check is tighter than in the other file methods: CurrentPath must resolve
			// inside this page's own folder, not merely inside _realPath.
			if (!isInsideFolder(_realPath + fileSep + this._Path, _realPath + fileSep + this._Path + fileSep + CurrentPath)) {
				
				return false;
			}
			
			// The unzip field and the file name are only read after doUpload has parsed the
			// request.
			upload.doUpload(request);
			
			String unzip = upload.getTextDataValue("unzip");
			String filename = upload.getFileName("uploadfile");
			upload.SetDirectory(_realPath + fileSep + this._Path + fileSep + CurrentPath);
			upload.saveFile("uploadfile",true);
			
			// Extraction happens only when the unzip field is non-empty and .zip occurs after the
			// first character of the name. For example, site.zip gives index 4 and is unpacked,
			// while a name that is just .zip gives 0 and is not. Entries go into the same folder
			// as the archive.
			if (unzip.length() > 0 && filename.indexOf(".zip") > 0) {
			
				ZipFiles zipfiles = new ZipFiles();
				zipfiles.extractZipFiles(_realPath + fileSep + this._Path + fileSep + CurrentPath + fileSep + filename,
					_realPath + fileSep + this._Path + fileSep + CurrentPath + fileSep);
			}
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("FileUpload err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Both paths are made canonical, so . and .. segments and links are resolved before the
	 * comparison. The base itself counts as inside. Otherwise the separator is appended, so a
	 * sibling such as /data/hp2 is not taken as being inside /data/hp.
	 */
	private boolean isInsideFolder(String base, String path) throws IOException
	{
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
	}
	
	/**
	 * Replaces each of the characters < > & " ' with a numeric character reference of its code;
	 * for example, < becomes &#60; and ' becomes &#39;. A null input yields an empty string, and
	 * all other characters pass through unchanged.
	 */
	private static String htmlEncode(String s)
	{
		if (s == null) {
			
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		
		for (int i = 0; i < s.length(); i++) {
			
			char c = s.charAt(i);
			
			if (c == '<' || c == '>' || c == '&' || c == '"' || c == '\'') {
				
				sb.append("&#").append((int) c).append(';');
			} else {
				
				sb.append(c);
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Creates the page folder and then inserts the row from the current fields. Returns false when
	 * the user already has any row, when the folder would fall outside _realPath or already
	 * exists, or on any exception.
	 */
	public boolean PageCreate()
	{
		try {
			
			// isPageExist matches any row with this UserID, so with _UserID 0 the call fails as
			// soon as any category exists.
			if (isPageExist(this._UserID)) {
				
				return false;
			}
			
			File file = new File(this._realPath + fileSep + this._Path);
			
			if (!isInsideFolder(this._realPath, file.getPath())) {
				
				return false;
			}
			
			if (file.exists()) {
				
				return false;
			}
			
			// mkdir makes a single level and its result is not checked, so the parent of _Path
			// must already exist.
			file.mkdir();
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "insert into act_homepage (HomePageParentID,Title,UserID,Path,IndexFile,ViewTimes,PublicVote,ExpertVote,IconFile,PublishMark,ShowOrder,TypeID) values(?,?,?,?,?,?,?,?,?,?,?,?)";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbStmt.setInt(3, this._UserID);
			dbStmt.setString(4, this._Path);
			dbStmt.setString(5, this._IndexFile);
			dbStmt.setInt(6, this._ViewTimes);
			dbStmt.setInt(7, this._PublicVote);
			dbStmt.setInt(8, this._ExpertVote);
			dbStmt.setString(9, this._IconFile);
			dbStmt.setInt(10, this._PublishMark);
			dbStmt.setInt(11, this._ShowOrder);
			dbStmt.setInt(12, this._TypeID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("PageCreate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Removes a page's files and then its row. TypeCreate writes category rows with an empty Path,
	 * so categories are refused here along with unknown ids; TypeDelete handles those.
	 */
	public boolean PageDelete(int HomePageID)
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			String Path = "";
			dbSql = "select Path from act_homepage where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, HomePageID);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				Path = dbRes.getString("Path");
			}
			dbRes.close();
			dbStmt.close();
		
			// The connection is closed on this early return because the statement and result set
			// were already closed above.
			if (Path.equals("")) {
				
				dbConn.close();
				
				return false;
			}
			
			// Files go first, under the Path taken from the row rather than from the loaded
			// fields, so this works for any page id once _realPath is set.
			FSO fso = new FSO();
			fso.deleteFiles(_realPath + fileSep + Path);
	
			dbStmt = dbConn.prepareStatement("delete from act_homepage where HomePageID=" + HomePageID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("PageDelete err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Writes the editable columns for _HomePageID. UserID, Path, ViewTimes and PublicVote are left
	 * as stored, so counters changed by ViewVote or PublicVote are not overwritten with stale
	 * field values.
	 */
	public boolean PageUpdate()
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "update act_homepage set HomePageParentID=?,Title=?,IndexFile=?,ExpertVote=?,IconFile=?,PublishMark=?,ShowOrder=?,TypeID=? where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbStmt.setString(3, this._IndexFile);
			dbStmt.setInt(4, this._ExpertVote);
			dbStmt.setString(5, this._IconFile);
			dbStmt.setInt(6, this._PublishMark);
			dbStmt.setInt(7, this._ShowOrder);
			dbStmt.setInt(8, this._TypeID);
			dbStmt.setInt(9, this._HomePageID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			
			// Reloading afterwards brings the fields, including those left out of the update, back
			// in line with the stored row.
			getInfor();
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("PageUpdate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Creates newPath inside ParentPath, both relative to _realPath. The check runs on the joined
	 * path, so a .. in either part is caught.
	 */
	public boolean PathCreate(String ParentPath, String newPath) 
	{
		try {
		
			if (!isInsideFolder(_realPath, _realPath + fileSep + ParentPath + fileSep + newPath)) {
				
				return false;
			}
			
			FSO fso = new FSO();
			fso.createFolder(_realPath + fileSep + ParentPath + fileSep + newPath);
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("PathCreate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Deletes a folder given relative to _realPath through FSO.deleteFiles. Returns false when no
	 * page is loaded or when the path resolves outside _realPath.
	 */
	public boolean PathDelete(String Path) {
		
		try {
			
			if (this._Path.length() == 0) {
				
				return false;
			}
			
			FSO fso = new FSO();
			if (!isInsideFolder(_realPath, _realPath + fileSep + Path)) {
				
				return false;
			}
			
			fso.deleteFiles(_realPath + fileSep + Path + fileSep);
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("PathDelete err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Renames or moves a folder by the same rules as FileUpdate: both ends must resolve inside
	 * _realPath, and the target must not exist.
	 */
	public boolean PathUpdate(String FilePath, String newPathName, String newPath) 
	{
		try {
			
			File file1 = new File(_realPath + fileSep + FilePath);
			File file2 = new File(_realPath + fileSep + newPath + fileSep + newPathName);
			
			if (!isInsideFolder(_realPath, file1.getPath()) || !isInsideFolder(_realPath, file2.getPath())) {
				
				return false;
			}
			
			if (file2.exists()) {
				
				return false;
			}
			
			return file1.renameTo(file2);
		} catch (Exception ex) {
			
			System.err.println("PathUpdate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * The count is raised inside the UPDATE itself, so concurrent votes each add one. The loaded
	 * fields are not changed, and an unknown id updates nothing.
	 */
	public void PublicVote(int HomePageID)
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "update act_homepage set PublicVote=PublicVote+1 where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, HomePageID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("PublicVote err:" + ex.getMessage());
		}
	}
	
	/**
	 * Adds a category row under _HomePageParentID using only _Title, _ShowOrder and _TypeID. The
	 * owner, path, index, icon and counters are stored as 0 or empty, and PublishMark is stored as
	 * 1.
	 */
	public boolean TypeCreate()
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			
			// The title must be unique among all rows that share the parent, pages as well as
			// categories; a match closes everything and returns false.
			dbSql = "select * from act_homepage where HomePageParentID=? and Title=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				dbRes.close();
				dbStmt.close();
				dbConn.close();
				
				return false;
			}
			
			dbRes.close();
			
			dbSql = "insert into act_homepage (HomePageParentID,Title,UserID,Path,IndexFile,ViewTimes,PublicVote,ExpertVote,IconFile,PublishMark,ShowOrder,TypeID) values(?,?,?,?,?,?,?,?,?,?,?,?)";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbStmt.setInt(3, 0);
			dbStmt.setString(4, "");
			dbStmt.setString(5, "");
			dbStmt.setInt(6, 0);
			dbStmt.setInt(7, 0);
			dbStmt.setInt(8, 0);
			dbStmt.setString(9, "");
			dbStmt.setInt(10, 1);
			dbStmt.setInt(11, this._ShowOrder);
			dbStmt.setInt(12, this._TypeID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("TypeCreate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Deletes a category and all categories beneath it, depth first, and hands their pages to the
	 * nearest surviving ancestor. Each recursion level opens its own connection, because the
	 * parent's result set is still open while the child runs. An id that is a page, or that does
	 * not exist, deletes nothing.
	 */
	public void TypeDelete(int HomePageID)
	{
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			int HomePageParentID = 0;
			String sql = "select * from act_homepage where HomePageParentID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, HomePageID);
			ResultSet res = pstmt.executeQuery();
			
			// Example: category 5 under 2 holds category 7 and page 9, and 7 holds page 11. The
			// recursive call for 7 moves page 11 to 5 and deletes 7. Back here, pages 9 and 11 are
			// moved to 2, and then 5 is deleted.
			while (res.next()) {
				
				if (res.getInt("UserID") == 0) {
					
					TypeDelete(res.getInt("HomePageID"));
				}
			}
			
			res.close();
			pstmt.close();
			
			sql = "select * from act_homepage where HomePageID=?";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, HomePageID);
			res = pstmt.executeQuery();
			
			if (res.next()) {
				
				// Only category rows are removed, so a page id passed in is left untouched.
				if (res.getInt("UserID") == 0) {
					
					// pages left in the deleted category move up to its parent
					HomePageParentID = res.getInt("HomePageParentID");
					sql = "update act_homepage set HomePageParentID=? where HomePageParentID=?";
					pstmt = conn.prepareStatement(sql);
					pstmt.setInt(1, HomePageParentID);
					pstmt.setInt(2, HomePageID);
					pstmt.executeUpdate();
					
					pstmt = conn.prepareStatement("delete from act_homepage where HomePageID=" + HomePageID);
					pstmt.executeUpdate();
					
				}
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("TypeCreate err:" + ex.getMessage());
		}
	}
	
	/**
	 * Moves or renames the category _HomePageID. It refuses a parent that is the category itself
	 * or lies below it, since that would make a cycle the recursive tree walkers would follow
	 * forever. It also refuses a title already used by another row under the new parent.
	 */
	public boolean TypeUpdate()
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			
			dbSql = "select HomePageParentID from act_homepage where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageID);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				// Example with 2 holding 5 and 5 holding 7: moving 5 under 7 calls isInType(7, 5),
				// which finds 7 as a direct child of 5 and returns true, so the move is refused.
				// This check is skipped when the id has no row.
				if (this._HomePageParentID == this._HomePageID || this.isInType(this._HomePageParentID, this._HomePageID)) {
					
					dbRes.close();
					dbStmt.close();
					dbConn.close();
				
					return false;
				}
			}
			
			dbRes.close();
			dbStmt.close();
			
			// Excluding the row's own id lets a category keep its title when only its order or
			// parent changes.
			dbSql = "select * from act_homepage where HomePageParentID=? and Title=? and HomePageID<>?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbStmt.setInt(3, this._HomePageID);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				dbRes.close();
				dbStmt.close();
				dbConn.close();
				
				return false;
			}
			
			dbRes.close();
			
			// Only the parent, title and order are written; the other fields are not stored by
			// this method.
			dbSql = "update act_homepage set HomePageParentID=?,Title=?,ShowOrder=? where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageParentID);
			dbStmt.setString(2, this._Title);
			dbStmt.setInt(3, this._ShowOrder);
			dbStmt.setInt(4, this._HomePageID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
			
			getInfor();
			
			return true;
		} catch (Exception ex) {
			
			System.err.println("TypeUpdate err:" + ex.getMessage());
			return false;
		}
	}
	
	/**
	 * Raises the view count in the UPDATE itself, as PublicVote does, and leaves the loaded fields
	 * unchanged.
	 */
	public void ViewVote(int HomePageID)
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "update act_homepage set ViewTimes=ViewTimes+1 where HomePageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, HomePageID);
			dbStmt.executeUpdate();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("ViewVote err:" + ex.getMessage());
		}
	}
	
	/**
	 * Copies src into tarFolder under the same name while replacing text. Lines are rejoined with
	 * \n, so every line ending becomes \n and a final \n is always present. Both reading and
	 * writing use the platform default charset.
	 */
	public static void copyFileAndRepStr(File src, File tarFolder, String oldStr, String newStr) {

		try {

			String text = "";
			String linetext = "";
			FileReader r = new FileReader(src);
			LineNumberReader rl = new LineNumberReader(r);

			while ((linetext = rl.readLine()) != null) {
				text = text + linetext + "\n"; 
			}

			r.close();
			rl.close();
			// replaceAll treats oldStr as a regular expression and newStr as a replacement string
			// in which dollar signs and backslashes have special meaning, so literal text
			// containing them must be quoted by the caller.
			text = text.replaceAll(oldStr, newStr);

			// mkdirs also creates any missing parents, and an existing target of the same name is
			// deleted before writing.
			tarFolder.mkdirs();
			File tar = new File(tarFolder, src.getName());

			if (tar.exists()) {

				tar.delete();
			}

			FileOutputStream fout = new FileOutputStream(tar);
			fout.write(text.getBytes());
			fout.flush();
			fout.close();

		} catch (Exception ex) {

			System.err.println("homepagetool repFileStr err:" + ex.getMessage());
		}
	}
	
	/**
	 * Builds option tags for act_infor_type rows with TypeParentID 38 and marks curTypeID as
	 * selected. A user who passes TypeUser.isSuperMaster gets every such type. Anyone else gets
	 * only types where act_infor_typeuser gives them AdminMark 1 and they also own an act_homepage
	 * row. Returns an empty string when nothing matches or on error.
	 */
	public static String getAdminTypeOpList(int UserID, int curTypeID)
	{
		String Html = "";
		
		try {
			
			String sql = "select a.TypeID,a.Title from act_infor_type as a,act_homepage as b,act_infor_typeuser as c where a.TypeID=c.TypeID and b.UserID=c.UserID and c.AdminMark=1 and a.TypeParentID=38 and b.UserID=" + UserID;
			
			if (TypeUser.isSuperMaster(UserID)) {
				
				sql = "select a.TypeID,a.Title from act_infor_type as a where a.TypeParentID=38";
			}
		
			Connection conn = DbConnectionManager.getConnection();
			PreparedStatement pstmt = conn.prepareStatement(sql);
			ResultSet res = pstmt.executeQuery();
			
			// Column 1 is TypeID and column 2 is Title in both queries, so this loop works for
			// either one.
			while (res.next()) {
				
				String selStr = "";
				
				if (res.getInt(1) == curTypeID) {
					
					selStr = "selected";
				}
				
				Html = Html + "<option value='" + res.getInt(1) + "' " + selStr + ">" + res.getString(2) + "</option>\n";
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("homepagetool getAdminTypeOpList err:" + ex.getMessage());
		}
		
		return Html;
	}
	
	/**
	 * Through a self-join, finds every act_infor_module row whose ModuleName equals that of the
	 * row for ProgID, the given ProgID included, and wraps each ProgID in a Module. The vector is
	 * empty when ProgID is unknown or on error.
	 */
	public static Vector getAllModule(int ProgID)
	{
		Vector v = new Vector();
		
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select b.ProgID from act_infor_module as a,act_infor_module as b where a.ProgID=? and a.ModuleName=b.ModuleName";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, ProgID);
			ResultSet res = pstmt.executeQuery();
				
			while (res.next()) {
				
				v.add(new Module(res.getString(1)));
			}
				
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("getMyPageModule err:" + ex.getMessage());
		}
		
		return v;
	}
	
	/**
	 * Builds the breadcrumb for a category by walking up its parents and prepending each title
	 * followed by fileSep. Example: 7 titled B lies under 5 titled A, which lies under 0.
	 * getDirList(7, "") gives B/, then A/B/, and at id 0 the fixed root label is put in front. An
	 * id with no row ends the walk without the root label. The walk relies on the parent chain
	 * having no cycles, which TypeUpdate maintains.
	 */
	public String getDirList(int HomePageID, String DirListStr)
	{
		try {
			
			if (HomePageID == 0) {
				
				DirListStr = "总目录" + fileSep + DirListStr;
			} else {
				
				Connection conn = DbConnectionManager.getConnection();
				String sql = "select * from act_homepage where HomePageID=?";
				PreparedStatement pstmt = conn.prepareStatement(sql);
				pstmt.setInt(1, HomePageID);
				ResultSet res = pstmt.executeQuery();
				
				if (res.next()) {
					
					DirListStr = res.getString("Title") + fileSep + DirListStr;
					DirListStr = getDirList(res.getInt("HomePageParentID"), DirListStr);
				}
				
				res.close();
				pstmt.close();
				conn.close();
			}
			
		} catch (Exception ex) {
			
			System.err.println("getDirList err:" + ex.getMessage());
		}
		
		return DirListStr;
	}
	
	/**
	 * Loads the first page row owned by UserID. The UserID<>0 condition keeps categories out, so
	 * UserID 0 loads nothing. When no row matches, the fields keep their previous values.
	 */
	public void getInfor(int UserID)
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "select * from act_homepage where UserID=? and UserID<>0";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, UserID);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				this._HomePageID = dbRes.getInt("HomePageID");
				this._HomePageParentID = dbRes.getInt("HomePageParentID");
				this._Title = dbRes.getString("Title");
				this._UserID = dbRes.getInt("UserID");
				this._Path = dbRes.getString("Path");
				this._IndexFile = dbRes.getString("IndexFile");
				this._ViewTimes = dbRes.getInt("ViewTimes");
				this._PublicVote = dbRes.getInt("PublicVote");
				this._ExpertVote = dbRes.getInt("ExpertVote");
				this._IconFile = dbRes.getString("IconFile");
				this._PublishMark = dbRes.getInt("PublishMark");
				this._ShowOrder = dbRes.getInt("ShowOrder");
				this._TypeID = dbRes.getInt("TypeID");
			}
				
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getInfor2 err:" + ex.getMessage());
		}
	}
	
	/**
	 * Loads the row for _HomePageID; when none matches, the fields keep their previous values.
	 */
	public void getInfor()
	{
		try {
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "select * from act_homepage where HomepageID=?";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, this._HomePageID);
			dbRes = dbStmt.executeQuery();
			
			if (dbRes.next()) {
				
				this._HomePageID = dbRes.getInt("HomePageID");
				this._HomePageParentID = dbRes.getInt("HomePageParentID");
				this._Title = dbRes.getString("Title");
				this._UserID = dbRes.getInt("UserID");
				this._Path = dbRes.getString("Path");
				this._IndexFile = dbRes.getString("IndexFile");
				this._ViewTimes = dbRes.getInt("ViewTimes");
				this._PublicVote = dbRes.getInt("PublicVote");
				this._ExpertVote = dbRes.getInt("ExpertVote");
				this._IconFile = dbRes.getString("IconFile");
				this._PublishMark = dbRes.getInt("PublishMark");
				this._ShowOrder = dbRes.getInt("ShowOrder");
				this._TypeID = dbRes.getInt("TypeID");
			}
				
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getInfor err:" + ex.getMessage());
		}
	}
	
	/**
	 * Prints a grid of published pages, ordered by ShowOrder, from the category HomePageParentID
	 * and from every category nested below it, colCount cells per row. colCount must be positive.
	 */
	public void getPageList(int HomePageParentID, int colCount, JspWriter out)
	{
		try {
			
			// With subcategories 5 and 7 under 2, the helper returns HomePageParentID=5 or
			// HomePageParentID=7, which gives the condition (HomePageParentID=2 or
			// HomePageParentID=5 or HomePageParentID=7). With no subcategories, only the parent
			// term is used.
			String UniSqlStr = getUnionSqlStr(HomePageParentID, "");
			
			if (UniSqlStr.length() > 0) {
				
				UniSqlStr = " or " + UniSqlStr;
			}
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "select * from act_homepage where PublishMark=1 and UserID<>0 and (HomePageParentID=" + HomePageParentID + UniSqlStr + ") order by ShowOrder";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbRes = dbStmt.executeQuery();
			
			out.println("<table width='100%' border='0' cellspacing='0' cellpadding='6' class='f90'>");
			out.println("<tr><td>");
			// getDirList runs on its own connection, so the result set above is not disturbed
			// while the breadcrumb is built.
			out.println("当前位置：" + htmlEncode(this.getDirList(HomePageParentID, "")) + "<br>");
			out.println("<table width='95%' border='0' cellspacing='' cellpadding='2' class='f90' align=center>");
			int i = 0;
					
			while (dbRes.next()) {
				
				if (i == 0) {
					
				out.println("<tr>");
				}
				
				// A new row starts before every colCount-th cell after the first.
				if (i != 0 && i % colCount == 0) {
						
					out.println("</tr><tr>");
				}
						
				out.println("<td align=center>");
				out.println("<a href='/prog/HomePage/publish/HomePageView.jsp?HomePageID=" + dbRes.getString("HomePageID") + "' target='_blank'>");
				out.println("<img src='/files/HomePage/Icons/" + dbRes.getString("IconFile") + "' width=36 height=36 border=0>");
				out.println("<br>" + htmlEncode(dbRes.getString("Title")));
				out.println("</a>");
				out.println("<br><font color=red>(" + dbRes.getString("PublicVote") + ")</font><a href='/prog/HomePage/publish/HomePageVote.jsp?HomePageID=" + dbRes.getString("HomePageID") + "' target='_blank'>投票</a>");
				out.println("</td>");
				
				i++;
			}
			
			// The last row is padded with empty cells: with colCount 3 and 4 pages, 4 % 3 is 1, so
			// 2 empty cells close the row.
			if (i % colCount != 0) {
				
				for (int j = 0; j < colCount - i % colCount; j++) {
					
					out.println("<td>&nbsp;</td>");
				}
			}
					
			out.println("</tr>");
				
			out.println("</table>");
			out.println("</td></tr>");
			out.println("</table>");
			
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getPageList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Prints up to lineCount published pages from the category and its subcategories, highest
	 * ExpertVote first, each followed by its score.
	 */
	public void getPageTopExpVoteList(int HomePageParentID, int lineCount, JspWriter out)
	{
		try {
			
			String UniSqlStr = getUnionSqlStr(HomePageParentID, "");
			
			if (UniSqlStr.length() > 0) {
				
				UniSqlStr = " or " + UniSqlStr;
			}
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "select * from act_homepage where PublishMark=1 and UserID<>0 and (HomePageParentID=" + HomePageParentID + UniSqlStr + ") order by ExpertVote desc";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbRes = dbStmt.executeQuery();
			
			int i = 0;
			
			while (dbRes.next()) {
				
				out.println("<a href='/prog/HomePage/publish/HomePageView.jsp?HomePageID=" + dbRes.getString("HomePageID") + "' target='_blank'>");
				out.println("<img src='/prog/images/Home.gif' border=0>");
				out.println(htmlEncode(dbRes.getString("Title")));
				out.println("</a><font color=red>(" + dbRes.getString("ExpertVote") + ")</font><br>");
				
				i++;
				
				// The count is checked after printing, so a lineCount of 0 or less still prints
				// one line when any page matches.
				if (i >= lineCount) {
					
					break;
				}
			}
			
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getPageTopExpVoteList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Builds the same list as getPageTopExpVoteList, but ordered and labelled by PublicVote.
	 */
	public void getPageTopPubVoteList(int HomePageParentID, int lineCount, JspWriter out)
	{
		try {
			
			String UniSqlStr = getUnionSqlStr(HomePageParentID, "");
			
			dbConn = DbConnectionManager.getConnection();
			
			if (UniSqlStr.length() > 0) {
				
				UniSqlStr = " or " + UniSqlStr;
			}
			
			dbSql = "select * from act_homepage where PublishMark=1 and UserID<>0 and (HomePageParentID=" + HomePageParentID + UniSqlStr + ") order by PublicVote desc";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbRes = dbStmt.executeQuery();
			
			int i = 0;
			
			while (dbRes.next()) {
				
				out.println("<a href='/prog/HomePage/publish/HomePageView.jsp?HomePageID=" + dbRes.getString("HomePageID") + "' target='_blank'>");
				out.println("<img src='/prog/images/Home.gif' border=0>");
				out.println(htmlEncode(dbRes.getString("Title")));
				out.println("</a><font color=red>(" + dbRes.getString("PublicVote") + ")</font><br>");
				
				i++;
				
				if (i >= lineCount) {
					
					break;
				}
			}
			
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getPageTopPubVoteList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Builds the same list again, ordered and labelled by ViewTimes.
	 */
	public void getPageTopViewList(int HomePageParentID, int lineCount, JspWriter out)
	{
		try {
			
			String UniSqlStr = getUnionSqlStr(HomePageParentID, "");
			
			if (UniSqlStr.length() > 0) {
			
				UniSqlStr = " or " + UniSqlStr;
			}
			
			dbConn = DbConnectionManager.getConnection();
			dbSql = "select * from act_homepage where PublishMark=1 and UserID<>0 and (HomePageParentID=" + HomePageParentID + UniSqlStr + ") order by ViewTimes desc";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbRes = dbStmt.executeQuery();
			
			int i = 0;
			
			while (dbRes.next()) {
				
				out.println("<a href='/prog/HomePage/publish/HomePageView.jsp?HomePageID=" + dbRes.getString("HomePageID") + "' target='_blank'>");
				out.println("<img src='/prog/images/Home.gif' border=0>");
				out.println(htmlEncode(dbRes.getString("Title")));
				out.println("</a><font color=red>(" + dbRes.getString("ViewTimes") + ")</font><br>");
				
				i++;
				
				if (i >= lineCount) {
					
					break;
				}
			}
			
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("getPageTopViewList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Builds option tags for every folder below startPath, depth first, with each value relative
	 * to _realPath. Example: with _realPath /data/hp, the folder /data/hp/p1/img gives the value
	 * /p1/img and, at level 1, the label -+/p1/img. currentPath must match that value exactly,
	 * leading separator included, to be selected. File collapses the doubled separator that the
	 * next call creates.
	 */
	public String getPathOptionList(String startPath, String currentPath, int level, String ListStr)
	{
		try {
			
			File basePath = new File(this._realPath + fileSep + startPath);
			// listFiles returns null when the path is not a readable directory. The resulting
			// exception is caught, and the options built so far are returned.
			File[] list = basePath.listFiles();
			
			for( int i=0; i<list.length; i++ ) {
			
				if( list[i].isDirectory() )
				{
					String relepath = list[i].getPath().substring( this._realPath.length() );
					
					String selectedStr = "";
					String levelStr = "";
					
					if (relepath.equals(currentPath)) {
						
						selectedStr = "selected";
					} else {
						
						selectedStr = "";
					}
					
					for (int j = 0; j < level; j++) {
						
						levelStr = levelStr + "-";
					}
					
					levelStr = levelStr + "+";
					
					ListStr = ListStr + "<option value=\"" + relepath + "\" " + selectedStr + ">" + levelStr + relepath + "</option>\n";
					ListStr = getPathOptionList(relepath, currentPath, level + 1, ListStr);
				}
			}
			
			return ListStr;
		} catch (Exception ex) {
			
			System.err.println("getPathOptionList err:" + ex.getMessage());
		}
		
		return ListStr;
	}
	
	/**
	 * Copies request parameters into the fields, using 0 or an empty string when a parameter is
	 * absent and homepage1x.gif as the default icon. _realPath is not touched.
	 */
	public void getRequestInfor(HttpServletRequest request)
	{
		try {
			
			this._HomePageID = ParamUtils.getIntParameter(request, "HomePageID", 0);
			this._HomePageParentID = ParamUtils.getIntParameter(request, "HomePageParentID", 0);
			this._Title = ParamUtils.getParameter(request, "Title", "");
			this._UserID = ParamUtils.getIntParameter(request, "UserID", 0);
			this._Path = ParamUtils.getParameter(request, "Path", "");
			this._IndexFile = ParamUtils.getParameter(request, "IndexFile", "");
			this._ViewTimes = ParamUtils.getIntParameter(request, "ViewTimes", 0);
			this._PublicVote = ParamUtils.getIntParameter(request, "PublicVote", 0);
			this._ExpertVote = ParamUtils.getIntParameter(request, "ExpertVote", 0);
			this._IconFile = ParamUtils.getParameter(request, "IconFile", "homepage1x.gif");
			this._PublishMark = ParamUtils.getIntParameter(request, "PublishMark", 0);
			this._ShowOrder = ParamUtils.getIntParameter(request, "ShowOrder", 0);
			this._TypeID = ParamUtils.getIntParameter(request, "TypeID", 0);
		} catch (Exception ex) {
			
			System.err.println("getRequestInfor err:" + ex.getMessage());
		}
	}
	
	/**
	 * Prints script lines that add each category to a tree menu through insFld and gFld, which the
	 * page must define. Level 1 attaches to foldersTree, and level n attaches to the variable for
	 * level n-1. That variable still holds the right parent because each category's children are
	 * printed right after it is assigned. Levels above 4 are cut off.
	 */
	public void getTypeChildList(int HomePageParentID, int level, JspWriter out)
	{
		try {
			
			if (level > 4) {
				
				return;
			}
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select * from act_homepage where HomePageParentID=? and UserID=0 order by ShowOrder";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, HomePageParentID);
			ResultSet res = pstmt.executeQuery();
			
			while (res.next()) {
				
				if (level == 1) {
					
					// Titles are HTML-encoded and then passed through MenuTree.escapeJs before
					// going into the quoted script argument.
					out.println(" aux" + level + " = insFld( foldersTree ,gFld('" + MenuTree.escapeJs(htmlEncode(res.getString("Title"))) + "' ,'HomePagelist.jsp?HomePageParentID=" + res.getString("HomePageID") + "')) ");
				} else {
					
					out.println(" aux" + level + " = insFld( aux" + (level - 1) + " ,gFld('" + MenuTree.escapeJs(htmlEncode(res.getString("Title"))) + "' ,'HomePagelist.jsp?HomePageParentID=" + res.getString("HomePageID") + "')) ");
				}
				
				getTypeChildList(res.getInt("HomePageID"), level + 1, out);
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("getTypeChildList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Builds option tags for the whole category tree under ParentID, depth first, and marks
	 * CurrentID as selected. Each label starts with one dash per level and then a plus, so at
	 * level 2 it reads --+Title. Depth is not limited.
	 */
	public String getTypeList(int ParentID, int CurrentID, int level, String TypeListStr)
	{	
		try {
		
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select * from act_homepage where HomePageParentID=? and UserID=0 order by ShowOrder";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, ParentID);
			ResultSet res = pstmt.executeQuery();
			
			while (res.next()) {
			
				String selectedStr = "";
				String iconStr = "";
				
				if (res.getInt("HomePageID") == CurrentID) {
					
					selectedStr = "selected";
				}
				
				for (int i = 0; i < level; i++) {
					
					iconStr = iconStr + "-";
				}
				
				iconStr = iconStr + "+";
				
				TypeListStr = TypeListStr + "<option value='" + res.getString("HomePageID") + "' "+ selectedStr + ">" + iconStr + htmlEncode(res.getString("Title")) + "</option>";
				TypeListStr = getTypeList(res.getInt("HomePageID"), CurrentID, level+1, TypeListStr);
			}
			
			res.close();
			pstmt.close();
			conn.close();
			
			return TypeListStr;
		} catch (Exception ex) {
			
			System.err.println("getTypeList err:" + ex.getMessage());
		}
		
		return TypeListStr;
	}
	
	// builds "HomePageParentID=x or HomePageParentID=y ..." for all nested categories
	public String getUnionSqlStr(int HomePageParentID, String UniSqlStr)
	{
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select * from act_homepage where HomePageParentID=? and UserID=0";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, HomePageParentID);
			ResultSet res = pstmt.executeQuery();
			
			// The order is depth first, so a category's subcategories follow it before its next
			// sibling. For example, 2 holding 5 and 8, with 7 under 5, gives HomePageParentID=5 or
			// HomePageParentID=7 or HomePageParentID=8. A category with no subcategories gives an
			// empty string.
			while (res.next()) {
				
				if (UniSqlStr.length() > 0) {
					
					UniSqlStr = UniSqlStr + " or ";
				}
				
				UniSqlStr = UniSqlStr + "HomePageParentID=" + res.getString("HomePageID");
				UniSqlStr = getUnionSqlStr(res.getInt("HomePageID"), UniSqlStr);
			}
			
			res.close();
			pstmt.close();
			conn.close();
			 
			return UniSqlStr;
		} catch (Exception ex) {
			
			System.err.println("getUnionSqlStr err:" + ex.getMessage());
		}
		
		return UniSqlStr;
	}
	
	/**
	 * FilePath is relative to _realPath; a missing path gives false.
	 */
	public boolean isFolder(String FilePath) 
	{
		
		try {
		
			File file = new File(this._realPath + fileSep + FilePath);
			return file.isDirectory();			
		} catch (Exception ex) {
			
			System.err.println("isFolder err:" + ex.getMessage());
			return false;
		}
	}
	
	// true if category TypeID lies somewhere below category TargetTypeID
	public boolean isInType(int TypeID, int TargetTypeID)
	{
		boolean flag = false;
		
		try {
			
			// A category is not counted as lying below itself, which is why TypeUpdate tests
			// equality separately.
			if (TypeID == TargetTypeID) {
				
				return false;
			}
			
			Connection conn = DbConnectionManager.getConnection();
			// A direct-child test comes first; if it fails, each subcategory of TargetTypeID is
			// searched in turn.
			String sql = "select * from act_homepage where HomePageParentID=? and HomePageID=? and UserID=0";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, TargetTypeID);
			pstmt.setInt(2, TypeID);
			ResultSet res = pstmt.executeQuery();
			
			if (res.next()) {
				
				res.close();
				pstmt.close();
				conn.close();
				return true;
			}
			
			sql = "select * from act_homepage where HomePageParentID=? and UserID=0";
			pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, TargetTypeID);
			res = pstmt.executeQuery();
			
			while (res.next()) {
				
				// Once flag is true, the || skips any further recursive calls, though the loop
				// still reads the remaining rows.
				flag = flag || isInType(TypeID, res.getInt("HomePageID"));
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("isInType err:" + ex.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * True when any row has this UserID. Because categories store UserID 0, a call with 0 is true
	 * whenever a category exists. Errors yield false.
	 */
	public boolean isPageExist(int UserID)
	{
		boolean flag = false;
		
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select HomePageID from act_homepage where UserID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, UserID);
			ResultSet res = pstmt.executeQuery();
			
			if (res.next()) {
				
				flag = true;
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("isPageExist err:" + ex.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * True only when the row exists and is a category; an unknown id or an error gives false.
	 */
	public boolean isType(int HomePageID)
	{
		boolean flag = false;
		
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "select UserID from act_homepage where HomePageID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setInt(1, HomePageID);
			ResultSet res = pstmt.executeQuery();
			
			if (res.next()) {
				
				if (res.getInt("UserID") == 0) {
					
					flag = true;
				}
			}
			
			res.close();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("isType err:" + ex.getMessage());
		}
		
		return flag;
	}
	
	/**
	 * Prints the admin table of every row directly under HomePageParentID, published or not.
	 * Categories link into HomePageList.jsp and pages into HomePageFiles.jsp. Counters and the
	 * publish flag are shown for pages only.
	 */
	public void printPageList(int HomePageParentID, JspWriter out) 
	{
		try {
			
			String DirList = getDirList(HomePageParentID, "");
			dbConn = DbConnectionManager.getConnection();
			// upUrl stays # at the top level, and also when the parent id has no row; otherwise it
			// points to the parent's own parent.
			String upUrl = "#";
			
			if (HomePageParentID != 0) {
				
				dbSql = "select * from act_homepage where HomePageID=?";
				dbStmt = dbConn.prepareStatement(dbSql);
				dbStmt.setInt(1, HomePageParentID);
				dbRes = dbStmt.executeQuery();
				
				if (dbRes.next()) {
					
					upUrl = "HomePageList.jsp?HomePageParentID=" + dbRes.getString("HomePageParentID");
				}
			}
			
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
			out.println("<tr>");
			out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><img src='/prog/images/folderclose.gif' border=0 align=absmiddle>" + htmlEncode(DirList));
			out.println("</td><td width=50><a href='" + upUrl + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar>类型</td>");
			out.println("<td class=gl_tdBar>访问量</td>");
			out.println("<td class=gl_tdBar>投票分</td>");
			out.println("<td class=gl_tdBar>评比分</td>");
			out.println("<td class=gl_tdBar width=50>发布否</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			dbSql = "select * from act_homepage where HomePageParentID=? order by Path,ShowOrder";
			dbStmt = dbConn.prepareStatement(dbSql);
			dbStmt.setInt(1, HomePageParentID);
			dbRes = dbStmt.executeQuery();
			
			// Checkboxes are numbered from chk1. Since i is raised after each row, the maxid
			// written below is the row count plus one: 3 rows give chk1 to chk3 and maxid 4.
			int i = 1;
			
			String styleStr = "";
			
			while (dbRes.next()) {
				
				// Odd rows use gl_tdColor2 and even rows use gl_tdColor1.
				if (i % 2 == 0) {
					
					styleStr = "class=gl_tdColor1";
				} else {
					
					styleStr = "class=gl_tdColor2";
				}
				
				out.println("<tr>");
				out.println("<td " + styleStr + " width=30>");
				out.print("<input type='checkbox' name='chk" + i + "' value='" + dbRes.getString("HomePageID") + "'>");
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") == 0) {
					
					out.print("<a href=\"HomePageList.jsp?HomePageParentID=" + dbRes.getInt("HomePageID") + "\">");
					out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
				} else {
					
					out.print("<a href=\"HomePageFiles.jsp?HomePageID=" + dbRes.getString("HomePageID") + "\" >");
					out.print("<img src='/prog/images/Home.gif' border=0 align=absmiddle>");
				}
					
				out.print(htmlEncode(dbRes.getString("Title")));
				out.print("</a>");
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") == 0) {
					
					out.print("分类目录");
				} else {
					
					out.print("主页");
				}
				
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") != 0) {
					
					out.print(dbRes.getInt("ViewTimes"));
				}
				
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") != 0) {
					
					out.print(dbRes.getInt("PublicVote"));
				}
				
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") != 0) {
					
					out.print(dbRes.getInt("ExpertVote"));
				}
				
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") != 0) {
				
					if (dbRes.getInt("PublishMark") == 0) {
						
						out.print("否");
					} else {
						
						out.print("是");
					}
				}
				
				out.print("</td>");
				out.println("<td " + styleStr + ">");
				
				if (dbRes.getInt("UserID") == 0) {
					
					out.print("<a href='TypeUpdate.jsp?HomePageID=" + dbRes.getString("HomePageID") + "'><img src='/prog/images/edit.gif' border=0></a>");
				} else {
					
					out.print("<a href='HomePageUpdate.jsp?HomePageID=" + dbRes.getString("HomePageID") + "'><img src='/prog/images/edit.gif' border=0></a>");
				}
				
				out.print("</td>");
				out.println("</tr>");
				
				i++;
			}
				
			out.println("</table>");
			out.println("<input type=hidden name='minid' value='1'>");
			out.println("<input type=hidden name='maxid' value='" + i + "'>");
			out.println("<input type=hidden name='HomePageParentID' value='" + HomePageParentID + "'>");
			
			dbRes.close();
			dbStmt.close();
			dbConn.close();
		} catch (Exception ex) {
			
			System.err.println("printPageList err:" + ex.getMessage());
		}
	}
	
	/**
	 * Prints the file manager table for the folder CurrentPath, relative to _realPath, with links
	 * back into HomePageFiles.jsp for this page id. Nothing is printed when the path resolves
	 * outside _realPath or when no page is loaded.
	 */
	public void printVirtualPathList(String CurrentPath, JspWriter out)
	{
		try {
			
			if (!isInsideFolder(this._realPath, this._realPath + fileSep + CurrentPath)) {
				
				return;
			}
		
			if (this._Path.equals("")) {
				
				return;
			}
			
			File dir = new File(this._realPath + fileSep + CurrentPath);
			String ParentPath = "";
			
			// The up link targets the part before the last separator: p1/img gives p1, while p1 or
			// /p1 gives an empty parent.
			if (dir.exists() && dir.isDirectory() && CurrentPath.lastIndexOf(fileSep) > 0) {
				
				ParentPath = CurrentPath.substring(0, CurrentPath.lastIndexOf(fileSep));
			}
			
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
			out.println("<tr>");
			// From here on CurrentPath holds the HTML-encoded form, and that form is what the
			// links, checkbox values and hidden field carry.
			CurrentPath = htmlEncode(CurrentPath);
			out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><a href='/files/HomePage/" + this._Path + "/" + this._IndexFile + "' target='_blank' title='浏览主页'><img src='/prog/images/Home.gif' border=0 align=absmiddle></a>" + htmlEncode(this._Title) + CurrentPath);
			out.println("</td><td width=50><a href='HomePageFiles.jsp?HomePageID=" + this._HomePageID + "&CurrentPath=" + htmlEncode(ParentPath) + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar align=right>大小</td>");
			out.println("<td class=gl_tdBar>类型</td>");
			out.println("<td class=gl_tdBar>修改时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			
			if (dir.exists() && dir.isDirectory()) {
				
				File[] files = dir.listFiles();
				String styleStr = "";
				int maxid = 0;
				
				for (int i = 0; i < files.length; i++) {
					
					if (i % 2 == 0) {
						
						styleStr = "class=gl_tdColor1";
					} else {
						
						styleStr = "class=gl_tdColor2";
					}
					
					File file = files[i];
					out.println("<tr>");
					out.println("<td " + styleStr + " width=30>");
					// Checkbox values are relative to _realPath, which is the form FileDelete and
					// PathDelete take.
					out.print("<input type='checkbox' name=chk" + (i + 1) + " value='" + CurrentPath + fileSep + file.getName() + "'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					
					if (file.isDirectory()) {
						
						out.print("<a href=\"HomePageFiles.jsp?HomePageID=" + this._HomePageID + "&CurrentPath=" + CurrentPath + fileSep + file.getName() + "\">");
						out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
					} else {
						
						out.print("<a href=\"/files/HomePage/" + this._Path + "/" + CurrentPath + "/" + file.getName() + "\" target='_blank'>");
						out.print("<img src='/prog/images/biodoc.gif' border=0 align=absmiddle>");
					}
					
					out.print(file.getName());
					out.print("</a>");
					out.print("</td>");
					// For folders, File.length returns a platform-dependent value rather than a
					// content size.
					out.println("<td " + styleStr + " align=right>" + file.length() + "</td>");
					out.println("<td " + styleStr + ">");
					
					if (file.isDirectory()) {
						
						out.print("文件夹");
					} else {
						
						out.print("文件");
					}
					
					out.print("</td>");
					out.println("<td " + styleStr + ">" + new CString().getDateTimeString(new Date(file.lastModified())) + "</td>");
					out.println("<td " + styleStr + " width=50>");
					
					if (file.isDirectory()) {
						
						out.print("<a href=\"FolderUpdate.jsp?HomePageID=" + this._HomePageID + "&FilePath=" + CurrentPath + fileSep + file.getName() + "\"><img src=\"/prog/images/edit.gif\" border=0></a>");
					} else {
						
						out.print("<a href=\"FileUpdate.jsp?HomePageID=" + this._HomePageID + "&FilePath=" + CurrentPath + fileSep + file.getName() + "\"><img src=\"/prog/images/edit.gif\" border=0></a>");
					}
					
					out.print("</td>");
					out.println("</tr>");
					
					// maxid ends as the entry count, so an empty folder gives 0; unlike
					// printPageList, it has no extra one added.
					maxid = i + 1;
				}
				
				out.println("<input type=hidden name='minid' value='1'>");
				out.println("<input type=hidden name='maxid' value='" + maxid + "'>");
			} else {
				
				out.println("<tr><td>目录不存在!</td></tr>");
			}
			
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>");
			out.print("<input type='checkbox' name='selectallcheckbox' value='' onclick=\"selectall();\">");
			out.print("</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar align=right>大小</td>");
			out.println("<td class=gl_tdBar>类型</td>");
			out.println("<td class=gl_tdBar>修改时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			
			out.println("</table>");
			out.println("<input type='hidden' name='CurrentPath' value='" + CurrentPath + "'>");
		} catch (Exception ex) {
			
			System.err.println("printVirtualPath err:" + ex.getMessage());
		}
	}
	
	/**
	 * Prints the same table as printVirtualPathList, but its folder, edit and up links go to
	 * myHomePageFiles.jsp, myFolderUpdate.jsp and myFileUpdate.jsp and carry no HomePageID.
	 */
	public void printVirtualPathList2(String CurrentPath, JspWriter out)
	{
		try {
			
			if (!isInsideFolder(this._realPath, this._realPath + fileSep + CurrentPath)) {
				
				return;
			}
		
			if (this._Path.equals("")) {
				
				return;
			}
			
			File dir = new File(this._realPath + fileSep + CurrentPath);
			String ParentPath = "";
			
			if (dir.exists() && dir.isDirectory() && CurrentPath.lastIndexOf(fileSep) > 0) {
				
				ParentPath = CurrentPath.substring(0, CurrentPath.lastIndexOf(fileSep));
			}
			
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=gl_tdBar>");
			out.println("<tr>");
			CurrentPath = htmlEncode(CurrentPath);
			out.println("<td width=50 align=right>位置:</td><td class='insetbgcolor'><a href='/files/HomePage/" + this._Path + "/" + this._IndexFile + "' target='_blank' title='浏览主页'><img src='/prog/images/Home.gif' border=0 align=absmiddle></a>" + htmlEncode(this._Title) + CurrentPath);
			out.println("</td><td width=50><a href='myHomePageFiles.jsp?CurrentPath=" + htmlEncode(ParentPath) + "'><img src='/prog/images/upfolder.gif' border=0></a></td>");
			out.println("</tr>");
			out.println("</table>");
			out.println("<table width=90% border=0 cellspacing=0 cellpadding=0 align=center class=f90>");
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>选</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar align=right>大小</td>");
			out.println("<td class=gl_tdBar>类型</td>");
			out.println("<td class=gl_tdBar>修改时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			
			if (dir.exists() && dir.isDirectory()) {
				
				File[] files = dir.listFiles();
				String styleStr = "";
				int maxid = 0;
				
				for (int i = 0; i < files.length; i++) {
					
					if (i % 2 == 0) {
						
						styleStr = "class=gl_tdColor1";
					} else {
						
						styleStr = "class=gl_tdColor2";
					}
					
					File file = files[i];
					out.println("<tr>");
					out.println("<td " + styleStr + " width=30>");
					out.print("<input type='checkbox' name=chk" + (i + 1) + " value='" + CurrentPath + fileSep + file.getName() + "'>");
					out.print("</td>");
					out.println("<td " + styleStr + ">");
					
					if (file.isDirectory()) {
						
						out.print("<a href=\"myHomePageFiles.jsp?CurrentPath=" + CurrentPath + fileSep + file.getName() + "\">");
						out.print("<img src='/prog/images/folderclose.gif' border=0 align=absmiddle>");
					} else {
						
						out.print("<a href=\"/files/HomePage/" + this._Path + "/" + CurrentPath + "/" + file.getName() + "\" target='_blank'>");
						out.print("<img src='/prog/images/biodoc.gif' border=0 align=absmiddle>");
					}
					
					out.print(file.getName());
					out.print("</a>");
					out.print("</td>");
					out.println("<td " + styleStr + " align=right>" + file.length() + "</td>");
					out.println("<td " + styleStr + ">");
					
					if (file.isDirectory()) {
						
						out.print("文件夹");
					} else {
						
						out.print("文件");
					}
					
					out.print("</td>");
					out.println("<td " + styleStr + ">" + new CString().getDateTimeString(new Date(file.lastModified())) + "</td>");
					out.println("<td " + styleStr + " width=50>");
					
					if (file.isDirectory()) {
						
						out.print("<a href=\"myFolderUpdate.jsp?FilePath=" + CurrentPath + fileSep + file.getName() + "\"><img src=\"/prog/images/edit.gif\" border=0></a>");
					} else {
						
						out.print("<a href=\"myFileUpdate.jsp?FilePath=" + CurrentPath + fileSep + file.getName() + "\"><img src=\"/prog/images/edit.gif\" border=0></a>");
					}
					
					out.print("</td>");
					out.println("</tr>");
					
					maxid = i + 1;
				}
				
				out.println("<input type=hidden name='minid' value='1'>");
				out.println("<input type=hidden name='maxid' value='" + maxid + "'>");
			} else {
				
				out.println("<tr><td>目录不存在!</td></tr>");
			}
			
			out.println("<tr>");
			out.println("<td class=gl_tdBar width=30>");
			out.print("<input type='checkbox' name='selectallcheckbox' value='' onclick=\"selectall();\">");
			out.print("</td>");
			out.println("<td class=gl_tdBar>名称</td>");
			out.println("<td class=gl_tdBar align=right>大小</td>");
			out.println("<td class=gl_tdBar>类型</td>");
			out.println("<td class=gl_tdBar>修改时间</td>");
			out.println("<td class=gl_tdBar width=50>操作</td>");
			out.println("</tr>");
			
			out.println("</table>");
			out.println("<input type='hidden' name='CurrentPath' value='" + CurrentPath + "'>");
		} catch (Exception ex) {
			
			System.err.println("printVirtualPath2 err:" + ex.getMessage());
		}
	}
	
	/**
	 * Sets TypeID and resets IndexFile to index.jsp on every row owned by UserID. TypeID is bound
	 * as a string and converted by the database. A UserID of 0 would match every category row.
	 */
	public static void setHomePageTypeID (int UserID, String TypeID)
	{
		try {
			
			Connection conn = DbConnectionManager.getConnection();
			String sql = "update act_homepage set TypeID=?,IndexFile=? where UserID=?";
			PreparedStatement pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, TypeID);
			pstmt.setString(2, "index.jsp");
			pstmt.setInt(3, UserID);
			pstmt.executeUpdate();
			pstmt.close();
			conn.close();
		} catch (Exception ex) {
			
			System.err.println("setHomePageTypeID err:" + ex.getMessage());
		}
	}
}
