/*
 * Asks the server to grant the reward for an activity and posts the outcome to a Handler. The
 * activity id and refer type go in the query string. A reply is mapped whole onto
 * PersonalIntegralHolder and sent as message 101. A failure is sent as 102 with the error code
 * from getExpCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.PersonalIntegralHolder;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetBellRewardRequest extends BaseStringRequest {

	private Handler				handler;
   
	private String activityId;
	private String referType;
	
    public GetBellRewardRequest(Handler handler, String activityId, String referType) {
        this.handler = handler;
        this.activityId = activityId;
        this.referType = referType;
    }

    @Override
    public String getAction() {
        return "userAttendActivityReward";
    }

    @Override
    public void appendParams(StringBuilder url) {
    	// Values are appended without escaping, and a null id or type is written as the text
    	// "null", e.g. "&attachAccountActivityId=a1&referType=null".
    	url.append("&attachAccountActivityId=");
    	url.append(activityId);
    	url.append("&referType=");
    	url.append(referType);
    }

    private PersonalIntegralHolder getList(JSONObject json) {
		PersonalIntegralHolder holder = null;
		// A reply that cannot be mapped gives null here, yet onRequestSuccess still posts 101, so
		// the receiver must allow a null result.
		try {
			holder = JSON.parseObject(json.toString(), PersonalIntegralHolder.class);
		} catch (Exception e) {
			e.printStackTrace();
			holder = null;
		}
		return holder;
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject errorResult) {
		if (handler != null) {
			Message msg = handler.obtainMessage(102);
			this.result.setExpCode(getExpCode());
			msg.obj = this.result;
			handler.sendMessage(msg);
		}

	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result) {
		if (handler != null) {
			Message msg = handler.obtainMessage(101);
			this.result.setResult(getList(result));
			msg.obj = this.result;
			handler.sendMessage(msg);
		}
	}

}
