/*
 * Posts an amount for a cart to the useDdMoney action and reports the outcome to a Handler. The
 * body comes from getPost, so appendParams stays empty. On a server success, the response's result
 * object is mapped to SettleAccounts and sent as message 101. A server failure, or a result that
 * cannot be mapped, is sent as message 102. Both messages carry the base request's result object,
 * and nothing is sent when the Handler is null.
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
 * 使用虚拟货币
 */
public class UseDdMoneyRequest extends BaseStringRequest {
    public final static String ACTION_USE_DD_MONEY = "useDdMoney";
    
    private String cartId;
    private float amount;
    
    private Handler handler;

    public UseDdMoneyRequest(String cartId, float amount, Handler handler) {
        // 30*1000 is 30000, the value handed to BaseStringRequest's constructor.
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
        // Every pair begins with &, and values are appended as they are. For example, amount 12.5f
        // and cartId c1 give &amount=12.5&cartId=c1&fromPlatform=…&gzip=yes&version=2. A whole
        // float such as 10f appears as 10.0.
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
        return ACTION_USE_DD_MONEY;
    }

    @Override
    public RequestConstant.HttpMode getHttpMode() {
        return RequestConstant.HttpMode.POST;
    }

    /**
     * Left empty because all parameters travel in the POST body built by getPost.
     */
    @Override
    public void appendParams(StringBuilder sb) {
    }
    
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject json) {
        SettleAccounts settleAccounts = parse(json);
        // A response that succeeded but has no usable result is still reported to the Handler as a
        // failure.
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
            // If the result key is missing, getJSONObject gives null and toString throws. The
            // catch below then returns null, which callers report as failure.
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
        	// The shared result object carries the SettleAccounts in msg.obj, so the receiver
        	// reads it from there.
        	result.setResult(settleAccounts);
        	msg.obj = result ;
        	handler.sendMessage(msg);
    	}
    }

	private void dealRequestDataFail() {
        if (handler != null) {
            Message msg = handler.obtainMessage(102);
            // Whatever error expCode holds at this point is attached to the same result object
            // sent as message 102.
            result.setExpCode(expCode);
            msg.obj = result;
            handler.sendMessage(msg);
        }
	}
}
