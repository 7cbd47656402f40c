/*
 * Shows one comic page. prepareSetPageBitmap puts up a loading image and marks the view as
 * loading; either bitmap setter removes it and shows the whole-page or patch bitmap.
 * releaseResources drops both bitmap holders and clears the image views.
 */
package com.dangdang.reader.dread.format.comics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.dangdang.reader.R;
import com.dangdang.reader.dread.format.pdf.BasePdfPageView;
import com.dangdang.zframework.view.DDImageView;

public final class ComicsPageView extends BasePdfPageView {

    public ComicsPageView(Context context, Point viewSize) {
        super(context, viewSize);
    }

    public final int getCurrentDisplayMode() {
        return 0;
    }

    @Override
    public final void prepareSetPageBitmap(int pageState) {
        showBackground = true;
        this.pageState = pageState;
        // Only one loading view is added; repeated calls before a bitmap arrives reuse it.
        if (loadingView == null) {
            loadingView = new DDImageView(context);
            loadingView.setBackgroundColor(0xF6F5F1);
            ((DDImageView) loadingView).setImageResource(R.drawable.comcs_loading);
            addView(loadingView);
        }
    }

    @Override
    public final void setPageBitmap(int pageState, Bitmap bm) {
        removeLoadingView();
        if (bm != null) {
            entireBitmapHolder.setBm(bm);
            entireImageView.setImageBitmap(bm);
        }
    }

    @Override
    public final void setPagePatchBitmap(int pageState, Bitmap patchBm) {
        removeLoadingView();
        if (patchView != null && patchBm != null) {
            patchView.setImageBitmap(patchBm);
        }
        // Whenever a patch rectangle exists, the patch is laid out and redrawn, even if the new
        // patch bitmap was null.
        if (patchRect != null) {
            layoutPatch();
            invalidate();
        }
    }

    public final int getPageIndex() {
        // Returns pageState, the value last passed to prepareSetPageBitmap.
        return pageState;
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        removeLoadingView();
        if (entireImageView != null) {
            // Each holder is dropped before its image view lets go of the bitmap.
            entireBitmapHolder.drop();
            entireImageView.setImageBitmap(null);
        }
        if (patchView != null) {
            patchBitmapHolder.drop();
            patchView.setImageBitmap(null);
        }
    }

    @Override
    public final boolean isLoading() {
        return showBackground;
    }

    /**
     * Clears showBackground even when no loading view is present, so isLoading turns false after
     * any bitmap setter call.
     */
    private void removeLoadingView() {
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }
        showBackground = false;
    }
}
