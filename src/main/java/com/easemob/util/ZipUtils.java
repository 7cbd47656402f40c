/*
 * Builds a ZIP archive from a file or a directory tree. zip opens the output stream and hands the
 * root to addEntry. addEntry recurses through directories and passes each regular file to
 * writeFileEntry, which copies that file's bytes into one entry. zip closes the stream after the
 * walk finishes.
 */
package com.easemob.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** ZIP文件的操作类 */
public final class ZipUtils {
	// 向Zip文件中写文件
	private static void addEntry(File fileToZip, ZipOutputStream zipOut,
			String basePath) throws IOException {
		// Missing paths and directories whose listFiles returns null are skipped silently rather
		// than failing the archive.
		if (!fileToZip.exists())
			return;
		if (fileToZip.isDirectory()) {
			File afiles[] = fileToZip.listFiles();
			if (afiles == null)
				return;
			int i = 0;
			for (int j = afiles.length; i < j; i++) {
				File file1 = afiles[i];
				// Child paths are joined with a backslash, so starting from an empty basePath a
				// child named a.txt gets the path \a.txt.
				addEntry(file1, zipOut, basePath + "\\" + file1.getName());
			}

		} else {
			writeFileEntry(fileToZip, zipOut, basePath);
		}
	}

	/**
	 * 向Zip文件中写一个文件
	 * 
	 * @param fileToZip
	 *            要写入Zip文件的文件
	 * @param zipOut
	 *            要写入的ZipOutputStream
	 * @param basePath
	 *            ZipEntry的path
	 * @throws IOException
	 */
	private static void writeFileEntry(File fileToZip, ZipOutputStream zipOut,
			String basePath) throws IOException {
		// Copies through a 1 MiB buffer (1024 * 1024 = 1048576 bytes), chunk by chunk, until read
		// returns -1.
		int size = 1024 * 1024;
		byte datas[] = new byte[size];
		BufferedInputStream origin = new BufferedInputStream(
				new FileInputStream(fileToZip), size);
		String path = "".equals(basePath) ? fileToZip.getName() : basePath
				+ "\\" + fileToZip.getName();
		// The entry name is basePath as passed in, or the file name when basePath is empty.
		ZipEntry zipEntry = new ZipEntry("".equals(basePath) ? fileToZip.getName() : basePath);
		zipOut.putNextEntry(zipEntry);
		int count;
		while ((count = origin.read(datas)) != -1) {
			zipOut.write(datas, 0, count);
		}
		origin.close();

		zipOut.flush();
		zipOut.closeEntry();
	}

	/**
	 * 待压缩的文件夹生成压缩包
	 * 
	 * @param originFile
	 *            要压缩的文件夹文件
	 * @param zipFile
	 *            要压缩生成的文件文件
	 * @throws IOException
	 */
	public static void zip(File originFile, File zipFile) throws IOException {
		// If the origin does not exist, no zip file is created at all.
		if (originFile.exists()) {
			int size = 1024 * 1024;
			ZipOutputStream zipOut = new ZipOutputStream(
					new BufferedOutputStream(new FileOutputStream(zipFile),
							size));
			String basePath = "";
			addEntry(originFile, zipOut, basePath);
			zipOut.flush();
			zipOut.close();
		}
	}
}
