/*
 * Reads the QQ and WeChat app ids and the WeChat secret from the application's manifest meta-data
 * into static fields. It also provides the meta-data lookup helpers that ContextData uses.
 */
package com.dangdang.ddsharesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * QQ 和微信的应用号，DDShareSdk.init 时从清单的 meta-data（QQ_APP_ID、WX_APP_ID、WX_APP_SECRET）读出
 */
public class ShareConfig {

	private static String sQqAppId = "";
	private static String sWxAppId = "";
	private static String sWxAppSecret = "";

	static void init(Context context) {
		Bundle meta = getMetaData(context);
		if (meta != null) {
			sQqAppId = getString(meta, "QQ_APP_ID", sQqAppId);
			sWxAppId = getString(meta, "WX_APP_ID", sWxAppId);
			sWxAppSecret = getString(meta, "WX_APP_SECRET", sWxAppSecret);
		}
	}

	public static String getQqAppId() {
		return sQqAppId;
	}

	public static String getWxAppId() {
		return sWxAppId;
	}

	public static String getWxAppSecret() {
		return sWxAppSecret;
	}

	static Bundle getMetaData(Context context) {
		try {
			// Any failure, such as the package not being found, gives null, and callers then keep
			// their current values.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is itself null when the manifest declares none.
			return info.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	static String getString(Bundle meta, String key, String defValue) {
		Object value = meta.get(key);
		// Passing through String.valueOf covers values the manifest types as numbers; for example,
		// a meta-data value 12345 stored as an Integer comes back as "12345".
		return value == null ? defValue : String.valueOf(value);
	}
}
