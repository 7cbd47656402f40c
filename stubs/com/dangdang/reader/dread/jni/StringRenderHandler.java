// Stand-in for the native book engine's StringRenderHandler (not part of this project): receives
// the bitmap that BaseJniWarp.drawString renders.
package com.dangdang.reader.dread.jni;

import android.graphics.Bitmap;

public class StringRenderHandler {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
