/*
 * Draws the window's decor view into a new bitmap of the same size, so the capture is whatever the
 * view tree renders rather than a copy of the screen.
 */
package com.dangdang.original.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * 截取当前界面（窗口内容，不含状态栏以外的系统界面）为图片，用于分享。
 */
public class ScreenShotUtil {

    /**
     * @return 界面的截图；界面还没有大小时为 null
     */
    public static Bitmap shoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        // Before the first layout pass the decor view still measures 0 by 0, and createBitmap
        // would reject that.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // RGB_565 keeps no alpha and uses two bytes per pixel, half of ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
