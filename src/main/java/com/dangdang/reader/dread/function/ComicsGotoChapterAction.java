/*
 * Jumps the comics view to a chapter, using the chapter path and the anchor carried by a
 * GoToParams passed as the first parameter.
 */
package com.dangdang.reader.dread.function;

import com.dangdang.reader.dread.core.base.GoToParams;
import com.dangdang.reader.dread.format.comics.ComicsApp;

public final class ComicsGotoChapterAction extends ReaderAction.ComicsAction {

    public ComicsGotoChapterAction(ComicsApp readApp) {
        super(readApp);
    }

    @Override
    protected void execute(Object... params) {
        // Does nothing without parameters. A wrong type or a null chapter throws inside the try
        // and is only printed.
        if(params != null && params.length > 0) {
            try {
                GoToParams params1 = (GoToParams)params[0];
                com.dangdang.reader.dread.format.Chapter chapter = params1.getChapter();
                String chapterPath = chapter.getPath();
                String anchor = params1.getAnchor();
                this.getReadApp().getComicsView().gotoPageByChapterPath(chapterPath, anchor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
