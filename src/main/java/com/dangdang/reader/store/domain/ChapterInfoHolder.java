/*
 * Serializable wrapper around a list of ChapterInfo, with a fixed serialVersionUID; the list is
 * null until setChapterInfos runs.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;
import java.util.List;

public class ChapterInfoHolder implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<ChapterInfo> chapterInfos;

    public List<ChapterInfo> getChapterInfos() {
        return chapterInfos;
    }

    public void setChapterInfos(List<ChapterInfo> chapterInfos) {
        this.chapterInfos = chapterInfos;
    }
}
