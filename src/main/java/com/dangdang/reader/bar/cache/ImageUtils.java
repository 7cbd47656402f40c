/*
 * Static image helpers. revisionImageSize reads the bounds first, picks a power-of-two sample
 * size, decodes at that size and writes a JPEG; deleteFile removes a file when it exists.
 */
package com.dangdang.reader.bar.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked photos before upload and removes the shrunk copies afterwards.
 */
public final class ImageUtils {

    /** Longest side of an image sent to the server. */
    private static final int MAX_SIDE = 1280;
    /**
     * Quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int JPEG_QUALITY = 80;

    /**
     * Writes the image at srcPath, scaled down by a power of two until its longest side is at most
     * MAX_SIDE, as a JPEG to destPath.
     */
    public static void revisionImageSize(String srcPath, String destPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("can not decode " + srcPath);
        }
        int sampleSize = 1;
        // Doubles until the longest side fits: for 4000x3000, 4000/2 = 2000 is still too large and
        // 4000/4 = 1000 fits, so the sample size is 4.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + srcPath);
        }
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(dest);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
    }

    public static void deleteFile(String path) {
        // A null path is ignored, and a failed delete is not reported.
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
