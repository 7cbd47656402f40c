/*
 * Pairs a File with a public, mutable flag recording whether that file is complete.
 */
package com.dangdang.reader.personal.domain;

import java.io.File;

public final class FileEntry {
    public File file;
    public boolean complete;

    public FileEntry(File file, boolean complete) {
        this.file = file;
        this.complete = complete;
    }
}
