/*
 * Connects the network framework's callbacks to a BaseLoginRequest. On success it gives the
 * request a fresh failure record, parses the raw body into status and data, and passes both to the
 * request's onResponse. On network failure it calls the request's onFailure.
 */
package com.dangdang.login.request;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

final class BaseLoginListener implements OnCommandListener<String> {

    final BaseLoginRequest request;

    BaseLoginListener(BaseLoginRequest request) {
        this.request = request;
    }

    /**
     * @see com.dangdang.zframework.network.command.OnCommandListener#onSuccess(Object,
     * NetResult)
     */
    @Override
    public final void onSuccess(String t, NetResult netResult) {
        // A new record for each reply keeps fields from an earlier reply from leaking in.
        // setResponseExpCode fills this record in place.
        request.expCode = new LoginFailure();
        JSONObject resultStr = null;
        try {
            resultStr = (JSONObject) request.setResponseExpCode(t, request.expCode);
            request.onResponse(request.expCode, resultStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @see com.dangdang.zframework.network.command.OnCommandListener#onFailed(NetResult)
     */
    @Override
    public final void onFailed(NetResult netResult) {
        request.onFailure();
    }

}
