/*
 * Holds an uploaded file's name, size and text content (dataContent, inherited from TextData) and
 * writes that content to disk. save and saveAs both strip any path from the name with baseName.
 * They then call checkBeforeSaved, which refuses an existing file unless overWrite is set and
 * creates the target directory, and finally write the content. The encoding field controls how the
 * name is re-read before saving.
 */
package net.lanvabex.campus.file;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileData extends TextData {
    private String fileName = "";
    private int fileSize;
    private boolean overWrite = false;
    private String encoding = "iso-8859-1";

    /**
     * Throws UploadException when the target exists and overWrite is false, or when the missing
     * directory cannot be created; success starts true so an existing directory passes.
     */
    protected void checkBeforeSaved(String fileName, String directory)
            throws UploadException {
        boolean success = true;

        File checkFile = new File(directory + "/" + fileName);
        if (checkFile.exists() && !overWrite) {
            throw new UploadException("文件：" + fileName +
                    "已经存在");
        } else {
            checkFile = null;
        }

        File fileDirectory = new File(directory);
        if (!fileDirectory.exists()) {
            success = fileDirectory.mkdirs();
        }

        fileDirectory = null;

        if (success == false) {
            throw new UploadException("文件路径：" + directory +
                    "没有创建成功");
        }

    }

    public String getEncoding() {
        return encoding;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Returns the text after the last dot, lower-cased, or "" when there is no dot; "Report.TXT"
     * gives "txt" and "a.tar.gz" gives "gz".
     */
    public String getFileNameExtension() {
        String extension = "";
        int pos = fileName.lastIndexOf(".");
        if (pos > -1) {
            extension = fileName.substring(pos + 1);
        }
        extension = extension.toLowerCase();
        return extension;
    }

    /**
     * Anything under 1024 bytes reports "1K"; above 1024 KB it truncates to megabytes, so
     * 2,000,000 bytes gives k=1953 and then "1M", while exactly 1024 KB stays "1024K".
     */
    public String getFileSize() {
        String str = "";
        int k = fileSize / 1024;

        if (k == 0) {
            k = 1;
        }

        if (k > 1024) {
            k = k / 1024;
            str = String.valueOf(k) + "M";
        } else {
            str = String.valueOf(k) + "K";
        }

        return str;
    }

    public boolean getOverWrite() {
        return overWrite;
    }

    public boolean hasFileContent() {
        int length = this.dataContent.length();
        if (length > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void save(String directory) throws FileNotFoundException,
            IOException, UploadException {

        String file = "";
        // The name's bytes in encoding are decoded again with the platform default charset, then
        // any directory prefix is removed.
        String newFileName = baseName(new String(fileName.getBytes(encoding)));
        checkBeforeSaved(newFileName, directory);
        file = directory + "/" + newFileName;
        FileOutputStream fileOut = new FileOutputStream(file);
        try {
            DataOutputStream outStream = new DataOutputStream(fileOut);
            // writeBytes keeps only the low eight bits of each char.
            outStream.writeBytes(this.dataContent);
            outStream.close();
        } finally {
            fileOut.close();
        }
    }

    public void saveAs(String newFileName, String directory)
            throws FileNotFoundException, IOException, UploadException {
        String file = "";
        // fall back to the current name when no new one is given
        String sourceName = (newFileName != null) ? newFileName : fileName;
        newFileName = baseName(new String(sourceName.getBytes(encoding)));
        checkBeforeSaved(newFileName, directory);

        file = directory + "/" + newFileName;
        FileOutputStream fileOut = new FileOutputStream(file);
        try {
            DataOutputStream outStream = new DataOutputStream(fileOut);
            outStream.writeBytes(this.dataContent);
            outStream.close();
        } finally {
            fileOut.close();
        }
        // The name changes only after the write finished without an exception.
        fileName = newFileName;
    }

    public void setEncoding(String srcEncoding) {
        encoding = srcEncoding;
    }

    /**
     * Cuts at the last forward or back slash; with neither, pos is -1 and the whole name is kept.
     */
    private static String baseName(String name) {
        int pos = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(pos + 1);
    }

    public void setFileName(String newFileName) {
        fileName = newFileName;
    }

    public void setFileSize(int newFileSize) {
        fileSize = newFileSize;
    }

    public void setOverWrite(boolean newOverWrite) {
        overWrite = newOverWrite;
    }
}
