/*
 * Builds the PageWrap that says which chapter and page a previous, current or next turn lands on,
 * using the page counts held by EpubPageCache. A turn that crosses a chapter edge moves to the
 * neighbouring chapter and flags it. When that chapter has no cached page info, its count is taken
 * as 1.
 */
package com.dangdang.reader.dread.format.pdf;

import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.core.base.ReaderAppBase;
import com.dangdang.reader.dread.core.epub.EpubPageCache;
import com.dangdang.reader.dread.core.epub.EpubPageProvider;
import com.dangdang.reader.dread.format.Chapter;

public final class PdfPageWrapProvider extends EpubPageCache {
    public PdfPageWrapProvider(ReaderAppBase app) {
        super(app);
    }

    @Override
    public final EpubPageProvider.PageWrap getPageWrap(IReaderController.DPageIndex index, Chapter chapter, int pageIndex) {
        this.printLog(" getPageWrap start " + index + "," + pageIndex);
        EpubPageProvider.PageWrap pageWrap = new EpubPageProvider.PageWrap();
        int pageCount = this.getChapterPageCount(chapter);
        boolean hasPages;
        boolean noPages;
        boolean nextChapter;
        boolean prevChapter;
        // The labelled block lets each chapter-crossing branch set all four flags and then jump
        // past the in-chapter defaults below.
        resolve: {
            if (index == IReaderController.DPageIndex.Previous) {
                // Page 1 is the first page, so stepping back from page 1 or lower goes to the
                // previous chapter; a cached count of zero or less marks that chapter noPages.
                if (pageIndex <= 1) {
                    chapter = this.getPrevOrNextChapter(index, chapter);
                    if (this.isInPageInfoCache(chapter)) {
                        pageCount = this.getChapterPageCount(chapter);
                        this.printLog(" getPageWrap Previous " + chapter + " , pc=" + pageCount);
                        if (pageCount <= 0) {
                            hasPages = false;
                            noPages = true;
                        } else {
                            hasPages = true;
                            noPages = false;
                        }
                    } else {
                        this.printLogE(" getPageWrap Previous " + chapter + " no cahce");
                        pageCount = 1;
                        hasPages = false;
                        noPages = true;
                    }
                    nextChapter = false;
                    prevChapter = true;
                    break resolve;
                }
            } else if (index == IReaderController.DPageIndex.Next && pageIndex >= pageCount) {
                chapter = this.getPrevOrNextChapter(index, chapter);
                if (this.isInPageInfoCache(chapter)) {
                    pageCount = this.getChapterPageCount(chapter);
                    hasPages = true;
                } else {
                    pageCount = 1;
                    hasPages = false;
                }
                noPages = false;
                nextChapter = true;
                prevChapter = false;
                break resolve;
            }
            hasPages = true;
            noPages = false;
            nextChapter = false;
            prevChapter = false;
        }

        // calcPageIndex receives the direction, the possibly updated count and both chapter flags
        // to produce the target page.
        int page = this.calcPageIndex(index, pageCount, pageIndex, prevChapter, nextChapter);
        pageWrap.chapter = chapter;
        pageWrap.pageCount = pageCount;
        pageWrap.headerName = this.getHeaderName(chapter, page, noPages);
        pageWrap.pageIndex = page;
        pageWrap.prevChapter = prevChapter;
        pageWrap.nextChapter = nextChapter;
        pageWrap.hasPages = hasPages;
        pageWrap.noPages = noPages;
        this.printLog(" getPageWrap end " + index + "," + pageIndex);
        return pageWrap;
    }
}
