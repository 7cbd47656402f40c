// Stand-in for the native EPUB/TXT layout engine's EpubWrap (not part of this project). Plain Java:
// it lays out and renders nothing and decrypts nothing.
package com.dangdang.reader.dread.jni;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubWrap extends BaseJniWarp {

    /**
     * The stand-in keeps no cover rectangles, so there is no state to change.
     */
    public void changeCoverRectState(EPageIndex pageIndex, int state) {
    }

    /**
     * Without layout every element weighs one, so the weighted index is the index itself.
     */
    public int convertIndexToWeightedIndex(String chapterPath, int index, int imageWeight) {
        return index;
    }

    /**
     * Reads dc:title from the book's OPF (an unencrypted EPUB is a zip). Null when there is none.
     */
    public String getEpubBookCaption(String bookPath, int type) {
        String opf = readOpf(bookPath);
        if (opf == null)
            return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<dc:title[^>]*>([^<]*)</dc:title>").matcher(opf);
        return m.find() ? m.group(1).trim() : null;
    }

    /**
     * The stand-in renders no cover: it returns 0 (no cover drawn) and leaves the bitmap alone.
     */
    public int getEpubBookCover(String bookPath, int type, Bitmap bitmap) {
        return 0;
    }

    /**
     * Copies one entry of the book archive to a file. The inner path has the form
     * "bookPath:entryName". Encrypted entries are copied as they are: nothing decrypts.
     */
    public int saveFileToDisk(String innerPath, String destPath) {
        int split = innerPath == null ? -1 : innerPath.lastIndexOf(':');
        if (split <= 0)
            return -1;
        ZipFile zip = null;
        try {
            zip = new ZipFile(innerPath.substring(0, split));
            ZipEntry entry = zip.getEntry(innerPath.substring(split + 1));
            if (entry == null)
                return -1;
            InputStream in = zip.getInputStream(entry);
            FileOutputStream out = new FileOutputStream(new File(destPath));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            out.close();
            in.close();
            return 0;
        } catch (Exception e) {
            return -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static String readOpf(String bookPath) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(bookPath);
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".opf")) {
                    InputStream in = zip.getInputStream(entry);
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0)
                        out.write(buf, 0, n);
                    in.close();
                    return out.toString("UTF-8");
                }
            }
        } catch (Exception e) {
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
