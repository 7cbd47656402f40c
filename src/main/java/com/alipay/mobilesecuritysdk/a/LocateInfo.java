/*
 * Collects one location sample from GPS coordinates, GSM cell fields and a WIFI list, plus a tid
 * list. The numeric coordinate setters scale or range-check their input and then share
 * formatCoordinate, while the String setters store values as given with no check. validate accepts
 * the sample when it has either a full GPS pair or a full cell pair.
 */
package com.alipay.mobilesecuritysdk.a;

import com.alipay.mobilesecuritysdk.e.StringUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * @LocateInfo:定位数据
 */
public final class LocateInfo {

	/**
	 * GPS和基站的参照数
	 */
	private final int unitScale = 3600 * 4;

	/**
	 * 定位地址的经纬度范围
	 */
	private final double maxLongitude = 180.0d;
	/**
	 * The setters below treat these bounds as exclusive: a longitude of exactly 180 or -180, or a
	 * latitude of exactly 90 or -90, is rejected.
	 */
	private final double minLongitude = -1 * maxLongitude;
	private final double maxLatitude = 90d;
	private final double minLatitude = -1 * maxLatitude;

	/**
	 * 唯一标识数组
	 */
	private List<String> tid;

	/**
	 * GPS数据
	 */
	private String longitude;
	private String latitude;
	private String time;

	/**
	 * GSM基站数据
	 */
	private String phonetype;
	private String mcc;
	private String mnc;
	private String cid;
	private String lac;

	/**
	 * WIFI数据
	 */
	private List<WifiData> wifi;

	public final List<String> getTid() {
		return tid;
	}

	public final void setTid(List<String> tid) {
		this.tid = tid;
	}

	public final List<WifiData> getWifi() {
		return wifi;
	}

	public final void setWifi(List<WifiData> wifi) {
		this.wifi = wifi;
	}

	public final String getPhonetype() {
		return phonetype;
	}

	public final void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public final String getMcc() {
		return mcc;
	}

	public final void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public final String getMnc() {
		return mnc;
	}

	public final void setMnc(String mnc) {
		this.mnc = mnc;
	}

	/**
	 * 验证数据合法性
	 * 
	 * @return 是否合法
	 */
	public final boolean validate() {
		// Either source is enough on its own. mcc, mnc, phonetype, time, tid and wifi are not
		// checked, so a record with only WIFI data fails.
		return (!StringUtils.isBlank(latitude) && !StringUtils
				.isBlank(longitude))
				|| (!StringUtils.isBlank(cid) && !StringUtils.isBlank(lac));
	}

	/**
	 * 将double格式化为String
	 * 
	 * @return 格式化后的String
	 */
	private static String formatCoordinate(double value) {
        // Rounds half-up to 5 decimal places, then prints through double, so trailing zeros drop:
        // 120.123456 becomes "120.12346" and 30.5 stays "30.5".
        return String.valueOf(new BigDecimal(value).setScale(5,
                BigDecimal.ROUND_HALF_UP).doubleValue());
	}

	public final String getTime() {
		return time;
	}

	public final void setTime(String time) {
		this.time = time;
	}

	public final String getLongitude() {
		return longitude;
	}

	public final void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public final void setLongitude(double longitude) {
		// An out-of-range value is ignored without notice and the previous longitude is kept, so
		// the caller cannot tell that it was dropped.
		if (longitude < maxLongitude && longitude > minLongitude)
			this.longitude = formatCoordinate(longitude);
	}

	public final void setLongitude(int longitude) {
		// Divides by unitScale (14400) before the range check, so 1728000 gives 120.0, which is
		// stored as "120.0".
		setLongitude(longitude / (double) unitScale);
	}

	public final String getLatitude() {
		return latitude;
	}

	public final void setLatitude(double latitude) {
		if (latitude < maxLatitude && latitude > minLatitude)
			this.latitude = formatCoordinate(latitude);
	}

	public final void setLatitude(int latitude) {
		setLatitude(latitude / (double) unitScale);
	}

	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public final String getCid() {
		return cid;
	}

	public final void setCid(String cid) {
		this.cid = cid;
	}

	public final String getLac() {
		return lac;
	}

	public final void setLac(String lac) {
		this.lac = lac;
	}

}
