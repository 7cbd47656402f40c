/*
 * Turns page requests from the PDF view into renders and routes the results back. getPageBitmap
 * derives a scale that fits the page, or the clip patch, to the view, builds the render rect, and
 * asks pageSource for it with a PdfRenderCallback. pendingRequests keeps each outstanding request
 * by page and by entire-or-patch, so a new request or a pinch start can cancel the older one.
 * Results reach the view through RenderHandler. The class also saves the first-page thumbnail and
 * adds or deletes bookmarks.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ScaleGestureDetector;

import com.dangdang.reader.dread.config.ReadConfig;
import com.dangdang.reader.dread.service.BookMarkDao;
import com.dangdang.reader.handle.PdfCacheHandle;
import com.dangdang.zframework.utils.DRUiUtility;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Map;

public final class PdfRenderController implements PdfViewController {
    PdfDocument pageSource;
    Handler renderHandler;
    /**
     * Hashtable synchronizes each call; entries are added here and removed by PdfRenderCallback.
     */
    Map<PageRequestKey, PdfReader.RenderKey> pendingRequests = new Hashtable();
    private Context appContext;
    private int viewWidth;
    private int viewHeight;
    private PdfPageView view;
    private float scale;

    public PdfRenderController(Context context, PdfPageView view, PdfDocument pageSource) {
        this.appContext = context.getApplicationContext();
        // A Handler built this way uses the looper of the thread that creates the controller, so
        // rendered bitmaps reach the view on that thread.
        this.renderHandler = new RenderHandler(this);
        this.view = view;
        this.pageSource = pageSource;
    }

    @Override
    public final void init(final int width, final int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector, int page) {
        // A pinch start cancels the page's pending patch render (entire false); entire-page
        // renders go on.
        this.cancelPendingRender(page, false);
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector, int page) {
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector gestureDetector, int i) {
        // 无操作
    }

    @Override
    public final void onSelectTextWord(float startX, float startY, float endX, float endY) {
    }

    @Override
    public final void onFingerDown(int x, int y) {
    }

    @Override
    public final void onFingerMove(int x, int y) {
    }

    @Override
    public final void onFingerUp(int x, int y) {
    }

    @Override
    public final int getPageCount() {
        return this.pageSource.getPageCount();
    }

    @Override
    public final PdfDocument.PageSize getPageSize(int page, PdfDocument.PageCallback callback) {
        PdfReader.PageKey key = new PdfReader.PageKey(page, 1);
        return this.pageSource.getPageSize(key, callback);
    }

    @Override
    public final PdfDocument.PageRect getClipInitPageRect() {
        return null;
    }

    @Override
    public final void getPageBitmap(int page, PdfDocument.PageSize pageSize) {
        PdfDocument.PageRect rect = new PdfDocument.PageRect();
        // With clipping on, the scale fits the saved clip patch, not the whole page, to the view.
        if (((PdfReaderView) this.view).isClip()) {
            PdfReadInfo readInfo = PdfApp.getPdfApp().getReadInfo();
            PdfDocument.PageRect clipRect = readInfo.getPageRect();
            // Example: a 1080x1920 view with a patch 400 wide gives scale 2.7. In a landscape
            // view, mode 1 fits patch height to view height, and other modes fit patch width to
            // view height.
            this.scale = (float) this.viewWidth / clipRect.patchWidth;
            if (this.viewWidth > this.viewHeight) {
                if (((PdfReaderView) this.view).getCurrentDisplayMode() == 1) {
                    this.scale = (float) this.viewHeight / clipRect.patchHeight;
                } else {
                    this.scale = (float) this.viewHeight / clipRect.patchWidth;
                }
            }

            // Both the view and the read info get this scale; the non-clip branch below updates
            // only the view.
            this.view.setSourceScale(this.scale);
            readInfo.setSourceScale(this.scale);
            // Page and patch are scaled into render pixels; with scale 2.7, a 600x800 page becomes
            // 1620x2160 and a 400-wide patch becomes 1080 wide.
            rect.pageWidth = (int) (pageSize.width * this.scale);
            rect.pageHeight = (int) (pageSize.height * this.scale);
            rect.patchWidth = (int) (clipRect.patchWidth * this.scale);
            rect.patchHeight = (int) (clipRect.patchHeight * this.scale);
            rect.patchX = (int) (clipRect.patchX * this.scale);
            rect.patchY = (int) (clipRect.patchY * this.scale);
            int symmetryType = PdfApp.getPdfApp().getReadInfo().getSymmetryType();
            // With symmetry on, odd-symmetry types pass the rect to calcSymmtryPageRect on odd
            // page numbers, and even-symmetry types on even ones.
            if (symmetryType != 0 && (ReadConfig.isOddSymmetry(symmetryType) && page % 2 != 0 || ReadConfig.isEvenSymmetry(symmetryType) && page % 2 == 0)) {
                PdfDocument.PageRect.calcSymmtryPageRect(rect);
            }

            // Keeps the patch inside the page. A patch wider than the page is cut to the page
            // width at x 0; otherwise it is shifted left to end at the right edge. Example: on a
            // 1620-wide page, a 1080 patch at x 700 moves to x 540.
            if (rect.patchX + rect.patchWidth > rect.pageWidth) {
                if (rect.patchWidth > rect.pageWidth) {
                    rect.patchWidth = rect.pageWidth;
                    rect.patchX = 0;
                } else {
                    rect.patchX = rect.pageWidth - rect.patchWidth;
                }
            }

            // The same clamp runs vertically on patchY and patchHeight.
            if (rect.patchY + rect.patchHeight > rect.pageHeight) {
                if (rect.patchHeight > rect.pageHeight) {
                    rect.patchHeight = rect.pageHeight;
                    rect.patchY = 0;
                } else {
                    rect.patchY = rect.pageHeight - rect.patchHeight;
                }
            }

            this.getPageBitmap(true, page, rect);
        } else {
            // Without clipping, the whole page is fitted by the same width and landscape rules,
            // and the patch covers the full page.
            this.scale = this.viewWidth / pageSize.width;
            if (this.viewWidth > this.viewHeight) {
                if (((PdfReaderView) this.view).getCurrentDisplayMode() == 1) {
                    this.scale = this.viewHeight / pageSize.height;
                } else {
                    this.scale = this.viewHeight / pageSize.width;
                }
            }

            this.view.setSourceScale(this.scale);
            rect.pageWidth = (int) (pageSize.width * this.scale);
            rect.pageHeight = (int) (pageSize.height * this.scale);
            rect.patchWidth = (int) (pageSize.width * this.scale);
            rect.patchHeight = (int) (pageSize.height * this.scale);
            this.getPageBitmap(true, page, rect);
        }
    }

    @Override
    public final void getPageBitmap(boolean entire, int page, PdfDocument.PageRect rect) {
        this.cancelPendingRender(page, entire);
        PdfReader.RenderKey renderKey = this.pageSource.getPage(page, rect, true, new PdfRenderCallback(this, entire));
        if (renderKey != null) {
            PageRequestKey requestKey = new PageRequestKey(page, entire);
            this.pendingRequests.put(requestKey, renderKey);
        }

    }

    private void cancelPendingRender(int page, boolean entire) {
        PageRequestKey requestKey = new PageRequestKey(page, entire);
        PdfReader.RenderKey renderKey = this.pendingRequests.get(requestKey);
        if (renderKey != null) {
            this.pageSource.cancelGetPage(renderKey);
        }

    }

    /**
     * Renders page 0 at the cover size into the page cache, but only when read info exists and no
     * cached page 0 is found for this book.
     */
    public final void saveThumbnail() {
        PdfReadInfo readInfo = PdfApp.getPdfApp().getReadInfo();
        if (readInfo != null && !PdfCacheHandle.checkPageCacheExist(readInfo.getBookFile(), readInfo.getBookName(), 0)) {
            PdfDocument.PageRect rect = new PdfDocument.PageRect();
            rect.pageWidth = rect.patchWidth = DRUiUtility.mCoverWidth;
            rect.pageHeight = rect.patchHeight = DRUiUtility.mCoverHeight;
            PdfCacheSaver.getInstance().savePdfBitmapForSync(this.appContext, readInfo, 0, rect, false);
        }

    }

    /**
     * Saves or deletes the bookmark through BookMarkDao, which setMarkService must have set, and
     * updates PdfMarkPages. It then refreshes the page's view if that view is on screen; other
     * views read PdfMarkPages when the adapter next binds them.
     */
    @Override
    public final void addOrDeleteMark(boolean add, int page) {
        PdfApp pdfApp = PdfApp.getPdfApp();
        BookMarkDao markService = pdfApp.getMarkService();
        String productId = PdfApp.getPdfApp().getReadInfo().getProductId();
        PdfMarkPages markPages = PdfMarkPages.getHandle();
        if (add) {
            markService.saveBookMark(productId, page, pdfApp.getBookManager().getText(page), "");
            markPages.addMarkPage(page);
        } else {
            markService.deleteBookMark(productId, page);
            markPages.deleteMarkPage(page);
        }

        // Finds the view by the position tag PdfPageAdapter sets; for an off-screen page the
        // lookup returns null and the update is skipped.
        PdfPageView2 pageView = (PdfPageView2) pdfApp.getPdfView().findViewWithTag(page);
        if (pageView != null) {
            pageView.setMarked(add);
        }

    }

    private final static class RenderHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the controller alive; once the controller is
         * collected, messages are dropped.
         */
        private final WeakReference<PdfRenderController> owner;

        RenderHandler(PdfRenderController controller) {
            this.owner = new WeakReference(controller);
        }

        @Override
        public final void handleMessage(Message message) {
            PdfRenderController renderController = this.owner.get();
            if (renderController != null) {
                super.handleMessage(message);

                // Exceptions while updating the view are printed and do not escape the handler.
                try {
                    int page;
                    switch (message.what) {
                        case 1:
                            page = message.arg1;
                            Bitmap bitmap = (Bitmap) message.obj;
                            renderController.view.setPageBitmap(page, bitmap);
                            break;
                        case 2:
                            page = message.arg1;
                            Bitmap patchBitmap = (Bitmap) message.obj;
                            renderController.view.setPagePatchBitmap(page, patchBitmap);
                        default:
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Identifies a request by page and by entire-page versus patch, so each page can have one
     * pending render of each kind.
     */
    public static final class PageRequestKey {
        private int pageIndex;
        private boolean entire;

        public PageRequestKey(int pageIndex, boolean entire) {
            this.pageIndex = -1;
            this.entire = true;
            this.pageIndex = pageIndex;
            this.entire = entire;
        }

        @Override
        public final boolean equals(Object other) {
            boolean equal = false;
            if (other != null && other instanceof PageRequestKey) {
                PageRequestKey key = (PageRequestKey) other;
                if (this.pageIndex == key.pageIndex && this.entire == key.entire) {
                    equal = true;
                }
            }

            return equal;
        }

        @Override
        public final int hashCode() {
            // For a page at or above 0, the hash is that of text like 3-true, which matches
            // equals; a negative page uses Object's identity hash.
            return this.pageIndex >= 0 ? (this.pageIndex + "-" + this.entire).hashCode() : super.hashCode();
        }
    }
}
