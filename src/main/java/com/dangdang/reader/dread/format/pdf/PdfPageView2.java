/*
 * Page view for the PDF list. It shows a spinner from prepareSetPageBitmap until a whole-page or
 * patch bitmap arrives, records through pageState which page it currently shows, and drops its
 * bitmaps in releaseResources.
 */
package com.dangdang.reader.dread.format.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.widget.ProgressBar;

import com.dangdang.reader.R;

public final class PdfPageView2 extends BasePdfPageView {

    public PdfPageView2(Context context, Point size) {
        super(context, size);
    }

    @Override
    public final void setPageBitmap(int index, Bitmap bitmap) {
        // Progress is cleared even for a null bitmap, so a failed render still ends the loading
        // state.
        clearProgress();
        if (bitmap != null) {
            entireBitmapHolder.setBm(bitmap);
            entireImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public final void setPagePatchBitmap(int index, Bitmap bitmap) {
        clearProgress();
        if (patchView != null && bitmap != null) {
            patchView.setImageBitmap(bitmap);
        }
        // The patch is laid out and redrawn whenever patchRect is set, even when no new bitmap was
        // given.
        if (patchRect != null) {
            layoutPatch();
            invalidate();
        }
    }

    @Override
    public final void prepareSetPageBitmap(int index) {
        showBackground = true;
        // pageState is the page index this view now stands for; PdfPageSizeCallback compares
        // against it to ignore sizes for a page this recycled view no longer shows.
        pageState = index;
        // Only one spinner is added per loading cycle; clearProgress removes it and nulls the
        // field.
        if (loadingView == null) {
            loadingView = new ProgressBar(context);
            ((ProgressBar) loadingView).setIndeterminate(true);
            ((ProgressBar) loadingView).setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progress_circle));
            loadingView.setBackgroundResource(R.drawable.busy);
            addView(loadingView);
        }
    }

    public final int getPageIndex() {
        return pageState;
    }

    @Override
    public final void releaseResources() {
        super.releaseResources();
        clearProgress();
        if (entireImageView != null) {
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
        return this.showBackground;
    }

    private void clearProgress() {
        if (loadingView != null) {
            removeView(loadingView);
            loadingView = null;
        }

        showBackground = false;
    }

    @Override
    public final String toString() {
        return "[" + pageState + "]";
    }
}
