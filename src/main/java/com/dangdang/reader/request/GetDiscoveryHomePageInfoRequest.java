/*
 * Requests discovery page data, appending the two last-request times as query parameters, and maps
 * the whole response to a DiscoveryInfo with fastjson. The handler gets message 6 with the
 * DiscoveryInfo, or message 5 with an error string. Network failures use a string from resources,
 * while an empty or unsuccessful response uses the message held in the inherited expCode.
 */
package com.dangdang.reader.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.R;
import com.dangdang.reader.find.domain.DiscoveryInfo;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 发现页面数据请求
 */
public class GetDiscoveryHomePageInfoRequest extends BaseStringRequest {
    private Handler  mHandler;
    private long     lastQXDRequestTime;
    private long     lastFPRequestTime;
    private Context  mContext;

    public GetDiscoveryHomePageInfoRequest(Context context, Handler handler, long lastQXDRequestTime, long lastFPRequestTime) {

        this.mHandler = handler;
        this.lastQXDRequestTime = lastQXDRequestTime;
        this.lastFPRequestTime = lastFPRequestTime;
        // Only the application context is kept, so the request holds no reference to the caller's
        // context.
        mContext = context.getApplicationContext();
    }

    @Override
    public String getAction() {
        return "getDiscoveryHomePageInfo";
    }

    @Override
    public void appendParams(StringBuilder sb) {
        // For times 0 and 1000 this appends "&lastQXDRequestTime=0&lastFPRequestTime=1000".
        sb.append("&lastQXDRequestTime=" + lastQXDRequestTime);
        sb.append("&lastFPRequestTime=" + lastFPRequestTime);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        String str = mContext.getString(R.string.request_get_data_error);
        Message msg = mHandler.obtainMessage(5, str);
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {

        // A null json and a false isSuccess() both fall through to message 5.
        if (json != null && isSuccess()) {
            DiscoveryInfo info = JSON.parseObject(json.toString(), DiscoveryInfo.class);
            Message msg = mHandler.obtainMessage(6, info);
            mHandler.sendMessage(msg);
        } else {
            Message msg = mHandler.obtainMessage(5, expCode.errorMessage);
            mHandler.sendMessage(msg);
        }
    }
}
