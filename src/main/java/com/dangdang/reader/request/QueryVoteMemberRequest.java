/*
 * Fetches one page of the users who voted on a digest entry, identified by mediaDigestId. It also
 * reads the reply's total user count. The count and the parsed VoteMember list are packed into a
 * Bundle, stored as the request result and posted to the Handler as message 101. A failed request
 * posts 102 with the error code. When the reply's status is not successful, nothing is posted.
 */
package com.dangdang.reader.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.bar.domain.VoteMember;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class QueryVoteMemberRequest extends BaseStringRequest {

	public static final String ACTION_QUERY_VOTE_MEMBER = "queryVoteUsers";
	private Handler handler;

	// 数字博文ID
	private String mediaDigestId;
	// 页码
	private int pageNo;

	public QueryVoteMemberRequest(String mediaDigestId, int pageNo, Handler handler) {
		super();
		this.mediaDigestId = mediaDigestId;
		this.pageNo = pageNo;
		this.handler = handler;
	}

	@Override
	public String getAction() {
		return ACTION_QUERY_VOTE_MEMBER;
	}

	@Override
	public void appendParams(StringBuilder sb) {
		sb.append("&mediaDigestId=").append(mediaDigestId);
		sb.append("&pageNo=").append(pageNo);
	}

	@Override
	protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json) {
		if (expCode.getResultStatus()) {
			// getIntValue yields 0 when userCount is absent, so a reply without it reports zero
			// users instead of failing.
			int userCount = json.getIntValue("userCount");
			JSONArray jArray = json.getJSONArray("users");
			ArrayList<VoteMember> votes = new ArrayList<VoteMember>();

			// A missing users array leaves the list empty rather than null, so the Bundle always
			// holds a list under "users".
			if (jArray != null) {
				int arrSize = jArray.size();
				for (int i = 0; i < arrSize; i++) {
					votes.add(jArray.getObject(i, VoteMember.class));
				}
			}

			if (null != handler) {
				Message msg = handler.obtainMessage(101);
				// Receivers read the Bundle keys "userCount" (int) and "users" (a serializable
				// ArrayList of VoteMember); renaming either key here breaks them.
				Bundle bundle = new Bundle();
				bundle.putInt("userCount", userCount);
				bundle.putSerializable("users", votes);
				result.setResult(bundle);
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json) {
		if (null != handler) {
			Message msg = handler.obtainMessage(102);
			result.setExpCode(expCode);
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
}
