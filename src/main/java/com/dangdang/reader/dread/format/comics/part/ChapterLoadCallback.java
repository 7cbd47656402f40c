/*
 * Handles the answer to a chapter-list request. On success it updates the loader's read info,
 * opens the reader, fills the loader's book with the chapters, navigation points and volumes, and
 * then initialises and finishes the open. An empty list goes to the loader's empty handler and a
 * failure goes to its failure handler. The loader's bookInfo is cast to both PartReadInfo and
 * ComicsReadInfo, and its book to ComicsPartBook, so these types must hold or the casts throw.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartChapter;
import com.dangdang.reader.dread.format.part.ChapterListLoader.ChapterListListener;

import java.util.List;

/**
 * load chapter callBack
 */
final class ChapterLoadCallback implements ChapterListListener {
    final ComicPageLoader manager;

    ChapterLoadCallback(ComicPageLoader manager) {
        this.manager = manager;
    }

    @Override
    public final void onGetSuccess(int requestId,
            int requestType,
            List<Book.BaseNavPoint> volumeList,
            List<Chapter> chapterList,
            List<Book.BaseNavPoint> basePoint,
            int comicsType) {
        // A null or empty list returns here, so the later casts and the size - 1 index below never
        // run without chapters.
        if (chapterList == null || chapterList.size() == 0) {
            manager.onChaptersEmpty();
            return;
        }
        PartReadInfo info = (PartReadInfo) manager.bookInfo;
        // select the chapter matching the target id
        int chapterId = info.getTargetChapterId();
        // A target of -1 means none is wanted. Otherwise the first chapter whose id matches sets
        // the chapter index, for example target 42 found at position 3 gives index 3. If no id
        // matches, the existing index is left as it was.
        if (chapterId != -1) {
            int size = chapterList.size();
            for (int i = 0; i < size; i++) {
                // Each element is cast to PartChapter, so a list holding another Chapter type
                // throws here.
                PartChapter chapter = (PartChapter) chapterList.get(i);
                if (chapterId == chapter.getId()) {
                    manager.bookInfo.setChapterIndex(i);
                    break;
                }
            }
        }
        ((ComicsReadInfo) manager.bookInfo).setComicsType(comicsType);
        manager.reader.openFile(null, 2, null);

        // The order index is the last position, for example 5 chapters give 4.
        int chapterIndex = chapterList.size() - 1;
        info.setIndexOrder(chapterIndex);
        manager.book.setChapterList(chapterList);
        manager.book.setNavPointList(basePoint);
        ((ComicsPartBook)manager.book).setVolumeList(volumeList);

        // The book is fully filled before initBook and finishOpen run.
        manager.initBook(manager.book);
        manager.finishOpen();
    }

    @Override
    public final void onGetFailed(int requestId, String errorMsg) {
        manager.onChapterLoadFailed();
    }
}
