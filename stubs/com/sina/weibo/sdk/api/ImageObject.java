// Stand-in for the Weibo SDK's ImageObject (sign-in and share SDK, not served by Maven Central).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
