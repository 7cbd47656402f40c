/*
 * Finds a cached layout file by a name built from the key, the version, the format and an optional
 * clip rectangle, then deserializes whatever object the file holds. A missing file and an
 * unreadable one both give null, and the caller casts a non-null result to the type it expects.
 */
package com.dangdang.reader.dread.util;

import com.dangdang.reader.dread.jni.BaseJniWarp.ERect;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * Reads a composed book's layout back from the book cache. A cache file is named by the book's
 * product id, its version (bought or not), its kind and, for PDF, the clip rectangle, so a change
 * of any of them finds no file.
 */
public class BookCacheUtil {

	public static Object deSeriBookCache(String cacheDir, String key, int ver, boolean isPdf, ERect rect) {
		File file = new File(cacheDir, getCacheName(key, ver, isPdf, rect));
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Any failure, including a class that no longer matches the stored object, is logged
			// and turned into null.
			return in.readObject();
		} catch (Exception e) {
			LogM.e("BookCacheUtil", " deSeriBookCache " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static String getCacheName(String key, int ver, boolean isPdf, ERect rect) {
		StringBuilder name = new StringBuilder();
		// For key "123", version 1, not a PDF and no rectangle, the name is "123_1_epub". A
		// rectangle appends its left, top, right and bottom, each after an underscore.
		name.append(key).append('_').append(ver).append(isPdf ? "_pdf" : "_epub");
		if (rect != null) {
			name.append('_').append(rect.left).append('_').append(rect.top).append('_').append(rect.right)
					.append('_').append(rect.bottom);
		}
		return name.toString();
	}
}
