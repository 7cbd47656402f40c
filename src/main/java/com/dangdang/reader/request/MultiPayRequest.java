/*
 * Asks the server, in one multiAction POST, for four independent pieces of checkout data for the
 * given product ids: the ebook order flow, the account, the valid coupons and the money list.
 * getPost serializes the ActionPlan that handRequestCheckAccount builds. When the response
 * arrives, parse splits its "result" object by action name and fills one PayHolder, which
 * dealRequestDataSuccess or dealRequestDataFail hands to the caller's Handler inside the inherited
 * result object. Only the order flow is required: if its sub-result fails, the whole parse yields
 * null and the Handler gets message 102 instead of 101.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.pay.domain.ActionPlan;
import com.dangdang.reader.pay.domain.ActionPlan.ActionStep;
import com.dangdang.reader.pay.domain.DdMoneyEntity;
import com.dangdang.reader.pay.domain.DdMoneyHolder;
import com.dangdang.reader.pay.domain.EBookOrderHolder;
import com.dangdang.reader.pay.domain.PayHolder;
import com.dangdang.reader.pay.domain.ValidCoupon;
import com.dangdang.reader.personal.domain.Account;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MultiPayRequest extends BaseStringRequest {
    /**
     * Each ACTION_ constant below is both the step name sent in the request and the key of that
     * step's sub-result in the response, so renaming one changes both sides.
     */
    public static final String        ACTION                 = "multiAction";
    public static final String        ACTION_GET_ORDER           = "getEbookOrderFlowV2";
    public static final String        ACTION_GET_MONEY  = "getDdMoneyList";
    public static final String        ACTION_GET_VALIDCOUPON = "getValidCoupon";
    public static final String        ACTION_QUERY_ACCOUNT   = "getAccount";
    
    
    /**
     * Passed unchanged as the productIds parameter, and only to the order-flow step.
     */
    private String                      mProductIds;
	private Handler						mHandler;
    
    public MultiPayRequest(Handler handler, String productIds){
        mProductIds = productIds;
        mHandler = handler;
    }
    
    @Override
    public boolean isHoldSame() {
        return false;
    }
    
    @Override
    public String getPost() {
    	// The body is "&field=" followed by the fastjson text of the plan; no other form fields
    	// are sent, since appendParams adds nothing.
    	StringBuffer paramsBuffer = new StringBuffer();
    	ActionPlan actionplan = handRequestCheckAccount(mProductIds);
		String params = JSON.toJSONString(actionplan);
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
    public RequestConstant.HttpType getHttpType() {
    	// HTTPS only in the online environment, plain HTTP otherwise.
    	return DangdangConfig.isOnLineEnv() ? RequestConstant.HttpType.HTTPS : RequestConstant.HttpType.HTTP;
    }
    
    @Override
    public void appendParams(StringBuilder stringBuilder) {
	    
    }
    
    @Override
    protected void onRequestSuccess(OnCommandListener.NetResult netResult, JSONObject data) {
    	// A null PayHolder covers a null body, a failed order flow and any exception thrown while
    	// parsing; all three end in message 102.
    	PayHolder  payHolder = parse(data);
    	if(payHolder!=null){
    		dealRequestDataSuccess(payHolder);
    	}else{
    		dealRequestDataFail();
    	}
    }
    
    @Override
    protected void onRequestFailed(OnCommandListener.NetResult netResult, JSONObject data) {
    	dealRequestDataFail();
    }
    
    private PayHolder parse(JSONObject data) {
    	if(data==null){
    		return null;
    	}
    	// Each sub-result is looked up under the same name its step was sent with.
    	JSONObject productJsonItem = data.getJSONObject("result");
    	JSONObject getOrderFlowResult = productJsonItem.getJSONObject(ACTION_GET_ORDER);
    	JSONObject getCntResult = productJsonItem.getJSONObject(ACTION_GET_MONEY);
    	JSONObject getValidCouponResult = productJsonItem.getJSONObject(ACTION_GET_VALIDCOUPON);
    	JSONObject getAccountResult = productJsonItem.getJSONObject(ACTION_QUERY_ACCOUNT);
    	
    	try {
			PayHolder payHolder = new PayHolder();
			//获取EBookOrder结果
			EBookOrderHolder eBookOrderHolder = null;
			// setResponseExpCode is called once per sub-result and isSuccess is checked right
			// after it, so each check belongs to the sub-result just passed in; a call and its
			// check must stay together.
			JSONObject orderFlowJsonObject = (JSONObject) setResponseExpCode(getOrderFlowResult.toString());
			if(isSuccess()) {
				//解析支付方式
				JSONObject payPattenObject = orderFlowJsonObject.getJSONObject("payPatten");
				Set<Map.Entry<String, Object>> patten = payPattenObject.entrySet();
				HashMap<String, String> payPattenMap = new HashMap<String, String>();
				for (Map.Entry<String, Object> m : patten) {
					String key = m.getKey();
					String value = (String) m.getValue();
					payPattenMap.put(key, value);
				}
				eBookOrderHolder = JSONObject.parseObject(orderFlowJsonObject.toString(),EBookOrderHolder.class);
				eBookOrderHolder.setPayPatten(payPattenMap);
			} else {
				// A failed order flow ends parsing here, so the other three sub-results are never
				// read.
				return null;
			}
			//获取dd币结果
			JSONObject moneyObject = (JSONObject) setResponseExpCode(getCntResult.toString());
			DdMoneyHolder  ddMoneyHolder = new DdMoneyHolder();
			ArrayList<DdMoneyEntity> ddmoneyList = new ArrayList<DdMoneyEntity>();
			if(isSuccess()) {
				JSONArray moneyArray = moneyObject.getJSONArray("moneyList");
				int arraySize = moneyArray.size();
				for(int i=0; i< arraySize; i++) {
					DdMoneyEntity ddMoneyEntity = JSONObject.parseObject(moneyArray.getJSONObject(i).toString(),
							DdMoneyEntity.class);
					ddmoneyList.add(ddMoneyEntity);
				}
			}
			// This parse replaces the empty holder created above, and setMoneyList then overwrites
			// whatever list fastjson mapped with the list built element by element.
			ddMoneyHolder = JSONObject.parseObject(moneyObject.toString(),DdMoneyHolder.class);
			ddMoneyHolder.setMoneyList(ddmoneyList);
			payHolder.setMoneyHolder(ddMoneyHolder);
			
			//获取coupon结果
			JSONObject couponObject = (JSONObject) setResponseExpCode(getValidCouponResult.toString());
			// Stays empty when the coupon sub-result fails or has no "result" array, so the
			// PayHolder always gets a list rather than null.
			ArrayList<ValidCoupon> groupList4 = new ArrayList<ValidCoupon>();
			if(isSuccess()) {
				JSONArray couponArray = couponObject.getJSONArray("result");
				if(couponArray != null)  {
					int arraySize = couponArray.size();
					for(int i=0; i< arraySize; i++) {
						ValidCoupon conpon = JSONObject.parseObject(couponArray.getJSONObject(i).toString(),ValidCoupon.class);
						groupList4.add(conpon);
					}
				}
			}
			payHolder.setValidCoupon(groupList4);
			
			JSONObject accountObject= (JSONObject) setResponseExpCode(getAccountResult.toString());
			// On failure the account is simply left unset on the PayHolder.
			if(isSuccess()) {
				JSONObject accountJson = accountObject.getJSONObject("account");
				Account account = JSONObject.parseObject(accountJson.toString(),Account.class);
				payHolder.setAccount(account);
			}
			payHolder.seteBookOrderHolder(eBookOrderHolder);
			return payHolder;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return null;
    }
    
    
    /**
     * Sends message 102 carrying the inherited result object with the inherited expCode attached;
     * does nothing without a Handler.
     */
    private void dealRequestDataFail() {
    	if(mHandler != null) {
    		Message msg = mHandler.obtainMessage(102);
    		result.setExpCode(expCode);
    		msg.obj = result;
    		mHandler.sendMessage(msg);
    	}
    }
    
    /**
     * Sends message 101 with the PayHolder stored in the inherited result object; does nothing
     * without a Handler.
     */
    private void dealRequestDataSuccess(PayHolder payHolder) {
    	if(mHandler != null) {
    		Message msg = mHandler.obtainMessage(101);
    		result.setResult(payHolder);
    		msg.obj = result;
    		mHandler.sendMessage(msg);
    	}
    }
    
    /**
     * All four steps go under noDependActions; their order here does not matter to parse, which
     * reads sub-results by name.
     */
    private ActionPlan handRequestCheckAccount(String productIds) {
    	
    	ActionPlan actionPlan = new ActionPlan();
    	
		/**
		 * 设置noDependActions
		 */
		//获取EBookOrder
		ArrayList<ActionStep> noDependActions = new ArrayList<ActionStep>();
		ActionStep getEbookOrderFlowStep = new ActionStep();
		getEbookOrderFlowStep.setAction(ACTION_GET_ORDER);
		Map<String, String> getEbookOrderFlowStepParams = new HashMap<String, String>();
		getEbookOrderFlowStepParams.put("productIds", productIds);
		getEbookOrderFlowStep.setParams(getEbookOrderFlowStepParams);
		noDependActions.add(getEbookOrderFlowStep);
		
		//获取账户信息
		ActionStep getAccountStep = new ActionStep();
		getAccountStep.setAction(ACTION_QUERY_ACCOUNT);
		noDependActions.add(getAccountStep);
		
		//获取优惠券
		ActionStep getCouponsStep = new ActionStep();
		getCouponsStep.setAction(ACTION_GET_VALIDCOUPON);
		Map<String, String> couponsStepParams = new HashMap<String, String>();
		// Coupons are requested with isPaperBook "false".
		couponsStepParams.put("isPaperBook", "false");
		getCouponsStep.setParams(couponsStepParams);
		noDependActions.add(getCouponsStep);
		
		//获取dd币列表
		ActionStep getDellaStep = new ActionStep();
		getDellaStep.setAction(ACTION_GET_MONEY);
		noDependActions.add(getDellaStep);
		
		actionPlan.setNoDependActions(noDependActions);
    	return actionPlan;
    }
    
    
}
