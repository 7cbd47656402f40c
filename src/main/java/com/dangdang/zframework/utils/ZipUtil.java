/*
 * Extracts every entry of a zip into a target directory, creating directories as needed and
 * copying each file through one shared 8 KB buffer. An entry whose resolved path falls outside the
 * target stops the whole run with an IOException, and the entries already written stay on disk.
 * Existing files are overwritten.
 */
package com.dangdang.zframework.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * zip 解压
 */
public class ZipUtil {

	/**
	 * 把 zipPath 中的所有条目解到 toDir 下（保持目录结构）
	 */
	public static void unZip(String zipPath, String toDir) throws IOException {
		File dir = new File(toDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		ZipFile zipFile = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buffer = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(dir, entry.getName());
				// Canonical paths resolve ".." and symbolic links, so an entry named "../x"
				// resolves outside the target and is rejected below.
				String dirPath = dir.getCanonicalPath();
				String outPath = out.getCanonicalPath();
				// Checking against the path plus a separator stops a sibling such as "/data/out2"
				// from passing as a prefix of "/data/out".
				if (!outPath.equals(dirPath) && !outPath.startsWith(dirPath + File.separator)) {
					throw new IOException("Zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent directories are created even when the zip lists no directory entries for
				// them.
				File parent = out.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zipFile.getInputStream(entry);
				OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						os.write(buffer, 0, len);
					}
				} finally {
					// Closing in finally releases both streams even when a copy fails partway,
					// though the partly written file remains.
					os.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
