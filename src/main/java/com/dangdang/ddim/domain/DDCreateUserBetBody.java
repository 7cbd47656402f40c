/*
 * Message body of type "createUserBet" that starts a bet. It carries the bet's name, picture,
 * custom id and duration, plus the starter's chip id, picture and name. toContentJSON always puts
 * the four bet fields but adds each chip field only when it is non-empty. parseContentJSON reads
 * all seven back onto a given body, so a chip key that was left out comes back as null.
 */
package com.dangdang.ddim.domain;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDCreateUserBetBody extends DDBaseBody {

    /**
     * 下注名称
     */
    private String betName;
    /**
     * 下注图片地址
     */
    private String betPic;

    /**
     * 自定义下注ID
     */
    private String userBetId;
    /**
     * 持续时间
     */
    private String duration;
    /**
     * 发起人筹码图片地址
     */
    private String chipPic;
    /**
     * 发起人筹码名称
     */
    private String chipName;
    /**
     * 发起人筹码Id
     */
    private String chipId;

    public String getChipId() {
        return chipId;
    }

    public void setChipId(String chipId) {
        this.chipId = chipId;
    }

    public String getChipName() {
        return chipName;
    }

    public void setChipName(String chipName) {
        this.chipName = chipName;
    }

    public String getBetName() {
        return betName;
    }

    public void setBetName(String betName) {
        this.betName = betName;
    }

    public String getBetPic() {
        return betPic;
    }

    public void setBetPic(String betPic) {
        this.betPic = betPic;
    }

    public String getUserBetId() {
        return userBetId;
    }

    public void setUserBetId(String userBetId) {
        this.userBetId = userBetId;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChipPic() {
        return chipPic;
    }

    public void setChipPic(String chipPic) {
        this.chipPic = chipPic;
    }


    public DDCreateUserBetBody(String userId, String userName, String userPic) {
        super("createUserBet", userId, userName, userPic, 0, 0);
    }

    public DDCreateUserBetBody(String userId, String userName, String userPic,int userVipGradeGroup, int userVipGradeLevel) {
        super("createUserBet", userId, userName, userPic, userVipGradeGroup, userVipGradeLevel);
    }

    @Override
    public String toContentJSON() {
        Map<String, String> parsData = new HashMap<String, String>();
        // These four keys are put even when their values are null.
        parsData.put("betName", getBetName());
        parsData.put("betPic", getBetPic());
        parsData.put("userBetId", getUserBetId());
        parsData.put("duration", getDuration());
        // TextUtils.isEmpty treats both null and "" as empty. An empty chip field therefore leaves
        // its key out rather than writing an empty string.
        if(!TextUtils.isEmpty(getChipId())) {
            parsData.put("chipId", getChipId());
        }
        if(!TextUtils.isEmpty(getChipPic())) {
            parsData.put("chipPic", getChipPic());
        }
        if(!TextUtils.isEmpty(getChipName())) {
            parsData.put("chipName", getChipName());
        }
        return JSON.toJSONString(parsData);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // The argument must be a DDCreateUserBetBody or the cast throws. Values are set on it, not
        // on this body.
        DDCreateUserBetBody createUserBetBody = (DDCreateUserBetBody) body;
        JSONObject paraData = null;
        try {
            paraData = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing threw, paraData is null and nothing is set.
        if (paraData != null) {
            createUserBetBody.setBetName(paraData.getString("betName"));
            createUserBetBody.setBetPic(paraData.getString("betPic"));
            createUserBetBody.setUserBetId(paraData.getString("userBetId"));
            createUserBetBody.setDuration(paraData.getString("duration"));
            // getString returns null for a missing key, so an absent chip key overwrites any
            // earlier value on the target with null.
            createUserBetBody.setChipPic(paraData.getString("chipPic"));
            createUserBetBody.setChipName(paraData.getString("chipName"));
            createUserBetBody.setChipId(paraData.getString("chipId"));

        }
    }
}
