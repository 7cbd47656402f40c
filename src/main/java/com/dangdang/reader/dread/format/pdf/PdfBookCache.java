/*
 * Keeps per-book PDF layout data on top of the EPUB page cache: a list of display page ranges
 * indexed by each chapter's PDF page number, plus the total PDF page count. The ranges are set
 * either as a whole list or by appending one at a time, so a chapter's page number must match the
 * position where its range was stored. Lookups catch index and null errors and fall back to false,
 * null or zero. Reset clears the range list along with the inherited cache.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.epub.EpubBookCache;
import com.dangdang.reader.dread.jni.PDFReflowWrap.PdfPageRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PdfBookCache extends EpubBookCache {
    private List<PdfPageRange> pageMap;  // 每个文件显示页的范围
    private int pdfPageCount; // pdf总页数

    public List<PdfPageRange> getPageMap() {
        return pageMap;
    }

    public void setPageMap(List<PdfPageRange> pageMap) {
        this.pageMap = pageMap;
    }

    /**
     * Appends one range and creates the list on first use; the range lands at index size(), so the
     * third call stores at index 2, which the lookups then read for PDF page 2.
     */
    public void setPageMap(PdfPageRange pdfPageRange) {
        if (pageMap == null)
            pageMap = new ArrayList<PdfPageRange>();

        pageMap.add(pdfPageRange);
    }

    public boolean hasPdfPageRange(PdfChapter pdfChapter) {
        boolean bStat = false;
        if (pdfChapter != null && pageMap != null) {
            int pdfPage = pdfChapter.getPdfPage();
            try {
                // An index outside the list throws IndexOutOfBoundsException, which is caught here
                // and leaves the result false.
                if (pageMap.get(pdfPage) != null)
                    bStat = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bStat;
    }

    public PdfPageRange getPdfPageRange(PdfChapter pdfChapter) {
        PdfPageRange pdfPageRange = null;
        if (pdfChapter != null && pageMap != null) {
            try {
                int pdfPage = pdfChapter.getPdfPage();
                pdfPageRange = pageMap.get(pdfPage);
            } catch (Exception e) {
                printLog(" getPdfPageRange " + e);
            }
        }
        return pdfPageRange;
    }

    @Override
    public boolean hasPageCount(Chapter info) {
        return hasCachedPage(info);
    }

    protected final boolean hasCachedPage(Chapter info) {
        boolean bStat = false;
        if (pageMap != null) {
            PdfChapter pdfChapter = (PdfChapter) info;

            int pdfPage = pdfChapter.getPdfPage();
            if (pdfPage < pageMap.size()) {
                try {
                    if (pageMap.get(pdfPage) != null)
                        bStat = true;
                } catch (Exception e) {
                    printLog(" hasMapCache " + e);
                }
            }
        }

        return bStat;
    }

    @Override
    public int getPageCount(Chapter info) {
        PdfChapter pdfChapter = (PdfChapter) info;

        int pageCount = 0;
        int pdfPage = pdfChapter.getPdfPage();
        try {
            // A null list or a missing index throws, and the exception is caught, so pageCount
            // stays 0; page 5 of a three-entry list gives 0.
            PdfPageRange pdfPageRange = pageMap.get(pdfPage);
            pageCount = pdfPageRange.getPageCount();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageCount;
    }

    /** Page counts by chapter path, as a layout kept earlier has them. */
    public void setPageInfoCache(Map<String, Integer> pageInfoCache) {
        if (pageInfoCache != null) {
            pageCounts.putAll(pageInfoCache);
        }
    }

    public int getPdfPageCount() {
        return pdfPageCount;
    }

    public void setPdfPageCount(int pageCount) {
        this.pdfPageCount = pageCount;
    }

    @Override
    public void reset() {
        super.reset();
        if (pageMap != null) {
            pageMap.clear();
        }
    }
}
