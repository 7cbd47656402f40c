/*
 * Serializable bean for one stored home message, with a getter and setter for each field and no
 * logic.
 */
package com.dangdang.reader.home.domain;

import java.io.Serializable;

/**
 * One message of the home message list, as stored in the message table.
 */
public class HomeMessage implements Serializable {

    /**
     * id is the int key of the stored row, kept apart from msgId, which is the message's own
     * String id.
     */
    private int id;
    private String msgId;
    private String userId;
    private String type;
    private String title;
    private String content;
    /**
     * contentJson keeps a JSON form beside the plain content text; this class never parses it.
     */
    private String contentJson;
    /**
     * time is a long and stays 0 until set.
     */
    private long time;
    /**
     * number is an int stored as given, 0 until set.
     */
    private int number;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentJson() {
        return contentJson;
    }

    public void setContentJson(String contentJson) {
        this.contentJson = contentJson;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
