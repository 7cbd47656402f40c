/*
 * A stateless parser that is the counterpart of ReadTimeInfoUtil's writer and uses the same keys.
 * A missing field or bad input gives 0 instead of an exception.
 */
package com.dangdang.reader.cloud;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 从阅读时间信息中读出开始阅读和读完的时间（见{@link ReadTimeInfoUtil}）
 */
public final class ReadTimeInfoHelper {
	private ReadTimeInfoHelper() {
	}

	/**
	 * @return {开始时间, 读完时间}，没有的为0
	 */
	public static long[] parseStartEndTimeFromReadTimeInfo(String readTimeInfo) {
		long[] times = new long[2];
		// Null or empty input returns {0, 0} without trying to parse it.
		if (TextUtils.isEmpty(readTimeInfo)) {
			return times;
		}
		try {
			JSONObject json = new JSONObject(readTimeInfo);
			times[0] = json.optLong(ReadTimeInfoUtil.KEY_START_TIME, 0);
			times[1] = json.optLong(ReadTimeInfoUtil.KEY_END_TIME, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}
}
