/*
 * Receives download callbacks from ShelfManager and updates the matching book's cell in a shelf
 * list: ring progress, paused or failed state, finished state and a failure toast. init must run
 * first, because it registers the listener, creates the handler, may install a scroll listener and
 * registers a broadcast receiver; destroy removes the listener and the receiver. Each callback
 * finds the visible cell through findHolderByMediaId, which returns null while the list scrolls
 * unless the caller forces the lookup. Progress updates are also dropped while the host is paused.
 */
package com.dangdang.reader.shelf.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;

import com.dangdang.reader.R;
import com.dangdang.reader.personal.adapter.ShelfGridAdapter2;
import com.dangdang.reader.personal.domain.ShelfBook;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.reader.view.MyPullToRefreshListView;
import com.dangdang.reader.view.RoundProgressBar;
import com.dangdang.reader.view.ShelfGridView;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.network.download.DownloadConstant;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 根据下载状态刷新书架列表中对应书籍的进度显示
 */
public final class ShelfDownloadController implements ShelfDownloadService.ShelfDownloadObserver {
    private ShelfManager shelfManager;
    private AbsListView listView;
    /**
     * Created in init with no explicit looper, so it runs posted work on the looper of the thread
     * that called init.
     */
    private Handler handler;
    private RefreshReceiver refreshReceiver;
    /**
     * Package-visible so ToastRunnable can show its toast with it; it is also used for the
     * ShelfManager lookup and for receiver registration.
     */
    Context context;

    public ShelfDownloadController(Context context) {
        this.context = context;
    }

    /**
     * scrollListener is only used as a flag here: if it is non-null, or if the list is a
     * ShelfGridView that reports its own scroll listener, ScrollStateListener is not installed and
     * scrollIdle keeps its initial value.
     */
    public final void init(final AbsListView listView, final MyPullToRefreshListView.IScrollListener scrollListener) {
        this.shelfManager = ShelfManager.getInstance(context);
        this.shelfManager.addDownloadListener(this);
        this.listView = listView;
        this.handler = new ControllerHandler(this);
        if (!((listView instanceof ShelfGridView) && ((ShelfGridView) listView).isSetScrollListener())&& scrollListener == null) {
            this.listView.setOnScrollListener(new ScrollStateListener(this));
        }
    	
        // The receiver is created at most once per controller; a registration error is only
        // printed, and the controller then works without refresh broadcasts.
        if (refreshReceiver == null) {
            try {
                refreshReceiver = new RefreshReceiver();
                refreshReceiver.init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts true and is changed only through changeScrollState.
     */
    private boolean scrollIdle = true;
    /**
     * Set by onPause and onResume; only onDownloading, and onDownloadPending through it, check
     * this flag, so pause, finish and failure still update the cell while paused.
     */
    private boolean paused = false;

    /**
     * A touch-scroll or fling state makes non-forced lookups return null until the list reports
     * idle again.
     */
    public final void changeScrollState(int scrollState) {
    	// scrollState是OnScrollListener.SCROLL_STATE_IDLE（0）才需要刷新
        this.scrollIdle = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    }
    
    private ItemHolder findHolderByInfo(ShelfDownloadInfo info, boolean isIgnoreIdle) {
        return findHolderByMediaId(info.getBookId(), isIgnoreIdle);
    }

    /**
     * Searches only the rows currently on screen, so a book that is scrolled out of view yields
     * null and its cell is not touched. Null is also returned when the list is scrolling without
     * force, when nothing matches, or when any exception is caught.
     */
    private ItemHolder findHolderByMediaId(String mediaId, boolean isIgnoreIdle) {
        try {
        	/*
        	 *  getWrappedAdapter() 
        			默认情况下，返回的将是参数传入setAdapter中的对象。
        	 */
            boolean _scrollIdle = (listView instanceof ShelfGridView && ((ShelfGridView) listView)
                    .isSetScrollListener()) ? ((ShelfGridView) listView).isIdle() : this.scrollIdle;
            // isIgnoreIdle为true时无论是否在滑动都要刷新
            if (_scrollIdle || isIgnoreIdle) {// 停止或强制刷新
                // Adapter positions of the visible rows; for example, first 4 and last 6 make i
                // run from 0 to 2, reading items 4 to 6, and i also serves as the child index.
                int start = listView.getFirstVisiblePosition();
                int end = listView.getLastVisiblePosition();
                if (listView.getAdapter() instanceof HeaderViewListAdapter
                        && ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() instanceof ShelfGridAdapter2) {
                    // In this adapter each row item is a list of books, and the book's index j in
                    // that list selects the cell view item0, item1 or item2 inside the row.
                    ShelfGridAdapter2 shelfGridAdapter = (ShelfGridAdapter2) (((HeaderViewListAdapter) listView.getAdapter())
                            .getWrappedAdapter());
                    for (int i = 0; i <= end - start; i++) {
                        List<ShelfBook> list = (List<ShelfBook>) shelfGridAdapter.getItem(start + i);
                        for (int j = 0; j < list.size(); j++) {
                            ShelfBook book = list.get(j);
                            if (book.getMediaId().equals(mediaId)) {
                                int viewId = 0;
                                switch (j) {
                                case 0:
                                    viewId = R.id.item0;
                                    break;
                                case 1:
                                    viewId = R.id.item1;
                                    break;
                                case 2:
                                    viewId = R.id.item2;
                                    break;
                                }

                                // A match at index 3 or later has no cell id, so the lookup gives
                                // up.
                                if (viewId == 0)
                                    return null;

                                View view = null;
                                // In this branch the adapter is always header-wrapped, so the
                                // child index is shifted by one; for example, row i = 0 reads
                                // child 1.
                                if (listView.getAdapter() instanceof HeaderViewListAdapter) {
                                    // 如果有header
                                    view = listView.getChildAt(i + 1).findViewById(viewId);
                                } else {
                                    view = listView.getChildAt(i).findViewById(viewId);
                                }
                                if (view == null) {
                                    return null;
                                }
                                return new ItemHolder(view, book);
                            }
                        }
                    }
                } else {
                    // Plain adapters hold one ShelfBook per position, and the row view itself is
                    // the cell.
                    for (int i = 0; i <= end - start; i++) {
                        ShelfBook book = (ShelfBook) (listView.getAdapter().getItem(start + i));
                        if (book.getMediaId().equals(mediaId)) {
                            View view = listView.getChildAt(i);
                            if (view == null)
                                return null;
                            return new ItemHolder(view, book);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final void onDownloading(ShelfDownloadInfo info) {
        if(paused){
    		return;
    	}
        ItemHolder holder = findHolderByInfo(info, false);
        if (holder != null) {
            RoundProgressBar downBar = (RoundProgressBar) holder.view.findViewById(R.id.down_bar);
            if (downBar != null) {
                int progress = (int) (info.getProgress() * 100.0F / info.getTotalSize());
                downBar.setProgress(progress, false);
                holder.book.setProgress(progress);
            }
        }
    }

    @Override
    public final void onDownloadPending(ShelfDownloadInfo info) {
        this.onDownloading(info); // 和正在下载逻辑一样处理
    }

    /**
     * Pairs a matched cell view with its ShelfBook; a new one is built for each lookup and none is
     * kept.
     */
    final class ItemHolder {
        public View view;
        public ShelfBook book;

        public ItemHolder(View view, ShelfBook book) {
            this.view = view;
            this.book = book;
        }
    }

    @Override
    public final void onPauseDownload(ShelfDownloadInfo info) {
        ItemHolder holder = findHolderByInfo(info, false);
        if (holder != null) {
            RoundProgressBar downBar = (RoundProgressBar) holder.view.findViewById(R.id.down_bar);
            if (downBar != null) {
                downBar.setPause(true, false);
            }
        }
    }
    
    @Override
    public final void onFileTotalSize(ShelfDownloadInfo info) {
    }

    @Override
    public final void onDownloadFinish(ShelfDownloadInfo info) {
        ItemHolder holder = findHolderByInfo(info, true);
        if (holder != null) {
            handler.post(new FinishRunnable(this, holder, info));
        }
    }

    @Override
    public final void onDownloadFailed(ShelfDownloadInfo info, String msg) {
        ItemHolder holder = findHolderByInfo(info, true);
        if (holder != null) {
            RoundProgressBar downBar = (RoundProgressBar) holder.view.findViewById(R.id.down_bar);
            if (downBar != null) {
                downBar.setPause(true, false);
            }
            handler.post(new ToastRunnable(this, msg));
        }
    }

    /**
     * Each step has its own try, so a failure removing the listener still lets the receiver be
     * unregistered; clearing refreshReceiver makes a second destroy skip the unregister.
     */
    public final void destroy() {
        try {
            shelfManager.removeDownloadListener(this);
        } catch (Exception e) {
        }

        try {
            if (refreshReceiver != null) {
                context.unregisterReceiver(refreshReceiver);
                refreshReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the controller weakly so a queued message does not keep it alive; a message arriving
     * after the controller is collected is dropped.
     */
    private static final class ControllerHandler extends Handler {

        private final WeakReference<ShelfDownloadController> controllerRef;

        ControllerHandler(ShelfDownloadController controller) {
            this.controllerRef = new WeakReference<ShelfDownloadController>(controller);
        }

        public final void handleMessage(Message msg) {
            final ShelfDownloadController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            super.handleMessage(msg);
            try {
                switch (msg.what) {

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Registered on the controller's context by init and unregistered by destroy. On the
     * refresh-list action it uses a forced lookup to mark the book from the bookId extra as failed
     * and to pause its bar; a missing extra gives a null id, which matches no book.
     */
    final class RefreshReceiver extends BroadcastReceiver {

        public final void init(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.dangdang.reader.broadcast.refresh.list");
            context.registerReceiver(this, intentFilter);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("com.dangdang.reader.broadcast.refresh.list".equals(action)) {
                    String bookId = intent.getStringExtra("bookId");
                    ItemHolder holder = findHolderByMediaId(bookId, true);
                    if (holder != null) {
                        holder.book.setDownloadStatus(DownloadConstant.Status.FAILED);
                        RoundProgressBar downBar = (RoundProgressBar) holder.view.findViewById(R.id.down_bar);
                        if (downBar != null) {
                            downBar.setPause(true, false);
                        }
                    }
                }
            } catch (Exception e) {
                LogM.e(e.toString());
            }

        }
    }

	/**
	 * Only suppresses progress redraws; the controller stays registered as a listener while
	 * paused.
	 */
	public final void onPause() {
		paused = true;
	}

	public final void onResume() {
		paused = false;
	}
}
