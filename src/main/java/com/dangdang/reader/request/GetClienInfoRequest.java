/*
 * Asks for client information with a POST to the getClienInfo action, building its own URL from
 * SERVER_MEDIA_API2_URL. The whole response is read into a LotteryResultHolder and sent to the
 * handler as message 101. Failures send message 102 with expCode copied into the result.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.find.domain.LotteryResultHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetClienInfoRequest extends BaseStringRequest {

    Handler handler;
    
    public GetClienInfoRequest(Handler handler){
        this.handler=handler;
    };
    
    @Override
    public String getUrl() {
        // Appends "action=" plus the action name and appendParams output, which is empty here. The
        // same string is stored with setUrl and returned.
        StringBuilder sb = new StringBuilder(DangdangConfig.SERVER_MEDIA_API2_URL);
        sb.append("action=");
        sb.append(getAction());
        appendParams(sb);
        super.setUrl(sb.toString());
        return sb.toString();
    }

    @Override
    public String getAction() {
        return "getClienInfo";
    }

    @Override
    public void appendParams(StringBuilder urlStr) {
        
    }
    
    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject jo) {
        // Both callbacks use handler directly, so it must be non-null.
        Message msg=handler.obtainMessage(101);
        // jo is serialized back to text and read whole into LotteryResultHolder.
        LotteryResultHolder lotteryResultHolder = JSON.parseObject(jo.toJSONString(), LotteryResultHolder.class);
        result.setResult(lotteryResultHolder);
        msg.obj=result;
        handler.sendMessage(msg);
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject jo) {
        Message msg=handler.obtainMessage(102);
        result.setExpCode(expCode);
        msg.obj=result;
        handler.sendMessage(msg);
    }
}
