/*
 * Builds a signed POST for the consumerDeposit action from an order number, a package id and a
 * payment id, and reports the parsed reply to a Handler. getPost assembles the form body. It pulls
 * the user id and token from AccountManager and stamps one timestamp, which getMD5Sign also
 * hashes. onRequestSuccess parses the JSON into a SmallBellRechargeResult. A null or unparsable
 * reply goes to the same 102 message as a network failure, while a parsed one is stored in the
 * inherited result and sent as 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.store.domain.SmallBellRechargeResult;
import com.dangdang.reader.utils.AccountManager;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.reader.utils.Md5Util;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

public class ConsumerDepositRequest extends BaseStringRequest {
    public static final String ACTION_CONSUMER_DEPOSIT = "consumerDeposit";

    private static final String MD5_KEY = "YOUR_MD5_KEY";
    private String depositOrderNo;                            //订单号
    private String relationProductId;                         //套餐id
    private int paymentId;

    /**
     * Receives the outcome; when null, the request still runs but no message is sent.
     */
    private Handler mHandler;

    public ConsumerDepositRequest(String depositOrderNo,String relationProductId,int paymentId,
                                  Handler handler) {
        this.depositOrderNo = depositOrderNo;
        this.relationProductId = relationProductId;
        this.paymentId =paymentId;
        mHandler = handler;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    @Override
    public String getPost() {
        // Captured once so the payTime field and the value hashed by getMD5Sign are identical; two
        // separate currentTimeMillis calls could differ.
        long nowDate = System.currentTimeMillis();
        StringBuffer paramSb = new StringBuffer();
        paramSb.append("&depositOrderNo=" + depositOrderNo);
        paramSb.append("&relationProductId=" + relationProductId);
        paramSb.append("&paymentId=" + paymentId);
        paramSb.append("&payTime=").append(nowDate);
        // Only the user id is passed through encode; the other values go in as they are, so they
        // must already be form-safe.
        paramSb.append("&custId=" + encode(new AccountManager(DDApplication.getApplication()).getUserId()));
        paramSb.append("&fromPaltform=" + DangdangConfig.PlatformConfig.getFromPaltform());
        paramSb.append("&relationProductCount="+"1");
        paramSb.append("&md5Sign=" + getMD5Sign(nowDate));
        paramSb.append("&referType="+"personal");
        return paramSb.toString();
    }

    /**
     * get md5Sign
     */
    private String getMD5Sign(long nowDate) {
        // The sign input is a plain concatenation in a fixed order: token, order number,
        // timestamp, device type, package id, payment id, the literal ds_android1, then MD5_KEY.
        // Changing the order or any part changes the hex digest.
        String originSign = new AccountManager(DDApplication.getApplication()).getToken() + depositOrderNo
                + nowDate
                + DangdangConfig.PlatformConfig.getDeviceType()
                +relationProductId+paymentId
                + "ds_android1"
                + MD5_KEY;

        return Md5Util.hexdigest(originSign);
    }

    @Override
    public void appendParams(StringBuilder sb) {

    }

    @Override
    public String getAction() {
        return ACTION_CONSUMER_DEPOSIT;
    }

    @Override
    public RequestConstant.HttpType getHttpType() {
        return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }

    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jsonObject) {
        SmallBellRechargeResult recharge = parse(jsonObject);
        if (recharge == null) {
            dealRequestDataFail();
        } else {
            dealRequestSuccess(recharge);
        }
    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jsonObject) {
        dealRequestDataFail();
    }

    /**
     * Returns null for a null JSON object or when fastjson throws, so onRequestSuccess treats both
     * as a data failure.
     */
    private SmallBellRechargeResult parse(JSONObject json) {
        SmallBellRechargeResult recharge = null;
        try {
            recharge = json==null ? null
                    : JSON.parseObject(json.toString(), SmallBellRechargeResult.class);
        } catch (Exception e) {
            e.printStackTrace();
            recharge = null;
        }
        return recharge;
    }


    /**
     * 处理请求失败
     */
    private void dealRequestDataFail() {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(102);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    private void dealRequestSuccess(SmallBellRechargeResult recharge) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(101);
            result.setResult(recharge);
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

}
