/*
 * Owns at most one bitmap under a lock; replacing or dropping it recycles the old one, except when
 * setBm passes the same instance again.
 */
package com.dangdang.reader.dread.format.pdf;

import android.graphics.Bitmap;

public final class PdfBitmapHolder {
    private Bitmap bitmap;

    public PdfBitmapHolder() {
        bitmap = null;
    }

    public synchronized void setBm(final Bitmap bm) {
        if (bitmap != null && bitmap != bm && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = bm;
    }

    public synchronized void drop() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Callers must not keep using the returned bitmap after the next setBm or drop.
     */
    public synchronized Bitmap getBm() {
        return bitmap;
    }
}
