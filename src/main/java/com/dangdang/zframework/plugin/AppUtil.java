/*
 * Keeps one instance per process that stores the application context and uses it to set up
 * NetCheck, DangDangParams and ImageManager, all in the constructor. Only the first getInstance
 * call builds it, so its context is the one that counts and later arguments are ignored. The two
 * request queue managers are each created on first request and then reused. The typeface is a
 * plain shared value that DDButton and DDEditText read in their constructors, so it must be set
 * before those views are built to reach them.
 */
package com.dangdang.zframework.plugin;

import android.content.Context;
import android.graphics.Typeface;

import com.dangdang.zframework.network.NetCheck;
import com.dangdang.zframework.network.command.RequestQueueManager;
import com.dangdang.zframework.network.command.SynchronizedRequestQueueManager;
import com.dangdang.zframework.network.image.ImageManager;
import com.dangdang.zframework.utils.DangDangParams;

/**
 * 应用级的单例：请求队列管理、图片加载的初始化、应用字体
 */
public class AppUtil {

	private static AppUtil sInstance;

	private final Context mContext;
	private RequestQueueManager mRequestQueueManager;
	private SynchronizedRequestQueueManager mSynchronizedRequestQueueManager;
	private Typeface mTypeface;

	private AppUtil(Context context) {
		// Uses the passed context only when getApplicationContext returns null, so normally the
		// instance holds the application, not the caller.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		NetCheck.init(mContext);
		DangDangParams.init(mContext);
		ImageManager.getInstance().init(mContext);
	}

	public static synchronized AppUtil getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AppUtil(context);
		}
		return sInstance;
	}

	/**
	 * Synchronized so that two threads asking at once get one shared manager instead of each
	 * building its own.
	 */
	public synchronized RequestQueueManager getRequestQueueManager() {
		if (mRequestQueueManager == null) {
			mRequestQueueManager = new RequestQueueManager(mContext);
		}
		return mRequestQueueManager;
	}

	public synchronized SynchronizedRequestQueueManager getSynchronizedRequestQueueManager() {
		if (mSynchronizedRequestQueueManager == null) {
			mSynchronizedRequestQueueManager = new SynchronizedRequestQueueManager(mContext);
		}
		return mSynchronizedRequestQueueManager;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}
}
