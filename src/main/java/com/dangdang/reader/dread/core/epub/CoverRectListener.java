/*
 * Forwards a cover-rectangle state change for the page now shown to the native EPUB layer. It
 * addresses that page by the current chapter's file path and its page index within that chapter.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.jni.BaseJniWarp;
import com.dangdang.reader.dread.jni.EpubWrap;

final class CoverRectListener implements IEpubReaderController.OnCoverRectStateListener
{

    final EpubReadController controller;

    CoverRectListener(EpubReadController final_controller)
    {
        controller = final_controller;
    }

    @Override
    public final void onChangeCoverRectState(int i)
    {

        EpubWrap epubwrap = new EpubWrap();
        BaseJniWarp.EPageIndex epageindex = new BaseJniWarp.EPageIndex();
        epageindex.filePath = controller.currentChapter.getPath();
        // Subtracts one before passing the index on, so a currentPageIndex of 3 is sent as 2.
        epageindex.pageIndexInChapter = controller. currentPageIndex - 1;
        epubwrap.changeCoverRectState(epageindex, i);

    }
}
