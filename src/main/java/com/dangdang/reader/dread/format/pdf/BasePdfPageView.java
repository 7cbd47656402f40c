/*
 * Lays out one PDF page as a ViewGroup: a full-page image view at the bottom, an optional
 * high-resolution patch view over the visible part of the page, an optional bookmark icon and an
 * optional loading view. addHq runs when the view's bounds differ from its recorded size. It works
 * out which part of the page is on screen, stores that area in patchRect and patchSize, and asks
 * the parent BasePdfReaderView to render it. Subclasses take the rendered bitmaps through the
 * abstract setters and place the patch with layoutPatch. onLayout drops a stored patch once the
 * view's size no longer matches it, and fitWidth mode centers the content vertically within the
 * screen height.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dangdang.reader.R;
import com.dangdang.reader.utils.Utils;
import com.dangdang.zframework.log.LogM;
import com.dangdang.zframework.utils.BitmapUtil;
import com.dangdang.zframework.utils.DRUiUtility;
import com.dangdang.zframework.view.DDImageView;

import java.io.IOException;
import java.io.InputStream;

public abstract class BasePdfPageView extends ViewGroup {
    /**
     * 是否画阴影
     */
    protected boolean showBackground;
    /**
     * 高清版本
     */
    protected PageImageView patchView;
    /**
     * Created on the first setMarked call and afterwards only shown or hidden; this class never
     * removes it.
     */
    protected PageImageView bookmarkView;
    /**
     * Full view size recorded with the last requested patch; null while no patch is recorded.
     */
    protected Point patchSize;
    private Point viewSize;
    /**
     * Visible page area, in this view's coordinates, for the last requested patch; layoutPatch
     * places patchView on it.
     */
    protected Rect patchRect;
    protected int pageState;

    /* ------------ 布局属性 ------------ */
    private Point bitmapSize;
    protected Context context;
    /**
     * Screen size is read at construction and replaced by initSize; it drives fitWidth centering
     * and the aspect factor in addHq.
     */
    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * Set by onLayout in fitWidth mode and read by layoutPatch, so a layout pass must run before
     * layoutPatch for the vertical offset to be current.
     */
    private int contentHeight = 0; //内容实高
    protected boolean fitWidth = false;
    protected boolean marked = false;
    protected PdfBitmapHolder entireBitmapHolder;
    protected PdfBitmapHolder patchBitmapHolder;
    private Point pageSize;

    /**
     * In dp; converted to pixels with Utils.dip2px in onLayout.
     */
    private static final int MARGIN_RIGHT = 10;

    protected PageImageView entireImageView;
    protected View loadingView;

    public BasePdfPageView(final Context ctx, final Point size) {
        super(ctx);

        showBackground = true;


        context = ctx;
        // Added first so it is the lowest child; the patch and bookmark views added later draw
        // over it.
        entireImageView = new PageImageView(ctx);
        entireImageView.setTag("entrie");
        entireImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        entireImageView.setBackgroundColor(Color.WHITE);
        addView(entireImageView);
        entireImageView.setImageBitmap(null);

        pageSize = size;
        // viewSize starts as the same Point object as pageSize, so swaps made in
        // onConfigurationChanged also show in viewSize until initSize replaces it.
        viewSize = pageSize;

        entireBitmapHolder = new PdfBitmapHolder();
        patchBitmapHolder = new PdfBitmapHolder();


        screenWidth = DRUiUtility.getScreenWith();
        screenHeight = DRUiUtility.getScreenHeight();

        setBackgroundColor(Color.WHITE);
    }

    public void printLog(String str) {
        LogM.i(getClass().getSimpleName(), str);
    }

    /**
     * 标记书签
     */
    public void setMarked(boolean mark) {
        this.marked = mark;

        if (bookmarkView == null) {
            bookmarkView = new PageImageView(context);
            bookmarkView.setImageResource(R.drawable.read_bookmark_select);
            addView(bookmarkView);
        }

        if (mark) {
            bookmarkView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its measured size and its place in
            // layout.
            bookmarkView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Replaces the view and screen sizes; the Point is kept by reference, not copied.
     */
    public void initSize(Point size, int width, int height) {
        viewSize = size;
        screenWidth = width;
        screenHeight = height;
    }

    public Point getSize() {
        return viewSize;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Makes pageSize landscape-shaped in landscape and portrait-shaped otherwise, e.g.
        // 1080x1920 becomes 1920x1080 on turning to landscape; a square page is left unchanged.
        if (newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            if (pageSize.x < pageSize.y) {
                int temp = pageSize.x;
                pageSize.x = pageSize.y;
                pageSize.y = temp;
            }
        } else {
            if (pageSize.x > pageSize.y) {
                int temp = pageSize.x;
                pageSize.x = pageSize.y;
                pageSize.y = temp;
            }
        }
    }

    /**
     * Requests a high-resolution bitmap for the visible part of the page. With st, the size comes
     * from the PdfReadInfo source rect and scale times zoom; without it, the page is rendered at
     * the view's current size. update forces a request even for an unchanged area and keeps the
     * current patch bitmap in that case.
     */
    public void addHq(boolean update, boolean st, float zoom, int currentReadWay, int pageOrientationType) {
        // This should only be called when the subclass determines that an image is needed.

        Rect viewArea = new Rect(getLeft(), getTop(), getRight(), getBottom());

        // A patch is needed only when the laid-out size differs from viewSize by more than one
        // pixel on either axis; one-pixel rounding differences are ignored.
        int margin_right = Math.abs(viewArea.width() - viewSize.x);
        int margin_bottom = Math.abs(viewArea.height() - viewSize.y);

        if (margin_right > 1 || margin_bottom > 1) {
            // Work out the subarea
            final Point viewPatchSize = new Point(viewArea.width(), viewArea.height());
            Rect pagePatch = new Rect(0, 0, pageSize.x, pageSize.y);
            // intersect shrinks pagePatch to the on-screen overlap, and the offset turns it into
            // view coordinates, e.g. bounds (-500,-300,1660,3540) and a 1080x1920 page give
            // (0,0,1080,1920), then (500,300,1580,2220).
            if (pagePatch.intersect(viewArea)) {
                // 转为相对于本视图的坐标
                pagePatch.offset(-viewArea.left, -viewArea.top);

                // Rect.equals and Point.equals are false against a null patchRect or patchSize, so
                // the first call always counts as a new patch.
                boolean samePatch = pagePatch.equals(patchRect) && viewPatchSize.equals(patchSize);

                // If the patch being rendered has the same dimensions and location, we don't need to do anything.
                if (!samePatch || update) {
                    // Size or position changed. Kill any previous patch bitmap.
                    if (!samePatch || !update) {
                        // The old patch bitmap is recycled unless this is a forced update of the
                        // identical area.
                        patchBitmapHolder.drop();
                        patchBitmapHolder = new PdfBitmapHolder();
                    }

                    if (patchView == null) {
                        patchView = new PageImageView(context);
                        patchView.setTag("mPatch");
                        patchView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        addView(patchView);
                    }

                    // Save out the required details of the patch
                    patchSize = viewPatchSize;
                    patchRect = pagePatch;

                    PdfDocument.PageRect pageRect = new PdfDocument.PageRect();
                    if (st) {
                        PdfReadInfo readInfo = PdfApp.getPdfApp().getReadInfo();
                        // Returning here leaves patchRect and patchSize set without any request
                        // being made.
                        if (readInfo == null)
                            return;

                        PdfDocument.PageRect sourceRect = readInfo.getPageRect();

                        float scale = readInfo.getSourceScale();

                        // With read way 2 and orientation type 0 the scale is also multiplied by
                        // the screen aspect, e.g. 1080/1920 = 0.5625.
                        if (currentReadWay == 2 && pageOrientationType == 0) {
                            scale = scale * ((float) screenWidth / screenHeight);
                        }

                        // Example: scale 1.5, zoom 2 and a source page width of 600 give pageW
                        // 1800; a source patchX of 20 adds 60 to pagePatch.left.
                        pageRect.setPageW((int) (sourceRect.getPageW() * scale * zoom));
                        pageRect.setPageH((int) (sourceRect.getPageH() * scale * zoom));
                        pageRect.setPatchX((int) (pagePatch.left + sourceRect.getPatchX() * scale * zoom));
                        pageRect.setPatchY((int) ((float) pagePatch.top + sourceRect.getPatchY() * scale * zoom));
                    } else {
                        // Without st, the whole view size is the page size and the offset of the
                        // visible area is the patch origin.
                        pageRect.setPageW(viewPatchSize.x);
                        pageRect.setPageH(viewPatchSize.y);
                        pageRect.setPatchX(pagePatch.left);
                        pageRect.setPatchY(pagePatch.top);
                    }

                    pageRect.setPatchW(pagePatch.width());
                    pageRect.setPatchH(pagePatch.height());

                    // The parent must be a BasePdfReaderView or these casts throw
                    // ClassCastException; no bitmap is returned here.
                    int pageIndex = ((BasePdfReaderView) getParent()).getCurrentPageIndex();

                    // Get the required patch
                    ((BasePdfReaderView) getParent()).getPagePatchBitmap(pageIndex, pageRect);
                }
            }
        }
    }

    public void removeHq() {
    }

    abstract public void setPageBitmap(int currentPageIndex, Bitmap bitmap);

    abstract public void setPagePatchBitmap(int currentPageIndex, Bitmap bitmap);

    abstract public void prepareSetPageBitmap(int currentPageIndex);

    /**
     * Lets the framework skip drawing whatever lies behind this view; the white background set in
     * the constructor fills every pixel.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }


    /**
     * Forgets the recorded patch so the next addHq treats any area as new, and restores viewSize
     * if it was cleared.
     */
    public void releaseResources() {
        if (viewSize == null) {
            viewSize = pageSize;
        }

        patchRect = null;
        patchSize = null;
    }

    /**
     * first set imageview's size when measuring
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        // UNSPECIFIED falls back to viewSize; AT_MOST and EXACTLY both take the parent's size as
        // given, so an AT_MOST limit is filled completely.
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                width = viewSize.x;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            default:
                width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height;
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.UNSPECIFIED:
                height = viewSize.y;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
            default:
                height = MeasureSpec.getSize(heightMeasureSpec);
        }

        setMeasuredDimension(width, height);

        if (loadingView != null) {
            // The loading view may take at most half of the page's shorter side, e.g. 540 for a
            // 1080x1920 page.
            final int w = MeasureSpec.makeMeasureSpec(Math.min(pageSize.x, pageSize.y) / 2, MeasureSpec.AT_MOST);
            final int h = MeasureSpec.makeMeasureSpec(Math.min(pageSize.x, pageSize.y) / 2, MeasureSpec.AT_MOST);
            loadingView.measure(w, h);
        }

        if (bookmarkView != null) {
            // The measure arguments come from readBitMap's cached bounds of the bookmark drawable.
            Point p = readBitMap(R.drawable.read_bookmark_select);
            bookmarkView.measure(p.x, p.y);
        }
    }

    /**
     * Gets a raw resource's pixel size by decoding bounds only, so no pixels are allocated. The
     * first result is cached in bitmapSize and returned on every later call, whichever drawable is
     * passed; a failed decode is cached too and is not retried.
     */
    public Point readBitMap(int drawable) {
        if (bitmapSize == null) {
            InputStream is = null;
            bitmapSize = new Point();
            try {
                BitmapFactory.Options op = new BitmapFactory.Options();
                op.inJustDecodeBounds = true;
                is = getResources().openRawResource(drawable);
                BitmapFactory.decodeStream(is, null, op);
                bitmapSize.x = op.outWidth;
                bitmapSize.y = op.outHeight;

            } catch (Exception ex) {
                printLog(ex.toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        printLog(e.toString());
                    }

                }
            }

            return bitmapSize;
        } else {
            return bitmapSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height;
        if (fitWidth) {
            contentHeight = viewSize.y;
            height = contentHeight;
        } else {
            height = bottom - top;
        }

        if (entireImageView != null) {
            // Example of vertical centering: screenHeight 1920 and height 1200 place the image
            // from 360 to 1560.
            if (fitWidth) {
                // 上下居中显示
                entireImageView.layout(0, (screenHeight - height) / 2, width, ((screenHeight - height) / 2 + height));
            } else {
                entireImageView.layout(0, 0, width, height);
            }
        }

        if (bookmarkView != null) {
            int bookMarkWidth = bookmarkView.getMeasuredWidth();
            int bookMarkHeight = bookmarkView.getMeasuredHeight();

            // In fitWidth mode the bookmark sits at the right screen edge and spans the full
            // centered content height.
            if (fitWidth) {
                // 上下居中显示
                bookmarkView.layout(screenWidth - bookMarkWidth,
                        (screenHeight - height) / 2,
                        screenWidth,
                        (((screenHeight - height) / 2) + height));
            } else {
                // Otherwise it is pinned to the top right, 10dp in from the right edge, at its
                // measured height.
                int mRightMargin = Utils.dip2px(context, MARGIN_RIGHT);
                int l = width - mRightMargin - bookMarkWidth;
                int r = width - mRightMargin;
                int t = 0;
                int b = bookMarkHeight;
                bookmarkView.layout(l, t, r, b);
            }
        }

        // A recorded patch whose size no longer matches the new bounds is discarded.
        if (patchSize != null) {
            // 记录的记录尺寸与实际尺寸如果不一致，清除
            if (patchSize.x != width || patchSize.y != height) {
                patchRect = null;
                patchSize = null;

                // The image view drops its bitmap before the holder recycles it, so nothing is
                // left drawing a recycled bitmap; the holder is cleared only when patchView
                // exists.
                if (patchView != null) {
                    patchView.setImageBitmap(null);
                    patchBitmapHolder.setBm(null);
                }
            }
        }

        if (loadingView != null) {
            final int loadW = loadingView.getMeasuredWidth();
            final int loadH = loadingView.getMeasuredHeight();
            // Centers the loading view, e.g. width 1080 and loadW 200 give left 440 and right 640.
            final int left2 = (width - loadW) / 2;
            final int top2 = (height - loadH) / 2;
            final int right2 = (width + loadW) / 2;
            final int bottom2 = (height + loadH) / 2;

            loadingView.layout(left2, top2, right2, bottom2);
        }
    }

    /**
     * Needs patchView and patchRect set, as they are after addHq. In fitWidth mode it applies the
     * same offset as the centered full-page image, using the contentHeight from the last onLayout.
     */
    protected final void layoutPatch() {
        if (fitWidth) {
            // 上下居中显示
            patchView.layout(patchRect.left, patchRect.top + (screenHeight - contentHeight) / 2, patchRect.right, patchRect.bottom + (screenHeight - contentHeight) / 2);
        } else {
            patchView.layout(patchRect.left, patchRect.top, patchRect.right, patchRect.bottom);
        }

        if (bookmarkView != null) {
            // Keeps the bookmark above the patch view so the patch never covers it.
            bringChildToFront(bookmarkView);
        }
    }

    public boolean isLoading() {
        return loadingView != null;
    }

    /**
     * 带页数参数的PageImageView
     */
    public final class PageImageView extends DDImageView {
        private int pageIndex;

        private String tag;

        public PageImageView(final Context context) {
            super(context);
        }

        @Override
        public boolean isOpaque() {
            return true;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int index) {
            this.pageIndex = index;
        }

        /**
         * Backed by its own String field; setTag(String) is an overload, so a tag set through
         * View.setTag(Object) is not returned here.
         */
        @Override
        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Only tagged views recycle their bitmap on detach; this class never tags the bookmark
            // view, so its resource bitmap is left alone.
            if (TextUtils.isEmpty(tag)) {
                printLog("luxupdf onDetachedFromWindow tag is null");
            } else {
                try {

                    Drawable d = getDrawable();
                    BitmapDrawable bd = null;

                    if (d != null) {
                        // A drawable that is not a BitmapDrawable throws ClassCastException here,
                        // and the catch below logs it.
                        bd = (BitmapDrawable) d;
                    }
                    Bitmap bitmap = null;
                    if (bd != null) {
                        bitmap = bd.getBitmap();
                    }
                    BitmapUtil.recycle(bitmap);
                } catch (Throwable e) {
                    LogM.e(getClass().getSimpleName(), " pdf imgview exp " + e.getCause());
                }
            }
        }
    }
}
