/*
 * Finishes opening a PartBookFormat once its chapter list arrives. The list, nav points and
 * volumes go into the format's book, which is then initialised, opened and prepared before the
 * list is reported with the position's validity. An empty list or a failed fetch is reported as a
 * load error instead.
 */
package com.dangdang.reader.dread.format.part;

import com.dangdang.reader.dread.data.PartReadInfo;
import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;

import java.util.List;

final class ChapterListCallback implements ChapterListLoader.ChapterListListener
{
    final PartBookFormat format;

    ChapterListCallback(PartBookFormat format)
    {
        this.format = format;
    }

    /**
     * 成功返回章节、卷集
     */
    @Override
    public final void onGetSuccess(int direction, int len, List<Book.BaseNavPoint> volumeList, List<Chapter> chapterList,
                                   List<Book.BaseNavPoint> navPointList, int currentChapterCount)
    {
        if (chapterList == null || chapterList.size() == 0)
        {
            PartBookFormat.reportEmptyList(format);
            return;
        }
        PartReadInfo partInfo = (PartReadInfo) format.bookInfo;
        int targetChapterId = partInfo.getTargetChapterId();
        // -1 means there is no target; an id that is not in the list leaves the saved position as
        // it was.
        if (targetChapterId != -1) {
            for (int i = 0; i < chapterList.size(); i++) {
                PartChapter chapter = (PartChapter) chapterList.get(i);
                if (targetChapterId == chapter.getId()) {
                    format.bookInfo.initChapterIndexAndElementIndex(i, 0);
                    break;
                }
            }
        }
        // This is the last list position: 30 chapters store 29, which the format's loadBook reads
        // back as the end index.
        partInfo.setIndexOrder(chapterList.size() - 1);

        format.book.setChapterList(chapterList);
        format.book.setNavPointList(navPointList);

        ((PartBook)format.book).setVolumeList(volumeList);
        // The book gets its lists before initBook, openFile and prepareRead run, and the position
        // is checked only after all three.
        format.initBook(format.book);
        format.reader.openFile(null, 2, null);
        format.prepareRead();
        boolean positionValid = format.isPositionValid();

        PartBookFormat.reportChapterList(format, chapterList, positionValid);
    }

    /**
     * 失败
     */
    @Override
    public final void onGetFailed(int code, String msg)
    {
        PartBookFormat.reportLoadFailed(format);
    }
}
