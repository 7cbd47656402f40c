package com.dangdang.payment.weixin;

/**
 * The WeChat pay wrapper under the name the login screen uses; see
 * {@link com.dangdang.pay.wxpay.WxPayManager}.
 */
public class WXPayHelper extends com.dangdang.pay.wxpay.WxPayManager {

	private WXPayHelper(android.content.Context context) {
		super(context);
	}
}
