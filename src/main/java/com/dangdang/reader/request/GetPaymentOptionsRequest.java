/*
 * Requests the payment choices for one order of a cart and collects them in a
 * ShipmentAndPaymentOptionsHolder. getPost reads the ship type and order sequence ID from the
 * SettleAccountsOrder passed to the constructor, so that object must be non-null when the body is
 * built. parse turns each element of "payIds" into a PaymentOptions. onRequestSuccess sends 101
 * with the holder when parse returns one; otherwise it sends 102 with the inherited expCode, the
 * same message a transport failure produces.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PaymentOptions;
import com.dangdang.reader.store.domain.SettleAccountsOrder;
import com.dangdang.reader.store.domain.ShipmentAndPaymentOptionsHolder;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetPaymentOptionsRequest extends BaseStringRequest
{
    private String cartId;

    private Handler handler;

    /**
     * Supplies shipType and orderSequenceId for the body; only getPost reads it.
     */
    private SettleAccountsOrder settleAccountsOrder;

    public GetPaymentOptionsRequest(String cartId, SettleAccountsOrder settleAccountsOrder, Handler handler)
    {
        super();
        this.cartId = cartId;
        this.settleAccountsOrder = settleAccountsOrder;
        this.handler = handler;
    }

    @Override
    public String getAction()
    {
        return "getPaymentOptions";
    }

    @Override
    public String getPost()
    {

        StringBuilder sb = new StringBuilder();

        // Produces for example "&shipType=1&orderSequenceId=0&cartId=c9&fromPlatform=...", in this
        // fixed order.
        sb.append("&shipType=" + settleAccountsOrder.getShipType());
        sb.append("&orderSequenceId=" + settleAccountsOrder.getOrderSequenceId());
        sb.append("&cartId=" + cartId);
        sb.append("&fromPlatform=" + DangdangConfig.PlatformConfig.getFromPlatform());

        return sb.toString();
    }

    @Override
    public RequestConstant.HttpMode getHttpMode()
    {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public void appendParams(StringBuilder param)
    {
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject json)
    {
        ShipmentAndPaymentOptionsHolder holder = parse(json);

        if (holder == null)
        {
            dealRequestDataFail();
        }
        else
        {
            dealRequestDataSuccess(holder);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        dealRequestDataFail();
    }

    private ShipmentAndPaymentOptionsHolder parse(JSONObject json)
    {
        ShipmentAndPaymentOptionsHolder holder = null;
        try

        {
            if (json == null)
            {
                holder = null;
            }
            else
            {
                // The holder is created before "payIds" is checked, so a response without that
                // array still succeeds, with no payment options set on the holder.
                holder = new ShipmentAndPaymentOptionsHolder();
                // paymentOptions
                JSONArray paymentOptionsArray = json.getJSONArray("payIds");
                if (paymentOptionsArray != null)
                {
                    ArrayList<PaymentOptions> list = new ArrayList<PaymentOptions>();

                    // Elements are converted in array order; one that cannot be read throws, and
                    // the catch drops the whole holder rather than keeping the options parsed so
                    // far.
                    for (int i = 0; i < paymentOptionsArray.size(); i++)
                    {
                        JSONObject optionsJson = paymentOptionsArray.getJSONObject(i);

                        PaymentOptions paymentOptions = JSON.parseObject(optionsJson.toString(),
                                PaymentOptions.class);

                        list.add(paymentOptions);

                    }
                    holder.setPaymentOptions(list);
                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Forcing null here routes any parse error to dealRequestDataFail.
            holder = null;
        }

        return holder;
    }

    private void dealRequestDataSuccess(ShipmentAndPaymentOptionsHolder holder)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            result.setResult(holder);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

    private void dealRequestDataFail()
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(102);
            result.setExpCode(expCode);
            m.obj = result;
            handler.sendMessage(m);
        }
    }

}
