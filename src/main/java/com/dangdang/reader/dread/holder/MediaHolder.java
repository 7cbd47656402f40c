/*
 * Turns a page's media reference into something a player can open. http and https addresses are
 * returned as they are. Anything else is taken as an entry path inside the book's zip file and
 * copied byte for byte to the image cache dir. Only the last copy is tracked, and a new copy or
 * deleteLast removes the earlier one first.
 */
package com.dangdang.reader.dread.holder;

import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The audio or video of a book page, played from a file: media on the net is played from its
 * address; media inside the book file is copied out, as stored there, to one file at a time, which
 * goes when the next one comes or the media stops.
 */
public class MediaHolder {

	public enum MediaType {
		Audio("audio/mpeg"), Video("video/mp4");

		private final String mimeType;

		MediaType(String mimeType) {
			this.mimeType = mimeType;
		}

		public String getMimeType() {
			return mimeType;
		}
	}

	/**
	 * Absolute path of the file copied out last, null when none is kept.
	 */
	private String lastPath;

	public String getMediaPath(MediaType type, String netUrl, String bookFile) {
		if (netUrl == null) {
			return null;
		}
		if (netUrl.startsWith("http://") || netUrl.startsWith("https://")) {
			return netUrl;
		}
		// The earlier copy goes before the new one is made, so even when this copy fails no
		// earlier file is left behind.
		deleteLast();
		// Zip entry names have no leading slash, so "/audio/a.mp3" is looked up as "audio/a.mp3".
		String entryName = netUrl.startsWith("/") ? netUrl.substring(1) : netUrl;
		ZipFile zip = null;
		try {
			zip = new ZipFile(bookFile);
			ZipEntry entry = zip.getEntry(entryName);
			if (entry == null) {
				LogM.e("MediaHolder", " no media " + entryName);
				return null;
			}
			String name = new File(entryName).getName();
			// The name joins the type with the entry's last path part, e.g. media_Audio_a.mp3. Two
			// entries of one type with the same last part therefore write to the same file.
			File out = new File(DangdangFileManager.getImageCacheDir(), "media_" + type.name() + "_" + name);
			InputStream in = zip.getInputStream(entry);
			OutputStream os = new FileOutputStream(out);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			os.close();
			in.close();
			lastPath = out.getAbsolutePath();
			return lastPath;
		} catch (Exception e) {
			LogM.e("MediaHolder", " getMediaPath " + e);
			return null;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/** The media copied out last is no longer needed. */
	public void deleteLast() {
		if (lastPath != null) {
			new File(lastPath).delete();
			lastPath = null;
		}
	}
}
