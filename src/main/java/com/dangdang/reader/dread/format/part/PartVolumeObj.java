/*
 * Serializable record of one volume: a string id, a title and a count.
 */
package com.dangdang.reader.dread.format.part;

import java.io.Serializable;

public class PartVolumeObj implements Serializable{
    /**
     * The id is a String, unlike the int ids of chapters.
     */
    private String id;
    private String title;
    private int count;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
