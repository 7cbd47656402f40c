/*
 * Process-wide helper for caching rendered images. savePdfBitmapForSync hands a page render
 * request to PdfReader together with a PageBitmapSaveCallback, which writes the finished bitmap to
 * the page cache. saveThirdEpubCoverBitmap renders an EPUB cover through EpubWrap into a bitmap of
 * the PageRect's patch size. It then shrinks the bitmap with resizeBitmap and writes it as a PNG
 * to the shelf cover cache path.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.dangdang.reader.dread.data.BookInfo2;
import com.dangdang.reader.dread.jni.EpubWrap;
import com.dangdang.reader.personal.ShelfManager;
import com.dangdang.zframework.utils.UiUtil;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * pdf缓存工具类
 */
public final class PdfCacheSaver {

    private static PdfCacheSaver instance;
    private ExecutorService saveExecutor;
    private ExecutorService syncExecutor;

    private PdfCacheSaver() {
        saveExecutor = Executors.newSingleThreadExecutor();
        syncExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static PdfCacheSaver getInstance() {
        if (instance == null) {
            instance = new PdfCacheSaver();
        }
        return instance;
    }

    /**
     * Same as the five-argument overload with resetPatchRect set to true.
     */
    public final void savePdfBitmapForSync(final Context context, final PdfReadInfo readInfo, final int pageIndex, final PdfDocument.PageRect pageRect) {
        savePdfBitmapForSync(context, readInfo, pageIndex, pageRect, true);
    }

    /**
     * 缓存一页pdf
     */
    public final void savePdfBitmapForSync(final Context context, final PdfReadInfo readInfo, final int pageIndex, final PdfDocument.PageRect pageRect,
                                           final boolean resetPatchRect) {
        final String bookName = readInfo.getBookName();

        PdfReader.getInstance().getPageFromSync(context, readInfo, pageIndex, pageRect, new PageBitmapSaveCallback(this, readInfo, bookName),
                resetPatchRect);
    }

    /**
     * Scales a bitmap down toward an 84x120 dp box; null or zero-sized bitmaps come back
     * unchanged.
     */
    public static Bitmap resizeBitmap(final Context context, Bitmap bitmap) {
        if (null != bitmap && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            final int width = UiUtil.dip2px(context, 84.0F);
            final int height = UiUtil.dip2px(context, 120.0F);

            final float q1 = width * 1F / bitmap.getWidth();
            final float q2 = height * 1F / bitmap.getHeight();
            // Taking the larger ratio keeps both sides at least the target size, e.g. a 168x240
            // target and a 600x800 bitmap give ratios 0.28 and 0.3, so 0.3 yields 180x240.
            final float scale = (q1 > q2 ? q1 : q2);

            // Only shrinks, and only when the bitmap is larger than the target on both sides;
            // otherwise the same object is returned.
            if (scale < 1F) {
                final Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // The source is recycled, so callers must use the returned bitmap.
                bitmap.recycle();
                bitmap = bm;
            }
        }

        return bitmap;
    }

    public final void saveThirdEpubCoverBitmap(final Context context, final BookInfo2 bookInfo2, final PdfDocument.PageRect pageRect) {
        final String srcFile = bookInfo2.getBookFile();
        final int patchW = pageRect.patchWidth;
        final int patchH = pageRect.patchHeight;
        Bitmap bm = null;
        try {
            // Tries ARGB_8888 first; on OutOfMemoryError it retries with RGB_565, which needs half
            // the memory per pixel, and returns silently if that fails too.
            bm = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
        } catch (final OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.gc();
            try {
                bm = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.RGB_565);
            } catch (final OutOfMemoryError error) {
                System.gc();
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

        final EpubWrap epubWrap = new EpubWrap();
        // A nonzero return from the cover call counts as success.
        final boolean success = epubWrap.getEpubBookCover(srcFile, 1, bm) != 0;
        if (success) {
            try {
                bm = resizeBitmap(context, bm);

                FileOutputStream fos = new FileOutputStream(ShelfManager.getThirdEpubCoverCachePath(srcFile));
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final String getThirdEpubTitle(final String srcFile) {
        final EpubWrap epubWrap = new EpubWrap();
        return epubWrap.getEpubBookCaption(srcFile, 1);
    }

}
