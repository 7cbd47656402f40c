/*
 * Runnable that initializes the SDK through IdInitializer: Init with the given context and params,
 * then UpdateId with the static SdkConfig.config. Any Throwable thrown by these calls is caught
 * and logged instead of escaping run.
 */
package com.alipay.mobilesecuritysdk.b;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * 用于SDK初始化
 * 
 * 
 */
final class InitTask implements Runnable {
	private final Context context;
	final SdkConfig config;

	private final Map params;

	InitTask(SdkConfig sdkConfig, Context context, Map params) {
		this.config = sdkConfig;
		this.context = context;
		this.params = params;
	}

	@Override
	public final void run() {
		try {
			IdInitializer sdkThreadInitializer = new IdInitializer();

			// 初始化
			sdkThreadInitializer.Init(context, params);

			// 更新SdkConfig.config中的Id
			sdkThreadInitializer.UpdateId(context, SdkConfig.config);
		} catch (Throwable ex) {
			// The log keeps at most the first 20 characters of tid and of utdid, each added only
			// when it is longer than 20, followed by the stack trace.
			List<String> message = new ArrayList<String>();
			if (params.get("tid") != null
					&& ((String) params.get("tid")).length() > 20)
				message.add(((String) params.get("tid")).substring(0, 20));
			if (params.get("utdid") != null
					&& ((String) params.get("utdid")).length() > 20)
				message.add(((String) params.get("utdid")).substring(0, 20));
			message.add(LogUtils.getStackString(ex));
			LogUtils.logMessage(message);
		}
	}
}
