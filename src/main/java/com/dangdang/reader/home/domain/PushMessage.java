/*
 * Serializable bean holding a push message's fields, with plain getters and setters.
 */
package com.dangdang.reader.home.domain;

import java.io.Serializable;

/**
 * The body of a push message.
 */
public class PushMessage implements Serializable {

    private String id;
    /**
     * subId sits beside id; both are Strings kept exactly as given.
     */
    private String subId;
    private String type;
    private String img;
    /**
     * time is a long, 0 until set.
     */
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
