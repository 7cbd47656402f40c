// Part of the stand-in for the app's HTTP API server (see StubApiServer): the blocks of the
// invite-a-friend activity (the catalogue's activity "laxin_1002_android"): what the inviter and
// the invitee get and its description, and the invitee's prize.
package com.dangdang.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

final class InviteActions {

    static final String ACTIVITY = "laxin_1002_android";

    private InviteActions() {
    }

    /** Registered after the store's actions: answers the invitation's block codes, hands any other block on. */
    static void register(Map<String, StubApiServer.Action> actions) {
        StubApiServer.Action other = actions.get("block");
        actions.put("block", call -> {
            String code = call.get("code");
            if ("laxin_entrance_news".equals(code) || "laxin_get_prizeinfo".equals(code)) {
                return block(call, code);
            }
            return other.run(call);
        });
    }

    /**
     * block code=laxin_entrance_news: the invitation message (InvitationMessageBlock: inviter,
     * invitee, ruleDescription); code=laxin_get_prizeinfo: the invitee's prize (prizeInfo); each a
     * JSON string under "block".
     */
    private static Object block(Call call, String code) {
        JSONObject activity = null;
        for (JSONObject a : Catalogue.objects(call.state.catalogue.root.getJSONArray("activities"))) {
            if (ACTIVITY.equals(a.getString("activityCode"))) {
                activity = a;
            }
        }
        if (activity == null) {
            throw new ApiError("10404", "no such block: " + code);
        }
        JSONObject block = new JSONObject(true);
        if ("laxin_entrance_news".equals(code)) {
            block.put("inviter", activity.getString("prizeInfoForOldUser"));
            block.put("invitee", activity.getString("prizeInfo"));
            block.put("ruleDescription", activity.getString("activityDesc"));
        } else {
            block.put("prizeInfo", activity.getString("prizeInfo"));
        }
        JSONObject data = new JSONObject();
        data.put("block", block.toJSONString());
        return data;
    }
}
