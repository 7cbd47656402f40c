/*
 * Unfollows a friend by POSTing the friend's public id, passed through encode, and then posts the
 * outcome to a Handler. Success sends message 505 carrying the friend id string itself, so the
 * receiver gets back the id it asked about. Failure sends 506 with the shared result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 取消关注请求
 *
 */
public class CancelBookFriendRequest extends BaseStringRequest
{
    private Handler handler;
    private String friend;

    public CancelBookFriendRequest(Handler handler, String friend)
    {
        this.handler = handler;
        this.friend = friend;
    }

    @Override
    public String getPost()
    {
        return getParams();
    }

	/**
	 * Builds the single form field that makes up the whole POST body, such as "&friendPubId="
	 * followed by the encoded id.
	 */
	private String getParams(){
		String para = "";
		
		String friendPubId = "&friendPubId=" + encode(friend);
		para +=  friendPubId;
		
		return para;
	}

	@Override
    public String getAction()
    {
        return "cancelBookFriend";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb)
    {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject result)
    {
        if (handler != null)
        {
            // The success message carries the friend id, not the result object, so a receiver must
            // not cast msg.obj to the result type here.
            Message msg = handler.obtainMessage(505);
            msg.obj = friend;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject result)
    {
        if (handler != null)
        {
            Message msg = handler.obtainMessage(506, this.result);
            handler.sendMessage(msg);
        }
    }
}
