/*
 * fastblur copies the bitmap to ARGB_8888 and reads its pixels into an int array. It then runs
 * blurLine twice, rows from pix into tmp and then columns from tmp back into pix, and writes pix
 * back into the copy. index maps a line and a position along it to an array offset, which is what
 * lets one blurLine serve both directions. The Context parameter plays no part in the result.
 */
package com.dangdang.original.common.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap in Java, without RenderScript: a box blur of the given radius, run across the rows
 * and then down the columns. The source bitmap is left as it is; a blurred copy is returned.
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The copy is made before the radius check, so a radius below 1 still returns a new
        // mutable bitmap and never the source.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Each pass reads only src and writes only dst, so the two arrays must differ; otherwise
        // the sliding sums would read pixels that were already blurred.
        blurLine(pix, tmp, w, h, radius, true);
        blurLine(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One pass: each pixel becomes the mean of the pixels within radius along a row (or a column),
     * the window clipped at the edges.
     */
    private static void blurLine(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            // The window is seeded with positions 0 to min(radius, len - 1), clipped so that a
            // radius longer than the line never reads past its end.
            for (int i = 0; i < Math.min(radius, len - 1) + 1; i++) {
                int c = src[index(line, i, w, horizontal)];
                a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                count++;
            }
            for (int i = 0; i < len; i++) {
                // With radius 2 and len 5, position 0 averages 0..2 (count 3), position 2 averages
                // 0..4 (count 5) and position 4 averages 2..4; integer division truncates each
                // channel.
                dst[index(line, i, w, horizontal)] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
                // After position i is written, i - radius leaves the window and i + radius + 1
                // enters, so the running sums are ready for i + 1 without summing again.
                int out = i - radius;
                if (out >= 0) {
                    int c = src[index(line, out, w, horizontal)];
                    a -= c >>> 24; r -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff;
                    count--;
                }
                int in = i + radius + 1;
                if (in < len) {
                    int c = src[index(line, in, w, horizontal)];
                    a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        // Row-major offset: a row pass walks along line, and a column pass fixes the column and
        // steps i by whole rows.
        return horizontal ? line * w + i : i * w + line;
    }
}
