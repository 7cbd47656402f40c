/*
 * Maps a book-wide image index onto the chapter list, treating each PartChapter's word count as
 * its number of images. Each lookup walks the chapters in order and subtracts each chapter's count
 * until the index falls inside one chapter. It then reports which chapter holds the index, its
 * position in the list, the image file it names, or whether it is that chapter's first or last
 * image. Null entries and entries that are not PartChapters are skipped by the count.
 */
package com.dangdang.reader.dread.format.comics.part;

import com.dangdang.reader.dread.format.Chapter;
import com.dangdang.reader.dread.format.part.PartBook;
import com.dangdang.reader.dread.format.part.PartChapter;

public final class ComicsPartBook extends PartBook {
	private int imageCount = 0;
	
	public final int getImageCount() {
		return imageCount;
	}

	public final void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}
	
    /**
     * Example: with counts 5 and 3, index 6 is not below 5, so it becomes 1, and 1 < 3 selects the
     * second chapter. Returns null when chapters is null or the index runs past the last chapter.
     */
    public final PartChapter getChapterByIndexInBook(int index) {
        if (chapters != null) {
            PartChapter retChapter = null;
            int temIndex = index;
            for (Chapter chapter : chapters) {
                if (null != chapter && chapter instanceof PartChapter) {
                    if (temIndex < ((PartChapter) chapter).getWordCnt()) {
                        retChapter = (PartChapter) chapter;
                        break;
                    }
                    temIndex -= ((PartChapter) chapter).getWordCnt();
                }
            }
            return retChapter;
        }
        return null;
    }
    
    /**
     * Unlike the other walks, the position counter also advances past null and non-PartChapter
     * entries, so the result is a position in the raw list. An index beyond every chapter yields
     * the list size.
     */
    public final int getChapterIndexByIndexInBook(int index) {
        int tempIndex = 0;
        for(Chapter chapter : chapters){
        	if(null != chapter && chapter instanceof PartChapter){
        		if(index < ((PartChapter)chapter).getWordCnt()){
        			return tempIndex;
        		}
        		index -= ((PartChapter)chapter).getWordCnt();
        	}
        	tempIndex++;
        }
        return tempIndex;
    }
    
    /**根据章节下当前图书坐标获取图片*/
    public final String getImageByIndexInBook(int index){
        PartChapter retChapter = null;
        int temIndex = index;
        for (Chapter chapter : chapters) {
            if (null != chapter && chapter instanceof PartChapter) {
                if (temIndex < ((PartChapter) chapter).getWordCnt()) {
                	retChapter = (PartChapter) chapter;
                    break;
                }
                temIndex -= ((PartChapter) chapter).getWordCnt();
            }
        }
        // The remainder is the image's position in the chapter container's file list. A negative
        // start index, or a list shorter than the chapter's count, gives null.
        if(retChapter != null && retChapter.getContainer() != null && 
        		retChapter.getContainer().GetImageFileList() != null && 
        		temIndex >= 0 && temIndex < retChapter.getContainer().GetImageFileList().size()){
        	return retChapter.getContainer().GetImageFileList().get(temIndex);
        }
        return null;
    }
    
    public final boolean isEndInChapter(int index){
        int temIndex = index;
        for (Chapter chapter : chapters) {
            if (null != chapter && chapter instanceof PartChapter) {
                if (temIndex < ((PartChapter) chapter).getWordCnt()) {
                    // True only for the last image of its chapter; for example, index 4 with
                    // counts 5 and 3.
                    return temIndex == (((PartChapter) chapter).getWordCnt() - 1);
                }
                temIndex -= ((PartChapter) chapter).getWordCnt();
            }
        }
    	return false;
    }
    
    public final boolean isStartInChapter(int index){
        int temIndex = index;
        for (Chapter chapter : chapters) {
            if (null != chapter && chapter instanceof PartChapter) {
                if (temIndex < ((PartChapter) chapter).getWordCnt()) {
                    // Index 5 with counts 5 and 3 becomes 0 in the second chapter, so this returns
                    // true. An index past every chapter returns false.
                    return temIndex == 0;
                }
                temIndex -= ((PartChapter) chapter).getWordCnt();
            }
        }
    	return false;

    }
}
