// Stand-in for the native book engine's base wrapper (BaseJniWarp of the EPUB/TXT layout library,
// which is not part of this project). Plain Java: no native code, no rendering, no decryption.
package com.dangdang.reader.dread.jni;

public class BaseJniWarp {

    public static class EPoint {
        public float x;
        public float y;

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof EPoint))
                return false;
            EPoint p = (EPoint) o;
            return p.x == x && p.y == y;
        }

        @Override
        public int hashCode() {
            return Float.floatToIntBits(x) * 31 + Float.floatToIntBits(y);
        }
    }

    public static class ERect {
        public float left;
        public float top;
        public float right;
        public float bottom;

        public ERect(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public static class ElementIndex {
        protected int elementIndex;

        public ElementIndex() {
        }

        public ElementIndex(int index) {
            elementIndex = index;
        }

        public int getIndex() {
            return elementIndex;
        }

        public void setIndex(int index) {
            elementIndex = index;
        }

        public static ElementIndex min(ElementIndex a, ElementIndex b) {
            return a.getIndex() <= b.getIndex() ? a : b;
        }

        public static ElementIndex max(ElementIndex a, ElementIndex b) {
            return a.getIndex() >= b.getIndex() ? a : b;
        }

        @Override
        public String toString() {
            return String.valueOf(getIndex());
        }
    }

    /**
     * Addresses a page of a chapter file for the engine; bookType 3 (TXT) also carries the
     * chapter's byte range.
     */
    public static class EPageIndex {
        public String filePath;
        public int pageIndexInChapter;
        public int bookType;
        public int startByte;
        public int endByte;
    }

    /** Whether converted text should be in traditional characters (Big5). */
    private static boolean big5Encoding;

    /**
     * The stand-in has no conversion tables: the text is handed back unchanged whatever the
     * big5Encoding setting.
     */
    public static String ConvertToGBorBig5(String text, int type) {
        return text;
    }

    public static void setBig5Encoding(boolean big5) {
        big5Encoding = big5;
    }

    /**
     * The stand-in lays out no chapter, so it finds no paragraphs for the range.
     */
    public String[] getTextWithPara(EPageIndex pageIndex, int startIndex, int endIndex) {
        return new String[0];
    }

    /**
     * Renders the string into a bitmap of the given width (with a height of 0 or less the bitmap
     * is square) and hands it to the handler. The stand-in lays out no HTML: the bitmap is a
     * blank page filled white.
     */
    public int drawString(String text, boolean isHtml, StringRenderHandler handler, int width, int height,
                          ERect padding, float scaleX, float scaleY) {
        // A width of 0 or less gives a 1 by 1 bitmap, and width 300 with height 0 gives 300 by
        // 300; text, isHtml, padding and the scales are not read.
        int w = width > 0 ? width : 1;
        int h = height > 0 ? height : w;
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.WHITE);
        handler.setBitmap(bitmap);
        return 0;
    }

    /**
     * Lists the pictures of a comics chapter's archive: the chapter path's part before the first
     * ':' is the zip file; each picture entry is added, in name order, as "zipPath:entryName".
     * Nothing is decrypted here (the pictures are read through DrmWarp). -1 when the archive can't
     * be read.
     */
    public int getImgUrlListArrays(String chapterPath, com.dangdang.reader.dread.format.image.ChapterImageContainer container) {
        String zipPath = chapterPath.split(":")[0];
        java.util.zip.ZipFile zip = null;
        try {
            zip = new java.util.zip.ZipFile(zipPath);
            java.util.List<String> names = new java.util.ArrayList<String>();
            java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                java.util.zip.ZipEntry entry = entries.nextElement();
                String name = entry.getName().toLowerCase(java.util.Locale.US);
                // The extension test ignores case, but each entry is listed under its own name,
                // sorted by that name, and appended to whatever the container already holds.
                if (!entry.isDirectory() && name.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)"))
                    names.add(entry.getName());
            }
            java.util.Collections.sort(names);
            for (String name : names)
                container.GetImageFileList().add(zipPath + ":" + name);
            // 0 even when the archive holds no pictures.
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (java.io.IOException e) {
                }
            }
        }
    }

    public void clearData() {
    }

    public void resetData() {
    }

    /** The page colour set last (white until set); the stand-in draws no text, so the text colour is not kept. */
    protected static int backColor = 0xffffffff;

    public boolean setBkForeColor(int backColor, int foreColor) {
        BaseJniWarp.backColor = backColor;
        return true;
    }
}
