/*
 * Places a one-click order for the given products and settles it through a useCoupon or useDdMoney
 * step, all in one multiAction POST. getPost serializes the ActionPlan from
 * handPayGiftCardOrCouponRequetsParam, a dependent chain of appendCart, getOrderFlow, the payment
 * step and getOrderFlow again, into the field parameter. On a response, parse either passes each
 * failed step's section to setResponseExpCode and returns null, or reads cart_id and bargin_total
 * into an OrderByOtherHolder. The handler then gets message 101 with the holder or 102 with the
 * expCode. When paying by coupon, setCouponParams has to be called before the body is built.
 */
package com.dangdang.reader.request;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dangdang.reader.DDApplication;
import com.dangdang.reader.pay.domain.ActionPlan;
import com.dangdang.reader.pay.domain.ActionPlan.ActionStep;
import com.dangdang.reader.pay.domain.OrderByOtherHolder;
import com.dangdang.reader.utils.AppInfo;
import com.dangdang.reader.utils.BuyBookStatisticsUtil;
import com.dangdang.reader.utils.CoverUrlUtil;
import com.dangdang.reader.utils.DangdangConfig;
import com.dangdang.zframework.network.RequestConstant;
import com.dangdang.zframework.network.command.OnCommandListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 当当币全额支付
 */
public class MultiPayByDdMoneyRequest extends BaseStringRequest {

	public static final String ACTION = "multiAction";
	/**
	 * Key of the order section inside the response's result object, and the action name of the
	 * second and fourth steps.
	 */
	public static final String ACTION_GET_ORDER = "getOrderFlow"; // 获取订单

	private Handler mHandler;
	private String mProductIds;
	/**
	 * Chooses the useCoupon step over useDdMoney when the plan is built.
	 */
	private boolean mIsCoupon;
	private String mCouponCode;
	/**
	 * Sent as barginTotal in the coupon step or as amount in the useDdMoney step.
	 */
	private String mPrice;
	private String mReferType; 

	public MultiPayByDdMoneyRequest(Handler handler, boolean coupon, String productIds, String referType, String price) {
		super(30000);
		this.mProductIds = productIds;
		this.mHandler = handler;
		this.mIsCoupon = coupon;
		this.mReferType = referType;
		this.mPrice = price;
	}

	public void setCouponParams(String couponCode) {
		// Only the coupon branch reads this; if it is unset while mIsCoupon is true, couponCode
		// goes out as null.
		this.mCouponCode = couponCode;
	}

	@Override
	public String getPost() {
		StringBuffer post = new StringBuffer();
		ActionPlan plan = handPayGiftCardOrCouponRequetsParam(mIsCoupon);
		// fastjson serializes the ActionPlan bean, so the order in which steps are added to its
		// list is the order they appear in the body.
		post.append("&field=").append(JSON.toJSONString(plan));
		return post.toString();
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
		// HTTPS only in the online environment; other environments use plain HTTP.
		if (DangdangConfig.isOnLineEnv()) {
			return RequestConstant.HttpType.HTTPS;
		} else {
			return RequestConstant.HttpType.HTTP;
		}
	}

	@Override
	public void appendParams(StringBuilder sb) {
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
	protected void onRequestSuccess(OnCommandListener.NetResult result, JSONObject jo) {
		OrderByOtherHolder payByDdMoneyHolder = parse(jo);
		if (payByDdMoneyHolder != null) {
			this.result.setResult(payByDdMoneyHolder);
			Message msg = mHandler.obtainMessage(101, this.result);
			mHandler.sendMessage(msg);
		} else {
			dealRequestDataFail();
		}
	}

	@Override
	protected void onRequestFailed(OnCommandListener.NetResult result, JSONObject jo) {
		dealRequestDataFail();
	}

	/**
	 * A non-empty "errors" object keeps the failed steps' status and returns null, so that
	 * onRequestSuccess sends the failure. Otherwise cart_id and bargin_total are read from the
	 * getOrderFlow section.
	 */
	private OrderByOtherHolder parse(JSONObject resultJson) {
		if (resultJson == null) {
			return null;
		}

		// These reads sit outside the try, so a response without a result object throws from parse
		// instead of returning null; an errors object that is present but empty still takes the
		// error branch, since only null is tested.
		JSONObject result = resultJson.getJSONObject("errors");
		JSONObject data = resultJson.getJSONObject("result");
		JSONObject json = data.getJSONObject(ACTION_GET_ORDER);

		try {
			if (null != result) {
				Set<String> keySet = result.keySet();
				for (String key : keySet) {
					// Each error key names a step whose own section under result is passed to
					// setResponseExpCode.
					JSONObject errObj = data.getJSONObject(key);
					setResponseExpCode(errObj.toString());
				}
			} else {
				JSONObject ss = (JSONObject) setResponseExpCode(json.toString());
				OrderByOtherHolder order = new OrderByOtherHolder();
				// cart_id is read as a Long and concatenated, so 12345 becomes "12345" and a
				// missing value becomes "null".
				order.setCart_id("" + ss.getJSONObject("result").getLong("cart_id"));
				order.setBargin_total(ss.getJSONObject("result").getString("bargin_total"));
				return order;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 失败处理
	 */
	private void dealRequestDataFail() {
		if (this.mHandler != null) {
			Message msg = this.mHandler.obtainMessage(102);
			this.result.setExpCode(this.expCode);
			msg.obj = this.result;
			this.mHandler.sendMessage(msg);
		}
	}

	private ActionPlan handPayGiftCardOrCouponRequetsParam(boolean isCoupon) {
		// Steps are added in order: appendCart, getOrderFlow, the payment step, then getOrderFlow
		// again; channel and platform are repeated in each step's own params.
		AppInfo appinfInfo = new AppInfo(DDApplication.getApplication());
		ActionPlan action = new ActionPlan();
		List<ActionStep> actionStepList = new ArrayList<ActionStep>();
		ActionStep step = new ActionStep();
		step.setAction("appendCart");
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> parseParams = new HashMap<String, String>();
		// 商品信息
		params.put("productIds", mProductIds);
		// 渠道号
		params.put("orderSource", appinfInfo.getChannelId());
		// 从什么平台下单
		params.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
		// 标识用户
		params.put("permanentId", CoverUrlUtil.getPermanentId(DDApplication.getApplication()));
		// 一键购买 true 是 false 否
		params.put("oneKeyBuy", "true");
		// Purchase-tracking values are taken from the BuyBookStatisticsUtil singleton at the
		// moment the body is built.
		params.put("way", BuyBookStatisticsUtil.getInstance().getWay());
		params.put("showType", BuyBookStatisticsUtil.getInstance().getShowType());
		params.put("showTypeId", BuyBookStatisticsUtil.getInstance().getShowTypeId());
		params.put("tradeType", BuyBookStatisticsUtil.getInstance().getTradeType());
		params.put("referType", mReferType);
		// appendCart is the only step given parseParams, mapping cartId to cartId.
		parseParams.put("cartId", "cartId");
		step.setParseParams(parseParams);
		step.setParams(params);
		actionStepList.add(step);
		// 生成订单
		ActionStep step2 = new ActionStep();
		step2.setAction("getOrderFlow");
		Map<String, String> params2 = new HashMap<String, String>();
		// 商品id
		params2.put("productIds", mProductIds);
		// 从哪个平台下单
		params2.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
		// 标识用户
		params2.put("permanentId", CoverUrlUtil.getPermanentId(DDApplication.getApplication()));
		// 渠道号
		params2.put("orderSource", appinfInfo.getChannelId());
		params2.put("isPagerBook", "false");
		step2.setParams(params2);
		actionStepList.add(step2);

		if (isCoupon) {
			ActionStep useDdmoney = new ActionStep();
			useDdmoney.setAction("useCoupon");
			Map<String, String> paramsuseDdmoney = new HashMap<String, String>();
			// 渠道号
			paramsuseDdmoney.put("orderSource", appinfInfo.getChannelId());
			// 从哪个平台下单
			paramsuseDdmoney.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
			paramsuseDdmoney.put("oneKeyBuy", "true");
			// 优惠券码
			paramsuseDdmoney.put("couponCode", mCouponCode);
			paramsuseDdmoney.put("barginTotal", mPrice);
			// 支付序列
			paramsuseDdmoney.put("order_sequence_id", "0_98");
			useDdmoney.setParams(paramsuseDdmoney);
			actionStepList.add(useDdmoney);
		} else {
			ActionStep useDdmoney = new ActionStep();
			useDdmoney.setAction("useDdMoney");
			Map<String, String> paramsuseDdmoney = new HashMap<String, String>();
			// 渠道号
			paramsuseDdmoney.put("orderSource", appinfInfo.getChannelId());
			// 从哪个平台下单
			paramsuseDdmoney.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
			paramsuseDdmoney.put("oneKeyBuy", "true");
			// 当当币数量
			paramsuseDdmoney.put("amount", mPrice);
			// 支付序列
			paramsuseDdmoney.put("order_sequence_id", "0_98");
			useDdmoney.setParams(paramsuseDdmoney);
			actionStepList.add(useDdmoney);
		}

		// step2 and params2 are reassigned to fresh objects, so the getOrderFlow step already in
		// the list keeps its own params.
		step2 = new ActionStep();
		step2.setAction("getOrderFlow");
		params2 = new HashMap<String, String>();
		// 商品id
		params2.put("productIds", mProductIds);
		// 从哪个平台下单
		params2.put("fromPlatform", DangdangConfig.PlatformConfig.getFromPlatform());
		// 标识用户
		params2.put("permanentId", CoverUrlUtil.getPermanentId(DDApplication.getApplication()));
		// 渠道号
		params2.put("orderSource", appinfInfo.getChannelId());
		params2.put("isPagerBook", "false");
		step2.setParams(params2);
		actionStepList.add(step2);

		action.setDependActions(actionStepList);
		return action;
	}

}
