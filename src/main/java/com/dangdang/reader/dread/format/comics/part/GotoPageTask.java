/*
 * Moves the reader view to a page. A book-wide index other than -1 is used as it is. Otherwise the
 * page is found from the image path's position in the chapter's image list, offset by the
 * chapter's getWordCntTotal value.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.format.part.PartChapter;

import java.util.List;

final class GotoPageTask implements Runnable {
    final PartChapter chapter;
    final PartComicsController.ChapterLoadParams pageInfo;

    GotoPageTask(PartComicsController owner, PartComicsController.ChapterLoadParams pageInfo, PartChapter chapter) {
        super();
        this.owner = owner;
        this.pageInfo = pageInfo;
        this.chapter = chapter;
    }

    @Override
    public final void run() {
        int imgIdx;
        int index = pageInfo.getIndexOfBook();
        // Example: the path sits at position 3 in the list and getWordCntTotal is 40, which gives
        // page 43. A path not in the list gives page 40.
        if (index == -1) {
            // Without a chapter there is no image list, so the index falls back to the first
            // image.
            List<String> imgList = chapter != null ? chapter.getContainer().GetImageFileList() : null;
            String imagePath = pageInfo.getImagePath();
            imgIdx = imgList != null ? imgList.indexOf(imagePath) : -1;
            // indexOf returns -1 for an unknown path, and that value is clamped here to the first
            // image.
            if (imgIdx < 0)
                imgIdx = 0;
            if (chapter != null)
                imgIdx += chapter.getWordCntTotal();
        } else
            imgIdx = index;
        owner.readerView.gotoPage(imgIdx);
    }

    final PartComicsController owner;
}
