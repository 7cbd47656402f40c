/*
 * Merges start and end times into the JSON text of the read time info and returns the new text.
 * Other keys already in the text are kept, and the keys are shared with ReadTimeInfoHelper.
 */
package com.dangdang.reader.cloud;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 书的阅读时间信息（shelfbook_5表total_time列的json，和pauseTime在一起）：开始阅读和读完的时间
 */
public final class ReadTimeInfoUtil {
	static final String KEY_START_TIME = "startTime";
	static final String KEY_END_TIME = "endTime";

	private ReadTimeInfoUtil() {
	}

	/**
	 * 写入开始/读完时间；为0的时间不改动原值
	 *
	 * @return 新的阅读时间信息
	 */
	public static String writeStartEndTimeToReadTimeInfo(String readTimeInfo, long startTime, long endTime) {
		JSONObject json;
		try {
			// Text that cannot be parsed is replaced by an empty object, so any other keys it held
			// are lost.
			json = TextUtils.isEmpty(readTimeInfo) ? new JSONObject() : new JSONObject(readTimeInfo);
		} catch (Exception e) {
			json = new JSONObject();
		}
		try {
			// For example, startTime 0 with endTime 900 keeps the stored start and sets the end to
			// 900. Negative times are ignored the same way.
			if (startTime > 0) {
				json.put(KEY_START_TIME, startTime);
			}
			if (endTime > 0) {
				json.put(KEY_END_TIME, endTime);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
