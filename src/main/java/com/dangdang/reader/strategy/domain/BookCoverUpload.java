/*
 * Serializable holder for one image: an original local path, a resized local path and a URL, each
 * read and set on its own with no checks.
 */
package com.dangdang.reader.strategy.domain;

import java.io.Serializable;

/**
 * A recommend image of a strategy book: its local path, resized path and uploaded URL.
 */
public class BookCoverUpload implements Serializable {

    private String origLocalPath;
    private String resizeLocalPath;
    private String url;

    public BookCoverUpload() {
    }

    /**
     * Leaves resizeLocalPath null; it is filled later through setResizeLocalPath.
     */
    public BookCoverUpload(String origLocalPath, String url) {
        this.origLocalPath = origLocalPath;
        this.url = url;
    }

    public String getOrigLocalPath() {
        return origLocalPath;
    }

    public void setOrigLocalPath(String origLocalPath) {
        this.origLocalPath = origLocalPath;
    }

    public String getResizeLocalPath() {
        return resizeLocalPath;
    }

    public void setResizeLocalPath(String resizeLocalPath) {
        this.resizeLocalPath = resizeLocalPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
