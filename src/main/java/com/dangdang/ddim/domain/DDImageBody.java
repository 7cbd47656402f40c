/*
 * Message body of type "Image" holding a full-size image address, a thumbnail address and a local
 * file path. toContentJSON and parseContentJSON store these under the JSON keys "url", "urlS" and
 * "localFilePath". The first two keys differ from the field names, so both methods must be changed
 * together.
 */
package com.dangdang.ddim.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDImageBody extends DDBaseBody {

    /**
     * 大图地址
     */
    private String imgUrl;

    /**
     * 缩略图
     */
    private String imgUrlS;

    /**
     * 图片的本地路径
     */
    private String localFilePath;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrlS() {
        return imgUrlS;
    }

    public void setImgUrlS(String imgUrlS) {
        this.imgUrlS = imgUrlS;
    }

    public DDImageBody(String userId, String userName, String userPic) {
        super("Image", userId, userName, userPic,0, 0);
    }

    public DDImageBody(String userId, String userName, String userPic, int userVipGradeGroup, int userVipGradeLevel) {
        super("Image", userId, userName, userPic, userVipGradeGroup, userVipGradeLevel);
    }

    @Override
    public String toContentJSON() {
        Map<String, String> parsData = new HashMap<String, String>();
        // The JSON key is "url" and "urlS", not the field names imgUrl and imgUrlS.
        parsData.put("url", getImgUrl());
        parsData.put("urlS", getImgUrlS());
        // The local path is serialized into the content along with the two addresses.
        parsData.put("localFilePath", getLocalFilePath());
        return JSON.toJSONString(parsData);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // The argument must be a DDImageBody or the cast throws; its fields are the ones set.
        DDImageBody imageBody = (DDImageBody) body;
        JSONObject paraData = null;
        try {
            paraData = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the content cannot be parsed, only the stack trace is printed and all three fields
        // stay as they were.
        if (paraData != null) {
            imageBody.setImgUrl(paraData.getString("url"));
            imageBody.setImgUrlS(paraData.getString("urlS"));
            imageBody.setLocalFilePath(paraData.getString("localFilePath"));
        }
    }
}
