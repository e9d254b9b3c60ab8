/*
 * Folder creation, recursive deletion and recursive copying on java.io.File. Deleting and copying
 * both recurse over listFiles. Failures of mkdirs and delete pass silently, because their boolean
 * results are not checked.
 */
package net.lanvabex.campus.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件和文件夹操作：建立、删除、复制。
 */
public class FSO {

	/** 建立文件夹(含上级) */
	public void createFolder(String path) {
		new File(path).mkdirs();
	}

	/** 删除文件，或删除文件夹及其下所有内容 */
	public void deleteFiles(String path) {
		delete(new File(path));
	}

	private void delete(File f) {
		// listFiles returns null for a plain file, which ends the recursion there.
		File[] children = f.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				delete(children[i]);
			}
		}
		// Children go first because File.delete fails on a folder that is not empty.
		f.delete();
	}

	/** 把文件或文件夹(连同其下内容)复制到targetFolder中，名字不变 */
	public void copyFile(File src, File targetFolder) throws IOException {
		File target = new File(targetFolder, src.getName());
		targetFolder.mkdirs();
		if (src.isDirectory()) {
			File[] children = src.listFiles();
			for (int i = 0; i < children.length; i++) {
				// The recursive call creates target through its own mkdirs before it copies into
				// it.
				copyFile(children[i], target);
			}
			// Creates the folder even when src is an empty directory.
			target.mkdirs();
			return;
		}
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		}
		finally {
			in.close();
			out.close();
		}
	}
}
