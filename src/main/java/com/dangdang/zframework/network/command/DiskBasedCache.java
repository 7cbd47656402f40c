/*
 * Stores each cache entry as one file under a root directory, as a fixed binary record written
 * with DataOutputStream and read back in the same field order. put first prunes the
 * oldest-modified files when the directory would reach its byte limit, then writes. get rebuilds
 * an Entry and deletes any file it cannot parse. All public methods are synchronized on the
 * instance, so reads, writes and pruning never interleave. initialize should run first so the
 * directory exists.
 */
package com.dangdang.zframework.network.command;

import com.dangdang.zframework.log.LogM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * 把缓存写到指定目录中，一个请求一个文件；总大小超出上限时先删最旧的文件
 */
public class DiskBasedCache implements Cache {

	private static final int DEFAULT_DISK_USAGE_BYTES = 5 * 1024 * 1024;

	private final File mRootDirectory;
	private final int mMaxCacheSizeInBytes;

	public DiskBasedCache(File rootDirectory) {
		this(rootDirectory, DEFAULT_DISK_USAGE_BYTES);
	}

	public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		mRootDirectory = rootDirectory;
		mMaxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	@Override
	public synchronized void initialize() {
		// A failed mkdirs is only logged; later puts then fail when opening the file, and get
		// treats missing files as misses.
		if (!mRootDirectory.exists() && !mRootDirectory.mkdirs()) {
			LogM.e("Unable to create cache dir " + mRootDirectory.getAbsolutePath());
		}
	}

	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		DataInputStream in = null;
		try {
			in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
			// The file name is only a hash of the key, so two keys can map to one file; comparing
			// the stored key turns such a collision into a miss.
			if (!key.equals(in.readUTF())) {
				return null;
			}
			Entry entry = new Entry();
			entry.code = in.readInt();
			String etag = in.readUTF();
			// An empty etag on disk stands for null, mirroring how put writes a null etag as an
			// empty string.
			entry.etag = etag.length() == 0 ? null : etag;
			entry.serverDate = in.readLong();
			entry.ttl = in.readLong();
			entry.softTtl = in.readLong();
			int headerCount = in.readInt();
			Map<String, String> headers = new HashMap<String, String>();
			for (int i = 0; i < headerCount; i++) {
				headers.put(in.readUTF(), in.readUTF());
			}
			entry.responseHeaders = headers;
			// The length prefix sizes the array; if the file is shorter, readFully throws
			// EOFException, which lands in the catch and deletes the file.
			byte[] data = new byte[in.readInt()];
			in.readFully(data);
			entry.data = data;
			return entry;
		} catch (IOException e) {
			LogM.e(e.toString());
			// A corrupt or truncated file is removed so the next get for this key is a plain miss
			// instead of another failure.
			file.delete();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public synchronized void put(String key, Entry entry) {
		// Entries without data are ignored: nothing is written and any existing file for the key
		// stays as it is.
		if (entry == null || entry.data == null) {
			return;
		}
		// Pruning runs before the write and counts only the body length toward the new space, not
		// the key, etag or headers.
		pruneIfNeeded(entry.data.length);
		File file = getFileForKey(key);
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			// writeUTF throws for strings over 65535 encoded bytes; that IOException is caught
			// below and the partly written file is deleted.
			out.writeUTF(key);
			out.writeInt(entry.code);
			out.writeUTF(entry.etag == null ? "" : entry.etag);
			out.writeLong(entry.serverDate);
			out.writeLong(entry.ttl);
			out.writeLong(entry.softTtl);
			Map<String, String> headers = entry.responseHeaders;
			// A null header map is written as a zero count, which get reads back as an empty map.
			if (headers == null) {
				out.writeInt(0);
			} else {
				out.writeInt(headers.size());
				for (Map.Entry<String, String> header : headers.entrySet()) {
					out.writeUTF(header.getKey());
					out.writeUTF(header.getValue());
				}
			}
			out.writeInt(entry.data.length);
			out.write(entry.data);
		} catch (IOException e) {
			LogM.e(e.toString());
			file.delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Sums the sizes of every file in the directory, including files this class did not write. A
	 * directory that cannot be listed skips pruning.
	 */
	private void pruneIfNeeded(int neededSpace) {
		File[] files = mRootDirectory.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		// With the default 5 MB limit (5242880 bytes), 4.9 MB on disk plus a 200 KB body reaches
		// the limit, so pruning starts.
		if (total + neededSpace < mMaxCacheSizeInBytes) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				return lhs.lastModified() < rhs.lastModified() ? -1 : (lhs.lastModified() == rhs.lastModified() ? 0 : 1);
			}
		});
		for (File f : files) {
			total -= f.length();
			f.delete();
			// Files are deleted oldest first until the total plus the new body drops below 90% of
			// the limit. With 5 MB that means under 4718592 bytes, which leaves headroom for later
			// puts.
			if (total + neededSpace < mMaxCacheSizeInBytes * 0.9f) {
				break;
			}
		}
	}

	private File getFileForKey(String key) {
		// The name joins the hash codes of the key's two halves. Key "abcd" gives 3105 for "ab"
		// and 3169 for "cd", so the file is "31053169"; negative hashes keep their minus sign.
		int firstHalfLength = key.length() / 2;
		String localFilename = String.valueOf(key.substring(0, firstHalfLength).hashCode());
		localFilename += String.valueOf(key.substring(firstHalfLength).hashCode());
		return new File(mRootDirectory, localFilename);
	}
}
