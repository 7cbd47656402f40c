/*
 * Holds one module description and two independent content arrays. Nothing stops both arrays from
 * being set or both from being null, so readers null-check each one. The arrays are stored and
 * returned as the same references, so editing an element through a getter edits this object.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One module of the bar square: its module info and either bars or tags.
 */
public class BarModuleData implements Serializable {

    private BarModuleInfo module;
    private BarListItem[] barContent;
    private TagInfo2[] tagContent;

    public BarModuleInfo getModule() {
        return module;
    }

    public void setModule(BarModuleInfo module) {
        this.module = module;
    }

    public BarListItem[] getBarContent() {
        return barContent;
    }

    public void setBarContent(BarListItem[] barContent) {
        this.barContent = barContent;
    }

    public TagInfo2[] getTagContent() {
        return tagContent;
    }

    public void setTagContent(TagInfo2[] tagContent) {
        this.tagContent = tagContent;
    }

}
