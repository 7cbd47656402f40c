/*
 * Java side of a native PDF reflow engine, whose two libraries are loaded when the class
 * initialises. The nested classes are value holders for reflowed-page positions, per-page element
 * indices and page spans. They are handed to the native methods as arguments
 * (getPageStartAndEndIndex, getPdfReflowPage, getElementIndexByPoint, initPageRange, orderLayout),
 * and those methods report their results through the boolean or int they return and through the
 * objects passed in. The PdfElementIndex bounds inside PageElementIndexRange are created lazily or
 * in place, so readers of the range see changes made through its setters.
 */
package com.dangdang.reader.dread.jni;

import android.graphics.Bitmap;

import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.zframework.log.LogM;

import java.io.Serializable;

public class PDFReflowWrap extends BaseJniWarp {
    /**
     * Pairs a source PDF page index with the position of one reflowed page inside that PDF page;
     * only setPdfReflowPage writes the two fields from Java, always together.
     */
    public static class PdfReflowPage {
        private int pageIndexInPdfPage;
        private int pdfPageIndex;

        public int getPdfPageIndex() {
            return pdfPageIndex;
        }

        public int getPageIndexInPdfPage() {
            return pageIndexInPdfPage;
        }

        public void setPdfReflowPage(int pdfPageIndex, int pageIndexInPdfPage) {
            this.pdfPageIndex = pdfPageIndex;
            this.pageIndexInPdfPage = pageIndexInPdfPage;
        }

        protected void printLog(String info) {
            LogM.i(getClass().getSimpleName(), info);
        }
    }

    /**
     * Element index scoped to one PDF page; the element number lives in the inherited elementIndex
     * field, and getElementIndex/setElementIndex are aliases of getIndex/setIndex, so both pairs
     * read and write the same value.
     */
    public static class PdfElementIndex extends ElementIndex {
        private int pdfPageIndex;

        public PdfElementIndex() {}

        public PdfElementIndex(int pdfPageIndex, int index) {
            super(index);
            this.pdfPageIndex = pdfPageIndex;
        }

        public int getPdfPageIndex() {
            return pdfPageIndex;
        }

        public void setPdfPageIndex(int pdfPageIndex) {
            this.pdfPageIndex = pdfPageIndex;
        }

        @Override
        public int getIndex() {
            return elementIndex;
        }

        @Override
        public void setIndex(int index) {
            elementIndex = index;
        }

        public int getElementIndex() {
            return getIndex();
        }

        public void setElementIndex(int elementIndex) {
            setIndex(elementIndex);
        }

        @Override
        public boolean equals(Object obj) {
            if(obj!=null && obj instanceof PdfElementIndex){
                PdfElementIndex element = (PdfElementIndex)obj;
                if(element.getPdfPageIndex()==getPdfPageIndex() && element.getIndex()==getIndex()){
                    return true;
                }
            }
            return false;
        }

        @Override
        public String toString() {
            // Formats as page then element, e.g. page 3, element 10 gives "[3-10]".
            return "[" + getPdfPageIndex() + "-" + getIndex() + "]";
        }
    }

    /**
     * Plain holder for the first and last element indices inside one PDF page; the values are
     * stored exactly as given.
     */
    public static class PdfPageElementIndexRange{
        /**
         * the inner pdf page index
         */
        private int pdfPageIndex;
        
        /**
         * the index of the first element which is in this pdf page
         */
        private int pdfPageIndexFirstElementIndex;
        /**
         * the index of the last element which is in this pdf page
         */
        private int pdfPageIndexLastElementIndex;
        
        public PdfPageElementIndexRange(int pdfPageIndex,int pdfPageIndexFirstElementIndex,int pdfPageIndexLastElementIndex){
            this.pdfPageIndex = pdfPageIndex;
            this.pdfPageIndexFirstElementIndex = pdfPageIndexFirstElementIndex;
            this.pdfPageIndexLastElementIndex = pdfPageIndexLastElementIndex;
        }
        
        public int getPdfPageIndex() {
            return pdfPageIndex;
        }
        public void setPdfPageIndex(int pdfPageIndex) {
            this.pdfPageIndex = pdfPageIndex;
        }
        public int getPdfPageIndexFirstElementIndex() {
            return pdfPageIndexFirstElementIndex;
        }
        public void setPdfPageIndexFirstElementIndex(int pdfPageIndexFirstElementIndex) {
            this.pdfPageIndexFirstElementIndex = pdfPageIndexFirstElementIndex;
        }
        public int getPdfPageIndexLastElementIndex() {
            return pdfPageIndexLastElementIndex;
        }
        public void setPdfPageIndexLastElementIndex(int pdfPageIndexLastElementIndex) {
            this.pdfPageIndexLastElementIndex = pdfPageIndexLastElementIndex;
        }
    }

    /**
     * PageRange whose bounds are PdfElementIndex objects; the getters are overridden with the
     * narrower return type, so callers get page-aware bounds without casting.
     */
    public static class PageElementIndexRange extends PageRange {
        private PdfElementIndex pdfStartIndex;
        private PdfElementIndex pdfEndIndex;

        /**
         * Allocating both bounds here lets the setPage*ElementFlag methods mutate them in place;
         * the two-argument constructor may store nulls, which the lazy creation and null checks
         * below cover.
         */
        public PageElementIndexRange() {
            pdfStartIndex = new PdfElementIndex();
            pdfEndIndex = new PdfElementIndex();
        }

        public PageElementIndexRange(PdfElementIndex start, PdfElementIndex end) {
            pdfStartIndex = start;
            pdfEndIndex = end;
        }

        /**
         * Updates the existing start object rather than replacing it, so a reference obtained
         * earlier from getStartIndex reflects the new values.
         */
        public void setPageFirstElementFlag(int pdfPageIndex, int elementIndex) {
            if (pdfStartIndex == null) {
                pdfStartIndex = new PdfElementIndex();
            }
            pdfStartIndex.setPdfPageIndex(pdfPageIndex);
            pdfStartIndex.setElementIndex(elementIndex);
        }
        
        public void setPageLastElementFlag(int pdfPageIndex, int elementIndex) {
            if (pdfEndIndex == null) {
                pdfEndIndex = new PdfElementIndex();
            }
            pdfEndIndex.setPdfPageIndex(pdfPageIndex);
            pdfEndIndex.setElementIndex(elementIndex);
        }

        /**
         * Answers true when hasNull flags the bounds, so a range with a missing bound counts as
         * one page; otherwise only the two PDF page indices are compared.
         */
        public boolean isSamePdfPage() {
            return hasNull(pdfStartIndex, pdfEndIndex) || pdfStartIndex.getPdfPageIndex() == pdfEndIndex.getPdfPageIndex();
        }

        @Override
        public PdfElementIndex getStartIndex() {
            return pdfStartIndex;
        }

        /**
         * Yields the element number only, ignoring the PDF page, and 0 when no start bound exists.
         */
        @Override
        public int getStartIndexToInt() {
            return pdfStartIndex == null ? 0 : pdfStartIndex.getIndex();
        }

        /**
         * The cast throws ClassCastException for an ElementIndex that is not a PdfElementIndex;
         * null is stored as is.
         */
        @Override
        public void setStartIndex(ElementIndex startIndex) {
            pdfStartIndex = (PdfElementIndex) startIndex;
        }

        @Override
        public PdfElementIndex getEndIndex() {
            return pdfEndIndex;
        }

        @Override
        public int getEndIndexToInt() {
            return pdfEndIndex == null ? 0 : pdfEndIndex.getIndex();
        }

        @Override
        public void setEndIndex(ElementIndex endIndex) {
            pdfEndIndex = (PdfElementIndex) endIndex;
        }

        @Override
        public boolean hasContain(int index) {
            if (hasNull(pdfStartIndex, pdfEndIndex))
                return false;
            if (pdfStartIndex.getIndex() <= index && index <= pdfEndIndex.getIndex())
                return true;
            return false;
        }

        @Override
        public boolean hasInValid() {
            if (hasNull(pdfStartIndex, pdfEndIndex))
                return false;
            if (pdfStartIndex.getIndex() <= 0 && pdfEndIndex.getIndex() <= 0)
                return true;
            return false;
        }
        
        @Override
        public String toString(){
            return "{start:"+pdfStartIndex+",end:"+pdfEndIndex+"}";
        }
    }

    /**
     * Serializable span of PDF pages with a page count and float start/end positions; an array of
     * these goes to initPageRange, and a single instance goes to orderLayout.
     */
    public static class PdfPageRange implements Serializable {
        private static final long serialVersionUID = 1L;
        private int startPageIndex;
        private int endPageIndex;
        private int pageCount;
        private float posStart;
        private float posEnd;

        public int getStartPageIndex() {
            return startPageIndex;
        }

        public void setStartPageIndex(int startPageIndex) {
            this.startPageIndex = startPageIndex;
        }

        public int getEndPageIndex() {
            return endPageIndex;
        }

        public void setEndPageIndex(int endPageIndex) {
            this.endPageIndex = endPageIndex;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public float getPosStart() {
            return posStart;
        }

        public void setPosStart(float posStart) {
            this.posStart = posStart;
        }

        public float getPosEnd() {
            return posEnd;
        }

        public void setPosEnd(float posEnd) {
            this.posEnd = posEnd;
        }
    }

    static {
        // Runs once at class initialisation, before any native method here can be called; PDFWrap
        // loads the same ddpdf library.
        System.loadLibrary("ddpdf");
        System.loadLibrary("ddpdfreflow");
    }

    @Override
    public final native void clearData();//清除缓存

    @Override
    public final native void resetData();//重置缓存

    /**
     * Static, unlike clearData and resetData, so it is called without an instance.
     */
    public static final native void destoryData();//卸载若生成缓存

    /**
     * Returns nothing; the page's first and last element positions are delivered through the
     * pdfIndexRange argument.
     */
    public final native void getPageStartAndEndIndex(int pdfPageIndex, int pageIndexInPdfPage, PageElementIndexRange pdfIndexRange);

    public final native String getText(PdfElementIndex startIndex, PdfElementIndex endIndex);

    /**
     * Reports success through the boolean; the hit element is carried by outIndex, which the
     * caller must supply.
     */
    public final native boolean getElementIndexByPoint(int xInPage, int yInPage, EPoint point, PdfElementIndex outIndex);

    public final native int getPageCount(int pdfStartIndex, boolean isCache);

    public final native int getPageByIndex(int index, int pidfIndex, PdfReflowPage reflowPage);

    public final native boolean getPdfReflowPage(int index, PdfReflowPage reflowPage);

    public final native int drawPage(int index, int pdfPageIndex, Bitmap bitmap);

    public final native void initPageRange(PdfPageRange[] pageRanges);

    public final native boolean isInBookCache(int index);

    public final native boolean isInPageInfoCache(int index);

    public final native int search(int index, String key, SearchHandler searchHandler);

    @Override
    public final native boolean setBkForeColor(int backColor, int foreColor);

    /**
     * Both version numbers are fixed constants in Java, not values read from the native library.
     */
    public static int getKernelVersion() {
        return 4;
    }

    public static int getCompVersion() {
        return 4;
    }

    public final native boolean isScanVersionPDF(int pageIndex);

    public final native int initPdfParseEngine(long globalsPtr, ERect[] erectList, int i2, int i3, WrapClass wrap);

    public final native int getPdfPageInfo(int i, ChaterInfoHandler chaterInfoHandler);

    public final native int orderLayout(int pageIndex, final boolean mThreadOrderLayOutStates,PdfPageRange pageRange);

    public final native ERect[] getWordRectsByPoint(int sx, int sy, EPoint point);

    public final native ERect[] getSelectedRectsByPoint(int xInPage, int yInPage, EPoint start_point, EPoint end_point);
}
