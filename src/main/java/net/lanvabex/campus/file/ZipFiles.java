/*
 * Builds zip archives from a single file, a folder tree or a list of paths, and extracts either
 * one named entry or a whole archive into a folder. Every byte transfer goes through copy, which
 * reuses the instance's buffer and bytesRead fields, so calls on one instance share that state and
 * must not overlap. Folder archiving recurses through addFolderEntries. Both extract methods pass
 * each target path through isWithin and skip entries that would land outside the output folder.
 * I/O errors are printed to standard error and then rethrown.
 */
package net.lanvabex.campus.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipFiles {
  int bytesRead;
  byte[] buffer = new byte[1024];
  /**
   * Each field is set by a public method to its latest argument and read back only within that
   * same call.
   */
  String zipName, fileName, entryName;

  public ZipFiles() {
  }

  /**
   * Tests whether target is base itself or lies beneath it, comparing canonical paths so that "."
   * and ".." segments are resolved before the check.
   */
  private static boolean isWithin(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    if (targetPath.equals(basePath))
      return true;
    // Appending the separator makes the test match whole path segments: with base /data/out,
    // /data/out/a.txt passes but /data/output/a.txt fails, even though it shares the raw string
    // prefix.
    String prefix = basePath.endsWith(File.separator) ? basePath :
        basePath + File.separator;
    return targetPath.startsWith(prefix);
  }

  // Copies in to out and closes in, also when the copy fails; out stays open.
  private void copy(InputStream in, OutputStream out) throws IOException {
    try {
      // read returns -1 only at end of stream; a read of 0 bytes writes nothing and the loop goes
      // on.
      while ( (bytesRead = in.read(buffer)) != -1) {
        out.write(buffer, 0, bytesRead);
      }
    }
    finally {
      in.close();
    }
  }

  /**
   * Writes every child of folder into zip, naming each entry as the parent entry's name plus the
   * child's name. Files get their content copied, while subfolders get an entry ending in "/" and
   * are recursed into. A folder holding a.txt and img/b.png, started with an empty root entry,
   * yields "a.txt", "img/" and "img/b.png".
   */
  private void addFolderEntries(ZipOutputStream zip, ZipEntry parentEntry,
                                File folder) throws IOException {
    try {
      File[] flist = folder.listFiles();
      for (int i = 0; i < flist.length; i++) {
        if (flist[i].isFile()) {
          ZipEntry entry = new ZipEntry(parentEntry.getName() +
                                        flist[i].getName());
          zip.putNextEntry(entry);
          // copy closes the FileInputStream but leaves zip open for the next entry.
          copy(new FileInputStream(flist[i]), zip);
        } else {
          ZipEntry entry = new ZipEntry(parentEntry.getName() +
                                        flist[i].getName() + "/");
          zip.putNextEntry(entry);
          addFolderEntries(zip, entry, flist[i]);
        }

      }

    }
    catch (IOException ex) {
      System.err.println("createZipFile err:" + ex.getMessage());
      throw ex;
    }
  }

  /**
   * 压缩文件从文件或者文件夹
   * @param zipName String
   * @param fileORdir String
   * @throws IOException
   */
  public void createZipFile(String zipName, String fileORdir) throws IOException {
    // Any existing archive is deleted before anything else, so a missing source leaves no archive
    // at all.
    File zipFile = new File(zipName);
    if (zipFile.exists())
      zipFile.delete();
    File f = new File(fileORdir);
    if (f.exists()) {
      if (f.isFile()) {
        try {
          ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
          try {
            // The entry takes only the file's simple name, so the archive holds one top-level
            // entry with no folder path.
            ZipEntry entry = new ZipEntry(f.getName());
            zip.putNextEntry(entry);
            copy(new FileInputStream(f), zip);
          }
          finally {
            zip.close();
          }
        }
        catch (FileNotFoundException ex) {
          System.err.println(ex.getMessage());
          throw ex;
        }
        catch (IOException ex) {
          System.err.println(ex.getMessage());
          throw ex;
        }
      } else {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
          // The empty root entry makes the folder's children top-level entries; the folder itself
          // gets no entry.
          addFolderEntries(zip, new ZipEntry(""), f);
        }
        finally {
          zip.close();
        }
      }
    }
  }

  /**
   * 压缩文件从字符串列表
   * @param newZipName String
   * @param newFileName String[]
   * @throws IOException
   */
  public void createZipFile(String newZipName, String[] newFileName) throws
      IOException {
    zipName = newZipName;
    try {
      ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipName));
      try {
        for (int i = 0; i < newFileName.length; i++) {
          //读入需要下载的文件的内容，打包到zip文件

          fileName = newFileName[i];
          // Each entry is named by the path exactly as given, so "logs/a.txt" keeps its folder
          // part inside the archive. The same path given twice makes putNextEntry throw a
          // ZipException.
          ZipEntry entry = new ZipEntry(fileName);
          zip.putNextEntry(entry);
          copy(new FileInputStream(fileName), zip);
        }
      }
      finally {
        zip.close();
      }
    }
    catch (IOException ex) {
      System.err.println("createZipFile err:" + ex.getMessage());
      throw ex;
    }
  }

  /**
   * 解开一个zip文件
   * @param newZipName String 被解压的XX.zip
   * @param outpath String 解压到哪个文件夹XXX/
   * @param newEntryName String 被解压的XX.zip里面有个XXX.jpg
   * @throws IOException
   */
  public void extractZipFile(String newZipName, String outpath, String
                             newEntryName) throws IOException {
    zipName = newZipName;
    entryName = newEntryName;
    try {
      //打开zip文件以便读取
      ZipFile zip = new ZipFile(zipName);
      try {
        ZipEntry entry = zip.getEntry(entryName);
        // The target is outpath and the entry name joined as plain strings, so outpath must end
        // with a separator, as in XXX/. An entry that is absent, or whose target falls outside
        // outpath, is skipped without any error.
        if (entry != null &&
            isWithin(new File(outpath), new File(outpath + entry.getName()))) {
          //输出目标文件
          FileOutputStream file = new FileOutputStream(outpath + entry.getName());
          try {
            //打开要解压的压缩文件，写入相应的文件
            copy(zip.getInputStream(entry), file);
          }
          finally {
            file.close();
          }
        }
      }
      finally {
        zip.close();
      }
    }
    catch (IOException ex) {
      System.err.println("extractZipFile err:" + ex.getMessage());
      throw ex;
    }

  }

  public void extractZipFiles(String newZipName, String outpath) throws IOException {
    zipName = newZipName;

    // A plain file at outpath is deleted and replaced by a folder of that name; a missing folder
    // is created together with its parents.
    File foutdir = new File(outpath);
    if (foutdir.exists()) {
      if (!foutdir.isDirectory()) {
        foutdir.delete();
        foutdir.mkdirs();
      }
    }
    else{
      foutdir.mkdirs();
    }

    try {
      //打开zip文件以便读取
      ZipFile zip = new ZipFile(zipName);
      try {
      Enumeration list = zip.entries();
      while (list.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) list.nextElement();
        if (entry != null) {
          // A separator is inserted here, unlike in extractZipFile, so outpath may be given with
          // or without a trailing one.
          String FileName = outpath + File.separator +
                            entry.getName();
          // Entries whose resolved target lies outside the output folder are skipped, and
          // extraction continues with the next entry.
          if (!isWithin(new File(outpath + File.separator), new File(FileName)))
            continue;
          if(entry.isDirectory()){
             File file = new File(FileName);
             if(!file.exists()){
               file.mkdirs();
             }
          }
          else{
            // Parent folders are created first because an archive need not hold a directory entry
            // for every folder a file sits in.
            File pfile = new File(FileName).getParentFile();
            if(!pfile.exists())
                pfile.mkdirs();
            //输出目标文件
            FileOutputStream file = new FileOutputStream(FileName);
            try {
              //打开要解压的压缩文件，写入相应的文件
              copy(zip.getInputStream(entry), file);
            }
            finally {
              file.close();
            }
          }

        }
      }
      }
      finally {
        zip.close();
      }
    }
    catch (IOException ex) {
      System.err.println("extractZipFiles err:" + ex.getMessage());
      throw ex;
    }
  }


}
