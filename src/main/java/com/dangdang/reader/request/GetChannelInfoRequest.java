/*
 * Fetches one store channel by POSTing its id, a refer value and an optional referer to the
 * channel action. The body is parsed into a StoreChannelHolder, and only a holder with non-null
 * channel info reaches the handler as message 101. A network failure, an unparseable body or
 * missing channel info sends message 102. Both messages carry the inherited result object.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.StoreChannelHolder;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetChannelInfoRequest extends BaseStringRequest {
    public static final String ACTION = "channel";

    private Handler mHandler;
    private String mChannelId;
    private String refer;
    private String referer;

    public GetChannelInfoRequest(Handler handler, String channelId, String refer, String referer) {
        mHandler = handler;
        mChannelId = channelId;
        this.refer = refer;
        this.referer = referer;
    }

    /**
     * Passes a null referer, so getPost leaves that parameter out.
     */
    public GetChannelInfoRequest(Handler handler, String channelId, String refer) {
        this(handler, channelId, refer, null);
    }


    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        StringBuffer post = new StringBuffer();
        post.append("&cId=" + mChannelId);
        post.append("&refer=").append(refer);
        // A null or empty referer is skipped entirely, while a null refer is still sent as the
        // text "null". Example: channel "3", refer "a", referer "b" gives
        // "&cId=3&refer=a&referer=b".
        if (!TextUtils.isEmpty(referer)) {
            post.append("&referer=").append(referer);
        }
        return post.toString();
    }

    @Override public String getAction() {
        return ACTION;
    }

    @Override public void appendParams(StringBuilder builder) {
    }

    private StoreChannelHolder parseData(JSONObject jo) {
        StoreChannelHolder w = null;
        if (jo != null) {
            try {
                w = JSON.parseObject(jo.toString(), StoreChannelHolder.class);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return w;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        StoreChannelHolder w = parseData(jo);
        // A body that parses but has no channel info also counts as failure.
        if (w == null || w.getChannelInfo() == null) {
            dealRequestDataFail();
            return;
        }
        result.setResult(w);
        Message msg = mHandler.obtainMessage(101, result);
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        dealRequestDataFail();
    }

    /**
     * Sends the result object with no error code set in this class.
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}
