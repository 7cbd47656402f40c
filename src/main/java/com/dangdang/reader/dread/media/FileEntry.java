/*
 * Describes one item a media server streams: its source kind, mime type, on-disk file, path inside
 * the book and book type, set by callers through public fields or setters.
 */
package com.dangdang.reader.dread.media;

import java.io.File;

public final class FileEntry {
    public static enum FileType {
        FileInner, Local, Http
    }
    
    /**
     * Defaults to Local, so entries never given another type skip extraction.
     */
    private FileType type = FileType.Local;
    public String mimeType;
    public File file;
    private String innerPath;
    
    private int bookType;

    public final FileType getType() {
        return type;
    }

    public final void setType(FileType type) {
        this.type = type;
    }

    public final String getInnerPath() {
        return innerPath;
    }

    public final void setInnerPath(String innerPath) {
        this.innerPath = innerPath;
    }

    public final int getBookType() {
        return bookType;
    }

    public final void setBookType(int bookType) {
        this.bookType = bookType;
    }

    
}
