/*
 * Pages through the users who joined an activity, identified by media digest id, through
 * activityUserList with page and pageSize. Each entry of "userList" is turned by hand into a
 * VoteMember from its nested "userBaseInfo" object and its "joinActivityTime". The member list and
 * the server's "userCount" are packed into a Bundle, set as the shared result and posted as what
 * 101. A failure posts what 102 with expCode.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.VoteMember;
import com.dangdang.reader.domain.UserBaseInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryAttendActivityMemberRequest extends BaseStringRequest {
    public static final String ACTION_QUERY_ACTIVITY_MEMBER = "activityUserList";
    private String mediaDigestId;
    private int page;
    private int pageSize;
    private Handler handler;

    public QueryAttendActivityMemberRequest(String mediaDigestId, int page, int pageSize, Handler handler) {
        this.mediaDigestId = mediaDigestId;
        this.page = page;
        this.pageSize = pageSize;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_QUERY_ACTIVITY_MEMBER;
    }

    @Override
    public void appendParams(StringBuilder params) {
        params.append("&mediaDigestId=").append(mediaDigestId);
        params.append("&page=").append(page);
        params.append("&pageSize=").append(pageSize);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject responseString) {
        if (expCode.getResultStatus()) {
            JSONArray array = responseString.getJSONArray("userList");
            // userCount comes straight from the server and does not depend on this page's size. It
            // is 0 when absent.
            int count = responseString.getIntValue("userCount");
            List<VoteMember> users = new ArrayList<VoteMember>();
            // A missing "userList" leaves the list empty rather than failing, so the receiver
            // still gets a Bundle with an empty list and the count.
            if (array != null) {
                int length = array.size();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    VoteMember voteMember = new VoteMember();
                    UserBaseInfo u = jsonObject.getObject("userBaseInfo", UserBaseInfo.class);
                    voteMember.setUserBaseInfo(u);
                    // The join time is stored through setVoteTime, so for these members the vote
                    // time field holds the activity join time. getLongValue gives 0 when the key
                    // is absent.
                    long joinTime = jsonObject.getLongValue("joinActivityTime");
                    voteMember.setVoteTime(joinTime);
                    users.add(voteMember);
                }
            }

            if (handler != null) {
                Message msg = handler.obtainMessage(101);
                Bundle bundle = new Bundle();
                // The cast holds because users is always an ArrayList, which is Serializable.
                bundle.putSerializable("users", (Serializable) users);
                bundle.putInt("userCount", count);
                this.result.setResult(bundle);
                msg.obj = this.result;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject responseString) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            this.result.setExpCode(expCode);
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }
}
