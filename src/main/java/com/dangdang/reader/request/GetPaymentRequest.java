/*
 * Loads the payment methods used for recharging. It sends an empty POST body and maps each element
 * of the "payment" array to a SmallBellRechargePayment. parse yields null when the response or the
 * array is missing. onRequestSuccess treats null and an empty list alike and sends 102; otherwise
 * it sends 101 with the list.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SmallBellRechargePayment;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetPaymentRequest extends BaseStringRequest
{

    public static final String ACTION_GET_PAYMENT = "getPayment";

    private Handler handler;

    public GetPaymentRequest(Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public String getAction()
    {
        return ACTION_GET_PAYMENT;
    }

    @Override
    public String getPost()
    {

        // The request carries no parameters.
        return "";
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

        ArrayList<SmallBellRechargePayment> arrayList = parse(json);

        // A missing array gives null and an empty array gives an empty list; both end on the
        // failure message.
        if (arrayList == null || arrayList.size() == 0)
        {
            dealRequestDataFail();
        }
        else
        {
            dealRequestDataSuccess(arrayList);
        }

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject json)
    {
        dealRequestDataFail();
    }

    private ArrayList<SmallBellRechargePayment> parse(JSONObject json)
    {

        // Local list that shadows the inherited result field, which the message helpers use.
        ArrayList<SmallBellRechargePayment> result = null;

        try
        {
            if (json != null)
            {

                JSONArray patternJsenArray = json.getJSONArray("payment");
                // A missing array is checked explicitly, so it leaves the list null without
                // throwing.
                if (patternJsenArray != null)
                {

                    result = new ArrayList<SmallBellRechargePayment>();

                    for (int i = 0; i < patternJsenArray.size(); i++)
                    {
                        JSONObject paymentPattern = patternJsenArray.getJSONObject(i);
                        SmallBellRechargePayment paymentPatternObj = JSON.parseObject(
                            paymentPattern.toString(), SmallBellRechargePayment.class);
                        result.add(paymentPatternObj);
                    }
                }

            }
        }
        catch (Exception e)
        {
            // The list is not reset here, so an exception midway returns the elements converted
            // before it, for example two of three when the third fails.
            e.printStackTrace();
        }
        return result;
    }

    private void dealRequestDataSuccess(ArrayList<SmallBellRechargePayment> arrayList)
    {
        if (handler != null)
        {
            Message m = handler.obtainMessage(101);
            result.setResult(arrayList);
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
