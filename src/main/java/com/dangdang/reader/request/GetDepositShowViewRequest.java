/*
 * Loads recharge page data for one payment id by POSTing paymentId and fromPaltform, then maps
 * each element of activityInfos to a SmallBellRechargePaymentMoney with fastjson. A non-empty list
 * is stored in the inherited result and sent as message 101. A null or empty list, or a network
 * failure, sends message 102 with the exception code. No message is sent when the handler is null.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SmallBellRechargePaymentMoney;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;

/**
 * 获取小铃铛充值页面数据请求
 */
public class GetDepositShowViewRequest extends BaseStringRequest {

    public static final String ACTION_GET_DEPOSIT_SHOW_VIEW = "getDepositShowView";

    private Handler handler;

    private int paymentId;

    public GetDepositShowViewRequest(int paymentId, Handler handler) {
        this.paymentId = paymentId;
        this.handler = handler;
    }

    @Override
    public String getAction() {
        return ACTION_GET_DEPOSIT_SHOW_VIEW;
    }

    /**
     * The parameters travel in the body built by getPost, so nothing is added here.
     */
    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    public String getPost() {
        return getParams();
    }

    /**
     * For paymentId 3 this yields "&paymentId=3&fromPaltform=" followed by the value from
     * DangdangConfig.PlatformConfig.
     */
    private String getParams() {

        StringBuilder builder = new StringBuilder();
        builder.append("&paymentId=");
        builder.append(paymentId);
        builder.append("&fromPaltform=");
        builder.append(DangdangConfig.PlatformConfig.getFromPaltform());
        return builder.toString();

    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        // An empty activityInfos array is reported the same way as a missing one.
        ArrayList<SmallBellRechargePaymentMoney> list = parse(json);
        if (list != null && list.size() != 0) {
            dealRequestDataSuccess(list);
        } else {
            dealRequestDataFail();
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
        dealRequestDataFail();
    }

    /**
     * Returns null when json or activityInfos is null. Otherwise the list is created before the
     * loop, so an exception while converting one element returns the elements converted before it.
     */
    private ArrayList<SmallBellRechargePaymentMoney> parse(JSONObject json) {

        ArrayList<SmallBellRechargePaymentMoney> list = null;
        try {
            if (null == json) {
                return list;
            }
            JSONArray jsonArray = json.getJSONArray("activityInfos");
            if (null == jsonArray) {
                return list;
            }
            list = new ArrayList<SmallBellRechargePaymentMoney>();
            for (int i = 0; i < jsonArray.size(); i++) {
                list.add(JSON.parseObject(jsonArray.getJSONObject(i).toString(), SmallBellRechargePaymentMoney.class));

            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
    }

    private void dealRequestDataSuccess(ArrayList<SmallBellRechargePaymentMoney> list) {
        if (handler != null) {
            Message msg = handler.obtainMessage(101);
            result.setResult(list);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
