/*
 * Serializable pair of a module tag id and a tag name, each with a plain accessor. Both are null
 * until set. HotTagView builds its chips from these objects.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One tag of the bar square.
 */
public class TagInfo2 implements Serializable {

    private String barModuleTagId;
    private String tagName;

    public String getBarModuleTagId() {
        return barModuleTagId;
    }

    public void setBarModuleTagId(String barModuleTagId) {
        this.barModuleTagId = barModuleTagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
