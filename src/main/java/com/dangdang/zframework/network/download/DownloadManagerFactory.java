/*
 * Keeps one download manager per module, matched by module name through DownloadModule's equals
 * and hashCode. create builds a manager on the first request and returns the same one afterwards.
 * getFactory gives a lazily created shared factory.
 */
package com.dangdang.zframework.network.download;

import java.util.HashMap;

/**
 * 按下载模块给出下载管理器，一个模块一个
 */
public class DownloadManagerFactory {

	private static DownloadManagerFactory sFactory;

	protected final int mMaxThreadCount;
	private final HashMap<DownloadModule, IDownloadManager> mManagers = new HashMap<DownloadModule, IDownloadManager>();

	public DownloadManagerFactory(int maxThreadCount) {
		mMaxThreadCount = maxThreadCount;
	}

	public static synchronized DownloadManagerFactory getFactory() {
		if (sFactory == null) {
			sFactory = new DownloadManagerFactory(0);
		}
		return sFactory;
	}

	public synchronized IDownloadManager create(DownloadModule module) {
		// Lookup uses only the name, so a new DownloadModule with the same name returns the
		// existing manager and its tasking size has no effect.
		IDownloadManager manager = mManagers.get(module);
		if (manager == null) {
			manager = newDownloadManager(module);
			mManagers.put(module, manager);
		}
		return manager;
	}

	protected DownloadManager newDownloadManager(DownloadModule module) {
		return new DownloadManager(module);
	}

	/** 下载模块，以名字区分 */
	public static class DownloadModule {
		private final String mName;
		/** 同时下载的任务数，0 为默认 */
		private int mTaskingSize;

		public DownloadModule(String name) {
			mName = name;
		}

		/** 在 create 之前设置才对该模块的管理器起作用 */
		public void setTaskingSize(int taskingSize) {
			mTaskingSize = taskingSize;
		}

		public int getTaskingSize() {
			return mTaskingSize;
		}

		@Override
		public boolean equals(Object o) {
			// Equality and hash use only the name; the mutable tasking size is left out, so a
			// module's map key stays stable.
			return o instanceof DownloadModule && mName.equals(((DownloadModule) o).mName);
		}

		@Override
		public int hashCode() {
			return mName.hashCode();
		}

		@Override
		public String toString() {
			return mName;
		}
	}
}
