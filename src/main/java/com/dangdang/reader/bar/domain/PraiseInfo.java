/*
 * Serializable record of one praise, made of four string fields with plain accessors. All four are
 * null until set, and none is checked against the others.
 */
package com.dangdang.reader.bar.domain;

import java.io.Serializable;

/**
 * One praise of the reader's article or comment.
 */
public class PraiseInfo implements Serializable {

    private String praiseInfoId;
    /**
     * The name is kept as spelled (encypt); the getter and setter follow it, so any key-based
     * mapping must use this same spelling.
     */
    private String encyptUserId;
    private String targetId;
    /**
     * Stored as given; nothing pairs it with targetId.
     */
    private String targetSource;

    public String getPraiseInfoId() {
        return praiseInfoId;
    }

    public void setPraiseInfoId(String praiseInfoId) {
        this.praiseInfoId = praiseInfoId;
    }

    public String getEncyptUserId() {
        return encyptUserId;
    }

    public void setEncyptUserId(String encyptUserId) {
        this.encyptUserId = encyptUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTargetSource() {
        return targetSource;
    }

    public void setTargetSource(String targetSource) {
        this.targetSource = targetSource;
    }

}
