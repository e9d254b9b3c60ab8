/*
 * Reads and maintains a two-level code table, act_codeindex, in which rows with IndexParentID 0
 * are index types and every other row is a code whose IndexParentID is its type's IndexID. Create,
 * update and delete run parameterised SQL and report success as a boolean. Lookups return
 * Hashtables from IndexID strings to IndexName; the list builders turn these into HTML option
 * tags, and the prt methods write table rows to a JspWriter. A type row with SystemMark 2 has no
 * code rows of its own: its IndexCode picks a Hashtable from another module through
 * getSpecialIndexCodes, and both the lookups and the loaders branch on that mark. The constructors
 * load one entry into the public underscore fields, while every method shares the connection,
 * statement, result set and sql fields and opens and closes a connection per step.
 */
package net.lanvabex.campus.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.School.AreaMap;
import net.lanvabex.campus.School.ClassRoom;
import net.lanvabex.campus.School.Grade;
import net.lanvabex.campus.School.GradeClass;
import net.lanvabex.campus.School.SpClassType;
import net.lanvabex.campus.School.Speciality;
import net.lanvabex.campus.School.Subject;
import net.lanvabex.campus.School.Term;
import net.lanvabex.campus.School.TermClass;
import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.User;

public class IndexCode {
    /**
     * Connection, statement, result set and SQL text belong to the instance and are reassigned by
     * each method, so the catch blocks can close whatever handles the failed step left behind; two
     * methods running at once on one instance would overwrite each other's handles.
     */
    private Connection conn = null;
    private PreparedStatement pstmt = null;
    private Statement statement = null;
    private ResultSet rs = null;
    private String sql = null;
    /**
     * Result fields are filled by loadIndex or getSpercialIndexInfor; when no row matches they
     * keep their defaults, null for the code and name and 0 for the ints.
     */
    public String _IndexCode = null;
    public int _IndexID;
    public String _IndexName = null;
    public int _IndexParentID;
    public int _SystemMark;

    /**
     * Finds the type row named IndexTypeName, then the code with this IndexID under it.
     */
    public IndexCode(int IndexID, String IndexTypeName) {
        loadIndex(IndexID, IndexTypeName);
    }

    /**
     * Finds the type row named IndexTypeName, then the code with this IndexName under it.
     */
    public IndexCode(String IndexName, String IndexTypeName) {
        loadIndex(IndexName, IndexTypeName);
    }

    /**
     * Takes the type by its IndexID, then looks up the code by name under it.
     */
    public IndexCode(String IndexName, int IndexParentID) {
        loadIndex(IndexName, IndexParentID);
    }

    /**
     * Takes the type by its IndexID and the code by its IndexID.
     */
    public IndexCode(int IndexID, int IndexParentID) {
        loadIndex(IndexID, IndexParentID);
    }

    /**
     * Leaves every public field at its default, for callers that only use the create, update,
     * delete, list or print methods.
     */
    public IndexCode() {

    }

    /**
     * IndexCreate
     *
     * @param IndexParentID int
     * @param IndexName String
     * @param IndexCode String
     * @param SystemMark int
     * @return boolean
     */
	public boolean IndexCreate(int IndexParentID, String IndexName, String IndexCode, int SystemMark) {
        // Refuses the insert and returns false when a sibling under the same parent already has
        // the same code or the same name; for example, adding code A named X under parent 3 fails
        // if parent 3 already holds code A under any name. Passing IndexParentID 0 creates a type.
        // The check and the insert are two separate statements on one connection.
        try {
        	conn = DbConnectionManager.getConnection();
            sql = "select * from act_codeindex where (IndexCode=? or IndexName=?) and IndexParentID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, IndexCode);
            pstmt.setString(2, IndexName);
            pstmt.setInt(3, IndexParentID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                rs.close();
                pstmt.close();
                conn.close();
                return false;
            } else {
                rs.close();
                pstmt.close();
                // The check statement is closed here because pstmt is about to be reassigned,
                // after which it could no longer be reached to close it.
                sql =
                        "insert into act_codeindex (IndexParentID,IndexCode,IndexName,SystemMark) values(?,?,?,?)";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexParentID);
                pstmt.setString(2, IndexCode);
                pstmt.setString(3, IndexName);
                // SystemMark is stored as given; rows with 0 are the only ones IndexDelete removes
                // and the only ones the prt methods give a delete link.
                pstmt.setInt(4, SystemMark);
                pstmt.executeUpdate();
                pstmt.close();
                conn.close();
                return true;
            }
        } catch (Exception ex) {
            System.err.print("IndexCreate err:" + ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
        }
        return false;
    }

    /**
     * IndexDelete
     *
     * @param IndexID int
     * @return boolean
     */
    public boolean IndexDelete(int IndexID) {
        // Returns true once both deletes have run, even if neither matched a row.
        try {
        	conn = DbConnectionManager.getConnection();
            // Children are deleted only for a nonzero ID because type rows themselves have
            // IndexParentID 0; with 0 this statement would remove every type row.
            if (IndexID != 0) {
                sql = "delete from act_codeindex where IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexID);
                pstmt.executeUpdate();
                pstmt.close();
            }
            // Children go first and unconditionally, and the row itself is removed only when its
            // SystemMark is 0, so a marked row stays in place after its children are gone.
            sql = "delete from act_codeindex where IndexID=? and SystemMark=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, IndexID);
            pstmt.executeUpdate();
            pstmt.close();
            conn.close();
            return true;
        } catch (Exception ex) {
            System.err.print("IndexDelete err:" + ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
        }
        return false;
    }

    /**
     * IndexUpdate
     *
     * @param IndexID int
     * @param IndexParentID int
     * @param IndexName String
     * @param IndexCode String
     * @return boolean
     */
    public boolean IndexUpdate(int IndexID, int IndexParentID, String IndexName,
                               String IndexCode) {
        // The duplicate check excludes the row being edited with IndexID<>?, so saving an entry
        // with its own unchanged code and name still passes; IndexParentID only scopes that check.
        try {
        	conn = DbConnectionManager.getConnection();
            sql =
                    "select * from act_codeindex where (IndexCode=? or IndexName=?) and IndexParentID=? and IndexID<>?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, IndexCode);
            pstmt.setString(2, IndexName);
            pstmt.setInt(3, IndexParentID);
            pstmt.setInt(4, IndexID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                rs.close();
                pstmt.close();
                conn.close();
                return false;
            } else {
                rs.close();
                pstmt.close();
                // Only the code and name change; the row keeps its parent and its SystemMark.
                sql =
                        "update act_codeindex set IndexCode=?,IndexName=? where IndexID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, IndexCode);
                pstmt.setString(2, IndexName);
                pstmt.setInt(3, IndexID);
                pstmt.executeUpdate();
                pstmt.close();
                conn.close();
                return true;
            }
        } catch (Exception ex) {
            System.err.print("IndexUpdate err:" + ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
        }
        return false;
    }

    /**
     * getIndexCodes
     *
     * @param IndexTypeName String
     * @return Hashtable
     */
    public Hashtable getIndexCodes(String IndexTypeName) {
        // Keys are IndexID read as strings and values are IndexName, so an unknown type name
        // yields an empty table.
        Hashtable IndexCodes = new Hashtable();
        try {
        	conn = DbConnectionManager.getConnection();
            // -1 and null mean that no type row was found; neither branch below then runs, and the
            // empty table is returned.
            int SystemMark = -1;
            int IndexParentID = -1;
            String indexCode = null;

            sql =
                    "select IndexID,IndexCode,SystemMark from act_codeindex where IndexName=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, IndexTypeName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                IndexParentID = rs.getInt("IndexID");
                indexCode = rs.getString("IndexCode");
                SystemMark = rs.getInt("SystemMark");
            }
            rs.close();
            pstmt.close();
            conn.close();
            // SystemMark 2 hands off to getSpecialIndexCodes with the type's IndexCode; for
            // example, a type whose IndexCode is Grade gets its entries from
            // Grade.getGradeIndexCode() instead of from child rows.
            if (SystemMark == 2) {
                return getSpecialIndexCodes(indexCode);
            } else if (indexCode != null) {
            	conn = DbConnectionManager.getConnection();
                sql = "select * from act_codeindex where IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexParentID);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    IndexCodes.put(rs.getString("IndexID"),
                            rs.getString("IndexName"));
                }
                rs.close();
                pstmt.close();
                conn.close();
            }
            return IndexCodes;
        } catch (Exception ex) {
            System.err.print("getIndexCodes err:" + ex.getMessage());
        }
        return IndexCodes;
    }

    /**
     * getIndexCodes
     *
     * @param IndexID int
     * @return Hashtable
     */
    public Hashtable getIndexCodes(int IndexID) {
        // Works like the name-based overload, but the type is found by IndexID, which also serves
        // directly as the parent ID in the child query.
        Hashtable IndexCodes = new Hashtable();
        try {
        	conn = DbConnectionManager.getConnection();
            int SystemMark = -1;
            String indexCode = null;

            // Columns are read by position: 1 is IndexCode and 2 is SystemMark, in select-list
            // order.
            sql =
                    "select IndexCode,SystemMark from act_codeindex where IndexID=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, IndexID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                indexCode = rs.getString(1);
                SystemMark = rs.getInt(2);
            }
            rs.close();
            pstmt.close();
            conn.close();
            if (SystemMark == 2) {
                return getSpecialIndexCodes(indexCode);
            } else if (indexCode != null) {
            	conn = DbConnectionManager.getConnection();
                sql = "select * from act_codeindex where IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexID);
                rs = pstmt.executeQuery();
                while (rs.next()) {
                    IndexCodes.put(rs.getString("IndexID"),
                            rs.getString("IndexName"));
                }
                rs.close();
                pstmt.close();
                conn.close();
            }
            return IndexCodes;
        } catch (Exception ex) {
            System.err.print("getIndexCodes err:" + ex.getMessage());
        }
        return IndexCodes;
    }

    /**
     * getIndexCodesList
     *
     * @param IndexTypeName String
     * @return String
     */
    public String getIndexCodesList(String IndexTypeName,
                                    int DefaultIndexCodeID) {
        // Builds option tags that always begin with an empty option of value 0, so 0 means nothing
        // chosen. The order follows Hashtable enumeration, not IndexID or name.
        String IndexCodesList = "";
        try {
            Hashtable IndexCodes = getIndexCodes(IndexTypeName);
            Enumeration keys = IndexCodes.keys();
            IndexCodesList += "<option value='0'></option>\n";
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String val = IndexCodes.get(key).toString();
                String selectedStr = "";
                // The key is parsed to compare with the default; for example, key "5" with
                // DefaultIndexCodeID 5 gives <option value='5' selected>. A non-numeric key throws
                // NumberFormatException, and the catch returns only the options built so far.
                if (Integer.parseInt(key.toString()) == DefaultIndexCodeID) {
                    selectedStr = "selected";
                }
                // Key and name are both escaped because one sits in a single-quoted attribute and
                // the other in element text.
                IndexCodesList += "<option value='" + htmlEscape(key.toString()) + "' " +
                        selectedStr + ">" + htmlEscape(val.toString()) + "</option>\n";
            }
            return IndexCodesList;
        } catch (Exception ex) {
            System.err.print("getIndexCodesList err:" + ex.getMessage());
        }
        return IndexCodesList;
    }

    /**
     * getIndexCodesList
     *
     * @param IndexTypeID int
     * @return String
     */
    public String getIndexCodesList(int IndexTypeID, int DefaultIndexCodeID) {
        // Works like the name-based overload, with the type chosen by ID through
        // getIndexCodes(int).
        String IndexCodesList = "";
        try {
            Hashtable IndexCodes = getIndexCodes(IndexTypeID);
            Enumeration keys = IndexCodes.keys();
            IndexCodesList += "<option value='0'></option>\n";
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String val = IndexCodes.get(key).toString();
                String selectedStr = "";
                if (Integer.parseInt(key.toString()) == DefaultIndexCodeID) {
                    selectedStr = "selected";
                }
                IndexCodesList += "<option value='" + htmlEscape(key.toString()) + "' " +
                        selectedStr + ">" + htmlEscape(val.toString()) + "</option>\n";
            }
            return IndexCodesList;
        } catch (Exception ex) {
            System.err.print("getIndexCodesList err:" + ex.getMessage());
        }
        return IndexCodesList;
    }

    /**
     * loadIndex
     *
     * @param IndexID int
     * @param IndexTypeName String
     */
    private void loadIndex(int IndexID, String IndexTypeName) {
        // Two steps: find the type row by name among rows with IndexParentID 0, then find the code
        // under it, or resolve it from the special table.
        try {
            conn = DbConnectionManager.getConnection();
            // If no type matches, SystemMark and IndexParentID stay -1, so the second query
            // searches under parent -1.
            int SystemMark = -1;
            String indexCode = "";
            int IndexParentID = -1;
            sql =
                    "select IndexID,IndexCode,SystemMark from act_codeindex where IndexName=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, IndexTypeName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                IndexParentID = rs.getInt("IndexID");
                indexCode = rs.getString("IndexCode");
                SystemMark = rs.getInt("SystemMark");
            }
            rs.close();
            pstmt.close();
            conn.close();
            // Special types have no child rows, so the entry is resolved from the Hashtable that
            // getSpecialIndexCodes returns.
            if (SystemMark == 2) {
                getSpercialIndexInfor(IndexID, IndexParentID, indexCode);
            } else {
            	conn = DbConnectionManager.getConnection();
                sql =
                        "select * from act_codeindex where IndexID=? and IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexID);
                pstmt.setInt(2, IndexParentID);
                rs = pstmt.executeQuery();

                // Only the first matching row is copied; with no match the fields keep whatever
                // values they held.
                if (rs.next()) {
                    this._IndexID = rs.getInt("IndexID");
                    this._IndexParentID = rs.getInt("IndexParentID");
                    this._IndexCode = rs.getString("IndexCode");
                    this._IndexName = rs.getString("IndexName");
                    this._SystemMark = rs.getInt("SystemMark");
                }
                rs.close();
                pstmt.close();
                conn.close();
            }
        } catch (Exception ex) {
            System.err.print("getIndexInfor5 err:" + ex.getMessage());
        }
    }

    /**
     * loadIndex
     *
     * @param IndexName String
     * @param IndexTypeName String
     */
    private void loadIndex(String IndexName, String IndexTypeName) {
        // Works like the ID variant but matches the code by IndexName; names are unique per parent
        // only as far as IndexCreate and IndexUpdate enforce it.
        try {
            conn = DbConnectionManager.getConnection();
            int SystemMark = -1;
            int IndexParentID = -1;
            String indexCode = "";
            sql =
                    "select IndexID,IndexCode,SystemMark from act_codeindex where IndexName=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, IndexTypeName);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                IndexParentID = rs.getInt("IndexID");
                indexCode = rs.getString("IndexCode");
                SystemMark = rs.getInt("SystemMark");
            }
            rs.close();
            pstmt.close();
            conn.close();
            if (SystemMark == 2) {
                // For special types the name is matched against the Hashtable values, not the
                // keys.
                getSpercialIndexInfor(IndexName, IndexParentID, indexCode);
            } else {
            	conn = DbConnectionManager.getConnection();
                sql = "select * from act_codeindex where IndexName=? and IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, IndexName);
                pstmt.setInt(2, IndexParentID);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    this._IndexID = rs.getInt("IndexID");
                    this._IndexParentID = rs.getInt("IndexParentID");
                    this._IndexCode = rs.getString("IndexCode");
                    this._IndexName = rs.getString("IndexName");
                    this._SystemMark = rs.getInt("SystemMark");
                }
                rs.close();
                pstmt.close();
                conn.close();
            }
        } catch (Exception ex) {
            System.err.print("getIndexInfor4 err:" + ex.getMessage());
        }
    }

    /**
     * loadIndex
     *
     * @param IndexName String
     * @param IndexParentID int
     */
    private void loadIndex(String IndexName, int IndexParentID) {
        // IndexParentID here is the type's own IndexID, so the first query binds it into the
        // IndexID placeholder to fetch the type row and learn its mark and code.
        try {
            conn = DbConnectionManager.getConnection();
            int SystemMark = -1;
            String indexCode = "";
            sql =
                    "select IndexCode,SystemMark from act_codeindex where IndexID=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, IndexParentID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                indexCode = rs.getString("IndexCode");
                SystemMark = rs.getInt("SystemMark");
            }
            rs.close();
            pstmt.close();
            conn.close();
            if (SystemMark == 2) {
                getSpercialIndexInfor(IndexName, IndexParentID, indexCode);
            } else {
            	conn = DbConnectionManager.getConnection();
                sql = "select * from act_codeindex where IndexName=? and IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, IndexName);
                pstmt.setInt(2, IndexParentID);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    this._IndexID = rs.getInt("IndexID");
                    this._IndexParentID = rs.getInt("IndexParentID");
                    this._IndexCode = rs.getString("IndexCode");
                    this._IndexName = rs.getString("IndexName");
                    this._SystemMark = rs.getInt("SystemMark");
                }
                rs.close();
                pstmt.close();
                conn.close();
            }
        } catch (Exception ex) {
            System.err.print("getIndexInfor3 err:" + ex.getMessage());
        }
    }

    /**
     * Loads a code by its own ID and its type's ID; as in the overload above, the first query
     * binds IndexParentID into the IndexID placeholder to read the type row itself.
     */
    private void loadIndex(int IndexID, int IndexParentID) {
        try {
            conn = DbConnectionManager.getConnection();
            int SystemMark = -1;
            String indexCode = "";
            sql =
                    "select IndexCode,SystemMark from act_codeindex where IndexID=? and IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, IndexParentID);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                indexCode = rs.getString("IndexCode");
                SystemMark = rs.getInt("SystemMark");
            }
            rs.close();
            pstmt.close();
            conn.close();

            if (SystemMark == 2) {
                getSpercialIndexInfor(IndexID, IndexParentID, indexCode);
            } else {
            	conn = DbConnectionManager.getConnection();
                sql =
                        "select * from act_codeindex where IndexID=? and IndexParentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, IndexID);
                pstmt.setInt(2, IndexParentID);
                rs = pstmt.executeQuery();
                if (rs.next()) {
                    this._IndexID = rs.getInt("IndexID");
                    this._IndexParentID = rs.getInt("IndexParentID");
                    this._IndexCode = rs.getString("IndexCode");
                    this._IndexName = rs.getString("IndexName");
                    this._SystemMark = rs.getInt("SystemMark");
                }
                rs.close();
                pstmt.close();
                conn.close();

            }
        } catch (Exception ex) {
            System.err.print("getIndexInfor1 err:" + ex.getMessage());
        }
    }

    /**
     * getIndexTypes
     *
     * @return Hashtable
     */
    public Hashtable getIndexTypes() {
        // Lists every type row (IndexParentID 0), special ones included, as an IndexID string
        // mapped to IndexName.
        Hashtable IndexTypes = new Hashtable();
        try {
            conn = DbConnectionManager.getConnection();
            sql = "select * from act_codeindex where IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                IndexTypes.put(rs.getString("IndexID"),
                               rs.getString("IndexName"));
            }
            rs.close();
            pstmt.close();
            conn.close();
            return IndexTypes;
        } catch (Exception ex) {
            System.err.print("getIndexTypes err:" + ex.getMessage());
        }
        return IndexTypes;
    }

    /**
     * getIndexTypesList
     *
     * @param DefaultIndexID int
     * @return String
     */
    public String getIndexTypesList(int DefaultIndexID) {
        // Follows the option-building pattern of getIndexCodesList over types: the empty value-0
        // option comes first, then one option per type, with DefaultIndexID marked selected.
        String IndexTypesList = "";
        try {
            Hashtable IndexTypes = getIndexTypes();
            Enumeration keys = IndexTypes.keys();
            IndexTypesList += "<option value='0'></option>\n";
            while (keys.hasMoreElements()) {
                Object key = keys.nextElement();
                String val = IndexTypes.get(key).toString();
                String selectedStr = "";
                if (Integer.parseInt(key.toString()) == DefaultIndexID) {
                    selectedStr = "selected";
                }
                IndexTypesList += "<option value='" + htmlEscape(key.toString()) + "' " +
                        selectedStr + ">" + htmlEscape(val) + "</option>\n";
            }
            return IndexTypesList;
        } catch (Exception ex) {
            System.err.print("getIndexTypesList err:" + ex.getMessage());
        }
        return IndexTypesList;

    }


    // Index types marked SystemMark 2 take their codes from other modules instead of act_codeindex
    private Hashtable getSpecialIndexCodes(String indexCode) {
        // Dispatches on the type row's IndexCode. An unrecognised code yields the empty table, and
        // so does a null one, whose equals call throws and is caught.
        Hashtable SpercialIndexCodes = new Hashtable();
        try {
            if (indexCode.equals("Department")) {
                return Team.getAllTeam();
            } else if (indexCode.equals("BooleanType")) {
            	// BooleanType is the one special type built here rather than fetched, with keys
            	// "1" and "0".
            	SpercialIndexCodes.put("1", "是");
                SpercialIndexCodes.put("0", "否");
                return SpercialIndexCodes;
            } else if (indexCode.equals("AreaMap")) {
                return AreaMap.getAreaMapIndexCode();
            } else if (indexCode.equals("AreaType")) {
                // AreaType reads a field of AreaMap instead of calling a method.
                return AreaMap._AreaMapTypeIndexCode;
            } else if (indexCode.equals("TermID")) {
                return Term.getTermShortHashIndexCode();
            } else if (indexCode.equals("Subject")) {
                return Subject.getSubjectIndexCode();
            } else if (indexCode.equals("Speciality")) {
                return Speciality.getSpecialityIndexCode();
            } else if (indexCode.equals("ClassType")) {
                return SpClassType.getSpClassTypeIndexCode();
            } else if (indexCode.equals("Grade")) {
                return Grade.getGradeIndexCode();
            } else if (indexCode.equals("GradeClass")) {
                return GradeClass.getGradeClassIndexCode();
            } else if(indexCode.equals("TermClass")){
              return TermClass.getTermClassIndexCode();
            } else if (indexCode.equals("SystemUser")) {
                return User.getAllUser();
            } else if (indexCode.equals("ClassRoom")) {
              return ClassRoom.getClassRoomIndexCode();
            } else if (indexCode.equals("TeacherUser")) {
                return User.getTeacherUser();
            } 
        } catch (Exception ex) {
            System.err.print("getSpercialIndexCodes err:" + ex.getMessage());
            return SpercialIndexCodes;
        }
        return SpercialIndexCodes;
    }

    /**
     * Resolves a special type's entry by display name. The fields are reset first, so with no
     * match _IndexID is 0 and _IndexName is empty; every value is compared, and the last match in
     * enumeration order wins. _IndexCode is always left empty for special entries.
     */
    public void getSpercialIndexInfor(String IndexName, int IndexParentID,
                                      String indexCode) {
        try {
            _IndexName = "";
            _IndexID = 0;
            _IndexCode = "";
            _IndexParentID = IndexParentID;
            _SystemMark = 2;
            Hashtable myHash = getSpecialIndexCodes(indexCode);
            Enumeration enu = myHash.keys();
            while (enu.hasMoreElements()) {
                Object key = enu.nextElement();
                String val = myHash.get(key).toString();
                if (IndexName.equals(val)) {
                    // The key is parsed before any field is set, so a non-numeric key throws, is
                    // only logged, and leaves the values from before that key.
                    this._IndexID = Integer.parseInt(key.toString());
                    this._IndexName = val;
                }

            }
        } catch (Exception ex) {
            System.err.println("getSpercialIndexInfor err2:" + ex.getMessage());
        }
    }

    /**
     * Resolves by ID through a direct key lookup, after turning the ID into the String form the
     * tables use as keys; for example, ID 7 finds key "7", and an absent key leaves ID 0 and an
     * empty name.
     */
    public void getSpercialIndexInfor(int IndexID, int IndexParentID,
                                      String indexCode) {

        this._IndexParentID = IndexParentID;
        this._SystemMark = 2;
        this._IndexCode = "";
        Hashtable myHash = getSpecialIndexCodes(indexCode);
        if (myHash.containsKey(String.valueOf(IndexID))) {
            this._IndexName = myHash.get(String.valueOf(IndexID)).
                              toString();
            this._IndexID = IndexID;
        } else {
            this._IndexName = "";
            this._IndexID = 0;
        }

    }

    /**
     * Writes one table row per code under the given parent: a name link and an edit icon pointing
     * to IndexUpdate.jsp with both IDs, plus a delete icon that calls javascript IndexDel(id,
     * parentId) only for rows with SystemMark 0.
     */
    public void prtIndexCodeList(int IndexParentID, JspWriter out) {
        try {
            conn = DbConnectionManager.getConnection();
            sql = "select * from act_codeindex where IndexParentID=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, IndexParentID);
            rs = pstmt.executeQuery();
            String IndexUrl = "";
            String pDelUrl = "";
            String pModUrl = "";
            while (rs.next()) {
                // Only the name is escaped; IndexID and IndexParentID are integer columns bound
                // with setInt elsewhere in this class.
                IndexUrl = "&nbsp;<a href='IndexUpdate.jsp?IndexID=" +
                        rs.getString("IndexID") + "&IndexParentID=" +
                        rs.getString("IndexParentID") + "' class='a3'>" +
                        htmlEscape(rs.getString("IndexName")) +
                        "</a>";
                pModUrl = "<a href='IndexUpdate.jsp?IndexID=" +
                        rs.getString("IndexID") + "&IndexParentID=" +
                        rs.getString("IndexParentID") +
                        "' class='a3'><img src=\"/prog/images/edit.gif\" border=0 alt='编辑'></a>";
                if (rs.getInt("SystemMark") == 0) {
                    pDelUrl = " <a href='javascript:IndexDel(" +
                            rs.getString("IndexID") + "," +
                            rs.getString("IndexParentID") +
                            ")' class='a3'><img src=\"/prog/images/delete.gif\" border=0 alt='删除'></a>";

                } else {
                    // A non-breaking space keeps the cell from collapsing when there is no delete
                    // icon.
                    pDelUrl = "&nbsp;";
                }
                out.println("<tr>");
                out.println("<td width=\"80\" class=\"gl_pertdBar\">" +
                            IndexUrl + "</td>");
                out.println("<td class=\"gl_pertdBar\">" + pModUrl + pDelUrl +
                            "</td>");
                out.println("<td>&nbsp;</td>");
                out.println("</tr>");
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("prtIndexCodeList err:" + ex.getMessage());
            // Rows already printed before the failure stay in the output.
            DbConnectionManager.close(rs, pstmt, conn);
        }
    }

    /**
     * Writes one row per type; each name links to IndexList.jsp for that type's codes. The row
     * whose IndexID equals CurIndexTypeID gets the gl_pertdBar style and a marker image, and the
     * others get gl_tdBar and a blank cell.
     */
    public void prtIndexTypeList(int CurIndexTypeID, JspWriter out) {
        try {
            conn = DbConnectionManager.getConnection();
            sql = "select * from act_codeindex where IndexParentID=0";
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            String IndexTypeUrl = "";
            String DelUrl = "";
            String ModUrl = "";
            String styleStr = "";
            String selectedImgStr = "";
            while (rs.next()) {
                IndexTypeUrl = "&nbsp;<a href='IndexList.jsp?IndexParentID=" +
                        rs.getString("IndexID") + "' class='a3'>" +
                        htmlEscape(rs.getString("IndexName")) + "</a>";
                ModUrl = "<a href='IndexTypeUpdate.jsp?IndexID=" +
                        rs.getString("IndexID") +
                        "' class='a3'><img src=\"/prog/images/edit.gif\" border=0 alt='编辑'></a>";
                // The delete link appears only for SystemMark 0, the same rows IndexDelete will
                // remove.
                if (rs.getInt("SystemMark") == 0) {
                    DelUrl = " <a href='javascript:IndexTypeDel(" +
                            rs.getString("IndexID") +
                            ")' class='a3'><img src=\"/prog/images/delete.gif\" border=0 alt='删除'></a>";

                } else {
                    DelUrl = "&nbsp;";
                }
                if (rs.getInt("IndexID") == CurIndexTypeID) {
                    styleStr = "class=\"gl_pertdBar\"";
                    selectedImgStr =
                            "<img src=\"/prog/images/doc_new.gif\" width=\"16\" height=\"16\">";
                } else {
                    styleStr = "class=\"gl_tdBar\"";
                    selectedImgStr = "&nbsp;";
                }
                out.println("<tr>");
                out.println("<td>" + selectedImgStr + "</td>");
                out.println("<td width=\"80\"" + styleStr + ">" + IndexTypeUrl +
                            "</td>");
                out.println("<td " + styleStr + ">" + ModUrl + DelUrl +
                            "</td>");
                out.println("</tr>");
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("prtIndexTypeList err:" + ex.getMessage());
            DbConnectionManager.close(rs, pstmt, conn);
        }
    }

    /**
     * Returns "" for null so missing names print as blank. Both quote kinds are escaped because
     * values are written inside single-quoted attributes as well as element text, e.g. O'Neil
     * becomes O&#39;Neil.
     */
    private static String htmlEscape(String s) {
        if (s == null) {
            return "";
        }
        // Capacity starts at the input length, since escaping can only make the text longer.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

}
