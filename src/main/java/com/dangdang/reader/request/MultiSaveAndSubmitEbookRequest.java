/*
 * Saves the payment choice for a cart and submits it as an ebook order in one multiAction POST,
 * whose two steps go under dependActions in the order savePayment, then submitOrder. On response,
 * parse reads only the submitOrder sub-result. The order counts as placed only when that
 * sub-result parses and carries a non-empty order_id, which the Handler receives as message 101;
 * every other outcome becomes message 102 with the inherited expCode.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.pay.domain.ActionPlan;
import com.dangdang.reader.pay.domain.ActionPlan.ActionStep;
import com.dangdang.reader.pay.domain.SubmitEbookOrderData;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MultiSaveAndSubmitEbookRequest extends BaseStringRequest {
    public static final String ACTION                = "multiAction";
    public static final String ACTION_SAVE_EBOOKPAYMENT       = "savePayment";
    public static final String ACTION_SUBMITE_EBOOKORDER     = "submitOrder";
    /**
     * Sent as cartId in both steps.
     */
    private String mCartId;    
    
    private Handler mHandler;
    
    public MultiSaveAndSubmitEbookRequest(Handler handler, String cartId) {
        mHandler = handler;
        mCartId = cartId;
    }
    
    @Override
    public String getPost() {
    	// The body is "&field=" plus the fastjson text of the plan from
    	// handPayGiftCardOrCouponRequetsParam.
    	StringBuffer paramsBuffer = new StringBuffer();
    	ActionPlan actionPlan = handPayGiftCardOrCouponRequetsParam();
		String params = JSON.toJSONString(actionPlan);
		paramsBuffer.append("&field=");
		paramsBuffer.append(params);
		return paramsBuffer.toString();
    }
    
    @Override
    public String getAction() {
    	return ACTION;
    }
    
    @Override
    public RequestConstant.HttpMode getHttpMode() {
    	return RequestConstant.HttpMode.POST;
    }
    
    @Override
    public void appendParams(StringBuilder stringBuilder) {
	    
    }
    
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
    	SubmitEbookOrderData submitEbokOrderData = parse(data);
    	// A parsed result whose order_id is null or empty is treated as a failure, not as a placed
    	// order.
    	if(submitEbokOrderData != null && !TextUtils.isEmpty(submitEbokOrderData.getResult().getOrder_id())) {
    		result.setResult(submitEbokOrderData);
    		Message msg = mHandler.obtainMessage(101, result);
        	mHandler.sendMessage(msg);
    	}else{
    		dealRequestDataFail();
    	}
    }
    
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
    	dealRequestDataFail();
    }
    
    private SubmitEbookOrderData parse(JSONObject data) {
    	if(data==null){
    		return null;
    	}
    	JSONObject productJsonItem = data.getJSONObject("result");
    	// The savePayment sub-result is never read; its outcome shows only through whether
    	// submitOrder succeeded.
    	JSONObject submitEbookOrderJsonObject = productJsonItem.getJSONObject(ACTION_SUBMITE_EBOOKORDER);

    	try {
			// isSuccess is read right after setResponseExpCode on the submitOrder sub-result, so
			// it reports on that sub-result; a thrown exception also ends in null.
			JSONObject submitEbookOrderResultObject = (JSONObject) setResponseExpCode(submitEbookOrderJsonObject.toString());
			if(isSuccess()) {
				return JSONObject.parseObject(submitEbookOrderResultObject.toString(), SubmitEbookOrderData.class);
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    @Override
    public RequestConstant.Priority getPriority() {
    	return RequestConstant.Priority.LOW;
    }
    
    @Override
    public RequestConstant.DataType getDataType() {
    	return RequestConstant.DataType.TEXT;
    }
    
    @Override
    public RequestConstant.HttpType getHttpType() {
    	return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }
    
    /**
     * Sends message 102 with the inherited expCode on the inherited result object, only when a
     * Handler exists.
     */
    private void dealRequestDataFail() {
    	if(mHandler != null) {
    		Message msg = mHandler.obtainMessage(102);
    		result.setExpCode(expCode);
    		msg.obj = result;
    		mHandler.sendMessage(msg);
    	}
    }
    
    private ActionPlan handPayGiftCardOrCouponRequetsParam() {
    	
    	// One AppInfo serves both steps, so both carry the same channel id as orderSource.
    	AppInfo appInfo = new AppInfo(DDApplication.getApplication());
    	ActionPlan actionPlan = new ActionPlan();
    	
		/**
		 * 设置dependActions
		 */
		ArrayList<ActionStep> dependActions = new ArrayList<ActionStep>();
		//添加保存付款方式信息
		ActionStep savePaymentStep = new ActionStep();
		// Both steps share cartId, fromPlatform, orderSource and isPaperBook "false"; their order
		// in dependActions puts the payment save before the order submit.
		savePaymentStep.setAction(ACTION_SAVE_EBOOKPAYMENT);
		Map<String, String> savePaymentStepParams = new HashMap<String, String>();
		savePaymentStepParams.put("cartId", mCartId);
		savePaymentStepParams.put("orderSource", appInfo.getChannelId());
		savePaymentStepParams.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
		savePaymentStepParams.put("isPaperBook", "false");
		savePaymentStep.setParams(savePaymentStepParams);
		dependActions.add(savePaymentStep);
		
		//提交订单
		ActionStep submitEbookOrderStep = new ActionStep();
		submitEbookOrderStep.setAction(ACTION_SUBMITE_EBOOKORDER);
		Map<String, String> submitEbookOrderStepParams = new HashMap<String, String>();
		submitEbookOrderStepParams.put("cartId", mCartId);
		submitEbookOrderStepParams.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
		submitEbookOrderStepParams.put("orderSource", appInfo.getChannelId());
		submitEbookOrderStepParams.put("isPaperBook", "false");
		// "0" here, while MultiSubmitEbookOrderRequest sends "1".
		submitEbookOrderStepParams.put("isChargeOrder", "0");
		submitEbookOrderStep.setParams(submitEbookOrderStepParams);
		dependActions.add(submitEbookOrderStep);
		
		actionPlan.setDependActions(dependActions);
    	return actionPlan;
    }
    
}
