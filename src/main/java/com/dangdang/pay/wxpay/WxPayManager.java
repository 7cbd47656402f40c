/*
 * The constructor builds an IWXAPI registered under the app id read from the manifest meta-data.
 * wxPayHandle fills a PayReq from the order and sends it through that api. Only a refused send is
 * reported to the listener here, and cancelCommanding clears the listener so even that report is
 * dropped. isWXPaySupport needs no instance, because it builds its own api.
 */
package com.dangdang.pay.wxpay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dangdang.zframework.log.LogM;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：把订单作为支付请求交给微信；没有支持支付的微信时答未支付
 */
public class WxPayManager {

	private static final String TAG = "WxPayManager";
	/** 支持支付的最低微信版本 */
	private static final int PAY_SUPPORTED_SDK_INT = 0x21020001;

	/** 微信支付的结果 */
	public interface WxPayResultListener {
		void OnBackResult(String message, boolean success);
	}

	private final Context mContext;
	private final IWXAPI mApi;
	private WxPayResultListener mListener;

	public WxPayManager(Context context) {
		mContext = context;
		// createApi reads the app id and registers it once here, before any request is sent.
		mApi = createApi(context);
	}

	/** 装了支持支付的微信时返回 true */
	public static boolean isWXPaySupport(Context context) {
		IWXAPI api = createApi(context);
		// Both conditions must hold: the app is installed and the API level it reports is at least
		// the constant.
		return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= PAY_SUPPORTED_SDK_INT;
	}

	public void setOnWXResultListener(WxPayResultListener listener) {
		mListener = listener;
	}

	/**
	 * @param orderId 订单号，作为预支付单号交给微信
	 * @param orderInfo 订单信息，随请求带回
	 * @param amount 金额（元）
	 */
	public void wxPayHandle(String orderId, String orderInfo, float amount, boolean showLoading) {
		PayReq req = new PayReq();
		req.appId = getAppId(mContext);
		req.prepayId = orderId;
		// The nonce changes with every call. The timestamp is milliseconds divided by 1000, so the
		// fraction of a second is dropped.
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.packageValue = "Sign=WXPay";
		req.extData = orderInfo;
		LogM.d(TAG, "pay order " + orderId + " amount " + amount);
		// Registered again under the same id that createApi used, right before the send.
		mApi.registerApp(req.appId);
		// With no listener set, a refused send passes silently.
		if (!mApi.sendReq(req) && mListener != null) {
			mListener.OnBackResult("微信支付失败", false);
		}
	}

	/** 不再等待结果 */
	public void cancelCommanding() {
		mListener = null;
	}

	private static IWXAPI createApi(Context context) {
		String appId = getAppId(context);
		IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
		api.registerApp(appId);
		return api;
	}

	/** 清单 meta-data 中的 WX_APP_ID */
	private static String getAppId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The meta-data value may be stored as a number or a string; String.valueOf turns
			// either into text.
			if (info.metaData != null && info.metaData.get("WX_APP_ID") != null) {
				return String.valueOf(info.metaData.get("WX_APP_ID"));
			}
		} catch (Exception e) {
		}
		// Missing meta-data, a missing key or any exception from the lookup all give "".
		return "";
	}
}
