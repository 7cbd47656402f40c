/*
 * Base of the message bodies: sender fields, a type tag and a content string, plus serialisation
 * to one flat JSON object. getJSON writes the common fields and asks the subclass for its content
 * through toContentJSON. BodyFactory reads the same keys back and calls parseContentJSON, so the
 * JSON_KEY constants are the format shared by both directions.
 */
package com.dangdang.ddim.domain.base;

import com.alibaba.fastjson.JSON;
import com.dangdang.ddim.exception.DDIMException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class DDBaseBody implements Serializable {
    /**
     * Reused by each getJSON call, which overwrites the same seven keys; toString shows whatever
     * the last getJSON call left, or an empty map before any call.
     */
    private Map<String, String> jsonMap = new HashMap<String, String>();
    protected String type;
    protected String content;
    protected String userId;
    protected String userPic;
    protected String nickName;
    protected int channelOwner;
    protected int barLevel;

    public static final String JSON_KEY_TYPE = "type";
    public static final String JSON_KEY_USERID = "userId";
    public static final String JSON_KEY_USERPIC = "userPic";
    public static final String JSON_KEY_NICKNEMA = "nickName";
    /**
     * These two keys are all lower case, so readers must use the constants rather than the field
     * names.
     */
    public static final String JSON_KEY_CHANNELOWNER = "channelowner";
    public static final String JSON_KEY_BARlEVEL = "barlevel";
    public static final String JSON_KEY_CONTENT = "content";


    /**
     * A null type throws DDIMException; every other field may stay null or 0.
     */
    public DDBaseBody(String type) {
        if (type == null) {
            throw new DDIMException("type must be not null ");
        }
        this.type = type;
    }

    public DDBaseBody(String type, String userId, String userPic, String nickName, int channelOwner, int barLevel) {
        if (type == null) {
            throw new DDIMException("type must be not null ");
        }
        this.type = type;
        this.userId = userId;
        this.userPic = userPic;
        this.nickName = nickName;
        this.channelOwner = channelOwner;
        this.barLevel = barLevel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getChannelOwner() {
        return channelOwner;
    }

    public void setChannelOwner(int channelOwner) {
        this.channelOwner = channelOwner;
    }

    public int getBarLevel() {
        return barLevel;
    }

    public void setBarLevel(int barLevel) {
        this.barLevel = barLevel;
    }

    public String getJSON() {
        jsonMap.put(JSON_KEY_TYPE, getType());
        jsonMap.put(JSON_KEY_USERID, getUserId());
        jsonMap.put(JSON_KEY_USERPIC, getUserPic());
        jsonMap.put(JSON_KEY_NICKNEMA, getNickName());
        // Both ints are written as strings, e.g. barLevel 3 becomes "3", keeping the whole map
        // String to String.
        jsonMap.put(JSON_KEY_CHANNELOWNER, "" + getChannelOwner());
        jsonMap.put(JSON_KEY_BARlEVEL, "" + getBarLevel());
        // For bodies with structured content this is itself a JSON string, so it ends up escaped
        // inside the outer object rather than nested as an object.
        jsonMap.put(JSON_KEY_CONTENT, toContentJSON());
        return JSON.toJSONString(jsonMap);
    }

    /**
     * 将content转换成json格式
     */
    public abstract String toContentJSON();

    /**
     * 转换content字段为特定的消息对象
     */
    public abstract void parseContentJSON(DDBaseBody body);

    @Override
    public String toString() {
        return "DDBaseBody{" +
                "type=" + type +
                ", content='" + content + '\'' +
                ", userId='" + userId + '\'' +
                ", userPic='" + userPic + '\'' +
                ", nickName='" + nickName + '\'' +
                ", map=" + jsonMap +
                '}';
    }
}
