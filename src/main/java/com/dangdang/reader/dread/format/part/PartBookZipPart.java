/*
 * Chapter store for part-read books in which each chapter is downloaded as a zip to its path plus
 * ".zip.tmp". Once the download ends, reNameZip copies the zip's first entry to the chapter path
 * and deletes the zip, and checkChapterExist then looks for that unpacked, non-empty file.
 */
package com.dangdang.reader.dread.format.part;

import android.text.TextUtils;

import com.dangdang.reader.dread.format.Chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The chapters of a serial book read in parts: each comes as a zip holding the chapter's page,
 * which is unpacked to the chapter's own file (its path) once downloaded.
 */
public final class PartBookZipPart extends ZipPart {

	/**
	 * getTmpZipFileName appends this suffix to a chapter path, and reNameZip strips it to get the
	 * path back.
	 */
	private static final String TMP_SUFFIX = ".zip.tmp";

	public PartBookZipPart(String bookId) {
		super(bookId);
	}

	@Override
	public boolean checkChapterExist(Chapter chapter) {
		// Checks the unpacked chapter file, not the zip; a missing, empty or zero-length file
		// means the chapter has to be downloaded.
		return chapter != null && !TextUtils.isEmpty(chapter.getPath()) && checkChapterExist(chapter.getPath(), true);
	}

	@Override
	public boolean isNeedUnZip(String filePath) {
		// Always true: every chapter arrives packed and must be unpacked.
		return true;
	}

	@Override
	public String getTmpZipFileName(String path) {
		return path + TMP_SUFFIX;
	}

	/** Unpacks the page of the downloaded zip to the chapter's file, then drops the zip. */
	@Override
	public boolean reNameZip(String fromPath) {
		// Accepts only names made by getTmpZipFileName; for example, "/d/12.zip.tmp" unpacks to
		// "/d/12". Any other name returns false before the try block, so that file is not deleted.
		if (!fromPath.endsWith(TMP_SUFFIX)) {
			return false;
		}
		File chapterFile = new File(fromPath.substring(0, fromPath.length() - TMP_SUFFIX.length()));
		ZipFile zip = null;
		try {
			zip = new ZipFile(fromPath);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			// An empty zip fails; otherwise only the first entry is copied, and any further
			// entries are ignored.
			if (!entries.hasMoreElements()) {
				return false;
			}
			InputStream in = zip.getInputStream(entries.nextElement());
			OutputStream out = new FileOutputStream(chapterFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (IOException e) {
			// Removes a partly written chapter file so that a non-empty half copy does not pass
			// checkChapterExist.
			chapterFile.delete();
			return false;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
			// The temporary zip is deleted whether the unpack worked or not, so after a failure
			// the chapter must be downloaded again from the start.
			new File(fromPath).delete();
		}
	}
}
