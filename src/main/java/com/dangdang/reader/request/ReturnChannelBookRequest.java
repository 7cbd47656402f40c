/*
 * Sends a productId and cId pair under the returnChannelBook action and reports the outcome to a
 * Handler: 101 on success and 102 on failure, each carrying the inherited result. It overrides
 * neither getPost nor getHttpMode, unlike most other requests here, so its parameters are supplied
 * only through appendParams.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ReturnChannelBookRequest extends BaseStringRequest {
    public static final String ACTION = "returnChannelBook";

    private Handler mHandler;
    private String mProductId;
    private String mCId;

    public ReturnChannelBookRequest(Handler handler, String productId, String cId){
        mHandler = handler;
        mProductId = productId;
        mCId = cId;
    }


    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void appendParams(StringBuilder sb) {
        sb.append("&productId=").append(mProductId);
        sb.append("&cId=").append(mCId);
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject data) {
        if(mHandler != null){
            Message msg = mHandler.obtainMessage(101);
            // this.result names the inherited field explicitly because the callback parameter of
            // the same name shadows it; the parameter itself is not used.
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject data) {
        if(mHandler != null){
            Message msg = mHandler.obtainMessage(102);
            msg.obj = this.result;
            mHandler.sendMessage(msg);
        }
    }
}
