/*
 * Carries a share message (title, share text, image URL, a free-form params string and an integer
 * share type) packed into the base body's content field as one JSON object. toContentJSON builds
 * that object from the fields when the message is serialised. parseContentJSON reverses it after
 * BodyFactory has stored the raw content string, so the two methods must use the same five key
 * names.
 */
package com.dangdang.ddim.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDShareBody extends DDBaseBody {
    private String params;
    private String title;
    private String shareContent;
    private String imageUrl;
    private int shareType;

    public DDShareBody() {
        super("Share");
    }

    public DDShareBody(String userId, String userPic, String nickName) {
        super("Share", userId, userPic, nickName, 0, 0);
    }

    public DDShareBody(String userId, String userPic, String nickName, int channelOwner, int barLevel) {
        super("Share", userId, userPic, nickName, channelOwner, barLevel);
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toContentJSON() {
        // The five values form a nested JSON object whose string becomes the content value of the
        // outer message; shareType is stored as a number, the rest as strings.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("params", params);
        map.put("title", title);
        map.put("shareContent", shareContent);
        map.put("imageUrl", imageUrl);
        map.put("shareType", shareType);
        return JSON.toJSONString(map);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // Fields are read from the given body's content and written back into that same body, so
        // the argument must be a DDShareBody or the cast throws; BodyFactory passes the body
        // itself.
        DDShareBody bo = (DDShareBody) body;
        JSONObject jsonObject = null;
        try {
            //将json字符串转换成jsonObject
            jsonObject = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing failed or gave no object, every field keeps its earlier value.
        if (jsonObject != null) {
            bo.setParams(jsonObject.getString("params"));
            bo.setTitle(jsonObject.getString("title"));
            bo.setShareContent(jsonObject.getString("shareContent"));
            bo.setImageUrl(jsonObject.getString("imageUrl"));
            bo.setShareType(jsonObject.getIntValue("shareType"));
        }
    }
}
