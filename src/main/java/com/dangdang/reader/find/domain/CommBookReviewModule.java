/*
 * Serializable bean for a review module's header: an id, a display name, a show count and a type,
 * each with a plain getter and setter.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class CommBookReviewModule implements Serializable {
    private int barModuleId;

    private String moduleName;

    /**
     * Plain stored number; nothing here trims CommBookReview's lists to this length, so any
     * limiting is done by the code that displays them.
     */
    private int showNum;

    private int type;

    public void setBarModuleId(int barModuleId) {
        this.barModuleId = barModuleId;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getBarModuleId() {
        return barModuleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getShowNum() {
        return showNum;
    }

    public int getType() {
        return type;
    }
}
