/*
 * Process-wide singleton that fetches the user's book list and stores it through ShelfManager.
 * startGetData sends a GetUserBookListRequest only when the user is logged in and isOpenBuy() is
 * false. The handler takes message 101 as the result; a non-empty list starts a BuyBookListSaver,
 * whose message 0 sends the request again. The cycle stops on an empty list, when isOpenBuy()
 * turns true, or when a save fails.
 */
package com.dangdang.reader.personal.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.request.GetUserBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.zframework.plugin.AppUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public final class ReadingTimeSyncManager {
	Context context;
	Handler handler;
	private static ReadingTimeSyncManager instance = null;
	private Thread syncThread;

	/**
	 * Synchronized so concurrent first calls build one instance; only the first caller's context
	 * is used, and later ones are ignored.
	 */
	public synchronized static ReadingTimeSyncManager getInstance(Context context) {
		if (instance == null)
			instance = new ReadingTimeSyncManager(context);
		return instance;
	}

	private ReadingTimeSyncManager(Context context) {
		// The application context is kept so the long-lived singleton does not hold an Activity.
		this.context = context.getApplicationContext();
		this.handler = new BuyBookListHandler(this);
	}

	public final void startGetData() {
		if (ShelfManager.getInstance(this.context).isLogin())
			requestBuyBookList();
	}

	private void requestBuyBookList() {
		if (!ShelfManager.getInstance(this.context).isOpenBuy()) {
			GetUserBookListRequest request = new GetUserBookListRequest(this.context, this.handler);
			AppUtil.getInstance(this.context).getRequestQueueManager().sendRequest(request, null);
		}
	}

	private final static class BuyBookListHandler extends Handler {
		/**
		 * A static class with a weak reference, so the handler keeps no strong link to the
		 * manager; messages that arrive after the manager is collected are dropped.
		 */
		private final WeakReference<ReadingTimeSyncManager> owner;

		BuyBookListHandler(ReadingTimeSyncManager manager) {
			this.owner = new WeakReference<ReadingTimeSyncManager>(manager);
		}

		@Override
		public final void handleMessage(Message msg) {
			ReadingTimeSyncManager manager = this.owner.get();
			if (manager == null)
				return;
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 101:
					RequestResult requestResult = (RequestResult) msg.obj;
					List list = (List) requestResult.getResult();
                    // A null result throws here and is caught below; an empty list ends the fetch
                    // cycle.
                    if (!list.isEmpty()) {
                        manager.syncThread = new BuyBookListSaver(manager, list);
                        manager.syncThread.start();
                    }
					break;
				case 0:
					manager.requestBuyBookList();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
