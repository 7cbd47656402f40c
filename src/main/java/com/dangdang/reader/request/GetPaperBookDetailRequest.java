/*
 * Retrieves the details of one order by order ID and refer type, using an HTTPS GET whose
 * parameters are added in appendParams. The raw response JSONObject goes to the Handler unparsed
 * as message 101. A failure sends message 102 with the code from getExpCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class GetPaperBookDetailRequest extends BaseStringRequest
{
    private String referType;
    private String orderId;
    private Handler handler;

    public GetPaperBookDetailRequest(Handler handler, String orderId, String referType)
    {
        super();
        this.handler = handler;
        this.referType = referType;
        this.orderId = orderId;
    }

    /**
     * Replaces the refer type given to the constructor; it only changes the request if called
     * before the parameters are appended.
     */
    public void setParameter(String referType)
    {
        this.referType = referType;
    }

    @Override
    public String getAction()
    {
        return "getOrderDetailV2";
    }

    @Override
    public RequestConstant.HttpType getHttpType()
    {
        return RequestConstant.HttpType.HTTPS;
    }

    @Override
    public void appendParams(StringBuilder param)
    {
        // Values are appended as given, so orderId "123" with referType "x" produces
        // "&referType=x&orderId=123".
        param.append("&referType=");
        param.append(referType);
        param.append("&orderId=");
        param.append(orderId);
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.GET;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            // Parsing is left to the receiver, which gets the whole response object.
            result.setResult(json);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(102);
            result.setExpCode(getExpCode());
            m.obj = result;
            handler.sendMessage(m);
        }
    }

}
