/*
 * Message body of type "Book" for a virtual item, holding its id, cover picture, a count and a
 * text message, all as strings. The fields go out as one JSON object through toContentJSON.
 * parseContentJSON fills them back in on the body passed to it. A no-argument constructor sets
 * only the type.
 */
package com.dangdang.ddim.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDBookBody extends DDBaseBody{

    /**
     * 虚拟商品id
     */
    private String id;
    /**
     * 虚拟商品图片
     */
    private String coverUrl;
    /**
     * The count is a string, so it is written and read as JSON text rather than as a number.
     */
    private String num;
    private String message;

    public DDBookBody() {
        // Passes only the type name, leaving out the sender details that the other constructors
        // supply.
        super("Book");
    }

    public DDBookBody(String userId, String userName, String userPic) {
        super("Book", userId, userName, userPic,0, 0);
    }

    public DDBookBody(String userId, String userName, String userPic, int userVipGradeGroup, int userVipGradeLevel) {
        super("Book", userId, userName, userPic, userVipGradeGroup, userVipGradeLevel);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toContentJSON() {
        Map<String, String> parsData = new HashMap<String, String>();
        parsData.put("id", getId());
        parsData.put("coverUrl", getCoverUrl());
        parsData.put("num", getNum());
        // These four keys must match the ones read in parseContentJSON, or the fields come back as
        // null.
        parsData.put("message", getMessage());
        return JSON.toJSONString(parsData);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // The argument must be a DDBookBody or the cast throws; its fields, not this body's, are
        // filled in.
        DDBookBody bookBody = (DDBookBody) body;
        JSONObject paraData = null;
        try {
            paraData = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Malformed content is only logged, and the target's fields stay unchanged.
        if (paraData != null) {
            bookBody.setId(paraData.getString("id"));
            bookBody.setCoverUrl(paraData.getString("coverUrl"));
            bookBody.setNum(paraData.getString("num"));
            bookBody.setMessage(paraData.getString("message"));
        }
    }
}
