/*
 * Receives one payment outcome; AliPayManager calls it on the main thread.
 */
package com.dangdang.pay.core.callback;

/**
 * 支付结果：message 为给用户看的提示
 */
public interface PayResultCallback {

	void OnBackResult(String message, boolean success);
}
