/*
 * Turns a serialised message JSON string back into a typed body object. The one-argument
 * createDDBody reads the common fields written by DDBaseBody.getJSON and asks the six-argument
 * overload to choose a subclass from the type string. It then stores the raw content and lets the
 * chosen subclass unpack it with parseContentJSON. Unknown types fall through to DDUnSupportBody
 * rather than being dropped.
 */
package com.dangdang.ddim.domain.base;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.DDAcceptUserBetBody;
import com.dangdang.ddim.domain.DDBookBody;
import com.dangdang.ddim.domain.DDCreateUserBetBody;
import com.dangdang.ddim.domain.DDCustomBody;
import com.dangdang.ddim.domain.DDImageBody;
import com.dangdang.ddim.domain.DDNotifyBody;
import com.dangdang.ddim.domain.DDShareBody;
import com.dangdang.ddim.domain.DDTextBody;
import com.dangdang.ddim.domain.DDUnSupportBody;

public final class BodyFactory {

    /**
     * Parse JSON to object
     *
     * @param json JSON string
     */
    public static DDBaseBody createDDBody(String json) {
        DDBaseBody ddBody = null;
        JSONObject jsonObject = null;
        // A string that cannot be parsed is only logged, leaving jsonObject null so the method
        // returns null instead of throwing.
        try {
            jsonObject = JSON.parseObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            String type = jsonObject.getString(DDBaseBody.JSON_KEY_TYPE);
            String userId = jsonObject.getString(DDBaseBody.JSON_KEY_USERID);
            String userPic = jsonObject.getString(DDBaseBody.JSON_KEY_USERPIC);
            String nickName = jsonObject.getString(DDBaseBody.JSON_KEY_NICKNEMA);
            int channelOwner = 0;
            int barLevel = 0;
            // Both values share one try block: if barLevel cannot be read, channelOwner keeps what
            // was already read and barLevel stays 0.
            try {
                channelOwner = jsonObject.getIntValue(DDBaseBody.JSON_KEY_CHANNELOWNER);
                barLevel = jsonObject.getIntValue(DDBaseBody.JSON_KEY_BARlEVEL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String content = jsonObject.getString(DDBaseBody.JSON_KEY_CONTENT);
            // A missing type key gives a null type, which reaches the unsupported branch and makes
            // the DDBaseBody constructor throw DDIMException.
            ddBody = createDDBody(type, userId, userPic, nickName, channelOwner, barLevel);
            // Content must be set before parseContentJSON, because DDShareBody reads it through
            // getContent on the body it is given.
            ddBody.setContent(content);
            ddBody.parseContentJSON(ddBody);
        }
        return ddBody;
    }

    /**
     * Create message object
     *
     * @param type         message type
     * @param userId       user id
     * @param userPic      user avatar
     * @param nickName     user nick
     * @param channelOwner channel owner value
     * @param barLevel     bar level
     * @return DDBaseBody
     */
    public static DDBaseBody createDDBody(String type, String userId, String userPic, String nickName, int channelOwner, int barLevel) {
        // Matching is exact and case-sensitive, e.g. "text" does not match "Text" and yields a
        // DDUnSupportBody.
        if ("Text".equals(type)) {
            return new DDTextBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("Book".equals(type)) {
            return new DDBookBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("Custom".equals(type)) {
            return new DDCustomBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("Image".equals(type)) {
            return new DDImageBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("acceptUserBet".equals(type)) {
            return new DDAcceptUserBetBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("createUserBet".equals(type)) {
            return new DDCreateUserBetBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("Share".equals(type)) {
            return new DDShareBody(userId, userPic, nickName, channelOwner, barLevel);
        } else if ("Notify".equals(type)){
        	return new DDNotifyBody(userId, userPic, nickName, channelOwner, barLevel);
        }else {
            // 不支持的消息类型
            return new DDUnSupportBody(type, userId, userPic, nickName, channelOwner, barLevel);
        }
    }
}
