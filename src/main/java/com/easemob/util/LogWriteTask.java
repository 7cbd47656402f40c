/*
 * Appends one timestamped, HTML-escaped log line to the owner's current log file. It first checks
 * the log directory, then asks the owner to prepareLogFile and reads getLogFile. If the file does
 * not exist it creates it, and a freshly created file gets a charset meta header before the
 * paragraph. Every failure ends the task quietly after printing or logging it.
 */
package com.easemob.util;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 使用Android multi-thread，向日志文件中写入日志的任务
 * 
 */

final class LogWriteTask implements Runnable {
	private final String message;
	private final String color;
	final FileLogger owner;

	LogWriteTask(FileLogger owner, String message,
			String color) {
		this.owner = owner;
		this.message = message;
		this.color = color;
	}

	@Override
	public final void run() {
		// Starts true and is cleared when the file already existed or could not be created, so the
		// header is written only at the top of a new file.
		boolean isNeedWriteTag = true;
		try {
			// 日志目录不存在，或不允许写入时，不写日志
			File logDir = owner.getLogDir();
			// A non-null debugMode skips the writability check, so logging goes ahead whenever the
			// directory exists.
			if (logDir == null || !logDir.exists() || (owner.debugMode == null && !owner.checkWritable())) {
				return;
			}
			// 生成当前日志相对的日志文件
			owner.prepareLogFile();
			File dumpFile = owner.getLogFile();
			if (dumpFile == null) {
				return;
			}
			if (!dumpFile.exists()) {
				try {
					dumpFile.createNewFile();
				} catch (IOException e) {
					isNeedWriteTag = false;
					e.printStackTrace();
				}
			} else {
				// 文件已存在时不再写文件头
				isNeedWriteTag = false;
			}
			// Creating the file may have failed, and without a file there is nothing to append to.
			if (!dumpFile.exists()) {
				return;
			}

			// 追加模式写日志
			FileOutputStream out = null;

			try {
				// Append mode keeps the earlier entries, and the finally block closes the stream
				// even when a write fails.
				out = new FileOutputStream(dumpFile, true);
				if (isNeedWriteTag) {
					String tag = "";
					tag += "<header>";
					tag += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">";
					tag += "</header>";
					out.write(tag.getBytes());
				}
				Date now = new Date();
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
				String timestamp = formatter.format(now);

				String realMesage = message.replaceAll(">", "&gt;");
				realMesage = realMesage.replaceAll("<", "&lt;");

				// Example: color "red", message "a<b" gives <p><font color ="red">2020-01-01
				// 10:00:00:123 a&lt;b</p>.
				String msg = "<p><font color =" + "\"" + color + "\"" + ">" + timestamp + " " + realMesage
						+ "</p>";

				out.write(msg.getBytes());

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.e("FileLogger", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("FileLogger", e.getMessage());
		}
	}
}
