/*
 * Keeps one process-wide entry point to the chat service. init stores the DDIMModel and, only in
 * the main app process, sets the app key, starts the EMChat client and registers the connection
 * and event listeners once. Login then reads the IM id and password from that same model, and
 * MessageDao reads the model to choose its database, so init must run before either.
 */
package com.dangdang.ddim;

import android.app.ActivityManager;
import android.content.Context;

import com.dangdang.zframework.log.LogM;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.List;

/**
 * 即时消息服务的入口：初始化聊天服务，登录、退出聊天服务器
 */
public class IMManager {

	private static final String TAG = "IMManager";

	private static IMManager sInstance;

	private DDIMModel mModel;
	private boolean mInited = false;

	private IMManager() {
	}

	public static synchronized IMManager getInstance() {
		if (sInstance == null) {
			sInstance = new IMManager();
		}
		return sInstance;
	}

	/**
	 * 初始化聊天服务并注册连接和消息的监听者；只在应用主进程中初始化一次
	 *
	 * @return 已初始化时返回 true
	 */
	public synchronized boolean init(Context context, DDIMModel model, EMConnectionListener connectionListener,
			EMEventListener eventListener, String appKey) {
		// The model is replaced even on repeat calls, so a later init with another account changes
		// the credentials login uses without initialising the client again.
		mModel = model;
		if (mInited) {
			return true;
		}
		String processName = getProcessName(context);
		// A null process name, meaning the lookup failed, counts as the main process, so
		// initialisation still goes ahead.
		if (processName != null && !processName.equals(model.getAppProcessName())) {
			LogM.d(TAG, "not the app process: " + processName);
			return false;
		}
		// The app key is set before the client init, the listeners are added after it, and
		// setAppInited comes last.
		EMChat.getInstance().setAppkey(appKey);
		EMChat.getInstance().init(context.getApplicationContext());
		EMChatManager.getInstance().addConnectionListener(connectionListener);
		EMChatManager.getInstance().registerEventListener(eventListener);
		EMChat.getInstance().setAppInited();
		mInited = true;
		return true;
	}

	public DDIMModel getDDIMModel() {
		return mModel;
	}

	/** 以 DDIMModel 的账号登录聊天服务器 */
	public void loginIMServer(EMCallBack callback) {
		EMChatManager.getInstance().login(mModel.getIMId(), mModel.getIMPwd(), callback);
	}

	/**
	 * The callback only ever gets onSuccess, and it gets it right after logout returns.
	 */
	public void logoutIMServer(EMCallBack callback) {
		EMChatManager.getInstance().logout();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Finds this process's name by matching its pid in the running-process list. Returns null if
	 * the service or the list is unavailable, or if no entry matches.
	 */
	private static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		int pid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}
}
