/*
 * Handles a finished asynchronous page draw. It notifies the listener that the page cache
 * registered under the page's key, then copies the drawn bitmap and its page metadata into a
 * PageBitmap and stores it with EpubPageCache.put. A PageBitmap already held in the shared
 * PageBitmapCache for the key is reused; otherwise a new one is made.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.cache.PageBitmapCache;
import com.dangdang.reader.dread.core.base.PageDrawController;
import com.dangdang.reader.dread.format.async.AsyncCallback;
import com.dangdang.reader.dread.format.async.DrawPageRequest;
import com.dangdang.reader.dread.format.async.DrawPageResult;
import com.dangdang.reader.dread.holder.PageBitmap;
import com.dangdang.reader.dread.task.async.AsyncRequest;
import com.dangdang.reader.dread.task.async.AsyncResult;

final class PageDrawCallback implements AsyncCallback {
    final EpubPageCache pageCache;

    PageDrawCallback(EpubPageCache epubPageCache) {
        this.pageCache = epubPageCache;
    }

    @Override
    public final void onAsyn(AsyncRequest request, AsyncResult result) {
        DrawPageRequest drawRequest = (DrawPageRequest) request;
        DrawPageResult drawResult = (DrawPageResult) result;
        EpubPageCache.PageKey key = EpubPageCache.PageKey.getKey(drawRequest.getChapter(), drawRequest.getPageIndexInChapter(), drawRequest.getPageSequenceNum());
        // The entry is removed so each listener fires once, and the result is cached even when no
        // listener is waiting.
        PageDrawController.DrawPageListener listener = this.pageCache.drawCallbacks.remove(key);
        if (listener != null) {
            listener.onDrawPage(drawRequest, drawResult);
        }
        PageBitmap pageBitmap = PageBitmapCache.getInstance().getPageBitmap(key);
        if (pageBitmap == null) {
            pageBitmap = new PageBitmap();
        }

        // Each field set here overwrites the value from any earlier draw held by a reused
        // PageBitmap.
        pageBitmap.setBitmap(drawResult.getBitmap());

        pageBitmap.setPageRange(drawResult.getPageRange());
        pageBitmap.setPageType(drawResult.getPageType());
        pageBitmap.setGallarys(drawResult.getGallarys());
        pageBitmap.setVideoRect(drawResult.getVideoRect());
        pageBitmap.setListInteractiveBlocks(drawResult.getListInteractiveBlocks());
        pageBitmap.setListCoverRect(drawResult.getListCoverRect());
        // The last page of a chapter is stored under the chapter's page count
        if (drawRequest.isLast()) {
            // For example, when getChapterPageCount returns 12, the last page is stored under
            // index 12 rather than its requested index. The earlier reuse lookup used the
            // requested index, so the key read and the key written can differ.
            key = EpubPageCache.PageKey.getKey(drawRequest.getChapter(), this.pageCache.getChapterPageCount(drawRequest.getChapter()), drawRequest.getPageSequenceNum());
        }
        EpubPageCache.put(key, pageBitmap);
    }
}
