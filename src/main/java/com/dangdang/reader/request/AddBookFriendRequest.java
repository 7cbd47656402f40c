/*
 * Posts an encoded friendPubId to addBookFriend. On success the handler gets what 503 with the
 * friend id string as obj. On failure it gets what 504 with the request's result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 添加用户到分享列表(同意添加)
 * 
 */
public class AddBookFriendRequest extends BaseStringRequest {
    private String friend;
    private Handler handler;

    public AddBookFriendRequest(Handler handler, String friend) {
        this.handler = handler;
        this.friend = friend;
    }

    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        // The body is built on every getPost call, and appendParams stays empty because the POST
        // body carries the id.
        return "&friendPubId=" + encode(friend);
    }

    @Override
    public String getAction() {
        return "addBookFriend";
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(503);
            msg.obj = friend;
            handler.sendMessage(msg);
        }

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if (handler != null) {
            // this.result is the base class field; the NetResult parameter named result only
            // shadows it inside this method.
            Message msg = handler.obtainMessage(504, this.result);
            handler.sendMessage(msg);
        }
    }

}
