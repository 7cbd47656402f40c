/*
 * Refreshes monthly-subscription info for books on the current user's shelf. startUpdateData
 * collects the logged-in user's monthly book ids and sends one cloud request built with the weak
 * handler. When a message with what 101 carries a non-empty media list, it starts a
 * MonthlyInfoUpdateThread, which writes the data through ShelfManager off the main thread. One
 * process-wide instance keeps the application context and the activity from the first getInstance
 * call.
 */
package com.dangdang.reader.shelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.request.GetCloudMonthBookListRequest;
import com.dangdang.reader.request.RequestResult;
import com.dangdang.reader.shelf.domain.CloudShelfMonthHolder;
import com.dangdang.zframework.plugin.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 更新书架月度书籍信息
 */
public final class ShelfMonthlyUpdater {
    private static ShelfMonthlyUpdater instance = null;

    /**
     * Application context, read by MonthlyInfoUpdateThread through package access.
     */
    Context context;
    /**
     * The context from the first getInstance call, cast to Activity; later calls with other
     * contexts don't replace it.
     */
    Activity activity;
    private Handler handler;
    private Thread updateThread;

    private static final class UpdaterWeakHandler extends Handler {
        private final WeakReference<ShelfMonthlyUpdater> updaterRef;

        UpdaterWeakHandler(final ShelfMonthlyUpdater shelfUpdater) {
            updaterRef = new WeakReference<ShelfMonthlyUpdater>(shelfUpdater);
        }

        @Override
        public final void handleMessage(final Message msg) {
            final ShelfMonthlyUpdater shelfMonthlyUpdater = updaterRef.get();
            if (shelfMonthlyUpdater != null) {
                super.handleMessage(msg);
                try {
                    // Only what 101 is acted on; messages with any other what are ignored.
                    switch (msg.what) {
                        case 101: {
                            final RequestResult result = (RequestResult) msg.obj;
                            final CloudShelfMonthHolder response =
                                    (CloudShelfMonthHolder) result.getResult();
                            // A null or empty media list starts no thread, so a reply with 0 media
                            // leaves the shelf data untouched.
                            if (response != null && response.getMediaList() != null &&
                                    response.getMediaList().size() != 0) {
                                // A new thread is created for each qualifying reply, and the field
                                // keeps only the latest one.
                                shelfMonthlyUpdater.updateThread = new MonthlyInfoUpdateThread(
                                        shelfMonthlyUpdater, response);
                                shelfMonthlyUpdater.updateThread.start();
                            }
                        }
                        break;
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Synchronized so concurrent first calls create just one instance; the context argument
     * matters only on the very first call.
     */
    public synchronized static ShelfMonthlyUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ShelfMonthlyUpdater(context);
        }
        return instance;
    }

    private ShelfMonthlyUpdater(Context context) {
        this.context = context.getApplicationContext();
        // The first caller must pass an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.handler = new UpdaterWeakHandler(this);
    }

    /**
     * 请求当前用户书架上包月书籍的最新信息
     */
    public final void startUpdateData() {
        if (ShelfManager.getInstance(context).isLogin()) {//判断登录

            List<ShelfBook> shelfBooks = ShelfManager.getInstance(context).getShelfMonthlyList();
            if (shelfBooks != null && shelfBooks.size() != 0) {
                if (ShelfManager.getInstance(context).isLogin()) {
                    String userId = ShelfManager.getInstance(context).getCurrentUser().id;
                    ArrayList<String> userBooks = new ArrayList<>();
                    for (ShelfBook book : shelfBooks) {
                        // Keeps only the current user's books: shelf books owned by users A, A and
                        // B, with A logged in, give two media ids.
                        if (userId.equals(book.getUserId())) {
                            userBooks.add(book.getMediaId());
                        }
                    }

                    // No request is sent when nothing qualifies, so the handler only sees replies
                    // for non-empty id lists.
                    if (userBooks.size() != 0) {
                        final GetCloudMonthBookListRequest request = new GetCloudMonthBookListRequest(
                                handler, userBooks, true);
                        AppUtil.getInstance(context).getRequestQueueManager()
                                .sendRequest(request, null);
                    }

                }
            }


        }
    }
}
