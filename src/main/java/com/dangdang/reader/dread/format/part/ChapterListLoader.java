/*
 * Contract for fetching a book's chapter list over an index range, optionally in a direction, and
 * for checking whether the book's directory exists. Results come back through a listener, either
 * as volumes, chapters and nav points or as a failure with a code.
 */
package com.dangdang.reader.dread.format.part;

import com.dangdang.reader.dread.format.Book;
import com.dangdang.reader.dread.format.Chapter;

import java.util.List;

public interface ChapterListLoader {

	public void getChapterList(String bookId, int beginIndex, int endIndex, ChapterListListener listener);

	public void getChapterList(String bookId, int beginIndex, int endIndex, int direction, ChapterListListener listener);

	public boolean checkDirExist(String bookId);

    /**
     * 回调接口
     *
     */
    public interface ChapterListListener {
        /**
         * 成功返回章节、卷集信息
         */
        public void onGetSuccess(int direction, int len, List<Book.BaseNavPoint> volumeList, List<Chapter> chapterList,
                                 List<Book.BaseNavPoint> navPointList, int index);

        /**
         * 错误时回调
         */
        public void onGetFailed(int direction, String code);
    }

}
