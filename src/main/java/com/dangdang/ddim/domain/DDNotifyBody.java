/*
 * Message body of type "Notify" carrying a notification type code, an image address and a count.
 * Its two numbers are written to JSON as numbers and read back with getIntValue, unlike the
 * string-only fields of the other bodies.
 */
package com.dangdang.ddim.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDNotifyBody extends DDBaseBody {

    /**
     *  通知类型
     */
    private int notifyType;
    /**
     * 图片地址
     */
    private String imageUrl;
    /**
     *  数量
     */
    private int number;

    public DDNotifyBody() {
        super("Notify");
    }

    public DDNotifyBody(String userId, String userName, String userPic) {
        super("Notify", userId, userName, userPic, 0, 0);
    }

    public DDNotifyBody(String userId, String userName, String userPic, int userVipGradeGroup, int userVipGradeLevel) {
        super("Notify", userId, userName, userPic, userVipGradeGroup, userVipGradeLevel);
    }

    public int getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(int notifyType) {
        this.notifyType = notifyType;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toContentJSON() {
        // Object values let notifyType and number be written as JSON numbers instead of strings.
        Map<String, Object> parsData = new HashMap<String, Object>();
        parsData.put("notifyType", getNotifyType());
        parsData.put("imageUrl", getImageUrl());
        parsData.put("number", getNumber());
        return JSON.toJSONString(parsData);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // The argument must be a DDNotifyBody or the cast throws.
        DDNotifyBody notifyBody = (DDNotifyBody) body;
        JSONObject paraData = null;
        try {
            paraData = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (paraData != null) {
            // getIntValue gives 0 when a key is missing or null, so an absent notifyType or number
            // reads as 0.
            notifyBody.setNotifyType(paraData.getIntValue("notifyType"));
            notifyBody.setImageUrl(paraData.getString("imageUrl"));
            notifyBody.setNumber(paraData.getIntValue("number"));
        }
    }
}
