/*
 * Loads book store data through the "block" action by GET and posts it to a Handler. The code
 * parameter is chosen by the configured environment. The reply's "block" entry is mapped onto
 * StoreHolder and sent as message 101, while failure sends 102 with the error code from
 * getExpCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.personal.domain.StoreHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetBookStoreRequest extends BaseStringRequest {

    public static final String ACTION = "block";
    /**
     * Public, so callers may replace or clear it; a null handler silences both callbacks.
     */
    public Handler handler;

    public GetBookStoreRequest(Handler handler) {
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    public void appendParams(StringBuilder url) {
        // The staging environment, compared ignoring case, requests "getBookStoreStaging"; any
        // other value requests "getBookStoreOnline".
        if (DangdangConfig.mEnvironment.equalsIgnoreCase(DangdangConfig.MODULE_STAG_ENVIRONMENT)) {
            url.append("&code=getBookStoreStaging");
        } else {
            url.append("&code=getBookStoreOnline");
        }
    }

    private StoreHolder getHolder(JSONObject json) {
        StoreHolder holder = null;
        try {
            String string = json.getString("block");
            // The "block" value is read as a string, parsed into a JSON object and serialised
            // again before mapping, so a missing or malformed block makes this return null.
            holder = JSON.parseObject(JSON.parseObject(string).toJSONString(), StoreHolder.class);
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
            // A null holder is still sent as success 101.
            this.result.setResult(getHolder(result));
            msg.obj = this.result;
            handler.sendMessage(msg);
        }
    }

}
