/*
 * Fetches the list of payment patterns with an empty POST body and turns the "paymentPatten" array
 * into PaymentPattern objects. onRequestSuccess treats both a null list and an empty one as
 * failure, so the Handler gets 101 only with at least one pattern. Otherwise it gets 102 with the
 * inherited expCode, as on a transport failure.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.PaymentPattern;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

public class GetPaymentPatternRequest extends BaseStringRequest
{
    public static final String ACTION_GET_PAYMENT_PATTERN = "getPaymentPattern";

    private Handler handler;

    public GetPaymentPatternRequest(Handler handler)
    {
        super();
        this.handler = handler;
    }

    @Override
    public String getAction()
    {
        return ACTION_GET_PAYMENT_PATTERN;
    }

    @Override
    public String getPost()
    {

        // No parameters are sent; the body is the empty string.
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

        ArrayList<PaymentPattern> arrayList = parse(json);

        // An empty array such as "paymentPatten": [] counts as failure, just like a missing one.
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

    private ArrayList<PaymentPattern> parse(JSONObject json)
    {

        // This local list shadows the inherited result field; the message helpers below use the
        // field, not this list.
        ArrayList<PaymentPattern> result = null;

        try
        {
            if (json == null)
            {
                result = null;
            }
            else
            {

                // The key is read exactly as spelled here; if it is absent, the size call below
                // throws, the catch returns null, and the request reports failure.
                JSONArray patternJsenArray = json.getJSONArray("paymentPatten");
                result = new ArrayList<PaymentPattern>();

                // One unreadable element discards the whole list through the catch: three elements
                // with the second one bad give null, not one pattern.
                for (int i = 0; i < patternJsenArray.size(); i++)
                {
                    JSONObject paymentPattern = patternJsenArray.getJSONObject(i);
                    PaymentPattern paymentPatternObj = JSON.parseObject(paymentPattern.toString(),
                        PaymentPattern.class);

                    result.add(paymentPatternObj);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    private void dealRequestDataSuccess(ArrayList<PaymentPattern> arrayList)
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
