/*
 * Moves the reader to a search hit and relays search-window requests to the controller. A hit is
 * located by the page of its chapter that holds the start element; the end element is only logged.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;
import com.dangdang.reader.dread.jni.BaseJniWarp;

final class SearchCallback implements DictionaryPopup.SearchListener
{

    final EpubReadController controller;

    SearchCallback(EpubReadController final_controller)
    {
        controller = final_controller;
    }

    @Override
    public final void gotoPageOnSearch(Chapter chapter, BaseJniWarp.ElementIndex startElementIndex, BaseJniWarp.ElementIndex endElementIndex)
    {
 
        controller.printLog((new StringBuilder(" gotoPageOnSearch ")).append(chapter).append(", ").append(startElementIndex).append("-").append(endElementIndex).toString());
        int i = controller.getChapterPageIndex(chapter, startElementIndex.getIndex());
        // When checkPlanRange rejects the chapter and page, nothing happens, and the search window
        // is not shown either.
        if (controller.checkPlanRange(chapter, i))
        {
            PageRange pagerange = controller.getPageRange(chapter, i);
            controller.setCurrentChapter(chapter);
            // A jump to another page sets the index and range, records progress at the range
            // start, then rebuilds and repaints the reader. On the same page only a synchronous
            // repaint is done.
            if (i != controller.getCurrentPageIndexInChapter())
            {
                controller.setCurrentPageIndex(i);
                // With a null range the index still changes, but the range and read progress keep
                // their old values.
                if (pagerange != null)
                {
                    controller.setCurrentPageRange(pagerange);
                    controller.recordReadProgress(chapter, pagerange.getStartIndexToInt());

                }
                controller.updateChapterIndexRange();
                controller.reset();
                controller.resetReader();
                controller.repaintReader();
            } else
            {
                controller.repaintSync(false, false);
            }
            controller.showSearchWindow();
        }
    }

    @Override
    public final void dismissSearchResultWindow()
    {
        controller.hideSearchResult();
    }

    @Override
    public final void doSearch(String s)
    {
        controller.showSearchResult(s);
    }


}
