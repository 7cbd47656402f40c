/*
 * Message body of type "acceptUserBet", carrying the other side's chip picture and the id of the
 * bet being accepted. toContentJSON writes these two fields as a JSON object. parseContentJSON
 * reads them back from a body's content string onto that body.
 */
package com.dangdang.ddim.domain;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.ddim.domain.base.DDBaseBody;

import java.util.HashMap;
import java.util.Map;

public class DDAcceptUserBetBody extends DDBaseBody {

    /**
     * 对方筹码图片地址
     */
    private String oppsiteChipPic;

    /**
     * 发起下注的ID
     */
    private String userBetId;

    public String getOppsiteChipPic() {
        return oppsiteChipPic;
    }

    public void setOppsiteChipPic(String oppsiteChipPic) {
        this.oppsiteChipPic = oppsiteChipPic;
    }

    public String getUserBetId() {
        return userBetId;
    }

    public void setUserBetId(String userBetId) {
        this.userBetId = userBetId;
    }


    public DDAcceptUserBetBody(String userId, String userName, String userPic) {
        // This short form sets the vip grade group and level to 0.
        super("acceptUserBet", userId, userName, userPic, 0, 0);
    }

    public DDAcceptUserBetBody(String userId, String userName, String userPic,int userVipGradeGroup, int userVipGradeLevel) {
        super("acceptUserBet", userId, userName, userPic,userVipGradeGroup, userVipGradeLevel);
    }

    @Override
    public String toContentJSON() {
        Map<String, String> parsData = new HashMap<String, String>();
        // fastjson omits null map values by default, so an unset field is left out of the output.
        parsData.put("oppsiteChipPic", getOppsiteChipPic());
        parsData.put("userBetId", getUserBetId());
        return JSON.toJSONString(parsData);
    }

    @Override
    public void parseContentJSON(DDBaseBody body) {
        // The body passed in must be a DDAcceptUserBetBody or the cast throws. Fields are written
        // to that body, not to this one.
        DDAcceptUserBetBody acceptUserBetBody = (DDAcceptUserBetBody) body;
        JSONObject paraData = null;
        try {
            paraData = JSON.parseObject(body.getContent());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws or yields null, nothing is set and the target keeps its old values.
        if (paraData != null) {
            acceptUserBetBody.setOppsiteChipPic(paraData.getString("oppsiteChipPic"));
            acceptUserBetBody.setUserBetId(paraData.getString("userBetId"));

        }
    }
}
