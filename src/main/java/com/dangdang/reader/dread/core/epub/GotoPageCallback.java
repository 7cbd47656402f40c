/*
 * Delivers the result of an asynchronous go-to-page request to the listener that the page cache
 * stored for that request in gotoCallbacks. It logs the resulting chapter and in-chapter page
 * index, or logs a miss when no listener is registered.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.format.async.AsyncCallback;
import com.dangdang.reader.dread.format.async.GotoPageRequest;
import com.dangdang.reader.dread.format.async.GotoPageResult;
import com.dangdang.reader.dread.task.async.AsyncRequest;
import com.dangdang.reader.dread.task.async.AsyncResult;

final class GotoPageCallback implements AsyncCallback {
    final EpubPageCache pageCache;

    GotoPageCallback(EpubPageCache epubPageCache) {
        this.pageCache = epubPageCache;
    }

    @Override
    public final void onAsyn(AsyncRequest request, AsyncResult result) {
        // Removing the entry instead of reading it means a listener fires at most once, and a
        // repeated result for the same request finds null.
        IEpubReaderController.OnGotoPageListener listener = this.pageCache.gotoCallbacks.remove(request);
        if (listener != null) {
            // These casts assume that only go-to-page requests and results reach this callback.
            // Any other type throws ClassCastException.
            GotoPageRequest gotoRequest = (GotoPageRequest) request;
            GotoPageResult gotoResult = (GotoPageResult) result;
            this.pageCache.printLog(" asynGotoPage gotoListener " + listener + "," + gotoResult.getChapter() + ", " + gotoResult.getPageIndexInChapter());
            listener.onGotoPage(gotoRequest, gotoResult);
            return;
        }
        this.pageCache.printLog(" asynGotoPage gotoListener == null");
    }
}
