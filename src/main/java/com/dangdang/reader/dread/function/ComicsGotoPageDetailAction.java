/*
 * Loads a page in a part-based comics reader through its PartComicsController, using the chapter
 * and index carried by a ChapterLoadParams passed as the first parameter.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.IReaderController;
import com.dangdang.reader.dread.format.comics.part.ComicsApp;
import com.dangdang.reader.dread.format.comics.part.PartComicsController;

public final class ComicsGotoPageDetailAction extends ReaderAction.PartAction {

    public ComicsGotoPageDetailAction(ComicsApp readApp) {
        super(readApp);
    }

    @Override
    protected void execute(Object... params) {
        if(params != null && params.length > 0) {
            try {
                PartComicsController.ChapterLoadParams params1 = (PartComicsController.ChapterLoadParams)params[0];
                com.dangdang.reader.dread.format.Chapter chapter = params1.getChapter();
                ComicsApp readerApp = this.getReadApp();
                PartComicsController readerController = readerApp.getController();
                // Targets the given chapter with the Current chapter-index mode; the three
                // trailing flags are always passed as the same fixed values. Errors, including a
                // wrong parameter type, are printed and dropped.
                readerController.gotoPage(chapter, params1.getIndex(), IReaderController.DChapterIndex.Current, false, false, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
