/*
 * Runnable that passes its chapter and the listener's params to the owner's dealLoadFailed. Any
 * exception thrown there is printed and swallowed, so it never escapes run.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.format.part.PartChapter;

final class ChapterLoadTask implements Runnable {
    final PartChapter chapter;

    ChapterLoadTask(PartComicsController.ChapterLoadListener task, PartChapter chapter) {
        super();
        this.task = task;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        try {
            task.owner.dealLoadFailed(chapter, task.params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final PartComicsController.ChapterLoadListener task;
}
