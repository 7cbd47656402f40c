/*
 * Receives the result of a page-jump request and posts a GotoPageTask to the controller's handler.
 * The new position is then applied on that handler's thread, not the caller's, and only the result
 * is passed on.
 */
package com.dangdang.reader.dread.core.epub;

import com.dangdang.reader.dread.core.base.IEpubReaderController;
import com.dangdang.reader.dread.format.BaseFormatBook;

final class GotoPageListener implements IEpubReaderController.OnGotoPageListener {

    final EpubReadController controller;
    GotoPageListener(EpubReadController final_controller)
    {
        controller = final_controller;
    }

    @Override
    public final void onGotoPage(final BaseFormatBook.TaskRequest taskRequest, final BaseFormatBook.TaskResult gotoPageResult)
    {
        controller.handler.post(new GotoPageTask(this, gotoPageResult));
    }


}
