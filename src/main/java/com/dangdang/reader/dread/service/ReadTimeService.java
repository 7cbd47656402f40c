/*
 * Keeps read-time records on disk as a single JSON array that is rewritten whole on every add.
 * addReadTime reads the current list through getReadTimesAll, appends the record and writes the
 * list back, and delReadTimesAll removes the file. All three hold the one static LOCK, so one add
 * cannot interleave with another add or a delete, even across instances. The nested lock taken in
 * addReadTime does not block itself, because Java monitors are reentrant.
 */
package com.dangdang.reader.dread.service;

import com.alibaba.fastjson.JSON;
import com.dangdang.reader.dread.data.ReadTimeRecord;
import com.dangdang.reader.utils.DangdangFileManager;
import com.dangdang.zframework.log.LogM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading times not yet sent to the server: one JSON list in a file of the read directory.
 * The reading screens add a record for each stretch of reading; the upload reads them all and
 * deletes the file once sent.
 */
public class ReadTimeService {

	private static final String FILE_NAME = "read_times.json";
	private static final Object LOCK = new Object();

	/**
	 * Creates the read directory if it is missing, so the first write can open the file; the
	 * result of mkdirs is not checked.
	 */
	private File getFile() {
		File dir = new File(DangdangFileManager.getPreSetReadDir());
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, FILE_NAME);
	}

	public void addReadTime(ReadTimeRecord record) {
		synchronized (LOCK) {
			// A file that is missing, empty or fails to parse yields null here, so the list starts
			// fresh and the write below replaces whatever the file held.
			List<ReadTimeRecord> records = getReadTimesAll();
			if (records == null) {
				records = new ArrayList<ReadTimeRecord>();
			}
			records.add(record);
			FileOutputStream out = null;
			try {
				// Opening without append truncates the file, so the whole list is written each
				// time.
				out = new FileOutputStream(getFile());
				out.write(JSON.toJSONString(records).getBytes("UTF-8"));
			} catch (IOException e) {
				LogM.e(getClass().getSimpleName(), "addReadTime " + e);
			} finally {
				close(out);
			}
		}
	}

	/**
	 * All records kept, or null when there are none.
	 */
	public List<ReadTimeRecord> getReadTimesAll() {
		synchronized (LOCK) {
			File file = getFile();
			// An empty file is treated like a missing one and gives null rather than an empty
			// list.
			if (!file.exists() || file.length() == 0) {
				return null;
			}
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				// read may return fewer bytes than asked for, so the loop goes on until the buffer
				// is full or the stream ends early; only the bytes actually read are parsed.
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return JSON.parseArray(new String(data, 0, read, "UTF-8"), ReadTimeRecord.class);
			} catch (Exception e) {
				LogM.e(getClass().getSimpleName(), "getReadTimesAll " + e);
				return null;
			} finally {
				close(in);
			}
		}
	}

	public void delReadTimesAll() {
		synchronized (LOCK) {
			File file = getFile();
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * Errors on close are swallowed so they never replace the caller's result or exception.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
