/*
 * Holds a fixed workflow table of document phases, keyed by Integer phase ID, whose values are
 * per-phase attribute tables filled once by initPhases from the constructor. Every attribute
 * lookup goes through getPhaseAttribute, which falls back to the entry stored under -1 when a
 * phase ID is unknown. getAllPhase and getPhaseName read phase names from the act_docphase table
 * through the shared connection, statement and result fields, and closeResources releases and
 * clears those fields after each query. getPhaseOptionList and printOpinionButton combine the
 * table and the database names into HTML option and radio-button strings.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import net.lanvabex.campus.database.DbConnectionManager;

/**
 * 阶段定义表：键为PhaseID，值为该阶段的属性(Hashtable)
 */
public class Phase extends Hashtable {
    private Hashtable phaseCache;
    /**
     * Shared by getAllPhase and getPhaseName, together with the two fields below. Each query
     * assigns them fresh and closeResources resets them to null in its finally block.
     */
    private Connection connection = null;
    private PreparedStatement preparedStatement = null;
    private ResultSet resultSet;
    private String sql;
    private Statement statement = null;

    /**
     * 构造方法
     */
    public Phase() {
        resultSet = null;
        sql = null;
        phaseCache = null;
        // Must run here, because every lookup assumes the table is filled, including the -1
        // default. An empty table would make getPhaseAttribute return null and callers throw
        // NullPointerException.
        initPhases();
    }

    /**
     * 获取所有Phase
     *
     * @return 所有Phase数据(PhaseID -> PhaseName)
     */
    public Hashtable getAllPhase() {
        Hashtable AllPhase = new Hashtable();
        try {
            // A new connection is taken on each call rather than reused, so the table of names is
            // re-read from the database every time this method runs.
            connection = DbConnectionManager.getConnection();
            sql = "select * from act_docphase order by PhaseID";
            preparedStatement = connection.prepareStatement(sql);
            resultSet = preparedStatement.executeQuery();
            while (resultSet.next()) {
                // Keys are boxed as Integer so that getPhaseOptionList can look them up with the
                // same key type. If an exception occurs, the map holds only the rows read before
                // the failure, possibly none.
                AllPhase.put(new Integer(resultSet.getInt("PhaseID")), resultSet.getString("PhaseName"));
            }
        } catch (Exception ex) {
            System.err.print("getAllPhase err:" + ex.getMessage());
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            closeResources();
        }
        return AllPhase;
    }

    /**
     * 取出相关联的操作所代表的ID号
     *
     * @param PhaseID  阶段ID号
     * @param DoneMark 操作状态
     * @return 相关联的阶段ID号(Integer)
     */
    public Vector getAssociatedPhaseIDs(int PhaseID, int DoneMark) {
        Vector AssociatedPhaseIDs = new Vector();
        String tempStr = "";
        // When DoneMark is not a key of the phase, the result is the union of the successor lists
        // of all its DoneMark entries. For example, phase 2 with DoneMark 5 merges "3,4", "0,1"
        // and "0,1" into 3,4,0,1,0,1. Duplicates are kept, and the order follows Hashtable
        // enumeration.
        if (!(getPhaseAttribute(PhaseID).containsKey(new Integer(DoneMark)))) {
            Enumeration enu = getPhaseAttribute(PhaseID).keys();
            while (enu.hasMoreElements()) {
                Object key = enu.nextElement();
                // Negative keys hold plain String attributes, not String[], so only keys of 0 and
                // above can be cast to the array safely.
                if (((Integer) key).intValue() > -1) {
                    tempStr = ((String[]) getPhaseAttribute(PhaseID).get(key))[1];
                    if (tempStr.compareTo("") != 0) {
                        StringTokenizer token = new StringTokenizer(tempStr, ",");
                        while (token.hasMoreElements()) {
                            // Each token must be a decimal integer, or the Integer constructor
                            // throws NumberFormatException.
                            AssociatedPhaseIDs.add(new Integer(token.nextElement().toString()));
                        }
                    }
                }
            }

        } else {
            // Example: phase 1 with DoneMark 3 reads "0", so the result is [0]. Index 1 of the
            // pair is always the comma-separated successor list.
            tempStr = ((String[]) getPhaseAttribute(PhaseID).get(new Integer(DoneMark)))[1];

            // An empty list marks a final step, as in phase 9 with DoneMark 5, and yields an empty
            // vector.
            if (tempStr.compareTo("") != 0) {
                StringTokenizer token = new StringTokenizer(tempStr, ",");
                while (token.hasMoreElements()) {
                    AssociatedPhaseIDs.add(new Integer(token.nextElement().toString()));
                }
            }
        }
        return AssociatedPhaseIDs;
    }

    /**
     * 获取可以修改的阶段ID值
     *
     * @param PhaseID 阶段ID
     * @return PhaseID可以修改的阶段ID值
     * @see    #getPhaseAttribute(int)
     */
    public Vector getCanModifyPhaseIDs(int PhaseID) {
        Vector CanModifyPhaseIDs = new Vector();
        Hashtable PhaseAttribute = getPhaseAttribute(PhaseID);
        // The -3 attribute lists the phases that may be edited. Phase 5 gives "5,6,9" and so
        // [5,6,9]. Phases 20, 33, 40 and 60, and the default, give an empty vector.
        String tempStr = PhaseAttribute.get(new Integer(-3)).toString();
        if (tempStr.compareTo("") != 0) {
            StringTokenizer token = new StringTokenizer(tempStr, ",");
            while (token.hasMoreElements()) {
                CanModifyPhaseIDs.add(new Integer(token.nextElement().toString()));
            }

        }
        return CanModifyPhaseIDs;
    }

    /**
     * 提交给当前操作的意见
     *
     * @param PhaseID  阶段ID号
     * @param DoneMark 操作状态
     * @return 意见
     * @see    #getPhaseAttribute(int)
     */
    public String getDoneMarkOpinion(int PhaseID, int DoneMark) {
        String Opinion = "";
        if (getPhaseAttribute(PhaseID).containsKey(new Integer(DoneMark))) {
            Opinion = ((String[]) getPhaseAttribute(PhaseID).get(new Integer(DoneMark)))[0];
        }
        return Opinion;
    }

    /**
     * 获取相应字段的权限
     *
     * @param PhaseID 阶段ID号
     * @param FieldNo 字段顺序号(0 开始)
     * @return 字段权限
     * @see    #getPhaseAttribute(int)
     */
    public int getFieldAuthority(int PhaseID, int FieldNo) {
        Hashtable PhaseAttribute = getPhaseAttribute(PhaseID);
        // The -2 attribute is a comma-separated list of single digits, so field n sits at
        // character index 2n. Example: phase 1 holds "2,0,2,2", and FieldNo 1 reads charAt(2),
        // giving 0. Every value must stay one digit long for this indexing to hold. A FieldNo
        // outside 0 to 3 throws StringIndexOutOfBoundsException.
        String tempStr = PhaseAttribute.get(new Integer(-2)).toString();
        StringBuffer buf = new StringBuffer(1);
        // 权限串以逗号分隔，每个字段占两个字符
        return Integer.parseInt(new String(buf.append(tempStr.charAt(FieldNo * 2))));
    }

    /**
     * 通过意见取得DoneMark
     *
     * @param PhaseID 阶段ID号
     * @param Opinion 意见
     * @return 意见对应的DoneMark
     * @see    #getPhaseAttribute(int)
     */
    public int getOpinionDoneMark(int PhaseID, String Opinion) {
        // 5 is returned when no DoneMark of the phase carries the given opinion text.
        int DoneMark = 5;
        Hashtable temp = getPhaseAttribute(PhaseID);
        Enumeration enuKeys = temp.keys();
        while (enuKeys.hasMoreElements()) {
            Object tempobj = enuKeys.nextElement();
            // The match is exact string equality, so spacing inside an opinion matters. If several
            // DoneMarks shared one opinion, the last one enumerated would win. Example: phase 2
            // with opinion "不同意" yields 4.
            if (((Integer) tempobj).intValue() > -1 && ((String[]) temp.get(tempobj))[0].compareTo(Opinion) == 0) {
                DoneMark = Integer.parseInt(tempobj.toString());
            }
        }
        return DoneMark;
    }

    /**
     * 取得阶段名称
     *
     * @param PhaseID phaseID
     * @return phase name
     */
    public String getPhaseName(int PhaseID) {
        // Stays empty when no row matches or the query fails.
        String PhaseName = "";
        try {
            connection = DbConnectionManager.getConnection();
            sql = "select PhaseName from act_docphase where PhaseID=?";
            preparedStatement = connection.prepareStatement(sql);
            preparedStatement.setInt(1, PhaseID);
            resultSet = preparedStatement.executeQuery();
            // Should several rows share the ID, the last row read supplies the name.
            while (resultSet.next()) {
                PhaseName = resultSet.getString("PhaseName");
            }
        } catch (Exception ex) {
            System.err.print("getPhaseName err:" + ex.getMessage());
        } finally {
            closeResources();
        }
        return PhaseName;
    }

    /**
     * Clearing the fields after closing keeps a later call from touching handles that are already
     * closed.
     */
    private void closeResources() {
        DbConnectionManager.close(resultSet, preparedStatement, connection);
        resultSet = null;
        preparedStatement = null;
        connection = null;
    }

    /**
     * 取得某个阶段ID的属性
     *
     * @param PhaseID 阶段ID号
     * @return 阶段ID号的属性 (Hashtable)，不存在时返回默认阶段(-1)的属性
     */
    private Hashtable getPhaseAttribute(int PhaseID) {
        Hashtable temp;
        // Unknown phase IDs silently take the -1 default attributes, so callers never receive null
        // for a missing phase.
        if (containsKey(new Integer(PhaseID))) {
            temp = (Hashtable) get(new Integer(PhaseID));
        } else {
            temp = (Hashtable) get(new Integer(-1));
        }
        return temp;
    }

    /**
     * 取得列表操作菜单
     *
     * @param DocPublishType 发文分类
     * @param CurrentPhaseID 当前阶段ID号
     * @param DoneMark       操作状态
     * @return html string
     * @see    #getAllPhase()
     * @see    #getAssociatedPhaseIDs(int, int)
     */
    public String getPhaseOptionList(int DocPublishType, int CurrentPhaseID, int DoneMark) {
        String PhaseOptionList = "";
        try {
            Hashtable AllPhase = getAllPhase();
            // A non-negative current phase lists its successors for the given DoneMark. A negative
            // one lists every phase in a numeric range chosen by DocPublishType.
            if (CurrentPhaseID > -1) {
                Vector AssociatedPhaseIDs = getAssociatedPhaseIDs(CurrentPhaseID, DoneMark);
                Enumeration enu = AssociatedPhaseIDs.elements();
                while (enu.hasMoreElements()) {
                    Object key = enu.nextElement();
                    // Successor IDs with no database row are skipped. The remaining options follow
                    // the vector order, duplicates included.
                    if (AllPhase.containsKey(key)) {
                        PhaseOptionList = PhaseOptionList + "<option value='" + key.toString() + "'>" + AllPhase.get(key).toString() + "</option>\n";
                    }
                }
            } else {
                int start, end;
                // The end value is exclusive, so type 0 covers IDs 0 to 20, type 1 covers 30 to 40
                // and type 2 covers 50 to 60. Any other type spans 0 to 60. Only IDs present in
                // the database produce options, in ascending order.
                if (DocPublishType == 0) {
                    start = 0;
                    end = 21;
                } else if (DocPublishType == 1) {
                    start = 30;
                    end = 41;
                } else if (DocPublishType == 2) {
                    start = 50;
                    end = 61;
                } else {
                    start = 0;
                    end = 61;
                }
                for (int i = start; i < end; i++) {
                    if (AllPhase.containsKey(new Integer(i))) {
                        PhaseOptionList = PhaseOptionList + "<option value='" + i + "'>" + AllPhase.get(new Integer(i)).toString() + "</option>\n";
                    }
                }
            }
        } catch (Exception ex) {
            // On failure, the method returns whatever options were built before the exception.
            System.err.print("getPhaseOptionList err:" + ex.getMessage());
        }
        return PhaseOptionList;
    }

    /**
     * 初始化阶段
     * <p>
     * 每个阶段的属性表中，正数键为DoneMark，值为{意见, 相关联的阶段ID}；
     * -1: 是否超级用户核准，-2: 字段权限，-3: 可修改的阶段ID，-4: 是否多人操作
     */
    private void initPhases() {
        Hashtable temp1;
        // This initial array is replaced before first use. Each entry below allocates its own
        // array because the table stores the reference, so reusing one array would make entries
        // overwrite each other.
        String[] temp = new String[2];

        //PhaseID=0的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "完 毕";
        temp[1] = "1,2";
        // DoneMark keys in use are 1 to 5. Each value is an {opinion text, successor IDs} pair.
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "1,2,3,4,5,6,9");
        temp1.put(new Integer(-4), "0");
        // Entries are stored on this object itself, which is the Hashtable that getPhaseAttribute
        // reads.
        put(new Integer(0), temp1);
        //PhaseID=1的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "审 毕";
        temp[1] = "2,3,4";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "1");
        temp1.put(new Integer(-2), "2,0,2,2");
        temp1.put(new Integer(-3), "1,2,3,4,5,6,9");
        temp1.put(new Integer(-4), "0");
        put(new Integer(1), temp1);
        //PhaseID=2的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "同 意";
        temp[1] = "3,4";
        temp1.put(new Integer(2), temp);
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0,1";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "不同意";
        temp[1] = "0,1";
        temp1.put(new Integer(4), temp);
        temp1.put(new Integer(-1), "1");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "1,2,3,4,5,6,9");
        temp1.put(new Integer(-4), "1");
        put(new Integer(2), temp1);
        //PhaseID=3的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "同 意";
        temp[1] = "3,4";
        temp1.put(new Integer(2), temp);
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0,1,2";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "不同意";
        temp[1] = "0,1,2";
        temp1.put(new Integer(4), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "1,2,3,4,5,6,9");
        temp1.put(new Integer(-4), "1");
        put(new Integer(3), temp1);
        //PhaseID=4的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "同 意";
        temp[1] = "5,6,9";
        temp1.put(new Integer(2), temp);
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0,1,2,3";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "不同意";
        temp[1] = "0,1,2,3";
        temp1.put(new Integer(4), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "1,2,3,4,5,6,9");
        temp1.put(new Integer(-4), "0");
        put(new Integer(4), temp1);
        //PhaseID=5的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0,1,2";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "影印完毕";
        temp[1] = "6,9";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "5,6,9");
        temp1.put(new Integer(-4), "0");
        put(new Integer(5), temp1);
        //PhaseID=6的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "0,1,2,5";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "校对完毕";
        temp[1] = "5,9";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "5,9");
        temp1.put(new Integer(-4), "0");
        put(new Integer(6), temp1);
        //PhaseID=9的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "5,6";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "封发完毕";
        // An empty successor list means this action leads to no further phase.
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,1,2,2");
        temp1.put(new Integer(-3), "5,6");
        temp1.put(new Integer(-4), "0");
        put(new Integer(9), temp1);
        //PhaseID=20的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "归档完毕";
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "1");
        temp1.put(new Integer(-2), "1,1,2,2");
        // Empty, so getCanModifyPhaseIDs returns no phases for this entry.
        temp1.put(new Integer(-3), "");
        temp1.put(new Integer(-4), "0");
        put(new Integer(20), temp1);
        //PhaseID=30的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "登录完毕";
        temp[1] = "31";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "31");
        temp1.put(new Integer(-4), "0");
        put(new Integer(30), temp1);
        //PhaseID=31的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "拟办完毕";
        temp[1] = "32";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "32,33");
        temp1.put(new Integer(-4), "0");
        put(new Integer(31), temp1);
        //PhaseID=32的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "同意运转";
        temp[1] = "33";
        temp1.put(new Integer(2), temp);
        temp = new String[2];
        temp[0] = "不同意运转";
        temp[1] = "31";
        temp1.put(new Integer(4), temp);
        temp1.put(new Integer(-1), "1");
        temp1.put(new Integer(-2), "2,1,2,2");
        temp1.put(new Integer(-3), "33");
        temp1.put(new Integer(-4), "0");
        put(new Integer(32), temp1);
        //PhaseID=33的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "阅 毕";
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "1,1,2,0");
        temp1.put(new Integer(-3), "");
        temp1.put(new Integer(-4), "1");
        put(new Integer(33), temp1);
        //PhaseID=40的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "归档完毕";
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "1");
        temp1.put(new Integer(-2), "1,1,2,1");
        temp1.put(new Integer(-3), "");
        temp1.put(new Integer(-4), "0");
        put(new Integer(40), temp1);
        //PhaseID=50的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "完毕";
        temp[1] = "51,52";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "51,52");
        temp1.put(new Integer(-4), "0");
        put(new Integer(50), temp1);
        //PhaseID=51的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "同意施行";
        temp[1] = "51,52";
        temp1.put(new Integer(2), temp);
        temp = new String[2];
        temp[0] = "继续修改";
        temp[1] = "50,51";
        temp1.put(new Integer(3), temp);
        temp = new String[2];
        temp[0] = "不同意施行";
        temp[1] = "50,51";
        temp1.put(new Integer(4), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "2,2,2,2");
        temp1.put(new Integer(-3), "51,52");
        // A -4 value other than "0" marks the phase as one that several users may act on.
        temp1.put(new Integer(-4), "1");
        put(new Integer(51), temp1);
        //PhaseID=52的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "实施困难";
        temp[1] = "50,51,52";
        temp1.put(new Integer(1), temp);
        temp = new String[2];
        temp[0] = "实施完毕";
        temp[1] = "51,52";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "1,1,2,2");
        temp1.put(new Integer(-3), "51,52");
        temp1.put(new Integer(-4), "1");
        put(new Integer(52), temp1);
        //PhaseID=60的情况
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "任务结束";
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "1,1,2,1");
        temp1.put(new Integer(-3), "");
        temp1.put(new Integer(-4), "0");
        put(new Integer(60), temp1);
        //PhaseID=-1的情况(默认情况)
        temp1 = new Hashtable();
        temp = new String[2];
        temp[0] = "完 毕";
        temp[1] = "";
        temp1.put(new Integer(5), temp);
        temp1.put(new Integer(-1), "0");
        temp1.put(new Integer(-2), "1,1,2,1");
        temp1.put(new Integer(-3), "");
        temp1.put(new Integer(-4), "0");
        put(new Integer(-1), temp1);
    }

    /**
     * 当前阶段是否可以多人操作
     *
     * @param PhaseID 阶段ID号
     * @return true 多人操作
     * @see    #getPhaseAttribute(int)
     */
    public boolean isExecuteByMoreUser(int PhaseID) {
        Hashtable PhaseAttribute = getPhaseAttribute(PhaseID);
        // Only the exact string "0" means false. Phases 2, 3, 33, 51 and 52 hold "1" and return
        // true.
        String tempStr = PhaseAttribute.get(new Integer(-4)).toString();
        if (tempStr.compareTo("0") == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否可以超级用户核准
     *
     * @param PhaseID 阶段ID
     * @return true 超级用户
     * @see    #getPhaseAttribute(int)
     */
    public boolean isExecuteBySuperManeger(int PhaseID) {
        Hashtable PhaseAttribute = getPhaseAttribute(PhaseID);
        // Reads the -1 attribute, which is "1" for phases 1, 2, 20, 32 and 40. Phase IDs that are
        // not in the table use the default entry's "0".
        String tempStr = PhaseAttribute.get(new Integer(-1)).toString();
        if (tempStr.compareTo("0") == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 按照PhaseID打印出DoneMark的操作Button
     *
     * @param PhaseID  阶段ID号
     * @param DoneMark 当前操作状态
     * @return html按钮串
     * @see    #getPhaseAttribute(int)
     */
    public String printOpinionButton(int PhaseID, int DoneMark) {
        String HtmlStr = "";
        Hashtable temphash = getPhaseAttribute(PhaseID);
        Enumeration enu = temphash.keys();
        while (enu.hasMoreElements()) {
            Object key = enu.nextElement();
            // Keys above 0 are DoneMarks, and each one becomes a radio button named attitude whose
            // value is the DoneMark. The button matching the given DoneMark is pre-checked.
            // Example: phase 2 with DoneMark 3 renders three buttons with "继续修改" checked, in
            // enumeration order rather than numeric order.
            if (((Integer) key).intValue() > 0) {
                String checkedStr = "";
                if (((Integer) key).intValue() == DoneMark) {
                    checkedStr = "checked";
                }
                HtmlStr = HtmlStr + "<input type='radio' name='attitude' value='" +
                        key.toString() + "' " + checkedStr + ">" + ((String[]) temphash.get(key))[0] + "&nbsp;\r\n";
            }
        }

        return HtmlStr;
    }
}
