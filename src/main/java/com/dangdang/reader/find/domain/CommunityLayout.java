/*
 * Serializable bean for one community layout entry: an action name, entity code and its parameter
 * name, a return-data marker, a layout type and the CommunityData loaded for it. The String
 * constants are the values expected in type, but nothing here checks type against them.
 */
package com.dangdang.reader.find.domain;

import java.io.Serializable;

public class CommunityLayout implements Serializable {
    public static final String LAYOUT_COLUMN = "column";            // 频道展示
    public static final String LAYOUT_BAR = "barsquare";              //圈子广场
    public static final String LAYOUT_TIE = "bookreview";             //圈子的书评列表
    public static final String LAYOUT_VP = "block";            // 社区banner广告图

    private String actionName;
    private String entityCode;
    private String entityCodeParamName;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than testing a flag.
     */
    private String isReturnData;
    /**
     * Stays null until setData is called, for example when no data has been loaded for this entry.
     */
    private CommunityData data;
    private String type;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getEntityCodeParamName() {
        return entityCodeParamName;
    }

    public void setEntityCodeParamName(String entityCodeParamName) {
        this.entityCodeParamName = entityCodeParamName;
    }

    public String getIsReturnData() {
        return isReturnData;
    }

    public void setIsReturnData(String isReturnData) {
        this.isReturnData = isReturnData;
    }

    public CommunityData getData() {
        return data;
    }

    public void setData(CommunityData data) {
        this.data = data;
    }

    public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEntityCode() {
        return entityCode;
    }

    public String getType() {
        return type;
    }
}
