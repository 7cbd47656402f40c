/*
 * Serializable holder for one tag entry: an id, a title and descs text, a display type, and a
 * target given by id, name and type. The int constants name the values used for type (0 to 2) and
 * targetType (0 to 4, then 6). The setters store any int unchecked, so a value outside those
 * constants is kept as is.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class TagInfo implements Serializable

{
    /**
     * Values for the type field.
     */
    public static final int TYPE_LIST = 0;
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_ACTIVITY = 2;

    /**
     * Values for the targetType field. No constant is defined for 5, so TARGET_TYPE_ACTIVITY at 6
     * follows TARGET_TYPE_ARTICLE at 4.
     */
    public static final int TARGET_TYPE_CHANNEL = 0;
    public static final int TARGET_TYPE_BAR = 1;
    public static final int TARGET_TYPE_STRATEGY = 2;
    public static final int TARGET_TYPE_TIE = 3;
    public static final int TARGET_TYPE_ARTICLE = 4;
    public static final int TARGET_TYPE_ACTIVITY = 6;

    private int type;
    private int id;
    private String title;
    private String descs;
    private String targetId;// 目标ID
    private String targetName;// 目标名称
    private int targetType;// 目标类型 0：频道1：专业群2：书友圈3：贴4：文章6：专场

    public void setDescs(String descs) {
        this.descs = descs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDescs() {
        return descs;
    }

    public int getId() {
        return id;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

}
