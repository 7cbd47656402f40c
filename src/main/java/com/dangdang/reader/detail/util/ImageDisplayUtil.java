/*
 * Loads images into views with fixed caching and placeholder options, and finds drawable, anim and
 * string resource ids by name. The name lookups use the application context and its package name.
 */
package com.dangdang.reader.detail.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dangdang.zframework.network.image.ImageManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public final class ImageDisplayUtil {
    public static void setImageDrawable(String imgUrl, ImageView imgIv, int emptyResId) {
        // Caches in memory and on disk and applies the EXIF orientation. It decodes as RGB_565,
        // which uses 2 bytes per pixel instead of the 4 of ARGB_8888, and does not scale the
        // image. The same resource is shown while loading and on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(emptyResId)
                .showImageOnLoading(emptyResId)
                .imageScaleType(ImageScaleType.NONE).build();
        ImageManager.getInstance().dislayImage(imgUrl, imgIv, options);
    }

    public static int getResource(String name, Context context) {
        Context mContext = context.getApplicationContext();
        // getIdentifier returns 0 when no resource of that name and type exists. Callers such as
        // the cover fallback then pass 0 on.
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public static int getAnim(String name, Context context) {
        Context mContext = context.getApplicationContext();
        return mContext.getResources().getIdentifier(name, "anim", mContext.getPackageName());
    }

    public static int getString(String name, Context context) {
        Context mContext = context.getApplicationContext();
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }
}
