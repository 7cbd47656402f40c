/*
 * Serializable name and content pair. Both are plain strings stored and returned as given, and
 * each is null until its setter runs.
 */
package com.dangdang.reader.store.domain;

import java.io.Serializable;

public class PublishedBookDirectory implements Serializable {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
