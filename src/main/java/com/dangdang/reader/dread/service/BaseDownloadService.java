/*
 * Sets the life cycle of a download service. onCreate makes the download manager for the
 * subclass's module before createImpl, so subclass setup can use it. onDestroy runs onDestroyImpl
 * before the framework's teardown. Binding and unbinding are final and go straight to the Impl
 * methods. Listeners are registered per class key; unregistering swaps in an ignoring listener
 * instead of removing the key.
 */
package com.dangdang.reader.dread.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;

import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadManagerFactory;
import com.dangdang.zframework.network.download.IDownloadManager;

/**
 * Base of the services that fetch reader resources (dictionary, speech engine): the download
 * manager of the service's module, the answer to its info request (CommandHandler) and the
 * listener that follows its downloads.
 */
public abstract class BaseDownloadService extends Service {

	protected IDownloadManager downloadManager;

	/** The download module of this service; the manager is that of the module. */
	protected abstract DownloadManagerFactory.DownloadModule createDownloadModule();

	protected abstract void createImpl();

	/** The info request was answered (CommandHandler, message 101). */
	protected abstract void onCommandResult(Message msg);

	protected abstract void onCommandFailed();

	protected abstract IBinder onBindImpl(Intent intent);

	protected abstract boolean onUnbindImpl(Intent intent);

	protected abstract void onDestroyImpl();

	@Override
	public void onCreate() {
		super.onCreate();
		// The manager must exist before createImpl, since registerService and unregisterService go
		// through it.
		downloadManager = DownloadManagerFactory.getFactory().create(createDownloadModule());
		createImpl();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		return onBindImpl(intent);
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		return onUnbindImpl(intent);
	}

	@Override
	public void onDestroy() {
		// Subclass cleanup runs first, while the service is still alive.
		onDestroyImpl();
		super.onDestroy();
	}

	/** The listener hears the downloads of the module, under the key (one listener a key). */
	protected final void registerService(Class<?> key, IDownloadManager.IDownloadListener listener) {
		downloadManager.registerDownloadListener(key, listener);
	}

	/** The key's listener is replaced by one that does nothing. */
	protected final void unregisterService(Class<?> key) {
		downloadManager.registerDownloadListener(key, new IgnoringListener());
	}

	protected final void logd(String msg) {
		LogM.d(getClass().getSimpleName(), msg);
	}

	/**
	 * loged logs at error level and logd at debug level, both tagged with the subclass's simple
	 * name.
	 */
	protected final void loged(String msg) {
		LogM.e(getClass().getSimpleName(), msg);
	}

	/**
	 * Every callback is empty, so after unregisterService the key's downloads go on but nothing
	 * reacts to them.
	 */
	private static final class IgnoringListener implements IDownloadManager.IDownloadListener {
		@Override
		public void onDownloading(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onPauseDownload(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadFinish(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onFileTotalSize(IDownloadManager.DownloadInfo downloadInfo) {
		}

		@Override
		public void onDownloadFailed(IDownloadManager.DownloadInfo downloadInfo, IDownloadManager.DownloadExp downloadExp) {
		}
	}
}
