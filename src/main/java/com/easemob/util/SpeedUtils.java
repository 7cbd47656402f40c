package com.easemob.util;

/**
 * 传输速率，使用时间等计算
 * 
 */
public final class SpeedUtils {

	/**
	 * 计算传输的速度
	 * 
	 * @param transferedBytes
	 *            已经传输的byte个数
	 * @param timeSpend
	 *            已经用的时间 ， 毫秒
	 * @return 速度 byte/s
	 */
	public static int getSpeed(long transferedBytes, long timeSpend) {
		return (int) (((float) transferedBytes) / (timeSpend / 1000f));
	}

	/**
	 * 已经用的时间毫秒,作为分母，如果=0，直接就返回1
	 */
	public static int getTimeSpendSecond(long startTime) {
		// The long difference is narrowed to int.
		int ret = (int) (System.currentTimeMillis() - startTime);
		return ret == 0 ? 1 : ret;
	}

}
