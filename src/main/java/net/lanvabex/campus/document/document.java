/*
 * Stores documents in act_document with their content and user rows, and exposes one loaded
 * document as a Hashtable of column strings for pages to read. loadDocument fills the table from a
 * row, and the getters read it back, turning missing or unparseable values into empty strings,
 * zero or default labels. DocumentObjectCreate and DocumentObjectUpdate take a multipart form
 * through Upload, link keywords to related documents, save attached files and rewrite the content.
 * They then write the document, content and user records, and may pass the document on through
 * executeSendTo. Every database method reuses the shared conn, pstmt, stmt, rs and sql fields,
 * closes them itself on success and calls closeAll when it catches an exception.
 */
package net.lanvabex.campus.document;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import net.lanvabex.campus.database.DbConnectionManager;
import net.lanvabex.campus.file.Upload;
import net.lanvabex.campus.sysadmin.Role;
import net.lanvabex.campus.sysadmin.RoleUser;
import net.lanvabex.campus.sysadmin.Team;
import net.lanvabex.campus.sysadmin.TeamUser;
import net.lanvabex.campus.util.CString;
import net.lanvabex.campus.util.StringUtils;

/**
 * Entries are keyed by act_document column names and always hold strings. An object built with the
 * no-argument constructor stays empty until a method calls loadDocument, so every getter returns
 * its default on it.
 */
public class document extends Hashtable {
    /**
     * Shared by every database method, and each method opens and closes it before returning. When
     * one method calls another, as DocumentDelete does with loadDocument, the callee has closed
     * its connection before the caller opens its own.
     */
    private Connection conn = null;

    private PreparedStatement pstmt = null;

    /**
     * Holds the rows of the query currently running, and closeAll passes it to
     * DbConnectionManager.close together with pstmt and conn.
     */
    private ResultSet rs;

    private String sql;

    /**
     * Used only by getTeamOptionList and getUserOptionList, which run SQL that takes no
     * parameters.
     */
    private Statement stmt = null;

    /**
     * Loads the row for DocumentID at once; if no row matches, the table stays empty and the
     * getters return their defaults.
     */
    public document(int DocumentID) {
        super();
        rs = null;
        sql = null;
        loadDocument(DocumentID);
    }

    /**
     * Leaves the table empty. DocumentDelete and DocumentObjectUpdate fill it through
     * loadDocument, and until then the getters return their defaults.
     */
    public document() {
        super();
        rs = null;
        sql = null;
    }

    // 关闭公文:把未结束的阶段推进到对应的结束阶段
    public boolean DocumentClose(int DocumentID) {
        try {
            // The three updates run in this order so each sees the result of the one before. A
            // phase of 15 becomes 20 and then fails the >20 test, and 35 is skipped by the first
            // update and becomes 40 in the second. Phases already at 20, 40 or 60, or above 60, do
            // not change.
            sql = "update act_Document set CurrentPhaseID=20 where DocumentID=? and CurrentPhaseID<20";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, DocumentID);
            pstmt.executeUpdate();
            pstmt.close();
            sql = "update act_Document set CurrentPhaseID=40 where DocumentID=? and CurrentPhaseID>20 and CurrentPhaseID<40";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, DocumentID);
            pstmt.executeUpdate();
            pstmt.close();
            sql = "update act_Document set CurrentPhaseID=60 where DocumentID=? and CurrentPhaseID>40 and CurrentPhaseID<60";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, DocumentID);
            pstmt.executeUpdate();
            pstmt.close();
            conn.close();
            // Returns true even when no row was updated, for example for an unknown DocumentID or
            // a document already at phase 20.
            return true;
        } catch (Exception ex) {
            System.err.print("DocumentClose err:" + ex.getMessage());
            closeAll();
            return false;
        }
    }

    // 新建公文,返回新生成的DocumentID
    public int DocumentCreate(String[] DocumentInfor) {
        // Stays 0 when the insert or the lookup fails or finds nothing, so callers treat any value
        // of 0 or less as failure.
        int DocumentID = 0;
        try {
            // DocumentInfor[1] to [18] bind to the 18 columns in the order listed, and element 0
            // is not read here. Every value is bound as a string and left to the database to
            // convert.
            sql = "insert into act_document (ModuleID,Title,TypeID,PublishCode,ReceiveCode,Urgent,Secret,Thematic,ExecuteTeamID,PublishUnit,SendTo,SendCopyTo,SendSecretTo,Copys,Notes,Folder,CurrentPhaseID,PublishTime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, DocumentInfor[1]);
            pstmt.setString(2, DocumentInfor[2]);
            pstmt.setString(3, DocumentInfor[3]);
            pstmt.setString(4, DocumentInfor[4]);
            pstmt.setString(5, DocumentInfor[5]);
            pstmt.setString(6, DocumentInfor[6]);
            pstmt.setString(7, DocumentInfor[7]);
            pstmt.setString(8, DocumentInfor[8]);
            pstmt.setString(9, DocumentInfor[9]);
            pstmt.setString(10, DocumentInfor[10]);
            pstmt.setString(11, DocumentInfor[11]);
            pstmt.setString(12, DocumentInfor[12]);
            pstmt.setString(13, DocumentInfor[13]);
            pstmt.setString(14, DocumentInfor[14]);
            pstmt.setString(15, DocumentInfor[15]);
            pstmt.setString(16, DocumentInfor[16]);
            pstmt.setString(17, DocumentInfor[17]);
            pstmt.setString(18, DocumentInfor[18]);
            pstmt.executeUpdate();
            // 查找新生成的DocumentID
            pstmt.close();
            // The new key is found by matching Title, Folder and PublishTime. DocumentObjectCreate
            // gives each document a folder name with a random suffix, which makes a match with an
            // older row unlikely. If several rows still match, the loop keeps the last one read.
            sql = "select DocumentID from act_document where Title=? and Folder=? and PublishTime=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, DocumentInfor[2]);
            pstmt.setString(2, DocumentInfor[16]);
            pstmt.setString(3, DocumentInfor[18]);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                DocumentID = rs.getInt("DocumentID");
            }
            rs.close();
            pstmt.close();
            conn.close();
            return DocumentID;
        } catch (Exception ex) {
            System.err.print("DocumentCreate err:" + ex.getMessage());
            closeAll();
        }
        return DocumentID;
    }

    // 删除公文及其内容和用户关系;处于阶段20、40、60的公文不删除
    public boolean DocumentDelete(int DocumentID) {
        // Becomes true only after all three deletes ran without an exception.
        boolean flag = false;
        try {
            // loadDocument fills this object so the phase can be checked. If no row exists the
            // phase reads as 0 and the deletes still run and match nothing. Entries left by an
            // earlier load on the same object are not cleared by a load that finds no row.
            loadDocument(DocumentID);
            // Documents at phase 20, 40 or 60, the phases DocumentClose moves them to, are kept,
            // and false is returned.
            if (!(getCurrentPhaseID() == 20 || getCurrentPhaseID() == 40 || getCurrentPhaseID() == 60)) {
                conn = DbConnectionManager.getConnection();
                // 删除公文内容
                sql = "delete from act_doccontent where DocumentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, DocumentID);
                pstmt.executeUpdate();
                // 删除用户与公文关系
                pstmt.close();
                sql = "delete from act_docuser where DocumentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, DocumentID);
                pstmt.executeUpdate();
                // 删除公文本身部分
                pstmt.close();
                sql = "delete from act_document where DocumentID=?";
                pstmt = conn.prepareStatement(sql);
                pstmt.setInt(1, DocumentID);
                pstmt.executeUpdate();
                pstmt.close();
                conn.close();
                flag = true;
            }
        } catch (Exception ex) {
            System.err.print("DocumentDelete err:" + ex.getMessage());
            closeAll();
        }
        return flag;
    }

    // 保存公文的新的修改或者是新的拟订
    public String[] DocumentObjectCreate(HttpServletRequest request, ServletContext application, int UserID) {
        // Messages[0] is the status: "0" when saving failed, "1" when the document was saved and
        // executeSendTo returned true, and "2" when it was saved but not passed on or the pass-on
        // failed. Messages[1] and [2] are the new DocumentID and DocUserID, and stay null if an
        // exception is thrown before the end.
        String[] Messages = new String[3];
        try {
            int totalfile = 1;
            String KeyWord = "";
            int DocumentID = 0;
            int DocUserID = 0;
            // Index 0 of ContentInfor and DocUserInfor stays null here; DocumentCreate reads
            // DocumentInfor from index 1 to 18.
            String[] DocumentInfor = new String[19];
            String[] ContentInfor = new String[7];
            String[] DocUserInfor = new String[11];
            Content myContent = new Content();
            User myUser = new User();
            Calendar calendar = Calendar.getInstance();
            CString cString = new CString();
            // One timestamp serves the content row, the three user-row time fields and the folder
            // name built below.
            String systemTime = cString.getDateTimeString(calendar.getTime());
            // 使用upload接收文件
            Upload upload = new Upload();
            upload.setUploadFilesMaxSize("200M");
            upload.setAccessPermission(false); // 服务器会运行的脚本不许上传
            upload.SetFileType("jsp,jspf,jspx,xsp");
            // doUpload runs first because every getTextDataValue and file call below reads the
            // fields it parsed from the multipart body.
            upload.doUpload(request);
            // 收集文件信息
            DocumentInfor[0] = upload.getTextDataValue("DocumentID");
            DocumentInfor[1] = upload.getTextDataValue("ModuleID");
            // Free-text fields are decoded again: their bytes are taken back in the upload's
            // source encoding and read as GB2312. Numeric and flag fields are kept as received.
            DocumentInfor[2] = new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[3] = upload.getTextDataValue("TypeID");
            DocumentInfor[4] = new String(upload.getTextDataValue("PublishCode").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[5] = new String(upload.getTextDataValue("ReceiveCode").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[6] = upload.getTextDataValue("Urgent");
            DocumentInfor[7] = upload.getTextDataValue("Secret");
            DocumentInfor[8] = new String(upload.getTextDataValue("Thematic").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[9] = upload.getTextDataValue("ExecuteTeamID");
            DocumentInfor[10] = new String(upload.getTextDataValue("PublishUnit").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[11] = new String(upload.getTextDataValue("SendTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[12] = new String(upload.getTextDataValue("SendCopyTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[13] = new String(upload.getTextDataValue("SendSecretTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[14] = upload.getTextDataValue("Copys");
            DocumentInfor[15] = new String(upload.getTextDataValue("Notes").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            // Overwritten with the generated folder name once the files are handled, before
            // DocumentCreate reads it.
            DocumentInfor[16] = "Folder";
            DocumentInfor[17] = upload.getTextDataValue("PhaseID");
            DocumentInfor[18] = upload.getTextDataValue("PublishTime");
            // DocumentID is still 0 at this point; index 1 of ContentInfor and DocUserInfor is set
            // again once DocumentCreate returns the real key.
            ContentInfor[1] = String.valueOf(DocumentID);
            ContentInfor[2] = new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            ContentInfor[3] = systemTime;
            ContentInfor[4] = net.lanvabex.campus.sysadmin.User.getUserTrueName(UserID);
            ContentInfor[5] = upload.getTextDataValue("Version");
            ContentInfor[6] = "1";
            DocUserInfor[1] = String.valueOf(DocumentID);
            DocUserInfor[2] = "0";
            DocUserInfor[3] = "0";
            // The creator's own record carries this UserID and the submitted PhaseID, with the
            // same timestamp in all three time fields.
            DocUserInfor[4] = String.valueOf(UserID);
            DocUserInfor[5] = upload.getTextDataValue("PhaseID");
            DocUserInfor[6] = "拟稿完毕!";
            DocUserInfor[7] = systemTime;
            DocUserInfor[8] = systemTime;
            DocUserInfor[9] = systemTime;
            DocUserInfor[10] = "5";
            String SendType = upload.getTextDataValue("SendType");
            String SendMembers = upload.getTextDataValue("SendMembers");
            KeyWord = StringUtils.escapeHTMLTags(new String(upload.getTextDataValue("KeyWord").getBytes(upload
                    .getSrcCharEncoding()), "GB2312"));
            // A missing or non-numeric totalfile throws here, before any row is written, and the
            // call returns status "0".
            totalfile = Integer.parseInt(upload.getTextDataValue("totalfile"));
            String Content = ContentInfor[2];
            // Keyword links are added before file names are replaced, so getUploadedContent works
            // on the already linked text.
            Content = getKeyWordLinkedContent(KeyWord, Content);
            // The folder name is the first ten characters of the timestamp, an underscore, six
            // random characters and a slash, 18 characters in all. It is stored in Folder, and
            // DocumentObjectUpdate reads it back through getFolder.
            String filedir = systemTime.substring(0, 10) + "_" + StringUtils.randomString(6) + "/";
            String filepath = "/files/document/" + filedir;
            // filepath is the web path written into the content and filetruepath is the disk
            // directory Upload saves into; both end in the same folder name.
            String filetruepath = application.getRealPath("/files/document") + "/" + filedir;
            // The directory has to be set before getUploadedContent calls saveTheFile.
            upload.SetDirectory(filetruepath);
            upload.setChangFileName(true);
            ContentInfor[2] = getUploadedContent(totalfile, Content, upload, filepath);
            DocumentInfor[16] = filedir;
            // 完成公文内容,公文相关用户等的保存
            if ((DocumentID = DocumentCreate(DocumentInfor)) > 0) {
                ContentInfor[1] = String.valueOf(DocumentID);
                DocUserInfor[1] = String.valueOf(DocumentID);
                if (myContent.ContentCreate(ContentInfor)) {
                    if ((DocUserID = myUser.Create(DocUserInfor)) > 0) {
                        // 开始是否传递处理操作。
                        if (SendType.compareTo("-1") != 0) {
                            Messages[0] = "2";
                            if (executeSendTo(UserID, DocumentID, SendType, SendMembers)) {
                                Messages[0] = "1";
                            }
                        } else {
                            Messages[0] = "2";
                        }
                    } else {
                        // DocumentDelete also removes any content and user rows, but it keeps
                        // documents whose submitted PhaseID was 20, 40 or 60.
                        DocumentDelete(DocumentID);
                        Messages[0] = "0";
                    }
                } else {
                    DocumentDelete(DocumentID);
                    Messages[0] = "0";
                }
            } else {
                Messages[0] = "0";
            }
            Messages[1] = String.valueOf(DocumentID);
            Messages[2] = String.valueOf(DocUserID);
        } catch (Exception ex) {
            System.err.println("DocumentObjectCreate err:" + ex.getMessage());
            Messages[0] = "0";
        }
        return Messages;
    }

    // 保存公文的新的修改或者是新的拟订
    public String[] DocumentObjectUpdate(HttpServletRequest request, ServletContext application, int UserID) {
        // Here Messages[0] is "1" when the document and its content were updated and "2" when they
        // were also passed on. "0" means an update failed or an exception was thrown.
        String[] Messages = new String[3];
        try {
            int totalfile = 1;
            String KeyWord = "";
            int DocumentID = 0;
            int DocUserID = 0;
            String[] DocumentInfor = new String[19];
            String[] ContentInfor = new String[7];
            String[] DocUserInfor = new String[11];
            Content myContent = new Content();
            Calendar calendar = Calendar.getInstance();
            CString cString = new CString();
            String systemTime = cString.getDateTimeString(calendar.getTime());
            // 使用upload接收文件
            Upload upload = new Upload();
            upload.setUploadFilesMaxSize("200M");
            upload.setAccessPermission(false); // 服务器会运行的脚本不许上传
            upload.SetFileType("jsp,jspf,jspx,xsp");
            upload.doUpload(request);
            // 收集文件信息
            DocumentInfor[0] = upload.getTextDataValue("DocumentID");
            DocumentInfor[2] = new String(upload.getTextDataValue("Title").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[3] = upload.getTextDataValue("TypeID");
            DocumentInfor[4] = new String(upload.getTextDataValue("PublishCode").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[5] = new String(upload.getTextDataValue("ReceiveCode").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[6] = upload.getTextDataValue("Urgent");
            DocumentInfor[7] = upload.getTextDataValue("Secret");
            DocumentInfor[8] = new String(upload.getTextDataValue("Thematic").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[9] = upload.getTextDataValue("ExecuteTeamID");
            DocumentInfor[10] = new String(upload.getTextDataValue("PublishUnit").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[11] = new String(upload.getTextDataValue("SendTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[12] = new String(upload.getTextDataValue("SendCopyTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[13] = new String(upload.getTextDataValue("SendSecretTo").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[14] = upload.getTextDataValue("Copys");
            DocumentInfor[15] = new String(upload.getTextDataValue("Notes").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            DocumentInfor[18] = upload.getTextDataValue("PublishTime");
            // Unlike creation, the content keeps its ContentID and DocumentID from the form.
            // DocumentInfor[1], [16] and [17] stay null because DocumentUpdate does not write
            // ModuleID, Folder or CurrentPhaseID.
            ContentInfor[0] = upload.getTextDataValue("ContentID");
            ContentInfor[1] = upload.getTextDataValue("DocumentID");
            ContentInfor[2] = new String(upload.getTextDataValue("Content").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            ContentInfor[3] = systemTime;
            ContentInfor[4] = net.lanvabex.campus.sysadmin.User.getUserTrueName(UserID);
            ContentInfor[5] = upload.getTextDataValue("Version");
            ContentInfor[6] = "1";
            // A non-numeric DocumentID, DocUserID, DoneMark or attitude field throws here, before
            // anything is written, and the call returns status "0".
            DocumentID = Integer.parseInt(upload.getTextDataValue("DocumentID"));
            DocUserID = Integer.parseInt(upload.getTextDataValue("DocUserID"));
            String Opinion = new String(upload.getTextDataValue("Opinion").getBytes(upload.getSrcCharEncoding()),
                    "GB2312");
            int DoneMark = Integer.parseInt(upload.getTextDataValue("DoneMark"));
            int attitude = Integer.parseInt(upload.getTextDataValue("attitude"));
            String SendType = upload.getTextDataValue("SendType");
            String SendMembers = upload.getTextDataValue("SendMembers");
            KeyWord = StringUtils.escapeHTMLTags(new String(upload.getTextDataValue("KeyWord").getBytes(upload
                    .getSrcCharEncoding()), "GB2312"));
            totalfile = Integer.parseInt(upload.getTextDataValue("totalfile"));
            String Content = ContentInfor[2];
            // Loading the stored row lets getFolder return the folder chosen at creation, so new
            // attachments are saved beside the earlier ones.
            loadDocument(DocumentID);
            Content = getKeyWordLinkedContent(KeyWord, Content);
            String filedir = getFolder();
            String filepath = "/files/document/" + filedir;
            String filetruepath = application.getRealPath("/files/document") + "/" + filedir;
            upload.SetDirectory(filetruepath);
            upload.setChangFileName(true);
            ContentInfor[2] = getUploadedContent(totalfile, Content, upload, filepath);
            // 完成公文内容,公文相关用户等的保存
            if (DocumentUpdate(DocumentInfor) && myContent.ContentUpdate(ContentInfor)) {
                // The opinion is written to the user record named by the form's DocUserID, and
                // only after both updates succeed.
                User myUser = new User(DocumentID, DocUserID);
                myUser.setOpinion(attitude, Opinion);
                Messages[0] = "1";
                // 开始是否传递处理操作。
                if (SendType.compareTo("-1") != 0) {
                    if (executeSendTo(UserID, DocumentID, SendType, SendMembers)) {
                        Messages[0] = "2";
                    }
                }
            } else {
                Messages[0] = "0";
            }
            Messages[1] = String.valueOf(DocumentID);
            Messages[2] = String.valueOf(DocUserID);
        } catch (Exception ex) {
            System.err.println("DocumentObjectUpdate err:" + ex.getMessage());
            Messages[0] = "0";
        }
        return Messages;
    }

    // 修改公文的操作
    public boolean DocumentUpdate(String[] DocumentInfor) {
        // Set to true once the statement ran, whether or not a row matched DocumentInfor[0].
        boolean flag = false;
        try {
            sql = "update act_document set Title=?,TypeID=?,PublishCode=?,ReceiveCode=?,Urgent=?,Secret=?,Thematic=?,ExecuteTeamID=?,PublishUnit=?,SendTo=?,SendCopyTo=?,SendSecretTo=?,Copys=?,Notes=?,PublishTime=? where DocumentID=?";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            // Parameter 16 is the WHERE key. JDBC binds by index, so setting it before the others
            // does not matter.
            pstmt.setString(16, DocumentInfor[0]);
            pstmt.setString(1, DocumentInfor[2]);
            pstmt.setString(2, DocumentInfor[3]);
            pstmt.setString(3, DocumentInfor[4]);
            pstmt.setString(4, DocumentInfor[5]);
            pstmt.setString(5, DocumentInfor[6]);
            pstmt.setString(6, DocumentInfor[7]);
            pstmt.setString(7, DocumentInfor[8]);
            pstmt.setString(8, DocumentInfor[9]);
            pstmt.setString(9, DocumentInfor[10]);
            pstmt.setString(10, DocumentInfor[11]);
            pstmt.setString(11, DocumentInfor[12]);
            pstmt.setString(12, DocumentInfor[13]);
            pstmt.setString(13, DocumentInfor[14]);
            pstmt.setString(14, DocumentInfor[15]);
            pstmt.setString(15, DocumentInfor[18]);
            pstmt.executeUpdate();
            pstmt.close();
            conn.close();
            flag = true;
        } catch (Exception ex) {
            System.err.print("DocumentUpdate err:" + ex.getMessage());
            closeAll();
        }
        return flag;
    }

    // 传递给具体进行的操作,存在公文传递参数的操作都进入此部分
    public boolean executeSendTo(int UserID, int DocumentID, String SendType, String SendMembers) {
        // IDs below 1 are rejected before any User object is made.
        if (DocumentID < 1) {
            return false;
        }
        boolean flag = false;
        try {
            User myUser = new User();
            // "0", "1" and "2" choose SendToMembers, SendToByMessage or SendToByEmail, and any
            // other SendType leaves flag false. A null SendType throws in compareTo and is
            // reported as false.
            if (SendType.compareTo("0") == 0) {
                flag = myUser.SendToMembers(UserID, DocumentID, SendMembers);
            } else if (SendType.compareTo("1") == 0) {
                flag = myUser.SendToByMessage(UserID, DocumentID, SendMembers);
            } else if (SendType.compareTo("2") == 0) {
                flag = myUser.SendToByEmail(UserID, DocumentID, SendMembers);
            }
            return flag;
        } catch (Exception ex) {
            System.err.print("executeSendTo err:" + ex.getMessage());
            return false;
        }
    }

    // 返回份数
    public String getCopys() {
        String Copys = "";
        // Each getter checks size() so an unloaded object returns the default. The try also
        // catches the NullPointerException that a missing key gives on toString.
        if (size() > 0) {
            try {
                Copys = get("Copys").toString();
            } catch (Exception ex) {
            }
        }
        return Copys;
    }

    // 返回目前公文状态
    public int getCurrentPhaseID() {
        int CurrentPhaseID = 0;
        if (size() > 0) {
            try {
                // An empty stored phase, which loadDocument writes for a NULL column, fails
                // parsing and reads as 0.
                CurrentPhaseID = Integer.parseInt(get("CurrentPhaseID").toString());
            } catch (Exception ex) {
            }
        }
        return CurrentPhaseID;
    }

    // 返回目前公文状态名称
    public String getCurrentPhaseName() {
        String CurrentPhaseName = "";
        if (size() > 0) {
            try {
                net.lanvabex.campus.document.Phase myPhase = new net.lanvabex.campus.document.Phase();
                // The name comes from Phase.getPhaseName; any failure, including an empty or
                // non-numeric phase, gives an empty string.
                CurrentPhaseName = myPhase.getPhaseName(Integer.parseInt(get("CurrentPhaseID").toString()));
            } catch (Exception ex) {
            }
        }
        return CurrentPhaseName;
    }

    // 当前公文ID号
    public int getDocumentID() {
        int DocumentID = 0;
        if (size() > 0) {
            try {
                DocumentID = Integer.parseInt(get("DocumentID").toString());
            } catch (Exception ex) {
            }
        }
        return DocumentID;
    }

    // 从数据库读取公文信息存入本对象
    private void loadDocument(int DocumentID) {
        try {
            // Every column is copied as a string. NULL columns are stored as empty strings because
            // Hashtable.put throws NullPointerException on a null value.
            sql = "select * from act_document where DocumentID=?";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, DocumentID);
            rs = pstmt.executeQuery();
            // The loop also stops at a row whose DocumentID is null. Entries are overwritten but
            // never removed, so a reload that finds no row keeps the previous document's values.
            while (rs.next() && rs.getString("DocumentID") != null) {
                put("DocumentID", rs.getString("DocumentID"));
                if (rs.getString("ModuleID") != null) {
                    put("ModuleID", rs.getString("ModuleID"));
                } else {
                    put("ModuleID", "");
                }
                if (rs.getString("Title") != null) {
                    put("Title", rs.getString("Title"));
                } else {
                    put("Title", "");
                }
                if (rs.getString("TypeID") != null) {
                    put("TypeID", rs.getString("TypeID"));
                } else {
                    put("TypeID", "");
                }
                if (rs.getString("PublishCode") != null) {
                    put("PublishCode", rs.getString("PublishCode"));
                } else {
                    put("PublishCode", "");
                }
                if (rs.getString("ReceiveCode") != null) {
                    put("ReceiveCode", rs.getString("ReceiveCode"));
                } else {
                    put("ReceiveCode", "");
                }
                if (rs.getString("Urgent") != null) {
                    put("Urgent", rs.getString("Urgent"));
                } else {
                    put("Urgent", "");
                }
                if (rs.getString("Secret") != null) {
                    put("Secret", rs.getString("Secret"));
                } else {
                    put("Secret", "");
                }
                if (rs.getString("Thematic") != null) {
                    put("Thematic", rs.getString("Thematic"));
                } else {
                    put("Thematic", "");
                }
                if (rs.getString("ExecuteTeamID") != null) {
                    put("ExecuteTeamID", rs.getString("ExecuteTeamID"));
                } else {
                    put("ExecuteTeamID", "");
                }
                if (rs.getString("PublishUnit") != null) {
                    put("PublishUnit", rs.getString("PublishUnit"));
                } else {
                    put("PublishUnit", "");
                }
                if (rs.getString("SendTo") != null) {
                    put("SendTo", rs.getString("SendTo"));
                } else {
                    put("SendTo", "");
                }
                if (rs.getString("SendCopyTo") != null) {
                    put("SendCopyTo", rs.getString("SendCopyTo"));
                } else {
                    put("SendCopyTo", "");
                }
                if (rs.getString("SendSecretTo") != null) {
                    put("SendSecretTo", rs.getString("SendSecretTo"));
                } else {
                    put("SendSecretTo", "");
                }
                if (rs.getString("Copys") != null) {
                    put("Copys", rs.getString("Copys"));
                } else {
                    put("Copys", "");
                }
                if (rs.getString("Notes") != null) {
                    put("Notes", rs.getString("Notes"));
                } else {
                    put("Notes", "");
                }
                if (rs.getString("Folder") != null) {
                    put("Folder", rs.getString("Folder"));
                } else {
                    put("Folder", "");
                }
                if (rs.getString("CurrentPhaseID") != null) {
                    put("CurrentPhaseID", rs.getString("CurrentPhaseID"));
                } else {
                    put("CurrentPhaseID", "");
                }
                if (rs.getString("PublishTime") != null) {
                    put("PublishTime", rs.getString("PublishTime"));
                } else {
                    put("PublishTime", "");
                }
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("getDocumentInfor err:" + ex.getMessage());
            closeAll();
        }
    }

    // 返回主办处室ID
    public int getExecuteTeamID() {
        int ExecuteTeamID = 0;
        if (size() > 0) {
            try {
                ExecuteTeamID = Integer.parseInt(get("ExecuteTeamID").toString());
            } catch (Exception ex) {
            }
        }
        return ExecuteTeamID;
    }

    // 返回主办处室名称
    public String getExecuteTeamName() {
        String TeamNameStr = "";
        if (size() > 0) {
            try {
                // 查找当前处室的名称.
                TeamNameStr = Team.getTeamName(Integer.parseInt(get("ExecuteTeamID").toString()));
            } catch (Exception ex) {
            }
        }
        return TeamNameStr;
    }

    // 返回公文文件存放目录
    public String getFolder() {
        String Folder = "";
        if (size() > 0) {
            try {
                Folder = get("Folder").toString();
            } catch (Exception ex) {
            }
        }
        return Folder;
    }

    // 返回已经进行有效链接的公文内容
    public String getKeyWordLinkedContent(String Words, String Content) {
        int k = 0;
        int RelatedDocumentID;
        String Word = "";
        String startTag = "";
        String endTag = "";
        // The trailing space ends the last word like the others, so the loop handles it too. For
        // "a  b" the text becomes "a  b " and yields "a", then an empty piece skipped because len
        // is 0, then "b".
        String WordsStr = Words.trim() + " "; // 为了处理方便.
        while (WordsStr.indexOf(" ") != -1) { // 一直到处理完所有的KeyWord
            int len = WordsStr.indexOf(" ");
            if (len > 0) {
                Word = WordsStr.substring(0, len);
                // Each word costs one lookup query, plus one more for the publish type when a
                // related document is found.
                RelatedDocumentID = getRelatedDocumentID(Word);
                if (RelatedDocumentID != 0) {
                    // 找到相关公文,加上链接
                    k = getPublishType(RelatedDocumentID) + 1;
                    startTag = "<a href='Document" + k + "Show.jsp?DocumentID=" + RelatedDocumentID
                            + "' target='_blank'>";
                    endTag = "</a>";
                    // The result of StringUtils.linkWord replaces Content, so each later word is
                    // processed in text that already holds the earlier links.
                    Content = StringUtils.linkWord(Content, Word, startTag, endTag);
                }
            }
            // Drops the word just handled and its space; the loop ends when no space remains.
            WordsStr = WordsStr.substring(WordsStr.indexOf(" ") + 1, WordsStr.length());
        }
        return Content;
    }

    // 返回模块ID号
    public int getModuleID() {
        int ModuleID = 0;
        if (size() > 0) {
            try {
                ModuleID = Integer.parseInt(get("ModuleID").toString());
            } catch (Exception ex) {
            }
        }
        return ModuleID;
    }

    // 返回附注
    public String getNotes() {
        String Notes = "";
        if (size() > 0) {
            try {
                Notes = get("Notes").toString();
            } catch (Exception ex) {
            }
        }
        return Notes;
    }

    // 返回发文字号
    public String getPublishCode() {
        String PublishCode = "";
        if (size() > 0) {
            try {
                PublishCode = get("PublishCode").toString();
            } catch (Exception ex) {
            }
        }
        return PublishCode;
    }

    // 返回公文成文时间
    public String getPublishTime() {
        String PublishTime = "";
        if (size() > 0) {
            try {
                PublishTime = get("PublishTime").toString();
            } catch (Exception ex) {
            }
        }
        return PublishTime;
    }

    // 返回公文成文时间
    public String getPublishTime2() {
        // This default is kept unless the stored time is longer than ten characters.
        String PublishTime2 = "2002 年 × 月 × 日";
        String temp = getPublishTime();
        // A value of exactly ten characters keeps the default. Longer values are cut at fixed
        // positions in a yyyy-MM-dd layout: characters 0–3 give the year, 5–6 the month and 8–9
        // the day.
        if (temp.length() > 10) {
            PublishTime2 = temp.substring(0, 4) + " 年 " + temp.substring(5, 7) + " 月 " + temp.substring(8, 10) + " 日";
        }
        return PublishTime2;
    }

    // 根据公文ID,求出公文种类的发布类型
    public int getPublishType(int DocumentID) {
        int PublishType = 0;
        try {
            conn = DbConnectionManager.getConnection();
            // The join through act_doctype gives the type's PublishType. 0 is returned when the
            // document or its type is missing or the query fails.
            sql = "select b.PublishType from act_document as a,act_doctype as b where a.DocumentID=? and a.TypeID=b.TypeID";
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, DocumentID);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                PublishType = rs.getInt("PublishType");
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getPublishType err" + ex.getMessage());
            closeAll();
        }
        return PublishType;
    }

    // 返回发文单位
    public String getPublishUnit() {
        String TeamNameStr = "";
        if (size() > 0) {
            // Unlike the other getters this has no try block. It relies on loadDocument always
            // storing PublishUnit once the table holds a row.
            TeamNameStr = get("PublishUnit").toString();
        }
        return TeamNameStr;
    }

    // 返回收文字号
    public String getReceiveCode() {
        String ReceiveCode = "";
        if (size() > 0) {
            try {
                ReceiveCode = get("ReceiveCode").toString();
            } catch (Exception ex) {
            }
        }
        return ReceiveCode;
    }

    // 返回相关文档ID
    public int getRelatedDocumentID(String Word) {
        int RelatedDocumentID = 0;
        // The word is wrapped in % for LIKE, so any % or _ inside it also act as wildcards.
        Word = "%" + Word + "%";
        try {
            // Only documents with a current content row (CurrentMark=1) and a phase above 9 and
            // below 100 count, matched in title, content, publish code or theme. Ordering by
            // PublishTime descending makes the first row the most recent match.
            sql = "select a.DocumentID from act_document as a,act_doccontent as b where b.DocumentID=a.DocumentID and b.CurrentMark=1 and a.CurrentPhaseID>9 and a.CurrentPhaseID<100 and (a.Title like ? or b.Content like ? or a.publishcode like ? or a.Thematic like ?) order by a.PublishTime desc";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, Word);
            pstmt.setString(2, Word);
            pstmt.setString(3, Word);
            pstmt.setString(4, Word);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                RelatedDocumentID = rs.getInt("DocumentID");
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("getRelatedDocumentID error:" + ex.getMessage());
            closeAll();
        }
        return RelatedDocumentID;
    }

    // 返回密级
    public String getSecret() {
        String SecretStr = "普通";
        if (size() > 0) {
            // Codes "1", "2" and "3" map to the three higher levels. Any other value, or an
            // unloaded object, gives the default label.
            if (get("Secret").toString().compareTo("1") == 0) {
                SecretStr = "秘密";
            } else if (get("Secret").toString().compareTo("2") == 0) {
                SecretStr = "机密";
            } else if (get("Secret").toString().compareTo("3") == 0) {
                SecretStr = "绝密";
            } else {
                SecretStr = "普通";
            }
        }
        return SecretStr;
    }

    // 返回抄送
    public String getSendCopyTo() {
        String SendCopyTo = "";
        if (size() > 0) {
            try {
                SendCopyTo = get("SendCopyTo").toString();
            } catch (Exception ex) {
            }
        }
        return SendCopyTo;
    }

    // 返回绝密传送
    public String getSendSecretTo() {
        String SendSecretTo = "";
        if (size() > 0) {
            try {
                SendSecretTo = get("SendSecretTo").toString();
            } catch (Exception ex) {
            }
        }
        return SendSecretTo;
    }

    // 返回主送
    public String getSendTo() {
        String SendTo = "";
        if (size() > 0) {
            try {
                SendTo = get("SendTo").toString();
            } catch (Exception ex) {
            }
        }
        return SendTo;
    }

    // 取得处室选项列表:
    public void getTeamOptionList(JspWriter out, int CurrentTeamID) {
        try {
            String tempStr = "";
            conn = DbConnectionManager.getConnection();
            stmt = conn.createStatement();
            // Only teams with SystemMark=0 are listed, in TeamID order, and the team equal to
            // CurrentTeamID is marked selected.
            sql = "select * from act_team where SystemMark=0 order by TeamID";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String selectedStr = "";
                if (rs.getInt("TeamID") == CurrentTeamID) {
                    selectedStr = "selected";
                } else {
                    selectedStr = "";
                }
                tempStr = tempStr + "<option value='" + rs.getInt("TeamID") + "' " + selectedStr + ">"
                        + escapeText(rs.getString("TeamName")) + "</option>\n";
            }
            // All options are written in one println after the loop, so a query that fails writes
            // nothing.
            out.println(tempStr);
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("getTeamOptionList err:" + ex.getMessage());
            closeAll();
        }
    }

    // 公文主题
    public String getThematic() {
        String Thematic = "";
        if (size() > 0) {
            try {
                Thematic = get("Thematic").toString();
            } catch (Exception ex) {
            }
        }
        return Thematic;
    }

    // 返回标题
    public String getTitle() {
        String Title = "";
        if (size() > 0) {
            try {
                Title = get("Title").toString();
            } catch (Exception ex) {
            }
        }
        return Title;
    }

    // 返回公文种类ID
    public int getTypeID() {
        int TypeID = 0;
        if (size() > 0) {
            try {
                TypeID = Integer.parseInt(get("TypeID").toString());
            } catch (Exception ex) {
            }
        }
        return TypeID;
    }

    // 返回公文种类名称
    public String getTypeName() {
        String TypeNameStr = "";
        if (size() > 0) {
            try {
                Type myType = new Type(Integer.parseInt(get("TypeID").toString()));
                TypeNameStr = myType.getTypeName();
            } catch (Exception ex) {
            }
        }
        return TypeNameStr;
    }

    // 取得网页上传文件后,处理网页内容.
    public String getUploadedContent(int totalfile, String Content, Upload upload, String filepath) {
        try {
            boolean insetflag = false;
            // Files are numbered from 1 to totalfile, matching form fields file1, insetflag1 and
            // so on. A totalfile of 0 leaves Content unchanged.
            for (int i = 1; i <= totalfile; i++) {
                String insetflagname = "insetflag" + i;
                // A non-empty insetflag field makes the file's extension go to replaceObject
                // below; otherwise an empty extension is passed.
                if (upload.getTextDataValue(insetflagname).length() == 0) {
                    insetflag = false;
                } else {
                    insetflag = true;
                }
                String FileFieldName = "file" + i;
                String oldFileName = new String(upload.getFileName(FileFieldName).getBytes(upload.getSrcCharEncoding()),
                        "GB2312");
                // File fields left empty are skipped, and nothing is saved for them.
                if (oldFileName.compareTo("") != 0) {
                    String startTagStr = "<IMG";
                    String propStr = "pic" + i;
                    String endTagStr = ">";
                    // The name returned by saveTheFile is prefixed with the web folder path, and
                    // that value takes the place of the old file name in the content.
                    String newFileName = filepath + upload.saveTheFile(FileFieldName, true);
                    if (insetflag) {
                        String FileExtension = upload.getFile(FileFieldName).getFileNameExtension();
                        Content = StringUtils.replaceObject(Content, FileExtension, oldFileName, newFileName, startTagStr,
                                propStr, endTagStr);
                    } else {
                        Content = StringUtils.replaceObject(Content, "", oldFileName, newFileName, startTagStr, propStr,
                                endTagStr);
                    }
                }
            }
            return Content;
        } catch (Exception ex) {
            // Content is reassigned after each file, so after an exception the replacements
            // already made are kept and returned.
            System.err.print("getUploadedContent error:" + ex.getMessage());
            return Content;
        }
    }

    // 返回紧急程度
    public String getUrgent() {
        String UrgentStr = "一般";
        if (size() > 0) {
            if (get("Urgent").toString().compareTo("1") == 0) {
                UrgentStr = "紧急";
            } else if (get("Urgent").toString().compareTo("2") == 0) {
                UrgentStr = "特急";
            } else {
                UrgentStr = "一般";
            }
        }
        return UrgentStr;
    }

    // 取得用户选项列表:
    public String getUserOptionList(int CurrentUserID) {
        String tempStr = "";
        try {
            conn = DbConnectionManager.getConnection();
            stmt = conn.createStatement();
            // Only users with UserPassed=1 are listed. Names are escaped, and each option ends
            // with CRLF rather than the plain newline used for teams.
            sql = "select UserID,UserTrueName from act_user where UserPassed=1 order by UserID";
            rs = stmt.executeQuery(sql);
            while (rs.next()) {
                String selectedStr = "";
                if (rs.getInt("UserID") == CurrentUserID) {
                    selectedStr = "selected";
                } else {
                    selectedStr = "";
                }
                tempStr = tempStr + "<option value='" + rs.getInt("UserID") + "' " + selectedStr + ">"
                        + escapeText(rs.getString("UserTrueName")) + "</option>\r\n";
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.print("getUserOptionList err:" + ex.getMessage());
            closeAll();
        }
        return tempStr;
    }

    // 根据参数查询.
    public int getUserStatCount(int UserID, int PublishType, int CurrentPhaseID, int operation1, int DoneMark,
            int operation2) {
        /*
         * operation1: 0,等于CurrentPhaseID;1,大于CurrentPhaseID;-1,小于CurrentPhaseID;2,阶段不是20/40/60;-2,阶段是20/40/60.
         * operation2: 0,等于DoneMark;1,大于DoneMark;-1,小于DoneMark.
         */
        int count = 0;
        try {
            boolean isSuperManager = false;
            int j = 0;
            isSuperManager = RoleUser.isRoleUser(UserID, "公文系统管理员");
            // The visibility clause admits records addressed to the user, plus team-wide records
            // (c.UserID=0) of led teams for which Role.isRole returns false. For user 7 leading
            // teams 3 and 5, with only 5 passing isRole, it becomes (c.UserID=7 or ( c.UserID=0
            // and ( c.TeamID=3))). With no such team it is just c.UserID=7.
            Vector UserTeamIDs = TeamUser.getUserLeaderTeamIDs(UserID);
            String tempStr1 = "c.UserID=" + UserID;
            String tempStr2 = " or ( c.UserID=0 and (";
            for (int i = 0; i < UserTeamIDs.size(); i++) {
                if (!Role.isRole(Integer.parseInt(UserTeamIDs.get(i).toString()))) {
                    j++;
                    if (j == 1) {
                        tempStr2 += " c.TeamID=" + UserTeamIDs.get(i).toString();
                    } else {
                        tempStr2 += " or c.TeamID=" + UserTeamIDs.get(i).toString();
                    }
                }
            }
            tempStr2 += "))";
            String tempStr;
            if (j == 0) {
                tempStr = tempStr1;
            } else {
                tempStr = "(" + tempStr1 + tempStr2 + ")";
            }
            sql = "select count(*) from act_document as a,act_docuser as c,act_doctype as e where a.documentid=c.documentid and e.typeid=a.typeid";
            // A PublishType below 0 adds no type filter. operation1 and operation2 values other
            // than those listed add no phase or DoneMark filter.
            if (PublishType > -1) {
                sql = sql + " and e.PublishType=" + PublishType;
            }
            if (operation1 == 0) {
                sql = sql + " and a.CurrentPhaseID=" + CurrentPhaseID;
            } else if (operation1 == 1) {
                sql = sql + " and a.CurrentPhaseID>" + CurrentPhaseID;
            } else if (operation1 == -1) {
                sql = sql + " and a.CurrentPhaseID<" + CurrentPhaseID;
            } else if (operation1 == 2) {
                sql = sql + " and a.CurrentPhaseID<>20 and a.CurrentPhaseID<>40 and a.CurrentPhaseID<>60";
            } else if (operation1 == -2) {
                sql = sql + " and (a.CurrentPhaseID=20 or a.CurrentPhaseID=40 or a.CurrentPhaseID=60)";
            }
            if (operation2 == 0) {
                sql = sql + " and c.DoneMark=" + DoneMark;
            } else if (operation2 == 1) {
                sql = sql + " and c.DoneMark>" + DoneMark;
            } else if (operation2 == -1) {
                sql = sql + " and c.DoneMark<" + DoneMark;
            }
            // 普通用户则与当前的UserID有关系.
            if (UserID != 0) {
                // When UserID is 0 this clause is skipped, and the count covers every user's
                // records.
                sql = sql + " and " + tempStr;
            }
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            // count(*) returns a single row; count keeps its value, or stays 0 when the query
            // fails.
            while (rs.next()) {
                count = rs.getInt(1);
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getUserStatCount err:" + ex.getMessage());
            closeAll();
        }
        return count;
    }

    /**
     * Builds at most five HTML lines for the user's document records, newest SentTime first. Each
     * line holds a date, a link to a phase-dependent display page and the type name.
     */
    public String getDocHtmlLi(int UserID, int DoneType, int DocType) {
        /*
         * DoneType是已办事宜类型, -1 全部, 0 未办事宜, 1 在办事宜, 2 已办事宜. DocType是公文类型, -1是所有类型.
         */
        String Html = "";
        try {
            RoleUser.isRoleUser(UserID, "公文系统管理员");
            int j = 0;
            // Unlike getUserStatCount, the visibility clause built here is always added, so a
            // UserID of 0 does not widen the list to all users.
            Vector UserTeamIDs = TeamUser.getUserLeaderTeamIDs(UserID);
            String tempStr1 = "c.UserID=" + UserID;
            String tempStr2 = " or ( c.UserID=0 and (";
            String tempStr = "";
            for (int i = 0; i < UserTeamIDs.size(); i++) {
                if (!Role.isRole(Integer.parseInt(UserTeamIDs.get(i).toString()))) {
                    j++;
                    if (j == 1) {
                        tempStr2 += " c.TeamID=" + UserTeamIDs.get(i).toString();
                    } else {
                        tempStr2 += " or c.TeamID=" + UserTeamIDs.get(i).toString();
                    }
                }
            }
            tempStr2 += "))";
            if (j == 0) {
                tempStr = tempStr1;
            } else {
                tempStr = "(" + tempStr1 + tempStr2 + ")";
            }
            // The join requires a current content row (currentmark=1), so documents without one
            // are not listed.
            sql = "select a.*,c.*,d.*,e.* from act_document as a,act_doccontent as b,act_docuser as c,act_docphase as d,act_doctype as e where b.documentid=a.documentid and b.currentmark=1 and a.documentid=c.documentid and d.phaseid=c.phaseid and e.typeid=a.typeid";
            // DoneType -1 takes every DoneMark from 0 up and 0 or 1 match exactly. Any other
            // value, such as 2 or -3, takes DoneMark above 1.
            if (DoneType == -1) {
                sql = sql + " and c.DoneMark>-1";
            } else if (DoneType < 2 && DoneType > -1) {
                sql = sql + " and c.DoneMark=" + DoneType;
            } else {
                sql = sql + " and c.DoneMark>1";
            }
            if (DocType > -1) {
                sql = sql + " and a.typeid=" + DocType;
            }
            sql = sql + " and " + tempStr + " order by c.SentTime desc";
            conn = DbConnectionManager.getConnection();
            pstmt = conn.prepareStatement(sql);
            rs = pstmt.executeQuery();
            int i = 0;
            while (rs.next()) {
                i++;
                // Each line starts with a styled glyph, then the SentTime as month and day.
                Html += "<span style='font-family:Webdings'>4</span> ";
                // A null SentTime makes format throw. The exception is caught and the lines built
                // so far are returned.
                Date date = rs.getDate("SentTime");
                SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 ");
                Html += fmt.format(date);
                // Records with a phase above 20 open DocumentExecute2Show.jsp and the rest open
                // DocumentExecute1Show.jsp; both links pass DocumentID and DocUserID.
                if (rs.getInt("PhaseID") > 20) {
                    Html += "<a href=\"/prog/document/DocumentExecute2Show.jsp?DocumentID="
                            + rs.getString("DocumentID") + "&DocUserID=" + rs.getString("DocUserID")
                            + "\" class=a3>" + escapeText(rs.getString("Title")) + "</a>";
                } else {
                    Html += "<a href=\"/prog/document/DocumentExecute1Show.jsp?DocumentID="
                            + rs.getString("DocumentID") + "&DocUserID=" + rs.getString("DocUserID")
                            + "\" class=a3>" + escapeText(rs.getString("Title")) + "</a>";
                }
                Html += "【" + escapeText(rs.getString("TypeName")) + "】<br>";
                // The check follows the append, so the fifth row is added before the loop stops,
                // giving at most five lines.
                if (i > 4) {
                    break;
                }
            }
            rs.close();
            pstmt.close();
            conn.close();
        } catch (Exception ex) {
            System.err.println("getDocHtmlLi err:" + ex.getMessage());
            closeAll();
        }
        return Html;
    }

    // 将纯文本转为可在网页中显示的文本
    private static String escapeText(String text) {
        // Null stays null, which the string concatenation in the callers turns into the text
        // "null".
        return text == null ? null : StringUtils.escapeHTMLTags(text);
    }

    // 出错时释放数据库资源
    private void closeAll() {
        // Called from the catch blocks of the database methods, and passes whatever rs, pstmt and
        // conn hold at that moment.
        DbConnectionManager.close(rs, pstmt, conn);
    }
}
