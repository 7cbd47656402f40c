/*
 * Serializable chapter entry pairing a long id with a name. The only constructor requires both
 * values, and a fixed serialVersionUID of 1L keeps the serialized form stable while it stays
 * unchanged.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class ChapterInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long chapterId;
    private String chapterName;
    
    public ChapterInfo(long cId, String cName ) {
        this.chapterId = cId ;
        this.chapterName = cName ;
    }
    public long getmChapterId() {
        return chapterId;
    }
    public void setmChapterId(long chapterId) {
        this.chapterId = chapterId;
    }
    public String getmChapterName() {
        return chapterName;
    }
    public void setmChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

}
