/*
 * Loads channel store category data with a GET to the block action, naming the block through the
 * URL's code parameter. The response's block field is parsed as a JSON object, and that object's
 * store field as a list of ChannelCodeBean. The list is sent to the handler as message 101.
 * Failures send message 102 with the exception code copied into the result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.ChannelCodeBean;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.List;

/**
 * 获取频道--》分类页面数据
 */
public class GetChannelStoreRequest extends BaseStringRequest {
    public static final String ACTION = "block";
    
    public Handler handler;

    public GetChannelStoreRequest(Handler handler) {
        this.handler = handler;
    }

    @Override public String getAction() {
        return ACTION;
    }

    @Override public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override public void appendParams(StringBuilder urlStr) {
        urlStr.append("&code=getChannelStore");
    }

    @Override protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        // With a null handler the response is not parsed at all.
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            // Parsing takes two steps: "block" is read as a string and parsed again, then its
            // "store" string is parsed as an array. No exception is caught here.
            List<ChannelCodeBean> list = JSON.parseArray(JSON.parseObject(jo.getString("block")).getString("store"),
                    ChannelCodeBean.class);
            result.setResult(list);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    @Override protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // The failure code comes from getExpCode() and is stored on the result before sending.
            result.setExpCode(getExpCode());
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
