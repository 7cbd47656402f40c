/*
 * Runnable posted by GotoPageListener that copies a page-jump result into the reading controller.
 * The chapter, the page index within that chapter and the page range are read from the result,
 * then set on the controller in that order.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.format.BaseFormatBook;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.PageRange;

final class GotoPageTask implements Runnable {

    final GotoPageListener listener;
    final BaseFormatBook.TaskResult position;
    GotoPageTask(GotoPageListener gotopagelistener, BaseFormatBook.TaskResult gotopageresult)
    {
        listener = gotopagelistener;
        position = gotopageresult;
    }

    @Override
    public final void run()
    {
        Chapter chapter = position.getChapter();
        int i = position.getPageIndexInChapter();
        PageRange pagerange = position.getPageRange();
        // Chapter, page index and range all come from the same result, so they are applied
        // together.
        listener.controller.setCurrentChapter(chapter);
        listener.controller.setCurrentPageIndex(i);
        listener.controller.setCurrentPageRange(pagerange);
    }
}
