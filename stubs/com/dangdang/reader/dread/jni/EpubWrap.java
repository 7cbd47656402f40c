// Stand-in for the native EPUB/TXT layout engine's EpubWrap (not part of this project). Plain Java:
// it lays out and renders nothing and decrypts nothing. Without layout a chapter is one blank page
// holding all its elements, one element per character of its text (an unencrypted spine entry's
// XHTML without its tags, a part-read book's chapter file without its tags, or a TXT chapter's byte
// range); an encrypted entry has no text. For selection the characters stand in a nominal grid
// (LINE_CHARS cells of CELL_W by CELL_H pixels a line, from LEFT, TOP), so points and rectangles
// map to the characters they cover.
package com.dangdang.reader.dread.jni;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EpubWrap extends BaseJniWarp {

    private static final int BOOK_TYPE_TXT = 3;

    /** The text of the chapter asked for last, and its key (path and byte range). */
    private static String cachedKey;
    private static String cachedText;

    /**
     * The chapters of the book: for an EPUB the entries of its spine, each as
     * "bookPath:entryName"; a TXT book is one chapter, the file. Null when the book has no spine.
     */
    public String[] getChapterList(String bookPath, int bookType) {
        if (bookType == BOOK_TYPE_TXT)
            return new String[] { bookPath };
        ZipFile zip = null;
        try {
            zip = new ZipFile(bookPath);
            String opfName = null;
            java.util.Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().endsWith(".opf")) {
                    opfName = entry.getName();
                    break;
                }
            }
            if (opfName == null)
                return null;
            String opf = new String(readAll(zip.getInputStream(zip.getEntry(opfName))), "UTF-8");
            // Spine hrefs are relative to the OPF's folder: with OEBPS/content.opf and href
            // ch%201.xhtml the chapter is book.epub:OEBPS/ch 1.xhtml.
            String dir = opfName.lastIndexOf('/') >= 0 ? opfName.substring(0, opfName.lastIndexOf('/') + 1) : "";
            Map<String, String> hrefs = new HashMap<String, String>();
            Matcher item = Pattern.compile("<item\\s[^>]*>").matcher(opf);
            while (item.find()) {
                String id = attribute(item.group(), "id");
                String href = attribute(item.group(), "href");
                if (id != null && href != null)
                    hrefs.put(id, href);
            }
            List<String> paths = new ArrayList<String>();
            Matcher ref = Pattern.compile("<itemref\\s[^>]*>").matcher(opf);
            while (ref.find()) {
                String href = hrefs.get(attribute(ref.group(), "idref"));
                if (href != null)
                    paths.add(bookPath + ":" + dir + java.net.URLDecoder.decode(href, "UTF-8"));
            }
            return paths.toArray(new String[paths.size()]);
        } catch (Exception e) {
            return null;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Opens a book for the engine (the readers of books bought in parts open with no file and
     * type 2, and pass null for the last argument). The stand-in keeps no open book: 0 (opened).
     */
    public int openFile(String bookPath, int bookType, Object extra) {
        return 0;
    }

    /** Without layout every chapter is one page. */
    public int getPageCount(EPageIndex pageIndex) {
        return 1;
    }

    /** The one page of the chapter holds every element. */
    public int getPageIndexInChapter(EPageIndex pageIndex, int elementIndex) {
        return 0;
    }

    public int getPageIndexByAnchor(EPageIndex pageIndex, String anchor) {
        return 0;
    }

    /** Nothing is laid out: the page is drawn blank, in the page colour set by setBkForeColor. */
    public int drawPage(EPageIndex pageIndex, Bitmap bitmap) {
        bitmap.eraseColor(backColor);
        return 0;
    }

    public int getPageStartAndEndIndex(EPageIndex pageIndex, ElementIndex start, ElementIndex end) {
        return getChapterStartAndEndIndex(pageIndex, start, end);
    }

    /** From the first to the last character of the chapter's text (0 and 0 when it has none). */
    public int getChapterStartAndEndIndex(EPageIndex pageIndex, ElementIndex start, ElementIndex end) {
        start.setIndex(0);
        end.setIndex(Math.max(0, chapterText(pageIndex).length() - 1));
        return 0;
    }

    private static final int LINE_CHARS = 18;
    private static final int CELL_W = 16;
    private static final int CELL_H = 32;
    private static final int LEFT = 20;
    private static final int TOP = 40;

    /** The character of the grid under the point; -1 when none is there. */
    public int getElementIndexByPoint(EPageIndex pageIndex, EPoint point, ElementIndex index) {
        int found = charAt(chapterText(pageIndex), point);
        index.setIndex(found);
        return found < 0 ? -1 : 0;
    }

    /**
     * The rectangles (one a line) of the characters from the start point's to the end point's; at
     * one point, the word under it (a run of letters or digits, else the one character).
     */
    public ERect[] getSelectedRectsByPoint(EPageIndex pageIndex, EPoint start, EPoint end) {
        String text = chapterText(pageIndex);
        int from = charAt(text, start);
        int to = charAt(text, end);
        if (from < 0 || to < 0)
            return new ERect[0];
        if (from > to) {
            int t = from;
            from = to;
            to = t;
        }
        // A tap on the b of "ab cd" (index 1) widens to 0..1; a tap on a space or punctuation
        // stays one character.
        if (from == to && Character.isLetterOrDigit(text.charAt(from))) {
            while (from > 0 && Character.isLetterOrDigit(text.charAt(from - 1)))
                from--;
            while (to + 1 < text.length() && Character.isLetterOrDigit(text.charAt(to + 1)))
                to++;
        }
        return rects(from, to);
    }

    public ERect[] getSelectedRectsByIndex(EPageIndex pageIndex, ElementIndex start, ElementIndex end) {
        int length = chapterText(pageIndex).length();
        // The indices are ordered and clamped to the text: start 5 and end 2 on a 4-character text
        // give 2..3, and an empty text gives no rectangles.
        int from = Math.max(0, Math.min(start.getIndex(), end.getIndex()));
        int to = Math.min(length - 1, Math.max(start.getIndex(), end.getIndex()));
        return from > to ? new ERect[0] : rects(from, to);
    }

    private static int charAt(String text, EPoint point) {
        if (point == null || point.x < LEFT || point.y < TOP)
            return -1;
        // For example (60, 80) gives col 2 and row 1, so index 1*18+2 = 20, kept only when the
        // text is longer than 20 characters.
        int col = (int) ((point.x - LEFT) / CELL_W);
        int row = (int) ((point.y - TOP) / CELL_H);
        int index = row * LINE_CHARS + col;
        return col < LINE_CHARS && index < text.length() ? index : -1;
    }

    /** A cell's rectangle ends a pixel before the next cell, so its right edge is its own. */
    private static ERect[] rects(int from, int to) {
        List<ERect> rects = new ArrayList<ERect>();
        for (int row = from / LINE_CHARS; row <= to / LINE_CHARS; row++) {
            // For 16..20, row 0 covers cells 16 to 17 (276,40 to 307,71) and row 1 covers cells 0
            // to 2 (20,72 to 67,103).
            int first = Math.max(from, row * LINE_CHARS) % LINE_CHARS;
            int last = Math.min(to, row * LINE_CHARS + LINE_CHARS - 1) % LINE_CHARS;
            rects.add(new ERect(LEFT + first * CELL_W, TOP + row * CELL_H, LEFT + (last + 1) * CELL_W - 1,
                    TOP + (row + 1) * CELL_H - 1));
        }
        return rects.toArray(new ERect[rects.size()]);
    }

    /** The chapter's text from the start element to the end element, both included. */
    public String getText(EPageIndex pageIndex, ElementIndex start, ElementIndex end) {
        String text = chapterText(pageIndex);
        int from = Math.max(0, start.getIndex());
        // end is inclusive: on "abcdef", 2 and 3 give "cd".
        int to = Math.min(text.length(), end.getIndex() + 1);
        return from < to ? text.substring(from, to) : "";
    }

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
        // Only the first dc:title is read, trimmed, with its entities left as they are.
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
        // The last ':' splits the archive from the entry; a path with no ':' or with one only at
        // the start gives -1.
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

    /**
     * Synchronized and static, so every EpubWrap shares this one-chapter cache; going back and
     * forth between two chapters re-reads the file each time.
     */
    private static synchronized String chapterText(EPageIndex pageIndex) {
        String key = pageIndex.filePath + "#" + pageIndex.bookType + "#" + pageIndex.startByte + "-" + pageIndex.endByte;
        if (!key.equals(cachedKey)) {
            cachedText = pageIndex.bookType == BOOK_TYPE_TXT ? readTxt(pageIndex) : readXhtml(pageIndex.filePath);
            cachedKey = key;
        }
        return cachedText;
    }

    /** The chapter's byte range of the TXT file, as UTF-8 when it decodes as such, else as GBK. */
    private static String readTxt(EPageIndex pageIndex) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(pageIndex.filePath, "r");
            // An endByte of 0 or less reads to the file's end, and startByte is held within
            // 0..end, so 100 with endByte 50 gives no text.
            int end = pageIndex.endByte > 0 ? (int) Math.min(pageIndex.endByte, file.length()) : (int) file.length();
            int start = Math.max(0, Math.min(pageIndex.startByte, end));
            byte[] data = new byte[end - start];
            file.seek(start);
            file.readFully(data);
            try {
                // REPORT makes bad UTF-8 throw instead of becoming replacement characters, which
                // is what sends the bytes on to GBK.
                return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(data)).toString();
            } catch (CharacterCodingException e) {
                return new String(data, "GBK");
            }
        } catch (Exception e) {
            return "";
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The text of a spine entry ("bookPath:entryName"): its XHTML body without tags, white space
     * run together. An entry that META-INF/encryption.xml names is encrypted: no text.
     */
    private static String readXhtml(String innerPath) {
        int split = innerPath == null ? -1 : innerPath.lastIndexOf(':');
        if (split <= 0)
            return readPage(innerPath);
        String entryName = innerPath.substring(split + 1);
        ZipFile zip = null;
        try {
            zip = new ZipFile(innerPath.substring(0, split));
            ZipEntry encryption = zip.getEntry("META-INF/encryption.xml");
            // The check is a plain text search of encryption.xml for the entry name.
            if (encryption != null && new String(readAll(zip.getInputStream(encryption)), "UTF-8").contains(entryName))
                return "";
            ZipEntry entry = zip.getEntry(entryName);
            if (entry == null)
                return "";
            return text(new String(readAll(zip.getInputStream(entry)), "UTF-8"));
        } catch (Exception e) {
            return "";
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /** A chapter file of its own (a chapter of a book read in parts): its XHTML without tags. */
    private static String readPage(String path) {
        try {
            return path == null || !new File(path).isFile() ? "" : text(new String(readAll(new java.io.FileInputStream(path)), "UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    /** The body of an XHTML page without its tags, white space run together. */
    private static String text(String html) {
        int body = html.indexOf("<body");
        if (body >= 0)
            html = html.substring(body);
        // Script and style bodies go with their tags, and each tag becomes a space so that the
        // words on either side stay apart.
        html = html.replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ");
        // &amp; is decoded last so that &amp;lt; comes out as &lt; rather than <.
        html = html.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&amp;", "&");
        return html.replaceAll("\\s+", " ").trim();
    }

    private static String attribute(String tag, String name) {
        Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*[\"']([^\"']*)[\"']").matcher(tag);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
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
