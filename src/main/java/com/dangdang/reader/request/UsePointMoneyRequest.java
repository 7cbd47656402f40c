/*
 * Posts an amount for a cart to the usePointMoney action and reports to a Handler. Apart from the
 * action name, it works exactly like UseDdMoneyRequest: the POST body comes from getPost, and a
 * result object that maps to SettleAccounts is sent as message 101. A failed or unmappable
 * response is sent as message 102 carrying expCode. Both messages reuse the base request's result
 * object, and a null Handler means nothing is delivered.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.store.domain.SettleAccounts;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

/***
 * 使用积分
 */
public class UsePointMoneyRequest extends BaseStringRequest {
    public final static String ACTION_USE_POINT_MONEY = "usePointMoney";
    
    private String cartId;
    private float amount;
    
    private Handler handler;

    public UsePointMoneyRequest(String cartId, float amount, Handler handler) {
        // Hands 30000 to the BaseStringRequest constructor.
        super(30*1000);
        this.cartId = cartId;
        this.amount = amount;
        this.handler = handler;
    }
    
    @Override
    public String getPost() {
        return getParams();
    }

    private String getParams() {
        // The body starts with & and values are not encoded. For example, amount 5f with cartId c2
        // gives &amount=5.0&cartId=c2&fromPlatform=…&gzip=yes&version=2.
        StringBuilder sb = new StringBuilder();
        sb.append("&amount=").append(amount);
        sb.append("&cartId=").append(cartId);
        sb.append("&fromPlatform=").append(DangdangConfig.PlatformConfig.getFromPlatform());
        sb.append("&gzip=yes");//结算接口，添加后缀&gzip=yes进行gzip压缩
        sb.append("&version=2");
        return sb.toString();
    }

    @Override
    public String getAction() {
        return ACTION_USE_POINT_MONEY;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    /**
     * Nothing is appended here; the parameters are sent in the POST body from getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }
    
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        SettleAccounts settleAccounts = parse(json);
        // A server success whose result cannot be mapped to SettleAccounts is still reported to
        // the Handler as message 102.
        if (settleAccounts == null) {
            dealRequestDataFail();
    	} else {
            dealRequestDataSuccess(settleAccounts);
    	}

    }

    @Override
    protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject json) {
    	dealRequestDataFail();
    }
    
    private SettleAccounts parse(JSONObject json) {
        SettleAccounts settleAccounts = null;
        try {
            // A missing result object makes toString throw on null. The catch turns that into a
            // null return and therefore a failure.
            String strJson = json == null ? null :json.getJSONObject("result").toString();
            if(strJson != null) {
                settleAccounts = JSON.parseObject(strJson, SettleAccounts.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return settleAccounts;
    }
    

    private void dealRequestDataSuccess(SettleAccounts settleAccounts) {
        if(handler != null){
        	Message msg = handler.obtainMessage(101);
        	// Sets the SettleAccounts on the shared result, which the Handler then receives as
        	// msg.obj.
        	result.setResult(settleAccounts);
        	msg.obj = result ;
        	handler.sendMessage(msg);
    	}
    }

	private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Message 102 carries expCode as it was left by the time of the failure.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
	}
}
