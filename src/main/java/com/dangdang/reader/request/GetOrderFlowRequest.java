/*
 * Asks the server for the settlement data of a shopping cart and reports the parsed SettleAccounts
 * object to a Handler. getParams builds the POST body, and parse reads the response's "result"
 * member. onRequestSuccess calls dealRequestDataSuccess (message 101) only when parsing yields an
 * object; otherwise it calls dealRequestDataFail (message 102), which a transport failure also
 * reaches. Both paths fill the inherited result object and send it as the message obj.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/**
 * 获取订单流程
 */
public class GetOrderFlowRequest extends BaseStringRequest
{
    public static final String ACTION_GET_ORDER_FLOW = "getOrderFlow";

    /**
     * Receives the outcome messages; when null the request still runs but nothing is reported.
     */
    private Handler handler;

    /**
     * Cart ID from the caller; it may be null or empty, in which case getParams falls back to
     * another cart.
     */
    private String oneKeyBuyCartId;

    public GetOrderFlowRequest(String cartId, Handler handler)
    {
        super(30 * 1000);
        this.oneKeyBuyCartId = cartId;
        this.handler = handler;
    }

    @Override
    public String getPost()
    {
        return getParams();
    }

    private String getParams()
    {
        StringBuilder bb = new StringBuilder();
        AppInfo appInfo = new AppInfo(DDApplication.getApplication());

        // 没有一键购买的购物车ID时使用纸书购物车ID
        if (TextUtils.isEmpty(oneKeyBuyCartId))
        {
            // The fallback is the paper-book cart ID kept through AppInfo, so a caller passing
            // null or "" settles that cart instead.
            bb.append("&cartId=" + appInfo.getPaperBookShoppingCartId());
        }
        else
        {
            bb.append("&cartId=" + oneKeyBuyCartId);
        }
        // Every parameter starts with "&", so the body looks like
        // "&cartId=42&fromPlatform=...&orderSource=...&gzip=yes&version=2".
        bb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());
        bb.append("&orderSource=" + appInfo.getChannelId());
        bb.append("&gzip=yes");
        bb.append("&version=2");
        return bb.toString();
    }

    @Override
    public String getAction()
    {
        return ACTION_GET_ORDER_FLOW;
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
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {
        SettleAccounts obj = parse(json);
        if (obj == null)
        {
            dealRequestDataFail();
        }
        else
        {
            dealRequestDataSuccess(obj);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        dealRequestDataFail();
    }

    private SettleAccounts parse(JSONObject json)
    {
        SettleAccounts obj = null;
        try
        {
            if (json != null)
            {
                // Only the "result" member is mapped; if it is missing, getJSONObject returns null
                // and toString throws, which the catch turns into a null return and so the failure
                // path.
                obj = JSON.parseObject(json.getJSONObject("result").toString(), SettleAccounts.class);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return obj;
    }

    private void dealRequestDataSuccess(SettleAccounts obj)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            // result is the inherited holder shared by both outcome paths; it is filled just
            // before being attached to the message.
            result.setResult(obj);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

    private void dealRequestDataFail()
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(102);
            // The inherited expCode is copied into result before the failure message is sent.
            result.setExpCode(expCode);
            m.obj = result;
            handler.sendMessage(m);
        }
    }
}
